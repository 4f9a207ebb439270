/*
 * Adapts RandomAccessFile to the product's random input and output interfaces, adding getPosition
 * and a whole-file copy.
 */
package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file seen through the product's RandomInputable/RandomOutputable interfaces.
 */
public class RAFile extends RandomAccessFile implements RandomInputOutputable
{
   public RAFile(String name, String mode) throws FileNotFoundException
   {
      super(name, mode);
   }

   public RAFile(File file, String mode) throws FileNotFoundException
   {
      super(file, mode);
   }

   public long getPosition() throws IOException
   {
      return getFilePointer();
   }

   /**
    * Copies the whole file to fileName; the position is kept.
    */
   public synchronized void saveTo(String fileName) throws IOException
   {
      // The current position is saved so that callers reading or writing in the middle of the file
      // keep their place after the copy.
      long pos = getFilePointer();
      FileOutputStream out = new FileOutputStream(fileName);
      try
      {
         byte[] buf = new byte[8192];
         // Copying always starts at byte 0, whatever the position was.
         seek(0);
         int n;
         // read returns -1 at the end of the file, which ends the loop.
         while ((n = read(buf, 0, buf.length)) > 0)
            out.write(buf, 0, n);
      }
      finally
      {
         out.close();
         // Done in finally, so the position is restored even when reading or writing fails.
         seek(pos);
      }
   }
}
