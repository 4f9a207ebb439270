/*
 * Crosstab cell field that adds a Function property for the aggregate function text to the
 * database field's properties and appends its index after the inherited ones.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetString;

public class JetRptCrosstabCellField extends JetRptDBField {

	public JetString aggFunc;

	public JetRptCrosstabCellField() {
	    super();
	    initAggFunc();
	}
	
    @Override
    public String getPrefix() {
        return JResource.getMessage("CTCellField");
    }
	
	private static HashMap indexMap = null;

	/**
	 * Built on the first call and cached in a static; Function takes the index equal to the
	 * inherited map's size.
	 */
	@Override
	public HashMap getIndecialMap() {
	    if (indexMap != null)
	        return indexMap;

		indexMap = new HashMap();
		HashMap tmp = super.getIndecialMap();
		
		indexMap.putAll(tmp);
		
		int last = tmp.size();
		indexMap.put("Function", new Integer(last++));
		
		return indexMap;
	}

	private void initAggFunc() {
	        aggFunc = new JetString(this, "Function");
	}
}
