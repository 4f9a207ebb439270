/*
 * Turns raw chart values into display strings by running them through an ordered list of filter
 * items. init parses the items into five typed lists and caches them in filterLists. filter(value,
 * seq) then applies them in a fixed sequence: scaling, number format, date format, rounding of
 * leftover whole Doubles, mappings keyed on the value or on the sequence index, and truncation.
 * The cache is built lazily on the first filter call and dropped by setFilters; init also
 * recomputes logScale from the items.
 */
package chart.data;

import chart.util.ChartMath;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * A filter is a function to transform data before showing
 * in a chart, such as scale, number format, date/time format, truncate text,
 * mapping, etc.
 *
 * Each filter item is an Object[] holding the filter type
 * (SCALE, NUMBER, DATATIME, TEXT or MAPPING) and its pattern string.
 */

public class ChartDataFilter implements Cloneable {

	/**
	 * Prepared Builtin filter types : SCALE, NUMBER, TEXT, etc
	 */
    public static final int SCALE = 0;
    public static final int NUMBER = 1;
    public static final int DATATIME = 2;
    public static final int TEXT = 3;
    public static final int MAPPING = 4;

    /**
     * Display names indexed by the filter type constants; getBuiltinFilters returns this array
     * itself, so callers share it.
     */
    private static final String[] filterNames = {
        "Scale", "Number", "Date/Time", "Text", "Mapping"
    };

    /**
     * Choices offered per filter type, indexed by SCALE to MAPPING. findScaleIndex uses the
     * position in the Scale row as the scale code, so reordering that row changes which divisor
     * scale applies.
     */
    private static final String[][] builtinPatterns = {
        {//Scale
            "Logarithm", "Hundreds", "Thousands", "Millions", "Billions", "Trillions"
        },
        {//Number
            "0", "#,##0", "#,##0;-#,##0", "0.00", "#,##0.00",
            "#,##0.00;-#,##0.00", "0.00E00", "##0.0E0", "$0", "$#,##0",
            "$#,##0;-$#,##0", "$0.00", "$#,##0.00", "$#,##0.00;-$#,##0.00",
            "$0.00E00", "$##0.0E0", "0%", "0.00%"
        },
        {//Date
            "G", "yyyy", "yy", "yyyy G", "MM", "MMM", "MMMMMMMM",
            "dd/MM/yy", "dd-MMM-yy", "dd-MMM", "MMM-yy", "MMM yyyy", "dd", "DDD", "ww", "W",
            "EEE", "EEEEEE", "HH",	"kk", "KK a", "hh a", "mm", "hh:mm a", "ss",
            "hh:mm:ss", "hh:mm:ss a", "mm:ss",
            "MMMMM dd yyyy G (EEEEEE) hh:mm:ss aa z"
        },
        {//Truncate
            "Default Length"
        },
        {//Mapping
            "One-to-One Mapping", "Range Mapping", "Text Mapping", "Prefix", "Suffix"
        }
    };

    private static final String[][] patternsWithoutDates = {
        {//Scale
            "Logarithm", "Hundreds", "Thousands", "Millions", "Billions", "Trillions"
        },
        {//Number
            "0", "#,##0", "#,##0;-#,##0", "0.00", "#,##0.00",
            "#,##0.00;-#,##0.00", "0.00E00", "##0.0E0", "$0", "$#,##0",
            "$#,##0;-$#,##0", "$0.00", "$#,##0.00", "$#,##0.00;-$#,##0.00",
            "$0.00E00", "$##0.0E0", "0%", "0.00%"
        },
        {//Truncate
            "Default Length"
        },
        {//Mapping
            "One-to-One Mapping", "Range Mapping", "Text Mapping", "Prefix", "Suffix"
        }
    };

    /**
     * Filters, the order is very important
     */
    private Vector filters;
    /**
     * Cache built by init, in this fixed order: scale codes, DecimalFormats, SimpleDateFormats,
     * parsed mappings, truncation lengths. Null means it has not been built yet.
     */
    private List filterLists;
    /**
     * True when the first scale item is Logarithm; set by init and setLogScale, and read by scale
     * and log10Scale.
     */
    private boolean logScale;

    /**
     * Constructor
     */
    public ChartDataFilter() {
        filters = new Vector();
    }

    /**
     * Constructor
     *
     * @param filters filter item list
     */
    public ChartDataFilter(Vector filters) {
        // The vector is kept as given; filterLists starts null, so the items are parsed on the
        // first filter call.
        this.filters = filters;
    }

    /**
     * Set filters
     */
    public void setFilters(Vector filters) {
        this.filters = filters;
        // Dropping the cache makes filter rebuild from the new items; editing the old vector in
        // place without calling this or init leaves the cached lists as they were.
        this.filterLists = null;
    }

    /**
     * Get filters
     */
    public List getFilters() {
        return this.filters;
    }

    /**
     * is log scale
     */
    public boolean isLogScale() {
        return logScale;
    }

    /**
     * Set log scale
     */
    public void setLogScale(boolean b) {
        logScale = b;
    }

    /**
     * Apply log scale
     */
    public Number log10Scale(Number value) {
        if (logScale) {
            value = ChartMath.log10(value);
        }
        return value;
    }

    /**
     * Scale value
     */
    public Number scale(Number value, List scaleArgs) {
        // Scale codes come from findScaleIndex. With logScale set, every code is ignored and the
        // value goes through ChartMath.power10; otherwise each code divides in turn, so codes
        // compound: 2,500,000 with Thousands (2) then Hundreds (1) gives 2500, then 25. Codes 0
        // and -1 match no case and leave the value as it is.
        int length = scaleArgs.size();

        if (value == null) {
            return value;
        }

        if (length < 0) {
            return value;
        }

        double dvalue = value.doubleValue();

        if (logScale) {
            dvalue = ChartMath.power10(dvalue);
        } else {
            for (int i = 0; i < length; i++) {
                int scale = ((Integer) scaleArgs.get(i)).intValue();

                switch (scale) {
                case 1:
                    dvalue /= 100;
                    break;
                case 2:
                    dvalue /= 1000;
                    break;
                case 3:
                    dvalue /= 1000000;
                    break;
                case 4:
                    dvalue /= 1e9;
                    break;
                case 5:
                    dvalue /= 1e12;
                    break;
                }
            }
        }

        // The result is a Double for any non-null input, whatever Number type came in.
        return new Double(dvalue);
    }

    /**
     * Format a number
     */
    private Object formatNumber(Number value, List numberFormats) {
        if (value == null) {
            return null;
        }

        Object formatedValue = value;

        // Only the first number format is used. With none, fractional values get two decimals, so
        // 2.5 becomes "2.50", while whole values come back as the unchanged Number.
        if (numberFormats.size() > 0) {
            DecimalFormat format = (DecimalFormat) numberFormats.get(0);

            if (format != null) {
                formatedValue = format.format(value);
            }
        } else {
            // default format is used when format string is not specified
            if (isNotWhole(value.doubleValue())) {
            	formatedValue = new DecimalFormat("0.00").format(value);
            }
        }

        return formatedValue;
    }

    private boolean isNotWhole(double value) {
    	// Values within 0.00001 of the nearest long count as whole: 3.000004 is whole and 3.0001
    	// is not. NaN fails the comparison and counts as not whole.
    	double t = Math.abs(value - Math.round(value));
    	if (!(t < 0.00001)) return true;
    	return false;
    }
    /**
     * Format date/time
     */
    private String formatDate(Date value, List dateFormats) {
        if (value == null) {
            return null;
        }

        // Date.toLocaleString is the result when no date format is given; otherwise only the first
        // format is used.
        String formatedValue = value.toLocaleString();

        if (dateFormats.size() > 0) {
            SimpleDateFormat format = (SimpleDateFormat) dateFormats.get(0);

            if (format != null) {
                formatedValue = format.format(value);
            }
        }

        return formatedValue;
    }

    /**
     * Apply mappings
     */
    private Object applyMappings(Object data, int seq, List mappings) {
        // Mappings run in list order, and each one sees the previous result, so a prefix placed
        // after a range mapping decorates the mapped text. The array length set by parseMapping
        // selects the kind: 3 is a range, 2 is a prefix or suffix, 4 is a text mapping, and any
        // other length is a one-to-one index mapping.
        int length = mappings.size();

        if (length > 0) {
            for (int i = 0; i < length; i++) {
                Object[] mapping = (Object[])mappings.get(i);
                if (mapping == null) continue;
                if (mapping.length == 3) { // range mapping
                    int rangeBegin = ((Integer)mapping[0]).intValue();
                    int rangeEnd = ((Integer)mapping[1]).intValue();
                    String value = (String)mapping[2];
                    // An end of -1 makes the range open-ended. Begin and end are then ordered, so
                    // {5}:{2} matches seq 2 through 5. A seq of Integer.MIN_VALUE skips range
                    // matching altogether.
                    if (rangeEnd == -1) rangeEnd = Integer.MAX_VALUE;
                    // swap begin and end if begin > end
                    if (seq != Integer.MIN_VALUE) {
                        int min = rangeBegin;
                        int max = rangeEnd;
                        rangeBegin = Math.min(min, max);
                        rangeEnd = Math.max(min, max);
                        if (seq >= rangeBegin && seq <= rangeEnd) {
                            data = value;
                        }
                    }
                } else if (mapping.length == 2) { // decorate data
                    String type = (String)mapping[0];
                    String value = (String)mapping[1];
                    // Any type other than "Pre" is treated as a suffix.
                    if (type.equals("Pre")) {
                        data = prefix(data, value);
                    } else {
                        data = appendSuffix(data, value);
                    }
                } else if (mapping.length == 4) { // text mapping
                    // The match is against the whole string form of the current data, so it sees
                    // values that are already formatted, such as "1,000" rather than 1000.
                    String original = (String)mapping[0];
                    String mapped = (String)mapping[1];
                    if (original != null && mapped != null && data != null
                        && data.toString().equals(original)) {
                        data = mapped;
                    }
                } else { // one to one mapping
                    // Handles the five-slot {n}->text form from parseMapping; slot 0 is the
                    // sequence index whose value is replaced.
                    int index = ((Integer)mapping[0]).intValue();
                    String value = (String)mapping[1];

                    if (seq == index) {
                        data = value;
                    }
                }
            }
        }
        return data;
    }

    private String prefix(Object data, String prefix) {
        try {
            // Doubles are written with a default DecimalFormat. Null data throws inside the try,
            // and then only the prefix is returned.
            if (data instanceof Double) {
                String number = new DecimalFormat().format(data);
                return prefix + number;
            } else if (data instanceof Date) {
                return prefix + ((Date)data).toLocaleString();
            } else {
                return prefix + data.toString();
            }
        } catch (Exception exception) {
            return prefix;
        }
    }

    private String appendSuffix(Object data, String suffix) {
        try {
            // Uses the same conversions as prefix. On any exception, such as null data, only the
            // suffix is returned.
            if (data instanceof Double) {
                String number = new DecimalFormat().format(data);
                return number + suffix;
            } else if (data instanceof Date) {
                return suffix + ((Date)data).toLocaleString();
            } else {
                return data.toString() + suffix;
            }
        } catch (Exception exception) {
            return suffix;
        }
    }

    /**
     * Truncate text
     */
    private Object truncate(Object value, List units) {
        if (value == null) {
            return null;
        }

        String strValue;
        Object data = value;

        if (units.size() > 0) {
            // Only the first length is used. It is the pattern's character count from
            // filterLength, so a length of 3 turns "Quarterly" into "Qua". Values that are not
            // strings are converted with toString first.
            int length = ((Integer) units.get(0)).intValue();

            strValue = data.toString();
            strValue = strValue.substring(0,
                                          Math.min(length, strValue.length()));

            data = strValue;
        }

        return data;
    }

    /**
     * get formated value
     */
    public String filter(Object value) {
    	// Uses sequence index 0, so index and range mappings that cover 0 still apply.
    	return filter(value, 0);
    }

    public String filter(Object value, int seq) {
        if (value == null) {
            return null;
        }

        // Lists are built once, and built again after setFilters resets filterLists.
        if (filterLists == null) {
            init();
        }

        // Positions 0 to 4 must match the order in which init adds the lists.
        List scaleArgs = (List) filterLists.get(0);
        List numberFormats = (List) filterLists.get(1);
        List dateFormats = (List) filterLists.get(2);
        List mappings = (List) filterLists.get(3);
        List units = (List) filterLists.get(4);
        Object data = value;

        // scale data if it is scaled
        if (data instanceof Number) {
            data = scale((Number) data, scaleArgs);
            data = formatNumber((Number) data, numberFormats);
        }

        if (data instanceof Date) {
            data = formatDate((Date) data, dateFormats);
        }

        // Reached by whole Doubles that were left unformatted. The default DecimalFormat text is
        // parsed back as a Long, so 42.0 gives "42" and prints without ".0". If the text does not
        // parse, for example because it has grouping separators, the Double is kept.
        if (data instanceof Double) {
            DecimalFormat df = new DecimalFormat();

            // round the number
            try {
                data = new Long(df.format(((Double)data).doubleValue()));
            } catch (NumberFormatException exception) {
                // Do nothing
            }
        }

        // apply mappings
        data = applyMappings(data, seq, mappings);

        data = truncate(data, units);

        return data.toString();
    }

    /**
     * Init filter lists
     */
    public void init() {
        // Rebuilds every list from scratch, so calling it again after the items in the filters
        // vector change refreshes the cache.
        filterLists = new ArrayList();

        List scaleArgs = new ArrayList();
        List numberFormats = new ArrayList(1);
        List dateFormats = new ArrayList(1);
        List mappings = new ArrayList();
        List units = new ArrayList(1);

        filterLists.add(scaleArgs);
        filterLists.add(numberFormats);
        filterLists.add(dateFormats);
        filterLists.add(mappings);
        filterLists.add(units);

        int length = filters.size();

        for (int i = 0; i < length; i++) {
            Object[] filterItem = (Object[]) filters.get(i);

            // Each item is {Integer type, String pattern}; types outside SCALE to MAPPING are
            // ignored.
            int filterType = ((Integer) filterItem[0]).intValue();
            String pattern = (String) filterItem[1];

            switch (filterType) {
            case SCALE:
                scaleArgs.add(findScaleIndex(pattern));
                break;

            case NUMBER:
                numberFormats.add(createNumberFormat(pattern));
                break;

            case DATATIME:
                dateFormats.add(createDateFormat(pattern));
                break;

            case TEXT:
                // The stored length is the pattern's character count, not a number parsed from the
                // pattern.
                units.add(filterLength(pattern));
                break;

            case MAPPING:
                // parseMapping returns null for a non-numeric index, and applyMappings skips null
                // entries.
                mappings.add(parseMapping(pattern));
                break;

            default:
                break;
            }
        }

        // Log scale is on only when the first scale item is Logarithm (index 0). This overwrites
        // any earlier setLogScale call.
        logScale = (scaleArgs.size() > 0) &&
                   (((Integer) scaleArgs.get(0)).intValue() == 0);
    }

    // find scale index
    private Integer findScaleIndex(String scale) {
        // Returns the position in the Scale row, so "Millions" gives 3; unknown names give -1,
        // which scale ignores.
        int length = builtinPatterns[SCALE].length;

        for (int i = 0; i < length; i++) {
            if (builtinPatterns[SCALE][i].equals(scale)) {
                return new Integer(i);
            }
        }

        return new Integer(-1);
    }

    // find filter length
    private Integer filterLength(String _filterLength) {
        if ((_filterLength == null) ||
            (_filterLength.length() == 0)) {
            // Empty or null means no truncation, because substring then keeps the whole text.
            return new Integer(Integer.MAX_VALUE);
        }

        return new Integer(_filterLength.length());
    }

    // create DecimalFormat object
    private DecimalFormat createNumberFormat(String _numberFormat) {
        // Formats use the default locale's symbols, so the grouping and decimal characters depend
        // on the host locale.
        return new DecimalFormat(_numberFormat,
                                 new DecimalFormatSymbols(Locale.getDefault()));
    }

    // create SimpleDateFormat object
    private SimpleDateFormat createDateFormat(String _dateFormat) {
        return new SimpleDateFormat(_dateFormat, Locale.getDefault());
    }

    // parse mapping pattern
    private Object[] parseMapping(String pattern) {
        String temp;
        Object[] mapping;
        // Recognised forms are "Prefix: x" and "Suffix: x" (the text after the first 8
        // characters), "Text: a~b" (from index 6 up to the first ~, then the text after it),
        // "{1}:{3}->v" (a range) and "{2}->v" (a single index). Array sizes 2, 4, 3 and 5 encode
        // these kinds for applyMappings.
        int index1 = pattern.indexOf('}');

        if ((index1 == -1) || (pattern.startsWith("Text"))) {
            if (!pattern.startsWith("Text")) {
                mapping = new Object[2];

                if (pattern.substring(0, 8).equals("Prefix: ")) {
                    mapping[0] = "Pre";
                } else if (pattern.substring(0, 8).equals("Suffix: ")) {
                    mapping[0] = "Suf";
                }

                mapping[1] = pattern.substring(8);
            } else {
                mapping = new Object[4];
                index1 = pattern.indexOf("~");
                mapping[0] = pattern.substring(6, index1);
                mapping[1] = pattern.substring(index1 + 1);
            }
        } else {
            int index2 = pattern.indexOf("}:{");

            if (index2 != -1) { //format is {1}:{2}->(3)
                mapping = new Object[3];

                // For "{1}:{3}->Low", begin is "1" between the first braces, end is "3" between
                // "}:{" and "}->", and the value is "Low". A non-numeric bound makes the whole
                // mapping null.
                temp = pattern.substring(1, index1);

                try {
                    mapping[0] = Integer.valueOf(temp);
                } catch (Exception ex) {
                    return null;
                }

                int index = index2 + 3;
                index2 = pattern.indexOf("}->");

                try {
                    mapping[1] = Integer.valueOf(pattern.substring(index,
                            index2));
                } catch (Exception ex) {
                    return null;
                }

                mapping[2] = pattern.substring(pattern.indexOf("}->") + 3,
                                               pattern.length());
            } else { //format is {1}->pattern
                // Five slots keep this form apart from the two-slot prefix and suffix arrays; only
                // slots 0 and 1 are filled.
                mapping = new Object[5];

                temp = pattern.substring(1, index1);

                try {
                    mapping[0] = Integer.valueOf(temp);
                } catch (Exception ex) {
                    return null;
                }

                mapping[1] = pattern.substring(pattern.indexOf("}->") + 3);
            }
        }

        return mapping;
    }

    @Override
    public Object clone() {
        // The copy shares the item arrays with this filter, because Vector.clone is shallow. Its
        // cache and logScale are rebuilt by init on first use.
        return new ChartDataFilter((Vector) filters.clone());
    }

    public String[] getBuiltinFilters() {
        return filterNames;
    }

    public String[] getBuiltinPatterns(int type) {
        // type must be one of SCALE to MAPPING; the row array itself is returned.
        return builtinPatterns[type];
    }
    
}
