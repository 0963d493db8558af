/*
 * Percent-encodes strings for URLs using a per-instance set of characters that pass through
 * unchanged. Every encoder keeps ASCII letters and digits, and three factory methods add the extra
 * characters for form bodies, paths and unreserved use. encode writes each unsafe character
 * through a charset writer and turns each resulting byte into a % escape. The form encoder can
 * instead write a space as '+'.
 */
package app.urlencode;

import cn.hutool.core.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.BitSet;

public class UrlEncoder implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A shared path encoder, built when the class loads.
     */
    public static final UrlEncoder PATH_ENCODER = createPathEncoder();
    /**
     * Indexed by char value. Characters whose bit is not set are always encoded.
     */
    public final BitSet safeChars;
    public boolean spaceAsPlus;

    static {
        createFormEncoder();
        createUnreservedEncoder();
    }

    public UrlEncoder(BitSet safeChars) {
        this.spaceAsPlus = false;
        this.safeChars = safeChars;
    }

    public UrlEncoder() {
        // The set starts sized for 256 bits. BitSet grows when set, so addSafeChar accepts any
        // char.
        this(new BitSet(256));
        for (char c : "abcdefghijklmnopqrstuvwxyz".toCharArray()) {
            addSafeChar(c);
        }
        for (char c2 : "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()) {
            addSafeChar(c2);
        }
        for (char c3 : "0123456789".toCharArray()) {
            addSafeChar(c3);
        }
    }

    /**
     * '=' and '&' stay literal so that key=value&key=value pairs keep their structure, and a space
     * becomes '+'.
     */
    public static UrlEncoder createFormEncoder() {
        UrlEncoder o = new UrlEncoder();
        o.setSpaceAsPlus(true);
        o.addSafeChar('*');
        o.addSafeChar('-');
        o.addSafeChar('.');
        o.addSafeChar('_');
        o.addSafeChar('=');
        o.addSafeChar('&');
        return o;
    }

    /**
     * Keeps '/', ':', '@' and the sub-delimiters, so path separators survive. '+' stays literal
     * here and a space becomes %20.
     */
    public static UrlEncoder createPathEncoder() {
        UrlEncoder o = new UrlEncoder();
        o.addSafeChar('-');
        o.addSafeChar('.');
        o.addSafeChar('_');
        o.addSafeChar('~');
        o.addSafeChar('!');
        o.addSafeChar('$');
        o.addSafeChar('&');
        o.addSafeChar('\'');
        o.addSafeChar('(');
        o.addSafeChar(')');
        o.addSafeChar('*');
        o.addSafeChar('+');
        o.addSafeChar(',');
        o.addSafeChar(';');
        o.addSafeChar('=');
        o.addSafeChar(':');
        o.addSafeChar('@');
        o.addSafeChar('/');
        return o;
    }

    public static UrlEncoder createUnreservedEncoder() {
        UrlEncoder o = new UrlEncoder();
        o.addSafeChar('*');
        o.addSafeChar('-');
        o.addSafeChar('.');
        o.addSafeChar('_');
        return o;
    }

    public void addSafeChar(char safeCharacter) {
        this.safeChars.set(safeCharacter);
    }

    public void setSpaceAsPlus(boolean spaceAsPlus) {
        this.spaceAsPlus = spaceAsPlus;
    }

    /**
     * For example, "a b" gives "a+b" with the form encoder and "a%20b" with the path encoder. A
     * null value throws on value.length(), and an empty string returns "".
     */
    public String encode(String value, Charset encoding) {
        StringBuilder rewrittenPath = new StringBuilder(value.length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(buf, encoding);
        int i = 0;
        while (i < value.length()) {
            int c = value.charAt(i);
            if (this.safeChars.get(c)) {
                rewrittenPath.append((char) c);
            } else if (!this.spaceAsPlus || c != 32) {
                try {
                    writer.write((char) c);
                    writer.flush();
                } catch (IOException e) {
                    // If a write fails, that character is dropped from the output and the buffer
                    // is cleared for the next one.
                    buf.reset();
                    i++;
                    continue;
                }
                // Each byte of the encoded character becomes its own escape, so 'é' in UTF-8 gives
                // two escapes, %C3%A9.
                for (byte b : buf.toByteArray()) {
                    rewrittenPath.append('%');
                    HexUtil.appendHex(rewrittenPath, b, false);
                }
                // Clears the buffer so the next character's bytes are not mixed with this one's.
                buf.reset();
            } else {
                rewrittenPath.append('+');
            }
            i++;
        }
        return rewrittenPath.toString();
    }
}
