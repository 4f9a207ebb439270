/*
 * Positioning operations shared by every random input and output, so both kinds can be moved the
 * same way.
 */
package jet.util;

import java.io.IOException;

/**
 * Something read or written at a position that can be moved.
 */
public interface RandomAccessable
{
   public void seek(long position) throws IOException;

   public long getPosition() throws IOException;

   public int skipBytes(int n) throws IOException;

   public long length() throws IOException;
}
