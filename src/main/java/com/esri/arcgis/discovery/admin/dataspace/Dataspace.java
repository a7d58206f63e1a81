/*
 * Gives the data item code an admin logger built from the default log, etc and stats directories
 * that PathFinder returns.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;

/**
 * The data items of the site; gives their logger.
 */
public class Dataspace {

    public static Logger logger() {
        return LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false),
                PathFinder.getDefaultStatsDir());
    }
}
