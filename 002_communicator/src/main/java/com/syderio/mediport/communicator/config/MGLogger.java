package com.syderio.mediport.communicator.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * Sets up log4j from the logger configuration of the application.<br>
 * The configuration may name the data directory as ${mpcommunicator.datadir}.
 */
public class MGLogger {

	/**
	 * Logger configuration, relative to the application directory.
	 */
	public static final String LOGCONFIGFILE = "config/mpcommunicator.logger";

	/**
	 * Creates the logger and loads its configuration.
	 */
	public MGLogger() {
		load();
	}

	/**
	 * Sets the data directory and configures log4j from LOGCONFIGFILE.
	 */
	public static void load() {
		MGConfig.setDataDirAndFileStopFile();
		Properties lProp = new Properties();
		FileInputStream lIN = null;
		try {
			lIN = new FileInputStream(MGConfig.ROOT_DIR_APPLICATION + LOGCONFIGFILE);
			lProp.load(lIN);
		}
		catch (IOException ioEx) {
			System.out.println("F0512: Logger configuration not found [" + ioEx.getMessage() + "]");
			return;
		}
		finally {
			try {
				if (lIN != null) {
					lIN.close();
				}
			}
			catch (IOException ioEx) {
			}
		}
		lProp.setProperty("mpcommunicator.datadir", String.valueOf(MGConfig.ROOT_DIR_DATA));
		PropertyConfigurator.configure(lProp);
	}
}
