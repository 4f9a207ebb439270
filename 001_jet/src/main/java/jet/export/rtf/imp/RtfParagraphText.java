/*
 * Builds one RTF text run. initBuffer opens a {\loch group, colour and font setters append control
 * words, and setValue stores the prepared text. getContents closes the run once, with a space, the
 * text and a brace. clear drops the buffer and text and marks the run empty, and only then does
 * canBeReuse rebuild it; RtfParagraph.addText relies on this by calling clear after copying the
 * run.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.writer.ParagraphTextWriter;

/**
 * 段落的内容输出
 */
public class RtfParagraphText extends WriteTool implements ParagraphTextWriter {
	private StringBuffer buffer;
	/**
	 * 字符串内容
	 */
	private String text;
	/**
	 * 是否需要结束符号
	 */
	private boolean needsClose = true;
	/**
	 * 是否为空
	 */
	private boolean empty;
	private GlobalDoc globalDoc;

	public RtfParagraphText(GlobalDoc globalDoc) {
		initBuffer();
		this.globalDoc = globalDoc;
	}

	private void initBuffer() {
		buffer = new StringBuffer(48);
		buffer.append("{\\loch");
		needsClose = true;
		empty = false;
	}

	/**
	 * 设置背景色
	 */
	@Override
	public void setBackColor(Color color) {
		if (color != null) {
			// Colours are written as indices into GlobalDoc's colour table.
			buffer.append("\\highlight").append(globalDoc.getColorIndex(color));
		}
	}

	/**
	 * 设置前景色
	 */
	@Override
	public void setForeColor(Color color) {
		if (color != null) {
			buffer.append("\\cf").append(globalDoc.getColorIndex(color));
		}
	}

	/**
	 * 设置打印的内容
	 */
	@Override
	public void setValue(String value) {
		text = prepareText(value);
	}

	/**
	 * 设置字体
	 */
	@Override
	public void setFont(FontInfo info) {
		buffer.append("\\f").append(globalDoc.getFontId(info.getFontName()));
		long fontSize = info.getFontSize();
		// A size of zero or less writes no \fs word.
		if (fontSize > 0) {
			buffer.append("\\fs").append(fontSize);
		}
		if (info.isItalic()) {
			buffer.append("\\i");
		}
		if (info.isBold()) {
			buffer.append("\\b");
		}
		// The underline colour is written only when an underline style is present.
		if (info.getUnderLineStyle() != null) {
			buffer.append(info.getUnderLineStyle());
			if (info.getUnderLineColor() != null) {
				buffer.append("\\ulc").append(
						globalDoc.getColorIndex(info.getUnderLineColor()));
			}
		}
		buffer.append(info.getEffect());
		buffer.append(info.getTextEffect());
		buffer.append(info.getCharSpace());
	}

	/**
	 * 设置边框
	 */
	@Override
	public void setBoder(BorderInfo info) {
	}

	/**
	 * 设置底纹
	 */
	@Override
	public void setShading(ShadeInfo info) {
	}

	/**
	 * 获取打印内容
	 */
	@Override
	public String getContents() {
		if (needsClose) {
			// With no value set, two spaces come before the closing brace.
			if (text == null) {
				buffer.append("  }");
			} else {
				buffer.append(" ").append(text).append("}");
			}
			needsClose = false;
		}
		return buffer.toString();
	}
	/**
	 *是否可以重复使用
	 */
	@Override
	public synchronized boolean canBeReuse() {
		boolean flag = empty;
		// empty is true only after clear, because initBuffer sets it back to false.
		if (empty) {
			initBuffer();
		}
		return flag;
	}

	/**
	 * clear掉
	 */
	@Override
	public synchronized void clear() {
		text = null;
		buffer = null;
		empty = true;
	}
}
