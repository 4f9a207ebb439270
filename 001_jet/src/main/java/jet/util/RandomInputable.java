/*
 * Combines positioning with DataInput reads, so file, byte array, cache and http sources can all
 * be read through one type.
 */
package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * Random access input: a file, a byte array, a stream cache or an http resource.
 */
public interface RandomInputable extends RandomAccessable, DataInput
{
   public int read() throws IOException;

   public int read(byte[] b, int off, int len) throws IOException;

   public int read(byte[] b) throws IOException;

   public void close() throws IOException;

   /**
    * Writes the whole content to the named file.
    */
   public void saveTo(String fileName) throws IOException;
}
