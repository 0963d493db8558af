/*
 * Factory named "JBoss Logging": it passes the JBoss Logger class to requireLoggerClass and makes
 * a JbossLogger for each requested class.
 */
package app.logging;

import logging.LoggerFactoryBase;
import logging.Logger2;

public class JbossLoggerFactory extends LoggerFactoryBase {

	public JbossLoggerFactory() {
		super("JBoss Logging");

		requireLoggerClass(org.jboss.logging.Logger.class);
	}

	@Override
	public Logger2 createLogger(Class<?> clazz) {
		return new JbossLogger(clazz);
	}

}
