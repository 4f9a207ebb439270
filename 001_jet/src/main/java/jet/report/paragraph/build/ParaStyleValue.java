/*
 * Holds one paragraph style value as a string tagged with a numeric value type, and checks and
 * normalises the string for that type each time it is set. Style types are mapped to value types
 * by styleValueType, and two values are equal when their types match and their strings match
 * ignoring case.
 */
package jet.report.paragraph.build;

import java.awt.Color;

import jet.report.paragraph.com.NStyleValue;
import jet.util.ValueToUnit;

public class ParaStyleValue implements NStyleValue{
    private String stringValue=null;
    private int valueType=0;

    public ParaStyleValue( String strValue,int valueType)
    {
        this.stringValue=strValue;
        this.valueType=valueType;
        normalizeValue(strValue);
    }

    /**
     * The middle argument is not read; the last one is treated as a style type and mapped, so
     * ("Transparent",0,4) ends up with type 9000.
     */
    public ParaStyleValue( String strValue,int strType,int valueType)
    {
        this.stringValue=strValue;
        this.valueType=styleValueType(valueType);
        normalizeValue(strValue);
    }
         
    /**
     * For 9001 the value becomes "true" only for "true" or "1", and "false" otherwise. For 9000
     * and 4 the value is kept as given once it parses, so bad input throws NumberFormatException.
     * For 9004 it is parsed as pixels, converted by ValueToUnit and stored as the float's string.
     * Other types are kept unchanged.
     */
    private void normalizeValue(String strValue)
    {
        if(valueType==9001)
        {
            boolean bValue=(strValue.equals("true")||strValue.equals("1"));
            stringValue=new Boolean(bValue).toString();
        }
        else if(valueType==9000)
        {
            if(strValue.equals("Transparent"))
         	   stringValue=strValue; 
            else
            {
        	 // parsed only to reject values that are not colours
        	 int color=Integer.decode(strValue).intValue();
        	 Color colorValue=new Color(color);
        	 stringValue=strValue; 
            }
        }
        else if(valueType==4)
        {
            float floatValue=Float.parseFloat(strValue);
            stringValue=strValue; 
        }
        else if(valueType==9004)
        {		
            float floatValue=Float.parseFloat(strValue);
            floatValue=ValueToUnit.convertPixelToUnit(floatValue);
            stringValue=floatValue+""; 
        }		    
        
    }


    public int getValueType()
	{
        return valueType;
	}

    public Object[] getValue()
	{
        return new Object[]{new Integer(valueType),stringValue};
	}


    public void setValue(int valueType, String strValue)
	{
        this.stringValue=strValue;
        this.valueType=styleValueType(valueType);
        normalizeValue(stringValue);
	}

    public void setValue(int valueType, String strValue,int intValue)
    {
        this.stringValue=strValue;
        this.valueType=styleValueType(valueType);
        normalizeValue(stringValue);
    }


    public String getStringValue()
	{
        return stringValue;
	}


    public boolean equal( NStyleValue value)
	{
        int num=0;
        if(value.getValueType()==getValueType())
            num++;
        if(stringValue.toLowerCase().compareTo(value.getStringValue().toLowerCase())==0)
            num++;
        if(num==2)
            return true;
        return false;
	}

    /**
     * 9004 never comes out of this mapping, so the pixel conversion only applies when the
     * two-argument constructor is given that type directly.
     */
    public int styleValueType(int styleType)
    {
        switch( styleType)
        {
            case 0:
                return 9003;
            case 3:
                return 4;
            case 4:
            case 5:
            case 6:
            case 7:
                return 9000;
            case 9:
            case 11:
            case 12:
            case 13:
                return 9002;
            default:
                return 9001;
        }
    }

  public String toString()
  {
    return stringValue;
  }
}
