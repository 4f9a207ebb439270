/*
 * Queues removal of a page start, page end or page breaker. The constructor keeps the object in
 * the field matching its type and rejects others with ActionBuilderException, so exactly one field
 * is set. build removes a breaker on its own. For a start it scans forward through its siblings to
 * the next JetRptPageEnd, and for an end it scans backward to the previous JetRptPageStart.
 * removePageRange then queues the actions for that start and end pair.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportset.JetRptReport;

public class RemovePageControllerActionBuilder extends RemovingActionBuilder {
	private JetRptReport report;
	private JetRptPagePanel pagePanel;
	private JetRptPageStart pageStart;
	private JetRptPageEnd pageEnd;
	private JetRptPageBreaker pageBreaker;

	public RemovePageControllerActionBuilder(Object report, Object obj) {
		this.report = (JetRptReport) report;
		if (obj instanceof JetRptPageStart) {
			pageStart = (JetRptPageStart) obj;
		} else if (obj instanceof JetRptPageEnd) // PageEnd
		{
			pageEnd = (JetRptPageEnd) obj;
		} else if (obj instanceof JetRptPageBreaker) // PageBreaker
		{
			pageBreaker = (JetRptPageBreaker) obj;
		} else {
			throw new ActionBuilderException(new ClassCastException());
		}

	}

	public Action build() {
		if (pageBreaker != null) {
			PageContorllerAction atomicAction = new PageContorllerAction();
			atomicAction.prepareToRemove(this.pageBreaker);
			getAction().addAtomicAction(atomicAction);
		} else if (pageStart != null) {
			Object tempObjPage = pageStart;
			Vector pageChilds = pageStart.getParent().getChildren();
			int startIndex = pageStart.getIndexInChildren();
			// If no JetRptPageEnd follows, the index runs past the end and Vector.get throws
			// ArrayIndexOutOfBoundsException; the backward scan below fails the same way below
			// index 0.
			while (!(tempObjPage instanceof JetRptPageEnd)) {
				tempObjPage = pageChilds.get(++startIndex);
			}

			pageEnd = (JetRptPageEnd) tempObjPage;
			removePageRange();
		} else if (pageEnd != null) {
			Object tempObjPage = pageEnd;
			Vector pageChilds = pageEnd.getParent().getChildren();
			int endIndex = pageEnd.getIndexInChildren();
			while (!(tempObjPage instanceof JetRptPageStart)) {
				tempObjPage = pageChilds.get(--endIndex);
			}

			pageStart = (JetRptPageStart) tempObjPage;
			removePageRange();
		}

		return getAction();
	}

	/**
	 * Three cases, decided by the start's position. If the sibling just before it is a
	 * JetRptPageEnd, the pair is joined to that earlier range: this page end is pointed at the
	 * earlier end's page panel, then the earlier end and this start are removed, leaving this end
	 * in place. Otherwise the start, each breaker up to the end, and the end are removed.
	 */
	private void removePageRange() {
		Object beforePageStart = null;
		Object beforePageTemp = null;
		Vector pageStartChilds = pageStart.getParent().getChildren();
		int startIndex = pageStart.getIndexInChildren();
		int tempIndex = startIndex;
		if (startIndex != 0) {
			beforePageStart = pageStartChilds.get(startIndex - 1);
			if ((beforePageStart instanceof JetRptPageEnd)) {
				pagePanel = ((JetRptPageEnd) beforePageStart).getPagePanel();
				PageContorllerAction atomicAction = new PageContorllerAction();
				atomicAction.prepareToSetPageReference(pageEnd, pagePanel);
				getAction().addAtomicAction(atomicAction);

				atomicAction = new PageContorllerAction();
				atomicAction.prepareToRemove(beforePageStart);
				getAction().addAtomicAction(atomicAction);

				atomicAction = new PageContorllerAction();
				atomicAction.prepareToRemove(this.pageStart);
				getAction().addAtomicAction(atomicAction);
			} else {
				PageContorllerAction atomicAction = new PageContorllerAction();
				atomicAction.prepareToRemove(this.pageStart);
				getAction().addAtomicAction(atomicAction);

				beforePageTemp = beforePageStart;
				tempIndex = startIndex;
				while (!(beforePageTemp instanceof JetRptPageEnd)) {
					beforePageTemp = pageStartChilds.get(++tempIndex);
					if (beforePageTemp instanceof JetRptPageBreaker) {
						atomicAction = new PageContorllerAction();
						atomicAction.prepareToRemove(beforePageTemp);
						getAction().addAtomicAction(atomicAction);
					}
				}

				atomicAction = new PageContorllerAction();
				atomicAction.prepareToRemove(this.pageEnd);
				getAction().addAtomicAction(atomicAction);
			}
		} else {
			PageContorllerAction atomicAction = new PageContorllerAction();
			atomicAction.prepareToRemove(this.pageEnd);
			getAction().addAtomicAction(atomicAction);

			atomicAction = new PageContorllerAction();
			atomicAction.prepareToRemove(this.pageStart);
			getAction().addAtomicAction(atomicAction);

			while (!(beforePageTemp instanceof JetRptPageEnd)) {
				beforePageTemp = pageStartChilds.get(++tempIndex);
				if (beforePageTemp instanceof JetRptPageBreaker) {
					atomicAction = new PageContorllerAction();
					atomicAction.prepareToRemove(beforePageTemp);
					getAction().addAtomicAction(atomicAction);
				}
			}
		}
	}
}
