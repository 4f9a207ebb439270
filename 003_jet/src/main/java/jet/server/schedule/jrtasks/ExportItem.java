/*
 * Describes one export request by publish type, output format, an extra key string and a precision
 * code, and builds a string key from the first three. Precision is left out of the key, so items
 * differing only in precision produce the same key. The TO_* constants name publish types, but the
 * constructors accept any int.
 */
package jet.server.schedule.jrtasks;

class ExportItem {
    public static final int TO_VIEW = 1;
    public static final int TO_DISK = 2;
    public static final int TO_VERSION = 3;
    public static final int TO_FAX = 4;
    public static final int TO_PRINTER = 5;
    public static final int TO_FTP = 6;

    public static final String DEFAULT_ADDITIVE_KEY = "";

    // ---------------
    // instance part
    // --------------
    private int publishType;
    private int format;
    private String additiveKey;
    private int precision;

    public ExportItem(int publishType, int format) {
        this.publishType = publishType;
        this.format = format;
        // A null additive key is never stored: the second constructor keeps this empty default
        // when given null.
        this.additiveKey = DEFAULT_ADDITIVE_KEY;
        // Precision 0 is the code that ExportContext treats as matching any precision flag.
        this.precision = 0;
    }

    public ExportItem(int publishType, int format, String additiveKey) {
        this(publishType, format);
        if (additiveKey != null) {
            this.additiveKey = additiveKey;
        }
    }

    public String toString() {
        return "{publishType=" + publishType
                + ", format=" + format
                + ", additiveKey=" + additiveKey
                + ", precision=" + precision + "}";
    }

    public int getPublishType() {
        return publishType;
    }

    public int getFormat() {
        return format;
    }

    public String getAdditiveKey() {
        return additiveKey;
    }

    String key() {
        return getKey(publishType, format, additiveKey);
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }


    // ----------------
    // static part


    public static String getKey(int publishType, int format, String additiveKey) {
        if (additiveKey == null) {
            additiveKey = DEFAULT_ADDITIVE_KEY;
        }

        // Example: publish type 2, format 5 and a null additive key give "2:5:".
        return String.valueOf(publishType) + ":" + String.valueOf(format) + ":" + additiveKey;
    }
}
