/*
 * Holds an action as a container of sub-action items, each wrapping either a nested action or an
 * atomic action. Flattening walks nested actions depth-first and keeps only atomic items. Two
 * actions therefore compare equal when their flattened atomic lists match element by element,
 * whatever their nesting. equals delegates to that comparison, and cloneThis deep-duplicates the
 * container, then sets a clone of each item's referenced action on the copy.
 */
package jet.report.mode.actions;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

public class JetRptAction extends JetRptContainer implements RptAction {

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
        return "RptAction";
    }
    public String getActionDispName() {
        return displayName.get();
    }

    public void setActionDispName(String name) {
        displayName.set(name);
    }

    /**
     * Method getSubAction.
     * @return Vector
     * @see jet.report.mode.common.RptAction#getSubAction(boolean)
     * @see jet.controls.container.JetContainer#getChildren()
     */
    public Vector getSubAction(boolean flatten)
    {
        // Without flattening, the result is the vector from getChildren as it is.
        Vector all = getChildren();
        if(!flatten)
            return all;
        Vector ret = new Vector();
        // With flattening, atomic items are gathered into a new vector in depth-first order, so
        // children [A1, sub{A2, A3}, A4] give [A1, A2, A3, A4].
        collectAtomicActions(ret, this);
        return ret;
    }

    /**
     * Method toArray.
     * @return RptSubActionItem[]
     * @see jet.report.mode.common.RptAction#toArray(boolean)
     * @see jet.controls.container.JetContainer#getChildren()
     */
    public RptSubActionItem[] toArray(boolean flatten)
    {
        Vector all = getSubAction(flatten);
        int size = all.size();
        RptSubActionItem[] ret = new RptSubActionItem[size];
        // Each element is cast, so a child that is not a sub-action item makes the cast fail.
        for(int i = 0; i < size; i++)
            ret[i] = (RptSubActionItem) all.get(i);
        return ret;
    }

    // Recursively collects atomic items (type 2) from nested sub actions.
    private void collectAtomicActions(Vector v, RptAction act) {
        // Each level is read unflattened. Children that are not items are skipped, and any type
        // other than 2 is treated as a nested action and recursed into.
        Vector children = act.getSubAction(false);
        int size = children.size();
        for(int i = 0; i < size; i++) {
            Object o = children.get(i);
            if(!(o instanceof RptSubActionItem))
                continue;
            RptSubActionItem sub = (RptSubActionItem) o;
            if(sub.getType() == 2)
                v.add(o);
            else
                collectAtomicActions(v, sub.getAction());
        }
    }    
    /**
     * After flattening, the lists are compared position by position using each atomic action's
     * isEqual, so the same atomic steps in a different order are unequal. A length difference
     * fails at once.
     */
    public boolean isEqual(RptAction action) {
        RptSubActionItem[] checked = action.toArray(true);
        RptSubActionItem[] local = toArray(true);
        int count = checked.length;
        int len = local.length;
        if(count != len)
            return false;
        for(int i = 0; i < len; i++) {
            RptAtomicAction checkedAtomic = checked[i].getAtomicAction();
            RptAtomicAction localAtomic = local[i].getAtomicAction();
            if(!checkedAtomic.isEqual(localAtomic))
                return false;
        }
        return true;
    }
    /**
     * Only direct children holding a nested action are tested, using isEqual. Atomic children are
     * skipped, and nested actions are not searched inside.
     */
    public int indexOf(RptAction action)
    {
        int size = getChildren().size();
        for(int i = 0; i < size; i++)
        {
            RptSubActionItem item = (RptSubActionItem) getChildren().get(i);
            if(item.getAction() != null && item.getAction().isEqual(action))
                return i;
        }
        return -1;
    }
    /**
     * Same scan as the overload above, but over children holding an atomic action.
     */
    public int indexOf(RptAtomicAction atomicAction)
    {
        int size = getChildren().size();
        for(int i = 0; i < size; i++)
        {
            RptSubActionItem item = (RptSubActionItem) getChildren().get(i);
            if(item.getAtomicAction() != null && item.getAtomicAction().isEqual(atomicAction))
                return i;
        }
        return -1;
    }
    public RptSubActionItem getSubActionAt(int index)
    {
        return (RptSubActionItem) getChildren().get(index);
    }
    public RptAtomicAction[] expandAndGetAllAtomicAction()
    {
        RptSubActionItem[] allitems= toArray(true);
        RptAtomicAction[] ret = new RptAtomicAction[allitems.length];
        for(int i = 0; i < allitems.length; i++)
            ret[i] = allitems[i].getAtomicAction();
        return ret;
    }
    public boolean equals(Object obj) {
        if(obj instanceof RptAction) 
            return isEqual((RptAction)obj);
        else
            return false;
    }
    
    /**
     * Items in the original and the copy are paired by index. A type 1 item gets a clone of its
     * nested action; every other type is treated as atomic and gets a clone of its atomic action.
     */
    public RptAction cloneThis() {
        RptAction act = (RptAction) deepDup();
        int size = getChildren().size();
        for(int i = 0; i < size; i++) {
            RptSubActionItem item = getSubActionAt(i);
            RptSubActionItem parItem =  act.getSubActionAt(i);
            if(item.getType() == 1)
                parItem.setAction(item.getAction().cloneThis());
            else
                parItem.setAtomicAction(item.getAtomicAction().cloneThis());
        }
        return act;
    }
}
