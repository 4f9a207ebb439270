package toolkit.db;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A class extended by ObjectOutputStream, overwrites the default method for
 * writing objects to data stream.  Each object is preceded by a short type
 * id that PsqlObjectInputStream uses to read it back.
 */
public class PsqlObjectOutputStream extends ObjectOutputStream {
	private ObjectAccessor oa = null;

	public PsqlObjectOutputStream(OutputStream out, ObjectAccessor fa)
			throws IOException {
		super(out);
		oa = fa;
	}

	public void writeObject1(Object obj) throws IOException {
		short s = 0;

		// Null is stored as the id alone, with no body.
		if (obj == null) {
			s = PsqlObjectInputStream.NULL_ID;
			writeShort(s);
		} else if (obj instanceof Vector) {
			int i, ubound;

			ubound = ((Vector) obj).size();

			s = PsqlObjectInputStream.VECTOR_ID;

			writeShort(s);
			writeInt(ubound);

			// Elements are written recursively, so nested vectors keep their structure.
			for (i = 0; i < ubound; i++)
				writeObject1(((Vector) obj).elementAt(i));
		} else if (obj instanceof PsqlStorable) {
			if (oa == null) {
				writeShort(PsqlObjectInputStream.NORMAL_ID);
				super.writeObject(obj);
			} else
				oa.writeObject(obj, this);
		} else {
			writeShort(PsqlObjectInputStream.NORMAL_ID);
			super.writeObject(obj);
		}
	}
}
