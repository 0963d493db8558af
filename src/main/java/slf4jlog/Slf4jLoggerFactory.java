/*
 * Supplies Logger2 instances backed by SLF4J and, by default, fails at construction when SLF4J has
 * no real binding.
 */
package slf4jlog;

import logging.Logger2;
import logging.LoggerFactoryBase;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.slf4j.ILoggerFactory;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.NOPLoggerFactory;

public class Slf4jLoggerFactory extends LoggerFactoryBase {

    public Slf4jLoggerFactory() {
        this(true);
    }

    public Slf4jLoggerFactory(boolean failIfNOP) {
        super("Slf4j");
        bindLoggerFactory(LoggerFactory.class);
        if (failIfNOP) {
            // While SLF4J initialises, System.err is swapped for a capturing stream. If SLF4J
            // falls back to NOPLoggerFactory, the captured text becomes the message of a
            // NoClassDefFoundError. Otherwise the text is replayed to the real stderr.
            final StringBuilder buf = new StringBuilder();
            final PrintStream err = System.err;
            try {
                final PrintStream capture = new PrintStream(new OutputStream(){
                    @Override
                    public void write(int b){
                        // Each byte is appended as one char, which matches the single-byte
                        // US-ASCII encoding chosen below.
                        buf.append((char)b);
                    }
                }, true, "US-ASCII");
                System.setErr(capture);
            } catch (UnsupportedEncodingException e) {
                // Should never happen
                throw new Error(e);
            }
            try {
                ILoggerFactory f = LoggerFactory.getILoggerFactory();
                if (f instanceof NOPLoggerFactory) {
                    throw new NoClassDefFoundError(buf.toString());
                } else {
                    err.print(buf);
                    err.flush();
                }
            } finally {
                // The original stream is restored even when the error above is thrown.
                System.setErr(err);
            }
        }
    }

    @Override
    public Logger2 getLogger(Class<?> clazz) {
        // A new wrapper is returned on every call.
        return new Slf4jLogger(clazz);
    }
}
