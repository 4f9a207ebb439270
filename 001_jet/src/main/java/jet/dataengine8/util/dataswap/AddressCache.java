/*
 * Keeps 32-bit address values in a list of 1024-entry int pages and can move those pages to a temp
 * file and back. An index is split into a page number (index >> 10) and a slot (index & 0x3FF),
 * and a value read back is widened to an unsigned long. hibernate writes the page count and every
 * page to a new temp file, then drops the pages; active reads them back and deletes the file.
 * Between hibernate and active, or after close, pages is null, so putAddress and getAddress must
 * not be called then.
 */
package jet.dataengine8.util.dataswap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.util.TempFile;

/**
 * Address index kept in pages of 1024 int entries; addresses are handed out
 * as unsigned values widened to long. The pages can be swapped to a temp file.
 */
public class AddressCache {
	/**
	 * Each element is an int[1024]; page i holds indices i*1024 to i*1024+1023.
	 */
	private List pages;
	private CacheAttributes cacheAttributes;
	/**
	 * Set only between hibernate and active.
	 */
	private File tempFile;

	/**
	 * One page is made up front so that indices 0 to 1023 work without growing the list.
	 */
	public AddressCache(CacheAttributes cacheAttributes) {
		this.cacheAttributes = cacheAttributes;
		pages = new ArrayList();
		int[] newPage = new int[1024];
		pages.add(newPage);
	}

	public void putAddress(int index, long address) {
		assert address < 4294967295L;
		// Example: index 2050 gives page 2 and slot 2050 & 0x3FF = 2; any missing pages up to that
		// one are added, filled with zeros.
		int pageIndex = index >> 10;
		while (pageIndex >= pages.size()) {
			int[] newPage = new int[1024];
			pages.add(newPage);
		}
		int[] page = (int[]) pages.get(pageIndex);
		// The cast keeps the low 32 bits, so 3000000000L is stored as -1294967296 and comes back
		// as 3000000000 through the mask in getAddress.
		page[(index & 0x3FF)] = ((int) address);
	}

	/**
	 * Never grows the list, so an index past the last page fails; unwritten slots in an existing
	 * page read as 0.
	 */
	public long getAddress(int index) {
		int pageIndex = index >> 10;
		assert (pageIndex < pages.size());
		int[] page = (int[]) pages.get(pageIndex);
		return page[(index & 0x3FF)] & 0xFFFFFFFFL;
	}

	public void close() {
		pages = null;
	}

	/**
	 * Reads the 4-byte page count, then count*1024 values, each least significant byte first,
	 * which is the layout hibernate writes; an IOException is rethrown unchecked.
	 */
	public void active() {
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(
					tempFile), 1024);
			byte[] b = new byte[4];
			in.read(b);
			int n = bytesToInt(b);
			pages = new ArrayList(n);
			for (int i = 0; i < n; i++) {
				int[] page = new int[1024];
				for (int j = 0; j < page.length; j++) {
					in.read(b);
					page[j] = (b[3] << 24 | (b[2] & 0xFF) << 16
							| (b[1] & 0xFF) << 8 | b[0] & 0xFF);
				}

				pages.add(page);
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		tempFile.delete();
		tempFile = null;
	}

	public void hibernate() {
		// File layout is 4 bytes of page count plus 4096 bytes per page, so 3 pages give 12292
		// bytes.
		tempFile = new TempFile(this.cacheAttributes.getTemFileDiskPath1(),
				"AddressIndex", "tem").createTempFile();
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					tempFile), 1024);
			byte[] b = new byte[4];
			out.write(intToBytes(this.pages.size(), b));
			for (int i = 0; i < this.pages.size(); i++) {
				int[] page = (int[]) this.pages.get(i);
				for (int num : page) {
					b[0] = ((byte) num);
					b[1] = ((byte) (num >> 8));
					b[2] = ((byte) (num >> 16));
					b[3] = ((byte) (num >> 24));
					out.write(b);
				}

			}

			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		this.pages = null;
	}

	/**
	 * b[0] is the lowest byte; b[3] needs no mask because its sign bits are shifted out of the
	 * int.
	 */
	private static int bytesToInt(byte[] b) {
		return b[3] << 24 | (b[2] & 0xFF) << 16 | (b[1] & 0xFF) << 8
				| b[0] & 0xFF;
	}

	private static byte[] intToBytes(int num, byte[] data) {
		data[0] = ((byte) num);
		data[1] = ((byte) (num >> 8));
		data[2] = ((byte) (num >> 16));
		data[3] = ((byte) (num >> 24));
		return data;
	}
}
