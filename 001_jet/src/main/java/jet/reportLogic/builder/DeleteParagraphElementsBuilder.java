/*
 * Builds an Action that deletes one element, chosen by index and type, from a paragraph. The
 * constructor also looks up the paragraph's counterpart through getOriginalObject. When that
 * counterpart is a different object, build() adds a second delete with the same index and type for
 * it.
 */
package jet.reportLogic.builder;

import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

public class DeleteParagraphElementsBuilder extends EditingActionBuilder {
    
	/**
	 * 段落对象
	 */
	private JetRptParagraph paragraph;
	private JetRptParagraph otherParagraph;
	
	/**
	 * 段落元素的索引
	 */
	private int index; 
	
	/**
	 * 段落元素的类型
	 */
	private int elementType;
	
	/**
	 * 段落Report
	 */
	private JetRptReport paragraphReport;
    
	/**
	 * constructor for delete
	 */
	protected DeleteParagraphElementsBuilder(Object report, Object pgh, int index, int elementType){	
        super();	
        this.paragraphReport=(JetRptReport)report;
		this.paragraph = (JetRptParagraph)pgh;
		// Resolved once here rather than in build(), so build() targets whatever this lookup
		// returned at construction.
		otherParagraph = (JetRptParagraph)getOriginalObject(paragraphReport, this.paragraph);
		this.index = index;
		this.elementType = elementType;		
	}
	
	/**
	 * @see jet.reportLogic.builder.ActionBuilder#build()
	 */
	@Override
	public Action build() {
		ParagraphAction pAction = new ParagraphAction();
		pAction.prepareToDeleteParagraphElements(paragraph,index, elementType);
		
		getAction().addAtomicAction(pAction);
		
		// Reference comparison: when the lookup returns the same instance, only one atomic action
		// is added instead of two deletes on one paragraph.
		if( otherParagraph != paragraph ){
			ParagraphAction opAction = new ParagraphAction();
			opAction.prepareToDeleteParagraphElements(otherParagraph, index, elementType);
			
			getAction().addAtomicAction(opAction);
		}
		return getAction();
	}
	
	
}
