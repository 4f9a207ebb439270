/*
 * Renders a text field as RtfField border drawing plus an embedded RtfTextBox that holds the
 * value. Setters record alignment, value, background and borders. Once per reset, getContents
 * applies the horizontal alignment to the paragraph, turns the vertical alignment and font height
 * into top spacing, appends the text box RTF to fieldBuf, then draws the borders. drawFourBorder
 * also gives the text box insets of half the border width on the aligned sides.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.writer.TextFieldWriter;

/**
 * 此类实现<tt>TextField</tt>到RTF文档描述的转化。
 */

public class RtfTextField extends RtfField implements TextFieldWriter {

	private RtfTextBox textBox;
	
	// 该命令是否有效。
	private boolean ready;
	
	// 保存背景色。
	private FillInfo fillInfo;

	// 水平对齐
	private byte horAlignment;

	// 垂直对齐
	private byte verAlignment;

	// field的值
	private Paragraph value;

	// 字体的上行高与base下行高的高度之和
	private float ascentDescent;

	public RtfTextField(int x, int y, int width, int height, GlobalDoc doc) {
		super(doc);
		// setBounds uses textBox, which only reset creates, so reset must already have run at this
		// point.
		setBounds(x, y, width, height);
	}

	/**
	 * 返回字段类型。
	 * @return
	 */
	public byte getFieldType() {
		return 0;
	}

	public void setBorderInfo(LineInfo leftInfo, LineInfo topInfo, LineInfo rightInfo, LineInfo bottomInfo) {
		super.setBorderInfo(leftInfo, topInfo, rightInfo, bottomInfo);
		// When all sides share a style, the left line serves as the text box outline; otherwise
		// the box gets none.
		if(isSameStyle()) {
			textBox.setBorderLine(leftInfo);
		} else
			textBox.setBorderLine(null);
	}

	/**
	 * Left empty so this call draws nothing for a text field.
	 */
	protected void drawBoxBorder(LineInfo lineInfo) {
		 // 只画四条边框
	}

	public void setAsAndDescent(float ascentDescent) {
		this.ascentDescent = ascentDescent;
	}

	/**
	 * 取得该字段的最终结果，在TextField对象处理结束后，才能够使用。
	 * @return
	 */
	public String getContents() {
		// ready is set by reset, so the text box is appended and borders drawn only once per
		// reset.
		if(ready) {
			// -2 表示未设置水平对齐方式
			if(horAlignment != -2) {
				value.setAlignment(horAlignment);
			}
			// Spacing is set before the text box builds its output; a result of 0 adds no spacing.
			textBox.setSpaceBefore(getTextOffsetY());
			textBox.addValue(value);
			fieldBuf.append(textBox.getContents());
			drawingBorder();
			ready = false;
		}

		return fieldBuf.toString();
	}

	private int getTextOffsetY() {

		if(verAlignment == 1) {
			// Centered: h 400 and ascentDescent 240 give (400-240)/2 = 80.
			return (int)((h - ascentDescent) / 2.0);
		} else if(verAlignment == 2) {
			// Bottom: a bottom line width of 12700 gives 10, so 400-240-10 = 150. Any other
			// alignment, including the unset -2, gives 0.
			long y = 0;
			if (bottom != null && !bottom.isNoLine())
				y = bottom.getLineWidth() / 1270;
			return (int)(h - ascentDescent - y);
		} else
			return 0;
	}

	protected void drawFourBorder() {
		super.drawFourBorder();

		long left = 0, top = 0, right = 0, bottom = 0;
		// Only the side the content is aligned to gets an inset: horizontal 0 gives left, 1 gives
		// right; vertical 0 gives top, 2 gives bottom. A line width of 25400 yields 12700.
		if(horAlignment == 0) {
			if (this.left != null && !this.left.isNoLine())
				left = this.left.getLineWidth() / 2;
		} else if(horAlignment == 1){
			if (this.right != null && !this.right.isNoLine())
				right = this.right.getLineWidth() / 2;
		}

		if(verAlignment == 0) {
			if (this.top != null && !this.top.isNoLine())
				top = this.top.getLineWidth() / 2;
		} else if(verAlignment == 2){
			if (this.bottom != null && !this.bottom.isNoLine())
				bottom = this.bottom.getLineWidth() / 2;
		}

		textBox.setTextInset(left, top, right, bottom);
	}

	public void reset() {
		super.reset();
		// The text box and fill are reused across resets, and -2 marks both alignments as unset.
		if(textBox == null)
			textBox = new RtfTextBox(globalDoc);
		else
			textBox.reset();
		if(fillInfo == null)
			fillInfo = new FillInfo();
		else
			fillInfo.clear();
		ready = true;
		value = null;
		horAlignment = -2;
		verAlignment = -2;
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		textBox.setPosition(x, y, width, height);
	}

	public void setValue(Paragraph value) {
		this.value = value;
	}

	public void setBackGround(Color color) {
		if(color != null) {
			// The existing FillInfo is kept only when it reports itself reusable; a null color
			// changes nothing.
			if (fillInfo == null || !fillInfo.canBeReuse())
				fillInfo = new FillInfo();
			fillInfo.setFillColor(color);
			setBackGround(fillInfo);
		}
	}

	public void setBackGround(FillInfo info) {
		textBox.setFillInfo(info);
	}

	/**
	 * 设置字段内容在水平方向上的对齐方式。
	 *
	 * @param align
	 */
	public void setHorAlignment(byte align) {
		this.horAlignment = align;
	}

	/**
	 * 设置字段内容在垂直方向上的对齐方式。
	 *
	 * @param align
	 */
	public void setVerAlignment(byte align) {
		this.verAlignment = align;
	}
}
