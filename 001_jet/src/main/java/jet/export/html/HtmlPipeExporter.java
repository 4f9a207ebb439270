/*
 * Runs the HTML export on its own thread, so callers get a Filenames result at once while pages
 * are still being written into it. run pulls pages from the communicator one at a time, exports
 * each to a file, adds its name to the result and exports its drill-down pages.
 * pageNumToPipeIndexMap records, for each page, the result's file count and drill-page count. The
 * navigation methods turn these into URLs of the form url + index. Pages whose content changes are
 * queued through refresh, a synchronized set, and are re-exported by refreshAll after the main
 * loop. stop and fault set stopCode, which ends the loop after the current page, and exit notifies
 * registered finish listeners.
 */
package jet.export.html;

import com.mirevo.util.JRLog;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.StopExportListener;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.util.TempFile;

/**
 * A utility pipeline class as the interceptor between report stream and the exporting HTML document.
 * The interceptor is a thread which gets page from the report stream, and writes each page to an html file.
 */

public class HtmlPipeExporter extends HtmlExporter implements Runnable, StopExportListener,EngineRefreshListener
{
    /**
     * Constructor
     * @param commu Communicator of report server.
     * @param params Export parameter determines the export style.
     */
    public HtmlPipeExporter(Communicator commu,HtmlParameter params)
    {
        super(commu,params);
    }
    /**
     * Zero means keep going. fault sets it to 2, and exit treats 1 as a report stop.
     */
    int stopCode;
    /**
     * Becomes true once run starts. The exportChart and exportDrillPage hooks act only in pipeline
     * mode.
     */
    boolean addStopListener=false;
    /**
     * True once the current page is known to be the last one to be exported, either because there
     * is no next page or because a stop was requested.
     */
    boolean append=false;
    boolean beDirty = false;
    private Vector checkStop=new Vector();
    Filenames addElement;
    /**
     * Start the exporter.
     * @return The export result.
     */
    public Filenames start()
    {
    	// The result object registers this exporter as its stop listener and is returned before
    	// the thread has produced any file.
    	addElement = new Filenames();
    	addElement.addStopListener(this);
        new Thread(this).start();
        return addElement;
    }
    
    void exportChart(DSChartPlatform chart) throws IOException,JRStopEngineException
    {   
        // Outside drill-down mode, every chart queues the page being processed for a later
        // refresh. Dirty charts are skipped, so refreshAll re-exports that page afterwards.
        if(addStopListener&&!_params.isIncludeDrillDownFile())
        	refresh(_currentProcessPageCount);
        if(chart.isDirty(_pageNum)&&!_params.isIncludeDrillDownFile())
        	return;
        super.exportChart(chart);
    }
    
    protected void exportDrillPage(int index) throws ExpException,IOException,JRStopEngineException      
    {      	
    	super.exportDrillPage(index);
    	// Drill files join the result in the order they are written, which is what the index
    	// arithmetic in the map relies on.
    	if(addStopListener)
    		addElement.add(((DrillDownPage)_drillDownPagesOfCurrentPage.get(index)).fileName);
    }
    
    protected void getBackUrl() throws IOException
    {
    	// Points back to the current page's own file index in the result.
    	writeText(_params.getUrl()+((int[])pageNumToPipeIndexMap.get(new Integer(_pageNum)))[0]);
    }

    /**
     * Skips past the previous page's file and its drill files, then past the drill pages already
     * collected for this page. For example, a map entry of {0, 3} for page 1 gives 4; with two
     * drill pages so far on page 2 the URL index becomes 4 + 3 = 7.
     */
    protected String getDrillDetailUrl(DrillDownPage drillDownPage) {
    	int index = 0;
    	if(_pageNum!=1) {
    	    int[] indexArray = (int[])pageNumToPipeIndexMap.get(new Integer(_pageNum-1));
    	    index = indexArray[0] + indexArray[1] + 1;
    	}  
        index += (_drillDownPagesOfCurrentPage.size()+1);
        return _params.getUrl()+index;
	}
 	
    protected void drawNavigatorButton(int pageNum, String downAlign)throws IOException
     {
        // Records this page's indices before any button reads them.
        checkCommunicator();
         
        if(_params.isSect508Html( ))
         {
      	  writeText( "<a href=\"#mainContentID\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" );
         }
        
         if (pageNum > 1 )
         {
             drawFirstButton();
             writeText( downAlign );
             drawPriorButton(pageNum);
             writeText( downAlign );
         }
    	
         // A dirty page gets a refresh link to url + (pageNum - 1).
         if(beDirty) {
      	   writeText("<a href=\""+_params.getUrl()+(pageNum-1)+"\" title=\""+refreshLabel+"\">"+refreshLabel+"</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");   
            writeText(downAlign);
         }
         
         // Next and Last appear unless this is the final page. During refreshAll (close true) they
         // appear only when pageNum does not exceed clear.
         if(!append || (close && pageNum < clear + 1)){        	 
        	 drawNextButton(pageNum);
        	 writeText(downAlign);
        	        	
        	if (_params.getLastPageURL()!=null)
        		drawLastButton();
         }
         
         if (_params.isSect508Html( ))
         {
     	   writeText( "<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>" );
         }
 
   }
    /**
     * Uses the previous page's stored file index, so checkCommunicator must already have run for
     * that page.
     */
    protected void drawPriorButton(int totalPage) throws IOException
 	{
         int reportIndex = 0;
         int[] indexArray = (int[]) pageNumToPipeIndexMap.get(new Integer(
                 _pageNum - 1));
         reportIndex = indexArray[0];

         drawNavigationHrefTag(
             prevLabel,
             _params.getUrl() + reportIndex,
             false);
 	}
    protected void drawLastButton() throws IOException
    {
     drawNavigationHrefTag(lastLabel, _params.getLastPageURL(), false);
    	
    }
    protected void drawNextButton(int pageNum) throws IOException
    {
   	int reportIndex = 0;
   	int drillIndex = 0;
   	// Next is the file after this page's file and all of its drill files. For an entry {4, 2} that
   	// is 4 + 2 + 1 = 7.
   	int[] indexArray = (int[]) pageNumToPipeIndexMap.get(new Integer(
            _pageNum));
    reportIndex = indexArray[0];
    drillIndex = indexArray[1];

       int index = reportIndex + drillIndex+1;
       
       boolean isFirstPage = false;
       if ( pageNum == 1)
       {
           isFirstPage = true;
       }
       
       drawNavigationHrefTag( nextLabel,
           _params.getUrl() + index,
           isFirstPage);

   }   
    protected void drawFirstButton() throws IOException
 	{
    	int reportIndex = 0;
         
         // The first page is always file index 0 of the result.
         drawNavigationHrefTag(firstLabel, _params.getUrl() + reportIndex,true);
 	}
   
    /**
     * Start the exporter with the given communicator, parameters and file name.
     * @param commu Communicator of report server.
     * @param params Export parameter determines the export style.
     * @param filename The export html file name.
     * @return The export result.
     */
    public Filenames start(JCommunicator commu,HtmlParameter params,String filename)
    {
        // Replaces the constructor's communicator, parameters and file name before the thread
        // starts.
        _commu = commu;
        _params = params;
        _filename = filename;
        return start();
    }

    protected int exportPage(DSPage page,int lastFileIndex) throws IOException,JRStopEngineException
    {
      // _pageNum must be set before the inherited export, because the navigation methods look it
      // up in the map.
      _pageNum=page.getPageNum();
      super.exportPage(page, lastFileIndex);    
      return 0;
    }
    
    boolean close =false;
    /**
     * Skipped while refreshAll re-exports, so the indices stored during the first pass stay
     * unchanged.
     */
    private void checkCommunicator()
    {
    	if (close) {
    		return;
    	}
        pageNumToPipeIndexMap.put(new Integer(_pageNum), new int[] {
                addElement.size(), _drillDownPagesOfCurrentPage.size() });
    }
    
    protected void drawPageNumber(int pageNum, int currentPageNumber)throws
		IOException
	{
		// The second argument is used as the pixel width of the page-number block.
		writeText("<div class=\""+HtmlConstant.PageNumID+"\" style=\"position:absolute;top:0;width:"+currentPageNumber+"px;\"> ");
		writeText("&nbsp;"+pageNum);
		writeDivEnd( );
	}
    
    /**
     * The thread method execute the export process.
     */
    public void run() 
    {
    	 JRLog.indent("HTML PipeLine Exporter"); 
         if(JRLog.isTrace(4))
     	   JRLog.trace(4, 4400001,"Pipeline mode");
        // Pipeline mode forces hyperlinks, page numbers, multi-file output and embedded CSS,
        // whatever the caller set.
        addStopListener=true;        
        _params.setHasHyperlink(true);
        _params.setHasPageNumber(true);
        _params.setIsExportToMultiFiles(true);
        _params.setEmbededCSS(true);
    	try
    	{
    		if(_params.isIncludeDrillDownFile()){
                // The drill exporter shares the file list, image pool and index map, so its links
                // and files line up with this exporter's.
                drillPageExporter = new HtmlDrillPageExporter(_commu, _params, _filename);
                drillPageExporter._rstFileList = _rstFileList;
                drillPageExporter._imgPool = _imgPool;
                drillPageExporter.pageNumToPipeIndexMap = pageNumToPipeIndexMap;
            }
    		init(false);
    	}
    	catch (Exception ex) 
    	{	
            if(JRLog.isError(1))
                JRLog.error(1, 131087, ex);               
    		// An init failure is reported to listeners, and exit still runs so the result is
    		// finished.
    		if (listeners != null)
    		{
    			for (int j = 0; j < listeners.length; j++)
    			{
    				listeners[j].noteError(Thread.currentThread(), ex, 1, ""); 
    			}
    		}
    		exit();
    		return;
    	}
    	
    	int pageNum = 1;
    	
        JRLog.indent("build html file."); 
        if(JRLog.isTrace(4))
            JRLog.trace(4, 4400011); 
       
        try
        {
	        tempFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader + "_htmlp")
	            .createTempFile();
	        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), 
	                                     _commu.getEncoding()));   
	        int lastFileIndex = 0;
	        DSPage page = _commu.getPage(pageNum);	
	        while(page != null)
	        {
	        	// Fetching one page ahead tells whether the current page is the last.
	        	DSPage next = _commu.getPage(pageNum+1);   	        	
	        	ExportUtil.checkStop(_commu);  
	        	_currentProcessPageCount++;
	        	if(next == null || stopCode != 0)
	        		append = true;
	        	
	        	beDirty = page.beDirty();
	        	if(beDirty) {
	        		refresh(pageNum);
	        	}
	        	
	        	lastFileIndex=exportPage(page, lastFileIndex);
	        	addElement.add(writeHtmlFile(true, _currentProcessPageCount,lastFileIndex));
	            exportDrillPages();
	            _drillDownPagesOfCurrentPage.clear();
	            beDirty = false;
	        	if(stopCode != 0){
	        		break;
	        	}
	            
	            if(append)
	            {
	              // Once the last physical page has been exported, its file index is stored in
	              // clear and marked on the result as the last page.
	              long i_Total  = _commu.getPhysicalTotalPageNum();
	              int i_Temp     = page.getPageNum(); 
	              if(i_Total == i_Temp){
	            	clear = ((int[]) pageNumToPipeIndexMap.get(new Integer(page.getPageNum())))[0];
	                addElement.setLastPage(clear);
		            if(JRLog.isTrace(4))
		                JRLog.trace(4, 4400104, new Object[]{
		                        new Integer(clear),addElement.getFilename(clear)
		                });
	              }
	            }				           
	            page = next;
	        	pageNum++;
	        	
	        }
	        // The loop only traces the collected file names.
	        for (int i = 0; i < addElement.size(); i++) {
	        	if(JRLog.isTrace(4))
	                JRLog.trace(4, 4400105, new Object[]{
	                        new Integer(i),addElement.getFilename(i)
	                });
			}
	         refreshAll();
	         writer.close();	           
        }
        catch(Exception e)
        {
            if(JRLog.isError(2))
                JRLog.error(2, 2400002, e);
    		if (listeners != null)
    		{
    			for (int j = 0; j < listeners.length; j++)
    			{
    				listeners[j].noteError(Thread.currentThread(), e, 1, ""); 
    			}
    		}
        }  
        finally
        {
            // The temp file is deleted and exit runs on success and on failure alike.
            tempFile.delete();
            exit();
        }

        if(JRLog.isTrace(4))
            JRLog.trace(4, 4400012);
        JRLog.deIndent("build html file."); 
        if(JRLog.isTrace(4))
	    {
                JRLog.indent("Result info:"); 
                JRLog.trace(4, 4400003, new Integer(_rstFileList.size())); 
                JRLog.trace(4, 4400002, _rstFileList); 
                JRLog.deIndent("Result info:"); 
                JRLog.trace(4, 4400004); 
	    }
    	if(JRLog.isTrace(4))
    		JRLog.trace(4, 4400004);
        JRLog.deIndent("HTML PipeLine Exporter"); 
    }

	/**
	 * Copies the queued pages under the lock so refresh can keep adding while pages are
	 * re-exported. close suppresses map updates for the duration. Only the copied pages are
	 * removed at the end, so anything queued meanwhile stays for a later call. A failing page is
	 * reported, and the loop moves on to the next one.
	 */
	public void refreshAll() {		
		
		Set pages;
		synchronized (this) {
			pages = new HashSet(contains);
		}
		Iterator it = pages.iterator(); 
		if(pages.size() > 0){
			close =true;
		}
		while(it.hasNext()) {
			int pageNo = ((Integer)it.next()).intValue();
			addElement.update(pageNo);
			try {
			DSPage page = _commu.getPage(pageNo);
	        	if(JRLog.isTrace(4))
	                JRLog.trace(4, 4400106, new Integer(pageNo));
	        _currentProcessPageCount=pageNo;
            int lastFileIndex=exportPage(page, 0);            
            _drillDownPagesOfCurrentPage.clear();
            writeHtmlFile(true, _currentProcessPageCount,lastFileIndex);
			} catch (Exception e) {
				 if(JRLog.isError(2))
		              JRLog.error(2, 2400002, e);
					if (listeners != null) {
					for (int j = 0; j < listeners.length; j++) {
						listeners[j].noteError(Thread.currentThread(), e,
								1, "");
					}
					}
			}
			addElement.refresh();
		}	
		close =false;
		synchronized (this) {
			contains.removeAll(pages);
		}
	}
    
    public void stop(int code)
    {
    	stopCode=code;    	
    }
    Set contains = new HashSet();
    /**
     * Ignores pages not yet processed. Those will be exported with their current content anyway.
     */
    public synchronized void refresh(int pageNum) {
    	if (pageNum<= _currentProcessPageCount)contains.add(new Integer(pageNum));
    	
    	if(JRLog.isTrace(5))
            JRLog.trace(5, 5400501, new Integer(pageNum));
    }

	/**
	 * Finishes the result with code 2. For stopCode 1 the listeners get stopReport and stay
	 * registered; otherwise they get exit and the list is cleared.
	 */
	public void exit() {
		addElement.finish(2);
		if (stopCode == 1)
			for (int i = 0; i < checkStop.size(); i++)
				((ExportFinishListener) checkStop.elementAt(i)).stopReport();
		else {
			for (int i = 0; i < checkStop.size(); i++)
				((ExportFinishListener) checkStop.elementAt(i)).exit();
			checkStop.removeAllElements();
		}
	}

	public void addListener(ExportFinishListener listener) {
		// Duplicate registrations are ignored.
		if (!checkStop.contains(listener))
			checkStop.addElement(listener);
	}

	public void removeListener(ExportFinishListener fe) {
		if (checkStop.contains(fe))
			checkStop.removeElement(fe);
	}
	
	/**
	 * Stops the export loop after the current page and passes the error on to the result, if it
	 * exists yet.
	 */
	public void fault(Throwable e) {
		stopCode=2;
		if(addElement != null)
			addElement.fault(e);
	}
	
	boolean createTempFile; 
	/**
	 * The flag is only stored and returned by isOlap.
	 */
	public void setOlap(boolean createTempFile) {
		this.createTempFile = createTempFile;
	}

	public boolean isOlap() {
		return this.createTempFile;
	} 
}
