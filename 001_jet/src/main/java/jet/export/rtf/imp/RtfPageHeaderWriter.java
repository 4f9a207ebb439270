/*
 * Header form of RtfHeadFoot: it opens a \header group and places its framing shape at the top,
 * from 0,0 across the width between the margins and down to height. Its border hooks write
 * nothing.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.PageHeaderWriter;

/**
 * 添加页眉
 */
public class RtfPageHeaderWriter extends RtfHeadFoot implements
		PageHeaderWriter {
	public RtfPageHeaderWriter(GlobalDoc global) {
		super(global);
		content.append("{\\header\\pard\\plain ");
	}

	@Override
	protected void setPosition(RtfShape shape) {
		shape.setBounds(0, 0, page.getWidth()
				- page.getRightMargin() - page.getLeftMargin(), height);
	}

	@Override
	protected void drawBottomLine() {
	}

	@Override
	protected void drawFourBorder() {
	}
}
