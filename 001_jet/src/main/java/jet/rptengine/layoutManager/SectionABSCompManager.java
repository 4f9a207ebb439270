/*
 * Lays out a section's absolutely positioned components page by page. Each doLayout call first
 * resumes the creators that broke in height on the previous page, then lays out the components new
 * to this page. Container components get their space set before layout, and the objects of other
 * components are shifted by the logic-page total height or the global y offset. Creators still
 * broken stay in _unFinishedABSCompCreators, and breakPending tells the next call whether one
 * broke without producing an object. doLayout returns 0 and finishes when nothing is unfinished or
 * unprocessed, otherwise it breaks and returns 3.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.JDSSectionObjectCreator;
import jet.rptengine.creator.SubReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;

public class SectionABSCompManager extends ABSCompManager {
	/**
	 * Set when a creator broke in height without producing an object; the next relayoutUnfinished
	 * restarts creators from their template position and clears it.
	 */
	boolean breakPending = false;

	@Override
	public int doLayout(boolean isDocker) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		// first continue the creators left unfinished on the previous page
		if (_unFinishedABSCompCreators.size() > 0) {
			// The boolean from relayoutUnfinished is not used; the end test reads
			// _unFinishedABSCompCreators directly.
			relayoutUnfinished();
		}

		ArrayList list = getNewComponentInThisPage();
		// New components leave the unprocessed list before layout, so one skipped after an error
		// below no longer counts as unprocessed.
		_unProcessedABSComps.removeAll(list);
		for (int i = 0; i < list.size(); i++) {

			JRObjectTemplate comp = (JRObjectTemplate) list.get(i);
			_unProcessedABSComps.remove(comp);
			if (null == comp || !(comp instanceof JRObjectTemplate)) {
				continue;
			}

			AbstractCreator creator = CreatorFactory.getCreator(comp, _layoutManager.env);

			creator.init(_layoutManager);

			JRVisiableResult childObj = null;
			int[] position = new int[] { 0, 0, 0, 0 };
			// Visibility is judged once against the current record and used both for the space
			// given and for the extent updates below.
			boolean compInvisible = _layoutManager.getEnv().isInvisible(comp, _layoutManager.getCurrentRecord());

			if (creator instanceof ContainerCreator)
			{
				position = getComponentPosition(comp);
				// an invisible container gets unlimited space
				if (compInvisible) {
					position[2] = Integer.MAX_VALUE;
					position[3] = Integer.MAX_VALUE;
				}
				// On a logic page y moves down by totalHeightTillLast, otherwise up by
				// _globalOffsetY; e.g. template y 50 with totalHeightTillLast 400 gives 450.
				if (isLogicPage) {
					creator.layoutManager.setAvailableSpace(position[0], position[1] + totalHeightTillLast,
							position[2], position[3]);
				} else {
						creator.layoutManager.setAvailableSpace(position[0], position[1] - _globalOffsetY,
							position[2], position[3]);
				}
				try {
						childObj = creator.doLayout(isDocker);
				} catch (UserException e) {
					throw e;
				}  catch (JRStopEngineException se) {
					throw se;
				} catch (Exception e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300008, e);
					}
					if (_layoutManager.env.getRptListener() != null) {
						_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
					}
					
					continue;
				}

				// Marks the layout manager as having content, except that a section or table
				// creator does not count when the env has no records.
				if (_layoutManager.isSonsEmpty()) {
					if (creator instanceof JDSSectionObjectCreator || creator instanceof TableCreator) {
						if (!creator.env.isNoRecord()) {
							_layoutManager.setSonsEmpty(false);
						}
					} else {
						_layoutManager.setSonsEmpty(false);
					}
				}
				if(childObj != null && !compInvisible){
					if(isLogicPage && childObj != null){
						// on a logic page, track the maximum bottom reached
						int necessaryHeight = childObj.getY() + childObj.getHeight();
						if(currentTotalHeight < necessaryHeight)
							currentTotalHeight = necessaryHeight;
					}
					// Passes the child's right and bottom edges to the space manager.
					_layoutManager.spaceManager.setABSInfo(childObj.getX() + childObj.getWidth(), childObj.getY()
							+ childObj.getHeight());
				}
			} else {

				try {
					// Non-container components lay out with isDocker false and skip the state-code
					// handling below; here only JRStopEngineException propagates.
					childObj = creator.doLayout(false);
				} 
				catch (JRStopEngineException se) {
					throw se;
				} catch (Exception e) {
					if (_layoutManager.env.getRptListener() != null) {
						_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
					}
					continue;
				}

				if(childObj != null && !compInvisible){
					if(isLogicPage)
					   childObj.setY(childObj.getY() + totalHeightTillLast);
					else
						childObj.setY(childObj.getY() - _globalOffsetY);
					_layoutManager.spaceManager.setABSInfo(childObj.getX() + childObj.getWidth(), childObj.getY()
							+ childObj.getHeight());
				}
				
				_layoutManager.currentResult.add(childObj); // childObj may be null
				if(isLogicPage && childObj != null && !compInvisible){
					int necessaryHeight = childObj.getY() + childObj.getHeight();
					if(currentTotalHeight < necessaryHeight)
						currentTotalHeight = necessaryHeight;
				}
				continue;
			}
			// success or new container
			if (creator.getStateCode() == 0
					|| creator.getStateCode() == 2) {
				_layoutManager.currentResult.add(childObj);
				creator.clear();
			}

			// break in height
			if (creator.getStateCode() == 3) {
				_layoutManager.currentResult.add(childObj);
				_unFinishedABSCompCreators.add(creator);
				if (creator instanceof SubReportCreator)
					((SubReportCreator) creator).removeSubReportChild();
				if (childObj == null) {
					breakPending = true;
				}
			} else if (creator.getStateCode() == 4) {
				// break in width: keep laying out below the previous part
				do {
					if (childObj != null) {
						_layoutManager.currentResult.add(childObj);
					}

					position = getComponentPosition(comp);
					if (childObj != null) {
						position[1] = childObj.getY() + childObj.getHeight(); //base on y of previous obj
						position[3] = _availableHeight - (childObj.getHeight() + childObj.getY());
					}
					//add block gap
					if (childObj instanceof DSCrossTab) {
						position[1] += ((DSCrossTab)childObj).getBlockGap();
						position[3] -= ((DSCrossTab)childObj).getBlockGap();
					}

					creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);

					childObj = creator.doLayout(false);
				
				} while (creator.getStateCode() == 4);
				
				// The last part is added after the loop, since each pass adds only the part from
				// the pass before.
				if (childObj != null) {
					_layoutManager.currentResult.add(childObj);
					
					_layoutManager.spaceManager.setABSInfo(childObj.getX() + childObj.getWidth(), childObj
							.getY()
							+ childObj.getHeight());
				}
				
				// A width break that ends in a height break is carried over like state 3, but
				// breakPending is not set here.
				if (creator.getStateCode() == 3) {
					// a break in height is continued on the next page
					_unFinishedABSCompCreators.add(creator);
					if (creator instanceof SubReportCreator)
						((SubReportCreator) creator).removeSubReportChild();
				}

			}
		}
		if (_unFinishedABSCompCreators.size() == 0 && _unProcessedABSComps.size() == 0) {
			// On a logic page the lowest bottom reached becomes the base offset for the next
			// layout.
			if (isLogicPage)
				totalHeightTillLast = currentTotalHeight;
			finish();
			return 0;
		} else {
			breaking();
			return 3;
		}
	}

	// false : no break at all
	// true : break in width or height pending
	private boolean relayoutUnfinished() throws UserException, JRScheduleException, DSException, JRStopEngineException {

		boolean result = false;
		JRVisiableResult childObj = null;
		ArrayList tempList = new ArrayList();

		for (int i = 0; i < _unFinishedABSCompCreators.size(); i++) {
			AbstractCreator creator = (AbstractCreator) _unFinishedABSCompCreators.get(i);

			int[] position = getComponentPosition(creator.getTemplate());

			// With breakPending each creator restarts at its template x and y, with height reduced
			// by the template's iNY, e.g. 1000 minus 120 gives 880; otherwise it starts at 0 with
			// the full _availableHeight.
			int startX = breakPending ? position[0] : 0;
			int startY = breakPending ? position[1] : 0;
			int availableH = breakPending ? _availableHeight - creator.getTemplate().iNY : _availableHeight;
			// Horizontal tables and banded objects vary the start x and keep the template y; other
			// objects keep the template x and vary the start y.
			if (this.isHorizontalTableOrBandedObject(creator.getTemplate())) {
				creator.layoutManager.setAvailableSpace(startX, position[1], position[2], availableH);
			} else {
				creator.layoutManager.setAvailableSpace(position[0], startY, position[2], availableH);
			}

			try {
				childObj = creator.doLayout(false);
			} catch (JRStopEngineException se) {
				throw se;
			} catch (Exception e) {
				if (_layoutManager.env.getRptListener() != null) {
					_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				}
				// A failing creator is dropped, as it never enters tempList.
				continue;
			}
			// set available
			if (childObj != null) {
				_layoutManager.spaceManager.setABSInfo(childObj.getX() + childObj.getWidth(), childObj.getY()
						+ childObj.getHeight());
			}

			if (creator.getStateCode() == 0
					|| creator.getStateCode() == 2) {
				_layoutManager.currentResult.add(childObj);
				creator.clear();
				continue;
			}

			if (creator.getStateCode() == 3) {
				_layoutManager.currentResult.add(childObj);
				tempList.add(creator);
				result = true;
				if (creator instanceof SubReportCreator)
					((SubReportCreator) creator).removeSubReportChild();

				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 5300050, new Boolean(result));
				}
			} else if (creator.getStateCode() == 4) {
				// A width break stays pending only when dealWithBreakInWidthCode returns true.
				if (dealWithBreakInWidthCode(childObj, creator, _layoutManager, this)) {
					tempList.add(creator);
					result = true;
				}
			}
		}// End of for

		// breakPending is used by a single pass, whatever its outcome.
		breakPending = false;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300051, new Boolean(result));
		}

		// The list is replaced by the creators still broken, so finished and failed creators leave
		// it.
		_unFinishedABSCompCreators.clear();
		_unFinishedABSCompCreators.addAll(tempList);
		tempList.clear();
		tempList = null;

		return result;
	}
}
