/*
 * Holds an enumeration of four font style codes whose bold and italic parts can be changed
 * independently. Each setter and toggle reads the stored value as an Integer from 0 to 3, computes
 * the new code, stores it through setValue so change events fire, and returns the new value.
 */
package jet.controls;

import guitools.PainterConstants;

import jet.naming.EnumerationConstant;

// font style values: 0 plain, 1 bold, 2 italic, 3 bold italic
public class JetFontStyle extends JetEnumeration implements PainterConstants
{
    /**
     * The no-argument form fills its own table with the four style names mapped to 0 through 3.
     */
    public JetFontStyle()
    {
        addFontStyleEntries();
    }

    /**
     * Passes type 38, so keys come from that row of ENUMTYPE_KEYS and each value is its index; the
     * default is 0.
     */
    public JetFontStyle(JetObject target, String name)
    {
        super(target, name, 38);
        defaultValue = new Integer(0);
    }

    private void addFontStyleEntries()
    {
        defaultValue = new Integer(0);
        add(EnumerationConstant.FONTSTYLE_STR_NAMES[0], defaultValue);
        add(EnumerationConstant.FONTSTYLE_STR_NAMES[1], new Integer(1));
        add(EnumerationConstant.FONTSTYLE_STR_NAMES[2], new Integer(2));
        add(EnumerationConstant.FONTSTYLE_STR_NAMES[3], new Integer(3));
    }

    public Integer setFontStyle(boolean bold, boolean italic)
    {
        if (bold && italic)
            setValue(new Integer(3));
        else if (bold)
            setValue(new Integer(1));
        else if (italic)
            setValue(new Integer(2));
        else
            setValue(new Integer(0));

        return (Integer) value;
    }

    /**
     * Toggles bold: 0 and 1 swap, and 2 and 3 swap. It reads the stored value rather than get(),
     * so a value must already be set; any code other than 1, 2 or 3 counts as plain and becomes 1.
     */
    public Integer switchBold()
    {
        int fontStyle = ((Integer)value).intValue();
        int newFontStyle;

        if (fontStyle == 1)
            newFontStyle = 0;
        else if (fontStyle == 3)
            newFontStyle = 2;
        else if (fontStyle == 2)
            newFontStyle = 3;
        else // Plain
            newFontStyle = 1;

        setValue(new Integer(newFontStyle));
        return (Integer)value;
    }

    /**
     * Leaves the code unchanged when it already has the requested bold state, so setBold(true) on
     * 3 stays 3, yet setValue still fires change events.
     */
    public Integer setBold(boolean bold)
    {
        int fontStyle = ((Integer)value).intValue();
        int newFontStyle = fontStyle;
        if (bold == true)
        {
            if (fontStyle == 2)
                newFontStyle = 3;
            else if (fontStyle == 0)
                newFontStyle = 1;
        }
        else
        {
            if (fontStyle == 1)
                newFontStyle = 0;
            else if (fontStyle == 3)
                newFontStyle = 2;
        }

        setValue(new Integer(newFontStyle));
        return (Integer)value;
    }

    /**
     * Toggles italic: 0 and 2 swap, and 1 and 3 swap; any code other than 1, 2 or 3 counts as
     * plain and becomes 2.
     */
    public Integer switchItalic()
    {
        int fontStyle = ((Integer)value).intValue();
        int newFontStyle;

        if (fontStyle == 1)
            newFontStyle = 3;
        else if (fontStyle == 3)
            newFontStyle = 1;
        else if (fontStyle == 2)
            newFontStyle = 0;
        else // Plain
            newFontStyle = 2;

        setValue(new Integer(newFontStyle));
        return (Integer)value;
    }

    /**
     * Mirrors setBold for italic: setting turns 1 into 3 and 0 into 2, and clearing turns 2 into 0
     * and 3 into 1.
     */
    public Integer setItalic(boolean italic)
    {
        int fontStyle = ((Integer)value).intValue();
        int newFontStyle = fontStyle;
        if (italic == true)
        {
            if (fontStyle == 1)
                newFontStyle = 3;
            else if (fontStyle == 0)
                newFontStyle = 2;
        }
        else
        {
            if (fontStyle == 2)
                newFontStyle = 0;
            else if (fontStyle == 3)
                newFontStyle = 1;
        }

        setValue(new Integer(newFontStyle));
        return (Integer)value;
    }
}
