/*
 * Records property changes for one JetObject and applies them as a self-inverting step. For
 * unit-number properties, propertyValues holds a pixel or unit increment; for other properties it
 * holds an absolute string. After each doAtomicAction run, every entry holds the inverse, so the
 * next run restores the prior state. A second table, changeByValues, swaps the objects that drive
 * change-by-other properties. afterAdd converts recorded unit increments from pixels to units.
 */
package jet.controls.editor;

import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.util.Assertion;

/**
 * 属性变更的原子操作
 * 
 */
public class PropertyAtomicDoAction extends
        AtomicDoAction implements PropertyAction {
    /**
     * Property name to pending value: an increment string for JetUnitNumber properties, otherwise
     * the value to set.
     */
    Hashtable propertyValues = new Hashtable(15);
    private Hashtable changeByValues = new Hashtable(10); // for object change.

    /**
     * constructor.
     * @param actionObject
     */
    public PropertyAtomicDoAction(JetObject actionObject) {
        super();
        this.actionObject = actionObject;
    }

    @Override
    public Vector getPropertiesName() {
        // Keys from both tables, so a name present in both appears twice.
        Vector props = new Vector();
        Enumeration em = propertyValues.keys();
        while (em.hasMoreElements())
            props.addElement(em.nextElement());
        Enumeration em1 = changeByValues.keys();
        while (em1.hasMoreElements())
            props.addElement(em1.nextElement());
        return props;
    }

    @Override
    public String getCurrentValue(String name) {
        String value = null;
        JetProperty prop = actionObject.nameToProperty(name);
        if (prop != null) {
            value = (String) propertyValues.get(name);
            if (value != null) {
                // Unit numbers report current unit value plus the stored increment, in pixels:
                // unit 100 with stored "20" yields convertUnitToPixel(120).
                if (prop instanceof JetUnitNumber) {
                    value = Integer.toString(Unit.convertUnitToPixel(((JetUnitNumber) prop)
                            .getUnit()
                            + Integer.parseInt(value)));
                }
            }
        }
        return value;
    }

    public Object getChangeByValue(String name) {
        return changeByValues.get(name);
    }

    /**
     * add property and its value when to do this action.
     * @param propName
     * @param value
     */
    @Override
    public boolean addProperty(String propName, String value) {
        propertyValues.put(propName, value);
        return true;
    }

    public Object removeProperty(String propName) {
        return propertyValues.remove(propName);
    }

    public boolean addChangeByProperty(String prop, Object value) {
        changeByValues.put(prop, value);
        return true;
    }

    /**
     * do this action
     */
    @Override
    public void doAtomicAction() {
        try {
            // save old ChangeByinfo.
            Hashtable oldChangeByInfo = (Hashtable) this.changeByValues.clone();

            for (Enumeration em = propertyValues.keys(); em.hasMoreElements();) {
                String name = (String) em.nextElement();
                String value = (String) propertyValues.get(name);
                JetProperty prop = this.actionObject
                        .nameToProperty(name);
                if (prop != null) {
                    if (!prop.isChangeByOther()) {
                        if (prop instanceof JetUnitNumber) {
                            // Trace: unit value 100 with increment "20" becomes 120, and "-20" is
                            // stored so the next run returns it to 100. A non-numeric string ends
                            // in ActionException.
                            int increment = Integer.parseInt(value);
                            prop
                                    .setUnitValue(Integer
                                            .toString(((JetUnitNumber) prop)
                                                    .getUnit()
                                                    + increment));

                            // preserve the increment value for undo's use
                            increment = increment * (-1);
                            this.propertyValues.put(name, Integer
                                    .toString(increment));
                        } else {

                            // preserve the old value for undo's use
                            String oldValue = prop.toString();
                            // and set the new value
                            prop.set(value);

                            // The old value replaces the new one, so the same entry undoes the
                            // change next run.
                            this.propertyValues.put(name, oldValue);
                        }
                    } else {
                        Object oValue = null;

                        if (prop instanceof JetUnitNumber) {
                            int increment = Integer.parseInt(value);
                            prop
                                    .setUnitValue(Integer
                                            .toString(((JetUnitNumber) prop)
                                                    .getUnit()
                                                    + increment));

                            // preserve the increment value for undo's use
                            increment = increment * (-1);
                            this.propertyValues.put(name, Integer
                                    .toString(increment));
                        } else {
                            // In this branch the new value is left in propertyValues; restoring
                            // the prior owner is handled through changeByValues instead.
                            prop.set(value);
                        }

                        oValue = prop.getChangeByObject();
                        changeByValues.put(name, oValue);
                        // The current driver is moved into changeByValues and cleared on the
                        // property, so the property is no longer tied to it.
                        prop.setChangeByObject(null);
                    }
                }
            }

            // atomic Action is the combination of set object and change by its
            // refObject.
            for (Enumeration em = oldChangeByInfo.keys(); em.hasMoreElements();) {
                String propName = (String) em.nextElement();
                Object prop = oldChangeByInfo.get(propName);

                JetProperty jt = actionObject
                        .nameToProperty(propName);
                if (jt != null) {
                    if (!jt.isChangeByOther()) {
                        // should remove the ChangeByother BasePlatform
                        String value = null;

                        // A neutral entry is stored so the next run leaves the value unchanged: an
                        // increment of "0" for unit numbers, or the current text otherwise.
                        if (jt instanceof JetUnitNumber) {
                            value = "0";
                        } else {
                            value = jt.toString();
                        }

                        propertyValues.put(propName, value);
                        // The saved driver is put back, and the entry leaves changeByValues
                        // because its undo is now held in propertyValues.
                        jt.setChangeByObject(prop);

                        this.changeByValues.remove(propName);
                    } else {
                        // preserve the ChangeByObject for undo's use.
                        this.changeByValues.put(propName, jt.getChangeByObject());
                        jt.setChangeByObject(prop);
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including NumberFormatException or ClassCastException, is rethrown as
            // ActionException carrying only the message text.
            throw new ActionException(e.toString());
        }
    }

    /**
     * dump content.
     *
     */
    @Override
    public void dump() {
        Assertion.INFO("PropertyAtomicDoAction, object is:"
                + this.actionObject + ", property is:" + this.propertyValues);
    }

    /**
     * transfer pixel to unit. it is used cache property after insert
     * succesfully.
     */
    public void afterAdd() {
        for (Enumeration em = this.propertyValues.keys(); em.hasMoreElements();) {
            String name = (String) em.nextElement();
            String value = (String) this.propertyValues.get(name);
            JetProperty prop = this.actionObject
                    .nameToProperty(name);
            if (prop != null) {
                if (prop instanceof JetUnitNumber) {
                    // Change-by-other unit entries are left as they are. The conversion is done in
                    // place, so a second call would convert the same values again.
                    if (!prop.isChangeByOther()) {
                        int incre = Integer.parseInt(value);
                        this.propertyValues.put(name, Integer
                                .toString(Unit.convertPixelToUnit(incre)));
                    }
                }
            }
        }
    }

}
