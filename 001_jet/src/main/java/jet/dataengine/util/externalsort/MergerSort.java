/*
 * Used in three phases: appendRecord any number of times, finish to obtain a cursor, then close to
 * release the buffers. Records move from current (unsorted, in memory) into runs (sorted,
 * buffered) and finally into result. Once result is set, appends throw and later finish calls only
 * open new cursors over it. When no run was ever written, finish sorts in memory and skips
 * merging.
 */
package jet.dataengine.util.externalsort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.RecordTool;

/**
 * Sorts records that may not fit in memory: the records appended are gathered into runs of as
 * many records as half the given memory holds, each run is sorted and kept in a buffer of its own
 * (which swaps to disk), and finish merges the runs into one sorted buffer. The records are
 * ordered by their first columns, one per entry of sortType: 1 ascending, -1 descending; null
 * values come first. Records that compare equal keep the order they were appended in.
 */
public class MergerSort {

	private final RecordModelInfo info;

	/**
	 * One entry per leading column; its length sets how many columns compareRecords examines.
	 */
	private final int[] sortType;

	/** Records sorted in memory at a time. */
	private final int runSize;

	/**
	 * Collections.sort is stable, which keeps equal records in append order within a run.
	 */
	private final Comparator comparator = new Comparator() {
		public int compare(Object a, Object b) {
			return compareRecords((JRecord) a, (JRecord) b);
		}
	};

	/**
	 * Records are held by reference until their run is written.
	 */
	private ArrayList current = new ArrayList();

	/** The sorted runs (JDbBufferData) written so far. */
	private final ArrayList runs = new ArrayList();

	/**
	 * Set by finish; a non-null value marks the sort as finished.
	 */
	private JDbBufferData result;

	public MergerSort(RecordModelInfo info, int memoryMb, int[] sortType) {
		this.info = info;
		this.sortType = sortType;
		// The record length is floored at 1 so the division below cannot be by zero.
		int recordLen = Math.max(1, RecordTool.getRecordLen(info.getColDescs()));
		// Example: memoryMb 64 and recordLen 100 give 64*1048576/2/100 = 335544 records per run.
		// The long arithmetic keeps a large memoryMb from overflowing int.
		long records = (long) memoryMb * 1024 * 1024 / 2 / recordLen;
		// Clamped to the range 1 to Integer.MAX_VALUE, so memoryMb 0 still gives runs of one
		// record.
		this.runSize = (int) Math.max(1, Math.min(records, Integer.MAX_VALUE));
	}

	public void appendRecord(JRecord record) throws DSException {
		if (result != null)
			throw new IllegalStateException("The sort is finished");
		current.add(record);
		// A run is written as soon as it reaches runSize, so at most runSize records wait in
		// current.
		if (current.size() >= runSize)
			writeRun();
	}

	/**
	 * Ends the appending and returns a cursor over all the records, sorted.
	 */
	public JDbBufferCursor finish() throws DSException {
		if (result == null) {
			// No run was written, so everything fits in memory: sort once and copy into the result
			// without merging.
			if (runs.isEmpty()) {
				Collections.sort(current, comparator);
				result = newBuffer();
				for (int i = 0, n = current.size(); i < n; i++)
					result.addRecord((JRecord) current.get(i));
				result.finish();
				// Drops the list's references to the appended records.
				current = new ArrayList();
			} else {
				// The last, partial run must be written so that merge sees every record.
				if (!current.isEmpty())
					writeRun();
				result = merge();
			}
		}
		// Each call returns a new cursor over the same result.
		return result.createCursor();
	}

	/**
	 * Releases the buffers of the runs and of the result.
	 */
	public void close() throws DSException {
		// close may come before finish; pending runs and records are then dropped unmerged.
		closeRuns();
		if (result != null)
			result.close();
		current = new ArrayList();
	}

	private JDbBufferData newBuffer() throws DSException {
		return new DbBufferDataImpl(info, runSize, 1);
	}

	private void writeRun() throws DSException {
		Collections.sort(current, comparator);
		JDbBufferData run = newBuffer();
		for (int i = 0, n = current.size(); i < n; i++)
			run.addRecord((JRecord) current.get(i));
		run.finish();
		runs.add(run);
		// A fresh list starts the next run.
		current = new ArrayList();
	}

	/**
	 * Merges the runs: the head record of each run is read, the smallest is appended to the
	 * result and its run moves on; an earlier run wins among equal heads.
	 */
	private JDbBufferData merge() throws DSException {
		// The merge scans the heads linearly, so each output record costs up to k-1 comparisons.
		int k = runs.size();
		JDbBufferCursor[] cursors = new JDbBufferCursor[k];
		JRecord[] heads = new JRecord[k];
		boolean[] live = new boolean[k];
		for (int i = 0; i < k; i++) {
			cursors[i] = ((JDbBufferData) runs.get(i)).createCursor();
			// Each run gets one record object that advance repositions row after row.
			heads[i] = cursors[i].createRecord();
			live[i] = advance(cursors[i], heads[i]);
		}
		JDbBufferData merged = newBuffer();
		while (true) {
			int min = -1;
			for (int i = 0; i < k; i++) {
				// Strict < keeps the earlier run on ties, and since runs follow append order, the
				// merge stays stable.
				if (live[i] && (min < 0 || compareRecords(heads[i], heads[min]) < 0))
					min = i;
			}
			// No live head remains, so every run is exhausted.
			if (min < 0)
				break;
			merged.addRecord(heads[min]);
			// The winning run moves to its next row; when it runs out it leaves the scan.
			live[min] = advance(cursors[min], heads[min]);
		}
		merged.finish();
		for (int i = 0; i < k; i++)
			cursors[i].close();
		// Once merged, the runs are no longer read, so their buffers are released here.
		closeRuns();
		return merged;
	}

	private static boolean advance(JDbBufferCursor cursor, JRecord record) throws DSException {
		if (!cursor.next())
			return false;
		// The shared record is pointed at the cursor's row and reloaded.
		record.setPosition(cursor.getPosition());
		record.refresh(true);
		return true;
	}

	private void closeRuns() throws DSException {
		for (int i = 0, n = runs.size(); i < n; i++)
			((JDbBufferData) runs.get(i)).close();
		runs.clear();
	}

	private int compareRecords(JRecord a, JRecord b) {
		for (int i = 0; i < sortType.length; i++) {
			DbValue va = a.getCell(i);
			DbValue vb = b.getCell(i);
			int c;
			// A null reference and a null DbValue both count as null.
			boolean na = va == null || va.isNull();
			boolean nb = vb == null || vb.isNull();
			if (na || nb)
				c = na == nb ? 0 : (na ? -1 : 1);
			else
				c = va.compareTo(vb);
			if (c != 0)
				return sortType[i] < 0 ? -c : c;
		}
		// All sort columns are equal; the stable sort and the merge keep these in append order.
		return 0;
	}
}
