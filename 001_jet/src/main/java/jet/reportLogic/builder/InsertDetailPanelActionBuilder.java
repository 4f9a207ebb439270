/*
 * Inserts a detail panel into a section object or group panel in three queued steps. First it sets
 * the panel's width to the enclosing section object's width. Then it inserts the panel at
 * currentViewIndex. Last it grows that section object by the panel's height. The constructor
 * normalizes the container, replacing a section page panel with its parent section object and
 * recording in inSection whether a section object is the target. Any other container type is
 * rejected.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

/**
 * 从数据窗格位置向section对象插入数据窗格
 * 如果目标位置是SectionPagePanel，则插入到它的父对象中
 */

public class InsertDetailPanelActionBuilder extends InsertingActionBuilder {
	
	//报表对象
	private JetRptReport report;
	
	//要插入数据窗口的容器,真实容器
	private JetContainable container;

	//要插入的数据窗口对象
	private JetRptDetailPanel detailPanel;
	
	//被插入的对象在容器的位置
	private int currentViewIndex;
	
	//如果插入到sectionObject为true，如果插入到GroupPanel中为false
	private boolean inSection;
	
	/**
	 * A null or unsupported container throws ActionBuilderException here, before any action
	 * exists.
	 */
	public InsertDetailPanelActionBuilder(Object report,
									  Object container,
									  Object detailPanel,
									  int currentViewIndex){
		this.report = (JetRptReport) report;
		this.container=(JetContainable)container;
		this.detailPanel = (JetRptDetailPanel) detailPanel;
		this.currentViewIndex = currentViewIndex;
		if(container instanceof JetRptSectionObject){
			inSection = true;
		} else if (container instanceof JetRptSectionPagePanel) {
			this.container = ((JetRptSectionPagePanel) container)
					.getParent();
			inSection = true;
		}else if (container instanceof JetRptGroupPanel) {
			inSection = false;
		} else {
			throw new ActionBuilderException(new ClassCastException());		
			//抛类型转化错误 
		}
	}
	
	/** 
	 * 返回一个队列对象
	 * @return InsertDetailAction	生成的InsertDetail(Action) 
	 */ 
	@Override
	public Action build(){
		//主表对象
		JetRptView rptView = (JetRptView) getCurrentViewObj(report);
		// Climbs the parents from the container to its section object. For a group panel that is
		// the section object enclosing it, and a section object container is returned unchanged.
		JetRptSectionObject parent = findSectionObject((JetRptObject)container);
		//设置容器的width等于父对象Section的width
		int parentWidth = parent.width.getUnit();
		// The section object grows by the full panel height because the panel adds that much
		// content. The width change stays 0 because the panel is sized to the parent's width
		// below.
		int heightChange = detailPanel.height.getUnit();
		int widthChange = 0;

		//设置容器的width等于父对象Section的width
		PropertyAction propertyAction = new PropertyAction();
		// The width is set before the insert step is queued, so the panel already matches the
		// section object's width when it is inserted.
		propertyAction.prepareToEditProperty(rptView,detailPanel,"Width",String.valueOf(parentWidth),false);
		getAction().addAtomicAction(propertyAction);
		
		//插入数据窗格
		DetailPanelAction detailAction = new DetailPanelAction();
		// inSection tells DetailPanelAction whether the container is a section object or a group
		// panel.
		detailAction.prepareToInsert(container,detailPanel,currentViewIndex,inSection);
		getAction().addAtomicAction(detailAction);
		
		//设置容器(SectionObject)的Height
		resetContainerSize(report, parent, widthChange, heightChange);
		return getAction();
	}
	
	/**
	 * 查找JetContainer所在section对象的父对象sectionobject
	 * @param start	传入的JetRptObject对象
	 * @return  sectionobject对象
	 */
	private JetRptSectionObject findSectionObject(JetRptObject start){
		// Returns start itself when it is already a section object.
		while(!(start instanceof JetRptSectionObject)){
			start = (JetRptObject) start.getParent();
		}
		return (JetRptSectionObject)start;
	}
}
