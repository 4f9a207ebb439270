package jet.report.mode.common;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;

/**
 * @jet.chinese Renderer的描述
 * @jet.ref JetMode
 * @jet.ref RptAction
 */
public interface RptRenderer extends RptEventTypeDef{
	
	/**
	 * Each RENDER_* value is also the index of its name in RENDER_DISPNAME. For example,
	 * RENDER_LIST = 8 maps to "List". The constants and the array must stay in the same order,
	 * starting from 0 with no gaps.
	 */
	public static final int RENDER_TEXT = 0;
	public static final int RENDER_RANK = 1;
	public static final int RENDER_BARCODE = 2;
	public static final int RENDER_IMAGE = 3;
	public static final int RENDER_TEXTFIELD = 4;
	public static final int RENDER_TEXTAREA = 5;
	public static final int RENDER_CHECKBOX = 6;
	public static final int RENDER_RADIOBTN = 7;
	public static final int RENDER_LIST = 8;
	public static final int RENDER_DROPDOWNLIST = 9;
	public static final int RENDER_IMAGEBUTTON = 10;
	/**
	 * RENDER_BUTTON, RENDER_SUBMITBUTTON and RENDER_RESETBUTTON all show "Button". The display
	 * name therefore cannot tell these three types apart, and getRenderType() must be used
	 * instead.
	 */
	public static final int RENDER_BUTTON = 11;
	public static final int RENDER_SUBMITBUTTON = 12;
	public static final int RENDER_RESETBUTTON = 13;
	/**
	 * This is the last index of RENDER_DISPNAME, which has 15 entries. A new render type needs a
	 * matching name appended at index 15, or looking up its name throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int RENDER_HIDDEN = 14;
	
	/**
	 * @jet.chinese Render的名字
	 */
	public static final String [] RENDER_DISPNAME = {
										"Text",
										"Rank",
										"Barcode",
										"Image",
										"TextField",
										"TextArea",
										"CheckBox",
										"RadioButton",
										"List",
										"DropdownList",
										"ImageButton",
										"Button",
										"Button",
										"Button",
										"Hidden"
									};
	
	/**
	 * @jet.chinese 获取Renderer的类型,其Renderer的类型为
	 * JetRendererTypeText
	 * JetRendererTypeRank
	 * JetRendererTypeBarcode
	 * JetRendererTypeImage
	 * JetRendererTypeTextField
	 * JetRendererTypeTextArea
	 * JetRendererTypeCheckBox
	 * JetRendererTypeRadioBtn
	 * JetRendererTypeList
	 * JetRendererTypeDropdownList
	 * JetRendererTypeImageButton
	 * JetRendererTypeButton
	 * JetRendererTypeSubmitButton
	 * JetRendererTypeResetButton
	 * @return Render的类型
	 */
	int getRenderType();
	
	/**
	 * 返回Renderer能响应的事件类型,按照事件类型的优先级排序
	 * @return 在JetRendererHTML中定义的事件类型
	 */
	int[] getSupportEventTypes();
	
	/**
	 * @jet.chinese 判断Renderer是不否响应某个事件
	 * @param renderType 某个Renderder事件类型
	 * @return true:Renderer响应本事件,否则返回false
	 */
	boolean isSupportEventType(int renderType);
	
	/**
	 * @jet.chinese 获取此Renderer所支持的事件
	 * @return Renderer所支持的事件,其事件按照事件类型的优先级排序
	 * @see #getSupportEventTypes
	 */
	Vector getSupportEvents();
    
    /**
     * @jet.chinese 获取Renderer所支持的Action
     * @return Renderer支持的Action,其Action按照此Renderder所支持的Action的优先级排序
     * @see #getSupportEventTypes
     */
    Vector getSupportActions();

	/**
	 * @jet.chinese 相对该Property来设置Renderer的值
	 */
	boolean setRenderValueByProperty(JetProperty property);
	
	/**
	 * @jet.chinese 相对该Property来设置Renderer的值
	 * @param propName prop的名称
	 * @param propValue prop的值
	 * @param isEnumValue true:propValue是枚举值
	 * @return 是否设置Renderer中prop的值
	 */
	boolean setRenderValueByProperty(String propName, Object propValue, boolean isEnumValue);
	
	/**
	 * @jet.chinese 设置Renderer中prop的值
	 * @param propName prop的名称
	 * @param propValue prop的值
	 * @param isEnumValue true:propValue是枚举值
	 * @param mode 操作模式:
	 * -1: 重新设置,清空原有的值，如果propValue为null,则设置为null,如果包括,则提前返回false
	 *  0: 添加propValue(没有相关功能的返回false), propValue不能为null,如果包括,则提前返回false
	 *  1: 移除propValue(没有相关功能的返回false), propValue不能为null,如果不包括,则提前返回false
	 * @return 是否设置Renderer中的值
	 */
	boolean setRenderValueByProperty(String propName, Object propValue, boolean isEnumValue, int mode);
	
	/**
	 * @jet.chinese 获取指定名称的prop, 如果没有该prop返回null
	 */
	JetProperty getRenderPropertyByName(String name);
	
	/**
	 * @jet.chinese 获取能操作的Properties的集合
	 * @return 能操作的Properties的集合 / null:
	 * 
	 * 可以的属性,如下:
	 * onClick			"Click"		
	 * onDblClick		"DblClick"	
	 * onSingleClick	"SingleClick"
	 * onSelectOne		"Select" 		 (Renderer选中时)
	 * onSelectTwo		"SelectTwo"
	 * onSelectThree	"SelectThree"
	 * onBlur			"Blur"
	 * onFocus			"Focus"	
	 * onPropchg		"Propchg"
	 * onLoad			"Load"	
	 * onMouseOut		"MouseOut"
	 * onMouseOver		"MouseOver"
	 * onMouseDown		"MouseDown"
	 * onMouseUp		"MouseUp"
	 * onMouseWheel		"MouseWheel"
	 * onMouseMove		"MouseMove"
	 * onCheckChg		"CheckChg"
	 * onScrollEnd		"ScrollEnd"
	 */
	Hashtable getRenderProperties();

	/**
	 * @jet.chinese 从eventToActionTable中获取一个RptEventToActionItem
	 * @param eventType Container或者Instance支持的一个事件类型
	 * @param eventArgs 此事件的其他的参数,其参数的形式为:
	 * { isDefault, isRender, isContainer, funcNums, singleClickNums, dblClickNums, selectOneNums, selectTwoNums, selectThreeNums, 
	 * onClickID, selectID, onDblClickID, onSingleClickID,onSelectOneID, onSelectTwoID, onSelectThreeID, [onBlurID], [onFocusID]}
	 * 此数组的长度至少为18
	 * @param selectAction 选中的Action, 可以为null,若不为null,且此Container和Instance均不存在其值,此action将被加入到此Container和Instance的actiontable中
	 * @return RptEventToActionItem,其值如下:
	 * 如果Action为选中Action,其值必须含有RptAction,此RptAction由selectAction决定
	 * 若isRender = false
	 *    该Container不存在该事件的RptEventToActionItem时,
	 *    创建该事件的RptEventToActionItem,并将其加入到此Container的EventToActionTable中,由于此时其中并没有设置该值,其中的值一般为null
	 *    若此Container存在一个如下类型事件的RptEventToActionItem, 且将其中的getRenderID()设置为null,其实现如下:<br>
	 *     1. 返回Action的codebase设置为""<br>
	 *     2. 返回RptAction为假RptAction<br>
	 *     3. 从Action对应起始页面的实现返回 <br>
	 *    对于所有的事件类型的RptEventToActionItem, 设置其eventArgs[0] = true(表明为该事件的缺省事件)to destoryEcceptDefaultOnly得工作,
	 *    即此容器中设置为在某个事件上的值,如果该值为缺省值,则该缺省事件的值可以自动更换为新值
	 *    若eventArgs[1]为true,即此事件为renderer事件,还需要将此对象中某个在destoryEcceptRenderOnly有效
	 * 若isRender = true
	 *    其目的和上面的说明差不多,只不过其作用的目标从该Container改为了其currentInstance, 当时其实现不一样
	 *    若此Container的currentInstance不存在该事件的RptEventToActionItem,
	 *    创建该事件的RptEventToActionItem,并将其加入到此Container的currentInstance的EventToActionTable中,由于此时其中并没有设置该值,其中的值一般为null
	 *    若此Container存在一个如下类型事件的RptEventToActionItem, 则设置此currentInstance此事件的RptAction为null,若不为
	 */
	RptEventToActionItem getEventToActionItemFromTable(int eventType,
														int[] eventArgs,
														RptAction selectAction);

	/**
	 * @jet.chinese 获取给定的事件上的Action
	 * @param eventType 某个事件类型,必须为RENDER_EVENT_TYPE中的一个
	 * @param param eventType对应事件类型的参数
	 * @return
	 */
	RptAction getTheActionOnEvent(int eventType, int[] param);	
	
	/**
	 * Compares this renderer's description with another one, in the same way RptMode.equalAs
	 * compares modes. How null is handled is left to the implementation.
	 */
	boolean equalAs(RptRenderer renderer);
}
