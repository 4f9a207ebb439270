/*
 * A checkbox control renderer, extending JetRptRenderer. It holds one property object per setting:
 * icon width and height, name, disabled, tab index, language, direction, title, alt, checked
 * value, readonly, access key, max length, src, usemap, size, plus a style value and a flag for
 * whether that value comes from the database. It reports render type 6 and the prefix
 * "RenderChkBox". It checks event codes against a static array and maps each of its 18 property
 * names to a fixed index in a static table.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

public class JetRptChkBoxRender extends JetRptRenderer {
  /**
   *web样式属性
   */
	protected JetString webValue;
	/**
	 * 控件样式值是否来自数据库
	 */
	protected JetBoolean valueFromDB;
	/**
	 * 图标宽度
	 */
	private JetUnitNumber unitWidth;
	/**
	 * 图标高度
	 */
	private JetUnitNumber unitHeight;
	/**
	 * 按钮名称
	 */
	private JetString name;
	/**
	 * 是否支用 
	 */
	private JetBoolean disabled;
	/**
	 * Tab 键顺序
	 */
	private JetNumber tabindex;
	/**
	 * 语言方式
	 */
	private JetString lang;
	
	/**
	 * dir, alt and checkValue have no description of their own; like the other fields, each gets
	 * an entry in propertyIndexMap.
	 */
	private JetString dir;
	/**
	 * 标题，在JSP的web控件中表示控件的弹出提示信息的内容
	 */
	private JetString title;
	
	private JetString alt;
	private JetBoolean checkValue;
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
	 * 输入框尺寸
	 */
	public JetNumber size;
	
	/**
	 * event types supported by this control
	 */
    public final static int[] AVIABLE_EVENTTYPE = new int[]	{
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
	
	public JetRptChkBoxRender()
	{
		// Calls the JetRptRenderer constructor explicitly before building any properties; an
		// implicit call would do the same.
		super();
		unitWidth = new JetUnitNumber( this, PropertyNameConstant.getNameByID(1049));
		unitHeight = new JetUnitNumber( this, PropertyNameConstant.getNameByID(1029));
		// The icon width and height are built without a value and only then given 20 through set,
		// so set runs on objects that already exist.
		unitWidth.set( 20 );
		unitHeight.set( 20 );
		this.name = new JetString(this,PropertyNameConstant.getNameByID(1277));
		this.disabled = new JetBoolean(this,PropertyNameConstant.getNameByID(636));
		this.tabindex = new JetNumber(this,PropertyNameConstant.getNameByID(1640));
		this.lang = new JetString(this,PropertyNameConstant.getNameByID(1194));
		this.dir = new JetString(this,PropertyNameConstant.getNameByID(634));
		this.title = new JetString(this,PropertyNameConstant.getNameByID(1975));
		this.alt = new JetString(this,PropertyNameConstant.getNameByID(8));
		this.webValue = new JetString(this,PropertyNameConstant.getNameByID(1822),"");
		this.valueFromDB = new JetBoolean(this,PropertyNameConstant.getNameByID(1753),true);
		// checkValue uses name id 576, which differs from the 577 used for the checked property in
		// JetRptButtonRender.
		this.checkValue=new JetBoolean(this,PropertyNameConstant.getNameByID(576));
		this.readonly = new JetBoolean(this, PropertyNameConstant.getNameByID(1424));
		this.accesskey = new JetString(this,PropertyNameConstant.getNameByID(4));
	    this.maxlength = new JetNumber(this,PropertyNameConstant.getNameByID(1265));
		this.src = new JetString(this,PropertyNameConstant.getNameByID(1581));
		this.usemap = new JetString(this,PropertyNameConstant.getNameByID(1744));	
		// Unlike the button renderer, size is built here without a third argument.
		this.size = new JetNumber(this,PropertyNameConstant.getNameByID(1557));
	}
	
	@Override
	public int getRenderType()
	{
		return 6;
	}
	
	/**
	 * @return all the event type supported by the ctrl
	 */
	@Override
	public int[] getSupportEventTypes(){
		// Returns the shared static array, not a copy, so a write into it changes what every
		// checkbox renderer reports.
		return AVIABLE_EVENTTYPE;
	}
	
	/**
	 * Scans the array linearly and returns on the first match, so an event code that is absent
	 * returns false after all 13 entries are checked.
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
		
		return "RenderChkBox";
	}
	
	/**
	 * A static name-to-index table with 18 entries, indices 0 through 17 written explicitly, one
	 * per property field. For example unitWidth (1049) is 2, unitHeight (1029) is 3 and webValue
	 * (1822) is 17. The table is built once and getIndecialMap returns it to every instance.
	 */
	private static final HashMap propertyIndexMap;
	static{
		propertyIndexMap = new HashMap(18);
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1640),new Integer(0));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1265),new Integer(1));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1049),new Integer(2));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1029),new Integer(3));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1753),new Integer(4));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(636),new Integer(5));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1557),new Integer(6));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1581),new Integer(7));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1194),new Integer(8));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1975),new Integer(9));	
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1424),new Integer(10));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(576),new Integer(11));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1277),new Integer(12));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(4),new Integer(13));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(8),new Integer(14));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1744),new Integer(15));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(634),new Integer(16));
		 propertyIndexMap.put(PropertyNameConstant.getNameByID(1822),new Integer(17));	
	}
	
	@Override
	public HashMap getIndecialMap(){
		return JetRptChkBoxRender.propertyIndexMap;
	}
	
	
}
