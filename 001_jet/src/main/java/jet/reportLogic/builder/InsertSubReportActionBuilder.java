/*
 * Builds an action that sets a subreport's X and Y, inserts it with type code 67, and resizes the
 * container by how far the subreport's far edges pass the container's width and height.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class InsertSubReportActionBuilder extends InsertingActionBuilder {

	private JetRptReport report;
	private JetContainable container;
	private JetRptSubReport subReport; 
	private int position;
	private String x;
	private String y;
	private boolean extraFlag = false;
	
	public InsertSubReportActionBuilder(Object report, Object container, Object subReport, int position, int x, int y) {
		this(report, container, subReport, position, x, y, false);
	}
	
	public InsertSubReportActionBuilder(Object report, Object container, Object subReport, int position, int x, int y, boolean extraFlag) {
		
		this.report = (JetRptReport) report;
		this.container = (JetContainable) container;
		this.subReport = (JetRptSubReport) subReport; 		
		this.position = position;
		// Stored as strings for the property edits and parsed back for the resize arithmetic.
		this.x = String.valueOf(x);
		this.y = String.valueOf(y);
		this.extraFlag = extraFlag;
	}
public Action build() {
    
	int incX = 0;
	int incY = 0;
			
	JetRptView view = (JetRptView) this.getCurrentViewObj(report);
	
	PropertyAction xAction = new PropertyAction();
	xAction.prepareToEditProperty(view, subReport, "X", x, false);
	this.getAction().addAtomicAction(xAction);
			
	PropertyAction yAction = new PropertyAction();
	yAction.prepareToEditProperty(view, subReport, "Y", y, false);
	this.getAction().addAtomicAction(yAction);
		
	OtherObjectAction insertAction = new OtherObjectAction();
	insertAction.prepareToInsert(67, report, container, subReport, this.position, extraFlag);
	this.getAction().addAtomicAction(insertAction);
			
	// For example, x 30 with a subreport width of 100 in a container 120 wide gives incX 10. A
	// result of zero or less means the subreport fits on that axis.
	incX = Integer.parseInt(x) + subReport.width.getUnit() - ((JRObjectTemplate)this.container).width.getUnit();
	incY = Integer.parseInt(y) + subReport.height.getUnit() - ((JRObjectTemplate)this.container).height.getUnit();
	
	// The container is cast to JRObjectTemplate above, so it must be one.
	this.resetContainerSize(report, container, incX, incY);
	
	return getAction();
}
}
