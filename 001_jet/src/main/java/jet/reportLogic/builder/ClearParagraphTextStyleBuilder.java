/*
 * Builds a composite Action that clears style flags from a paragraph's text at a given index. The
 * constructor is protected, so only code in this package or a subclass can call it. It resolves
 * the report's original paragraph once. build() adds a ParagraphAction for the paragraph, plus a
 * second one for the original when that is a distinct instance.
 */
package jet.reportLogic.builder;

import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

public class ClearParagraphTextStyleBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptParagraph paragraph;
	private JetRptParagraph originalParagraph;
	private int index;
	private int styleFlags;

	protected ClearParagraphTextStyleBuilder(Object report,
											 Object paragraph,
											 int index,
											 int styleFlags)
	{
		this.report = (JetRptReport)report;
		this.paragraph = (JetRptParagraph)paragraph;
		// This must follow the casts, since it reads the cast fields. Its result is reused by
		// every build() call.
		this.originalParagraph = (JetRptParagraph)getOriginalObject(this.report,
			this.paragraph);
		this.index = index;
		this.styleFlags = styleFlags;
	}

	@Override
	public Action build()
	{
		ParagraphAction op = new ParagraphAction();
		op.prepareToClearTextStyle(paragraph, index, styleFlags);
		this.getAction().addAtomicAction(op);
		// This step is skipped when getOriginalObject returned the paragraph itself, so the flags
		// are cleared only once.
		if (originalParagraph != paragraph)
		{
			ParagraphAction undoOp = new ParagraphAction();
			undoOp.prepareToClearTextStyle(originalParagraph, index, styleFlags);
			this.getAction().addAtomicAction(undoOp);
		}

		return getAction();
	}
}
