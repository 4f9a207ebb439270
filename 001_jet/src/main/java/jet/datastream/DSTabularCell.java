/*
 * Adds a cell's row index, column index, column span, row span and record ID to the DSContainer
 * stream object. All five are written after the container's properties, read back in the same
 * order, counted by propLength and copied by dup. gridCell is only held through its getter and
 * setter and is not part of the stream or of dup.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

public class DSTabularCell extends DSContainer{
	Vector gridCell;
	/**
	 * The four position and span ints start at -1 until they are set or read from a stream.
	 */
	int rowIndex = -1;
	int columnIndex = -1;
	int columnSpan = -1;
	int rowSpan = -1;
	private String recID = "";
	public String getRecID() {
		return recID;
	}
	public void setRecID(String recID) {
		this.recID = recID;
	}	
	public Vector getGridCell() {
		return gridCell;
	}
	public void setGridCell(Vector gridCell) {
		this.gridCell = gridCell;
	}
	public int getColumnIndex() {
		return columnIndex;
	}
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	public int getColumnSpan() {
		return columnSpan;
	}
	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}
	public int getRowIndex() {
		return rowIndex;
	}
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	public int getRowSpan() {
		return rowSpan;
	}
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
	protected void readProperties(DataInput in, DSDataStreamable dstream) throws IOException, JRStopEngineException {
		super.readProperties(in, dstream);
		// The stream carries no field tags, so this order must match writeProperties exactly or
		// values land in the wrong fields.
		rowIndex = in.readInt();
		columnIndex = in.readInt();
		columnSpan = in.readInt();
		rowSpan = in.readInt();
		recID = in.readUTF();
	}
	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(rowIndex);
		out.writeInt(columnIndex);
		out.writeInt(columnSpan);
		out.writeInt(rowSpan);
		out.writeUTF(recID);
	}
	protected int propLength() {
		// 16 is four ints at 4 bytes each from writeInt, and 2 is the writeUTF length prefix
		// before recID's encoded bytes.
		return 16 + super.propLength() + 2	+ UTFLength(recID);
	}
	public Object clone() {
		return dup(new DSTabularCell());
	}
	public DSTabularCell dup(DSTabularCell ree) {
		super.dup(ree);
		ree.recID = recID;
		ree.rowIndex = rowIndex;
		ree.columnIndex = columnIndex;
		ree.columnSpan = columnSpan;
		ree.rowSpan = rowSpan;
		return ree;
	}	
}
