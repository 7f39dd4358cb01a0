package com.syderio.mediport.communicator.config;

/**
 * Problem in the configuration of the application.
 */
public class ConfigException extends Exception {

	/**
	 * @param pMsg the Klartext description
	 */
	public ConfigException(String pMsg) {
		super(pMsg);
	}
}
