/*
 * Wraps a StringBuffer so it can be cleared with setLength(0) and filled again through chained
 * appends.
 */
package jet.util;

/**
 * A string buffer that can be emptied and used again.
 */
public class JStringBuffer {
    private final StringBuffer buf = new StringBuffer();

    public JStringBuffer append(char c) {
        buf.append(c);
        return this;
    }

    public void clear() {
        buf.setLength(0);
    }

    public String toString() {
        return buf.toString();
    }
}
