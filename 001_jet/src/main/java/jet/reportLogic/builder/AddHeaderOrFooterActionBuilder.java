/*
 * Builds the action that adds a header or footer section to a page panel, section page panel,
 * section object or group panel. One constructor creates the section, choosing its class from the
 * container type and header flag and copying the enclosing section object's width. The other
 * constructor accepts an existing header or footer panel. build prepares a PanelHeaderFooterAction
 * and then, except for page panels, asks for the size of the nearest report body or template to be
 * reset.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportset.JetRptReport;

public class AddHeaderOrFooterActionBuilder extends InsertingActionBuilder {
	private JetRptReport report;
	private JetContainable container;
	private JetRptSection section;
	private boolean isHeader;
	/**
	 * The three-argument constructor sets this to -1, and build passes it through unchanged.
	 */
	private int unit;

	public AddHeaderOrFooterActionBuilder(Object report, Object container,
			boolean isHeader) {
		this(report, container, isHeader, -1);
	}

	public AddHeaderOrFooterActionBuilder(Object report, Object container,
			boolean isHeader, int unit) {
		this.report = (JetRptReport) report;
		this.container = (JetContainable) container;
		this.isHeader = isHeader;
		this.unit = unit;

		// The first matching instanceof test picks the section class, so the order of the checks
		// matters for a container that passes more than one; a container matching none leaves
		// section null.
		int width;
		if (this.container instanceof JetRptSectionPagePanel) {
			if (this.isHeader) {
				section = new JetRptSectionPageHeader();
			} else {
				section = new JetRptSectionPageFooter();
			}
			section.setEditable();
			width = findSectionObject((JetRptObject) this.container).width
					.getUnit();
			section.width.setUnitValue(width);
		} else if (this.container instanceof JetRptPagePanel) {
			if (this.isHeader) {
				section = new JetRptPageHeaderPanel();
			} else {
				section = new JetRptPageFooterPanel();
			}
			// Page header and footer panels take no width from a section object.
			section.setEditable();
		} else if (this.container instanceof JetRptSectionObject) {
			if (this.isHeader) {
				section = new JetRptSectionHeader();
			} else {
				section = new JetRptSectionFooter();
			}
			section.setEditable();
			width = findSectionObject((JetRptObject) this.container).width
					.getUnit();
			section.width.setUnitValue(width);
		} else if (this.container instanceof JetRptGroupPanel) {
			if (this.isHeader) {
				section = new JetRptGroupHeaderPanel();
			} else {
				section = new JetRptGroupFooterPanel();
			}
			section.setEditable();
			width = findSectionObject((JetRptObject) this.container).width
					.getUnit();
			section.width.setUnitValue(width);
		}
	}

	public AddHeaderOrFooterActionBuilder(Object report, Object container,
			Object section, int unit) {
		this.report = (JetRptReport) report;
		this.container = (JetContainable) container;
		if (section instanceof JetRptHeaderPanel) {
			this.section = (JetRptSection) section;
			isHeader = true;
		} else if (section instanceof JetRptFooterPanel) {
			this.section = (JetRptSection) section;
			isHeader = false;
		} else {
			// Any object that is neither a header panel nor a footer panel is rejected with an
			// ActionBuilderException wrapping a ClassCastException.
			throw new ActionBuilderException(new ClassCastException());
		}
		this.unit = unit;
	}

	public Action build() {
		PanelHeaderFooterAction action = new PanelHeaderFooterAction();
		if (isHeader) {
			action.prepareToAddHeader(container, section, unit);
		} else {
			action.prepareToAddFooter(container, section, unit);
		}
		getAction().addAtomicAction(action);

		if (!(container instanceof JetRptPagePanel)) {
			// This local shadows the unit field and holds the new section's height unit, which is
			// then used for the size reset.
			int unit = section.height.getUnit();
			JetRptObject obj = (JetRptObject) container;
			JetRptObject parent = (JetRptObject) obj.getParent();
			// Climbs from the container's parent until it reaches a report body or an object
			// template, or null if the chain ends first.
			while (parent != null && !(parent instanceof JetRptReportBody)
					&& !(parent instanceof JRObjectTemplate)) {
				parent = (JetRptObject) parent.getParent();
			}
			resetContainerSize(report, parent, 0, unit);
		}
		return getAction();
	}

	/**
	 * Checks page itself first and then its ancestors, returning the first JetRptSectionObject, so
	 * the caller must pass an object that lies inside a section object.
	 */
	private JetRptSectionObject findSectionObject(JetRptObject page) {
		while (!(page instanceof JetRptSectionObject)) {
			page = (JetRptObject) page.getParent();
		}
		return (JetRptSectionObject) page;
	}
}
