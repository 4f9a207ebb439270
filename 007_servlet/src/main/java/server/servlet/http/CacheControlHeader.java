package server.servlet.http;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;

/*
 * The CacheControlHeader class parses and creates Cache-Control header directives.
 *
 * The class provides methods for parsing and constructing HTTP Cache-Control Header directives.
 * A new instance of the class may be created by providing the header string to be parsed. When
 * a no-argument constructor is called, the headers must be created manually. The constructs of
 * the Cache-Control directives are managed using Strings. Therefore, directive names that are intended
 * to represent numbers, such as a max-age value, are expected as Strings. The <code>getIntDirective</code>
 * directive and <code>setIntDirective</code> methods are available as utilities for using numeric Strings.
 */
public class CacheControlHeader
{
    /**
     * Maps a lower-cased directive name to either a Vector of lower-cased values or the nullHeader
     * marker.
     */
    private Hashtable directives;
    /**
     * Marker for a directive that has no value; toString compares against it by reference.
     */
    private String nullHeader = "XXX_NULL_HEADER";


    /**
     * Constructor for the CacheControlHeader class.
     *
     * Creates an empty header; directives must be added manually.
     */
    public CacheControlHeader() {
        this(null);
    }

    /**
     * Constructor for the CacheControlHeader class.
     *
     * After construction, the headers contained within the headerString
     * will be parsed and stored in a hash as individual directives.
     *
     * @param headerString a String containing the raw value of the CacheControlHeader.
     */
    public CacheControlHeader(String headerString)
    {
        directives = new Hashtable(10);
        if (headerString != null) {
            parse(headerString);
        }
    }


    /**
     * The parse method will parse the headers contained within the headerString
     * and store them in a hash as individual directives.
     *
     * @param headerString a String containing the raw value of the CacheControlHeader.
     */
    public void parse(String headerString) {
        // One byte per char is assumed; with a multi-byte encoding the copy below keeps only the
        // first strLen bytes.
        int strLen = headerString.length();
        byte[] str = new byte[strLen];
        byte[] tmp;
        try {
            if (CSUtil.getUrlEncoding() != null) {
                tmp = headerString.getBytes(CSUtil.getUrlEncoding());
            } else {
                tmp = headerString.getBytes("ISO-8859-1");
            }
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the configured encoding is not
            // supported.
            tmp = headerString.getBytes();
        }
        System.arraycopy(tmp, 0, str, 0, strLen);
        boolean inString = false;
        for(int charNum = 0, dirStart = 0; charNum < strLen; charNum++) {
            char ch = (char)str[charNum];
            // A quote toggles inString; a quote at the very end still lets the last directive be parsed.
            if (ch == '\"') {
                inString = !inString;
                if (charNum != strLen - 1) {
                    continue;
                }
            }

            // Outside quotes, each comma ends the directive before it and moves dirStart just past it.
            if ((ch == ',') && (inString == false)) {
                parseDirective(str, dirStart, charNum);
                dirStart = charNum + 1;
            } else if (charNum == strLen - 1) {
                // The last character ends the final directive.
                parseDirective(str, dirStart, charNum + 1);
            }
        }
    }

    private void parseDirective(byte[] str, int start, int end) {
        int charNum = start;
        // Skips leading spaces and tabs, then takes the name up to '=', space or tab.
        for(;charNum < end && (str[charNum] == ' ' || str [charNum] == '\t'); charNum++);
        int dirStart = charNum;
        for(;charNum < end && (str[charNum] != '=' && str[charNum] != ' ' && str[charNum] != '\t'); charNum++);
        int dirEnd = charNum;

        String name;
        try {
            if (CSUtil.getUrlEncoding() != null) {
                name = new String(str, dirStart, dirEnd - dirStart, CSUtil.getUrlEncoding()).toLowerCase();
            } else {
                name = new String(str, dirStart, dirEnd - dirStart, "ISO-8859-1").toLowerCase();
            }
        } catch (UnsupportedEncodingException e) {
            name = new String(str, dirStart, dirEnd - dirStart).toLowerCase();
        }

        // A name that reaches the end of the range is stored with an empty value list, e.g.
        // "no-cache".
        if (dirEnd == end) {
            directives.put(name, (Object) new Vector(10));
            return;
        }

        String value;
        Vector values = new Vector(10);
        while (charNum < end) {
            // Separators, quotes and '=' are skipped, so "a, b" inside quotes gives two values,
            // "a" and "b".
            for(; charNum < end && (str[charNum] == ' ' || str[charNum] == '=' || str[charNum] == '\t' ||
                str[charNum] == ',' || str[charNum] == '\"'); charNum++);
            int valueStart = charNum;
            for(; charNum < end && !(str[charNum] == ' ' || str[charNum] == '=' || str[charNum] == '\t' ||
                str[charNum] == ',' || str[charNum] == '\"'); charNum++);
            // Empty runs add nothing, so the stored list can be empty.
            if (valueStart != charNum) {
                try {
                    if (CSUtil.getUrlEncoding() != null) {
                        value = new String(str, valueStart, charNum - valueStart, CSUtil.getUrlEncoding()).toLowerCase();
                    } else {
                        value = new String(str, valueStart, charNum - valueStart, "ISO-8859-1").toLowerCase();
                    }
                } catch (UnsupportedEncodingException e) {
                    value = new String(str, valueStart, charNum - valueStart).toLowerCase();
                }
                values.addElement(value);
            }
        }
        // Replaces any earlier entry for the same name rather than merging with it.
        directives.put(name, values);
    }


    /**
     * The addStringDirective method will add a new directive.
     * If the name passed in already exists in the hash, it will append the string
     * into the existing values. If it does not exist, it will create a
     * new Vector and add the String as the first value.
     *
     * @param name String containing the name of the directive to add or append.
     * @param value String containing the directive value that will
     *               be added to the value bucket of the existing hash
     *               entry.
     */
    public void addStringDirective(String name, String value) {
        // Names and values are lower-cased on every write, so lookups are case-insensitive and
        // values lose their case.
        String atom = name.toLowerCase();
        String token = value.toLowerCase();
        Object element = directives.get(atom);
        Object newElement = element;
        // A valueless marker or a missing entry is replaced by a fresh list, so adding to a flag
        // directive turns it into a valued one.
        if (element == null || !(element instanceof Vector)) {
            newElement = new Vector(10);
            directives.put(atom, newElement);
            element = newElement;
        } ((Vector)element).addElement(token);
    }

    public void setDirective(String name)
    {
        String atom = name.toLowerCase();
        // Stores a name-only directive that toString prints with no "=".
        directives.put(atom, nullHeader);
    }

    /**
     * The setStringDirective method will create a new hash entry,
     * overwriting any existing one, with the parameters provided.
     *
     * @param name String containing the name of the directive to overwrite or add.
     * @param value String containing the directive value that will
     *               be added to this directive.
     */
    public void setStringDirective(String name, String value)
    {
        String atom = name.toLowerCase();
        String token = value.toLowerCase();
        Vector element = new Vector(10);
        element.addElement(token);
        directives.put(atom, element);
    }


    /**
     * The setIntDirective method will create a new hash entry,
     * overwriting any existing one, with the parameters provided.
     *
     * @param name String containing the name of the directive to overwrite or add.
     * @param value int containing the directive value that will
     *               be added to this directive.
     */
    public void setIntDirective(String name, int value)
    {
        setStringDirective(name, String.valueOf(value));
    }


    /**
     * The getStringDirective method will retrieve the value buckets
     * for the specified directive.
     *
     * @param name String containing the name of the directive to retrieve.
     */
    public Enumeration getStringDirective(String name)
    {
        String atom = name.toLowerCase();
        Object element = directives.get(atom);
        // A missing name gives an empty list without storing anything.
        if (element == null || !(element instanceof Vector)) {
            element = new Vector(10);
        }
        return ((Vector)element).elements();
    }


    /**
     * The getIntDirective method will retrieve the first value
     * of the specified directive as an int, or 0 if it is missing
     * or not a number.
     *
     * @param name String containing the name of the directive to retrieve.
     */
    public int getIntDirective(String name)
    {
        String atom = name.toLowerCase();
        Object element = directives.get(atom);
        // Missing, valueless and non-numeric directives all give 0, so 0 cannot be told apart from
        // "absent".
        if (element == null || !(element instanceof Vector)) {
            return 0;
        } else {
            if (((Vector)element).size() < 1) {
                return 0;
            }
            String value = (String)((Vector)element).elementAt(0);
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
    }


    /**
     * The isDirectiveSet method will determine if the given directive
     * exists. True will be returned if the directive exists, false
     * otherwise.
     *
     * @param name String containing the name of the directive to check for.
     */
    public boolean isDirectiveSet(String name)
    {
        String atom = name.toLowerCase();
        // True for any stored entry, including name-only directives.
        if (directives.get(atom) == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * The toString method will return a String containing a formated
     * Cache Control Directive statement.
     *
     * Note, this method will not return the preceding
     * "Cache-Control:" header name in the return String.
     */
    public String toString()
    {
        // Hashtable order is unspecified, so directives come out in no fixed order.
        Enumeration e1 = directives.keys();
        boolean firstElement = true;
        StringBuffer buf = new StringBuffer();
        while( e1.hasMoreElements()) {
            String key = (String)e1.nextElement();
            Object element = directives.get(key);
            if (firstElement == true) {
                buf = new StringBuffer(key);
                firstElement = false;
            } else {
                buf.append(","+key);
            }
            // Name-only entries print just the key.
            if (element == nullHeader || !(element instanceof Vector)) {
                continue;
            }
            boolean firstValue = true;
            Enumeration e2 = ((Vector)element).elements();
            if (e2.hasMoreElements() == false) {
                continue;
            }

            while (e2.hasMoreElements()) {
                String value = (String)e2.nextElement();
                if (firstValue == true) {
                    // A single numeric value is printed bare, e.g. max-age=60; any other value
                    // list is quoted, e.g. private="a,b".
                    if ((((Vector)element).size()) == 1) {
                        try {
                            int intVal = Integer.valueOf(value).intValue();
                            buf.append("="+value);
                            break;
                        } catch (NumberFormatException nfe) {}
                    }
                    buf.append("=\""+value);
                    firstValue = false;
                } else {
                    buf.append(","+value);
                }
            }
            if (firstValue == false) {
                buf.append("\"");
            }
        }

        // With no directives buf is still empty here, so an empty String is returned.
        return buf.toString();
    }

}
