/*
 * Creates at most one Logger per name, admin or soap, and hands back the same instance on later
 * calls. Each one writes through the java.util.logging logger discovery.<name>, appending to
 * <logDir>/<name>.log.
 */
package com.esri.arcgis.discovery.logging;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * Gives the admin and SOAP loggers; each writes to its own file in the log folder.
 */
public class LoggerFactory {

    private static final Map<String, Logger> LOGGERS = new HashMap<String, Logger>();

    public static Logger getAdminLogger(String logDir, String etcDir, String statsDir) {
        // Only the log folder decides where records go; the first call for a name fixes it, and a
        // later call with another folder still gets the first logger.
        return getLogger("admin", logDir);
    }

    public static Logger getSoapLogger(String logDir, String etcDir, String statsDir) {
        return getLogger("soap", logDir);
    }

    /**
     * Synchronized so that two threads asking at the same moment do not each add a file handler to
     * the same java.util.logging logger.
     */
    private static synchronized Logger getLogger(String name, String logDir) {
        Logger logger = LOGGERS.get(name);
        if (logger == null) {
            java.util.logging.Logger jul = java.util.logging.Logger.getLogger("discovery." + name);
            try {
                new File(logDir).mkdirs();
                FileHandler handler = new FileHandler(new File(logDir, name + ".log").getPath(), true);
                handler.setFormatter(new SimpleFormatter());
                jul.addHandler(handler);
            } catch (IOException e) {
                // If the file can not be opened, the logger is still cached without a file handler
                // and its records go only to the parent handlers; opening the file is not tried
                // again.
                jul.warning("Unable to open the log file in " + logDir + ": " + e.getMessage());
            }
            logger = new Logger(jul);
            LOGGERS.put(name, logger);
        }
        return logger;
    }
}
