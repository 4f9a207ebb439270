/*
 * Lays out one tabular cell per doLayout call. Children held from the previous call resume first.
 * Then the unprocessed child templates are created and laid out in order until one breaks. Each
 * child's result and state go through BreakStateProcessor, and absolute children are placed
 * afterwards. The cell stays BREAKED while anything is left, and the returned DSTabularCell is
 * sized from the space its manager used.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTabularCell;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out the children of one tabular cell into a DSTabularCell: absolutely placed children
 * through the ABS manager, the others in flow. A child that does not fit is kept, and the cell
 * goes on in the next call (state 3). The tabular creator gives the cell its space and places it.
 */
public class TabularCellCreator extends ContainerCreator {

	private JetRptTabularCell cell;

	public TabularCellCreator(JetRptTabularCell cell, ExecuteEnv env) {
		super(cell);
		this.cell = cell;
		this.env = env;
		// init and doLayout cast layoutManager to BasicFlowLayoutManager, so this is the type they
		// rely on.
		this.layoutManager = new BasicFlowLayoutManager();
	}

	/**
	 * The cell works on the record and group tree of the tabular that holds it.
	 */
	@Override
	public void init(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {
		// Starts as BREAKED, so the cell reads as unfinished until doLayout has run.
		stateCode = BREAKED;
		((BasicFlowLayoutManager) layoutManager).init(cell, env);
		// The record and group tree come from the parent manager, so suppression and formulas in
		// doLayout use the tabular's current record.
		if (parentManager != null) {
			currentRecord = parentManager.getCurrentRecord();
			layoutManager.setCurrentRecord(parentManager.getCurrentRecord());
			layoutManager.setGroupTree(parentManager.getGroupTree());
		}
		// Cleared before super.init() so no templates are left from an earlier run of this
		// creator.
		unProcessedChildren.clear();
		super.init();
	}

	@Override
	public JRVisiableResult doLayout(boolean test) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		JRecord record = layoutManager.getCurrentRecord();
		// A suppressed cell returns null with state FINISHED, and none of its children are laid
		// out.
		if (env.isSuppressed(cell, record)) {
			stateCode = FINISHED;
			return null;
		}
		DSTabularCell result = new DSTabularCell();
		result.setTemplate(cell);
		result.setTemplateIndex((short) cell.getTemplateIndex());
		env.prepareFormulaValue(this, result, record);
		// Must be set before any child is processed, since the manager and BreakStateProcessor put
		// children's results into this result.
		layoutManager.currentResult = result;

		// creators kept from the previous call go on first
		boolean broke = ((BasicFlowLayoutManager) layoutManager).processChildCreator();
		// Each template is removed before its layout, so a child that breaks is not restarted from
		// its template. It is held by the manager instead and resumes through processChildCreator
		// on the next call.
		while (!broke && unProcessedChildren.size() > 0) {
			if (isStopped())
				informeChildrenStop();
			JetRptObject obj = (JetRptObject) unProcessedChildren.remove(0);
			// Entries that are not object templates are dropped without layout.
			if (!(obj instanceof JRObjectTemplate))
				continue;
			AbstractCreator child = CreatorFactory.getCreator((JRObjectTemplate) obj, env);
			child.init(layoutManager);
			// A container child needs a box from the manager first. When none is left, the child
			// is kept as BREAKED with no result and the cell stops here.
			if (child instanceof ContainerCreator) {
				int[] pos = layoutManager.getContainerPosition((JRObjectTemplate) obj);
				if (pos == null) {
					BreakStateProcessor.dealWithBreakedCode(null, child, layoutManager);
					broke = true;
					break;
				}
				child.layoutManager.setAvailableSpace(pos[0], pos[1], pos[2], pos[3]);
			}
			JRVisiableResult childResult = child.doLayout(test);
			// updateSecurity runs only for a child that produced a result.
			if (childResult != null)
				env.updateSecurity(child);
			broke = BreakStateProcessor.dealWithStateCode(childResult, child, layoutManager, false);
		}
		// finish is skipped when a child broke.
		if (!broke)
			layoutManager.finish();
		// the absolute children are placed last, in the whole space of the cell
		layoutManager.breaking(test);
		// The cell is finished only when no flow child broke and the absolute manager is done. For
		// example, all flow children done but one absolute child left still gives BREAKED.
		stateCode = (broke || !layoutManager.absManager.isFinished()) ? BREAKED : FINISHED;

		// getMaxBox holds the used width at [0] and the used height at [1].
		int[] used = layoutManager.spaceManager.getMaxBox();
		result.setX(layoutManager.spaceManager.getX());
		result.setY(layoutManager.spaceManager.getY());
		// The width is never less than the container width: 80 used in a 120-wide cell gives 120,
		// while 150 used gives 150. The height is the used height alone.
		result.setWidth(Math.max(used[0], layoutManager.spaceManager.getContainerWidth()));
		result.setHeight(used[1]);
		return result;
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return cell;
	}
}
