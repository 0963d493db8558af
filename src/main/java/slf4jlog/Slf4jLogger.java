/*
 * Adapts SLF4J to the logging package's AbstractLogger, with one SLF4J logger looked up for each
 * class.
 */
package slf4jlog;

import logging.AbstractLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.spi.LocationAwareLogger;

public class Slf4jLogger extends AbstractLogger{

    private static final long serialVersionUID = -6843151523380063975L;

    public Slf4jLogger(Class<?> clazz) {
        this(createLogger(clazz));
    }

    public Slf4jLogger(Logger logger) {
        if (logger instanceof LocationAwareLogger) {
            //目前还未使用 LocationAwareLogger 接口
        }
    }

    public static Logger createLogger(Class<?> clazz) {
        // A null class is looked up by name instead, so LoggerFactory is never given a null class.
        return clazz == null ? LoggerFactory.getLogger("") : LoggerFactory.getLogger(clazz);
    }
}
