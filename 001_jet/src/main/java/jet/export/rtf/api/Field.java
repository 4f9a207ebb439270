package jet.export.rtf.api;

import java.awt.Color;

/**
 * 表示文本框中的某个特定的域;<br>
 * 域分为两种,一种是文本域( 类型为TextField ),<br>
 * 通常为定长域; <br>
 * 一种只允许放指定格式的图片,不可设置文本及链接 ( ImageField ),<br>
 * 也称为图片域
 */
public interface Field {
	/**
	 * 文本域的值
	 */
	public static final byte TYPE_TEXT = 0;
	/**
	 * Image fields report this constant from getFieldType, text fields report TYPE_TEXT, so
	 * callers can branch on the byte without instanceof checks.
	 */
	public static final byte TYPE_IMAGE = 1;

	/**
	 * 重置该域为空
	 * 
	 */
	void reset();
	
	/**
	 * 获取域的类型
	 * @return 返回域的类型 TextField中值为0,ImageField中恒定值为1
	 */
	byte getFieldType();
	
	/**
	 * 设置域的四条边
	 * @param left 左边线信息
	 * @param top 上边的线信息
	 * @param right 右边的线信息
	 * @param bottom 下边的线信息
	 */
	void setBorderInfo(
			LineInfo left,
            LineInfo top,
            LineInfo right,
            LineInfo bottom );
	
	/**
	 * 设置该域相对于文本框的坐标;<br>
	 * 这里是相对文本框的坐标
	 * @param x X坐标
	 * @param y Y坐标
	 * @param width 域宽度
	 * @param height 域高度
	 */
	void setBounds( int x, int y, int width, int height );

	/**
	 * 设置阴影
	 * @param hasShadow 是否有阴影
	 * @param shadow 阴影的颜色
	 */
	void setHasShadow( boolean hasShadow, Color shadow );
	
	/**
	 * 设置背景
	 * @param background 背景色
	 */
	void setBackGround( Color background );
	
	/**
	 * 设置背景
	 * @param fillInfo 背景设置信息
	 * @see FillInfo
	 */
	void setBackGround( FillInfo fillInfo );

}
