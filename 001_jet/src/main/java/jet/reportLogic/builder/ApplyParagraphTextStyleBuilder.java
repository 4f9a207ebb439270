/*
 * Builds the action that applies one named text style to a character range of a paragraph. When
 * getOriginalObject returns a different paragraph, the same edit is also applied to that original
 * object.
 */
package jet.reportLogic.builder;

import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

public class ApplyParagraphTextStyleBuilder extends EditingActionBuilder {
    private JetRptReport report = null;
    private JetRptParagraph paragraph = null;
    private JetRptParagraph originalParagraph = null;
    private int startOffset = -1;
    private int endOffset = -1;
    private String styleName = null;
    private String styleValue = null;

    protected ApplyParagraphTextStyleBuilder(Object report, Object paragraph, 
                                             int startOffset, int endOffset, 
                                             String styleName, String styleValue) 
	{
        this.report = (JetRptReport)report;
        this.paragraph = (JetRptParagraph)paragraph;
        originalParagraph = (JetRptParagraph)getOriginalObject(this.report, 
                                                                this.paragraph);
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.styleName = styleName;
        this.styleValue = styleValue;
	}
	
    @Override
    public Action build() {
		ParagraphAction action = new ParagraphAction();
		action.prepareToApplyTextStyle(paragraph, startOffset, 
										endOffset, styleName, styleValue);
		getAction().addAtomicAction(action);
		// This is a reference comparison. When the paragraph is its own original, only one action
		// is added, so the style is not applied twice to the same object.
		if (originalParagraph != paragraph)
		{
			ParagraphAction action1 = new ParagraphAction();
			action1.prepareToApplyTextStyle(originalParagraph, startOffset, 
											endOffset, styleName, styleValue);
			getAction().addAtomicAction(action1);
		}
        return getAction();
    }

}
