/*
 * Defines a radio button renderer on JetRptRenderer. The width property is built at declaration,
 * and the constructor then sets it to 20 before creating the checked, value and attribute
 * properties in order. Supported events come from a public static id array scanned linearly. A
 * static map, filled in a block placed before getIndecialMap, gives 17 literal property names the
 * indexes 0 to 16.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

/**
 * <p>Radio Button(Web app.)</p>
 
 */

public class JetRptRadioBtnRender extends JetRptRenderer {

	/**
	 * Built at declaration with no explicit default. The constructor replaces its value with 20
	 * right after super() returns.
	 */
	private JetUnitNumber radioWidth = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1041));
	private JetBoolean checked ;

	protected JetString webValue;
	protected JetBoolean valueFromDB;
	// ids of the supported event types
	public static final int[] AVIABLE_EVENTTYPE = {
		13,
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
	
	private JetString name;
	private JetBoolean selected;
	private JetNumber tabIndex;
	private JetString lang;
	private JetString dir;
	private JetString alt;
	private JetString title;
	
	/**
	 * These six properties are public fields, so other classes can reach them directly without a
	 * getter.
	 */
	public JetBoolean readonly;
	public JetString accesskey;
	public JetNumber maxlength;//Maxlength
	public JetString src;
	public JetString usemap;
	public JetNumber size;
	
	public JetRptRadioBtnRender(){
		super();
		// Runs after the field initializers, so radioWidth already exists here.
		radioWidth.set(20);
		checked = new JetBoolean(this, PropertyNameConstant.getNameByID(576));
		webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");
		valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
		
		
		name=new JetString(this,PropertyNameConstant.getNameByID(1277));
		selected = new JetBoolean(this, PropertyNameConstant.getNameByID(636));
		tabIndex= new JetNumber(this, PropertyNameConstant.getNameByID(1640));
		lang=new JetString(this,PropertyNameConstant.getNameByID(1194));
		dir=new JetString(this,PropertyNameConstant.getNameByID(634));
		alt=new JetString(this,PropertyNameConstant.getNameByID(1975));
		title=new JetString(this,PropertyNameConstant.getNameByID(8));
		readonly=new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
		accesskey=new JetString(this,PropertyNameConstant.getNameByID(4));
		maxlength=new JetNumber(this,PropertyNameConstant.getNameByID(1265));
		src=new JetString(this,PropertyNameConstant.getNameByID(1581));
		usemap=new JetString(this,PropertyNameConstant.getNameByID(1744));
		size=new JetNumber(this,PropertyNameConstant.getNameByID(1557));
	}

	public int getRenderType() {
		return 7;
	}

	public int[] getSupportEventTypes() {
		return this.AVIABLE_EVENTTYPE;
	}
	
	public boolean isSupportEventType(int eventType)
	{
		// Scans the 13 ids. This array holds the same ids as JetRptImageRender's, so 18 is
		// accepted and 16 is not.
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
		return "RenderRadioButton";
	}
	
	/**
	 * The initial capacity of 17 matches the 17 entries the static block adds.
	 */
	private static final HashMap propertyIndexMap = new HashMap(17);
	
	static {
		// The counter numbers names in block order: "TabIndex" is 0, "Check_Condition" is 9 and
		// "WebValue" is 16. A repeated name would replace its earlier index while i still
		// advanced, leaving a gap.
		int i = 0;
		propertyIndexMap.put("TabIndex", new Integer(i++));
		propertyIndexMap.put("Maxlength", new Integer(i++));
		propertyIndexMap.put("ValueFromDB", new Integer(i++));
		propertyIndexMap.put("Disabled", new Integer(i++));
		propertyIndexMap.put("Size", new Integer(i++));
		propertyIndexMap.put("Src", new Integer(i++));
		propertyIndexMap.put("Lang",new Integer(i++));
		propertyIndexMap.put("rTitle",new Integer(i++));
		propertyIndexMap.put("ReadOnly",new Integer(i++));
		propertyIndexMap.put("Check_Condition",new Integer(i++));
		propertyIndexMap.put("IconRadio",new Integer(i++));
		propertyIndexMap.put("Name",new Integer(i++));
		propertyIndexMap.put("Accesskey",new Integer(i++));
		propertyIndexMap.put("Alt",new Integer(i++));
		propertyIndexMap.put("Usemap",new Integer(i++));
		propertyIndexMap.put("Dir",new Integer(i++));
		propertyIndexMap.put("WebValue",new Integer(i++));
	}
	/**
	 * Returns the shared static map, so every radio renderer sees the same indexes.
	 */
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

}
