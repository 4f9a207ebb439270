/*
 * Builds and refills sub-report components and their link and return-value containers, and reads
 * and writes a sub-report's group-field mapping. Each create method constructs a fresh component
 * and passes it to the matching format method, which does the work. A format method removes old
 * children through the basic component logic from ObjectLogicFactory, adds the given items in list
 * order, and then sets the component's own properties. Because removal comes first, calling a
 * format method again replaces the children it manages instead of piling new ones onto them.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;

/**
 * Both the class and its constructor are package-private, so only code in this package can create
 * instances.
 */
class SubReportLogicImpl extends DataContainerLogicImpl
	implements SubReportLogic {

	SubReportLogicImpl() {

		super();
	}

	@Override
	public JetRptSubReport createSubReport(
			String reportSet,
			String report,
			String view,
			List items,
			List valueItems,
			List resultItems) {
		// Forwards everything unchanged except subDispName, for which it passes an empty string.
		return createSubReport(reportSet, report, view, "", items, valueItems, resultItems);
	}

	@Override
	public JetRptSubReport createSubReport(
			String reportSet,
			String report,
			String view,
			String subDispName,
			List items,
			List valueItems,
			List resultItems) {
		JetRptSubReport rptSubReport = new JetRptSubReport();
		// Marked editable before formatting, so formatSubReport always receives an editable
		// sub-report from this path.
		rptSubReport.setEditable();
		return formatSubReport(rptSubReport, reportSet, report, view, subDispName, items, valueItems, resultItems);
	}

	public JetRptSubLinkContainer createSubLinkContainer(
		List items,
		Vector targetCompInsts) {
		JetRptSubLinkContainer rptLinkContainer = new JetRptSubLinkContainer();
		return formatSubLinkContainer(rptLinkContainer, items, targetCompInsts);
	}

	public JetRptSubReturnValueContainer createSubReturnValueContainer(
		List items,
		String targetCompInsts) {
		JetRptSubReturnValueContainer rptReturnValueContainer =
			new JetRptSubReturnValueContainer();
		return formatSubReturnValueContainer(
			rptReturnValueContainer,
			items,
			targetCompInsts);
	}

	@Override
	public JetRptSubReport formatSubReport(
		JetRptSubReport rptSubReport,
		String reportSet,
		String report,
		String view,
		List items,
		List valueItems,
		List resultItems) {

		return formatSubReport(rptSubReport, reportSet, report, view, "", items, valueItems, resultItems);

	}

	@Override
	public JetRptSubReport formatSubReport(
		JetRptSubReport rptSubReport,
		String reportSet,
		String report,
		String view,
		String subDispName,
		List items,
		List valueItems,
		List resultItems) {

		// Loops over a clone of the child list because remove, called inside the loop, may change
		// the live list; walking a live list while it shrinks would skip the child after each
		// removal.
		Vector chs = (Vector) rptSubReport.getChildren().clone();
		Object obj = null;
		for(int i = 0; i < chs.size(); i ++) {
			obj = chs.get(i);
			// Matches exact classes with ==, so subclasses of these three types are kept, as are
			// all other children. Example: children [link container, field, param link] lose the
			// first and third and keep the field.
			if(obj.getClass() == JetRptSubLinkContainer.class
				|| obj.getClass() == JetRptParamLink.class
				|| obj.getClass() == JetRptSubReturnValueContainer.class) {
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) obj);

			}
		}

		// Items, value items and result items are added in that order. A null list throws
		// NullPointerException, and any element that is not a JetObject throws ClassCastException.
		for (int i = 0; i < items.size(); i++) {
			ObjectLogicFactory.getBasicComponentLogic().add(rptSubReport, (JetObject) items.get(i));
		}

		for (int i = 0; i < valueItems.size(); i++) {
			ObjectLogicFactory.getBasicComponentLogic().add(rptSubReport, (JetObject) valueItems.get(i));

		}

		for (int i = 0; i < resultItems.size(); i++) {
			ObjectLogicFactory.getBasicComponentLogic().add(rptSubReport, (JetObject) resultItems.get(i));
		}

		// All four properties are overwritten on every call, subDispName included, after the
		// children have been replaced.
		rptSubReport.reportSet.set(reportSet);
		rptSubReport.report.set(report);
		rptSubReport.view.set(view);
		rptSubReport.subDispName.set(subDispName);
		return rptSubReport;
	}


	public JetRptSubReturnValueContainer formatSubReturnValueContainer(
		JetRptSubReturnValueContainer rptSubReturnValueContainer,
		List items,
		String comp) {

		// Unlike formatSubReport, this removes every child regardless of class before adding
		// items; it also clones the list first for the same reason.
		Vector chs = (Vector) rptSubReturnValueContainer.getChildren().clone();
		for(int i = 0; i < chs.size(); i ++) {
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) chs.get(i));
		}
		for(int i = 0; i < items.size(); i ++) {
			ObjectLogicFactory.getBasicComponentLogic().add(rptSubReturnValueContainer, (JetObject) items.get(i));
		}

		// Overwrites the return-value component name after the children are in place.
		rptSubReturnValueContainer.returnValueComponent.set(comp);
		return rptSubReturnValueContainer;
	}


	public JetRptSubLinkContainer formatSubLinkContainer(
		JetRptSubLinkContainer rptSubLinkContainer,
		List items,
		Vector targetCompInsts) {

		// Same pattern as the return-value container: clone, remove every child, add items in
		// order, then set the target property.
		Vector chs = (Vector) rptSubLinkContainer.getChildren().clone();
		for(int i = 0; i < chs.size(); i ++) {
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) chs.get(i));
		}
		for(int i = 0; i < items.size(); i ++) {
			ObjectLogicFactory.getBasicComponentLogic().add(rptSubLinkContainer, (JetObject) items.get(i));
		}

		rptSubLinkContainer.targetCompInst.set(targetCompInsts);

		return rptSubLinkContainer;
	}


	public void setSubreportGroupFieldMapping(JetRptSubReport rptSubReport, Map hash) {
		// Both mapping methods only delegate to the sub-report's vAvlGrpFldsMap; no state is kept
		// in this class.
		rptSubReport.vAvlGrpFldsMap.setMappingHash(hash);
	}



	public Map getSubreportGroupFieldMapping(JetRptSubReport rptSubReport) {
		return rptSubReport.vAvlGrpFldsMap.getMappingHash();
	}

}
