package jet.export.html;

import chart.data.ChartDataSetModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportMap;

/**
* HTMLExporter
*/
public class HtmlExporter extends AbstractExporter {
	/**
	* height of navigator bar
	*/
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

	/**
	*the files being exported
	*/
	protected List _rstFileList = new ArrayList<>();
	
	protected String _filename;
	/**
	*the header of current file name
	*/
	protected String _exportFileNameHeader;
	/**
	* the path to put the exported files
	*/
	protected String _exportPath;
	
	/**
	*id to be used in stylesheet table
	*/
	protected Map _idToStyleTable = new HashMap<>();

	protected Map _styleTable = new HashMap<>();

	protected Map _imgPool = new HashMap<>();
	/**
	* the export parameter
	*/
	protected HtmlParameter _params;

	/**
	*store drilldown pages which belong to current page
	*/
	protected List _drillDownPagesOfCurrentPage = new ArrayList<>();

	/**
	 * the page number used for chart drilldown
	 */
	protected int _pageNum = 0;

	private CommEnumeration commEnumeration;

	// Map of all table of contents anchors to file names
	Map tocAnchors = new HashMap<>();

	ExportCache renderCache;

	private Hashtable pixelToUnitCache = new Hashtable<>();
	private Hashtable unitToPixelCache = new Hashtable<>();

	boolean rendering = false;

	private int headingLevel = 0;

	// start y positions keyed by object position key
	Map startYPositions = new HashMap<>();

	private int navigatorIndex = -1;
	private int pageNumberCounter = 1;
	private int priorButtonLevel = 2;

	// whether the table of contents anchors have been collected
	boolean tocAnchorsCollected = false;

	static int defaultIndex = -1;
	private JRVisiableResult currentResult;

	protected HashMap escapedFileNames = new HashMap<>();

	HashMap existingShapes = new HashMap<>();

	Map cellTableHtml = new HashMap<>();

	Map drillPages = new HashMap<>();

	private Render drillPageRender;

	HashMap pageFileNames = new HashMap<>();

	int renderCount = 0;

	private int fillColorValue;

	class DrillDownPage {
		DSPage page;
		String fileName;
		int pageNum;
		String anchor;

		/* package */DrillDownPage(DSPage page, String fileName, int pageNum, String anchor) {
			this.page = page;
			this.fileName = fileName;
			this.pageNum = pageNum;
			this.anchor = anchor;
		}
	}

	/**
	 * append the href attribute of the object's hyperlink, returns whether one was appended
	 */
	private boolean appendHyperlink(JRVisiableResult vsb, StringBuffer sb) throws JRStopEngineException, IOException {
		boolean enabled = true;
		if (vsb.getPropertyByName("EnableHyperlinkOnHTML") != null) {
			enabled = (Boolean) vsb.getPropertyByName("EnableHyperlinkOnHTML").getObject();
		}
		boolean appended = false;
		if (enabled) {
			int targetPage;
			if (commEnumeration != null) {
				targetPage = getLinkTarget(commEnumeration.getCurrentCommunicator(), vsb);
			} else {
				targetPage = -1;
			}
			if (targetPage != -1) {
				if (!_params.IsExportToMultiFiles()) {
					sb.append(" href=\"#" + getPageAnchor(targetPage) + "\"");
				} else {
					sb.append(" href=\"" + getPageFileName(targetPage) + "\"");
				}
				appended = true;
			} else if (vsb.getLinkComm() == -1) {
				String url = commEnumeration == null ? null
						: commEnumeration.getCurrentCommunicator().getLinkedInfo(vsb.getLinkCondition());
				if (url != null) {
					try {
						url = HtmlUtil.encodeUrl(url);
					} catch (UnsupportedEncodingException e) {
						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {
								listeners[i].noteError(Thread.currentThread(), e, 1, "");
							}
						}
					}
					sb.append(" href=\"" + url + "\" target=\""
							+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(vsb, "LinkURLTargetFrame")] + "\"");
					appended = true;
				}
			}
		}
		return appended;
	}

	void exportMap(DSMap map) throws IOException, JRStopEngineException {
		Image mapImage = new JReportMap().getMapImage(map);
		Vector children = map.getChildren();
		if (mapImage != null) {
			if (!_params.isDhtml() && !tocAnchorsCollected) {
				collectTocAnchors();
				tocAnchorsCollected = true;
			}
			ImageInfo img = new ImageInfo();
			img.setImage(mapImage);
			writeImage(map, mapImage, img);
			StringBuffer buf = new StringBuffer();
			buf.append("<map name=\"").append("map" + map.hashCode());
			buf.append("\" id=\"").append("map" + map.hashCode()).append("\">");
			for (int i = 0; i < children.size(); i++) {
				JRObjectResult child = (JRObjectResult) children.elementAt(i);
				if (child.getObjectType() == 41) {
					DSArea area = (DSArea) child;
					if (!getBooleanProperty(area, "Invisible")) {
						appendMapArea(area, buf);
					}
					List areaChildren = area.getChildren();
					for (int j = 0; j < areaChildren.size(); j++) {
						JRVisiableResult areaChild = (JRVisiableResult) areaChildren.get(j);
						if (!getBooleanProperty(areaChild, "Invisible")) {
							appendAreaChild(areaChild, buf, area);
						}
					}
				}
			}
			buf.append("</map>");
			writeBuffer(buf);
		}
	}

	private void collectTocAnchors() {
		addTocAnchors(_commu.getDSTOC().getTOCNode());
	}

	// maps the anchor of the node and of all its sub nodes to the file name of its position
	private void addTocAnchors(TOCNode node) {
		if (node == null) {
			return;
		}
		int page = node.getPage();
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int nodeCount = node.getNodeCount();
		tocAnchors.put(node.getAnchor(), _filename(page, x, y));
		if (nodeCount > 0) {
			for (int i = 0; i < nodeCount; i++) {
				addTocAnchors((TOCNode) node.getNode(i));
			}
		}
	}

	void exportField(DSField field) throws IOException, JRStopEngineException {
		if (isInvisibleObj(field))
			return;
		Render render = renderCache.getRender(field);

		if (render instanceof RenderHidden)
			return;

		int zIndex = getZIndex(field);
		String[] styleParts = getStyleParts(field);
		String objId = styleParts[0];
		String style = styleParts[1];
		String zIndexStyle = style + "z-index:" + zIndex + ";";
		String noWrap = new String();
		drawObjectShadow(field);
		ExpRect rect = new ExpRect();
		String boundsStyle = zIndexStyle + getBoundsStyle(field, rect, true, true);
		if (_imgPool(rect))
			return;
		boolean isResize = false;
		if (_params.getOverflowType() == 0) {
			isResize = true;
		}
		if (CCUtil.getBooleanPropertyByName(field, "TransWhileToHtml")) {
			noWrap = " noWrap ";
		}
		String attributes = noWrap + getFieldAttributes(field, render);
		String addStyle = boundsStyle + resolveExternalStyle(CCUtil.getStringPropertyByName(field, "ExternalStyle"));
		_styleTable(_params(field), rect, addStyle, objId, attributes, isResize);
		indent();
		exportRender(render, field);
		render.clearCacheRender();
		newline();
		endObject();
		closeElement();
	}

	// z-index cache keyed by template
	Map zIndexCache = new HashMap<>();

	// z-index from the position of the object among its siblings, the first child gets the highest one
	private int getZIndex(JRVisiableResult vsb) {
		DSTemplatible template = vsb.getTemplate();
		Object cached = zIndexCache.get(template);
		if (cached == null) {
			int zIndex = 0;
			List siblings = vsb.getParent().getChildren();
			int size = siblings.size();
			for (int i = 0; i < size; i++) {
				if (siblings.get(i).equals(vsb)) {
					zIndex = size - i;
					zIndexCache.put(template, new Integer(zIndex));
					break;
				}
			}
			return zIndex;
		}
		return (Integer) cached;
	}

	protected int getY(JRVisiableResult vsb) {
		int y = (int) getPixelBounds(vsb).getY();
		if (vsb.getStartYPos() != 0) {
			int offset = 0;
			if (vsb instanceof DSSection) {
				JRObjectResult parent = (JRObjectResult) ((DSSection) vsb).getParent();
				if (parent.getObjectType() == 45
						|| parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(vsb, "Embedded")) {
					offset = Math.max(0, ((DSSection) vsb).getY() - ((DSSubReport) parent).getStartYPos());
				}
			}
			int pixel = convertUnitToPixel(offset);
			if (pixel > 0) {
				y = pixel;
			} else {
				y = 0;
			}
		} else if (vsb instanceof DSTable) {
			y = y > 0 ? y : 0;
		} else if (vsb instanceof DSChartPlatform) {
			String key = getPositionKey(vsb);
			String startY = (String) startYPositions.get(key);
			if (startY != null && !startY.equals("")) {
				y -= convertUnitToPixel(Integer.valueOf(startY).intValue());
			} else if (vsb.getParent() instanceof JRVisiableResult) {
				y -= convertUnitToPixel(((JRVisiableResult) vsb.getParent()).getStartYPos());
			}
		} else if (vsb.getParent() instanceof JRVisiableResult) {
			y -= convertUnitToPixel(((JRVisiableResult) vsb.getParent()).getStartYPos());
		}
		return y;
	}

	void exportSection(DSSection section) throws IOException, JRStopEngineException {
		writeContainer(section);

		if (_params.isSect508Html()) {
			if (section.getObjectType() == 519) {
				writeText("\t</p>");
			} else if (headingLevel > 0 && section.getObjectType() == 515) {
				writeText("\t</h" + headingLevel + ">");
			}
		}

		if (!rendering) {
			getFullGroupValue(section, _exportFileNameHeader + "_group");
		}
	}

	void exportShape(DSShape shape) throws IOException{
	   int objectType = shape.getObjectType();
		if (objectType != 22 && objectType != 23) {
			return;
		}      
		
		String addStyle = "";
		Rectangle rect = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (rect == null)
			return;

		String imgMap = _params(shape);        
		int xpos = convertUnitToPixel((int) rect.getX());
		int ypos = convertUnitToPixel((int) rect.getY());
		int width = convertUnitToPixel((int) rect.getWidth());
		int height = convertUnitToPixel((int) rect.getHeight());
		
		if (width < 0) {
			xpos += width;
			width = Math.abs(width);
		}
		
		if (height < 0) {
			ypos += height;
			height = Math.abs(height);
		}

		String ddpage = getExtraAttributes(shape);
		addStyle += resolveExternalStyle(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));

		ExpRect expRect = new ExpRect(xpos, ypos, width, height);
		
		boolean newObj = !_idToStyleTable.containsKey(imgMap);
		if (objectType == 22) {
			Color lineColor;
			int lineWidth;
			int lineStyleIndex;
			lineWidth = convertUnitToPixel(getIntProperty(shape, "LineWidth"));
			lineColor = getColorProperty(shape, "LineColor");

			lineStyleIndex = getIntProperty(shape, "LineStyle");			


			ExpLineStyle lineStyle = new ExpLineStyle(lineWidth, lineColor, lineStyleIndex);
			
			if(CCUtil.isChangeByFormularProperty(shape, "LineWidth")){
				addStyle = "border-width:"+convertUnitToPixel(getIntProperty(shape, "LineWidth"))+"px;";
			}
			if(CCUtil.isChangeByFormularProperty(shape, "LineColor")){
				addStyle = "border-color:#"+getColorProperty(shape, "LineColor")+";";
			}
			if(CCUtil.isChangeByFormularProperty(shape, "LineStyle")){
				addStyle = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "LineStyle")] + ";";
			}
			
			ExpLine expLine = new ExpLine(expRect.getX(), expRect.getY(), expRect.getX() + expRect.getWidth(), expRect.getY() + expRect.getHeight());
			expLine.setLineStyle(lineStyle);
			
			writeLine(imgMap, addStyle, null, ddpage, expLine);
			
		} else if (objectType == 23) {
			if (_imgPool(expRect))
				return;

			Color lineColor;
			Color pod;
			int styleIndex;
			if (newObj) {
				lineColor = getColorProperty(shape, "BorderColor");
				pod = getColorProperty(shape, "Background");

				styleIndex = getIntProperty(shape, "BorderStyle");			
				expRect.setBorderStyle(convertUnitToPixel(getIntProperty(shape, "BorderWidth")), lineColor, styleIndex);
				expRect.setBgColor(pod);
 			}else{
 				if(CCUtil.isChangeByFormularProperty(shape, "BorderWidth")){
					addStyle = "border-width:"+convertUnitToPixel(getIntProperty(shape, "BorderWidth"))+"px;";
				}
				if(CCUtil.isChangeByFormularProperty(shape, "BorderColor")){
					addStyle = "border-color:#"+getColorProperty(shape, "BorderColor")+";";
				}
				if(CCUtil.isChangeByFormularProperty(shape, "BorderStyle")){
					addStyle = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "BorderStyle")] + ";";
				}
				if(CCUtil.isChangeByFormularProperty(shape, "Background")){
					addStyle = HtmlUtil.getHtmlBgColorTags(getColorProperty(shape, "Background"));
				}
 			}
			
			_styleTable(imgMap, expRect, addStyle, null, ddpage, false);
			closeElement();
			 
		}
	}

	void copyChartJar() throws IOException{
    	//Copy chart.jar to the output folder 
		String strChart=Env.libPath + "chart.jar";             
		File f_chart=new File(strChart);
		File f_des=new File(_exportPath,"chart.jar");
		if((!f_chart.exists())||(f_des.exists()))
	    	return;   
		FileInputStream fis=new FileInputStream(f_chart);
		FileOutputStream fos=new FileOutputStream(f_des);
		try{
	    	byte[] buffer=new byte[100*1024];
	    	while(true){
	    		int len=fis.read(buffer);  
	    		if(len==-1)break;              
	    		fos.write(buffer,0,len); 
	    	}        
		}catch(IOException e){
			throw (e);
		}finally{
			fis.close();
			fos.close();
	 	}        
		_rstFileList.add(_exportPath+File.separatorChar+"chart.jar");  
	}

	DSPage fetchDrillDownPage(String seriesName, String categoryName, DSSection section) throws JRStopEngineException{
		if (_pageNum == -1)
			return null;
		
		return _commu.getDrillDownPage(section.getDataStream().getSubIndex(), _pageNum, section.getRecordIndex(), section.getTemplateIndex(), ((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), section.getObjectType(), seriesName, categoryName, section);
	}

	// for drilldown info for chart
	DrillDownPage createDrillDownPage(String categoryName, String seriesName, DSChartPlatform dschart)throws JRStopEngineException{		
		DSPage dsPage = fetchDrillDownPage(seriesName, categoryName, dschart.getSection());
		if (dsPage == null)
			return null;
		
		String keyName;
		if (seriesName == null)
			keyName = categoryName;
		else
			keyName = seriesName + "_" + categoryName;
	
		String fileName = getChartFilePrefix(dschart);
		keyName = HtmlUtil.escapeFileName(fileName + "_" + keyName );

		return new DrillDownPage(dsPage, getDrillFileName(keyName), _pageNum, keyName);
	}

	void exportChart(DSChartPlatform dschart) throws IOException, JRStopEngineException{
		dschart.init();
		List drillNameList = new ArrayList<>();
		ChartDataSetModel chartDataSetModel = dschart.createChartDataSetModel();            
		List categoryNameList = chartDataSetModel.getCategoryNames();
		List seriesNameList = chartDataSetModel.getSeriesNames();
		Rectangle rect = getPixelBounds(dschart);                     
		if(_params.isIncludeDrillDownFile() && isDrillDownEnabled(dschart)&& CCUtil.getBooleanPropertyByName(dschart, "GotoDetail")){
			int len;
			if(chartDataSetModel.isOneGroup()){                       
				len = categoryNameList.size();
			    for (int i = 0;i < len;i++){
			    	String categoryName = categoryNameList.get(i).toString();
			    	DrillDownPage dsPage = createDrillDownPage(categoryName, null, dschart);
					if (dsPage != null){
						_drillDownPagesOfCurrentPage.add(dsPage);
					}else{
						drillNameList.add(categoryName+"_"+null);
					}

			    }
			}else{
				len = categoryNameList.size();
				for (int i = 0;i < len;i++){
					int len1 = seriesNameList.size();
					for (int i1 = 0;i1 < len1;i1++){
						String seriesName = seriesNameList.get(i1)  == null?null:seriesNameList.get(i1).toString();
						String categoryName = categoryNameList.get(i)== null?null:categoryNameList.get(i).toString();
						DrillDownPage dsPage = createDrillDownPage(categoryName, seriesName, dschart);
					    if (dsPage != null){
					    	_drillDownPagesOfCurrentPage.add(dsPage);
					   	}else{
					   		drillNameList.add(categoryName+"_"+seriesName);
					   	}
				  	}
				}
			}
		}
		if (_params.isExportAppletChart()) {
			String fileName = null;
			
			if (_params.isIncludeDrillDownFile() && isDrillDownEnabled(dschart) && CCUtil.getBooleanPropertyByName(dschart, "GotoDetail")) {
				fileName = getChartFilePrefix(dschart);				
			}
			
			StringBuffer buf = new StringBuffer();		
			String addStyle = getExtraAttributes(dschart);
			String fontName = "" + resolveExternalStyle(CCUtil.getStringPropertyByName(dschart, "ExternalStyle")); 
			buf.append("<div" + addStyle + " class=\"" + _params(dschart) + "\" style=\"" + fontName + "position:absolute;left:" + (int) rect.getX() + "px;top:" + getY(dschart) + "px;width:" + (int) rect.getWidth() + "px;height:" + (int) rect.getHeight() + "px\">");

			String s = getStringProperty(dschart, "alt");
			buf.append(HtmlUtil.getAppletChartHtmlCodes(dschart.getAppletProperties(), 0, 0, (int) rect.getWidth(), (int) rect.getHeight(), fileName, s));
			buf.append("</div>");
			
			writeBuffer(buf);
			copyChartJar();
		} else {
			if (rect.width < 1 || rect.height < 1)
				return;
			Image chartImg = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = chartImg.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, rect.width, rect.height);
			dschart.paint(g);

			ImageInfo img = new ImageInfo();
			img.setImage(chartImg);
			writeImage(dschart, chartImg, img);
			indent();
			writeText("<map name=\"" + getImageMapName(chartImg) + "\">");
			List mapInfo = dschart.getHtmlDrilldownMap();
			for (int i = 0; i < mapInfo.size(); i++) {
			   String url = "";
		   		Map infoMap = (HashMap) mapInfo.get(i);
		   		String title = (String) infoMap.get("title");
		   		String url1 = (String) infoMap.get("hyperLink");
		   		if (title == null) {
		   			title = "";
		   		}		
		   		if(url1 != null && !url1.isEmpty()) {
		   			url = url1;
		   		}else if(_params.isIncludeDrillDownFile() && isDrillDownEnabled(dschart) && CCUtil.getBooleanPropertyByName(dschart, "GotoDetail")) {
		   			String str2 = (String)infoMap.get("zValue");
		   			if(str2 != null && !str2.isEmpty()) {
		   				url = "_" + str2;
		    		}
		    		String str1 = (String)infoMap.get("xValue");
		    		if(str1 != null && !str1.isEmpty()) {
		    			url = url + "_" + str1;
		    		}
		    		if(drillNameList.contains(str1+"_"+str2)){
		    			url = null;
		    		}
		    		String fileName = getChartFilePrefix(dschart);
		    		if(url != null) {
		    			url = HtmlUtil.escapeFileName(fileName + url + ".html");
		    		}
		    	}
		    	indent();
		    	writeText("<area ");
		    	if (url != null && !url.isEmpty()) {
		    		writeText(" href=\"" + url + "\"");
		    	}
		    	writeText(" title=\"" + escapeAttribute(title) + "\"");
		    	writeText(" alt=\"" + escapeAttribute(title) + "\"");
		    	writeText(" shape=\"" + (String) infoMap.get("shape") + "\"");
		    	writeText(" coords=\"" + (String) infoMap.get("coords") + "\"");
		    	writeText("/>");
		    	newline();
			}
			newline();
		    indent();
			writeText("</map>");             
	        newline();
		}
	}

	// encodes plain text for use inside a quoted HTML attribute value
	private static String escapeAttribute(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	String getChartFilePrefix(DSChartPlatform sec){
		int objectType = sec.getSection().getObjectType();
		if (objectType == 2561 || objectType == 2562 || objectType == 513 || objectType == 516)
			return getFilePrefix(0);
		else 
			return getFullGroupValue(sec.getSection(), getFilePrefix(0));
	}

	void exportCrossTab(DSCrossTab crosstab) throws IOException,JRStopEngineException{
		if (!_params.isUseHtmlTable() && !_params.isSect508Html()) {
			exportCrossTabPositioned(crosstab);
		} else {
			exportCrossTabTable(crosstab);
		}
	}
}
