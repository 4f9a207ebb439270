/*
 * Stores variable-length records in two layers: the bytes go to a MemoryCache, and each record's
 * 13-byte header goes into index pages of recordsPerPage*13 bytes. This class swaps those index
 * pages to its own temp file with the same list-and-map scheme. writeRecord() fills the shared
 * header with type and length, lets the cache add the packed data position, then appends the
 * header to the index page, so record n's header sits in page (n-1)/recordsPerPage. readRecord()
 * finds that header, checks its type and passes it to the cache to copy the bytes out. Writers
 * serialize on header, readers on readHeader, and index-page swaps and lookups on lock.
 */
package com.mirevo.dataservice.util.dataswap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 同步寫數據
 * 13个byte的头部
 * 1byte 标记DATATYPE
 * 8byte 存储本条数据在对象池中的偏移
 * 4byte 存储本条数据的长度
 * 这个头部用来保存本条数据的位置与大小
 * 由于它自己能根据索引算出这条记录在索引页面中的位置,每次读一条记录的时候就可以从头部取得它的偏移与长度
 */
class VariableLengthDC
{
    private CacheAttributes attributes;
    /*
     * 追加或者寫數據會增加這個值,這個值只能由同步操作來增加
     */
    private int recordCount = 0;
    
    /*
     * 內存對象池
     */
    private MemoryCache cache = null;
    
    /**
     * Counts index pages swapped out and supplies writePage's next index; it is never decremented.
     */
    private int pageCount = 0;
    /**
     * Header slots per index page; pageBytes is this times 13, so a header never straddles two
     * pages.
     */
    private int recordsPerPage;
    /**
     * Compared with pageCount in evictHead(); taken from the attributes as given, with no lower
     * bound.
     */
    private int maxPages;
    private int pageBytes;
    /**
     * newest/oldest bound the list of cached index pages; oldest is evicted first.
     */
    private Page newest = null;
    private Page oldest = null;
    /**
     * Index page being filled; its headers reach the file only when it is swapped out.
     */
    private Page writePage;
    //--------------------------------------------
    private File file = null;//物理文件
    private RandomAccessFile raf = null;//读
    private OutputStream out = null;//写
    private Map pages = null;//页面缓存
    /**
     * Shared by all writers and guarded by synchronizing on it; cache.write fills its bytes 1..8.
     */
    private byte[] header = new byte[13];
    //这个头部数组供READER临时使用,以避免每次生成新的数组或者每次同步
    private byte[] readHeader = new byte[13]; 
    //--------------------------------------------
    private Object lock = new Object();
    private final boolean sealed = false;
    
    /**
     * THE DATATYPE SAVE 1BYTE,THE OFFSET SAVE 8BYTE,THE LENGTH SAVE 4BYTE(REDUNDANCE)
     */
    VariableLengthDC(CacheAttributes attributes)
    {
        this.attributes = attributes;
        
        this.recordsPerPage = attributes.getTalNumPerPage();
        this.maxPages = attributes.getMaxTalPageCount();
        
        pages = new HashMap(this.maxPages);
        this.pageBytes = this.recordsPerPage * 13;
        
        // The data cache creates its own temp file before this class creates the index file.
        this.cache = new MemoryCache(attributes);
        
        //把索引池的默認索引設為0
        this.writePage = new Page(this.pageCount,this.pageBytes);
        
        this.file = PoolTools.createTempFileIn("TAL", ".tem", attributes.getTemFileDiskPath());
        
        try
        {
            this.out = new BufferedOutputStream(new FileOutputStream(this.file));
            this.raf = new RandomAccessFile(this.file, "rw");
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
            throw new RuntimeException("Create RandomAccessFile or BufferedOutputStream stream file fail: " + e.getMessage());
        }
    }
    
    //------------------------------------------------------------------

    private Page evictHead()
    {
        //只有當頁面總數達到最大允許頁面數時才必須交換頁面
        if (this.pageCount < this.maxPages)
        {
            // A fresh page while fewer than maxPages index pages have been swapped; otherwise the
            // oldest is written back if dirty, dropped from the map, unlinked and handed back for
            // reuse.
            return new Page(0,this.pageBytes);
        }
        else//當pageCount=maxPageCount,就說明头指针不为null
        {
            //swap out head
            if (this.oldest.isDirty())
            {
                try
                {
                    this.raf.seek((long) this.oldest.index * this.pageBytes);
                    this.raf.write(this.oldest.getData());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw new RuntimeException("swap data IO error: " + e.getMessage());
                }
            }

            this.pages.remove(new Integer(this.oldest.index));

            Page intact = this.oldest;

            this.oldest = this.oldest.next;
            this.oldest.prev = null;

            return intact;
        }
    }
    
    /**
     * 這個方法就需要同步存取臨時文件
     */
    private void swapOutPage()
    {
        synchronized(this.lock)
        {
	        //將當前PAGE交換出對象池
	        Page newPage = evictHead();
	        
	        // The two buffers are exchanged: the cached page takes the full index array, and
	        // writePage continues in the recycled one.
	        byte[] data = newPage.getData();
	        
	        newPage.setData(this.writePage.getData());
	        newPage.index = this.writePage.index;
	        newPage.setDirty(false);
	        
	        //write
	        try
	        {
	            // Index pages are appended in order, so page i starts at byte i*pageBytes, where
	            // getPage() seeks.
	            this.out.write(newPage.getData());
	            this.out.flush();
	        }
	        catch (IOException e)
	        {
	        	e.printStackTrace();
	            throw new RuntimeException("swap data IO error: " + e.getMessage());
	        }
	        //------------id varies from pageindex
	        this.pages.put(new Integer(newPage.index), newPage);
	        
	        if (this.newest == null)
	        {
	            this.newest = newPage;
	            this.oldest = newPage;
	        }
	        else
	        {
	            this.newest.next = newPage;
	            newPage.prev = this.newest;
	            this.newest = newPage;
	        }
	
	        this.pageCount++;
	        
	        this.writePage.setData(data);
	        // Sequential indices keep each page's id equal to its slot in the file.
	        this.writePage.index = this.pageCount;
	        this.writePage.reset();
        }
    }
    
	
	/**
	 * 取數據頁面可能涉及其中頁面的交換
	 */
	private Page getPage(int id)//id here varies from page index
	{
		//注意這裡有可能當前Page與取出的Page是同一個對象!
		synchronized(this.lock)
		{
		    //如果是当前PAGE
		    if (this.writePage.index == id)
		    {
		        // The partly filled page holds the newest headers, so recent records are found
		        // without file access.
		        return writePage;
		    }
		    
		    Page p = (Page) this.pages.get(new Integer(id));
		    
		    if (p != null)//do swap & return the page
		    {
		        // Only strategy 1 moves a hit page to the newest end; other values keep insertion
		        // order.
		        switch(this.attributes.getSwapPageStrategy())
		        {
		            case 1: //LRU: 把訪問的頁面移到尾部
		                    if (p != this.newest)
		                    {
		                        if (p == this.oldest)
		                        {
		                            this.oldest = p.next;
		                            this.oldest.prev = null;
		                            p.prev = this.newest;
		                            this.newest.next = p;
		                            this.newest = p;
		                        }
		                        else
		                        {
		                            p.next.prev = p.prev;
		                            p.prev.next = p.next;
		                            this.newest.next = p;
		                            p.prev = this.newest;
		                            this.newest = p;
		                        }
		                    }
		                    break;
		            default:
		                    break;
		        }
		        
		        return p;
		    }
		    else
		    {
		        Page np = evictHead();
		        
		        try
		        {
		            // Reloads the page from the slot that swapOutPage() appended it to.
		            this.raf.seek((long) id * this.pageBytes);
		            this.raf.read(np.getData());
		        }
		        catch (IOException e)
		        {
		        	e.printStackTrace();
		            throw new RuntimeException("swap data IO error: " + e.getMessage());
		        }
		        
		        np.index = id;
		        np.setDirty(false);
		
		        this.pages.put(new Integer(id), np);
		
		        // The reloaded page becomes the newest entry.
		        this.newest.next = np;
		        np.prev = this.newest;
		        this.newest = np;
		        
		        return np;
		    }
		}
	}
	
	//------------------------------------------------------------------

	/*
	 * 寫入一條記錄的數據和頭部,返回記錄的索引(從1開始)
	 */
	int writeRecord(int dataType, byte[] data, int offset, int length)
	{
	    synchronized (this.header)
        {
	        // Type and length go in before cache.write adds the packed position to bytes 1..8;
	        // only after that is the complete header copied into the index page.
	        this.header[0] = (byte) dataType;
	        
	        PoolTools.writeIntHeader(length, this.header);
	        
	        this.cache.write(this.header,data,offset,length);
	        
	        // Since pageBytes is a multiple of 13, the page is either full or has room for a whole
	        // header.
	        if (this.writePage.remaining() == 0)//内存已满,交换出内存池,再接着写这个表头,数据还是在CACHE中的
	        {
	            swapOutPage();
	        }
	        
	        this.writePage.write(this.header, 0, 13);
	        
	        //任何记录数是从第1个开始
	        this.recordCount++;
	        
	        // The first record returns 1, matching the index - 1 step in readRecord().
	        return this.recordCount;
        }
	}
	
	int size()
	{
	    return this.recordCount;
	}
	
	int readRecord(int recordType,int index,int indicator,byte[] content)
	{
		return readRecord(recordType,index,indicator,content,0,content.length);
	}

	/**
	 * 数据段可能涉及很多页,必须依次从头到尾读完
	 */
	int readRecord(int recordType,int index,int indicator,byte[] data,int offset,int length)
	{
	    //index=javaindex+1
	    index--;
	    
	    // E.g. recordsPerPage 100, record 250: index 249 gives pageId 2 and pageOffset 49, so the
	    // header starts at byte 637 of that page.
	    int pageId = index/this.recordsPerPage;
	    int pageOffset = index - pageId * this.recordsPerPage;
	    
	    // readHeader is shared by readers, so its monitor covers both the header copy and
	    // cache.read; lock is held only while the index page is fetched and copied.
	    synchronized(this.readHeader)
        {
	        synchronized (this.lock)
	        {
	            Page p = getPage(pageId);
	            
	            p.read(pageOffset * 13,this.readHeader,0,13);
	        }
	        
	        //檢查記錄的數據類型
	        if ((this.readHeader[0] & 127) != recordType)
	        {
	        	// The mask drops the stored type byte's high bit before comparing; the message
	        	// reports the 1-based record number.
	        	throw new IllegalStateException("violation data type. indicate " + InnerTypes.getTypeName(recordType) + "but " + InnerTypes.getTypeName(this.readHeader[0] & 0x7F) + ". index = " + (index + 1));
	        }
	        
	        // indicator is the start offset inside the record's data; the result is the number of
	        // bytes copied, or -1 for a header whose length is 0 or less.
	        int readCount = cache.read(this.readHeader, indicator, data, offset, length);
	        
	        return readCount;
    	}
	}
	
	/**
	 * 關閉,資源的釋放
	 */
	void close()
	{
	    // The data cache is closed first, then this class's map, streams and temp file; close
	    // errors are only printed.
	    this.cache.close();
	    this.cache = null;
	    
	    this.pages.clear();
	    this.pages = null;
	    
	    try
	    {
	        this.raf.close();
	        this.out.close();
	    }
	    catch (IOException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    this.file.delete();
	    
	    this.raf = null;
	    this.out = null;
	}
}
