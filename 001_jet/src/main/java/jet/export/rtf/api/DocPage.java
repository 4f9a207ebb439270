package jet.export.rtf.api;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.flow.FlowObj;

/**
 * PageWriter与各类子对象(如表格、文本框、图形等等)需要分开进行设计,
 * 目前主要是想简化接口结构
 */
public interface DocPage {

	/**
	 * 将一个已经初始化完毕的表格加入到页面排版对象中,
	 * 由内部进行合适的输出;<br>
	 * 执行该方法后,表与文字的环绕将不被执行;
	 * @param table	需要输出的表
	 */
	void addTable( Table table );
	
	/**
	 * 在页面输出一条线
	 * @param startX 需要绘制线段的开始点的x值
	 * @param startY 需要绘制线段的开始点的y值	
	 * @param endX 需要绘制线段的结束点的x值
	 * @param endY 需要绘制线段的结束点的y值	
	 * @param lineInfo 需要绘制线段的样式
	 */	
	void drawLine( int startX, int startY, int endX, int endY,
						LineInfo lineInfo );
	
	/**
	 * 在页面输出一个形状
	 * @param startX 开始点的x值
	 * @param startY 开始点的y值
	 * @param height 形状高度
	 * @param width 形状宽度
	 * @param fillColor 需要填充的颜色
	 * @param lineInfo 需要绘制的线的样式
	 * @param shapeID 需要绘制的形状ID
	 */				
	public void drawShape(int startX, int startY,int height,
								int width,Color fillColor,
								LineInfo lineInfo, int shapeID);	
	/**
	 * 在页面输出段落;<br>
	 * 
	 * @param paragraph 待输出的段落;<br>
	 * 当前段落只能输出一个ParagraphText的对象; <br>
	 * ( 字体、段落格式和段落内容的分离 )<br>
	 * 
	 */	
	void addParagraph( Paragraph paragraph );

	/**
	 * 在当前页面写入一个文本框;<br>
	 * 鉴于文本框是特殊的表格核心,因此坐标
	 * 以文本框的左上角坐标为准
	 * 
	 * @param textBox 一个排版完毕的文本框
	 */	
	void addTextBox( TextBox textBox );
	
	/**
	 * 在当前页面填充一个背景;<br>
	 * 
	 * @param x 开始点的x值
	 * @param y 开始点的y值
	 * @param height 填充区域高度
	 * @param width 填充区域宽度
	 * @param color 需要填充的颜色
	 */	
	void fillBackGround( int x, int y, int height, 
								int width, Color color );	
	
	/**
	 * 在页面的某些地方设置域内容(如果在表格里，也可以)；<br>
	 * 域将占用表格的一个单元
	 * @param field 需要设置到页面上的域
	 */
	void addField(Field field) throws IOException;
	
	/**
	 * 在页面输出图片
	 * 
	 * @param startX 写入页面的图片的开始点x坐标值
	 * @param startY 写入页面的图片的开始点y坐标值
	 * @param height 写入图片的高度
	 * @param width 写入图片的宽度
	 * @param imageInfo 需要写入页面的图片信息对象
	 * 
	 */		
	public void writeImage(int startX,int startY,int height,int width,
								ImageInfo imageInfo) throws IOException;
	
	/**
	 * 设定页首写入PageHeader对象
	 * 
	 * @param pageHeader
	 */		
	public void setPageHeader( PageHeader pageHeader );

	/**
	 * 设定页尾写入PageFooter对象
	 * 
	 * @param pageFooter
	 */	
	public void setPageFooter( PageFooter pageFooter );
	
	/**
	 * 获取该页的可写宽度; <br>
	 * 
	 * @return 可写宽度
	 */ 
	public int getPageWidth();
	
	/**
	 * 获取该页的可写高度;<br>
	 * 
	 * @return 可写高度
	 */ 	
	public int getPageHeight();
	
	/**
	 * 新加入一个需要写入页面的文本框等的浮动对象;
	 * @param obj 需要添加的文本框等的浮动对象
	 */
	void addFlowObject(FlowObj obj);
}
