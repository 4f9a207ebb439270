/*
 * Wraps one ObjectInputStream opened on the file in the constructor, and deserialize hands out one
 * object per call. A class missing on the reader's side becomes an IOException carrying its text.
 * close only prints a failure of its own.
 */
package jet.web.dhtml.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads back, in order, the objects FileSerializeUtil wrote to a file. deserialize throws an
 * IOException (EOFException) at the end of the file.
 */
public class FileDeserializeUtil
{
	private ObjectInputStream in;

	public FileDeserializeUtil(String fileName) throws IOException
	{
		in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileName)));
	}

	public Object deserialize() throws IOException
	{
		try
		{
			return in.readObject();
		}
		catch(ClassNotFoundException e)
		{
			throw new IOException(e.toString());
		}
	}

	public void close()
	{
		try
		{
			in.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
