package logging;

/**
 * 日志对象
 */
public interface Logger2 {
}
