package jet.dataengine8.util.dataswap;

import java.io.IOException;

import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

/**
 * Maintenance for a pool of memory pages,which can also implement a secondary cache using the CacheFiles class
 */
class MemoryCache
{
    static DSLog log = DSLog.getDSLog(MemoryCache.class.getName());
    /**the page size of memory cache*/
    private final int pageSize;
    
    /**the factor that page size so as to calculate the page that cache located when doing get,put and update*/
    private final int pageShift;
    
    /**a mask used for a calculating,get the resident bit combined with pageShift*/
    private final int pageMask;
    
    /** the max memory page number used by memory cache */
    private int maxMemoryPages = 0;
    
    /** Used to store all of the properties*/
    private CacheAttributes attributes = null;
    
    /** the number of pages rotated so far */
    private int  pageCount = 0;
    
    /**the current page used by memory cache*/
    private Page currentPage = null;
    
    /** Used for all access for swaping data to and from disk*/
    private ICacheFiles cacheFiles = null;
    
    /**the pages held in memory*/
    private Page[] pageTable = null;
    
    /**lock used by put or update or getBytes operation*/
    private Object  lock = new Object();
    
    /**byte array used to store the byte array length*/
    private byte[] lengthBytes = new byte[4];
    
    /**byte array used to store read byte array*/
    private byte[] readBuf = new byte[4];
    
    /**byte array used to store write byte array*/
    private byte[] writeBuf = new byte[4];
    
    /**
     * constructor method to define the page size according to the data page size and allocate memory for current page
     */
    MemoryCache(CacheAttributes attributes)
    {
        this.attributes = attributes;
        maxMemoryPages = attributes.getMaxMemoryPageNum();
        int pagebits = attributes.getDataPageSize();
        pageTable = new Page[maxMemoryPages];
        // The data page size is given in KB; for example 64 gives 65536 bytes and pageShift 16.
        pageSize = pagebits * 1024;
        pageShift =  ceilLog2(pageSize);
        pageMask = (1 << pageShift) - 1;
        currentPage = new Page(pageCount, pageSize);
    }
    
    /**
     * computing the smallest exponent, at least 10, whose power of two is not smaller than i
     * @param i
     * @return the exponent
     */
    private static int ceilLog2(int i)
    {
        for(int j = 10; j < 32; j++)
        {
            // Never returns less than 10, so the address offset field is always at least 1024
            // wide.
            if((1 << j) >= i) return j;
        }
        return 31;
    }
    
    /**
     * put operation , return the system wide address which will used to read this data
     * @param bytes
     * @param from
     * @param count
     * @return long
     */
    public long putBytes(byte[] bytes, int from, int count)
    {
        // The 4-byte length header must not be split across pages.
        if (currentPage.getRemaining() < 4)
        {
            rotatePage();
        }
        
        int remaining = pageSize - 0;
        int offset = from;
        final int max = from + count;
        long sysAddress = 0L;

        int o8 = currentPage.getWritePosition();
        // The address is the page id in the high bits and the write offset in the low pageShift
        // bits.
        sysAddress = (long)(currentPage.pageId) << pageShift | o8;
        
        //write current bytes array length to the page of memory
        lengthBytes[0] = (byte) (count >> 24);
        lengthBytes[1] = (byte) (count >> 16);
        lengthBytes[2] = (byte) (count >> 8);
        lengthBytes[3] = (byte) count;
        currentPage.write(lengthBytes , 0 , 4); 
        
        remaining = currentPage.getRemaining();
        while(true)
        {
            int remaining2 = max - offset;
            int thisBlockWrite = (remaining2 > remaining) ? remaining : remaining2;
            currentPage.write(bytes, offset, thisBlockWrite);
            offset += thisBlockWrite;
            if (offset == max) 
            {
                //finished this putBytes 
                break;
            }
            rotatePage();
            remaining = pageSize;
        }
        return sysAddress;
    }
    
    /**
     * rotate the page when current page don't have enough space
     * 
     */
    private void rotatePage()
    {
        synchronized(lock)
        {
            // While under the limit, filled pages just stay in the table and a fresh page is
            // allocated.
            if (pageCount < maxMemoryPages)//don't reach the memory page limit
            {
                currentPage.setDirty(true);
                // Once filled, a page is held in slot pageId modulo maxMemoryPages.
                pageTable[currentPage.pageId % maxMemoryPages] = currentPage;
                currentPage = new Page(0, pageSize);//allocate a new space for caching
            }
            else if(pageCount > maxMemoryPages)  //use diskCache to store the memory page
            {
                Page swaped = pageTable[currentPage.pageId% maxMemoryPages];
                if(swaped == null)
                {
                    swaped = new Page(0, pageSize);
                }
                else if(swaped.isDirty())
                {
                    try
                    {
                        // The disk image uses pageId * pageSize as the file offset, so a page
                        // always goes back to the same place.
                        cacheFiles.seek((long) swaped.pageId * pageSize);
                        cacheFiles.randomWrite(swaped.getData());
                    }
                    catch(IOException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
                
                //mark the current page dirty before putting it into the page table
                currentPage.setDirty(true);
                pageTable[currentPage.pageId % maxMemoryPages] = currentPage;
                currentPage = swaped;
            }
            else if(pageCount == maxMemoryPages) //initialize the diskCache,and needn't apply for new page
            {
                try
                {
                    if(cacheFiles == null)
                    {
                        cacheFiles = CacheFilesFactory.createCacheFiles(attributes);
                                       
                        // Sequential writes here assume that table slot i holds page i.
                        for(int i = 0;i < pageTable.length; i++)
                        {
                            cacheFiles.sequenceWrite(pageTable[i].getData());
                            pageTable[i].setDirty(false);
                        }
                    }
                    else
                    {
                        for(int i = 0;i < pageTable.length; i++)
                        {
                            Page p = pageTable[i];
                            if(p != null && p.isDirty())
                            {
                                cacheFiles.seek((long) p.pageId * pageSize);
                                cacheFiles.randomWrite(p.getData());
                                p.setDirty(false);
                            }
                        }
                    }
                }
                catch(IOException e)
                {
                    throw new RuntimeException(e);
                }
                Page swaped = pageTable[currentPage.pageId % maxMemoryPages];
                if(swaped == null)
                {
                    swaped = new Page(0, pageSize);
                }
                currentPage.setDirty(true);
                pageTable[ currentPage.pageId % maxMemoryPages] = currentPage;
                currentPage = swaped; 
            }
            
            
            pageCount++;
            
            //set the new page id
            currentPage.pageId = pageCount;
            currentPage.resetWritePosition();
        }
    }       
    
    /**
     *  get the bytes array which is put in the position stored in sysAddress,return the 
     *  fetched byte number
     * @param sysAddress
     * @param skip
     * @param buff
     * @param buffOffset
     * @param len
     * @return int
     */
    public int getBytes(long sysAddress ,int skip ,byte[] buff ,int buffOffset ,int len)
    {
        long pagenum2 =sysAddress >> pageShift;
        int pageId = (int) pagenum2;
        int offset = (int) sysAddress & pageMask;
        
        Page page = null;
        int readLen;
        synchronized(lock)
        {
            page = getPage(pageId);
            page.read(offset , readBuf , 0, 4);
            // The stored length caps how much is returned, so a read never goes past the record.
            readLen = (readBuf[0]<<24)|(readBuf[1]&0xff)<<16|(readBuf[2]&0xff)<<8|readBuf[3]&0xff;
        }

        offset = offset + 4 + skip;
        
        // When the header plus skip runs past the page end, the read moves forward to the right
        // page and offset.
        if (offset > pageSize) 
        {
            pagenum2 = offset / pageSize;
            pageId +=  pagenum2;
            offset -= (pagenum2 * pageSize);
        }
   
        int off = buffOffset;
        int fetched = 0;
        synchronized(lock)
        {
            page = getPage(pageId);
            int thisBlockFromRemaining, blockSize2;
            if (len > readLen - skip)
            {
                len = readLen - skip;
            }
            
            int readMax2 = len + off;
            for (;;) {
                thisBlockFromRemaining = pageSize - offset;
                blockSize2 = readMax2 - off;
                int blockSize = (blockSize2 > thisBlockFromRemaining) ? thisBlockFromRemaining : blockSize2;
                page.read(offset, buff, off, blockSize);
                off += blockSize;
                fetched += blockSize;
                if (off == readMax2) 
                {
                    break;
                }
                page = getPage(++pageId);
                offset = 0;
            }
        }
        
        return fetched;
    }
    
    /**
     * get the page with specified pageId
     * @param pageId
     * @return Page
     */
    private Page getPage(int pageId)
    {
        synchronized(lock)
        {
            if (currentPage.pageId == pageId)
            {
                return currentPage;
            }
            
            // Slots are direct-mapped by pageId modulo maxMemoryPages; a page found in a slot is
            // checked by id before it is used.
            Page page = pageTable[pageId%maxMemoryPages];
            if (page == null) 
            {
                page = new Page(pageId, pageSize);
                try
                {
                    cacheFiles.seek((long) pageId * pageSize);
                    // An empty slot can only be filled from disk, so cacheFiles must already exist
                    // by then.
                    cacheFiles.RandomRead(page.getData());
                }
                catch(IOException e)
                {
                    throw new RuntimeException(e);
                }
                page.setDirty(false);
                pageTable[pageId%maxMemoryPages] = page;
                return page;
            }
            else //get the page is in page table
            {    
                 if(page.pageId ==pageId)
                 {
                     return page;
                 }
                 else         //swap the slot's page with the requested one from disk
                 {
                     // A dirty page is written back before its slot is reused for another page.
                     if(page.isDirty())
                     {
                         try
                         {
                             cacheFiles.seek((long) page.pageId * pageSize);
                             cacheFiles.randomWrite(page.getData());
                         }
                         catch(IOException e)
                         {
                             throw new RuntimeException(e);
                         }
                     }
                     try
                     {
                         cacheFiles.seek((long) pageId * pageSize);
                         cacheFiles.RandomRead(page.getData());
                     }
                     catch(IOException e)
                     {
                         throw new RuntimeException(e);
                     }
                     page.pageId = pageId;
                     page.setDirty(false);
                     pageTable[pageId % maxMemoryPages ] = page;
                     return page;
                 } 
            }
        }
    }
    
    /**
     * close the memory cache and release the resource
     * 
     */
    public void close()
    {
        if(log.isDebugEnabled())
        {
            log.externalDebug(6207, new Object[]{"this cache use page number:" + pageCount});
        }
        pageTable = null;
        if(cacheFiles != null)
        {
            cacheFiles.close();
        }
    }
    
    /**
     * @param sysAddress
     * @param newBytes
     * @param from
     * @param count
     * @return boolean:false if old data is smaller than the new data
     */
    public boolean updateBytes(long sysAddress, byte[] newBytes, int from, int count)
    {
        long pagenum2 =sysAddress >> pageShift;
        int pageId = (int) pagenum2;
        int offset = (int) sysAddress & pageMask;
        Page page = null;
        synchronized(lock)
        {
            page = getPage(pageId);
            //check if the space is enough
            page.read(offset , writeBuf , 0, 4);
            int oldLen = (writeBuf[0]<<24)|(writeBuf[1]&0xff)<<16|(writeBuf[2]&0xff)<<8|writeBuf[3]&0xff;
            // An update is done in place only when it fits in the old record; in that case the
            // stored length shrinks to the new count.
            if(oldLen < count)
            {
                return false;
            }
            
            writeBuf[0] = (byte) (count >> 24);
            writeBuf[1] = (byte) (count >> 16);
            writeBuf[2] = (byte) (count >> 8);
            writeBuf[3] = (byte) count;
            page.update(offset, writeBuf , 0, 4); 
        }
        
        offset = offset + 4;
        if (offset > pageSize) 
        {
            pagenum2 = offset / pageSize;
            pageId +=  pagenum2;
            offset -= (pagenum2 * pageSize);
        }
        
        int offset2 = from; 
        int max = from + count;
        int thisBlockFromRemaining, blockSize2, blockSize;
        int writed = 0;
        synchronized(lock)
        {
            page = getPage(pageId);
            for(;;) 
            {
                thisBlockFromRemaining = pageSize - offset;
                blockSize2 = max - offset2;
                blockSize = (blockSize2 > thisBlockFromRemaining) ? thisBlockFromRemaining : blockSize2;
                page.update(offset, newBytes, offset2, blockSize);

                offset2 += blockSize;
                writed += blockSize;
                if (offset2 == max) {
                    break;
                }
                page = getPage(++pageId);
                offset = 0;
            }
        }
        
        return writed == count;
    }
    
    public DataCacheInfo getDataCacheInfo()
    {
        DataCacheInfo info = new DataCacheInfo();
        //maybe use memory more than allocating.
        info.setUsedMemory(Math.min(pageCount, maxMemoryPages) * pageSize + pageSize);
        return info;
    }
    
    public void active()
    {
        pageTable = new Page[maxMemoryPages];
        byte[] data = new byte[pageSize];
        try
        {
            // Needs the current page to have been written by hibernate first.
            cacheFiles.seek((long) currentPage.pageId * pageSize);
            cacheFiles.RandomRead(data);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        currentPage.setData(data);
    }
    
    public void hibernate()
    {
        if(cacheFiles == null)
        {
            try
            {
                // A plain CacheFiles is created here, not one from the factory used by rotatePage.
                cacheFiles = new CacheFiles(attributes);
            }
            catch(IOException e)
            {
                throw new RuntimeException(e);
            }
        }
        
        for(int i = 0,n=pageTable.length;i<n;i++)
        {
            Page page = pageTable[i];
            if(page!=null && page.isDirty())
            {
                try
                {
                    cacheFiles.seek((long) page.pageId * pageSize);
                    cacheFiles.randomWrite(page.getData());
                }
                catch(IOException e)
                {
                    throw new RuntimeException(e);
                }
            }
        }
        // Dropping the table means that after active, pages are reloaded from disk on demand.
        pageTable = null;
     
        try
        {
            cacheFiles.seek((long) currentPage.pageId * pageSize);
            cacheFiles.randomWrite(currentPage.getData());
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        currentPage.setData(null);
    }
}
