/*
 * After a child creator's doLayout, routes its result and state code to the parent's layout
 * manager. A finished creator is removed and cleared. An unfinished one is registered as a child
 * creator so it resumes on the next page. A caller such as the tabular cell loop stops adding
 * children once a method returns true. For a creator broken in width, doLayout is run again in
 * each new position the manager gives, until the creator reaches another state.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Acts on the state code a child creator is left in after a layout pass in a flowing container:
 * its result goes into the layout manager's flow, a finished creator leaves the manager's child
 * creators, and a broken one stays there to go on on the next page. The methods answer whether
 * the container breaks here (no more children on this page).
 */
public class BreakStateProcessor {

	private BreakStateProcessor() {
	}

	/**
	 * Pieces broken in the width direction are placed one after the other while room is left, as
	 * the absolute manager does; then a finished creator is dropped and a broken one is kept.
	 * Returns true when the container breaks.
	 */
	public static boolean dealWithStateCode(JRVisiableResult result, AbstractCreator creator,
			LayoutManager lm, boolean clearResult)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		int code = creator.getStateCode();
		// Each round places the last piece, asks the manager where the next piece of this template
		// goes and lays it out there. The loop ends when the state is no longer BREAKED_IN_WIDTH,
		// or with a break when a piece does not fit or no position is left.
		while (code == AbstractCreator.BREAKED_IN_WIDTH) {
			if (result != null && !lm.add(result)) {
				keep(creator, lm);
				return true;
			}
			int[] pos = lm.getContainerPosition(creator.getTemplate());
			if (pos == null) {
				keep(creator, lm);
				return true;
			}
			// The child's own manager gets the four values of pos before doLayout, so the next
			// piece is laid out inside that box.
			creator.layoutManager.setAvailableSpace(pos[0], pos[1], pos[2], pos[3]);
			result = creator.doLayout(clearResult);
			code = creator.getStateCode();
		}
		// Both finished states end the child: it leaves the manager's child creators and is
		// cleared. The container breaks only when add refuses the last result.
		if (code == AbstractCreator.FINISHED || code == AbstractCreator.FINISHED_BREAKED) {
			lm.removeChildCreator(creator);
			creator.clear();
			// a result that does not fit any more is queued by the layout manager for the next page
			return result != null && !lm.add(result);
		}
		// BREAKED or UNFINISHED_UNBREAKED: the part laid out stays on this page
		if (result != null)
			lm.add(result);
		// Every unfinished state breaks the container, even when its partial result was accepted.
		keep(creator, lm);
		return true;
	}

	/**
	 * A suppressed child does not take part in the flow: its result is only kept in the
	 * container's result. Any other child is dealt with as above. Returns true when the container
	 * breaks.
	 */
	public static boolean dealWithStateCode(boolean suppressed, JRVisiableResult result,
			AbstractCreator creator, LayoutManager lm, boolean clearResult)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if (!suppressed)
			return dealWithStateCode(result, creator, lm, clearResult);
		// The suppressed result goes straight into the container's result without lm.add, so it
		// takes no room in the flow and cannot cause a break by not fitting.
		if (result != null)
			lm.currentResult.add(result);
		int code = creator.getStateCode();
		// A finished suppressed child never breaks the container, unlike the unsuppressed path,
		// where a refused add does.
		if (code == AbstractCreator.FINISHED || code == AbstractCreator.FINISHED_BREAKED) {
			lm.removeChildCreator(creator);
			creator.clear();
			return false;
		}
		keep(creator, lm);
		return true;
	}

	/**
	 * A creator that got no room on this page: what it laid out stays here, and the creator is
	 * kept to go on on a later page.
	 */
	public static void dealWithBreakedCode(JRVisiableResult result, AbstractCreator creator,
			LayoutManager lm) {
		if (result != null)
			lm.add(result);
		// The code is forced to BREAKED whatever doLayout left, so the creator is recorded as
		// broken before it is kept.
		creator.setStateCode(AbstractCreator.BREAKED);
		keep(creator, lm);
	}

	/**
	 * Adds the creator to the manager's child creators unless it is already there, so a creator
	 * kept over several pages is held only once.
	 */
	private static void keep(AbstractCreator creator, LayoutManager lm) {
		if (!lm.isCreatorHasBeenContained(creator))
			lm.addChildLM(creator);
	}
}
