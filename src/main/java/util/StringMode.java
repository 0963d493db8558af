package util;

/**
 * 字符串转换方式
 */
public enum StringMode {
    /** 原样 */
    DEFAULT
}
