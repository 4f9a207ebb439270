/*
 * Holds a numeric property value whose boxed type grows with the data: Integer by default, Long,
 * Float or Double when set that way or when parsed text needs it. Each set overload stores the
 * value through a setValue variant, which fires a PropertyChangeEvent to the owner and listeners,
 * and then calls propertyChanged() to post the owner event. The Number-style getters read the
 * default value while isnull is true, and the current value otherwise. The property can also carry
 * a choice list and reports the SQL types it can hold.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.convert.NumberInfo;

/**
 * The JetNumber class is the scalar integer type, of size 32 bits, which can automatic
 * widen for big number value.
 */
public class JetNumber extends JetProperty implements Integerable, NumberInfo {
    /**
     * Returned as is by getPropertyChoice. It stays null until setPropertyChoice is called.
     */
    private Vector propertyChoices = null;

    public JetNumber() {
    }

    /**
     * @param o the parent object
     * @param name the JetNumber name
     */
    public JetNumber(JetObject o, String name) {
        super(o, name);
        value = new Integer(0);
        defaultValue = new Integer(0);
    }

    /**
     * @param o the parent object
     * @param name the JetNumber name
     * @param defaultValue set default value for this number
     */
    public JetNumber(JetObject o, String name, int defaultValue) {
        super(o, name);
        this.defaultValue = new Integer(defaultValue);
        // Goes through setValue, so a parent with this constructor gets a change event during
        // construction, and isnull becomes false.
        setValue(defaultValue);
    }

    /**
     * set the value for this number
     */
    public void set(int value) {
        setValue(value);
        propertyChanged();
    }

    /**
     * set the value for this number
     */
    public void set(long value) {
        setValue(value);
        propertyChanged();
    }

    /**
     * set the value for this number
     */
    public void set(float value) {
        setValue(value);
        propertyChanged();
    }

    /**
     * set the value for this number
     */
    public void set(double value) {
        setValue(value);
        propertyChanged();
    }

    /**
     * set the value for this number
     */
    public void set(String val) {
        // Captured before parsing so the event below can carry both the old and the new value.
        Object old = value;

        if (val != null && val.length() != 0) {
            // A dot picks the floating path. For example, "1.5" becomes Float 1.5, "42" becomes
            // Integer 42 and "3000000000" becomes Long. Values above Float.MAX_VALUE or below
            // Float.MIN_VALUE are stored as Double. Text that does not parse throws
            // NumberFormatException before anything changes.
            if (val.indexOf(".") != -1) {
                double value = Double.parseDouble(val);
                if (value > Float.MAX_VALUE || value < Float.MIN_VALUE) {
                    this.value = new Double(value);
                } else {
                    this.value = new Float((float) value);
                }
            } else {
                long value = Long.parseLong(val);
                if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
                    this.value = new Long(value);
                } else {
                    this.value = new Integer((int) value);
                }
            }
        }

        // Reached even for a null or empty string, so the value stays as it was but is no longer
        // treated as null, and both notifications still fire.
        isnull = false;

        propertyChanged(new PropertyChangeEvent(this, propName, old, value));
        propertyChanged();
    }

    /**
     * implement the Number function
     */
    public int intValue() {
        return isnull ? ((Number) defaultValue).intValue()
                : ((Number) value).intValue();
    }

    /**
     * implement the Number function
     */
    public long longValue() {
        return isnull ? ((Number) defaultValue).longValue()
                : ((Number) value).longValue();
    }

    /**
     * implement the Number function
     */
    public float floatValue() {
        return isnull ? ((Number) defaultValue).floatValue()
                : ((Number) value).floatValue();
    }

    /**
     * implement the Number function
     */
    public double doubleValue() {
        return isnull ? ((Number) defaultValue).doubleValue()
                : ((Number) value).doubleValue();
    }

    /**
     * @return the String representation of this value
     */
    public String toString() {
        return isnull ? defaultValue.toString() : value.toString();
    }

    public int get() {
        return isnull ? ((Number) defaultValue).intValue() : ((Number) value)
                .intValue();
    }

    /**
     * The only public setValue variant. It fires the PropertyChangeEvent but not the owner's
     * propertyChanged() event, which set() adds.
     */
    public void setValue(int newval) {
        Object old = value;
        value = new Integer(newval);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName, old, value));
    }

    void setValue(long newval) {
        Object old = value;
        value = new Long(newval);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName, old, value));
    }

    void setValue(float newval) {
        Object old = value;
        value = new Float(newval);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName, old, value));
    }

    void setValue(double newval) {
        Object old = value;
        value = new Double(newval);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName, old, value));
    }

    public int getInt() {
        // Unlike get() and intValue(), a null property yields 0 here rather than the default
        // value.
        if (isnull) {
            return 0;
        } else {
            return ((Number) value).intValue();
        }
    }

    public void setInt(int value) {
        Object old = this.value;
        this.value = new Integer(value);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName, old, this.value));
    }

    /**
     * Only checks that the text parses as an int. The parsed number is thrown away and the value
     * is left unchanged.
     */
    public boolean addToAtomicAction(String val) {
        boolean result = true;

        try {
            int numval = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            result = false;
        }

        return result;
    }

    public int[] getMatchingSqlType() {
        // The eight types run from the integer types through NUMERIC/DECIMAL to floating point,
        // covering every boxed form set() can produce.
        int types[] = new int[8];
        types[0] = Types.SMALLINT;
        types[1] = Types.INTEGER;
        types[2] = Types.BIGINT;

        types[3] = Types.NUMERIC;
        types[4] = Types.DECIMAL;
        types[5] = Types.FLOAT;
        types[6] = Types.REAL;

        types[7] = Types.DOUBLE;
        return types;
    }

    public Vector getPropertyChoice() {
        return propertyChoices;
    }

    public void setPropertyChoice(Vector choice) {
        propertyChoices = choice;
    }
}
