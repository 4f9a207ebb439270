/*
 * Interface for the page files of a swapping cache; CacheFilesFactory returns one of its two
 * implementations, chosen by the cache attributes.
 */
package jet.dataengine8.util.dataswap;

import java.io.IOException;

/**
 * Disk store of swapped cache pages: pages are first written one after another, then read and
 * rewritten at the position set by seek.
 */
public interface ICacheFiles {

	void sequenceWrite(byte[] page) throws IOException;

	void seek(long filePosition);

	void randomWrite(byte[] data) throws IOException;

	void RandomRead(byte[] data) throws IOException;

	void close();
}
