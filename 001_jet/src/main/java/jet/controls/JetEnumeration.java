/*
 * Holds a property whose value is picked from a set of keys, each mapped to a value object. The
 * set is either a shared predefined key row, EnumerationConstant.ENUMTYPE_KEYS[enumType], where a
 * key's value is its array index and blank separator entries are skipped, or, when enumType is -1,
 * the instance's own Hashtable. Reads consult whichever source is active. add and remove first
 * copy the predefined row into the table and set enumType to -1, so after any edit the table is
 * the only source. Setting by key resolves the key to its value and fires change notifications,
 * while an unknown key is logged instead.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.convert.EnumerationInfo;
import jet.naming.EnumerationConstant;

public class JetEnumeration extends JetProperty implements EnumerationInfo
{
    /**
     * -1 means the own Hashtable is the source; any other value indexes ENUMTYPE_KEYS, and the
     * table is ignored until enumTypeToHash copies the row into it.
     */
    protected int enumType = -1;
    /**
     * Maps each key to its value object; stays null in the three-argument constructor when a type
     * is given, and is then created by enumTypeToHash, setEnumerationSet or removeAll.
     */
    protected Hashtable enumeration = null;

    /**
     * Starts with an empty table and enumType -1, so entries come only from add or
     * setEnumerationSet.
     */
    public JetEnumeration()
    {
        changeByOthersEnabled = false;
        changeByBLEnabled = false;
        enumeration = new Hashtable();
    }

    public JetEnumeration(JetObject target, String name)
    {
        this(target, name, -1);
    }

    /**
     * With a type other than -1 no table is created here, and every lookup reads the predefined
     * key row instead.
     */
    public JetEnumeration(JetObject target, String name, int type)
    {
        super(target, name);
        editorType = COMBO_EDITOR;
        changeByOthersEnabled = false;
        changeByBLEnabled = false;
        enumType = type;
        if( type == -1 )
            enumeration = new Hashtable();
    }

    /**
     * Returns the previous value stored for the key, or null; a key copied from a predefined row
     * keeps its index value unless it is overwritten here.
     */
    public Object add(String s, Object obj)
    {
        enumTypeToHash();
        return enumeration.put(s, obj);
    }

    public Object remove(String s)
    {
        enumTypeToHash();
        return enumeration.remove(s);
    }

    /**
     * Turns a predefined type into an editable table: each non-blank key at index i becomes key ->
     * Integer(i), so keys {A, blank, B} give A->0 and B->2 and the gaps in the indexes remain.
     * Resetting enumType at the end makes later calls return at once, so the clear runs only on
     * the first conversion.
     */
    protected synchronized void enumTypeToHash()
    {
        if( enumType == -1 )
            return;
        if( enumeration == null )
            enumeration = new Hashtable();
        enumeration.clear();
        String keys[] = EnumerationConstant.ENUMTYPE_KEYS[enumType];
        // The blank check tests both reference and equals, so a separator entry never becomes a
        // key.
        for( int i = 0; i < keys.length; i++ )
            if( keys[i] != EnumerationConstant.BLANK_SEPARATOR
               && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR) )
                enumeration.put(keys[i], new Integer(i));
        enumType = -1;
    }

    public void set(Object obj)
    {
        setValue(obj);
    }

    @Override
    public void set(String s)
    {
        setValue(s);
    }

    /**
     * Stores the object with no check against the set, clears the null flag, then fires a
     * PropertyChangeEvent carrying the old and new values, followed by the plain propertyChanged
     * notification.
     */
    public void setValue(Object obj)
    {
        Object prevObj = value;
        value = obj;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName, prevObj, value));
        propertyChanged();
    }

    /**
     * Turns a key into its value: for a predefined type, the index of the first matching non-blank
     * key, so a key at index 3 gives Integer 3; otherwise, the table lookup. A null key is
     * ignored. An unmatched key leaves the value unchanged and logs the key, the property name and
     * the owner class, with placeholders when the name or the owner is missing.
     */
    public void setValue(String s)
    {
        if( s == null )
            return;
        Object obj = null;
        if( enumType != -1 )
        {
            String keys[] = EnumerationConstant.ENUMTYPE_KEYS[enumType];
            int i = 0;
            do
            {
                if( i >= keys.length )
                    break;
                if( keys[i] != EnumerationConstant.BLANK_SEPARATOR
                   && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR)
                   && keys[i].equals(s) )
                {
                    obj = new Integer(i);
                    break;
                }
                i++;
            } while( true );
        } else
        {
            obj = enumeration.get(s);
        }
        if( obj != null )
        {
            setValue(obj);
        } else
        {
            String tmpName = propName;
            String tmpOwner = "<UNKOWN>";
            if( propName == null || propName.length() == 0 )
                tmpName = "<UNKOWN>";
            if( owner != null )
                tmpOwner = owner.getClass().getName();
            JRLog.error(2, 2200012, new Object[] {
                s, tmpName, tmpOwner
            }, null);
        }
    }

    /**
     * While isnull is set, the default value is returned in place of the stored one.
     */
    public Object get()
    {
        return isnull ? defaultValue : value;
    }

    @Override
    public String getCurKey()
    {
        Object obj = get();
        if( enumType != -1 )
        {
            String keys[] = EnumerationConstant.ENUMTYPE_KEYS[enumType];
            if( obj != null )
            {
                String ret_val = keys[((Integer)obj).intValue()];
                if( ret_val != EnumerationConstant.BLANK_SEPARATOR
                   && !ret_val.equals(EnumerationConstant.BLANK_SEPARATOR) )
                    return ret_val;
                else
                    return "";
            }
        } else
        if( obj != null )
        {
            Enumeration keys = enumeration.keys();
            do
            {
                if( !keys.hasMoreElements() )
                    break;
                String key = (String)keys.nextElement();
                if( !enumeration.get(key).equals(obj) )
                    continue;
                return key;
            } while( true );
        }
        return "";
    }

    @Override
    public String toString()
    {
        String ret_val = "";
        Object obj = get();
        if( obj == null )
            return ret_val;
        if( enumType == -1 )
        {
            Object key;
            for(Enumeration keys = enumeration.keys(); keys.hasMoreElements(); ret_val = "")
            {
                key = keys.nextElement();
                if( obj.equals(enumeration.get(key)) )
                    return key.toString();
            }

        } else
        {
            ret_val = EnumerationConstant.ENUMTYPE_KEYS[enumType][((Integer)obj).intValue()];
            if( ret_val == EnumerationConstant.BLANK_SEPARATOR
               || ret_val.equals(EnumerationConstant.BLANK_SEPARATOR) )
                ret_val = "";
        }
        return ret_val;
    }

    @Override
    public int intValue()
    {
        Object obj = get();
        if( obj instanceof Integer )
            return ((Integer)obj).intValue();
        else
            return -1;
    }

    /**
     * For a predefined type it drops the key row by switching to a new empty table. Otherwise the
     * existing table is cleared in place, which also empties a table that a caller got from
     * getEnumerationSet.
     */
    public void removeAll()
    {
        if( enumType != -1 )
        {
            enumeration = new Hashtable(0);
            enumType = -1;
        } else
        {
            enumeration.clear();
        }
    }

    @Override
    public int getValue(Object s)
    {
        if( enumType != -1 )
        {
            String keys[] = EnumerationConstant.ENUMTYPE_KEYS[enumType];
            for( int i = 0; i < keys.length; i++ )
                if( keys[i] != EnumerationConstant.BLANK_SEPARATOR
                   && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR)
                   && keys[i].equals(s) )
                    return i;

            throw new NullPointerException();
        } else
        {
            return ((Integer)enumeration.get(s)).intValue();
        }
    }

    /**
     * Returns null, not an empty string, when the index is out of range, lands on a blank
     * separator, or matches no table value; in a table every value must be an Integer.
     */
    public String getKeyByValue(int value)
    {
        String ret_val = null;
        if( enumType != -1 )
        {
            String keys[] = EnumerationConstant.ENUMTYPE_KEYS[enumType];
            if( value >= 0 && value < keys.length )
            {
                if( keys[value] != EnumerationConstant.BLANK_SEPARATOR
                   && !keys[value].equals(EnumerationConstant.BLANK_SEPARATOR) )
                    ret_val = keys[value];
            }
        } else
        {
            String key;
            for(Enumeration keys = enumeration.keys(); keys.hasMoreElements();)
            {
                key = (String)keys.nextElement();
                if(((Integer)enumeration.get(key)).intValue() == value)
                {
                    ret_val = key;
                    break;
                }
            }

        }
        return ret_val;
    }

    @Override
    public Vector getPropertyChoice()
    {
        if( enumType != -1 )
        {
            String keys[] = EnumerationConstant.ENUMTYPE_KEYS[enumType];
            Vector vKeys = new Vector(keys.length);
            for( int i = 0; i < keys.length; i++ )
                if( keys[i] != EnumerationConstant.BLANK_SEPARATOR
                   && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR) )
                    vKeys.add(keys[i]);

            return vKeys;
        }

        // keys with Integer values are kept sorted by value; other keys are appended
        int validKeyCnt = 0;
        Vector vKeys = new Vector(enumeration.size());
        Vector vValues = new Vector(enumeration.size());
        for( Enumeration enum_ = enumeration.keys(); enum_.hasMoreElements(); )
        {
            Object key = enum_.nextElement();
            Object value = enumeration.get(key);
            if( !(value instanceof Integer) )
            {
                vKeys.addElement(key);
                continue;
            }

            Integer intValue = (Integer)value;
            int i;
            // Insertion sort over vValues, which holds only the Integer values in ascending order:
            // the scan goes back from validKeyCnt to the first value not greater than this one.
            // With sorted values 1 and 4, a new 3 stops at i = 1 and is inserted there, giving 1,
            // 3, 4; an equal value goes after the ones already present.
            for( i = validKeyCnt; i > 0; i-- )
            {
                Integer vIntValue = (Integer)vValues.elementAt(i-1);
                if( intValue.intValue() >= vIntValue.intValue() )
                    break;
            }

            if( i == validKeyCnt )
            {
                vKeys.addElement(key);
                vValues.addElement(intValue);
            } else
            {
                vKeys.insertElementAt(key, i);
                vValues.insertElementAt(intValue, i);
            }
            validKeyCnt++;
        }
        return vKeys;
    }

    @Override
    public Object getObject()
    {
        Object ret_val = super.getObject();
        if( enumType == -1 && ret_val == null )
            for( Enumeration enum_ = enumeration.keys(); enum_.hasMoreElements(); )
            {
                ret_val = enumeration.get(enum_.nextElement());
                break;
            }

        return ret_val;
    }

    /**
     * For a predefined type a new table is built on each call, so editing it has no effect on this
     * property. For a table source the table itself is returned, so edits to it change the
     * enumeration.
     */
    public Hashtable getEnumerationSet()
    {
        if( enumType != -1 )
        {
            String keys[] = EnumerationConstant.ENUMTYPE_KEYS[enumType];
            Hashtable ret_val = new Hashtable(keys.length);
            for( int i = 0; i < keys.length; i++ )
                if( keys[i] != EnumerationConstant.BLANK_SEPARATOR
                   && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR) )
                    ret_val.put(keys[i], new Integer(i));

            return ret_val;
        } else
        {
            return enumeration;
        }
    }

    /**
     * Adopts the given table by reference and drops any predefined type, so later reads and edits
     * use this exact table.
     */
    public void setEnumerationSet(Hashtable set)
    {
        if( enumType != -1 )
            enumType = -1;
        enumeration = set;
    }

    public int getEnumerationType()
    {
        return enumType;
    }

    @Override
    public int[] getMatchingSqlType(){
        return new int[]{java.sql.Types.VARCHAR, java.sql.Types.OTHER};
    }
}
