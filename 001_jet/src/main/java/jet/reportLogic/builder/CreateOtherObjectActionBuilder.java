/*
 * Builds an Action that creates one object, chosen by the integer type code given to the
 * constructor. build() maps the code to an atomic action. Page start, end and breaker each get a
 * PageContorllerAction prepared in its own way, and paragraph and form get their own actions. The
 * ten header/footer codes share a PanelHeaderFooterAction that receives the code, and every other
 * value falls to OtherObjectAction. The chosen atomic action is appended to the Action held by the
 * parent class, which build() returns.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.FormAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportLogic.action.ParagraphAction;

/**
 * 创建new其它对象(不属于main event的对象, 如Page Start, Page End, Paragraph等)的Action Builder
 * 根据指定的对象类型参数生成各种Action
 */
public class CreateOtherObjectActionBuilder extends CreatingActionBuilder {
	public final static int OBJECT_TYPE_PAGE_START          = 16; // 页开始符
	public final static int OBJECT_TYPE_PAGE_END            = 17; // 页结束符
	public final static int OBJECT_TYPE_PAGE_BREAKER        = 18; // 页分隔符
	public final static int OBJECT_TYPE_PARAGRAGH           = 35; // 段落
	public final static int OBJECT_TYPE_CHART_LABEL         = 38; // 图标注元素
	public final static int OBJECT_TYPE_ARCSHAPE            = 39; // 弧形
	public final static int OBJECT_TYPE_GTBOXSHAPE          = 40; // 纵护板
	public final static int OBJECT_TYPE_LINESHAPE           = 41; // 线条
	public final static int OBJECT_TYPE_OVALSHAPE           = 42; // 椭圆或圆
	public final static int OBJECT_TYPE_ROUNDBOXSHAPE       = 43; // 圆角矩形
	public final static int OBJECT_TYPE_PICTURE             = 45; // 图像
	public final static int OBJECT_TYPE_MAP                 = 46; // Map
	public final static int OBJECT_TYPE_BARCODE             = 48; // 条形码
	public final static int OBJECT_TYPE_GUIDELINE           = 49; // 引导线
	public final static int OBJECT_TYPE_TEXTBOX             = 50; // 文本框
	public final static int OBJECT_TYPE_FORM                = 51; // 窗体
	//panel header footer
	public final static int OBJECT_TYPE_REPORT_HEADER             = 57;
	public final static int OBJECT_TYPE_REPORT_FOOTER             = 58;
	public final static int OBJECT_TYPE_PAGE_HEADER      		  = 59;
	public final static int OBJECT_TYPE_PAGE_FOOTER               = 60;	
	public final static int OBJECT_TYPE_SECTION_PAGE_HEADER      = 61;
	public final static int OBJECT_TYPE_SECTION_PAGE_FOOTER        = 62;
	public final static int OBJECT_TYPE_SECTION_HEADER        = 63;
	public final static int OBJECT_TYPE_SECTION_FOOTER        = 64;
	public final static int OBJECT_TYPE_GEOUP_HEADER        = 65;
	public final static int OBJECT_TYPE_GEOUP_FOOTER        = 66;
	
	public final static int OBJECT_TYPE_DHTMLVIEW     = 54; // DHTML视图
	public final static int OBJECT_TYPE_CATEGORY_NODE = 55; // 类别节点
	public final static int OBJECT_TYPE_BLNAME_NODE   = 56; // 列名树节点
	
	/**
	 * Fixed at construction. It is compared against the OBJECT_TYPE constants in build() and, for
	 * the panel and default branches, forwarded unchanged.
	 */
	private int objectType;
	/**
	 * Holds the atomic action made by the latest build() call; only build() reads or writes it.
	 */
	private AtomicAction currentAction;
	
	/**
	 * 根据指定的对象类型创建相应的Action Builder
	 * @param objectType 要创建的对象类型
	 */
	public CreateOtherObjectActionBuilder(int objectType) {
		super();
		this.objectType = objectType;
	}
	
	/*
	 * @see jet.reportLogic.builder.CreatingActionBuilder#build()
	 */
	@Override
	public Action build() {
		// Cleared first so nothing from an earlier build() remains; every branch of the switch
		// then assigns a new action, so it is never null when appended.
		currentAction = null;
		switch(objectType) {
		case OBJECT_TYPE_PAGE_START:
			currentAction = new PageContorllerAction();
			((PageContorllerAction) currentAction).prepareToCreatePageStart();
			break;
		case OBJECT_TYPE_PAGE_END:
			currentAction = new PageContorllerAction();
			((PageContorllerAction) currentAction).prepareToCreatePageEnd();
			break;
		case OBJECT_TYPE_PAGE_BREAKER:
			currentAction = new PageContorllerAction();
			((PageContorllerAction) currentAction).prepareToCreatePageBreaker();
			break;
		case OBJECT_TYPE_PARAGRAGH:
			currentAction = new ParagraphAction();
			((ParagraphAction) currentAction).prepareToCreate();
			break;
		case OBJECT_TYPE_FORM:
			currentAction = new FormAction();
			((FormAction) currentAction).prepareToCreate();
			break;
		// The ten codes 57 to 66 share one branch, and the code itself is passed on so
		// PanelHeaderFooterAction receives which panel was asked for.
		case OBJECT_TYPE_REPORT_HEADER:
		case OBJECT_TYPE_REPORT_FOOTER:
		case OBJECT_TYPE_PAGE_HEADER:
		case OBJECT_TYPE_PAGE_FOOTER:
		case OBJECT_TYPE_SECTION_PAGE_HEADER:
		case OBJECT_TYPE_SECTION_PAGE_FOOTER:
		case OBJECT_TYPE_SECTION_HEADER:
		case OBJECT_TYPE_SECTION_FOOTER:
		case OBJECT_TYPE_GEOUP_HEADER:
		case OBJECT_TYPE_GEOUP_FOOTER:
		
			currentAction = new PanelHeaderFooterAction();
			((PanelHeaderFooterAction) currentAction).prepareToCreate(objectType);
			break;
		// Any code without its own case ends here, such as 38 to 50, 54 to 56 or an unlisted
		// value. OtherObjectAction gets the raw code, and no range check is made in this class.
		default:
			currentAction = new OtherObjectAction();
			((OtherObjectAction) currentAction).prepareToCreate(objectType);
		}
		// getAction() returns the same Action on every call, so calling build() twice appends two
		// atomic actions to it, for example two page starts.
		getAction().addAtomicAction(currentAction);
		return getAction();
	}
}
