/*
 * Record with opcode 0x0161 and a 2-byte flags body. output writes flags, which is 0 unless set
 * elsewhere in the package, and returns 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Dsf extends Biff {

	short flags;

	public Dsf() {
		length = 2;
	}

	public final int opcode() {
		return 0x0161;
	}

	public int output(RandomAccessStream out) throws IOException {
		int size = 0;
		super.output(out);
		writeShort(out, flags);

		size += length;
		size += 4;
		return size;
	}

	public void input(RandomAccessStream in) throws IOException {
	}
}
