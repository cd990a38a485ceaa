/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs through java.util.logging (configured by java.util.logging.config.file, see the workbench's Hylog folder). */
public class HyLogUtil {

	private static final String DEFAULT_LOGGER = "com.drametia";

	public static void logInfo(String message) {
		log(DEFAULT_LOGGER, Level.INFO, message);
	}

	public static void logInfo(Class<?> source, String message) {
		log(source == null ? DEFAULT_LOGGER : source.getName(), Level.INFO, message);
	}

	public static void logError(String message) {
		log(DEFAULT_LOGGER, Level.SEVERE, message);
	}

	public static void logError(Class<?> source, String message) {
		log(source == null ? DEFAULT_LOGGER : source.getName(), Level.SEVERE, message);
	}

	private static void log(String logger, Level level, String message) {
		Logger.getLogger(logger).log(level, message);
	}
}
