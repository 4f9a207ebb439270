/*
 * Holds a PJF index block once read: read takes the fields strictly in the writer's order, each
 * offset array preceded by its count, so a change to the layout must be made on both sides at
 * once.
 */
package jet.ie;

import java.io.DataInput;
import java.io.IOException;

/**
 * Index block of a PJF file: the stamp, version, header size and dates of the file, and the
 * offsets of its fields, columns and rows. PJFIndexBlockWriter writes it; read takes it back in
 * the same layout.
 */
public class PJFIndexBlock
	{
	long stamp;
	long version;
	long stampValue;
	long headerSize;
	long created;
	long modified;
	long encoding;

	int fieldCount;
	int columnCount;
	int rowCount;
	int encodingCount;

	/**
	 * Empty rather than null until read, so callers can take their length before loading.
	 */
	long[] fieldOffsets = new long[0];
	long[] columnOffsets = new long[0];
	long[] rowOffsets = new long[0];

	/**
	 * Reads the block as PJFIndexBlockWriter lays it out: five longs, the field offsets, the
	 * modified date, the column offsets, the row offsets and the encoding.
	 */
	public void read( DataInput in )
			throws IOException
		{
		stamp = in.readLong();
		version = in.readLong();
		stampValue = in.readLong();
		headerSize = in.readLong();
		created = in.readLong();

		fieldCount = in.readInt();
		fieldOffsets = readOffsets(in, fieldCount);

		modified = in.readLong();

		columnCount = in.readInt();
		columnOffsets = readOffsets(in, columnCount);

		rowCount = in.readInt();
		rowOffsets = readOffsets(in, rowCount);

		encodingCount = in.readInt();
		encoding = in.readLong();
		}

	private static long[] readOffsets( DataInput in, int count )
			throws IOException
		{
		// A count of zero gives an empty array; a negative count makes the array creation throw
		// NegativeArraySizeException.
		long[] offsets = new long[count];
		for ( int i = 0; i < count; i++ )
			offsets[i] = in.readLong();
		return offsets;
		}
	}
