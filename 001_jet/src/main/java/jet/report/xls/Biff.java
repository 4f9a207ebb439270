/*
 * Base for BIFF records: each subclass supplies opcode() and sets length to its body size. output
 * writes the 4-byte header of opcode and length, and the subclass writes its body after it. The
 * helpers read and write little-endian 16-, 32- and 64-bit values one byte at a time through
 * RandomAccessStream. encode turns strings into bytes in a named encoding, capped at 255 bytes.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import util.RandomAccessStream;

/**
 * Base class for the BIFF records and subrecords.
 */
public abstract class Biff implements DataConstants
{
	/**
	 * Record opcodes. Some share a value, such as FOOTER and FTCMO at 0x0015, so a value read back
	 * does not tell which of the two constants was meant.
	 */
	public static final int FTEND = 0x0000;
	public static final int FORMULA = 0x0006;
	public static final int FTCF = 0x0007;
	public static final int FTPIOGRBIT = 0x0008;
	public static final int EOF = 0x000a;
	public static final int CALCCOUNT = 0x000c;
	public static final int CALCMODE = 0x000d;
	public static final int PRECISION = 0x000e;
	public static final int REFMODE = 0x000f;
	public static final int DELTA = 0x0010;
	public static final int ITERATION = 0x0011;
	public static final int PROTECT = 0x0012;
	public static final int PASSWORD = 0x0013;
	public static final int HEADER = 0x0014;
	public static final int FOOTER = 0x0015;
	public static final int FTCMO = 0x0015;
	public static final int EXTERNCOUNT = 0x0016;
	public static final int EXTERNSHEET = 0x0017;
	public static final int NAME = 0x0018;
	public static final int WINDOWPROTECT = 0x0019;
	public static final int VERTICALPAGEBREAKS = 0x001a;
	public static final int HORIZONTALPAGEBREAKS = 0x001b;
	public static final int NOTE = 0x001c;
	public static final int SELECTION = 0x001d;
	public static final int DATE1904 = 0x0022;
	public static final int LEFTMARGIN = 0x0026;
	public static final int RIGHTMARGIN = 0x0027;
	public static final int TOPMARGIN = 0x0028;
	public static final int BOTTOMMARGIN = 0x0029;
	public static final int PRINTHEADERS = 0x002a;
	public static final int PRINTGRIDLINES = 0x002b;
	public static final int FILEPASS = 0x002f;
	public static final int BFONT = 0x0031;
	public static final int UNKNOWN = 0x0033;
	/**
	 * BUnicode writes this opcode before each piece of a string that runs past the end of a
	 * record.
	 */
	public static final int CONTINUE = 0x003c;
	public static final int WINDOW1 = 0x003d;
	public static final int BACKUP = 0x0040;
	public static final int PANE = 0x0041;
	public static final int CODEPAGE = 0x0042;
	public static final int PLS = 0x004d;
	public static final int DCON = 0x0050;
	public static final int DCONREF = 0x0051;
	public static final int DCONNAME = 0x0052;
	public static final int DEFCOLWIDTH = 0x0055;
	public static final int WRITEACCESS = 0x005c;
	public static final int OBJ = 0x005d;
	public static final int SAVERECALC = 0x005f;
	public static final int COLINFO = 0x007d;
	public static final int RK = 0x007e;
	public static final int GUTS = 0x0080;
	public static final int WSBOOL = 0x0081;
	public static final int GRIDSET = 0x0082;
	public static final int HCENTER = 0x0083;
	public static final int VCENTER = 0x0084;
	public static final int BOUNDSHEET = 0x0085;
	public static final int COUNTRY = 0x008c;
	public static final int HIDEOBJ = 0x008d;
	public static final int PALETTE = 0x0092;
	public static final int FNGROUPCOUNT = 0x009c;
	public static final int SCL = 0x00a0;
	public static final int SETUP = 0x00a1;
	public static final int MMS = 0x00c1;
	public static final int DBCELL = 0x00d7;
	public static final int BOOKBOOL = 0x00da;
	public static final int XF = 0x00e0;
	public static final int INTERFACEHDR = 0x00e1;
	public static final int INTERFACEEND = 0x00e2;
	public static final int MERGECELLS = 0x00e5;
	public static final int MSODRAWINGGROUP = 0x00eb;
	public static final int MSODRAWING = 0x00ec;
	public static final int MSODRAWINGSELECTION = 0x00ed;
	public static final int MSODRAWINGUNKNOWN = 0x00ef;
	public static final int SST = 0x00fc;
	public static final int LABELSST = 0x00fd;
	public static final int EXTSST = 0x00ff;
	public static final int TABID = 0x013d;
	public static final int USESELFS = 0x0160;
	public static final int DSF = 0x0161;
	public static final int SUPBOOK = 0x01ae;
	public static final int PROT4REV = 0x01af;
	public static final int REFRESHALL = 0x01b7;
	public static final int HLINK = 0x01b8;
	public static final int PROT4REVPASS = 0x01bc;
	public static final int UNKNOWN10 = 0x01c1;
	public static final int DIMENSIONS = 0x0200;
	public static final int BLANK = 0x0201;
	public static final int INTEGER = 0x0202;
	public static final int NUMBER = 0x0203;
	public static final int LABEL = 0x0204;
	public static final int BOOLERR = 0x0205;
	public static final int STRING = 0x0207;
	public static final int ROW = 0x0208;
	public static final int INDEX = 0x020b;
	public static final int DEFROWHEIGHT = 0x0225;
	public static final int TABLE = 0x0236;
	public static final int WINDOW2 = 0x023e;
	public static final int STYLE = 0x0293;
	public static final int FORMAT = 0x041e;
	public static final int TIP = 0x0800;
	public static final int BOF = 0x0809;
	public static final int UNKNOWN2 = 0x0850;
	public static final int UNKNOWN3 = 0x0852;
	public static final int UNKNOWN4 = 0x0853;
	public static final int UNKNOWN5 = 0x0856;
	public static final int UNKNOWN6 = 0x0851;
	public static final int UNKNOWN7 = 0x0854;
	public static final int UNKNOWN8 = 0x0855;
	public static final int UNKNOWN9 = 0x0857;
	public static final int UNITS = 0x1001;
	public static final int CHART = 0x1002;
	public static final int SERIES = 0x1003;
	public static final int DATAFORMAT = 0x1006;
	public static final int LINEFORMAT = 0x1007;
	public static final int MARKERFORMAT = 0x1009;
	public static final int AREAFORMAT = 0x100a;
	public static final int PIEFORMAT = 0x100b;
	public static final int ATTACHEDLABEL = 0x100c;
	public static final int SERIESTEXT = 0x100d;
	public static final int CHARTFORMAT = 0x1014;
	public static final int LEGEND = 0x1015;
	public static final int BAR = 0x1017;
	public static final int LINE = 0x1018;
	public static final int PIE = 0x1019;
	public static final int AREA = 0x101a;
	public static final int SCATTER = 0x101b;
	public static final int CHARTLINE = 0x101c;
	public static final int AXIS = 0x101d;
	public static final int TICK = 0x101e;
	public static final int VALUERANGE = 0x101f;
	public static final int CATERRANGE = 0x1020;
	public static final int AXISLINEFORMAT = 0x1021;
	public static final int DEFTEXT = 0x1024;
	public static final int TEXT = 0x1025;
	public static final int FONTX = 0x1026;
	public static final int OBJECTLINK = 0x1027;
	public static final int FRAME = 0x1032;
	public static final int BEGIN = 0x1033;
	public static final int END = 0x1034;
	public static final int PLOTAREA = 0x1035;
	public static final int CHART3D = 0x103a;
	public static final int DROPBAR = 0x103d;
	public static final int RADAR = 0x103e;
	public static final int SURFACE = 0x103f;
	public static final int RADARAREA = 0x1040;
	public static final int AXISPARENT = 0x1041;
	public static final int LEGENDDXN = 0x1043;
	public static final int SHTPROPS = 0x1044;
	public static final int SERTOCRT = 0x1045;
	public static final int AXESUSED = 0x1046;
	public static final int IFMT = 0x104e;
	public static final int POS = 0x104f;
	public static final int AI = 0x1051;
	public static final int SERFORMAT = 0x105d;
	public static final int UNKNOWN1 = 0x105f;
	public static final int FBI = 0x1060;
	public static final int BOPPOP = 0x1061;
	public static final int AXCEXT = 0x1062;
	public static final int PLOTGROWTH = 0x1064;
	public static final int SIINDEX = 0x1065;
	public static final int GELFRAME = 0x1066;

	/**
	 * Returns the opcode for this BIFF record or subrecord.
	 */
	public abstract int opcode();
	
	/**
	 * Whole record size is the body length plus the 4-byte header of opcode and length.
	 */
	public int getLength()
	{
		return (length + 4);
	}

	/**
	 * Writes the record header: opcode and length.
	 */
	public int output(RandomAccessStream out) throws IOException
	{
		// Both header fields are cast to short, so only their low 16 bits are written. The return
		// value also counts the body, which a subclass writes after this header, as Backup does.
		writeShort(out, (short)opcode());
		writeShort(out, (short)length);
		return(length + 4);
	}

	/**
	 * Does nothing by default; a subclass that reads its body overrides it.
	 */
	public void input(RandomAccessStream in) throws IOException
	{
	}

	/**
	 * Writes a short in Intel order to a random access stream.
	 */
	protected void writeShort(RandomAccessStream out, short val) throws IOException
	{
		// Low byte first, so 0x1234 goes out as 0x34 and then 0x12. The unsigned shift and the
		// mask keep sign bits out of each byte.
		out.writeByte((byte)(val >>> 0 & 0xff));
		out.writeByte((byte)(val >>> 8 & 0xff));
	}

	/**
	 * Works like the short version; bits above the low 16 are dropped, so 0x12345 writes 0x45 and
	 * then 0x23.
	 */
	protected void writeShort(RandomAccessStream out, int val) throws IOException
	{
		out.writeByte((byte)(val >>> 0 & 0xff));
		out.writeByte((byte)(val >>> 8 & 0xff));
	}

	/**
	 * Writes an int in Intel order to a random access stream.
	 */
	protected void writeInt(RandomAccessStream out, int val) throws IOException
	{
		// Four bytes from least to most significant, so 0x01020304 goes out as 04 03 02 01.
		out.writeByte((byte)(val >>> 0 & 0xff));
		out.writeByte((byte)(val >>> 8 & 0xff));
		out.writeByte((byte)(val >>> 16 & 0xff));
		out.writeByte((byte)(val >>> 24 & 0xff));
	}

	/**
	 * Write a 64 bit integer to a stream in Intel order.
	 */
	protected void writeLong(RandomAccessStream out, long val) throws IOException
	{
		// Each byte is shifted out of the full long before the cast to int, so all eight bytes
		// keep their own bits.
		out.writeByte((byte)((int)(val >>> 0) & 0xff));
		out.writeByte((byte)((int)(val >>> 8) & 0xff));
		out.writeByte((byte)((int)(val >>> 16) & 0xff));
		out.writeByte((byte)((int)(val >>> 24) & 0xff));
		out.writeByte((byte)((int)(val >>> 32) & 0xff));
		out.writeByte((byte)((int)(val >>> 40) & 0xff));
		out.writeByte((byte)((int)(val >>> 48) & 0xff));
		out.writeByte((byte)((int)(val >>> 56) & 0xff));
	}

	/**
	 * Read a two byte (16 bit) Intel short, a Biff data type.
	 */
	protected short readShort(RandomAccessStream in) throws IOException
	{
		// Masking with 0xff undoes the sign extension of each read byte. The sum is kept as a
		// short, so the bytes FF 80 give 0x80FF, which reads as -32513.
		short ret = (short)((short)in.readByte() & 0xff);
		ret += (short)((short)in.readByte() & 0xff) << 8;
		return ret;
	}

	/**
	 * Read a four byte (32 bit) Intel integer, a Biff data type.
	 */
	protected int readInt(RandomAccessStream in) throws IOException
	{
		// The bytes FF FF FF FF give -1, because the top byte's shift reaches the sign bit of the
		// int.
		int ret = in.readByte() & 0xff;
		ret += (in.readByte() & 0xff) << 8;
		ret += (in.readByte() & 0xff) << 16;
		ret += (in.readByte() & 0xff) << 24;
		return ret;
	}

	/**
	 * Read an Intel-order 64-bit integer, a Biff data type.
	 */
	protected long readLong(RandomAccessStream in) throws IOException
	{
		// 0xffL keeps each byte positive and 64 bits wide. Shifts of 32 and more would wrap if
		// done on an int, since Java masks int shift counts to five bits.
		long ret = in.readByte() & 0xffL;
		ret += (in.readByte() & 0xffL) << 8;
		ret += (in.readByte() & 0xffL) << 16;
		ret += (in.readByte() & 0xffL) << 24;
		ret += (in.readByte() & 0xffL) << 32;
		ret += (in.readByte() & 0xffL) << 40;
		ret += (in.readByte() & 0xffL) << 48;
		ret += (in.readByte() & 0xffL) << 56;
		return ret;
	}

	/**
	 * Encodes a string with the given encoding, falling back to the platform
	 * default, and cuts the result to at most 255 bytes.
	 *
	 * @param  val      the string to encode.
	 * @param  encName  the encoding to use.
	 * @return array of bytes in the given encoding.
	 */
	byte[] encode(String val, String encName)
	{
		byte[] data;
		try
		{
			// val must be non-null. An unknown encName throws UnsupportedEncodingException, which
			// is caught below.
			data = val.getBytes(encName);
		}
		catch(UnsupportedEncodingException ee)
		{
			// Falls back to the platform default charset.
			data = val.getBytes();
		}

		// The cap counts bytes, not characters, so 300 encoded bytes come back as the first 255.
		if(data.length > 255)
		{
			byte[] shorterData = new byte[255];
			// Copies the first 255 bytes into a new array, and only that array is returned.
			System.arraycopy(data, 0, shorterData, 0, 255);
			data = shorterData;
		}
		// Holds at most 255 bytes, and is empty for an empty string.
		return data;
	}

	/**
	 * Encodes a sheet name, which Excel holds to at most 31 characters.
	 */
	byte[] encodeName(String val, String encName)
	{
		// The 31-character cut happens on characters before encoding, so the 255-byte cap in
		// encode still applies afterwards. A 40-character name keeps its first 31 characters.
		return encode(val.length() > 31 ? val.substring(0, 31) : val, encName);
	}

	/**
	 * Encodes the name of a user-defined style.
	 */
	byte[] encodeStyleName(String val, String encName)
	{
		// No cut beyond the 255-byte cap in encode.
		return encode(val, encName);
	}
	
	/**
	 * Body size in bytes, without the 4-byte header. Subclasses set it; Backup uses 2.
	 */
	protected int length;
}
