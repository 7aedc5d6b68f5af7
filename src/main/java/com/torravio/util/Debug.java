package com.torravio.util;

import com.torravio.common.logger.TorravioLogger;

/**
 * Registro de errores de la interfaz.
 */
public class Debug {

	/**
	 * Logs the message and stack trace at error level; the exception is not rethrown.
	 */
	public static void error(Throwable e) {
		TorravioLogger.getLogger().error(e.getMessage(), e);
	}
}
