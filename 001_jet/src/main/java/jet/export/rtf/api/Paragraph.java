package jet.export.rtf.api;

import java.io.IOException;

/**
 * 表示段落;<br>
 * 段落是由含格式的文字组成,也可以含图片等
 */
public interface Paragraph extends BaseObj{

	/**
	 * 以下为可设置的可选对齐方式
	 */
	public static final byte AL_LEFT = 0;
	/**
	 * Alignments are consecutive from 0 to 4, so implementations can range-check with the first
	 * and last constants.
	 */
	public static final byte AL_RIGHT = AL_LEFT + 1;
	public static final byte AL_CENTER = AL_RIGHT + 1;
	public static final byte AL_JUSTIFY = AL_CENTER + 1;
	public static final byte AL_DISTRIBUTE = AL_JUSTIFY + 1;

	/**
	 * 设置段落的文字对齐方式;<br>
	 * 默认的方式为靠左对齐;<br>
	 * 输入任何不在以上枚举类型的类型,结果都将是靠左对齐
	 *
	 * @param alignment 需要设置的段落对齐方式.
	 */
	void setAlignment(byte alignment);

	/**
	 * 向该段落中添加文字;<br>
	 *
	 * @param text 需要添加的文字,包含有该文字的类型描述
	 */
	void addText(ParagraphText text);

	/**
	 * 向该段落中添加图片;<br>
	 *
	 * @param image 需要添加的图片,包含有图片信息以及显示设置
	 *
	 */
	void addImage(ImageInfo image) throws IOException;

	/**
	 * 首列缩进;<br>
	 *
	 * @param indentation 缩进距离
	 */
	void setFirstLineIndentation(int indentation);


	/**
	 * 设置段落的左缩排;<br>
	 *
	 * @param indentation 需要设置的距字节边的距离,负表示向左超出边界
	 */
	void setLeftIndentation(int indentation);

	/**
	 * 设置段落的右缩排;<br>
	 *
	 * @param indentation 需要设置的距字节边的距离,负表示向右超出边界
	 */
	void setRightIndentation(int indentation);

	/**
	 * 设置该段落前的空距;<br>
	 *
	 * @param space
	 */
	void setBeforeSpace(int space);

	/**
	 * 设置该段落后的空距;
	 *
	 * @param space
	 */
	void setAfterSpace(int space);

	/**
	 * 将一个超链接加入到段落的文字当中,生成一个超链接;
	 *
	 * @param infor 需要生成超链接的描述体;
	 * 该超链接将覆盖之前段落中如有的超链接
	 * 可以为null;如果为null,系统会移除该段落一切超链接信息;
	 */
	void addHyperLink(HyperLinkInfo infor);

	/**
	 * 是否可重用
	 *
	 * @return true表示可重用,false表示不能重用
	 */
	boolean canBeReuse();
}
