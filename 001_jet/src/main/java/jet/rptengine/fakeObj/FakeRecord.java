/*
 * Implements JRecord as a record with no cells: every value and cell lookup returns null, every
 * count, index and ID returns 0, and all refresh, update and position setters do nothing. Its one
 * piece of state is the cursor it depends on. That cursor is set either by the cursor constructor
 * or later through setBufferCursor, and getDependCursor returns it.
 */
package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

public class FakeRecord
implements JRecord{
	/**
	 * Stays null after the no-argument constructor until setBufferCursor is called.
	 */
	private JDbBufferCursor bufferCursor;
	
	public FakeRecord() {
		
	}
	
	/**
	 * FakeDbBufferCursor.createRecord calls this, passing itself.
	 */
	public FakeRecord(FakeDbBufferCursor bufferCursor) {
		this.bufferCursor = bufferCursor;
	}
	
	@Override
	public void setPosition(int position) {
		
	}

	@Override
	public void setRecordIndex(int recordIndex) {
		
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public DbValue getCell(int index) {
		return null;
	}

	@Override
	public DbValue getCell(DbColDesc chCol) {
		return null;
	}

	@Override
	public DbValue[] getValueArray() {
		return null;
	}

	@Override
	public DbValue getCell(String name) {
		return null;
	}

	@Override
	public int columnCount() {
		return 0;
	}

	@Override
	public JRecordModel getRecordModel() {
		// Returns null rather than asking the depend cursor for its model, even though that cursor
		// holds one.
		return null;
	}

	@Override
	public JDbBufferCursor getDependCursor() {
		return bufferCursor;
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void refresh(boolean flag) {
		
	}

	@Override
	public void refresh(int index) {
		
	}

	@Override
	public void refresh(String name) {
		
	}

	@Override
	public void refresh(DbColDesc chCol) {
		
	}

	@Override
	public void update() {
		
	}

	@Override
	public void update(int index) {
		
	}

	@Override
	public void update(String field) {
		
	}

	@Override
	public void update(DbColDesc chCol) {
		
	}

	@Override
	public int getRecordIndex() {
		return 0;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public int indexOfCell(String name) {
		return 0;
	}

	@Override
	public DbValueable getValue(int index) {
		return null;
	}

	@Override
	public DbValueable getValue(String name) {
		return null;
	}

	@Override
	public void setRowID(int rowId) throws DSException {
		
	}

	@Override
	public int getRowID() throws DSException {
		return 0;
	}

	/**
	 * Accepts any JDbBufferCursor, not only FakeDbBufferCursor, and replaces whatever the
	 * constructor set.
	 */
	public void setBufferCursor(JDbBufferCursor bufferCursor){
		this.bufferCursor = bufferCursor;
	}
	
}
