/*
 * Builds a composite Action that moves a report object to a new index among its parent's children.
 * build() works out the target index from the requested move and records one ZOrderAction for it.
 * Page breakers, page starts and page ends bound each move. TOP and BOTTOM scan toward the ends of
 * the list and return early once they meet a boundary. PREVIOUS and NEXT move a single step or not
 * at all.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ZOrderAction;
import jet.reportset.JetRptReport;

public class ChangeZOrderBuilder extends EditingActionBuilder
{
	/**
	 * These are aliases for the shared direction codes. TOP and PREVIOUS move the object toward
	 * index 0 of the children list, and BOTTOM and NEXT move it toward the end.
	 */
	public static final int ZORDER_TOP = BuilderConstant.DIRECTION_TOP;
	public static final int ZORDER_BOTTOM = BuilderConstant.DIRECTION_BOTTOM;
	public static final int ZORDER_NEXT = BuilderConstant.DIRECTION_UNDERSIDE;
	public static final int ZORDER_PREVIOUS = BuilderConstant.DIRECTION_UPSIDE;

	private JetRptReport report;
	private JetRptObject object;
	private int zOrder;

	public ChangeZOrderBuilder(Object report, Object object, int zOrder)
	{
		this.report = (JetRptReport)report;
		this.object = (JetRptObject)object;
		this.zOrder = zOrder;
	}

	@Override
	public Action build()
	{
		ZOrderAction action = new ZOrderAction();
		// The object must have a parent, or this line throws. Every move is computed as an index
		// into this list.
		Vector children = object.getParent().getChildren();
		// the object is never moved past a page start, page end or page breaker
		int newIndex = 0;
		int orgIndex = object.getIndexInChildren();

		switch (zOrder)
		{
			case BuilderConstant.DIRECTION_TOP:
				// The scan works upward from the slot just above the object, and the first breaker
				// or start it finds fixes where the object lands: just after that boundary. For
				// example, with children [Start, A, B, X] and X at 3, the scan reaches Start at 0
				// and gives newIndex 1.
				for (int i = orgIndex - 1; i >= 0; i--)
				{
					if (isPageBreakerOrStart(children.elementAt(i)))
					{
						newIndex = i + 1;
						action.prepareToChangeZOrder(report, object, newIndex);
						getAction().addAtomicAction(action);
						return getAction();
					}
				}
				// No boundary was found above the object, so it goes to the very front.
				newIndex = 0;

				break;

			case BuilderConstant.DIRECTION_BOTTOM:
				// This mirrors the TOP scan. With children [A, X, B, End] and X at 1, the scan
				// stops at End at 3 and gives newIndex 2.
				for (int i = orgIndex + 1; i < children.size(); i++)
				{
					if (isPageBreakerOrEnd(children.elementAt(i)))
					{
						newIndex = i - 1;
						action.prepareToChangeZOrder(report, object, newIndex);
						getAction().addAtomicAction(action);
						return getAction();
					}
				}
				// No boundary was found below the object, so it goes to the last slot.
				newIndex = children.size() - 1;

				break;

			case ZORDER_PREVIOUS:
				// The single step is taken only if it stays in range and does not cross a breaker
				// or start. Otherwise newIndex equals orgIndex, and the action is still recorded
				// with the position unchanged.
				if (orgIndex > 0
					&& !isPageBreakerOrStart(children.elementAt(orgIndex - 1)))
				{
					newIndex = orgIndex - 1;
				}
				else
				{
					newIndex = orgIndex;
				}

				break;

			case ZORDER_NEXT:
				// The step is refused at the last index, or when the next child is a breaker or
				// end.
				if (orgIndex < children.size() - 1
					&& !isPageBreakerOrEnd(children.elementAt(orgIndex + 1)))
				{
					newIndex = orgIndex + 1;
				}
				else
				{
					newIndex = orgIndex;
				}

				break;
		}
		
		action.prepareToChangeZOrder(report, object, newIndex);
		getAction().addAtomicAction(action);
		return getAction();
	}

	/**
	 * This tests for the boundary that limits upward moves. Breakers limit moves in both
	 * directions, while starts limit only upward moves.
	 */
	private boolean isPageBreakerOrStart(Object o)
	{
		if (o instanceof JetRptPageBreaker || o instanceof JetRptPageStart)
			return true;
		else
			return false;
	}

	private boolean isPageBreakerOrEnd(Object o)
	{
		if (o instanceof JetRptPageBreaker || o instanceof JetRptPageEnd)
			return true;
		else
			return false;
	}

}
