/*
 * Holds the ID and the file name of one uploaded item as found on disk; both are set once and
 * never change.
 */
package com.esri.arcgis.discovery.admin.uploads;

/**
 * An uploaded item: a file stored as uploads/<itemId>/<itemName>.
 */
public class Item {

    private final String itemID;
    private final String itemName;

    public Item(String itemID, String itemName) {
        this.itemID = itemID;
        this.itemName = itemName;
    }

    public String getItemID() {
        return itemID;
    }

    public String getItemName() {
        return itemName;
    }
}
