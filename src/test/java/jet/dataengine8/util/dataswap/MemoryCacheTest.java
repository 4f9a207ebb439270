package jet.dataengine8.util.dataswap;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryCacheTest {

	@Test
	void pagesPutAfterHibernateAndActiveReadBack(@TempDir Path dir) {
		CacheAttributes attributes = new CacheAttributes();
		attributes.setTemFileDiskPath1(dir.toString());
		attributes.setTemFileDiskPath2(dir.toString());
		attributes.setMemoryCacheSize(32);
		attributes.setDataPageSize(8); // four pages of 8 KB in memory
		MemoryCache cache = new MemoryCache(attributes);
		long[] addresses = new long[70];
		for (int i = 0; i < addresses.length; i++) {
			if (i == 10) {
				cache.hibernate();
				cache.active();
			}
			addresses[i] = cache.putBytes(record(i), 0, 1000);
		}
		for (int i = 0; i < addresses.length; i++) {
			byte[] read = new byte[1000];
			assertEquals(1000, cache.getBytes(addresses[i], 0, read, 0, 1000));
			assertArrayEquals(record(i), read);
		}
		cache.close();
	}

	@Test
	void zippedPagesInASecondFileAndAGrownPageReadBack(@TempDir Path dir) {
		CacheAttributes attributes = new CacheAttributes();
		attributes.setTemFileDiskPath1(dir.toString());
		attributes.setTemFileDiskPath2(dir.toString());
		attributes.setMemoryCacheSize(32);
		attributes.setDataPageSize(1024); // two pages of 1 MB in memory, 32 in a file
		attributes.setZipStreamToDisk(true);
		MemoryCache cache = new MemoryCache(attributes);
		int size = 1024 * 1024;
		long[] addresses = new long[40];
		for (int i = 0; i < addresses.length; i++) {
			byte[] record = new byte[size];
			Arrays.fill(record, (byte) i);
			addresses[i] = cache.putBytes(record, 0, size);
		}
		byte[] grown = new byte[size];
		new Random(1).nextBytes(grown); // does not shrink when zipped
		assertTrue(cache.updateBytes(addresses[1], grown, 0, size));
		byte[] read = new byte[size];
		for (int i = addresses.length - 1; i >= 0; i--) {
			byte[] record = new byte[size];
			Arrays.fill(record, (byte) i);
			assertEquals(size, cache.getBytes(addresses[i], 0, read, 0, size));
			assertArrayEquals(i == 1 ? grown : record, read, "record " + i);
		}
		cache.close();
	}

	private static byte[] record(int i) {
		byte[] bytes = new byte[1000];
		Arrays.fill(bytes, (byte) i);
		return bytes;
	}
}
