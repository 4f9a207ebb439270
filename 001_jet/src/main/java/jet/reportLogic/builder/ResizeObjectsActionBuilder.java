package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ResizeObjectsActionBuilder extends EditingActionBuilder {
	public final static int LEFT_UPSIDE_POINT = 1;
	public final static int LEFT_UNDERSIDE_POINT = 4;
	public final static int RIGHT_UPSIDE_POINT = 2;
	public final static int RIGHT_UNDERSIDE_POINT = 3;
	private JetRptReport report;
	private Vector objects;
	private AtomicAction currentAction;
	private int pointType;
	private double widthChange;
	private double heightChange;
	private boolean resizeParents;
	private Hashtable shapeMap;

	public ResizeObjectsActionBuilder(Object report, Vector objects,
			Hashtable shapeMap, int pointType, double widthChange,
			double heightChange, boolean resizeParents) {
		this.report = (JetRptReport) report;
		this.objects = objects;
		this.shapeMap = shapeMap;
		this.pointType = pointType;
		this.widthChange = widthChange;
		this.heightChange = heightChange;
		this.resizeParents = resizeParents;
	}

	@Override
	public Action build() {
		// Shapes are reset before the empty-list return, so they are reset even when no objects
		// are given.
		resetShapes(this.report, this.shapeMap);
		if (this.objects.size() < 1)
			return getAction();
		JetRptView view = this.report.getCurrentViewObject();
		// Maps each container to an int pair {width, height} of what its resized children need; a
		// container shared by several objects accumulates values across them.
		Hashtable objectParents = new Hashtable();
		int size = this.objects.size();
		for (int i = 0; i < size; i++) {
			JRObjectTemplate jrObject = (JRObjectTemplate) this.objects.get(i);
			JetContainable parent = jrObject.getParent();
			// Climbs past non-template containers to the nearest JRObjectTemplate ancestor;
			// objects without one are skipped below.
			while (parent != null && !(parent instanceof JRObjectTemplate))
				parent = ((JetRptObject) parent).getParent();
			if (parent == null || jrObject instanceof JetRptCTCrossTab
					|| jrObject instanceof JetRptNewTable
					|| jrObject instanceof JetRptTabular
					|| jrObject instanceof JetRptChartPlatform
					|| jrObject instanceof JetRptSectionObject)
				continue;
			// Each object is scaled by its own size, so with widthChange 1.5, widths 40 and 80
			// become 60 and 120.
			int resetWidth = (int) (this.widthChange < 0.0D ? jrObject.width
					.getUnit() * -this.widthChange : jrObject.width.getUnit()
					* this.widthChange);
			int resetHeight = (int) (this.heightChange < 0.0D ? jrObject.height
					.getUnit() * -this.heightChange : jrObject.height.getUnit()
					* this.heightChange);
			int x = horizontalOffset(this.widthChange, jrObject.x.getUnit(),
					jrObject.width.getUnit(), resetWidth);
			int y = verticalOffset(this.heightChange, jrObject.y.getUnit(),
					jrObject.height.getUnit(), resetHeight);
			// Clamping keeps the computed right edge, so x -10 with width 60 gives x 0 and width
			// 50.
			if (x < 0) {
				resetWidth += x;
				x = 0;
			}
			if (y < 0) {
				resetHeight += y;
				y = 0;
			}
			if (this.resizeParents) {
				int right = x + resetWidth;
				int bottom = y + resetHeight;
				int[] parentBounds;
				// The first child seen for a container seeds its entry: a section object starts
				// from its measured frame size, and any other container starts from {0, 0}.
				if ((parentBounds = (int[]) objectParents.get(parent)) == null)
					if (parent instanceof JetRptSectionObject) {
						parentBounds = ObjectLogicFactory
								.getSectionObjectLogic()
								.getSectionObjectWidthHeight(
										(JetRptSectionObject) parent);
					} else {
						parentBounds = new int[] { 0, 0 };
					}
				// Section containers accumulate each child's size change, so children growing by
				// 20 and 30 add 50. Other containers keep the largest right and bottom edge among
				// their children.
				if (parent instanceof JetRptSectionObject) {
					int widthChange2 = resetWidth - jrObject.width.getUnit();
					if (widthChange2 != 0)
						parentBounds[0] = parentBounds[0] + widthChange2;
					int heightChange2 = resetHeight - jrObject.height.getUnit();
					if (heightChange2 != 0)
						parentBounds[1] = parentBounds[1] + heightChange2;
				} else {
					if (parentBounds[0] < right)
						parentBounds[0] = right;
					if (parentBounds[1] < bottom)
						parentBounds[1] = bottom;
				}
				objectParents.put(parent, parentBounds);
			}
			// Width and height are always edited, position only when it moved; the property names
			// come from the object's own fields.
			this.currentAction = new PropertyAction();
			((PropertyAction) this.currentAction).prepareToEditProperty(view,
					jrObject, jrObject.width.getName(),
					String.valueOf(resetWidth), false);
			getAction().addAtomicAction(this.currentAction);
			this.currentAction = new PropertyAction();
			((PropertyAction) this.currentAction).prepareToEditProperty(view,
					jrObject, jrObject.height.getName(),
					String.valueOf(resetHeight), false);
			getAction().addAtomicAction(this.currentAction);
			if (x != jrObject.x.getUnit()) {
				this.currentAction = new PropertyAction();
				((PropertyAction) this.currentAction).prepareToEditProperty(
						view, jrObject, jrObject.x.getName(),
						String.valueOf(x), false);
				getAction().addAtomicAction(this.currentAction);
			}
			if (y != jrObject.y.getUnit()) {
				this.currentAction = new PropertyAction();
				((PropertyAction) this.currentAction).prepareToEditProperty(
						view, jrObject, jrObject.y.getName(),
						String.valueOf(y), false);
				getAction().addAtomicAction(this.currentAction);
			}
		}
		if (this.resizeParents) {
			Enumeration enumeration = objectParents.keys();
			while (enumeration.hasMoreElements()) {
				int widthChange2 = 0;
				int heightChange2 = 0;
				JetContainable parent = (JetContainable) enumeration
						.nextElement();
				int[] parentBounds = (int[]) objectParents.get(parent);
				// For a paragraph replace element the bounds were collected under the element, but
				// the comparison and resize target the paragraph's parent.
				if (parent instanceof JetRptParaReplaceElement) {
					JetRptParagraph par = (JetRptParagraph) ((JetRptParaReplaceElement) parent)
							.getParent();
					parent = par.getParent();
				}
				// Cells of a horizontal table are compared crosswise: the collected width against
				// the cell's height, and the collected height against its width.
				if (isHorizontalTable((JetRptObject) parent)) {
					widthChange2 = parentBounds[0]
							- ((JRObjectTemplate) parent).height.getUnit();
					heightChange2 = parentBounds[1]
							- ((JRObjectTemplate) parent).width.getUnit();
				} else if (parent instanceof JetRptSectionObject) {
					// A section container is compared with its measured frame size, matching how
					// its entry was seeded, so the result is the net change from its children.
					int[] sectionFrameBounds = ObjectLogicFactory
							.getSectionObjectLogic()
							.getSectionObjectWidthHeight(
									(JetRptSectionObject) parent);
					widthChange2 = parentBounds[0] - sectionFrameBounds[0];
					heightChange2 = parentBounds[1] - sectionFrameBounds[1];
				} else {
					widthChange2 = parentBounds[0]
							- ((JRObjectTemplate) parent).width.getUnit();
					heightChange2 = parentBounds[1]
							- ((JRObjectTemplate) parent).height.getUnit();
				}
				// Hashtable keys come in no fixed order, so containers are resized in an
				// unspecified order.
				resetContainerSize(this.report, parent, widthChange2,
						heightChange2);
			}
		}
		return getAction();
	}

	/**
	 * Left handles keep x unless the factor is negative, and right handles keep the right edge x +
	 * width; an unknown pointType gives 0.
	 */
	private int horizontalOffset(double widthChange, int x, int width,
			int resetWidth) {
		switch (this.pointType) {
		case LEFT_UPSIDE_POINT:
			return (widthChange < 0.0D) ? (x - resetWidth) : x;
		case LEFT_UNDERSIDE_POINT:
			return (widthChange < 0.0D) ? (x - resetWidth) : x;
		case RIGHT_UPSIDE_POINT:
			return (widthChange < 0.0D) ? (x + width) : (x + width - resetWidth);
		case RIGHT_UNDERSIDE_POINT:
			return (widthChange < 0.0D) ? (x + width) : (x + width - resetWidth);
		}
		return 0;
	}

	private int verticalOffset(double heightChange, int y, int height,
			int resetHeight) {
		switch (this.pointType) {
		case LEFT_UPSIDE_POINT:
			return (heightChange < 0.0D) ? (y - resetHeight) : y;
		case LEFT_UNDERSIDE_POINT:
			return (heightChange < 0.0D) ? (y + height)
					: (y + height - resetHeight);
		case RIGHT_UPSIDE_POINT:
			return (heightChange < 0.0D) ? (y - resetHeight) : y;
		case RIGHT_UNDERSIDE_POINT:
			return (heightChange < 0.0D) ? (y + height)
					: (y + height - resetHeight);
		}
		return 0;
	}

	/**
	 * True only for a table cell whose enclosing JetRptNewTable, found by walking up the parent
	 * chain, has horizontal set.
	 */
	private boolean isHorizontalTable(JetRptObject parent) {
		if (parent instanceof JetRptTableCell) {
			JetRptObject superObj = parent;
			while (!(superObj instanceof JetRptNewTable))
				superObj = (JetRptObject) superObj.getParent();
			if (((JetRptNewTable) superObj).horizontal.booleanValue())
				return true;
			return false;
		}
		return false;
	}
}
