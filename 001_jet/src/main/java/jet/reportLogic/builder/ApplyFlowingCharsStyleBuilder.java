/*
 * Maps a character range in a flow of report objects to the objects it touches, and turns a table
 * of style values into undoable edit actions on them. The constructor gathers the flow, and
 * applyRange walks it counting positions. The walk records the touched objects and the character
 * offsets inside the first and last paragraph in the range. build then reads those fields, so it
 * depends on the range having been resolved in the constructor.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportset.JetRptReport;

public class ApplyFlowingCharsStyleBuilder extends EditingActionBuilder {
    private JetRptReport report = null;
    private Vector targets = null;
    private Hashtable styles = null;
    private Hashtable flags = null;
    /**
     * Offsets local to the first and last touched paragraph. They stay 0 when the range starts or
     * ends on a static object, because only the paragraph branches set them.
     */
    private int startOffset;
    private int endOffset;
    private ParagraphLogic paragraphLogic = null;

    public ApplyFlowingCharsStyleBuilder(Object report, Object anchor,
                                         int start, int length,
                                         Hashtable styles, Hashtable flags)
    {
        this.report = (JetRptReport)report;
        paragraphLogic = ObjectLogicFactory.getParagraphLogic();
        this.styles = styles;
        this.flags = flags;
        Vector children = null;
        // A data container supplies its own children as the flow. A page start or page breaker
        // instead supplies the siblings that follow it.
        if (anchor instanceof JetRptDataContainer)
        {
            children = ((JetRptObject)anchor).getChildren();
        }
        else if (anchor instanceof JetRptPageStart || anchor instanceof JetRptPageBreaker)
        {
            children = new Vector();
            Vector tmpChildren = ((JetRptObject)anchor).getParent().getChildren();
            int index = ((JetRptObject)anchor).getIndexInChildren() + 1;
			// The walk stops only at the next page breaker or page end, so one of them must follow
			// the anchor in its parent.
			while(!(tmpChildren.get(index) instanceof JetRptPageBreaker)
			&&!(tmpChildren.get(index) instanceof JetRptPageEnd))
			{
				children.add(tmpChildren.get(index++));
			}
		}
		applyRange(start, start+length, children);
	}

	private void applyRange(int start, int end, Vector children) {
		targets = new Vector();
		if (start > end) return;
		// Each visible paragraph spans its size plus one separator position, and each static
		// object spans two positions. Hidden objects and other kinds take no positions. For
		// example, with a 5-char paragraph followed by a static object, the paragraph covers 0..5
		// and the static object starts at 6.
		startOffset = 0;
		endOffset = 0;
		int offset = 0;
        for (int i=0; i<children.size(); i++)
        {
            JetRptObject currObject = (JetRptObject)children.get(i);
			if(!currObject.nameToProperty("display").getInspValue().equalsIgnoreCase("false"))
			{
				if(isStaticObject(currObject))
				{
					// The range starts after this object, so it is only counted.
					if(start > offset+1)
					{
						offset += 2;
					}
					else if(start == offset+1)
					{
						offset += 2;
						if(end == start) break;
					}
					else
					{
						// With the layout above, take start 3 and end 7. The paragraph is added
						// with startOffset 3 and offset moves to 6. Then end equals offset+1, so
						// the static object is added and the walk stops.
						if(end <= offset+1)
						{
							if(end == offset+1) targets.add(currObject);
							break;
						}
						targets.add(currObject);
						offset += 2;
					}
				}
				else if (currObject instanceof JetRptParagraph)
				{
					int size = paragraphLogic.getParagraphSize((JetRptParagraph)currObject);
					if(start > offset+size)
					{
						offset += size + 1;
					}
					else
					{
						// The range begins inside this paragraph, so startOffset is made local to
						// it.
						if (start >= offset)
						{
							targets.add(currObject);
							startOffset = start - offset;
							if(end <= offset+size)
							{
								endOffset = end - offset;
								break;
							}
							// An end that lands just past the separator is pulled back to the
							// paragraph size. In the layout above, end 6 gives endOffset 5.
							if (end == offset+size+1)
								endOffset = end - offset - 1;
							offset += size + 1;
						}
						else
						{
							// The range began in an earlier object, so this paragraph is either
							// fully covered or holds the end.
							if(end >= offset+size+1)
							{
								targets.add(currObject);
								if (end == offset+size+1)
									endOffset = end - offset - 1;
								offset += size + 1;
							}
							else
							{
								if(end > offset)
								{
									targets.add(currObject);
									endOffset = end - offset;
									break;
								}
								if (end == offset) break;
							}
						}
					}
				}
			}
        }
    }

	private boolean isStaticObject(JetRptObject obj)
	{
		if (obj instanceof JRObjectTemplate
		&& !(obj instanceof JetRptParagraph))
		{
			if (((JRObjectTemplate)obj).position.getCurKey().equalsIgnoreCase("static"))
			{
				return true;
			}
		}
		return false;
	}

    @Override
    public Action build() {
        if (targets.size() == 0)
            return getAction();

        JetRptView view = report.getCurrentViewObject();
        for (Enumeration e=styles.keys(); e.hasMoreElements();)
        {
            String propertyName = (String)e.nextElement();
            String value = (String)styles.get(propertyName);
            for (int i=0; i<targets.size(); i++)
            {
                JetRptObject target = (JetRptObject)targets.get(i);
                if (target instanceof JetRptParagraph)
                {
					ParagraphAction action = new ParagraphAction();
                    // A lone paragraph uses both stored offsets. With several targets, the first
                    // runs from startOffset to its size, the last from 0 to endOffset, and any in
                    // between are covered whole.
                    if (targets.size() == 1)
                        action.prepareToApplyTextStyle(target, startOffset, endOffset, propertyName, value);
                    else
                    {
                        if (i == 0)
							action.prepareToApplyTextStyle(target, startOffset, paragraphLogic.getParagraphSize((JetRptParagraph)target), propertyName, value);
                        else if (i == targets.size()-1)
                            action.prepareToApplyTextStyle(target, 0, endOffset, propertyName, value);
						else
							action.prepareToApplyTextStyle(target, 0, paragraphLogic.getParagraphSize((JetRptParagraph)target), propertyName, value);
                    }
					getAction().addAtomicAction(action);
                }
                else
                {
                    if (target.nameToProperty(propertyName) != null)
                    {
                        // A flag passed in for the property takes precedence. Otherwise the
                        // property's own isChangeByOther setting is used.
                        boolean isChangeByOther = flags.get(propertyName) == null ?
                            target.nameToProperty(propertyName).isChangeByOther()
                            : ((Boolean)flags.get(propertyName)).booleanValue();
                    	PropertyAction action = new PropertyAction();
                    	action.prepareToEditProperty(view, target, propertyName, value, isChangeByOther);
						getAction().addAtomicAction(action);
                    }
                }
            }
        }
		return getAction();
    }
}
