/*
 * Builds the editing action that inserts paragraphs into a report at a flow position relative to
 * an anchor. computeInsertIndex chooses the container and the child index by counting position
 * units across the visible flowing children. When the position falls inside a paragraph, it first
 * queues a split of that paragraph. build() then queues one insert per paragraph at that index, so
 * any split comes before the inserts in the returned action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportset.JetRptReport;

public class ImportParagraphActionBuilder extends EditingActionBuilder
{
	private JetContainable 			 container;
	private JetRptObject			 anchor;
	private JetRptReport   			 report;
	private JetRptParagraph[]		 paragraphs;
	private ParagraphLogic 			 paragraphLogic;
	/**
	 * Reused for both the optional split action and each insert action.
	 */
	private AtomicAction             action;
	private int						 position;
	private int						 insertIndex;
	
	public ImportParagraphActionBuilder(Object report , 
			                            Object anchor , 
			                            int    position , 
			                            JetRptParagraph[] paragraphs)
	{
		this.report        = (JetRptReport)report;
		this.anchor 	   = (JetRptObject)anchor;
		this.position      = position;
		this.paragraphs    = paragraphs;
		this.paragraphLogic = ObjectLogicFactory.getParagraphLogic();
	}
	
	@Override
	public Action build()
	{
		// Must run first, because it sets container and insertIndex and may add the split step.
		computeInsertIndex();
		// Going from last to first at the same index puts paragraphs[0] first, provided each
		// insert places its object at that index ahead of what is already there.
		for(int i = paragraphs.length - 1 ; i >= 0 ; i--)
		{
			action = new OtherObjectAction();
			((OtherObjectAction)action).prepareToInsert(35 , 
					                                    report , 
					                                    container , 
					                                    paragraphs[i] , 
					                                    insertIndex);
			this.getAction().addAtomicAction(action);
		}
		return this.getAction();
	}
	
	private void computeInsertIndex()
	{
		Vector children = null;
		if(anchor instanceof JetRptDataContainer)
		{
			container = (JetContainable)anchor;
			children = container.getChildren();
			// When the anchor is a data container, the default is to append after all of its
			// children.
			insertIndex = children.size();
		}
		else if(anchor instanceof JetRptPageStart || anchor instanceof JetRptPageBreaker)
		{
			container = anchor.getParent();
			children = new Vector();
			Vector predChildren = container.getChildren();
			// For a page start or page breaker, the candidates are the siblings after the anchor
			// up to the next page breaker or page end. By default the paragraphs go just before
			// that boundary.
			int predIndex = anchor.getIndexInChildren() + 1;
			while(!(predChildren.get(predIndex) instanceof JetRptPageBreaker) && !(predChildren.get(predIndex) instanceof JetRptPageEnd))
			{
				children.add(predChildren.get(predIndex++));
			}
			insertIndex = ((JetRptObject)predChildren.get(predIndex)).getIndexInChildren();
		}
		
		int length = 0;
		int index = 0;
		
		for(int i = 0 ; i < children.size() ; i++)
		{
			JetRptObject object = (JetRptObject)children.get(i);
			
			// Templates whose display property is false, or whose position key matches
			// FLOW_POSITION[2], take up no position units and are skipped.
			if(object instanceof JRObjectTemplate && 
			  (((JRObjectTemplate)object).nameToProperty(((JRObjectTemplate)object)
			  		                                      .display
			  		                                      .getName())
			  		                                      .getInspValue()
			  		                                      .equalsIgnoreCase(Boolean.FALSE.toString()) || 
			   ((JRObjectTemplate)object).position.getCurKey().equalsIgnoreCase(EnumerationConstant.FLOW_POSITION[2])))
			{
				continue;
			}
			
			if(object instanceof JRObjectTemplate && !(object instanceof JetRptParagraph))
			{
				// A non-paragraph template spans 2 units. With length 5 and position 7, the first
				// test fails because 7 is not above 7, and position equal to length + 2 places the
				// insert right after the template.
				if(position > length + 2)
				{
					length += 2;
				}
				else if(position == length)
				{
					insertIndex = object.getIndexInChildren();
					return;
				}
				else if(position == length + 1 || position == length + 2)
				{
					insertIndex = object.getIndexInChildren() + 1;
					return;
				}
			}
			else if(object instanceof JetRptParagraph)
			{
				// A paragraph spans its size plus 1. Take position 2 and a first paragraph of size
				// 4: 2 is not above 5, so index becomes 2. That is neither 0 nor 4 nor 5, so the
				// paragraph is split at 2 and the insert goes right after it.
				int 				objectLength = paragraphLogic.getParagraphSize((JetRptParagraph)object);
				
				if(position > length + objectLength + 1)
				{
					length += objectLength + 1;
				}
				else if(position >= length)
				{
					index = position - length;
					if(index == 0)
					{
						insertIndex = object.getIndexInChildren();
						return;
					}
					else if(index == objectLength || index == objectLength + 1)
					{
						insertIndex = object.getIndexInChildren() + 1;
						return;
					}
					else
					{
						action = new ParagraphAction();
						((ParagraphAction)action).prepareToSplite(object , index);
						this.getAction().addAtomicAction(action);
						insertIndex = object.getIndexInChildren() + 1;
						return;
					}
				}
			}
		}
	}
}
