package logimpl;

import logging.AbstractLogger;

/**
 * 以类名命名的日志对象
 */
public class ClassLogger extends AbstractLogger {
    public final String name;

    public ClassLogger(Class<?> clazz) {
        this.name = clazz.getName();
    }
}
