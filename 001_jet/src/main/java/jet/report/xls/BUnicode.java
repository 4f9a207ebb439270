/*
 * Holds a character array and a flag byte, and moves them to and from a RandomAccessStream as a
 * one- or two-byte length, the flag byte, then one byte per character or, when bit 0x01 is set,
 * two little-endian bytes per character. computeSplit plans how those bytes spread over records of
 * at most 0x2020 bytes, filling splitSizes, segmentCount, split and continueOffset. output follows
 * that plan, starting each later piece with a CONTINUE header and a repeated flag byte, and
 * flushing the buffer to outputStream or randomFile after each piece. input reads the same layout
 * back, following CONTINUE records from randomFile.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import util.RandomAccessStream;

public class BUnicode implements DataConstants
{
	/**
	 * chars stays null here until input fills it.
	 */
	public BUnicode(boolean shortLength)
	{
		this.shortLength = shortLength;
	}
	
	public BUnicode(String str)
	{
		chars = new char[str.length()];
		str.getChars(0, chars.length, chars, 0);
	}
	
	public BUnicode(String str, boolean shortLength)
	{
		this(str);
		this.shortLength = shortLength;
	}

	public BUnicode(char[] chars)
	{
		this.chars = chars;	
	}

	public BUnicode(char[] chars, boolean shortLength)
	{
		this.chars = chars;
		this.shortLength = shortLength;	
	}

	public void setHighByte(boolean flag)
	{
		// Each mask clears only its own bit, so flags 0x09 set to false gives 0x08.
		flags = (byte)(flag ? (flags | 0x000001) : (flags & 0xfffffe));
	}

	public boolean hasHighByte()
	{
		return (flags & 0x0001) == 0x0001;
	}

	public void setExtSt(boolean flag)
	{
		flags = (byte)(flag ? (flags | 0x000004) : (flags & 0xfffffb));
	}

	public boolean hasExtSt()
	{
		return (flags & 0x0004) == 0x0004;
	}

	public void setRichSt(boolean flag)
	{
		flags = (byte)(flag ? (flags | 0x000008) : (flags & 0xfffff7));
	}

	public boolean hasRichSt()
	{
		return (flags & 0x0008) == 0x0008;
	}

	/**
	 * Unsplit byte size is the data plus the length prefix and the flag byte, so three characters
	 * with bit 0x01 and a two-byte prefix give 6 + 3 = 9.
	 */
	public int getLength()
	{
		if(shortLength)
		{
			return ((flags & 0x01) == 0x01 ? 2 * chars.length : chars.length) + 2;
		}
		else
		{
			return ((flags & 0x01) == 0x01 ? 2 * chars.length : chars.length) + 3;
		}
	}

	public int output(RandomAccessStream out, Biff biff) throws IOException
	{
		int ret;
		// With no plan from computeSplit, the whole string goes out in one piece.
		if(splitSizes == null)
		{
			ret = writeHeader(out, biff, chars.length);
			ret += getChars(out, 0, (flags & 0x01) == 0x01 ? 2 * chars.length : chars.length);
		}
		else
		{
			// splitSizes entries count the flag byte that each piece repeats, so the data byte
			// offset is one less.
			int end = splitSizes[0] - 1;
			// When split is set, the string starts in the current record, so no CONTINUE header
			// comes before it.
			if(split)
			{
				ret = writeHeader(out, biff, chars.length);
				ret += getChars(out, 0, end);
				// Flushing and rewinding after each piece keeps only one piece in the buffer at a
				// time.
				if(outputStream != null)
				{
					out.write(out.getPointer(), outputStream);
				}
				else
				{
					out.write(out.getPointer(), randomFile);
				}
				out.seek(0);
			}
			else
			{
				// The first CONTINUE size is continueOffset only for a one-piece string that has
				// one set; otherwise it is the piece size plus the length prefix.
				ret = writeContinue(out, biff, continueOffset == 0 || segmentCount != 1 ? splitSizes[0] + (shortLength ? 1 : 2): continueOffset);
				ret += writeHeader(out, biff, chars.length);
				ret += getChars(out, 0, end);
				if(outputStream != null)
				{
					out.write(out.getPointer(), outputStream);
				}
				else
				{
					out.write(out.getPointer(), randomFile);
				}
				out.seek(0);
			}
			if(segmentCount > 1)
			{
				// Each middle piece is splitSizes[2] bytes, its flag byte included.
				for(int i = 1; i < segmentCount - 1; i++)
				{
					ret += writeContinue(out, biff, splitSizes[2]);
					ret += getChars(out, end, end + splitSizes[2] - 1);
					if(outputStream != null)
					{
						out.write(out.getPointer(), outputStream);
					}
					else
					{
						out.write(out.getPointer(), randomFile);
					}
					out.seek(0);
					end += splitSizes[2] - 1;
				}
				// The last piece uses splitSizes[1] unless continueOffset is set.
				ret += writeContinue(out, biff, continueOffset == 0 ? splitSizes[1] : continueOffset);
				ret += getChars(out, end, end + splitSizes[1] - 1);
				if(outputStream != null)
				{
					out.write(out.getPointer(), outputStream);
				}
				else
				{
					out.write(out.getPointer(), randomFile);
				}
				out.seek(0);
			}
		}
		return ret;
	}

	int writeHeader(RandomAccessStream out, Biff biff, int size) throws IOException
	{
		if(shortLength)
		{
			out.writeByte((byte)size);
			return 1;
		}
		else
		{
			biff.writeShort(out, (short)size);
			return 2;
		}
	}

	int writeContinue(RandomAccessStream out, Biff biff, int size) throws IOException
	{
		biff.writeShort(out, (short)Biff.CONTINUE);
		biff.writeShort(out, (short)size);
		return 4;
	}

	/**
	 * off and end are byte offsets into the data; in two-byte mode the character index is half of
	 * each. The return value counts the flag byte.
	 */
	int getChars(RandomAccessStream out, int off, int end) throws IOException
	{
		int i = 0;
		out.writeByte(flags);
		byte[] temp = new byte[end - off];
		if((flags & 0x01) == 0x01)
		{
			for(int j = off/2; j < end/2; j++)
			{
				temp[i++] = (byte)chars[j];
				// Low byte first, then the high byte.
				temp[i++] = (byte)(chars[j] >> 8);
			}
		}
		else
		{
			for(int j = off; j < end; j++)
			{
				temp[i++] = (byte)(chars[j] & 0xff);
			}
		}
		out.writeByteArray(temp);
		return end - off + 1;
	}

	public void input(RandomAccessStream in, Biff biff) throws IOException
	{
		int off = 0;
		int len;
		if(shortLength)
		{
			len = in.readByte();
		}
		else
		{
			len = biff.readShort(in);
		}
		flags = in.readByte();
		chars = new char[len];
		// From here len counts bytes, not characters.
		len = (flags & 0x01) == 0x01 ? 2 * len : len;
		// Room left in the current record buffer; any data beyond it is read from CONTINUE
		// records.
		int readLen = 0x2020 - in.getPointer() - (shortLength ? 0 : 1);
		if(len > readLen)
		{
			off += getLength(in, 0, readLen);
			while(off < len)
			{
				// the rest follows in CONTINUE records: 4 header bytes and one flag byte, then the data
				in.seek(0);
				in.read(5, randomFile);
				biff.readShort(in);
				int continueLen = biff.readShort(in) - 1;
				in.readByte();
				in.seek(0);
				in.read(continueLen, randomFile);
				// off counts bytes, so in two-byte mode the next character index is off / 2. The
				// flag byte of each CONTINUE is skipped, so every piece is decoded with the flags
				// read at the start.
				off += getLength(in, (flags & 0x01) == 0x01 ? off / 2 : off, continueLen);
			}
		}
		else
		{
			getLength(in, 0, len);	
		}
	}

	/**
	 * Reads end bytes and decodes them into chars starting at character index off, then returns
	 * the bytes consumed.
	 */
	int getLength(RandomAccessStream in, int off, int end) throws IOException
	{
		byte[] temp = new byte[end];
		temp = in.readByteArray(end);
		if((flags & 0x01) == 0x01)
		{
			for(int i = 0; i < end/2; i++)
			{
				chars[off] = (char)(temp[i * 2] & 0xff);
				chars[off++] += ((char)temp[i * 2 + 1] & 0xff) << 8;
			}
		}
		else
		{
			for(int i = 0; i < end; i++)
			{
				chars[off++] = (char)(temp[i] & 0xff);
			}
		}
		return end;
	}

	/**
	 * When size can't hold the length prefix plus the flag byte, the string starts in a new
	 * CONTINUE record and split is false. The result counts 4 bytes per CONTINUE header. Example:
	 * 10000 one-byte chars, a two-byte prefix and size 0 give totalLength 10003, splitSizes[0]
	 * 8222, 1779 bytes left, segmentCount 2, a last piece of 1780 and a result of 10012.
	 */
	int computeSplit(BUnicode bUnicode, int len, int size)
	{
		continueOffset = 0;
		int totalLength = getLength();
		Vector splittedBUnicode = new Vector();
		splitSizes = new int[3];
		int mult = (flags & 0x01) == 0x01 ? 2 : 1;
		// Data bytes per middle piece, used to count pieces by ceiling division.
		int otherSize = 0x2020 - mult;
		if(size < (shortLength ? 1 : 2) + 1)
		{
			split = false;
			if(totalLength <= 0x2020)
			{
				splitSizes[0] = totalLength - (shortLength ? 1 : 2);
				splitSizes[1] = 0;
				segmentCount = 1;
			}
			else
			{
				splitSizes[0] = 0x2020 - (shortLength ? 1 : 2) - ((flags & 0x01) == 0x01 ? 1 : 0);
				int temp = totalLength - (splitSizes[0] + (shortLength ? 1 : 2));
				segmentCount = temp/otherSize + (temp%otherSize == 0 ? 0 : 1) + 1;
				splitSizes[2] = 0x2020 - ((flags & 0x01) == 0x01 ? 1 : 0);
				splitSizes[1] = temp - ((splitSizes[2] - 1) * (segmentCount - 2)) + 1;
			}
			if(bUnicode != null)
			{
				// Sets continueOffset on the string passed in, not on this one.
				bUnicode.continueOffset = len - 4;
			}
		}
		else
		{
			split = true;
			if(flags == 0)
			{
				splitSizes[0] = size - (shortLength ? 1 : 2);
			}
			else
			{
				// With any flag set, the first piece's data byte count stays even, so a size minus
				// prefix of 100 becomes 99.
				splitSizes[0] = size - (shortLength ? 1 : 2) - ((size - (shortLength ? 1 : 2) + 1) % 2 == 0 ? 0 : 1);
			}
			int temp = totalLength - splitSizes[0] - (shortLength ? 1 : 2);
			segmentCount = temp/otherSize + (temp%otherSize == 0 ? 0 : 1) + 1;
			splitSizes[2] = 0x2020 - ((flags & 0x01) == 0x01 ? 1 : 0);
			splitSizes[1] = temp - ((splitSizes[2] - 1) * (segmentCount - 2)) + 1;
			if(bUnicode != null)
			{
				bUnicode.continueOffset = len - 4 + splitSizes[0] + (shortLength ? 1 : 2);
			}
		}

		return splitSizes[0] + (split ? (shortLength ? 1 : 2) : 4 + (shortLength ? 1 : 2)) + splitSizes[1] + (splitSizes[1] == 0 ? 0 : 4) + (segmentCount > 1 ? (splitSizes[2] + 4) * (segmentCount - 2) : 0);
	}

	@Override
	public String toString()
	{
		return new String(chars);
	}

	/**
	 * The copy shares the chars array and carries no split plan or output target.
	 */
	BUnicode copy()
	{
		BUnicode unicode = new BUnicode(shortLength);
		unicode.flags = flags;
		unicode.chars = chars;
		return unicode;
	}

	boolean shortLength;
	byte flags;
	char[] chars;
	boolean split;
	/**
	 * Piece sizes, each counting its flag byte: [0] the first, [1] the last, [2] each middle
	 * piece.
	 */
	int[] splitSizes;
	int segmentCount;
	int continueOffset;
	/**
	 * outputStream is used when both targets are set.
	 */
	OutputStream outputStream;
	RandomAccessFile randomFile;
}
