/*
 * A drop-down list control renderer, extending JetRptRenderer. It holds one property object per
 * setting: name, language, tab index, list items, disabled, title, direction, default text, a
 * runtime-selection flag, plus a style value and a flag for whether that value comes from the
 * database. It reports render type 9 and the prefix "RenderDDList". It checks event codes against
 * a static array and maps each of its 11 property names to a fixed index in a static table.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * 应用于DropDownList
 *
 */
public class JetRptDDListRender extends JetRptRenderer  {
   /**
	* web样式属性
	*/
	protected JetString webValue;
	/**
	 * 控件样式值是否来自数据库
	 */
	protected JetBoolean valueFromDB;
	/**
	 * 控件名称
	 */
	private JetString name;
	/**
	 * 语言方式
	 */
	private JetString lang;
	/**
	 * 制表方式
	 */
	private JetNumber tabindex;
	/**
	 * 内容
	 */
	private JetString  listItems;
	/**
	 * 是否支用 
	 */
	private JetBoolean disabled;
	/**
	 * 标题，在JSP的web控件中表示控件的弹出提示信息的内容
	 */
	private JetString title;
	/**
	 * 方向
	 */
	private JetString dir;
	/**
	 * 默认内容
	 */
	private JetString defaultText;
	/**
	 * 映射值是否来自数据库表记录
	 */
	protected JetBoolean useRuntimeSeelcted;
	
	/**
	 * event types supported by this control
	 */
	public final static int[] AVIABLE_EVENTTYPE = new int[]	{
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
	/**
	 * Each property object gets this renderer and a name that PropertyNameConstant.getNameByID
	 * looks up from an id. webValue and defaultText get "", valueFromDB gets true and
	 * useRuntimeSeelcted gets false as a third argument.
	 */
	public JetRptDDListRender()
	{
		this.name = new JetString(this,PropertyNameConstant.getNameByID(1277));	
		this.tabindex = new JetNumber(this,PropertyNameConstant.getNameByID(1640));	
		this.lang = new JetString(this,PropertyNameConstant.getNameByID(1194));	
		this.listItems = new JetString(this,PropertyNameConstant.getNameByID(1500));	
		this.disabled = new JetBoolean(this,PropertyNameConstant.getNameByID(636));	
		this.title = new JetString(this,PropertyNameConstant.getNameByID(1975));	
		this.dir = new JetString(this,PropertyNameConstant.getNameByID(634));	
		this.webValue = new JetString(this,PropertyNameConstant.getNameByID(1822),"");
		this.valueFromDB = new JetBoolean(this,PropertyNameConstant.getNameByID(1753),true);
		this.defaultText = new JetString(this,PropertyNameConstant.getNameByID(1501), "");
		this.useRuntimeSeelcted = new JetBoolean(this,PropertyNameConstant.getNameByID(1742), false);
		
	}	
	
	@Override
	public int getRenderType()
	{
		return 9;
	}
	/**
	 * @return all the event type supported by the ctrl
	 */
	@Override
	public int[] getSupportEventTypes(){
		// Returns the shared static array, which holds 14 codes. It includes 16, which appears in
		// none of the barcode, button or checkbox event lists.
		return AVIABLE_EVENTTYPE;
	}
	
	/**
	 * Scans the array linearly and returns on the first match, so an event code that is absent
	 * returns false.
	 */
	@Override
	public boolean isSupportEventType(int _currEvent){
		int len = AVIABLE_EVENTTYPE.length;
		for( int i=0;i<len;i++)
			if(AVIABLE_EVENTTYPE[i] == _currEvent)
				return true;
		return false;
	}
	
	@Override
	public  String getInstancePrefix() {
		
		return "RenderDDList";
	}
	
	/**
	 * A static name-to-index table with 11 entries, indices 0 through 10 written explicitly:
	 * webValue (1822) is 0, defaultText (1501) is 1 and valueFromDB (1753) is 10. It is built once
	 * and shared by every instance through getIndecialMap.
	 */
	private static final HashMap propertyIndexMap;
	
	static{
		propertyIndexMap = new HashMap(11);
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1822),new Integer(0));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1501),new Integer(1));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1277),new Integer(2));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1640),new Integer(3));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1975),new Integer(4));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1500),new Integer(5));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(636),new Integer(6));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1194),new Integer(7));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(634),new Integer(8));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1742),new Integer(9));	
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1753),new Integer(10));
	}
	
	@Override
	public HashMap getIndecialMap(){
		return JetRptDDListRender.propertyIndexMap;
	}
}
