/*
 * Lets a long-value column switch between file and memory caching, create or hand back its temp
 * file, and have rows set as raw bytes.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.util.RAFile;

/**
 * A column buffer of long values (blobs, long text, arrays) that keeps them in a file of its own
 * when the buffer is cached to disk, or in memory row by row.
 */
public interface DbLongVariable {

    RAFile createTempFile() throws IOException;

    File getFile();

    void setBufFile(RAFile buffer);

    void setByteRow(byte[] row, int r);

    void setCacheToFile(boolean cacheToFile);
}
