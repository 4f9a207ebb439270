/*
 * Builds an action that inserts text into a paragraph at a position. It mirrors the same insert
 * into the paragraph's original object when that is a separate instance.
 */
package jet.reportLogic.builder;

import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

/**
 * class InsertParagraphTextBuilder
 */
public class InsertParagraphTextBuilder extends EditingActionBuilder{
	private JetRptReport report;
	private JetRptParagraph paragraph;
    private JetRptParagraph originalParagraph;
	private int position;
	private String text;

protected InsertParagraphTextBuilder(Object report, Object paragraph, int position, String text) {

	this.report = (JetRptReport) report;
	this.paragraph = (JetRptParagraph) paragraph;
	// Looked up through the report at construction time and cast to JetRptParagraph.
	this.originalParagraph = (JetRptParagraph) this.getOriginalObject(this.report, this.paragraph);
	this.position = position;
	this.text = text;
}

@Override
public Action build() {
	
	ParagraphAction insertAction = new ParagraphAction();
	insertAction.prepareToInsertText(paragraph, position, text);
	this.getAction().addAtomicAction(insertAction);
	
	// Only a distinct original gets the second insert; the same instance would otherwise receive
	// the text twice.
	if (this.originalParagraph != this.paragraph) {
		ParagraphAction insertActionOrigin = new ParagraphAction();
		insertActionOrigin.prepareToInsertText(originalParagraph, position, text);
		this.getAction().addAtomicAction(insertActionOrigin);
	}
		
	return getAction();
}
}
