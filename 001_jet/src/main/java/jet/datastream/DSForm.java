/*
 * A result object that adds one int index, streamed after the superclass properties. propLength
 * counts its 4 bytes, and dup copies it onto the duplicate.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSForm extends JRVisiableResult {
	
	private int index;
	
	/**
	 * Leaves index at 0; clone relies on dup to copy the real index.
	 */
	public DSForm() {
	}
	
	public DSForm(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
	protected void readProperties(DataInput in, DSDataStreamable parent) throws IOException, JRStopEngineException {
	    super.readProperties(in, parent);
	    index = in.readInt();
	}
	
	 protected void writeProperties(DataOutput out) throws IOException {
	     super.writeProperties(out);
	     out.writeInt(index);
	 }
	 
	 protected int propLength() {
	     int length = super.propLength();
	     length += 4;
	     return length;
	 }
	 
	 public Object clone() {
	     return dup(new DSForm());
	 }
	 
	 public DSForm dup(DSForm to) {
	     super.dup(to);
	     to.index = index;
	     return to;
	 }
}
