/*
 * Adds to ARIDRowDataSet an abstract list of record ids, a stored record index and a fixed type
 * code 1280, plus a row position field starting at -1 and a swap data set reference that is
 * initially null.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.relational.swap.ASwapRowDataSet;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class ACursorRowDataSet extends ARIDRowDataSet {

	public abstract IntList getRecords();
	
	public abstract void setRecords(IntList id_list);
	
	public abstract int getStoreRecordIndex();
	
	public int getType() throws DSException {
		return 1280;
	}
	
	protected int posistion = -1; // current row
	protected ASwapRowDataSet rds = null;

}
