package logging;

import java.io.Serializable;

/**
 * 日志适配器的基类，各实现只保留其对应日志框架的构造
 */
public abstract class AbstractLogger implements Logger2, Serializable {
}
