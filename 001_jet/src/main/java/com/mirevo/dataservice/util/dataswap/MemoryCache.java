/*
 * Keeps record bytes in fixed-size pages: one current page fills in memory, and when it is full it
 * is appended to a temporary file and kept in a linked list plus a map keyed by page index.
 * write() spreads a record over consecutive pages and packs the first page's index and start
 * offset into the caller's 13-byte header; read() unpacks that header and walks the same
 * consecutive pages. getPage() returns the current page, a cached page, or a page reloaded from
 * the file at index times pageSize into a buffer taken from evictHead(). Once pageCount reaches
 * maxPages, every further swap or reload recycles the head page; these steps share one lock, and
 * close() releases the file.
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
 * 這個緩存在VariableLengthDC中只有一個對象
 * 頁面大小最小為1K
 * 每個記錄的頭部占13個byte
 *    1byte 標記DATATYPE
 *    8byte 存儲本條數據在對象池中的偏移
 *    4byte 存儲本條數據的長度
 * 這個頭部用來保存本條數據的位置與大小
 * 
 * MEMORY CACHE CONTAINS SOME PAGES
 */
class MemoryCache
{
//--------------------------------------------
    /**
     * PAGE SIZE IN K BYTE
     */
    private final int pageKiB;
    
    //store offset
    private final int pageSize;
    /**
     * Number of low bits the in-page offset takes in the packed long: 11 plus the base-2 log of
     * pageKiB cast to int. For pageKiB 1 the shift is 11 and the mask 2047, wider than the largest
     * start offset 1023.
     */
    private final int offsetShift;
    private final int offsetMask;
    
    /**
     * Compared with pageCount in evictHead() to choose between allocating a fresh page and
     * recycling the head.
     */
    private int maxPages = 0; //最大允許內存頁面數
    
    private CacheAttributes attributes = null;
//--------------------------------------------
    private int pageCount = 0; //內存頁面總數
    
    /**
     * Doubly linked list of swapped-out pages kept in memory: head is evicted next, and tail is
     * the most recently added page or, under strategy 1, the most recently used one.
     */
    private Page tail = null; //TAIL 
    private Page head = null; //HEAD 
    /**
     * Not in pages or in the list; its bytes reach the file only when swapOutPage() runs.
     */
    private Page current = null; //當前寫入的頁面
//--------------------------------------------
    private File tempFile = null; //物理文件
    /**
     * Both handles use the same temp file: out appends pages in index order, and raf seeks for
     * dirty write-back and for reloads.
     */
    private RandomAccessFile raf = null; //讀
    private OutputStream out = null; //寫
//--------------------------------------------

//--------------------------------------------
    private Map pages = null;//頁面緩存
    /**
     * Guards the list, the map, the file handles and the buffer exchange; read() holds it while
     * calling getPage(), which takes the same monitor again reentrantly.
     */
    private Object lock = new Object();
    private final boolean sealed = false;

    /**
     * 這是構造函數
     */
    MemoryCache(CacheAttributes attributes)
    {
        this.attributes = attributes;
        
        // A max page count of 0 or 1 becomes 2, and a page size of 0 becomes 1 KiB.
        this.maxPages = attributes.getMaxPageCount() > 2 ? attributes.getMaxPageCount() : 2;
        this.pageKiB = attributes.getDataPageSize() > 1 ? attributes.getDataPageSize() : 1;
        
        this.pages = new HashMap(this.maxPages);
        this.pageSize = this.pageKiB * 1024;
        this.offsetShift = (int)(11 + Math.log(this.pageKiB) / Math.log(2));
        this.offsetMask = (1 << offsetShift) - 1;
        
        //默認的頁面索引從0開始
        this.current = new Page(this.pageCount,this.pageSize);
        
        this.tempFile = PoolTools.createTempFileIn("DataCache", ".tem", attributes.getTemFileDiskPath());
        
        // A missing file is rethrown unchecked, so construction fails instead of leaving null
        // streams.
        try
        {
            this.out = new BufferedOutputStream(new FileOutputStream(this.tempFile));
            this.raf = new RandomAccessFile(this.tempFile, "rw");
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
            throw new RuntimeException("Create RandomAccessFile file or BufferedOutputStream stfail: " + e.getMessage());
        }
    }

    //--------------------------------------------------------------------------

    /**
     * 調用本方法時,header是一個全局共用的數組
     * 這裡能作的就是在頭部填上索引和偏移
     */
    void write(byte[] header,byte[] data, int offset, int length)
    {
        //檢查能否一次寫完這些數據,否則得拆成多個頁面寫
        int pageRemaining = this.current.remaining();

        // Swapping first when the page is exactly full keeps the recorded start offset below
        // pageSize.
        if (pageRemaining == 0)
        {
            swapOutPage();
            pageRemaining = this.pageSize;
        }

        // Marks the first chunk, the only one whose start position goes into the header.
        boolean flag = true;
        int lengthEnd = offset + length;
        int currendDataOffset = offset;
        int pageWrite = 0;

        // Runs at least once, so a zero-length record still gets the current position in its
        // header.
        do
        {
            //計算本次能寫多少數據
            pageWrite = lengthEnd - currendDataOffset > pageRemaining ? pageRemaining : lengthEnd - currendDataOffset;

            if (flag)//表示第一次,需要記錄這些數據的偏移與大小在頭部
            {
                // Page.write returns the cursor after copying, so subtracting pageWrite gives the
                // chunk's start. E.g. at position 1000 of 1024, writing 100 bytes: pageWrite 24,
                // poolOffset 1024, and 1000 is recorded with the current index.
                int poolOffset = this.current.write(data, offset, pageWrite);
                
                //在頭部再加入偏移和大小信息
                writeOffset(header,this.current.index, poolOffset - pageWrite);
                
                flag = false;
            }
            else//不是第一次分配頭部啦
            {
                //從data的當前偏移開始寫
                this.current.write(data, currendDataOffset, pageWrite);
            }

            //偏移下次要寫的地方
            currendDataOffset += pageWrite;

            // Bytes remain, so the full page is swapped and current takes the next index; the rest
            // of the record lands on consecutive ids, which read() follows with id++. In the
            // example, the remaining 76 bytes start at offset 0 of the next page.
            if (currendDataOffset != lengthEnd)//還有下一個分頁
            {
                //這裡可以寫一個頁面啦
                swapOutPage();
                pageRemaining = this.pageSize;
            }
        }
        while (lengthEnd - currendDataOffset != 0);//一直循環到寫完為止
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
	        
	        // Buffers are exchanged, not copied: the evicted page object takes current's full
	        // array, and its own array becomes current's next buffer.
	        byte[] data = newPage.getData();
	        
	        newPage.setData(this.current.getData());
	        newPage.index = this.current.index;
	        newPage.setDirty(false);
	        
	        //write
	        try
	        {
	            // Pages are appended in index order 0,1,2…, so page i starts at byte i*pageSize,
	            // where raf later seeks; the flush makes the bytes readable through raf.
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
	        
	        if (this.tail == null)
	        {
	            this.tail = newPage;
	            this.head = newPage;
	        }
	        else
	        {
	            this.tail.next = newPage;
	            newPage.prev = this.tail;
	            this.tail = newPage;
	        }
	
	        // pageCount only grows, and giving current the new count keeps page indices in step
	        // with the file layout.
	        this.pageCount++;
	        
	        this.current.setData(data);
	        this.current.index = this.pageCount;
	        // Only the cursor is reset; the recycled array keeps its old bytes until they are
	        // overwritten.
	        this.current.reset();
        }
    }
    
    /**
     * Returns a page object whose buffer, index and links the caller overwrites. While fewer than
     * maxPages pages have been swapped, it is a fresh page; otherwise it is the head, which is
     * written back to its file slot only if dirty, then removed from the map and unlinked.
     */
    private Page evictHead()
    {
        if (this.pageCount < this.maxPages)
        {
            return new Page(0,this.pageSize);
        }
        else
        {
            //pageCount = maxPageCount,so head will not be null
            // swap out head
            if (this.head.isDirty())
            {
                try
                {
                    this.raf.seek((long) this.head.index * this.pageSize);
                    this.raf.write(this.head.getData());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw new RuntimeException("swap data IO error: " + e.getMessage());
                }
            }

            this.pages.remove(new Integer(this.head.index));

            Page intact = this.head;

            this.head = this.head.next;
            this.head.prev = null;

            return intact;
        }
    }
    
    /**
     * 注意這是一個無同步方法,調用者需要確保緊接著就使用這段內存
     */
    void writeOffset(byte[] header, int index, int offset)
    {
        // Index goes above offsetShift and offset into the low bits, then into header bytes 1..8;
        // e.g. index 3, offset 100, shift 11 gives 6244.
        PoolTools.writeLongHeader(((long)index << this.offsetShift) | offset, header);
    }
    
    //--------------------------------------------------------------------------

    /**
     * 需要同步的代碼,從索引頁面中讀取一定量的數據
     */
    int read(byte[] header, int headerStart, byte[] content, int contentStart, int length)
    {
        long offset = PoolTools.readLongHeader(header);
        int len = PoolTools.readIntHeader(header);
        
        //注意這里有可能讀到0大小的頭部值,這時要忽略這種頭部
        if (len <= 0)
        {
            // Returns -1 rather than a byte count, so callers can tell an unset header slot from
            // data.
            return -1;
        }

        int id = (int) (offset >> this.offsetShift);
        // headerStart is a start offset inside the record, and adding it can pass the page end, so
        // whole pages are carried into id. E.g. pageSize 1024, stored offset 1000, headerStart
        // 100: 1100 gives addId 1 and offsets 76.
        int offsets = ((int) offset & this.offsetMask) + headerStart;

        if (offsets > this.pageSize)
        {
            int addId = offsets / this.pageSize;
            id += addId;
            offsets -= addId * this.pageSize;
        }

        int conStart = contentStart;
        int readInPage = 0, readCount = 0;

        synchronized (this.lock)
        {
            Page page = getPage(id);
            
            //確定要讀的長度,不能越過記錄的尾部
            if (length > len - headerStart)
            {
                // E.g. record length 500, start 100, request 1000: only 400 bytes are read.
                length = len - headerStart;
            }

            do
            {
                //本次最多能從本頁中讀取多少數據
                readInPage = contentStart + length - conStart > this.pageSize - offsets ?
                    this.pageSize - offsets : contentStart + length - conStart;
                
                //從指定的頁面中讀出一定數量的數據
                page.read(offsets, content, conStart,readInPage);

                conStart += readInPage;

                readCount += readInPage;
                
                if (conStart < contentStart + length)//mean this read is more than one page
                {
                    // The record continues on the next id because write() placed its chunks on
                    // consecutive pages.
                    id++;
                    page = getPage(id);

                    offsets = 0;
                }

            }
            while (conStart < contentStart + length);

            // May be less than requested after the length was clamped.
            return readCount;
        }
    }
    
    /**
     * 取數據頁面可能涉及其中頁面的交換
     */
    Page getPage(int id)//id here varies from page index
	{
		//注意這裡有可能當前Page與取出的Page是同一個對象!
		synchronized(this.lock)
		{
		    //如果是当前PAGE
		    if (this.current.index == id)
		    {
		        // The page still being filled is served directly, so recent data needs no file
		        // access.
		        return this.current;
		    }
		    
		    Page p = (Page)this.pages.get(new Integer(id));
		    
		    if (p != null)//do swap & return the page
		    {
		        // Only strategy 1 reorders; any other value keeps insertion order, so eviction
		        // goes oldest-first.
		        switch(this.attributes.getSwapPageStrategy())
		        {
		            case 1: //LRU: 把訪問的頁面移到尾部
		                    if (p != this.tail)
		                    {
		                        // Moving the head makes its successor the new head before p is
		                        // appended at the tail.
		                        if (p == this.head)
		                        {
		                            this.head = p.next;
		                            this.head.prev = null;
		                            p.prev = this.tail;
		                            this.tail.next = p;
		                            this.tail = p;
		                        }
		                        else
		                        {
		                            p.next.prev = p.prev;
		                            p.prev.next = p.next;
		                            this.tail.next = p;
		                            p.prev = this.tail;
		                            this.tail = p;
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
		            // Seeking to id*pageSize matches the order in which swapOutPage() appended
		            // pages.
		            this.raf.seek((long)id * this.pageSize);
		            this.raf.read(np.getData());
		        }
		        catch (IOException e)
		        {
		        	e.printStackTrace();
		            throw new RuntimeException("swap data IO error: " + e.getMessage());
		        }
		        
		        np.index = id;
		        // A freshly read page matches the file, so evictHead() will not write it back.
		        np.setDirty(false);
		
		        this.pages.put(new Integer(id), np);
		
		        // The reloaded page becomes the most recent entry.
		        this.tail.next = np;
		        np.prev = this.tail;
		        this.tail = np;
		        
		        return np;
		    }
		}
	}
    
    /**
     * 引用設置NULL,讓GC啟動!
     */
    void close()
    {
        this.pages.clear();
        this.pages = null;
        
        // Close errors are only printed, and the temp file is still deleted afterwards.
        try
        {
            this.raf.close();
            this.out.close();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
        
        this.tempFile.delete();
        
        this.raf = null;
        this.out = null;
    }
}
