/*
 * Builds the RTF header or footer group for a page: a subclass constructor opens the group in
 * content, setters record size, fill, borders and page, and getContents closes it once. On that
 * first getContents call, writeShape chooses between two paths. It writes one framing shape when a
 * fill colour exists, or when all four borders match and the left one is set; otherwise it calls
 * the subclass's drawFourBorder. Either way it then calls drawBottomLine. setPageInfo must come
 * before getContents whenever a shape will be written, because setPosition reads page.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PHeadFooter;
import jet.export.rtf.api.PageInfo;

/**
 * 页眉和页脚生成一个shape类的父类
 */
abstract class RtfHeadFoot extends BaseWrite  implements PHeadFooter {
	/**
	 * 隶属于哪一页
	 */
	protected PageInfo page;
	/**
	 * 位移
	 */
	protected  int verticalPosition = 0;
	/**
	 * 高度
	 */
	protected int height;
	/**
	 * 填充颜色
	 */
    private Color fillColor;
	/**
	 * 分别是左上右下的边框
	 */
    private LineInfo borderLeft, borderTop, borderRight, borderBottom;
	/**
	 * 四边边框是否一致
	 */
    private boolean hasBottomLine = false;
	/**
	 * 底部线框
	 */
    protected LineInfo bottomLine;
	/**
	 * 整体内容
	 */
	protected StringBuffer content;
	private GlobalDoc globalDoc;
	/**
	 * 是否需要添加结束符
	 */
	private boolean needsClose = true;

	RtfHeadFoot(GlobalDoc doc) {
		globalDoc = doc;
		content = new StringBuffer(128);
	}

	/**
	 * 获取位移
	 */
	public int getPosition() {
	    return verticalPosition;
	}

	public  String getContents() {
		// The flag makes sure the shape and the closing brace are appended only once. Later calls
		// return the same text, and setters called afterwards no longer change it.
		if (needsClose) {
			writeShape();
			content.append("}");
			needsClose = false;
		}
		return content.toString();
	}

	private  void writeShape() {
		if (fillColor != null || (hasBottomLine && borderLeft != null)) {
			RtfShape shape = new RtfShape(globalDoc);
			setPosition(shape);			
			if (fillColor != null) {
				FillInfo info = new FillInfo();
				info.setFillColor(fillColor);
				shape.setFill(info);
			}
			if (hasBottomLine) {
				// The shape takes the left border only when all four sides matched; otherwise it
				// is written with no border.
				shape.setBorder(borderLeft);
			}else{
				shape.setBorder((LineInfo)null);
			}
			shape.setShapeType(1);
			shape.setHeaderFlag(true);
			content.append(shape.toRtf());
		}else{
			drawFourBorder();
		}
		drawBottomLine();
	}
	
	/**
	 * 绘制底部线框
	 */
	protected abstract void drawBottomLine();
	/**
	 * 绘制四边框线
	 */
	protected abstract void drawFourBorder();	
	/**
	 * 设置shape的位置
	 */
	protected abstract void setPosition(RtfShape shape);
	

	public void setVerticalPosition(int v) {
		verticalPosition = v;
	}

	@Override
	public void setHeight(int h) {
		height = h;
	}

	@Override
	public void fill(Color c) {
		fillColor = c;
	}

	@Override
	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right,
			LineInfo bottom) {
		// hasBottomLine is set only here, when left compares equal to each of the other three
		// sides.
		if (equal(left, top)
				&& equal(left, right)
				&& equal(left, bottom)) {
			hasBottomLine = true;
		}
		borderLeft = left;
		borderTop = top;
		borderRight = right;
		borderBottom = bottom;
	}
	

	void setPageInfo(PageInfo p0) {
		page = p0;
	}
	
	@Override
	public void setBottomLine(LineInfo info) {
		bottomLine = info;
	}
}
