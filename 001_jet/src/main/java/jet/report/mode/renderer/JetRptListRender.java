/*
 * Defines a list renderer on JetRptRenderer. Its properties include a JetVector of items, the
 * swMultiple flag, a web value that defaults to empty, a value-from-database flag that defaults to
 * true and a runtime-selected flag that defaults to false. Event support is a linear scan over a
 * public id array. The shared name-to-index map is keyed by literal strings rather than
 * PropertyNameConstant lookups.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

public class JetRptListRender extends JetRptRenderer {

	private JetVector items;
	private JetString name;
	protected JetString webValue;
	private JetNumber tabIndex ;
	protected JetBoolean valueFromDB;
	private JetString lang ;
	private JetString title;
	private JetBoolean selected;
	
	private JetString alt ;
	private JetString dir;
	/**
	 * size is the only property built at declaration, with default 2. Every other property is
	 * created in the constructor after super() returns.
	 */
	private JetNumber size = new JetNumber(this, PropertyNameConstant.getNameByID(1557), 2);
	protected JetBoolean useRuntimeSelected;
	
	private JetBoolean swMultiple;
	
	public JetRptListRender(){
		super();
		name = new JetString(this, PropertyNameConstant.getNameByID(1277));
		tabIndex = new JetNumber(this, PropertyNameConstant.getNameByID(1640));
		lang  = new JetString(this, PropertyNameConstant.getNameByID(1194));
		// title here uses name id 1500, while the other renderers use id 8 for their title.
		title = new JetString(this, PropertyNameConstant.getNameByID(1500));
		swMultiple = new JetBoolean(this, PropertyNameConstant.getNameByID(1276));
		selected = new JetBoolean(this, PropertyNameConstant.getNameByID(636));
		alt = new JetString(this, PropertyNameConstant.getNameByID(1975));
		dir = new JetString(this, PropertyNameConstant.getNameByID(634));
		webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");
		valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
		// items is a JetVector, the only collection-valued property in these renderers.
		items = new JetVector(this, PropertyNameConstant.getNameByID(1502));
		useRuntimeSelected=new JetBoolean(this,PropertyNameConstant.getNameByID(1742),false);
	}
	
	public int getRenderType() {
		return 8;
	}

	public int[] getSupportEventTypes() {
		return AVIABLE_EVENTTYPE;
	}
	
	public boolean isSupportEventType(int eventType)
	{
		// The local size shadows the size field, but only inside this method.
		int size = AVIABLE_EVENTTYPE.length;
		for (int i = 0; i < size; i++)
		{
			if (AVIABLE_EVENTTYPE[i] == eventType)
			{
				return true;
			}
		}
		return false;
	}


	public String getInstancePrefix() {
		return "RenderList";
	}
	

  // ids of the supported event types
  public static final int[] AVIABLE_EVENTTYPE = {
		13,
		16,
		17,
		18,
		25,
		38,
		42,
		43,
		44,
		48,
		51,
		52,
		53,
		54
	};
  	

	private static final HashMap propertyIndexMap = new HashMap(13);

	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

	static {

		// Thirteen literal names are numbered 0 to 12 by the running counter; for example,
		// "WebValue" gets 0 and "ValueFromDB" gets 12. Moving a line renumbers every entry after
		// it.
		int i = 0;
		propertyIndexMap.put("WebValue", new Integer(i++));
		propertyIndexMap.put("Multiple", new Integer(i++));
		propertyIndexMap.put("Name", new Integer(i++));
		propertyIndexMap.put("TabIndex", new Integer(i++));
		propertyIndexMap.put("rTitle", new Integer(i++));
		propertyIndexMap.put("Selected", new Integer(i++));
		propertyIndexMap.put("Disabled", new Integer(i++));
		propertyIndexMap.put("SelectedValues", new Integer(i++));
		propertyIndexMap.put("Size", new Integer(i++));
		propertyIndexMap.put("Dir", new Integer(i++));
		propertyIndexMap.put("Lang", new Integer(i++));
		propertyIndexMap.put("UseRuntimeSelected", new Integer(i++));
		propertyIndexMap.put("ValueFromDB", new Integer(i++));
	}
}
