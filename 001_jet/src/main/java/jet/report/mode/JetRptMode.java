/*
 * Represents a report mode as a container whose children are renderers, one of which is marked
 * current by a stored index. Lookups by render type scan the children in order and return the
 * first match, so when two children share a type only the earlier one is found. equalAs compares
 * the display name, the renderer count and the current renderer's type, then compares each
 * renderer with the other mode's renderer of the same type. cloneThis deep-duplicates the mode,
 * then gives each copied event binding a clone of the original binding's action.
 */
package jet.report.mode;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

public class JetRptMode extends JetRptContainer implements RptMode
{

    public String getDisplayName()
    {
        return displayName.get();
    }

    public void setDispName(String name) {
       displayName.set(name);
    }

    /**
     * Method getCurretRender.
     * <p>
     * Default render identify by <code>currentRenderIndex</code>. Allowd duplicated renderer object.
     * </p>
     * @see jet.report.mode.common.RptMode#getCurrentRender()
     */
    public RptRenderer getCurrentRender()
    {
        // The index is stored apart from the children, so it can fall outside the list after
        // children change. An out-of-range index, including the initial 0 on a mode with no
        // children, yields null rather than an exception.
        int index = currentRenderIndex.get();
        if (index >= 0 && index < getChildren().size())
            return (RptRenderer) getChildren().get(index);
        else
            return null;
    }
    /**
     * Method setCurrentRenderAt.
     * @see jet.report.mode.common.RptMode#setCurrentRendererAt(int)
     */
    public void setCurrentRendererAt(int renderIndex)
    {
        // Nothing is range-checked here; an invalid index only shows up as null when
        // getCurrentRender reads it.
        currentRenderIndex.set(renderIndex);
    }
    
    public int getCurrentRenderIndex(){
        return currentRenderIndex.intValue();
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
        return PropertyNameConstant.getNameByID(1274);
    }
    /**
     * Matches on render type, not on object identity, so a different renderer instance of the same
     * type returns that child's position; returns -1 when no child matches.
     */
    public int positionOfRenderer(RptRenderer renderer) {
        Vector all = getChildren();
        int size  = all.size();
        int type = renderer.getRenderType();
        for(int i = 0; i < size; i++) {
            Object obj = all.get(i);
            if(obj instanceof RptRenderer && type == ((RptRenderer)obj).getRenderType())
                return i;
        }
        return -1;
    }
	
	/**
	 * Same first-match scan as positionOfRenderer, but keyed directly by a type number.
	 */
	public int getRenderPositionByType(int iType){
		Vector all = getChildren();
        int size  = all.size();
        for(int i = 0; i < size; i++) {
            Object obj = all.get(i);
            if(obj instanceof RptRenderer && iType == ((RptRenderer)obj).getRenderType())
                return i;
        }
        return -1;	
	}

    /**
     * Counts every child, including any that is not a renderer.
     */
    public int getRenderCount() {
        return getChildren().size();
    }

    /**
     * Non-renderer children are skipped; returns the first renderer of the type, or null.
     */
    public RptRenderer getRenderByType(int type) {
        Vector all = getChildren();
        int size = all.size();
        for(int i = 0; i < size; i++) {
            Object o = all.get(i);
            if(o instanceof RptRenderer) {
                RptRenderer renderer = (RptRenderer) o;
                if(type == renderer.getRenderType())
                    return renderer;
            }
        }
        return null;
    }

    /**
     * Assumes at least one child, since get(0) throws on an empty list; equalAs calls it only when
     * the count is above zero.
     */
    protected RptRenderer getDefaultRender()
    {
        return (RptRenderer) getChildren().get(0);
    }
    /**
     * Checks stop at the first difference. The current renderers must be both absent, or both
     * present with the same type. Each local renderer is then paired with the reference's first
     * renderer of the same type rather than by position, so two modes holding the same types in a
     * different order can still be equal.
     */
    public boolean equalAs(RptMode ref) {
        if(!(ref.getDisplayName().equals(getDisplayName())))
            return false;
        int count = getRenderCount();
        if(count != ref.getRenderCount())
            return false;
        if(count > 0 && getDefaultRender().getRenderType() != getDefaultRender().getRenderType())
            return false;
        RptRenderer current = getCurrentRender();
        RptRenderer refCurrent = ref.getCurrentRender();
        // True when exactly one side has no current renderer.
        if((current == null) != (refCurrent == null))
            return false;
        if(current != null && current.getRenderType() != refCurrent.getRenderType())
            return false;
        for(int i = 0; i < count; i++) {
            RptRenderer local = (RptRenderer) getChildren().get(i);
            RptRenderer pal = ref.getRenderByType(local.getRenderType());
            if(pal == null)
                return false;
            if(!(local.equalAs(pal)))
                return false;
        }
        return true;
    }
    public RptMode cloneThis()
    {
        JetRptMode ret = (JetRptMode) deepDup();
        Vector alllocals = getChildren();
        Vector allparls = ret.getChildren();
        // Original and copy are walked by the same index, which relies on the copy having the same
        // renderers in the same order; the event items inside each renderer are paired by position
        // as well.
        for(int i = 0, size = allparls.size(); i < size; i++) {
            Vector localSupport = ((RptRenderer)alllocals.get(i)).getSupportEvents();
            Vector parlSupport = ((RptRenderer)allparls.get(i)).getSupportEvents();
            for(int k = 0, len = localSupport.size(); k < len; k++) {
                RptEventToActionItem eveItem = (RptEventToActionItem) localSupport.get(k);
                RptEventToActionItem clone = (RptEventToActionItem) parlSupport.get(k);
                // The copied binding's action is replaced with a clone returned by the original
                // action's cloneThis.
                clone.setRefAction(eveItem.getRefAction().cloneThis());
            }
        }
        return ret;
    }
    //  property field
    private static final HashMap propertyIndexMap = new HashMap(5);
    /**
     * Assigns each property name a sequential index from 0 to 4 in insertion order; getIndecialMap
     * returns this shared static map.
     */
    static
    {
        //  initialize property field map
        int nIndex = 0;
        propertyIndexMap.put("AnchorDispValue", new Integer(nIndex++));
        propertyIndexMap.put("currentRender", new Integer(nIndex++));
        propertyIndexMap.put("TOCAnchor", new Integer(nIndex++));
        propertyIndexMap.put("StyleName", new Integer(nIndex++));
        propertyIndexMap.put("DisplayName", new Integer(nIndex++));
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

    /**
     * Current render, its structure must in the <code>getChildren()</code> set. This renderer 
     * just used to locate which render is current working.
     */
    private JetNumber currentRenderIndex = new JetNumber(this, PropertyNameConstant.getNameByID(1899), 0);
}
