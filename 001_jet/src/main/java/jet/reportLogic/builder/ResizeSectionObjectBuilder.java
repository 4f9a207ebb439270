package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ResizeSectionObjectBuilder extends EditingActionBuilder {
	public final static int LEFT_UPSIDE_POINT = 1;
	public final static int LEFT_UNDERSIDE_POINT = 4;
	public final static int RIGHT_UPSIDE_POINT = 2;
	public final static int RIGHT_UNDERSIDE_POINT = 3;
	private JetRptReport report;
	private JetRptSectionObject sectionObj;
	private int pointType;
	private double widthChange;
	private double heightChange;
	private boolean resizeParent;

	public ResizeSectionObjectBuilder(Object report, Object object,
			int pointType, double widthChange, double heightChange,
			boolean resizeParent) {
		this.report = (JetRptReport) report;
		this.sectionObj = (JetRptSectionObject) object;
		this.pointType = pointType;
		this.widthChange = widthChange;
		this.heightChange = heightChange;
		this.resizeParent = resizeParent;
	}

	@Override
	public Action build() {
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		int sectionWidthChange = (int) (this.widthChange < 0.0D ? this.sectionObj.width
				.getUnit() * -this.widthChange
				: this.sectionObj.width.getUnit() * this.widthChange);
		int sectionHeightChange = (int) (this.heightChange < 0.0D ? this.sectionObj.height
				.getUnit() * -this.heightChange
				: this.sectionObj.height.getUnit() * this.heightChange);
		x = horizontalOffset(this.widthChange, this.sectionObj.x.getUnit(),
				this.sectionObj.width.getUnit(), sectionWidthChange);
		y = verticalOffset(this.heightChange, this.sectionObj.y.getUnit(),
				this.sectionObj.height.getUnit(), sectionHeightChange);
		// Instead of shrinking the size directly, the factor itself is recomputed so the section
		// loop below scales consistently. For example, width 100, widthChange -0.8 and x 50 with a
		// left handle give x -30, w 50 and widthChange -0.5.
		if (x < 0) {
			int w = sectionWidthChange + x;
			this.widthChange = (this.widthChange < 0.0D) ? (-(double) w / this.sectionObj.width
					.getUnit())
					: ((double) w / this.sectionObj.width.getUnit());
			x = 0;
		}
		if (y < 0) {
			int h = sectionHeightChange + y;
			this.heightChange = (this.heightChange < 0.0D) ? (-(double) h / this.sectionObj.height
					.getUnit())
					: ((double) h / this.sectionObj.height.getUnit());
			y = 0;
		}
		JetRptView view = this.report.getCurrentViewObject();
		Vector sections = this.sectionObj.getSections();
		// Every section gets width and height edits, but only visible, non-suppressed sections
		// count toward the summed length along the object's orientation.
		for (int i = 0; i < sections.size(); i++) {
			JetRptSection section = (JetRptSection) sections.get(i);
			int sw = section.width.getUnit();
			int sectionWidth = (int) (this.widthChange < 0.0D ? sw
					* -this.widthChange : sw * this.widthChange);
			int sh = section.height.getUnit();
			int sectionHeight = (int) (this.heightChange < 0.0D ? sh
					* -this.heightChange : sh * this.heightChange);
			PropertyAction action0 = new PropertyAction();
			action0.prepareToEditProperty(view, section,
					section.width.getName(), String.valueOf(sectionWidth), false);
			getAction().addAtomicAction(action0);
			action0 = new PropertyAction();
			action0.prepareToEditProperty(view, section,
					section.height.getName(), String.valueOf(sectionHeight),
					false);
			getAction().addAtomicAction(action0);
			// Horizontal objects sum section widths and others sum heights, so heights 30 and 50
			// plus a suppressed section of 20 sum to 80.
			if (this.sectionObj.horizontal.booleanValue()) {
				width += (section.invisible.booleanValue() || section.suppressed
						.booleanValue()) ? 0 : sectionWidth;
				continue;
			}
			height += (section.invisible.booleanValue() || section.suppressed
					.booleanValue()) ? 0 : sectionHeight;
		}
		// The cross dimension is not summed: it is the measured frame size from
		// getSectionObjectWidthHeight scaled by the factor, so 200 with factor 1.5 gives 300.
		if (this.sectionObj.horizontal.booleanValue()) {
			int oh = (ObjectLogicFactory.getSectionObjectLogic()
					.getSectionObjectWidthHeight(this.sectionObj))[1];
			height = (int) (this.heightChange < 0.0D ? oh * -this.heightChange
					: oh * this.heightChange);
		} else {
			int ow = (ObjectLogicFactory.getSectionObjectLogic()
					.getSectionObjectWidthHeight(this.sectionObj))[0];
			width = (int) (this.widthChange < 0.0D ? ow * -this.widthChange
					: ow * this.widthChange);
		}
		// Size is always written; x and y are written only when they differ from the current
		// values.
		PropertyAction action = new PropertyAction();
		action.prepareToEditProperty(view, this.sectionObj,
				this.sectionObj.width.getName(), String.valueOf(width), false);
		getAction().addAtomicAction(action);
		action = new PropertyAction();
		action.prepareToEditProperty(view, this.sectionObj,
				this.sectionObj.height.getName(), String.valueOf(height), false);
		getAction().addAtomicAction(action);
		if (x != this.sectionObj.x.getUnit()) {
			action = new PropertyAction();
			action.prepareToEditProperty(view, this.sectionObj,
					this.sectionObj.x.getName(), String.valueOf(x), false);
			getAction().addAtomicAction(action);
		}
		if (y != this.sectionObj.y.getUnit()) {
			action = new PropertyAction();
			action.prepareToEditProperty(view, this.sectionObj,
					this.sectionObj.y.getName(), String.valueOf(y), false);
			getAction().addAtomicAction(action);
		}
		if (this.resizeParent) {
			int parentWidth = 0, parentHeight = 0;
			JetContainable parent = this.sectionObj.getParent();
			// Separator widths are added along the stacking direction, since the summed section
			// sizes do not include them.
			int separatorWidth = SectionObjectInfo
					.getAllSeparatorWidth(this.sectionObj);
			// In the horizontal case the horizontal extent uses the computed height plus
			// separators, and the vertical extent uses the summed width. Their differences from
			// the parent's size go to resetContainerSize.
			if (this.sectionObj.horizontal.booleanValue()) {
				parentWidth = x + height + separatorWidth
						- ((JRObjectTemplate) parent).width.getUnit();
				parentHeight = y + width
						- ((JRObjectTemplate) parent).height.getUnit();
			} else {
				parentWidth = x + width
						- ((JRObjectTemplate) parent).width.getUnit();
				parentHeight = y + height + separatorWidth
						- ((JRObjectTemplate) parent).height.getUnit();
			}
			resetContainerSize(this.report, parent, parentWidth, parentHeight);
		}
		return getAction();
	}

	/**
	 * Returns the new left edge. Left handles keep x for a positive factor and right handles keep
	 * the right edge x + width. A negative factor places the object on the far side of the kept
	 * edge.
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

	/**
	 * Upside handles keep y and underside handles keep y + height; any other pointType gives 0.
	 */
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

}
