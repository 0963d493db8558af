package com.app.util.zip;

import java.io.ByteArrayInputStream;

/**
 * 可换数据重读的字节输入流
 */
public class MByteArrayInputStream extends ByteArrayInputStream {

    public MByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    public void reset(byte[] data) {
        this.buf = data;
        this.pos = 0;
        this.mark = 0;
        this.count = data.length;
    }
}
