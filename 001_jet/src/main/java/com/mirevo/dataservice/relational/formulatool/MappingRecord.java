/*
 * Combines a base record with a block of extra cells into one record of base.size() plus extra
 * cells. Indexes below the base size go to the base and higher ones to the extra array, and names
 * resolve among the extras first. Writes and refreshes do nothing, and the record index is only
 * stored.
 */
package com.mirevo.dataservice.relational.formulatool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

/**
 * A record that shows the cells of another record followed by extra cells, one per given
 * descriptor. The extra cells live only here; the base record is not changed. Extra names are
 * looked up before the base record's names.
 */
public class MappingRecord implements Record {

    private final Record base;
    private final DbColDesc[] extraDescs;
    private final DbValue[] extraCells;
    /**
     * Stays -1 until setRecordIndex is called; nothing here takes it from the base record.
     */
    private int recordIndex = -1;

    public MappingRecord(Record base, DbColDesc[] extraDescs) {
        this.base = base;
        this.extraDescs = extraDescs;
        this.extraCells = new DbValue[extraDescs.length];
        int baseSize = base.size();
        for (int i = 0; i < extraDescs.length; i++) {
            // The passed descriptors are changed: each gets its index in this combined record, so
            // with a 4-cell base the first extra descriptor gets index 4.
            extraDescs[i].setColIndex(baseSize + i);
            extraCells[i] = DbValue.makeDbValue(extraDescs[i]);
        }
    }

    private int extraIndex(String colName) {
        for (int i = 0; i < extraDescs.length; i++) {
            String name = extraDescs[i].colName;
            // A null name never matches, and when names repeat the first descriptor with that name
            // wins.
            if (name != null && name.equals(colName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public DbValue getCell(DbColDesc dd) {
        // Looks up by the descriptor's name, not by its column index.
        return getCell(indexOfCell(dd.colName));
    }

    @Override
    public DbValue getCell(String colName) {
        return getCell(indexOfCell(colName));
    }

    @Override
    public DbValue getCell(int col) {
        int baseSize = base.size();
        if (col < baseSize) {
            // The base size is read on each call, so the split point follows the base record.
            return base.getCell(col);
        }
        // An index at or beyond size() throws ArrayIndexOutOfBoundsException.
        return extraCells[col - baseSize];
    }

    @Override
    public int getRecordIndex() {
        return recordIndex;
    }

    @Override
    public DbValueable getValue(String colName) {
        return getCell(colName);
    }

    @Override
    public DbValueable getValue(int i) {
        return getCell(i);
    }

    @Override
    public DbValue[] getValueArray() {
        // Builds a new array on each call; the cells in it are the same objects the two records
        // hold.
        DbValue[] baseCells = base.getValueArray();
        DbValue[] all = new DbValue[baseCells.length + extraCells.length];
        System.arraycopy(baseCells, 0, all, 0, baseCells.length);
        System.arraycopy(extraCells, 0, all, baseCells.length, extraCells.length);
        return all;
    }

    @Override
    public int indexOfCell(String colName) {
        int idx = extraIndex(colName);
        if (idx >= 0) {
            return base.size() + idx;
        }
        return base.indexOfCell(colName);
    }

    @Override
    public void refresh(DbColDesc dd) {
    }

    @Override
    public void refresh(String colName) {
    }

    @Override
    public void refresh(boolean returnAll) {
    }

    @Override
    public void refresh(int colIndex) {
    }

    @Override
    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    @Override
    public int size() {
        return base.size() + extraCells.length;
    }

    @Override
    public void update() {
    }

    @Override
    public void update(DbColDesc dd) {
    }

    @Override
    public void update(String colName) {
    }

    @Override
    public void update(int colIndex) {
    }
}
