/*
 * One 8-byte EXTSST entry, written through the record's own int and short helpers.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * One bucket entry of the EXTSST record: the stream position of the first string of the bucket,
 * its offset within its SST or CONTINUE record, and a reserved word.
 */
class Isstinf
{
	int streamPos;
	short recordOffset;

	Isstinf(int streamPos, short recordOffset)
	{
		this.streamPos = streamPos;
		this.recordOffset = recordOffset;
	}

	void writeTo(RandomAccessStream out, Biff record) throws IOException
	{
		record.writeInt(out, streamPos);
		record.writeShort(out, recordOffset);
		// Always 0; 4 + 2 + 2 bytes make each entry 8 bytes.
		record.writeShort(out, (short) 0);
	}
}
