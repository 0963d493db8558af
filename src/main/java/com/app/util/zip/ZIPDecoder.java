/*
 * Inflates a gzip-compressed ByteString into text, reusing one read buffer, one output stream and
 * the wrapping input streams across calls. Each call copies the bytes into a holder stream, points
 * the input stream at them, reads the gzip stream to its end and returns the output decoded with
 * the platform default charset.
 */
package com.app.util.zip;

import okio.ByteString;

import com.app.util.MLog;

import java.io.ByteArrayOutputStream;

public class ZIPDecoder {
    private ByteArrayOutputStream outputStream;
    private MByteArrayInputStream arrayInputStream;
    private MGZIPInputStream gzipInputStream;
    private byte[] buf;
    private int len = 0;
    private MByteArrayOutputStream dataHolderStream;

    public ZIPDecoder() {
        this.buf = new byte[3072];
        this.outputStream = new MByteArrayOutputStream(3072);
        this.dataHolderStream = new MByteArrayOutputStream(true);
    }

    /**
     * 压缩数组转换为字符串
     */
    public String decoder(ByteString ss) {
        try {
            // Cleared first so text from an earlier call never joins this result; if decoding
            // throws, whatever was inflated before the failure is still returned.
            outputStream.reset();
            len = 0;
            ss.write(dataHolderStream);
            if (arrayInputStream == null) {
                arrayInputStream = new MByteArrayInputStream(dataHolderStream.getData());
            } else arrayInputStream.reset(dataHolderStream.getData());
            if (gzipInputStream == null) {
                gzipInputStream = new MGZIPInputStream(arrayInputStream);
            } else gzipInputStream.reset();
            while ((len = gzipInputStream.read(buf, 0, buf.length)) > -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
            e.printStackTrace();
        } finally {
            dataHolderStream.reset();
        }
        return outputStream.toString();
    }
}
