/*
 * Builds an action that either inserts a single page breaker into a container, or inserts a page
 * start and page end pair and then points both at a page panel. The choice depends on which
 * constructor was used: only the four-argument one sets pageBreaker.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportset.JetRptReport;

public class InsertPageControllerActionBuilder extends InsertingActionBuilder{
	private JetRptReport report;
	private JetRptPagePanel panel;
	private JetContainable container;
	private JetRptPageStart pageStart;
	private JetRptPageEnd pageEnd;
	private JetRptPageBreaker pageBreaker;

	private int startIndex;
	private int endIndex;

/**
 * Rejects negative or reversed indexes, throwing an ActionBuilderException that wraps an
 * ArrayIndexOutOfBoundsException, so startIndex <= endIndex holds for the pair.
 */
public InsertPageControllerActionBuilder(Object prpt, Object panel, Object container, Object ps, Object pe, int startIndex, int endIndex) {
	if(!(startIndex >=0 && startIndex <= endIndex))
		throw new ActionBuilderException(new ArrayIndexOutOfBoundsException());
	this.report = (JetRptReport) prpt;
	this.panel = (JetRptPagePanel) panel;
	this.container = (JetContainable) container;
	this.pageStart = (JetRptPageStart) ps;
	this.pageEnd = (JetRptPageEnd) pe;
	this.startIndex = startIndex;
	this.endIndex = endIndex;
}

/**
 * This constructor does no index check and leaves panel, pageStart and pageEnd null.
 */
public InsertPageControllerActionBuilder(Object prpt, Object container, Object bk, int startIndex) {
	this.report = (JetRptReport) prpt;
	this.container = (JetContainable) container;
	this.pageBreaker = (JetRptPageBreaker) bk;
	this.startIndex = startIndex;
}

public Action build() {

	if (pageBreaker != null) {

		PageContorllerAction insertAction = new PageContorllerAction();
		insertAction.prepareToInsert(this.container, this.pageBreaker, startIndex);

		this.getAction().addAtomicAction(insertAction);

	} else {
		//insert pageEnd
		PageContorllerAction insertActionPE = new PageContorllerAction();
		// The end is inserted before the start. Because endIndex >= startIndex, adding at the
		// higher index first leaves startIndex pointing where it did, if insertion shifts later
		// children.
		insertActionPE.prepareToInsert(this.container, this.pageEnd, this.endIndex);

		this.getAction().addAtomicAction(insertActionPE);

		//insert pageStart
		PageContorllerAction insertActionPS = new PageContorllerAction();
		insertActionPS.prepareToInsert(this.container, this.pageStart, this.startIndex);

		this.getAction().addAtomicAction(insertActionPS);

		//set page reference of pageEnd
		PageContorllerAction psAction = new PageContorllerAction();
		// This edit sets the reference of pageEnd; the one after it sets the reference of
		// pageStart.
		psAction.prepareToSetPageReference(this.pageEnd, this.panel);
		this.getAction().addAtomicAction(psAction);

		//set page reference of pageStart
		PageContorllerAction peAction = new PageContorllerAction();
		peAction.prepareToSetPageReference(this.pageStart, this.panel);
		this.getAction().addAtomicAction(peAction);
	}

	return this.getAction();
}
}
