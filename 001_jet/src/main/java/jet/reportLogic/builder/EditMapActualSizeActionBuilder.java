/*
 * Rescales a map and its layers to a requested actual size, producing one composite Action of
 * property edits. The constructor turns the requested size into x and y factors against the map's
 * current actual size. build then edits the map's own size and walks its children, scaling area
 * coordinates, field positions and sizes, and polyline points by those factors. All edits use the
 * report's current view, or a null view when no report is given, and unchanged numbers queue no
 * edit.
 */
package jet.reportLogic.builder;

import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptPolyLine;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class EditMapActualSizeActionBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetRptMap map;
	/**
	 * Ratios of requested to current actual size; for example, actual width 400 and x 600 give
	 * scaleX 1.5.
	 */
	private double scaleX, scaleY;

	public EditMapActualSizeActionBuilder(Object report, JetRptMap map, int x,
			int y) {
		this.report = (JetRptReport) report;
		this.map = map;
		int width = map.getActualWidth();
		int height = map.getActualHeight();
		this.scaleX = x / (width * 1.0);
		this.scaleY = y / (height * 1.0);
	}

	public Action build() {
		// With both factors exactly 1, nothing is queued and the empty Action is returned.
		if (this.scaleX != 1 || this.scaleY != 1) {
			JetRptView view = null;
			if (this.report != null) {
				view = this.report.getCurrentViewObject();
			}
			scaleNumber(this.map, view, this.map.actWidth, this.scaleX);
			scaleNumber(this.map, view, this.map.actHeight, this.scaleY);

			// 针对Map中图层进行设置
			List children = this.map.getChildren();
			int childrenCount = children.size();
			// Only direct children of the three handled kinds are scaled here; fields inside areas
			// are reached through scaleArea.
			for (int i = 0; i < childrenCount; i++) {
				JetObject child = (JetObject) children.get(i);
				if (child instanceof JetRptArea) {
					scaleArea((JetRptArea) child, view);
				} else if (child instanceof JetRptField) {
					scaleField((JetRptField) child, view);
				} else if (child instanceof JetRptPolyLine) {
					scalePolyLine((JetRptPolyLine) child, view);
				}
			}
		}
		return this.getAction();
	}

	// 针对图层Area进行缩放
	private void scaleArea(JetRptArea area, JetRptView view) {
		// Default-type areas keep their coordinates, and their child fields are not scaled either.
		if (area.isDefaultTypeArea()) {
			return;
		}

		// Coordinates come back as ints in units and are rewritten as a comma-separated string;
		// each value is truncated toward zero by the int cast.
		int[] xyArray = area.parseShapeInUnit();
		StringBuffer buffer = new StringBuffer();
		switch (area.type.intValue()) {
		// Type 1 has four values, scaled x, y, x, y.
		case 1:
			buffer.append((int) (xyArray[0] * this.scaleX)).append(",");
			buffer.append((int) (xyArray[1] * this.scaleY)).append(",");
			buffer.append((int) (xyArray[2] * this.scaleX)).append(",");
			buffer.append((int) (xyArray[3] * this.scaleY)).append(",");
			break;
		case 2:
			buffer.append((int) (xyArray[0] * this.scaleX)).append(",");
			buffer.append((int) (xyArray[1] * this.scaleY)).append(",");
			// Type 2's third value uses the smaller factor; for example, scaleX 2 and scaleY 0.5
			// scale it by 0.5.
			buffer.append((int) (xyArray[2] * Math.min(this.scaleX, this.scaleY)))
					.append(",");
			break;
		case 3:
			// Type 3 values are x,y pairs, and the loop advances i twice per pass.
			for (int i = 0; i < xyArray.length;) {
				buffer.append((int) (xyArray[i++] * this.scaleX)).append(",");
				buffer.append((int) (xyArray[i++] * this.scaleY)).append(",");
			}
			break;
		}

		PropertyAction action = new PropertyAction();
		// The trailing comma is dropped before the string is set as the area's coords property.
		action.prepareToEditProperty(view, area, area.coords.getName(),
				buffer.substring(0, buffer.length() - 1), false, 0);
		this.getAction().addAtomicAction(action);

		List children = area.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JetObject field = (JetObject) children.get(i);
			if (field instanceof JetRptField) {
				scaleField((JetRptField) field, view);
			}
		}
	}

	// 对于Field类进行缩放
	private void scaleField(JetRptField field, JetRptView view) {
		// Map text and DB fields only have width and height scaled; their x and y are left as they
		// are.
		if (field instanceof JetRptMapTextField
				|| field instanceof JetRptMapDBField) {
			scaleNumber(field, view, field.width, this.scaleX);
			scaleNumber(field, view, field.height, this.scaleY);
			return;
		}
		scaleNumber(field, view, field.x, this.scaleX);
		scaleNumber(field, view, field.y, this.scaleY);
		scaleNumber(field, view, field.width, this.scaleX);
		scaleNumber(field, view, field.height, this.scaleY);
		// Area text fields also hold polylines, whose points are scaled by the same factors.
		if( field instanceof JetRptAreaText || field instanceof JetRptAreaDBText){
			//设置jetpolyline的坐标
			List children = ((JetContainable)field).getChildren();
			int childcount = children.size();
			for( int i=0;i<childcount;i++){
				JetObject child = (JetObject)children.get(i);
				if( child instanceof JetRptPolyLine){
					scalePolyLine((JetRptPolyLine)child, view);
				}
			}
		}
	}

	// 对于PolyLine类进行缩放
	private void scalePolyLine(JetRptPolyLine polyLine, JetRptView view) {
		int[] xyArray = polyLine.parsePointsInUnit();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < xyArray.length;) {
			buffer.append((int) (xyArray[i++] * this.scaleX)).append(",");
			buffer.append((int) (xyArray[i++] * this.scaleY)).append(",");
		}

		PropertyAction action = new PropertyAction();
		action.prepareToEditProperty(view, polyLine,
				"Coordinates", buffer.substring(0, buffer.length() - 1), false, 0);
		this.getAction().addAtomicAction(action);
	}

	// 通用数值型属性缩放
	private void scaleNumber(JetObject obj, JetRptView view,
			JetUnitNumber number, double scale) {
		// Numbers flagged by isChangeByOther, isChangeByBL or isChagneByFmtt are left untouched.
		if (number.isChangeByOther() || number.isChangeByBL()
				|| number.isChagneByFmtt()) {
			return;
		}
		int n = number.getUnit();
		// Multiplying by the sign of scale gives n times the absolute factor, truncated: 333 at
		// 1.5 gives 499, and 200 at -0.5 gives 100.
		n = (int) (n * scale * (scale < 0 ? -1 : 1));

		// Only a changed value queues an edit, and that edit keeps the number's own edit flag.
		if (n != number.getUnit()) {
			PropertyAction action = new PropertyAction();
			action.prepareToEditProperty(view, obj, number.getName(), String
					.valueOf(n), false, number.getEditFlag());
			this.getAction().addAtomicAction(action);
		}
	}
}
