/*
 * Adds a record ID string to the DSContainer stream object. The ID is read and written after the
 * container's properties, counted by propLength and copied by clone through dup.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSTextBox extends DSContainer
    {
    	private String recID = "";

    	public String getRecID() {
    		return recID;
    	}

    	public void setRecID(String recID) {
    		this.recID = recID;
    	}

    	protected void readProperties(DataInput in, DSDataStreamable dstream) throws IOException, JRStopEngineException {
    		super.readProperties(in, dstream);
    		recID = in.readUTF();
    	}

    	protected void writeProperties(DataOutput out) throws IOException {
    		super.writeProperties(out);
    		out.writeUTF(recID);
    	}

    	protected int propLength() {
    		// Counts recID the way writeUTF writes it: a 2-byte length prefix plus UTFLength of
    		// the ID.
    		return super.propLength() + 2 + UTFLength(recID);
    	}
    	public Object clone() {
    		return dup(new DSTextBox());
    	}

    	public DSTextBox dup(DSTextBox ree) {
    		super.dup(ree);
    		ree.recID = recID;
    		return ree;
    	}
    }
