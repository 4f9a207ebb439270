/*
 * Builds an action that inserts a replace element into a paragraph at a position. The same
 * insertion is repeated on the paragraph's original object when getOriginalObject returns a
 * different instance.
 */
package jet.reportLogic.builder;

import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

/**
 * class InsertParagraphReplaceElemBuilder
 */
public class InsertParagraphReplaceElemBuilder extends EditingActionBuilder{

	private JetRptReport report;
	private JetRptParagraph paragraph;
    private JetRptParagraph originalParagraph;
	private int position;
	private JetRptObject replaceElement;

protected InsertParagraphReplaceElemBuilder(Object report, Object paragraph, int position, Object replace) {

	this.report = (JetRptReport) report;
	this.paragraph = (JetRptParagraph) paragraph;
	// Resolved once here, so build compares against the original as it was at construction.
	this.originalParagraph = (JetRptParagraph) this.getOriginalObject(this.report, this.paragraph);
	this.position = position;
	this.replaceElement = (JetRptObject) replace;
}

@Override
public Action build() {
	
	ParagraphAction insertAction = new ParagraphAction();
	insertAction.prepareToInsertReplaceElement(paragraph, position, replaceElement);
	this.getAction().addAtomicAction(insertAction);
	
	// This is a reference comparison. When the paragraph is its own original, only one insert is
	// queued, so the element is not added twice.
	if (this.originalParagraph != this.paragraph) {
		ParagraphAction insertActionOrigin = new ParagraphAction();
		insertActionOrigin.prepareToInsertReplaceElement(originalParagraph, position, replaceElement);
		this.getAction().addAtomicAction(insertActionOrigin);
	}
		
	return getAction();
}
}
