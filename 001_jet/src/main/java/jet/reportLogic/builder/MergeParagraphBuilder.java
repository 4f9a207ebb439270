/*
 * Queues a merge of two paragraphs on one Action, and repeats the merge on the matching original
 * paragraphs when both resolve to different objects. The originals are found by instance name in
 * the constructor, so build only reads the stored fields.
 */
package jet.reportLogic.builder;

import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

public class MergeParagraphBuilder extends EditingActionBuilder{

	private JetRptReport report;
	private JetRptParagraph paragraph;
	private JetRptParagraph originalParagraph;
	private JetRptParagraph secondParagraph;
	private JetRptParagraph originalSecondParagraph;

	protected MergeParagraphBuilder(Object report, Object paragraph, Object anotherParagraph)
	{
		this.report = (JetRptReport) report;
		this.paragraph = (JetRptParagraph) paragraph;
		// Resolved once here; it is the paragraph itself when report is null or no same-named
		// object exists.
		this.originalParagraph = (JetRptParagraph) getOriginalObject(this.report, this.paragraph);

		secondParagraph = (JetRptParagraph) anotherParagraph;
		originalSecondParagraph = (JetRptParagraph) getOriginalObject(this.report, this.secondParagraph);
	}


	@Override
	public Action build() 
	{
		ParagraphAction paragraphAction = new ParagraphAction();
		paragraphAction.prepareToMerge(paragraph, secondParagraph);
		getAction().addAtomicAction(paragraphAction);

		// Both originals must differ from the given paragraphs; if only one resolves elsewhere, no
		// second merge is queued.
		if(originalParagraph != paragraph && originalSecondParagraph != secondParagraph)
		{
			paragraphAction = new ParagraphAction();
			paragraphAction.prepareToMerge(originalParagraph, originalSecondParagraph);
			getAction().addAtomicAction(paragraphAction);
		}
		return this.getAction();
	}

}
