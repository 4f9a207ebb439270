/*
 * Builds one RTF paragraph group in a buffer. initBuffer opens it with \pard\plain and font size
 * 24, setters and add methods append control words and runs in the order they are called, and
 * getContents closes it with \par} once. getNoEndContents returns the same text without closing
 * it. clear drops the buffer and canBeReuse then rebuilds it, so a cleared paragraph must go
 * through canBeReuse before anything else is appended.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.writer.ParagraphTextWriter;
import jet.export.rtf.api.writer.ParagraphWriter;

public class RtfParagraph implements ParagraphWriter {
	private boolean needsEnd; // 是否需要添加段落结束符
	private StringBuffer buffer;
	/**
	 * Only setAlignment and addText clear this flag; indentation, links and images do not.
	 */
	private boolean empty; // 是否尚未被使用
	private GlobalDoc globalDoc;

	public RtfParagraph(GlobalDoc globalDoc) {
		this.globalDoc = globalDoc;
		initBuffer();
	}

	private void initBuffer() {
		buffer = new StringBuffer(64);
		buffer.append("{\\pard\\plain \\fs24");
		needsEnd = true; // 表示需要结束打印
		empty = true;
	}

	// 设置段落的对齐方式
	@Override
	public void setAlignment(byte type) {
		empty = false; // 已经被使用
		// 1 is right, 2 centred, 3 justified, 4 distributed, and any other value gives left.
		switch (type) {// 对齐方式
		case 1:// 右对齐
			buffer.append("\\qr");
			break;
		case 2:// 居中
			buffer.append("\\qc");
			break;
		case 3:
			buffer.append("\\qj");
			break;
		case 4:
			buffer.append("\\qd");
			break;
		default:
			buffer.append("\\ql");
		}
	}

	@Override
	public void addText(ParagraphText text) {
		empty = false;
		// The text must be a ParagraphTextWriter. Its finished run is copied in, then the text is
		// cleared so that its own canBeReuse will rebuild it.
		buffer.append(((ParagraphTextWriter) text).getContents());
		text.clear();
	}

	// 获取需要输入的最终内容
	@Override
	public String getContents() {
		if (needsEnd) { // 需要添加段落的结束
			buffer.append("\\par}");
			needsEnd = false;
		}
		return buffer.toString();
	}

	@Override
	public String getNoEndContents() {
		return buffer.toString();
	}

	// 设置首行缩进
	@Override
	public void setFirstLineIndentation(int distance) {
		// Zero or negative values write nothing.
		if (distance > 0) {
			buffer.append("\\fi").append(distance);
		}
	}

	@Override
	public void setLeftIndentation(int v) {// 左缩进
		buffer.append("\\li").append(v);
	}

	@Override
	public void setRightIndentation(int v) {// 右缩进
		buffer.append("\\ri").append(v);
	}

	@Override
	public void setBeforeSpace(int v) {
	}

	@Override
	public void setAfterSpace(int v) {
	}

	@Override
	public void addHyperLink(HyperLinkInfo info) {
		StringBuffer buf = new StringBuffer(56);
		// Only type 0 produces a HYPERLINK field, whose result shows the display text underlined
		// in colour 2. Other types append an empty string.
		if (info.getType() == 0) {// RTF对于链接的写法
			buf.append("{\\field{\\*\\fldinst {\\hich\\af0\\dbch\\af13\\loch\\f0  ");
			buf.append("\\hich\\af0\\dbch\\af13\\loch\\f0 HYPERLINK ")
					.append(info.getUrl());
			buf.append("\\hich\\af0\\dbch\\af13\\loch\\f0 }}");
			buf.append("{\\fldrslt {\\cs15\\ul\\cf2\\hich\\af0\\dbch\\af13\\loch\\f0 ")
					.append(info.getDisplay());
			buf.append("}}}");
		}
		buffer.append(buf.toString());
		buf = null;
	}

	// 是否可以被重用
	@Override
	public synchronized boolean canBeReuse() {
		// Returns true and starts a fresh buffer only when the paragraph is unused; a used
		// paragraph keeps its content and returns false.
		boolean flag = empty;
		if (empty) {
			initBuffer();
		}
		return flag;
	}

	// 是否在表格中
	@Override
	public void setIsInTable(boolean flag) {
		if (flag) {
			buffer.append("\\intbl");
		}
	}

	// 添加图片
	@Override
	public void addImage(ImageInfo imageinfo) throws IOException {
		RtfImageObj rtfimage = new RtfImageObj(false, imageinfo, globalDoc);// 新建一个RtfImageObj对象
		buffer.append(rtfimage.getContents());// 获取打印内容
	}

	// 清空指定内容|释放StringBuffer
	@Override
	public synchronized void clear() {
		buffer = null;
		empty = true;
	}
}
