package logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志工厂基类：按类缓存日志对象，子类创建对应日志框架的日志对象
 */
public abstract class LoggerFactoryBase {
    public final String name;
    private final Map<Class<?>, Logger2> loggers = new ConcurrentHashMap<>();

    public LoggerFactoryBase(String name) {
        this.name = name;
    }

    public Logger2 getLogger(Class<?> clazz) {
        return loggers.computeIfAbsent(clazz, this::createLogger);
    }

    public Logger2 createLogger(Class<?> clazz) {
        throw new UnsupportedOperationException(name + " creates no logger for " + clazz);
    }

    /**
     * 检查日志框架存在：类已加载即存在
     */
    public void requireLoggerClass(Class<?> logClass) {
        logClass.getName();
    }

    public void bindLoggerFactory(Class<?> factoryClass) {
        requireLoggerClass(factoryClass);
    }

    public void initialize(Class<?> logClass) {
        requireLoggerClass(logClass);
    }

    /**
     * 先取一次日志对象，日志框架在此时才检查有无实现
     */
    public void registerFactory(Class<?> clazz) {
        getLogger(clazz);
    }
}
