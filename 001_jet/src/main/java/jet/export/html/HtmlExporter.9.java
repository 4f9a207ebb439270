package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

/**
 * HtmlExporter
 * Main class for HTML export.
 */
public class HtmlExporter extends AbstractExporter{

    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
    protected StringBuffer _cssBuffer;
    protected List _rstFileList = new ArrayList();
    protected String _exportFileNameHeader;//report name
    protected String _exportPath;
    protected Map _styleTable = new HashMap();//Map<String,String>
    protected HtmlParameter _params;
    private int CYAN = -1;
    /**
     * charset
     */
    private String DEFAULT_SHADOW_WIDTH = "UTF-8";

    /**
     * group value path of the last handled group section
     */
    private String HtmlBorderName = "";
    private int LINKTAGET = 0;

    /**
     * writer for the HTML report output
     */
    BufferedWriter writer;

    String booleanValue = JResource.getMessage("HTML_ReportFrameTitleHead");
    String borderStyle = JResource.getMessage("HTML_TocFrameTitle");
    private Hashtable convertUnitToPixel = new Hashtable();

    /**
     * writes the frameset file holding the index frame and the content frame
     */
    private void getGridInfos() throws java.io.IOException{
        Writer out = getLineWidth(_exportPath + "/" + _exportFileNameHeader + "_" + 1 + ".html");
        out.write("<!DOCTYPE html ");
        out.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
        out.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
        //<html>
        out.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
        //<head>
        out.write("<head>");
        out.write(this.getGraphics());
        out.write("\n<title>DHTML --- " + _exportFileNameHeader + "</title>\n</head>");

        //<frameset>
        out.write("\n<frameset cols=\"20%,80%\">");
        out.write("\n<noframes>");
        //<body>
        out.write("\n<body>");
        out.write("\n<h2>Frame Alert</h2>");
        out.write("\n<p>");
        out.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
        out.write("<br />Link to <a href=\"3DArrayBarChart_12.html\">Non-frame version.</a></p>");
        out.write("\n</body>");
        out.write("\n</noframes>");
        out.write("\n<frame src=\""+getHeaderInfo()+"\" name=\"index\" title=\""+borderStyle+"\" /> ");
        out.write("\n<frame src=\""+this.getHeight()+"\" name=\"content\" title=\""+booleanValue+_exportFileNameHeader+"\" /> \n");
        //</frameset>
        out.write("</frameset>");
        out.write("\n</html>");
        //</html>
        out.close();
    }

    private String getHeaderInfo(){
		String fileName = _exportFileNameHeader+ "_" + 11+".html";
		return fileName;
    }

    private String getHeight(){
        return getLinkCondition(1)+".html";
    }

    private String getHreflangs(){
        return _exportPath+File.separator+_exportFileNameHeader+"_"+11+".html";
    }

    private boolean getHtmlBgColorTags(int pageIndex){
        if(_params.getExportPageNumberList() == null & _params.getExportPageNumberRange() == null)
            return true;

        //检查列表
        int length = 0;
        if(_params.getExportPageNumberList() != null)
            length = _params.getExportPageNumberList().length;
        for(int i =0; i<length;i++){
            if(pageIndex == _params.getExportPageNumberList()[i])
                return true;
        }

        //检查范围
        length = 0;
        int start = 0;
        int end = 0;
        if(_params.getExportPageNumberRange() != null)
            length = _params.getExportPageNumberRange().length;
        for(int i=0;i<length;i++){
            int[] range = _params.getExportPageNumberRange()[i];
            start = range[0];
            end = range[1];
            if(pageIndex >= start && pageIndex<=end)
                return true;
        }
        return false;
    }

    StringBuffer getHtmlDrilldownMap(JRVisiableResult figure,ExpRect expRect){
        StringBuffer strBuf = new StringBuffer();

        if(figure instanceof DSParagraphText)
            return strBuf;

        if( figure instanceof DSTable || figure instanceof DSColumn ){
            if(getLinkedInfo(figure,"ShowBorder")){
            	expRect.setBorderStyle(1, Color.BLACK,1);
            }
        }else if(figure instanceof DSField){
            int borderWidth = convertUnitToPixel(getMapImage(figure,"BorderWidth"));
            Color borderColor = (Color)getLinkedPage(figure,"BorderColor");

            boolean changed = false,isChange = false;
            if( CCUtil.isChangeByFormularProperty(figure,"BorderWidth")
                || CCUtil.isChangeByFormularProperty(figure,"BorderColor") )
            {
                changed = true;
            }

            //Top Line

            int topType = getMapImage(figure,"TopLine");
            if( changed || CCUtil.isChangeByFormularProperty(figure,"TopLine"))
            {
                isChange = true;
                StringBuffer style = getFlag(new ExpLineStyle(borderWidth ,borderColor ,topType));
                if(style != null){
                	strBuf.append("border-top").append(":").append(style);
                }
            }
            expRect.setTopBorder(borderWidth,borderColor,topType,isChange);

            //Left Line
            isChange = false;
            int leftType = getMapImage(figure,"LeftLine");
            if( changed || CCUtil.isChangeByFormularProperty(figure,"LeftLine"))
            {
                isChange = true;
                StringBuffer style = getFlag(new ExpLineStyle(borderWidth ,borderColor ,leftType));
                if(style != null){
                	strBuf.append("border-left").append(":").append(style);
                }
            }
            expRect.setLeftBorder(borderWidth,borderColor,leftType,isChange);

            //Bottom Line
            isChange = false;
            int bottomType = getMapImage(figure,"BottomLine");
            if( changed || CCUtil.isChangeByFormularProperty(figure,"BottomLine"))
            {
                isChange = true;
                StringBuffer style = getFlag(new ExpLineStyle(borderWidth ,borderColor ,bottomType));
                if(style != null){
                	strBuf.append("border-bottom").append(":").append(style);
                }
            }
            expRect.setBottomBorder(borderWidth,borderColor,bottomType,isChange);

            //Right Line
            isChange = false;
            int rightLine = getMapImage(figure,"RightLine");
            if( changed || CCUtil.isChangeByFormularProperty(figure,"RightLine"))
            {
            	isChange = true;
                StringBuffer style = getFlag(new ExpLineStyle(borderWidth ,borderColor ,rightLine));
                if(style != null){
                	strBuf.append("border-right").append(":").append(style);
                }
            }
            expRect.setRightBorder(borderWidth,borderColor,rightLine,isChange);

        }else{
            int size = 4;
            String[] lineProperty = new String[]{"TopLine","LeftLine","BottomLine","RightLine"};
            String[] borderWidthProperty = new String[]{"border-top-width","border-left-width",
                    "border-bottom-width","border-right-width"};
            String[] borderColorProperty = new String[]{"border-top-color","border-left-color",
                    "border-bottom-color","border-right-color"};
            int TOP = 0,LEFT = 1,BOTTOM = 2,RIGHT = 3;
            int[] mapImages = new int[size];
            int[] borderWidths = new int[size];
            Color[] borderColors = new Color[size];
            boolean changed = false;
            for(int i=size;--i>=0;){
                mapImages[i] = getMapImage(figure,lineProperty[i]);
                borderWidths[i] = convertUnitToPixel(getMapImage(figure,borderWidthProperty[i]));
                borderColors[i] = (Color)getLinkedPage(figure ,borderColorProperty[i]);
                if( CCUtil.isChangeByFormularProperty(figure,lineProperty[i])
                || CCUtil.isChangeByFormularProperty(figure,borderWidthProperty[i])
                || CCUtil.isChangeByFormularProperty(figure,borderColorProperty[i])
                )
                {
                    changed = true;
                }

                if(changed){
                    StringBuffer style = getFlag(new ExpLineStyle(borderWidths[i] ,borderColors[i] ,mapImages[i]));
                    if(style != null){
                        strBuf.append(HtmlConstant.HtmlBorderName[i]).append(":").append(style);
                    }
                }
                changed = false;
            }

            expRect.setTopBorder(borderWidths[TOP],borderColors[TOP],mapImages[TOP]);
            expRect.setLeftBorder(borderWidths[LEFT],borderColors[LEFT],mapImages[LEFT]);
            expRect.setRightBorder(borderWidths[RIGHT],borderColors[RIGHT],mapImages[RIGHT]);
            expRect.setBottomBorder(borderWidths[BOTTOM],borderColors[BOTTOM],mapImages[BOTTOM]);
        }

        //bottomLine
        if(figure instanceof DSSection){
            if((expRect.getBottomBorder().getLineWidth() <= 0 ||
                expRect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) &&
                getLinkedInfo(figure,"ShowBottomLine")){
                expRect.setBottomBorder(1,Color.BLACK,1);
            }
        }
        return strBuf;
    }

    void getHtmlFileNameHeader(String css){
        _cssBuffer.append(css);
    }

    void getHyperLinkAreas(StringBuffer css) {
        this.getHtmlFileNameHeader(css.toString());
    }

    void writeDivEnd() throws IOException{
        writeText("</div>");
    }

    /**
     * returns the report title, with the page number appended when exporting to multiple files
     */
    private String getTitle(int page){
        String title = "";
        String preTitle = _params.getTitle();
        //得到报表文件名
        if(preTitle == null){
            title = _exportFileNameHeader;
        }else{
            if(preTitle.lastIndexOf('_') != -1){
                title = preTitle.substring(0,preTitle.lastIndexOf('_'));
            }else{
                title = preTitle;
            }
        }
        //异页输出时加上页码
        if(_params.IsExportToMultiFiles()){
            title += "_"+page;
        }
        return title;
    }

    //current indentation level of the output
    int exportRender = 0;
    private int fillColor;
    private boolean fillRect = true;

    void indent() throws IOException{
        exportRender ++;
        newlineIndent();
    }

    void getHyperLinks(){
        exportRender --;
    }

    void newlineIndent() throws IOException{
        //在writeText前调用,执行一次换行, using the tab level
        if(fillRect){
            writeText("\n");
            for(int i = 0; i < exportRender;i++){
                writeText("\t");
            }
        }
    }

    /**
     * Writes text to the output stream. This method is very
     * high frequent.
     * @param text A string.
     */
    void writeText(String text) throws IOException{
        writer.write(text);
    }

    private String getImage(int page) {
        return (_params.IsExportToMultiFiles())? getPageFileName(page) : "#" + getImagePos(page);
    }

    String getPageFileName(int page) {
        return getLinkCondition(page)+".html";
    }

    private String getImagePos(int page){
        return "page_" + page;
    }

    void getImagePropertyByName(int paperLeft, int paperTop) throws java.io.IOException{
        int x = 0, y = 0;

        for (int i = 0; i < 3; i++) {
            x = paperLeft + Unit.convertInchToPixel(0.5 + i * 3);
            String className = "evaluation" + i;
            if (_styleTable.get(className) == null) {
                StringBuffer cssText = new StringBuffer(256);
                cssText.append("\n.").append(className + "0").append("{\n\tleft:").append(x).append(
                        "px;\n\twidth:256px;\n\theight:").append(Unit.convertInchToPixel(0.33)).append(
                        "px;");
                cssText.append("\n\tfont-family:").append("Arial Narrow").append(
                        ";\n\ttext-align:center;\n\tfont-size:20pt;color:#")
                        .append(HtmlUtil.getColorString(Color.CYAN)).append("\n}");
                cssText.append("\n.").append(className + "1").append("{\n\tleft:").append(x).append(
                        "px;\n\twidth:256px;\n\theight:").append(Unit.convertInchToPixel(0.6)).append(
                        "px;");
                cssText.append("\n\tfont-family:").append("Arial Narrow").append(
                        ";\n\ttext-align:center;\n\tfont-size:12pt;color:#")
                        .append(HtmlUtil.getColorString(Color.CYAN)).append("\n}");
                getHtmlFileNameHeader(cssText.toString());
                _styleTable.put(className, cssText.toString());
            }
            y = paperTop + Unit.convertInchToPixel(i * 2);
            StringBuffer evalBuf = new StringBuffer(512);
            evalBuf.append("<div class=\"").append(className + "0").append(
                    "\" style=\"position:absolute;overflow:hidden;top:").append(y).append("px;\">");
            evalBuf.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
            evalBuf.append("</div>");
            y += Unit.convertInchToPixel(0.4);
            evalBuf.append("<div class=\"").append(className + "1").append(
                    "\" style=\"position:absolute;overflow:hidden;top:").append(y).append("px;\">");
            evalBuf.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(
                    JResource.getMessage("Sale")).append("<br />");
            evalBuf.append("\t").append(JResource.getMessage("SalePhone"));
            evalBuf.append("&nbsp;<a href = \"http://").append(
                    JResource.getMessage("homeURL")).append("\" title=\"")
                    .append(JResource.getMessage("homeURL")).append("\">")
                    .append(JResource.getMessage("homeURL")).append("</a>");
            evalBuf.append("</div>");

            getHyperLinks();
            newlineIndent();
            writeText(evalBuf.toString());
        }
    }

	/**
	 * returns all TOCNode items in the tree whose page number is equal to the given page number.
	 * @param root root item in TOCNode to be searched.
	 * @param page the given page number.
	 * @return The TOCNode items with the same page number as the given page number.
	 */
    private List getImageRankTitle(TOCNode root,int page){
        List titleList = new ArrayList();
        if (root == null)
            return titleList;
        if (root.getPage() == page)
            titleList.add(root);
        int count = root.getNodeCount();
        for(int i=0;i<count;i++)
            titleList.addAll( getImageRankTitle((TOCNode)root.getNode(i),page));
        return titleList;
    }

    protected void writeMonitorLog(String msg){
		if(JRLog.isTrace(5)){
			JRLog.trace(5,5400101,msg);
		}
    }

	/**
	 * logs the export progress as the current page over the total page count.
	 * @param pageNum the page being exported.
	 */
    void getImageType(int pageNum){
        writeMonitorLog(new Integer(pageNum) + "/" +this._commu.getPhysicalTotalPageNum());
    }

    /**
     * gets the group value from the section, adjusts for group level,
     * and returns it with the given prefix as an instance name
     * @param n - the document section
     * @param prefix - prefix of the returned name
     * @return the group value for pattern matching
     */
    public String getFullGroupValue(DSSection n, String prefix){
        Object obj = null;
        if(n.getObjectType() != 515 && n.getObjectType() != 518){
            return null;
        }

     // parse the group level and incorporate into the group value
        if(n.groupLevel < LINKTAGET){
            int low = -1; // we find the place at current level to chop off
            for(int i = 0; i < n.groupLevel; i++){
                low = HtmlBorderName.indexOf('\u0007',low + 1);
            }
            HtmlBorderName = low > 0? HtmlBorderName.substring(0,low) : "";
        }else if(n.groupLevel == LINKTAGET){
            HtmlBorderName = HtmlBorderName.substring(0,HtmlBorderName.lastIndexOf('\u0007'));
        }
        //else nothing to do at this up group level

        HtmlBorderName = n.groupValue == null? (HtmlBorderName + '\u0007' + "NULL")
                        : HtmlBorderName + '\u0007' + n.groupValue.toString().trim();

        LINKTAGET = n.groupLevel;

        String temp = new CharBinaryFormat("XXXXXXXXX...").format(HtmlBorderName);

        //replace the split char
        return getInstName(prefix + temp,'\u0007',"_");
    }

    String getInstName(String name,char orig,String target){
		if(name == null)
			return "";
        int i = -1;
        if((i = name.indexOf(orig)) != -1){
            StringBuffer buffer = new StringBuffer(name.length() + target.length());
            int from = 0;
            while(true){
                buffer.append(name.substring(from,i++));
                buffer.append(target);
                from = i;
                i = name.indexOf(orig,i);
                if(i == -1)
                    break;
            }
            buffer.append(name.substring(from));
            name = buffer.toString();
        }
        return name;
    }

    private boolean getInstance(JRObjectResult result) {
		boolean canRefresh = false;
		if (result instanceof DSField) {
			DSField field = (DSField) result;
			if (field.getObjectType() == 258) {
				canRefresh = ((DSDBField) field).getValue().getColDesc().isGroupable();
			}
		} else if (result instanceof DSChartPlatform) {
			if (((DSChartPlatform) result).getSection() != null) {
				canRefresh = true;
			} else
				canRefresh = false;
		}
		return canRefresh;
	}

    private int getIntPropertyByName(Communicator physicalComm,JRVisiableResult figure) throws JRStopEngineException{
        int rankNum = -1;
        int commRank = figure.getLinkComm();
        if(commRank != -1){ // is internal link
            Communicator logComm = physicalComm.getLinkedComm(commRank);
            if(logComm != null){
                int pageNum = logComm.getLinkedPage(figure.getLinkCondition());
                if(pageNum >= 0){
                    rankNum = getLastPageURL(physicalComm,commRank,pageNum);
                }
            }
        }
        return rankNum;
    }

	/**
	 * returns the page number counted over all reports, adding the pages
	 * of the reports that come before the linked one.
	 * @param physicalComm Report to which a link is specified.
	 * @param position logical report's index which the target page is in.
	 * @param page page number in that (logical)report.
	 */
	private int getLastPageURL(Communicator physicalComm,int position,int page){
		if(position == -1 && page == -1)
			return page;	// self link;
		TreeIterater iterater = new TreeIterater(new CommNode(_commu),false);
		CommNode curNode = null;
		Communicator logComm = physicalComm.getLinkedComm(position);
		int pageNum = page;
		while((curNode = (CommNode)iterater.next()) != null){
			Communicator comm = curNode.getComm();
			if(comm == logComm)
				return pageNum;
			pageNum += comm.getPageNum();
		}
		return pageNum;
    }

    private String getLeftBorder(String imageName) {
        return imageName + (".html");
    }

    private StringBuffer getLineStyle(){
        StringBuffer cssBuf = new StringBuffer(5 * 1024);
        cssBuf.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        cssBuf.append("\t ."+HtmlConstant.hyperlinkID+"{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        //css508 a
        if (_params.isSect508Html()) {
        	cssBuf.append("\t a:hover{background:highlight;color:highlighttext;}\n");
        	cssBuf.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
        }
        return cssBuf;
    }

    private Writer getLineWidth(String fileName) throws IOException{
        _rstFileList.add(fileName);
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),DEFAULT_SHADOW_WIDTH));
    }

    //return full path name of the given page
    String getFileName(int page){
        String name = getFilenameHead(page) + ".html";
        return name;
    }

    private void getLinkComm() throws IOException{
    	Writer out;
		if (!_params.getisPlsExporter())
		{
			out = getLineWidth(_exportPath+File.separatorChar+_exportFileNameHeader+".css");
		}else{
			out = getLineWidth(_exportPath+File.separatorChar+"report.css");
		}
        out.write(_cssBuffer.toString());
        out.close();
    }

    protected String getFilenameHead(int page){
    	String filename = getLinkCondition(page);
        return _exportPath+File.separatorChar+ filename;
    }

    private String getLinkCondition(int page) {
		String filename = _exportFileNameHeader;
		//DHTML file names get the suffix '_12'
		if(_params.isDhtml())
			filename += "_"+12;
		if (_params.IsExportToMultiFiles() && page != 0) {
			return HtmlUtil.escapeFileName(filename + ("_" + page));
		} else {
			StringBuffer fileNamePart = new StringBuffer();
			fileNamePart.append(_exportFileNameHeader);
			if(_params.isDhtml()) fileNamePart.append("_"+12);
			return fileNamePart.toString();
		}
	}

    private String getLinkedComm(JRObjectResult result,String name){
        return CCUtil.getStringPropertyByName(result,name);
    }

    boolean getLinkedInfo(JRObjectResult result,String name){
        return CCUtil.getBooleanPropertyByName(result,name);
    }

    Color getLinkedPage(JRObjectResult result,String name){
        return CCUtil.getColorPropertyByName(result,name);
    }
    int getMapImage(JRObjectResult result,String name){
        return (CCUtil.getIntPropertyByName(result,name));
    }

    //converts a length in report units to pixels
    protected int convertUnitToPixel(int unit){
        return Unit.convertUnitToPixel(unit,CYAN);
    }

    /**
     * holds a drill-down target page with its file name, page number and anchor
     */

    class DrillDownPage{
        DSPage page;
        String fileName;
        int pageNum;
        String anchor;

        DrillDownPage(DSPage page,String fileName,int pageNum,String anchor){
            this.page = page;
            this.fileName = fileName;
            this.pageNum = pageNum;
            this.anchor = anchor;
        }
    }

    void getMemImgSrc(StringBuffer imgbuffer) throws IOException{
    	writeText(imgbuffer.toString());
    }

    public Image getImageFromBytes(DbBinary binaryValue) {
		Image image = null;
		if (!binaryValue.isNull()) {
			byte[] bytes = binaryValue.get();
			image = Toolkit.getDefaultToolkit().createImage(bytes);
		}
		return image;
	}
}
