/*
 * Describes one row of a tabular grid, whose own property is rowHeight, a number bound to this
 * object. The static indecialMap numbers five property names from 0 in insertion order, so
 * rowHeight gets index 4.
 */
package jet.report.tabular;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

public class JetRptGridRow extends JetRptObject {

	public JetNumber rowHeight = new JetNumber(this, "rowHeight");
	
	public JetRptGridRow() {
		super();
	}

	@Override
	public String getInstancePrefix() {
		return "TabularGridRow";
	}
	
	private static final HashMap indecialMap = new HashMap (5);
	static {
		int index = 0;
		indecialMap.put("AnchorDispValue", new Integer(index++));
		indecialMap.put("TOCAnchor", new Integer(index++));
		indecialMap.put("StyleName", new Integer(index++));
		indecialMap.put("DisplayName", new Integer(index++));
		indecialMap.put("rowHeight", new Integer(index++));
	}

	@Override
	public HashMap getIndecialMap() {
		return indecialMap;
	}

}
