/*
 * Adds a record ID string to the DSContainer stream object. readProperties and writeProperties
 * handle it right after the container's own properties, propLength counts its bytes, and clone
 * copies it through dup. The public column, row and tabularIndex ints default to 1, 1 and 0.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSTabular extends DSContainer{
	public int column = 1;
	public int row = 1;
	public int tabularIndex = 0;
	private String recID = "";
	public String getRecID() {
		return recID;
	}
	public void setRecID(String recID) {
		this.recID = recID;
	}
	public int getColumn() {
		return column;
	}
	public void setColumn(int column) {
		this.column = column;
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}

	protected void readProperties(DataInput in, DSDataStreamable dstream) throws IOException, JRStopEngineException {
		super.readProperties(in, dstream);
		// Read after the superclass because writeProperties writes the superclass first; either
		// side changing order would shift every later read.
		recID = in.readUTF();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(recID);
	}

	protected int propLength() {
		// The 2 is the unsigned-short length prefix that writeUTF puts before recID's encoded
		// bytes.
		return super.propLength() + 2 + UTFLength(recID);
	}
	public Object clone() {
		return dup(new DSTabular());
	}
	public DSTabular dup(DSTabular ree) {
		super.dup(ree);
		ree.recID = recID;
		return ree;
	}	
}
