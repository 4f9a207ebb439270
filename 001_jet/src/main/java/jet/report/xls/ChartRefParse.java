/*
 * Each comma-separated reference becomes one 3D operand token, and every operand after the first
 * is followed by a union token, which gives operands and unions in reverse Polish order. The out
 * field is created anew on each call to parse.
 */
package jet.report.xls;

import java.io.ByteArrayOutputStream;

/**
 * Turns the cell reference of a chart series or its categories into the formula tokens an AI
 * record holds. The reference names the sheet as Script's formulas do ("sheet" and the 1-based
 * sheet number, which is the index of its XTI plus one), then one cell or a range, "$" marking
 * an absolute column or row: "sheet1!$A$1:$A$5". Several such references, separated by commas,
 * are joined by union tokens.
 */
public class ChartRefParse
{
	static final byte PTG_UNION = 0x10;
	static final byte PTG_REF3D = 0x3a;
	static final byte PTG_AREA3D = 0x3b;

	private ByteArrayOutputStream out;

	public byte[] parse(String ref)
	{
		out = new ByteArrayOutputStream();
		String[] parts = ref.split(",");
		for (int i = 0; i < parts.length; i++)
		{
			String part = parts[i].trim();
			int bang = part.indexOf('!');
			if (bang < 0)
				throw new IllegalArgumentException("no sheet in the reference " + part);
			// Skips the first five characters before the sheet number, so "sheet2!..." gives XTI
			// index 1; a shorter prefix or a non-digit sheet number throws.
			int sheetIndex = Integer.parseInt(part.substring(5, bang)) - 1;
			String cells = part.substring(bang + 1);
			int colon = cells.indexOf(':');
			if (colon < 0)
			{
				int[] cell = parseCell(cells);
				// The ref token is the XTI index, then the row, then the column with its flags:
				// "sheet2!B3" gives 3A 01 00 02 00 01 C0.
				out.write(PTG_REF3D);
				writeShort(sheetIndex);
				writeShort(cell[1]);
				writeShort(cell[0]);
			}
			else
			{
				int[] first = parseCell(cells.substring(0, colon));
				int[] last = parseCell(cells.substring(colon + 1));
				out.write(PTG_AREA3D);
				writeShort(sheetIndex);
				writeShort(first[1]);
				writeShort(last[1]);
				writeShort(first[0]);
				writeShort(last[0]);
			}
			// For three parts A, B and C this writes A B union C union.
			if (i > 0)
				out.write(PTG_UNION);
		}
		return out.toByteArray();
	}

	/**
	 * {column with its flags (0x4000 relative column, 0x8000 relative row), 0-based row}.
	 */
	int[] parseCell(String s)
	{
		int pos = 0;
		boolean colAbs = false;
		boolean rowAbs = false;
		if (s.charAt(pos) == '$')
		{
			colAbs = true;
			pos++;
		}
		int col = 0;
		while (pos < s.length() && Character.isLetter(s.charAt(pos)))
		{
			// Letters are read as base 26 with A as 1: "AA" gives 27, which becomes 26 after the
			// 0-based step below.
			col = col * 26 + (Character.toUpperCase(s.charAt(pos)) - 'A' + 1);
			pos++;
		}
		if (pos < s.length() && s.charAt(pos) == '$')
		{
			rowAbs = true;
			pos++;
		}
		int row = Integer.parseInt(s.substring(pos)) - 1;
		// Keeps the low eight bits of the 0-based column before the relative flags are set above
		// them.
		col = (col - 1) & 0xff;
		if (!colAbs)
			col |= 0x4000;
		if (!rowAbs)
			col |= 0x8000;
		return new int[] {col, row};
	}

	private void writeShort(int value)
	{
		// Little-endian: the low byte is written first.
		out.write(value & 0xff);
		out.write((value >>> 8) & 0xff);
	}
}
