package toolkit.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Vector;

/**
 * A subclass of ObjectInputStream that reads objects written by
 * PsqlObjectOutputStream.
 *  <p>
 * Each object in the data stream is preceded by a short type id that tells
 * how the object is to be read.
 * </p>
 */
public class PsqlObjectInputStream extends ObjectInputStream
{
	public static final int VECTOR_ID		= 0x306D;
	public static final int TABLE_ID		= 0x306B;
	public static final int COLUMN_ID		= 0x3069;
	public static final int SELCOLUMN_ID	= 0x3067;
	public static final int QUERY_ID		= 0x3065;
	public static final int JOIN_ID			= 0x3063;
	public static final int CONNECTINFO_ID	= 0x3061;
	public static final int NORMAL_ID		= 0x7DBD;
	public static final int NULL_ID			= 0x7DBB;

	private ObjectAccessor oa = null;

	/**
	 * Constructs a new PsqlObjectInputStream
	 */
	public PsqlObjectInputStream(InputStream in, ObjectAccessor fa) throws IOException, StreamCorruptedException
	{
		super(in);
		oa = fa;
	}

	/**
	 * Read an object from the data stream.
	 * 
	 */
	public Object readObject1() throws OptionalDataException, ClassNotFoundException, IOException 
	{
		Object ret = null;
		// Every object is preceded by a short type id; the id decides how the rest is read.
		short s = readShort();
		
		switch (s)
		{
			case VECTOR_ID : 
				ret = readVector();
				break;

			case NULL_ID : 
				ret = null;
				break;

			case NORMAL_ID : 
				ret = super.readObject();
				break;

			// Any other id goes to the accessor, which then reads the object itself; with no
			// accessor the default serialized form is assumed.
			default :
				if (oa == null)
					ret = super.readObject();
				else
					ret = oa.readObject(s, this);
		}
		return ret;
	}

	/**
	 * Reads a vector. 
	 * 
	 */
	public Vector readVector() throws IOException, ClassNotFoundException 
	{
		Vector ret = null;
		int size;

		ret = new Vector();
		// The element count is written before the elements, each of which carries its own type id.
		size = readInt();

		for (int cnt = 0; cnt < size; cnt++)
			ret.addElement(readObject1());

		return ret;
	}
}
