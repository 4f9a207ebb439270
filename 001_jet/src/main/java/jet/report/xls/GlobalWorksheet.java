/*
 * Collects the shared workbook records while the sheets are built, then writes them. Sheets call
 * the get...Index methods and addString, which return an existing entry or append a new one, and
 * addColor, after which makePalette has to run before color indexes are taken. layoutBoundSheets
 * then measures the globals and sets each sheet's stream position, and writeRecords writes the
 * same record list. Both rebuild that list from the current state, so nothing may be added between
 * the two calls. free drops the collected state.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import util.RandomAccessStream;

/**
 * The workbook globals substream: the records that the sheets share (fonts, number formats, XF
 * records, the palette, the shared string table, the sheet list and the external references),
 * written ahead of the sheets. Fonts, formats, XFs and strings are kept once each: asking for
 * the index of one that is already there gives the index it has.
 */
public class GlobalWorksheet implements DataConstants
{
	/** number formats Excel knows without a FORMAT record, by their index */
	static final String[] BUILTIN_FORMATS = {"General", "0", "0.00", "#,##0", "#,##0.00"};
	/** first index of a user-defined number format */
	static final int FIRST_USER_FORMAT = 164;
	/** style XF records Excel expects ahead of the first cell XF */
	static final int STYLE_XF_COUNT = 15;

	String encoding;
	boolean shareLabel;
	Sst sst;

	/**
	 * Font records in file order; list index 4 and above map to an index one higher.
	 */
	ArrayList fonts = new ArrayList(8);
	ArrayList formats = new ArrayList(4);
	/**
	 * Maps a user pattern to its Short index, so each pattern gets only one FORMAT record.
	 */
	Hashtable formatIndexes = new Hashtable();
	ArrayList xfs = new ArrayList(24);
	/**
	 * Maps a string's text to the 0-based position where it was first added to the shared string
	 * table.
	 */
	Hashtable stringIndexes = new Hashtable();
	Palette palette = new Palette();
	ArrayList boundSheets = new ArrayList(4);
	SupBook supBook;
	ExternSheet externSheet;
	/** MD5 digests of the pictures in the drawing group, in the order of their BLIP index */
	ArrayList pictureDigests = new ArrayList(4);
	MsoDrawingGroup drawingGroup;

	public GlobalWorksheet(String encoding)
	{
		this.encoding = encoding;
		// Excel needs 4 fonts ahead of any other; font index 4 is never used.
		for (int i = 0; i < 4; i++)
			fonts.add(new BFont());
		// These 15 entries take indexes 0 to 14, which getXfIndex never searches or returns.
		for (int i = 0; i < STYLE_XF_COUNT; i++)
			xfs.add(new Xf((short)0, (short)0, (short)(Xf.IXFPARENT | Xf.FSTYLE | Xf.FLOCKED),
				(short)32, (short)0, (short)0, (short)0, 0, (short)8384));
		// the default cell XF, index 15
		xfs.add(new Xf());
	}

	public void setShareLabel(boolean shareLabel)
	{
		this.shareLabel = shareLabel;
		// Only turning sharing on creates the table; turning it off keeps any table that already
		// exists.
		if (shareLabel && sst == null)
			insertSST();
	}

	/**
	 * Makes the shared string table; strings are then added to it with addString.
	 */
	void insertSST()
	{
		if (sst == null)
			sst = new Sst();
	}

	/**
	 * Adds the string to the shared string table and returns the number of strings it then
	 * holds, which is the 1-based index of the string. With checkSame, a string already in the
	 * table is not added again and its own 1-based index is returned.
	 */
	int addString(BUnicode str, boolean checkSame)
	{
		insertSST();
		String key = str.toString();
		if (checkSame)
		{
			// The map stores 0-based positions and the method returns 1-based ones: the third
			// string added gives 3, and asking for it again with checkSame also gives 3.
			Integer at = (Integer)stringIndexes.get(key);
			if (at != null)
				return at.intValue() + 1;
		}
		sst.records.addElement(str);
		int index = sst.records.size();
		// Without checkSame a repeated string is appended again, but the map keeps its first
		// position.
		if (!stringIndexes.containsKey(key))
			stringIndexes.put(key, new Integer(index - 1));
		return index;
	}

	/**
	 * The index of the font, adding it when no equal font is there. Index 4 is skipped, as
	 * Excel does.
	 */
	public int getFontIndex(BFont font)
	{
		int size = fonts.size();
		for (int i = 0; i < size; i++)
		{
			if (sameFont((BFont)fonts.get(i), font))
				return i < 4 ? i : i + 1;
		}
		// A copy is stored, and its index is computed from the size before the add: a sixth font
		// (size 5) gets 6.
		fonts.add(new BFont(font));
		return size < 4 ? size : size + 1;
	}

	private boolean sameFont(BFont a, BFont b)
	{
		return a.fontHeight == b.fontHeight && a.fontStyle == b.fontStyle && a.color == b.color
			&& a.weight == b.weight && a.superSubScript == b.superSubScript
			&& a.underline == b.underline && a.family == b.family && a.charset == b.charset
			&& a.fontName.toString().equals(b.fontName.toString());
	}

	/**
	 * The index of the cell format, adding it when no equal one is there.
	 */
	public int getXfIndex(Xf xf)
	{
		int size = xfs.size();
		// The search starts at STYLE_XF_COUNT, so only entries from 15 on are reused.
		for (int i = STYLE_XF_COUNT; i < size; i++)
		{
			if (xf.equals(xfs.get(i)))
				return i;
		}
		// A copy is stored; its index is the size the list had before the add.
		xfs.add(new Xf(xf));
		return size;
	}

	/**
	 * The index of the number format pattern: a built-in one, or one added with a FORMAT
	 * record.
	 */
	public short getFormatIndex(String pattern, String localName)
	{
		// No pattern means built-in format 0.
		if (pattern == null)
			return 0;
		for (int i = 0; i < BUILTIN_FORMATS.length; i++)
		{
			// Built-in formats match by exact text and use their array position, so "0.00" gives
			// 2.
			if (BUILTIN_FORMATS[i].equals(pattern))
				return (short)i;
		}
		Short index = (Short)formatIndexes.get(pattern);
		if (index == null)
		{
			// User formats are numbered from 164 in order of first use: the first gets 164, the
			// second 165, and asking for either again returns the same number.
			index = new Short((short)(FIRST_USER_FORMAT + formats.size()));
			formats.add(new Format(index.shortValue(), pattern, localName));
			formatIndexes.put(pattern, index);
		}
		return index.shortValue();
	}

	/**
	 * Registers an RGB color with the palette; makePalette then fits the colors into it.
	 */
	public void addColor(int rgb)
	{
		palette.registerColor(rgb);
	}

	/**
	 * The palette index of a registered RGB color.
	 */
	public int getColorIndex(int rgb)
	{
		// The color is registered before the lookup, so a color never passed to addColor is
		// registered here too.
		palette.registerColor(rgb);
		return palette.paletteIndexOf(rgb);
	}

	/**
	 * Fits the registered colors into the 56 entries of the palette; run it once all colors are
	 * added and before indexes are taken.
	 */
	public void makePalette()
	{
		palette.compactPalette();
	}

	/**
	 * Adds the references to the sheets of this workbook, which formulas and chart ranges that
	 * name a sheet need. They are made once; layoutBoundSheets sizes them to the sheets.
	 */
	void initExternal()
	{
		if (supBook == null)
		{
			// Both are created with a sheet count of 0; layoutBoundSheets replaces them with
			// records sized to the sheets.
			supBook = new SupBook((short)0, new byte[] {0x01, 0x04});
			externSheet = new ExternSheet((short)0, new Xti[0]);
		}
	}

	/**
	 * The 1-based index of the picture in the workbook's picture store, storing the JPEG or PNG
	 * bytes under their digest the first time they are asked for.
	 */
	int getDigestIndex(byte[] digest, byte[] data)
	{
		for (int i = 0; i < pictureDigests.size(); i++)
		{
			// Pictures are matched by the content of their digest, not by the array object, in a
			// linear search.
			if (Arrays.equals(digest, (byte[])pictureDigests.get(i)))
				return i + 1;
		}
		// The first picture creates the drawing group with the full header and trailer; each later
		// picture adds only its own picture-store entry through addBlock.
		if (drawingGroup == null)
		{
			// drawing group container, FDGG (one cluster: drawing 1, 2 shapes), the picture
			// store with this picture's BSE and BLIP header; the sizes are filled in by
			// MsoDrawingGroup, which also switches the types to PNG for PNG bytes
			short[] header = new short[58];
			short[] fixed = {0x000F, (short)0xF000, 0, 0, 0x0000, (short)0xF006, 24, 0,
				1026, 0, 2, 0, 2, 0, 1, 0, 1, 0, 2, 0,
				0x001F, (short)0xF001, 0, 0, 0x0052, (short)0xF007, 0, 0, 0x0505};
			System.arraycopy(fixed, 0, header, 0, fixed.length);
			// The picture fields start at word 29, right after the 29 fixed words.
			putPictureHeader(header, 29, digest);
			// default properties of new shapes and the split menu colors
			short[] trailer = {0x0033, (short)0xF00B, 18, 0,
				0x00BF, 0x0008, 0x0008, 0x0181, 0x0041, 0x0800, 0x01C0, 0x0040, 0x0800,
				0x0040, (short)0xF11E, 16, 0,
				0x000D, 0x0800, 0x000C, 0x0800, 0x0017, 0x0800, 0x00F7, 0x1000};
			drawingGroup = new MsoDrawingGroup(header, data, trailer);
		}
		else
		{
			short[] header = new short[34];
			header[0] = 0x0052;
			header[1] = (short)0xF007;
			header[4] = 0x0505;
			// Here the picture fields start at word 5, after the five words set above; words 2 and
			// 3 stay 0.
			putPictureHeader(header, 5, digest);
			drawingGroup.addBlock(header, data);
		}
		pictureDigests.add(digest);
		// The returned index is 1-based: the first picture gives 1.
		return pictureDigests.size();
	}

	/**
	 * Writes, from word at on, the BSE record's digest, tag, size (filled in later), reference
	 * count and delay offset, then the BLIP record header (JPEG) and the digest again.
	 */
	private void putPictureHeader(short[] header, int at, byte[] digest)
	{
		putDigest(header, at, digest);
		header[at + 8] = 0x00FF;
		header[at + 11] = 1;
		header[at + 17] = 0x46A0;
		header[at + 18] = (short)0xF01D;
		putDigest(header, at + 21, digest);
	}

	private void putDigest(short[] header, int at, byte[] digest)
	{
		// Packs the first 16 digest bytes into eight little-endian words, so bytes 0x12, 0x34
		// become 0x3412; a shorter digest throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 8; i++)
			header[at + i] = (short)((digest[2 * i] & 0xff) | (digest[2 * i + 1] & 0xff) << 8);
	}

	/**
	 * Makes the references that the summary formulas of the sheet at sheetIndex need to reach
	 * the other sheets; layoutBoundSheets sizes them to all the sheets, so any sheet number
	 * the formulas name is covered.
	 */
	public void addRecofFormula(int sheetIndex)
	{
		// initExternal does nothing once the references exist, so repeated calls add no records.
		initExternal();
	}

	/**
	 * The records in stream order.
	 */
	ArrayList buildRecords()
	{
		ArrayList records = new ArrayList(64);
		records.add(new Bof(Bof.WORKBOOK, (short)3515, 193));
		records.add(new Mms());
		records.add(new WriteAccess(""));
		records.add(new Dsf());
		int sheetCount = boundSheets.size();
		short[] tabs = new short[sheetCount];
		// The tab ids run from 1 to the sheet count, so they match the sheets only after
		// layoutBoundSheets has filled boundSheets.
		for (int i = 0; i < sheetCount; i++)
			tabs[i] = (short)(i + 1);
		TabId tabId = new TabId();
		tabId.setTabIndex(tabs);
		records.add(tabId);
		records.add(new FngroupCount((short)14));
		records.add(new WindowProtect());
		records.add(new Protect());
		records.add(new PassWord());
		records.add(new Prot4REV());
		records.add(new Prot4REVPass());
		records.add(new Window1((short)0, (short)0, (short)0x3a5c, (short)0x23be, (short)0x38,
			(short)0, (short)0, (short)1, (short)0x258));
		records.add(new Backup());
		records.add(new Precision());
		records.add(new RefreshAll());
		records.add(new BookBool());
		// Fonts, then FORMATs, then the xfs entries, each in the order its indexes were handed out
		// above.
		for (int i = 0; i < fonts.size(); i++)
			records.add(fonts.get(i));
		records.addAll(formats);
		records.addAll(xfs);
		records.add(new Style((short)0x8000, (byte)-1, (byte)0));
		records.add(palette);
		records.add(new UseSelfs());
		records.addAll(boundSheets);
		if (supBook != null)
		{
			records.add(supBook);
			records.add(externSheet);
		}
		if (drawingGroup != null)
			records.add(drawingGroup);
		// The string table comes last before EOF, and only once setShareLabel or addString has
		// created it.
		if (sst != null)
			records.add(sst);
		records.add(new Eof());
		return records;
	}

	/**
	 * Makes the sheet list (with the external references sized to it) and places each sheet:
	 * its BOUNDSHEET record gets the stream position of its BOF. Returns the size of the whole
	 * workbook stream.
	 */
	int layoutBoundSheets(ArrayList sheetInfos, String encoding)
	{
		int sheetCount = sheetInfos.size();
		boundSheets.clear();
		for (int i = 0; i < sheetCount; i++)
		{
			SheetInfo info = (SheetInfo)sheetInfos.get(i);
			BoundSheet bs = new BoundSheet();
			String name = info.getSheetName();
			// An unnamed sheet gets "Sheet" plus its 1-based number, so the third becomes Sheet3.
			bs.setSheetname(name == null ? "Sheet" + (i + 1) : name, encoding);
			boundSheets.add(bs);
		}
		if (supBook != null)
		{
			// XTI i points at sheet i, so with three sheets a chart reference "sheet2!..." reaches
			// the second sheet.
			Xti[] xtis = new Xti[sheetCount];
			for (int i = 0; i < sheetCount; i++)
				xtis[i] = new Xti((short)0, (short)i, (short)i);
			supBook = new SupBook((short)sheetCount, new byte[] {0x01, 0x04});
			externSheet = new ExternSheet((short)sheetCount, xtis);
		}
		// The same BoundSheet objects are in this list, so the globals are measured before their
		// positions are set.
		ArrayList records = buildRecords();
		int position = 0;
		for (int i = 0; i < records.size(); i++)
			position += ((Biff)records.get(i)).getLength();
		for (int i = 0; i < sheetCount; i++)
		{
			((BoundSheet)boundSheets.get(i)).position = position;
			position += ((SheetInfo)sheetInfos.get(i)).getRecordsLength();
		}
		return position;
	}

	/**
	 * Writes the globals, each record built in buf and then copied to the stream; the string
	 * table writes its parts to the stream itself.
	 */
	void writeRecords(OutputStream os, RandomAccessStream buf) throws IOException
	{
		ArrayList records = buildRecords();
		for (int i = 0; i < records.size(); i++)
		{
			// Each record is built from the start of buf, which holds one record at a time.
			buf.seek(0);
			Biff record = (Biff)records.get(i);
			// some records (sheet tabs, styles, the string table) size themselves here
			record.getLength();
			if (record instanceof Sst)
			{
				((Sst)record).out = os;
				record.output(buf);
				((Sst)record).out = null;
				int left = buf.getPointer();
				if (left > 0)
					buf.write(left, os);
			}
			else
				buf.write(record.output(buf), os);
		}
		// Leaves buf rewound for its next user.
		buf.seek(0);
	}

	void free()
	{
		// The palette and the encoding are not reset here.
		fonts.clear();
		formats.clear();
		formatIndexes.clear();
		xfs.clear();
		stringIndexes.clear();
		boundSheets.clear();
		sst = null;
		supBook = null;
		externSheet = null;
		pictureDigests.clear();
		drawingGroup = null;
	}
}
