/*
 * Provides static parsers, one per schema simple type. The integer and decimal ones go through
 * collapse, which trims and drops one leading '+'. The float, double, boolean and binary ones trim
 * on their own, and parseString returns its input unchanged. Bad or out-of-range text throws
 * NumberFormatException from the Java parsers, or IllegalArgumentException from the boolean and
 * binary ones.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import java.math.BigDecimal;
import java.util.Base64;

/**
 * Reads the lexical forms of the XML Schema simple types (xs:int, xs:boolean, xs:decimal,
 * xs:base64Binary...) as Java values. Leading and trailing white space is ignored, as the
 * schema types collapse it.
 */
public final class DataConverterImpl {

    private DataConverterImpl() {
    }

    /**
     * For example, " +42 " becomes "42", while "-7" keeps its sign.
     */
    private static String collapse(String lexical) {
        String s = lexical.trim();
        // a leading '+' is allowed by the schema types and not by all Java parsers
        return s.startsWith("+") ? s.substring(1) : s;
    }

    public static String parseString(String lexical) {
        // No trimming here, because xs:string keeps its white space, and null comes back as null.
        return lexical;
    }

    public static int parseInt(String lexical) {
        // Values outside the int range, such as 2147483648, make Integer.parseInt throw.
        return Integer.parseInt(collapse(lexical));
    }

    /**
     * xs:integer, of any size.
     */
    public static java.math.BigInteger parseInteger(String lexical) {
        return new java.math.BigInteger(collapse(lexical));
    }

    public static long parseLong(String lexical) {
        return Long.parseLong(collapse(lexical));
    }

    public static short parseShort(String lexical) {
        return Short.parseShort(collapse(lexical));
    }

    public static byte parseByte(String lexical) {
        return Byte.parseByte(collapse(lexical));
    }

    /**
     * xs:float, with INF, -INF and NaN.
     */
    public static float parseFloat(String lexical) {
        String s = lexical.trim();
        // Checked before Float.parseFloat, which spells infinity as Infinity and would reject INF;
        // it reads NaN itself.
        if (s.equals("INF")) {
            return Float.POSITIVE_INFINITY;
        }
        if (s.equals("-INF")) {
            return Float.NEGATIVE_INFINITY;
        }
        return Float.parseFloat(s);
    }

    /**
     * xs:double, with INF, -INF and NaN.
     */
    public static double parseDouble(String lexical) {
        String s = lexical.trim();
        if (s.equals("INF")) {
            return Double.POSITIVE_INFINITY;
        }
        if (s.equals("-INF")) {
            return Double.NEGATIVE_INFINITY;
        }
        return Double.parseDouble(s);
    }

    public static BigDecimal parseDecimal(String lexical) {
        return new BigDecimal(collapse(lexical));
    }

    /**
     * xs:boolean: true, false, 1 or 0.
     */
    public static boolean parseBoolean(String lexical) {
        String s = lexical.trim();
        if (s.equals("true") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("0")) {
            return false;
        }
        // The message quotes the input before trimming.
        throw new IllegalArgumentException("not a boolean: " + lexical);
    }

    public static byte[] parseBase64Binary(String lexical) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // wrapped content decodes.
        return Base64.getMimeDecoder().decode(lexical.trim());
    }

    public static byte[] parseHexBinary(String lexical) {
        String s = lexical.trim();
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("hexBinary needs an even number of digits: " + lexical);
        }
        byte[] bytes = new byte[s.length() / 2];
        // Each byte takes two digits, the first being the high nibble: "0aF3" gives 0x0A and then
        // 0xF3, which is -13 as a signed byte; digits of either case are read.
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hexBinary: " + lexical);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
