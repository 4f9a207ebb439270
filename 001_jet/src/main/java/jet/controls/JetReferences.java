/*
 * Holds an ordered, duplicate-free list of references from the owning object to other JetObjects,
 * kept in a growable array whose first count slots are live. Names are resolved to objects through
 * the owner's nameToObject. Text joined with the \007 separator is applied at once only when the
 * parent reports isAfterInit; otherwise it is kept in pendingNames until setReference is called.
 * Each added target gets the owner registered as a referencer, and clear or removeReference
 * unregisters it. Adding fires a property change event carrying the previous and current arrays.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetReferences extends JetProperty
{
    /*
     * 当要设置的引用属性还没有加入工程中时，
     * pendingNames数据成员暂存它的属性设置值，
     * 等到其所有者加入工程树之后才真正设置它的值。
     */

    String pendingNames; //pendingNames数据成员暂存它的属性设置值，等到其所有者加入工程树之后才真正设置它的值。
    /**
     * Number of live entries at the front of the value array; slots at or beyond it are not part
     * of the list.
     */
    int count;

    public JetReferences()
    {
        value = new JetObject[4];
    }
    public JetReferences(JetObject owner, String name)
    {
        super(owner,name);
        value = new JetObject[4];
    }

    public void set(String names)
    {
        setValue(names);
    }

    public void set(String names[])
    {
        if (names == null || names.length == 0)
            clear();
        else{
            clear();
            // Walks the names from last to first and appends each, so {"a","b"} ends up stored as
            // [b, a]. Names that resolve to null, or to an object already listed, are skipped by
            // addReference.
            for (int i = names.length; --i >= 0; )
                addReference(owner.nameToObject(names[i]));
        }
    }

    public void set(JetObject value)
    {
        addReference(value);
    }

    /**
     * 所有者初始化完成后，按暂存的属性值设置引用。
     */
    public void setReference()
    {
        if (pendingNames != null &&
            getParent().isAfterInit())
        {
            setValue(pendingNames);
	    pendingNames = null;	//清空暂存值，避免以后再次覆盖新设置的属性值；
        }
    }

    private void setValue(String names)
    {
        // A null string empties the list and marks the property null, even before initialization,
        // without keeping anything in pendingNames.
        if (names == null) {
            clear();
            isnull = true;
            return;
        }

        if (getParent().isAfterInit()) {
            clear();
            // An empty string leaves an empty list but returns before isnull is reset, so the null
            // flag keeps its earlier value.
            if (names.length() == 0)
                return;
            String ss[] = jet.util.JStringToolKit.splitString(names,
                "\007");
            for (int i = 0; i < ss.length; i++)
                if (ss[i] != null)
                    addReference(owner.nameToObject(ss[i]));
            isnull = false;
        } else
            pendingNames = names;
    }

    public JetObject[] get()
    {
        JetObject v[] = (JetObject[]) value;
        // Returns a copy trimmed to count, so callers can't change the backing array and never see
        // its spare slots.
        JetObject a[] = new JetObject[count];
        System.arraycopy(v, 0, a, 0, count);
        return a;
    }

    // Property Reference
    public String[] getRefNames()
    {
        JetObject[] os = get();
        if (os == null)
                return null;
        String[] nas = new String[os.length];
        for (int i = os.length; --i >= 0;)
                nas[i] = os[i].getInstName();
        return nas;
    }

    public String getRefName(int i)
    {
        if (i < 0 || i >= count)
                return null;
        JetObject ro = getObject(i);
        return ro == null ? null : ro.getInstName();
    }

    private void addReference(JetObject value)
    {
        if (value == null || isIn(value))
            return;
        // The snapshot is taken before add because insertObject may write into the same array,
        // which would make the event's old and new values the same object.
        Object oldValue = ((JetObject[]) this.value).clone();
        // The owner is registered as a referencer of the target; clear and removeReference undo
        // this.
        value.addReferencer(owner);
        add(value);
        propertyChanged(new PropertyChangeEvent(this, propName,
            oldValue, this.value));
        this.propertyChanged();
    }

    public void removeReference(JetObject value)
    {
        if (value == null || !isIn(value))
            return;
        // Unregisters the owner and drops the entry; unlike addReference, this path fires no
        // property change event.
        value.removeReferencer(owner);
        remove(value);
    }

    /*
     *  属性引用之间通过CTRL+G字符(\007)相连
     */
    public String toString()
    {
        String string = "";
        JetObject[] os = get();
        if (os == null)
            return string;
        // Joins instance names with \007, so [a, b] gives "a\007b" and an empty list gives "".
        for (int i = 0; i < count; i++) {
            string += os[i].getInstName();
            if (i != count - 1)
                string += "\007";
        }
        return string;
    }

    public final boolean isChangeByOther()
    {
        return false;
    }

    public JetObject getObject(String name)
    {
        // An unknown name yields index -1, which getObject(int) turns into null.
        return getObject(indexOf(name));
    }

    public JetObject getObject(int index)
    {
        JetObject v[] = (JetObject[]) value;
        if (v == null)
            return null;
        return index < 0 || index >= v.length ? null : v[index];
    }

    public boolean isIn(String name)
    {
        return isIn(owner.nameToObject(name));
    }

    public boolean isIn(JetObject obj)
    {
        JetObject v[] = (JetObject[]) value;
        if (v == null)
            return false;
        // Compares by identity, not equals, over the live entries only.
        for (int i = count; --i >= 0; )
            if (v[i] == obj)
                return true;
        return false;
    }

    private void add(JetObject value)
    {
        insertObject(value, count);
    }

    private boolean insertObject(JetObject value, int i)
    {
        // Valid positions run from 0 to count inclusive, where count means append.
        if (i < 0 || i > count)
            return false;
        JetObject[] v = (JetObject[]) this.value;
        if (v == null)
            v = new JetObject[4];
        // When full, capacity doubles; for example, 4 live entries in a 4-slot array move to an
        // 8-slot array.
        if (v.length == count) {
            JetObject newArr[] = new
                JetObject[count + count];
            System.arraycopy(v, 0, newArr, 0, count);
            v = newArr;
        }
        if (i == count)
            v[count++] = value;
        else {
            // Shifts the entries from i onward one slot right to open position i.
            System.arraycopy(v, i, v, i + 1,  count - i);
            v[i] = value;
            count++;
        }
        this.value = v;
        return true;
    }

    private void remove(JetObject value)
    {
        remove(indexOf(value));
    }

    private void remove(int i)
    {
        if (i < 0 || i >= count)
            return;
        JetObject v[] = (JetObject[]) value;
        if (i < count - 1)
            System.arraycopy(v,  i + 1,  v,  i,  count - i - 1);
        count--;
        // Shrinks to count + 1 slots once fewer than half are used. For example, removing the
        // fourth of 4 entries in an 8-slot array leaves 3, which is under 4, so it moves to a
        // 4-slot array.
        if (count < v.length / 2) {
            JetObject newArr[] = new
                JetObject[count + 1];
            System.arraycopy(v, 0, newArr, 0, count);
            v = newArr;
        }
        value = v;
    }

    private void clear()
    {
        JetObject v[] = (JetObject[]) value;
        // Unregisters the owner from every non-null slot across the whole array, then starts over
        // with a fresh 4-slot array.
        for (int i = 0; i < v.length; i++)
            if (v[i] != null) {
                v[i].removeReferencer(
                    owner);
            }
        value = new JetObject[4];
        count = 0;
    }

    public int indexOf(JetObject value)
    {
        JetObject[] names = get();
        if (names == null)
            return -1;
        // Scans from the end, so the highest identity match is returned; -1 when absent.
        for (int i = count; --i >= 0; )
            if (names[i] == value)
                return i;
        return -1;
    }

    public int indexOf(String name)
    {
        JetObject v[] = (JetObject[]) value;
        for (int i = count; --i >= 0; )
            if (v[i].getInstName().equals(name))
                return i;
        return -1;
    }

    public int getLength()
    {
        return count;
    }
}
