/*
 * A visible result element with no properties of its own; streaming, length and copying all defer
 * to JRVisiableResult.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSOLEObj extends JRVisiableResult {

	public DSOLEObj() {
	}

	protected void readProperties(DataInput datastream, DSDataStreamable streamable) throws IOException, JRStopEngineException {
		super.readProperties(datastream, streamable);
	}

	protected void writeProperties(DataOutput datastream) throws IOException {
		super.writeProperties(datastream);
	}

	protected int propLength() {
		return super.propLength();

	}

	public Object clone() {
	    return dup(new DSOLEObj());
	}
	
	public DSOLEObj dup(DSOLEObj obj) {
	    super.dup(obj);
	    return obj;
	}
	
}
