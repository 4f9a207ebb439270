/*
 * Footer form of RtfHeadFoot: it opens a \footer group and places its framing shape at the bottom
 * of the page's usable area, while its border hooks write nothing.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.PageFooterWriter;

/**
 * 添加页脚
 */
public class RtfPageFooterWriter extends RtfHeadFoot implements
		PageFooterWriter {

	public RtfPageFooterWriter(GlobalDoc doc) {
		super(doc);		
		content.append("{\\footer\\pard\\plain ");
	}

	/**
	 * 将shape放置在页面可用区域的底部
	 */
	@Override
	protected void setPosition(RtfShape shape) {
		// For example, page height 15840 with both margins at 1440 gives bottom 12960, so a footer
		// of height 720 spans 12240 to 12960.
		int bottom = page.getHeight() - page.getBottomMargin() 
				- page.getTopMargin();
		shape.setBounds(0, bottom - height, page.getWidth()
				- page.getRightMargin() - page.getLeftMargin(),  bottom);
	}

	@Override
	protected void drawBottomLine() {
	}

	@Override
	protected void drawFourBorder() {
	}
}
