/*
 * Binds an event type and a list of integer conditions to a referenced action. Conditions are
 * stored as decimal strings in a vector property and parsed back into ints on every read.
 * isThisItem matches an event together with a condition set regardless of order, and equalAs also
 * compares the bound actions.
 */
package jet.report.mode.actions;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;

/**
 * <br>
 * 事件动作绑定.
 */
public class JetRptEventToActionItem extends JetRptObject 
    implements RptEventToActionItem {
    
    public JetRptEventToActionItem() {
    }

    public JetRptEventToActionItem(int event, RptAction action) {
        // Uses an empty condition array, so only a query with no conditions matches this item.
        this(event, new int[0], action);
    }

    public JetRptEventToActionItem(int event, int[] conditions, RptAction action) {
        // Runs the no-argument constructor first, then sets the event, the conditions and the
        // action.
        this();
        setEventType(event);
        setContintion(conditions);
        setRefAction(action);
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
        return "EventToActionItem";
    }
    public int getEventType() {
        return eventType.get();
    }

    public void setEventType(int event) {
        eventType.set(event);
    }

    public int[] getCondition() {
        // Each stored string is parsed back with parseInt, which throws on any entry that is not a
        // decimal integer; values written through setContintion and appendCondition are plain int
        // strings.
        String[] conds = conditions.toStringArray();
        int count = conds.length;
        int[] ret = new int[count];
        for(int i = 0; i < count; i++)
            ret[i] = Integer.parseInt(conds[i]);
        return ret;
    }

	public void setContintion(int[] values) {
        // Replaces the existing conditions instead of merging with them; an empty array clears
        // them all.
        conditions.clear();
        int count = values.length;
        for(int i = 0; i < count; i++)
            conditions.add(""+values[i]);
    }

	public void appendCondition(int value) {
        // Values already present are skipped, so appending 4 to {4, 7} leaves {4, 7}, while
        // appending 9 yields {4, 7, 9}.
        int[] all = getCondition();
        boolean exist = false;
        for(int i : all )
            if(i == value)
                exist = true;
        if(exist)
            return;
        conditions.add("" + value);
	}

    public RptAction getRefAction() {
        return (RptAction) refAction.getObject();
    }

    public void setRefAction(RptAction action) {
        refAction.setObject(action);
    }
    /**
     * The event must match exactly and both condition lists must have the same length. Each stored
     * condition counts as matched when it appears anywhere in values, so stored {3, 5} against
     * query {5, 3} reaches matched = 2, which equals count, and returns true.
     */
    public boolean isThisItem(int event, int[] values) {
        if(event != eventType.get())
            return false;
        int[] characteric = getCondition();
        int count = characteric.length;
        int len = values.length;
        if(len != count)
            return false;
        int matched = 0;
        for(int i = 0; i < count; i++) {
            int result = characteric[i];
            for(int j = 0; j < len; j++) {
                if(values[j] == result) {
                    matched++;
                    break;
                }
            }
        }
        if(matched == count)
            return true;
        return false;
    }
    /**
     * The bound actions are compared only after the event and conditions match.
     */
    public boolean equalAs(RptEventToActionItem item) {
        if(isThisItem(item.getEventType(), item.getCondition()))
            return getRefAction().isEqual(item.getRefAction());
        else
            return false;
    }

    private JetNumber eventType = new JetNumber(this, PropertyNameConstant.getNameByID(1911));
    private JetVector conditions = new JetVector(this, PropertyNameConstant.getNameByID(1893)); // event conditions, default empty
    /**
     * Holds the bound action, which getRefAction casts back to RptAction.
     */
    private JetQualifyReference refAction = new JetQualifyReference(this, PropertyNameConstant.getNameByID(1868));
    
    //  property field
    private static final HashMap propertyIndexMap = new HashMap(7);
    /**
     * Assigns the seven property names indexes 0 to 6 in insertion order.
     */
    static
    {
        //  initialize property field map
        int nIndex = 0;
        propertyIndexMap.put("AnchorDispValue", new Integer(nIndex++));
        propertyIndexMap.put("TOCAnchor", new Integer(nIndex++));
        propertyIndexMap.put("event", new Integer(nIndex++));
        propertyIndexMap.put("StyleName", new Integer(nIndex++));
        propertyIndexMap.put("DisplayName", new Integer(nIndex++));
        propertyIndexMap.put("condition", new Integer(nIndex++));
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
