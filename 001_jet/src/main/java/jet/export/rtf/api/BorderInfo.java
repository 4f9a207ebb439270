package jet.export.rtf.api;

import java.awt.Color;

/**
 * 表示一个边的样式,包括线的颜色和线型
 */
public final class BorderInfo {
	
	/**
	 * 表示线的单一样式
	 */
	public static final byte ST_SOLD = 0;
	

	/**
	 * Defaults give a black solid border ten units wide; a new instance needs no setter calls to
	 * be usable.
	 */
	private Color color = Color.black;	// 设置线的颜色
	private byte style = ST_SOLD;		// 表示线的类型
	private long width = 10;

	public BorderInfo(){
		
	}
	/**
	 * 用来设置线的颜色
	 * @param color 需要设置的线的颜色
	 */
	public void setColor(Color color){
		this.color = color;
	}
	/**
	 * 用来设置线型
	 * @param style 需要设置的线型
	 */
	public void setLineStyle(byte style){
		this.style = style;
	}
	/**
	 * 线的显示宽度
	 * @param width 需要设置的宽度值
	 */
	public void setLineWidth(long width){
		// Stored as given with no range check, so zero or negative widths pass through unchanged.
		this.width = width;
	}

	public byte getStyle(){
		return style; 
	}
	public Color getColor(){
		return color; 
	}
	public long getWidth(){
		return width; 
	}
}
