/*
 * Holds one section's results in the report data stream and cuts them into pieces, one per page,
 * vertically through split and horizontally through hsplit. Each cut builds a new JDSSection with
 * the same template, data stream, record index and group values. transferResults moves into it the
 * child results that fall between the previous cut and the page limit, and the piece is stored in
 * splitSections at pageIndex - firstPageIndex. lastPageEndY carries the cut offset from one call
 * to the next, and -1 means no cut has been made. A SectionPanelCreator, whose ExecuteEnv is also
 * kept here, supplies flow-layout results and reruns layout on demand.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

public class JDSSection extends DSSection implements SplittableDSComponent {
	/**
	 * Copied to clones by dup, together with calculated and the may-suppress list.
	 */
	public boolean hasOnNewPage = false;

	boolean calculated = false;

	/**
	 * Results whose suppression is decided later by suppressObjs; created lazily by
	 * addMaySuppressedObj, and null when nothing is pending; dup shares this reference rather than
	 * copying the Vector.
	 */
	Vector maySuppressedObjList;

	/**
	 * Only tested for null here: when set, it turns on the block-count check in complete and
	 * forces split on subreport children that have a block list.
	 */
	Vector addSecRemoveChilders = null;

	public boolean createTemp = false;
	
	/**
	 * Compared with a subreport's block-list size in complete; -1 never equals a size, so while
	 * unset any non-empty block list counts as incomplete.
	 */
	private int completeBlockCount = -1;
	
	/**
	 * Both flags are only stored and returned by their accessors; no method here reads them.
	 */
	private boolean suppressLastPageFooter = false;

	private boolean incFooterHeight = false;

	public boolean isDHTML;

	public boolean isExistUpdateArea() {
		if (creator != null)
			return creator.isExistUpdateArea();
		return false;
	}

	public void resumeDoLayout(boolean allowModify) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Resets the absolute manager's sum space to (0, 0) before running layout again; does
		// nothing without a creator.
		if (creator != null) {
			creator.layoutManager.absManager.updateSumSpace(0, 0);
			creator.doLayout(allowModify);
		}
	}

	public boolean isCalculated() {
		return calculated;
	}

	public void setCalculated(boolean calculated) {
		this.calculated = calculated;
	}

	public Vector maySuppressedObjs() {
		return maySuppressedObjList;
	}

	public void clearMaySuppressedObjs() {
		maySuppressedObjList = null;
	}

	public void addMaySuppressedObj(JRObjectResult obj) {
		if (maySuppressedObjList == null) {
			maySuppressedObjList = new Vector();
		}
		maySuppressedObjList.addElement(obj);
	}

	/**
	 * Needs setCreator to have run so env is set; every collected result is passed to
	 * env.addSecRemoveChilders whether or not it was removed, then the list is dropped so the next
	 * add starts a new one.
	 */
	public void suppressObjs() {
		if (maySuppressedObjList != null) {
			for (int i = 0; i < maySuppressedObjList.size(); i++) {
				JRObjectResult obj = (JRObjectResult) maySuppressedObjList.elementAt(i);
				if (((JRObjectTemplate) (obj.getTemplate())).getSuppressed(obj) || isSuppressedForExportType(obj)) {
					this.remove(obj);
				}
				env.addSecRemoveChilders(obj);
			}
			maySuppressedObjList.removeAllElements();
			maySuppressedObjList = null;
		}
	}

	/**
	 * Caches a tri-state in the creator (-1 unknown, 0 no, 1 yes), so the map is only searched
	 * while the cache is -1; every false path stores 0 and every true path stores 1. Example:
	 * cFSuppressed is "hideIt" and the formulas mapped to this template include one named
	 * "HIDEIT", so it returns true and caches 1. Without a creator the search is repeated on each
	 * call.
	 */
	public final boolean isControlByPage(Hashtable map) {
		if (creator != null && creator.isControlByPage() != -1)
			return creator.isControlByPage() != 0;
		if (map == null) {
			if (creator != null)
				creator.setControlByPage((short) 0);
			return false;
		}
		JetRptSection section = (JetRptSection) getTemplate();
		Vector v = (Vector) map.get(section);
		if (v == null) {
			if (creator != null)
				creator.setControlByPage((short) 0);
			return false;
		}
		String invisibleControlName = section.cFInvisible;
		String suppressedControlName = section.cFSuppressed;
		if (invisibleControlName == null && suppressedControlName == null) {
			if (creator != null)
				creator.setControlByPage((short) 0);
			return false;
		}

		if (invisibleControlName != null && v != null)
			for (int i = 0; i < v.size(); i++)
				if (((JetRptFormula) v.elementAt(i)).name.get().equalsIgnoreCase(invisibleControlName)) {
					//if this section will be set are not visible by page, then return true
					if (creator != null)
						creator.setControlByPage((short) 1);
					return true;
				}
		if (suppressedControlName != null && v != null)
			for (int i = 0; i < v.size(); i++)
				if (((JetRptFormula) v.elementAt(i)).name.get().equalsIgnoreCase(suppressedControlName)) {
					if (creator != null)
						creator.setControlByPage((short) 1);
					return true;
				}
		if (creator != null)
			creator.setControlByPage((short) 0);
		return false;
	}

	/**
	 * Not symmetric: when templates differ but share a parent and differ in type, a type-519
	 * template on either side makes the result true only if this section's template is the 519
	 * one.
	 */
	public boolean isSibling(JDSSection sec) {
		boolean sibling = false;
		if (sec != null) {
			JetRptSection srcSection = (JetRptSection) this.getTemplate();
			JetRptSection destSection = (JetRptSection) sec.getTemplate();
			if (srcSection == destSection)
				sibling = true;
			else if (srcSection.getParent() == destSection.getParent() && srcSection.getObjectType() != destSection.getObjectType()) {
				if (srcSection.getObjectType() == 519 || destSection.getObjectType() == 519) {
					if (srcSection.getObjectType() == 519)
						sibling = true;
				}
				else
					sibling = true;
			}
		}
		return sibling;
	}

	/**
	 * Starts from the parent of this template's parent and climbs to the root, comparing each
	 * ancestor with the other template's parent; the immediate parent itself is never compared,
	 * and this template must have a parent.
	 */
	public boolean isDescendant(JDSSection sec) {
		boolean descendant = false;
		if (sec != null) {
			JetRptSection srcSection = (JetRptSection) this.getTemplate();
			JetRptSection destSection = (JetRptSection) sec.getTemplate();
			JetObject tran = (JetObject) srcSection.getParent();
			JetObject destParent = (JetObject) destSection.getParent();
			while (tran.getParent() != null) {
				tran = (JetObject) tran.getParent();
				descendant = (tran == destParent);
				if (descendant)
					break;
			}
		}
		return descendant;
	}

	/**
	 * The record index comes from the record's current position in the buffer.
	 */
	public void setTemplate(JRObjectTemplate template, JRecord _secData) {
		super.setTemplate(template);
		this.setRecordIndex(_secData.getPosition());
	}

	/**
	 * Page of the first cut; -1 means the section was never split, so the page lookups return this
	 * section itself.
	 */
	private int firstPageIndex = -1;

	/**
	 * Offset where the last committed piece ended and the next cut starts; -1 before the first
	 * cut. hsplit stores an x offset here.
	 */
	private int lastPageEndY = -1;

	/**
	 * Pieces by page, at index pageIndex - firstPageIndex; created on the first cut.
	 */
	private Vector splitSections;

	/**
	 * Children not yet placed for good: a clone of getChildren() taken on the first cut, which
	 * shrinks as pieces take children wholly.
	 */
	private Vector allChildren;

	/**
	 * Requires allChildren, so at least one split must have run; subreport children with a
	 * non-empty block list and a positive end are reset to end 0. A clone is walked so the loop
	 * does not depend on allChildren changing.
	 */
	public void setEndYOfLastPage(int endY) {
		lastPageEndY = endY;
		Vector v = (Vector) allChildren.clone();
		int job_size = v.size();
		for (int j = 0; j < job_size; j++) {
			JRVisiableResult child = (JRVisiableResult) v.elementAt(j);
			if (child instanceof JDSSubReport) {
				Vector blockH = ((JDSSubReport) child).getBlockH();
				if (blockH != null && blockH.size() > 0 && ((JDSSubReport) child).getEndYOfLastPage() > 0)
					((JDSSubReport) child).setEndYOfLastPage(0);
			}
		}
	}

	@Override
	public int getEndYOfLastPage() {
		return lastPageEndY;
	}

	@Override
	public JRVisiableResult getSplittedComponentInPage(int pageIndex) {
		// Example: firstPageIndex 3 and page 5 give element 2; a page with no stored piece throws
		// from elementAt.
		if (firstPageIndex == -1) {
			return this;
		}
		else {
			return (JRVisiableResult) splitSections.elementAt(pageIndex - firstPageIndex);
		}
	}

	/**
	 * Same lookup as getSplittedComponentInPage, except it returns this section instead of failing
	 * when the page is past the stored pieces and lastPageEndY is -1.
	 */
	public JRVisiableResult getSplittedComponentInPage_C(int pageIndex) {
		if (firstPageIndex == -1)
			return this;
		else {
			//在进行子报表的合并的时候，如果不是最后一块，直接取本身。只有最后一块信息是完整的
			if (splitSections != null && pageIndex - firstPageIndex >= splitSections.size() && lastPageEndY == -1)
				return this;
			return (JRVisiableResult) splitSections.elementAt(pageIndex - firstPageIndex);
		}
	}

	/**
	 * When _null is true the slot is cleared after reading, so later reads for that page get null;
	 * the slot stays so other indexes keep their positions.
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageIndex, boolean _null) {
		JRVisiableResult r = null;
		if (firstPageIndex == -1) {
			r = this;
		}
		else {
			r = (JRVisiableResult) splitSections.elementAt(pageIndex - firstPageIndex);
		}
		if (firstPageIndex != -1 && splitSections != null && _null) {
			splitSections.setElementAt(null, pageIndex - firstPageIndex);
		}
		return r;
	}

	SectionPanelCreator creator = null;

	ExecuteEnv env = null;

	/**
	 * env is taken from the creator, and suppressObjs and isSuppressedForExportType depend on it;
	 * a null creator throws here.
	 */
	public void setCreator(SectionPanelCreator _creator) {
		creator = _creator;
		this.env = creator.env;
	}

	public void clear() {
		if (creator != null) {
			creator.clear();
		}
	}

	/**
	 * Reruns layout only when more content is needed. Before any cut, that is when the flow result
	 * is still empty. After cuts, it is when the piece count is not pageIndex - firstPageIndex +
	 * 1. Example: first page 2, page 4, 2 pieces stored needs 3, so layout runs. Finished or
	 * stopped creators are never rerun.
	 */
	public void layoutForCurrentpage(int pageIndex) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if (creator != null && creator.getCurFLM() != null) {
			if (splitSections == null) {
				if (creator.getCurFLM().currentResult == null && (splitSections == null || splitSections.size() == 0)
						&& !this.isFinished() && !creator.isStopped()) {
					creator.doLayout(false); //第一次使用新的流版时，是调用此方法
				}
			}
			else {
				if ((splitSections.size() != pageIndex - firstPageIndex + 1) && !this.isFinished()
						&& !creator.isStopped()) {
					creator.doLayout(false);
				}
			}
		}
	}

	/**
	 * True only when the current flow result has at least one child; with a flow layout present,
	 * currentResult must not be null.
	 */
	public boolean hasDSFlowAndAbs() {
		if (creator != null && creator.getCurFLM() != null) {
			Vector children = creator.getCurFLM().currentResult.getChildren();
			return children == null ? false : children.size() > 0;
		}
		return false;
	}

	/**
	 * Returns the offset, within this section, where this page's piece ends; distance is the
	 * height left on the page. Pass 1 splits splittable children in test mode and may move
	 * upperLine; pass 2 places children against the final upperLine. With justTest nothing moves
	 * and lastPageEndY stays put, but the piece is still stored in splitSections.
	 */
	@Override
	public int split(int pageIndex, int distance, boolean justTest) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		int r = 0;
		DSSection ret = new JDSSection();
		ret.setTemplate(this.getTemplate());
		ret.setTemplateIndex((short) ((JRObjectTemplate) this.getTemplate()).getTemplateIndex());
		ret.setDataStream(this.getDataStream());
		ret.setRecordIndex(this.getRecordIndex());
		ret.groupValue = this.groupValue;
		ret.groupLevel = this.groupLevel;
		ret.setX(this.getX());
		ret.setWidth(this.getWidth());

		int lastStartY = lastPageEndY;
		boolean isFirst = false;
		// Marks the piece finished when the rest of the section fits: height 500, lastPageEndY
		// 300, distance 250 leave 200, which fits. On the first call lastPageEndY is -1, so the
		// check compares height + 1 with distance.
		if (getHeight() - lastPageEndY > distance) {
			ret.setSplitFinishStatus(false);
		}
		else {
			ret.setSplitFinishStatus(true);
		}

		// First call: remember the starting page, start at offset 0, place the piece at this
		// section's y, and snapshot the children to be placed.
		if (lastStartY == -1) { // 参谋压根不知道这一页是第几次
			firstPageIndex = pageIndex;
			lastStartY = 0;
			ret.setY(this.getY());
			splitSections = new Vector();
			allChildren = (Vector) getChildren().clone();
			isFirst = true;
		}
		ret.setStartYPos(lastStartY);
		// Example: start 0 and distance 400 give 400; flow children can raise this line, and
		// children crossing it can lower it.
		int upperLine = lastStartY + distance;
		int myHeight = this.getHeight(); //我的高度
		boolean needReturn = false; //是否需要降低上界
		List<JRObjectResult> objs = new ArrayList<JRObjectResult>();

		// Flow-layout children are handled before the passes. Type-40 children are skipped on the
		// first call and later appended to allChildren. Others leave allChildren on the first
		// call, suppressed ones are removed from this section, and the rest push myHeight and
		// upperLine down to their bottom so the whole flow content stays on this page.
		Vector v = null;
		if (creator != null && creator.getCurFLM() != null)
			v = creator.getCurFLM().currentResult.getChildren();

		int job_size = v == null ? 0 : v.size();
		if (job_size > 0) {
			for (int j = 0; j < job_size; j++) {
				JRVisiableResult child = (JRVisiableResult) v.elementAt(j);
				JRObjectTemplate template = (JRObjectTemplate) child.getTemplate();
				if (template.getObjectType() == 40) {
					if (isFirst)
						continue;
					allChildren.add(child);
				}
				if (isFirst) {
					allChildren.remove(child);
				}
				if (!justTest) {
					objs.add(child);
					ret.add(child);
				}
				if (template.bFSuppressed) {
					if (((JRObjectTemplate) (child.getTemplate())).getSuppressed(child)) {
						remove(child);
						objs.remove(child);
						continue;
					}
				}
				else if (template.bNSuppressed) {
					remove(child);
					objs.remove(child);
					continue;
				}
				if (!justTest) {
					ret.remove(child);
				}
				if (template.getObjectType() != 40) {
					Rectangle rect = child.getUnitBounds();
					myHeight = Math.max(myHeight, rect.y + rect.height);
					upperLine = Math.max(upperLine, rect.y + rect.height);
				}
			}
		}
		boolean needEnx = false;

		// Two passes in order: k == 1 only measures and settles upperLine, then k == 2 collects
		// children against that line; collecting in one pass could keep children that a later
		// lowering of upperLine pushes to the next page.
		for (int k = 1; k <= 2; k++) {
			Vector temp = (Vector) allChildren.clone();
			int job_size1 = temp.size();
			for (int j = 0; j < job_size1; j++) {
				JRVisiableResult child = (JRVisiableResult) temp.elementAt(j);
				Rectangle rect = child.getUnitBounds();
				if (rect.y >= upperLine) {
					continue;
				}
				//对于可分割组件,一定会包含在组件自己的split语句中所以此处只考虑拆分控件
				if (child instanceof SplittableDSComponent) {
					continue;
				}
				// A non-splittable child wholly above the line is taken in pass 2; one that began
				// before this piece's start on a later page goes in as a DSReference, so the same
				// result is not moved into two pieces.
				if (rect.y + rect.height <= upperLine) {
					if (k == 2) {
						if (justTest == false) {
							// 从前面的页开始的控件以引用方式加入
							if (firstPageIndex != pageIndex && rect.y < lastStartY) {
								DSReference dsRef = new DSReference();
								dsRef.setRefData(child);
								objs.add(dsRef);
							}
							else {
								objs.add(child);
							}
							allChildren.removeElement(child);
						}
						myHeight = Math.max(myHeight, rect.y + rect.height);
					}
					continue;
				}

				//一切可分割组件以外的组件
				if (rect.y > lastStartY) {
					upperLine = Math.min(upperLine, rect.y); //将上界设置在第一个参与体开始处
					needReturn = true;
				}
				else {
					if (k == 2 && justTest == false) {
						// 不是从本页起点开始的控件以引用方式加入
						if ((firstPageIndex != pageIndex && rect.y != lastStartY)) {
							DSReference dsRef = new DSReference();
							dsRef.setRefData(child);
							objs.add(dsRef);
						}
						else {
							objs.add(child);
						}
					}

				}
				continue;
			}
			temp = (Vector) allChildren.clone();
			int job_size2 = temp.size();
			// Splittable children that start above the line are handled in this loop. Each is
			// split when it crosses the line, when it was already cut on an earlier page (end not
			// -1), or when it is a subreport with a block list while addSecRemoveChilders is set.
			for (int j = 0; j < job_size2; j++) {
				JRVisiableResult child = (JRVisiableResult) temp.elementAt(j);
				boolean hasAdd = false;
				if (child.getY() >= upperLine) {
					continue;
				}
				if (!(child instanceof SplittableDSComponent)) {
					continue;
				}

				SplittableDSComponent sObj = (SplittableDSComponent) child;
				int backEndY = sObj.getEndYOfLastPage();
				boolean isLastClone = backEndY != -1;

				// 突破上界||在跟页中已经被分割:then 需要进行分割操作
				int lastEndY = 0;
				if (child.getY() + child.getHeight() > upperLine || isLastClone
						|| (addSecRemoveChilders != null && child instanceof JDSSubReport && ((JDSSubReport) child)
								.getBlockH() != null)) {
					hasAdd = true;
					try {
						lastEndY = child.getY()
								+ Math.max(0, sObj.split(pageIndex, upperLine - (isLastClone ? lastStartY : child.getY()), k == 1 || justTest));
					}
					catch (UserException e) {
						// Resetting firstPageIndex makes later page lookups return the whole
						// section before the error is rethrown.
						if (JRLog.isError(2))
							JRLog.error(2, e);
						firstPageIndex = -1;
						throw e;
					}

					// In pass 1 the section grows by any crosstab overflow past its bottom: height
					// 500 and a crosstab at y 300 with height 260 give 60, so the height becomes
					// 560.
					if (k == 1) {
						int crossEndY = 0;
						if (child instanceof JDSCrossTab) {
							if (isLastClone)
								crossEndY = child.getHeight() - backEndY - ((getHeight() - lastPageEndY));
							else
								crossEndY = child.getY() + child.getHeight() - (getHeight());
							if (crossEndY > 0) {
								setHeight(getHeight() + crossEndY);
								myHeight = getHeight();
							}
						}
					}

					//突破本页上界,or不完全,则降低本页上界
					if ((child instanceof JDSCrossTab && child.getY() + child.getHeight() > lastEndY)
							|| (!(child instanceof JDSCrossTab) && child.getY() + child.getHeight() > upperLine)
							|| !complete(child)) {
						if (needReturn) { //如果前一边已经降低了上界，则需要取大者
							if (isLastClone)
								upperLine = Math.max(upperLine, lastPageEndY
										+ (lastEndY - child.getY() - backEndY));
							else
								upperLine = Math.max(upperLine, lastEndY);
						}
						else {
							// For a continuing child its new end is mapped back into section
							// offsets: lastPageEndY 400, child y 100, previous end 300 and new end
							// 550 give lastEndY 650 and a line at 400 + (650 - 100 - 300) = 650,
							// so the section advances as far as the child did.
							if (isLastClone)
								upperLine = lastPageEndY
										+ (lastEndY - child.getY() - backEndY);
							else
								upperLine = lastEndY;
							needReturn = true;
						}
					}
					if (k == 2) {
						myHeight = Math.max(myHeight, lastPageEndY
								+ (lastEndY - child.getY() - backEndY));
					}
				}
				//一直位于本页以内
				if (k == 2) {
					// By Java precedence the complete check binds only to the non-crosstab
					// condition; children fully inside are dropped from allChildren so later pages
					// skip them.
					if ((child instanceof JDSCrossTab && child.getY() + child.getHeight() <= lastEndY)
							|| (!(child instanceof JDSCrossTab) && child.getY() + child.getHeight() <= upperLine)
							&& complete(child)) {
						myHeight = Math.max(myHeight, child.getY() + child.getHeight());
						if (!justTest) {
							allChildren.removeElement(child);
						}
					}
					if (!justTest) {
						// The child's own split stored this page's piece, and that piece is what
						// goes into this section's piece.
						JRVisiableResult splitChild = sObj.getSplittedComponentInPage(pageIndex);
						//非压根一点没分，则放入
						if (!hasAdd || lastEndY == 0 || lastEndY - child.getY() > 0) {
							objs.add(splitChild);
						}
					}
				}
			}
		}

		// 为ret构建Y,width,height
		int endY = upperLine;//本次需要保存到参谋
		// The line can lie past the content on the last page: a line of 650 with myHeight 500 ends
		// the piece at 500.
		endY = Math.min(endY, myHeight);

		// splitSections is still empty on the first cut, so only a later piece that made no
		// progress raises error 300012 with the section label and page.
		if (ret.getStartYPos() == endY && splitSections.size() > 0) { // 如果一次分割完都没有实际内容
			throw new UserException(300012, new Object[] {
					this.getTemplate().getLabel(this), new Integer(pageIndex) }, null);
		}

		// Height counts both end rows: start 0 and end 400 give 401.
		ret.setHeight(endY - ret.getStartYPos() + 1);

		/**
		 * 将控件从原来的section移到ret
		 */
		this.transferResults(ret, objs);

		// A piece already stored for this page, for example by a justTest call, is replaced.
		// Example: first page 2, page 3 and 2 pieces stored replace index 1; otherwise the piece
		// is appended.
		if (splitSections.size() == pageIndex - firstPageIndex + 1) {
			splitSections.setElementAt(ret, pageIndex - firstPageIndex);
		}
		else {
			splitSections.addElement(ret);
		}
		// Only committed calls advance the start of the next cut; test calls leave the next call
		// starting at the same offset.
		if (!justTest) {
			lastPageEndY = endY;
		}
		r = endY;
		ret = null;
		return r;
	}

	public boolean isFinished() {
		// Without a flow layout the section counts as finished; with one, state code 0 means done.
		if (creator != null && creator.getCurFLM() != null) {
			return creator.getStateCode() == 0;
		}
		return true;
	}

	/**
	 * Sorting first makes the piece receive its results, DSReference wrappers included, in
	 * template-index order; each one is removed from this section before being added to ret.
	 */
	private void transferResults(DSSection ret, List objs) {
		this.sortByTemplateIndex(objs, 0, objs.size() - 1);

		for (int i = 0; i < objs.size(); i++) {
			JRObjectResult obj = (JRObjectResult) objs.get(i);
			this.remove(obj);
			ret.add(obj);
		}
	}

	// 按模板索引对列表内的参与体进行快速排序
	private void sortByTemplateIndex(List list, int low, int high) {
		// Sorts in place by template index around the middle element, then recurses on both sides;
		// ranges of zero or one element return at once. Example: [5, 2, 7] with pivot 2 swaps 5
		// and 2, then sorts [5, 7], giving [2, 5, 7].
		if (list == null || high <= low)
			return;
		int mid = (high - low) / 2 + low;
		int i = low, j = high;
		short pivotIndex = ((JRObjectResult) list.get(mid)).getTemplateIndex();
		int start = -1, end = -1;

		while (i < j) {
			short index = ((JRObjectResult) list.get(i)).getTemplateIndex();
			while (i < high && index < pivotIndex) {
				i++;
				index = ((JRObjectResult) list.get(i)).getTemplateIndex();
			}

			// 从后往前搜索,找到一个不大于基准值的位置
			index = ((JRObjectResult) list.get(j)).getTemplateIndex();
			while (j > low && index > pivotIndex) {
				j--;
				index = ((JRObjectResult) list.get(j)).getTemplateIndex();
			}

			// 交换两个位置对象
			if (i <= j) {
				if (i != j) { // 不是同一条
					Collections.swap(list, i, j);
				}
				i++;
				j--;
			}
		}
		// 对前段
		if (low < j) {
			sortByTemplateIndex(list, low, j);
		}

		// 对后段
		if (i < high) {
			sortByTemplateIndex(list, i, high);
		}
	}

	/**
	 * Horizontal counterpart of split, using x and width. Flow children always widen the piece,
	 * with no type-40 case. Non-splittable children are placed against lastStartX. In pass 2 every
	 * remaining child starting left of the line is added whole, and its own split is never called.
	 */
	public int hsplit(int pageIndex, int distance, boolean justTest) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		int r = 0;
		DSSection ret = new JDSSection();
		ret.setTemplate(this.getTemplate());
		ret.setTemplateIndex((short) ((JRObjectTemplate) this.getTemplate()).getTemplateIndex());
		ret.setDataStream(this.getDataStream());
		ret.setRecordIndex(this.getRecordIndex());
		ret.groupValue = this.groupValue;
		ret.groupLevel = this.groupLevel;
		ret.setY(this.getY());
		ret.setHeight(this.getHeight());

		// The horizontal split uses lastPageEndY, the start-x position and the same error check to
		// track x positions, page by page like split.
		int lastStartX = lastPageEndY;
		boolean isFirst = false;

		if (lastStartX == -1) { // 参谋压根不知道这一页是第几次
			firstPageIndex = pageIndex;
			lastStartX = 0;
			ret.setX(this.getX());
			splitSections = new Vector();
			allChildren = (Vector) getChildren().clone();
			isFirst = true;
		}
		ret.setStartXPos(lastStartX);
		int upperLine = lastStartX + distance;
		int myWidth = this.getWidth(); //我的宽度
		boolean needReturn = false; //是否需要降低上界
		List<JRObjectResult> objs = new ArrayList<JRObjectResult>();

		Vector v = null;
		if (creator != null && creator.getCurFLM() != null) {
			v = creator.getCurFLM().currentResult.getChildren();
		}
		int job_size = v == null ? 0 : v.size();
		if (job_size > 0) {
			for (int j = 0; j < job_size; j++) {
				JRVisiableResult child = (JRVisiableResult) v.elementAt(j);
				JRObjectTemplate template = (JRObjectTemplate) child.getTemplate();
				if (isFirst) {
					allChildren.remove(child);
				}
				if (!justTest) {
					objs.add(child);
					ret.add(child);
				}
				if (template.bFSuppressed) {
					if (((JRObjectTemplate) (child.getTemplate())).getSuppressed(child)) {
						remove(child);
						objs.remove(child);
						continue;
					}
				}
				else if (template.bNSuppressed) {
					remove(child);
					objs.remove(child);
					continue;
				}
				if (!justTest) {
					ret.remove(child);
				}
				Rectangle rect = child.getUnitBounds();
				myWidth = Math.max(myWidth, rect.x + rect.width);
				upperLine = Math.max(upperLine, rect.x + rect.width);
			}
		}

		for (int k = 1; k <= 2; k++) {
			Vector temp = (Vector) allChildren.clone();
			int job_size1 = temp.size();
			for (int j = 0; j < job_size1; j++) {
				JRVisiableResult child = (JRVisiableResult) temp.elementAt(j);
				Rectangle rect = child.getUnitBounds();
				if (rect.x >= upperLine) {
					continue;
				}

				//对于可分割组件,一定会包含在组件自己的split语句中所以此处只考虑拆分控件
				if (child instanceof SplittableDSComponent) {
					continue;
				}
				if (rect.x + rect.width <= upperLine) {
					if (k == 2) {
						if (justTest == false) {
							// 从前面的页开始的控件以引用方式加入
							if (rect.x >= lastStartX) {
								objs.add(child);
							}
							else {
								DSReference dsRef = new DSReference();
								dsRef.setRefData(child);
								objs.add(dsRef);
							}
							allChildren.removeElement(child);
						}
						myWidth = Math.max(myWidth, rect.x + rect.width);
					}
					continue;
				}
				//一切可分割组件以外的组件

				if (rect.x > lastStartX) {
					upperLine = Math.min(upperLine, rect.x); //将上界设置在第一个参与体开始处
					needReturn = true;
				}
				else {
					if (k == 2 && justTest == false) {
						// 不是从本页起点开始的控件以引用方式加入
						if (rect.x == lastStartX) {
							objs.add(child);
						}
						else {
							DSReference dsRef = new DSReference();
							dsRef.setRefData(child);
							objs.add(dsRef);
						}

					}
				}
			}
			temp = (Vector) allChildren.clone();
			int job_size2 = temp.size();
			for (int j = 0; j < job_size2; j++) {

				if (k == 2) {
					JRVisiableResult child = (JRVisiableResult) temp.elementAt(j);
					// 已经不再本页面中
					if (child.getX() >= upperLine) {
						continue;
					}
					objs.add(child);
				}
			}
		}

		// 为ret构建X,width,height
		int endX = upperLine;//本次需要保存到参谋
		endX = Math.min(endX, myWidth);

		if (ret.getStartXPos() == endX && splitSections.size() > 0) { // 如果一次分割完都没有实际内容
			throw new UserException(300012, new Object[] {
					this.getTemplate().getLabel(this), new Integer(pageIndex) }, null);
		}
		// Unlike split's height, the width has no +1: start 0 and end 400 give 400.
		ret.setWidth(endX - ret.getStartXPos());

		/**
		 * 将控件从原来的section移到ret
		 */
		this.transferResults(ret, objs);

		if (splitSections.size() == pageIndex - firstPageIndex + 1) {
			splitSections.setElementAt(ret, pageIndex - firstPageIndex);
		}
		else {
			splitSections.addElement(ret);
		}
		// As in split, only committed calls advance the next start offset.
		if (!justTest) {
			lastPageEndY = endX;
		}
		r = endX;
		ret = null;
		return r;
	}

	/**
	 * A clone gets the flags and list reference that dup copies.
	 */
	@Override
	public Object clone() {

		return dup(new JDSSection());
	}

	/**
	 * Cut state, creator and env are not copied, so a clone starts unsplit, with firstPageIndex
	 * and lastPageEndY at -1.
	 */
	public JDSSection dup(JDSSection dst) {
		super.dup(dst);
		dst.hasOnNewPage = this.hasOnNewPage;
		dst.calculated = this.calculated;
		dst.maySuppressedObjList = this.maySuppressedObjList;
		return dst;
	}

	/**
	 * Only sections flagged createTemp pass the call on, and only to their direct subreport
	 * children.
	 */
	public void clearMem() {
		if (createTemp) {
			Vector v = this.getChildren();
			for (int i = 0; i < v.size(); i++) {
				Object child = v.elementAt(i);
				if (child instanceof JDSSubReport)
					((JDSSubReport) child).clearMem();
			}
		}
	}

	/**
	 * A subreport counts as incomplete only while addSecRemoveChilders is set and its non-empty
	 * block list size differs from completeBlockCount: 2 blocks against an expected 3 give false.
	 */
	private boolean complete(JRVisiableResult obj) {
		Vector blockH;
		if (addSecRemoveChilders != null && obj instanceof JDSSubReport) {
			blockH = ((JDSSubReport) obj).getBlockH();
			if (blockH != null && blockH.size() != 0 && blockH.size() != completeBlockCount)
				return false;
		}
		return true;
	}

	/**
	 * Suppressed only when the result's ExportToDHTML property is false and the engine runs in
	 * DHTML mode; the property must exist with a Boolean value, and env must be set.
	 */
	public boolean isSuppressedForExportType(JRObjectResult obj) {
		Propertiable re = obj.getPropertyByName("ExportToDHTML");
		boolean resultSuppressed = false;
		if (!(Boolean) re.getObject()) {
			if (env.engine.isDHTML())
				resultSuppressed = true;
		}
		return resultSuppressed;
	}

	public boolean isSuppresslastPageFooter() {
		return suppressLastPageFooter;
	}

	public void setSuppresslastPageFooter(boolean suppresslastPageFooter) {
		this.suppressLastPageFooter = suppresslastPageFooter;
	}

	/**
	 * @return the incFooterHeight
	 */
	public boolean isIncFooterHeight() {
		return incFooterHeight;
	}

	/**
	 * @param incFooterHeight the incFooterHeight to set
	 */
	public void setIncFooterHeight(boolean incFooterHeight) {
		this.incFooterHeight = incFooterHeight;
	}
}
