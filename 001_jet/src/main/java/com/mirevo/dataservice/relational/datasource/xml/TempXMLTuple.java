/*
 * Collects the text of each attribute of one XML record by index through setValue or appendValue.
 * impToRecord then converts each string by its attribute's data type code and writes exactly one
 * cell per attribute, in attribute order. Date, time and timestamp text is read through one
 * DatatypeFactory, created lazily and shared by all tuples. The values array has one slot per
 * attribute, so every index must lie within the attribute array.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import jet.dataengine.api.DSException;

/**
 * The text values of one record being read from XML, one per attribute of the model, kept as
 * strings until impToRecord writes them, converted to the attribute types, into a record.
 */
public class TempXMLTuple {

    /**
     * Created on the first parseTime call and reused after that.
     */
    private static DatatypeFactory datatypeFactory;

    private final JAttribute[] attributes;
    private final String[] values;

    public TempXMLTuple(JAttribute[] attributes) {
        this.attributes = attributes;
        // Every slot starts null, and impToRecord writes a null slot as a null cell.
        this.values = new String[attributes.length];
    }

    public void setValue(int index, String value) {
        values[index] = value;
    }

    /** Adds text to the value, for text that the parser hands over in several pieces. */
    public void appendValue(int index, String value) {
        // The first piece replaces the null and later pieces are concatenated, so "12" then "34"
        // gives "1234".
        values[index] = values[index] == null ? value : values[index] + value;
    }

    /** True when some attribute holds a value. */
    public boolean hasContent() {
        for (int i = 0; i < values.length; i++) {
            // An empty string set through setValue counts as content, since only null slots are
            // skipped.
            if (values[i] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the values, in attribute order, into the record. A missing or blank value (blank
     * strings stay for VARCHAR) is written as null, as is a date, time or timestamp that can't be
     * read as an XML Schema lexical value.
     */
    public void impToRecord(Record record) throws DSException {
        for (int i = 0; i < attributes.length; i++) {
            int type = attributes[i].getDataType();
            String value = values[i];
            // Code 12 is the only type that lets a blank string through; every other code writes a
            // null of its type instead, so the parsers below only see non-blank text.
            if (value == null || (value.trim().length() == 0 && type != 12)) {
                record.putNull(type);
                continue;
            }
            // Each case calls one record writer and the DataConverterImpl parser of the same kind,
            // so each pass writes exactly one cell and the cells stay aligned with the attributes.
            switch (type) {
                case 4:
                    record.putInt(DataConverterImpl.parseInt(value));
                    break;
                case 5:
                    record.putShort(DataConverterImpl.parseShort(value));
                    break;
                case -6:
                    record.putByte(DataConverterImpl.parseByte(value));
                    break;
                case -5:
                    record.putLong(DataConverterImpl.parseLong(value));
                    break;
                case 6:
                    record.putFloat(DataConverterImpl.parseFloat(value));
                    break;
                case 8:
                    record.putDouble(DataConverterImpl.parseDouble(value));
                    break;
                case 12:
                    record.putString(DataConverterImpl.parseString(value));
                    break;
                case -7:
                    record.putBoolean(DataConverterImpl.parseBoolean(value));
                    break;
                case 3:
                    record.putBigDecimal(DataConverterImpl.parseDecimal(value));
                    break;
                case 91: {
                    // parseTime reports failure as Long.MIN_VALUE, which becomes a null cell
                    // instead of an exception.
                    long time = parseTime(value);
                    if (time == Long.MIN_VALUE) {
                        record.putNull(type);
                    } else {
                        record.putDate(new MirevoDate(time));
                    }
                    break;
                }
                case 92: {
                    long time = parseTime(value);
                    if (time == Long.MIN_VALUE) {
                        record.putNull(type);
                    } else {
                        record.putTime(new MirevoTime(time));
                    }
                    break;
                }
                case 93: {
                    long time = parseTime(value);
                    if (time == Long.MIN_VALUE) {
                        record.putNull(type);
                    } else {
                        record.putTimeStamp(new MirevoTimeStamp(time));
                    }
                    break;
                }
                default:
                    // Codes with no case are written as the raw string, untrimmed.
                    record.putString(value);
                    break;
            }
        }
    }

    /** Milliseconds of an xsd date, time or dateTime value, or Long.MIN_VALUE. */
    private static long parseTime(String value) {
        try {
            if (datatypeFactory == null) {
                // If the factory can't be created, parseTime returns Long.MIN_VALUE; the field
                // stays null, so the next call tries again.
                datatypeFactory = DatatypeFactory.newInstance();
            }
            // The text is trimmed before parsing, and text that isn't a valid XML Schema lexical
            // value throws IllegalArgumentException, which is caught below.
            return datatypeFactory.newXMLGregorianCalendar(value.trim()).toGregorianCalendar()
                    .getTimeInMillis();
        } catch (DatatypeConfigurationException e) {
            return Long.MIN_VALUE;
        } catch (IllegalArgumentException e) {
            return Long.MIN_VALUE;
        }
    }
}
