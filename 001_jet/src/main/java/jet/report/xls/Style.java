package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Style
 */
public class Style extends Biff
{
	short flags;
	byte level;
	byte type;
	byte[] data;
	byte dataLength;
	
	/**
	 * Note that level is set from the level argument.
	 */
	public Style(short flags, byte level, byte type)
	{
		super();
		this.flags = flags;
		this.level = level;
		this.type = type;
	}
	
	/**
	 * Data stays null here, so flags is 0 and getType is 0; the name form is written.
	 */
	public Style(String style, String name)
	{
		super();
		this.data = encodeStyleName(style, name);
		dataLength = (byte)data.length;
	}
	
	public final int opcode()
	{
	    return 0x293;
	}
	
	/**
	 * Bit 15 of flags picks the layout: set writes type and level, clear writes the name bytes.
	 */
	public int output(RandomAccessStream fBut) throws IOException
	{
	    super.output(fBut);
		writeShort(fBut, flags);
		if(getType() == 1)
		{
			fBut.writeByte(type);
			fBut.writeByte(level);
		}
		
		if(getType() == 0)
		{
			fBut.writeByte(dataLength);
			fBut.writeByte((byte)(data == null ? 0: data.length));
			fBut.writeByteArray(data);
		}

		return length + 4;
	}
	
	public int getLength()
	{
		if(getType() == 1)
			length = 4;
		else
		{
			if(data == null)
				length = 4;
			else
				length = 4 + data.length;
		}
		
	    // Built-in styles give 4 data bytes; named ones 4 plus the name bytes.
	    return length + 4;
	}
	
	protected short getType()
	{
		// The mask and shift give 0 or 1 from the top bit of flags.
		return (short)((flags & 0x8000) >> 15);	
	}
}
