package jet.export.rtf.api;

import jet.export.rtf.imp.PageWriter;
import jet.export.rtf.imp.RTFDocWriter;
import jet.export.rtf.imp.RtfBlankParagraph;
import jet.export.rtf.imp.RtfImageField;
import jet.export.rtf.imp.RtfPageFooterWriter;
import jet.export.rtf.imp.RtfPageHeaderWriter;
import jet.export.rtf.imp.RtfParagraph;
import jet.export.rtf.imp.RtfParagraphText;
import jet.export.rtf.imp.RtfTable;
import jet.export.rtf.imp.RtfTableCell;
import jet.export.rtf.imp.RtfTableRow;
import jet.export.rtf.imp.RtfTextBox;
import jet.export.rtf.imp.RtfTextField;
import jet.export.util.Cache;

/**
 * 该工厂主要用来生成以jet.export.rtf.api开始的所有类及其子类,
 * 包括RTFDoc类本身;<br>
 * 不适用于其它包的类; <br>
 */

public class ObjectFactory implements Constant{
	
	
	RTFDocWriter doc;
	GlobalDoc global;
	
	/**
	 * 初始化RTFDocWriter对象
	 * 
	 * @param cache 用来初始化RTFDocWriter对象
	 * @param tempDir 用来初始化RTFDocWriter对象
	 * 
	 */	
	public ObjectFactory(Cache cache, String tempDir)  {
		// Every object this factory creates shares the one GlobalDoc from this writer, so objects
		// from different factories should not be mixed in one document.
		doc = new RTFDocWriter(cache, tempDir);
		global = doc.getGlobalDoc();
	}

	/**
	 * 获取RTFDocWriter对象
	 * 
	 * @return 一个RTFDocWriter对象
	 */	
	public RTFDoc getDoc(){
		return doc;
	}

	/**
	 * 创建一个页尾对象
	 * 
	 * @return 一个页尾页对象
	 */	
	public PageFooter createPageFooter(){
		return new RtfPageFooterWriter(global);
	}
	
	/**
	 * 创建一个页首对象
	 * 
	 * @return 一个页首对象
	 */	 
	public PageHeader createPageHeader(){
		return new RtfPageHeaderWriter(global);
		
	}
	
	/**
	 * 创建一个表格对象
	 * 
	 * @return 一个创建好的表格对象
	 */	
	public Table createTable(int xColumnCount, int PageWidth, int RowWidth, int RowHeight){
		return new RtfTable(xColumnCount, PageWidth, RowWidth, RowHeight, global);
	}
	
	/**
	 * 创建一个表格对象中的行
	 * 
	 * @return 一个创建的表格行对象
	 */	
	public TableRow createTableRow(int x, int y){
		return new RtfTableRow(x, y, global);
	}
	
	/**
	 * 创建一个表格行对象中的单元格
	 * 
	 * @return 一个创建好的单元格对象
	 */	
	public TableCell createTableCell(){
		return new RtfTableCell(global);
	}
	
	// 只有首个创建的页面传入true
	private boolean reserZorder = true;

	/**
	 * 创建页面并更新page的层次
	 * 
	 * @return 一个创建好页对象
	 */	
	public DocPage createPage(PageInfo pageInfo) {
		// The global z-order is reset before every page, but only the first page created by this
		// factory receives true.
		global.reserZorder(); 		
		PageWriter page = new PageWriter(pageInfo, global, reserZorder);
		reserZorder = false;
		return page;
	}

	/**
	 * 创建一个只是起输出空行作用的段落对象
	 * 
	 * @return 一个创建的段落对象
	 */
	public Paragraph creatBlankParagrph() {
		return new RtfBlankParagraph(global);
	}

	/**
	 * 创建一个段落对象实例
	 * 
	 * @return 一个创建的段落对象
	 */
	public Paragraph createParagraph() {
		return new RtfParagraph(global);
	}
	
	/**
	 * 创建段落内容对象
	 *
	 * @return 一个创建好的段落内容对象
	 */	
	
	public ParagraphText creatParagraphText() {
		return new RtfParagraphText(global);
	}

	/**
	 * 创建一个文本框对象
	 * 
	 * @return 一个创建的文本框对象
	 */
	public TextBox creatTextBox() {
		return new RtfTextBox(global);
	}


	/**
	 * 创建一个文本域
	 * 
	 * @param startX 域在文本框左上角的X坐标
	 * @param startY 域在文本框左上角的Y坐标
	 * @param endX 域在文本框右下角的X坐标
	 * @param endY 域在文本框右下角的Y坐标
	 * @return 一个创建好的文本域对象
	 */
	public TextField creatTextField(int startX, int startY, int endX, int endY) {
		// Arguments are corner coordinates relative to the text box, not a width and height as
		// Field.setBounds takes.
		return new RtfTextField(startX, startY, endX, endY, global);
	}
	
	/**
	 * 创建一个仅容纳图片的域,不需要创建图片
	 * 
	 * @param startX 域在文本框左上角的X坐标
	 * @param startY 域在文本框左上角的Y坐标
	 * @param endX 域在文本框右下角的X坐标
	 * @param endY 域在文本框右下角的Y坐标
	 * @return 一个尚未含图片的图片对象
	 */
	public ImageField creatImageField(int startX, int startY, int endX, int endY) {
		return new RtfImageField(startX, startY, endX, endY, global);
	}

}
