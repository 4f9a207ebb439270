/*
 * Wraps one step of an action in a single reference slot holding either a nested action (type 1)
 * or an atomic action (type 2). The type number decides how the reference is read back. Each
 * setter writes the reference and its type together, and each getter returns null when the stored
 * type is not the one it serves. equals compares the type first and then the wrapped objects
 * through their isEqual.
 */
package jet.report.mode.actions;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

/**
 * <br>
 * RptAction 和 RptAtomicAction的包装类.
 */
public class JetRptSubActionItem extends JetRptObject implements RptSubActionItem {
    /**
     * The type keeps its initial -1 until a setter assigns one, so both getters return null.
     */
    public JetRptSubActionItem() {
    }

    public JetRptSubActionItem(RptAction act) {
        this();
        refAction.setObject(act);
        itemType.set(1);
    }

    public JetRptSubActionItem(RptAtomicAction act) {
        this();
        refAction.setObject(act);
        itemType.set(2);
    }
    public int getType() {
        return itemType.get();
    }

    /**
     * Reading the wrong kind yields null rather than a cast error.
     */
    public RptAction getAction() {
        return itemType.get() == 1 ?
            (RptAction)refAction.getObject() : null;
    }

    public RptAtomicAction getAtomicAction() {
        return itemType.get() == 2 ?
            (RptAtomicAction)refAction.getObject() : null;
    }

    public void setAction(RptAction act) {
        refAction.setObject(act);
        itemType.set(1);
    }

    public void setAtomicAction(RptAtomicAction act) {
        refAction.setObject(act);
        itemType.set(2);
    }

    /**
     * Method canBeBrowse.
     * @return boolean
     * @see jet.controls.container.JetContainer#canBeBrowse()
     */
    public boolean canBeBrowse()
    {
        return false;
    }

    /**
     * Method getInstancePrefix.
     * @return String
     * @see jet.controls.container.JetContainer#getInstancePrefix()
     */
    public String getInstancePrefix()
    {
        return "SubAction";
    }
    /**
     * Type 1 items compare their nested actions directly. For any other type, two missing atomic
     * actions count as equal, and exactly one missing counts as unequal.
     */
    public boolean equals(Object obj) {
        if(obj instanceof RptSubActionItem) {
            RptSubActionItem item = (RptSubActionItem) obj;
            if(item.getType() != getType())
                return false;
            if(item.getType() == 1)
                return item.getAction().isEqual(getAction());
            else {
                RptAtomicAction objAcion = item.getAtomicAction();
                RptAtomicAction locAction = getAtomicAction();
                if(objAcion == null || locAction == null) {
                    if(objAcion == null && locAction == null)
                        return true;
                    else
                        return false;
                } else
                	return objAcion.isEqual(locAction);
            }
        } else
            return false;
    }

    // 1 = complex action, 2 = atomic action
    public JetNumber itemType = new JetNumber(this, PropertyNameConstant.getNameByID(1994), -1);
    /**
     * This one reference serves both kinds; itemType tells which cast applies.
     */
    public JetQualifyReference refAction = new JetQualifyReference(this, PropertyNameConstant.getNameByID(1868));
    
    //  property field
    private static final HashMap propertyIndexMap = new HashMap(6);
    /**
     * Assigns the six property names indexes 0 to 5 in insertion order.
     */
    static
    {
        //  initialize property field map
        int nIndex = 0;
        propertyIndexMap.put("AnchorDispValue", new Integer(nIndex++));
        propertyIndexMap.put("TOCAnchor", new Integer(nIndex++));
        propertyIndexMap.put("subActionType", new Integer(nIndex++));
        propertyIndexMap.put("StyleName", new Integer(nIndex++));
        propertyIndexMap.put("DisplayName", new Integer(nIndex++));
        propertyIndexMap.put("action", new Integer(nIndex++));
    }
    
    /**
     * Method getIndecialMap.
     * @return HashMap
     * @see jet.controls.object.JetObject#getIndecialMap()
     */
    public HashMap getIndecialMap()
    {
        return propertyIndexMap;
    }
}
