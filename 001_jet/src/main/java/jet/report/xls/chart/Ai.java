/*
 * Holds one chart link record: a link type byte, a reference type byte, format and parse-mode
 * words, and an optional reference compiled to bytes. The value constructor compiles a reference
 * string with ChartRefParse, input fills the same fields from a stream, and output writes them
 * back in that same order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.ChartRefParse;

import util.RandomAccessStream;

public class Ai extends Biff {
	public static final byte LINKTEXT = 0;

	public static final byte LINKVALUE = 1;

	public static final byte LINKCAT = 2;

	public static final byte DEFAULTCAT = 0;

	public static final byte TEXTVALUE = 1;

	public static final byte WORKSHEET = 2;

	public static final byte NOUSED = 3;

	public static final byte ERRORREPORT = 4;

	public static final short CUSTOMFORMAT = 1;

	byte linkType;

	byte refType;

	short format;

	short parseMode;

	short refLength;

	byte[] refBytes;

	public Ai() {
		length = 8;
	}

	public Ai(byte linkTypeValue, byte refTypeValue, short formatValue, short parseModeValue, String ref)
			throws IOException {

		linkType = linkTypeValue;
		refType = refTypeValue;
		format = formatValue;
		parseMode = parseModeValue;

		if (ref != null) {
			ChartRefParse chartRef = new ChartRefParse();
			try {
				refBytes = chartRef.parse(ref);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If ref is null or parsing throws, refBytes stays null, so refLength becomes 0 and only
		// the fixed part remains.
		refLength = ((refBytes == null) ? 0 : (short) refBytes.length);
		// The fixed part is 8 bytes (two bytes plus three shorts), so a 5-byte parsed reference
		// gives length 13.
		length = 8 + refLength;
	}

	public final int opcode() {
		return 4177;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		out.writeByte(linkType);
		out.writeByte(refType);
		writeShort(out, format);
		writeShort(out, parseMode);
		writeShort(out, refLength);
		out.writeByteArray(refBytes);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		linkType = in.readByte();
		refType = in.readByte();
		format = readShort(in);
		parseMode = readShort(in);
		refLength = readShort(in);

		refBytes = in.readByteArray(refLength);
	}

	public boolean isCustom() {
		// Only bit 0 of format is tested, so for example format 3 also counts as custom.
		return ((format & CUSTOMFORMAT) == CUSTOMFORMAT);
	}
}
