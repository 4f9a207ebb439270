/*
 * Builds the fixed 512-byte header once at construction. It writes the signature, then
 * little-endian fields at fixed offsets, and fills everything from BATARRAYOFFSET on with 0xFF.
 * WorkbookFooter.check later overwrites the BAT count, directory start, XBAT fields and BAT
 * entries through putInt, and writeTo emits the buffer.
 */
package jet.report.xls;

import java.io.OutputStream;

class WorkbookHeader implements DataConstants
{
	public final static int HEADERLENGTH			= 0x200;
	public final static long SIGNATURE				= 0xe11ab1a1e011cfd0l;
	public final static int BATCOUNTOFFSET			= 0x2C;
	public final static int PROPERTYSTARTOFFSET		= 0x30;
	public final static int SBATSTARTOFFSET			= 0x3C;
	public final static int XBATSTARTOFFSET			= 0x44;
	public final static int XBATCOUNTOFFSET		= 0x48;
	public final static int BATARRAYOFFSET			= 0x4C;
	/**
	 * (512 - 76) / 4 = 109 BAT block numbers fit in the header.
	 */
	public final static int MAXBATSINHEADER		=
		(HEADERLENGTH - BATARRAYOFFSET) >> 2;

	private byte[] buffer = new byte[HEADERLENGTH];

	WorkbookHeader()
	{

		int offset = putLong(0x00, 0x0000000000000000l + SIGNATURE);
		for(int i = 0; i < 4; i++)
			offset = offset + putInt(offset, 0x00000000, 4);

		offset = offset + putInt(offset, 0x0000003E, 2);
		offset = offset + putInt(offset, 0x00000003, 2);
		offset = offset + putInt(offset, 0x0000FFFE, 2);
		offset = offset + putInt(offset, 0x00000009, 2);
		offset = offset + putInt(offset, 0x00000006, 4);

		offset = offset + putInt(offset, 0x00000000, 4);
		offset = offset + putInt(offset, 0x00000000, 4);
		// The running offset is exactly BATCOUNTOFFSET here, and each explicit offset below
		// likewise matches it, so offset ends at 0x4C.
		offset = offset + putInt(BATCOUNTOFFSET, 0x00000000, 4);
		offset = offset + putInt(PROPERTYSTARTOFFSET, 0xFFFFFFFE, 4);
		offset = offset + putInt(offset, 0x00000000, 4);
		offset = offset + putInt(offset, 0x00001000, 4);
		offset = offset + putInt(SBATSTARTOFFSET, 0xFFFFFFFE, 4);
		offset = offset + putInt(offset, 0x00000001, 4);
		offset = offset + putInt(XBATSTARTOFFSET, 0xFFFFFFFE, 4);
		offset = offset + putInt(XBATCOUNTOFFSET, 0x00000000, 4);
		// fill up the rest
		for (int i = offset; i < HEADERLENGTH; i++)
			buffer[i] = (byte)0xFF;
	}

	void writeTo(OutputStream ostream) throws java.io.IOException
	{
		ostream.write(buffer);
	}

	/**
	 * Writes eight bytes, lowest byte first.
	 */
	int putLong(int offset, long value)
	{
		int length = 8;
		int i_max = offset+length;
		long v = value;
		for (int i = offset; i < i_max; i++)
		{
			buffer[i] = (byte)(v & 0xFF);
			v >>= 8;
		}
		return length;
	}
	
	/**
	 * Writes length bytes little-endian from the low end of value and returns length.
	 */
	int putInt(int offset, int value, int length)
	{
		int i_max = offset+length;
		long v = (long)value;
		for (int i = offset; i < i_max; i++)
		{
			buffer[i] = (byte)(v & 0xFF);
			v >>= 8;
		}
		return length;
	}

	void free()
	{
		// writeTo must not be called after this.
		buffer = null;
	}
}
