/*
 * Lets a query's PsqlStorable objects be written and read in a custom form: the output stream
 * delegates the object to writeObject, and the input stream passes back any type id it does not
 * recognize.
 */
package toolkit.db;

import java.io.IOException;

/**
 * Writes and reads the PsqlStorable objects of a query in a form of its own: PsqlObjectOutputStream
 * hands such an object to the accessor, which writes its type id and body, and
 * PsqlObjectInputStream hands back any id that is not its own with the stream to read the body
 * from.
 */
public interface ObjectAccessor {

	void writeObject(Object obj, PsqlObjectOutputStream out) throws IOException;

	/**
	 * Receives the already-read type id, so only the body after it is left in the stream for the
	 * accessor to read.
	 */
	Object readObject(short id, PsqlObjectInputStream in) throws IOException, ClassNotFoundException;
}
