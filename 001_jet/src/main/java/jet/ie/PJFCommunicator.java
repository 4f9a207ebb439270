/*
 * Presents a report that an RSTBlockReader has already laid out as a Communicator, passing most
 * queries straight to that reader. Data streams are created lazily, one slot per report index:
 * index 0 gets the main DataStream and every other index gets a DSSubStream. Linked reports get
 * their own communicators, which are loaded on demand and kept in a per-instance vector and in a
 * static table keyed by link key. Flat page positions used for printing are spread over the root
 * pages first and then each linked communicator's pages in vector order. Chart record ranges and
 * field records are worked out by walking group trees and container parents.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public class PJFCommunicator
        implements Communicator {
    /**
     * One slot per report counted by the reader, sized in the constructor and filled lazily by
     * getDataStream(int); clearMem sets every slot back to null.
     */
    DSDataStreamable[]          dataStreams;
    private final RSTBlockReader         reader;
    private Hashtable           cache = new Hashtable(10);
    /**
     * Starts at the toolkit's default resolution and is used by getPageFormat to turn report units
     * into pixels; setResolution changes it for later calls.
     */
    private int                 resolution = Unit.getResolution();
    CommFinder                  commFinder = new CommFinder();
    // linked communicators shared by link key
    static Hashtable            linkedCommCache = new Hashtable();
    /**
     * Created on the first getLinkedComm call for an index from 1 to 256, sized to the reader's
     * linked-report count and padded with nulls. An entry stays null until that linked report has
     * loaded.
     */
    Vector                      linkComms;
    /**
     * Set from the header of report 0 when getHeaderInfo(0) runs, and also by setPreDefinedCol.
     */
    boolean                     preDefinedCol = false;
    /**
     * Maps record names to records. addItemInRecMap keeps the first value stored for a name, and
     * getRecord(String) reads from it.
     */
    private Hashtable           recordMap = new Hashtable(3);
    private int                 cached3DIndex = -1;
    private int                 preDefineColIndex = -1;
    private JFieldValueNLSManager fieldNLSManager = null;
    private DirtyFieldInParagraphManager dirtyFieldManager = null;
    private static final JRLogger LOG = JRLogger.getLogger(PJFCommunicator.class.getName());

    public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
        return dirtyFieldManager;
    }
    
    public void setDirtyFieldInParagraphLayoutManager( DirtyFieldInParagraphManager  manager){
        this.dirtyFieldManager = manager;
    }

    public PJFCommunicator(RSTBlockReader reader) {
        this.reader = reader;
        dataStreams = new DSDataStreamable[this.reader.getReportCount()];
    }

    public boolean isHighPrecision() {
        return reader.isHighPrecision();
    }

    public int getFromEncoding() {
        return reader.getFromEncoding();
    }

    public int getToEncoding() {
        return reader.getToEncoding();
    }

    /**
     * Builds the header view for one report from its block header and the reader's page
     * declaration. Paper and printable areas, and the predefined-column flag, are set only for
     * report 0. The printable rectangle starts at the left and top margins, and its size is the
     * page size minus both margins on each axis. For example, width 850 with left and right
     * margins of 50 gives x 50 and width 750. A transparent header leaves background null.
     */
    public ReportHeaderInfo getHeaderInfo(int mainIndex) {
        RSTBlockHeader header = null;
        try {
            header = reader.getRSTBlockHeader(mainIndex);
        } catch (VersionException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        ReportHeaderInfo ihi = new ReportHeaderInfo();
        PageDecl        pd = reader.getPageDecl();

        ihi.setPJFVersion(header.version);
        ihi.setUDTVersion(header.blockType);
        ihi.setUDTRevisionNo(header.magicId);
        ihi.setie(header.zipped ? 1 : 0);

        ihi.background = header.transparent ? null : new Color(header.background);
        if (mainIndex == 0) {
            ihi.setPaperArea(new Rectangle(0, 0, pd.width, pd.height));
            ihi.setPrintableArea(new Rectangle(pd.leftmargin, pd.topmargin, pd.width - pd.rightmargin - pd.leftmargin, pd.height - pd.topmargin - pd.bottommargin));
            ihi.setPreDefinedCol(header.bPreDefineCo);
            preDefinedCol = header.bPreDefineCo;
        }
        ihi.setExcelBufSize(header.excelBufSize);
        ihi.setRootLabel(header.rootLabel);
        ihi.setRowsPerSheet(header.rowsPerSheet);
        ihi.setColWidthList(header.colWidthList);
        ihi.setEmbFonts(header.embFonts);
        return ihi;
    }

    public Hashtable getTemplates(int mainIdx) {
        return reader.getTemplates(mainIdx);
    }

    /**
     * Returns the reader's cursor for a report and gives its record model a DSGroupList the first
     * time it is seen. Fake cursors, and models that already have a groupable, come back
     * unchanged, so repeated calls do not stack lists. The level count is read from eachLevelCount
     * at the leaf-group order of this report's parallel offset. With no group reader, the cursor
     * stays without a groupable.
     */
    public JDbBufferCursor getDbBuffer(int mainIndex) {
        JDbBufferCursor buffer = reader.getDBBuffer(mainIndex);
        if ((buffer instanceof FakeDbBufferCursor) || (buffer.getRecordModel().getGroupable() != null))
            return buffer;
        try {
            GroupReader gr = getGroupReader(mainIndex);
            if (gr != null) {
                int groupLevels = getGroupReader(mainIndex).eachLevelCount[gr.getLeafGroupOrder(getParallelOffset(mainIndex))];
                DSGroupList list = new DSGroupList(this, mainIndex, groupLevels);
                buffer.getRecordModel().setGroupable(list);
            }
        } catch (VersionException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        return buffer;
    }

    /**
     * Pages are always read through the main stream at slot 0 and use the reader's page index. The
     * print methods pass pagePos + 1, so the index is 1-based. Returns null if the reader raises
     * VersionException.
     */
    public synchronized DSPage getPage(int index)
            throws JRStopEngineException {
        try {
            return reader.readDSPage((DataStream) getDataStream(0), index);
        } catch (VersionException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        return null;
    }

    public int getPageNum() {
        return reader.getPageDecl().pageCount;
    }

    public Locale getLocale() {
        return reader.getLocale();
    }

    public String getEncoding() {
        return reader.getEncoding();
    }

    public TimeZone getTimeZone() {
        return reader.getTimezone();
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    public boolean isPreDefinedCol() {
        return preDefinedCol;
    }

    public void setPreDefinedCol(boolean isPreDefine) {
        preDefinedCol = isPreDefine;
    }

    /**
     * Returns 0 when the reader fails with VersionException, which getNumberOfPages then reports
     * as -1.
     */
    public int getPhysicalTotalPageNum() {
        try {
            return reader.getPhysicalTotalPageNum();
        } catch (VersionException ex) {
            LOG.error("get physical tatal page number error" ,ex);
        }
        return 0;
    }

    /**
     * Any non-positive count, whether 0 pages or a failed read, becomes -1.
     */
    public int getNumberOfPages()
    {
      int nop = getPhysicalTotalPageNum();
      if (nop > 0) return nop;
      return -1;
    }

    public void close() {
        reader.close();
    }

    /**
     * Synchronized so that concurrent callers get the same lazily created instance for a slot. An
     * index outside the reader's report count throws ArrayIndexOutOfBoundsException.
     */
    public synchronized DSDataStreamable getDataStream(int mainIndex) {
        if (dataStreams[mainIndex] == null) {
            if (mainIndex == 0) {
                dataStreams[mainIndex] = new DataStream(this);
            } else {
                dataStreams[mainIndex] = new DSSubStream(this, mainIndex);
            }
        }
        return dataStreams[mainIndex];
    }

    /**
     * Finds cur by reference, not by equals, and returns the stream offset slots away, creating it
     * if needed. Example: cur in slot 2 with offset 1 gives slot 3. Returns null when cur is not
     * held here.
     */
    public synchronized DSDataStreamable getDataStream(DSDataStreamable cur, int offset) {

        for (int i = 0; i < dataStreams.length; i++) {
            if (dataStreams[i] == cur)
                return getDataStream(i + offset);
        }
        return null;
    }

    /**
     * Chooses which template property holds the subreport name by the reader's version number:
     * RunTimeInstName at 262145 and above, Report below that. The name is looked up in the
     * reader's name-to-index table, and -1 means no match.
     */
    public int getSubIdx(DSTemplatible t) {
        String name = null;
        if (reader.getVersionNumber() >= 262145)
            name = (String) t.getPropertyByName("RunTimeInstName").getObject();
        else
            name = (String) t.getPropertyByName("Report").getObject();
        Integer index = (Integer) reader.getSubNameIndex().get(name);
        if (index != null) {
            return index.intValue();
        }
        return -1;
    }

    /**
     * Uses this report's parallel offset to pick the leaf branch, while the next overload takes
     * the branch number directly as bollIndex.
     */
    public DSLeafGroup getGroupBranch(int subIndex, int recordNo) {
        try {
            GroupReader gp = getGroupReader(subIndex);
            return gp.getLeaf(gp.getLeafGroupOrder(getParallelOffset(subIndex)), recordNo);
        } catch (VersionException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        return null;
    }
    
    public DSLeafGroup getGroupBranch(int subIndex, int bollIndex, int recordNo) {
        try {
            GroupReader gp = getGroupReader(subIndex);
            return gp.getLeaf(gp.getLeafGroupOrder(bollIndex), recordNo);
        } catch (VersionException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        return null;
    }

    /**
     * Returns the group tree's whole leaf-group array, or null when the report has no group reader
     * or the reader fails.
     */
    public DSLeafGroup[][] getAllGroupBranch(int subIndex) {
        try {
            GroupReader gp = getGroupReader(subIndex);
            if (gp == null)
                return null;
            return gp.groupTree.leafGroups;
        } catch (VersionException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        return null;
    }

    
    public DSPage getDrillDownPage(int leftX, int leftY, int level, short serialNo, int browsePos)
            throws JRStopEngineException {
        return commFinder.getDrillDownPage(this, leftX, leftY, level, serialNo, browsePos);
    }

    
    public DSPage getDrillDownPage(int leftX, int leftY, int level, short serialNo, int browsePos, int reportIndex, String rowValue, String columnValue)
            throws JRStopEngineException {
        return commFinder.getDrillDownPage(this, leftX, leftY, level, serialNo, browsePos, reportIndex, rowValue, columnValue);
    }

    /**
     * Works out the object type with CommFinder.objectType and no object result, then passes it to
     * the eight-argument form below.
     */
    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int parentBandLevel,
                                   String drillControlTitle, String drillControlInitData) throws JRStopEngineException {
        return getDrillDownPage(groupNo, idxOfCell, pageNo, tempType, parentBandLevel,
                CommFinder.objectType(this, groupNo, tempType, null), drillControlTitle, drillControlInitData);
    }

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int parentBandLevel,
                                   String drillControlTitle, String drillControlInitData,
                                   JRObjectResult objRes) throws JRStopEngineException {
        return commFinder.getDrillDownPage(this, groupNo, idxOfCell, pageNo, tempType, parentBandLevel,
                CommFinder.objectType(this, groupNo, tempType, objRes), drillControlTitle, drillControlInitData, objRes);
    }

    public Hashtable getparamsSting() {
        return reader.getParamsSting();
    }

    
    public DSPage getDrillDownPage(int leftX, int leftY, int level, short serialNo, int browsePos, JRObjectResult or)
            throws JRStopEngineException {
        return commFinder.getDrillDownPage(this, leftX, leftY, level, serialNo, browsePos, or);
    }

    /**
     * Index ranges: 0 returns this; 1 to 256 select linked report index - 1 in this reader, for
     * example 3 gives slot 2; above 256 the value minus 257 picks a link key whose communicator is
     * looked up in the static table, for example 258 gives key index 1. Values above 256 are
     * handled even when this reader has no linked reports; otherwise a reader with none returns
     * null, also for 0.
     */
    public Communicator getLinkedComm(int reportIndex) {
        Communicator linkedCommunicator = null;
        if (reader.getLinkReortCount() != 0 || reportIndex > 256) {
            // indexes above 256 address communicators shared by link key, also from a report with
            // no linked reports of its own (the last run of a loop of links)
            if (reportIndex > 256)
            {
                reportIndex -= 257;
                long entry = reader.getLinkKey(reportIndex);
                linkedCommunicator = (Communicator) linkedCommCache.get(entry + "");
            }
            else
            {
                // The decrement turns the caller's 1-based index into a slot and treats 0 as this
                // report.
                if (--reportIndex == -1) {
                    return this;
                }
                if (linkComms == null) {
                    int linkCommCount = reader.getLinkReortCount();
                    linkComms = new Vector(linkCommCount);
                    linkComms.setSize(linkCommCount);
                }
                // setSize fills the vector with nulls, so it is non-empty once the count is
                // positive, and a null element means the communicator is not loaded yet.
                if (!linkComms.isEmpty()) {
                    linkedCommunicator = (Communicator) linkComms.elementAt(reportIndex);
                }
                if (linkedCommunicator == null) {
                    try {
                        linkedCommunicator = reader.getLinkCommunicator(reportIndex);
                    } catch (VersionException ex) {
                        LOG.error("get link communicator error" ,ex);
                    }
                    // The communicator is stored under this entry in the static table so that
                    // later calls with an index above 256 that carry the same link key can find
                    // it.
                    long entry = reader.getLinkReportsEntry(reportIndex);
                    // If getLinkCommunicator failed, a null is stored here and nothing in the
                    // static cache, so the next call tries loading again.
                    linkComms.setElementAt(linkedCommunicator, reportIndex);
                    if (linkedCommunicator != null)
                        linkedCommCache.put(entry + "", linkedCommunicator);
                }
            }
        }
        return linkedCommunicator;
    }

    private String[] getLinkedTargetArray() {
        return reader.getLinkedTargets();
    }

    String integerPrefix = "Integer:";
    String stringPrefix = "String:";

    /**
     * Looks up the link target string for a type. Entries starting with "Integer:" give the number
     * after it, so "Integer:12" gives 12, and any other entry gives 1. A type past the end of the
     * array, or -1, gives -1. A non-numeric tail makes new Integer throw NumberFormatException.
     */
    public int getLinkedPage(int type) {
        String[] linkArray = getLinkedTargetArray();
        if (type >= linkArray.length || type == -1)
            return -1;
        String linkStr = linkArray[type];
        if (linkStr.startsWith(integerPrefix)) {
            String tmp = linkStr.substring(integerPrefix.length());
            return new Integer(tmp).intValue();
        }
        return 1;
    }

    /**
     * Removes the first stringPrefix.length() characters, which is 7, without checking that the
     * entry really starts with "String:". For example "String:abc" gives "abc". A type past the
     * end, or -1, gives null.
     */
    public String getLinkedInfo(int type) {
        String[] linkArray = getLinkedTargetArray();
        if (type >= linkArray.length || type == -1)
            return null;
        String info = linkArray[type];
        int startPosition = stringPrefix.length();
        return info.substring(startPosition);
    }

    public Vector getLinkComms() {
        return linkComms;
    }

    private ParallelInfo getParallelInfo() {
        return reader.getParallelInfo();
    }

    public void saveTo(String fileName)
            throws VersionException {
        reader.saveTo(fileName);
    }

    public int getTotalPageNumber(int mainIndex) {
        return 0;
    }

    public boolean isFinish() {
        return true;
    }

    /**
     * Report 0 is always a main report. Any other index counts as main only when there is more
     * than one parallel position, the first starts at 0, and the index falls inside that first
     * run. For example, paraPos {0,5} with paraLen {3,2} makes 1 and 2 main and 5 not.
     */
    public boolean isMain(int mainIndex) {
        if (mainIndex == 0)
            return true;
        ParallelInfo pi = getParallelInfo();
        int[] paraPos = pi.paraPos;
        if ((paraPos != null) && (paraPos.length > 1) && (paraPos[0] == 0) && (mainIndex < pi.paraLen[0])) {
            return true;
        }
        return false;
    }

    public DSTOC getDSTOC() {
        return reader.getDSTOC();
    }

    /**
     * Order matters: linked communicators are cleared first, then every data stream slot is set to
     * null with only slot 0 told to free memory, and then commFinder is dropped. Each step catches
     * its own exceptions, so a failure still lets the rest run. After this, getDataStream would
     * rebuild streams, but the drill-down methods would meet a null finder.
     */
    public void clearMem() {
        try {
            clearLinkComms();
        } catch (Exception ex) {
            LOG.error("clear link error" , ex);
        }
        for (int i = 0; i < dataStreams.length; i++) {
            try {
                if (i == 0) {
                    DSSubStream ds = (DSSubStream) dataStreams[0];
                    ds.clearMem();
                }
            } catch (Exception ex) {
                LOG.error("clear datastream error",ex);
            }
            dataStreams[i] = null;
        }
        commFinder = null;
    }

    /**
     * Maps a flat 0-based page position to the communicator that owns it. Root pages come first,
     * then each linked communicator in vector order. Example: 10 root pages and linked reports of
     * 5 and 8 pages put position 17 past 10 and then past 15, so it reads page 17 + 1 - 15 = 3 of
     * the second linked report. Positions at or past the physical total throw
     * IndexOutOfBoundsException.
     */
    public PageFormat getPageFormat(int pagePos) {
        PageFormat pf = new PageFormat();
        if (pagePos >= getPhysicalTotalPageNum()) {
            throw new IndexOutOfBoundsException();
        }
        Paper ep = new Paper();
        DataStream ds = null;
        int rootPages = getPageNum();
        if (pagePos < rootPages) {
            try {
                ds = (DataStream) getPage(pagePos + 1).getDataStream();
            } catch (JRStopEngineException jee) {
                JRLog.error(2, jee);
            }
        } else if (linkComms != null) {
            int offset = rootPages;
            for (int i = 0; i < linkComms.size(); i++) {
                Communicator sub = (Communicator) linkComms.elementAt(i);
                if (pagePos - offset < sub.getPageNum()) {
                    try {
                        ds = (DataStream) sub.getPage(pagePos + 1 - offset).getDataStream();
                    } catch (JRStopEngineException jee) {
                        JRLog.error(2, jee);
                    }
                    break;
                }
                offset += sub.getPageNum();
            }
        }
        Rectangle paper = ds.getPageArea();
        Rectangle printableArea = ds.getPrintableArea();
        // The values follow java.awt.print.PageFormat: 1 is PORTRAIT, 0 is LANDSCAPE and 2 is
        // REVERSE_LANDSCAPE. Paper wider than it is tall becomes landscape, and on Mac OS running
        // on PowerPC it becomes reverse landscape instead.
        int orientation = 1;
        ep.setSize(Unit.convertUnitToPixel(paper.width, resolution), Unit.convertUnitToPixel(paper.height, resolution));
        ep.setImageableArea(Unit.convertUnitToPixel(printableArea.x, resolution), Unit.convertUnitToPixel(printableArea.y, resolution), Unit.convertUnitToPixel(printableArea.width, resolution), Unit.convertUnitToPixel(printableArea.height, resolution));
        if (paper.width > paper.height) {
            boolean isMacOS = System.getProperty("os.name").toLowerCase().equals("mac os");
            boolean isPowerPC = System.getProperty("os.arch").toLowerCase().equals("powerpc");
            if ((isMacOS) && (isPowerPC))
                orientation = 2;
            else
                orientation = 0;
        }
        pf.setPaper(ep);
        pf.setOrientation(orientation);
        return pf;
    }

    /**
     * Locates the page the same way getPageFormat does. The page is marked as last when pagePos +
     * 1 reaches the physical total, for example position 22 of 23.
     */
    public Printable getPrintable(int pagePos)
            throws IndexOutOfBoundsException {
        DSPage dsPage = null;
        int rootPages = getPageNum();
        if (pagePos < rootPages) {
            try {
                dsPage = getPage(pagePos + 1);
            } catch (JRStopEngineException jee) {
                JRLog.error(2, jee);
            }
        } else if (linkComms != null) {
            int offset = rootPages;
            for (int i = 0; i < linkComms.size(); i++) {
                Communicator sub = (Communicator) linkComms.elementAt(i);
                if (pagePos - offset < sub.getPageNum()) {
                    try {
                        dsPage = sub.getPage(pagePos + 1 - offset);
                    } catch (JRStopEngineException jee) {
                        JRLog.error(2, jee);
                    }
                    break;
                }
                offset += sub.getPageNum();
            }
        }
        dsPage.setLastPage(pagePos + 1 >= getPhysicalTotalPageNum());
        return dsPage;
    }

    /**
     * Fixed answers: this communicator reports the engine as finished, with no fast pass, no
     * fast-pass pages and no pipe on demand.
     */
    public boolean isEngineFinished() {
        return true;
    }

    public boolean isFastPass() {
        return false;
    }

    public synchronized DSPage getFastPassPage(int index) {
        return null;
    }

    private Hashtable getFldSummaryInfoTable() {
        return reader.getFldSummaryInfoTable();
    }

    private Hashtable getChartSummaryInfoTable() {
        return reader.getChartSummaryInfoTable();
    }

    private Hashtable getAntithesesTable() {
        return reader.getAntithesesTable();
    }

    // maps a report index through the antitheses table, if it has an entry
    private int getAntithesisIndex(int reportIndex) {
        int mapped = reportIndex;
        Hashtable antitheses;
        if ((antitheses = getAntithesesTable()) != null) {
            Object value = antitheses.get(new Short((short) reportIndex));
            if (value != null) {
                mapped = ((Short) value).intValue();
            }
        }
        return mapped;
    }

    /**
     * The summary key is the mapped top-level index, an underscore and the report index, so mapped
     * 3 with report 2 looks up "3_2". Returns null when the reader has no table or no entry for
     * that key.
     */
    public Hashtable getChartSummaryInfo(int topLevelReportIndex, int reportIndex) {
        Hashtable summaryTable = getChartSummaryInfoTable();
        int mappedIndex = getAntithesisIndex(topLevelReportIndex);
        if (summaryTable != null) {
            return (Hashtable) summaryTable.get(new Integer(mappedIndex).toString() + "_" + new Integer(reportIndex).toString());
        }
        return null;
    }

    public Hashtable getFldSummaryInfo(int topLevelReportIndex, int reportIndex) {
        Hashtable summaryTable = getFldSummaryInfoTable();
        int mappedIndex = getAntithesisIndex(topLevelReportIndex);
        if (summaryTable != null) {
            return (Hashtable) summaryTable.get(new Integer(mappedIndex).toString() + "_" + new Integer(reportIndex).toString());
        }
        return null;
    }

    public void makeChartStringValue(DSChartDataset chartDataset) {
    }

    /**
     * Fills the chart dataset with record starts and counts taken from the group tree. The grouped
     * path runs when the dataset is not S-level and has a non-empty x, or when x is not grouped;
     * otherwise only recordIndex is added.
     */
    public void makeChartDataset(int reportIndex, DSChartDataset chartDataset) {
        JRLog.indent("makeChartDataset");


        if ((!chartDataset.getSLevel() && chartDataset.x != null && chartDataset.x.length() >= 1) || !chartDataset.xGroup) {
            int groupLevel = chartDataset.branchIndex;

            DSLeafGroup parentGroup = getGroupBranch(reportIndex, groupLevel, chartDataset.leafIndex);
            DSLeafGroup child = parentGroup;
            // The first walk counts how deep the leaf is. The second climbs depth minus the
            // chart's group level, so a leaf at depth 3 charted at level 1 climbs 2 parents.
            int groupID = 0;
            while (parentGroup.getParent() != null) {
                groupID++;
                parentGroup = parentGroup.getParent();
            }

            parentGroup = child;

            int offset = groupID - chartDataset.groupLevel;
            for (int i = 0; i < offset; i++) {
                parentGroup = parentGroup.getParent();
            }
            int start = chartDataset.recordIndex;

            // For a footer, recordIndex is the group's last record, so the start moves back to its
            // first one. Example: index 19 in a group of 10 records gives 10.
            if (chartDataset.isFooter()) {
                if (groupLevel < 0)
                    start = start - parentGroup.sizeOfRecords() + 1;
                else {
                    start = start - parentGroup.sizeOfRecords(groupLevel) + 1;
                }
            }

            // The X records are the start followed by each counted child's size, leaving out the
            // last child's size. For example, start 10 with children of 4 and 6 records adds 10
            // and then 4. subGroupStart moves forward by each child's size, so the Z records know
            // where each child begins.
            if (chartDataset.xGroup) {
                Vector subGroup = parentGroup.getChildren();
                chartDataset.addXRecord(start);
                int subGroupStart = start;
                int subGroupSize = subGroup == null ? 0 : subGroup.size();
                int offsetLeaf = 0;
                for (int i = 0; i < subGroupSize; i++) {
                    DSLeafGroup dsGroup = (DSLeafGroup) subGroup.elementAt(i);
                    // When a branch is given, a child is charted only if its branch model marks it
                    // as a child branch. Skipped children raise offsetLeaf, so Z entries stay
                    // indexed without gaps, as i - offsetLeaf.
                    if ((groupLevel == -1) || (dsGroup.get(groupLevel).getGroupModel().isChildBranch(groupLevel))) {
                        if (groupLevel != -1) {
                            dsGroup = dsGroup.get(groupLevel);
                        }
                        chartDataset.addXValue(new DbChar(dsGroup.getDSGroupName()));

                        chartDataset.addXGroupValue(dsGroup.getGroupValue());

                        int sizeOfRecords = 0;
                        if (groupLevel != -1)
                            sizeOfRecords = dsGroup.sizeOfRecords(groupLevel);
                        else {
                            sizeOfRecords = dsGroup.sizeOfRecords();
                        }
                        if (chartDataset.b3D) {
                            // With Z grouping, each X child records its start minus one and then
                            // the size of every Z child except the last, while the values of all Z
                            // children are added, the last one after the loop. Without Z grouping,
                            // it records the start minus one and the child's total size.
                            if (chartDataset.zGroup) {
                                Vector zGroup = dsGroup.getChildren();
                                int zLevels = zGroup.size();
                                chartDataset.addZRecord(i - offsetLeaf, subGroupStart - 1);
                                for (int z = 0; z < zLevels - 1; z++) {
                                    DSLeafGroup zDSGroup = (DSLeafGroup) zGroup.elementAt(z);
                                    if (groupLevel != -1) {
                                        zDSGroup = zDSGroup.get(groupLevel);
                                    }
                                    chartDataset.addZValue(i - offsetLeaf, new DbChar(zDSGroup.getDSGroupName()), zDSGroup.getGroupValue());

                                    if (groupLevel != -1)
                                        chartDataset.addZRecord(i - offsetLeaf, zDSGroup.sizeOfRecords(groupLevel));
                                    else
                                        chartDataset.addZRecord(i - offsetLeaf, zDSGroup.sizeOfRecords());
                                }
                                DSLeafGroup lastZDSGroup = (DSLeafGroup) zGroup.lastElement();
                                if (groupLevel != -1)
                                    lastZDSGroup = lastZDSGroup.get(groupLevel);
                                chartDataset.addZValue(i - offsetLeaf, new DbChar(lastZDSGroup.getDSGroupName()), lastZDSGroup.getGroupValue());
                            }
                            else {
                                chartDataset.addZRecord(i - offsetLeaf, subGroupStart - 1);
                                chartDataset.addZRecord(i - offsetLeaf, sizeOfRecords);
                            }
                        }
                        subGroupStart += sizeOfRecords;
                        if (i != subGroupSize - 1)
                            chartDataset.addXRecord(sizeOfRecords);
                    }
                    else
                    {
                        offsetLeaf++;
                    }
                }
            } else {
                // Without X grouping, the whole climbed group is one range: its start and its
                // record count, counted on the branch when one is given.
                chartDataset.addXRecord(start);
                if (groupLevel != -1) {
                    chartDataset.addXRecord(parentGroup.sizeOfRecords(groupLevel));
                }
                else
                    chartDataset.addXRecord(parentGroup.sizeOfRecords());
            }
            JRLog.deIndent("makeChartDataset");
        }
        else
        {
            // Neither condition holds, so only the dataset's own record index is recorded.
            chartDataset.addXRecord(chartDataset.recordIndex);
        }
    }

    /**
     * Returns the index's position inside the first parallel run that contains it, or 0 when no
     * run does. Example: paraPos {0,5} with paraLen {3,2} gives 6 - 5 = 1 for index 6.
     */
    private int getParallelOffset(int mainIdx) {
        ParallelInfo parallel = getParallelInfo();

        int[] paraPos = parallel.paraPos;
        if (paraPos != null) {
            int[] paraLen = parallel.paraLen;
            int minLen = paraPos.length;
            for (int i = 0; i < minLen; i++) {
                if ((mainIdx >= paraPos[i]) && (mainIdx < paraPos[i] + paraLen[i])) {
                    return mainIdx - paraPos[i];
                }
            }
        }

        return 0;
    }

    private GroupReader getGroupReader(int mainIdx)
            throws VersionException {
        return reader.getGroupTool(mainIdx);
    }

    /**
     * Clears each linked communicator with its own try, so one failure does not stop the others.
     * The vector is then emptied and dropped, so the next getLinkedComm call builds a fresh one.
     */
    private void clearLinkComms() {
        if (linkComms == null)
            return;
        for (int i = 0; i < linkComms.size(); i++) {
            Communicator linkedCom = (Communicator) linkComms.elementAt(i);
            try {
                linkedCom.clearMem();
            } catch (Exception ex) {
                LOG.error("clear linked communicator error" ,ex);
            }
        }

        linkComms.removeAllElements();
        linkComms = null;
    }

    public boolean isPipeOnDemand() {
        return false;
    }

    /**
     * The first value stored under a name wins, and later puts with the same name are ignored.
     */
    public void addItemInRecMap(String paraName, Object paraValue) {
        if (!recordMap.containsKey(paraName))
            recordMap.put(paraName, paraValue);
    }

    public Object getRecord(String recName) {
        return recordMap.get(recName);
    }

    /**
     * Uses the field's own record when it has one. Otherwise it climbs the parent chain: a
     * paragraph, text box, tabular or tabular cell whose dataInherit property is false supplies
     * its record ID, while a body always ends the climb with its record ID. Other containers are
     * passed over. Record IDs are looked up in recordMap, so unknown IDs give null.
     */
    public JRecord getRecord(DSDBField field) {
        JRecord liRecord = field.getRecord();
        if (liRecord == null) {
            DSContainer container = (DSContainer) field.getParent();
            while (true) {
                if ((!(container instanceof DSParagraph)) && (!(container instanceof DSTextBox)) && (!(container instanceof DSTabular)) && (!(container instanceof DSTabularCell))) {
                    if ((container instanceof DSBody))
                        return (JRecord) getRecord(((DSBody) container).getRecID());
                }
                else
                {
                    container.getTemplate();
                    boolean inherit = ((Boolean) container.getPropertyByName("dataInherit").getObject()).booleanValue();

                    if (!inherit) {
                        if ((container instanceof DSParagraph))
                            return (JRecord) getRecord(((DSParagraph) container).getRecID());
                        if ((container instanceof DSTextBox))
                            return (JRecord) getRecord(((DSTextBox) container).getRecID());
                        if ((container instanceof DSTabular))
                            return (JRecord) getRecord(((DSTabular) container).getRecID());
                        if ((container instanceof DSTabularCell))
                            return (JRecord) getRecord(((DSTabularCell) container).getRecID());
                    }
                }
                container = (DSContainer) container.getParent();
            }
        }
        return liRecord;
    }

    /**
     * The topIndex argument is not used here; leaf levels always come from report 0's group
     * reader, and null is returned on VersionException.
     */
    public Vector getLeafGroupIndexes(int topIndex) {
        try {
            GroupReader gp = getGroupReader(0);
            return gp.leafLevels;
        } catch (VersionException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        return null;
    }

    /**
     * These content, index and blob accessors throw Error, so callers must not use them on this
     * communicator.
     */
    public RandomInputable getContent() {
        throw new Error("getContent did not implemented at PJFCommunicator.");
    }

    public InputStream getIndexColumn(DbColDesc column) {
        throw new Error();
    }

    public InputStream getIndexColumn(int columnIndex) {
        throw new Error();
    }

    public InputStream getIndexPages(DbValue value) {
        throw new Error();
    }

    /**
     * Searching is not done here: both directions return null, and record sizes and record blocks
     * return 0 and null.
     */
    public FindResult findNext(String value, int type, boolean matchCase, boolean regular) {
        return null;
    }

    public FindResult findPrev(String value, int type, boolean matchCase, boolean regular) {
        return null;
    }

    public int sizeOfRecord(int type) {
        return 0;
    }

    public InputStream getRecordBlock(int blockIndex, int recordIndex) {
        return null;
    }

    public InputStream getBlob(int blockIndex, int column, long row) {
        throw new Error();
    }

    public void initFonts()
            throws IOException {
    }

    /**
     * Returns null, unlike the eight-argument form above, which passes the request to the finder.
     */
    public DSPage getDrillDownPage(int leftX, int leftY, int level, short serialNo, int browsePos, int reportIndex, String rowValue, String columnValue, JRObjectResult or) {
        return null;
    }

    public Hashtable getParameterBuffer() {
        return null;
    }

    public boolean isBeStopping() {
        return false;
    }

    public void setBeStopping(boolean b) {
    }

    public JFieldValueNLSManager getFieldNLSManager() {
        return fieldNLSManager;
    }

    public void setFieldNLSManager(JFieldValueNLSManager manager) {
        fieldNLSManager = manager;
    }

    /**
     * Fixed answers: the query record total is 0 and is not treated as null, there is no page ACL,
     * waiting returns at once, and no page counts as having dirty charts.
     */
    public int getTotalRecordsOfQuery(int topLevelReportIndex, boolean isAdvanceQuery) {
        return 0;
    }

    public boolean totalRecordsNull() {
        return false;
    }

    public PageACL getPageACL() {
        return null;
    }

    public void waitFinished() {
    }

    public boolean chartInDirtyPages(int pageid) {
        return false;
    }
}
