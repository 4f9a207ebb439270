/*
 * Turns dragging a group or cross tab out into a standalone table into one composite Action. build
 * creates the new table through TableLogic and queues removal of the dragged object's owner: the
 * table holding a table group, the section holding a group panel, or the cross tab itself. It
 * copies that owner's data inheritance, dataset and x/y onto the new table, then queues insertion
 * of the table into the same container at the same index. When the removed section sat directly in
 * the report body, a page panel with page start and end markers is queued as well, and an optional
 * filter is queued last on the new table.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PagePanelAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.JetRptReport;

public class DrillToDetailActionBuilder extends DrillingActionBuilder 
{
	//参数
	private JetRptReport report;
	private Object target;    //被拖动的对象，要么是table中的分组，要么是界面中的分组，或者是交叉表
	private String[] copyProperties;
	private String[] createTable;
	private String[] fieldNames;
	private JetFilterExpression filter;
	private CvIExpression converter = new CvIExpression();

	/**
	 * 将分组的table分出单独的table
	 * @param report
	 * @param target   被拖出的分组控件
	 * @param copyProperties 检测新table继承属性名
	 * @param createTable  需要新建的相关联的table
	 * @param fieldNames   相关联的table的栏位名
	 * @param condition
	 * @throws ConditionException 
	 */
	public DrillToDetailActionBuilder(Object report, Object target, 
			String[] copyProperties, String[] createTable, String[] fieldNames, IExpression condition ) throws ConditionException 
	{
		// Drill type 11, reported by getDrillType.
		super(11);
		this.report = (JetRptReport)report;
		this.target = target;
		this.copyProperties = copyProperties;
		this.createTable = createTable;
		this.fieldNames = fieldNames;
		// condition may be null; filter then stays null and build queues no filter step.
		if( condition != null){
			this.filter = converter.cvIExpresstion(condition);
		}
	}
	
	public Action build() {
		TableLogic tableLogic = ObjectLogicFactory.getTableLogic();
		Object originalObject = null;
		Object originalViewObject = null;
		JetContainable container = null;
		JetRptObject obj = null;
		//新建table
		JetRptNewTable newTable =  tableLogic.createTable( this.copyProperties, this.createTable, this.fieldNames );
		//删掉被拖动的对象，取得这个对象的位置信息等
		int index = 0;
		// index and container record where the removed object sat, so the new table can take its
		// place at the same position.
		if(this.target instanceof JetRptTableGroup){
			OtherObjectAction removeTableAction = new OtherObjectAction();
			JetRptNewTable parentTable = this.findTable((JetRptObject)this.target);
			// The whole owning table is removed, not just the group, and its index and parent are
			// reused for the new table.
			index = parentTable.getIndexInChildren();
			container = parentTable.getParent();
			removeTableAction.prepareToRemove(23, this.report, container, parentTable);
			this.getAction().addAtomicAction(removeTableAction);
			//复制一些必要的属性
			newTable.dataInherit.set(parentTable.dataInherit.get());
			newTable.dataSet.setObject(parentTable.dataSet.getObject());
			newTable.x.set(parentTable.x.get());
			newTable.y.set(parentTable.y.get());
		}else if(this.target instanceof JetRptGroupPanel){ 
			OtherObjectAction removePanelAction = new OtherObjectAction();
			// For a group panel, the enclosing section is removed instead of the panel.
			JetRptSectionObject parentSect = this.findSectionObject((JetRptObject)this.target);
			index = parentSect.getIndexInChildren();
			container = parentSect.getParent();
			removePanelAction.prepareToRemove(19, this.report, container, parentSect);
			this.getAction().addAtomicAction(removePanelAction);
			// Only a section removed directly from the report body gets a page panel; sections
			// elsewhere skip these steps.
			if( container instanceof JetRptReportBody){
				//判断是否需要创建page
				JetRptSectionPagePanel sectPagePanel = parentSect.getPage();
				PagePanelAction pagePanelAction = new PagePanelAction();
				pagePanelAction.prepareToCreate(false, false);
				// The created page panel takes the removed section's page properties through
				// copyProperties before being queued for adding to the report.
				JetRptPagePanel pagePanel = (JetRptPagePanel)pagePanelAction.getCreation();
				JetObject.copyProperties(pagePanel, sectPagePanel);
				PagePanelAction addPagePanel = new PagePanelAction();
				addPagePanel.prepareToAdd(this.report, pagePanel);
				this.getAction().addAtomicAction(addPagePanel);
				
				//增加 start end标记
				JetRptPageStart pageStart = new JetRptPageStart();
				JetRptPageEnd pageEnd = new JetRptPageEnd();
				// Both markers refer to the same new page panel.
				pageStart.pageReference.setObject(pagePanel);
				pageEnd.pageReference.setObject(pagePanel);
				PageContorllerAction insertStart = new PageContorllerAction();
				// index++ puts the start marker at the section's old index and leaves index one
				// higher. For example, with old index 2 the start goes at 2, the end at 3, and the
				// new table is later inserted at 3 as well.
				insertStart.prepareToInsert(container, pageStart, index++);
				this.getAction().addAtomicAction(insertStart);
				
				PageContorllerAction insertEnd = new PageContorllerAction();
				insertEnd.prepareToInsert(container, pageEnd, index);
				this.getAction().addAtomicAction(insertEnd);

			}
			newTable.dataInherit.set(parentSect.dataInherit.get());
			newTable.dataSet.setObject(parentSect.dataSet.getObject());
			newTable.x.set(parentSect.x.get());
			newTable.y.set(parentSect.y.get());
		}else if( this.target instanceof JetRptCTCrossTab){
			OtherObjectAction removePanelAction = new OtherObjectAction();
			obj = (JetRptObject)this.target;
			index = obj.getIndexInChildren();
			// A cross tab is removed itself rather than an ancestor.
			container = ((JetObject)this.target).getParent();
			removePanelAction.prepareToRemove(22, this.report, container, this.target);
			this.getAction().addAtomicAction(removePanelAction);
			//复制一些必要的属性
			newTable.dataInherit.set(((JetRptDataContainer)this.target).dataInherit.get());
			newTable.dataSet.setObject(((JetRptDataContainer)this.target).dataSet.getObject());
			newTable.x.set(((JetRptDataContainer)this.target).x.get());
			newTable.y.set(((JetRptDataContainer)this.target).y.get());
		}
		//添加新的table
		OtherObjectAction addTableAction = new OtherObjectAction();
		// Insertion is queued after all removal and page steps, using the container and index set
		// by whichever branch matched.
		addTableAction.prepareToInsert(23, report, container, newTable, index);
		this.getAction().addAtomicAction(addTableAction);
		
		//添加filter条件，如果有这个条件，幷且不为null
		if( this.filter != null ){
			DataContainerFilterAction filterAction = new DataContainerFilterAction();
			try{
				filterAction.prepareToSet(newTable, this.filter);
			}catch (ActionException e) {
				throw new ActionBuilderException(e);
			}
			this.getAction().addAtomicAction(filterAction);
		}
		return this.getAction();
	}
	
	private JetRptSectionObject findSectionObject( JetRptObject obj){
		JetObject objItr =  obj ;
		// Climbs parents to the first section object; the panel must have one as an ancestor.
		while( !(objItr instanceof JetRptSectionObject) ){
			objItr =  (JetRptObject) objItr.getParent();
		}
		return  (JetRptSectionObject)objItr;
	}
	
	private JetRptNewTable findTable( JetRptObject obj){
		JetObject objItr =  obj ;
		// Climbs parents to the first table that contains the given group.
		while( !(objItr instanceof JetRptNewTable) ){
			objItr =  (JetRptObject) objItr.getParent();
		}
		return  (JetRptNewTable)objItr;
	}
	
}
