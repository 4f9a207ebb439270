package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.relational.datasource.xml.DataConverterImpl;
import com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jet.dataengine.api.DSException;

/**
 * Validates one row value against an XML type code; each check either returns true or throws, so
 * false is never returned.
 */
public class DataValueCheck {
	/**
	 * check the value has right format
	 * 
	 * @param xsdType
	 *            xml data type
	 * @param value
	 *            row data value
	 * @param dFormat
	 *            date format string
	 * @param dFormatType
	 *            date format string type, 0 for xml schema date time, 1 for a
	 *            user defined pattern
	 * @return true, valid checked
	 */
	public static boolean checkValue(int xsdType, String value, String dFormat,
			int dFormatType, Locale locale) throws DSException {
		// Several type codes share one parser, so values of those types are checked by the same
		// rule; an unlisted code raises DSException 11625.
		switch (xsdType) {
		case 0:
			return checkBoolean(value);
		case 1:
		case 11:
			return checkInt(value);
		case 2:
		case 12:
			return checkShort(value);
		case 3:
			return checkByte(value);
		case 4:
			return checkInteger(value);
		case 5:
		case 6:
		case 7:
		case 8:
		case 13:
		case 16:
			return checkDecimal(value);
		case 9:
		case 10:
			return checkLong(value);
		case 14:
			return checkFloat(value);
		case 15:
			return checkDouble(value);
		case 17:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
			return checkString(value);
		case 18:
		case 19:
		case 20:
			return checkDateTime(value, dFormat, dFormatType, locale);
		case 21:
			return checkHexBinary(value);
		case 28:
			return checkBase64Binary(value);
		default:
			throw new DSException(11625,
					new String[] { "Unsupport xsd Type. xsd type:" + xsdType });
		}
	}

	/**
	 * check the date time value for date format string checking, it may throw
	 * exception when faild.
	 * 
	 * @param value
	 *            date time string value
	 * @param dFormat
	 *            the pattern for date time.
	 * @param dFormatType
	 *            the paramter type of dFormat, 0 for xml schema date time, 1
	 *            for a user defined pattern.
	 * @param locale
	 *            Locale for the user defined pattern, may be null
	 */
	private static boolean checkDateTime(String value, String dFormat,
			int dFormatType, Locale locale) throws DSException {
		try {
			// The parsed date is discarded; the point is only that parsing succeeds, and any
			// failure is rethrown as 11623.
			if (dFormatType == 0) {// xml schema date time
				XMLGregorianCalendarImpl xmlgc = XMLGregorianCalendarImpl
						.parse(value);
				Date dToCheck = xmlgc.toGregorianCalendar().getTime();
			} else if (dFormatType == 1) {// user defined pattern
				SimpleDateFormat dFormater;
				if (locale == null) {
					// Without a locale the pattern uses the JVM default locale, so text fields
					// such as month names depend on where this runs.
					dFormater = new SimpleDateFormat(dFormat);
				} else {
					dFormater = new SimpleDateFormat(dFormat, locale);
				}
				dFormater.setLenient(false);
				ParsePosition pos = new ParsePosition(0);
				Date dToCheck = dFormater.parse(value, pos);
				if (dToCheck == null || pos.getIndex() != value.length()) {
					throw new ParseException(value, pos.getErrorIndex());
				}
			} else {
				throw new DSException(11635,
						new String[] { " unsupport date time pattern. pattern type :"
								+ dFormatType });
			}
		} catch (Exception e) {
			throw new DSException(11623,
					new String[] { "The date time value and pattern are invalid. value :"
							+ value,
							"pattern :" + dFormat + ".",
							" pattern type :" + dFormatType + "." });
		}
		return true;
	}

	/**
	 * Check hex binary value.
	 * 
	 * @param value
	 *            hex binary string value.
	 */
	private static boolean checkHexBinary(String value) throws DSException {
		// Validity rests entirely on the converter throwing for bad input.
		DataConverterImpl.parseHexBinary(value);
		return true;
	}

	/**
	 * Check base64 binary value.
	 * 
	 * @param value
	 *            base64 binary string value.
	 */
	private static boolean checkBase64Binary(String value) throws DSException {
		DataConverterImpl.parseBase64Binary(value);
		return true;
	}

	/**
	 * Check string value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkString(String value) throws DSException {
		try { // value may be illegal
			// A null value fails here and becomes DSException 11624; any non-null string passes.
			String v = new String(value);
		} catch (Exception e) {
			throw new DSException(11624,
					new String[] { e.getMessage() });
		}
		return true;
	}

	/**
	 * Check double value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkDouble(String value) throws DSException {
		DataConverterImpl.parseDouble(value);
		return true;
	}

	/**
	 * Check float value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkFloat(String value) throws DSException {
		DataConverterImpl.parseFloat(value);
		return true;
	}

	/**
	 * Check decimal value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkDecimal(String value) throws DSException {
		DataConverterImpl.parseDecimal(value);
		return true;
	}

	/**
	 * Check long value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkLong(String value) throws DSException {
		DataConverterImpl.parseLong(value);
		return true;
	}

	/**
	 * Check Integer value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkInteger(String value) throws DSException {
		DataConverterImpl.parseInteger(value);
		return true;
	}

	/**
	 * Check Byte value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkByte(String value) throws DSException {
		DataConverterImpl.parseByte(value);
		return true;
	}

	/**
	 * Check Short value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkShort(String value) throws DSException {
		DataConverterImpl.parseShort(value);
		return true;
	}

	/**
	 * Check Int value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkInt(String value) throws DSException {
		DataConverterImpl.parseInt(value);
		return true;
	}

	/**
	 * Check boolean value.
	 * 
	 * @param value
	 *            string value.
	 */
	private static boolean checkBoolean(String value) throws DSException {
		DataConverterImpl.parseBoolean(value);
		return true;
	}

	// test
	public static void main(String[] args) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat();
		Date k = sdf.parse("2001-12-12");
		System.out.println(k);
	}
}
