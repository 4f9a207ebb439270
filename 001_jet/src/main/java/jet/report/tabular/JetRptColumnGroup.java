/*
 * Describes a column group of a tabular report: a container that stores the ids of the tabular
 * cells it covers as strings, plus three page-layout flags. The constructor calls initFields,
 * which binds each field to this object under a property name. The static indecialMap gives each
 * of those names a fixed index. The static propGroups lists the flags offered for editing.
 */
package jet.report.tabular;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.report.JetRptContainer;
import jet.util.HashVector;

public class JetRptColumnGroup extends JetRptContainer {
	
	//tabular cell names
	public JetVector tCellNames;
	
	//fill whole page
	public JetBoolean fillWholePage;
	
	//jumpto newpage
	public JetBoolean onNewPage;
	
	public JetBoolean canCrossPage;
	
	public JetRptColumnGroup() {
		initFields();
	}
	
	/**
	 * Parses each stored id string into an int, keeping the order, so ["3","7"] gives {3, 7}. An
	 * empty list gives an empty array, and a string that is not a decimal integer makes parseInt
	 * throw NumberFormatException.
	 */
	public int[] getContainTabularCellIds() {
		Vector ids = tCellNames.get();
		int[] rt = new int[ids.size()];
		for(int i=0; i<rt.length; i++) {
			rt[i] = Integer.parseInt((String)ids.get(i));
		}
		return rt;
	}
	
	@Override
	public String getInstancePrefix() {
		return "TabularColumnGroup";
	}
	
	private static final HashMap indecialMap = new HashMap(8);
	static {
		// Indexes follow insertion order from 0 to 7, so FillWholePage is 0 and TOCAnchor is 7;
		// inserting or reordering a line shifts every index after it.
		int index = 0;
		indecialMap.put("FillWholePage", new Integer(index++));
		indecialMap.put("CanCrossPage", new Integer(index++));
		indecialMap.put("DisplayName", new Integer(index++));
		indecialMap.put("tabularCellNames", new Integer(index++));
		indecialMap.put("StyleName", new Integer(index++));
		indecialMap.put("OnNewPage", new Integer(index++));
		indecialMap.put("AnchorDispValue", new Integer(index++));
		indecialMap.put("TOCAnchor", new Integer(index++));
	}
	
	@Override
	public HashMap getIndecialMap() {
		return indecialMap;
	}
	
	private void initFields() {
		tCellNames = new JetVector(this, "tabularCellNames");
		fillWholePage = new JetBoolean(this, "FillWholePage", false);
		onNewPage = new JetBoolean(this, "OnNewPage", false);
		// Unlike the other two flags, CanCrossPage starts out true.
		canCrossPage = new JetBoolean(this, "CanCrossPage", true);
	}
	
	/**
	 * Property groups description, returned while editable.
	 */
	private static final HashVector propGroups = new HashVector(1);
	static {
		Vector g1 = null;
		String key = null;
		// Others
		key = "Others";
		g1 = new Vector(3);
		g1.add("FillWholePage");
		g1.add("OnNewPage");
		g1.add("CanCrossPage");
		propGroups.put(key, g1);
	}
	
	@Override
	public HashVector getPropGrpsDesc() {
		// Returns null when the object is not editable, so callers must handle a null result.
		if (bEditable) {
			return propGroups;
		} else {
			return null;
		}
	}
}
