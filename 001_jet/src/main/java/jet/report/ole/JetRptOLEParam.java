/*
 * One name/value parameter of an object element, stored as three properties. The value lives in
 * one of two slots of paramValue: a plain value set through set or setObject, or a change-by
 * object set through setChangeByObject. The isChangeBy flag chooses which slot getParamValue,
 * toJetString and toString read.
 */
package jet.report.ole;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;

public class JetRptOLEParam extends JetRptObject {
    private JetString paramName;
    private JetString paramValue;
    private JetBoolean isChangeBy;

    public JetRptOLEParam() {
        super();
        // Drops the inherited properties and groups, so this object carries only the three created
        // below.
        removePropertiesAndGroups();
        paramName = new JetString(this, PropertyNameConstant.getNameByID(1351), "");
        paramValue = new JetString(this, PropertyNameConstant.getNameByID(1352), "");
        isChangeBy = new JetBoolean(this, PropertyNameConstant.getNameByID(1089), false);

        // paramName and isChangeBy cannot be changed by others; paramValue is left changeable.
        paramName.setCanChangeByOthers(false);
        isChangeBy.setCanChangeByOthers(false);
    }

    public JetRptOLEParam(String name, Object nameOrValue, boolean changeBy) {
        this();
        paramName.set(name);
        if (!changeBy) {
            if (nameOrValue instanceof String) {
                paramValue.set((String) nameOrValue);
            } else {
                paramValue.setObject(nameOrValue);
            }
        } else {
            paramValue.setChangeByObject(nameOrValue);
        }
        isChangeBy.set(changeBy);
    }

    public String getParamName() {
        return paramName.get();
    }


    public Object getParamValue() {

        // Only the slot chosen by the flag is read; the other slot may still hold an older value.
        if (!isChangeBy.get()) {
            return paramValue.getObject();
        } else {
            return paramValue.getChangeByObject();
        }
    }


    public void resetParamValue(Object nameOrValue, boolean changeBy) {

        // Switching to a plain value clears the change-by slot first. Switching to change-by
        // leaves the plain value in place, hidden by the flag.
        if (!changeBy) {
            paramValue.setChangeByObject(null);
            if (nameOrValue instanceof String) {
                paramValue.set((String) nameOrValue);
            } else {
                paramValue.setObject(nameOrValue);
            }
        } else {
            paramValue.setChangeByObject(nameOrValue);
        }
        isChangeBy.set(changeBy);
    }


    public boolean getIsChangeBy() {

        return isChangeBy.get();
    }

    @Override
    public String getInstancePrefix() {

        return "OLEParameter";
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }

    @Override
    public String toString() {

        // For example, name "width" with value 100 and flag false gives "width:100:false".
        return getParamName() + ":" + getParamValue() + ":" + getIsChangeBy();
    }

    public JetString toJetString() {
        // Builds a new ownerless JetString named after the parameter and gives it the object from
        // whichever slot the flag marks as active.
        JetString dd = new JetString(null, paramName.get(), "");
        if (!isChangeBy.get()) {
            dd.setObject(paramValue.getObject());
        } else {
            dd.setChangeByObject(paramValue.getChangeByObject());
        }
        return dd;
    }

    //===============================================================
    //    =================    Property Index definition------
    //=================================================================
    private static final HashMap propertyIndexMap = new HashMap(3);

    static {
        int i = 0;
        propertyIndexMap.put("ParamName", new Integer(i++));
        propertyIndexMap.put("IsChangeBy", new Integer(i++));
        propertyIndexMap.put("ParamValue", new Integer(i++));
    }

    @Override
    public HashMap getIndecialMap() {
        return propertyIndexMap;
    }
}
