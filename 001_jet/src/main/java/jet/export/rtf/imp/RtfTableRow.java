/*
 * Builds the RTF for one table row. The constructor opens a row definition with its index and left
 * offset. Padding, border, height, spacing and last-row setters append row-level control words,
 * and addCell appends each cell's full RTF. getContents closes the row with \row once. Because
 * every call appends straight to one buffer, call order decides where each property lands in the
 * output.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.writer.TableCellWriter;
import jet.export.rtf.api.writer.TableRowWriter;

/**
 * 此类用于表格行写器接口<tt>TableRowWriter</tt>的RTF实现。负责生成表格行描述字串。
 */

public class RtfTableRow implements TableRowWriter {

	// 保存该表格的RTF描述字串。
	private StringBuffer buffer;

	// 保存全局文档描述属性。
	private GlobalDoc doc;

	// 标示该表格的RTF描述是否发生变化。
	private boolean pending = true;

	// 标记该行是否是第一行。
	private boolean firstRow;

	/**
	 * 产生该类的实例。
	 * @param rowIndex 为表格的行索引值。
	 * @param leftOffset为表格的左偏移量，若为负，则表格往左边扩展。单位twips，即缇（1/20分）。
	 * @param doc
	 */
	public RtfTableRow(int rowIndex, int leftOffset, GlobalDoc doc) {
		this.doc = doc;

		// The row index is written both as \irow and \irowband, and \trgaph0 sets a zero gap
		// between cells.
		buffer = new StringBuffer("\\trowd ");
		buffer.append("\\irow").append(rowIndex);
		buffer.append("\\irowband").append(rowIndex);
		buffer.append("\\trgaph0");
		buffer.append("\\trleft").append(leftOffset);
	}

	/**
	 * 取得RTF字串。
	 */
	public String getContents() {
		// \row is appended only on the first call; later calls return the same string.
		if (pending) {
			buffer.append("\\row\n");
			pending = false;
		}

		return buffer.toString();
	}

	/**
	 * 设置该行的左边框与单元格内容间的距离。单位twips，即缇（1/20分）。
	 * 该设置对每个单元均有效。
	 * @param margin
	 */
	public void setLeftMargin(int margin) {
		// trpaddfl3 marks the following padding value as twips; each call appends another pair
		// rather than replacing one.
		buffer.append("\\trpaddfl3")
			  .append("\\trpaddl").append(margin);
	}

	/**
	 * 设置该行的上边框与单元格内容间的距离。单位twips，即缇（1/20分）。
	 * 该设置对每个单元均有效。
	 * @param margin
	 */
	public void setTopMargin(int margin) {
		buffer.append("\\trpaddft3")
			  .append("\\trpaddt").append(margin);
	}

	/**
	 * 设置该行的右边框与单元格内容间的距离。单位twips，即缇（1/20分）。
	 * 该设置对每个单元均有效。
	 * @param margin
	 */
	public void setRightMargin(int margin) {
		buffer.append("\\trpaddfr3")
			  .append("\\trpaddr").append(margin);
	}

	/**
	 * 设置该行的下边框与单元格内容间的距离。单位twips，即缇（1/20分）。
	 * 该设置对每个单元均有效。
	 * @param margin
	 */
	public void setBottomMargin(int margin) {
		buffer.append("\\trpaddfb3")
			  .append("\\trpaddb").append(margin);
	}

	/**
	 * 添加一单元（RtfTableCell）到该行。
	 */
	public void addCell(TableCell cell) {
		// The cell must implement TableCellWriter. Its RTF is copied here, and clear then releases
		// its buffers so canBeReuse can hand it out again.
		buffer.append(((TableCellWriter)cell).getContents());
		cell.clear();
	}

	/**
	 * 标记此行是否为表格的最后一行。
	 * @param isLast
	 */
	public void setIsLastRow(boolean isLast) {
		// false appends nothing, so nothing written earlier is undone.
		if (isLast)
			buffer.append("\\lastrow");
	}

	public void setIsFirstRow(boolean first) {
		this.firstRow = first;
	}

	/**
	 * 设定此行的高度。
	 */
	public void setHeight(int height) {
		// The minus sign makes the height exact in RTF, e.g. 300 gives \trrh-300.
		buffer.append("\\trrh-").append(height)
			  .append("\\trftsWidth1")
			  .append("\\trftsWidthB3")
			  .append("\\trautofit1")
			  .append("\n");
	}

	/**
	 * 设置该行的边框线型或颜色。
	 * @param leftInfo
	 * @param topInfo
	 * @param rightInfo
	 * @param bottomInfo
	 */
	public void setBorder(BorderInfo leftInfo, BorderInfo topInfo, BorderInfo rightInfo, BorderInfo bottomInfo) {
		// A null side writes \brdrnone, and a side whose style is not 0 writes nothing. The
		// trailing space ends the control word before whatever is appended next.
		if (leftInfo != null) {
			if (leftInfo.getStyle() == 0) {
				buffer.append("\\trbrdrl")
					.append("\\brdrs").append("\\brdrw").append(leftInfo.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(leftInfo.getColor())).append(" ");
			}
		} else
			buffer.append("\\trbrdrl").append("\\brdrnone ");

		if (topInfo != null) {
			if (topInfo.getStyle() == 0) {
				buffer.append("\\trbrdrt")
					.append("\\brdrs").append("\\brdrw").append(topInfo.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(topInfo.getColor())).append(" ");
			}
		} else
			buffer.append("\\trbrdrt").append("\\brdrnone ");

		if (rightInfo != null) {
			if (rightInfo.getStyle() == 0) {
				buffer.append("\\trbrdrr")
					.append("\\brdrs").append("\\brdrw").append(rightInfo.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(rightInfo.getColor())).append(" ");
			}
		} else
			buffer.append("\\trbrdrr").append("\\brdrnone ");

		if (bottomInfo != null) {
			if (bottomInfo.getStyle() == 0) {
				buffer.append("\\trbrdrb")
					.append("\\brdrs").append("\\brdrw").append(bottomInfo.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(bottomInfo.getColor())).append(" ");
			}
		} else
			buffer.append("\\trbrdrb").append("\\brdrnone ");
	}

	/**
	 * 设置该行与上一行间的距离，单位twips，即缇（1/20分）。
	 */
	public void setTopGap(int gap) {
		// A zero or negative gap writes nothing; 40 gives \trspdt40\trspdft3.
		if (gap > 0)
			buffer.append("\\trspdt").append(gap).append("\\trspdft3");
	}

	/**
	 * 设置该行与下一行间的距离，单位twips，即缇（1/20分）。
	 */
	public void setBottomGap(int gap) {
		if (gap > 0)
			buffer.append("\\trspdb").append(gap).append("\\trspdfb3");
	}

	/**
	 * 设置该行与左右邻近单元间的距离，单位twips，即缇（1/20分）。
	 */
	public void setLeftRightGap(int left, int right) {
		// Left and right are checked separately, so either may be written alone.
		if (left > 0)
			buffer.append("\\trspdl").append(left).append("\\trspdfl3");
		if (right > 0)
			buffer.append("\\trspdr").append(right).append("\\trspdfr3");
	}
}
