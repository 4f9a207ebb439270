/*
 * Supplies a JDbBufferCursor that behaves as an empty result set: size and position queries return
 * 0, every navigation and state test returns false, and moves, close and ID setting do nothing.
 * Its only state is the record model given to the constructor, which getRecordModel hands back.
 * createRecord binds each new FakeRecord to this cursor, so the record's getDependCursor leads
 * back here.
 */
package jet.rptengine.fakeObj;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class FakeDbBufferCursor
implements JDbBufferCursor{
	private JRecordModel recordModel;
	
	/**
	 * Takes the concrete FakeRecordModel but stores it under the interface type; a null argument
	 * is kept and later returned by getRecordModel.
	 */
	public FakeDbBufferCursor(FakeRecordModel recordModel){
		this.recordModel=recordModel;
	}

	@Override
	public int size() throws DSException {
		return 0;
	}

	@Override
	public boolean previous() throws DSException {
		return false;
	}

	@Override
	public boolean next() throws DSException {
		return false;
	}

	@Override
	public void beforeFirst() throws DSException {
		
	}

	@Override
	public boolean isBeforeFirst() throws DSException {
		return false;
	}

	@Override
	public void afterLast() throws DSException {
		
	}

	@Override
	public boolean isAfterLast() throws DSException {
		return false;
	}

	@Override
	public boolean first() throws DSException {
		return false;
	}

	@Override
	public boolean isFirst() throws DSException {
		return false;
	}

	@Override
	public boolean last() throws DSException {
		return false;
	}

	@Override
	public boolean isLast() throws DSException {
		return false;
	}

	@Override
	public void close() throws DSException {
		
	}

	@Override
	public void setPosition(int position) throws DSException {
		
	}

	@Override
	public int getPosition() throws DSException {
		return 0;
	}

	@Override
	public JRecordModel getRecordModel() {
		return this.recordModel;
	}

	@Override
	public JRecord createRecord() throws DSException {
		// Builds a fresh record on each call, linked to this cursor but holding no cell values.
		return new FakeRecord(this);
	}

	@Override
	public boolean isFastPass() {
		return false;
	}

	@Override
	public boolean finished() {
		return false;
	}

	@Override
	public void nextRecord(JRecord record) throws DSException {
		
	}

	@Override
	public int getCurrentEnd() {
		return 0;
	}

	@Override
	public void setID(int id) {
		
	}

	@Override
	public int isNoRecord() throws SQLException, DSException {
		return 0;
	}

	@Override
	public int getPosition(int index) throws DSException {
		return 0;
	}

	@Override
	public DataCacheInfo getDataCacheInfo() {
		// A new DataCacheInfo per call, so separate calls never share one instance.
		return new DataCacheInfo();
	}

}
