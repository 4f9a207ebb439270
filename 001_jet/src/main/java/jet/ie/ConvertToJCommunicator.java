/*
 * Adapts a PageFilter to the JCommunicator type, so code that expects a communicator can read a
 * filtered report. Each method delegates with its own arguments. Page content, data streams,
 * record and index blocks, search, locale settings and the drill-down overloads without a
 * JRObjectResult go to the filter. Report structure, linking, parallel-buffer and database-buffer
 * lookups, the TOC, fast-pass pages, parameters, NLS and the JRObjectResult drill-downs go to the
 * communicator the filter was built over. The two setters discard their arguments.
 */
package jet.ie;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.Communicator;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public class ConvertToJCommunicator extends JCommunicator {
    /**
     * Communicator beneath the filter, taken once in the constructor and used for the lookups the
     * filter is not asked for.
     */
    private JCommunicator originalComm;
    /**
     * Filter that answers page, stream and search calls.
     */
    private PageFilter pageFilter;

    public ConvertToJCommunicator(PageFilter pageFilter) {
        super();
        // The cast throws ClassCastException if the filter's original communicator is not a
        // JCommunicator.
        this.originalComm = (JCommunicator) pageFilter.getOriginalComm();
        this.pageFilter = pageFilter;
    }

    /**
     * Template, sub-report, link and parallel-buffer layout come unchanged from the underlying
     * communicator.
     */
    public int getRefDatabufferIndex(int i) {
        return originalComm.getRefDatabufferIndex(i);
    }

    public int getTplIndex(int i) {
        return originalComm.getTplIndex(i);
    }

    public Vector getSubRoots(int i) {
        return originalComm.getSubRoots(i);
    }

    public String[] getLinkTargets() throws JRStopEngineException {
       return originalComm.getLinkTargets();
    }

    public Vector getLinkAncestors() {
        return originalComm.getLinkAncestors();
    }

    public int getParallelBufSize() {
         return originalComm.getParallelBufSize();
    }

    public int[] getParallelLength() {
        return originalComm.getParallelLength();
    }

    public int[] getParallelPos() {
        return originalComm.getParallelPos();
    }

    public Hashtable getSubNameIndex() {
        return originalComm.getSubNameIndex();
    }

    /**
     * Column, page-numbering, header and template queries from here are answered by the filter.
     */
    public boolean isPreDefinedCol() {
        return pageFilter.isPreDefinedCol();
    }



    public int getPageNum(int page) {
        return pageFilter.getPageNum(page);
    }

    public ReportHeaderInfo getHeaderInfo(int index) {
        return pageFilter.getHeaderInfo(index);
    }

    public Hashtable getTemplates(int pageNum) {
        return pageFilter.getTemplates(pageNum);
    }

    /**
     * The database buffer cursor comes from the underlying communicator, while record blocks and
     * index columns below are read through the filter.
     */
    public JDbBufferCursor getDbBuffer(int connectionNo) {
        return originalComm.getDbBuffer(connectionNo);
    }

    public int reportCount() {
        return originalComm.reportCount();
    }

    /**
     * Both data-stream lookups and getPage go through the filter, so they see the filter's view of
     * the pages.
     */
    public DSDataStreamable getDataStream(int pageNumber)
    throws JRStopEngineException {
        return pageFilter.getDataStream(pageNumber);
    }

    public DSDataStreamable getDataStream(DSDataStreamable cur, int offset) {
        return pageFilter.getDataStream(cur, offset);
    }

    public DSPage getPage(int pageIndex) throws JRStopEngineException {
        return pageFilter.getPage(pageIndex);
    }

    /**
     * offset and length pass through untouched; the filter decides which bytes they address.
     */
    public InputStream getRecordBlock(int offset, int length) {
        return pageFilter.getRecordBlock(offset,length);
    }

    public InputStream getIndexColumn(DbColDesc column) {
        return pageFilter.getIndexColumn(column);
    }

    public InputStream getIndexColumn(int i) {
        return pageFilter.getIndexColumn(i);
    }


    public InputStream getIndexPages(DbValue key) {
        return pageFilter.getIndexPages(key);
    }

    public int getPageNum() {
        return pageFilter.getPageNum();
    }

    public boolean isEngineFinished() {
        return pageFilter.isEngineFinished();
    }

    public int getSubIdx(DSTemplatible dsTempl) {
        return pageFilter.getSubIdx(dsTempl);
    }

    /**
     * Group-branch and leaf-group lookups go through the filter, like the pages they lead to.
     */
    public DSLeafGroup getGroupBranch(int groupNo, int idxOfCell) {
        return pageFilter.getGroupBranch(groupNo,idxOfCell);
    }

    public Vector getLeafGroupIndexes(int i) {
        return pageFilter.getLeafGroupIndexes(i);
        }

    public DSLeafGroup[][] getAllGroupBranch(int i) {
       return pageFilter.getAllGroupBranch(i);
    }

    public DSPage getDrillDownPage(int groupNo,
                                   int idxOfCell,
                                   int pageNo,
                                   short tempType,
                                   int index) throws JRStopEngineException {
        return pageFilter.getDrillDownPage(groupNo,idxOfCell,pageNo,tempType,index);
    }

    public DSPage getDrillDownPage(int groupNo,
                                   int idxOfCell,
                                   int pageNo,
                                   short tempType,
                                   int parentBandLevel,
                                   int objectType,
                                   String drillControlTitle,
                                   String drillControlInitData) throws JRStopEngineException {
        return pageFilter.getDrillDownPage(groupNo,idxOfCell,pageNo,tempType,parentBandLevel,drillControlTitle,drillControlInitData);
    }

    /**
     * Blob lookups go to the filter, keyed by connection, blob type and key.
     */
    public InputStream getBlob(int connID, int blobType, long key) {
        return pageFilter.getBlob(connID,blobType,key);
    }

    /**
     * Both search directions start at startPage and pass matchCase and matchWholeWord through to
     * the filter.
     */
    public FindResult findNext(String cmpStr,
                               int startPage,
                               boolean matchCase,
                               boolean matchWholeWord)throws JRStopEngineException {
        return pageFilter.findNext(cmpStr,startPage,matchCase,matchWholeWord);
    }

    public FindResult findPrev(String cmpStr,
                               int startPage,
                               boolean matchCase,
                               boolean matchWholeWord) {
        return pageFilter.findPrev(cmpStr,startPage,matchCase,matchWholeWord);
    }

    /**
     * Only the filter is asked to release memory; the underlying communicator is not called.
     */
    public void clearMem() {
        pageFilter.clearMem();
    }

    public RandomInputable getContent() {
        return pageFilter.getContent();
    }

    public int getResolution() {
        return pageFilter.getResolution();
    }

    public int sizeOfRecord(int connectionIndex) {
        return pageFilter.sizeOfRecord(connectionIndex);
    }

    public boolean isMain(int pageNumber) {
        return pageFilter.isMain(pageNumber);
    }

    public Communicator getLinkedComm(int ldIndex) {
        return pageFilter.getLinkedComm(ldIndex);
    }

    public int getLinkedPage(int pageIndex) throws JRStopEngineException {
        return pageFilter.getLinkedPage(pageIndex);
    }

    public String getLinkedInfo(int ldIndex) {
        return pageFilter.getLinkedInfo(ldIndex);
    }

    /**
     * getNumberOfPages below derives its answer from this value.
     */
    public int getPhysicalTotalPageNum() {
        return pageFilter.getPhysicalTotalPageNum();
    }

    public Locale getLocale() {
        return pageFilter.getLocale();
    }

    public String getEncoding() {
        return pageFilter.getEncoding();
    }

    public TimeZone getTimeZone() {
        return pageFilter.getTimeZone();
    }

    /**
     * isFastPass asks the filter, but getFastPassPage below takes the page itself from the
     * underlying communicator.
     */
    public boolean isFastPass() {
        return pageFilter.isFastPass();
    }

    public DSPage getFastPassPage(int pageIndex) throws JRStopEngineException {
        return originalComm.getFastPassPage(pageIndex);
    }

    /**
     * Calls getPhysicalTotalPageNum up to twice and maps any count of zero or less to -1. For
     * example, 12 pages gives 12 and 0 pages gives -1.
     */
    public int getNumberOfPages() {
        return getPhysicalTotalPageNum()>0?getPhysicalTotalPageNum():-1 ;
    }

    public Vector getLinkComms() {
        return pageFilter.getLinkComms();
    }

    public PageFormat getPageFormat(int pagePos) {
       return pageFilter.getPageFormat(pagePos);
    }

    public Printable getPrintable(int pagePos) {
        return pageFilter.getPrintable(pagePos);
    }

    /**
     * Unlike the earlier drill-down overloads, the ones taking a JRObjectResult bypass the filter
     * and ask the underlying communicator.
     */
    public DSPage getDrillDownPage(int groupNo,
                                   int idxOfCell,
                                   int pageNo,
                                   short tempType,
                                   int index,
                                   JRObjectResult objRes) throws JRStopEngineException {
        return originalComm.getDrillDownPage(groupNo,idxOfCell,pageNo,tempType,index,objRes);
    }

    /**
     * The table of contents comes from the underlying communicator, not the filter.
     */
    public DSTOC getDSTOC() {
         return originalComm.getDSTOC();
    }

    public DSPage getDrillDownPage(int groupNo,
                                   int idxOfCell,
                                   int pageNo,
                                   short tempType,
                                   int parentBandLevel,
                                   int objectType,
                                   String drillControlTitle,
                                   String drillControlInitData,
                                   JRObjectResult objRes) throws JRStopEngineException {
        return originalComm.getDrillDownPage(groupNo,idxOfCell,pageNo,tempType,parentBandLevel,objectType,drillControlTitle,drillControlInitData,objRes);
    }

    /**
     * The parameter buffer, stop flag, NLS manager, precision flag and parameter strings are all
     * read from the underlying communicator.
     */
    public Hashtable getParameterBuffer() {
        return originalComm.getParameterBuffer();
    }

    public boolean isBeStopping() {
        return originalComm.isBeStopping();
    }

    /**
     * isBeStopping reads the underlying communicator, so calling this does not change what
     * isBeStopping returns.
     */
    public void setBeStopping(boolean beStopping) {
        // intentionally a no-op
    }

    /**
     * getFieldNLSManager keeps returning the underlying communicator's manager, whatever is passed
     * here.
     */
    public void setFieldNLSManager(JFieldValueNLSManager manager) {
        // intentionally a no-op
    }

    public JFieldValueNLSManager getFieldNLSManager() {
        return originalComm.getFieldNLSManager();
    }

    public boolean isHighPrecision() {
        return originalComm.isHighPrecision();
    }

    public Hashtable getparamsSting() {
        return originalComm.getparamsSting();
    }


}
