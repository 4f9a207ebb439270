/*
 * A barcode control renderer, extending JetRptRenderer. It creates one property object per barcode
 * setting, such as bar height, narrow width, ratio, quiet zone, symbology and message. It reports
 * render type 2 and the instance prefix "RenderBarCode". It answers which event codes the control
 * accepts from a per-instance array. It maps each property name to a fixed index through a static
 * table that is shared by every instance.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * 条形码.
 */
public class JetRptBarCodeRender extends JetRptRenderer
{
	/**
	 * 高度.
	 */
	public JetNumber 	barheight;
	/**
	 * 窄条线宽度.
	 */
	public JetNumber 	narrowwidth; 
	/**
	 * 字符显示.
	 */
	public JetBoolean 	hrdisplay;
	
	/**
	 * 信息.
	 */
	public JetString message;
	
	/**
	 * 窄宽比.
	 */
	public JetNumber ratio;
	
	/**
	 * 是否要检验和.
	 */
	public JetBoolean checkenable;

	/**
	 * 空白区宽度.
	 */
	public JetNumber quietzone;
	
	/**
	 * 条码类型.
	 */
	public JetEnumeration symbology;
	
	/**
	 * 多国标码.
	 */
	public JetString supplement;
	
	/**
	 * 比例模式.
	 */
	public JetEnumeration scalemode;

	/**
	 * 方向.
	 */ 
	public JetNumber orientation;

	/**
	 * 
	 * 是否用默认的信息((默认为true;否则就用message字段)).
	 */
	public JetBoolean useDefaultMessage;
	
	/**
	 * 标题，在JSP的web控件中表示控件的弹出提示信息的内容
	 */
	private JetString title;
	
	/**
	 * event types supported by this control
	 */
	public int[] AVIABLE_EVENTTYPE = new int[]{13,
			  				   17,
			  				   18,
			  				   25,
							   38,
			  				   42,
			  				   44,
			  				   43,
			  				   48,
			  				   51,
			  				   53,
			  				   52,
			  				   54
				              };

	/**
	 * Each property object is handed this renderer and a name that
	 * PropertyNameConstant.getNameByID looks up from a numeric id. Most also get a third argument;
	 * quietzone and title are created without one.
	 */
	public  JetRptBarCodeRender()
	{
		barheight  = new JetNumber( this, PropertyNameConstant.getNameByID(511), 50 );  
		narrowwidth  = new JetNumber( this, PropertyNameConstant.getNameByID(1280), 1 );
		hrdisplay = new JetBoolean( this, PropertyNameConstant.getNameByID(906), true );
		message = new JetString( this, PropertyNameConstant.getNameByID(1271), "" );
		ratio = new JetNumber( this, PropertyNameConstant.getNameByID(1423), 2 );
		checkenable= new JetBoolean(this, PropertyNameConstant.getNameByID(575), true);
		quietzone = new JetNumber(this,PropertyNameConstant.getNameByID(1414));
		symbology = new JetEnumeration(this,PropertyNameConstant.getNameByID(1632),91);
		supplement = new JetString( this, PropertyNameConstant.getNameByID(1620), "" );
		scalemode = new JetEnumeration(this,PropertyNameConstant.getNameByID(1485),11);
		
		orientation = new JetNumber( this, PropertyNameConstant.getNameByID(1306), 0 );
		useDefaultMessage = new JetBoolean( this, PropertyNameConstant.getNameByID(1734), false );
		
		this.title = new JetString(this,PropertyNameConstant.getNameByID(1975));
		
		// scalemode and symbology were built with 11 and 91 as their third argument, and are then
		// changed to 2 and 5 through set. These calls must come after the constructors above,
		// because before that the fields are still null.
		scalemode.set(new Integer(2));
		symbology.set(new Integer(5));
	}
	/**
	 * Return the Const Name of the renderer.
	 */
	@Override
	public int getRenderType()
	{
		return 2;
	}
	/**
	 * @return all the event type supported by the ctrl
	 */
	@Override
	public int[] getSupportEventTypes(){
		// Returns the array field itself, not a copy, so a caller that writes into it also changes
		// what isSupportEventType answers for this instance.
		return this.AVIABLE_EVENTTYPE;
	}
	
	/**
	 * Scans the event array linearly and returns on the first match, so an event code that is
	 * absent returns false after all 13 entries are checked.
	 */
	@Override
	public boolean isSupportEventType(int _currEvent){
		int len = this.AVIABLE_EVENTTYPE.length;
		for( int i=0;i<len;i++)
			if(this.AVIABLE_EVENTTYPE[i] == _currEvent)
				return true;
		return false;
	}

	/**
	 * @see jet.report.mode.renderer.JetRptRenderer#getInstancePrefix()
	 */
	@Override
	public String getInstancePrefix() {
		return "RenderBarCode";
	}
	
	
	
	/**
	 * Built once in the static block and returned by getIndecialMap to every instance, so all
	 * barcode renderers share one name-to-index table.
	 */
	private static final HashMap propertyIndexMap;	
	
	static{
		propertyIndexMap = new HashMap(12);
		// The indices come from i++ in insertion order, so the order of the lines below sets the
		// numbers: orientation (1306) gets 0, message (1271) gets 1, and title (1975), put last,
		// gets 12. Inserting a line shifts every index after it.
		int i = 0;
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1306),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1271),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1632),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1734),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1414),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(511),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1485),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(906),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1423),new Integer(i++));		
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1280),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1620),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(575),new Integer(i++));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1975),new Integer(i++));
	}
	
	@Override
	public HashMap getIndecialMap(){
		return	JetRptBarCodeRender.propertyIndexMap;
	}
	
}
