package com.app.util.zip;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 字节输出流，getData 取已写入的字节
 */
public class MByteArrayOutputStream extends ByteArrayOutputStream {

    public MByteArrayOutputStream(int size) {
        super(size);
    }

    public MByteArrayOutputStream(boolean holder) {
        super();
    }

    public byte[] getData() {
        return Arrays.copyOf(buf, count);
    }
}
