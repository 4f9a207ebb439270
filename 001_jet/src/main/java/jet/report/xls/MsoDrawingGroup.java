/*
 * Builds the drawing-group record with opcode 235. It comes either from prebuilt bytes or from a
 * header, one or more image blocks and a trailer. Each image block adjusts 32-bit size values
 * stored as low/high short pairs in the headers. On the first getLength or output call, buildData
 * joins everything once into one byte array and frees the parts. That array is then split into
 * segments of at most maxBlock bytes, each after the first with its own 4-byte record header.
 * addBlock must be called before either of those methods.
 */
package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

class MsoDrawingGroup extends Biff
{
	private byte[] data;
	private short[] header, trailer;
	private boolean pending = true;		// whether or not the data has been built into an output array.
	private int maxBlock = 8224;		// maximum number of data bytes in one record
	private Vector blocks;
	private byte[] output;

	MsoDrawingGroup(byte[] b)
	{
		this.data = b;
		// A record built from raw bytes never has blocks, so buildData only marks it as done and
		// output writes the bytes as they are.
		length = b.length;
	}

	MsoDrawingGroup(short[] header, byte[] block, short[] trailer)
	{
		blocks = new Vector();
		this.trailer = trailer;

		// Adjust record header sizes
		int length = block.length;
		int check = length;

		this.header = header;

		// For a block of n bytes, the pairs become n+17, n+25, n+61, n+69 and n+159. Example: for
		// n = 1000 they are 1017, 1025, 1061, 1069 and 1159.
		check += 17;
		this.header[48] = (short) (check & 0xffff);
		this.header[49] = (short) ((check >>> 16) & 0xffff);

		check += 8;
		this.header[38] = (short) (check & 0xffff);
		this.header[39] = (short) ((check >>> 16) & 0xffff);

		check += 36;
		this.header[26] = (short) (check & 0xffff);
		this.header[27] = (short) ((check >>> 16) & 0xffff);

		check += 8;
		this.header[22] = (short) (check & 0xffff);
		this.header[23] = (short) ((check >>> 16) & 0xffff);

		check += 90;
		this.header[2] = (short) (check & 0xffff);
		this.header[3] = (short) ((check >>> 16) & 0xffff);

		byte[] copy = new byte[length];
		System.arraycopy(block, 0, copy, 0, length);
		// A first byte of -119 (0x89) starts a PNG signature. Only then are these four header
		// words replaced; other images keep the header's values.
		if(copy[0] == -119)
		{
			this.header[24] = 98;
			this.header[28] = 1542;
			this.header[46] = 28160;
			this.header[47] = -4066;
		}
		blocks.add(copy);
	}

	public final int opcode()
	{
		return 235;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		buildData();
		int len = getLength();
		super.output(ras);
		if(data != null)
		{
			for(int i=0; i<length; i++)
				ras.writeByte(data[i]);
		}
		else if(output != null)
			ras.writeByteArray(output);

		return len;
	}

	public int getLength()
	{
		// Starting at -4 makes a record with neither data nor output report length 0.
		int i = -4;
		try
			{ buildData(); }
		catch(IOException ioe)
			{ ioe.printStackTrace(); }

		if(data != null)
			i = data.length;
		else if(output != null)
			i = output.length;

		return i + 4;
	}

	/**
	 * Works only on a record made with the header/block/trailer constructor, because blocks is
	 * null otherwise. It must run before buildData, which drops the block list.
	 */
	void addBlock(short[] header, byte[] block)
	{
		// Adjust record header check depending on whether it's PNG or JPEG
		if(block[0] == -119)
		{
			header[0] = 98;
			header[4] = 1542;
			header[22] = 28160;
			header[23] = -4066;
		}

		//Adjust record length sizes
		int i,
			length = block.length + 17,
			len = header.length;

		// The same three offsets as in the constructor, counted from the end of this block's
		// header. Example: for a 1000-byte block the values are 1017, 1025 and 1061.
		header[len - 10] = (short)(length & 0xffff);
		header[len - 9] = (short)((length >>> 16) & 0xffff);

		length += 8;
		header[len - 20] = (short)(length & 0xffff);
		header[len - 19] = (short)((length >>> 16) & 0xffff);

		length += 36;
		header[len - 32] = (short)(length & 0xffff);
		header[len - 31] = (short)((length >>> 16) & 0xffff);

		i = length + 8;
		// The block's share, 1069 for 1000 bytes, is added to the 32-bit total in the group header
		// words 2 and 3.
		i = i + (this.header[2] & 0xffff) + ((this.header[3] & 0xffff) << 16);
		this.header[2] = (short)(i & 0xffff);
		this.header[3] = (short)((i >>> 16) & 0xffff);

		// As in the constructor, words 22 and 23 stay 90 below the total.
		i -= 90;
		this.header[22] = (short)(i & 0xffff);
		this.header[23] = (short)((i >>> 16) & 0xffff);
		// one more BSE record in the picture store: its instance field counts them
		this.header[20] += 0x10;

		// The serialized header plus one zero byte is expected to fill the first 69 bytes; the
		// image starts at offset 69.
		byte[] copy = new byte[block.length + 69];
		try
		{
			RandomAccessStream ras = new RandomAccessStream();

			length = header.length;
			for(i=0; i<length; i++)
				writeShort(ras, header[i]);
			ras.writeByte((byte)0);
			byte[] data = ras.close();
			ras = null;
			System.arraycopy(data, 0, copy, 0, data.length);
			System.arraycopy(block, 0, copy, 69, block.length);
			data = null;
			ras = null;
		}
		catch (Exception e)
			{ e.printStackTrace(); }
		blocks.add(copy);
	}

	private void buildData() throws IOException
	{
		if(pending)
		{
			if(blocks == null || blocks.size() == 0)
			{
				pending = false;
				return;
			}

			byte[] block = (byte[])blocks.get(0);
			// Only the first block's size decides whether the first inserted segment header uses
			// opcode 0xeb instead of 0x3c.
			boolean hasContinue = (block.length > 16331);
			RandomAccessStream ras = new RandomAccessStream();
			ras.seek(0);

			for(int i=0; i<header.length; i++)
				writeShort(ras, header[i]);

			// The byte 0xff comes only after the first block's header. Blocks from addBlock
			// already carry their own header and zero byte.
			ras.writeByte((byte)0xff);
			ras.writeByteArray(block);

			header = null;
			int len = blocks.size();
			for(int i=1; i<len; i++)
				ras.writeByteArray((byte[])blocks.get(i));
			blocks = null;

			len = trailer.length;
			for(int i=0; i<len; i++)
				writeShort(ras, trailer[i]);
			trailer = null;

			block = ras.close();
			ras = null;

			len = block.length;
			length = len;		// the record itself holds at most one block; the rest goes into CONTINUE records
			if(length > maxBlock)
				length = maxBlock;
			int start = maxBlock;
			// Each pass inserts a 4-byte header after every maxBlock bytes. Example: 20000 bytes
			// become 8224 + 4 + 8224 + 4 + 3552 = 20008.
			while (len > maxBlock)
			{
				byte[] data = new byte[block.length + 4];
				System.arraycopy(block, 0, data, 0, start);

				if(hasContinue)
				{
					data[start++] = (byte)0xeb;
					data[start++] = 0;
					hasContinue = false;
				}
				else
				{
					// 0x3c is the BIFF CONTINUE record opcode.
					data[start++] = 0x3c;
					data[start++] = 0;
				}

				len = block.length - start + 2;
				if(len >= maxBlock)
				{
					// Bytes 32 and 32 read little-endian as 0x2020, which is 8224, the full
					// maxBlock.
					data[start++] = 32;
					data[start++] = 32;
				}
				else
				{
					data[start++] = (byte)(len & 0xff);
					data[start++] = (byte)((len >>> 8) & 0xff);
				}
				// start - 4 is the position in the old array just after the bytes already copied,
				// because the new array is shifted by the 4 inserted bytes.
				System.arraycopy(block, start - 4, data, start, len);
				block = data;
				start += maxBlock;
			}
			output = block;
		}
		pending = false;
	}
}
