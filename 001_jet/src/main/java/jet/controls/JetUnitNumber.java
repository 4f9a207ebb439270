/*
 * Number property whose stored value is in internal units while its public setters and getters use
 * pixels. set converts pixels to units with Unit before handing them to JetNumber, and intValue,
 * get and the other readers convert back. setInt and setUnitValue store their argument without
 * conversion, and getUnit and toUnitString expose the raw stored value. Static helpers parse or
 * format inch and centimeter text, where unit 0 means inches and any other value means
 * centimeters. Every constructor turns off change-by-others, so no JetChangeBy companion is
 * created.
 */
package jet.controls;

import guitools.toolkit.Unit;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import jet.convert.UnitNumberInfo;

/**
    Class Summary<br>
    It extends JetNumber but keeps the unit property.<br>
*/
public class JetUnitNumber extends JetNumber implements UnitNumberInfo
{
	 /**
     * @param value unit String
     * @param unit 0:for inch, 1:for centimeter
     *
     */
    public static int convertToPixel(String value, int unit)
    {
        double data;
        try {
            // parse with a ParsePosition returns null when no number can be read, so the resulting
            // NullPointerException from doubleValue becomes a NumberFormatException naming the
            // text; a null text ends there too.
            data = new DecimalFormat().parse(value, new
                ParsePosition(0)).doubleValue();
        } catch(NullPointerException e) {
            throw new NumberFormatException(value);
        }
		return unit == 0 ? Unit.convertInchToPixel(data):Unit.convertCentimeterToPixel(data);
    }

    /**
     * @param value pixels
     * @param unit 0:for inch, 1:for centimeter
     *
     */
    public static String get(int value, int unit, int maximumFractionDigits)
    {
		DecimalFormat f = new DecimalFormat();

	    f.setMaximumFractionDigits(maximumFractionDigits);

	    //格式化Unit单位
	    double unipPerPixles=unit==0 ? Unit.convertPixelToInch(value):Unit.convertPixelToCentimeter(value);
	    // The pixel count has been converted to inches or centimeters and is rounded to at most
	    // maximumFractionDigits digits; for example, 2 digits render 1.234 as "1.23".
	    return f.format(unipPerPixles);
    }


    /**
     * @param value unit String
     * @param unit 0:for inch, 1:for centimeter
     *
     */
    public static int convertToUnit(String value, int unit)
    {
        double data;
        try {
            data = new DecimalFormat().parse(value, new
                ParsePosition(0)).doubleValue();
        } catch(NullPointerException e) {
            throw new NumberFormatException(value);
        }
	
	// Same parsing as convertToPixel, but the result is in internal units rather than pixels.
	return unit == 0 ? Unit.convertInchToUnit(data):Unit.convertCentimeterToUnit(data);
    }

    /**
   *format a value in units as inches or centimeters
   */
    public static String getUnit(int value, int unit, int maximumFractionDigits)
    {
       DecimalFormat f = new DecimalFormat();
       f.setMaximumFractionDigits(maximumFractionDigits);

   //格式化Unit单位
       double unipPerPixles= unit==0 ? Unit.convertUnitToInch(value):Unit.convertUnitToCentimeter(value);
       return f.format(unipPerPixles);
     }

	public JetUnitNumber()
	{
		setCanChangeByOthers(false);
	}

	public JetUnitNumber(JetObject owner, String name)
	{
        super(owner, name);
		setCanChangeByOthers(false);
    }
	
	public JetUnitNumber(JetObject owner, String name,
		int defaultValue)
	{
		super(owner, name, defaultValue);
		setCanChangeByOthers(false);
	}
	
    public void set(int value)
	{	super.set(Unit.convertPixelToUnit(value));					}

    public void set(long value)
	{	super.set(Unit.convertPixelToUnit(value));					}

    public void set(float value)
	{	super.set(Unit.convertPixelToUnit(value));					}

    public void set(double value)
	{	super.set(Unit.convertPixelToUnit(value));					}

    /**
     * The text must be a whole pixel count for Integer.parseInt, so "12.5" throws
     * NumberFormatException.
     */
    public void set(String value)
	{	super.set(Unit.convertPixelToUnit(Integer.parseInt(value)));	}

    /**
     * Passes through without pixel conversion.
     */
    public void setInt(int value)
	{	super.setInt(value);										}

	public void setUnitValue(String value)
	{	super.set(value);												}

	public void setUnitValue(int value)
	{	super.set(value);												}

    public int intValue()
	{	return Unit.convertUnitToPixel(super.intValue());			}

    public long longValue()
	{	return Unit.convertUnitToPixel(super.longValue());			}

    public float floatValue()
	{	return Unit.convertUnitToPixel(super.floatValue());			}

    public double doubleValue()
	{	return Unit.convertUnitToPixel(super.doubleValue());		}

    public int get()
	{	return Unit.convertUnitToPixel(super.get());				}

    public int getUnit()
	{	return super.get();											}

    public String getInspValue(int unit, int maximumFractionDigits)
	{
		// Reads the raw stored units, not pixels.
		int value = super.get();
		DecimalFormat f = new DecimalFormat();
		f.setMaximumFractionDigits(maximumFractionDigits);

	    //格式化Unit单位
		double unipPerPixles = unit == 0 ?
			Unit.convertUnitToInch(value) : Unit.convertUnitToCentimeter(value);
		return f.format(unipPerPixles);
	}
	
	public String getInspValue()
	{	return toString();											}

    public String toInchString()
	{
		return Double.toString(Unit.convertUnitToInch(super.get()));	
	}
	
	public String toCentimeterString()
	{
		return Double.toString(Unit.convertUnitToCentimeter(super.get()));
	}
	
	public String toUnitString()
	{	return super.toString();									}

    /**
     * Gives pixels, because get converts; toUnitString gives the stored units.
     */
    public String toString()
	{	return Integer.toString(get());								}

    public void setCanChangeByOthers(boolean value)
    {
		super.setCanChangeByOthers(value);
        // A companion named propName plus "_by" exists only while change-by-others is on; turning
        // it off sets it to null.
        changeBy = (value) ? new JetChangeBy(owner, propName + "_by", this) : null;
    }

	public Object getObject()
	{
		Object value = super.getObject();
		// Numeric values are narrowed to Integer, dropping any fraction; other values pass
		// through.
		return (value instanceof Number) ? new Integer(((Number)value).intValue()) : value;
	}
}
