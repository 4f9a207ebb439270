/*
 * Wraps a JDK XMLGregorianCalendar made from lexical text and forwards every getter, setter and
 * arithmetic call to it. A lazily built DatatypeFactory shared by all instances does the parsing.
 * normalize and clone return new wrappers, and compare and toGregorianCalendar unwrap another
 * wrapper, so the delegate only ever receives a plain calendar.
 */
package com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An XMLGregorianCalendar parsed from the W3C XML Schema date and time forms; it hands every
 * operation on to the calendar the JDK's DatatypeFactory makes.
 */
public final class XMLGregorianCalendarImpl extends XMLGregorianCalendar {

    /**
     * Built on the first parse and reused afterwards; it is only reached through the synchronized
     * factory() method.
     */
    private static DatatypeFactory factory;

    /**
     * All date state lives in this delegate, so every setter on the wrapper changes it directly.
     */
    private final XMLGregorianCalendar calendar;

    private XMLGregorianCalendarImpl(XMLGregorianCalendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Class-level synchronization makes the null check and creation atomic, so concurrent first
     * parses create one factory. A configuration failure becomes an unchecked
     * IllegalStateException keeping the cause; factory then stays null, so the next call tries
     * again.
     */
    private static synchronized DatatypeFactory factory() {
        if (factory == null) {
            try {
                factory = DatatypeFactory.newInstance();
            } catch (DatatypeConfigurationException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return factory;
    }

    /**
     * The calendar of a lexical dateTime, date, time, gYearMonth... value.
     *
     * @throws IllegalArgumentException when the text is no such value
     */
    public static XMLGregorianCalendarImpl parse(String lexicalRepresentation) {
        // An IllegalArgumentException from newXMLGregorianCalendar for malformed text passes
        // through unchanged.
        return new XMLGregorianCalendarImpl(factory().newXMLGregorianCalendar(lexicalRepresentation));
    }

    public void clear() {
        calendar.clear();
    }

    public void reset() {
        calendar.reset();
    }

    public void setYear(java.math.BigInteger year) {
        calendar.setYear(year);
    }

    public void setYear(int year) {
        calendar.setYear(year);
    }

    public void setMonth(int month) {
        calendar.setMonth(month);
    }

    public void setDay(int day) {
        calendar.setDay(day);
    }

    public void setTimezone(int offset) {
        calendar.setTimezone(offset);
    }

    public void setHour(int hour) {
        calendar.setHour(hour);
    }

    public void setMinute(int minute) {
        calendar.setMinute(minute);
    }

    public void setSecond(int second) {
        calendar.setSecond(second);
    }

    public void setMillisecond(int millisecond) {
        calendar.setMillisecond(millisecond);
    }

    public void setFractionalSecond(java.math.BigDecimal fractional) {
        calendar.setFractionalSecond(fractional);
    }

    public java.math.BigInteger getEon() {
        return calendar.getEon();
    }

    public int getYear() {
        return calendar.getYear();
    }

    public java.math.BigInteger getEonAndYear() {
        return calendar.getEonAndYear();
    }

    public int getMonth() {
        return calendar.getMonth();
    }

    public int getDay() {
        return calendar.getDay();
    }

    public int getTimezone() {
        return calendar.getTimezone();
    }

    public int getHour() {
        return calendar.getHour();
    }

    public int getMinute() {
        return calendar.getMinute();
    }

    public int getSecond() {
        return calendar.getSecond();
    }

    public java.math.BigDecimal getFractionalSecond() {
        return calendar.getFractionalSecond();
    }

    public int compare(javax.xml.datatype.XMLGregorianCalendar xmlGregorianCalendar) {
        // Another wrapper is unwrapped so the delegate compares against a plain calendar; any
        // other calendar is passed on as given. The result is the delegate's DatatypeConstants
        // relation code.
        return calendar.compare(xmlGregorianCalendar instanceof XMLGregorianCalendarImpl ? ((XMLGregorianCalendarImpl) xmlGregorianCalendar).calendar : xmlGregorianCalendar);
    }

    public javax.xml.datatype.XMLGregorianCalendar normalize() {
        // Returns a new wrapper around whatever the delegate's normalize returns.
        return new XMLGregorianCalendarImpl(calendar.normalize());
    }

    public java.lang.String toXMLFormat() {
        return calendar.toXMLFormat();
    }

    public javax.xml.namespace.QName getXMLSchemaType() {
        return calendar.getXMLSchemaType();
    }

    public boolean isValid() {
        return calendar.isValid();
    }

    public void add(javax.xml.datatype.Duration duration) {
        calendar.add(duration);
    }

    public java.util.GregorianCalendar toGregorianCalendar() {
        return calendar.toGregorianCalendar();
    }

    public java.util.GregorianCalendar toGregorianCalendar(java.util.TimeZone timezone, java.util.Locale aLocale, javax.xml.datatype.XMLGregorianCalendar defaults) {
        // defaults is unwrapped the same way as in compare.
        return calendar.toGregorianCalendar(timezone, aLocale, defaults instanceof XMLGregorianCalendarImpl ? ((XMLGregorianCalendarImpl) defaults).calendar : defaults);
    }

    public java.util.TimeZone getTimeZone(int defaultZoneoffset) {
        return calendar.getTimeZone(defaultZoneoffset);
    }

    public java.lang.Object clone() {
        // The delegate is cloned too, so setters on the copy leave this instance unchanged.
        return new XMLGregorianCalendarImpl((XMLGregorianCalendar) calendar.clone());
    }

    public boolean equals(Object obj) {
        // Equality goes through compare, so it holds for any XMLGregorianCalendar, wrapped or not,
        // that compares EQUAL, which is 0. A null argument fails instanceof and gives false.
        return obj instanceof XMLGregorianCalendar && compare((XMLGregorianCalendar) obj) == 0;
    }

    public int hashCode() {
        // The hash comes from the delegate, so a wrapper and the calendar it wraps hash alike.
        return calendar.hashCode();
    }
}
