package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSColumn;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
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
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDSSection;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.AncestorPrinciple;
import jet.util.Propertiable;

/**
 * Keeps the whole layout pass in fields rather than passing it between methods;
 * beforePageBreaking, pageBreak and resume reset or advance that state, so methods reading
 * curYPos, maxYPos or bBlankPage rely on those having run. Y values are relative to the current
 * page, and subReportHeightBeforeThePage is added whenever a y is stored on a result.
 */
public class JSectionObjectFLM extends LayoutManager {

    /**
     * Layout status: layout can go on in the current page.
     */
    public final static short HASSPACE = 0;

    /**
     * Layout status: a page break has happened, the remaining sections wait
     * for <tt>resume</tt>.
     */
    public final static short NOSPACE = 1;

    /**
     * Layout status: layout is paused because an update area exists.
     */
    public final static short HASUPDATEAREA = 2;

	/**
	 * Joins a parent TOC anchor to a child group's anchor in addGroup, so a level-2 node under
	 * anchor A with group value B gets A, then this character (code 16), then B.
	 */
	final char anchorSeparator = (char) 16;	
    /**
     * Section object being laid out; beforePageBreaking takes it from the engine's dataContainer,
     * and its page panel, geometry objects and column info seed the per-page state.
     */
    public JetRptSectionObject report;
    /**
     * Assigned in beforePageBreaking; supplies branch data streams and cursors, the data stream
     * that holds the print date, and the global page number.
     */
    protected JCommunicator communicator;

    /**
     * Engine driving this layout, assigned in beforePageBreaking; source of the formula queue, the
     * JavaFormula, the current record and the current group.
     */
    protected JSubReportEngine rptEngine;
    /**
     * Maps a section template to its Vector of JetRptFormula; initFormulas fills it only when
     * given a cursor, and while it is null calculate returns false without running anything.
     */
    protected Hashtable sectionQ;
    /**
     * Result that receives every appended section, group, table and shape, and that performs
     * breakPage, finish and blank-page removal.
     */
    protected JDSSubReport curJRObjectResult;
    protected LayoutManager parentFLM = null;

    /**
     * Page counter local to this layout: 0 before the first page, raised by addReportHeader and
     * afterPageBreak; it keys split components, bottomReportFooter and the PAGENUMBER system
     * variable.
     */
    protected transient int realPageNum;
    /**
     * True while the report header is placed; space is then measured against pageHeight instead of
     * maxYPos, and addHeadersToStream and addFootersToStream leave page headers and footers out.
     */
    protected transient boolean bAddingReportHeader;
    /**
     * Set by afterAddReportHeader; afterPageBreak uses it with bAddingReportHeader to end
     * report-header mode when a split report header continues onto a new page.
     */
    protected transient boolean bFinishReportHeader = false;
    /**
     * Exposed through getAddingPageFH; set true just before each page header or footer result is
     * built, and false before body sections and geometry objects.
     */
    protected transient boolean bAddingPageFH = false;
    /**
     * True until a visible, non-underlay section takes space on the current page; it drives
     * blank-page removal, repeated group headers, OnNewPage, security breaks and whether
     * keep-together starts.
     */
    protected transient boolean bBlankPage;
    /**
     * Page on which repeatGroupHeaders last repeated headers, so headers are repeated at most once
     * per page.
     */
    protected transient int pageNumRepeatGH = 0;
    /**
     * Record being printed; setRecord also copies it into the inherited currentRecord.
     */
    protected transient JRecord record;
    /**
     * Record of the current cursor, cached in calcRecordByCursor, into which calculate writes
     * formula results; it is moved to the printed record's index before each run.
     */
    protected transient JRecord calculatingRecord;
    /**
     * Last split component appended to the result; page footers are computed from its calculate
     * record, and pageBreak clears it.
     */
    protected transient DSSection lastSectionInPage = null;
    /**
     * Page header and footer panels in effect; setControlObj may swap them for those of a control
     * page panel and restore them later.
     */
    protected transient Vector pageHeaders;
    protected transient Vector pageFooters;
    /**
     * Geometry objects not yet begun on a page; addGeoObjects moves one to geoObjsInUse when it
     * starts on a page but ends on a later one, and back when its bottom is reached.
     */
    protected transient ArrayList geoObjsNoUse = null;
    protected transient ArrayList geoObjsInUse = null;
    /**
     * Next free y on the current page.
     */
    protected transient int curYPos;
    /**
     * Right limit for tiling: the container width, the result width on logic pages, or a control
     * page width in vertical layout.
     */
    protected transient int maxXPos;
    /**
     * Bottom limit for body sections: pageHeight minus the heights of visible page footers, raised
     * or lowered per page by computeFooterHeight.
     */
    protected transient int maxYPos;
    /**
     * maxYPos as computed from static footer heights; pageBreak restores maxYPos to it, so an
     * enlargement lasts only for the current page.
     */
    protected transient int oriMaxYPos;
    /**
     * Container height, or Integer.MAX_VALUE on logic pages.
     */
    protected transient int pageHeight;
    /**
     * x of the next tile; only tiling moves it away from 0.
     */
    protected transient int curXPos = 0;
    /**
     * y at which the open tiling run started; -1 means no run is open.
     */
    protected transient int startYPos;
    /**
     * Widest tile in the current column during vertical tiling.
     */
    protected transient int maxWidth;
    /**
     * Tallest tile in the current row during horizontal tiling.
     */
    protected transient int maxHeight;
    protected transient int prevXPos = -1;
    protected transient int prevYPos = -1;
    protected transient int lastX = -1;
    /**
     * Direction of the open tiling run, read from the tiled section that opened it.
     */
    protected transient boolean isTilingHorizontal;
    /**
     * Tile that last forced a new column or page; if the same tile fails again on a blank page,
     * addDSSectionToStream throws.
     */
    protected transient DSSection breakSection;
    /**
     * Tiles collected during a run; finishTilingDetail assigns their x and y and appends them.
     */
    protected transient Vector tilingSections;
    /**
     * Underlay sections drawn beneath the sections that follow; a sibling or descendant placed
     * later starts no higher than the underlay's end.
     */
    protected transient Vector underlaySections;
    /**
     * Underlay sections split across pages; afterPageBreak places their next part on each new page
     * until they finish.
     */
    protected transient Vector crossPageUnderlaySections;
    /**
     * Underlay section to the Integer y where it ends on the current page; pageBreak clears it.
     */
    protected transient Hashtable curPageUnderlaySections;
    /**
     * Group whose sections are kept together; its last footer ends the run.
     */
    protected transient JetRptGroupPanel togetherGroup = null;
    /**
     * Sections and DSGroups buffered during keep-together; they are appended in order when the
     * group finishes on the page, or moved to unFinishedSec when it has to break.
     */
    protected transient Vector togetherSections = new Vector();
    /**
     * True while sections are buffered in togetherSections instead of being appended.
     */
    protected transient boolean isKeepingTogether = false;
    /**
     * Set by addSectionToStreamOut when a section of object type 2562 arrives; addTable then clips
     * the column table at curYPos, and finishing checks that section's fill flag.
     */
    protected boolean bReportFooterAdded = false;
    /**
     * Keep-together flags reset by finishTogether; forceBreak is also cleared by pageBreak.
     */
    protected boolean breakTogether;
    protected boolean forceBreak;
    protected boolean forceTogether;
    /**
     * y at which the current keep-together run began.
     */
    protected int togetherY;
    /**
     * True during the page break made by securityBreak, so beforeAddSecurity and afterAddSecurity
     * return at once while footers and pending sections are added.
     */
    protected boolean invalidSecurity;
    /**
     * Set by afterAddSecurity when a security group's header or footer closes the page.
     */
    protected boolean headerfooter;
    /**
     * Security group whose access list currently applies.
     */
    protected JetRptGroupPanel securityGroup;
    /**
     * Last group passed to security.
     */
    protected JetRptGroupPanel curGroup;
    /**
     * Latest group header result per panel, used to repeat headers at the top of later pages.
     */
    protected GroupHeader groupHeader = new GroupHeader();
    /**
     * Template of the section being added; getAvailableArea uses it to find underlays it shares a
     * parent with.
     */
    protected JetRptSection currentSec = null;
    /**
     * Page number (Integer) to the first type 2562 section with ToBottom placed on that page;
     * finishPageBreaking moves it to the page bottom.
     */
    protected Hashtable bottomReportFooter = new Hashtable();
    /**
     * Page on which footers were emitted early, for a fill-whole-page section or a control page; a
     * value of 0 or less means not yet, and pageBreak resets it to -1.
     */
    protected int pageNumForSplit = -1;
    /**
     * y returned when footers were emitted early.
     */
    protected int pageYPosForSplit = -1;
    /**
     * Column table definition of the report; null makes addTable do nothing.
     */
    JetRptSectionColumnInfo columnInfo;
    /**
     * Set by finishPageBreaking; footers with SuppressInLastPage are skipped afterwards.
     */
    protected boolean isFinished = false;
    /**
     * Set when a placed page footer has SuppressInLastPage; finishPageBreaking then lets the
     * result adjust the split y.
     */
    protected boolean hasSuppressInLastPage = false;
    /**
     * TOC node under which group nodes are attached; null turns TOC building off in addGroup.
     */
    public TOCNode rootNode;
    /**
     * Group level of the current TOC node.
     */
    public int lastLevel;
    /**
     * Group start markers (template to DSGroup) waiting to be appended just before the next
     * section.
     */
    protected Hashtable grps = new Hashtable();
    /**
     * TOC nodes of the groups in grps, matched to them by position when both have the same size.
     */
    protected Vector nodes = new Vector();
    /**
     * Clones with flag 0 of groups that are open; addPageHeadersToStream appends them again at the
     * top of each page.
     */
    protected Hashtable cnGrps = new Hashtable();
    Hashtable footersToBottom = new Hashtable();
    protected boolean isPageHeaderFooter;
    /**
     * Horizontal layout flag; in setControlObj a control page width bounds maxYPos instead of
     * maxXPos.
     */
    protected boolean bHorizontal;
    /**
     * While true, pageBreak and preCheckBeforePageBreak queue the section and set HASUPDATEAREA
     * instead of breaking; resume clears it.
     */
    protected boolean existUpdateArea = false;
    /**
     * Sections and groups waiting for resume, in the order they must be placed.
     */
    protected ArrayList unFinishedSec = new ArrayList();
    LayoutManager parentLayoutManager;
    /**
     * Values of bEmpty: no buffer and no formulas, formulas without a buffer (set by initFormulas
     * for a null cursor), or a data buffer; system variables and calculation after placement need
     * HASBUFFER.
     */
    public static final int NO_BUFFER_AND_FORMULA = 0;
    public static final int FORMULA_WITHOUT_BUFFER = 1;
    public static final int HASBUFFER = 2;
    /**
     * Starts at HASSPACE; pageBreak sets NOSPACE, update-area handling sets HASUPDATEAREA, and
     * resume resets it.
     */
    protected short layoutStatus = HASSPACE;
    /**
     * True when footers must go to the page bottom because the last section of type 2562 fills the
     * page; also passed to breakPage.
     */
    protected boolean isFillPageForSplit = false;
    /**
     * Value returned by breakPage; added to every y stored on a result so subreport pages stack.
     */
    protected transient int subReportHeightBeforeThePage = 0;
    /**
     * Lowest bottom of an underlay page header on this page; footers in keep mode start below it
     * and finish uses it as a minimum height.
     */
    protected int heightForPageHeaderUnderlay = 0;
    /**
     * When false, a null result from a next/previous formula makes calculate rerun those formulas
     * on the previous record.
     */
    protected boolean bSortByServer = false;
    /**
     * One of the three values above; defaults to HASBUFFER.
     */
    protected int bEmpty = HASBUFFER;
    /**
     * Forces footers to follow the content in finishPageBreaking.
     */
    protected boolean isParentSubReport = false;
    /**
     * When false, page headers and footers of the report and of control page panels are not taken,
     * and addTable uses its non-embedded mode.
     */
    protected boolean bEmbed = true;
    /**
     * Set true by addGroup and cleared when it creates a TOC node; while true, pending groups are
     * appended without positioning nodes.
     */
    protected boolean bNoTocNode = true;
    protected String groupImgName = "group.gif";
    /**
     * Tells resume that the queue came from a paused keep-together run; cleared once the queue is
     * empty.
     */
    protected boolean bFromPauseTogether = false;
    /**
     * TOC nodes of groups started during keep-together, keyed by DSGroup; addDSGroupToDataStream
     * sets a node's page and position when its group is finally appended.
     */
    private Hashtable tocNodesByGroup = new Hashtable();

    /**
     * Only the space manager is set; curJRObjectResult must be supplied through setCurJRObjRes
     * before beforePageBreaking, which positions it.
     */
    public JSectionObjectFLM() {
        spaceManager = new SectionObjSpaceManager();
    }

    /**
     * Links a parent layout manager and a subreport result, and pushes the horizontal flag into
     * both the result and the group header store so later calls agree on the direction.
     */
    public JSectionObjectFLM(LayoutManager flm, JDSSubReport jrsor, boolean bHeaderFooter, boolean bHorizontal) {
        this.parentLayoutManager = flm;
        curJRObjectResult = jrsor;
        this.isPageHeaderFooter = bHeaderFooter;
        this.bHorizontal = bHorizontal;
        this.curJRObjectResult.setbHorizontal(bHorizontal);
        spaceManager = new SectionObjSpaceManager();
        groupHeader.setFlag(bHorizontal);
    }

    public boolean isHorizontal() {
        return bHorizontal;
    }

    public void setEmbed(boolean flag) {
        bEmbed = flag;
    }

    public void setExistUpdateArea(boolean flag) {
        this.existUpdateArea = flag;
    }

    @Override
    public boolean isEmbeded() {
        return bEmbed;
    }

    public boolean isExistUpdateArea() {
        return existUpdateArea;
    }

    public void setCurJRObjRes(JDSSubReport jrsr) {
        curJRObjectResult = jrsr;
    }

    /**
     * Returns the local page counter, not the global page number.
     */
    public int getCurrentPageNumber() {
        return realPageNum;
    }

    /** records by record model, created when branches are set */
    Hashtable recordByModel = null;

    /**
     * set current printing record.
     * 
     * @param r
     *            JRecord
     */
    public void setRecord(JRecord r) {
        // Stores the record as both record and the inherited currentRecord; once setBrachToRM has
        // created recordByModel, it is also filed under the communicator's original record model,
        // or the record's own model when there is none, so getRecordForBranch finds the latest
        // record of each branch.
        if (recordByModel != null) {
            JRecordModel rm = communicator.getOriginalRM(r.getRecordModel());
            if (rm == null) {
                rm = r.getRecordModel();
            }
            recordByModel.put(rm, r);
        }
        record = r;
        currentRecord = r;
    }

    /**
     * Saved header and footer vectors for nested control pages: headers are pushed before footers,
     * so restoring pops footers first.
     */
    Stack savedPageVectors = new Stack();

    // Push pagePanel's headers and footers to stack when pagePanel not
    // null,else pop headers and footers from stack
    public void setControlObj(JetRptPagePanel page, boolean isReset) throws UserException, DSException, JRStopEngineException,
            JRScheduleException {
        // Logic pages ignore control page panels.
        if (bLogicPage)
            return;
        // On a page with content and no early footers yet, emits the footers now, records their y
        // and page, and moves curYPos to maxYPos, so the next section forces a break and pageBreak
        // skips a second footer pass.
        if (!bBlankPage && pageNumForSplit < 0) {
            pageYPosForSplit = beforePageBreak(null);
            pageNumForSplit = realPageNum;
            curYPos = maxYPos;
        }

        // A reset call performs only the flush above.
        if (!isReset) {
            // A null page ends a control page: the previous header and footer sets come back, or
            // none when the stack is empty, and -1 marks no page-specific width.
            if (page == null) {
                if (savedPageVectors.size() > 0) {
                    pageFooters = (Vector) savedPageVectors.pop();
                    pageHeaders = (Vector) savedPageVectors.pop();
                } else {
                    pageFooters = null;
                    pageHeaders = null;
                }
                curJRObjectResult.setNewPageSize(-1);
            } else {
                // A control page supplies its unit width, which becomes the y limit in horizontal
                // layout and the x limit otherwise.
                curJRObjectResult.setNewPageSize(page.getUnitPageWidth());
                if (curJRObjectResult.getNewPageSize() != -1) {
                    if (isHorizontal())
                        maxYPos = curJRObjectResult.getNewPageSize();
                    else
                        maxXPos = curJRObjectResult.getNewPageSize();
                }
                // Only embedded layouts switch to the page panel's own headers and footers; the
                // push order matches the pops above.
                if (bEmbed) {
                    savedPageVectors.push(pageHeaders);
                    savedPageVectors.push(pageFooters);
                    pageHeaders = page.getHeaders();
                    pageFooters = page.getFooters();
                }
            }
        }
    }

    /**
     * Copied from env in beforePageBreaking; logic pages have unbounded height and skip control
     * pages, security breaks, OnNewPage breaks and fill-whole-page.
     */
    protected boolean bLogicPage = false;

    /**
     * initial before page-breaking. ps: the method will initial pagePanel,
     * space manager, positions etc.
     */
    public void beforePageBreaking(JSubReportEngine rptEngine, boolean bSortByServer, ExecuteEnv env) throws UserException,
            JRStopEngineException, JRScheduleException {
        // Assigned first because initSystemVariables and the steps below read rptEngine, env,
        // report and communicator.
        this.rptEngine = rptEngine;
        this.env = env;

        report = (JetRptSectionObject) rptEngine.dataContainer;
        communicator = rptEngine.communicator;
        this.bSortByServer = bSortByServer;
        bLogicPage = env.isLogicPage();
        // TOC nodes for groups hang below the node that was current when layout started.
        rootNode = currentNode;
        realPageNum = 0;
        bBlankPage = true;
        bAddingReportHeader = false;
        bFinishReportHeader = false;
        record = null;

        initSystemVariables();
        subReportHeightBeforeThePage = 0;
        JetRptPagePanel page = report.getPage();
        if (page != null && bEmbed) {
            pageHeaders = page.getHeaders();
            pageFooters = page.getFooters();
        }

        // startYPos -1 means no tiling run is open.
        startYPos = -1;
        curXPos = 0;
        curYPos = 0;
        // The result is placed at the space manager's origin.
        curJRObjectResult.setX(spaceManager.getX());
        curJRObjectResult.setY(spaceManager.getY());
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 5300052, new Object[] {
                    new Integer(spaceManager.getX()),
                    new Integer(spaceManager.getY()) });
            JRLog.trace(
                    6,
                    5300053,
                    new Object[] { new Boolean(bLogicPage), new Integer(spaceManager.getContainerHeight()),
                            new Integer(spaceManager.getContainerWidth()) });
        }

        // Real pages take the container size; logic pages get Integer.MAX_VALUE as height and the
        // result's width.
        if (!bLogicPage) {
            pageHeight = spaceManager.getContainerHeight();
            maxXPos = spaceManager.getContainerWidth();
        } else {
            pageHeight = Integer.MAX_VALUE;
            maxXPos = curJRObjectResult.getWidth();
        }

        maxYPos = pageHeight;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 5300055, new Object[] { new Integer(maxYPos),
                    new Integer(pageHeight) });
        }

        // Reserves room for page footers from their static flags only: pageHeight 1000 with
        // visible footers of 50 and 30 gives maxYPos 920; formula-controlled footers are refined
        // later by computeFooterHeight.
        int size = pageFooters == null ? 0 : pageFooters.size();
        for (int n = 0; n < size; n++) {
            JetRptFooterPanel pageFooter = (JetRptFooterPanel) pageFooters.elementAt(n);
            if (!pageFooter.bNInvisible && !pageFooter.bNSuppressed) {
                maxYPos -= pageFooter.iNHeight;
            }
        }

        // Kept so pageBreak can undo a per-page enlargement of maxYPos.
        oriMaxYPos = maxYPos;
        underlaySections = new Vector();
        crossPageUnderlaySections = new Vector();
        curPageUnderlaySections = new Hashtable();

        // Every geometry object starts in the unused list; geoObjsInUse holds those spanning
        // pages.
        geoObjsNoUse = new ArrayList(report.getGeometryObjects());
        geoObjsInUse = new ArrayList(geoObjsNoUse.size());

        columnInfo = report.getSectionColumnInfo();

        breakSection = null;
        isTilingHorizontal = false;
        tilingSections = new Vector();
    }

    /**
     * One calculating record per cursor; calculate also checks its size, and with more than one
     * cursor copies group header results into the printed record.
     */
    Hashtable calcRecordByCursor = new Hashtable();

    public void initFormulas(JDbBufferCursor cur) {
        // Binds sectionQ to the engine's formula queue and selects the calculating record of the
        // cursor, creating and caching it the first time; a creation error is logged and leaves
        // calculatingRecord null.
        FormulaQueue tmpFormulaQueue = rptEngine.getFormulaQueue();
        if (tmpFormulaQueue != null) {
            if (cur != null) {
                Hashtable sectionQueue = tmpFormulaQueue.getSectionQueue();
                this.sectionQ = sectionQueue;
                calculatingRecord = (JRecord) calcRecordByCursor.get(cur);
                if (calculatingRecord == null) {
                    try {
                        calculatingRecord = cur.createRecord();
                        calcRecordByCursor.put(cur, calculatingRecord);
                    } catch (DSException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    } catch (Exception e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                }
            } else {
                // With no cursor but queued formulas, the layout runs as FORMULA_WITHOUT_BUFFER,
                // which turns off system variables and calculation after placement.
                if (tmpFormulaQueue.getSectionQueue() != null) {
                    bEmpty = FORMULA_WITHOUT_BUFFER;
                }
            }
        }
    }

    protected void initSystemVariables() throws JRStopEngineException, JRScheduleException {
        // Only a layout with a data buffer seeds the system variables: user name, no-record flag,
        // fetch, modified and print date and time, PAGENUMBER 1 and the global page number; each
        // value is set and then passed back through its setter overload.
        if (bEmpty == HASBUFFER) {
            JavaFormula jf = rptEngine.getJavaFormula();
            jf.__sys__USERNAME().set(rptEngine.getSystemVariable().getUserName());
            jf.__sys__USERNAME(jf.__sys__USERNAME());
            jf.setNoRecord(env.isNoRecord());

            Date date = null;
            // A failed fetch-date lookup is logged and reported to the listener, and the fetch
            // variables stay unset.
            try {
                date = rptEngine.getFetchDate(report);
            } catch (JRScheduleException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
                if (env.getRptListener() != null) {
                    env.getRptListener().noteError(Thread.currentThread(), e, 0,
                    		e.getMessage());
                }
            }
            if (date != null) {
                jf.__sys__FETCHDATE().set(date.getTime());
                jf.__sys__FETCHDATE(jf.__sys__FETCHDATE());
                jf.__sys__FETCHTIME().set(date.getTime());
                jf.__sys__FETCHTIME(jf.__sys__FETCHTIME());
            }

            if (rptEngine.getSystemVariable().getModifiedDate() != null) {
                jf.__sys__MODIFIEDDATE().set(rptEngine.getSystemVariable().getModifiedDate().getTime());
                jf.__sys__MODIFIEDDATE(jf.__sys__MODIFIEDDATE());
                jf.__sys__MODIFIEDTIME().set(rptEngine.getSystemVariable().getModifiedDate().getTime());
                jf.__sys__MODIFIEDTIME(jf.__sys__MODIFIEDTIME());
            }

            // The print date comes from data stream 0, cast to DSSubStream.
            DSSubStream rs = (DSSubStream) communicator.getDataStream(0);
            jf.__sys__PRINTDATE().set(rs.getPrintDate().getTime());
            jf.__sys__PRINTDATE(jf.__sys__PRINTDATE());
            jf.__sys__PRINTTIME().set(rs.getPrintDate().getTime());
            jf.__sys__PRINTTIME(jf.__sys__PRINTTIME());

            jf.__sys__PAGENUMBER().set(1L);
            jf.__sys__PAGENUMBER(jf.__sys__PAGENUMBER());
            jf.__sys__GLOBALPAGENUMBER().set(communicator.getCurPage().getPageNum());
            jf.__sys__GLOBALPAGENUMBER(jf.__sys__GLOBALPAGENUMBER());
        }
    }

    public void setParentSubReport(boolean b) {
        this.isParentSubReport = b;
    }

    boolean removeBlankPages = true; // cleared once a split underlay section
                                     // has been added

    /**
     * finish the page-breaking: adds the footers and ends the last page, or
     * removes it when it is blank.
     */
    public void finishPageBreaking(boolean isLastNull) throws UserException, JRStopEngineException, DSException,
            JRScheduleException {

        // Largest end y of underlay sections closed on this last page; becomes the minimum height
        // passed to finish.
        int heightToEndUnderLay = 0;
        if (crossPageUnderlaySections.size() > 0) { // cannot finish--underlay
                                                    // section exist.
            pageBreak(null);
            // Returns without finishing, so isFinished stays false while a cross-page underlay is
            // still open.
            return;
        } else if (underlaySections.size() > 0) {
            Vector v = (Vector) underlaySections.clone();
            for (int i = 0; i < v.size(); ++i) {
                JDSSection sec = (JDSSection) v.elementAt(i);
                if (curPageUnderlaySections.containsKey(sec)) {
                    heightToEndUnderLay = Math.max(heightToEndUnderLay,
                            ((Integer) curPageUnderlaySections.get(sec)).intValue());
                    curPageUnderlaySections.remove(sec);
                    underlaySections.removeElement(sec);
                    bBlankPage = false;
                }
            }
        }

        isFinished = true;
        // A blank trailing page is dropped unless it is the first page or a split underlay was
        // placed, which clears removeBlankPages.
        if (bBlankPage && realPageNum > 1 && removeBlankPages) {
            curJRObjectResult.removeBlankPage();
            curJRObjectResult.finish(0);
        } else {
            int height = 0;

            // When footers are not out yet and the last section, of type 2562, fills the page,
            // footers go to the page bottom.
            if (pageNumForSplit <= 0 && bReportFooterAdded && lastSectionInPage != null) {
                JetRptSection linp = (JetRptSection) lastSectionInPage.getTemplate();
                boolean fill = linp.bFFillWholePage ? linp.getFillWholePage(lastSectionInPage) : linp.bNFillWholePage;
                if (linp.getObjectType() == 2562 && fill) {
                    isFillPageForSplit = true;
                }
            }

            try {
                boolean flag = true;
                // flag true makes footers follow the content; it is false when the page is filled,
                // the last element was null, or a bottom footer is registered for this page,
                // unless this is a parent subreport; no fill, isLastNull false and no bottom
                // footer give true.
                if (pageNumForSplit <= 0) {
                    flag = !isFillPageForSplit && !isLastNull && bottomReportFooter.get(new Integer(realPageNum)) == null
                            || isParentSubReport;
                    pageYPosForSplit = addFootersToStream(flag);
                } else {
                    // Footers were emitted early, so only the suppress-in-last-page adjustment is
                    // applied.
                    if (hasSuppressInLastPage) {
                        pageYPosForSplit += curJRObjectResult.checkSuppLastPage();
                    }
                }
                // A registered bottom report footer is moved to the page bottom when footers were
                // not placed after the content.
                if (!flag && bottomReportFooter.get(new Integer(realPageNum)) != null) {
                    curJRObjectResult.RFToBottom(pageYPosForSplit, (JetRptSection) bottomReportFooter.get(new Integer(
                            realPageNum)), pageHeight);
                }
            } catch (UserException ex) {
                throw ex;
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }

            // true marks this as the final break.
            curJRObjectResult.breakPage(realPageNum, pageHeight, true, isFillPageForSplit);
            height = Math.max(heightForPageHeaderUnderlay, heightToEndUnderLay);
            curJRObjectResult.finish(height);
        }

        // Updates the TOC with the removed objects, then clears that list.
        if (rootNode != null) {
            rootNode.setRemoveDSObjs(env.getSecRemoveChilders());
            rootNode.update();
        }
        env.clearSecRemoveChiders();
        // The group header store and control-by-page list are dropped once the pass ends.
        groupHeader.clear();
        controlByPage = null;
    }

    public void beforeAddReportHeader() throws UserException {

    }

    public void addReportHeader(JetRptSection sec) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // The first report header call opens page 1; with bAddingReportHeader set,
        // addHeadersToStream only updates page number variables and leaves page headers to
        // afterAddReportHeader.
        if (!bAddingReportHeader) {
            bAddingReportHeader = true;
            realPageNum++;
            addHeadersToStream();
        }
        addSectionToStream(sec);
    }

    protected JRecord getRecordForBranch(int branchIdx) {
        JRecord curRecord = null;
        // -1 means the main data; any other index needs setBrachToRM to have been called.
        if (branchIdx == -1) {
            curRecord = record;
        } else {
            JRecordModel rm = (JRecordModel) brachToRM.get(new Integer(branchIdx));
            // Switches the current data stream and formula cursor to the branch before its record
            // is used.
            setCurDataStream(branchIdx, rptEngine);
            initFormulas(communicator.getDbBuffer(branchIdx, rptEngine));
            curRecord = (JRecord) recordByModel.get(rm);
            // With no record stored for the branch yet, the first record of the current group is
            // used with record index 1 and cached for later calls.
            if (curRecord == null) {
                curRecord = rptEngine.getCurrentGroup().peekFirstRecord(branchIdx);
                curRecord.setRecordIndex(1);
                recordByModel.put(curRecord.getRecordModel(), curRecord);
            }
        }
        return curRecord;
    }

    /**
     * Branch index (Integer) to record model.
     */
    protected Hashtable brachToRM = null;
    /**
     * Page headers built by afterAddReportHeader that did not fit while an update area existed;
     * replayed by existUpdateAreaAddPageHeader.
     */
    protected Vector pageHV;

    /**
     * Also starts a fresh recordByModel, which turns on per-model record tracking in setRecord.
     */
    public void setBrachToRM(Hashtable brachToRM) {
        this.brachToRM = brachToRM;
        recordByModel = new Hashtable();
    }

    public void existUpdateAreaAddPageHeader() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Replays deferred page headers once; if the page is already past maxYPos, curYPos jumps
        // to pageHeight so the next section breaks the page, and pageHV is cleared either way.
        if (pageHV != null && pageHV.size() > 0) {
            if (curYPos <= maxYPos) {
                for (int i = 0; i < pageHV.size(); i++) {
                    JDSSection aDS = (JDSSection) pageHV.elementAt(i);
                    addSectionToDataStream(aDS);
                }
                bAddingReportHeader = false;
            } else {
                curYPos = pageHeight;
            }
            pageHV = null;
        }
    }

    // current page headers and footers
    public void afterAddReportHeader() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Headers are first built and positioned in reportHeaders and appended only if the whole
        // set fits, so a partial set never reaches the result.
        bFinishReportHeader = true;

        Vector reportHeaders = new Vector();
        int size = pageHeaders == null ? 0 : pageHeaders.size();
        for (int index = 0; index < size; index++) {
            JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders.elementAt(index);
            bAddingPageFH = true;
            // Each header uses the record of its own branch.
            JRecord curRecord = getRecordForBranch(header.getBranchIdx());
            // Static pre-check: headers whose suppression is formula-driven or off, and not
            // statically hidden for empty data, are built; the rest are only calculated so their
            // formulas still run.
            if ((header.bFSuppressed || !header.bNSuppressed)
                    && (!env.isNoRecord() || header.bFSuppressedIfNoRecords || !header.bNSuppressedIfNoRecords)) {
                boolean preCal = calculate(header, curRecord);
                JDSSection headerDS = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, header, curRecord,
                        curJRObjectResult, this);
                if (preCal) {
                    headerDS.setCalculated(true);
                }
                // Checked again on the built result, where formula values are known; blank,
                // suppressed or suppressed-if-no-records headers are dropped.
                if ((headerDS.getChildren().size() == 0 && header.getSuppressBlankSection(headerDS))
                        || header.getSuppressed(headerDS) || (env.isNoRecord() && header.getSuppressedIfNoRecords(headerDS))) {
                    continue;
                }
                // y is relative to the page plus the height of subreport pages before it.
                headerDS.setY(curYPos + subReportHeightBeforeThePage);
                if (!header.getInvisible(headerDS) && !header.getUnderlay(headerDS)) {
                    curYPos += headerDS.getHeight();
                }
                // An underlay header takes no height but its bottom is kept: at curYPos 0 with
                // height 80, heightForPageHeaderUnderlay becomes 80 and curYPos stays 0.
                if (header.getUnderlay(headerDS)) {
                    heightForPageHeaderUnderlay = Math.max(heightForPageHeaderUnderlay, curYPos + headerDS.getHeight());
                }
                reportHeaders.addElement(headerDS);
            } else {
                calculate(header, curRecord);
            }
        }

        // All headers fit: they are appended in order and report-header mode ends.
        if (curYPos <= maxYPos) {
            for (int i = 0; i < reportHeaders.size(); i++) {
                JDSSection headerDS = (JDSSection) reportHeaders.elementAt(i);
                addSectionToDataStream(headerDS);
            }
            bAddingReportHeader = false;
        } else { // report headers do not fit.
            // With an update area, layout pauses with HASUPDATEAREA and keeps the headers for
            // existUpdateAreaAddPageHeader, unless footers were already emitted early.
            if (existUpdateArea) {
                layoutStatus = HASUPDATEAREA;
                if (pageNumForSplit < 0) {
                    pageHV = reportHeaders;
                }
                return;
            }
            // Otherwise the page is treated as full.
            curYPos = pageHeight;
        }
    }

    /**
     * Access list attached to output produced now; set from groupAulValues by security,
     * afterAddSecurity and pageBreak.
     */
    protected String AUL = null;
    /**
     * Security group to its built access list string.
     */
    HashMap groupAulValues = new HashMap();
    /**
     * Security group to its Boolean cascade flag, recorded by security on a fresh evaluation;
     * beforeAddSecurity and afterAddSecurity unbox it for securityGroup.
     */
    HashMap groupCascadeFlags = new HashMap();

    /**
     * Returned by getAUL while a security header break is pending.
     */
    static String noAulMarker = "@@%%$$$";
    /**
     * Set after a non-cascading group's last header breaks the page; copied to
     * securityGroupPending at the start of beforeAddSecurity.
     */
    boolean securityBreakPending = false;
    boolean securityGroupPending = false;

    public String getAUL() {
        // Returns the marker while pending, and null for a missing or empty list.
        if (securityGroupPending) {
            return noAulMarker;
        }
        return (AUL == null || AUL.equals("")) ? null : AUL;
    }

    // AUL of the nearest security ancestor group, if that group cascades
    private String findSecurityAul(JetRptGroupPanel secGroup) {
        // Walks up from the group's parent to the first security group; its list is returned only
        // if its recorded cascade flag is true, and the walk stops there either way.
        JetContainable ancestor = secGroup.getParent();
        JetRptGroupPanel tmp = null;
        String aul = null;
        while (ancestor != null) {
            if (ancestor instanceof JetRptGroupPanel) {
                tmp = (JetRptGroupPanel) ancestor;
                if (tmp.isSecurity()) {
                    Boolean bCascade = (Boolean) groupCascadeFlags.get(tmp);
                    if (bCascade != null && bCascade.booleanValue())
                        aul = (String) groupAulValues.get(tmp);
                    break;
                }
            }
            ancestor = ((JetObject) ancestor).getParent();
        }
        return aul;
    }

    public void security(JetRptGroupPanel secGroup, boolean prePageAdj) throws UserException, DSException, JRStopEngineException,
            JRScheduleException {
        // Logic pages do no security breaking.
        if (bLogicPage)
            return;
        curGroup = secGroup;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300070, new Object[] { secGroup,
                    new Boolean(secGroup.isSecurity()) });
        }

        // A security group builds or reuses its access list and breaks the page when the group or
        // the list changes.
        if (secGroup != null && secGroup.isSecurity()) {
            // old is the list in force before this call: the active security group's list on a
            // fresh evaluation, or this group's stored list when reusing; it stays empty when no
            // group is active.
            String old = "";
            StringBuffer aulValue = new StringBuffer();
            StringTokenizer st = null;
            if (securityGroup != null && prePageAdj)
                old = (String) groupAulValues.get(securityGroup);
            else if (!prePageAdj)
                old = (String) groupAulValues.get(secGroup);

            String name;
            // Fresh evaluation joins grant, groups and roles with a bar: grant X and Groups a|b
            // give X, then a bar, groupPrefix and a, then a bar, groupPrefix and b, followed by
            // any Roles tokens with rolePrefix.
            if (prePageAdj) {
                // A formula-driven grant reads the column named by the upper-cased formula from
                // the current record.
                if (secGroup.bFGrant) {
                    name = secGroup.cFGrant.toUpperCase();
                    name = record.getCell(name).toString();
                } else {
                    name = secGroup.sNGrant;
                }
                aulValue.append(name);

                // When Groups is bound to another object, that object's upper-cased name is a
                // column holding the tokens; otherwise the literal property is used if not empty.
                if (secGroup.getPropertyByName("Groups").isChangeByOther()) {
                    name = secGroup.getPropertyByName("Groups").getObject().toString().toUpperCase();
                    st = new StringTokenizer(record.getCell(name).toString(), "|");
                } else if (!secGroup.getPropertyByName("Groups").toString().equals("")) {
                    st = new StringTokenizer(secGroup.getPropertyByName("Groups").toString(), "|");
                }
                if (st != null) {
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken().trim();
                        aulValue.append('|');
                        aulValue.append(AncestorPrinciple.groupPrefix);
                        aulValue.append(token);
                    }
                    st = null;
                }

                if (secGroup.getPropertyByName("Roles").isChangeByOther()) {
                    name = secGroup.getPropertyByName("Roles").getObject().toString().toUpperCase();
                    st = new StringTokenizer(record.getCell(name).toString(), "|");
                } else if (!secGroup.getPropertyByName("Roles").toString().equals("")) {
                    st = new StringTokenizer(secGroup.getPropertyByName("Roles").toString(), "|");
                }
                if (st != null) {
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken().trim();
                        aulValue.append('|');
                        aulValue.append(AncestorPrinciple.rolePrefix);
                        aulValue.append(token);
                    }
                }

                // A cascading security ancestor's list is put in front, joined with a bar.
                if (secGroup != null) {
                    String curAul = findSecurityAul(secGroup);
                    if (curAul != null) {
                        aulValue.insert(0, '|');
                        aulValue.insert(0, curAul);
                    }
                }
                groupAulValues.put(secGroup, aulValue.toString());
            } else {
                // Reuse path: the list stored by an earlier fresh evaluation.
                aulValue = new StringBuffer((String) groupAulValues.get(secGroup));
            }

            boolean bCascade = false;
            // Cascade is only recomputed on a fresh evaluation, from a DbBit column or the static
            // flag.
            if (secGroup.bFCascade && prePageAdj) {
                name = secGroup.cFCascade;
                bCascade = ((DbBit) record.getCell(name)).get();
                groupCascadeFlags.put(secGroup, new Boolean(bCascade));
            } else if (prePageAdj) {
                bCascade = secGroup.bNCascade;
                groupCascadeFlags.put(secGroup, new Boolean(bCascade));
            }

            if (JRLog.isTrace(6) && prePageAdj && bCascade) {
                JRLog.trace(6, 6300073, new Object[] { secGroup,
                        new Boolean(bCascade) });
            }

            // AUL takes the old list first so the page closed by securityBreak carries the list it
            // was built under.
            AUL = old;
            // Same group and same list: no break.
            if (securityGroup != secGroup || !old.equals(aulValue.toString())) {
                securityBreak(old);
                securityGroup = secGroup;
            }
        } else {
            JetRptGroupPanel tmpGP;
            JetContainable ancestor;
            // A non-security group nested inside the active security group changes nothing.
            if (securityGroup != null) {
                tmpGP = secGroup;
                ancestor = tmpGP.getParent();
                while (ancestor instanceof JetRptGroupPanel) {
                    if (ancestor == securityGroup) {
                        return;
                    }
                    ancestor = ((JetRptGroupPanel) ancestor).getParent();
                }
                // Otherwise the nearest security ancestor becomes active without a break.
                ancestor = secGroup.getParent();
                while (ancestor instanceof JetRptGroupPanel) {
                    tmpGP = (JetRptGroupPanel) ancestor;
                    if (tmpGP.isSecurity()) {
                        securityGroup = tmpGP;
                        return;
                    }
                    ancestor = tmpGP.getParent();
                }
                // With no security ancestor, the page closes under the current list, which is then
                // dropped.
                securityBreak();
                securityGroup = null;
                AUL = null;
            } else {
                AUL = null;
            }
        }
    }

    /**
     * Page break without an access string.
     */
    public void securityBreak() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        securityBreak(null);
    }

    /**
     * Set when securityBreak breaks a blank page because env marks the current page public;
     * cleared by restoreBreakForPublicPage.
     */
    private boolean publicPageBreak;

    public boolean isBreakForPublicPage() {
        return publicPageBreak;
    }

    public void restoreBreakForPublicPage() {
        publicPageBreak = false;
    }

    public void securityBreak(String v) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // A page with content is closed; invalidSecurity keeps the security hooks from acting
        // again during this break.
        if (!bBlankPage) {
            invalidSecurity = true;
            // A keep-together run is moved to the next page first.
            if (isKeepingTogether)
                finishTogether();
            if (!bBlankPage)
                pageBreak(null, v);
            invalidSecurity = false;
        } else {
            // A blank page breaks only when env marks it as a public page.
            if (env.isPublicPageForCurrentPage()) {
                publicPageBreak = true;
                pageBreak(null);
            }
        }
        // Keep-together ends in every branch.
        isKeepingTogether = false;
    }

    public void addSectionToStream(JetRptSection sec) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Entry for one body section: builds its result from the current record and places it
        // through addDSSectionToStream.
        currentSec = sec;
        bAddingPageFH = false;
        // Statically suppressed sections, and those hidden for empty data, are not built; only
        // their formulas run.
        if ((sec.bFSuppressed || !sec.bNSuppressed)
                && (!env.isNoRecord() || sec.bFSuppressedIfNoRecords || !sec.bNSuppressedIfNoRecords)) {
            JDSSection secDs = null;
            try {
                // Sections controlled by page are calculated first, then the record is refreshed
                // so the result reads the new values.
                boolean preCal = preCalSectionControlByPage(sec, record);
                if (preCal) {
                    record.refresh();
                }
                secDs = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, sec, record, curJRObjectResult,
                        this);

                if (preCal) {
                    secDs.setCalculated(true);
                }
            } catch (Exception e) {
                // Creation failures are logged.
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            addDSSectionToStream(secDs, false);
            // Memory held by a temporary result is released after placement, except for a
            // cross-page underlay that afterPageBreak still splits.
            if (secDs.createTemp && !crossPageUnderlaySections.contains(secDs)) {
                secDs.clearMem();
            }
        } else {
            calculate(sec, record);
        }
    }

    /**
     * Starts keep-together for a group; its last footer ends the run.
     */
    protected void setTogetherFlag(JetRptGroupPanel togetherGroup) {
        isKeepingTogether = true;
        this.togetherGroup = togetherGroup;
    }

    protected void setTogetherFlag() {
        isKeepingTogether = true;
    }

    /**
     * Records the y where keep-together began.
     */
    protected void setTogetherPos() {
        togetherY = curYPos;
    }

    // make sure currentSec == sec
    public void addSectionToStreamOut(JetRptSection sec) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Same path as addSectionToStream without catching creation errors, plus the bookkeeping a
        // skipped section would otherwise miss.
        currentSec = sec;
        bAddingPageFH = false;

        // Object type 2562 sets bReportFooterAdded, used by addTable and finishing.
        if (sec.getObjectType() == 2562) {
            bReportFooterAdded = true;
        }
        if ((sec.bFSuppressed || !sec.bNSuppressed)
                && (!env.isNoRecord() || sec.bFSuppressedIfNoRecords || !sec.bNSuppressedIfNoRecords)) {
            JDSSection secDs = null;
            boolean preCalSec = preCalSectionControlByPage(sec, record);
            if (preCalSec) {
                record.refresh();
            }
            secDs = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, sec, record, curJRObjectResult, this);
            if (preCalSec) {
                secDs.setCalculated(true);
            }
            addDSSectionToStream(secDs, false);
            if (secDs.createTemp && !crossPageUnderlaySections.contains(secDs)) {
                secDs.clearMem();
            }
        } else {
            // For a suppressed section, formulas run, an open tiling run closes, and group and
            // security handling still see it.
            calculate(sec, record);
            if (tilingSections.size() > 0)
                finishTilingDetail();
            // A suppressed group header is stored as null so it is not repeated on later pages.
            if (sec instanceof JetRptGroupHeaderPanel) {
                groupHeader.put((JetRptGroupHeaderPanel) sec, null);
            }
            // The last footer of a keep-together group appends the buffered sections; for a
            // maybe-together group it clears that state.
            if (sec instanceof JetRptGroupFooterPanel) {
                JetRptGroupPanel parentGP = (JetRptGroupPanel) sec.getParent();
                if (isKeepingTogether) {
                    if (togetherGroup == parentGP && parentGP.getFooters().lastElement() == sec) {
                        finishTogether_normal();
                    }
                } else {
                    if (maybeTogetherGroup == parentGP && parentGP.getFooters().lastElement() == sec) {
                        clearMaybeTogetherInfo();
                    }
                }
                beforeAddSecurity(sec); // GF will wipe out security
                // If the security hook broke the page, afterAddSecurity is skipped.
                if (layoutStatus == NOSPACE) {
                    return;
                }
                afterAddSecurity(sec);

            }
            if (securityGroup != null && sec instanceof JetRptSectionFooter) { // report
                                                                               // footer
                if (bBlankPage) { // no real data appears in this security
                                  // group, do not print header/footer
                    securityGroup = null;
                    AUL = null;
                }
            }
        }
    }

    public void beforeAddSecurity(JetRptSection sec) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Runs before a section is placed and may break the page when a security group begins or
        // ends.
        if (bLogicPage)
            return;
        // Does nothing during a security break or when no security group is active.
        if (invalidSecurity || securityGroup == null) {
            return;
        }
        // Pending state from the last header break carries into this call.
        securityGroupPending = securityBreakPending;

        JetRptGroupPanel curGP = null;
        JetContainable parent = sec.getParent();
        // A section outside any group closes the page and clears the list.
        if (parent instanceof JetRptGroupPanel) {
            curGP = (JetRptGroupPanel) parent;
        } else {
            securityBreak();
            AUL = null;
        }

        if (curGP == securityGroup) {
            // Reads the cascade flag that security recorded for this group.
            boolean casade = ((Boolean) groupCascadeFlags.get(securityGroup)).booleanValue();
            // Non-cascading group: its first header or first footer starts a new page, and a
            // footer also clears the pending header break.
            if (!casade && (sec instanceof JetRptGroupHeaderPanel && curGP.getHeaders().firstElement().equals(sec)
                    || sec instanceof JetRptGroupFooterPanel
                    && curGP.getFooters().firstElement().equals(sec))) {
                securityBreak();

                if (sec instanceof JetRptGroupFooterPanel) {
                    securityBreakPending = false;
                }
            } else if (securityGroupPending && casade && sec instanceof JetRptGroupHeaderPanel
                    && curGP.getHeaders().firstElement().equals(sec)) {
                // A cascading group's first header after a pending break clears both pending
                // flags.
                securityGroupPending = false;
                securityBreakPending = false;
            }
        } else if (securityGroup != null && securityGroup.getParent() == curGP && sec instanceof JetRptGroupFooterPanel
                && curGP.getFooters().firstElement().equals(sec)) {
            // The first footer of the security group's parent group reapplies the stored list
            // through security without a fresh evaluation.
            security(curGP, false);
        }
    }

    /**
     * Set when afterAddSecurity appends a group end itself; the next addGroupEnd call clears it
     * and returns, so that end is not appended twice.
     */
    private boolean groupEndAdded = false;
    public int nested;

    public void afterAddSecurity(JetRptSection sec) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Runs after a section is placed and closes the page after a security group's header or
        // footer.
        if (bLogicPage)
            return;
        if (invalidSecurity || securityGroup == null) {
            return;
        }

        JetRptGroupPanel curGP = null;
        JetContainable parent = sec.getParent();
        if (parent instanceof JetRptGroupPanel) {
            curGP = (JetRptGroupPanel) parent;
        }

        // Only sections of the active security group can trigger the break.
        if (curGP == securityGroup) {
            boolean casade = ((Boolean) groupCascadeFlags.get(securityGroup)).booleanValue();
            // gf: this is the group's last footer.
            boolean gf = sec instanceof JetRptGroupFooterPanel && curGP.getFooters().lastElement().equals(sec);
            // Breaks after a non-cascading group's last header, or after any security group's last
            // footer.
            if (!casade && sec instanceof JetRptGroupHeaderPanel
                    && curGP.getHeaders().lastElement().equals(sec) || gf) {
                headerfooter = true;
                // A group end marker is appended before the break so the group closes on the page
                // it ends on.
                if (!bBlankPage && gf) {
                    addGroupEnd((JetRptGroupPanel) parent, rptEngine.getCurrentGroup());
                    groupEndAdded = true;
                }

                securityBreak();
                // After a header, the break is marked pending for the next beforeAddSecurity.
                if (sec instanceof JetRptGroupHeaderPanel) {
                    securityBreakPending = true;
                }
                // The group's own list applies to the new page, and a non-null list ends the
                // pending state.
                AUL = (String) groupAulValues.get(securityGroup);
                if (AUL != null)
                    securityGroupPending = false;
            }
        } else {
            // Any other section ends the pending state.
            securityGroupPending = false;
        }
        // A JetRptSectionFooter ends security handling.
        if (sec instanceof JetRptSectionFooter && securityGroup != null) {
            securityGroup = null;
        }
    }

    // repeats the stored group headers at the top of a new page
    private void repeatGroupHeaders(JDSSection sec) {
        // Works only at the top of a blank page.
        if (!bBlankPage)
            return;
        JetRptSection layoutSec = (JetRptSection) sec.getTemplate();
        // A group footer triggers the repeat only when its group has RepeatWhileGF set.
        boolean bGroupFooter = true;
        if (layoutSec instanceof JetRptGroupFooterPanel
                && !(layoutSec.getParent() instanceof JetRptGroupPanel
                && ((JetRptGroupPanel) layoutSec.getParent()).bNRepeatWhileGF)) {
            bGroupFooter = false;
        }
        // not GF or GF but Section's parent, GroupPanel Property RepeatWhileGF
        // is checked.
        if (bBlankPage && pageNumRepeatGH != realPageNum && bGroupFooter && !(layoutSec instanceof JetRptSectionHeader)
                && !(layoutSec instanceof JetRptSectionFooter)) {
            // Marks this page so headers are repeated once.
            this.pageNumRepeatGH = realPageNum;

            boolean ignore = false;
            JetRptGroupHeaderPanel lastRepeat = null;
            // lastRepeat bounds the repeat: for a group header, the header before it or the parent
            // group's last header; for a group footer, its group's last header; for other sections
            // it stays null.
            if (groupHeader.anyVisible) {
                ignore = true;
                if (layoutSec instanceof JetRptGroupHeaderPanel) {
                    JetRptGroupPanel parent = (JetRptGroupPanel) layoutSec.getParent();
                    int index = parent.getHeaders().indexOf(layoutSec);
                    if (index > 0) {
                        lastRepeat = (JetRptGroupHeaderPanel) parent.getHeaders().elementAt(index - 1);
                    } else if (parent.getParent() instanceof JetRptGroupPanel) {
                        lastRepeat = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) parent.getParent()).getHeaders().lastElement();
                    }
                } else if (layoutSec instanceof JetRptGroupFooterPanel) {
                    JetRptGroupPanel gp = (JetRptGroupPanel) layoutSec.getParent();
                    lastRepeat = (JetRptGroupHeaderPanel) gp.getHeaders().lastElement();
                }
            }

            // Headers are placed only when some stored header is visible, the stacked height fits
            // above maxYPos, and a group header or footer has a bound.
            if (ignore && (curYPos + groupHeader.getStackedHeight(lastRepeat)) < maxYPos
                    && (!(layoutSec instanceof JetRptGroupHeaderPanel) && !(layoutSec instanceof JetRptGroupFooterPanel) || lastRepeat != null)) {
                // hasPending is cleared while repeating and set again after.
                groupHeader.hasPending = false;
                groupHeader.maxCount = curYPos;
                for (int i = 0; i < groupHeader.count; i++) {
                    JetRptGroupHeaderPanel curHeaderPanel = groupHeader.panels[i];
                    JDSSection curHeaderDs = groupHeader.sections[i];
                    // Invisible stored headers are skipped, but reaching the bound still stops the
                    // loop.
                    if (!groupHeader.isVisible(curHeaderPanel, curHeaderDs)) {
                        if (lastRepeat == curHeaderPanel) {
                            break;
                        }
                        continue;
                    }
                    // A clone is placed so the stored result can be repeated on later pages.
                    JDSSection repeatGHSec = (JDSSection) curHeaderDs.clone();
                    repeatGHSec.setY(curYPos + subReportHeightBeforeThePage);

                    // Underlay headers take no height; their end is recorded so the next related
                    // section starts below them.
                    boolean isUnderlay = groupHeader.isUnderlay(curHeaderPanel, repeatGHSec);
                    if (!isUnderlay) {
                        curYPos += repeatGHSec.getHeight();
                    } else {
                        curPageUnderlaySections.put(repeatGHSec, new Integer(curYPos + repeatGHSec.getHeight()));
                        if (!underlaySections.contains(repeatGHSec)) {
                            underlaySections.addElement(repeatGHSec);
                        }
                    }
                    // Repeated headers do not clear bBlankPage, so the page still counts as blank.
                    addSectionToDataStream(repeatGHSec);
                    if (lastRepeat == curHeaderPanel) {
                        break;
                    }
                }
                groupHeader.hasPending = true;
            }
        }
    }

    // add section to data stream
    protected void addDSSectionToStream(JDSSection sec, boolean bGHHasRecord) throws UserException, DSException,
            JRStopEngineException, JRScheduleException {
        // Places one built section. Group headers are repeated, the security hook may break the
        // page, suppression and visibility are resolved, pending underlays and OnNewPage are
        // handled, the limit is adjusted for footers, and then the section is placed whole, tiled,
        // split, or queued in unFinishedSec after a break.
        repeatGroupHeaders(sec);

        JetRptSection layoutSec = (JetRptSection) sec.getTemplate();

        beforeAddSecurity(layoutSec); // GF will wipe out security
        // A break by the security hook leaves the section for resume.
        if (layoutStatus == NOSPACE) {
            unFinishedSec.add(sec);
            return;
        }

        // Suppressed when the formula or static flag says so, or when the export type hides it.
        boolean isSuppressed = !((layoutSec.bFSuppressed ? !layoutSec.getSuppressed(sec) : !layoutSec.bNSuppressed)
                && !sec.isSuppressedForExportType(sec));

        boolean isBlankSection = layoutSec.bFSuppressBlankSection ? layoutSec.getSuppressBlankSection(sec)
                : layoutSec.bNSuppressBlankSection;

        boolean isSuppressedIfNoRecords = layoutSec.bFSuppressedIfNoRecords ? layoutSec.getSuppressedIfNoRecords(sec)
                : layoutSec.bNSuppressedIfNoRecords;

        // Blank-section suppression needs a finished section with no children.
        if (isSuppressed
                || (isBlankSection && sec.getChildren().size() == 0 && sec.isFinished())
                || (env.isNoRecord() && isSuppressedIfNoRecords)) {
            isSuppressed = true;
        }

        // Invisible sections take no height but are still appended.
        boolean isInvisible = layoutSec.bFInvisible ? layoutSec.getInvisible(sec) : layoutSec.bNInvisible;
        int heightToPlace = 0;
        if (!isSuppressed && !isInvisible) {
            // A section related to a pending underlay must start below it: if the underlay ended
            // on an earlier page the page breaks and the section is queued; otherwise curYPos
            // rises to the underlay's end, for example from 120 to 300.
            if (underlaySections.size() > 0) { // check for if current section
                                               // is underlayable
                Vector v = (Vector) underlaySections.clone();
                boolean breakLater = false;
                for (int i = 0; i < v.size(); ++i) {
                    JDSSection sect = (JDSSection) v.elementAt(i);
                    if (sect.isSibling(sec) || sect.isDescendant(sec)) {

                        if (!curPageUnderlaySections.containsKey(sect)) {
                            pageBreak(null);
                            unFinishedSec.add(sec);
                            return; // underlay section on previous page!!!
                        } else {
                            curYPos = Math.max(curYPos,
                                    ((Integer) curPageUnderlaySections.get(sect)).intValue());
                        }

                        curPageUnderlaySections.remove(sect);
                        underlaySections.removeElement(sect);
                        // The first section over an underlay makes the page non-blank, and a
                        // maybe-together group then becomes a real keep-together run from here.
                        if (bBlankPage) {
                            bBlankPage = false;
                            if (isMaybeTogether) {
                                setTogetherFlag(maybeTogetherGroup);
                                breakLater = true;
                                clearMaybeTogetherInfo();
                            }
                        }
                    }
                }
                if (breakLater) {
                    setTogetherPos();
                } else {
                    clearMaybeTogetherInfo();
                }
            }

            // OnNewPage breaks a page with content once; hasOnNewPage stops a second break when
            // the section is resumed.
            boolean toOnNewPage = layoutSec.bFOnNewPage ? layoutSec.getOnNewPage(sec) : layoutSec.bNOnNewPage;
            if (toOnNewPage && !bLogicPage && !bBlankPage && !sec.hasOnNewPage) {
                if (isKeepingTogether) {
                    pauseTogether();
                } else {
                    pageBreak(null);
                    sec.hasOnNewPage = true;
                }
                unFinishedSec.add(sec);
                return; // new page !!!
            }
            // Height still to place, without what earlier pages took: height 500 with 320 already
            // placed leaves 180.
            heightToPlace = sec.getHeight() - (sec.getEndYOfLastPage() != -1 ? sec.getEndYOfLastPage() : 0);
        }

        // A raised limit is lowered again when computeFooterHeight now reports a smaller nonzero
        // footer top.
        if (maxYPos > oriMaxYPos && pageNumForSplit <= 0) {
            int temp = computeFooterHeight();
            if (temp < maxYPos && temp != 0) {
                maxYPos = temp;
            }
        }

        // Report headers may use the footer area, so they are measured against pageHeight.
        int pageHeightLeft = bAddingReportHeader ? pageHeight - curYPos : maxYPos - curYPos;

        // Footers already emitted on this page leave no room.
        if (pageNumForSplit > 0 && !bLogicPage)
            pageHeightLeft = 0;
        JetRptSection formatSec = (JetRptSection) sec.getTemplate();

        // Underlay and fill-whole-page come from the template, evaluated for this result when
        // formula-driven.
        boolean isUnderlay = formatSec.bFUnderlay ? formatSec.getUnderlay(sec) : formatSec.bNUnderlay;
        boolean isFillWholePage = formatSec.bFFillWholePage ? formatSec.getFillWholePage(sec) : formatSec.bNFillWholePage;
        // Templates of type 519 are cast to JetRptDetailPanel here; tiling applies when its
        // TileDetailSection flag is on.
        boolean isTileDetail = formatSec.getObjectType() == 519
                && ((JetRptDetailPanel) formatSec).bNTileDetailSection;

        // A non-tiled section closes an open tiling run; the first unsuppressed tile opens one at
        // curYPos.
        if (!isTileDetail && tilingSections.size() > 0) {
            finishTilingDetail();
        } else if (isTileDetail && !isSuppressed && startYPos == -1) {
            maxWidth = 0;
            maxHeight = 0;
            startYPos = curYPos;
            this.isTilingHorizontal = formatSec.getTileHorizontal(sec);
        }

        // Before breaking, the limit is raised to the computed footer top when formula-suppressed
        // footers free space: maxYPos 920 and a computed top of 970 give 50 more units.
        if (oriMaxYPos == maxYPos && (heightToPlace > pageHeightLeft || !sec.isFinished()) && pageNumForSplit <= 0) {
            int temp = computeFooterHeight();
            if (temp > maxYPos && temp != 0) {
                oriMaxYPos = maxYPos;
                maxYPos = temp;
                pageHeightLeft += (maxYPos - oriMaxYPos);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 5300056, new Object[] { sec.getTemplate(),
                    new Integer(pageHeightLeft), new Integer(pageHeight), new Integer(maxYPos), new Integer(curYPos),
                    new Integer(heightToPlace) });
        }

        // Unfinished sections are laid out for this page before the fit test, except update-area
        // and tiled sections.
        if (!sec.isFinished() && !sec.isExistUpdateArea() && !isTileDetail)
            sec.layoutForCurrentpage(realPageNum);

        // Fits: the section is placed on this page.
        if (heightToPlace <= pageHeightLeft && sec.isFinished()) {
            if (!isSuppressed) {
                if (!isInvisible) {
                    if (!isTileDetail) {
                        // A zero-height section is placed only when it holds both flow and
                        // absolute content.
                        if (heightToPlace > 0 || sec.hasDSFlowAndAbs()) {
                            // A continuing section is split at the space left, and heightToPlace
                            // becomes the part newly placed.
                            if (sec.getEndYOfLastPage() != -1) {
                                int tempHeight = sec.getEndYOfLastPage();
                                sec.split(realPageNum, pageHeightLeft, false);
                                heightToPlace = sec.getEndYOfLastPage() - tempHeight;
                            }
                            // The page component gets its y; a normal section advances curYPos, to
                            // maxYPos when it fills the page.
                            if (heightToPlace > 0) {
                                ((DSSection) sec.getSplittedComponentInPage(realPageNum)).setY(curYPos + subReportHeightBeforeThePage);
                                if (!isUnderlay) {
                                    bBlankPage = false;
                                    curYPos = (isFillWholePage && !bLogicPage) ? maxYPos : curYPos + heightToPlace;
                                } else {
                                    // An underlay keeps curYPos and records where it ends.
                                    curPageUnderlaySections.put(sec, new Integer(curYPos + heightToPlace));
                                    if (!underlaySections.contains(sec)) {
                                        underlaySections.addElement(sec);
                                    }
                                }
                            }
                        }
                    } else {
                        // Horizontal tiling: a tile that would pass maxXPos starts a new row and
                        // is retried; curXPos 450 plus width 200 over maxXPos 600 wraps to x 0.
                        if (isTilingHorizontal) {
                            if (!(curXPos == 0) && !(curXPos + sec.getWidth() <= maxXPos)) {
                                curXPos = 0;
                                curYPos += maxHeight + formatSec.topMargin.getUnit() + formatSec.bottomMargin.getUnit();
                                maxHeight = 0;
                                addDSSectionToStream(sec, false);
                                return;
                            }
                            tilingSections.addElement(sec);
                            curXPos += sec.getWidth() + formatSec.leftMargin.getUnit() + formatSec.rightMargin.getUnit();
                            maxHeight = Math.max(sec.getHeight(), maxHeight);
                        } else {
                            // Vertical tiling: a column that would pass maxXPos cannot be used, so
                            // keep-together pauses or the run closes and the page breaks.
                            if (!(curXPos + sec.getWidth() <= maxXPos) && !(curXPos == 0)) {
                                if (isKeepingTogether) {
                                    togetherSections.addElement(sec);
                                    pauseTogether();
                                } else {
                                    finishTilingDetail();
                                    pageBreak(null);
                                    unFinishedSec.add(sec);
                                }
                                return;
                            }
                            tilingSections.addElement(sec);
                            // Vertical tiles stack down the column with their margins.
                            curYPos += sec.getHeight() + formatSec.topMargin.getUnit() + formatSec.bottomMargin.getUnit();
                            maxWidth = Math.max(sec.getWidth(), maxWidth);
                        }
                    }
                } else {
                    if (isTileDetail) {
                        tilingSections.addElement(sec);
                    }
                }

                // Keep-together buffers the section; otherwise non-tiled sections are appended at
                // once, while tiles wait for finishTilingDetail.
                if (isKeepingTogether) {
                    togetherSections.addElement(sec);
                } else if (!isTileDetail && (heightToPlace > 0 || isInvisible)) {
                    addSectionToDataStream(sec);

                }
                // A group's last footer ends its keep-together run or its maybe-together state.
                if (formatSec instanceof JetRptGroupFooterPanel) {
                    JetRptGroupPanel parentGP = (JetRptGroupPanel) formatSec.getParent();
                    if (isKeepingTogether) {
                        if (togetherGroup == parentGP && parentGP.getFooters().lastElement() == formatSec) {
                            finishTogether_normal();
                        }
                    } else {
                        if (maybeTogetherGroup == parentGP && parentGP.getFooters().lastElement() == formatSec) {
                            clearMaybeTogetherInfo();
                        }
                    }
                }

                // A fill-whole-page section inside keep-together pauses the run.
                if (isKeepingTogether && isFillWholePage) {
                    pauseTogether();
                }
                // Sections not calculated before creation run their formulas now, when a data
                // buffer exists.
                if (!sec.isCalculated() && bEmpty == HASBUFFER)
                    calculate(sec, null);
                // A fill-whole-page section on a real page emits the footers now, so the following
                // section forces a break.
                if (isFillWholePage && !bBlankPage && pageNumForSplit < 0 && !isSuppressed && !isInvisible && !bLogicPage) {

                    // With a type 2562 section last and filling the page, footers go to the page
                    // bottom.
                    if (bReportFooterAdded) {
                        JetRptSection linp = (JetRptSection) lastSectionInPage.getTemplate();
                        boolean fill = linp.bFFillWholePage ? linp.getFillWholePage(lastSectionInPage) : linp.bNFillWholePage;
                        if (linp.getObjectType() == 2562 && fill) {
                            isFillPageForSplit = true;
                        }
                    }
                    pageYPosForSplit = beforePageBreak(null);
                    pageNumForSplit = realPageNum;
                }
            }
            // Security handling finishes only when the section was placed.
            afterAddSecurity(formatSec);
        } else { // pageBreak;
            // Does not fit: keep-together buffers the section and pauses, unless vertical tiling
            // has tiles pending, which goes on to the column logic.
            if (isKeepingTogether) {
                togetherSections.addElement(sec);
                // sections of a vertically tiled group stay together
                if (!isTileDetail || isTilingHorizontal || tilingSections.size() == 0) {
                    pauseTogether();
                    return;
                }
            }

            if (isTileDetail) {
                // The same tile failing again on a blank page can never fit, so UserException
                // 300027 is thrown.
                if (breakSection == sec) {
                    if (bBlankPage) {
                        throw new UserException(300027);
                    }
                    if (!isTilingHorizontal) {
                        maxWidth = Math.max(sec.getWidth(), maxWidth);
                    }
                }

                // Vertical tiling with room to the right: a new column starts at startYPos and the
                // tile is retried; if the column was still empty the page breaks instead.
                if (!isTilingHorizontal && curXPos + sec.getWidth() <= maxXPos) {
                    breakSection = sec;
                    if (curYPos == startYPos) {
                        pageBreak(null);
                        unFinishedSec.add(sec);
                    } else {
                        curXPos += maxWidth + formatSec.rightMargin.getUnit() + formatSec.leftMargin.getUnit();
                        curYPos = startYPos;
                        maxWidth = 0;
                        if (isKeepingTogether) {
                            togetherSections.removeElement(sec);
                        }
                        // A tile with a pending update area resumes its layout before the retry.
                        if (!sec.isFinished() && sec.isExistUpdateArea()) {
                            sec.resumeDoLayout(false);
                        }
                        addDSSectionToStream(sec, false);
                    }
                } else { // finish
                    // No room for another column, or horizontal tiling: keep-together pauses,
                    // otherwise the run closes and the page breaks.
                    if (isKeepingTogether) {
                        pauseTogether();
                    } else {
                        breakSection = sec;
                        finishTilingDetail();
                        pageBreak(null);
                        unFinishedSec.add(sec);
                    }
                }
            } else {
                // Splitting is allowed on a blank page, for a continuing section, or when the
                // section may cross pages and space is left; otherwise the page breaks and the
                // section is retried whole.
                if (bBlankPage
                        || sec.getEndYOfLastPage() != -1
                        || ((formatSec.bFCanCrossPage ? formatSec.getCanCrossPage(sec) : formatSec.bNCanCrossPage) && pageHeightLeft > 0)) {

                    boolean exception = false;
                    try {
                        // An update area queues the section and stops here before splitting.
                        preCheckBeforePageBreak(sec);
                        if (layoutStatus == HASUPDATEAREA) {
                            return;
                        }
						sec.split(realPageNum, pageHeightLeft, false);
                    } catch (UserException ex) {
                        if (bBlankPage || sec.getEndYOfLastPage() != -1) {
                            throw ex;
                        } else {
                            exception = true;
                        }
                    }

                    int y = 0;
                    DSSection splitedPageSec = (DSSection) sec.getSplittedComponentInPage(realPageNum);
                    splitedPageSec.setY(curYPos + subReportHeightBeforeThePage);

                    if (!isUnderlay) {
                        // Advance for the split part: to maxYPos when filling the page, else its
                        // height less 1.
                        y = (isFillWholePage && !bLogicPage) ? maxYPos - curYPos : splitedPageSec.getHeight() - 1;
                        if (exception) {
                            y = 0;
                            pageBreak(null);
                        } else {
                            // If the split finished the section it is appended; otherwise
                            // pageBreak appends the placed part and closes the page.
                            if (heightToPlace <= pageHeightLeft && sec.isFinished()) {
                                addSectionToDataStream(sec);
                                bBlankPage = false;
                                curYPos += y;
                            } else {
                                pageBreak(sec);
                            }
                        }

                        // Finished sections are done; unfinished ones are queued below.
                        if (heightToPlace <= pageHeightLeft && sec.isFinished()) {
                            return;
                        }
                    } else {
                        // An underlay split across pages is appended now and continued by
                        // afterPageBreak on each new page.
                        addSectionToDataStream(sec);
                        crossPageUnderlaySections.addElement(sec);

                        if (!underlaySections.contains(sec)) {
                            underlaySections.addElement(sec);
                        }
                        return; // underlay !!!
                    }
                } else {
                    pageBreak(null);
                }
                // Queued for resume on the next page.
                unFinishedSec.add(sec);
            }
        }
    }

    protected void clearMaybeTogetherInfo() {
        maybeTogetherGroup = null;
        isMaybeTogether = false;
    }

    /**
     * Moves a keep-together run to the next page: breaks first, then queues the buffered sections
     * and groups in order in unFinishedSec.
     */
    protected void pauseTogether() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        pageBreak(null); // break first!!! cause the followin
                         // operation will erase all info.
        Vector togetherVector = (Vector) togetherSections.clone();
        togetherGroup = null;
        isKeepingTogether = false;
        if (isMaybeTogether) {
            clearMaybeTogetherInfo();
        }
        togetherSections.removeAllElements();
        tilingSections.removeAllElements(); // in case of horizontal tiling
        // Tells resume the queue came from a paused run; resume clears it once the queue drains.
        bFromPauseTogether = true;
        unFinishedSec.addAll(togetherVector);
    }

    /**
     * Pauses the run and resets the break flags.
     */
    protected void finishTogether() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        pauseTogether();

        breakTogether = false;
        forceBreak = false;
        forceTogether = false;
    }

    /**
     * The group ended on this page: buffered sections and groups are appended in order and the
     * page counts as non-blank.
     */
    protected void finishTogether_normal() throws UserException {
        Vector togetherVector = (Vector) togetherSections.clone();
        togetherGroup = null;
        isKeepingTogether = false;
        togetherSections.removeAllElements();
        if (isMaybeTogether) {
            clearMaybeTogetherInfo();
        }

        appendTogetherSections(togetherVector);

        bBlankPage = false;
    }

    // appends the pending groups, then the sections and groups kept together
    private void appendTogetherSections(Vector togetherVector) throws UserException {
        // Pending groups come first; TOC nodes are matched to them by position and get the global
        // page number and current position.
        if (grps.size() > 0) {
            boolean bTocNode = (bNoTocNode || rootNode == null ? false : true);
            int k = 0;
			for (Enumeration e = grps.keys(); e.hasMoreElements(); ) {
                if (bTocNode && k < nodes.size()) {
                    ((TOCNode) nodes.elementAt(k)).setPage(env.getGolbalPageNum());
                    ((TOCNode) nodes.elementAt(k)).setXY(curXPos, curYPos);
                }
                Object o = e.nextElement();
                DSGroup gp = (DSGroup) grps.get(o);
                curJRObjectResult.append(gp);
                // Each appended group start is kept as a clone with flag 0 so page headers append
                // it again on later pages.
                DSGroup cnClone = (DSGroup) gp.clone();
                cnClone.setFlag(0);
                cnGrps.put(o, cnClone);
                ++k;
            }
            grps.clear();
            if (bTocNode) {
                nodes.removeAllElements();
            }
        }

        int n = togetherVector.size();
        for (int i = 0; i < n; i++) {
            Object ds = togetherVector.elementAt(i);
            // The buffer holds JDSSection and DSGroup items only.
            if (togetherVector.elementAt(i) instanceof JDSSection) {
                addSectionToDataStream((JDSSection) ds);
            } else {
                addDSGroupToDataStream((DSGroup) ds);
            }
        }
    }

    public void addDSGroupToDataStream(DSGroup gp)
    {
        // A TOC node deferred during keep-together gets its page and position now.
        TOCNode node = (TOCNode) tocNodesByGroup.get(gp);
        if (node != null) {
            node.setPage(realPageNum);
            node.setXY(curXPos, curYPos);
            tocNodesByGroup.remove(gp);
        }
        // Flag -1 (start) adds an open clone with flag 0; flag 1 (end) removes the open entry; the
        // group is then appended.
        if (gp.getFlag() == -1) {
            DSGroup cnClone = (DSGroup) gp.clone();
            cnClone.setFlag(0); // normal
            cnGrps.put(gp.getTemplate(), cnClone);
        } else if (gp.getFlag() == 1) {
            cnGrps.remove(gp.getTemplate()); // clear and remove, not normal
                                             // group.
        }
        curJRObjectResult.append(gp);
    }

    protected void finishTilingDetail() {
        // Lays out buffered tiles from startYPos and appends them, unless keep-together is holding
        // them.
        curXPos = 0;
        curYPos = startYPos;

        // Horizontal: rows left to right, wrapping when a tile passes maxXPos; curYPos ends below
        // the last row.
        if (isTilingHorizontal) {
            maxHeight = 0;
            for (int i = 0; i < tilingSections.size(); i++) {
                JDSSection sec = (JDSSection) tilingSections.elementAt(i);
                JetRptSection secFormat = (JetRptSection) sec.getTemplate();
                // Invisible tiles take no space but are still appended.
                if (!((JRObjectTemplate) sec.getTemplate()).getInvisible(sec)) {
                    if (!(curXPos + sec.getWidth() <= maxXPos)) {
                        curXPos = 0;
                        curYPos += maxHeight + secFormat.topMargin.getUnit() + secFormat.bottomMargin.getUnit();
                        maxHeight = 0;
                    }
                    sec.setX(curXPos);
                    sec.setY(curYPos + subReportHeightBeforeThePage);
                    curXPos += sec.getWidth() + secFormat.leftMargin.getUnit() + secFormat.rightMargin.getUnit();
                    maxHeight = Math.max(sec.getHeight(), maxHeight);
                }
                if (!isKeepingTogether) {
                    addSectionToDataStream(sec);
                }
            }
            curYPos += maxHeight;
        } else {
            // Vertical: columns top to bottom, a new column when a tile passes maxYPos, and
            // curYPos ends at the lowest bottom; with startYPos 100, maxYPos 400 and three tiles
            // of 150 without margins, tiles go to 100, 250 and the top of the next column.
            int maxY = 0;
            maxWidth = 0;
            for (int i = 0; i < tilingSections.size(); i++) {
                JDSSection sec = (JDSSection) tilingSections.elementAt(i);
                JetRptSection secFormat = (JetRptSection) sec.getTemplate();

                if (!((JRObjectTemplate) sec.getTemplate()).getInvisible(sec)) {
                    if (!(curYPos + sec.getHeight() <= maxYPos)) {
                        curXPos += maxWidth + secFormat.leftMargin.getUnit() + secFormat.rightMargin.getUnit();
                        curYPos = startYPos;
                        maxWidth = 0;
                    }
                    sec.setX(curXPos);
                    sec.setY(curYPos + subReportHeightBeforeThePage);
                    curYPos += sec.getHeight() + secFormat.topMargin.getUnit() + secFormat.bottomMargin.getUnit();
                    maxWidth = Math.max(sec.getWidth(), maxWidth);
                    maxY = Math.max(maxY, curYPos);
                }
                if (!isKeepingTogether) {
                    addSectionToDataStream(sec);
                }
            }
            curYPos = maxY;
        }

        // Tiling state is reset for the next run.
        bBlankPage = false;
        curXPos = 0;
        startYPos = -1;
        tilingSections.removeAllElements();

    }

    // breaks the page if a detail section is still underlaid across pages
    public void detailEnd() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Scans from the newest entry and breaks at most once.
        for (int i = crossPageUnderlaySections.size() - 1; i >= 0; i--) {
            if (((JDSSection) crossPageUnderlaySections.elementAt(i)).getTemplate() instanceof JetRptDetailPanel) {
                pageBreak(null);
                break;
            }
        }
    }

    // breaks the page if a sibling or descendant of the footer is still
    // underlaid across pages
    public void beforeFooter(JetRptSection footer) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Scans from the newest entry and breaks at most once.
        for (int i = crossPageUnderlaySections.size() - 1; i >= 0; i--) {
            JetRptSection sec = (JetRptSection) ((JDSSection) crossPageUnderlaySections.elementAt(i)).getTemplate();
            boolean bGroupUnderlay = sec.isSibling(footer) || sec.isDescendant(footer);
            if (bGroupUnderlay) {
                pageBreak(null);
                break;
            }
        }
    }

    /*
     * the method starts the next page and lays out the unfinished sections
     */
    public void resume(boolean bPageReset) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Clears the update-area pause. With bPageReset true, limits are redone for a changed page
        // size on the same page and deferred headers are replayed; with false, a fresh page starts
        // through afterPageBreak.
        existUpdateArea = false;
        layoutStatus = HASSPACE;

        if (bPageReset) {
            maxXPos = spaceManager.getContainerWidth();
            pageHeight = spaceManager.getContainerHeight();
            maxYPos = pageHeight;
            int size = pageFooters == null ? 0 : pageFooters.size();
            for (int n = 0; n < size; n++) {
                JetRptFooterPanel pageFooter = (JetRptFooterPanel) pageFooters.elementAt(n);
                if (!pageFooter.bNInvisible && !pageFooter.bNSuppressed) {
                    maxYPos -= pageFooter.iNHeight;
                }
            }

            existUpdateAreaAddPageHeader();
        } else {
            if (!bLogicPage) {
                pageHeight = spaceManager.getContainerHeight();
            } else {
                pageHeight = Integer.MAX_VALUE;
            }
            maxXPos = spaceManager.getContainerWidth();
            maxYPos = pageHeight;
            int size = pageFooters == null ? 0 : pageFooters.size();
            for (int n = 0; n < size; n++) {
                JetRptFooterPanel pageFooter = (JetRptFooterPanel) pageFooters.elementAt(n);
                if (!pageFooter.bNInvisible && !pageFooter.bNSuppressed) {
                    maxYPos -= pageFooter.iNHeight;
                }
            }
            // Fresh page: limits, position and blank flag reset, then afterPageBreak places
            // underlays and headers.
            oriMaxYPos = maxYPos;
            curXPos = 0;
            curYPos = 0;
            startYPos = -1;
            bBlankPage = true;

            afterPageBreak();
        }

        // Footers already emitted on a reset page: queued sections need another break, otherwise
        // the page is treated as full.
        if (bPageReset && pageNumForSplit > 0) {
            if (unFinishedSec.size() > 0) {
                pageBreak(null);
                return;
            }
            curYPos = maxYPos;
        }

        // Works on a copy because the replay refills unFinishedSec.
        ArrayList tmp = (ArrayList) unFinishedSec.clone();
        unFinishedSec.clear();
        int size = tmp.size();
        int k = -1;
        for (int i = 0; i < size; ++i) {
            Object obj = tmp.get(i);
            // Groups from a paused run are appended directly.
            if (obj instanceof DSGroup) {
                addDSGroupToDataStream((DSGroup) obj);
            } else {
                JDSSection dssec = (JDSSection) obj;
                int branchIdx = ((JetRptSection) dssec.getTemplate()).getBranchIdx();
                // Branch sections switch data stream and formula cursor first.
                if (branchIdx != -1) {
                    setCurDataStream(branchIdx, rptEngine);
                    JDbBufferCursor cur = communicator.getDbBuffer(branchIdx, rptEngine);
                    initFormulas(cur);
                }
                // On a reset page a section with OnNewPage breaks again, and it and the rest are
                // queued again from index k.
                if (bPageReset && dssec.hasOnNewPage) {
                    k = i;
                    pageBreak(null);
                    break;
                } else {
                    // Unfinished sections resume their layout after group headers are repeated.
                    if (!dssec.isFinished() && (bPageReset || dssec.isExistUpdateArea())) {
                        repeatGroupHeaders(dssec);
                        dssec.resumeDoLayout(false);
                    }
                    addDSSectionToStream(dssec, bFromPauseTogether);
                    // When a section breaks the page again it has queued itself, and the items
                    // after it are queued in order; a queue A, B, C with B breaking leaves B, C.
                    if (layoutStatus == NOSPACE) {
                        k = i + 1;
                        break;
                    }
                }
            }
        }
        if (k != -1) {
            for (int l = k; l < size; ++l) {
                unFinishedSec.add(tmp.get(l));
            }
        }

        tmp.clear();
        // bFromPauseTogether lasts until the queue is empty.
        if (unFinishedSec.isEmpty())
            bFromPauseTogether = false;
    }

    protected void pageBreak(JDSSection sec) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        pageBreak(sec, null);
    }

    /**
     * With an update area, queues the section and sets HASUPDATEAREA; addDSSectionToStream then
     * returns before splitting.
     */
    public void preCheckBeforePageBreak(JDSSection sec) {
        if (existUpdateArea) {
            unFinishedSec.add(sec);
            layoutStatus = HASUPDATEAREA;
        }
    }

    public int getLayoutStatus() {
        return layoutStatus;
    }

    protected void pageBreak(JDSSection sec, final String v) throws UserException, DSException, JRStopEngineException,
            JRScheduleException {
        // The active security group's list becomes AUL for the page being closed.
        if (groupAulValues != null && securityGroup != null) {
            this.AUL = (String) groupAulValues.get(securityGroup);
        }
        // An update area defers the break: the section is queued and layout pauses.
        if (existUpdateArea) {
            if (sec != null)
                unFinishedSec.add(sec);
            layoutStatus = HASUPDATEAREA;
            return;
        }

        // When computed footers leave far more room than the static limit (over 7653 units) and
        // over 12000 units stay free after the section, the limit is raised instead of breaking;
        // maxYPos 20000, a computed top of 28000 and curYPos 5000 after the section qualify.
        if (pageNumForSplit <= 0 && oriMaxYPos == maxYPos) {
            int temp = computeFooterHeight();
            if (temp > maxYPos + 7653) {
                int total = 0;
                // The section is appended and its height counted before the room check.
                if (sec != null) {
                    addSectionToDataStream(sec);
                    curYPos += sec.getHeight();
                    total = bAddingReportHeader ? pageHeight - curYPos : maxYPos - curYPos;
                }
                if (total > 12000) {
                    oriMaxYPos = maxYPos;
                    maxYPos = temp;
                    return;
                }
            }
        }

        // A real break: NOSPACE makes resume and addSectionToStreamOut stop, and the limit returns
        // to its static value.
        layoutStatus = NOSPACE;
        maxYPos = oriMaxYPos;
        forceBreak = false;

        // Footers are emitted unless they already were, in which case the early-footer marks are
        // cleared.
        if (pageNumForSplit <= 0) {
            beforePageBreak(sec);
        } else {
            pageNumForSplit = -1;
            isFillPageForSplit = false;
        }
        // The height returned by breakPage offsets every y set on the next page.
        subReportHeightBeforeThePage = curJRObjectResult.breakPage(realPageNum, pageHeight, false, false);
        if (rootNode != null) {
            rootNode.setRemoveDSObjs(env.getSecRemoveChilders());
            rootNode.update();
        }

        env.clearSecRemoveChiders();
        // No section is last on the new page yet.
        lastSectionInPage = null;
    }

    // add the section and the footers to the data stream.
    // return y where report footer should be added if there are any
    protected int beforePageBreak(JDSSection sec) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Appends sec when given, then the footers at the page bottom, and drops underlays ending
        // on this page from underlaySections.
        if (sec != null) {
            addSectionToDataStream(sec);
        }
        int y = addFootersToStream(false);
        Enumeration e = curPageUnderlaySections.keys();
        while (e.hasMoreElements()) {
            underlaySections.removeElement(e.nextElement());
        }
        curPageUnderlaySections.clear();
        return y;
    }

    /**
     * Cache for computeFooterHeight: record position, communicator page and result of its last
     * run.
     */
    protected int prePosition = -1;
    protected int prePageNum = -1;
    protected int prePageHeight = -1;

    // y where the page footers start when their formulas are evaluated, 0 if
    // no page footer uses formulas
    private int computeFooterHeight() throws DSException, JRStopEngineException, JRScheduleException {
        // Starts at pageHeight and subtracts each visible, non-suppressed footer built from its
        // branch record: 1000 with a visible footer of 50 and a formula-suppressed one of 30 gives
        // 950.
        int size = 0;
        int temp = pageHeight;
        boolean exist = false;
        size = pageFooters == null ? 0 : pageFooters.size();
        for (int i = 0; i < size; ++i) {
            JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
            // Returns 0 when no footer uses a formula for suppression, blank suppression or
            // visibility, since static heights already fix maxYPos.
            if (footer.bFSuppressBlankSection || footer.bFSuppressed || footer.bFInvisible) {
                exist = true;
            }
        }
        if (!exist)
            return 0;

        // Without branches, the same record position and page reuse the cached result.
        if (!(brachToRM == null && record.getPosition() == prePosition && communicator.getCurPageNum() == prePageNum)) {
            for (int i = 0; i < size; ++i) {
                JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
                JRecord curRecord = getRecordForBranch(footer.getBranchIdx());
                if (record == null) {
                    continue;
                }

                try {
                    boolean preCal = preCalSectionControlByPage(footer, curRecord);
                    if (preCal) {
                        curRecord.refresh();
                    }
                    JDSSection footerDS = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, footer, curRecord,
                            curJRObjectResult, this, false);
                    if (preCal) {
                        footerDS.setCalculated(true);
                    }
                    // Suppressed by blank-section or suppression flags, or hidden for empty data.
                    boolean isSuppressedBySec = !(footerDS.getChildren().size() != 0 || (footer.bFSuppressBlankSection ? !footer.getSuppressBlankSection(footerDS)
                            : !footer.bNSuppressBlankSection && (footer.bFSuppressed ? !footer.getSuppressed(footerDS) : !footer.bNSuppressed)))
                            || (env.isNoRecord() && footer.getSuppressedIfNoRecords(footerDS));
                    boolean isInvisible = footer.bFInvisible ? footer.getInvisible(footerDS) : footer.bNInvisible;
                    if (!isSuppressedBySec && !isInvisible) {
                        temp = temp - footerDS.getHeight();
                    }
                } catch (UserException e) {
                    // A build error falls back to the static height and flags.
                    if (!footer.bNInvisible && !footer.bNSuppressed) {
                        temp -= footer.iNHeight;
                    }
                }

            }
            // Only branch-free runs are cached.
            if (brachToRM == null) {
                prePosition = record.getPosition();
                prePageNum = communicator.getCurPageNum();
                prePageHeight = temp;
            }
        } else {
            temp = prePageHeight;
        }
        return temp;
    }

    protected void addSplittedSectionToDataStream(JDSSection sec, int h, int yLimit, int y) throws UserException, DSException,
            JRStopEngineException, JRScheduleException {
        // Places the next part of a cross-page underlay from y with yLimit space; a finished part
        // records its end so afterPageBreak removes it from crossPageUnderlaySections.
        if (h <= yLimit && sec.isFinished()) {
            if (sec.getEndYOfLastPage() != -1) {
                sec.split(realPageNum, yLimit, false);
            }
            if (sec.isFinished()) {
                curPageUnderlaySections.put(sec, new Integer(y + h));
            }
        } else {
            sec.layoutForCurrentpage(realPageNum);
            sec.split(realPageNum, yLimit, false);
            int splitedHeight = ((DSSection) sec.getSplittedComponentInPage(realPageNum)).getHeight();
            if (splitedHeight <= yLimit && sec.isFinished()) {
                curPageUnderlaySections.put(sec, new Integer(y + splitedHeight));
            }
        }
        ((DSSection) sec.getSplittedComponentInPage(realPageNum)).setY(curYPos + subReportHeightBeforeThePage);
        // Once a split underlay is placed, a blank trailing page is kept.
        removeBlankPages = false;
        addSectionToDataStream(sec);// underlay section
    }

    /**
     * starts a new page: places the cross-page underlay sections and the page
     * headers.
     */
    protected void afterPageBreak() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Raises the page count; a report header that finished while splitting stops holding
        // report-header mode.
        realPageNum++;
        if (bAddingReportHeader && bFinishReportHeader) {// report header still
                                                         // under splitting!!!
            bAddingReportHeader = false;
        }

        int index = 0;
        // Leading cross-page underlays with JetRptSectionHeader templates are placed from y 0 with
        // the whole page before page headers; the first other underlay ends this loop.
        for (int i = 0; i < crossPageUnderlaySections.size(); ++i) {
            JDSSection sec = (JDSSection) crossPageUnderlaySections.elementAt(i);

            boolean isPageHeader = sec.getTemplate() instanceof JetRptSectionHeader;
            int toSplitHeight = sec.getHeight() - (sec.getEndYOfLastPage() != -1 ? sec.getEndYOfLastPage() : 0);

            int yStart = 0;
            int yLimit = pageHeight;
            if (isPageHeader) {
                addSplittedSectionToDataStream(sec, toSplitHeight, yLimit, yStart);
                ++index;
            } else {
                index = i;
                break;
            }
        }

        // Page headers follow the leading underlays.
        addHeadersToStream();

        // Remaining underlays start below the headers with maxYPos minus that y as space.
        for (int i = index; i < crossPageUnderlaySections.size(); ++i) {
            JDSSection sec = (JDSSection) crossPageUnderlaySections.elementAt(i);

            int toSplitHeight = sec.getHeight() - (sec.getEndYOfLastPage() != -1 ? sec.getEndYOfLastPage() : 0);

            int yStart = curYPos;
            int yLimit = maxYPos - yStart;

            addSplittedSectionToDataStream(sec, toSplitHeight, yLimit, yStart);
        }

        // Underlays that ended on this page leave the cross-page list and free their temporary
        // memory.
        Enumeration e = curPageUnderlaySections.keys();
        while (e.hasMoreElements()) {
            JDSSection sec = (JDSSection) e.nextElement();
            crossPageUnderlaySections.removeElement(sec);
            if (sec.createTemp) {
                sec.clearMem();
            }
        }
    }

    // current page headers
    protected void addHeadersToStream() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // With a data buffer, page number variables are updated for the new page; page headers are
        // skipped in report-header mode.
        if (bEmpty == HASBUFFER) {
            this.rptEngine.getJavaFormula().__sys__PAGENUMBER().set(realPageNum);
            this.rptEngine.getJavaFormula().__sys__PAGENUMBER(this.rptEngine.getJavaFormula().__sys__PAGENUMBER());
            this.rptEngine.getJavaFormula().__sys__GLOBALPAGENUMBER().set(communicator.getCurPage().getPageNum());
            this.rptEngine.getJavaFormula().__sys__GLOBALPAGENUMBER(this.rptEngine.getJavaFormula().__sys__GLOBALPAGENUMBER());
        }

        if (!bAddingReportHeader) {
            addPageHeadersToStream();
        }
    }

    protected void addPageHeadersToStream() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Builds, positions and appends page headers one by one, then appends open and pending
        // groups, and throws 300007 when headers reach maxYPos.
        heightForPageHeaderUnderlay = 0;
        int size = pageHeaders == null ? 0 : pageHeaders.size();
        for (int n = 0; n < size; n++) {
            JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders.elementAt(n);
            bAddingPageFH = true;

            JRecord curRecord = getRecordForBranch(header.getBranchIdx());
            if ((header.bFSuppressed || !header.bNSuppressed)
                    && (!env.isNoRecord() || header.bFSuppressedIfNoRecords || !header.bNSuppressedIfNoRecords)) {
                boolean preCal = calculate(header, curRecord);
                JDSSection headerDS = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, header, curRecord,
                        curJRObjectResult, this);
                if (preCal) {
                    headerDS.setCalculated(true);
                }
                // Same suppression checks as afterAddReportHeader, with static flags used when no
                // formula is set.
                if ((headerDS.getChildren().size() == 0 && (header.bFSuppressBlankSection ? header.getSuppressBlankSection(headerDS)
                        : header.bNSuppressBlankSection))
                        || (header.bFSuppressed ? header.getSuppressed(headerDS) : header.bNSuppressed)
                        || (env.isNoRecord() && header.getSuppressedIfNoRecords(headerDS))) {
                    continue;
                }

                headerDS.setY(curYPos + subReportHeightBeforeThePage);
                if ((!(header.bFInvisible ? header.getInvisible(headerDS) : header.bNInvisible))
                        && !(header.bFUnderlay ? header.getUnderlay(headerDS) : header.bNUnderlay)) {
                    curYPos += headerDS.getHeight();
                }

                if (header.bFUnderlay ? header.getUnderlay(headerDS) : header.bNUnderlay) {
                    heightForPageHeaderUnderlay = Math.max(heightForPageHeaderUnderlay, curYPos + headerDS.getHeight());
                }

                addSectionToDataStream(headerDS);
            } else {
                calculate(header, curRecord);
            }
        }

        // Open groups from earlier pages are appended again on this page.
        if (cnGrps != null || cnGrps.size() > 0) {
            for (Enumeration e = cnGrps.keys(); e.hasMoreElements(); ) {
                DSGroup gp = (DSGroup) cnGrps.get(e.nextElement());
                curJRObjectResult.append(gp);
            }
        }
        // Pending groups are appended and become open; with TOC nodes, each gets the global page
        // and the current y plus the space manager's y.
        if (grps.size() > 0) {
            DSGroup gp = null;
            if (bNoTocNode || rootNode == null) {
                for (Enumeration e = grps.keys(); e.hasMoreElements(); ) {
                    Object o = e.nextElement();
                    gp = (DSGroup) grps.get(o);
                    curJRObjectResult.append(gp);
                    DSGroup cnClone = (DSGroup) gp.clone();
                    cnClone.setFlag(0);
                    cnGrps.put(o, cnClone);
                }
                grps.clear();
            } else {
                int k = 0;
				for (Enumeration e = grps.keys(); e.hasMoreElements(); ) {
                    if (k < nodes.size()) {
                        ((TOCNode) nodes.elementAt(k)).setPage(env.getGolbalPageNum());
                        ((TOCNode) nodes.elementAt(k)).setXY(curXPos, curYPos + spaceManager.getY());
                    }
                    Object o = e.nextElement();
                    gp = (DSGroup) grps.get(o);
                    curJRObjectResult.append(gp);
                    DSGroup cnClone = (DSGroup) gp.clone();
                    cnClone.setFlag(0);
                    cnGrps.put(o, cnClone);
                    ++k;
                }
                grps.clear();
                nodes.removeAllElements();
            }
        }
        // No room is left for body content after the headers.
        if (curYPos >= maxYPos) {
            throw new UserException(300007);
        }

    }

    /*
     * the method append pageFooter and some other object and return Y position
     */
    protected int addFootersToStream(boolean keepingFooter) throws UserException, DSException, JRStopEngineException,
            JRScheduleException {
        int height = pageHeight;
        // Report-header mode emits no page footers and returns pageHeight.
        if (!bAddingReportHeader) {
            JRecord secRec = null;
            // Footers use the last section's calculate record, or the engine's current record when
            // there is none or no data buffer.
            if (lastSectionInPage == null || bEmpty != HASBUFFER) {
                secRec = rptEngine.getCurrentRecord();
            } else {
                secRec = lastSectionInPage.getCalculateRecord();
            }

            if (keepingFooter) {
                height = addPageFootersToStream(secRec, true);
            } else {
                height = addPageFootersToStream(secRec);
            }
        }
        // The column table and geometry objects are added unless compression of empty output
        // applies.
        if (!env.isNoRecord() || !rptEngine.bCompressNoRecord) {
            addTable();
            addGeoObjects();
        }
        return height;
    }

    protected int addPageFootersToStream(JRecord curRecord) throws UserException, DSException, JRStopEngineException,
            JRScheduleException {
        // Footers stack upward from pageHeight, last first: footers of 40 and 60 on a page of 1000
        // go to 940 and 900, and 900 plus the subreport offset is returned.
        int height = pageHeight;
        for (int n = (pageFooters == null ? 0 : pageFooters.size()) - 1; n >= 0; n--) {
            JetRptPageFooterPanel pageFooter = (JetRptPageFooterPanel) pageFooters.elementAt(n);

            bAddingPageFH = true;
            int branchIdx = pageFooter.getBranchIdx();
            JRecord footerRecord = curRecord;
            // A footer of another branch uses that branch's record.
            if (branchIdx != -1) {
                JRecordModel rm = (JRecordModel) brachToRM.get(new Integer(branchIdx));
                if (rm == null || !(rm == curRecord.getRecordModel())) {
                    footerRecord = getRecordForBranch(branchIdx);
                }
            }
            if ((pageFooter.bFSuppressed || !pageFooter.bNSuppressed)
                    && (!env.isNoRecord() || pageFooter.bFSuppressedIfNoRecords || !pageFooter.bNSuppressedIfNoRecords)) {
                boolean preCal = calculate(pageFooter, footerRecord);
                if (preCal) {
                    footerRecord.refresh();
                }
                JDSSection footerDS = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, pageFooter,
                        footerRecord, curJRObjectResult, this);
                if (preCal) {
                    footerDS.setCalculated(true);
                }
                if ((footerDS.getChildren().size() == 0 && (pageFooter.bFSuppressBlankSection ? pageFooter.getSuppressBlankSection(footerDS)
                        : pageFooter.bNSuppressBlankSection))
                        || (pageFooter.bFSuppressed ? pageFooter.getSuppressed(footerDS) : pageFooter.bNSuppressed)
                        || (env.isNoRecord() && pageFooter.getSuppressedIfNoRecords(footerDS))) {
                    continue;
                }

                // Once isFinished is set, suppress-in-last-page footers are skipped.
                if (pageFooter.bFSuppressInLastPage ? pageFooter.getSuppressInLastPage(footerDS)
                        : pageFooter.bNSuppressInLastPage) {
                    hasSuppressInLastPage = true;
                    if (isFinished) {
                        continue;
                    }
                }

                // Only visible non-underlay footers take height; 300007 is thrown when they use
                // the whole page.
                if ((!(pageFooter.bFInvisible ? pageFooter.getInvisible(footerDS) : pageFooter.bNInvisible))
                        && !(pageFooter.bFUnderlay ? pageFooter.getUnderlay(footerDS) : pageFooter.bNUnderlay)) {
                    if (!bLogicPage) {
                        height -= footerDS.getHeight();
                    }
                    if (height <= 0) {
                        throw new UserException(300007);
                    }
                }
                // Logic pages stack footers after the content.
                if (!bLogicPage) {
                    footerDS.setY(height + subReportHeightBeforeThePage);
                } else {
                    footerDS.setY(curYPos + subReportHeightBeforeThePage);
                    curYPos += footerDS.getHeight();
                }
                addSectionToDataStream(footerDS);
            } else {
                calculate(pageFooter, footerRecord);
            }
        }
        if (!bLogicPage) {
            return height + subReportHeightBeforeThePage;
        } else {
            return curYPos + subReportHeightBeforeThePage;
        }
    }

    protected int addPageFootersToStream(JRecord curRecord, boolean bFootersOut) throws UserException, DSException,
            JRStopEngineException, JRScheduleException {
        // Keep mode: footers follow the content top-down, starting no higher than a header
        // underlay's bottom.
        if (!bFootersOut) {
            return addPageFootersToStream(curRecord);
        }
        if (heightForPageHeaderUnderlay > 0) {
            curYPos = Math.max(heightForPageHeaderUnderlay, curYPos);
        }

        int size = pageFooters == null ? 0 : pageFooters.size();
        Vector addList = new Vector();
        for (int n = 0; n < size; n++) {
            JetRptPageFooterPanel pageFooter = (JetRptPageFooterPanel) pageFooters.elementAt(n);
            bAddingPageFH = true;
            int branchIdx = pageFooter.getBranchIdx();
            JRecord footerRecord = curRecord;
            if (branchIdx != -1) {
                JRecordModel rm = (JRecordModel) brachToRM.get(new Integer(branchIdx));
                if (rm == null || !(rm == curRecord.getRecordModel())) {
                    footerRecord = getRecordForBranch(branchIdx);
                }
            }
            if ((pageFooter.bFSuppressed || !pageFooter.bNSuppressed)
                    && (!env.isNoRecord() || pageFooter.bFSuppressedIfNoRecords || !pageFooter.bNSuppressedIfNoRecords)) {
                boolean preCal = calculate(pageFooter, footerRecord);
                if (preCal) {
                    footerRecord.refresh();
                }
                JDSSection footerDS = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, pageFooter,
                        footerRecord, curJRObjectResult, this);
                if (preCal) {
                    footerDS.setCalculated(true);
                }
                if ((footerDS.getChildren().size() == 0 && (pageFooter.bFSuppressBlankSection ? pageFooter.getSuppressBlankSection(footerDS)
                        : pageFooter.bNSuppressBlankSection))
                        || (pageFooter.bFSuppressed ? pageFooter.getSuppressed(footerDS) : pageFooter.bNSuppressed)
                        || (env.isNoRecord() && pageFooter.getSuppressedIfNoRecords(footerDS))) {
                    continue;
                }
                if (pageFooter.bFSuppressInLastPage ? pageFooter.getSuppressInLastPage(footerDS)
                        : pageFooter.bNSuppressInLastPage) {
                    hasSuppressInLastPage = true;
                    if (isFinished) {
                        continue;
                    }
                }

                footerDS.setY(curYPos + subReportHeightBeforeThePage);
                if ((!(pageFooter.bFInvisible ? pageFooter.getInvisible(footerDS) : pageFooter.bNInvisible))
                        && !(pageFooter.bFUnderlay ? pageFooter.getUnderlay(footerDS) : pageFooter.bNUnderlay)) {
                    curYPos += footerDS.getHeight();
                }

                addList.addElement(footerDS);
            } else {
                calculate(pageFooter, footerRecord);
            }
        }

        // Appended in reverse of collection order.
        for (int n = addList.size() - 1; n >= 0; n--) {
            JDSSection footerDS = (JDSSection) addList.elementAt(n);
            addSectionToDataStream(footerDS);
        }

        // Returns curYPos without the subreport offset.
        return curYPos;
    }

    protected void addTable() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Builds the column table result for the current page.
        if (columnInfo != null) {
            // Embedded: the table spans from the top attach section to the bottom of the bottom
            // attach section on this page.
            if (bEmbed) {
                DSTable table = (DSTable) (JRObjectResultCreater.createJRObjectResult(rptEngine, columnInfo, record,
                        curJRObjectResult, this));
                JetRptSection topSection = (JetRptSection) columnInfo.oNTopAttach;
                JetRptSection bottomSection = (JetRptSection) columnInfo.oNBottomAttach;
                int x = 0;
                int y = 0;
                int pgHeight = 0;
                int curPageStartY = 0;
                int pageNo = 0;
                DSSubReport curPage = curJRObjectResult.getCurPage();
                Vector children = null;
                if (curPage != null) {
                    children = curPage.getChildren();
                    curPageStartY = curPage.getStartYPos();
                }
                int size = children == null ? 0 : children.size();
                for (int n = 0; n < size; n++) {
                    Object obj = children.elementAt(n);
                    if (obj instanceof DSSection) {
                        DSSection sec = (DSSection) obj;
                        JetRptSection template = (JetRptSection) sec.getTemplate();
                        // Positions are relative to the page start; a top section at 200 and a
                        // bottom section at 600 with height 50 give a table height of 450.
                        if (template == topSection) {
                            table.setTopAttachIndex(n);
                            Rectangle r = sec.getUnitBounds();
                            x = r.x;
                            y = r.y - curPageStartY;
                            pageNo = r.y;
                        } else if (template == bottomSection) {
                            table.setBottomAttachIndex(n);
                            Rectangle r = sec.getUnitBounds();
                            pgHeight = r.y + r.height - y - curPageStartY;
                            // take report footer into account.
                            if (bReportFooterAdded) {
                                pgHeight = Math.min(pgHeight, curYPos - y);
                            }
                            break;
                        }
                    }
                }
                // Columns are laid left to right with their inner width, or the template width
                // when that is -1; a zero-width table is not appended.
                if (pgHeight > 0) {
                    Vector cols = table.getChildren();
                    int tempX = 0;
                    for (int i = 0; i < cols.size(); ++i) {
                        DSColumn col = (DSColumn) cols.elementAt(i);
                        JetRptColumn template = (JetRptColumn) col.getTemplate();
                        col.setHeight(pgHeight);
                        col.setX(tempX);
                        int width = col.getInnerWidth();
                        tempX += width == -1 ? template.iNWidth : width;
                    }
                    if (tempX > 0) {
                        table.setX(x);
                        table.setY(y);
                        table.setHeight(pgHeight);
                        table.setWidth(tempX);
                        curJRObjectResult.append(table);
                    }
                }
                return;
            }
            // overall start
            Vector children = null;
            // Non-embedded: the table runs from the first to the last section on the page, with
            // the heights of visible sections summed.
            int curPageStartY = 0;
            DSSubReport curPage = curJRObjectResult.getCurPage();
            if (curPage != null) {
                children = curPage.getChildren();
                curPageStartY = curPage.getStartYPos();
            }
            int topIndex = -1;
            int bottomIndex = -1;
            int clip = 0;
            DSSection topSec = null;
            DSSection secTemp = null;

            // Walks backward, so bottomIndex is the last section and topIndex ends as the first.
            for (int n = children.size(); --n >= 0;) {
                Object obj = children.elementAt(n);
                if (obj instanceof DSSection) {
                    if (bottomIndex == -1) {
                        bottomIndex = n;
                        topSec = (DSSection) obj;
                        topIndex = n; // the same as bottomIndex
                    } else {
                        topSec = (DSSection) obj;
                        topIndex = n;
                    }

                    DSSection ds = (DSSection) obj;
                    JetRptSection template = (JetRptSection) ds.getTemplate();
                    boolean bInvisible = false;
                    if (template.bFInvisible ? template.getInvisible(ds) : template.bNInvisible) {
                        bInvisible = true;
                    }
                    if (bInvisible)
                        continue;
                    clip += ((DSSection) obj).getUnitBounds().height;
                }
            }

            DSTable table = (DSTable) (JRObjectResultCreater.createJRObjectResult(rptEngine, columnInfo, record,
                    curJRObjectResult, this));
            if (table == null) {
                return;
            }
            table.setTopAttachIndex(topIndex);
            table.setBottomAttachIndex(bottomIndex);

            Rectangle r = topSec.getUnitBounds();
            int y = r.y;
            int pageNo = r.y;
            if (curPage != null) {
                y -= curPageStartY;
            }
            table.setX(r.x);
            table.setY(y);
            table.setHeight(clip);

            Vector cols = table.getChildren();

            int tempX = 0;
            for (int i = 0; i < cols.size(); ++i) {
                DSColumn col = (DSColumn) cols.elementAt(i);
                JetRptColumn template = (JetRptColumn) col.getTemplate();
                // Columns use template widths.
                col.setWidth(template.iNWidth);
                col.setHeight(clip);
                col.setX(tempX);
                tempX += template.iNWidth;
            }

            if (tempX > 0) {
                table.setWidth(tempX);
                curJRObjectResult.append(table);
            }

        }
    }

    /*
     * add the GeoObjects attached to the sections of the current page, also
     * those whose top and bottom are not on the same page.
     */
    protected void addGeoObjects() throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Emits geometry objects in two passes over the page's sections, then merges the results
        // by template index.
        DSSubReport curPage = curJRObjectResult.getCurPage();
        Vector children = null;
        if (curPage != null) {
            children = curPage.getChildren();
        }
        int size = children == null ? 0 : children.size();

        bAddingPageFH = false;
        // First pass: objects begun on an earlier page are built with no record; the top index is
        // set only when it attaches to a page header on this page.
        ArrayList copy = new ArrayList(geoObjsInUse);
        ArrayList toDSInUse = new ArrayList();
        for (int i = 0; i < copy.size(); i++) {
            JetRptGeometryObject go = (JetRptGeometryObject) copy.get(i);
            DSShape ds = (DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine, go, null, curJRObjectResult, this);
            JetRptSection topSection = (JetRptSection) go.oNTopAttach;
            JetRptSection bottomSection = (JetRptSection) go.oNBottomAttach;
            for (int n = 0; n < size; n++) {
                Object obj = children.elementAt(n);
                if (obj instanceof DSSection) {
                    DSSection sec = (DSSection) obj;
                    if (sec.getTemplate() == topSection && topSection instanceof JetRptPageHeaderPanel && ds != null) {
                        ds.setTopAttachIndex(n);
                    }
                    // If the bottom attach section is on this page and reaches the object's bottom
                    // position, the object ends here and goes back to the unused list.
                    if (sec.getTemplate() == bottomSection) {
                        int secEnd = sec.getStartYPos() + sec.getHeight();
                        if (go.iNBottomAttachPosY <= secEnd) {
                            if (ds != null) {
                                ds.setBottomAttachIndex(n);
                            }
                            geoObjsInUse.remove(go);
                            geoObjsNoUse.add(go);
                        }
                        break;
                    }
                }
            }

            toDSInUse.add(ds);
        }

        // Second pass: objects whose top attach point falls inside a section on this page.
        copy = new ArrayList(geoObjsNoUse);
        ArrayList toDSOnce = new ArrayList();
        for (int i = 0; i < copy.size(); i++) {
            JetRptGeometryObject go = (JetRptGeometryObject) copy.get(i);
            DSShape ds = null;
            JetRptSection topSection = (JetRptSection) go.oNTopAttach;
            JetRptSection bottomSection = (JetRptSection) go.oNBottomAttach;
            int found = 0;
            int topIndex = -1;
            int bottomIndex = -1;
            int tableSecBottomIndex = -1;
            for (int n = 0; n < size; n++) {
                Object obj = children.elementAt(n);
                if (obj instanceof DSSection) {
                    int i2 = n;
                    DSSection sec = (DSSection) obj;
                    JetRptSection template = (JetRptSection) sec.getTemplate();
                    int start = sec.getStartYPos();
                    int end = start + sec.getHeight();
                    if (found == 0 && template == topSection) {
                        int secStart = go.iNTopAttachPosY;
                        if (secStart >= start && secStart <= end) {
                            found = 1;
                            topIndex = n;
                        }
                    }
                    // bottomIndex notes a bottom section seen before the top was found.
                    if (template == bottomSection && found == 0) {
                        bottomIndex = n;
                    }
                    // Top and bottom on this page: if the bottom point lies past the section's end
                    // and its split is unfinished, the object carries on to later pages.
                    if (found != 0 && template == bottomSection) {
                        found = 0;
                        if (go.iNBottomAttachPosY > end) {
                            // Objects attached at the top to type 514 are not built in this case.
                            if (topSection.getObjectType() != 514) {
                                ds = (DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine, go, record,
                                        curJRObjectResult, this);
                                if (!sec.getSplitFinishStatus()) {
                                    if (ds != null) {
                                        ds.setTopAttachIndex(topIndex);
                                        geoObjsInUse.add(go);
                                    }
                                    geoObjsNoUse.remove(go);
                                } else {
                                    if (ds != null) {
                                        ds.setTopAttachIndex(topIndex);
                                        ds.setBottomAttachIndex(n);
                                    }
                                }
                            }
                        } else {
                            ds = (DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine, go, record,
                                    curJRObjectResult, this);
                            if (ds != null) {
                                ds.setTopAttachIndex(topIndex);
                                ds.setBottomAttachIndex(n);
                            }
                        }
                        if (ds != null) {
                            toDSOnce.add(ds);
                        }
                    }
                }
            }

            // Top found but no bottom after it: built unless the top is type 514 without a type
            // 2562 bottom; when both ends are type 517 or both 2564 it attaches to a bottom seen
            // before the top, otherwise it carries over to later pages.
            if (found != 0) {
                if (topSection.getObjectType() != 514
                        || (bottomSection.getObjectType() == 2562)) {
                    ds = (DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine, go, record, curJRObjectResult, this);
                    ds.setTopAttachIndex(topIndex);
                    if ((topSection.getObjectType() == 517 && bottomSection.getObjectType() == 517)
                            || (topSection.getObjectType() == 2564 && bottomSection.getObjectType() == 2564)) {
                        if (bottomIndex != -1) {
                            ds.setBottomAttachIndex(bottomIndex);
                        }
                    } else {
                        geoObjsInUse.add(go);
                        geoObjsNoUse.remove(go);
                    }
                    toDSOnce.add(ds);
                }
            }
        }
        // Merged by template index.
        loadGeoObjsSequese(toDSInUse, toDSOnce);
        toDSInUse = null;
        toDSOnce = null;
    }

    /*
     * Append GeoObjects of both lists merged by template index
     */
    protected void loadGeoObjsSequese(ArrayList list1, ArrayList list2) {
        // Merges two lists in one pass by comparing template indexes, as in a merge sort, with
        // list2 first on ties; results hidden for DHTML export are skipped.
        int i = 0;
        int j = 0;
        int m = list1.size();
        int n = list2.size();
        JRObjectResult r1 = null;
        JRObjectResult r2 = null;
        while (i < m && j < n) {
            r1 = (JRObjectResult) list1.get(i);
            r2 = (JRObjectResult) list2.get(j);
            if (r1.getTemplateIndex() < r2.getTemplateIndex()) {
                if (!isSuppressedForExportType(r1)) {
                    curJRObjectResult.append(r1);
                }
                i++;
            } else {
                if (!isSuppressedForExportType(r2)) {
                    curJRObjectResult.append(r2);
                }
                j++;
            }
        }
        for (; i < m; i++) {
            r1 = (JRObjectResult) list1.get(i);
            if (!isSuppressedForExportType(r1)) {
                curJRObjectResult.append(r1);
            }
        }
        for (; j < n; j++) {
            r2 = (JRObjectResult) list2.get(j);
            if (!isSuppressedForExportType(r2)) {
                curJRObjectResult.append(r2);
            }
        }
    }

    public boolean isSuppressedForExportType(JRObjectResult jrRes) {
        Propertiable toHTML = jrRes.getPropertyByName("ExportToDHTML");
        boolean ret = false;
        // Hidden only when ExportToDHTML is false and the engine produces DHTML.
        if (!(Boolean) toHTML.getObject() && env.engine.isDHTML()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Set through setSecInvisible; while true getCurrentNode returns null.
     */
    protected boolean isCurSecInvisible = false;

    public void setSecInvisible(boolean flag) {
        this.isCurSecInvisible = flag;
    }

    /**
     * Page and section headers and footers use rootNode; other sections use the current group
     * node.
     */
    @Override
    public TOCNode getCurrentNode(JRObjectTemplate sec) {
        if (isCurSecInvisible) {
            return null;
        }
        if (sec instanceof JetRptPageHeaderPanel || sec instanceof JetRptPageFooterPanel
                || sec instanceof JetRptSectionHeader || sec instanceof JetRptSectionFooter) {
            return rootNode; // do not create node, use the old rootNode in
                             // report.
        } else {
            return currentNode;
        }
    }

    // add a section which splitted in the same space in beforePageBreak
    protected void addSectionToDataStream(JDSSection ds) {
        // Appends a section's page component; pending groups are appended first, except before
        // JetRptSectionPageHeader and JetRptSectionPageFooter, and their TOC nodes point at the
        // section's top.
        lastSectionInPage = (DSSection) ds.getSplittedComponentInPage(realPageNum, true);

        JetRptSection sec = (JetRptSection) ds.getTemplate();
        boolean isInvisible = sec.bFInvisible ? sec.getInvisible(ds) : sec.bNInvisible;
        int size = grps.size();
        if (!(sec instanceof JetRptSectionPageHeader) && !(sec instanceof JetRptSectionPageFooter)) {
            boolean bTocNode = (bNoTocNode || rootNode == null ? false : true);
            if (size > 0) {
                DSGroup gp = null;
                // curYPos has already moved past the section, so subtracting the height placed on
                // this page gives its top: 500 minus 120 is 380.
                int secEnd = isInvisible ? curYPos
                        : curYPos
                                - (ds.getHeight() - (ds.getEndYOfLastPage() != -1 ? ds.getEndYOfLastPage() : 0));

                int k = 0;
                // Nodes match groups by position only when their counts agree; otherwise every
                // node gets the same page and position.
                boolean flag = (grps.size() == nodes.size());
                for (Enumeration e = grps.keys(); e.hasMoreElements(); k++) {
                    if (bTocNode && flag) {
                        ((TOCNode) nodes.elementAt(k)).setPage(env.getGolbalPageNum());
                        ((TOCNode) nodes.elementAt(k)).setXY(curXPos, secEnd + spaceManager.getY());
                    }
                    Object o = e.nextElement();
                    gp = (DSGroup) grps.get(o);
                    curJRObjectResult.append(gp);
                    DSGroup cnClone = (DSGroup) gp.clone();
                    cnClone.setFlag(0);
                    cnGrps.put(o, cnClone);
                }
                if (bTocNode) {
                    if (!flag) {
                        int size2 = nodes.size();
                        int n = 0;
                        while (n < size2) {
                            ((TOCNode) nodes.elementAt(n)).setPage(env.getGolbalPageNum());
                            ((TOCNode) nodes.elementAt(n)).setXY(curXPos, secEnd + spaceManager.getY());
                            n++;
                        }
                    }
                    nodes.removeAllElements();
                }
                grps.clear();
            }
        }
        // append this, aggRs will never know page number.
        curJRObjectResult.append(lastSectionInPage, pageHeight, isInvisible);

        // Finished sections free their data and register their record's picture names.
        if (ds.getEndYOfLastPage() != -1 && ds.isFinished()) {
            ds.clear();
        } else if (ds.isFinished()) {
            ds.clear();
        }

        if (ds.isFinished()) {
            env.addPicNames(record);
        }

        // The first type 2562 section with ToBottom on a page is registered for
        // finishPageBreaking.
        if (sec.getObjectType() == 2562 && ds.getEndYOfLastPage() == -1
                && ((JetRptSectionFooter) sec).bNToBottom) {
            if (bottomReportFooter.get(new Integer(realPageNum)) == null) {
                bottomReportFooter.put(new Integer(realPageNum), sec);
            }
        }

        // A visible group header is stored as a parentless clone for repeating; a suppressed one
        // as null.
        if (sec instanceof JetRptGroupHeaderPanel) {
            boolean isSuppressed = !((sec.bFSuppressed ? !sec.getSuppressed(ds) : !sec.bNSuppressed) && !ds
                    .isSuppressedForExportType(ds));

            boolean isSuppressedByRec = sec.bFSuppressBlankSection ? sec.getSuppressBlankSection(ds)
                    : sec.bNSuppressBlankSection;

            boolean isSuppressedIfNoRecords = sec.bFSuppressedIfNoRecords ? sec.getSuppressedIfNoRecords(ds)
                    : sec.bNSuppressedIfNoRecords;

            if (isSuppressed || (isSuppressedByRec && ds.getChildren().size() == 0)
                    || (env.isNoRecord() && isSuppressedIfNoRecords)) {
                isSuppressed = true;
            }

            if (!isSuppressed) {
                JDSSection ds1 = (JDSSection) ds.clone();
                ds1.setParent(null);
                groupHeader.put((JetRptGroupHeaderPanel) sec, ds1);
            } else {
                groupHeader.put((JetRptGroupHeaderPanel) sec, null);
            }
        }
    }

    /**
     * State of the last calculate run, used to skip recalculating the same section and record on
     * another page.
     */
    public int lastPage = 0;
    public int lastCalRecord = -1;
    public JetRptSection lastCalSec;

    protected void calculate(JDSSection ds, JRecord record) throws JRStopEngineException {
        // Runs the section's formulas with the given record, or its own calculate record; on
        // success marks it calculated and lets it suppress objects.
        if (sectionQ == null) {
            return;
        }

        JetRptSection sec = (JetRptSection) ds.getTemplate();
        Vector v = (Vector) sectionQ.get(sec);
        if (v == null) {
            return;
        }
        JRecord curRecord = record;
        if (curRecord == null) {
            curRecord = ds.getCalculateRecord();
        }
        if (calculate(sec, curRecord)) {
            ds.setCalculated(true);
            ds.suppressObjs();
        }
    }

    public boolean calculate(JetRptSection sec, JRecord curRecord) throws JRStopEngineException {
        // Returns true when the section's formulas ran.
        if (sectionQ == null) {
            return false;
        }
        // Total-record system variables are loaded on first need.
        if (!totalsInitialized)
            checkTotalRecordsRef(sec);
        Vector v = (Vector) sectionQ.get(sec);
        JetRptFormula formula;
        int size;
        if (v != null) {
            size = v.size();

            int index = curRecord.getRecordIndex();
            // Same record as last time: skipped when on another page for the same section, except
            // page headers and footers.
            if (lastCalRecord == index) {
                if (lastPage != realPageNum && lastCalSec == sec && !(sec instanceof JetRptPageFooterPanel)
                        && !(sec instanceof JetRptPageHeaderPanel)) {
                    return false;
                }
                this.lastCalSec = sec;
            } else {
                lastCalRecord = index;
                lastPage = realPageNum;
                this.lastCalSec = sec;
            }
            boolean isNextPrevExist = false;
            // calculatingRecord moves to the printed record's index and becomes the formula
            // environment.
            calculatingRecord.setRecordIndex(index);
            calculatingRecord.refresh(false);

            // The JavaFormula is locked while its environment and system variables are set and the
            // formulas run.
            synchronized (rptEngine.getJavaFormula()) {

                rptEngine.getJavaFormula().setEnvironment(calculatingRecord);
                rptEngine.getJavaFormula().setAggObject(rptEngine.getCurrentGroup());
                rptEngine.getJavaFormula().__sys__PAGENUMBER().set(realPageNum);
                rptEngine.getJavaFormula().__sys__PAGENUMBER(rptEngine.getJavaFormula().__sys__PAGENUMBER());
                rptEngine.getJavaFormula().__sys__GLOBALPAGENUMBER().set(communicator.getCurPage().getPageNum());
                rptEngine.getJavaFormula().__sys__GLOBALPAGENUMBER(rptEngine.getJavaFormula().__sys__GLOBALPAGENUMBER());

                if (env.isNoRecord()) {
                    rptEngine.getJavaFormula().__sys__RECORDNUMBER().set(0L);
                    rptEngine.getJavaFormula().__sys__RECORDNUMBER(rptEngine.getJavaFormula().__sys__RECORDNUMBER());
                } else {
                    // RECORDNUMBER is relative to the result's first record: index 57 with
                    // begRecord 50 gives 7; it is 0 with no records.
                    rptEngine.getJavaFormula().__sys__RECORDNUMBER().set(index - curJRObjectResult.getBegRecord());
                    rptEngine.getJavaFormula().__sys__RECORDNUMBER(rptEngine.getJavaFormula().__sys__RECORDNUMBER());
                }

                // Next/previous formulas run before the others.
                for (int n = 0; n < size; n++) {
                    formula = (JetRptFormula) v.elementAt(n);
                    if (formula.isNextPrev()) {
                        DbColDesc colDesc = formula.getColDesc();
                        formula.exec(rptEngine.getJavaFormula());
                        boolean isNull = calculatingRecord.getCell(colDesc).isNull();
                        // A null result under client sorting marks a rerun on the previous record.
                        if (!bSortByServer && isNull) {
                            isNextPrevExist = true;
                        }

                        if (!isNull) {
                            calculatingRecord.update(colDesc);
                        }

                        // Page header and footer values are also stored as level values in the
                        // result.
                        if (lastCalSec instanceof JetRptPageHeaderPanel) {
                            record.refresh();
                            curJRObjectResult.addHLevelValue(formula.name.get(),
                                    (DbValue) calculatingRecord.getCell(colDesc).clone());
                        } else if (lastCalSec instanceof JetRptPageFooterPanel) {
                            record.refresh();
                            curJRObjectResult.addFLevelValue(formula.name.get(),
                                    (DbValue) calculatingRecord.getCell(colDesc).clone());
                        }
                        // With more than one cursor, group header results are copied into the
                        // printed record.
                        if (calcRecordByCursor.size() > 1 && (lastCalSec instanceof JetRptGroupHeaderPanel)) {
                            record.refresh();
                            record.update(colDesc);
                        }
                    }
                }
                for (int n = 0; n < size; n++) {
                    formula = (JetRptFormula) v.elementAt(n);
                    if (!formula.isNextPrev()) {
                        DbColDesc colDesc = formula.getColDesc();
                        formula.exec(rptEngine.getJavaFormula());
                        calculatingRecord.update(colDesc);
                        if (lastCalSec instanceof JetRptPageHeaderPanel) {
                            record.refresh();
                            curJRObjectResult.addHLevelValue(formula.name.get(),
                                    (DbValue) calculatingRecord.getCell(colDesc).clone());
                        } else if (lastCalSec instanceof JetRptPageFooterPanel) {
                            record.refresh();
                            curJRObjectResult.addFLevelValue(formula.name.get(),
                                    (DbValue) calculatingRecord.getCell(colDesc).clone());
                        } else {
                            if (calcRecordByCursor.size() > 1 && (lastCalSec instanceof JetRptGroupHeaderPanel)) {
                                record.refresh();
                                record.update(colDesc);
                            }
                        }
                    }
                }

                // Reruns next/previous formulas on the previous record, only when one exists
                // (index above 1).
                if (isNextPrevExist && index - 1 > 0) {
                    calculatingRecord.setRecordIndex(index - 1);
                    calculatingRecord.refresh(false);
                    rptEngine.getJavaFormula().setEnvironment(calculatingRecord);
                    rptEngine.getJavaFormula().__sys__RECORDNUMBER().set(index - 1);
                    rptEngine.getJavaFormula().__sys__RECORDNUMBER(rptEngine.getJavaFormula().__sys__RECORDNUMBER());
                    for (int n = 0; n < size; n++) {
                        formula = (JetRptFormula) v.elementAt(n);
                        if (formula.isNextPrev()) {
                            DbColDesc colDesc = formula.getColDesc();
                            formula.exec(rptEngine.getJavaFormula());
                            calculatingRecord.update(colDesc);
                            if (lastCalSec instanceof JetRptPageHeaderPanel) {
                                record.refresh();
                                curJRObjectResult.addHLevelValue(formula.name.get(),
                                        (DbValue) calculatingRecord.getCell(colDesc).clone());
                            } else if (lastCalSec instanceof JetRptPageFooterPanel) {
                                record.refresh();
                                curJRObjectResult.addFLevelValue(formula.name.get(),
                                        (DbValue) calculatingRecord.getCell(colDesc).clone());
                            }
                            if (calcRecordByCursor.size() > 1 && (lastCalSec instanceof JetRptGroupHeaderPanel)) {
                                record.refresh();
                                record.update(colDesc);
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;

    }

    // the remained space in the current page
    // return: a three elements array:
    // [0] 0.
    // [1] height of left space.
    // [2] 0.
    public int[] getAvailableArea(int page) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Underlays sharing a parent with currentSec and ending on this page push y down.
        int[] remain = new int[3];
        remain[2] = 0;
        remain[0] = 0;

        int y = curYPos;
        if (underlaySections.size() > 0) {
            Vector v = (Vector) underlaySections.clone();
            for (int i = 0; i < v.size(); ++i) {
                JDSSection sect = (JDSSection) v.elementAt(i);
                if ((((JetRptSection) sect.getTemplate()).isSibling(currentSec) || ((JetRptSection) sect.getTemplate())
                        .isDescendant(currentSec))
                        && curPageUnderlaySections.containsKey(sect)) {
                    y = Math.max(y, ((Integer) curPageUnderlaySections.get(sect)).intValue());
                }
            }
        }

        // Also sets maxYPos to the computed footer top when nonzero; maxYPos 970 with y 300 leaves
        // 670.
        int k = computeFooterHeight();
        if (k != 0) {
            maxYPos = k;
        }
        remain[1] = maxYPos - y;
        return remain;
    }

    protected DSSection currentCalculatingDSSection = null;

    /**
     * Section used by isUpdateable to evaluate formula properties.
     */
    public void setCurrentDSSection(DSSection sec) {
        currentCalculatingDSSection = sec;
    }

    @Override
    public boolean isUpdateable(JRObjectTemplate sec) {
        // On a blank page, update is allowed only when tiling is open or a related underlay ends
        // on this page, which also makes the page non-blank.
        if (bBlankPage)
        {
            DSSection ds = null;
            if (sec instanceof JetRptSection) {
                if (tilingSections.size() > 0) {
                    bBlankPage = false;
                } else {
                    JetRptSection rptsec = (JetRptSection) sec;
                    for (int i = 0; i < underlaySections.size(); ++i) {
                        ds = (JDSSection) underlaySections.elementAt(i);
                        JetRptSection sect = (JetRptSection) ds.getTemplate();
                        if ((sect.isSibling(rptsec) || sect.isDescendant(rptsec))
                                && curPageUnderlaySections.containsKey(ds)) {
                            bBlankPage = false;
                        }
                    }
                }
            }
            if (bBlankPage) {
                return false; // no update allowed if previous section and this
                              // section are not underlayable relationship
            }
        }

        JetRptSection jsec = (JetRptSection) sec;
        boolean canCross = jsec.bFCanCrossPage ? jsec.getCanCrossPage(currentCalculatingDSSection)
                : jsec.bNCanCrossPage; // section's property
        boolean onNew = jsec.bFOnNewPage ? jsec.getOnNewPage(currentCalculatingDSSection) : jsec.bNOnNewPage;
        boolean isFirstGH = false;
        if (jsec instanceof JetRptGroupHeaderPanel) {
            JetRptGroupPanel grp = (JetRptGroupPanel) jsec.getParent();
            isFirstGH = grp.bNKeepGroupTogether && grp.getHeaders().firstElement().equals(jsec);
        }

        // Then allowed when the section cannot cross pages outside keep-together, starts on a new
        // page, is kept together, or is the first header of a keep-together group.
        if ((!canCross && !isKeepingTogether) || onNew) {
            return true;
        }
        if (isKeepingTogether || isFirstGH) {
            return true;
        }
        return false;
    }

    // section : DSSection's layoutSection
    // l: stands for the name of DSSection's property, e.g Invisible,
    // Suppressed, etc
    public static boolean FormulaPValue(JetRptSection section, JRecord record, String l) {
        // Handles Suppressed, Invisible, Underlay and SuppressBlankSection, case-insensitively;
        // the value is read from the record column named by the upper-cased formula.
        String formulaName = null;

        if (l.equalsIgnoreCase("Suppressed")) {
            if (section.bFSuppressed) {
                formulaName = section.cFSuppressed.toUpperCase();
            }
        } else if (l.equalsIgnoreCase("Invisible")) {
            if (section.bFInvisible) {
                formulaName = section.cFInvisible.toUpperCase();
            }
        } else if (l.equalsIgnoreCase("Underlay")) {
            if (section.bFUnderlay) {
                formulaName = section.cFUnderlay.toUpperCase();
            }
        } else if (l.equalsIgnoreCase("SuppressBlankSection") && section.bFSuppressBlankSection) {
            formulaName = section.cFSuppressBlankSection.toUpperCase();
        }

        // False when the property is not formula-driven or the cell is missing or not a DbBit.
        if (formulaName != null) {
            DbValue val = record.getCell(formulaName);
            if (val != null && val instanceof DbBit) {
                return ((DbBit) val).get();
            }
        }
        return false;
    }

    public boolean getAddingPageFH() {
        return bAddingPageFH;
    }

    public void setAddingPageFH(boolean bAddingPageFH) {
        this.bAddingPageFH = bAddingPageFH;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void addGroupEnd(JetRptGroupPanel sec, Group group) throws UserException, JRStopEngineException {
        // Skips once after afterAddSecurity appended the end itself.
        if(groupEndAdded) {
        	groupEndAdded = false;
        	return;
        }        
        // End marker: flag 1, anchor from the group value, record index of the printed record.
        DSGroup grp = JRObjectResultCreater.createJRObjectResult(sec, curJRObjectResult);
        String anchor = group.getGroupValue().toString();
        String name = group.getGroupByName();
        grp.setAnchor(anchor);
        grp.setFlag(1);
        grp.setName(name);

        grp.setDataStream(curSubDS);
        grp.setRecordIndex(record.getRecordIndex());

        boolean isNode = (rootNode != null && ((JetBoolean) grp.getPropertyByName("TOCAnchor")).get());

        // Inside keep-together the marker is buffered; otherwise pending starts are appended
        // before it so starts precede ends.
        if (isKeepingTogether) {
            togetherSections.addElement(grp);
        } else {
            if (grps.size() > 0) {
                DSGroup gp = null;
                int k = 0;
                for (Enumeration e = grps.keys(); e.hasMoreElements(); ) {
                    if (isNode && k < nodes.size()) {
                        ((TOCNode) nodes.elementAt(k)).setPage(realPageNum);
                    }
                    gp = (DSGroup) grps.get(e.nextElement());
                    curJRObjectResult.append(gp);
                    k++;
                }
                grps.clear();
                nodes.removeAllElements();
            }
            curJRObjectResult.append(grp);
        }

        // The group is no longer open on later pages.
        if (cnGrps.containsKey(sec)) {
            cnGrps.remove(sec);
        }
        if (!isNode) {
            return;
        }

        // For TOC nodes below the top, the current node moves up one level.
        if (group.getGroupModel().getGroupLevel() > 0) {
            if (currentNode != null) {
                currentNode = (TOCNode) currentNode.getParent();
            }
            lastLevel--;

        }
    }
    
    /**
     * Set by addGroup when a keep-together group starts while underlays are pending; the first
     * section over the underlay turns it into keep-together.
     */
    protected transient boolean isMaybeTogether = false;
    protected transient JetRptGroupPanel maybeTogetherGroup;

    public void addGroup(JetRptGroupPanel sec, Group group, JRecord curRecord) throws UserException {
        // Creates the start marker (flag -1) with the covered group value as anchor.
        int groupLevel = group.getGroupModel().getGroupLevel();
        DSGroup grp = JRObjectResultCreater.createJRObjectResult(sec, curJRObjectResult);
        grp.setDataStream(curSubDS);
        grp.setRecordIndex(curRecord.getRecordIndex());

		String anchor = RunTimeTools.cover(group.getGroupValue().toString());
        String name = group.getGroupByName();

        String nodeAnchor = null;
        grp.setFlag(-1);
        grp.setAnchor(anchor);
        grp.setName(name);
        grp.setBeginSpecialFInfo(group.getGroupModel().specFuncName);

        boolean isKeepGroupTogether = sec.bNKeepGroupTogether;
        // Keep-together applies only on a page with content; a new run starts at curYPos and the
        // marker is buffered.
        boolean keeping = !bBlankPage && (isKeepingTogether || isKeepGroupTogether);
        if (keeping) {
            if (!isKeepingTogether) {
                setTogetherFlag(sec);
                setTogetherPos();
            }
            togetherSections.addElement(grp);
        } else {
            // Otherwise the marker waits in grps until the next section is appended.
            grps.put(sec, grp); // store grp to grps
            if (isKeepGroupTogether && underlaySections.size() > 0 && !isMaybeTogether) {
                isMaybeTogether = true;
                maybeTogetherGroup = sec;
            }
        }

        // TOC nodes are built only with a root node, and for groups above level 0 with TOCAnchor
        // set.
        if (rootNode == null)
            return;
        final Group grpContent = group;
        TOCNode node = null;
        bNoTocNode = true;
        boolean isNode = ((JetBoolean) grp.getPropertyByName("TOCAnchor")).get();

        // Tree position by level: level 1 under the root, deeper as a child, equal as a sibling,
        // shallower after climbing up; the node anchor joins the parent anchor and this anchor
        // with anchorSeparator.
        if (groupLevel > 0) {
            if (!isNode) {
                return;
            }
            bNoTocNode = false;
            node = new TOCNode();
            if (groupLevel == 1) // outermost group
            {
                rootNode.add(node);
                currentNode = node;
                lastLevel = 1;
                nodeAnchor = anchor;
            } else if (groupLevel > lastLevel) { // add as child node
                nodeAnchor = currentNode.getAnchor() + anchorSeparator + anchor;
                currentNode.add(node);
                currentNode = node;
                lastLevel = groupLevel;
            } else if (groupLevel == lastLevel) {
                currentNode.getParent().add(node);
                nodeAnchor = ((TOCNode) currentNode.getParent()).getAnchor() + anchorSeparator + anchor;
                currentNode = node;
            } else if (groupLevel < lastLevel) {
                int m = lastLevel;
                while (m >= groupLevel) {
                    if (currentNode.getParent() != null) {
                        currentNode = (TOCNode) currentNode.getParent();
                    } else {
                        break;
                    }
                    m--;
                }
                currentNode.add(node);
                anchor = rptEngine.getCurrentGroup().getGroupName().toString();
                nodeAnchor = currentNode.getAnchor() + anchorSeparator + anchor;
                currentNode = node;
                lastLevel = groupLevel;
            }

            grp.setFlag(-1);
            node.setAnchor(nodeAnchor);
            grp.setAnchor(nodeAnchor);
            node.setValue(anchor);
            node.setImg(groupImgName);
            node.setName(name);
            node.setObjType(grp.getObjectType());
            // Display text is AnchorDispValue, read from the current record when bound, or the
            // anchor when that value is empty or NULL.
            String anchorValue = (String) grp.getPropertyByName("AnchorDispValue").getObject();
            if (!anchorValue.equals("")) {
                if (((JetRptGroupPanel) grp.getTemplate()).anchorDispValue.isChangeByOther()) {
                    Propertiable p = grp.getPropertyByName("AnchorDispValue", env.engine.getCurrentRecord());
                    anchorValue = (String) p.getObject();
                } else {
                    anchorValue = (String) grp.getPropertyByName("AnchorDispValue").getObject();
                }
            } else {
                anchorValue = null;
            }

            if (anchorValue == null || anchorValue.equals("NULL")) {
                node.setNodeDisplayValue(anchor);
            } else {
                node.setNodeDisplayValue(anchorValue);
            }
			node.setTocAnchor(((JetBoolean) grp.getPropertyByName("TOCAnchor")).get());
            grp.setName(name);
            // A buffered group keeps its node until appended; others join nodes to be positioned
            // with grps.
            if (keeping) {
                tocNodesByGroup.put(grp, node);
            } else {
                nodes.addElement(node);
            }
        }
    }    

    @Override
    public void finish() {
    }

    @Override
    public void rollback(int page, int pos) {
    }

    @Override
    public void setAvailableSpace(int x, int y, int width, int height) {
    	// Sets the start point and the space manager bounds that beforePageBreaking and resume
    	// read.
    	this.setStartPoint(x, y);
        spaceManager.init(x, y, width, height);
    }

    @Override
    public void breaking(boolean isAdjustable) throws UserException {
    }

    @Override
    public void rollback(JRVisiableResult obj) {
    }

    @Override
    public JReportEngine getEngine() {
        return rptEngine;
    }

    @Override
    public ExecuteEnv getEnv() {
        return env;
    }

    /**
     * The template form gives no position.
     */
    @Override
    public int[] getContainerPosition(JRObjectTemplate jrot) throws UserException, DSException {
        return null;
    }

    /**
     * Returns x, y, right limit and available height; hidden sections and JetRptSectionPageHeader
     * or JetRptSectionPageFooter get Integer.MAX_VALUE as height.
     */
    @Override
    public int[] getContainerPosition(JRObjectResult jro) throws UserException, DSException, JRStopEngineException,
    JRScheduleException {
        JDSSection sec = (JDSSection) jro;
        JetRptSection template = (JetRptSection) sec.getTemplate();
        int[] position = new int[4];
        position[0] = curXPos;
        position[1] = curYPos;
        position[2] = maxXPos;

        // A formula-driven invisibility is calculated first when the section is controlled by
        // page.
        boolean invisible = template.bFInvisible;
        if (invisible && !sec.isCalculated()) { // calculate sections whose
                                                // invisibility is a formula
            if (bEmpty == HASBUFFER && sec.isControlByPage(sectionQ))
                calculate(sec, sec.getCalculateRecord());
        }

        if ((invisible ? !template.getInvisible(sec) : !template.bNInvisible)
                && !(template instanceof JetRptSectionPageHeader) && !(template instanceof JetRptSectionPageFooter)) {
            int[] availArea = getAvailableArea(realPageNum);
            position[3] = availArea[1];
        } else {
            position[3] = Integer.MAX_VALUE;
        }

        return position;
    }

    public void setEmpty(int iEmpty) {
        this.bEmpty = iEmpty;
    }

    /**
     * Data stream set on DSGroup markers; switched per branch.
     */
    public DSDataStreamable curSubDS = null;

    public void setCurDataStream(int k, JReportEngine inrptEngine) {
        curSubDS = communicator.getCurDataStreamNoLock(k, inrptEngine);
    }

    public void setCurDataStream(JetRptSectionObject r) {
        curSubDS = communicator.getCurDataStreamNoLockTmp(r);
    }

    public int getBEmpty() {
        return bEmpty;
    }

    /**
     * Sections calculated before their results are built; cleared by finishPageBreaking.
     */
    protected Vector controlByPage;

    public void setControlByPage(Vector controlByPage) {
        this.controlByPage = controlByPage;
    }

    /**
     * Returns whether calculate ran for the section.
     */
    public boolean preCalSectionControlByPage(JetRptSection sec, JRecord r) throws JRStopEngineException {
        if (controlByPage != null && controlByPage.contains(sec)) { // sections
                                                                    // controlled
                                                                    // by page
                                                                    // are
                                                                    // calculated
                                                                    // first
            return calculate(sec, r);
        } else {
            return false;
        }

    }

    /**
     * Per section, whether any queued formula refers to TOTALRECORDS or TOTALFETCHEDRECORDS.
     */
    private Hashtable totalRecordsCache = new Hashtable();
    private boolean totalsInitialized = false;

    public boolean hasInitTR() {
        return totalsInitialized;
    }

    private void checkTotalRecordsRef(JetRptSection sec) throws JRStopEngineException {
        Boolean called = null;
        // Caches the scan per section and loads both totals into the JavaFormula once.
        Object result = totalRecordsCache.get(sec);
        Vector v = null;
        if (result == null) {
            boolean calc = false;
            v = (Vector) sectionQ.get(sec);
            int size = v == null ? 0 : v.size();
            for (int n = 0; n < size; n++) {
                JetRptFormula formula = (JetRptFormula) v.elementAt(n);
                if (formula.formulainfo.isSysVarReferred("TOTALRECORDS")
                        || formula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")) {
                    calc = true;
                    break;
                }
            }
            result = new Boolean(calc);
            totalRecordsCache.put(sec, result);
        }
        called = (Boolean) result;
        // do init TR
        if (called) {
            if (!totalsInitialized) {
                // The flag is set before loading, so a failed load is logged and reported but not
                // retried.
                totalsInitialized = true;
                JavaFormula jf = rptEngine.getJavaFormula();
                try {
                    jf.__sys__TOTALFETCHEDRECORDS().set(rptEngine.getTotalFecthRecords(report));
                    jf.__sys__TOTALFETCHEDRECORDS(jf.__sys__TOTALFETCHEDRECORDS());
                    jf.__sys__TOTALRECORDS().set(rptEngine.getTotalRecords(report));
                    jf.__sys__TOTALRECORDS(jf.__sys__TOTALRECORDS());
                } catch (JRScheduleException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                    if (env.getRptListener() != null) {
                        env.getRptListener().noteError(Thread.currentThread(), e, 0,
                        		e.getMessage());
                    }
                }
            }
        }
    }    
}
