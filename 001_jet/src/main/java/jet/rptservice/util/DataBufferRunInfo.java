/*
 * A per-data-set view of the buffer and paging limits of a running report. The two names identify
 * the data set. Each limit (raw buffer size and count, group buffer size and count, records per
 * page, page count) has its own getter and setter, so a caller can read or change them one at a
 * time.
 */
package jet.rptservice.util;

/**
 * The run time limits of the data buffers of one data set of a running report: the largest raw
 * and group buffers, how many there may be, and the paging of the records.
 */
public interface DataBufferRunInfo {
    String getDataSetName();

    String getDisplayName();

    int getMaxRawBufferSize();

    void setMaxRawBufferSize(int bufferSize);

    int getMaxRawBufferNum();

    void setMaxRawBufferNum(int bufferNum);

    int getMaxGroupBufferSize();

    void setMaxGroupBufferSize(int bufferSize);

    int getMaxGroupBufferNum();

    void setMaxGroupBufferNum(int bufferNum);

    /** The buffer size in use: the raw buffers plus the group buffers. */
    int getMaxUsedBufferSize();

    long getRecordsPerPage();

    void setRecordsPerPage(long recordsPerPage);

    long getMaxPageNumber();

    void setMaxPageNumber(long maxPageNumber);
}
