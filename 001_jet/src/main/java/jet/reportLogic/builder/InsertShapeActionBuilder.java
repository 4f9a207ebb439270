/*
 * Builds an action that inserts a geometric shape into a container and then applies each entry of
 * a properties table to it as a property edit. The shape's class picks the type code passed to the
 * insert.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetContainable;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArcShape;
import jet.report.JetRptGTBox;
import jet.report.JetRptLine;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class InsertShapeActionBuilder extends InsertingActionBuilder {
	private JetRptReport report;
	private JetContainable container;
	private JetRpt2DGeometryObject geometry;
	private Hashtable properties;
	private int shapeType;
	private boolean extraFlag = false;

	public InsertShapeActionBuilder(Object report, Object container, Object shape, Hashtable properties) {
		this(report, container, shape, properties, false);
	}
	
	public InsertShapeActionBuilder(Object report, Object container, Object shape, Hashtable properties, boolean extraFlag) {
		this.report = (JetRptReport) report;
		this.container = (JetContainable) container;
		this.geometry = (JetRpt2DGeometryObject) shape;
		this.properties = properties;
		
		// object type codes of the supported shapes
		if (shape instanceof JetRptLine) {
			this.shapeType = 41;
		} else if (shape instanceof JetRptGTBox) {
			this.shapeType = 40;
		} else if (shape instanceof JetRptOvalShape) {
			this.shapeType = 42;
		} else if (shape instanceof JetRptArcShape) {
			this.shapeType = 39;
		} else if (shape instanceof JetRptRoundBoxShape){
			this.shapeType = 43;
		} else if (shape instanceof JetRptPolyLine){
			this.shapeType = 69;
		}
		
		// A shape of none of the six listed classes leaves shapeType at 0.
		this.extraFlag = extraFlag;
	}
public Action build() {

	JetRptView view = this.report.getCurrentViewObject();

	OtherObjectAction insert = new OtherObjectAction();
	// The insert is queued before the property edits; -1 is passed as the position.
	insert.prepareToInsert(this.shapeType, report, container, geometry, -1, extraFlag);
	this.getAction().addAtomicAction(insert);
	
	// Hashtable key order is unspecified, so the property edits may be queued in any order. Keys
	// must be Strings, and a null properties table fails here.
	Enumeration keys = this.properties.keys();
	while (keys.hasMoreElements()) {
		String key = (String)keys.nextElement();
		PropertyAction property = new PropertyAction();
		property.prepareToEditProperty(view, this.geometry, key, this.properties.get(key), false);
		this.getAction().addAtomicAction(property);
	}
	
	return getAction();
}
}
