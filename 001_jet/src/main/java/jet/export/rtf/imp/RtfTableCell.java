/*
 * Builds the RTF description of one table cell. Border, shading, vertical alignment, diagonal and
 * merge setters append control words to a reusable buffer as soon as they are called. Width,
 * margins, horizontal alignment and content are held in fields and are written only on the first
 * getContents call. Paragraphs and images collect in a separate contents buffer that is placed
 * after the cellx boundary and closed with a cell group. Once clear has dropped the buffers,
 * canBeReuse resets the object so the same instance can describe another cell.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TableCellWriter;

/**
 * 此类用于表格单元写器接口<tt>TableCellWriter</tt>的RTF实现。
 */

public class RtfTableCell implements TableCellWriter {

	// 保存表格的RTF描述。可重复使用。
	private StringBuffer buffer;

	// 标示该表格单元的内容是否发生改变。
	private boolean pending;
	
	// 用于标示该表格单元是否已被清除(钝化)。
	private boolean cleared = false;

	// 保存全局文档属性。
	private GlobalDoc doc;

	// 是否无边框。
	private boolean noBorders;

	// 是否无底色。
	private boolean noShading;

	// 用于写该单元内的段落。
	private ParagraphWriter paragraph;

	// 用于保存该单元格里的内容。
	private StringBuffer contents;

	// 单元格的宽度。
	private int width;

	// 单元格右边沿的位置。
	private int right;

	// 单元格内容的水平对齐方式。
	private byte horAlignment;

	// 单元格内容的垂直对齐方式。
	private byte verAlignment;

	// 单元格内容距左边沿的距离。
	private int leftMargin;

	// 单元格内容距顶边沿的距离。
	private int topMargin;

	// 单元格内容距右边沿的距离。
	private int rightMargin;

	// 单元格内容距底边沿的距离。
	private int bottomMargin;

	/**
	 * 产生一个表格单元描述对象<tt>RtfTableCell</tt>的实例。
	 * @param doc
	 */
	public RtfTableCell(GlobalDoc doc) {
		this.doc = doc;
		// reset creates the buffers and default flags; without it every setter would hit a null
		// buffer.
		this.reset();
	}

	/**
	 * 取得RTF描述字串。
	 * @return
	 */
	public String getContents() {
		// pending is true only from reset until the first call, so padding, width and content are
		// appended once and later calls return the built string.
		if(this.pending) {
			// noBorders stays true unless setBorder was called, so a cell with no border setup
			// gets \brdrnil.
			if(noBorders)
				buffer.append("\\brdrnil");

			if(noShading)
				buffer.append("\\clshdrawnil");

			appendHorizontalPadding();
			appendVerticalPadding();
			// clftsWidth3 gives the width in twips; cellx takes the absolute right edge, e.g. x
			// 1440 and width 2000 give clwWidth2000 and cellx3440.
			buffer.append("\\clftsWidth3").append("\\clwWidth")
				.append(width).append(" ").append("\\cellx").append(right).append(" ");
			if(paragraph != null) {
				// The last paragraph is written without its end marker and with its first
				// character dropped. Earlier paragraphs were flushed whole by addPargraph.
				String noEndContents = paragraph.getNoEndContents();
				contents.append(noEndContents.substring(1));
				paragraph.clear();
			} else
				contents.append("\\pard").append("\\intbl");

			buffer.append(contents.toString());
			buffer.append("{\\cell}\n");

			pending = false;
		}
		return buffer.toString();
	}

	private void appendVerticalPadding() {
		// verAlignment 2 keeps only the bottom margin, 1 keeps none, and any other value keeps
		// only the top margin; e.g. 2 with bottomMargin 60 gives clpadt0 and clpadb60.
		if (verAlignment == 2) {
			buffer.append("\\clpadft3").append("\\clpadt0");
			buffer.append("\\clpadfb3").append("\\clpadb").append(bottomMargin);
		} else if (verAlignment == 1) {
			buffer.append("\\clpadft3").append("\\clpadt0");
			buffer.append("\\clpadfb3").append("\\clpadb0");
		} else {
			buffer.append("\\clpadft3").append("\\clpadt").append(topMargin);
			buffer.append("\\clpadfb3").append("\\clpadb0");
		}
	}

	private void appendHorizontalPadding() {
		// horAlignment 1 keeps only the right margin, 2 keeps none, and any other value keeps only
		// the left margin; the "f...3" words mark each value as twips.
		if (horAlignment == 1) {
			buffer.append("\\clpadfl3").append("\\clpadl0");
			buffer.append("\\clpadfr3").append("\\clpadr").append(rightMargin);
		} else if(horAlignment == 2) {
			buffer.append("\\clpadfl3").append("\\clpadl0");
			buffer.append("\\clpadfr3").append("\\clpadr0");
		} else {
			buffer.append("\\clpadfl3").append("\\clpadl").append(leftMargin);
			buffer.append("\\clpadfr3").append("\\clpadr0");
		}
	}

	/**
	 * width and right are not reset here, so setCellWidth must be called for each reused cell. The
	 * buffer always starts with \cltxlrtb.
	 */
	private void reset() {
		buffer = new StringBuffer(56);
		buffer.append("\\cltxlrtb");

		contents = new StringBuffer();

		pending = true;

		noBorders = true;

		noShading = true;

		horAlignment = 0;

		leftMargin = 0;

		rightMargin = 0;

		topMargin = 0;

		bottomMargin = 0;

		verAlignment = 0;

		cleared = false;
	}

	/**
	 * 设置单元格的宽度。
	 */
	public void setCellWidth(int x, int width) {
		this.width = width;
		// right is the absolute right edge that getContents writes as \cellx.
		right = x + width;
	}

	/**
	 * 设置对角斜线。
	 */
	public void setDiagonalLine(byte line) {
		// Only 0 and 1 write a diagonal; any other value adds nothing.
		if (line == 0)
			buffer.append("\\cldglu");
		else if (line == 1)
			buffer.append("\\cldgll");
	}

	/**
	 * 设置该单元格的底色。
	 */
	public void setShading(ShadeInfo shadeInfo) {
		// A null argument leaves noShading set, so \clshdrawnil is written. A non-null one with no
		// filled color clears that flag but adds no pattern color.
		if (shadeInfo != null) {
			noShading = false;
			if (shadeInfo.getFilledColor() != null)
				buffer.append("\\clcbpat").append(doc.getColorIndex(shadeInfo.getFilledColor()));
		}
	}

	/**
	 * 设置垂直对齐方式。
	 * @param align
	 */
	public void setVerAlignment(byte align) {
		if (align == 2)
			buffer.append("\\clvertalb");
		else if (align == 1)
			buffer.append("\\clvertalc");
		else
			buffer.append("\\clvertalt");
		// The control word goes into the buffer now; the stored value later picks which padding
		// sides are kept.
		this.verAlignment = align;
	}

	/**
	 * 向表格单元添加段落。
	 */
	public void addPargraph(Paragraph paragraph) {
		// The previous paragraph is flushed whole with its end, so only the last one gets the
		// no-end handling in getContents.
		if(this.paragraph != null) {
			contents.append(this.paragraph.getContents());
			this.paragraph.clear();
		}
		// The argument must implement ParagraphWriter or the cast throws ClassCastException.
		this.paragraph = (ParagraphWriter) paragraph;
		this.paragraph.setIsInTable(true);
	}

	/**
	 * 为该单元格的边框指定线型或颜色。
	 * @param leftInfo
	 * @param topInfo
	 * @param rightInfo
	 * @param bottomInfo
	 */
	public void setBorder(BorderInfo leftInfo, BorderInfo topInfo, BorderInfo rightInfo, BorderInfo bottomInfo) {
		// Any call suppresses \brdrnil, even with all four sides null. A null side writes
		// \brdrnone, and a side whose style is not 0 writes nothing.
		noBorders = false;
		if(leftInfo != null) {
			if (leftInfo.getStyle() == 0) {
				buffer.append("\\clbrdrl")
					.append("\\brdrs").append("\\brdrw").append(leftInfo.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(leftInfo.getColor()));
			}
		} else
			buffer.append("\\clbrdrl").append("\\brdrnone");

		if(topInfo != null) {
			if (topInfo.getStyle() == 0) {
				buffer.append("\\clbrdrt")
					.append("\\brdrs").append("\\brdrw").append(topInfo.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(topInfo.getColor()));
			}
		} else
			buffer.append("\\clbrdrt").append("\\brdrnone");

		if(rightInfo != null) {
			if (rightInfo.getStyle() == 0) {
				buffer.append("\\clbrdrr")
					.append("\\brdrs").append("\\brdrw").append(rightInfo.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(rightInfo.getColor()));
			}
		} else
			buffer.append("\\clbrdrr").append("\\brdrnone");

		if(bottomInfo != null) {
			if (bottomInfo.getStyle() == 0) {
				buffer.append("\\clbrdrb")
					.append("\\brdrs").append("\\brdrw").append(bottomInfo.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(bottomInfo.getColor()));
			}
		} else
			buffer.append("\\clbrdrb").append("\\brdrnone");
	}

	/**
	 * 合并右单元格到该单元格。
	 */
	public void mergeToNextColumn() {
		buffer.append("\\clmgf");
	}

	/**
	 * 合并左单元格到该单元格。
	 */
	public void mergeToPreceColumn() {
		buffer.append("\\clmrg");
	}
	
	/**
	 * 合并下单元格到该单元格。
	 */
	public void mergeToNextRow() {
		buffer.append("\\clvmgf");
	}

	/**
	 * 合并上单元格到该单元格。
	 */
	public void mergeToPreceRow() {
		buffer.append("\\clvmrg");
	}

	public void setMargin(int left, int top, int right, int bottom) {
		// Stored only; getContents writes just the sides chosen by the alignments.
		leftMargin = left;
		topMargin = top;
		rightMargin = right;
		bottomMargin = bottom;
	}

	/**
	 * 设置水平对齐方式。
	 * @param align
	 */
	public void setHorAlignment(byte align) {
		horAlignment = align;
	}

	/**
	 * 挿入图象。
	 */
	public void setImage(ImageInfo imageInfo) throws IOException {
		// The image goes into contents at once, so it lands before the paragraph still held in the
		// paragraph field, which is written only in getContents.
		RtfImageObj imageObj = new RtfImageObj(true, imageInfo, doc);
		contents.append(imageObj.getContents());
	}

	public void clear() {
		// After this, any setter or getContents throws NullPointerException until canBeReuse
		// resets the cell.
		buffer = null;
		contents = null;
		paragraph = null;
		cleared = true;
	}
	
	public boolean canBeReuse() {
		// Only a cleared cell is reinitialized and reported reusable; a cell still in use returns
		// false untouched.
		if(cleared) {
			reset();
			return true;
		}
		return false;
	}
}
