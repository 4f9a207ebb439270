package com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An XMLGregorianCalendar parsed from the W3C XML Schema date and time forms; it hands every
 * operation on to the calendar the JDK's DatatypeFactory makes.
 */
public final class XMLGregorianCalendarImpl extends XMLGregorianCalendar {

    private static DatatypeFactory factory;

    private final XMLGregorianCalendar calendar;

    private XMLGregorianCalendarImpl(XMLGregorianCalendar calendar) {
        this.calendar = calendar;
    }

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
        return new XMLGregorianCalendarImpl(factory().newXMLGregorianCalendar(lexicalRepresentation));
    }

    public void clear() {
        calendar.clear();
    }

    public void reset() {
        calendar.reset();
    }

    public void setYear(java.math.BigInteger a0) {
        calendar.setYear(a0);
    }

    public void setYear(int a0) {
        calendar.setYear(a0);
    }

    public void setMonth(int a0) {
        calendar.setMonth(a0);
    }

    public void setDay(int a0) {
        calendar.setDay(a0);
    }

    public void setTimezone(int a0) {
        calendar.setTimezone(a0);
    }

    public void setHour(int a0) {
        calendar.setHour(a0);
    }

    public void setMinute(int a0) {
        calendar.setMinute(a0);
    }

    public void setSecond(int a0) {
        calendar.setSecond(a0);
    }

    public void setMillisecond(int a0) {
        calendar.setMillisecond(a0);
    }

    public void setFractionalSecond(java.math.BigDecimal a0) {
        calendar.setFractionalSecond(a0);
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

    public int compare(javax.xml.datatype.XMLGregorianCalendar a0) {
        return calendar.compare(a0 instanceof XMLGregorianCalendarImpl ? ((XMLGregorianCalendarImpl) a0).calendar : a0);
    }

    public javax.xml.datatype.XMLGregorianCalendar normalize() {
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

    public void add(javax.xml.datatype.Duration a0) {
        calendar.add(a0);
    }

    public java.util.GregorianCalendar toGregorianCalendar() {
        return calendar.toGregorianCalendar();
    }

    public java.util.GregorianCalendar toGregorianCalendar(java.util.TimeZone a0, java.util.Locale a1, javax.xml.datatype.XMLGregorianCalendar a2) {
        return calendar.toGregorianCalendar(a0, a1, a2 instanceof XMLGregorianCalendarImpl ? ((XMLGregorianCalendarImpl) a2).calendar : a2);
    }

    public java.util.TimeZone getTimeZone(int a0) {
        return calendar.getTimeZone(a0);
    }

    public java.lang.Object clone() {
        return new XMLGregorianCalendarImpl((XMLGregorianCalendar) calendar.clone());
    }

    public boolean equals(Object obj) {
        return obj instanceof XMLGregorianCalendar && compare((XMLGregorianCalendar) obj) == 0;
    }

    public int hashCode() {
        return calendar.hashCode();
    }
}
