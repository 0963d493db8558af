package com.app.util.zip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * gzip 输入流，reset 后从重新填充的输入重读头部
 */
public class MGZIPInputStream extends FilterInputStream {
    private final InputStream source;

    public MGZIPInputStream(InputStream source) throws IOException {
        super(new GZIPInputStream(source));
        this.source = source;
    }

    @Override
    public synchronized void reset() throws IOException {
        in = new GZIPInputStream(source);
    }
}
