/*
 * Holds the fill setting for a shape or field background. Only a solid color can be set; every
 * other fill kind is only ever cleared to null here.
 */
package jet.export.rtf.api;

import java.awt.Color;
import java.awt.Image;

public final class FillInfo {
	private Color fillColor;//设置填充的颜色值
	
	private GradientInfo gradient;//渐变的信息
	private TexTureInfo texture;//纹理的信息
	private PatternInfo pattern;//模式的信息
	private Image image;//图片信息
	private boolean filled; //是否要进行填充
	private boolean reusable;

	public FillInfo() {
		super();
	}

	/**
	 * A null color is ignored and leaves the current fill as it was. A non-null color drops any
	 * gradient, texture, pattern or image and marks the fill as filled.
	 */
	public void setFillColor(Color fillColor) {
		if (fillColor != null) {
			this.gradient = null;
			this.texture = null;
			this.pattern = null;
			this.image = null;
			this.filled = true;
			this.fillColor = fillColor;
		}
	}

	public void clear() {
		gradient = null;
		texture = null;
		pattern = null;
		image = null;
		fillColor = null;
		filled = false;
		reusable = true;
	}

	public boolean isFilled() {
		return filled;
	}

	public Color getColor() {
		return fillColor;
	}

	/**
	 * Returns true only once after each clear(), then false until clear() runs again. A new
	 * instance returns false, because reusable starts false.
	 */
	public boolean canBeReuse() {
		if (reusable) {
			reusable = false;
			return true;
		}
		return false;
	}
}
