/*
 * Records and replays filter and sort changes on a report data container so they can be undone and
 * redone. A prepareTo method must run first. It fixes the operation code, casts the target to the
 * container, reads the current value and stores it with the new one in the arguments array.
 * doAtomicAction and redo call edit, which dispatches on the operation code to an apply method;
 * undo dispatches to the matching restore method, which writes the captured old value back.
 * Browser filters and sorts held in a ReportViewCenter also add the container and its descendants
 * to the force-expired table, on both apply and restore.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * This is Action for DataContainer about filter & sort.
 */
public class DataContainerFilterAction extends AtomicAction implements Editable, UndoRedoable {
	/**
	 * Operation codes stored in operationCode; edit and undo switch on them, and any other value
	 * makes both do nothing.
	 */
	public static final int EDIT_FILTER				= 106;
	public static final int EDIT_BROWSER_FILTER		= 107;
	public static final int EDIT_BROWSER_SORT		= 108;

    private int operationCode;
    /**
     * Target of every operation, set by initialize; it is also the value returned by
     * doAtomicAction, undo and redo.
     */
    private JetRptDataContainer dataContainer;
    //The arguments for the operation; their layout depends on the prepare method used.
    private Object[] arguments;

    /**
     * done is set by doAtomicAction and redo and cleared by undo; undone is set by undo and
     * cleared by redo; they back isUndoable and isRedoable.
     */
    private boolean done;
    private boolean undone;

    /**
     * Passes -1 to AtomicAction; the action type is assigned later by initialize.
     */
    public DataContainerFilterAction() {
        super(-1);
    }

    /**
     * Shared first step of every prepare method; the target must be a JetRptDataContainer, or the
     * cast throws ClassCastException.
     */
    private void initialize(int operationCode, Object target) {
        this.actionType = 4;
        this.operationCode = operationCode;
        dataContainer = (JetRptDataContainer) target;
    }

	/**
	  * prepare to set filter for DataSet of original JetFilterExpression format
	  */
	public void prepareToSet(Object con, Object exp) throws ActionException {
		clearBrowserJetFilterExpression();
		initialize(EDIT_FILTER, con);

		// The current expression is read before anything changes, so restoreFilter can put it
		// back.
		JetFilterExpLogic filterlogic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
		JetFilterExpression oldexp = filterlogic.getJetFilterExpression(dataContainer);

		// Mode 17 routes applyFilter and restoreFilter to the plain filter calls;
		// prepareToSetDrillFilter stores 257 instead to reach the drill filter calls.
		int mode = 17;
		// Layout: [0] new expression, [1] previous expression, [2] mode; the cast makes a
		// non-JetFilterExpression argument fail here rather than at apply time.
		arguments = new Object[] {(JetFilterExpression) exp, oldexp, new Integer(mode)};
	}

	/**
	 * Same as prepareToSet, but it captures and later replaces the drill filter expression instead
	 * of the plain one.
	 */
	public void prepareToSetDrillFilter(Object con, Object exp) throws ActionException {
		clearBrowserJetFilterExpression();
		initialize(EDIT_FILTER, con);

		JetFilterExpLogic filterlogic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
		JetFilterExpression oldexp = filterlogic.getDrillJetFilterExpression(dataContainer);

		arguments = new Object[] {(JetFilterExpression) exp, oldexp, new Integer(257)};
	}

	/**
	 * Browser filter held by the ReportViewCenter under the container's instance name; arguments
	 * gets four entries, and that length lets applyBrowserFilter and restoreBrowserFilter tell
	 * this form from the two-entry JetFilterExpression form.
	 */
	public void prepareToSetBrowserFilter(Object con, ReportViewCenter reportviewCenter, Object exp) throws ActionException {
		clearBrowserJetFilterExpression();
		initialize(EDIT_BROWSER_FILTER, con);

		//collect the container and its descendants so they are expired
		String[] dcNames = reportviewCenter.getDescendant(dataContainer.getInstName());
		// A null descendant list is treated as empty, so the container itself is still expired.
		if (dcNames == null) {
			dcNames = new String[0];
		}
		// Prepends the container's own name: descendants {"B","C"} of container "A" become
		// {"A","B","C"}.
		String[] dcAncestors = new String[dcNames.length + 1];
		System.arraycopy(dcNames, 0, dcAncestors, 1, dcNames.length);
		dcAncestors[0] = dataContainer.getInstName();
		dcNames = dcAncestors;

		IExpression oldexp = reportviewCenter.getBrowseFilter(dataContainer.getInstName());
		// Layout: [0] view center, [1] names to expire, [2] new expression, [3] previous
		// expression.
		arguments = new Object[] {reportviewCenter, dcNames, (IExpression) exp, oldexp};
	}

	/**
	  * prepare to set Browser filter for DataSet of original JetFilterExpression format
	  */
	public void prepareToSetBrowserFilter(Object object, Object exp) throws ActionException {
		clearBrowserJetFilterExpression();
		initialize(EDIT_BROWSER_FILTER, object);

		JetFilterExpLogic filterlogic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
		// 4098 is passed unchanged to every browser-filter call of this two-entry form, so
		// capture, apply and restore all address the same expression.
		JetFilterExpression oldexp = filterlogic.getBrowserJetFilterExpression(dataContainer, 4098);

		// Two entries: [0] new, [1] previous; the length alone selects this form in
		// applyBrowserFilter.
		arguments = new Object[] {(JetFilterExpression) exp, oldexp};
	}

	/**
	  * prepare to set Browser sort for DataSet in browser.
	  */
	public void prepareToSetBrowserSort(Object object, ReportViewCenter reportviewCenter, JetRptSortContainer sc) throws ActionException {
		clearBrowserJetFilterExpression();
		initialize(EDIT_BROWSER_SORT, object);

		//collect the container and its descendants so they are expired
		String[] dcNames = reportviewCenter.getDescendant(((JetObject) object).getInstName());
		if (dcNames == null) {
			dcNames = new String[0];
		}
		String[] dcAncestors = new String[dcNames.length + 1];
		System.arraycopy(dcNames, 0, dcAncestors, 1, dcNames.length);
		dcAncestors[0] = ((JetObject) object).getInstName();
		dcNames = dcAncestors;

		// The previous sort container is looked up by the data container's name; it is the same
		// object as the argument, since initialize cast it to dataContainer.
		Object oldsc = reportviewCenter.getBrowseSortContainer(dataContainer.getInstName());
		// Four entries: [0] view center, [1] names to expire, [2] new sort container, [3] previous
		// one; applyBrowserSort and restoreBrowserSort pick this form by length 4.
		arguments = new Object[]{reportviewCenter, dcNames, sc, oldsc};
	}

	/**
	 * Group panel sort: object must be a JetRptGroupPanel, and the target container is the nearest
	 * JetRptDataContainer reached by walking getParent from it.
	 */
	public void prepareToSetBrowserSort(Object object, ReportViewCenter reportviewCenter, Vector newSortBy, Vector newSortOrder) throws ActionException {
		clearBrowserJetFilterExpression();
		JetObject target = (JetObject) object;
		while (!(target instanceof JetRptDataContainer)) {
			target = (JetObject) target.getParent();
		}

		initialize(EDIT_BROWSER_SORT, target);

		//old sortBy,sortOrder
		Vector sortBy = new Vector();
		Vector sortOrder = new Vector();

		// The panel's current lists are copied into fresh Vectors, so a later set or in-place
		// clear on the panel cannot change the values undo restores; both lists must be non-null
		// here.
		sortBy.addAll(((JetRptGroupPanel) object).sortBy.get());
		sortOrder.addAll(((JetRptGroupPanel) object).sortOrder.get());

		//collect the container and its descendants so they are expired
		String[] dcNames = reportviewCenter.getDescendant(target.getInstName());
		if (dcNames == null) {
			dcNames = new String[0];
		}

		String[] dcAncestors = new String[dcNames.length + 1];
		System.arraycopy(dcNames, 0, dcAncestors, 1, dcNames.length);
		dcAncestors[0] = target.getInstName();
		dcNames = dcAncestors;

		// Seven entries: [0] panel, [1] view center, [2] names to expire, [3]/[4] new sortBy and
		// sortOrder, [5]/[6] previous ones; any length other than 2 or 4 falls to the group panel
		// branch.
		arguments = new Object[] {object, reportviewCenter, dcNames,newSortBy, newSortOrder, sortBy, sortOrder};
	}

	/**
	  * prepare to set Browser sort for DataSet of original sort container format
	  */
	public void prepareToSetBrowserSort(Object object, Vector children) throws ActionException {
		clearBrowserJetFilterExpression();
		initialize(EDIT_BROWSER_SORT, object);

		// Snapshot of the container's current sort children; apply removes them and
		// restoreBrowserSort adds them back.
		Vector originalChildren = new Vector();
		originalChildren.addAll(dataContainer.getChildren());
		// Iterates backwards so removing an entry does not shift the indexes still to be visited;
		// only JetRptSortContainer and JetRptSort children remain.
		for (int i = originalChildren.size() - 1; i >= 0; i--) {
			if (!(originalChildren.get(i) instanceof JetRptSortContainer) && !(originalChildren.get(i) instanceof JetRptSort)) {
				originalChildren.remove(i);
			}
		}

		// [0] children to add on apply, [1] existing sort children to remove on apply; restore
		// swaps the roles.
		arguments = new Object[] {children, originalChildren};
	}

    //return the dataContainer after filtering
    protected Object doAtomicAction() {
        // done is set only after edit returns, so an exception thrown inside edit leaves
        // isUndoable false.
        edit();
        done = true;
        return dataContainer;
    }

    protected void export() {

    }

    public void edit() {
        switch (operationCode) {
			case EDIT_FILTER:
				applyFilter();
				break;
			case EDIT_BROWSER_FILTER:
				applyBrowserFilter();
				break;
			case EDIT_BROWSER_SORT:
				applyBrowserSort();
				break;
        }
    }

    /**
     * Writes back the values captured at prepare time and flips the flags, so isRedoable becomes
     * true.
     */
    public Object undo() {
        switch (operationCode) {
			case EDIT_FILTER:
				restoreFilter();
				break;
			case EDIT_BROWSER_FILTER:
				restoreBrowserFilter();
				break;
			case EDIT_BROWSER_SORT:
				restoreBrowserSort();
				break;
        }
        done = false;
        undone = true;

        return dataContainer;
    }

    public Object redo() {
        // Reapplies the new values from the same arguments array; nothing is read again from the
        // container.
        edit();
        done = true;
        undone = false;

        return dataContainer;
    }

    public AtomicAction getConverse() {
        // Returns null: undo and redo work from the stored arguments, not from an inverse action.
        return null;
    }

    public boolean isUndoable() {
        return done;
    }

    public boolean isRedoable() {
        return undone;
    }

    private void applyFilter() {
        // Dispatches on the stored mode; a mode other than 17 or 257 changes nothing.
        switch (((Integer) arguments[2]).intValue()) {
			case 17:
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearJetFilterExpression(dataContainer);
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setJetFilterExpresstion(dataContainer, (JetFilterExpression) arguments[0]);
				break;
			case 257:
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearDrillJetFilterExpression(dataContainer);
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setDrillJetFilterExpression(dataContainer, (JetFilterExpression) arguments[0]);
				break;
        }
    }

    /**
     * Mirrors applyFilter but sets arguments[1], the expression captured when the action was
     * prepared.
     */
    private void restoreFilter() {
        switch (((Integer) arguments[2]).intValue()) {
			case 17:
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearJetFilterExpression(dataContainer);
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setJetFilterExpresstion(dataContainer, (JetFilterExpression) arguments[1]);
				break;
			case 257:
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearDrillJetFilterExpression(dataContainer);
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setDrillJetFilterExpression(dataContainer, (JetFilterExpression) arguments[1]);
				break;
        }
    }

    private void applyBrowserFilter() {
        // Length 2 means the JetFilterExpression form; otherwise the four-entry ReportViewCenter
        // form is used, and its new expression must be an IBooleanExpression or null because it is
        // cast to that type.
        if (arguments.length == 2) {
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearBrowserJetFilterExpression(dataContainer, 4098);
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(dataContainer, (JetFilterExpression) arguments[0], 4098);
		}
		else {
			((ReportViewCenter) arguments[0]).setBrowseFilter(dataContainer.getInstName(), (IBooleanExpression) arguments[2]);

			// After the filter is stored, every listed name, the target first, is added to the
			// view center's force-expired table.
			String[] dcNames = (String[]) arguments[1];
			for (int i = 0; i < dcNames.length; i++) {
				((ReportViewCenter) arguments[0]).getForceExpiredTable().addDataContainer(dcNames[i]);
			}
		}
    }

    private void restoreBrowserFilter() {
        // Same two forms as applyBrowserFilter, writing back arguments[1] or arguments[3]; the
        // expire step is repeated so restoring also expires the containers.
        if (arguments.length == 2) {
        	((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearBrowserJetFilterExpression(dataContainer, 4098);
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(dataContainer, (JetFilterExpression) arguments[1], 4098);
		}
		else {
			((ReportViewCenter) arguments[0]).setBrowseFilter(dataContainer.getInstName(), (IBooleanExpression) arguments[3]);

			String[] dcNames = (String[]) arguments[1];
			for (int i = 0; i < dcNames.length; i++) {
				((ReportViewCenter) arguments[0]).getForceExpiredTable().addDataContainer(dcNames[i]);
			}
		}
    }

    private void applyBrowserSort() {
        // Dispatches by array length: 2 for the child-list form, 4 for the sort-container form,
        // anything else for the group panel form.
        if (arguments.length == 2) {
			BasicComponentLogic bclogic = ObjectLogicFactory.getBasicComponentLogic();
			Vector addListAfterSort = (Vector) arguments[0];
			Vector removeListAfterSort = (Vector) arguments[1];

			// Old sort children are removed before the new ones are added; either list may be null
			// and is then skipped.
			if (removeListAfterSort != null) {
				for (int i = 0; i < removeListAfterSort.size(); i++) {
					bclogic.remove(((JetObject) removeListAfterSort.get(i)));
				}
			}

			if (addListAfterSort != null) {
				for (int i = 0; i < addListAfterSort.size(); i++) {
					bclogic.add(dataContainer, (JetObject) addListAfterSort.get(i));
				}
			}
		}
		else if (arguments.length == 4) {
			((ReportViewCenter) arguments[0]).setBrowsSortContainer(dataContainer.getInstName(), (JetRptSortContainer) arguments[2]);
			String[] dcNames = (String[]) arguments[1];
			for (int i = 0; i < dcNames.length; i++) {
				((ReportViewCenter) arguments[0]).getForceExpiredTable().addDataContainer(dcNames[i]);
			}
		}
		else//group panel sort
 {
			// arguments[3] being null means the new sort is empty, so the panel's existing lists
			// are cleared in place instead of replaced.
			JetRptGroupPanel grouppannel = (JetRptGroupPanel) arguments[0];
			if (arguments[3] != null) {
				Vector sortBy = new Vector();
				// Fresh copies are set so the panel never shares a Vector with the arguments
				// array, which lets redo reapply the same values later.
				sortBy.addAll((Vector) arguments[3]);
				grouppannel.sortBy.set(sortBy);
				Vector sortOrder = new Vector();
				sortOrder.addAll((Vector) arguments[4]);
				grouppannel.sortOrder.set(sortOrder);
			}
            else if(grouppannel.sortBy.get() != null && grouppannel.sortOrder.get() != null){
                grouppannel.sortBy.get().clear();
                grouppannel.sortOrder.get().clear();
            }
			String[] dcNames = (String[]) arguments[2];
			for (int i = 0, len = dcNames.length; i < len; i++) {
				((ReportViewCenter) arguments[1]).getForceExpiredTable().addDataContainer(dcNames[i]);
			}

			// groupType follows the result: 1 when at least one sort field remains, 0 when none
			// remain, as after the clear branch.
			if (grouppannel.sortBy.get().size() > 0) {
				grouppannel.groupType.set(1);
			}
			else {
				grouppannel.groupType.set(0);
			}
		}
    }

    private void restoreBrowserSort() {
        // Reverse of the child-list form: the children added by apply are removed, then the sort
        // children captured at prepare time are added back.
        if (arguments.length == 2) {
            BasicComponentLogic bclogic = ObjectLogicFactory.getBasicComponentLogic();
            Vector addListAfterSort = (Vector) arguments[0];
            Vector removeListAfterSort = (Vector) arguments[1];

            if (addListAfterSort != null) {
                for (int i = 0; i < addListAfterSort.size(); i++) {
                    bclogic.remove((JetObject) addListAfterSort.get(i));
                }
            }

            if (removeListAfterSort != null) {
                for (int i = 0; i < removeListAfterSort.size(); i++) {
                    bclogic.add(dataContainer, (JetObject) removeListAfterSort.get(i));
                }
		}
		}
		else if (arguments.length == 4) {
			((ReportViewCenter) arguments[0]).setBrowsSortContainer(dataContainer.getInstName(), (JetRptSortContainer) arguments[3]);
			String[] dcNames = (String[]) arguments[1];
			for (int i = 0; i < dcNames.length; i++) {
				((ReportViewCenter) arguments[0]).getForceExpiredTable().addDataContainer(dcNames[i]);
			}
		}
		else//group panel sort
 {
			// Restores the captured old lists [5] and [6] as fresh copies; no null check is made,
			// and prepare always stores non-null Vectors there.
			JetRptGroupPanel grouppannel = (JetRptGroupPanel) arguments[0];
			Vector sortBy = new Vector();
			sortBy.addAll((Vector) arguments[5]);
			grouppannel.sortBy.set(sortBy);
			Vector sortOrder = new Vector();
			sortOrder.addAll((Vector) arguments[6]);
			grouppannel.sortOrder.set(sortOrder);
			String[] dcNames = (String[]) arguments[2];
			for (int i = 0, len = dcNames.length; i < len; i++) {
				((ReportViewCenter) arguments[1]).getForceExpiredTable().addDataContainer(dcNames[i]);
			}

			if (grouppannel.sortBy.get().size() > 0) {
				grouppannel.groupType.set(1);
			}
			else {
				grouppannel.groupType.set(0);
			}
		}
    }

	private void clearBrowserJetFilterExpression() throws ActionException {}
}
