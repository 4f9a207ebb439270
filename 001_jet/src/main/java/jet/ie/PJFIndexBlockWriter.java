/*
 * Writes an index block in two passes. skip emits zero placeholders in the final layout and
 * records where each one sits, then fillBack seeks to those positions and writes the real values
 * from the inherited fields. The counts are written at once in skip, so fieldCount, columnCount,
 * rowCount and encodingCount must be set before skip and stay unchanged until fillBack.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class PJFIndexBlockWriter extends PJFIndexBlock
	{
	long rowOffsetsPos;
	long versionPos;
	long stampValuePos;
	long fieldOffsetsPos;
	long stampPos;
	long headerSizePos;
	long columnOffsetsPos;
	long createdPos;
	long modifiedPos;
	long encodingPos;


	// Writes placeholders and remembers their positions so fillBack can patch them later
	public void skip( PJFDataOutput out )
			throws IOException
		{
		stampPos = out.getPosition();
		out.writeLong(0);

		versionPos = out.getPosition();
		out.writeLong(0);

		stampValuePos = out.getPosition();
		out.writeLong(0);

		headerSizePos = out.getPosition();
		out.writeLong(0);

		createdPos = out.getPosition();
		out.writeLong(0);

		// Each count is an int followed by one 8-byte slot per entry: a rowCount of 3 takes 4 + 24
		// bytes, and a count of 0 reserves no slots.
		out.writeInt(fieldCount);
		fieldOffsetsPos = out.getPosition();
		for ( int i = 0; i < fieldCount; i++ )
			out.writeLong(0);

		modifiedPos = out.getPosition();
		out.writeLong(0);

		out.writeInt(columnCount);
		columnOffsetsPos = out.getPosition();
		for ( int i = 0; i < columnCount; i++ )
			out.writeLong(0);

		out.writeInt(rowCount);
		rowOffsetsPos = out.getPosition();
		for ( int i = 0; i < rowCount; i++ )
			out.writeLong(0);

		out.writeInt(encodingCount);
		encodingPos = out.getPosition();
		out.writeLong(0);
		}
	/**
	 * Values must be in place before this call. Afterwards the output position is left just past
	 * the last slot patched, not at the end of the block.
	 */
	public void fillBack( PJFDataOutput out )
			throws IOException
		{
		out.seek(stampPos);
		out.writeLong(stamp);

		out.seek(versionPos);
		out.writeLong(version);

		out.seek(stampValuePos);
		out.writeLong(stampValue);

		out.seek(headerSizePos);
		out.writeLong(headerSize);

		out.seek(createdPos);
		out.writeLong(created);

		if ( fieldCount != 0 )
			{
			out.seek(fieldOffsetsPos);
			for ( int i = 0; i < fieldCount; i++ )
				out.writeLong(fieldOffsets[i]);
			}

		out.seek(modifiedPos);
		out.writeLong(modified);

		if ( columnCount != 0 )
			{
			out.seek(columnOffsetsPos);
			for ( int i = 0; i < columnCount; i++ )
				out.writeLong(columnOffsets[i]);
			}
		if ( rowCount != 0 )
			{
			out.seek(rowOffsetsPos);
			for ( int i = 0; i < rowCount; i++ )
				out.writeLong(rowOffsets[i]);
			}

		// The encoding slot is always reserved but filled only when encodingCount is nonzero;
		// otherwise it keeps its zero.
		if ( encodingCount != 0 )
			{
			out.seek(encodingPos);
			out.writeLong(encoding);
			}
		}
	}
