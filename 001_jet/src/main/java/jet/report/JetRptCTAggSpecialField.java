package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;

/**
 * This class is the special cross tab aggregate field class, such as column percentage, column permillage
 * and column difference and so on.
 * 
 */
public class JetRptCTAggSpecialField extends JetRptCTAggField {

    public JetRptCTAggSpecialField() {
        initFields();
    }

    @Override
    public String getPrefix() {
		return JResource.getMessage("CTAggSpecialField");
	}

    @Override
    public String getInstancePrefix() {
        // Names the field "<relative field>_<function>" from the first JetRptCTAggInfo child of
        // the parent crosstab whose index matches this field's. For example, "AMOUNT" and "Sum"
        // give "AMOUNT_Sum". It falls back to "CTAggSpecialField" when there is no parent, no
        // match, or an empty name.
        int index = getIndex();
        JetRptCTCrossTab ct = (JetRptCTCrossTab)getParent();
        JetRptCTAggInfo info = null;
        String	defaultName = null;

        if (ct != null) {
            Vector children = ct.getChildren();
			for (int i = 0; info == null && i < children.size(); i ++) {
				Object child = children.elementAt(i);
				if (child instanceof JetRptCTAggInfo) {
					JetRptCTAggInfo tmpInfo = (JetRptCTAggInfo)child;
					if (tmpInfo.getIndex() == index) {
						info = tmpInfo;
					}
				}
			}
			if (info != null) {
				defaultName = info.field.get() + "_" + info.aggFunc.get();
			}
        } 
        
        if (defaultName == null || defaultName.length() == 0) {
            defaultName = "CTAggSpecialField";
        }
            
        return defaultName;
    }
    /** Percentage functions. */
    public static final int PERCENTAGE = 0;
    
    /** Permillage functions. */
    public static final int PERMILLAGE = 1;
    
    /** Difference functions. */
    public static final int DIFFERENCE = 2;
    
    /** All the columns or rows. */
    public static final int                      AGG           = 0;
    
    /** Focus on row. */
    public static final int                      ROW           = 1;
    
    /** Focus on column. */
    public static final int                      COL           = 2;    
    
    /**
     * The function to apply for the special field, can be PERCENTAGE
     * PERMILLAGE and DIFFERENCE. 
     */
    public JetNumber function;
    
    /**
     * The type of special field, it only works for percentage field.
     * Can be AGG, ROW and COL.
     */
    public JetNumber type;
    
    /**
     * Break by AGG, ROW and COL.
     */
    public JetNumber breakBy;
    
    /**
     * The refer field is the breakby field.
     */
    public JetNumber refer;
    
    /**
     * The reference index of the classfield.
     */
    public JetNumber referIndex;
    
    /**
     * Which relative class field this special field intends to reference.
     */
    public String indexInstName = null;
    
    /**
     * If subbreak by column header,treats it as row.
     */
    public JetBoolean isXheader;

    /**
     * Built once and shared by every instance. Callers get the map itself, so any change to it is
     * seen by all instances.
     */
    private static HashMap indecialMapCache = null;
    
    @Override
    public HashMap getIndecialMap() {
    	if (indecialMapCache != null) {
    		return indecialMapCache;
    	}

        indecialMapCache = new HashMap();
                
        HashMap superMap = super.getIndecialMap();
        indecialMapCache.putAll(superMap);
        
        // New names continue after the parent's count: with n parent entries, Function gets n and
        // IsXHeader gets n+5. Positions stay distinct only while the parent's positions run from 0
        // to n-1.
        int size = superMap.size();
        indecialMapCache.put("Function", new Integer(size++));
        indecialMapCache.put("Type", new Integer(size++));
        indecialMapCache.put("BreakBy", new Integer(size++));
        indecialMapCache.put("Refer", new Integer(size++));
        indecialMapCache.put("ReferIndex", new Integer(size++));
        indecialMapCache.put("IsXHeader", new Integer(size++));
        
        return indecialMapCache;
    }

    private void initFields() {
        function = new JetNumber(this, "Function");
        type = new JetNumber(this, "Type");
        breakBy = new JetNumber(this, "BreakBy");
        refer = new JetNumber(this, "Refer");
        referIndex = new JetNumber(this, "ReferIndex");
        isXheader = new JetBoolean(this, "IsXHeader");
        
        // isXheader keeps its edit flag. All six properties are still locked against change by
        // others and by BL.
        function.setEditFlag(0);
        type.setEditFlag(0);
        breakBy.setEditFlag(0);
        refer.setEditFlag(0);
        referIndex.setEditFlag(0);
        
        function.setCanChangeByOthers(false);
        function.setCanChangeByBL(false);
        
        type.setCanChangeByOthers(false);
        type.setCanChangeByBL(false);
        
        breakBy.setCanChangeByOthers(false);
        breakBy.setCanChangeByBL(false);
        
        refer.setCanChangeByOthers(false);
        refer.setCanChangeByBL(false);
        
        referIndex.setCanChangeByOthers(false);
        referIndex.setCanChangeByBL(false);
        
        isXheader.setCanChangeByOthers(false);
        isXheader.setCanChangeByBL(false);
    }
	
}
