/*
 * Splits text into fields. A position and a done flag are shared by the token methods: nextToken
 * moves both forward, and countTokens scans ahead from the same position without changing either.
 */
package com.mirevo.jdbc.txt;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits text on a delimiter string taken as a whole, as in delimited text files. Unlike
 * java.util.StringTokenizer, two delimiters in a row give an empty token, so field positions are
 * kept: "a,,b" gives "a", "", "b". Empty text gives no token; text ending in the delimiter gives an
 * empty last token.
 */
public class StringTokenizer implements Enumeration<Object> {

    private final String text;
    private final String delimiter;
    private int position;
    /**
     * Set once the token after the last delimiter has been returned. Position alone cannot show
     * this, because after a trailing delimiter it equals the text length while one empty token is
     * still left.
     */
    private boolean done;

    public StringTokenizer(String text, String delimiter) {
        this.text = text == null ? "" : text;
        // An empty delimiter would match at the current position forever and never advance, so it
        // falls back to a comma, as null does.
        this.delimiter = delimiter == null || delimiter.length() == 0 ? "," : delimiter;
        this.position = 0;
        this.done = this.text.length() == 0;
    }

    public boolean hasMoreTokens() {
        return !done;
    }

    public String nextToken() {
        if (done) {
            throw new NoSuchElementException();
        }
        // Tracing "a,,b": end 1 gives "a" and position 2. End 2 gives "" and position 3. End -1
        // gives "b" and sets done.
        int end = text.indexOf(delimiter, position);
        String token;
        if (end < 0) {
            token = text.substring(position);
            done = true;
        } else {
            token = text.substring(position, end);
            position = end + delimiter.length();
        }
        return token;
    }

    /** The number of tokens nextToken can still return. */
    public int countTokens() {
        if (done) {
            return 0;
        }
        // Starts at one because the rest after the last delimiter is always one more token, even
        // if empty. For "a,b," from position 0 the count is 3.
        int count = 1;
        int from = position;
        int end;
        while ((end = text.indexOf(delimiter, from)) >= 0) {
            count++;
            from = end + delimiter.length();
        }
        return count;
    }

    /**
     * Both Enumeration methods delegate, so they share the same position and done state as the
     * token methods.
     */
    @Override
    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    @Override
    public Object nextElement() {
        return nextToken();
    }
}
