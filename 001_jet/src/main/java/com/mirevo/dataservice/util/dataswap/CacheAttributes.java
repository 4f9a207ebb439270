/*
 * Holds tuning values for the data cache, each starting at a default, and derives from them how
 * many pages may stay in memory. Setters clamp sizes to their minimums and reject unknown swap
 * strategies. The package-private getters turn the stored sizes into page counts of at least 2.
 */
package com.mirevo.dataservice.util.dataswap;

public class CacheAttributes {
    public final static int FIFO = 0;
    public final static int LRU = 1;

    public final static int MIN_MEMORY_CACHE_SIZE = 1;
    public final static int DEFAULT_MEMORY_CACHE_SIZE = 2;

    public final static int MIN_DATA_PAGE_SIZE = 1;
    public final static int DEFAULT_DATA_PAGE_SIZE = 1;

    public final static int MIN_TAL_NUMBER_PER_PAGE = 1;
    public final static int DEFAULT_TAL_NUMBER_PER_PAGE = 52;

    private int swapPageStrategy = LRU;

    private int memoryCacheSize = DEFAULT_MEMORY_CACHE_SIZE;

    private int dataPageSize = DEFAULT_DATA_PAGE_SIZE;

    private int talNumPerPage = DEFAULT_TAL_NUMBER_PER_PAGE;

    private String temFileDiskPath = "";

    public CacheAttributes() {

    }

    /**
     * A value at or below the minimum becomes the minimum, so setMemoryCacheSize(0) or a negative
     * argument stores 1; the page size and per-page number setters clamp the same way.
     */
    public void setMemoryCacheSize(int memorySize) {
        this.memoryCacheSize = memorySize > MIN_MEMORY_CACHE_SIZE ? memorySize : MIN_MEMORY_CACHE_SIZE;
    }

    public void setTemFileDiskPath(String diskpath) {
        this.temFileDiskPath = diskpath;
    }

    public void setDataPageSize(int pagesize) {
        this.dataPageSize = pagesize > MIN_DATA_PAGE_SIZE ? pagesize : MIN_DATA_PAGE_SIZE;
    }

    public void setTalNumPerPage(int tnum) {
        this.talNumPerPage = tnum > MIN_TAL_NUMBER_PER_PAGE ? tnum : MIN_TAL_NUMBER_PER_PAGE;
    }

    public String getTemFileDiskPath() {
        return temFileDiskPath;
    }

    /**
     * Only FIFO and LRU are accepted; any other code throws and leaves the current strategy
     * unchanged.
     */
    public void setSwapPageStrategy(int swapPageStrategy) {
        switch (swapPageStrategy) {
            case LRU:
            case FIFO:
                this.swapPageStrategy = swapPageStrategy;
                break;

            default:
                throw new IllegalArgumentException("Illegal argument: " + swapPageStrategy);
        }
    }

    public int getSwapPageStrategy() {
        return swapPageStrategy;
    }

    public int getDataPageSize() {
        return dataPageSize;
    }

    int getTalNumPerPage() {
        return talNumPerPage;
    }

    /**
     * Half of memoryCacheSize times 1024, divided by the page size and floored at 2; with the
     * defaults 2 and 1 this gives 2048 / 2 / 1 = 1024.
     */
    int getMaxPageCount() {
        return ((memoryCacheSize * 1024) / 2) / dataPageSize > 2
                ? ((memoryCacheSize * 1024) / 2) / dataPageSize : 2;
    }

    /**
     * Divides the same half-memory figure by talNumPerPage * 13 / 1024 in float, floors it at 2
     * and truncates; the defaults give 1024 / (676 / 1024), about 1551.15, so 1551.
     */
    int getMaxTalPageCount() {
        return (int) (((memoryCacheSize * 1024) / 2)
                / ((talNumPerPage * 13) / 1024f) > 2f
                ? ((memoryCacheSize * 1024) / 2)
                / ((talNumPerPage * 13) / 1024f) : 2f);
    }
}
