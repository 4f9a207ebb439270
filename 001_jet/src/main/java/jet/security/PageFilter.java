/*
 * Exposes only a chosen subset of another Communicator's pages, listed in pageIndexes, while most
 * other calls pass straight through to the wrapped communicator. Filtered page numbers are 1-based
 * and map to wrapped pages through pageIndexes[page-1] in getPage and the six-argument
 * getDrillDownPage. getPageNum reports the filter's own length. getPhysicalTotalPageNum adjusts
 * the innermost communicator's total by the difference in page count. getPageFormat and
 * getPrintable take 0-based indexes: those below getPageNum go through this filter, and higher
 * ones are looked up in the linked communicators in turn. Several methods return fixed values, and
 * some cast the innermost communicator to JCommunicator.
 */
package jet.security;

import guitools.toolkit.Unit;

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
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.rptengine.JCommunicator;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public class PageFilter implements Communicator{

	private Communicator wrappedComm;
	/**
	 * Wrapped-communicator page numbers in filtered order: entry i is filtered page i+1, and the
	 * array length is the filtered page count.
	 */
	private int[] pageIndexes;
	/**
	 * Read and written only through isPreDefinedCol and setPreDefinedCol; the clearMem() method
	 * delegates to the wrapped communicator and leaves this flag alone.
	 */
	boolean clearMem = false;
	/**
	 * isFastPass returns this flag, which starts false.
	 */
	boolean convertUnitToPixel = false;
	
	public PageFilter(Communicator comm, int[] pages){
		wrappedComm = comm;
		pageIndexes = pages;
	}
	
	public boolean isPreDefinedCol(){
		return clearMem;
	}

	public void setPreDefinedCol(boolean clear){
		clearMem = clear;
	}
	
	/**
	 * Takes a 0-based position, unlike getPage, which is 1-based; a position outside the array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public int getPageNum(int page) {
		return pageIndexes[page];
	}

	public ReportHeaderInfo getHeaderInfo(int page){
		return wrappedComm.getHeaderInfo(page);
	}

	public Hashtable getTemplates(int page){
		return wrappedComm.getTemplates(page);
	}

	public JDbBufferCursor getDbBuffer(int page){
		return wrappedComm.getDbBuffer(page);
	}

	public DSDataStreamable getDataStream(int page) throws JRStopEngineException {
		// Only page 0 is wrapped in a DataStreamFilter that carries pageIndexes; the wrapped
		// communicator must return a DataStream for page 0, or the cast throws ClassCastException.
		if (page == 0){
			return new DataStreamFilter(wrappedComm, (DataStream)wrappedComm.getDataStream(page), pageIndexes);
		}else{
			return wrappedComm.getDataStream(page);
		}
	}

	public DSDataStreamable getDataStream(DSDataStreamable last, int page) {
		return wrappedComm.getDataStream(last, page);
	}

	public DSPage getPage(int page) throws JRStopEngineException {
		// A nested filter receives the page number unchanged and does its own mapping, so this
		// filter's pageIndexes are not applied on that path.
		if (wrappedComm instanceof PageFilter) {
			return wrappedComm.getPage(page);
		}else{
			// With pageIndexes {3,7,9}, getPage(2) returns wrapped page 7 and getPage(4) returns
			// null because 4 > 3; getPage(0) would read pageIndexes[-1] and throw.
			if (page > getPageNum()) {
				return null;
			}else {
				return wrappedComm.getPage(pageIndexes[page-1]);				
			}
		}
	}

	public InputStream getRecordBlock(int head, int page){
		return wrappedComm.getRecordBlock(head, page);
	}

	public InputStream getIndexColumn(DbColDesc col){
		return wrappedComm.getIndexColumn(col);
	}

	public InputStream getIndexColumn(int head){
		return wrappedComm.getIndexColumn(head);
	}

	public InputStream getIndexPages(DbValue value){
		return wrappedComm.getIndexPages(value);
	}

	public int getPageNum(){
		return this.pageIndexes.length;
	}

	public boolean isEngineFinished(){
		return wrappedComm.isEngineFinished();
	}

	public int getSubIdx(DSTemplatible temp){
		return wrappedComm.getSubIdx(temp);
	}

	public DSLeafGroup getGroupBranch(int head, int page){
		return wrappedComm.getGroupBranch(head,page);
	}

	public Vector getLeafGroupIndexes(int page){
		return wrappedComm.getLeafGroupIndexes(page);
	}

	public DSLeafGroup[][] getAllGroupBranch(int page){
		return wrappedComm.getAllGroupBranch(page);
	}

	public DSPage getDrillDownPage(int idx, int page_idx, int sub, short ddIndex, int ddType) throws JRStopEngineException {
		return wrappedComm.getDrillDownPage(idx, page_idx, sub, ddIndex, ddType);
	}

	public DSPage getDrillDownPage(int idx, int page_idx, int sub,
			short ddIndex, int ddType, String groupId,
			String groupEndedId) throws JRStopEngineException {
		return wrappedComm.getDrillDownPage(idx, page_idx, sub, ddIndex, ddType, groupId, groupEndedId);
	}

	public InputStream getBlob(int head, int pos, long idx){
		 return wrappedComm.getBlob(head, pos, idx);
	}

	public FindResult findNext(String text, int page, boolean inWord, boolean caseSen) throws JRStopEngineException{
		return wrappedComm.findNext(text,page,inWord,caseSen);
	}

	public FindResult findPrev(String text, int floor, boolean inWord, boolean caseSen){
		return wrappedComm.findPrev(text, floor, inWord, caseSen);
	}

	public void clearMem(){
		wrappedComm.clearMem();
	}

	public RandomInputable getContent(){
		return wrappedComm.getContent();
	}
	
	public void setResolution(int res){
		wrappedComm.setResolution(res);
	}
	
	public int getResolution(){
		return wrappedComm.getResolution();
	}
	
	public void initFonts() throws IOException {
		wrappedComm.initFonts();
	}
	
	public void makeChartDataset(int page, DSChartDataset ds){
		wrappedComm.makeChartDataset(page, ds);
	}
	
	public int sizeOfRecord(int page){
		return wrappedComm.sizeOfRecord(page);
	}
	
	public boolean isMain(int page){
		return wrappedComm.isMain(page);
	}
	
	public Communicator getLinkedComm(int linkId){
		return wrappedComm.getLinkedComm(linkId);
	}
	
	public int getLinkedPage(int page) throws JRStopEngineException{
		return wrappedComm.getLinkedPage(page);
	}

	public String getLinkedInfo(int infoId){
		return wrappedComm.getLinkedInfo(infoId);
	}
	
	public int getPhysicalTotalPageNum(){
		int num = pageIndexes.length;
		Communicator comm = getOriginalComm();
		// Swaps the innermost communicator's page count for this filter's count while keeping its
		// other physical pages; for example, 12 physical pages with 10 in the innermost
		// communicator and 3 kept here gives 12 + 3 - 10 = 5.
		return comm.getPhysicalTotalPageNum() + pageIndexes.length - comm.getPageNum();
	}

	public Locale getLocale() {
		return wrappedComm.getLocale();
	}

	public String getEncoding() {
		return wrappedComm.getEncoding();
	}

	public TimeZone getTimeZone(){
		return wrappedComm.getTimeZone();
	}

	public boolean isFastPass(){
		return convertUnitToPixel;
	}

	public DSPage getFastPassPage(int pageIndex){
		return null;
	}

	public int getNumberOfPages() {
	    // Returns -1 instead of a non-positive total, and calls getPhysicalTotalPageNum twice.
	    return getPhysicalTotalPageNum() > 0 ? getPhysicalTotalPageNum() : -1 ;
	}
	
	public Vector getLinkComms(){
		return wrappedComm.getLinkComms();
	}
	
	public PageFormat getPageFormat(int pageIndex){
		PageFormat pf = new PageFormat();
		// pageIndex is 0-based, so it must be below the physical total; otherwise the else branch
		// throws IndexOutOfBoundsException.
		if(pageIndex < getPhysicalTotalPageNum()){
			Paper p = new Paper();
			int ori = PageFormat.PORTRAIT;
			DataStream ds = null;
			int pageNum = getPageNum();
			if(pageIndex < pageNum){
				try {
					// getPage is 1-based, hence pageIndex+1; a cancelled engine is reported as
					// IndexOutOfBoundsException so that callers on the print path see one
					// exception type.
					ds = (DataStream)(getPage(pageIndex+1).getDataStream());
				} catch (JRStopEngineException e) {
					throw new IndexOutOfBoundsException("Task has been cancelled.");
				}
			}else{
				Vector v = getLinkComms();
				if(v!=null){
	                // The running offset turns the global index into a page of one linked
	                // communicator; with 3 filtered pages and links of 4 and 5 pages, pageIndex 8
	                // skips the first link (8-3=5 is not below 4), the offset becomes 7, and 8-7=1
	                // selects page 2 of the second link.
	                int totalPageCount = pageNum;
	                for(int i=0;i<v.size();i++)
	                {
	                    Communicator comm = (Communicator)v.elementAt(i);
	                    if(pageIndex-totalPageCount<comm.getPageNum()){
	                    	try {
								ds = (DataStream)(comm.getPage(pageIndex+1-totalPageCount).getDataStream());
							} catch (JRStopEngineException e) {
								throw new IndexOutOfBoundsException("Task has been cancelled.");
							}
	                    	break;
	                    }
	                    totalPageCount+=comm.getPageNum();
	                }
	            }
			}
			Rectangle pageArea = ds.getPageArea();
			Rectangle printableArea = ds.getPrintableArea();
			// Page and printable areas are in report units and are converted to pixels at the
			// wrapped communicator's resolution before being stored in the Paper.
			p.setSize(Unit.convertUnitToPixel(pageArea.width,wrappedComm.getResolution()),
					Unit.convertUnitToPixel(pageArea.height, wrappedComm.getResolution()));
			p.setImageableArea(Unit.convertUnitToPixel(printableArea.x, wrappedComm.getResolution()),
					Unit.convertUnitToPixel(printableArea.y, wrappedComm.getResolution()),
					Unit.convertUnitToPixel(printableArea.width,wrappedComm.getResolution()),
					Unit.convertUnitToPixel(printableArea.height, wrappedComm.getResolution()));
			// A page wider than it is tall is printed landscape; otherwise the orientation stays
			// portrait.
			if(pageArea.width > pageArea.height){
				// PowerPC Macs need the landscape page rotated the other way
				if(System.getProperty("os.name").toLowerCase().equals("mac os") && System.getProperty("os.arch").toLowerCase().equals("powerpc")){
					ori = PageFormat.REVERSE_LANDSCAPE;
				}else{
					ori = PageFormat.LANDSCAPE;
				}
			}
			pf.setPaper(p);
			pf.setOrientation(ori);
			return pf;
		}else{
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Uses the same page lookup as getPageFormat but has no upper bound check against the physical
	 * total.
	 */
	public Printable getPrintable(int pageIndex){
		int pageNum = getPageNum();
		DSPage page = null;
		if (pageIndex < pageNum) {
			try {
				page = getPage(pageIndex+1);
			} catch (JRStopEngineException e) {
					throw new IndexOutOfBoundsException("Task has been cancelled.");
			}
		}else{
			Vector v = getLinkComms();
			if(v!=null){
                int totalPageCount = pageNum;
                for(int i=0;i<v.size();i++)
                {
                    Communicator comm = (Communicator)v.elementAt(i);
                    if(pageIndex-totalPageCount<comm.getPageNum()){
                    	try {
							page = comm.getPage(pageIndex+1-totalPageCount);
						} catch (JRStopEngineException e) {
							throw new IndexOutOfBoundsException("Task has been cancelled.");
						}
                    	break;
                    }
                    totalPageCount+=comm.getPageNum();
                }
            }
		}
		// Marks the page as last when it is the final physical page; with a total of 5, pageIndex
		// 4 gives 5 >= 5 and sets the flag.
		page.setLastPage(pageIndex+1>=getPhysicalTotalPageNum());
		return page;
	}
	
	/**
	 * page_idx is 1-based and is mapped through pageIndexes, as in getPage, unless the wrapped
	 * communicator is itself a filter.
	 */
	public DSPage getDrillDownPage(int idx, int page_idx, int sub,  short ddIndex, int ddType, JRObjectResult ddResult) throws JRStopEngineException {
		if (wrappedComm instanceof PageFilter) {
			return wrappedComm.getDrillDownPage(idx, page_idx, sub, ddIndex, ddType, ddResult);
		}else{
			return wrappedComm.getDrillDownPage(idx, pageIndexes[page_idx-1], sub, ddIndex, ddType, ddResult);				
		}
	}
	public DSTOC getDSTOC(){
		return wrappedComm.getDSTOC();
	}
	
	public DSPage getDrillDownPage(int idx, int page_idx, int sub,
			short ddIndex, int ddType, String groupId,
			String groupEndedId, JRObjectResult ddResult){
		// Unlike the other drill-down overloads, this one returns null without reaching the
		// wrapped communicator.
		return null;
	}

	/**
	 * This method and those down to getFieldNLSManager return null or false, or do nothing,
	 * instead of delegating.
	 */
	public Hashtable getParameterBuffer() {
		return null;
	}

	public boolean isBeStopping() {
		return false;
	}

	public void setBeStopping(boolean stop) {		
	}

	public void setFieldNLSManager(JFieldValueNLSManager nlsManager) {
	}

	public JFieldValueNLSManager getFieldNLSManager() {
		return null;
	}
	
	/**
	 * Walks down through nested PageFilters to the innermost communicator. wrappedComm stays as
	 * it is, so this filter still goes through the filters it wraps.
	 */
	public Communicator getOriginalComm(){
		Communicator comm = wrappedComm;
		// The inner getOriginalComm already resolves all the way down and never returns a
		// PageFilter, so this loop body runs at most once.
		while(comm instanceof PageFilter){
			comm = ((PageFilter)comm).getOriginalComm();
		}
		return comm;
	}
	
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return null;
	}	
	
	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager dfipManager) {
	
	}	
	
	public boolean isHighPrecision(){
		return this.wrappedComm.isHighPrecision();
	}
	public int getTotalPageNumber(int page) {
		// Returns 0 whatever the page, and isFinish below always reports true, without consulting
		// the wrapped communicator.
		return 0;
	}
	public boolean isFinish() {
		return true;
	}	
	public int getFromEncoding() {
		return wrappedComm.getFromEncoding();
	}
	public int getToEncoding() {
		return wrappedComm.getToEncoding();
	}
	
	public int getTotalRecordsOfQuery(int rpt_index, boolean isExcel) {
		// The record totals are fixed: 0 here, and false from totalRecordsNull.
		return 0;
	}

	public boolean totalRecordsNull() {
		return false;
	}
	
	public Hashtable getChartSummaryInfo(int page,int index) {
		// These summary and parameter lookups go to the innermost communicator, not to the wrapped
		// filter chain, and throw ClassCastException if it is not a JCommunicator.
		return ((JCommunicator)getOriginalComm()).getChartSummaryInfo(page,index);
	}
	
	public Hashtable getFldSummaryInfo(int page,int index) {
		return ((JCommunicator)getOriginalComm()).getFldSummaryInfo(page,index);
	}
	
	public Hashtable getparamsSting() {
		return ((JCommunicator)getOriginalComm()).getparamsSting();
	}
	public boolean chartInDirtyPages(int pageNo)
	{
		// Reports no charts in dirty pages for any page number.
		return false;
	}
	
	/**
	 * Blocks on the innermost JCommunicator, so nested filters in between play no part in the
	 * wait.
	 */
	public void waitFinished()
	{
		((JCommunicator)getOriginalComm()).waitFinished();
	}
	
	/**
	 * Builds the chart string values through the innermost JCommunicator, with the same cast as
	 * the summary lookups.
	 */
	public void makeChartStringValue(DSChartDataset ds)
	{
		((JCommunicator)getOriginalComm()).makeChartStringValue(ds);
	}
	
	/**
	 * Access control comes from the wrapped communicator and is not narrowed to the filtered pages
	 * here.
	 */
	public PageACL getPageACL() {
		return this.wrappedComm.getPageACL();
	}
}
