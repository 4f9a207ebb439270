/*
 * Builds an action that inserts a parameter form into a container. Before the insert is queued,
 * layoutFlowPosition may choose the index. When an anchor object is given and the container is a
 * report body, the index is placed between flow components, and a paragraph split is queued if
 * needed. Otherwise insertIndex stays -1.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptReportBody;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.ParamFormAction;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class InsertParameterFormBuilder extends InsertingActionBuilder implements ActionBuilder{
	private JetRptReport report;
	private JetContainable container;
	
	private ParamFormInfo info;
	
	/**
	 * -1 is passed to prepareInsert when layoutFlowPosition returns early.
	 */
	private int insertIndex = -1;
	/**
	 * Counts flow units to step past after the anchor: one per flow object, and the paragraph size
	 * per paragraph.
	 */
	private int remaining = -1;
	private JetRptObject anchor = null;
	
	public InsertParameterFormBuilder(JetRptReport report, JetContainable container, Object nextObject, ParamFormInfo info){
		// With remaining 0 the layout loop does not run, so the form goes directly after the
		// anchor.
		this(report, container, nextObject, 0, info);
	}

	public Action build() {
		layoutFlowPosition();

		ParamFormAction action = new ParamFormAction();
		action.prepareInsert(report, container, info, insertIndex);
		getAction().addAtomicAction(action);
		
		return getAction();
	}
	
	
	/**
	 * 考虑到参数栏插入位置不适合恰好在流式组件中间，因此，如果插入在流式位置组件附近，则在流式组件与流式组件之间
	 * 插入参数栏。
	 */
	private void layoutFlowPosition(){
		if(anchor == null || !(container instanceof JetRptReportBody))
			return ;

		Vector allChildren = container.getChildren();

		//抽取流式组件。
		int anchorIndex = anchor.getIndexInChildren() + 1;
		//先，将外面的所有组件取出来，简化处理。
		Vector flowObjs = new Vector();
		// Collects up to the next page breaker or page end, or to the end of the children.
		for(int i = anchorIndex; i < allChildren.size() && !(allChildren.get(i) instanceof JetRptPageBreaker ||
								allChildren.get(i) instanceof JetRptPageEnd); i++){ 
			// Only the run of siblings after the anchor, up to the first page breaker or page end,
			// is considered.
			flowObjs.add(allChildren.get(i));
		}

		// Kept outside the loop because its final value sets insertIndex = anchorIndex + i. For
		// example, remaining 3 with a flow object and then a paragraph of size 5: the flow object
		// leaves 2, and 2 < 5 queues a split at 2. i ends at 2, so insertIndex is anchorIndex + 2.
		int i;
		for(i=0; i<flowObjs.size() && remaining > 0; i++){
			JetRptObject child = (JetRptObject)flowObjs.get(i);
			// Excluded objects still advance i but consume nothing from remaining.
			if(!includeObject(child))
				continue;
		
			if(isFlowObject(child)){//非文本段落的流式组件
				remaining -= 1;
			}else if(child instanceof JetRptParagraph){//文本段落
				int paSize = ObjectLogicFactory.getParagraphLogic().getParagraphSize((JetRptParagraph)child);
				if(remaining < paSize){
					ParagraphAction splitAction = new ParagraphAction();
					splitAction.prepareToSplite((JetRptParagraph)child, remaining);
					getAction().addAtomicAction(splitAction);
				}	
				remaining -= paSize;
			}

		}
		//退出循环时确定insertIndex
		insertIndex = anchorIndex + i;
	}
	
	public int getBuilderType(){
		return 2147483646;
	}
	
	private InsertParameterFormBuilder(JetRptReport report, JetContainable container, Object nextObject, int remaining, ParamFormInfo info){
		this.report = report;
		this.container = container;
		this.info = info;
		this.anchor = (JetRptObject)nextObject;
		this.remaining = remaining;
	}
	
	/**
	 * A template other than a paragraph counts as a flow object when its position key differs,
	 * ignoring case, from FLOW_POSITION[2]. Non-templates never count.
	 */
	private boolean isFlowObject(JetRptObject obj){
		boolean result = false;
		if(obj instanceof JRObjectTemplate && !(obj instanceof JetRptParagraph)){
			JRObjectTemplate template = (JRObjectTemplate)obj;
			String pos = EnumerationConstant.FLOW_POSITION[2];
			String nowPos = template.position.getCurKey();
			result = !nowPos.equalsIgnoreCase(pos);
		}
		return result;
	}
	
	private boolean includeObject(JetRptObject obj){
		// A missing property means the object is included; otherwise it is included only when the
		// boolean is false.
		JetProperty property = obj.nameToProperty(PropertyNameConstant.getNameByID(1085));
		if(property == null)
			return true;
		return !((JetBoolean)property).booleanValue();
	}
}
