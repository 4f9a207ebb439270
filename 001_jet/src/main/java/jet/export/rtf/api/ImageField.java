package jet.export.rtf.api;

import java.awt.Image;

/**
 * 表示文本框中的某个特定的域;<br>
 * 该域只允许放图片,不可设置文本及链接;<br>
 * 也称为图片域
 *
 */
public interface ImageField extends Field{

	/**
	 * 设置图片域的内容
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param image
	 * 
	 */
	void setImage(int x, int y, int width, int height, Image image);

}
