/*
 * Represents a table block in the result tree. Its children are rows, the rows hold cells, and the
 * block links to the data stream that supplies each row's record. readProperties resolves that
 * stream through the communicator and the template's sub index, then reads the counts, the
 * orientation, the block and group-tree values and some version-dependent extras. writeProperties
 * writes every field regardless of version. getCells groups the cells of qualifying rows into
 * lists by grid position, and getRecord and getCalculateRecord fetch records by the row's record
 * index.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

public class DSTableObject extends DSContainer {
	/**
	 * Stays null when the communicator reports no sub index for the template, and getSubIdx then
	 * returns -1.
	 */
	DSDataStreamable stream;

	public JRecord getRecord(DSTableRow row) {
		int idx = row.getRecordIndex();
		return stream.getRecord(idx);
	}

	public int getSubIdx() {
		if (stream == null)
			return -1;
		return stream.getSubIndex();
	}

	public java.util.List getCells_old() {

		java.util.List cells = new java.util.ArrayList();
		// Creates one empty list for each counted row before any cells are placed.
		for (int i = 0; i < rowCnt; i++) {
			java.util.ArrayList aryCells = new java.util.ArrayList();
			cells.add(aryCells);
		}
		java.util.List rows = getChildren();
		int headCount = 0;
		for (int k = 0; k < rows.size(); k++) {
			int rowProp = ((JRObjectResult) rows.get(k)).getObjectType();
			// Rows without bit 0x1000000 in their type are skipped, and headCount counts them so
			// that k - headCount indexes the vertical lists.
			boolean isHead = (rowProp & 0x1000000) == 0x1000000;
			if (!isHead) {
				headCount++;
				continue;
			}
			java.util.List rowCells = ((DSTableRow) rows.get(k)).getChildren();
			for (int i = 0, count = 0, length = rowCells.size(); i < length; i++) {
				DSTableCell cell = (DSTableCell) rowCells.get(i);
				if (horizontal) {
					java.util.ArrayList list = (java.util.ArrayList) cells
							.get(count);
					if (isHead)
						list.add(cell);
					// In horizontal mode, a cell with a column span of 3 advances count by 3 in
					// total, so the next cell goes to the list after the spanned columns.
					count += cell.getColSpan() - 1;
				} else {
					java.util.ArrayList list = (java.util.ArrayList) cells
							.get(k - headCount);
					list.add(cell);
				}
				count++;
			}
		}
		return cells;
	}

	public java.util.List getCells() {

		java.util.List rows = getChildren();
		// TreeMap keys keep the groups in ascending grid order. For example, cells with keys 2, 0
		// and 2 give two lists: key 0 first, then key 2 holding both of its cells.
		java.util.TreeMap tree = new java.util.TreeMap();

		int startY = 0;
		int endY = 0;

		int gridX;
		for (int k = 0; k < rows.size(); k++) {

			int rowProp = ((JRObjectResult) rows.get(k)).getObjectType();
			// Only rows whose type has bit 0x1000000 set contribute cells.
			if ((rowProp & 0x1000000) != 0x1000000)
				continue;

			DSTableRow r = (DSTableRow) rows.get(k);
			startY = r.getY();

			java.util.List rowCells = r.getChildren();
			for (int i = 0, length = rowCells.size(); i < length; i++) {
				DSTableCell cell = (DSTableCell) rowCells.get(i);
				// horizontal blocks group by gridX, vertical ones by gridY
				if (isHorizontal())
					gridX = cell.getGridX();
				else
					gridX = cell.getGridY();

				if (tree.containsKey(new Integer(gridX))) {
					java.util.List list = (java.util.List) tree.get(new Integer(
							gridX));
					list.add(cell);
				} else {
					java.util.List list = new java.util.ArrayList();
					list.add(cell);
					tree.put(new Integer(gridX), list);
				}
			}

		}

		return new java.util.ArrayList(tree.values());
	}

	protected void readProperties(DataInput in, DSDataStreamable stream)
			throws IOException, JRStopEngineException {
		super.readProperties(in, stream);
		Communicator cm = stream.getCommunicator();
		// The sub index is looked up for this block's template, and -1 leaves the stream unset.
		int idx = cm.getSubIdx(getTemplate());
		if (idx > -1)
			this.stream = cm.getDataStream(idx);
		colCnt = in.readInt();
		rowCnt = in.readInt();
		horizontal = in.readBoolean();

		totalBlockNum = in.readInt();
		groupTreeIdx = in.readInt();

		// The input must implement VersionControlable, or this cast throws ClassCastException.
		int iVer = ((VersionControlable) in).getVersion();
		if (iVer >= 262176 || iVer == 0) {
			// A true flag is followed by the parameter key; false stores NoPara, which clears
			// hasParameterKey.
			if (in.readBoolean()) {
				setParameterKey(in.readInt());
			} else {
				setParameterKey(NoPara);
			}
		}

		// The inline-panel flag and the begin record index exist from a later version on, or at
		// version 0.
		if (iVer >= 262400 || iVer == 0) {
			inlinePanel = in.readBoolean();
			beginRecIdx = in.readInt();
		}

	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(colCnt);
		out.writeInt(rowCnt);
		out.writeBoolean(horizontal);
		out.writeInt(totalBlockNum);
		out.writeInt(groupTreeIdx);
		// The key is written only when present, matching the flag that readProperties checks.
		out.writeBoolean(hasParameterKey);
		if (hasParameterKey) {
			out.writeInt(parameterKey);
		}
		out.writeBoolean(inlinePanel);
		out.writeInt(beginRecIdx);
	}

	protected int propLength() {
		int superLength = super.propLength();
		superLength += 4 + 4;// column count and row count
		// Adds twelve bytes for three more ints (block count, group tree index and begin record
		// index) and three bytes for the three booleans, so the fixed part totals 28 bytes, plus 4
		// when a key exists.
		superLength += 12;
		superLength += 3; // boolean
		if (hasParameterKey)
			superLength += 4; // parameter key
		return superLength;
	}

	private int colCnt;

	private int rowCnt;
	private boolean hasParameterKey;

	public int getColCnt() {
		return colCnt;
	}

	public void setColCnt(int newColCnt) {
		colCnt = newColCnt;
	}

	public int getRowCnt() {
		return rowCnt;
	}

	public void setRowCnt(int newRowCnt) {
		rowCnt = newRowCnt;
	}

	private int groupTreeIdx;

	public void setGroupTreeIDX(int idx) {
		groupTreeIdx = idx;
	}

	public int getGroupTreeIDX() {
		return groupTreeIdx;
	}

	private boolean horizontal; // TRUE - horizontal block; FALSE - vertical block

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean newHorizontal) {
		horizontal = newHorizontal;
	}

	public DSDataStreamable getStream() {
		return stream;
	}

	public void setStream(DSDataStreamable newStream) {
		stream = newStream;
	}

	private int totalBlockNum;

	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	public void setTotalBlockNum(int totalBlockNum) {
		this.totalBlockNum = totalBlockNum;
	}

	public Object clone() {
		DSTableObject ds = new DSTableObject();
		return dup(ds);
	}

	public DSTableObject dup(DSTableObject obj) {
		super.dup(obj);
		// The stream is shared rather than duplicated, so the copy reads records from the same
		// source.
		obj.setStream(stream);
		obj.setColCnt(colCnt);
		obj.setRowCnt(rowCnt);
		obj.setHorizontal(horizontal);
		obj.setGroupTreeIDX(groupTreeIdx);
		obj.setTotalBlockNum(totalBlockNum);
		obj.hasParameterKey = hasParameterKey;
		obj.setParameterKey(parameterKey);
		obj.setInlinePanel(inlinePanel);
		obj.setBeginRecIdx(beginRecIdx);
		return obj;
	}

	/**
	 * setParameterKey decides hasParameterKey by comparing against this value, so a key equal to
	 * -1 is always treated as absent.
	 */
	public static final int NoPara = -1;
	private int parameterKey;

	public void setParameterKey(int data) {
		hasParameterKey = data != NoPara;
		parameterKey = data;
	}

	public int getParameterKey() {
		return parameterKey;
	}

	public JRecord getCalculateRecord(DSTableRow row) {
		int rowIdx = row.getRecordIndex();
		// The row's record index is looked up in the stream's calculate records instead of the
		// plain records.
		JRecord orgRecord = stream.getCalculateRecord(rowIdx);
		return orgRecord;
	}

	private boolean inlinePanel;

	public void setInlinePanel(boolean v) {
		inlinePanel = v;
	}

	public boolean hasInlinePanel() {
		return inlinePanel;
	}

	private int beginRecIdx;

	public int getBeginRecIdx() {
		return beginRecIdx;
	}

	public void setBeginRecIdx(int inx) {
		beginRecIdx = inx;
	}

}
