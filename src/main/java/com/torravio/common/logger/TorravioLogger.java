package com.torravio.common.logger;

import org.apache.log4j.Logger;

/**
 * Logger comun de la aplicacion; delega en log4j (ver log4j.properties).
 */
public class TorravioLogger {

	/**
	 * One logger shared by every caller, all logging under this class's name.
	 */
	private static final Logger LOGGER = Logger.getLogger(TorravioLogger.class);

	public static Logger getLogger() {
		return LOGGER;
	}
}
