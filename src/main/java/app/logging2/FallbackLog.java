package app.logging2;

import logging.AbstractLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * This class is fallback log.
 */
public class FallbackLog extends AbstractLogger {

	private static final long serialVersionUID = -6843151523380063975L;

	/**
	 * Ctor.
	 * @param clazz the clazz
	 */
	public FallbackLog(Class<?> clazz) {
		this(LogFactory.getLog(clazz), clazz == null ? "null" : clazz.getName());
	}

	/**
	 * Ctor.
	 * @param log the log
	 * @param className the class name
	 */
	public FallbackLog(Log log, String className) {
	}
}
