/*
 * A property made of two independent parts: a value, set through setValue and read through get,
 * and an items vector of choices for the multi-select editor. Changing the value fires
 * property-change events; editing items fires none, and items may hold duplicates.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

// ---------------------------------------------------------------------------
// JetMultiSel Property Class:
// Contains a vector list and allows duplicates.
// ----------------------------------------------------------------------------

public class JetMultiSel extends JetProperty {

    Vector items = new Vector();


    public JetMultiSel()
    {
        super();
    }

    public JetMultiSel(JetObject p, String n)
    {
        super(p, n);
        this.editorType = JetProperty.MULSEL_EDITOR;
    }


    public   void      add(String item)
    {
        items.addElement(item);
    }

    public   void      addAll(Vector vec)
    {
        // Replaces items with the given vector itself rather than appending to it, so the caller
        // and this property share one vector.
        items = vec;
    }

    public   boolean   remove(String item)
    {
        return items.removeElement(item);
    }

    public   void      remove(int idx)
    {
       items.removeElementAt(idx);
    }

    public void    set(Object value)
    {
       setValue(value);
    }

    public void    set(String str)
    {
       setValue(str);
    }

    public void setValue(Object value)
    {
        Object old = this.value;
        this.value = value;
        this.isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName,
                                              old, this.value));
        propertyChanged();
    }

    public Object      get()
    {
        // While the property is unset, returns defaultValue instead of the stored value.
        return (this.isnull ? defaultValue : this.value);
    }

    public String      toString()
    {
        String retStr = "";
        Object value = this.get();
        if (value != null)
            retStr = value.toString();
        return retStr;
    }

    public int         intValue()
    {
        // Returns -1 when the current value is not an Integer.
        int iValue = -1;
        Object value = this.get();

        if (value instanceof Integer)
            iValue = ((Integer)value).intValue();

        return iValue;
    }

    public void       removeAll()
    {
        items.removeAllElements();
    }

    public Vector getPropertyChoice() {
        return items;
    }
}
