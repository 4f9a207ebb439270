/*
 * Base for the report renderers: a container whose children are event-to-action items and whose
 * properties hold the renderer's settings. A property is set by name, either as a direct value
 * that clears any override or as an override whose slot depends on the render type. Actions are
 * found by scanning the children for the first item that matches an event and a cell set. equalAs
 * compares two renderers by render type, child count, property text and then each child in order,
 * and subclasses supply the instance prefix.
 */
package jet.report.mode.renderer;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;

/**
 * 
 *  JetRptRenderer is the abtract class for all `Renderer`. It implement ( not implements) the 
 * interface defined in `RptRenderer` class.
 *  there are several difference kinds of renderer.
 *  
 * 
 */
abstract class JetRptRenderer extends JetRptContainer implements RptRenderer{    
     /**
      * removePropertiesAndGroups runs in the constructor chain before any subclass field
      * initializer or constructor body, so properties that a subclass constructor creates come
      * after it.
      */
     protected JetRptRenderer(){
         super();
         this.removePropertiesAndGroups();
     }
    
    /**
     * The children are the event-to-action items, and the other methods here cast each child to
     * RptEventToActionItem.
     */
    public Vector getSupportEvents(){
        return getChildren();
    }
    
    public Vector getSupportActions(){
        return new Vector();
    }
    
    /**
     * Copies from a property with the same name: an override is copied as the change object;
     * otherwise the override is cleared and the plain value copied. Returns false when no property
     * has that name.
     */
    public boolean setRenderValueByProperty(JetProperty p){
        JetProperty property = nameToProperty(p.getName());
        if (property==null)
            return false;
        if (p.isChangeByOther())
            property.setChangeByObject(p.getChangeByObject());
        else{
            property.setChangeByObject(null);
            property.setObject(p.getObject());        
        }
        return true;
    }   
    
    public boolean setRenderValueByProperty(String id, Object value, boolean bByOther){
        return setRenderValueByProperty(id, value, bByOther, 0);
    }
    
    /**
     * When bByOther is true, renderType picks the override slot: 1 goes to setChangeByFmtt, 2 to
     * setChangeByBL with the object override cleared, and any other value to the object override
     * with the BL one cleared. A direct value clears both overrides and is stored as text for a
     * String, or as an object otherwise.
     */
    public boolean setRenderValueByProperty(String id, Object value, boolean bByOther, int renderType){
        JetProperty property = nameToProperty(id);
        if (property==null)
            return false;
        if (bByOther){
            switch (renderType){
            case 1:
                property.setChangeByFmtt(value);  
                break;
            case 2:
                property.setChangeByBL(value);
                property.setChangeByObject(null);
                break;
            default:
                property.setChangeByObject(value);
                property.setChangeByBL(null);                
            }
        }else{
            property.setChangeByObject(null);
            property.setChangeByBL(null);
            property.setChangeByObject(null);
            if (value instanceof String)
                property.set((String)value);
            else
                property.setObject(value);  
        }      
        return true;   
    }
    
    public JetProperty getRenderPropertyByName(String id){
        return nameToProperty(id);
    }
    
    /**
     * get all the properties of this renderer.
     */     
    public Hashtable getRenderProperties(){
        return getProperties();
    }
    
    /**
     *   get the event to action item binded to this render. the match is according to the event and the current cellset. 
     *@return jet.report.mode.common.RptEventToActionItem
     */
    public RptEventToActionItem getEventToActionItemFromTable(int event, int[] cellset, RptAction action){
        // Returns the first child that matches event and cellset, or null; the action argument
        // plays no part in the match.
        Vector children = getChildren();
        int len = children.size();
        for (int i=0; i<len; i++){
            RptEventToActionItem  item = (RptEventToActionItem)children.get(i);
            if (item.isThisItem(event, cellset))
                return item;
        }
        return null;
    }   
    
    /**
     * Uses the same first-match scan and returns that item's referenced action, or null when no
     * child matches.
     */
    public RptAction getTheActionOnEvent(int event, int[] cellset){
        Vector children = getChildren();
        int len = children.size();
        RptEventToActionItem item = null;
        for (int i=0; i<len; i++){
            RptEventToActionItem candidate = ((RptEventToActionItem)children.get(i));
            if (candidate.isThisItem(event, cellset)){
                item = candidate;
                break;
            }
        }
        if (item == null)
            return null;
         
        return  item.getRefAction();
    }
    
    /**
     * Stops at the first difference. Properties are compared by toString under the same name, and
     * only names in this renderer are checked, so a property present only in srv is not compared.
     * Children are then compared in pairs by index, so the same items in another order make the
     * renderers unequal.
     */
    public boolean equalAs(RptRenderer srv){
        if (srv.getRenderType() != this.getRenderType())
            return false;
        int len = this.getSupportEvents().size();
        if (len != srv.getSupportEvents().size())
            return false;
            
        Hashtable renderProperties = this.getRenderProperties();
        Hashtable srvRenderProperties = srv.getRenderProperties();
        Iterator it = renderProperties.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry e = (Map.Entry)it.next();
            String id = (String)e.getKey();
            JetProperty val = (JetProperty)e.getValue();
            JetProperty val1 = (JetProperty)srvRenderProperties.get(id);
            if (val == null){
                if (val1 == null)
                    continue;
                return false;                
            }
                
            if (val1 == null )
                return false;
                
            if (val.toString().equals(val1.toString()))
                continue;
            return false;            
        }
        
        for (int i=0; i<len; i++){
            RptEventToActionItem item = (RptEventToActionItem)this.getSupportEvents().get(i);
            RptEventToActionItem item1 = (RptEventToActionItem)srv.getSupportEvents().get(i);
            if (!item.equalAs(item1))
                return false;
        }
        return true;
    }   
    
    public boolean canBeBrowse(){
        return false;
    }
    
    public void setEditable(){};

    public abstract String getInstancePrefix() ;
}
