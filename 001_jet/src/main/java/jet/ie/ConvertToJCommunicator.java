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

/**
 * Communicator that routes page, data and search requests through a PageFilter, while report
 * structure, buffers, link data and parameters come from the filter's original communicator.
 */
public class ConvertToJCommunicator extends JCommunicator {
    private JCommunicator originalComm;
    private PageFilter pageFilter;

    public ConvertToJCommunicator(PageFilter pageFilter) {
        super();
        // The cast requires that the filter's original communicator is a JCommunicator; any other
        // type fails here with ClassCastException.
        this.originalComm = (JCommunicator) pageFilter.getOriginalComm();
        this.pageFilter = pageFilter;
    }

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

    public boolean isPreDefinedCol() {
        return pageFilter.isPreDefinedCol();
    }



    public int getPageNum(int arg0) {
        return pageFilter.getPageNum(arg0);
    }

    public ReportHeaderInfo getHeaderInfo(int arg0) {
        return pageFilter.getHeaderInfo(arg0);
    }

    public Hashtable getTemplates(int arg0) {
        return pageFilter.getTemplates(arg0);
    }

    public JDbBufferCursor getDbBuffer(int arg0) {
        return originalComm.getDbBuffer(arg0);
    }

    public int reportCount() {
        return originalComm.reportCount();
    }

    public DSDataStreamable getDataStream(int arg0)
    throws JRStopEngineException {
        return pageFilter.getDataStream(arg0);
    }

    public DSDataStreamable getDataStream(DSDataStreamable arg0, int arg1) {
        return pageFilter.getDataStream(arg0, arg1);
    }

    public DSPage getPage(int arg0) throws JRStopEngineException {
        return pageFilter.getPage(arg0);
    }

    public InputStream getRecordBlock(int arg0, int arg1) {
        return pageFilter.getRecordBlock(arg0,arg1);
    }

    public InputStream getIndexColumn(DbColDesc arg0) {
        return pageFilter.getIndexColumn(arg0);
    }

    public InputStream getIndexColumn(int i) {
        return pageFilter.getIndexColumn(i);
    }


    public InputStream getIndexPages(DbValue arg0) {
        return pageFilter.getIndexPages(arg0);
    }

    public int getPageNum() {
        return pageFilter.getPageNum();
    }

    public boolean isEngineFinished() {
        return pageFilter.isEngineFinished();
    }

    public int getSubIdx(DSTemplatible arg0) {
        return pageFilter.getSubIdx(arg0);
    }

    public DSLeafGroup getGroupBranch(int arg0, int arg1) {
        return pageFilter.getGroupBranch(arg0,arg1);
    }

    public Vector getLeafGroupIndexes(int i) {
        return pageFilter.getLeafGroupIndexes(i);
        }

    public DSLeafGroup[][] getAllGroupBranch(int i) {
       return pageFilter.getAllGroupBranch(i);
    }

    public DSPage getDrillDownPage(int arg0,
                                   int arg1,
                                   int arg2,
                                   short arg3,
                                   int arg4) throws JRStopEngineException {
        return pageFilter.getDrillDownPage(arg0,arg1,arg2,arg3,arg4);
    }

    public DSPage getDrillDownPage(int arg0,
                                   int arg1,
                                   int arg2,
                                   short arg3,
                                   int arg4,
                                   int arg5,
                                   String arg6,
                                   String arg7) throws JRStopEngineException {
        return pageFilter.getDrillDownPage(arg0,arg1,arg2,arg3,arg4,arg6,arg7);
    }

    public InputStream getBlob(int arg0, int arg1, long arg2) {
        return pageFilter.getBlob(arg0,arg1,arg2);
    }

    public FindResult findNext(String arg0,
                               int arg1,
                               boolean arg2,
                               boolean arg3)throws JRStopEngineException {
        return pageFilter.findNext(arg0,arg1,arg2,arg3);
    }

    public FindResult findPrev(String arg0,
                               int arg1,
                               boolean arg2,
                               boolean arg3) {
        return pageFilter.findPrev(arg0,arg1,arg2,arg3);
    }

    public void clearMem() {
        pageFilter.clearMem();
    }

    public RandomInputable getContent() {
        return pageFilter.getContent();
    }

    public int getResolution() {
        return pageFilter.getResolution();
    }

    public int sizeOfRecord(int arg0) {
        return pageFilter.sizeOfRecord(arg0);
    }

    public boolean isMain(int arg0) {
        return pageFilter.isMain(arg0);
    }

    public Communicator getLinkedComm(int arg0) {
        return pageFilter.getLinkedComm(arg0);
    }

    public int getLinkedPage(int arg0) throws JRStopEngineException {
        return pageFilter.getLinkedPage(arg0);
    }

    public String getLinkedInfo(int arg0) {
        return pageFilter.getLinkedInfo(arg0);
    }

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

    public boolean isFastPass() {
        return pageFilter.isFastPass();
    }

    /**
     * Fast-pass pages and the drill-down variants that take a JRObjectResult go to the original
     * communicator rather than the filter.
     */
    public DSPage getFastPassPage(int arg0) throws JRStopEngineException {
        return originalComm.getFastPassPage(arg0);
    }

    /**
     * Returns -1 when the physical total is zero or negative, so callers can treat that as an
     * unknown page count. For example, 12 physical pages gives 12, while 0 gives -1.
     */
    public int getNumberOfPages() {
        return getPhysicalTotalPageNum()>0?getPhysicalTotalPageNum():-1 ;
    }

    public Vector getLinkComms() {
        return pageFilter.getLinkComms();
    }

    public PageFormat getPageFormat(int arg0) {
       return pageFilter.getPageFormat(arg0);
    }

    public Printable getPrintable(int arg0) {
        return pageFilter.getPrintable(arg0);
    }

    public DSPage getDrillDownPage(int arg0,
                                   int arg1,
                                   int arg2,
                                   short arg3,
                                   int arg4,
                                   JRObjectResult arg5) throws JRStopEngineException {
        return originalComm.getDrillDownPage(arg0,arg1,arg2,arg3,arg4,arg5);
    }

    public DSTOC getDSTOC() {
         return originalComm.getDSTOC();
    }

    public DSPage getDrillDownPage(int arg0,
                                   int arg1,
                                   int arg2,
                                   short arg3,
                                   int arg4,
                                   int arg5,
                                   String arg6,
                                   String arg7,
                                   JRObjectResult arg8) throws JRStopEngineException {
        return originalComm.getDrillDownPage(arg0,arg1,arg2,arg3,arg4,arg5,arg6,arg7,arg8);
    }

    public Hashtable getParameterBuffer() {
        return originalComm.getParameterBuffer();
    }

    public boolean isBeStopping() {
        return originalComm.isBeStopping();
    }

    /**
     * The stopping state cannot be set through this wrapper; reads of it still come from the
     * original communicator.
     */
    public void setBeStopping(boolean arg0) {
        // intentionally a no-op
    }

    /**
     * The NLS manager cannot be replaced through this wrapper; reads of it still come from the
     * original communicator.
     */
    public void setFieldNLSManager(JFieldValueNLSManager arg0) {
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
