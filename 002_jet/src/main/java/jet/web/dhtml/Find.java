/*
 * Drives find-next navigation over rendered report pages. It keeps a cursor, targetObj on page
 * targetPageNum, and the matches of that page in targets. The Search-based find steps through
 * those matches by index. Past either end it scans page by page through searchFrom,
 * after_search_action and collectTargets, and uses wrapMark to report FINISHED once at an end and
 * to wrap on the next call. The direction-based find instead steps through objects sharing the
 * cursor's template instance name, loaded by loadMatchingPage. Both fetch pages from the sheet
 * DHTMLService returns for the report path, user and options given at construction.
 */
package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFieldTemplate;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptSystemField;

public class Find {
	public int after_search_action = -1;
	/** Successful. */
	public static final int SUSSES = 1;
	/** Failed because of wrapping search. */
	public static final int FAIL = 2;
	/** The search reached the end of the pages. */
	public static final int FINISHED = 3;
	/** Failed because of invalid search parameters. */
	public static final int INVALID = 4;
	private boolean highLightAll = false;
	/**
	 * Matches on page targetPageNum in page order. The cursor's position is its index here, so
	 * this order decides which match comes next.
	 */
	Vector targets = new Vector();
	JRObjectResult targetObj = null;
	int targetPageNum = 0;
	Search search;
	/**
	 * Match at which a call reached the first or last page and returned FINISHED. When the next
	 * call starts from that same match, the search wraps to the other end instead of stopping
	 * again. Successful steps set it back to null.
	 */
	JRObjectResult wrapMark = null;
	private String reportOptions = null;
	private String userId = null;
	private String reportPath = null;

	Find(String a_reportPath, String a_userId, String a_reportOptions) {
		reportOptions = a_reportOptions;
		userId = a_userId;
		reportPath = a_reportPath;
	}

	/**
	 * Clears cursor, page and matches only when both a cursor and at least one match exist;
	 * otherwise nothing changes.
	 */
	public void reset() {
		if (targets.size() == 0 || targetObj == null)
			return;
		targetObj = null;
		targets.clear();
		targetPageNum = 0;
	}

	public void setTarget(JRObjectResult a_targetObj) {
		targetObj = a_targetObj;
	}

	public void setTargetPageNum(int a_targetPageNum) {
		targetPageNum = a_targetPageNum;
	}

	/**
	 * Compares the cursor's text, as getSearchText extracts it under the current search settings,
	 * to the given text exactly.
	 */
	public boolean isFind(String a_find_text) {
		String targetObj_text = getSearchText(targetObj);

		if (targetObj_text.equals(a_find_text)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reloads the given page's matches and moves the cursor to the one whose toString equals the
	 * old cursor's. The page objects are fetched anew, so the old reference would not be found by
	 * indexOf. Returns false without a cursor or when no match has that string.
	 */
	public boolean resetCursor(Communicator a_communicator, int a_pageNo) {
		boolean cursorTure = false;
		if (targetObj == null) {
			return false;
		}
		String objName = targetObj.toString();
		JRObjectResult tar = null;

		targets.clear();
		loadMatchingPage(a_communicator, a_pageNo);
		for (int i = 0; i < targets.size(); i++) {
			tar = (JRObjectResult) targets.get(i);
			if (objName.equals(tar.toString())) {
				targetObj = tar;
				cursorTure = true;
				break;
			}
		}
		return cursorTure;
	}

	/**
	 * Steps to the previous (a_direction true) or next object sharing the cursor's template
	 * instance name, moving one index on the cursor's page. Off either end it moves one page at a
	 * time, recursing over pages without matches, until page 0 or a page past the last physical
	 * page gives FINISHED. Example: on page 3 with the cursor at index 0 and direction true, index
	 * becomes -1, so page 2 is loaded and its last match becomes the cursor.
	 */
	public int find(Communicator a_communicator, int a_pageNo, boolean a_direction) {
		if (targetObj == null) {
			return INVALID;
		}

		if (a_pageNo == targetPageNum) {
			if (targets.size() == 0) {
				loadMatchingPage(a_communicator, a_pageNo);
			}

			int index = targets.indexOf(targetObj);
			if (index != -1) {
				if (a_direction == true) {
					index--;
				} else {
					index++;
				}

				if ((index >= 0) && (index < targets.size())) {
					targetObj = (JRObjectResult) targets.get(index);
					wrapMark = null;
					return SUSSES;
				}
			}

			targets.clear();
			if (a_direction == true) {
				a_pageNo--;
			} else {
				a_pageNo++;
			}
		}

		// Pages are numbered from 1, so page 0 means the scan passed the first page.
		if ((a_pageNo == 0) || (a_pageNo > a_communicator.getPhysicalTotalPageNum())) {
			return FINISHED;
		}

		targets.clear();
		if (loadMatchingPage(a_communicator, a_pageNo)) {
			if (a_direction == true) {
				targetObj = (JRObjectResult) targets.lastElement();
			} else {
				targetObj = (JRObjectResult) targets.firstElement();
			}
			// The cursor's page changes only when a page had matches; empty pages passed in the
			// recursion leave targetPageNum as it was.
			targetPageNum = a_pageNo;
			wrapMark = null;
			return SUSSES;
		}

		if (a_direction == true) {
			a_pageNo--;
		} else {
			a_pageNo++;
		}
		return find(a_communicator, a_pageNo, a_direction);
	}

	/**
	 * Appends to targets every object on the page, at any depth inside containers, whose template
	 * instance name equals the cursor's; callers clear targets first. Returns false if the engine
	 * stopped or nothing matched. A cursor must be set.
	 */
	private boolean loadMatchingPage(Communicator a_communicator, int a_pageNo) {
		DSPage ret_page = null;
		boolean hasObj = false;
		DHTMLRptSheet cElementHeader = DHTMLService.getInstance().getDHTMLRptSheet(reportPath, userId, reportOptions);
		try {
			ret_page = cElementHeader.getDSPage(a_communicator, a_pageNo);
		} catch (JRStopEngineException e) {
			return false;
		}
		JRObjectResult node = null;

		String instName = targetObj.getTemplate().getInstName();
		for (int i = 0, n = ret_page.size(); i < n; i++) { // 逐个object判断
			node = ret_page.getObject(i);
			if (node.getTemplate().getInstName().equals(instName)) {
				targets.add(node);
			}

			addMatchesRecursive(node, instName);
		}

		if (targets.size() > 0) {
			hasObj = true;
		}
		return hasObj;
	}

	/**
	 * Depth-first walk of container children, so a child's matches follow its parent in targets.
	 */
	private void addMatchesRecursive(JRObjectResult node, String instName) {
		List nodes;
		JRObjectResult tempNode = null;
		if (node instanceof DSContainer) {
			nodes = ((DSContainer) node).getChildren();
			for (int j = 0; j < nodes.size(); j++) { // 递归
				tempNode = (JRObjectResult) nodes.get(j);
				if (tempNode.getTemplate().getInstName().equals(instName)) {
					targets.add(tempNode);
				}

				addMatchesRecursive(tempNode, instName);
			}
		}
	}

	/**
	 * Search-based find: steps the cursor within its page while it still matches, otherwise scans
	 * pages from a_pageNo in the search direction. Returns INVALID for an empty target, SUSSES
	 * with a new cursor, FINISHED at an end, and FAIL when a scan from the far end also finds
	 * nothing.
	 */
	public int find(Communicator a_communicator, Search a_search, int a_pageNo) throws JDException {
		search = a_search;
		if (search.getTarget() == null || search.getTarget().length() == 0) {
			return INVALID;
		}

		if (a_pageNo == targetPageNum) {
			if (targetObj != null) {
				if (matches(targetObj)) {
					int index = targets.indexOf(targetObj);
					if (search.isUp()) {
						// Index -1 means the cursor object is not in targets, and is treated like
						// being at the page's first match.
						if (index == 0 || index == -1) {
							// Example going up from page 1 at its first match: the page becomes 0,
							// so the first such call sets wrapMark and returns FINISHED, and a
							// second call with the same cursor jumps to the last physical page.
							if (--a_pageNo < 1) {
								if (wrapMark != null && wrapMark == targetObj) {
									wrapMark = null;
									a_pageNo = a_communicator.getPhysicalTotalPageNum();
								} else {
									wrapMark = targetObj;
									return FINISHED;
								}
							}
						} else {
							targetObj = (JRObjectResult) targets.get(index - 1);
							wrapMark = null;
							return SUSSES;
						}
					} else {
						if (index == targets.size() - 1 || index == -1) {
							++a_pageNo;

							// In on-demand mode later pages may not be produced yet, so going past
							// the known page count counts as the end only once the engine has
							// finished.
							boolean isOnDemandMode = DHTMLService.getInstance().getDHTMLRptSheet(reportPath, userId, reportOptions).isOnDemandMode();
							if (isOnDemandMode) {
								if (a_communicator.isEngineFinished() && a_pageNo > a_communicator.getPhysicalTotalPageNum()) {
									if (wrapMark != null && wrapMark == targetObj) {
										wrapMark = null;
										a_pageNo = 1;
									} else {
										wrapMark = targetObj;
										return FINISHED;
									}
								}
							} else {
								if (a_pageNo > a_communicator.getPhysicalTotalPageNum()) {
									if (wrapMark != null && wrapMark == targetObj) {
										wrapMark = null;
										a_pageNo = 1;
									} else {
										wrapMark = targetObj;
										return FINISHED;
									}
								}
							}
						} else {
							targetObj = (JRObjectResult) targets.get(index + 1);
							wrapMark = null;
							return SUSSES;
						}
					}
				} else {
					// A cursor that no longer matches, for example after the search options
					// changed, is dropped and pages are scanned from a_pageNo.
					targetObj = null;
				}
			} else {
				targetObj = null;
			}
		} else {
			targetObj = null;
			targets.clear();
		}

		// Saves the current matches so a failed full scan can put them back together with
		// targetPageNum.
		Vector tempTargets = new Vector();
		tempTargets.addAll(targets);
		targets.clear();

		int tempPageNo = targetPageNum;
		if (searchFrom(a_communicator, a_pageNo)) {
			// Nothing found up to the end while the cursor is the wrap mark: scans again from the
			// far end, the last page going up or page 1 going down. A second miss restores the
			// saved state and gives FAIL; a hit takes the nearest match.
			if (wrapMark != null && wrapMark == targetObj) {
				int tempPageNo2 = search.isUp() ? a_communicator.getPhysicalTotalPageNum() : 1;
				if (searchFrom(a_communicator, tempPageNo2)) {
					targets.addAll(tempTargets);
					targetPageNum = tempPageNo;
					return FAIL;
				} else {
					targetObj = (JRObjectResult) (search.isUp() ? targets.get(targets.size() - 1) : targets.get(0));
					wrapMark = null;
					return SUSSES;
				}

			} else if (targetObj == null) { // 没找到
				// Without a cursor a miss is retried from the far end. A hit there returns
				// FINISHED with that page's matches loaded but no cursor set.
				int tempPageNo2 = search.isUp() ? a_communicator.getPhysicalTotalPageNum() : 1;
				if (searchFrom(a_communicator, tempPageNo2)) {
					targets.addAll(tempTargets);
					targetPageNum = tempPageNo;
					return FAIL;
				} else {
					return FINISHED;
				}
			} else {
				// The cursor is kept and marked, so the next call from it wraps.
				wrapMark = targetObj;
				return FINISHED;
			}
		} else {
			// Going up takes the page's last match, going down its first.
			targetObj = (JRObjectResult) (search.isUp() ? targets.get(targets.size() - 1) : targets.get(0));
			wrapMark = null;
			return SUSSES;
		}
	}

	/**
	 * Collects matches page by page starting at the given page. Returns false
	 * when matches were found, true when the first or last page was passed
	 * without a match or the engine stopped.
	 */
	private boolean searchFrom(Communicator a_communicator, int a_pageNo) {
		boolean isFT = true;
		while (true) {
			DSPage page = null;
			DHTMLRptSheet cElementHeader = DHTMLService.getInstance().getDHTMLRptSheet(reportPath, userId, reportOptions);
			try {
				page = cElementHeader.getDSPage(a_communicator, a_pageNo);
			} catch (JRStopEngineException e) {
				return true;
			}
			// Fills targets with this page's matches; targets is empty on entry, so a non-empty
			// list below means this page had matches.
			after_search_action(page);

			if (targets.size() > 0) {
				targetPageNum = a_pageNo;
				isFT = false;
				break;
			} else {
				if (search.isUp()) {
					// Going up stops after page 1.
					if (--a_pageNo == 0) {
						isFT = true;
						break;
					}
				} else {
					if (!search.isUp()) {
						a_pageNo++;

						boolean isOnDemandMode = cElementHeader.isOnDemandMode();
						if (isOnDemandMode) {
							if (a_communicator.isEngineFinished() && a_pageNo > a_communicator.getPhysicalTotalPageNum()) {
								isFT = true;
								break;
							}
						} else {
							if (a_pageNo > a_communicator.getPhysicalTotalPageNum()) {
								isFT = true;
								break;
							}
						}
					}
				}
			}
		}

		return isFT;
	}

	/**
	 * Runs collectTargets on each top-level object of the page, in page order.
	 */
	private void after_search_action(DSPage a_to_page) {
		JRObjectResult obj = null;
		for (int i = 0, n = a_to_page.size(); i < n; i++) {
			obj = a_to_page.getObject(i);
			collectTargets(obj);
		}
	}

	/**
	 * Adds obj, or matching objects inside it, to targets. Invisible objects and everything under
	 * them are skipped, and area fields, area labels and map text fields are never matched.
	 * Cross-tab cells are walked row by row, then column by column, then child by child.
	 */
	private void collectTargets(JRObjectResult obj) {
		if (obj.getTemplate().getInvisible(obj))
			return;
		if (obj instanceof DSContainer) {
			List childrens = ((DSContainer) obj).getChildren();
			for (int j = 0, m = childrens.size(); j < m; j++) {
				collectTargets((JRObjectResult) childrens.get(j));
			}
		} else if (obj instanceof DSAreaDBField || obj instanceof DSAreaLabel || obj instanceof DSMapTextField) {
			// 不支持area的查找
		} else if (obj instanceof DSDBField || obj instanceof DSField || obj instanceof DSParagraphText) {
			if (matches(obj)) {
				targets.add(obj);
			}
		} else if (obj instanceof DSCrossTab) {
			Vector lines = ((DSCrossTab) obj).getGridInfos();
			for (int i = 0, l = lines.size(); i < l; i++) {
				Vector cols = (Vector) lines.elementAt(i);
				for (int j = 0, c = cols.size(); j < c; j++) {
					CTGridInfo ctgi = (CTGridInfo) cols.elementAt(j);
					Vector children = ctgi.getChildren();
					for (int k = 0, cc = children.size(); k < cc; k++)
						collectTargets((JRObjectResult) children.elementAt(k));
				}
			}
		}
	}

	/**
	 * True only for a DSDBField whose value lies in the search range, both ends inclusive; a null
	 * value or bound gives false. Example: start 10 and end 20 accept 10, 15 and 20 but not 21.
	 */
	private boolean isInRange(JRObjectResult a_node) {
		boolean inrange = false;
		if (a_node instanceof DSDBField) {
			DbValue value = ((DSDBField) a_node).getValue();
			DbValue rangeStart = search.getRangeStart();
			DbValue rangeEnd = search.getRangeEnd();
			if (value == null || rangeStart == null || rangeEnd == null) {
				return false;
			} else {
				if (value.compareTo(rangeStart) >= 0 && value.compareTo(rangeEnd) <= 0) {
					inrange = true;
				} else {
					inrange = false;
				}
			}
			return inrange;
		} else {
			return false;
		}
	}

	/**
	 * True only for a DSDBField whose value compares equal to the search value; a null on either
	 * side gives false.
	 */
	private boolean isEqualValue(JRObjectResult a_node) {
		boolean isequal = false;
		if (a_node instanceof DSDBField) {
			DbValue value = ((DSDBField) a_node).getValue();
			DbValue temp = search.getDbValue();

			if (value == null || temp == null) {
				return false;
			} else {
				if (value.compareTo(temp) == 0) {
					isequal = true;
				} else {
					isequal = false;
				}
			}
			return isequal;
		} else {
			return false;
		}
	}

	/**
	 * The text test upper-cases both sides when case is ignored, then needs equality for whole
	 * word and a substring otherwise. Example: target "ab" matches "xABy" when case is ignored,
	 * but not with whole word.
	 */
	private boolean matches(JRObjectResult a_node) {
		String target = search.getTarget();
		String text = getSearchText(a_node);
		boolean matched = false;
		if (text == null) {
			return false;
		}

		if (!search.isMatchCase()) {
			target = target.toUpperCase();
			text = text.toUpperCase();
		}

		if (search.isWholeWord()) {
			if (text.equals(target)) {
				matched = true;
			}
		} else {
			if (text.indexOf(target) != -1) {
				matched = true;
			}
		}

		// With content search the text test alone decides. Without it only DSDBField nodes can
		// match, by the column rules below.
		if (search.isContent() || !(a_node instanceof DSDBField)) {
			if (search.isContent()) {
				return matched;
			}
			return false;
		} else {
			DSTemplatible temp = a_node.getTemplate();
			// A report DB field must be in a selected column. Then "all" accepts every value or
			// checks the range, a numerical column needs an equal value, and otherwise the text
			// test decides.
			if (temp instanceof JetRptDBField) {
				if (search.isSelectColumn((JetRptDBField) temp)) {
					if (search.isAll()) {
						if (search.isRangeAll()) {
							return true;
						}
						return isInRange(a_node);
					}

					if (search.isNumericalColumn()) {
						return isEqualValue(a_node);
					}

					if (matched) {
						return true;
					}
				}
				return false;
			} else if (temp instanceof JetRptSystemField) {
				return false;
			} else if (temp instanceof DSFieldTemplate) {
				// Other field templates are matched by column name against the search column; this
				// path has no numerical equality test.
				if (((DSFieldTemplate) temp).getColumnName(a_node).equals(search.getColumn())) {
					if (search.isAll()) {
						if (search.isRangeAll()) {
							return true;
						}
						return isInRange(a_node);
					}

					if (matched) {
						return true;
					}
				}
				return false;
			}
			return false;
		}
	}

	/**
	 * Text a node is searched by. A DB field gives its displayed text in content search, else its
	 * value formatted with the search encoding (null when it has no value), or the value's
	 * toString when no search is set. Plain fields and paragraphs give their text; anything else
	 * gives null, which never matches.
	 */
	private String getSearchText(JRObjectResult a_node) {
		if (a_node instanceof DSDBField) {
			if (search != null) {
				if (search.isContent()) {
					return ((DSDBField) a_node).getText();
				} else {
					DbValue value = ((DSDBField) a_node).getValue();
					if (value == null)
						return null;
					return DataTools.parseValueToString(value, search.encoding);
				}
			} else {
				return ((DSDBField) a_node).getValue().toString();
			}
		} else if (a_node instanceof DSField) {
			return ((DSField) a_node).getText();
		} else if (a_node instanceof DSParagraphText) {
			return ((DSParagraphText) a_node).getText();
		} else {
			return null;
		}
	}

	public boolean isHighLightAll() {
		return highLightAll;
	}

	public void setHighLightAll(boolean highLightAll) {
		this.highLightAll = highLightAll;
	}

	/**
	 * Returns the list itself, so changes by the caller change what the cursor steps through.
	 */
	public Vector getTargets() {
		return targets;
	}

	public void setTargets(Vector targets) {
		this.targets = targets;
	}

	public JRObjectResult getTargetObj() {
		return targetObj;
	}

	public void setTargetObj(JRObjectResult targetObj) {
		this.targetObj = targetObj;
	}

	public Search getSInfo() {
		return search;
	}

	public void setSInfo(Search info) {
		search = info;
	}
}
