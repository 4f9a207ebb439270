/*
 * Builds an action that sets a section object's X and Y, inserts it with type code 19, and then
 * resizes the container. The resize uses how far the object, plus its separators, extends past the
 * container's width and height. The container must be a JRObjectTemplate for that step.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class InsertSectionObjActionBuilder extends InsertingActionBuilder {

	private JetRptReport report;
	private JetContainable container;
	private JetRptSectionObject sectionObject; 
	private int position;
	private String x;
	private String y;
	private boolean extraFlag = false;
	
	public InsertSectionObjActionBuilder(Object report, Object container, Object sectionObj, int position, int x, int y) {
		this(report, container, sectionObj, position, x, y, false);
	}
	
	public InsertSectionObjActionBuilder(Object report, Object container, Object sectionObj, int position, int x, int y, boolean extraFlag) {
		
		this.report = (JetRptReport) report;
		this.container = (JetContainable) container;
		this.sectionObject = (JetRptSectionObject) sectionObj; 		
		this.position = position;
		// Kept as strings for the X and Y property edits, then parsed back to ints for the size
		// arithmetic.
		this.x = String.valueOf(x);
		this.y = String.valueOf(y);
		this.extraFlag = extraFlag;
	}
public Action build() {
    
	int incX = 0;
	int incY = 0;
			
	JetRptView view = (JetRptView) this.getCurrentViewObj(report);
	
	PropertyAction xAction = new PropertyAction();
	xAction.prepareToEditProperty(view, sectionObject, "X", x, false);
	this.getAction().addAtomicAction(xAction);
			
	PropertyAction yAction = new PropertyAction();
	yAction.prepareToEditProperty(view, sectionObject, "Y", y, false);
	this.getAction().addAtomicAction(yAction);
		
	OtherObjectAction insertAction = new OtherObjectAction();
	insertAction.prepareToInsert(19, report, container, sectionObject, this.position, extraFlag);
	this.getAction().addAtomicAction(insertAction);
			
	// size[0] is the width and size[1] is the height of the section object.
	int[] size = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(sectionObject);
	int separatorSize = 0;
	
	Vector sections = sectionObject.getSections();
	int sectionNum = sections.size();
	for (int i=0; i<sectionNum; i++) {
		JetRptSection curSection = (JetRptSection) sections.get(i);
		// Only sections that are neither invisible nor suppressed add a separator.
		if (!curSection.invisible.booleanValue() && !curSection.suppressed.booleanValue()) {
			separatorSize += SectionObjectInfo.separatorWidth;
		}
	}
	
	// Separators lengthen the axis the sections run along: the width when horizontal, otherwise
	// the height. For example, with x 10, width 200, separatorSize 8 and container width 150, incX
	// is 68.
	if (sectionObject.horizontal.booleanValue()) {
		incX = Integer.parseInt(x) + size[0] + separatorSize - ((JRObjectTemplate)this.container).width.getUnit();
		incY = Integer.parseInt(y) + size[1] - ((JRObjectTemplate)this.container).height.getUnit();
	} else {
		incX = Integer.parseInt(x) + size[0] - ((JRObjectTemplate)this.container).width.getUnit();
		incY = Integer.parseInt(y) + size[1] + separatorSize - ((JRObjectTemplate)this.container).height.getUnit();
	}
	
	// The differences can be zero or negative when the object fits; they are passed on as
	// computed.
	this.resetContainerSize(report, container, incX, incY);
	
	return getAction();
}
}
