package jet.export.util;

import java.io.File;
import java.io.IOException;

/** Cache folders interface.
  */
public interface Cache {
	/**
	 * Folder in which temporary files of this cache are placed.
	 */
	File getTemporaryPath();

	/**
	 * Returns a further temporary file; a failure is reported as IOException.
	 */
	File getNextTemporaryFile() throws IOException;

	/** 
	  * Clears the cache.
	  */
	public void clear();

}
