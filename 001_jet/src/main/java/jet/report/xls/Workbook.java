/*
 * Holds a workbook's worksheets in a fixed number of in-memory slots and writes the whole workbook
 * to a stream. Every added sheet gets a SheetInfo in sheetInfos, whose position is the sheet's
 * sheetIndex. When every slot is taken, evictOldestSheet frees the slot whose sheet has gone
 * longest since lastModified, saving that sheet through its SheetInfo and tempStream if it
 * changed. output has the footer lay out the blocks, then writes the header, the global records,
 * each sheet (reloaded if needed), padding and the footer.
 */
package jet.report.xls;

import java.io.OutputStream;
import java.util.ArrayList;

import util.RandomAccessStream;

public class Workbook implements DataConstants
{
	String fileName;
	WorkbookHeader header = new WorkbookHeader();
	Worksheet[] sheets;
	WorkbookFooter footer = new WorkbookFooter();

	/**
	 * One entry per sheet ever added, indexed by sheetIndex, whether or not the sheet is still
	 * resident in sheets.
	 */
	ArrayList sheetInfos = new ArrayList(4);
	GlobalWorksheet globalWorksheet;
	/**
	 * Number of filled slots in sheets; it stops growing at sheets.length and later adds reuse an
	 * evicted slot.
	 */
	int sheetCount = 0;
	RandomAccessStream tempStream = new RandomAccessStream();
	String tempPath;

	public Workbook(String fileName, int s, String tempPath) throws java.io.IOException
	{
		// A non-positive slot count falls back to four resident sheets.
		if (s <= 0)
			s = 4;

		sheets = new Worksheet[s];
		this.fileName = fileName;
		this.globalWorksheet = new GlobalWorksheet(fileName);
		this.tempPath = tempPath;
	}

	public Workbook(String fileName, String tempPath) throws java.io.IOException
	{
		this(fileName, 4, tempPath);
	}

	public GlobalWorksheet getGlobalWorksheet()
	{
		return globalWorksheet;
	}

	public void output(OutputStream ostream) throws java.io.IOException
	{
		int sheetCount = sheetInfos.size();
		if (sheetCount == 0)
		{
			// An empty workbook gets one blank sheet so at least one sheet is written.
			add(new Worksheet("UTF-8"));
			sheetCount = 1;
		}

		// Must run before header.writeTo, because check patches the block counts and block numbers
		// into the header buffer.
		int globalSize = footer.check(sheetInfos, globalWorksheet,
			header, fileName);

		header.writeTo(ostream);
		// write global records
		globalWorksheet.writeRecords(ostream, tempStream);
		// write sheets
		for (int i = 0; i < sheetCount; i++)
		{
			Worksheet sheet = getWorksheet(i);
			sheet.writeRecords(ostream, tempStream);
			// tempStream is shared scratch space for writeRecords and for reloading evicted
			// sheets, so it is rewound after each sheet.
			tempStream.seek(0);
		}
		// still need fill up the 4ksize, or pad to a full 512 byte sector
		if (globalSize < 4096)
		{
			// The workbook stream is sized to at least 4096 bytes in check, so a shorter one is
			// zero-filled: globalSize 3000 gets 1096 zero bytes.
			for (int i = 0; i < (4096 - globalSize); i++)
			{
				ostream.write(0);
			}
		}
		else if ((globalSize >= 4096) && ((globalSize % 512) != 0))
		{
			// Larger streams are padded to a whole 512-byte block: 5000 % 512 = 392, so 120 bytes
			// of 0xFF follow.
			int left = 512 - (globalSize%512);
			for (int i = 0; i < left; i++)
			{
				ostream.write(0xff);
			}
		}
		footer.writeFooter(ostream);
	}

	public void free() throws java.io.IOException
	{		
		tempStream.close();
		header = null;
		globalWorksheet.free();
		globalWorksheet = null;
		int sheetCount = sheetInfos.size();
		// Frees every SheetInfo, then only the sheets still resident in the first sheetCount
		// slots.
		while (--sheetCount >= 0)
		{
			((SheetInfo)sheetInfos.get(sheetCount)).free();
		}
		sheetCount = this.sheetCount;
		while (--sheetCount >= 0)
		{
			sheets[sheetCount].free();
			sheets[sheetCount] = null;
		}
		footer = null;
	}

	public void add(Worksheet sheet)
		throws java.io.IOException
	{
		// The index is taken before the SheetInfo is appended, so it equals that entry's position
		// in sheetInfos.
		sheet.sheetIndex = sheetInfos.size();
		if (sheetCount < sheets.length)
		{
			sheets[sheetCount] = sheet;
			sheetInfos.add(new SheetInfo(sheet));
			sheetCount++;
			
		}
		else
		{
			// When all slots are full, the new sheet replaces the sheet evicted from the oldest
			// slot.
			sheets[evictOldestSheet()] = sheet;
			SheetInfo sheetInfo = new SheetInfo(sheet);
			sheetInfos.add(sheetInfo);
		}
	}

	public Worksheet getWorksheet(int i) throws java.io.IOException
	{
		if (i < sheetInfos.size())
		{
			// Resident sheets are checked first; only a miss reloads the sheet through its
			// SheetInfo, handing over an evicted slot's sheet.
			for (int j = (sheetCount-1); j >= 0; j--)
			{
				if (sheets[j].sheetIndex == i)
					return sheets[j];
			}
			SheetInfo sheetInfo = (SheetInfo)sheetInfos.get(i);
			return sheetInfo.readFromTempFile(tempStream,
				sheets[evictOldestSheet()], i);
		}
		// can not find it
		return null;
	}

	public Worksheet getWorksheet(String name) throws java.io.IOException
	{	
		// Names match ignoring case; resident sheets are searched before the SheetInfo list.
		for (int j = (sheetCount-1); j >= 0; j--)
		{
         if(name.equalsIgnoreCase(sheets[j].sheetName))
				return sheets[j];
      }
		for (int i = 0; i < sheetInfos.size(); i++)
		{
			if (name.equalsIgnoreCase(((SheetInfo)sheetInfos.get(i)).getSheetName())){
				SheetInfo sheetInfo = (SheetInfo)sheetInfos.get(i);
				return sheetInfo.readFromTempFile(tempStream,
					sheets[evictOldestSheet()], i);
			}
		}
		// can not find it
		return null;
	}

	int evictOldestSheet() throws java.io.IOException
	{
		// Needs sheetCount > 0; if no age exceeds zero, the last filled slot is chosen.
		int oldest = sheetCount-1;
		long n = 0;
		long age = 0;
		long current = System.currentTimeMillis();
		for (int i = (sheetCount-1); i >= 0; i--)
		{
			// Example: at current 200 with lastModified 100, 50, 80, ages are 100, 150, 120, so
			// slot 1 is chosen.
			if ((n = current - sheets[i].lastModified) > age)
			{
				oldest = i;
				age = n;
			}
		}
		Worksheet tmp = sheets[oldest];
		// A changed sheet is saved before its slot is reused; an unchanged one just drops its
		// tempFile reference.
		if (tmp.modified)
			((SheetInfo)sheetInfos.get(tmp.sheetIndex)).
				writeToTempFile(tempStream, tempPath);
		else
			((SheetInfo)sheetInfos.get(tmp.sheetIndex)).tempFile = null;
		return oldest;
	}		
}
