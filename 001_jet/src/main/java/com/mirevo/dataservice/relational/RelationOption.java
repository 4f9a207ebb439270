package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.dbbuffer.RecordTool;

/**
 * Limits and cache settings for one relation; -1 means no limit for the long and int bounds.
 */
public class RelationOption {
    public static final RelationOption DefaultOption = new RelationOption();

    /**
     * Marker value meaning no limit.
     */
    public static final int LimitessValue = -1;

    /**
     * Default first-level size in the same unit as the value derived from the query option
     * (kilobytes).
     */
    public static final int DefaultLevelOneMemorySize = 2048;

    public static final int DefaultLevelTwoMemorySize = 0;

    /**
     * max limitation of first level memory, it is the max size of records which cached in memory
     */
    private int levelOneMemorySize = DefaultLevelOneMemorySize;

    /*
     * max limitation of storage which cached in virtual memory. Virtual memory can be a tmp file or a cache file
     */
    private int levelTwoMemorySize = DefaultLevelTwoMemorySize;

    /**
     * -1 means no time limit.
     */
    private long maxDuration = -1;

    private int maxRows = -1;

    private long maxPageNumber = -1;

    private int maxRecords = -1;

    private long recordsPerPage = -1;

    private SpecialFields specialFields;

    private boolean cacheZip;

    public RelationOption() {
    }

    /**
     * When both page count and page size are set, the first-level size becomes pages × rows per
     * page × record length / 1024. For example, 10 pages × 100 rows × 512 bytes / 1024 gives 500.
     * The product is computed as a long and cast to int after the divide by 1024.
     */
    public RelationOption(QueryOption qo, JAttribute[] fields, SpecialFields sf) {
        if (-1 != qo.getMaxPageNumber() && -1 != qo.getRecordsPerPage()) {
            // Integer division truncates, so a total under 1024 bytes gives 0.
            levelOneMemorySize = (int) (qo.getMaxPageNumber() * qo.getRecordsPerPage() * RecordTool.getRecordLen(fields) / 1024);
        }
        setMaxRow(qo.getMaxRows());
        setMaxDuration(qo.getMaxDuration());
        setMaxPageNumber(qo.getMaxPageNumber());
        setRecordsPerPage(qo.getRecordsPerPage());
        setMaxRecords(qo.getMaxRecords());
        setSpecialFields(sf);
        setCacheZip(qo.isCacheZip());
    }

    public int getLevelOneMemorySize() {
        return levelOneMemorySize;
    }

    public void setLevelOneMemorySize(int levelOneMemorySize) {
        this.levelOneMemorySize = levelOneMemorySize;
    }

    public int getLevelTwoMemeorySize() {
        return levelTwoMemorySize;
    }

    public void setLevelTwoMemeorySize(int levelTwoMemorySize) {
        this.levelTwoMemorySize = levelTwoMemorySize;
    }

    public int getMaxRows() {
        return maxRecords;
    }

    /**
     * The long is narrowed to int; values above Integer.MAX_VALUE wrap.
     */
    public void setMaxRow(long maxRow) {
        this.maxRecords = (int) maxRow;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public long getMaxPageNumber() {
        return maxPageNumber;
    }

    public long getRecordsPerPage() {
        return recordsPerPage;
    }

    public void setMaxPageNumber(long maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }

    public void setRecordsPerPage(long recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }

    public SpecialFields getSpecialFields() {
        return specialFields;
    }

    public void setSpecialFields(SpecialFields specialFields) {
        this.specialFields = specialFields;
    }

    public int getMaxRecords() {
        return maxRows;
    }

    /**
     * The long is narrowed to int; values above Integer.MAX_VALUE wrap.
     */
    public void setMaxRecords(long maxRecords) {
        this.maxRows = (int) maxRecords;
    }

    public boolean isCacheZip() {
        return cacheZip;
    }

    public void setCacheZip(boolean cacheZip) {
        this.cacheZip = cacheZip;
    }
}
