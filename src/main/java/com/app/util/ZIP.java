package com.app.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * gzip 解压
 */
public class ZIP {

    /**
     * 解压 gzip 数据成文字
     *
     * @param charset 字符集，空时为 UTF-8
     */
    public static String gzipDecode(byte[] data, String charset) {
        if (data == null || data.length == 0) {
            return "";
        }
        Charset cs = TextUtils.isEmpty(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4)) {
            byte[] buf = new byte[3072];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), cs);
        } catch (Exception e) {
            MLog.e("ZIP", "gzipDecode " + e.getMessage());
            return "";
        }
    }
}
