/*
 * Lays out report sections along the X axis, so each placed section pushes the cursor layoutX
 * right by its width and pages break when the width runs out. beforePageBreaking sets the starting
 * state and reserves room for page footers at the right end. addDSSectionToStream then places,
 * splits or defers each section. pageBreak closes a page, and resume opens the next one, adds page
 * headers and feeds the deferred sections in unFinishedSec back through addDSSectionToStream.
 * finishPageBreaking closes the last page. These methods share the cursor and limits (layoutX,
 * maxXPos, baseMaxXPos, pageWidth), the underlay tables and the tiling buffers, and each method
 * depends on the values the others leave there.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.rptengine.JDSSection;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Horizontal form of the section flow layout manager: X is the flow direction, so a section's
 * width plays the part a height plays in vertical flow, and Y is used only for tiling rows and
 * columns.
 */
public class JSectionObjectHorizonFLM extends JSectionObjectFLM {
	/**
	 * Returned by curJRObjectResult.breakPage in pageBreak and added to every X this class
	 * assigns. It is reset to 0 in beforePageBreaking.
	 */
	private transient int pageOffsetX = 0; // 横排的时候加pageheader的时候要相应的偏移一些。

	// 当前输出位置、页面宽度、tiling的起点等
	private transient int layoutX, baseMaxXPos, pageWidth, layoutY = 0, tilingStartX;
	/**
	 * Set by setTogetherPos to the X where the current keep-together run began.
	 */
	private int togetherX; // keep together时的起点
	/**
	 * Right-most end X of underlay page headers on the current page. It is reset by
	 * addPageHeadersToStream and becomes the lowest start for bottom-less footers and the lowest
	 * extent passed to finish.
	 */
	private int underlayHeaderEndX = 0;
	// 页脚的起点
	private int footerStartX = -1;

	/**
	 * Creates only the space manager; the parent manager and the result object are not set here.
	 */
	public JSectionObjectHorizonFLM() {
		this.spaceManager = new SectionObjSpaceManager();
	}

	/**
	 * Passes the same orientation flag to the result object and the group header stack, so that
	 * all three read widths and heights the same way.
	 */
	public JSectionObjectHorizonFLM(LayoutManager lm,
	      JDSSubReport curJRObjectResult, boolean isPageHeaderAndFooter,
	      boolean bHorizontal) {
		super();
		this.parentLayoutManager = lm;
		this.curJRObjectResult = curJRObjectResult;
		this.isPageHeaderFooter = isPageHeaderAndFooter;
		this.bHorizontal = bHorizontal;
		this.curJRObjectResult.setbHorizontal(this.bHorizontal);
		this.spaceManager = new SectionObjSpaceManager();
		this.groupHeader.setFlag(bHorizontal);
	}

	/**
	 * Replaces the target result object without touching any layout state.
	 */
	public void setCurJRObjRes(JDSSubReport jro) {
		this.curJRObjectResult = jro;
	}

	// 得到当前页码
	public int getCurrentPageNumber() {
		return realPageNum;
	}

	/**
	 * Only delegates to the base class.
	 */
	public void setRecord(JRecord record) {
		super.setRecord(record);
	}

	// 保存嵌入页面之前的页眉、页脚
	Stack pageHFStack = new Stack();

	// 设置对象对应的控制对象信息
	public void setControlObj(JetRptPagePanel pagePanel, boolean checkOnly)
	      throws UserException, DSException, JRStopEngineException,
	      JRScheduleException {
		// Logical pages have no physical page size, so page-panel switching is skipped entirely.
		if (bLogicPage)
			// 逻辑分页不用考虑
			return;

		// On a non-blank page with no split pending, the footers of the current page are placed
		// now. The page number is saved in pageNumForSplit and layoutX jumps to maxXPos, so no
		// later section fits on this page before the break.
		if (!bBlankPage && pageNumForSplit < 0) {
			footerStartX = beforePageBreak(null);
			pageNumForSplit = realPageNum; // 保存分页时的页码
			layoutX = maxXPos;
		}
		// With checkOnly the call stops after marking the split point.
		if (!checkOnly) {
			// A null panel ends an embedded page. Footers were pushed last, so they are popped
			// first. An empty stack leaves the report with no page headers or footers.
			if (pagePanel == null) {
				if (pageHFStack.size() > 0) {
					pageFooters = (Vector) pageHFStack.pop();
					pageHeaders = (Vector) pageHFStack.pop();
				} else {
					pageFooters = null;
					pageHeaders = null;
				}
				// -1 clears the page size override on the result object.
				curJRObjectResult.setNewPageSize(-1);
			} else {
				// The panel's unit page width becomes the cross-axis limit (maxYPos) in horizontal
				// mode and the flow limit (maxXPos) otherwise.
				curJRObjectResult.setNewPageSize(pagePanel.getUnitPageWidth());
				if (curJRObjectResult.getNewPageSize() != -1) {
					if (this.isHorizontal()) {
						this.maxYPos = curJRObjectResult.getNewPageSize();
					} else {
						this.maxXPos = curJRObjectResult.getNewPageSize();
					}
				}

				// Only embedded panels replace the page headers and footers. The old vectors are
				// pushed so that the matching null call can restore them, and the push order must
				// stay the reverse of the pop order.
				if (bEmbed){
					pageHFStack.push(pageHeaders);
					pageHFStack.push(pageFooters);
					pageHeaders = pagePanel.getHeaders();
					pageFooters = pagePanel.getFooters();
				}
			}
		}
	}

	/**
	 * 在拆分之前初始化一些变量
	 * @param engine
	 * @param sortByServer
	 * @param env
	 * @throws UserException
	 * @throws JRStopEngineException
	 */
	public void beforePageBreaking(JSubReportEngine engine,
			boolean sortByServer, ExecuteEnv env) throws UserException,
			JRStopEngineException, JRScheduleException {
		// Must run before any section is laid out: it binds the engine, environment and template,
		// then resets the counters, flags and geometry for page one.
		this.rptEngine = engine;
		this.env = env;
		this.report = (JetRptSectionObject) engine.dataContainer;
		this.communicator = engine.communicator;
		this.bSortByServer = sortByServer;
		bLogicPage = env.isLogicPage();
		// The current TOC node becomes the root, and pageBreak and finishPageBreaking refresh it
		// with the objects removed at each break.
		rootNode = currentNode; // 取出当前节点作为根节点
		realPageNum = 0;
		// Starting blank lets an oversized first section be split instead of being pushed to a new
		// page.
		bBlankPage = true;
		bAddingReportHeader = false;
		bFinishReportHeader = false;
		record = null;
		// System variables are reset before any header or footer formula runs.
		initSystemVariables();
		pageOffsetX = 0;
		JetRptPagePanel pagePanel = report.getPage();
		// Page headers and footers from the page panel are used only for embedded reports;
		// otherwise the inherited vectors stay as they are.
		if (pagePanel != null && bEmbed) {
			pageHeaders = pagePanel.getHeaders();
			pageFooters = pagePanel.getFooters();
		}
		// -1 means no tiling run is in progress; addDSSectionToStream sets it at the first tiled
		// detail.
		tilingStartX = -1;
		layoutX = 0; // 前面的流中没有对象
		layoutY = 0;
		// The result object starts at the container origin given by setAvailableSpace.
		curJRObjectResult.setX(spaceManager.getX());
		curJRObjectResult.setY(spaceManager.getY());

		// Trace output is built only when level 6 tracing is on, so the boxing costs nothing
		// otherwise.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300052, new Object[] {
			      new Integer(spaceManager.getX()),
			      new Integer(spaceManager.getY()) });
			JRLog.trace(6, 5300053, new Object[] {
			      new Boolean(bLogicPage),
			      new Integer(spaceManager.getContainerHeight()),
			      new Integer(spaceManager.getContainerWidth()) });
		}
		// A logical page gets an unbounded width, so only explicit breaks end it, and its height
		// comes from the result object and not from the container.
		if (!bLogicPage) {
			pageWidth = spaceManager.getContainerWidth();
			maxYPos = spaceManager.getContainerHeight();
		} else {
			pageWidth = Integer.MAX_VALUE;
			maxYPos = curJRObjectResult.getHeight();
		}
		// Page footers sit at the right end. Each footer that is statically visible and not
		// suppressed takes its design width off the limit. Example: pageWidth 10000 with footers
		// of 500 and 300 leaves maxXPos at 9200.
		maxXPos = pageWidth;

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300054, new Object[] {
			      new Integer(maxXPos), new Integer(pageWidth) });
		}

		int pageFooterNum = pageFooters == null ? 0 : pageFooters.size();
		for (int footerIndex = 0; footerIndex < pageFooterNum; footerIndex++) {
			JetRptFooterPanel pageFooter = (JetRptFooterPanel) pageFooters
			      .elementAt(footerIndex);
			if (!pageFooter.bNInvisible && !pageFooter.bNSuppressed)
				maxXPos -= pageFooter.iNWidth;
		}

		// baseMaxXPos keeps the limit with all static footers, so maxXPos > baseMaxXPos later
		// shows that footer compression has widened the usable space.
		baseMaxXPos = maxXPos;

		// 悬浮对齐的Section对象
		underlaySections = new Vector();
		// 悬浮对齐横跨两页的Section对象
		crossPageUnderlaySections = new Vector();
		// 悬浮对齐当前页的Section对象
		curPageUnderlaySections = new Hashtable();

		// 矩形信息
		geoObjsNoUse = new ArrayList(report.getGeometryObjects());
		// 可能被使用的矩形的
		geoObjsInUse = new ArrayList(geoObjsNoUse.size());

		// 分栏信息
		columnInfo = report.getSectionColumnInfo();
		// Clears the tile that last failed to fit; a second failure of the same tile on a blank
		// page raises an error in addDSSectionToStream.
		breakSection = null;
		isTilingHorizontal = false; // 置为初始
		tilingSections = new Vector();
	}

	/**
	 * 完成分页
	 * @param isLastPage
	 * @throws UserException
	 * @throws JRStopEngineException
	 * @throws DSException
	 */
	public void finishPageBreaking(boolean isLastPage) throws UserException, JRStopEngineException, DSException, JRScheduleException {
	   // Read before the loop below empties underlaySections, so the blank-page test sees whether
	   // any underlay section was pending at all.
	   boolean isSectionEmpty = underlaySections.size() == 0; // 是否没有悬浮对齐的Section
		// Collects the largest end X of underlay sections that finished on this page; it can
		// extend the page through finish.
		int addColumnFooter = 0;
		// 还有横跨两页的悬浮对齐Section没有排完
		if (crossPageUnderlaySections.size() > 0) {
			// An underlay section still spans into a later page, so the page is broken instead of
			// finished, and isFinished stays false.
			pageBreak(null);
			return;

		}

		if (underlaySections.size() > 0) {
			// The loop works on a clone because matching sections are removed from
			// underlaySections inside it.
			Vector sections = (Vector) underlaySections.clone();
			JDSSection section;
			for (int index = 0; index < sections.size(); index++) {
				section = (JDSSection) sections.elementAt(index);
				// An underlay section that ended on this page counts as content and leaves both
				// tables, so it is not carried to a later page.
				if (curPageUnderlaySections.containsKey(section)) {
					Integer nEndX = (Integer) curPageUnderlaySections.get(section);
					addColumnFooter = Math.max(addColumnFooter,
							nEndX.intValue());
					curPageUnderlaySections.remove(section);
					underlaySections.removeElement(section);
					bBlankPage = false;
				}
			}
		}
		// Set before footers are built, so addPageFootersToStream leaves out the footers marked
		// suppress-in-last-page.
		isFinished = true;
		// 空白页则删除当前页
		if (bBlankPage && realPageNum > 1 && isSectionEmpty) {
			curJRObjectResult.removeBlankPage();
			curJRObjectResult.finish(0);
		} else {
			// With no split pending, a report footer already added whose last section's template
			// has object type 2562 and fill-whole-page set makes the final page a fill page.
			if (pageNumForSplit <= 0 && bReportFooterAdded && lastSectionInPage != null) {
				JetRptSection oTemplate = (JetRptSection) lastSectionInPage.getTemplate();
				boolean isFFillWholePage = oTemplate.bFFillWholePage ? oTemplate.getFillWholePage(lastSectionInPage) : oTemplate.bNFillWholePage;
				if (oTemplate.getObjectType() == 2562
						&& isFFillWholePage) {
					isFillPageForSplit = true;
				}
			}

			try {
				boolean toBottom = true;
				// toBottom is true for a normal page (not fill, not last, no bottom report footer
				// recorded) or whenever the parent is a subreport; the || binds after the &&
				// chain. It selects the right-aligned or the content-following footer layout.
				if (pageNumForSplit <= 0) {
					toBottom = !isFillPageForSplit && !isLastPage
							&& bottomReportFooter.get(new Integer(realPageNum)) == null
							|| (isParentSubReport) ? true : false;
					// When a split is pending, the footers were already placed by beforePageBreak,
					// and only the suppress-last-page adjustment is applied.
					footerStartX = addFootersToStream(toBottom);
				} else {
					if (hasSuppressInLastPage) {
						footerStartX += curJRObjectResult.checkSuppLastPage();
					}
				}
				// A report footer recorded as ToBottom for this page is pushed against the footer
				// start when the footers followed the content.
				if(!toBottom && bottomReportFooter.get(new Integer(realPageNum)) != null){
					curJRObjectResult.RFToBottom(
							footerStartX, (JetRptSection) bottomReportFooter.get(new Integer(realPageNum)),
							pageWidth);
				}
			} catch (UserException e) {// 程序中会抛出300007，重新抛出
				throw e;
			} catch (Exception e) {
				if(JRLog.isError(2)){
					JRLog.error(2, e);
				}
			}

			// The page is closed with the fill flag. finish gets the larger of the underlay header
			// end and the underlay section end, so underlay content is not cut off.
			curJRObjectResult.breakPage(realPageNum,
			      pageWidth, true, isFillPageForSplit);
			int addToStreamHeight = Math.max(underlayHeaderEndX, addColumnFooter);
			curJRObjectResult.finish(addToStreamHeight);
		}
		// The TOC root is refreshed with the objects the environment marked for removal, and that
		// list is then cleared so they are not applied twice.
		if (rootNode != null) {
			rootNode.setRemoveDSObjs(env.getSecRemoveChilders());
			rootNode.update();
		}
		env.clearSecRemoveChiders();
		groupHeader.clear();
		controlByPage = null;
	}

	public void existUpdateAreaAddPageHeader() throws UserException,
	      DSException, JRStopEngineException, JRScheduleException {
		// pageHV holds page headers deferred by afterAddReportHeader while an update area existed.
		// They are emitted if the cursor still fits; otherwise layoutX goes to pageWidth so the
		// next section triggers a break.
		if (pageHV != null && pageHV.size() > 0) {
			// 输出延迟的PageHeader
			int i;
			if (layoutX <= maxXPos) {
				for (i = 0; i < pageHV.size(); i++)
					addSectionToDataStream((JDSSection) pageHV.elementAt(i));
				bAddingReportHeader = false;
			} else {

				layoutX = pageWidth;
			}
			// Cleared so the deferred headers are handled at most once.
			pageHV = null;
		}
	}

	public void afterAddReportHeader() throws UserException, DSException,
	      JRStopEngineException, JRScheduleException {
		int i, pageHeaderNum;
		Vector v = new Vector();
		// Marks the report header as finished; afterPageBreak uses this to end report-header mode.
		bFinishReportHeader = true;
		pageHeaderNum = (pageHeaders == null ? 0 : pageHeaders.size());
		JDSSection section;
		JetRptHeaderPanel pageHeader;
		// Headers are built into v first and emitted only when all of them fit, so a page never
		// shows part of its header set.
		for (i = 0; i < pageHeaderNum; i++) {
			pageHeader = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			bAddingPageFH = true;
			JRecord record = getRecordForBranch(pageHeader.getBranchIdx());
			// A quick filter on static flags: the header is skipped when it is statically
			// suppressed and not formula-driven, or when no-record suppression applies statically.
			if ((pageHeader.bFSuppressed || !pageHeader.bNSuppressed)
			      && (!env.isNoRecord()
			            || (pageHeader.bFSuppressedIfNoRecords || !pageHeader.bNSuppressedIfNoRecords))) {
				// Formulas run even for skipped headers (see the else branch) so running values
				// stay in step.
				boolean existChartResetObject = calculate(pageHeader, record);
				section = (JDSSection) JRObjectResultCreater.createJRObjectResult(
				      rptEngine, pageHeader, record, curJRObjectResult, this);

				if (existChartResetObject) {
					section.setCalculated(true);
				}

				// The formula-driven checks on the built section decide whether it is shown:
				// suppressed, blank and suppressed, or suppressed when there are no records.
				if (!pageHeader.getSuppressed(section)
				      && (section.getChildren().size() != 0 || !pageHeader
				            .getSuppressBlankSection(section))
				      && (!env.isNoRecord() || !pageHeader
				            .getSuppressedIfNoRecords(section))) {

					// X is set before the cursor moves. Invisible and underlay headers take no
					// width, and an underlay header only raises underlayHeaderEndX.
					section.setX(layoutX + pageOffsetX);
					if (!pageHeader.getInvisible(section)
					      && !pageHeader.getUnderlay(section)) {
						layoutX += section.getWidth();
					}

					if (pageHeader.getUnderlay(section))
						underlayHeaderEndX = Math.max(underlayHeaderEndX,
						      layoutX + section.getWidth());
					v.addElement(section);
				}

			} else {
				calculate(pageHeader, record);
			}
		}
		// All headers fit, so they are emitted and report-header mode ends.
		if (layoutX <= maxXPos) { // 放的下
			for (i = 0; i < v.size(); i++)
				addSectionToDataStream((JDSSection) v.elementAt(i));
			bAddingReportHeader = false;
		} else { // 放不下，分页
			// With an update area the headers are parked in pageHV for
			// existUpdateAreaAddPageHeader, but only when no split is pending, and the status
			// becomes HASUPDATEAREA.
			if (existUpdateArea) {
				layoutStatus = HASUPDATEAREA;
				if (pageNumForSplit < 0)
					pageHV = v;
				return;
			} else {
				// Setting layoutX to pageWidth leaves no room, so the next section breaks the
				// page.
				layoutX = pageWidth;
			}
		}
	}

	// repeat group header on blank page;
	private void repeatGroupHeaders2(JDSSection currentSection) {
		// Group headers are repeated only at the start of a page.
		if (!bBlankPage)
			return;
		JetRptSection oTemplate = (JetRptSection) currentSection.getTemplate();

		boolean isOnPageNoGroupFooter = true;

		// Reaching a group footer first blocks repetition unless the footer's group has
		// bNRepeatWhileGF set.
		if (oTemplate instanceof JetRptGroupFooterPanel
				&& !(oTemplate.getParent() instanceof JetRptGroupPanel
				&& ((JetRptGroupPanel) oTemplate.getParent()).bNRepeatWhileGF)) {
			isOnPageNoGroupFooter = false;
		}

		// Runs at most once per page through pageNumRepeatGH, and never for section headers or
		// footers.
		if (!bBlankPage || pageNumRepeatGH == realPageNum
				|| !isOnPageNoGroupFooter
				|| (oTemplate instanceof JetRptSectionHeader)
				|| (oTemplate instanceof JetRptSectionFooter))
			return;
		pageNumRepeatGH = realPageNum;
		boolean isLocated = false;
		JetRptGroupHeaderPanel before = null;

		// before is the last stacked header to repeat. For a group header it is the previous
		// header in the same group, or the last header of the enclosing group. For a group footer
		// it is the last header of the footer's own group.
		if (groupHeader.anyVisible) {
			isLocated = true;
			if (oTemplate instanceof JetRptGroupHeaderPanel) {
				JetRptGroupPanel group = (JetRptGroupPanel) oTemplate.getParent();
				int curIndex = group.getHeaders().indexOf(oTemplate);

				if (curIndex > 0)
					before = (JetRptGroupHeaderPanel) group.getHeaders().elementAt(
					      curIndex - 1);
				else if (group.getParent() instanceof JetRptGroupPanel)
					before = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) group
					      .getParent()).getHeaders().lastElement();
			} else if (oTemplate instanceof JetRptGroupFooterPanel) {
				before = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) oTemplate
				      .getParent()).getHeaders().lastElement();
			}
		}

		// Gives up when no stacked header is visible, when the stacked width up to before would
		// reach maxXPos, or when a group header or footer has no before.
		if (!isLocated
		      || layoutX + groupHeader.getStackedWidth(before) >= maxXPos
		      || ((oTemplate instanceof JetRptGroupHeaderPanel) || (oTemplate instanceof JetRptGroupFooterPanel))
		      && before == null)
			return;

		// hasPending is cleared while the copies are emitted and set again afterwards; maxCount
		// gets the starting X.
		groupHeader.hasPending = false;
		groupHeader.maxCount = layoutX;
		JetRptGroupHeaderPanel header;

		for (int iIndex = 0; iIndex < groupHeader.count; iIndex++) {
			header = groupHeader.panels[iIndex];
			JDSSection section = groupHeader.sections[iIndex];
			if (groupHeader.isVisible(header, section)) {
				// A clone is placed so the stacked section stays reusable for later pages.
				section = (JDSSection) section.clone();
				section.setX(layoutX + this.pageOffsetX);
				// An underlay copy takes no width and is tracked with its end X, like other
				// underlay sections; other copies move the cursor right.
				if (!groupHeader.isUnderlay(header, section)) {
					layoutX += section.getWidth();
				} else {
					curPageUnderlaySections.put(section, new Integer(layoutX
							+ section.getWidth()));
					if (!underlaySections.contains(section)) {
						underlaySections.addElement(section);
					}
				}
				addSectionToDataStream(section);
			}

			// Stops after before. For a template that is not a group header or footer, before
			// stays null and all stacked headers are repeated.
			if (before == header)
				break;
		}
		groupHeader.hasPending = true;
	}
	
	// 记录keep together的起点
	protected void setTogetherPos() {
		// Read back by the keep-together logic when a paused run resumes.
		togetherX = layoutX;
	}
	
	protected void addDSSectionToStream(JDSSection section,boolean ignoreCheckY) throws UserException, DSException,
      JRStopEngineException, JRScheduleException {
		// Repeated group headers go in before this section's flags are read, so they sit to its
		// left on a fresh page.
		repeatGroupHeaders2(section);		
		JetRptSection oTemplate = (JetRptSection) section.getTemplate();
		beforeAddSecurity(oTemplate);
		
		boolean FSuppressed,FInvisible;
		boolean FFillWholePage;
		// Each property follows one pattern: when the bF flag is set a formula on the section
		// decides, otherwise the static bN value applies.
		FSuppressed = oTemplate.bFSuppressed ? oTemplate
		      .getSuppressed(section) : oTemplate.bNSuppressed;
		boolean FSuppressBlankSection = oTemplate.bFSuppressBlankSection ? oTemplate
		      .getSuppressBlankSection(section)
		      : oTemplate.bNSuppressBlankSection;

		// Together these make the section suppressed if it is suppressed, blank and
		// suppressed-when-blank, or in a no-record run with suppressed-if-no-records.
		boolean FSuppressedIfNoRecords = oTemplate.bFSuppressedIfNoRecords ? oTemplate
		      .getSuppressedIfNoRecords(section)
		      : oTemplate.bNSuppressedIfNoRecords;
		// 是否压缩当前的Section
		boolean bSuppressSection = FSuppressed
		      || (FSuppressBlankSection && section.getChildren().size() == 0)
		      || (env.isNoRecord() && FSuppressedIfNoRecords);

		FInvisible = oTemplate.bFInvisible ? oTemplate.getInvisible(section)
		      : oTemplate.bNInvisible;
		// height here is the extent along X still to place.
		int height = 0;
		if (!bSuppressSection && !FInvisible) {
			// 处理Underlay对齐方式的情况
			if (underlaySections.size() > 0) {
				// A sibling or descendant underlay section must end before this section starts. If
				// one has not finished on this page, the page is broken and this section is
				// queued. Otherwise layoutX jumps past its recorded end X.
				Vector sections = (Vector) underlaySections.clone();
				JDSSection sectionJRObjectResult; // 悬浮对齐的JDSSection对象
				boolean foundTogether = false;

				for (int i = 0; i < sections.size(); i++) {
					sectionJRObjectResult = (JDSSection) sections.elementAt(i);
					if (sectionJRObjectResult.isSibling(section)
							|| sectionJRObjectResult.isDescendant(section)) {
						if (!curPageUnderlaySections
								.containsKey(sectionJRObjectResult)) {
							// 兄弟控件的悬浮对齐没有处理完成，立即换页
							pageBreak(null);
							unFinishedSec.add(section);
							return;
						}
						layoutX = Math.max(layoutX,
								((Integer) curPageUnderlaySections
										.get(sectionJRObjectResult))
										.intValue());
						curPageUnderlaySections.remove(sectionJRObjectResult);
						underlaySections.removeElement(sectionJRObjectResult);
						// The first placement on a blank page ends the blank state, and a pending
						// maybe-together group turns into a real keep-together run starting here.
						if (bBlankPage) {
							bBlankPage = false;
							if (isMaybeTogether) {
								setTogetherFlag(maybeTogetherGroup);
								foundTogether = true;
								clearMaybeTogetherInfo();
							}
						}
					}
				}
				if (foundTogether) {
					setTogetherPos();
				} else {
					clearMaybeTogetherInfo();
				}
			}

			// On-new-page breaks only a page that already has content. hasOnNewPage makes sure
			// each section forces such a break at most once.
			boolean isFOnNewPage = oTemplate.bFOnNewPage ? oTemplate
			      .getOnNewPage(section) : oTemplate.bNOnNewPage;
			// 判断在打印当前控件之前是否需要直接换页
			if (isFOnNewPage && !bLogicPage && !bBlankPage
			      && !section.hasOnNewPage) {
				// Inside a keep-together run the run is paused instead, so the whole group moves.
				if (isKeepingTogether) {
					pauseTogether();
				} else { // 立即换页
					pageBreak(null);
					section.hasOnNewPage = true;
				}
				unFinishedSec.add(section);
				return;
			}

			// A section continued from an earlier page only needs its rest. Example: width 5000
			// with end 3000 on the last page leaves 2000.
			if (section.getEndYOfLastPage() != -1) {
				height = section.getWidth()
				      - section.getEndYOfLastPage();
			} else {
				height = section.getWidth();
			}
		}
		// 根据可压缩的页脚缩小maxXPos
		if (maxXPos > baseMaxXPos && pageNumForSplit <= 0) {
			int maxWidth;
			maxWidth = getFooterReducedWidth();
			if (maxWidth < maxXPos && maxWidth != 0) {
				maxXPos = maxWidth;
			}
		}
	
	    // During the report header the full page width applies, because addFootersToStream emits
	    // no page footers in that mode.
	    int avai = (bAddingReportHeader ? pageWidth : maxXPos)
				- layoutX;
		// 更新区到达后，不再提前分页
		if (pageNumForSplit > 0 && !bLogicPage) {
			avai = 0;
		}
		
		JetRptSection pageT = (JetRptSection) section.getTemplate();
		boolean FUnderlay = pageT.bFUnderlay ? pageT.getUnderlay(section)
		      : pageT.bNUnderlay;
		FFillWholePage = pageT.bFFillWholePage ? pageT.getFillWholePage(section)
		      : pageT.bNFillWholePage;
		// Tiling applies only to templates with object type 519 whose detail panel has
		// bNTileDetailSection set.
		boolean isTile = (pageT.getObjectType() == 519 && ((JetRptDetailPanel) pageT).bNTileDetailSection);
		// 结束之前的tile
		if (!isTile && tilingSections.size() > 0)
			finishTilingDetail();
		else if (isTile && !bSuppressSection && tilingStartX == -1) {
			// 开始tile,初始化maxWidth、maxHeight
			maxWidth = 0;
			maxHeight = 0;
			// tilingStartX is the X where the tiled run began; maxWidth and maxHeight hold the
			// widest column or tallest row so far.
			tilingStartX = layoutX;
			isTilingHorizontal = pageT.getTileHorizontal(section);
		}

		// 空间不够时，尝试用压缩后的页脚扩大可用空间
		if (baseMaxXPos == maxXPos && (height > avai || !section.isFinished())) {
			if (pageNumForSplit <= 0) {
				int maxWidth;
				maxWidth = getFooterReducedWidth();
				if (maxWidth > maxXPos) {
					baseMaxXPos = maxXPos;
					maxXPos = maxWidth;
					avai += maxXPos - baseMaxXPos;
				}
			}
		}
	
	    // 没有被上一轮处理完的Section
		if (!section.isFinished() && !section.isExistUpdateArea() && !isTile)
			section.layoutForCurrentpage(realPageNum);

		// Enough room and the section is complete: place it here.
		if (height <= avai && section.isFinished()) { // 有够多的空间放下section对象
			if (!bSuppressSection) {
				if (!FInvisible) {
					if (isTile) {
						// Vertical tiling stacks tiles downward. When the next tile would pass
						// maxYPos, a new column starts right of the widest tile plus the margins,
						// and the call repeats with layoutY at 0.
						if (!isTilingHorizontal) {
							if (layoutY != 0
									&& layoutY + section.getHeight() > maxYPos) {
								// 换列
								layoutY = 0;
								layoutX = layoutX
										+ maxWidth
										+ oTemplate.leftMargin.getUnit()
										+ oTemplate.rightMargin.getUnit();
								maxWidth = 0;
								addDSSectionToStream(section,false);
								return;
							}
							// Tiles are only buffered here; finishTilingDetail gives them their
							// final X and Y.
							tilingSections.addElement(section);

							layoutY += section.getHeight()
									+ oTemplate.topMargin.getUnit()
									+ oTemplate.bottomMargin.getUnit();
							maxWidth = Math.max(section.getWidth(), maxWidth);
						} else {
							// Horizontal tiling fills rows. A tile that would start a row below
							// maxYPos ends the page after the buffered tiles are flushed. A
							// subreport keeps its X and Y so layout can continue inside the
							// parent.
							if (layoutY + section.getHeight() > maxYPos
									&& layoutY != 0) { // 换行完成，并到下一页
								if (isKeepingTogether) {
									togetherSections.addElement(section);
									pauseTogether();
								} else {
									int pageOffset = layoutY;
									this.prevXPos = tilingStartX;
									finishTilingDetail();
									if (isParentSubReport) {
										lastX = layoutX;
										layoutX = prevXPos;
										layoutY = pageOffset;
									}
									pageBreak(null);
									unFinishedSec.add(section);
								}
								return;
							}
							tilingSections.addElement(section);

							// In horizontal tiling the cursor moves right by the tile width plus
							// its left and right margins.
							layoutX += section.getWidth()
									+ oTemplate.leftMargin.getUnit()
									+ oTemplate.rightMargin.getUnit();
							maxHeight = Math.max(section.getHeight(), maxHeight);
						}
					} else if (height > 0 || section.hasDSFlowAndAbs()) {
						// A section continued from an earlier page is split again with the
						// available width, and height becomes the part newly placed on this page.
						if (section.getEndYOfLastPage() != -1) {
							int addToStreamWidth = section.getEndYOfLastPage();
							section.hsplit(realPageNum, avai, false);
							height = section.getEndYOfLastPage() - addToStreamWidth;
						}

						// An underlay piece only records its end X and leaves the cursor alone. A
						// normal piece ends the blank state and moves the cursor, or jumps to
						// maxXPos when it fills the whole page.
						if (height > 0) {
							DSSection dsSection = (DSSection) section.getSplittedComponentInPage(realPageNum);
							dsSection.setX(layoutX + pageOffsetX);
							if (FUnderlay) { // 悬浮对齐,放到curPageUnderlaySections中
								curPageUnderlaySections.put(section, new Integer(
										layoutX + height));

								if (!underlaySections.contains(section))
									underlaySections.addElement(section);
							} else {
								bBlankPage = false;
								layoutX = (FFillWholePage && !bLogicPage) ? maxXPos
								      : (layoutX + height);
							}
						}
					}
				} else {
					// Invisible tiles are still buffered so finishTilingDetail emits them in
					// order.
					if (isTile)
						tilingSections.addElement(section);
				}

				// 输出到对象流中

				if (isKeepingTogether) {
					togetherSections.addElement(section);
				} else if (!isTile && (height > 0 || FInvisible)) {
					addSectionToDataStream(section); // 输出到流中
				}

				// The last footer of the group being kept together closes the run; for a group
				// only tentatively kept together, its tentative state is dropped.
				if (pageT instanceof JetRptGroupFooterPanel) { // 结束一组
					JetRptGroupPanel orphans = (JetRptGroupPanel) pageT.getParent();
					if (isKeepingTogether) {
						if (togetherGroup == orphans
						      && orphans.getFooters().lastElement() == pageT) {
							finishTogether_normal();
						}
					} else {
						if (maybeTogetherGroup == orphans
						      && orphans.getFooters().lastElement() == pageT) {
							clearMaybeTogetherInfo();
						}
					}
				}

				// A fill-whole-page section ends the page, so a keep-together run pauses at it.
				if (isKeepingTogether && FFillWholePage)
					pauseTogether();

				// Calculates once more when the section was not calculated and the engine has
				// buffered data.
				if (!section.isCalculated() && bEmpty == HASBUFFER) { // 补充算一次
					calculate(section, null);
				}

				// A filled page gets its footers now and is marked split, so everything after it
				// goes to the next page. A report footer of type 2562 with fill set also marks the
				// fill-page flag.
				if (FFillWholePage && !bBlankPage && pageNumForSplit < 0
				      && !bSuppressSection && !FInvisible && !bLogicPage) {
					// 填充一整页
					if (bReportFooterAdded) {
						JetRptSection reportFooterSection = (JetRptSection) this.lastSectionInPage
						      .getTemplate();
						boolean isFFillWholePage = reportFooterSection.bFFillWholePage ? reportFooterSection
						      .getFillWholePage(this.lastSectionInPage)
						      : reportFooterSection.bNFillWholePage;

						if (reportFooterSection.getObjectType() == 2562
						      && isFFillWholePage) {
							this.isFillPageForSplit = true;
						}
					}
					footerStartX = beforePageBreak(null);
					pageNumForSplit = realPageNum;
				}

				// Security state set up in beforeAddSecurity is undone here, after placement.
				afterAddSecurity(pageT);
			}
		} else { // 没有空间了
			// No room: in keep-together the section joins the run and the run pauses, unless a
			// horizontal tiling run with buffered tiles may still wrap to a new row.
			if (isKeepingTogether) {
				togetherSections.addElement(section);
				if (!isTile || !isTilingHorizontal
				      || tilingSections.size() == 0) {
					pauseTogether();
					return;
				}
			}

			if (isTile) {
				// A tile that already failed once and fails again on a blank page cannot fit
				// anywhere, so error 300027 ends layout.
				if (breakSection == section) {
					if (bBlankPage) {
						throw new UserException(300027);
					}
					if (isTilingHorizontal) {
						maxHeight = Math.max(section.getHeight(), maxHeight);
					}

				}
				// Horizontal tiling with vertical room left wraps to a new row. If the tile did
				// not fit even at the run's start X, the page breaks instead.
				if (isTilingHorizontal
				      && layoutY + section.getHeight() <= maxYPos) {
					breakSection = section;
					if (layoutX == tilingStartX) { // 起点就放不下，换页
						pageBreak(null);
						unFinishedSec.add(section);
						return;
					} else {
						// 恢复坐标
						layoutX = tilingStartX;
						layoutY += maxHeight
						      + oTemplate.topMargin.getUnit()
						      + oTemplate.bottomMargin.getUnit();
						maxHeight = 0;
						if (isKeepingTogether)
							togetherSections.removeElement(section);

						// Layout paused at an update area is resumed before the tile is placed
						// again in the new row.
						if (!section.isFinished()
						      && section.isExistUpdateArea()) {
							section.resumeDoLayout(false);
						}
						addDSSectionToStream(section,false);
					}
				} else {
					// No row left: the buffered tiles are flushed and the page breaks, or a
					// keep-together run pauses.
					if (isKeepingTogether)
						pauseTogether();
					else {
						this.breakSection = section;
						finishTilingDetail();
						pageBreak(null);
						unFinishedSec.add(section);
					}
					return;
				}

			} else if (bBlankPage || section.getEndYOfLastPage() != -1
			      || (pageT.bFCanCrossPage ? pageT.getCanCrossPage(section)
			            : pageT.bNCanCrossPage) && avai > 0) { // 空白页或者可以跨页
				// Splitting is allowed on a blank page, for a section already split, or when
				// cross-page is allowed and some width is left.
				int endX;
				boolean errFlag = false;

				// preCheckBeforePageBreak may set the status to HASUPDATEAREA; in that case
				// nothing is split yet.
				try {
					preCheckBeforePageBreak(section);
					if (layoutStatus == HASUPDATEAREA)
						return;

					section.hsplit(realPageNum, avai, false);
				} catch (UserException e) {
					if (bBlankPage || section.getEndYOfLastPage() != -1)
						throw e;
					errFlag = true;
				}
				DSSection dsSection = (DSSection) section.getSplittedComponentInPage(realPageNum);

				dsSection.setX(layoutX + pageOffsetX);
				
				// An underlay piece that crosses pages is emitted now and tracked in
				// crossPageUnderlaySections, so afterPageBreak continues it on the next page.
				if (FUnderlay) { // 悬浮对齐的跨页
					addSectionToDataStream(section);
					crossPageUnderlaySections.addElement(section);
					if (!underlaySections.contains(section))
						underlaySections.addElement(section);
					return;
				} else {
					// After a failed split the page breaks with nothing placed; a complete piece
					// is emitted and moves the cursor; a partial piece goes to pageBreak so it can
					// still be placed there.
					if (errFlag) {
						endX = 0;
						pageBreak(null);
					} else if (height <= avai && section.isFinished()) {
						addSectionToDataStream(section); // 输出到流中
						bBlankPage = false;
						endX = dsSection.getWidth();
						// 更新一下偏移
						layoutX = (FFillWholePage && !bLogicPage) ? maxXPos
						      : (layoutX + endX);
					} else { // 换页
						pageBreak(section);
					}
				}

				// Anything not fully placed goes to unFinishedSec for resume.
				if (height <= avai && section.isFinished())
					return;
				else
					unFinishedSec.add(section);
			} else { // 啥也放不下，换页放吧
				// No room and no split allowed: the whole section moves to the next page.
				pageBreak(null);
				unFinishedSec.add(section);
			}
		}
	}
	
	// 结束Tiling的Detail
	protected void finishTilingDetail() {
		JDSSection section;
		// Buffered tiles are placed for real. A subreport continues below its previous output when
		// prevYPos is set.
		layoutY = 0;
		if (isParentSubReport && prevYPos != -1)
			layoutY = prevYPos; // 子表,继续上面的紧接着放
		layoutX = tilingStartX;

		// Vertical layout: the column breaks are recomputed with the same rule used while
		// buffering, so the final positions match the earlier estimate.
		if (!isTilingHorizontal) {
			maxWidth = 0;
			JetRptSection tempSection;
			for (int i = 0; i < tilingSections.size(); i++) { // 纵向切换
				section = (JDSSection) tilingSections.elementAt(i);
				tempSection = (JetRptSection) section.getTemplate();
				boolean fInvisible = tempSection.getInvisible(section);

				if (!fInvisible) {// 不隐藏的时候输出到流中
					if (layoutY + section.getHeight() > maxYPos) {
						layoutY = 0;
						layoutX = layoutX
						      + maxWidth
						      + tempSection.leftMargin.getUnit()
						      + tempSection.rightMargin
						            .getUnit();
						maxWidth = 0;
					}
					section.setY(layoutY);
					section.setX(layoutX + pageOffsetX);

					layoutY += section.getHeight()
					      + tempSection.topMargin.getUnit()
					      + tempSection.bottomMargin.getUnit();
					maxWidth = Math.max(section.getWidth(), maxWidth);

				}
				// Inside keep-together the tiles stay buffered in togetherSections instead of
				// being emitted.
				if (!isKeepingTogether)
					addSectionToDataStream(section);
			}
			// The cursor ends past the last column.
			layoutX += maxWidth;
		} else {
			// Horizontal layout: this local maxWidth hides the field and keeps the right-most
			// cursor reached, so the cursor ends past the widest row, or at lastX if a subreport
			// stored one further right.
			JetRptSection tempSection;
			int maxWidth = 0;
			maxHeight = 0;
			for (int i = 0; i < tilingSections.size(); i++) {
				section = (JDSSection) tilingSections.elementAt(i);
				tempSection = (JetRptSection) section.getTemplate();
				boolean fInvisible = tempSection.getInvisible(section);
				if (!fInvisible) {
					if (layoutX + section.getWidth() > maxXPos) {
						layoutY += maxHeight
						      + tempSection.topMargin.getUnit()
						      + tempSection.bottomMargin.getUnit();

						layoutX = tilingStartX;
						maxHeight = 0;
					}
					section.setY(layoutY);
					section.setX(layoutX + pageOffsetX);

					layoutX += section.getWidth()
					      + tempSection.leftMargin.getUnit()
					      + tempSection.rightMargin.getUnit();
					maxHeight = Math.max(section.getHeight(), maxHeight);
					maxWidth = Math.max(maxWidth, layoutX);
				}
				if (!isKeepingTogether)
					addSectionToDataStream(section);
			}
			layoutX = Math.max(maxWidth, lastX);
		}

		// Tiling state is reset so the next tiled detail starts a new run.
		bBlankPage = false;
		layoutY = 0;
		tilingStartX = -1;
		prevYPos = -1;
		tilingSections.removeAllElements();
	}

	public void resume(boolean unfinishSectionFlag) throws UserException,
	      DSException, JRStopEngineException, JRScheduleException {
		// Called after a break or a pause. With unfinishSectionFlag the same page goes on, and
		// maxXPos grows by the container's extra width. Example: maxXPos 9000, old pageWidth 10000
		// and new width 12000 give 11000.
		existUpdateArea = false;
		layoutStatus = HASSPACE;
		if (unfinishSectionFlag) {
			maxYPos = spaceManager.getContainerHeight();
			// 增加一页的剩余空间
			maxXPos = maxXPos + spaceManager.getContainerWidth()
			      - pageWidth;
			pageWidth = spaceManager.getContainerWidth();
			existUpdateAreaAddPageHeader();
		} else {
			// Without the flag a new page starts: limits are recomputed as in beforePageBreaking,
			// the cursor is reset, and afterPageBreak adds headers and continued underlay
			// sections.
			if (!bLogicPage) {
				pageWidth = spaceManager.getContainerWidth();
			} else {
				pageWidth = Integer.MAX_VALUE;
			}
			maxYPos = spaceManager.getContainerHeight();
			maxXPos = pageWidth;

			int pageFooterNum = pageFooters == null ? 0 : pageFooters.size();
			for (int footerIndex = 0; footerIndex < pageFooterNum; footerIndex++) {
				JetRptFooterPanel pageFooter = (JetRptFooterPanel) pageFooters
				      .elementAt(footerIndex);
				// 不隐藏并不压缩的页脚占用一块空间
				if (!pageFooter.bNInvisible && !pageFooter.bNSuppressed)
					maxXPos = maxXPos - pageFooter.iNWidth;
			}

			baseMaxXPos = maxXPos; // 对下一页，重置一下这个

			layoutX = 0;
			layoutY = 0;
			tilingStartX = -1;
			bBlankPage = true;

			afterPageBreak(); // 换页
		}
		// If the page was already split for footers, pending sections force another break;
		// otherwise the cursor is moved to the limit so nothing more is placed.
		if (unfinishSectionFlag && pageNumForSplit > 0) {
			if (unFinishedSec.size() > 0) {
				pageBreak(null);
				return;
			}
			layoutX = maxXPos;
		}
		// The queue is copied and cleared first because addDSSectionToStream adds sections back to
		// unFinishedSec.
		ArrayList clone = (ArrayList) unFinishedSec.clone();
		unFinishedSec.clear();
		int size = clone.size();
		int breakedLoc = -1;

		for (int i = 0; i < size; i++) {
			Object objItem = clone.get(i);
			// Groups in the queue are appended directly; they have no layout.
			if (objItem instanceof DSGroup) {
				addDSGroupToDataStream((DSGroup) objItem);
				continue;
			}
			JDSSection section = (JDSSection) objItem;
			JetRptSection sec = (JetRptSection) section.getTemplate();
			int iBranchIdx = sec.getBranchIdx();
			// A section tied to a data branch switches the current data stream and formulas to
			// that branch before it is placed.
			if (iBranchIdx != -1) {
				setCurDataStream(iBranchIdx, rptEngine);
				initFormulas(communicator.getDbBuffer(iBranchIdx, rptEngine));
			}

			// When the page goes on, a section waiting for a new page breaks the page at once and
			// is queued again from its own index.
			if (unfinishSectionFlag && section.hasOnNewPage) {
				breakedLoc = i;
				pageBreak(null); // 横排换页直接换
				break;
			}

			// Partly laid-out sections resume layout, after their group headers are repeated.
			if (!section.isFinished()
			      && (unfinishSectionFlag || section.isExistUpdateArea())) {
				// 先重复组头
				repeatGroupHeaders2(section);
				section.resumeDoLayout(false);
			}

			addDSSectionToStream(section,bFromPauseTogether);
			bBlankPage = false;

			// On NOSPACE the rest of the copy goes back to the queue in order, after whatever this
			// section queued itself.
			if (layoutStatus == NOSPACE) {
				breakedLoc = i + 1;
				break;
			}
		}

		if (breakedLoc != -1) {
			for (int i = breakedLoc; i < size; i++) {
				unFinishedSec.add(clone.get(i));
			}
		}
		clone.clear();
		// The pause-together flag lasts only while queued sections remain.
		if (unFinishedSec.isEmpty())
			bFromPauseTogether = false;
	}

	protected void pageBreak(JDSSection breakSection) throws UserException,
	      DSException, JRStopEngineException, JRScheduleException {
	   // Breaks with no error hint.
	   pageBreak(breakSection, null);
	}

	public int getLayoutStatus() {
		return layoutStatus;
	}

	protected void pageBreak(JDSSection breakSection, String errorHint) throws UserException,
	      DSException, JRStopEngineException, JRScheduleException {
		// Sets AUL to the value stored for the current security group before the page closes.
		if(securityGroup != null && groupAulValues != null) {		
			AUL = (String)groupAulValues.get(securityGroup);
		}

		// While an update area exists the break is deferred: the section is queued and the status
		// becomes HASUPDATEAREA.
		if (existUpdateArea) {
			if (breakSection != null)
				unFinishedSec.add(breakSection);
			layoutStatus = HASUPDATEAREA;
			return;
		}
		
		// 判断可分页的点
		int addWidth = 0;
		// Before breaking, a much larger compressed-footer width (more than 7653 past maxXPos) is
		// tried. If more than 12000 is left after placing breakSection, the page is widened and
		// layout continues; with a null breakSection nothing is left, so the page always breaks.
		if(pageNumForSplit <= 0 && (baseMaxXPos == maxXPos)){
			// 压缩页脚后的可用宽度明显更大时，尝试继续在本页布局
			if ((addWidth = getFooterReducedWidth()) > (maxXPos + 7653) ){
				int cursize = 0;
				if (breakSection != null) {
					addSectionToDataStream(breakSection);
					layoutX += breakSection.getWidth();
					// 计算剩余空间
					cursize = (bAddingReportHeader?pageWidth:maxXPos)
							- layoutX;
				}

				if (cursize > 12000){
					baseMaxXPos = maxXPos;
					maxXPos = addWidth; // 临时使用压缩页脚后的maxXPos
					return;
				}
			} 
		}
		
		// The page is closed and the limit goes back to the static footer width.
		layoutStatus = NOSPACE;
		maxXPos = baseMaxXPos;

		forceBreak = false;
		
		// Footers are placed here unless a split already placed them; in that case the split
		// marker is reset for the next page.
		if (pageNumForSplit <= 0) {
			beforePageBreak(breakSection);
		} else {
			pageNumForSplit = -1;
			isFillPageForSplit = false;
		}

		// breakPage returns the X offset that later pages add to their positions.
		pageOffsetX = curJRObjectResult
		      .breakPage(realPageNum, pageWidth, false, false);		
		
		// The TOC root is refreshed and the removal list cleared, as in finishPageBreaking.
		if (rootNode != null) {
			rootNode.setRemoveDSObjs(env.getSecRemoveChilders());
			rootNode.update();
		}
		env.clearSecRemoveChiders();
		lastSectionInPage = null;
	}

	// 得到压缩页脚后的实际宽度，没有可压缩的页脚时返回0
	private int getFooterReducedWidth() throws DSException,
	      JRStopEngineException, JRScheduleException {
		// Returns 0 when no footer has a formula-driven suppress, blank-suppress or invisible
		// flag. Otherwise it returns pageWidth minus the width of each footer that is really shown
		// now.
		int maxWidth = pageWidth;
		int pageFooterNum = pageFooters == null ? 0 : pageFooters.size();
		boolean isSuppressBlankSection = false;
		for (int j = 0; j < pageFooterNum; j++) {
			JetRptFooterPanel pageFooter = (JetRptFooterPanel) pageFooters
			      .elementAt(j);
			if (pageFooter.bFSuppressBlankSection || pageFooter.bFSuppressed
			      || pageFooter.bFInvisible) {
				isSuppressBlankSection = true;
			}
		}

		if (!isSuppressBlankSection) {
			return 0;
		}

		// 为了控制本方法的计算次数
		if (this.brachToRM == null && this.record.getPosition() == prePosition
		      && this.realPageNum == prePageNum) {
			return prePageHeight;
		}

		for (int j = 0; j < pageFooterNum; j++) {
			// 逐一判断压缩是否需要
			JetRptFooterPanel pageFooter = (JetRptFooterPanel) pageFooters
			      .elementAt(j);
			// Each footer is built on its branch record so that its formulas decide visibility.
			// Example: pageWidth 10000 with footers of 400 (shown) and 600 (suppressed now)
			// returns 9600.
			JRecord calculateRecord = getRecordForBranch(pageFooter.getBranchIdx());
			if (record != null) {
				try {
					boolean preCalRS = false;
					preCalRS = preCalSectionControlByPage(pageFooter,
					      calculateRecord);
					// If preCalSectionControlByPage returns true, the record is refreshed and the
					// built section marked calculated.
					if (preCalRS) {
						calculateRecord.refresh();
					}
					JDSSection pageFooterResult = (JDSSection) JRObjectResultCreater
					      .createJRObjectResult(rptEngine, pageFooter,
					            calculateRecord, curJRObjectResult, this, false);
					if (preCalRS) {
						pageFooterResult.setCalculated(true);
					}
					boolean isSys = pageFooterResult.getChildren().size() != 0
					      || (pageFooter.bFSuppressBlankSection ? !pageFooter
					            .getSuppressBlankSection(pageFooterResult)
					            : !pageFooter.bNSuppressBlankSection
					                  && (pageFooter.bFSuppressed ? !pageFooter
					                        .getSuppressed(pageFooterResult)
					                        : !pageFooter.bNSuppressed));
					boolean iRE = (!env.isNoRecord() || !pageFooter
					      .getSuppressedIfNoRecords(pageFooterResult));

					boolean isInv = (pageFooter.bFInvisible ? !pageFooter
					      .getInvisible(pageFooterResult)
					      : !pageFooter.bNInvisible);

					if ((isSys) && (iRE) && (isInv)) {
						maxWidth -= pageFooterResult.getWidth();
					}

				} catch (UserException e) { // 如果表达式计算错误，则按静态属性处理
					if (!pageFooter.bNInvisible && !pageFooter.bNSuppressed) {
						maxWidth -= pageFooter.iNWidth;
					}
				}
			}

		}
		// Fills the cache used by the check above.
		if (this.brachToRM == null) {
			this.prePosition = this.record.getPosition();
			this.prePageNum = this.realPageNum;
			this.prePageHeight = maxWidth;
		}
		return maxWidth;
	}

	public void setSecInvisible(boolean isCurSecInvisible){
		this.isCurSecInvisible = isCurSecInvisible;
	}
	
	protected void addSplittedSectionToDataStream(JDSSection section, int height, int avai, int maxWidth) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		// Continues a cross-page underlay section. avai is the width available and maxWidth is the
		// start X added to the placed width to record the end X.
		if (height <= avai && section.isFinished()) {// 跨页剩下的都可以由现在的一页放下
			if (section.getEndYOfLastPage() != -1) {
				section.hsplit(realPageNum, avai, false);
			}
			if (section.isFinished()) {
				curPageUnderlaySections.put(section, new Integer(maxWidth
						+ height));
			}
		} else {
			// A section that does not fit or is unfinished is split again for this page; its end
			// is recorded only if it now finishes.
			section.layoutForCurrentpage(realPageNum);
			section.hsplit(realPageNum, avai, false);
			DSSection dsSection = (DSSection) section.getSplittedComponentInPage(realPageNum);
			height = dsSection.getWidth();
			if (height <= avai && section.isFinished())
				curPageUnderlaySections.put(section, new Integer(maxWidth
						+ height));
		}
		// The piece for this page is positioned at the cursor and emitted.
		DSSection tmpResult = (DSSection) section.getSplittedComponentInPage(realPageNum);
		tmpResult.setX(layoutX + pageOffsetX);
		addSectionToDataStream(section);
	}

	// 处理一些页眉、页脚
	protected void afterPageBreak() throws UserException, DSException,
	      JRStopEngineException, JRScheduleException {
		// Starts a new page: cross-page underlay section headers go first with full page width
		// from X 0, then page headers, then the other continued underlay sections from the cursor
		// with the remaining width.
		realPageNum++;
		int i = 0;
		// Report-header mode ends only once the report header has been fully emitted.
		if (bAddingReportHeader && bFinishReportHeader) // 只有进行完报表头的输出才输出页头
			bAddingReportHeader = false;

		// 输出剩余的Section
		int currentX;
		JDSSection section;
		int j = 0;
		// 先输出跨页的SectionHeader
		for (i = 0; i < crossPageUnderlaySections.size(); i++) {
			section = (JDSSection) crossPageUnderlaySections.elementAt(i);
			boolean isPageHeaderSection = section.getTemplate() instanceof JetRptSectionHeader;
			int height = section.getWidth()
			      - (section.getEndYOfLastPage() != -1 ? section
			            .getEndYOfLastPage() : 0);
			int maxWidth = 0;
			currentX = pageWidth;

			// The first continued section that is not a section header stops this loop; j keeps
			// where the second loop resumes.
			if (!isPageHeaderSection) {
				j = i;
				break;
			}
			addSplittedSectionToDataStream(section, height, currentX,
					maxWidth);
			j = i + 1;
		}

		addHeadersToStream();

		// 未放下的对象
		for (i = j; i < crossPageUnderlaySections.size(); i++) {
			section = (JDSSection) crossPageUnderlaySections.elementAt(i);

			int height = section.getWidth()
			      - (section.getEndYOfLastPage() != -1 ? section
			            .getEndYOfLastPage() : 0);

			int maxWidth = layoutX;

			currentX = maxXPos - maxWidth;
			addSplittedSectionToDataStream(section, height, currentX, maxWidth);
		}

		// Sections that finished on this page leave the cross-page list, and temporary sections
		// free their memory.
		Enumeration e = curPageUnderlaySections.keys();
		while (e.hasMoreElements()) {
			section = (JDSSection) e.nextElement();
			crossPageUnderlaySections.removeElement(section);
			if (section.createTemp)
				section.clearMem();
		}

	}

	// 输出页眉数据
	protected void addHeadersToStream() throws UserException, DSException,
	      JRStopEngineException, JRScheduleException {
		// The page number system variable is set before header formulas run, so headers show the
		// new page number.
		if (bEmpty == HASBUFFER) {
			rptEngine.getJavaFormula().__sys__PAGENUMBER().set(realPageNum);
			rptEngine.getJavaFormula().__sys__PAGENUMBER(rptEngine.getJavaFormula().__sys__PAGENUMBER());
		}
		// No page headers are added while the report header is being emitted.
		if (!bAddingReportHeader) { // 只有非报表头的时候才需要输出页Header
			addPageHeadersToStream();
		}
	}

	protected void addPageHeadersToStream() throws UserException, DSException,
	      JRStopEngineException, JRScheduleException {
		int i, pageHeaderNum;
		// Reset per page so only this page's underlay headers count.
		underlayHeaderEndX = 0;
		pageHeaderNum = (pageHeaders == null ? 0 : pageHeaders.size());

		JetRptHeaderPanel pageHeader;

		for (i = 0; i < pageHeaderNum; i++) {
			pageHeader = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			JDSSection headerResult;
			bAddingPageFH = true;
			JRecord headerRecord = getRecordForBranch(pageHeader.getBranchIdx());
			if ((pageHeader.bFSuppressed || !pageHeader.bNSuppressed)
			      && (!env.isNoRecord()
			            || (pageHeader.bFSuppressedIfNoRecords || !pageHeader.bNSuppressedIfNoRecords))) {
				boolean existChartResetObject = calculate(pageHeader,
				      headerRecord);
				headerResult = (JDSSection) JRObjectResultCreater.createJRObjectResult(
				      rptEngine, pageHeader, headerRecord, curJRObjectResult,
				      this);

				if (existChartResetObject) {
					headerResult.setCalculated(true);
				}

				boolean bFlag = (headerResult.getChildren().size() != 0
				      || (pageHeader.bFSuppressBlankSection ? !pageHeader
				            .getSuppressBlankSection(headerResult)
				            : !pageHeader.bNSuppressBlankSection));
				if (bFlag && (pageHeader.bFSuppressed ? !pageHeader
				      .getSuppressed(headerResult) : !pageHeader.bNSuppressed)
				      && (!env.isNoRecord() || !pageHeader
				            .getSuppressedIfNoRecords(headerResult))) {

					// Visible, non-underlay headers fill the page from the cursor; underlay
					// headers only raise underlayHeaderEndX.
					headerResult.setX(layoutX + pageOffsetX);
					if ((pageHeader.bFInvisible ? !pageHeader
					      .getInvisible(headerResult) : !pageHeader.bNInvisible)
					      && (pageHeader.bFUnderlay ? !pageHeader
					            .getUnderlay(headerResult)
					            : !pageHeader.bNUnderlay)) {
						layoutX += headerResult.getWidth();
					}

					if (pageHeader.bFUnderlay ? pageHeader
					      .getUnderlay(headerResult) : pageHeader.bNUnderlay)
						underlayHeaderEndX = Math.max(underlayHeaderEndX,
						      layoutX + headerResult.getWidth());

					addSectionToDataStream(headerResult);
				}
			} else {
				calculate(pageHeader, headerRecord);
			}
		}
		Enumeration keyEnum;
		// 把对应的在当前页存在的组加入到对象流中
		if (cnGrps != null || cnGrps.size() > 0) {
			// Groups open on earlier pages are appended again at every page start, so each page
			// carries them.
			keyEnum = cnGrps.keys();
			while (keyEnum.hasMoreElements())
				curJRObjectResult.append((DSGroup) cnGrps.get(keyEnum
				      .nextElement()));
		}
		
		// Groups opened since the last output are appended, and a clone with flag 0 is stored in
		// cnGrps for later pages. With a TOC, each node gets the global page and the cursor
		// position.
		if (grps.size() > 0) {
			JDSSection section = null;
			if (bNoTocNode || rootNode == null) {
				Object ID = null;
				for (Enumeration ee = grps.keys(); ee.hasMoreElements();) {
					ID = ee.nextElement();
					DSGroup g = (DSGroup) grps.get(ID);
					curJRObjectResult.append(g);
					DSGroup gClone = (DSGroup) g.clone();
					gClone.setFlag(0);
					cnGrps.put(ID, gClone);
				}
				grps.clear();
			} else {
				DSGroup g;
				Object ID = null;
				TOCNode node;
				int nodeIndex = 0;
				for (Enumeration e = grps.keys(); e.hasMoreElements(); nodeIndex++) {
					node = (TOCNode) nodes.elementAt(nodeIndex);
					node.setPage(env.getGolbalPageNum());
					node.setXY(layoutX, layoutY
					      + spaceManager.getY());
					ID = e.nextElement();
					g = (DSGroup) grps.get(ID);
					curJRObjectResult.append(g);
					DSGroup gClone = (DSGroup) g.clone();
					gClone.setFlag(0);
					cnGrps.put(ID, gClone);
				}
				grps.clear();
				nodes.removeAllElements();
			}
		}
		// If page headers alone reach maxXPos, nothing fits on the page, so error 300020 is
		// thrown.
		if (layoutX >= maxXPos) {
			throw new UserException(300020);
		}
	}

	// 完成页脚的输出
	protected int addFootersToStream(boolean bLastFooter) throws UserException,
	      DSException, JRStopEngineException, JRScheduleException {
		int result;
		// In report-header mode no footers are placed, and the full page width is returned as the
		// footer start.
		result = pageWidth;

		if (!bAddingReportHeader) {
			JRecord record = null;
			// Footer formulas use the last section's record when buffered data exists, otherwise
			// the engine's current record.
			if (lastSectionInPage != null && bEmpty == HASBUFFER) {
				record = lastSectionInPage.getRecord();
			} else {
				record = rptEngine.getCurrentRecord();
			}
			if (bLastFooter) {
				result = addPageFootersToStream(record, true);
			} else {
				result = addPageFootersToStream(record);
			}
		}

		// 没有记录且需要压缩时，不输出表格和矩形
		if (!env.isNoRecord() || !this.rptEngine.bCompressNoRecord) {
			addTable();
			addGeoObjects(); // 对于矩形的处理
		}
		return result;
	}

	// 增加页脚的内容
	protected int addPageFootersToStream(JRecord record) throws UserException,
	      DSException, JRStopEngineException, JRScheduleException {
		// Right-aligned footers go in reverse order from pageWidth leftward. Example: pageWidth
		// 10000, last footer 500, previous 300 gives X 9500 and 9200, and the method returns 9200
		// plus the offset.
		int x = pageWidth, i;
		int pageFooterNum;
		JetRptPageFooterPanel pageFooter;
		pageFooterNum = (pageFooters == null ? 0 : pageFooters.size());
		JDSSection section;
		for (i = pageFooterNum - 1; i >= 0; i--) { // 反序输出
			pageFooter = (JetRptPageFooterPanel) pageFooters.elementAt(i);
			bAddingPageFH = true;
			int idx = pageFooter.getBranchIdx();
			JRecord rec = record;
			// A branch footer uses its own branch record unless the mapped record model is already
			// the one passed in.
			if (idx != -1) {
				JRecordModel rm = (JRecordModel) brachToRM.get(new Integer(idx));
				if (rm == null || rm != record.getRecordModel()) {
					rec = getRecordForBranch(pageFooter.getBranchIdx());
				}
			}

			// Statically suppressed footers are only calculated, so their formulas advance without
			// output.
			if (!pageFooter.bFSuppressed && pageFooter.bNSuppressed
			      || env.isNoRecord() && !pageFooter.bFSuppressedIfNoRecords
			            && pageFooter.bNSuppressedIfNoRecords) {
				calculate(pageFooter, rec);
			} else {
				boolean existChartResetOnbj = calculate(pageFooter, rec);
				if (existChartResetOnbj)
					rec.refresh();

				section = (JDSSection) JRObjectResultCreater.createJRObjectResult(
				      rptEngine, pageFooter, rec, curJRObjectResult, this);
				if (existChartResetOnbj) {
					section.setCalculated(true);
				}

				boolean bFlag = (section.getChildren().size() != 0 || (pageFooter.bFSuppressBlankSection ? !pageFooter
				      .getSuppressBlankSection(section) : !pageFooter.bNSuppressBlankSection));
				if (bFlag
				      && (pageFooter.bFSuppressed ? !pageFooter
				            .getSuppressed(section) : !pageFooter.bNSuppressed)
				      && (!env.isNoRecord() || !pageFooter
				            .getSuppressedIfNoRecords(section))) {
					// Footers marked suppress-in-last-page set hasSuppressInLastPage and are
					// skipped once isFinished is true.
					if (pageFooter.bFSuppressInLastPage ? pageFooter
					      .getSuppressInLastPage(section)
					      : pageFooter.bNSuppressInLastPage) {
						hasSuppressInLastPage = true;
						// 最后一页不输出
						if (isFinished) {
							continue;
						}
					}
					if ((pageFooter.bFInvisible ? !pageFooter
					      .getInvisible(section) : !pageFooter.bNInvisible)
					      && (pageFooter.bFUnderlay ? !pageFooter
					            .getUnderlay(section)
					            : !pageFooter.bNUnderlay)) {
						// On a logical page footers follow the cursor instead; on a physical page
						// error 300007 is thrown when footers reach X 0.
						if(!this.bLogicPage){
							x -= section.getWidth();
						}
						if (x <= 0)
							throw new UserException(300007);
					}
					if(!this.bLogicPage){
						section.setX(x + pageOffsetX);
					} else {
						section.setX(layoutX + pageOffsetX);
						layoutX += section.getWidth();
					}
					addSectionToDataStream(section);
				}
			}
		}

		if (! this.bLogicPage) {
			return x + pageOffsetX;
		} else {
			return layoutX + pageOffsetX;
		}
	}

	// 完成页脚的输出
	protected int addPageFootersToStream(JRecord record, boolean ppp)
	      throws UserException, DSException, JRStopEngineException,
	      JRScheduleException {
		// false delegates to the right-aligned form. true places footers right after the content,
		// starting no earlier than the underlay header end.
		if (!ppp)
			return addPageFootersToStream(record);
		else if (underlayHeaderEndX > 0)
			layoutX = Math.max(underlayHeaderEndX, layoutX);
		int i;
		int pageFooterNum;
		JetRptPageFooterPanel pageFooter;
		pageFooterNum = (pageFooters == null ? 0 : pageFooters.size());
		JDSSection section;
		Vector secv = new Vector();
		for (i = 0; i < pageFooterNum; i++) {
			pageFooter = (JetRptPageFooterPanel) pageFooters.elementAt(i);
			bAddingPageFH = true;
			int idx = pageFooter.getBranchIdx();
			JRecord rec = record;
			if (idx != -1) {
				JRecordModel rm = (JRecordModel) brachToRM.get(new Integer(idx));
				if (rm == null || rm != record.getRecordModel()) {
					rec = getRecordForBranch(pageFooter.getBranchIdx());
				}
			}

			if (!pageFooter.bFSuppressed && pageFooter.bNSuppressed
			      || env.isNoRecord() && !pageFooter.bFSuppressedIfNoRecords
			            && pageFooter.bNSuppressedIfNoRecords) {
				calculate(pageFooter, rec);
			} else {
				boolean existChartResetOnbj = calculate(pageFooter, rec);
				if (existChartResetOnbj)
					rec.refresh();
				section = (JDSSection) JRObjectResultCreater.createJRObjectResult(
				      rptEngine, pageFooter, rec, curJRObjectResult, this);
				if (existChartResetOnbj) {
					section.setCalculated(true);
				}

				boolean bFlag = (section.getChildren().size() != 0 || (pageFooter.bFSuppressBlankSection ? !pageFooter
				      .getSuppressBlankSection(section) : !pageFooter.bNSuppressBlankSection));
				if (bFlag
				      && (pageFooter.bFSuppressed ? !pageFooter
				            .getSuppressed(section) : !pageFooter.bNSuppressed)
				      && (!env.isNoRecord() || !pageFooter
				            .getSuppressedIfNoRecords(section))) {
					if (pageFooter.bFSuppressInLastPage ? pageFooter
					      .getSuppressInLastPage(section)
					      : pageFooter.bNSuppressInLastPage) {
						hasSuppressInLastPage = true;
						// 最后一页不输出
						if (isFinished) {
							continue;
						}
					}
					// Footers are collected left to right from the cursor; invisible and underlay
					// ones take no width.
					section.setX(layoutX + pageOffsetX);
					if ((pageFooter.bFInvisible ? !pageFooter
					      .getInvisible(section) : !pageFooter.bNInvisible)
					      && (pageFooter.bFUnderlay ? !pageFooter
					            .getUnderlay(section)
					            : !pageFooter.bNUnderlay)) {
						layoutX += section.getWidth();
					}
					secv.add(section);
				}
			}
		}

		// 反序输出到流中
		for (int j = secv.size() - 1; j >= 0; j--) {
			// Emitted in reverse to match the right-aligned form; the returned cursor is the
			// footer end, without the page offset.
			addSectionToDataStream((JDSSection) secv.elementAt(j));
		}

		return layoutX;
	}

	// 输出分栏的表格
	protected void addTable() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Builds the column table between its top and bottom attach sections on this page; nothing
		// is added without column info or when either edge is missing.
		if (columnInfo == null)
			return;
			DSTable table;
			table = (DSTable) JRObjectResultCreater.createJRObjectResult(rptEngine,
			      columnInfo, record, curJRObjectResult, this);

	      JetRptSection top = (JetRptSection) columnInfo.oNTopAttach;
	      JetRptSection bottom = (JetRptSection) columnInfo.oNBottomAttach;

			// tableTop---实际中的XPos; tableBottom---实际中的YPos;
			int tableWidth=0, tableTop=0, tableBottom=0;
			// pageOffsetXPOs ---pageContent 的x偏移
			int pageOffsetXPOs = 0;
			int actualTableWidth = 0;
			// table在页内的y偏移量
			int hh = 0;
			DSSubReport page = curJRObjectResult.getCurPage();
			DSSection tableTopSectionResult;
			Vector v = null;
			if (page != null) {
				v = page.getChildren();
				pageOffsetXPOs = page.getStartXPos();
			}
			Object or;
			Rectangle rt;
			int i, n;
			n = v == null ? 0 : v.size();
			tableWidth = 0;
			// The top attach gives the table's start X relative to the page and its Y. The bottom
			// attach gives the right edge, clipped to the cursor once the report footer is added.
			for (i = 0; i < n; i++) { // 循环：寻查上边界控件和下边界控件的位置下标
				or = v.elementAt(i);
				if (!(or instanceof DSSection)) {
					continue;
				}
				DSSection pageRoot = (DSSection) or;
				JetRptSection resultTmped = (JetRptSection) pageRoot
				      .getTemplate();
				if (resultTmped == top) { // 找到上边界控件
					table.setTopAttachIndex(i);
					rt = pageRoot.getUnitBounds();
					tableTop = rt.x - pageOffsetXPOs;
					tableTopSectionResult = pageRoot;
					tableBottom = hh = rt.y;
				} else if (resultTmped == bottom) { // 找到下边界控件
					table.setBottomAttachIndex(i);
					rt = pageRoot.getUnitBounds();

					tableWidth = rt.x + rt.width - tableTop - pageOffsetXPOs;
					if (bReportFooterAdded) {
						tableWidth = Math.min(tableWidth, layoutX - tableTop);
					}
					break;
				}
			}
			if (tableWidth <= 0)
				return;
			Vector tv = table.getChildren();
			actualTableWidth = 0;
			n = tv.size();
			// Columns stack along Y, each as wide as the table, and a column height of -1 falls
			// back to the template height. Example: heights 200 and 300 give Y 0 and 200 and a
			// table height of 500.
			for (i = 0; i < n; i++) { // 循环：设置列的宽度和y偏移
				DSColumn tableColumn = (DSColumn) tv.elementAt(i);
				JetRptColumn tableColumnTempl = (JetRptColumn) tableColumn.getTemplate();
				tableColumn.setWidth(tableWidth); // 设置列宽度.
				tableColumn.setY(actualTableWidth);
				int innerTabWidth = tableColumn.getInnerHeight();
				actualTableWidth += (innerTabWidth == -1 ? tableColumnTempl.iNHeight
				      : innerTabWidth);
			}
			if (actualTableWidth <= 0)
				return;
			table.setX(tableTop);
			table.setY(hh);
			table.setWidth(tableWidth); // 设定table的宽度和高度
			table.setHeight(actualTableWidth);
			curJRObjectResult.append(table);
	}

	// 在插入完全部的数据域后才能进行插入矩形对象
	protected void addGeoObjects() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Shapes are matched to the page sections they attach to, in two passes: shapes already
		// running from earlier pages, then shapes not started.
		DSSection right = null;
		DSSubReport page = curJRObjectResult.getCurPage();
		JetRptSection resultTmped;
		Vector childrens = null;
		if (page != null){
			childrens = page.getChildren();
		}
		int lSize, pos;
		lSize = childrens == null ? 0 : childrens.size();
		bAddingPageFH = false;
		// 对正在使用的矩形对象进行处理
		ArrayList _ignore = new ArrayList(geoObjsInUse);
		ArrayList geoObjects0 = new ArrayList();
		JetRptGeometryObject geoPro;
		DSShape geoOrr;
		// A running shape takes a top index only when its top attach is a page header on this
		// page. It ends when the bottom attach's right edge reaches the shape's bottom X, and it
		// then returns to the unused list.
		for (int i = 0; i < _ignore.size(); i++) {
			geoPro = (JetRptGeometryObject) _ignore.get(i);
			geoOrr = (DSShape) JRObjectResultCreater.createJRObjectResult(
			      rptEngine, geoPro, null, curJRObjectResult, this);

		   JetRptSection top = (JetRptSection) geoPro.oNTopAttach;
		   JetRptSection bottom = (JetRptSection) geoPro.oNBottomAttach;

			for (pos = 0; pos < lSize; pos++) {
				Object child = childrens.elementAt(pos);
				if (!(child instanceof DSSection))
					continue;
				right = (DSSection) child;
				if (right.getTemplate() == top
				      && top instanceof JetRptPageHeaderPanel && geoOrr != null) {
					geoOrr.setTopAttachIndex(pos);
				}

				if (right.getTemplate() == bottom) {
					int right_X = right.getStartXPos() + right.getWidth();
					if (geoPro.iNBottomAttachPosX <= right_X) {
						if (geoOrr != null)
							geoOrr.setBottomAttachIndex(pos);
						geoObjsInUse.remove(geoPro);
						geoObjsNoUse.add(geoPro);
					}
					break;
				}
			}
			geoObjects0.add(geoOrr);
		}
		// 对还没有使用的矩形进行处理
		_ignore = new ArrayList(geoObjsNoUse);
		ArrayList geoObjects1 = new ArrayList();
		JetRptGeometryObject f1rst;
		boolean exist = false; // 是否找到了顶部依附的控件
		int beginT = -1, endB = -1, idxT = -1;
		for (int i = 0; i < _ignore.size(); i++) {
			geoPro = (JetRptGeometryObject) _ignore.get(i);
			geoOrr = null;
			f1rst = geoPro;
		   JetRptSection top = (JetRptSection) f1rst.oNTopAttach;
		   JetRptSection bottom = (JetRptSection) f1rst.oNBottomAttach;
			exist = false;
			beginT = endB = idxT = -1;
			for (pos = 0; pos < lSize; pos++) {
				Object child = childrens.elementAt(pos);
				if (!(child instanceof DSSection))
					continue;
				right = (DSSection) child;
				resultTmped = (JetRptSection) right.getTemplate();
				int begin = right.getStartXPos();
				int end = begin + right.getWidth();
				// A shape starts where the top attach section's X range holds the top attach X.
				// endB keeps the bottom attach seen before any such top.
				if (exist == false && resultTmped == top) {
					if (f1rst.iNTopAttachPosX >= begin
					      && f1rst.iNTopAttachPosX <= end) {
						exist = true;
						idxT = pos;
					}
				}
				if (resultTmped == bottom && exist == false) {
					endB = pos;
				}
				// If the bottom attach X lies past the bottom section, the shape continues on
				// later pages (not for top type 514); otherwise it is complete here.
				if (exist == true && resultTmped == bottom) {
					exist = false;
					if (f1rst.iNBottomAttachPosX > end) {
						if (top.getObjectType() != 514) {
							geoOrr = (DSShape) JRObjectResultCreater.createJRObjectResult(
							      rptEngine, f1rst, record, curJRObjectResult,
							      this);
							if (geoOrr != null) {
								geoOrr.setTopAttachIndex(idxT);
								geoOrr.setBottomAttachIndex(pos);
								geoObjsInUse.add(f1rst);
							}
							geoObjsNoUse.remove(f1rst);
						}
					} else {
						geoOrr = (DSShape) JRObjectResultCreater.createJRObjectResult(
						      rptEngine, f1rst, record, curJRObjectResult, this);
							if (geoOrr != null) {
								geoOrr.setTopAttachIndex(idxT);
								geoOrr.setBottomAttachIndex(pos);
							}
					}
					if (geoOrr != null) {
						geoObjects1.add(geoOrr);
					}
				} 
			} // end of for

			// topAttach控件在当前页存在，且bottomAttach没有存在
			if (exist == true && (top.getObjectType() != 514
			      || bottom.getObjectType() == 2562)) {
				geoOrr = (DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine,
				      f1rst, record, curJRObjectResult, this);
				geoOrr.setTopAttachIndex(idxT);
				if (top.getObjectType() == 517 && bottom.getObjectType() == 517
				      || top.getObjectType() == 2564 && bottom.getObjectType() == 2564) {
					if (endB != -1)
						geoOrr.setBottomAttachIndex(endB);
				} else {
					geoObjsInUse.add(f1rst);
					geoObjsNoUse.remove(f1rst);
				}
				geoObjects1.add(geoOrr);
			}
		} // end of for
		// Both lists go to loadGeoObjsSequese, running shapes first.
		loadGeoObjsSequese(geoObjects0, geoObjects1);
		geoObjects0 = null;
		geoObjects1 = null;
	}

	/**
	 * 将Section对象添加到数据流中
	 * @param jsectresult the jsectresult
	 */
	protected void addSectionToDataStream(JDSSection jsectresult) {
		DSGroup g;
		TOCNode node;
		int i = 0;
		// lastSectionInPage is this page's piece; finishPageBreaking and addFootersToStream read
		// it.
		lastSectionInPage = (DSSection) jsectresult.getSplittedComponentInPage(realPageNum, true);
		JetRptSection oTemplate = (JetRptSection) jsectresult.getTemplate();
		boolean fInvisible = oTemplate.bFInvisible ? oTemplate
		      .getInvisible(jsectresult) : oTemplate.bNInvisible;

		// 如果存在组的头直接输出
		if (!(oTemplate instanceof JetRptSectionPageHeader)
		      && !(oTemplate instanceof JetRptSectionPageFooter)) {// 页眉、页脚不输出组
			// Pending groups are appended before the section so a group starts ahead of its first
			// section; page headers and footers never emit groups.
			boolean isTocNode = !this.bNoTocNode && rootNode != null;
			if (grps.size() > 0) {
				Object ID = null;
				int yPos = (fInvisible) ? this.layoutY
				      : this.layoutY
				            - (jsectresult.getHeight() - (jsectresult
				                  .getEndYOfLastPage() != -1 ? jsectresult
				                  .getEndYOfLastPage() : 0));

				for (Enumeration ee = grps.keys(); ee.hasMoreElements(); i++) {
					if (isTocNode) {
						node = (TOCNode) nodes.elementAt(i);
						node.setPage(env.getGolbalPageNum());
						node.setXY(layoutX, layoutY);
					}
					ID = ee.nextElement();
					g = (DSGroup) grps.get(ID);
					curJRObjectResult.append(g);
					DSGroup gClone = (DSGroup) g.clone();
					gClone.setFlag(0);
					cnGrps.put(ID, gClone);
				}
				if (isTocNode)
					nodes.removeAllElements();
				grps.clear();
			}
		}

		
		// The page piece is appended with its invisible flag; its memory is cleared once the
		// section is finished.
		curJRObjectResult.append(lastSectionInPage, pageWidth,
		      fInvisible);
		if (jsectresult.getEndYOfLastPage() != -1
		      && jsectresult.isFinished()) {
			jsectresult.clear();
		} else if (jsectresult.isFinished()) {
			jsectresult.clear();
		}

		// Picture names for the record are registered with the environment only after the whole
		// section is placed.
		if (jsectresult.isFinished())
			env.addPicNames(record);

		// 记录有ToBottom的JetRptSectionFooter
		if (oTemplate.getObjectType() == 2562
		      && jsectresult.getEndYOfLastPage() == -1
				&& ((JetRptSectionFooter) oTemplate).bNToBottom
				&& bottomReportFooter.get(new Integer(realPageNum)) == null) {
			// Keeps the first unsplit report footer marked ToBottom per page for
			// finishPageBreaking.
			bottomReportFooter.put(new Integer(realPageNum), oTemplate);
		}
	}

	/**
	 * 返回当前可布局的区域：[0]为起点，[1]为剩余宽度，[2]为0
	 */
	public int[] getAvailableArea(int relInx) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Returns start 0 and the width left: maxXPos minus the further of the cursor and the end
		// X of sibling or descendant underlay sections on this page. It also replaces maxXPos with
		// the compressed-footer width when there is one.
		int[] area = new int[3];
		JDSSection section;
		area[2] = 0;

		int nClose = 0;
		area[0] = nClose; // range start;
		int nAi = layoutX;
		int width;
		if (underlaySections.size() > 0) {
			Vector sections = (Vector) underlaySections.clone();
			for (int i = 0; i < sections.size(); i++) {
				section = (JDSSection) sections.elementAt(i);
				if (!((JetRptSection) section.getTemplate()).isSibling(currentSec)
				      && !((JetRptSection) section.getTemplate())
				            .isDescendant(currentSec))
					continue;
				if (curPageUnderlaySections.containsKey(section)) {
					Integer nEndX = (Integer) curPageUnderlaySections.get(section);
					nAi = Math.max(nAi, nEndX.intValue());
				}
			}
		}

		if ((width = getFooterReducedWidth()) != 0) {
			maxXPos = width;
		}
		area[1] = maxXPos - nAi;

		return area;

	}

	public void setCurrentDSSection(DSSection section) {
		currentCalculatingDSSection = section;
	}

	public boolean getAddingPageFH() {
		return bAddingPageFH;
	}

	public void setAddingPageFH(boolean bAddingPageFH) {
		this.bAddingPageFH = bAddingPageFH;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void finish() {
	}

	public void rollback(int secIdx, int objIdx) {
	}

	public void setAvailableSpace(int containerOffsetX, int containerOffsetY,
	      int containerWidth, int containerHeight) {
		// The space manager dimensions set here are read by beforePageBreaking and resume.
		setStartPoint(containerOffsetX, containerOffsetY);
		spaceManager.init(containerOffsetX, containerOffsetY, containerWidth,
		      containerHeight);
	}

	public void breaking(boolean takeOver) throws UserException {
	}

	public void rollback(JRVisiableResult jRVisiableResult) {
	}

	public JReportEngine getEngine() {
		return this.rptEngine;
	}

	public ExecuteEnv getEnv() {
		return this.env;
	}
	
	public int[] getContainerPosition(JRObjectResult jRObjectResult)
	      throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Returns cursor X, cursor Y, available width and maxYPos. Formula-invisible sections are
		// calculated first so the visibility test has values. Invisible sections and page headers
		// and footers get an unbounded width.
		JDSSection section = (JDSSection) jRObjectResult;
		boolean isinvisible = false;
		JetRptSection template = (JetRptSection) section.getTemplate();
		int[] position = new int[4];
		position[0] = layoutX;
		position[1] = layoutY;
		position[3] = maxYPos;
		isinvisible = template.bFInvisible;
		if (isinvisible && !section.isCalculated()) {
			if (bEmpty == HASBUFFER
			      && section.isControlByPage(sectionQ)) {
				calculate(section, section.getCalculateRecord());
			}
		}
		if (!(isinvisible ? template.getInvisible(section)
		      : template.bNInvisible)
		      && !(template instanceof JetRptSectionPageHeader)
		      && !(template instanceof JetRptSectionPageFooter)) {
			position[2] = getAvailableArea(realPageNum)[1];
		} else {
			position[2] = Integer.MAX_VALUE;
		}
		return position;
	}

	public boolean isHorizontal() {
		return bHorizontal;
	}
	
	public TOCNode getCurrentNode(JRObjectTemplate report) {
	    return super.getCurrentNode(report);
	}

}
