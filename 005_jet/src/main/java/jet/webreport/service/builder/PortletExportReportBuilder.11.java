package jet.webreport.service.builder;
import com.mirevo.util.JDLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSMap;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;

public class PortletExportReportBuilder {
    static final String[] QOIV = {"default", "rect", "circle", "poly"};
	private String addElement = null;
	private String after_search_action = null;
    boolean beSummary = false;
    String blColumnName = "";
    private Map buildDynamicSrc;
    
 // 当前输出的缩进层级
	private int canConvertToCrosstab = 0;
	private static DHTMLService getAlt;
    private Hashtable err;
	private StringBuffer createChildren;
	private String convertInchToPt = "/dhtml?";
	private Vector equalsIgnoreCase = null;
    
	private String escape;
	private int getBackground = 0;
	private boolean getBottomAttachPosX = true;
	private boolean getBottomAttachPosY = false;
	private Communicator getBytes = null;
	private String getCells = null;
	private boolean getChildren = true;
	private boolean formatP;
	private boolean formatS = false;
	
	void equals(JRVisiableResult field, PrintWriter printWriter, int relY) throws JDException {
		if (field == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910265);
			throw new JDException(910019);
		}
		if (printWriter == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910266);
			throw new JDException(910004);
		}

        String name = getColSpan(field);
		int X = getX(field, relY);
		int Y = getY(field, relY);
		int botX = getBottomAttachPosX(field, relY);
		int botY = getBottomAttachPosY(field, relY);
		String url = null;
		String url_map = null;
		String alt = "";
		StringBuffer buffer = new StringBuffer(512);
		// 如果是超链接或者按钮
		boolean isHtmlGeneratable = field instanceof HtmlGeneratable;

		int row = getColumnName(X);
		int col = getColumnName(Y);
		int width = getColumnName(botX);
		int height = getColumnName(botY);
		String toolTipText = "";
		String style = style(field);
		if (isHtmlGeneratable) {
			if (field instanceof JHyperLinkRslt) {
				((JHyperLinkRslt) field).setClass(name);
				toolTipText = (String) field.getPropertyByName("toolTipText").getObject();
			}
			url = ((HtmlGeneratable) field).toHTML();
			if (url != null) {
				Color foreground = (Color) field.getPropertyByName("foreground").getObject();
				if (foreground != null) {
					createChildren.append("A.").append(name).append(":link {color: #")
							.append(getCells(foreground)).append("}\n");
				}
				indent(buffer, canConvertToCrosstab++);
				style += " z-index:" + getBackground + "; ";


                buffer
                        .append("<div" + formatP("id", fid(name)));
                buffer
                        .append(toolTipText.equals("") ? "" : formatP("title", toolTipText))
                        .append(formatP("class", name) + formatP("objtype", "udo") + formatP("componentType", String.valueOf(field.getObjectType())))
                        .append(getColumnSpan(field))
                        .append(formatP("style", style + formatS(row, col, width, height) + (notEmpty(((HtmlGeneratable) field)
                        .getStyle()) ? ((HtmlGeneratable) field).getStyle() : "")))
                        .append(">");
				indent(buffer, canConvertToCrosstab);
				buffer.append(url);
			}
		}
		if (url == null) {
			String[] hyperLinks = null;
			Rectangle[] rects = null;
			indent(buffer, canConvertToCrosstab++);

			style += " z-index:" + getBackground + "; ";

            buffer
                    .append("<div" + formatP("id", fid(name)));
            buffer
                    .append(toolTipText.equals("") ? "" : formatP("title", toolTipText))
                    .append(formatP("class", name) + formatP("objtype", "udo"))
                    .append(getColumnSpan(field))
                    .append(formatP("style",style + formatS(row, col, width, height)))
                    .append(">");

			// 通过渲染器绘制UDO的图片
			try {
				JRObjectRender renderer =
                    (JRObjectRender) DynamicClassManager.getInstance().getClass((String) field.getPropertyByName("" +
                        "UDORenderName").getObject()).newInstance();
                if (renderer != null) {
                    renderer.setProperty(field);

                    Rectangle bounds = field.getBounds();
                    ((Component)renderer).setBounds(bounds);
                    Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics graphics = img.getGraphics();

                    ((Component)renderer).paint(graphics);
					url = buildDynamicSrc(img, 3);
					if (field instanceof HtmlGeneratable) {
						rects = ((HtmlGeneratable) field).getHyperLinkAreas();
						hyperLinks = ((HtmlGeneratable) field).getHyperLinks();
					}
				}
			} catch (Exception ce) {
				throw new JDException(ce);
			}

			alt = field.getTemplate().getAlt(field) == null ? ""
					: field.getTemplate().getAlt(field);
			indent(buffer, canConvertToCrosstab);
			buffer.append("<img width=").append(getColumnName(field.getWidth())).append(" height=")
					.append(getColumnName(field.getHeight())).append(" border=0").append(" src=\"" + convertInchToPt + "/")
					.append(url).append("\" alt=\"").append(encodeAttr(alt)).append("\"").append(toolTipText.equals("")?"":formatP("title", toolTipText));
			if (rects != null && hyperLinks != null) {
				buffer.append(" style=\"CURSOR: pointer;\"");
				url = url.substring(0, url.lastIndexOf("."));
				url_map = url + "_map\"";
				buffer.append(" usemap=\"#").append(url_map).append('>');
				indent(buffer, canConvertToCrosstab++);
				buffer.append("<map name=\"").append(url_map).append('>');
				for (int i = 0; i < rects.length && i < hyperLinks.length; i++) {
					indent(buffer, canConvertToCrosstab);
					if (hyperLinks[i].trim().equals(""))
						hyperLinks[i] = "javascript:function _(){};";
					buffer.append("<area href=\"").append(encodeAttr(hyperLinks[i]))
					.append("\" title=\"").append(encodeAttr(alt.equals("") ? (toolTipText.equals("") ? hyperLinks[i] : toolTipText) : alt)).append("\"").append(" shape=\"rect\"").append(" coords=\"")
							.append(rects[i].x).append(',')
							.append(rects[i].y).append(',')
							.append(rects[i].x + rects[i].width - 1).append(',')
							.append(rects[i].y + rects[i].height - 1)
							.append("\" target=\"_").append(field.getPropertyByName("target").getObject()).append("\">");
				}
				indent(buffer, --canConvertToCrosstab);
				buffer.append("</map>");
			} else {
				buffer.append('>');
			}
		}
		indent(buffer, --canConvertToCrosstab);
		buffer.append("</div>");
		printWriter.print(buffer.toString());
	}

	/**
	 * 输出图表的 HTML 标记（图片、热点区域以及标签和图例的占位层）
	 */
	void equalsIgnoreCase(DSChartPlatform platform, PrintWriter printWriter, int relY) throws JDException {
		if (platform == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910267);
			throw new JDException(910008);
		}
		if (printWriter == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910268);
			throw new JDException(910023);
		}

		getBytes.setResolution(clear);
		int X = getX(platform, relY);
		int Y = getY(platform, relY);
		JReportChartPlatform chart = null;
		int width = 0, height = 0;
		Image img = null;
		Rectangle area = null;
		StringBuffer buffer = new StringBuffer(512);

		String name = getColSpan(platform);

		area = platform.getBounds();
		width = area.width;
		height = area.height;
		int col = getColumnName(X);
		int row = getColumnName(Y);
		indent(buffer, canConvertToCrosstab++);
		String s = " z-index:" + getBackground + "; ";
		buffer
				.append("<div" + formatP("id", fid(name)) + formatP("objtype", "chart") + formatP("componentType", String.valueOf(platform.getObjectType())))
				.append(" ").append("inst_name").append("=\"").append(
						platform.getTemplate().getInstName()).append("\" ").append(
						getColumnSpan(platform) + formatP("class", name)).append(
						formatP("style", "border-width:0px; curosr:auto;" + s
										+ formatS(col, relY == -1 ? 0 : row, width, height)));
		if (ds && elementAt == false) {
			buffer.append(getDHTMLServletUrl(platform, platform.getTemplate().getInstName()));
			if (((JRObjectTemplate) platform.getTemplate()).position.intValue() == 2)
				buffer.append(" CANMOVE=\"TRUE\"");
		}
		String name1 = "";
		String styleName = "";
		Propertiable styleFile = platform.getPropertyByName( "StyleFile");
		platform.getPropertyByName( "StyleList");
		if (styleFile != null) {
			styleName = (String)styleFile.getObject();
		} else {
			styleFile = platform.getPropertyByName( "StyleName");
			styleName = styleFile == null ? "" : (String)styleFile.getObject();
		}

		buffer.append(" styleName=" + after_search_action(styleName) + " ");
		
		buffer.append(">");
		indent(buffer, canConvertToCrosstab++);
		
		buffer.append("<div").append(
				formatP( "style",
								" position:absolute; overflow:visible; maring:0px; padding:0px; border-width:0px; z-index:0;"
										+ formatS(0, 0, width, height)))
				.append(">");

		if (width > 0 && height > 0) {
			chart = new JReportChartPlatform();
			chart.setBounds(area);
			platform.resetBounds();
			chart.setProperty(platform);
			chart.createChildren(platform);
			img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = img.getGraphics();
			graphics.setColor(Color.white);
			graphics.fillRect(0, 0, width, height);
			chart.relocate();

			chart.paint(graphics);

			name1 = buildDynamicSrc(img);
			indent(buffer, canConvertToCrosstab);
			buffer.append("<img");
			buffer.append(" width=").append(width).append(" height=").append(height).append(" border=0 src=\"").append(
					name1).append("\" ").append(" usemap=\"#").append(name1).append("\">");
			indent(buffer, canConvertToCrosstab++);
			buffer.append("<map name=\"").append(name1).append("\">");
			err(buffer, platform, chart);
			indent(buffer, --canConvertToCrosstab);
			buffer.append("</map>");
		}
		indent(buffer, --canConvertToCrosstab);
		buffer.append("</div>");

		// *****************标签和图例部分*************************************
		if(beSummary){}
		else{
			List labels = chart == null ? null : chart.getCompInfoForDHTML();
			// 解析数据
			Object coords = null;
			String htmlobjType = null;
			Object instanceName = null;
			for (int i = 0; labels != null && i < labels.size(); i++) {
				Map m = (Map)labels.get(i);
				Object type = m.get("objectType");
				if(type != null && chart != null ){
					if(type.equals("label")||type.equals("legend")){
						coords = m.get("coords");
						m.get("shape");
						instanceName = m.get("instanceName");
						  String info = (String) coords;
						  String bits[] = info.split(","); 

						  int x2 = Integer.valueOf(bits[0].trim()).intValue();
						  int y2 = Integer.valueOf(bits[1].trim()).intValue();
						  int w2 = Integer.valueOf(bits[2].trim()).intValue();
						  int h2 = Integer.valueOf(bits[3].trim()).intValue();

						  double w = w2-x2;
						  double h = h2-y2;
						  if(type.equals("label"))
						  	 htmlobjType = "chartlebel";
						  else if(type.equals("legend"))
						  	 htmlobjType = "chartlegend";
						  
						    indent(buffer, canConvertToCrosstab);
							buffer
							.append("<div style=\"position:absolute; maring:0px; padding:0px; border-width:0px; "
											+ " font-size:0px; z-index:1; ").append(" left:").append(bits[0]).append("px; top:").append(bits[1]).append(
									"px; width:").append(w).append("px; height:").append(h).append("px;\" >");
							buffer.append("<img ");
							if (htmlobjType != null) {
								buffer.append("objtype=\"" + htmlobjType + "\" ");
							}
							if (instanceName != null) {
								buffer.append("inst_name=\"" + instanceName + "\" ");
							}
							buffer.append("src=\"").append(
									escape + "blank.gif").append(
									" \"width=\"").append(w).append("\" height=\"").append(h)
							.append("\" ").append("dsid=\"" + getColumnIndex(platform) + "\" ")
							.append("></div>");
						  
				  }
					
				}
			}
		}
		indent(buffer, --canConvertToCrosstab);
		buffer.append( "</div>");
		
		printWriter.print(buffer.toString());
		getBytes.setResolution(contains);
	}


    private void err(StringBuffer ww, DSChartPlatform platform, JReportChartPlatform insChart) throws JDException {
        List mapVector = insChart.getDHtmlDrilldownMap();

        //判断是否开启interactive功能
        boolean hasI = false;
        boolean needTip = true;
        Vector children = platform.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof JRObjectResult) {
                JRObjectResult result = (JRObjectResult) children.get(i);
                if (result.getObjectType() == 72) {
                    hasI = ((Boolean)result.getPropertyByName("Interactive").getObject()).booleanValue();
                    needTip = ((Boolean)result.getPropertyByName("ShowTips").getObject()).booleanValue();

                    break;
                }
            }
        }
        // coords, shape, title, xValue, zValue,指向
        Object coords = null;
        Object shape = null;
        Object title = null;
        Object href = null;

        Object xHyperLink = null;
        Object zHyperLink = null;

        // 是否开启crosstab的功能
        boolean needCrosstab = false;

        String drilldownMapXValue = null;
        String drilldownMapZValue = null;
        if (!elementAt) {
        	needCrosstab = getCrosstabLogic(platform) > 0?true:false;
        }
        for (int i = 0; mapVector != null && i < mapVector.size(); i++) {
            Map m = (Map)mapVector.get(i);

            // 取得map中的值
            title = m.get("title");
            coords = m.get("coords");
            shape = m.get("shape");


            if (!elementAt) {
	            drilldownMapXValue = (String) m.get("xValue");
	            drilldownMapZValue = (String) m.get("zValue");
	            href = m.get("hyperLink");
	            xHyperLink = m.get("xHyperLink");
	            zHyperLink = m.get("zHyperLink");
            }
            indent(ww, canConvertToCrosstab);
            ww.append("<area ");
            if (shape != null)
                ww.append("shape=\"" + shape + "\" ");
            if (coords != null)
                ww.append("coords=\"" + coords + "\" ");
            if (title != null && needTip) 
                ww.append("title=\"" + encodeAttr(title) + "\" ");

            if (hasI) {
                if (href == null && xHyperLink == null && zHyperLink == null ) {
                	
                	if (needCrosstab && (drilldownMapXValue != null
                			|| drilldownMapZValue != null)) {
                		StringBuilder sb = new StringBuilder();
                    	sb.append(getPortLetActionPath()).append("&"
    							).append("jrd.param.linktype").append("=").append(3).append("&"
    							).append("dsid").append("=").append(getColumnIndex(platform)).append(
    							"&xValue=").append(drilldownMapXValue == null? "" : drilldownMapXValue).append("&zValue=").append(
    							drilldownMapZValue == null? "" : drilldownMapZValue).append("&_time=").append(System.currentTimeMillis());
                    	ww.append("href=\"" + sb.toString() + "\" ");
                	}
                } else {

                    DHTMLRptSet set = getAlt.getDHTMLRptSet(addElement,after_search_action);
                    if(href !=null){
                        // 未设置target时，按报表设置决定是否在新窗口打开
                        String targetValue = (String) platform.getPropertyByName("HyperLinkTarget").getObject();
                        if(targetValue.equals("")){
                            if(set.popupDetailLink){
                                targetValue = "_blank";
                            }
                            else{
                                targetValue = "_self";
                            }
                        }

                        if (targetValue != null && !targetValue.equals(""))
                            ww.append("target=\"" + targetValue + "\" ");

                        // 启用时通过 javascript 函数打开链接
                        if(getChildren){
                            ww.append("href=\"" + "javascript: function _(){};" + "\" ");

                            ww.append("onclick=\"" + blColumnName + "('"
                                    + getDHtmlDrilldownMap("" + href) + "');\" ");
                        }
                        else{
                            ww.append("href=\"" + getDHtmlDrilldownMap("" + href) + "\" ");
                        }

                    }else if(xHyperLink!=null){

                        String targetValue = (String) platform.getPropertyByName("XHyperLinkTarget").getObject();
                        if(targetValue.equals("")){
                            if(set.popupDetailLink){
                                targetValue = "_blank";
                            }
                            else{
                                targetValue = "_self";
                            }
                        }

                        if (targetValue != null && !targetValue.equals(""))
                            ww.append("target=\"" + targetValue + "\" ");

                        if(getChildren){
                            ww.append("href=\"" + "javascript: function _(){};" + "\" ");

                            ww.append("onclick=\"" + blColumnName + "('"
                                    +  getDHtmlDrilldownMap("" + xHyperLink) + "');\" ");
                        }
                        else{

                            ww.append("href=\"" + getDHtmlDrilldownMap("" + xHyperLink) + "\" ");

                        }
                    }else if(zHyperLink!=null){
                        String targetValue = (String) platform.getPropertyByName("ZHyperLinkTarget").getObject();
                        if(targetValue.equals("")){
                            if(set.popupDetailLink){
                                targetValue = "_blank";
                            }
                            else{
                                targetValue = "_self";
                            }
                        }

                        if (targetValue != null && !targetValue.equals(""))
                            ww.append("target=\"" + targetValue + "\" ");

                        if(getChildren){
                            ww.append("href=\"" + "javascript: function _(){};" + "\" ");
                            ww.append("onclick=\"" + blColumnName + "('"
                                    + getDHtmlDrilldownMap("" + zHyperLink) + "');\" ");
                        }
                        else{
                            ww.append("href=\"" + getDHtmlDrilldownMap("" + zHyperLink) + "\" ");
                        }

                    }
                }
            }

            ww.append(">");
        }
    }

	void error(DSMap map, PrintWriter pw, int relY) throws JDException {
		String img_ = null;
		Rectangle area = null;
		Image img = null;
		JReportMap jmap = null;
		String s = map.getName() + map.hashCode();
		jmap = new JReportMap();
		img = jmap.getMapImage(map);
		if (img != null) {
			area = new Rectangle(getColumnName(map.getWidth()), getColumnName(map.getHeight()));

			Vector areas = map.getChildren();
			img_ = buildDynamicSrc(img);

			StringBuffer buffer = new StringBuffer(128);
			indent(buffer, canConvertToCrosstab++);
			String  s1 = " z-index:" + getBackground + "; ";
			buffer.append("<div ").append(
					getColumnSpan(map) + formatP("objtype", "map")
							+ formatP("componentType", String.valueOf(map.getObjectType()))
							+ formatP("class", getColSpan(map))
							+ formatP("id", fid(map.getTemplate().getInstName())))
					.append("style=\"" + s1)
					.append("left:")
					.append(getColumnName(getX(map, relY))).append("px; top:").append(getColumnName(getY(map, relY))).append(
							"px; width: " + getColumnName(getBottomAttachPosX(map, relY))).append(
							"px; height: " + getColumnName(getBottomAttachPosY(map, relY)) + "px;\">");
			indent(buffer, canConvertToCrosstab++);
			buffer.append("<img border=0 width=").append(getColumnName(map.getWidth())).append(" height=").append(
					getColumnName(map.getHeight())).append(" src=\"" + convertInchToPt + "/");
			buffer.append(img_).append("\"");
			buffer.append("\" alt=\"").append(img_);
			buffer.append("\" usemap=\"#").append(s).append("\">");
			indent(buffer, canConvertToCrosstab++);
			buffer.append("<map name=\"").append(s).append("\">");
			DSArea mapArea;
			StringBuffer ring;
			for (int i = 0; i < areas.size(); i++) {
				if (areas.elementAt(i) instanceof DSArea) {
					indent(buffer, canConvertToCrosstab);
					mapArea = (DSArea) areas.elementAt(i);
					buffer.append("<area ");
					buffer.append(getColumnSpan(mapArea)).append(formatP("objtype", "area"));
					buffer.append(" title=\"").append(encodeAttr(mapArea.getAlt())).append("\" shape=\"").append(
							QOIV[mapArea.getShapeType()]);
					ring = new StringBuffer("");
					area = mapArea.getBounds();
					switch (mapArea.getShapeType()) {
					case 1: // rect
						ring.append(area.x);
						ring.append(',');
						ring.append(area.y);
						ring.append(',');
						ring.append(area.x + area.width);
						ring.append(',');
						ring.append(area.y + area.height);
						break;
					case 2: // circle
						ring.append(area.x + area.width / 2);
						ring.append(',').append(area.y + area.height / 2);
						ring.append(',').append(area.width / 2);
						break;
					case 3: // poly
						int[][] poly = mapArea.getPolygon();

						for (int i1 = 0; i1 < poly.length; i1++) {
							ring.append(area.x + getColumnName(poly[i1][0]));
							ring.append(',').append(area.y + getColumnName(poly[i1][1]));
							ring.append(',');
						}
						ring.append(area.x + getColumnName(poly[0][0]));
						ring.append(',').append(area.y + getColumnName(poly[0][1]));
						break;
					default:
						break;
					}
					buffer.append("\" coords=\"").append(ring).append("\">");
				}
			}
			indent(buffer, --canConvertToCrosstab);
			buffer.append("</map>");
			indent(buffer, --canConvertToCrosstab);
			buffer.append("</div>");
			pw.print(buffer.toString());
		}
	}
	private boolean elementAt = false;

	private static String encodeAttr(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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

	private JRObjectResult equals;
	private boolean ds = false;
	private int clear = 96;
	private int contains = 96;
	private Hashtable error;
	private Hashtable fid;

}
