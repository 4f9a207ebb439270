/*
 * Parses date strings into Dates, either as W3C XML dateTime values or with a SimpleDateFormat
 * pattern. The patternType given at construction chooses the path. Each result is stored in a
 * 100-entry DateCache keyed by the source text, so a string seen again skips parsing. Values
 * without a zone are read in the configured TimeZone. Parse failures are wrapped in DSException
 * with distinct codes.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import javax.xml.datatype.XMLGregorianCalendar;
import com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class DateTimeFormatter {

    private DSLog logger = DSLog.getDSLog(this.getClass().getName());
    private SimpleDateFormat dateFormat = null;
    private String pattern = null;
    private DateCache dateCache = new DateCache(100);
    private boolean useXmlFormat = false;
    private int timezoneOffset = 0;
    private TimeZone timeZone = null;

    public DateTimeFormatter(String pattern, int patternType, TimeZone tz, Locale locale) throws DSException {
        this.logger.debug("****[DateTimeFormatter] was create. parrten is :" + pattern + ", pattern type is :"
                + patternType + " . ****");
        this.pattern = pattern.trim();
        // The raw offset leaves out daylight saving, so parser reads zoneless values in the zone
        // itself. For example, a UTC+05:30 zone gives 19800000 / 60000 = 330 minutes.
        this.timezoneOffset = tz.getRawOffset() / 60000; // in minutes
        this.timeZone = tz;
        // Construction fails with code 11612 for an unknown pattern type, or for type 1 with an
        // empty or rejected pattern.
        if (!initFormat(this.pattern, patternType, locale)) {
            throw new DSException(11612, new String[]{"unsupport pattern :" + pattern,
                    "pattern type :" + patternType});
        }
        // The zone is applied only for SimpleDateFormat patterns that have no unquoted z or Z.
        if (!this.useXmlFormat && !hasTimeZoneMarker(pattern)) {
            this.dateFormat.setTimeZone(tz);
        }


    }

    public Date parser(String source) throws DSException {
        // A cache hit returns the same Date instance that was stored for that text.
        Date date = this.dateCache.getValue(source);
        if (date != null) {
            return date;
        }

        try {
            if (this.useXmlFormat) {
                XMLGregorianCalendar calendar = XMLGregorianCalendarImpl.parse(source);
                int tz = calendar.getTimezone();
                // Integer.MIN_VALUE marks a value with no zone, so the configured zone is used.
                // For example, "2001-12-01T12:00:00" is read in that zone, while a value ending in
                // "Z" keeps its own offset.
                if (tz == Integer.MIN_VALUE) {
                    date = calendar.toGregorianCalendar(this.timeZone, null, null).getTime();
                } else {
                    date = calendar.toGregorianCalendar().getTime();
                }
                this.dateCache.put(source, date);
                return date;
            }
            date = this.dateFormat.parse(source);
            this.dateCache.put(source, date);
            return date;

        } catch (ParseException exception) {
            // Code 11636 covers text that does not match the SimpleDateFormat pattern; code 11637
            // below covers an IllegalArgumentException from XML parsing.
            throw new DSException(11636, new String[]{
                    "An exception was thrown when parsing date. The given date string '" + source
                            + "' does not conform to the specified pattern '" + this.pattern
                            + "'. Details: " + exception.getMessage() + "."});
        } catch (IllegalArgumentException e) {

            throw new DSException(11637, new String[]{
                    "An exception was thrown when parsing date string. The given date string '" + source
                            + "' does not conform to the W3C document of DateTime. Details: " + e.getMessage() + "."});
        }

    }


    // pattern type 0 uses the W3C XML date time format, 1 a SimpleDateFormat pattern
    private boolean initFormat(String pattern, int patternType, Locale locale) {
        if (patternType == 0) {
            this.useXmlFormat = true;
            return true;
        } else if (patternType == 1) {
            // Type 1 with a null or empty pattern falls through to the final return false.
            if (pattern != null && pattern.length() > 0) {
                try {
                    this.dateFormat = new SimpleDateFormat(pattern, locale);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    // true when the pattern has a 'z' or 'Z' outside of quoted text
    private boolean hasTimeZoneMarker(String pattern) {
        boolean isQuot = false;
        boolean approved = false;
        // This is a quick check that skips the scan when the pattern has no zone letter at all.
        if (pattern.lastIndexOf('z') != -1 || pattern.lastIndexOf('Z') != -1) {
            for (int i = 0, len = pattern.length(); i < len; i++) {
                char letter = pattern.charAt(i);
                switch (letter) {
                    case '\'':
                        // Each quote toggles quoting, so "HH 'z'" returns false while "HH 'at' z"
                        // returns true. A doubled quote toggles twice and leaves the state
                        // unchanged.
                        isQuot = !isQuot;
                        break;
                    case 'z':
                    case 'Z':
                        approved = !isQuot;
                        break;
                }
                if (approved) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getOriginalPattern() {
        return this.pattern;
    }


    /**
     * With pattern type 0, the pattern text is only trimmed and stored; parsing goes through the
     * XML path.
     */
    public static void main(String[] arges) throws ParseException, DSException {
        String pattern = "2001-12-1 12:12:12";
        DateTimeFormatter customFormater = new DateTimeFormatter(pattern, 0, null,
                null);
        Date date = customFormater.parser("2001-12-1 12:12:12");
        System.out.println(date);

    }
}
