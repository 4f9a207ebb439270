/*
 * Assembles a text box as one RTF shape group. An RtfShape supplies bounds, fill and border, while
 * paragraph text collects in a separate \shptxt buffer. getContents joins shape properties, text
 * insets, the wrap setting and the text once, then returns the cached result until reset.
 * setTextInset and setSpaceBefore only take effect when called before getContents, which consumes
 * both stored strings and sets them back to null. writeToStream writes nothing, so callers take
 * the string from getContents.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TextBoxWriter;

import util.RandomAccessStream;

public class RtfTextBox extends BaseWrite implements TextBoxWriter {

	private RtfShape shape;

	private GlobalDoc doc;

	private boolean open;

	private boolean wordWrap;

	// 此处保留有关全部文本框信息，含形状信息。
	private StringBuffer contents;

	// 该文本框中文字以及文本框间距等信息。
	private StringBuffer text;

	private ParagraphWriter paragraph;

	// 如果指定文本框的间距值，则保存之。
	private String dimensionsRtf;

	// 文本框中段落前的间距。
	private String spacingRtf;

	public RtfTextBox(GlobalDoc doc) {
		this.doc = doc;
		this.reset();
	}

	/**
	 * 文本框不直接写入流。
	 *
	 * @param stream
	 */
	public void writeToStream(RandomAccessStream stream) {
	}

	/**
	 * The first call builds the whole shape. Afterwards open is false, so later calls return the
	 * same contents until a reset.
	 */
	public String getContents() {
		if (open) {
			// With spacing set, the last paragraph is written without its end so the \sb spacing
			// and a closing \par} finish it. Without spacing, it is written whole.
			if (spacingRtf != null) {
				if (paragraph != null) {
					text.append(paragraph.getNoEndContents());
					paragraph.clear();
				}
				text.append(spacingRtf);
				text.append("\\par}");
				spacingRtf = null;
			} else if (paragraph != null) {
				text.append(paragraph.getContents());
				paragraph.clear();
			}

			text.append("}");
			// The shape type is forced to 5 just before the shape RTF is read, overriding any
			// earlier value.
			shape.setShapeType(5);
			contents.append(shape.peekRtf());
			// Without setTextInset, all four text insets are 0 and fit-to-text is off.
			if (dimensionsRtf == null)
				contents.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}{\\sp{\\sn fFitShapeToText}{\\sv 0}}");
			else {
				contents.append(dimensionsRtf);
				dimensionsRtf = null;
			}
			// WrapText is written only when wrapping was turned off; reset turns it back on.
			if (!wordWrap)
				contents.append("{\\sp{\\sn WrapText}{\\sv 2}}");
			contents.append(text.toString());
			contents.append("}}}");
			open = false;
		}

		return contents.toString();
	}

	void setTextInset(long left, long top, long right, long bottom) {
		StringBuffer buffer = new StringBuffer();
		// Insets are written exactly as given, e.g. left 6350 gives {\sv 6350} for dxTextLeft.
		buffer.append("{\\sp{\\sn dxTextLeft}{\\sv ").append(left).append("}}")
			  .append("{\\sp{\\sn dyTextTop}{\\sv ").append(top).append("}}")
			  .append("{\\sp{\\sn dxTextRight}{\\sv ").append(right).append("}}")
			  .append("{\\sp{\\sn dyTextBottom}{\\sv ").append(bottom).append("}}")
			  .append("{\\sp{\\sn fFitShapeToText}{\\sv 0}}");
		dimensionsRtf = buffer.toString();
	}

	void setSpaceBefore(int before) {
		// A zero or negative value leaves any earlier spacing in place; 120 gives
		// "\sb120\sl216\slmult1".
		if (before > 0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("\\sb").append(before)
				  .append("\\sl216\\slmult1");
			spacingRtf = buffer.toString();
		}
	}

	void reset() {
		contents = new StringBuffer(256);
		contents.append("{\\lang1024\\langfe1024");

		text = new StringBuffer(56);
		text.append("{\\shptxt ");

		// The existing shape is reset rather than replaced. dimensionsRtf and spacingRtf are not
		// touched here because getContents already clears them.
		if (this.shape == null)
			this.shape = new RtfShape(this.doc);
		else
			this.shape.reset();

		this.wordWrap = true;

		this.open = true;

		this.paragraph = null;
	}

	/**
	 * 设定该文本框在页面上的位置。
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setPosition(int x, int y, int width, int height) {
		// The shape takes right and bottom edges: x 100 with width 500 gives right 600.
		shape.setBounds(x, y, x + width, y + height);
		shape.setHeaderFlag(false);
	}

	/**
	 * 设置文本框中显示的内容。
	 *
	 * @param paragraph
	 */
	public void addValue(Paragraph paragraph) {
		// The earlier paragraph is flushed whole, leaving only the last one for getContents to
		// close.
		if (this.paragraph != null) {
			text.append(this.paragraph.getContents());
			this.paragraph.clear();
		}

		this.paragraph = (ParagraphWriter) paragraph;
	}

	/**
	 * 设置文本框的底色。
	 *
	 * @param info
	 */
	public void setFillInfo(FillInfo info) {
		shape.setFill(info);
	}

	/**
	 * 指定文本框中的文字是否自动换行。
	 *
	 * @param wordWrap
	 */
	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	/**
	 * 设置文本框的边框线型或颜色。
	 *
	 * @param info
	 */
	public void setBorderLine(LineInfo info) {
		shape.setBorder(info);
	}

}
