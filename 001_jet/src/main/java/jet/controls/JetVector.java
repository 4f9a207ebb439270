/*
 * Property holding a Vector of strings, converted to and from text joined by \007 and printable
 * joined by |. The int and string readers walk the elements in order, and equal compares two
 * vector properties, treating two empty vectors as equal. Only set(String) fires a property change
 * event; add, remove, clear and set(Vector) change the vector without one.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.convert.VectorInfo;

public class JetVector extends JetProperty implements VectorInfo
{
    public JetVector()
    {
        value = new Vector(3);
        defaultValue = new Vector(3);
    }

    public JetVector(JetObject owner, String name)
    {
        super(owner,name);
        value = new Vector(3);
		defaultValue = new Vector(3);
    }

    public void add(String v)
    {
        ((Vector)value).addElement(v);
        // Any addition marks the property as not null; remove and clear leave the flag alone.
        isnull = false;
    }

    public void remove(String v)
    {
        ((Vector)value).removeElement(v);
    }

    public void clear()
    {
        ((Vector)value).removeAllElements();
    }

    public String toString()
    {
        Vector v = (Vector)value;
        String s = "";
        int n = v.size();
        for (int i = 0; i < n; i++) {
            s += v.elementAt(i);
            if (i != n - 1)
                s += "\007";
        }

        return s;
    }

    public String print()
    {
        Vector v = (Vector)value;
        String s = "";
        int n = v.size();
        for (int i = 0; i < n; i++) {
            s += v.elementAt(i);
            if (i != n - 1)
                s += "|";
        }
        return s;
    }

    public void set(Vector value)
    {
        // A null or empty vector marks the property null, and the given Vector itself becomes the
        // value.
        isnull = value == null || value.size() == 0;
        this.value =  value;
    }

    public void set(String str)
    {
        // The old contents are cloned before the shared vector is emptied in place, so the event's
        // old value differs from the new one.
        Vector oldValue = (Vector)((Vector)value).clone();
        Vector v = (Vector)value;
        v.removeAllElements();

        // An empty string leaves the vector empty and isnull unchanged.
        if(str.length() > 0)
        {
            String[] ss = jet.util.JStringToolKit.splitString(str,"\007");
            for (int i = 0; i < ss.length; i++)
                v.addElement(ss[i]);
            isnull = false;
        }

        propertyChanged(new PropertyChangeEvent(this, propName,
            oldValue, value));
        this.propertyChanged();
    }
    
    public Vector get()
    {
        return (Vector)value;
    }

    public int[] toIntArray()
    {
        Vector v = (Vector)value;
        int s[] = new int[v.size()];
        if (s.length == 0)
            return s;
        for (int i = 0; i < s.length; i++) {
            String s1 = (String)v.elementAt(i);
            try {
                // Long.decode accepts hex and octal forms, so "0x10" gives 16 and "010" gives 8.
                // Text such as "2.5" fails there and falls back to Double, giving 2.
                s[i] = Long.decode(s1).intValue();
            } catch(NumberFormatException e) {
                s[i] = Double.valueOf(s1).intValue();
            }
        }
        return s;
    }

    public String[] toStringArray()
    {
        Vector v = (Vector)value;
        String s[] = new String[v.size()];
        if (s.length == 0)
            return s;
        for (int i = 0; i < s.length; i++)
            s[i] = (String)v.elementAt(i);
        return s;
    }

	/**
	 * 当isnull为true时返回defaultValue，
	 * 否则返回value
	 */
	protected Object getV()
	{	return isnull ? defaultValue : value;	}

	/**
	 * 用来比较两个JetVector属性是否相等。
	 * 两者都为null或都为空Vector时相等，否则比较其字符串形式。
	 */
	public boolean equal(JetProperty obj)
	{
		boolean back = false;
		Object this_data = getV();
		Object other_data = obj.getV();

		 // Both values come from getV, so a property marked null is compared through its default.
		 if(this_data == null  && other_data == null)
			back = true;
		 else
		 if (this_data instanceof Vector
			 && ( (Vector) this_data).isEmpty()
			 && other_data instanceof Vector
			 && ( (Vector) other_data).isEmpty())
			 back = true;
		 else
		 if (this_data == null || other_data == null)
			back = false;
		 else
			back = toString().equals(obj.toString());
		 return back;
	}
}
