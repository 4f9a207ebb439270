/*
 * Queues removal of a page panel together with the page ranges that refer to it. build removes the
 * panel, then calls removePageStartRange for each JetRptPageStart among its getRefObjects(). That
 * method removes the start, each breaker after it and the first JetRptPageEnd it reaches. When
 * getOriginalObject returns a different panel, the same steps run for that counterpart.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PagePanelAction;
import jet.reportset.JetRptReport;

public class RemovePagePanelActionBuilder extends RemovingActionBuilder {
	private JetRptReport report;
	private JetRptPagePanel pagePanel,originalPanel;

	public RemovePagePanelActionBuilder(Object report, Object pagePanel) {
		this.report = (JetRptReport) report;
		this.pagePanel = (JetRptPagePanel) pagePanel;
		this.originalPanel = (JetRptPagePanel) getOriginalObject(this.report,this.pagePanel);
	}

	public Action build() {
		Vector children;
		PagePanelAction atomicAction = new PagePanelAction();
		atomicAction.prepareToRemove(this.report, this.pagePanel);
		getAction().addAtomicAction(atomicAction);
		
		children = pagePanel.getRefObjects();
		// A null list of referring objects means no ranges are removed; other referring types are
		// skipped.
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof JetRptPageStart)
					removePageStartRange((JetRptPageStart) children.get(i));
			}
		}
		
		if(originalPanel != pagePanel){
			atomicAction = new PagePanelAction();
			atomicAction.prepareToRemove(this.report, this.originalPanel);
			getAction().addAtomicAction(atomicAction);
			
			children = originalPanel.getRefObjects();
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof JetRptPageStart)
						removePageStartRange((JetRptPageStart) children.get(i));
				}
			}
		}
		

		return getAction();
	}

	/**
	 * Queues removal of the page start, each breaker in its range, and the JetRptPageEnd.
	 */
	private void removePageStartRange(JetRptPageStart pageStart) {
		Vector pageStartChilds = pageStart.getParent().getChildren();
		int startIndex = pageStart.getIndexInChildren();

		// The child at the start's own index is the start itself, so the first action removes it;
		// the scan then begins at the next child.
		Object temp = pageStartChilds.get(startIndex);
		PageContorllerAction atomicAction = new PageContorllerAction();
		atomicAction.prepareToRemove(temp);
		getAction().addAtomicAction(atomicAction);

		temp = pageStartChilds.get(++startIndex);
		// With no JetRptPageEnd after the start, the index runs past the vector and Vector.get
		// throws ArrayIndexOutOfBoundsException.
		while (!(temp instanceof JetRptPageEnd)) {
			if (temp instanceof JetRptPageBreaker) {
				atomicAction = new PageContorllerAction();
				atomicAction.prepareToRemove(temp);
				getAction().addAtomicAction(atomicAction);
			}

			temp = pageStartChilds.get(++startIndex);
		}

		atomicAction = new PageContorllerAction();
		// After the loop startIndex points at the page end.
		atomicAction.prepareToRemove(pageStartChilds.get(startIndex));
		getAction().addAtomicAction(atomicAction);
	}
}
