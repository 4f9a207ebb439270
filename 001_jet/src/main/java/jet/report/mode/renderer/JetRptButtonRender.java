/*
 * A button control renderer, extending JetRptRenderer. It holds one property object per web
 * attribute, such as name, disabled, tab index, title, checked, readonly, access key, src and
 * size, plus a style value and a flag for whether that value comes from the database. It reports
 * render type 11 and the prefix "RenderButton". It checks event codes against a static array and
 * maps each property name to a fixed index in a static table.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptButtonRender extends JetRptRenderer  {

	/**
	 * event types supported by this control
	 */
	public final static int[] AVIABLE_EVENTTYPE = new int[]{13,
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
		   54};
	/**
	 * 按钮名称
	 */
	protected JetString  name;
	/**
	 * web样式属性
	 */
	protected JetString webValue;
	/**
	 * 控件样式值是否来自数据库
	 */
	protected JetBoolean valueFromDB;
	
	/**
	 * The fields without their own description are wrapped as property objects like the rest, and
	 * each one is listed in propertyIndexMap.
	 */
	protected JetBoolean disabled;
	
	protected JetNumber tabindex;
	
	protected JetString lang;
	
	protected JetString alt;
	
	protected JetString dir;
	/**
	 * 标题，在JSP的web控件中表示控件的弹出提示信息的内容
	 */
	protected JetString title;
	
	/**
	 * 是否被选择 
	 */
	public JetBoolean checked;
 /**
  * 输入框是否可读
  */
	public JetBoolean readonly;
 /**
  * 键盘快捷方式
  */
	public JetString accesskey;
	/**
	 * 输入框最大长度
	 */
	public JetNumber maxlength;
	/**
	 * 图像的 URL 
	 */
	public JetString src;
	/**
	 * 客户端图像地图的 URL
	 */
	public JetString usemap;
	/**
	 * 输入框的尺寸
	 */
	public JetNumber size;

	  /**
	   * Each property object gets this renderer and a name that PropertyNameConstant.getNameByID
	   * looks up from an id. Only webValue, valueFromDB and size get a third argument ("", true
	   * and 0); the others are built without one.
	   */
	  public JetRptButtonRender()
	  {
		
		this.name = new JetString(this,PropertyNameConstant.getNameByID(1277));
		this.disabled = new JetBoolean(this,PropertyNameConstant.getNameByID(636));
		this.tabindex = new JetNumber(this,PropertyNameConstant.getNameByID(1640));
		this.lang = new JetString(this,PropertyNameConstant.getNameByID(1194));
		this.alt = new JetString(this,PropertyNameConstant.getNameByID(8));
		this.dir = new JetString(this,PropertyNameConstant.getNameByID(634));
		this.title = new JetString(this,PropertyNameConstant.getNameByID(1975));
		this.checked = new JetBoolean(this, PropertyNameConstant.getNameByID(577));
		this.readonly = new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
		this.accesskey = new JetString(this,PropertyNameConstant.getNameByID(4));
		this.maxlength = new JetNumber(this,PropertyNameConstant.getNameByID(1265));
		this.src = new JetString(this,PropertyNameConstant.getNameByID(1581));
		this.usemap = new JetString(this,PropertyNameConstant.getNameByID(1744));	
		
		// The style value starts from an empty string and valueFromDB from true, the same
		// arguments the checkbox and drop-down renderers use for these two properties.
		this.webValue = new JetString(this,PropertyNameConstant.getNameByID(1822),"");
		this.valueFromDB = new JetBoolean(this,PropertyNameConstant.getNameByID(1753),true);
		
		this.size = new JetNumber(this,PropertyNameConstant.getNameByID(1557),0);	
	  }
	
	/**
	 * Return the Const Name of the renderer.
	 */
	@Override
	public int getRenderType()
	{
		return 11;
	}
	/**
	 * @return all the event type supported by the ctrl
	 */
	@Override
	public int[] getSupportEventTypes(){
		// Returns the shared static array, not a copy, so a write into it changes the answers for
		// every button renderer, not just this one.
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

	/**
	 * @see jet.report.mode.renderer.JetRptRenderer#getInstancePrefix()
	 */
	@Override
	public String getInstancePrefix() {
		
		return "RenderButton";
	}
	
	
	
	/**
	 * A static name-to-index table covering all 16 properties, with indices 0 through 15 written
	 * explicitly: for example tabindex (1640) is 0 and webValue (1822) is 15. getIndecialMap
	 * returns this same map to every instance.
	 */
	private static final HashMap propertyIndexMap;
	
	static{
		propertyIndexMap = new HashMap(16);
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1640),new Integer(0));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1265),new Integer(1));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(577),new Integer(2));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1753),new Integer(3));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(636),new Integer(4));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1557),new Integer(5));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1581),new Integer(6));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1194),new Integer(7));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1975),new Integer(8));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1424),new Integer(9));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1277),new Integer(10));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(4),new Integer(11));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(8),new Integer(12));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1744),new Integer(13));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(634),new Integer(14));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1822),new Integer(15));
	}
	
	@Override
	public HashMap getIndecialMap(){
		return JetRptButtonRender.propertyIndexMap;
	}
	
}
