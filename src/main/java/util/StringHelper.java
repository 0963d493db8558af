package util;

/**
 * 按转换方式转换字符串
 */
public class StringHelper {

    public static String convert(String str, StringMode mode) {
        switch (mode) {
            case DEFAULT:
            default:
                return str;
        }
    }
}
