/*
 * Lays out the 512-byte blocks after the header and writes the trailing structures. check runs
 * first. It sizes the workbook stream (at least 4096 bytes), the directory blocks and the
 * allocation table (BAT) blocks. It records the first 109 BAT block numbers in the header and
 * spills the rest into XBAT blocks. writeFooter then writes the directory entries and the BAT
 * chains. Next come the XBAT blocks, all through one shared 512-byte buffer whose bufferOffset
 * carries over between chains so entries pack contiguously.
 */
package jet.report.xls;

import java.io.OutputStream;
import java.util.ArrayList;

public class WorkbookFooter implements DataConstants
{
	/**
	 * One 512-byte block holds 128 four-byte entries.
	 */
	public static int BLOCKSPERBAT  = 128;
	/**
	 * An XBAT block keeps its last entry for the link to the next XBAT block, leaving 127.
	 */
	public static int BLOCKSPERXBAT = BLOCKSPERBAT - 1;
	/**
	 * Byte offset 508, where the link to the next XBAT block sits.
	 */
	public static int XBATCHAINOFFSET = 4 * BLOCKSPERXBAT;

	int workbookBlocks;
	int propertyBlocks;
	int batBlocks;
	int xbatBlocks;
	int batStart;
	int xbatStart;
	/**
	 * Carries over across writeBatChain calls; a full buffer is written and the offset reset to 0.
	 */
	int bufferOffset = 0x0;
	byte buffer[] = new byte[512];

	DirectoryProperty directory = new RootProperty();

	void writeFooter(OutputStream ostream) throws java.io.IOException
	{
		// property
		directory.writeTo(ostream);
		// Each property block holds four entries, so unused slots get blank entries: 5 entries
		// need 2 blocks and 3 blanks.
		int emptyPropertyCount = propertyBlocks * 4 - directory.count();
		if (emptyPropertyCount != 0)
		{
			Property oneProperty = new Property();
			for (int i = 0; i < emptyPropertyCount; i++)
			{
				oneProperty.writeTo(ostream);
			}
		}

		// workbook stream
		writeBatChain(ostream, 0x0, workbookBlocks - 1);
		
		// property
		writeBatChain(ostream, workbookBlocks, batStart - 1);
		
		// bat chain
		writeBatChain(ostream, batStart, xbatStart - 1);

		// xbat chain
		if (xbatBlocks > 0)
			writeBatChain(ostream, xbatStart, 
				xbatStart + xbatBlocks - 1);
		// write end of chain, need fill up the 512
		if (bufferOffset < 0x200)
		{
			// The remainder of the last BAT block is filled with 0xFFFFFFFF entries before it is
			// written.
			for (int i = bufferOffset; i < 0x200; i = i + 4)
				bufferOffset = bufferOffset +
					putInt(bufferOffset, 0xFFFFFFFF, 4);
			ostream.write(buffer);
		}

		// write xbat-chain
		if (xbatBlocks > 0)
		{
			
			bufferOffset = 0;
			int xbatCount = 0x1;
			// BAT blocks beyond the first 109, whose numbers are already in the header, are listed
			// here.
			for (int i = batStart+109; i < (batStart + batBlocks); i++)
			{
				bufferOffset = bufferOffset + putInt(bufferOffset, i, 4);
				// A full XBAT block gets the next XBAT block number at offset 508 before being
				// written, but only if more BAT numbers remain.
				if (bufferOffset >= XBATCHAINOFFSET && i + 1 < batStart + batBlocks)
				{
					bufferOffset = XBATCHAINOFFSET;
					bufferOffset = bufferOffset +
						putInt(bufferOffset, xbatStart + (xbatCount++), 4);
					ostream.write(buffer);
					bufferOffset = 0;
				}
			}
			// write end of chain and possible end of xbat
			for (int i = bufferOffset; i < 0x1FC; i = i + 4)
				bufferOffset = bufferOffset +
					putInt(bufferOffset, 0xFFFFFFFF, 4);
			// The last XBAT block ends with 0xFFFFFFFE in its link slot.
			putInt(XBATCHAINOFFSET, 0xFFFFFFFE, 4);
			ostream.write(buffer);
		}
	}

	/**
	 * Writes a chain for blocks i_bgin..i_end: each entry holds the next block number and the last
	 * holds 0xFFFFFFFE. For (0, 2) it writes 1, 2, 0xFFFFFFFE.
	 */
	void writeBatChain(OutputStream ostream, int i_bgin, int i_end)
		throws java.io.IOException
	{
		for (int i = i_bgin; i < i_end; i++)
		{
			bufferOffset = bufferOffset + putInt(bufferOffset, i + 1, 4);
			if (bufferOffset >= 512)
			{
				ostream.write(buffer);
				bufferOffset = 0;
			}
		}
		
		bufferOffset = bufferOffset + putInt(bufferOffset,
			0xFFFFFFFE, 4);
		if (bufferOffset >= 512)
		{
			ostream.write(buffer);
			bufferOffset = 0;
		}
	}
	
	/**
	 * Stores value little-endian, lowest byte first, and returns length so callers can advance
	 * their offset.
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

	int check(ArrayList sheetInfos, GlobalWorksheet globalWorksheet,
		WorkbookHeader header, String filename)
	{
		int nbb = 0;
		int nxb = 0;
		int globalSize = globalWorksheet.layoutBoundSheets(sheetInfos, filename);

		directory.add(new DocumentProperty("Workbook",
			globalSize < 0x1000 ? 0x1000 : globalSize));

		directory.sort();
		
		// work book, at least 4k
		workbookBlocks = ((globalSize < 0x1000 ? 0x1000 : globalSize) +
			512-1) / 512;
		// properties
		propertyBlocks = (directory.count() + 3) / 4;
		
		// how many bat needed
		batBlocks = (workbookBlocks + propertyBlocks) / BLOCKSPERBAT + 1;
		// reevaluate
		batBlocks = (workbookBlocks + propertyBlocks + batBlocks) /
			BLOCKSPERBAT + 1;
		
		// BAT blocks follow the workbook and directory blocks.
		batStart = workbookBlocks + propertyBlocks;
		
		// Offset 48 is PROPERTYSTARTOFFSET; the directory starts at block workbookBlocks.
		header.putInt(48, workbookBlocks, 4);
		
		// how many bat can fit into header
		int batsInHeader = batBlocks < 109 ? batBlocks : 109;
		
		// Offset 76 is BATARRAYOFFSET, room for 109 entries up to byte 512.
		int offset = 76;
		for (int i = 0; i < batsInHeader; i++)
			offset = offset + header.putInt(offset, batStart+i,4);

		// need another extra bat
		if (batBlocks > 109)
		{
			// Ceiling division by 127 entries per XBAT block.
			xbatBlocks = (batBlocks - 109 + BLOCKSPERXBAT - 1) /
				BLOCKSPERXBAT;
			// reevaluate
			while ( batBlocks != nbb || xbatBlocks != nxb)
			{
				nbb = batBlocks;
				nxb = xbatBlocks;
				batBlocks = (workbookBlocks + propertyBlocks +
					xbatBlocks + batBlocks) / BLOCKSPERBAT + 1;
				
				xbatBlocks = (batBlocks - 109 + BLOCKSPERXBAT - 1) /
					BLOCKSPERXBAT;
			}

			xbatStart = batStart + batBlocks;
			header.putInt(72, xbatBlocks, 4);
			header.putInt(68, xbatStart, 4);
		}
		else
		{
			// Still set without XBAT blocks, because writeBatChain uses xbatStart - 1 as the end
			// of the BAT chain.
			xbatStart = batStart + batBlocks;
		}
		header.putInt(44, batBlocks, 4);
		
		return globalSize;
	}
}
