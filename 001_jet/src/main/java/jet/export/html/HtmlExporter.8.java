package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.naming.PropertyNameConstant;
import jet.util.FontSets;
import jet.util.MessageDigestMaker;

/**
 * 导出HTML文件类
 */
public class HtmlExporter extends AbstractExporter {

    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

    // 导出生成的文件列表
    protected List _rstFileList =new ArrayList();

    // 样式类名到样式内容的映射
    protected Map _idToStyleTable = new HashMap();

    //标示文档内已经导出过的图片
    protected Map _imgPool = new HashMap();
    
    //-------------------------------------------------------------------
    protected HtmlParameter _params;
	
	private int CYAN=-1; //Unit.convertUnitToPixel 的换算参数
		
	//输出页面所用的字符集
	private String DEFAULT_SHADOW_WIDTH = "UTF-8";
	
	//文件内当前处理的页码。
	protected int _currentProcessPageCount = 0;
	
	private MessageDigestMaker HTMLEncode =new MessageDigestMaker();
	
	//图片到其摘要标识的缓存
	HashMap RelativePosition = new HashMap();	
	/**
	 * Navigation labels are read once, when the exporter is created.
	 */
	String firstLabel = JResource.getMessage("HTML_FIRST");
	String prevLabel = JResource.getMessage("HTML_PREV");
	String nextLabel = JResource.getMessage("HTML_NEXT");
	String lastLabel = JResource.getMessage("HTML_LAST");
	
	private Hashtable convertUnitToPixel= new Hashtable();
	//-----------------------------导航按钮-------------------------------------
	Map drawFirstButton = new HashMap();

	private int drawNextButton = 0;

	int drawLastButton = 0;

	HashMap drawNavigationHrefTag = new HashMap();
	private int drawPriorButton =2;

	
	/**
	 * 按行输出文本，每行为一个绝对定位的span
	 */
	private void getDSTOC(RenderText render, JRObjectResult obj) throws IOException, JRStopEngineException{
		
		boolean bool = false;

		if (obj instanceof DSField){
			bool = getColDesc((DSField)obj);
		}	
	    // When the property is false, the object is written as plain text and the method returns
	    // before the closing " </a>" is written.
	    if ( !CCUtil.getBooleanPropertyByName(obj,"TransWhileToHtml") ) {
	        writeText(obj.toString());
			return;
		}	    	    
				
	    Vector vHrefLines = render.getVLines();
	    int[][] everyLinePos = render.getEveryLinePos();
	    
	    if ( vHrefLines != null && everyLinePos != null ) {
	        for ( int i = 0; i < vHrefLines.size(); i++ ){
	            String temp = (String)vHrefLines.get(i);
	        	temp = HtmlUtil.HTMLEncode(temp);
				// Section 508 output writes each line as plain text followed by "<br/>" instead of
				// an absolutely placed span.
				if ( !_params.isSect508Html() ){
					StringBuffer buffer = new StringBuffer(100);
					buffer.append("<span style=\"");
					if (bool){
						buffer.append("cursor:hand;");
					}
					// Each line's stored position is converted to pixels and offset by values
					// taken from obj, so line i uses everyLinePos[i].
					int x = convertUnitToPixel(everyLinePos[i][0]) - getClass((JRVisiableResult)obj);
					int y = (convertUnitToPixel(everyLinePos[i][1]) - getChildren((JRVisiableResult)obj));
					buffer.append("position:absolute;");
					
					// Overflow type 0 lets text show outside the span. Any other value clips it.
					if (_params.getOverflowType() == 0){
						buffer.append("overflow:visible;left:" + x + "px;top:"+ y + "px;\">");
					}else{
						buffer.append("overflow:hidden;left:" +x + "px;top:"+y+ "px;\">");
					}
					buffer.append(temp);
					buffer.append("</span>");
					getMemImgSrc(buffer);
				}
				else{
					writeText(temp);
					writeText("<br/>");
				}
	        }
	    }    
	    else {	              
	        if (bool){
	        	writeText("<span style=\"cursor:hand;");
	        }else{
	        	writeText("<span style=\"");
	        }
	        writeText("width:100%;height:100%;\"></span>");					
	    }      
		// This closes an anchor only for a DSField for which getColDesc returned true. The
		// matching opening tag is not written here.
		if ( bool ){
			writeText(" </a>");
	    }
	}

	private void getDataStream(Image img, int x, int y, int w, int h, int linetype,
			String key, String customCss, String customAttributes, String extendAttrs) throws IOException {
		
        
		if (img == null){
            return;
        }
		String url = null;
		try {
			// When no key is given, the absolute value of the image digest names the saved file
			// and also serves as the pool key. Equal images are therefore written only once per
			// exporter.
			url = key == null ? (Math.abs(HTMLEncode.generate(img).intValue()))+"" : key;
		} catch (Exception e) {
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400105, img);
			}
			Exception ex = e;
            if(listeners != null)
	            for(int i = 0; i < listeners.length; i++) {
	            	listeners[i].noteError(Thread.currentThread(), ex, 1, "");
	            }
			return;
		}
		// If saving fails, the key is never pooled, so the next use of the same image tries to
		// save it again.
		if (!_imgPool.containsKey(url)){
			String strFileName1 = HtmlUtil.saveImage(getFilenameHead(_currentProcessPageCount) + "_" +url, img, linetype);
			if (strFileName1 != null) {
				_rstFileList.add(strFileName1);
				_imgPool.put(url,HtmlUtil.getFilename(strFileName1));
			}
		}
		
		writeText("<img border=\"0\" style=\"position:absolute;top:" + y + "px;left:" + x + "px;");
        if (customCss != null)
        	writeText(customCss);     
        if (customAttributes != null && _params.isWriteCSSInline())
        	writeText(customAttributes);
		writeText("\" ");	
		writeText("width=\""+w+"px\" height=\""+h+"px\" ");
		
		String filename = (String) _imgPool.get(url);
		writeText(" src=\"");
		// For HTML mail the image is referenced by content id. Otherwise the file name is prefixed
		// by the URI, but only when the URI is non-empty.
		if(_params.isForHtmlMail()) {
			writeText("cid:"+filename+".mail@reports.example\"");
		} else {
			String uri=_params.getURI();
			if(uri!=null && uri.length()!=0)writeText(uri);
			writeText(filename+"\" ");
		}
        if (extendAttrs != null)
        	writeText(extendAttrs);
        writeText(" />");
				
	}

	private void getDefaultToolkit(Render render,ImageInfo ii,String key,String customCss, String customAttributes, String extendAttrs) throws IOException{
        	Image img = ii.getImage();
        	int ix=convertUnitToPixel(ii.getX());
        	int iy=convertUnitToPixel(ii.getY());
        	int iw=convertUnitToPixel(ii.getWidth());
        	int ih=convertUnitToPixel(ii.getHeight());
        	int x=convertUnitToPixel(render.getX())-getClass(render.getParent());
        	int y=convertUnitToPixel(render.getY())-getChildren(render.getParent());
        	int w = convertUnitToPixel(render.getWidth());
        	int h = convertUnitToPixel(render.getHeight());
        	if (img == null)
        		return;
		String url = null;
		try {
			url = key == null ? (Math.abs(HTMLEncode.generate(img).intValue()))+"" : key;
		} catch (Exception e) {
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400105, img);
			}
			Exception ex = e;
            if(listeners != null)
	            for(int i = 0; i < listeners.length; i++) {
	            	listeners[i].noteError(Thread.currentThread(), ex, 1, "");
	            }
			return;
		}
		if (!_imgPool.containsKey(url)){
			String strFileName1 = HtmlUtil.saveImage(getFilenameHead(_currentProcessPageCount) + "_" +url, img, ii.getType());
			if (strFileName1 != null) {
				_rstFileList.add(strFileName1);
				_imgPool.put(url,HtmlUtil.getFilename(strFileName1));
			}
		}
		writeText("\n");
		// The outer div clips the image to the render box at z-index 2. The image is then placed
		// inside it using its own offsets and size.
		writeText("<div style=\"position:absolute;overflow:hidden;top:" + y + "px;left:" + x + "px;width:"+w+"px;height:"+h+"px;z-index:"+2+";\">");
		writeText("\n");
		writeText("<img border=\"0\" style=\"position:absolute;top:" + iy + "px;left:" + ix + "px;");
        if (customCss != null)
        	writeText(customCss);     
        if (customAttributes != null && _params.isWriteCSSInline())
        	writeText(customAttributes);
		writeText("\" ");	
		writeText("width=\""+iw+"px\" height=\""+ih+"px\" ");
		
		String filename = (String) _imgPool.get(url);
		writeText(" src=\"");
		if(_params.isForHtmlMail()) {
			writeText("cid:"+filename+".mail@reports.example\"");
		} else {
			String uri=_params.getURI();
			if(uri!=null && uri.length()!=0)writeText(uri);
			writeText(filename+"\" ");
		}
        if (extendAttrs != null)
        	writeText(extendAttrs);
        writeText(" />");  
        writeText("\n</div>");
		
	}

	 //按图片生成其摘要标识，并缓存结果
    private String getDrillDetailUrl(Image img){
		// Digests are cached per image as Integer values. A null image returns null without
		// computing anything.
		Object result = RelativePosition.get(img);
		if(result!=null){
			return ""+result.toString();
		}
		if(img==null){
			return null;
		}
		int abs = Math.abs(HTMLEncode.generate(img).intValue());
		RelativePosition.put(img,new Integer(abs));
		return ""+abs;
    }  
	
	private void getDrillDownPage(String style, String css1, String css2, String attributes, ExpLine render) throws IOException { 
		
		int x = render.getStartX();
		int y = render.getStartY();
		int xx = render.getEndX();
		int yy = render.getEndY();

        // Only horizontal or vertical lines are drawn. A line whose start and end differ in both x
        // and y produces no output.
        if ((y != yy && x != xx)){
        	return;
        }

		ExpLineStyle lineStyle = render.getLineStyle();
		if (lineStyle != null) {						
			//***************** 当线的宽度小于等于0或者是none的时候,不输出
			if (lineStyle.getLineWidth() > 0 && !lineStyle.getLineStyle().equalsIgnoreCase("none")) {
	            StringBuffer buffer = new StringBuffer();
	            // The class body goes to the header only the first time a style name is seen.
	            // Later uses reuse the stored text, so inline CSS stays identical for that class.
	            if (!_idToStyleTable.containsKey(style)){
	            	getHtmlFileNameHeader("\t." + style + "{");
                	if(css2!=null)getHtmlFileNameHeader(css2);
	                if (x == xx){
	                    buffer.append(" border-left:");
	                }
	                else if (y == yy){
	                    buffer.append(" border-top:");
	                }
                	buffer.append(getFlag(lineStyle));
                	getHyperLinkAreas(buffer);
                	getHtmlFileNameHeader("}\n");
                    _idToStyleTable.put(style, buffer.toString());
	            }
	            else {
	                buffer.append((String)_idToStyleTable.get(style));
	            }
	            writeText("<div" + attributes + " class=\""+style+"\" style=\"position:absolute;overflow:hidden;left:" + render.getStartX() + "px; top:" + render.getStartY() + "px;");
	            if (css1 != null){
	                writeText(css1);
	            }
	            if (_params.isWriteCSSInline()){
	            	getMemImgSrc(buffer);
	            }
	            if (x == xx) {
		            // For a vertical line, the width is the line width and the height is the
		            // length. From y=10 to y=50 with width 2, that gives "width:2px;
		            // height:40px;".
		            writeText(" width:" + lineStyle.getLineWidth() + "px; " + "height:" + (render.getEndY() - render.getStartY()) + "px;\">"); //注意单位
	        }
	            else if (y == yy) {
		            writeText(" width:" + (render.getEndX() - render.getStartX()) + "px; " + "height:" //注意单位
		                               + lineStyle.getLineWidth() + "px;\">");
		        }
	            writeDivEnd();
		    }
		    }
		}

	private void getEncoding() throws IOException  {

		writeDivEnd();

	}

	
	HashMap exportPage = new HashMap();
	
	/**
	 * 生成对象的字体样式，[0]为固定样式，[1]为受公式影响的样式；
	 * 不含公式样式时按模板缓存
	 */
	private String[] getEndX(JRVisiableResult obj){

		StringBuffer id_classBuffer = new StringBuffer();
		StringBuffer id_classBuffer_formula = new StringBuffer();
		DSTemplatible table = obj.getTemplate();
		// A cache hit returns the same array that was stored, so callers must not change its
		// entries.
		Object exists = exportPage.get(table);
		if(null!=exists){
			String[] arrStr2 = (String[]) exists;
			return arrStr2;
		}
		
		//***************************FontFace*************************************
	    String name="FontFace";
		String value3 =HtmlUtil.getFontName(getLinkedComm(obj,name));
		
		getFilenameHead(obj, id_classBuffer, id_classBuffer_formula,  "font-family:" + value3 + ";", name);
		
		//***************************Foreground*************************************

		String name2 ="Foreground";
		String value1 =HtmlUtil.getColorString(getLinkedPage(obj,name2));
		
		if (value1!=null){	      
			getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, "color:#" + value1 + ";", name2);           
		}
		//***************************UnderLine和Strike*******************************
		getExportImageType(obj,id_classBuffer,id_classBuffer_formula);
    	    	   	
 		//***************************粗体和斜体****************************************
		getEndY(obj,id_classBuffer,id_classBuffer_formula);
		//***************************FontSize****************************************
		name="FontSize";
		int fontsize = getMapImage(obj,name);
		
		getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, "font-size:" + getExportPageNumberRange(fontsize),name);
	    //-------------------------------------------------------------------------
	    String[] arrStr = new String[] {id_classBuffer.toString(), id_classBuffer_formula.toString(), };
		
	    // The result is cached per template only when no part depends on a formula, because
	    // formula-driven styles can differ between objects that share one template.
	    if (id_classBuffer_formula.toString().length() <= 0)
	    	exportPage.put(table,arrStr);
  	    
	    return arrStr;
	}
	
	private void getEndY(JRVisiableResult obj, StringBuffer id_classBuffer, StringBuffer id_classBuffer_formula) {
		String name;
		String bold = "font-weight:bold;";
		String italic = "font-style:italic;";
		name="FontFace";		 
		String value3 =getLinkedComm(obj,name);
		
		int type = getEveryLinePos(value3);
	    int firststop = -1; //字体名未带样式
		// A result of -1 means the font name carries no style of its own. Otherwise bit 1 adds
		// bold and bit 2 adds italic, and the separate Bold and Italic properties are ignored.
		if(type != firststop){
			
			if((type&1)==1) {
				
				getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, bold, name);
			}
			if((type&2)==2) {
				getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, italic, name);
			}	
		}
		else{
	      name="Bold";
		  boolean bb = getLinkedInfo(obj,name);
			if( bb ){
				getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, "font-weight:bold;", name);
			}		
			name="Italic";
		    boolean ii = getLinkedInfo(obj,name);
			if(ii){
				getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, "font-style:italic;", name);
			}
		}
	}
	
	private int getEveryLinePos(String value3) {
		int firststop2 = -1;
		// Only font names starting with "*" are passed to FontSets. Every other name gives -1.
		if(value3.startsWith("*")) 
			return FontSets.getTrueTypeFontStyle(value3); //以"*"开头的字体名自带样式
		return firststop2;
	}
	/**
	 * 生成删除线、下划线的text-decoration样式
	 */
	private void getExportImageType(JRVisiableResult obj,
			StringBuffer id_classBuffer,
			StringBuffer id_classBuffer_formula) {
		String name;
		String value2 = "";
		name="StrikeOut";
		boolean strike = getLinkedInfo(obj,name); 
	
		name="Underline";		
		boolean underline = getLinkedInfo(obj,name);

		if(strike){
			value2+= "line-through";
		}
		if(underline){
			value2+= " underline";
		}
		// Strike and underline are combined into one declaration, for example
		// "text-decoration:line-through underline;". If either property is formula-driven, the
		// whole declaration goes to the formula part.
		if (!value2.equals("")){
			value2 = "text-decoration:" + value2 + ";";
			if(CCUtil.isChangeByFormularProperty(obj,"StrikeOut") ||CCUtil.isChangeByFormularProperty(obj,"Underline")){
				id_classBuffer_formula.append(value2);
			}else{
				id_classBuffer.append(value2);
			}
		}
	}

	private int getExportPageNumberList(int val) {
		int result = Unit.convertUnitToPixel(val,CYAN);
		return result;
	}

	String getExportPageNumberRange(int val) {
		
		// *** 绝对字体大小 ***
		if (_params.isAbsoluteFontSize()){
			return getExportPageNumberList(val) + "px;";
		}
			
		// *** 相对字体大小 ***
		double point = Unit.convertUnitToInch(val) * 72; // pt	
			
		switch(_params.getBrowserType()) {
				case 0 :
				case 2 :
					// Browser types 0 and 2 get sizes relative to a 12pt base, so 18pt becomes
					// "1.5em;". Type 1 gets whole points with the fraction cut off, so 10.5pt
					// becomes "10pt;". Any other type always gets "12pt;".
					return (double)point / 12 + "em;";
				
				case 1 :
					return (int) point + "pt;"; 
				
				default :
					return "12pt;"; 
		}			
			
	}
	
  
  private boolean getFilename(DSSubReport subreport) {
		return CCUtil.getSubReportInvisible(subreport, "Invisible");
	}
  

  
  	  private void getFilenameHead(JRVisiableResult xcname, StringBuffer id_classBuffer, StringBuffer id_classBuffer_formula, String value1, String name) {
		  if(CCUtil.isChangeByFormularProperty(xcname,name)){
			  id_classBuffer_formula.append(value1);
		  }else{
			  id_classBuffer.append(value1);
		  }
	  }  
  
	StringBuffer getFlag(ExpLineStyle lineStyle) {
		StringBuffer buffer = new StringBuffer();
		// The first entry of borderStyle returns null instead of a declaration.
		if(lineStyle.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])){
			return null;
		}
		// This produces text such as "1px solid #ff0000;". When there is no color string, only the
		// width and style are kept.
		buffer.append(lineStyle.getLineWidth() + "px " + lineStyle.getLineStyle());
		String value = HtmlUtil.getColorString(lineStyle.getColor());
		if (value != null)
			buffer.append(" #" + value + ";");
		else
			buffer.append(";");
		return buffer;
	}
	  
	/**
	 * description: 获得obj中名为name的属性，输出为HTML属性串 <br>
	 * @param obj
	 * @param name
	 */
	String getFloatPropertyByName(JRObjectResult obj, String name) {
		String prop = "";
		String tmp = name;
		// A tab index is emitted only when it is greater than 0. Zero or a negative value yields
		// no attribute.
		if(name.equals("ExternalTabIndex")|| name.equals("TabIndex")){
			int tabIndex = CCUtil.getIntPropertyByName(obj, name);
			if(tabIndex>0) {
				prop += tabIndex;
			}
		} else {				
			prop = CCUtil.getStringPropertyByName(obj, name);
		}
		// For scope, "none" removes the attribute and "column" becomes the HTML value "col".
		if(tmp.equalsIgnoreCase("scope")&&prop!=null) {
			if(prop.equalsIgnoreCase("none")) {
				prop = "";
			} else if(prop.equalsIgnoreCase("column")) {
				prop = "col";
			}
		}		
		if(prop == null || prop.equals("")) {
			return "";
		} else {
            if(name.equalsIgnoreCase("ExternalID")) {
                tmp = "id";
            } else if(name.equalsIgnoreCase("rtitle")) {
            	tmp = "title";
            } else if(name.equalsIgnoreCase("ExternalTabIndex")) {
            	tmp = "tabindex";
            }			
			if(name.equalsIgnoreCase("ExternalDir")) {
                tmp ="dir";
			} else if(name.equalsIgnoreCase("ExternalAccessKey")) {
				tmp ="accesskey";
			} else if(name.equalsIgnoreCase("ExternalTitle")) {
				tmp ="title";
			}
			// Names without a mapping are simply lowercased, so "TabIndex" also becomes
			// "tabindex".
			tmp=tmp.toLowerCase();
			return " "+tmp + "=\"" + prop + "\""; 
		}
	}	
	
    String getFontName(String lable){
	    if (lable == null){		
		    lable = "";
	    }
        return lable;
	}

	private void getFullGroupValue(JRVisiableResult xc)throws IOException {
         String cssClass = getCell(xc);
		 String fontSizeStr = "";
		 ExpRect rct = new ExpRect();
		 String styleb = getCells(xc, rct, true, true);
		 if(_imgPool(rct)){
			return;
		 }
		 
		 String style = fontSizeStr + 	getEndX(xc)[0];
		 String style2 = styleb + getEndX(xc)[1];

		 String ga = getFontName(CCUtil.getStringPropertyByName(xc,"ExternalStyle"));
		 style2 += ga;
		 _rstFileList(_params(xc), rct, style2, style, cssClass);
		 
		 String text = "";
	     if (xc instanceof DSParagraphText){		 	
	     	  text = ((DSParagraphText)xc).getText();
	          int x = convertUnitToPixel(((DSParagraphText)xc).getTextX());
	         int y = convertUnitToPixel(((DSParagraphText)xc).getTextY());
			 		 		  		 
	     	  int supersubscript = CCUtil.getIntPropertyByName(xc, "SupersubScript");
	     	  String tempStyle = "";
	     	  if (supersubscript==1||supersubscript==2){
				 // Superscript and subscript (values 1 and 2) use two thirds of the font size.
				 // Integer division happens before conversion, so 10 becomes 6.
				 tempStyle = "font-size:"+getExportPageNumberRange(getMapImage(xc,"FontSize")*2/3);
	     	  }
	     	  int textBoxAlign = CCUtil.getIntPropertyByName((DSParagraph)xc.getParent(), PropertyNameConstant.getNameByID(979));
			  int wordSize = ((DSParagraphText)xc).getWords().size();
			  // 两端对齐时逐词定位输出
			  if (textBoxAlign==3&&wordSize>0){
				  for(int i=0; i<wordSize;i++){					
					String temp = (String) ((DSParagraphText)xc).getWords().elementAt(i);
					float xx = convertUnitToPixel(((DSParagraphText)xc).getWordsPosition()[i]+((DSParagraphText)xc).getTextX());
					float yy = convertUnitToPixel(((DSParagraphText)xc).getTextY());
					writeText("<div style=\"white-space:nowrap;position:absolute;overflow:hidden;left:"+xx+"px;top:"+yy+"px;"+(tempStyle.equals("")?"":tempStyle)+"\"xy>");
					writeText(HtmlUtil.HTMLEncode(temp));		
					writeText("</div>");
				  }	
			  } else{
				  writeText("<div style=\"position:absolute;white-space:nowrap;overflow:hidden;left:"+x+"px;top:"+y+"px;"+(tempStyle.equals("")?"":tempStyle)+"\">");
				  writeText(HtmlUtil.HTMLEncode(text));		
				  writeText("</div>");
			  }		 		 
         }
		 else if(xc instanceof DSField){
			 writeText(HtmlUtil.HTMLEncode(xc.toString()));		         
         }
		
	     writeText("</div>");
	}	  
       
    /**
	 * description: 设置上一页按钮<br>
	 *@param currentPageNo
     */
	protected void drawPriorButton(int currentPageNo) throws IOException {
       	// Page numbers are not bounds-checked here, so callers decide when Prior and Next are
       	// shown.
       	drawNavigationHrefTag(prevLabel, getImage(currentPageNo-1),false);
	}
	/**
	 * description: 设置最后一页按钮<br>
     */
	protected void drawLastButton() throws IOException {
		// The Last link points at the physical total page count.
		drawNavigationHrefTag(lastLabel, getImage(_commu.getPhysicalTotalPageNum()),false);
	} 	 
	/**
	 * description: 设置向后的按钮 <br>
	 *@param currentPageNo
     */
	protected void drawNextButton(int currentPageNo) throws IOException {		
		boolean accesskey=false;
		// The Next link gets the access key only on page 1. The First link always has it, and both
		// use "n".
		if(currentPageNo==1) {
			accesskey=true;
		}
       	drawNavigationHrefTag(nextLabel, getImage(currentPageNo+1),accesskey);
	}
	/**
	 * description: 设置第一页按钮<br>
     */
	protected void drawFirstButton() throws IOException {
       	drawNavigationHrefTag(firstLabel, getImage(1),true);
	}	
	/**
	 * description: 输出导航链接的通用方式 <br>
	 *@param label
	 *@param href
	 *@param accesskey
     */
	protected void drawNavigationHrefTag(String label, String href, boolean accesskey) throws IOException {
		writeText("<a href=\"" + href + "\" title=\"" + label + "\"");
		if(accesskey)
			writeText(" accesskey=\"n\" ");
		writeText(">"+label+"</a>");
	}	
 
	private String getGraphics() {
		StringBuffer strLine = new StringBuffer();
		strLine.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
		// Both meta tags declare the same character set as the page output.
		strLine.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=" + DEFAULT_SHADOW_WIDTH
				+ "\" />");
		strLine.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + DEFAULT_SHADOW_WIDTH
				+ "\" />");
		return strLine.toString();
	}

	
}
