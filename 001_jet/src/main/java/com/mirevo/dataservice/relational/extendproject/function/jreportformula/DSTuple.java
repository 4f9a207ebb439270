/*
 * Builds its own cells after the superclass constructor has run and lets any cell be replaced by
 * its index.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;

/**
 * Formula environment record: one cell per descriptor of its model, made the same way as
 * DbRecordModel.createRecord, with cells that can be replaced.
 */
public class DSTuple extends DbRecord {

    public DSTuple(DbRecordModel recordModel) {
        super(recordModel);
        DbColDesc[] colDescs = recordModel.getColDescs();
        // The array is made here with one slot per descriptor, each filled by DbValue.makeDbValue,
        // so its length always matches the model.
        this.cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++) {
            this.cells[i] = DbValue.makeDbValue(colDescs[i]);
        }
    }

    public void setCell(int col, DbValue value) {
        // col must be below the number of descriptors in the model.
        this.cells[col] = value;
    }
}
