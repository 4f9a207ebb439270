/*
 * Writes a table as an RTF text-box shape whose \shptxt holds the rows. The constructor creates
 * the shape with its bounds, and the border and background setters add shape properties. addRow
 * holds back the latest row so its gaps can be set once its neighbour is known. getContents then
 * puts together the shape, the rows and any separate border lines. After getContents the shape and
 * row buffer are gone, so no further setters or rows may follow.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.writer.TableRowWriter;
import jet.export.rtf.api.writer.TableWriter;

public class RtfTable  implements TableWriter {
	/**
	 * 是否打开
	 */
	private boolean open;
	/**
	 * 保存的内容
	 */
	private StringBuffer content;
	private StringBuffer rowBuffer;
	/**
	 * 保存一个shape
	 */
	private RtfShape shape;
	/**
	 * 最后一个Row
	 */
	private TableRowWriter lastRow;
	/**
	 * 横向间隔
	 */
	private int hgap;
	/**
	 * 纵向间隔
	 */
	private int vgap;
	/**
	 * 四边边框不一致时单独生成的边框线
	 */
	private String borderText;
	/**
	 * 分别是定位和长宽
	 */
	private int x,y,w,h;
	/**
	 * 持有的全局文档
	 */
	private GlobalDoc globalDoc;
    public RtfTable(int x,int y,int w,int h,GlobalDoc globaldoc){
    	globalDoc = globaldoc;
    	reset();
    	setBounds(x, y, w, h);
    }
    
    /**
     * This needs the shape created by reset, which is why the constructor calls reset first.
     */
    private void setBounds(int x,int y,int w,int h){
    	shape.setBounds(x, y, x+w, y+h);
    	this.x = x;
    	this.y = y;
    	this.w = w;
    	this.h = h;
    }

	/*
	 * 设置边框
	 */
	@Override
	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right,LineInfo bottom) {
		// Matching sides (two nulls count as a match) become the box's own border. Otherwise each
		// drawable side is written as a separate line shape and the box gets no border.
		if(isSameLine(left,top) && isSameLine(left,right) && isSameLine(left,bottom)){
			shape.setBorder(left);			
		}else{
			borderText = buildBorderLines(left,top,right,bottom);	
			shape.setBorder((LineInfo)null);
		}
	}
	
	private String buildBorderLines(LineInfo left,LineInfo top,LineInfo right,LineInfo bottom){
		// One shape object is reset after each side. The lines have zero width or zero height; for
		// example, with x 100 and w 50 the right side runs from (150,y) to (150,y+h).
		RtfShape shape = new RtfShape(globalDoc);
		StringBuffer buffer = new StringBuffer();
		if(left != null && !left.isNoLine()){
			shape.setBounds(x, y, x, y + h);
			shape.setShapeType(0);
			shape.setBorder(left);
			buffer.append(shape.toRtf());
			shape.reset();
		}
		if(top != null && !top.isNoLine()){
			shape.setBounds(x, y, x + w, y);
			shape.setShapeType(0);
			shape.setBorder(top);
			buffer.append(shape.toRtf());
			shape.reset();
		}
		if(right != null && !right.isNoLine()){
			shape.setBounds(x + w, y, x + w, y + h);
			shape.setShapeType(0);
			shape.setBorder(right);
			buffer.append(shape.toRtf());
			shape.reset();
		}
		if(bottom != null && !bottom.isNoLine()){
			shape.setBounds(x, y + h, x + w, y + h);
			shape.setShapeType(0);
			shape.setBorder(bottom);
			buffer.append(shape.toRtf());
			shape.reset();
		}
		return buffer.toString();
	}
	
	private boolean isSameLine(LineInfo info1,LineInfo info2){
		if(info1 == null && info2 == null){
			return true;
		}else if(info1 == null || info2 == null){
			return false;
		}else{
			return info1.equal(info2);
		}
	}

	/*
	 * 设置全部边框为这个颜色和size
	 */
	@Override
	public void setBorderInfo(LineInfo info) {
		shape.setBorder(info);
	}

	/*
	 * 设置背景颜色
	 */
	@Override
	public void setBackGround(Color color) {
		if(color != null){
			FillInfo info = new FillInfo();			
			info.setFillColor(color);
			shape.setFill(info);
		}else{
			// RtfShape ignores a null fill, so the box is later written with fFilled 0.
			shape.setFill((FillInfo)null);
		}
	}

	/*
	 * 获取内容
	 */
	@Override
	public String getContents() {
		if(open){
			shape.setShapeType(5);
			// peekRtf leaves the shape groups open so the text-box properties and \shptxt can
			// follow inside them. The braces after \par then close \shptxt, \shpinst, \shp and the
			// outer language group.
			content.append(shape.peekRtf());
			content.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
					.append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
					.append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
					.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}")
					.append("{\\sp{\\sn fFlipH}{\\sv 0}}")
					.append("{\\sp{\\sn fFlipV}{\\sv 0}}")
					.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
					.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}")
					.append("{\\sp{\\sn posrelh}{\\sv 0}}")
					.append("{\\sp{\\sn posrelv}{\\sv 0}}")
					.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}")
					.append("\\shpwr3\\shpwrk2");
			// The held-back last row gets only a single vgap below it.
			if(lastRow != null){
				lastRow.setBottomGap(vgap);
				lastRow.setIsLastRow(true);
				rowBuffer.append(lastRow.getContents());				
			}
			content.append(rowBuffer.toString());
			content.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum")
				   .append("\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }}}}}\n");			
			// Separate border lines are written after the table group, as shapes of their own.
			if(borderText != null){
				content.append(borderText).append("\n");
			}
		}
		open = false;
		shape = null;
		rowBuffer = null;
		return content.toString();
	}

	@Override
	public void addRow(TableRow row) {
		// Neighbouring rows get 2*vgap on each side of their boundary, the first row gets vgap
		// above and the last row gets vgap below. For example, vgap 30 gives 30 above row one, 60
		// on each side between rows, and 30 under the last row.
		if(lastRow != null){
			lastRow.setBottomGap(2 * vgap);
			rowBuffer.append(lastRow.getContents());
			lastRow = (TableRowWriter)row;
			lastRow.setTopGap(vgap * 2);
			lastRow.setLeftRightGap(hgap, hgap);
		}else{
			lastRow = (TableRowWriter)row;
			lastRow.setTopGap(vgap);
			lastRow.setLeftRightGap(hgap, hgap);
			lastRow.setIsFirstRow(true);
		}
	}

	protected void reset() {
		shape = new RtfShape(globalDoc);
		open = true;
		content = new StringBuffer(256);
		content.append("{\\lang1024\\langfe1024");
		rowBuffer = new StringBuffer(56);
		rowBuffer.append("{\\shptxt ");
		lastRow = null;
		borderText = null;
	}

	@Override
	public void setHgap(int h) {
		this.hgap = h;
	}

	@Override
	public void setVgap(int v) {
		vgap = v;
	}

}
