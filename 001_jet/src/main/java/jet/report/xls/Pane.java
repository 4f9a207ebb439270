package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Pane contains information about position of pane boundaries
 */
class Pane extends Biff {

	private short x, y, freezeY, freezeX;
	private short activePane;

	/**
	 * Class constructor
	 */
	Pane(short frozenCols,short frozenRows, byte flags) {
		// Active pane is always 3 whatever the flags.
		activePane = 0x3;
		// Flags 1 freezes only rows, 2 only columns, any other value both.
		if(flags==1){
			x = 0;
			y = frozenRows;
			freezeY = frozenRows;
			freezeX = 0;
		}else if(flags==2){
			x = frozenCols;
			y = 0;
			freezeY = 0;
			freezeX = frozenCols;
		}else{
			x = frozenCols;
			y = frozenRows;
			freezeY = frozenRows;
			freezeX = frozenCols;
		}
		// Five two-byte fields give a 10-byte payload.
		this.length = 10;
	}


	/**
	 * Return PANE opcode
	 * @return int
	 */
	@Override
	public int opcode() { return 0x41; }

	/**
	 * Output PANE length & contents into given random access stream
	 * @param randomAccessOutput RandomAccessStream
	 * @exception IOException
	 * @return int
	 */
	@Override
	public int output(RandomAccessStream randomAccessOutput) throws IOException {
		super.output(randomAccessOutput);
		writeShort(randomAccessOutput, x);
		writeShort(randomAccessOutput, y);
		writeShort(randomAccessOutput, freezeY);
		writeShort(randomAccessOutput, freezeX);
		writeShort(randomAccessOutput, activePane);
		return length + 4;
	}
}
