/*
 * The constructor never throws: a failure to open is kept and rethrown by every serialize call
 * instead. Each object is flushed as soon as it is written, so it reaches the file before close.
 * close may be called more than once, since later calls find out null and return.
 */
package jet.web.dhtml.util;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes objects one after another to a file, for FileDeserializeUtil to read back in order.
 * The file is created anew.
 */
public class FileSerializeUtil
{
	private ObjectOutputStream out = null;

	private IOException openError = null;

	public FileSerializeUtil(String fileName)
	{
		try
		{
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
		}
		catch(IOException e)
		{
			openError = e;
		}
	}

	public void serialize(Object o) throws IOException
	{
		if(out == null)
			throw openError;
		out.writeObject(o);
		out.flush();
	}

	public void close()
	{
		if(out == null)
			return;
		try
		{
			out.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		out = null;
	}
}
