/*
 * Builds an editing action that splits a paragraph at splitIndex, adding one split step for the
 * paragraph given and a second, with the same index, for the original paragraph the report maps it
 * to when that is a different object.
 */
package jet.reportLogic.builder;

import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

public class SplitParagraphBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptParagraph paragraph;
	private JetRptParagraph originalParagraph;
	
	private int splitIndex;
	
	protected SplitParagraphBuilder( Object report, Object paragraph, int splitIndex)
	{
		this.report = (JetRptReport)report;
		this.paragraph = (JetRptParagraph)paragraph;
		this.originalParagraph = (JetRptParagraph)this.getOriginalObject(this.report, this.paragraph);
		this.splitIndex = splitIndex;
	}
	
	public Action build()
	{
		ParagraphAction action = new ParagraphAction();
		action.prepareToSplite(this.paragraph, this.splitIndex);
		
		this.getAction().addAtomicAction(action);
		
		// The same object is never split twice; only a distinct original gets its own step.
		if(originalParagraph!=paragraph)
		{	
			action = new ParagraphAction();
			action.prepareToSplite(this.originalParagraph, this.splitIndex);
			
			this.getAction().addAtomicAction(action);
		}
		return this.getAction();
	}
}
