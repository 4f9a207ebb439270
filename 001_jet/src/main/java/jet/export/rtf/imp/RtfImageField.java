/*
 * Writes an image field's background and outer border as one RTF shape, appended to the field
 * buffer inherited from RtfField. drawBoxBorder configures the shape with a border and clears
 * needsShape. If that has not happened by render time, getContents builds the same shape without a
 * border. reset sets both flags again, so the field can be rendered again afterwards.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.writer.ImageFieldWriter;

/**
 * 图片字段：输出背景、外边框以及图片
 */
public class RtfImageField extends RtfField implements ImageFieldWriter {
	/**
	 * 图片的位置和大小
	 */
	private Rectangle bounds;
	/**
	 * 图片
	 */
	private Image image;
	private boolean needsRender;
	/**
	 * 是否还需要生成背景和外边框
	 */
	private boolean needsShape;
	/**
	 * 背景颜色
	 */
	private FillInfo background;
	public RtfImageField(int x,int y,int w,int h,GlobalDoc globaldoc){
		super(globaldoc);
		reset();
		setBounds(x, y, w, h);
	}
	
	@Override
	protected void drawBoxBorder(LineInfo border){
		if(needsShape){
			if(shape == null){
			    shape = new RtfShape(globalDoc);
			}
			shape.setBounds(x, y, x+w, y+h);
			shape.setFill(background);
			shape.setBorder(border);
			needsShape = false;
		}
	}

	@Override
	public byte getFieldType() {
		return 1;
	}

	@Override
	public String getContents() {
		if (needsRender) {
			drawingBorder();
			// This branch runs when the border path did not configure the shape. Bounds run from
			// x,y to x+w,y+h; for example 10,20 with size 100,50 gives right 110 and bottom 70.
			if (needsShape) {
				if (shape == null) {
					shape = new RtfShape(globalDoc);
				}
				shape.setBounds(x, y, x + w, y + h);
				shape.setFill(background);
				shape.setBorder((LineInfo)null);
			}
			fieldBuf.append(shape.toRtf());
			// Gives the reused shape a fresh buffer so the next render starts empty.
			shape.reset();
			needsRender = false;
		}
		return fieldBuf.toString();
	}

	@Override
	public void reset() {
		super.reset();
		needsRender = true;
		image = null;
		needsShape = true;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	@Override
	public void setBackGround(Color color) {
		if (color != null) {
			// The existing FillInfo is kept only when it reports that it can be reused; otherwise
			// a new one takes the colour.
			if (background == null || !background.canBeReuse()) {
				background = new FillInfo();
			}
			background.setFillColor(color);
			setBackGround(background);
		}
	}
	
	@Override
	public void setBackGround(FillInfo info){
		background = info;
	}

	@Override
	public void setImage(int x, int y, int w, int h, Image image) {
		this.image = image;
		bounds = new Rectangle(x, y, w, h);
	}
}
