/*
 * Picks the disk store for swapped cache pages: ZipCacheFiles when the attributes ask for a zipped
 * stream to disk, CacheFiles otherwise. IOExceptions from either constructor pass straight
 * through.
 */
package jet.dataengine8.util.dataswap;

import java.io.IOException;

/**
 * Makes the disk store the cache attributes ask for: compressed when the stream to disk is zipped.
 */
public class CacheFilesFactory {

	public static ICacheFiles createCacheFiles(CacheAttributes attributes) throws IOException {
		if (attributes.isZipStreamToDisk())
			return new ZipCacheFiles(attributes);
		return new CacheFiles(attributes);
	}
}
