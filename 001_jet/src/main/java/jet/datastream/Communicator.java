/*
 * Declares what a report communicator serves: page count and pages, templates, data buffers, index
 * and blob streams, drill-down pages, text search, linked communicators, locale and encoding data,
 * and a page ACL. It extends java.awt.print.Pageable. In the shown code, CommEnumeration depends
 * on getPageNum, on getPage with 1-based indexes and on getPageACL. CommNode relies on
 * getLinkedComm counting from 1 and ending with null.
 */
package jet.datastream;

import java.awt.print.Pageable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public interface Communicator extends Pageable {

    /**
     * Each of these string constants equals the name of a method declared in this interface.
     */
    static final String getHeaderInfo = "getHeaderInfo";
    static final String getTemplates = "getTemplates";
    static final String getDbBuffer = "getDbBuffer";
    static final String getDataStream = "getDataStream";
    static final String getPage = "getPage";
    static final String getRecordBlock = "getRecordBlock";
    static final String getIndexColumn = "getIndexColumn";
    static final String getIndexPages = "getIndexPages";
    static final String getPageNum = "getPageNum";
    static final String isEngineFinished = "isEngineFinished";
    static final String getSubIdx = "getSubIdx";
    
    public final static int FIND_FROM_CURPAGE = -1;

    public ReportHeaderInfo getHeaderInfo(int index);

    public Hashtable getTemplates(int pageNum);

    public JDbBufferCursor getDbBuffer(int connectionNo);

    public DSDataStreamable getDataStream(int pageNumber) throws JRStopEngineException;

    public DSDataStreamable getDataStream(DSDataStreamable dataStreamable, int s);

    /**
     * CommEnumeration calls this with indexes 1..getPageNum(), turning JRStopEngineException into
     * NoSuchElementException.
     */
    public DSPage getPage(int pageIndex) throws JRStopEngineException;

    public InputStream getRecordBlock(int offset, int length);

    public InputStream getIndexColumn(DbColDesc column);

    public InputStream getIndexColumn(int key);

    public InputStream getIndexPages(DbValue key);

    /**
     * CommEnumeration fetches this many pages before moving to linked communicators; 0 means the
     * communicator is passed over.
     */
    public int getPageNum();

    public boolean isEngineFinished();

    public int getSubIdx(DSTemplatible dsTempl);

    public DSLeafGroup getGroupBranch(int groupNo, int idxOfCell);

    public DSLeafGroup[][] getAllGroupBranch(int fieldNo);

    public Vector getLeafGroupIndexes(int groupNo);

    /**
     * The four overloads share groupNo, idxOfCell, pageNo and tempType. The later ones take a
     * parent band level with drill control title and init data, and two of them also take a
     * JRObjectResult.
     */
    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int index) throws JRStopEngineException;

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int index,
                                   JRObjectResult objRes) throws JRStopEngineException;

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int parentBandLevel,
                                   String drillControlTitle, String drillControlInitData) throws JRStopEngineException;

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int parentBandLevel,
                                   String drillControlTitle, String drillControlInitData,
                                   JRObjectResult objRes) throws JRStopEngineException;

    public InputStream getBlob(int connID, int blobType, long key);

    /**
     * The forward counterpart of findPrev; unlike findPrev it declares JRStopEngineException.
     */
    public FindResult findNext(String cmpStr, int startPage, boolean matchCase, boolean matchWholeWord) throws JRStopEngineException;

    /**
     * Search previous page that contains the specified text.
     * @param cmpStr String to compare, not include wildcard.
     * @param startPage Indicate that find from which page.
     * @param matchCase  whether the comparison is case sensitive.
     * @param matchWholeWord  whether the specified text is a complete word.
     * @return The results of the find operation.
     */
    public FindResult findPrev(String cmpStr, int startPage, boolean matchCase, boolean matchWholeWord);

    public void clearMem();

    public RandomInputable getContent();

    public void setResolution(int resolution);

    public int getResolution();

    public void initFonts() throws IOException;

    public void makeChartDataset(int pageIndex, DSChartDataset cds);

    public int sizeOfRecord(int connectionIndex);

    /**
     * CommNode asks for 1, 2 and onward, and stops at null or at ArrayIndexOutOfBoundsException.
     */
    public Communicator getLinkedComm(int ldIndex);

    public int getLinkedPage(int pageIndex) throws JRStopEngineException;

    public String getLinkedInfo(int ldIndex);

    public int getPhysicalTotalPageNum();

    public Locale getLocale();

    public String getEncoding();

    public TimeZone getTimeZone();

    public boolean isPreDefinedCol();

    public void setPreDefinedCol(boolean preDefined);

    public boolean isFastPass();

    public DSPage getFastPassPage(int pageIndex)
            throws JRStopEngineException;

    public Vector getLinkComms();

    public boolean isMain(int pageNumber);

    public DSTOC getDSTOC();

    public Hashtable getParameterBuffer();

    public boolean isBeStopping();

    public void setBeStopping(boolean beStopping);

    public JFieldValueNLSManager getFieldNLSManager();
    
    public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager();
    
    public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager dfpManager);

    public boolean isHighPrecision();

    public int getFromEncoding();

    public int getToEncoding();

    public int getTotalRecordsOfQuery(int stmIdx, boolean considerGrouping);

    public boolean totalRecordsNull();

    public int getTotalPageNumber(int stmIdx);

    public Hashtable getparamsSting();

    public boolean isFinish();

    public Hashtable getFldSummaryInfo(int pageIndex, int queryIndex);

    public Hashtable getChartSummaryInfo(int pageIndex, int queryIndex);

    public boolean chartInDirtyPages(int chartIndex);

    public void waitFinished();

    public void makeChartStringValue(DSChartDataset cds);

    /**
     * A null result makes CommEnumeration give this communicator's pages to every PLS key instead
     * of merging a table.
     */
    public PageACL getPageACL();
}
