package com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Parses the W3C XML Schema date and time forms into the JDK's XMLGregorianCalendar.
 */
public final class XMLGregorianCalendarImpl {

    private static DatatypeFactory factory;

    private XMLGregorianCalendarImpl() {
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
    public static XMLGregorianCalendar parse(String lexicalRepresentation) {
        return factory().newXMLGregorianCalendar(lexicalRepresentation);
    }
}
