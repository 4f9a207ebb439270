/*
 * Pairs a paragraph style type, an index into the TYPE_NAME table inherited from NStyle, with an
 * NStyleValue, and lets a style be built from either that index or a name matched without regard
 * to case. Two styles are equal when their indexes match and their values report equal.
 */
package jet.report.paragraph.build;

import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;

public class ParaStyle implements NStyle{
    private int styleType=4;
    /**
     * Each instance gets its own default value, which the constructor taking a name, a string and
     * a type then overwrites in place; style type 4 maps it to value type 9000, so "Transparent"
     * is accepted.
     */
    private NStyleValue value=new ParaStyleValue("Transparent",0,4);

    public ParaStyle(int styleType)
	{
        this.styleType=styleType;
	}
	
    public ParaStyle(String styleName)
    {
        styleType=nameToType(styleName);
    }

    public ParaStyle(int styleType, NStyleValue value)
    {
        this.styleType=styleType;
        this.value=value;
    }

    public ParaStyle(String styleName,NStyleValue value)
    {
        this.styleType=nameToType(styleName);
        this.value=value;
    }
    
    public ParaStyle(String styleName,String styleValue,int styleValueType)
    {
    	this.styleType=nameToType(styleName);
    	this.value.setValue(styleType,styleValue,styleValueType);
    }

    public int getStyleType()
    {
        return styleType;
    }

    public String getStyleName()
    {
        return TYPE_NAME[styleType];
    }


    public NStyleValue getValue()
    {
        return value;
    }


    public void setValue(NStyleValue value)
	{
        this.value=value;
	}

    public boolean equal( NStyle style)
    {
        if(style==null)
            return false;
        if(style.getStyleType()!=getStyleType())
            return false;

        if(value.equal(style.getValue()))
            return true;
        return false;
    }

	public String toString()
	{
		return "("+TYPE_NAME[styleType]+":"+value+")";
	}

    /**
     * Scans the table and compares the lowercased names; a name with no match yields -1.
     */
    public int nameToType(String styleName)
    {
        String stName=styleName.toLowerCase();
        for(int i=0;i<TYPE_NAME.length;i++)
        {
            if(stName.compareTo(TYPE_NAME[i].toLowerCase())==0)
                return i;
        }
        return -1;
    }
}
