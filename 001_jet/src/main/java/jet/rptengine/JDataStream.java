package jet.rptengine;

import com.mirevo.util.JRLog;

import java.io.IOException;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.ZipToolkit;
import jet.ie.io.PJFDataOutput;

public class JDataStream extends DataStream {

	private JRecord synRecord;
	int streamId;
	/**
	 * Sections of evicted pages are collected here, and its pool is released in clearMem.
	 */
	DSObjectRecycler recycler = new DSObjectRecycler();
    JCommunicator jCommunicator;
	
	public JDataStream(){
		super();
	}
	
	public JDataStream(Communicator communicator,int streamId,int initRowCount){
		super(communicator,initRowCount);
        this.streamId = streamId;
        jCommunicator = (JCommunicator)communicator;
		// The sync record is bound to the engine at index 0 of the communicator.
		JReportEngine jReportEngine = jCommunicator.getReportEngine(0);
		synRecord = new SynRecord(dbBuffer,jReportEngine); 
	}
	public void close() {
	}
	
	@Override
	public void clearMem() {
		super.clearMem();
		if(recycler!=null) recycler.releasePool();
	}
	
	@Override
	public JRecord getSynRecord(int row){
		// There is one shared record. Each call moves it to the row and refreshes it, so a record
		// returned earlier now shows the new row.
		synRecord.setPosition(row);
		synRecord.refresh(false);
		return synRecord;
	}
    
	public DSObjectRecycler getRecycler() {
		return recycler;
	}

    public void setID(int n)
    {
        streamId = n;
    }
    
    @Override
    public String toString() { return super.toString() + '@' + streamId; }

    private jet.datastream.DSPage fastPassPage;
    /**
     * If writing an evicted page fails, the exception is logged and this page is not cached.
     */
    public void addPage(DSPage page)
    {
        try
        {
            cachePage(page);
        }catch(IOException e){if(JRLog.isError(2)) JRLog.error(2,e);}
    }
    
    /**
     * Caches the page. When the cache pool is full, the least recently used
     * page is removed from the pool and, if not yet stored, written to the
     * temporary buffer file.
     */
    @Override
    protected void cachePage(DSPage page) throws IOException {
        if(cachedPages.size() >= cacheSize) {
            // The last LRU element is the least recently cached page.
            int idx = LRU.removeLastElement();
            DSPage delPage = (DSPage)cachedPages.remove(idx);
            // A page is written to the file only once. If it already has an entry, the memory copy
            // is just dropped.
            if(getPageEntry(idx) == null) {
                if(bufFile == null)
                    createTempFile();
    
                // Pages are appended at the end of the file. The stored length is the bytes
                // written, after compression when enabled.
                long pointer = bufFile.length();
                bufFile.seek(pointer);
                out.reset(bufFile.length());
                byte[] pagedata = null;
                RandomByteArrayOutputStream pageOut = new RandomByteArrayOutputStream(delPage.length());
                PJFDataOutput dis = new PJFDataOutput(pageOut);
                delPage.write(dis);
                pagedata = pageOut.toByteArray();
                if(isCacheZip())
                    pagedata = ZipToolkit.GZip(pagedata);
                out.write(pagedata);
                pageOut.close();
                pageEntries.put(idx, new Long(pointer));
                pageLengthes.put(idx,new Integer((int)(bufFile.length() - pointer)));
                // Sections are collected only after the page has been serialized.
                if(jCommunicator.getCacheSection()) recycler.collectRecyclableSections(delPage);
            }
        }
        int pgnum = page.getPageNum();
        cachedPages.put(pgnum, page);
        LRU.insertElementAt(pgnum, 0);
    }
    /**
     * Gets the page from the cache pool  according to the page number.
     * And if it's fast pass mode, then do these things; 
     * First get the page and if the page are successfully fetched 
     * from the pool, then remove the page from the pool. 
     */
    public synchronized DSPage getFastPassPage(int pgnum){
    	DSPage page = null;
        Communicator com = getCommunicator();
        if(com instanceof JCommunicator && ((JCommunicator)com).isFastPass()){
        	// In fast pass mode a page is handed out once and then leaves the pool, which makes
        	// room for addFastPassPage, and the writer waiting there is woken.
        	page = (DSPage)cachedPages.get(pgnum);    
        	if(page!=null){
              	cachedPages.remove(pgnum);
              	notifyAll();
        	}
        }        
        fastPassPage = page;
    	return page;
    }
    /**
     * Adds page to cache pool. And if it's fast pass mode, then do these things; 
     * First check if cache pool is available and if not , then report generating
     * should wait. When the cache pool is available after blocking, that means there are room for 
     * this new page, then it can be cached
     */
    public synchronized void addFastPassPage(DSPage page) {
    	// Blocking happens only in fast pass mode. Otherwise the page is added even when the pool
    	// is full.
    	if(cachedPages.size() >= cacheSize) {
            Communicator com = getCommunicator();
            if(com instanceof JCommunicator && ((JCommunicator)com).isFastPass()) {
            	while(cachedPages.size() >= cacheSize){
                   try{ 
                	  wait();  // wait until the cache pool has room
                   }catch(Exception e ){if(JRLog.isError(2)) JRLog.error(2,e);}
            	}
            }
        }
        int pgnum = page.getPageNum();
        // The page is not put into the LRU list, so cachePage never evicts it.
        cachedPages.put(pgnum, page);//the page can be removed by getFastPassPage
    }
	
}
