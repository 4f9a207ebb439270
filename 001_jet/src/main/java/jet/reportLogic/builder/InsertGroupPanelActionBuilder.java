/*
 * Places a group panel into a section object, section page panel, detail panel or another group
 * panel. Each section directly inside the group panel is given the enclosing section object's
 * width. The group panel is then inserted or added, and the enclosing section object grows by the
 * sum of those sections' heights. The three-argument constructor accepts a detail panel or group
 * panel and inserts without an index. The four-argument one accepts a section object, a section
 * page panel (replaced by its parent) or a group panel, and adds at insertIndex.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

/**
 * 在section对象、detail panel或group panel中插入group panel
 */
public class InsertGroupPanelActionBuilder extends InsertingActionBuilder {

	// 报表对象
	private JetRptReport report;

	// 要插入group panel的容器
	private JetContainable container;

	// 要插入的group panel
	private JetRptGroupPanel groupPanel;

	// 若插入脚本，希望指定插在哪个位置
	private int insertIndex;

	// 指定位置插入到groupPanel中时为true
	// 如果插入到sectionObject中，insertIndex有效
	private boolean asGroupChild;

	/**
	 * In this form insertIndex stays 0 and asGroupChild stays false, so build takes one of the
	 * prepareToInsert branches. Any container other than a detail panel or group panel throws
	 * ActionBuilderException.
	 */
	public InsertGroupPanelActionBuilder(Object report, Object container,
			Object groupPanel) {
		this.report = (JetRptReport) report;
		this.groupPanel = (JetRptGroupPanel) groupPanel;
		if (container instanceof JetRptDetailPanel) {
			this.container = (JetRptDetailPanel) container;
		} else if (container instanceof JetRptGroupPanel) {
			this.container = (JetRptGroupPanel) container;
			asGroupChild = false;
		} else {
			throw new ActionBuilderException(new ClassCastException());
			// 抛类型转化错误
		}
	}

	/**
	 * A group panel passed here sets asGroupChild, so build adds at insertIndex instead of
	 * inserting. A section page panel is replaced by its parent before build checks the container
	 * type.
	 */
	public InsertGroupPanelActionBuilder(Object report, Object container,
			Object groupPanel, int insertIndex) {
		this.report = (JetRptReport) report;
		this.groupPanel = (JetRptGroupPanel) groupPanel;
		this.insertIndex = insertIndex;
		if (container instanceof JetRptSectionObject) {
			this.container = (JetRptSectionObject) container;
		} else if (container instanceof JetRptSectionPagePanel) {
			this.container = ((JetRptSectionPagePanel) container)
					.getParent();
		} else if (container instanceof JetRptGroupPanel) {
			this.container = (JetRptGroupPanel) container;
			asGroupChild = true;
		} else {
			throw new ActionBuilderException(new ClassCastException());
			// 抛类型转化错误
		}
	}

	/**
	 * 返回一个队列对象
	 * 
	 * @return 生成的Action
	 */
	@Override
	public Action build() {
		// The current view is passed to each width edit so the property change applies in that
		// view.
		JetRptView rptView = (JetRptView) getCurrentViewObj(report);
		// 设置容器高度的变化
		int heightChange = 0;
		// 设置group panel中各section的width等于sectionObject的width
		int parentWidth = ((JRObjectTemplate) findSectionObject((JetRptObject) container)).width
				.getUnit();

		// Only direct JetRptSection children are widened and counted. Other children are neither
		// resized nor added to the height. Two sections 20 and 15 high give heightChange 35.
		Vector children = groupPanel.getChildren();
		// 循环遍历这个group panel
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.get(i);
			if (child instanceof JetRptSection) {
				PropertyAction propertyAction = new PropertyAction();
				propertyAction.prepareToEditProperty(rptView, child, "Width",
						String.valueOf(parentWidth), false);
				getAction().addAtomicAction(propertyAction);
				heightChange += ((JetRptSection) child).height.getUnit();
			}
		}
		GroupPanelAction groupAction = new GroupPanelAction();
		// Four cases are possible. A section object uses prepareToAdd with insertIndex and true. A
		// detail panel uses prepareToInsert with true. A group panel from the indexed constructor
		// uses prepareToAdd with false. A group panel from the other constructor uses
		// prepareToInsert with false.
		if (container instanceof JetRptSectionObject) {// 如果插入到sectionObject中
			groupAction.prepareToAdd(container, groupPanel, insertIndex, true);
		} else {
			if (container instanceof JetRptDetailPanel) {
				// 如果插入到detailPanel中
				groupAction.prepareToInsert(container, groupPanel, true);
			} else if (asGroupChild) {
				// 如果插入到groupPanel中
				groupAction.prepareToAdd(container, groupPanel, insertIndex,
						false);
			} else {
				groupAction.prepareToInsert(container, groupPanel, false);
			}
		}
		// After the group step is queued, the section object enclosing the normalized container is
		// found again and grown by heightChange, with no width change.
		getAction().addAtomicAction(groupAction);
		// 设置容器(SectionObject)的高度
		resetContainerSize(report, findSectionObject((JetRptObject) container),
				0, heightChange);
		return getAction();
	}

	/**
	 * 查找JetContainable所在section对象的父对象sectionobject
	 * 
	 * @param start
	 *            传入的JetRptObject对象
	 * @return sectionobject对象
	 */
	private JetRptSectionObject findSectionObject(JetRptObject start) {
		// Returns start itself when it is already a section object. Otherwise it follows getParent
		// until it reaches one.
		while (!(start instanceof JetRptSectionObject)) {
			start = (JetRptObject) start.getParent();
		}
		return (JetRptSectionObject) start;
	}

}
