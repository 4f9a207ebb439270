/*
 * Writes straight through to a RandomOutputable while presenting positions relative to a base
 * offset set by reset. seek, getPosition and length translate between that relative view and the
 * target's absolute positions, and writes and skipBytes pass through unchanged.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomAccessable;
import jet.util.RandomOutputable;

public class FileBlockOutputStream extends OutputStream implements RandomAccessable {
    private RandomOutputable target;
    long getPosition = 0;
    /**
     * コンストラクタ
     * Initialize fields
     */
    public FileBlockOutputStream(RandomOutputable dest) {
        target = dest;
    }

    public void reset(long offset) throws IOException {
        getPosition = offset;
        target.seek(offset);
    }
    @Override
	public void write(int c) throws IOException {
        target.write(c);
    }
    @Override
	public void write(byte[] a) throws IOException {
        target.write(a);
    }
    @Override
	public void write(byte[] a,int offset,int len) throws IOException {
        target.write(a,offset,len);
    }

	@Override
	public void seek(long len) throws IOException {
		// Relative to absolute, e.g. with a base of 100, seek(5) moves the target to 105.
		target.seek(len+getPosition);
	}
	@Override
	public long getPosition() throws IOException {
		// Absolute to relative, e.g. target at 130 with base 100 reports 30.
		return target.getPosition()-getPosition;
	}
	@Override
	public int skipBytes(int n) throws IOException {
		return target.skipBytes(n);
	}
	@Override
	public long length() throws IOException {
		return target.length()-getPosition;
	}
}
