/*
 * Turns a crosstab resize into an undoable action built from atomic steps. build scales the
 * crosstab's width and height by the magnitudes of the factors. It places the crosstab through
 * horizontalOffset and verticalOffset according to pointType, clamps negative positions to zero,
 * and queues the size and position changes. The same steps are repeated on the object returned by
 * getOriginalObject when that object differs from the crosstab, and with resizeParent the parent
 * container is resized to fit.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class ResizeCrosstableBuilder extends EditingActionBuilder {
	/**
	 * Handle codes for pointType; the offset methods use them to pick which edges keep their
	 * place, and any other value gives an offset of 0.
	 */
	public final static int LEFT_UPSIDE_POINT = 1;
	public final static int LEFT_UNDERSIDE_POINT = 4;
	public final static int RIGHT_UPSIDE_POINT = 2;
	public final static int RIGHT_UNDERSIDE_POINT = 3;
	private JetRptReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int pointType;
	private double widthChange;
	private double heightChange;
	private boolean resizeParent;
	public ResizeCrosstableBuilder(Object report, Object object,
			int pointType, double widthChange, double heightChange,
			boolean resizeParent) {
		this.report = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)object;
		this.originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
		this.pointType = pointType;
		this.widthChange = widthChange;
		this.heightChange = heightChange;
		this.resizeParent = resizeParent;
	}
	
	@Override
	public Action build() {
		int x = 0;
		int y = 0;
		int right = 0;
		int bottom = 0;
		JetRptView view = report.getCurrentViewObject();
		// The new size is the current size times the factor's magnitude, truncated to int; width
		// 100 with widthChange -1.5 gives 150.
		int resetWidth = (int)(widthChange < 0 ? 
				crossTab.width.getUnit() * (-widthChange) :
					crossTab.width.getUnit() * widthChange);
		int resetHeight = (int)(heightChange < 0 ? 
				crossTab.height.getUnit() * (-heightChange) :
					crossTab.height.getUnit() * heightChange);
		// These are unclamped copies that the crosstab actions use, while resetWidth and
		// resetHeight may shrink below and only feed the parent extent.
		int tempWidth = (int)(widthChange < 0 ? 
				crossTab.width.getUnit() * (-widthChange) :
					crossTab.width.getUnit() * widthChange);
		int tempHeight = (int)(heightChange < 0 ? 
				crossTab.height.getUnit() * (-heightChange) :
					crossTab.height.getUnit() * heightChange);
		x = horizontalOffset(widthChange, crossTab.x.getUnit(), 
				crossTab.width.getUnit(), resetWidth);
		y = verticalOffset(heightChange, crossTab.y.getUnit(), 
				crossTab.height.getUnit(), resetHeight);
		// A negative position is cut to zero and the overflow is taken from the size, so x -30
		// with width 80 becomes x 0 with width 50.
		if (x < 0) {
			resetWidth = resetWidth + x;
			x = 0;
		}
		if (y < 0) {
			resetHeight = resetHeight + y;
			y = 0;
		}
		if (resizeParent) {
			right = x + resetWidth;
			bottom = y + resetHeight;
		}
		
		CrosstableAction action = new CrosstableAction();
		action.prepareToResetCTHeight(this.crossTab, tempHeight);
		getAction().addAtomicAction(action);
		action = new CrosstableAction();
		action.prepareToResetCTWidth(this.crossTab, tempWidth);
		getAction().addAtomicAction(action);
		// Position is edited only when it changed, so a resize that keeps the anchored corner adds
		// no X or Y step.
		if (x != this.crossTab.x.getUnit()) {
			PropertyAction action0 = new PropertyAction();
			action0.prepareToEditProperty(view, this.crossTab, 
					"X", String.valueOf(x), false);
			getAction().addAtomicAction(action0);
		}
		if (y != this.crossTab.y.getUnit()) {
			PropertyAction action0 = new PropertyAction();
			action0.prepareToEditProperty(view, this.crossTab, 
					"Y", String.valueOf(y), false);
			getAction().addAtomicAction(action0);
		}

		// A new height action object is created here for the original crosstab.
		if (this.crossTab != this.originalCrossTab) {
			action = new CrosstableAction();
			action.prepareToResetCTHeight(this.originalCrossTab, tempHeight);
			getAction().addAtomicAction(action);
			action = new CrosstableAction();
			action.prepareToResetCTWidth(this.originalCrossTab, tempWidth);
			getAction().addAtomicAction(action);
			if (x != this.crossTab.x.getUnit()) {
				PropertyAction action0 = new PropertyAction();
				action0.prepareToEditProperty(view, this.originalCrossTab, 
						"X", String.valueOf(x), false);
				getAction().addAtomicAction(action0);
			}
			if (y != this.crossTab.y.getUnit()) {
				PropertyAction action0 = new PropertyAction();
				action0.prepareToEditProperty(view, this.originalCrossTab, 
						"Y", String.valueOf(y), false);
				getAction().addAtomicAction(action0);
			}
		}
		
		if (resizeParent) {
			JetContainable parent = this.crossTab.getParent();
			JetContainable originalParent = (JetContainable)
					getOriginalObject(this.report, parent);
			// resetContainerSize receives differences, not sizes: a parent 300 wide holding a
			// crosstab whose right edge is now 350 gets 50.
			int parentWidth = right - ((JRObjectTemplate)parent).width.getUnit();	
			int parentHeight = bottom - ((JRObjectTemplate)parent).height.getUnit();
			resetContainerSize(this.report, parent, parentWidth, parentHeight);
			if (parent != originalParent) {
				resetContainerSize(this.report, originalParent, 
						parentWidth, parentHeight);
			}
		}
		return getAction();
	}
	
	/**
	 * Returns the new left edge. Left handles keep x for a positive factor and end the object at x
	 * for a negative one. Right handles keep the right edge x + width for a positive factor and
	 * start the object there for a negative one. For example, x 50, width 100 and resetWidth 150
	 * with a right handle gives 0.
	 */
	private int horizontalOffset(double widthChange, int x, int width, 
			int resetWidth){
		switch(pointType){
			case LEFT_UPSIDE_POINT:
				return widthChange < 0 ? x - resetWidth : x;
			case LEFT_UNDERSIDE_POINT:
				return widthChange < 0 ? x - resetWidth : x;
			case RIGHT_UPSIDE_POINT:
				return widthChange < 0 ? x + width :
					(x + width - resetWidth);
			case RIGHT_UNDERSIDE_POINT:
				return widthChange < 0 ? x + width :
					(x + width - resetWidth);
		}
		return 0;
	}
	
	/**
	 * Applies the same rule vertically: upside handles keep y, underside handles keep the bottom y
	 * + height.
	 */
	private int verticalOffset(double heightChange, int y, int height,
			int resetHeight){
		switch(pointType){
			case LEFT_UPSIDE_POINT:
				return heightChange < 0 ? y - resetHeight : y;
			case LEFT_UNDERSIDE_POINT:
				return heightChange < 0 ? y + height :
					(y + height - resetHeight);
			case RIGHT_UPSIDE_POINT:
				return heightChange < 0 ? y - resetHeight : y;
			case RIGHT_UNDERSIDE_POINT:
				return heightChange < 0 ? y + height :
					(y + height - resetHeight);
		}
		return 0;
	}
}
