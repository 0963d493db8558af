/*
 * Constructors turn a class or class name into a JBoss Logging logger, and a null class becomes
 * the name "null".
 */
package app.logging;

import logging.AbstractLogger;

public class JbossLogger extends AbstractLogger {

	private static final long serialVersionUID = -6843151523380063975L;

	public JbossLogger(org.jboss.logging.Logger logger) {
	}

	public JbossLogger(Class<?> clazz) {
		this(clazz == null ? "null" : clazz.getName());
	}

	public JbossLogger(String clazzName) {
		this(org.jboss.logging.Logger.getLogger(clazzName));
	}
}
