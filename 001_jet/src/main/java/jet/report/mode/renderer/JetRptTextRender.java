/*
 * Plain text renderer with two string properties, render type 0, the prefix RenderText and a fixed
 * list of event codes checked by linear scan.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 *   renderer for plain text.
 */
public class JetRptTextRender extends JetRptRenderer{
    
    private JetString text;   
    private JetString color;

    public JetRptTextRender() {
        super();
        text = new JetString( this, PropertyNameConstant.getNameByID(637));
        color = new JetString(this,PropertyNameConstant.getNameByID(1975));
    }
    
    /**
     *@return 0
     */
    public int getRenderType() {
        return 0;
    }
    
    /**
     * Same codes as the rank renderer's list; a non-final instance array that getSupportEventTypes
     * returns as it is.
     */
    public int[] AVIABLE_EVENTTYPE = {
        13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54
    };
    
    public int[] getSupportEventTypes(){
        return AVIABLE_EVENTTYPE;
    }
    
    public boolean isSupportEventType(int eventtype){
        int len = AVIABLE_EVENTTYPE.length;
        for (int i=0; i<len; i++)
            if (AVIABLE_EVENTTYPE[i] == eventtype)
                return true;
        return false;
    }
    
    
    public String getInstancePrefix() {
        return "RenderText";
    }
    
    /**
     * The keys are the same looked-up names the constructor uses, so the two properties get
     * positions 0 and 1.
     */
    private static final HashMap indecialMap = new HashMap(1);
    static{
        int i = 0;
        indecialMap.put(  PropertyNameConstant.getNameByID(637), new Integer( i++ ) );
        indecialMap.put(  PropertyNameConstant.getNameByID(1975), new Integer( i++ ) );
    }

    public HashMap getIndecialMap(){
        return indecialMap;
    }

}
