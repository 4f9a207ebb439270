/*
 * Represents one cell of a table row, holding its grid position, its column and row spans, and an
 * optional table-of-contents anchor. The cell's record comes from its parent row. readProperties
 * understands several stream layouts chosen by version, while writeProperties always writes the
 * short-based layout. propLength mirrors that layout byte for byte. Anchors are built from a
 * numeric index with a fixed prefix and can be parsed back to that index.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

public class DSTableCell extends DSContainer {

	public final static String TOC_ANCHOR_PREFIX = "TabelAnchor";
	int gridX;

	int gridY;
	int colSpan;
	int rowSpan;
	String tocAnchor;

	public JRecord getRecord() {
		return ((DSTableRow) getParent()).getRecord();
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int newColSpan) {
		colSpan = newColSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int newRowSpan) {
		rowSpan = newRowSpan;
	}

	public int getGridX() {
		return gridX;
	}

	public void setGridX(int x) {
		gridX = x;
	}

	public int getGridY() {
		return gridY;
	}

	public void setGridY(int y) {
		gridY = y;
	}

	public String getTocAnchor() {
		return tocAnchor;
	}

	public void setTocAnchor(String tocAnchor) {
		this.tocAnchor = tocAnchor;
	}

	protected void readProperties(DataInput in, DSDataStreamable stream)
			throws IOException, JRStopEngineException {
		super.readProperties(in, stream);

		// Nothing beyond the superclass properties is read unless the input reports a version.
		if (in instanceof VersionControlable) {
			int iVer = ((VersionControlable) in).getVersion();
			// Version 0 is read like the newest layout. A true flag stands for a column span of 1,
			// so the span short follows only for other spans.
			if (iVer >= 262176 || iVer == 0) {
				gridX = in.readShort();
				gridY = in.readShort();
				if (in.readBoolean() == true)
					colSpan = 1;
				else
					colSpan = in.readShort();
			} else {
				// Older layouts store the position as ints and include the column span only from a
				// middle version on. They end with a TOC index, where a negative value means the
				// cell has no anchor.
				gridX = in.readInt();
				gridY = in.readInt();
				if (iVer >= 262160 || iVer == 0) {
					colSpan = in.readInt();
				}
				int tocIndex = in.readInt();
				if (tocIndex >= 0) {
					tocAnchor = getTocAnchor(tocIndex);
				}
			}
			// The row span short is present from a later version on, or at version 0.
			if (iVer >= 262400 || iVer == 0)
				rowSpan = in.readShort();
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeShort(gridX);
		out.writeShort(gridY);
		if (colSpan == 1) {
			out.writeBoolean(true);

		} else {
			out.writeBoolean(false);
			out.writeShort(colSpan);
		}
		out.writeShort(rowSpan);

	}

	protected int propLength() {
		int superLength = super.propLength();

		superLength += 2 + 2 + 2; // gridX, gridY and rowSpan as shorts

		// A span of 1 costs only the flag byte; any other span adds two more bytes, matching
		// writeProperties.
		if (colSpan == 1) {
			superLength += 1;
		} else {
			superLength += 1 + 2;
		}

		return superLength;
	}

	public final static int getTocIndex(String tocAnchor) {
		// Strips the prefix and parses the remainder, so "TabelAnchor7" gives 7; a string without
		// a numeric tail throws NumberFormatException.
		String strNum = tocAnchor.substring(TOC_ANCHOR_PREFIX.length());
		return Integer.parseInt(strNum);
	}

	public final static String getTocAnchor(int tocIndex) {
		return TOC_ANCHOR_PREFIX + tocIndex;
	}

	public Object clone() {
		DSTableCell ds = new DSTableCell();
		return dup(ds);
	}

	public DSTableCell dup(DSTableCell cell) {
		super.dup(cell);
		cell.setGridX(gridX);
		cell.setGridY(gridY);
		cell.setColSpan(colSpan);
		cell.setRowSpan(rowSpan);
		if (tocAnchor == null) {
			cell.tocAnchor = null;
		} else {
			cell.tocAnchor = new String(tocAnchor);
		}

		return cell;
	}

}
