package com.app.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 校验用的摘要
 */
public class RSAUtil {

    /**
     * 文件内容的 md5（32 位小写十六进制），读不了时为空串
     */
    public static String getMd5ByFileName(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            MLog.e("RSAUtil", "md5 " + filePath + " " + e.getMessage());
            return "";
        }
    }
}
