/*
 * Produces the HTML, JavaScript, CSS and XML fragments a browser page uses to show a report, its
 * table of contents and its data-source trees. getInstance binds a writer to one session id and
 * report-set id and reads paths, URLs and the frame and adhoc flags from the service's DHTMLConfig
 * once, so the page-writing methods reuse those cached values. Report bytes and CSS come from the
 * DHTMLRptSheet the service returns. Trees are built as XML, either through the tree builders or
 * by recursive string assembly. Page chrome goes through a small StringBuffer wrapper, with
 * escaping helpers applied to values placed in scripts or attributes.
 */
package jet.web.dhtml;

import chart.ChartDefinition;

import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSTOC;
import jet.datastream.TOCNode;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.businesslogic.DataElementInfo;
import jet.webreport.service.builder.ResourceTreeBuilder;
import jet.webreport.service.builder.TOCTreeBuilder;
import jet.webreport.util.JNode;

import util.Node;

/**
 * Each instance is tied to the session and report set given to getInstance. Only the report name
 * varies between calls to the page methods, such as writeHeader, getConnectFrame and
 * getReportBrowser.
 */
public class DHTMLWriterImpl implements DHTMLWriter
{
	/**
	 * Source of the configuration, the data communicator and the report sheets; set only by
	 * getInstance.
	 */
	private DHTMLService service = null;
	private DHTMLConfig config = null;
	private String cssPath = null;
	private String jsPath = null;
	private String imagePath = null;
	private String jspUrl = null;
	private String servletUrl = null;
	private String skinCssPath = "";
	/**
	 * Chooses between two layouts: true writes the report inline in divs, false writes it into an
	 * iframe fed by a hidden form and iframe connection.
	 */
	private boolean noFrame = false;
	private boolean adhoc = false;
	/**
	 * Holds the session id passed to getInstance; used as the session argument of every config
	 * lookup and in the generated URLs and hidden fields.
	 */
	private String ds = null;
	/**
	 * Holds the report-set id passed to getInstance; it is paired with ds in config lookups and
	 * written into URLs and hidden fields as rptsetid.
	 */
	private String encode = null;

	/**
	 * Reads every path, URL and flag up front, so later config changes for this session and report
	 * set are not seen by an existing writer. The config is taken from service before any lookup,
	 * so service must be non-null.
	 */
	public static DHTMLWriter getInstance(DHTMLService service, String sessionId, String rptSetId)
	{
		DHTMLWriterImpl writerImpl = new DHTMLWriterImpl();
		writerImpl.service = service;
		writerImpl.config = writerImpl.service.getDHTMLConfig();
		writerImpl.ds = sessionId;
		writerImpl.encode = rptSetId;

		writerImpl.cssPath = writerImpl.config.getDHTMLCssPath(sessionId, rptSetId);
		writerImpl.jsPath = writerImpl.config.getDHTMLJsPath(sessionId);
		writerImpl.imagePath = writerImpl.config.getDHTMLSkinImagePath(sessionId, rptSetId);
		writerImpl.jspUrl = writerImpl.config.getDHTMLJspUrl(sessionId);
		writerImpl.servletUrl = writerImpl.config.getDHTMLServletUrl(sessionId, rptSetId);
		writerImpl.skinCssPath = writerImpl.config.getDHTMLSkinCssPath(sessionId, rptSetId);
		writerImpl.noFrame = writerImpl.config.isNoFrame(sessionId, rptSetId);
		writerImpl.adhoc = writerImpl.config.isAdhoc(sessionId, rptSetId);

		return writerImpl;
	}

	/**
	 * Appends everything to one growing buffer. write and print differ only in name and overloads,
	 * and each call returns the underlying buffer so calls could be chained.
	 */
	class StringBufferStream
	{
		private StringBuffer buffer = null;

		public StringBufferStream()
		{
			buffer = new StringBuffer();
		}

		public StringBuffer write(String str)
		{
			return buffer.append(str);
		}

		public StringBuffer print(boolean str)
		{
			return buffer.append(str);
		}

		public StringBuffer print(int str)
		{
			return buffer.append(str);
		}

		public StringBuffer print(String str)
		{
			return buffer.append(str);
		}

		/**
		 * Appends a CRLF line end after the text, matching the CRLF breaks used throughout the
		 * generated markup.
		 */
		public StringBuffer println(String str)
		{
			return buffer.append(str + "\r\n");
		}

		public String toString()
		{
			return buffer.toString();
		}
	}

	/**
	 * Same as the four-argument form with a null config map, which is passed straight through to
	 * the report sheet.
	 */
	public byte[] exportReport(String sessionId, String rptSetId, String reportName) throws JDException
	{
		return exportReport(sessionId, rptSetId, reportName, null);
	}

	/**
	 * export the report to a byte array in the html format
	 */
	public byte[] exportReport(String sessionId, String rptSetId, String reportName, Map config) throws JDException
	{
		// Stays null unless the report sheet export completes; any exception along the way is
		// logged at error level 3 and swallowed rather than rethrown.
		byte[] buff = null;
		try
		{
			Communicator communicator = service.ds.getCommunicator(rptSetId, reportName);

			DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionId, rptSetId, reportName);
			buff = rptSheet.exportReport(communicator, config);
		}
		catch (Exception exc)
		{
			if (JDLog.isError(3))
				JDLog.error(3, exc);
		}

		// Callers always get an array, possibly of length 0, never null, even when the
		// communicator or sheet lookup failed.
		if (buff == null)
			buff = new byte[0];

		return buff;
	}

	public byte[] publishCss(String sessionId, String rptSetId, String reportName) throws JDException
	{
		byte[] buff = null;

		// The sheet lookup runs outside the try block, so an exception it throws reaches the
		// caller. A null sheet just yields an empty CSS body.
		DHTMLRptSheet currentRptSheet = service.getDHTMLRptSheet(sessionId, rptSetId, reportName);

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			PrintWriter out = new PrintWriter(baos);
			if (currentRptSheet != null)
				currentRptSheet.publishCss(out);
			// Closing the PrintWriter flushes its buffered characters into baos; reading the bytes
			// before this would miss text still held in the writer.
			out.close();
			buff = baos.toByteArray();
		}
		catch (Exception exc)
		{
			if (JDLog.isError(3))
				JDLog.error(3, exc);
			return new byte[0];
		}

		if (buff == null)
			buff = new byte[0];

		return buff;
	}

	/**
	 * Builds the business-cube resource tree for a report or one of its components and returns it
	 * as UTF-8 XML. showDetail and showHandle only toggle display properties of that tree.
	 */
	public byte[] writeBusinessCubeTree(String rptSetId, String reportName, String catalog, String componentName,
			boolean showDetail, String[] fields, String showHandle)
	{
		long cT0 = System.currentTimeMillis();

		JNode dom = new ResourceTreeBuilder().buildReportDSTree(rptSetId, reportName, catalog, componentName);

		Properties ps = new Properties();
		// The image path is set before the builder's defaults are applied. The root and hide
		// settings are written afterwards, so they replace any default values of the same keys.
		ps.setProperty("images.path", imagePath);
		ps = ResourceTreeBuilder.getDefaultSetting(ps);
		ps.setProperty("root.enableDrag", "true");
		ps.setProperty("root.expandLevel", "1");
		ps.setProperty("root.treeStyle", "1");
		// Inverted flag: showDetail true writes detail.hide=0, false writes 1.
		ps.setProperty("detail.hide", showDetail ? "0" : "1");
		String handleHide = "1";
		// The handle is shown (handle.hide=0) when no component is named, or when showHandle is
		// exactly "true". For example, componentName "c1" with showHandle null keeps it hidden.
		if (componentName == null || showHandle != null && showHandle.equals("true"))
			handleHide = "0";
		ps.setProperty("handle.hide", handleHide);

		String xml = dom.toXML(ps);
		byte[] buff = null;
		try
		{
			buff = xml.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported
		}

		long cT1 = System.currentTimeMillis();
		// Elapsed time is measured from before the tree was built, so the traced cost covers
		// building, serialising and encoding. The block runs only when level-4 tracing is on.
		if (JDLog.isTrace(4))
		{
			StringBuffer b = new StringBuffer();
			b.append("[DHTML--TIMEELAPSE--writeDSOTree()]").append(" RptSetID=").append(rptSetId).append(",cost=")
					.append(cT1 - cT0).append("ms").append(",RptName=").append(reportName).append(",bytes=")
					.append(buff.length);
			JDLog.trace(4, b.toString());
		}

		return buff;
	}

	/**
	 * Write the Table of Contents tree.
	 */
	public byte[] buildTOC(String sessionId, String rptSetId, String reportName, String key, String img, String n,
			String pg, int hl)
	{
		long cT0 = System.currentTimeMillis();

		TOCTreeBuilder builder = new TOCTreeBuilder();

		Properties ps = new Properties();
		ps.setProperty("images.path", imagePath);

		ps = TOCTreeBuilder.getDefaultSetting(ps);

		// Whether group names are shown is a per-session, per-report-set feature flag, read live
		// from the config rather than from the cached fields.
		boolean isShowGroupName = service.getDHTMLConfig().isFeatureEnabled(sessionId, rptSetId,
				"feature_showgroupbyname");
		StringBuffer delayBuffer = new StringBuffer(128);
		// Plain '&' separators are used because the URL goes into a Properties value, not straight
		// into markup. Math.random makes each generated URL distinct, and the trailing '&' leaves
		// the query open for further parameters.
		delayBuffer.append(jspUrl).append("builddso.jsp?type=10").append("&").append(
				"sessionid").append("=").append(sessionId).append("&").append(
				"rptsetid").append("=").append(rptSetId).append("&").append(
				"rptname").append("=").append(URLEncoder.encode(reportName)).append("&").append(
				"time=").append(Math.random()).append("&");
		ps.setProperty("delay.url", delayBuffer.toString());

		JNode tb = builder.buildTOCTree(rptSetId, reportName, isShowGroupName, key, ps);
		
		String xml = tb.toXML(ps);

		if (JDLog.isTrace(4))
		{
			long cT1 = System.currentTimeMillis();
			StringBuffer b = new StringBuffer();
			b.append("[DHTML--writeTOCTree()]").append(" RptSetID=").append(rptSetId).append(",RptName=").append(
					reportName).append(",cost=").append(cT1 - cT0).append("ms");
			JDLog.trace(4, b.toString());
		}

		try
		{
			// UTF-8 is tried first. If it is somehow unavailable, the bytes fall back to the
			// platform default charset instead of failing.
			return xml.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return xml.getBytes();
		}
	}

	/**
	 * Hand-built variant of the TOC tree: it reads the DSTOC from the report's communicator and
	 * writes a jTree root carrying the TOC's background and font CSS. The root TOC node is
	 * expanded fully (needSegId false, level 0).
	 */
	private byte[] buildTOC(String sessionId, String rptSetId, String reportName)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
		PrintWriter w = new PrintWriter(baos);
		Communicator com = service.ds.getCommunicator(rptSetId, reportName);
		String bg = null;
		String font = null;
		DSTOC dstoc = com.getDSTOC();
		// Without a DSTOC, both CSS strings stay null, so the treeCSS and nodeCSS attributes are
		// left off the root element.
		if (dstoc != null)
		{
			bg = getBackgroundCss(dstoc);
			font = getFontCss(dstoc);
		}
		w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		w.println("<jTree enableDrag='false' treeStyle='1' expandLevel='1' resourcePath='" + imagePath + "'"
				+ ((bg == null) ? "" : " treeCSS='" + bg + "'") + ((font == null) ? "" : " nodeCSS='" + font + "'")
				+ ">");
		TOCNode tocNode = (dstoc == null ? null : dstoc.getTOCNode());

		if (tocNode != null)
		{
			w
					.println(buildNodeXml(
							sessionId,
							rptSetId,
							reportName,
							tocNode,
							service.getDHTMLConfig().isFeatureEnabled(sessionId, rptSetId, "feature_showgroupbyname"),
							false, 0));
		}
		w.println("</jTree>");
		w.close();
		return baos.toByteArray();
	}

	/**
	 * Recursively renders one TOC node and its subtree as jTreeNode XML. Each node carries its
	 * page number and pixel x/y position as trailing p, x and y elements, placed after any child
	 * nodes.
	 */
	private String buildNodeXml(String sessionId, String rptSetId, String reportName, TOCNode node,
			boolean isShowGroupName, boolean needSegId, int level)
	{
		StringBuffer sb = new StringBuffer();
		int nodeCount = node.getNodeCount();
		String value = node.getNodeDisplayValue();
		String v = node.getValue();

		String name = node.getName();
		String text = null;
		// With group names on, the label is "name: value", or just "name: " when name equals
		// value. Example: name "Region", value "East" gives "Region: East". Without a name it is
		// just the display value.
		if (isShowGroupName)
		{
			if (name != null && name.length() > 0)
			{
				text = name + ": ";
				if (!name.equals(value))
					text += value;
			}
			else
			{
				text = value;
			}
		}
		else
		{
			if (value != null && value.length() > 0)
				text = value;
			else
				text = null;
		}

		// An empty display value falls back to the raw value, appended to whatever label was
		// built. Example: name "Region", value "", raw "West" gives "Region: West". A sum node
		// with value "Total" and raw "100" gets "Total(100)".
		if (value == null || value.length() == 0)
		{
			text += v;
		}
		else if (node.getImg() != null && node.getImg().endsWith("sum.gif")) // isSum
		{
			text += ("(" + node.getValue() + ")");
		}

		// Escaped once here because the same text is placed in both the double-quoted value and
		// text attributes below.
		text = DHTMLUtil.toHtmlString(text);
		int pageIndex = node.getPage();
		// The p/x/y elements carry pixel values converted through Unit, while the lazy-load URL
		// below passes the node's raw getX and getY.
		int x = Unit.convertUnitToPixel(node.getX());
		int y = Unit.convertUnitToPixel(node.getY());
		String nodeImage = getNodeImage(node);
		// Nodes with no children are written as leaves with only the position elements.
		if (nodeCount <= 0)// leaf
		{
			sb.append("<jTreeNode contractImg='").append(nodeImage).append("' value=\"").append(text).append(
					"\" text=\"").append(text).append("\">");
			sb.append("<p>").append(pageIndex).append("</p><x>").append(x).append("</x><y>").append(y).append(
					"</y>");
			sb.append("</jTreeNode>");
		}
		else
		{
			// Lazy mode applies only to nodes with more than five children below the root call,
			// because only recursive calls pass needSegId true. Such a node is written without
			// children, and its src URL lets the client request them later.
			if (nodeCount > 5 && needSegId)
			{
				// lazy mode nodes
				StringBuffer expLazy = new StringBuffer(128);
				// '&amp;' is used here because this URL is placed straight into an XML attribute.
				// The node value, page, raw coordinates and level identify which children to
				// fetch.
				expLazy.append(jspUrl).append("builddso.jsp?type=10").append("&amp;").append(
						"sessionid").append("=").append(toAttrValue(sessionId)).append("&amp;").append(
						"rptsetid").append("=").append(toAttrValue(rptSetId)).append("&amp;").append(
						"rptname").append("=").append(URLEncoder.encode(reportName)).append(
						"&amp;NV=").append(URLEncoder.encode(node.getValue())).append("&amp;P=").append(
						pageIndex).append("&amp;X=").append(node.getX()).append("&amp;Y=").append(node.getY()).append(
						"&amp;level=").append(level).append("&amp;time=").append(Math.random());
				sb.append("<jTreeNode src='").append(expLazy.toString()).append("' contractImg='").append(nodeImage)
						.append("' value=\"").append(text).append("\" text=\"").append(text).append("\">");
				sb.append("<p>").append(pageIndex).append("</p><x>").append(x).append("</x><y>").append(y).append(
						"</y>");
				sb.append("</jTreeNode>");
			}
			else
			{
				Node nodes[] = node.getNodes();

				sb.append("<jTreeNode contractImg='").append(nodeImage).append("' value=\"").append(text).append(
						"\" text=\"").append(text).append("\">");
				/*
				 * Skip the segment level, but still keep the segment node to record X, Y, and pageIndex.
				 */
				boolean needSegName = !isShowGroupName;
				// Only the first child's name is checked. When group names are off and that name
				// is non-empty, all children are wrapped in one extra node labelled with it.
				String segName = ((TOCNode) nodes[0]).getName();
				if (segName == null || segName.length() <= 0)
					needSegName = false;
				if (needSegName)
				{
					String segNameTmp = DHTMLUtil.toHtmlString(segName);
					sb.append("<jTreeNode contractImg='").append(getNodeImage((TOCNode) nodes[0])).append(
							"' value=\"").append(segNameTmp).append("\" text=\"").append(segNameTmp).append("\">");
				}

				for (int i = 0; i < nodeCount; i++)
				{
					TOCNode n = (TOCNode) nodes[i];
					// level is bumped before each child, so starting from 0 the children receive
					// 1, 2, 3 and so on in order.
					level = level + 1;
					sb.append(buildNodeXml(sessionId, rptSetId, reportName, n, isShowGroupName, true, level));
				}

				// The segment wrapper is closed with the parent's page and position, so clicking
				// it jumps where the parent does.
				if(needSegName)
				{
					sb.append("<p>").append(pageIndex).append("</p><x>").append(x).append(
							"</x><y>").append(y).append("</y>");
					sb.append("</jTreeNode>\n");
				}

				sb.append("<p>").append(pageIndex).append("</p><x>").append(x).append("</x><y>").append(y).append(
						"</y>");
				sb.append("</jTreeNode>\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Builds the icon URL for a node under imagePath. A node image name wins, lowercased under
	 * "toc/toc_"; for example "Sum.GIF" becomes imagePath + "toc/toc_sum.gif".
	 */
	private String getNodeImage(TOCNode node)
	{
		String nodeImage = imagePath;
		if (node.getImg() != null && node.getImg().length() > 0)
		{
			nodeImage += ("toc/toc_" + node.getImg().toLowerCase());
		}
		else
		{
			// Without an image name, the object type code picks a fixed toc image, and two codes
			// share the group icon. Unknown codes fall back to folder.gif directly under
			// imagePath, not under toc/.
			switch (node.getObjType())
			{
			case 34:
				nodeImage += "toc/toc_crosstable.gif";
				break;
			case 44:
			case 16777216:
				nodeImage += "toc/toc_group.gif";
				break;
			case 45:
				nodeImage += "toc/toc_sectionobject.gif";
				break;
			case 46:
				nodeImage += "toc/toc_tabular.gif";
				break;
			case 47:
				nodeImage += "toc/toc_tabularcell.gif";
				break;
			case 128:
				nodeImage += "toc/toc_image.gif";
				break;
			case 257:
				nodeImage += "toc/toc_textfiled.gif";
				break;
			case 258:
				nodeImage += "toc/toc_dbfield.gif";
				break;
			case 512:
				nodeImage += "toc/toc_section.gif";
				break;
			case 262177:
				nodeImage += "toc/toc_reportbody.gif";
				break;
			case 262178:
				nodeImage += "toc/toc_paragraph.gif";
				break;
			case 262179:
				nodeImage += "toc/toc_table.gif";
				break;
			case 262181:
				nodeImage += "toc/toc_textbox.gif";
				break;
			default:
				nodeImage += "folder.gif";
			}
		}
		return nodeImage;
	}

	/**
	 * Returns a single background-color rule, or null when the TOC's Background property does not
	 * hold a Color. A null result tells the caller to leave out the treeCSS attribute.
	 */
	private String getBackgroundCss(DSTOC dstoc)
	{
		String bgcolor = null;
		if (dstoc.getPropertyByName("Background").getObject() instanceof Color)
			bgcolor = toHexColor((Color) dstoc.getPropertyByName("Background").getObject());
		if (bgcolor != null)
			return "background-color:#" + bgcolor + ";";
		return null;
	}

	/**
	 * Builds the inline CSS for TOC node text from the TOC's font properties, which are cast
	 * directly to Boolean, Integer and String. Example: italic plus underline at a size converting
	 * to 12px gives "font-style:italic; text-decoration: underline; font-size:12px;".
	 */
	private String getFontCss(DSTOC dstoc)
	{
		String fgcolor = null;
		/* make style for tree font */
		boolean deleteLine = ((Boolean) dstoc.getPropertyByName("StrikeOut").getObject()).booleanValue();
		boolean underline = ((Boolean) dstoc.getPropertyByName("Underline").getObject()).booleanValue();
		boolean italic = ((Boolean) dstoc.getPropertyByName("Italic").getObject()).booleanValue();
		boolean bold = ((Boolean) dstoc.getPropertyByName("Bold").getObject()).booleanValue();
		if (dstoc.getPropertyByName("Foreground").getObject() instanceof Color)
			fgcolor = toHexColor((Color) dstoc.getPropertyByName("Foreground").getObject());
		String family = (String) dstoc.getPropertyByName("FontFace").getObject();
		int fsize = ((Integer) dstoc.getPropertyByName("FontSize").getObject()).intValue();
		int fsPx = Unit.convertUnitToPixel(fsize);

		StringBuffer style = new StringBuffer();
		style.append((italic ? "font-style:italic; " : ""));
		if (deleteLine || underline)
		{
			// Strike-out and underline share one text-decoration rule; with both set it reads
			// "text-decoration: line-through underline; ".
			style.append("text-decoration:").append((deleteLine ? " line-through" : ""));
			style.append((underline ? " underline" : "")).append("; ");
		}
		style.append((bold ? "font-weight: bold; " : ""));
		style.append("font-size:").append(fsPx).append("px; ");
		// The face name "Default" is left out so the tree keeps its inherited font family.
		if (!family.equals("Default"))
			style.append("font-family: ").append(family).append("; ");
		if (fgcolor != null)
			style.append("color:#").append(fgcolor).append("; ");
		// trim drops the trailing space left by the last "; " separator.
		return style.toString().trim();
	}

	/**
	 * Builds the data-source tree of a component located by component name; the companion method
	 * below locates it by instance id instead. Both return the XML string as-is, not bytes.
	 */
	public String writeDSTreeofComponent(String sessionId, String rptSetId, String reportName, String componentName)
	{
		DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionId, rptSetId, reportName);
		ResourceTreeBuilder builder = new ResourceTreeBuilder(rptSheet);
		JNode dom = builder.buildComponentDSTree(rptSetId, reportName, componentName, null);
		Properties ps = new Properties();
		ps.setProperty("images.path", imagePath);
		ps = ResourceTreeBuilder.getDefaultSetting(ps);
		String xml = dom.toXML(ps);
		return xml;
	}

	public String writeDSTreeofComponentByInstanceName(String sessionId, String rptSetId, String reportName, String id)
	{
		DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionId, rptSetId, reportName);
		ResourceTreeBuilder builder = new ResourceTreeBuilder(rptSheet);
		JNode dom = builder.buildComponentDSTree(rptSetId, reportName, null, id);
		Properties ps = new Properties();
		ps.setProperty("images.path", imagePath);
		ps = ResourceTreeBuilder.getDefaultSetting(ps);
		String xml = dom.toXML(ps);
		return xml;
	}

	/**
	 * Hand-built tree for the crosstab or chart that owns jro. It lists a root node named after
	 * the component, then one dimension.gif node per dimension field and one measure.gif node per
	 * measure field.
	 */
	private String writeDSTreeofComponent(JetRptObject jro, String sessionId, String rptSetId, String reportName,
			String instName)
	{
		// Resolves jro to the enclosing Crosstab- or Chart-level component through RptToolkit; a
		// null result yields an empty string instead of XML.
		jro = RptToolkit.getCrosstabLevelComponentBySubObject(jro, new String[] { "Crosstab",
				"Chart" });

		if (jro == null)
		{
			// component not found
			return "";
		}

		// dimension fields
		Vector vDimFields = new Vector();
		// measure fields
		Vector vMeaFields = new Vector();
		// For crosstabs, dimensions are the row and then column header fields, and measures are
		// the summary fields, keeping only entries whose column name is non-null.
		if (jro instanceof JetRptCTCrossTab)
		{
			CrosstableInfo info = CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab)jro);

			Vector rowFields = info.getRowFldInfos();
			Vector columnFields = info.getColumnFldInfos();
			Vector sumFields = info.getSummaryFldInfos();

			int i;
			for (i = 0; i < rowFields.size(); i++)
			{

				CTHdFldInfo hFldInfo = info.getRowFldInfo(i);
				if (hFldInfo.get_blColumnName() != null)
				{

					vDimFields.add(hFldInfo.get_blColumnName());
				}
			}
			for (i = 0; i < columnFields.size(); i++)
			{

				CTHdFldInfo hFldInfo = info.getColumnFldInfo(i);
				if (hFldInfo.get_blColumnName() != null)
				{

					vDimFields.add(hFldInfo.get_blColumnName());
				}
			}
			CTSumFldInfo sumFldInfo = null;
			for (i = 0; i < sumFields.size(); i++)
			{

				sumFldInfo = info.getSummaryFldInfo(i);
				if (sumFldInfo.get_blColumnName() != null)
				{
					vMeaFields.add(sumFldInfo.get_blColumnName());
				}
			}
		}
		else if (jro instanceof JetRptChartPlatform)
		{
			ChartDefinition def = ((JetRptChartPlatform) jro).getDefinition();

			// Chart category and series are added even when null; the dimension loop below skips
			// null names.
			vDimFields.add(def.getCategory());
			vDimFields.add(def.getSeries());

			String[] meaFields = def.getIndexedFieldNames();
			for (int i = 0; i < meaFields.length; i++)
			{
				vMeaFields.add(meaFields[i]);
			}
		}

		String componentInstName = jro.getInstName();

		StringBuffer sb = new StringBuffer();
		String dsName = null;
		String fieldName = null;
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<jTree enableDrag='false' expandLevel='0' resourcePath='").append(imagePath).append("'>");
		sb.append("<jTreeNode  contractImg='").append(imagePath).append("query.gif' expandImg='").append(imagePath)
				.append("query.gif' value='").append(componentInstName).append("' text='")
				.append(componentInstName).append("'>");

		for (int i = 0; i < vDimFields.size(); i++)
		{
			dsName = (String) vDimFields.get(i);
			if (dsName == null)
				continue;

			DataElementInfo deInfo = null;
			try
			{
				// Display names come from the data element registered for this component and
				// sub-report key. On a JRScheduleException the text after the last '.' is used, so
				// "Orders.Amount" shows as "Amount" and a name without a dot is shown whole.
				String dsKey = service.getSubReportKey(sessionId, rptSetId, reportName, instName);
				deInfo = (DataElementInfo) service.ds.getRefDataElement(rptSetId, reportName, jro.getInstName(), dsName, dsKey);
				fieldName = deInfo.getDisplayName();
			}
			catch (JRScheduleException exc)
			{
				fieldName = dsName.substring(dsName.lastIndexOf(".") + 1);
			}

			// Both the label and the value are escaped because they go into single-quoted
			// attributes.
			fieldName = DHTMLUtil.toHtmlString(fieldName);
			dsName = DHTMLUtil.toHtmlString(dsName);

			sb.append("\r\n<jTreeNode  contractImg='").append(imagePath).append("dimension.gif").append(
					"' expandImg='").append(imagePath).append("dimension.gif").append("' value='").append(dsName)
					.append("' text='").append(fieldName).append("' />");
		}

		for (int i = 0; i < vMeaFields.size(); i++)
		{
			dsName = (String) vMeaFields.get(i);

			DataElementInfo deInfo = null;
			try
			{
				String dsKey = service.getSubReportKey(sessionId, rptSetId, reportName, instName);
				deInfo = (DataElementInfo) service.ds.getRefDataElement(rptSetId, reportName, jro.getInstName(), dsName, dsKey);
				fieldName = deInfo.getDisplayName();
			}
			catch (JRScheduleException exc)
			{
				fieldName = dsName.substring(dsName.lastIndexOf(".") + 1);
			}

			fieldName = DHTMLUtil.toHtmlString(fieldName);
			dsName = DHTMLUtil.toHtmlString(dsName);

			sb.append("\r\n<jTreeNode  contractImg='").append(imagePath).append("measure.gif").append(
					"' expandImg='").append(imagePath).append("measure.gif").append("' value='").append(dsName)
					.append("' text='").append(fieldName).append("' />");
		}

		sb.append("</jTreeNode>\r\n");
		sb.append("</jTree>\r\n");

		return sb.toString();
	}

	/**
	 * Returns the six-digit lowercase RRGGBB hex form of a color, or null for null. OR-ing in
	 * 0xFF000000 forces an eight-digit hex string so dropping the first two alpha digits keeps
	 * leading zeros: Color(0,0,1) gives "ff000001", then "000001".
	 */
	String toHexColor(Color color)
	{
		String colorstr = null;
		if (color != null)
		{
			colorstr = Integer.toHexString(color.getRGB() | 0xFF000000).substring(2);
		}
		return colorstr;
	}

	public static String toJsString(String s)
	{
		if (s == null)
			return null;
		StringBuffer b = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == 0x2028
					|| c == 0x2029)
				b.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			else
				b.append(c);
		}
		return b.toString();
	}

	/**
	 * Escapes the five markup characters as entities, so the value can sit in either a single- or
	 * double-quoted attribute; "a&b" becomes "a&amp;b". Null stays null.
	 */
	private static String toAttrValue(String s)
	{
		if (s == null)
			return null;
		StringBuffer b = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '&':
				b.append("&amp;");
				break;
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append("&gt;");
				break;
			case '"':
				b.append("&quot;");
				break;
			case '\'':
				b.append("&#39;");
				break;
			default:
				b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Writes the page header: a script block defining DHTMLConstant, DHTMLComponentVisible and
	 * state variables, then stylesheet links and script tags. key is the report name; exceptions
	 * are logged and produce null.
	 */
	public String writeHeader(String key, boolean isOutFrame, String[] jsFiles, String[] cssFiles, String xType)
	{
		try
		{
			StringBufferStream sb = new StringBufferStream();

			// Lock state, lock time-out and refresh interval are read live for this writer's
			// session and report set, not from the values cached in getInstance.
			boolean isScreenLocked = config.isLocked(ds, encode, key);
			int lockScrTimeOut = config.getLockScreenTimeOut(ds, encode);
			int refreshInterval = config.getAutoRefreshInterval(ds, encode);
			// isOutFrame is honoured only in no-frame mode; otherwise the script wrappers are
			// always chosen as if isOutFrame were false.
			if (!noFrame)
				isOutFrame = false;

			// # Component Definition
			int left = config.getLeftPanelWidth(ds, encode);
			int top = config.getTocPanelHeight(ds, encode);
			boolean userinfobar = config.isComponentVisible(ds, encode, "component_UserInfoBar ");
			boolean mainmenu = config.isComponentVisible(ds, encode, "component_MainMenu");
			boolean tocview = config.isComponentVisible(ds, encode, "component_TOCTree");
			boolean dsoview = config.isComponentVisible(ds, encode, "component_DSOTree");
			boolean toolbar = config.isComponentVisible(ds, encode, "component_ToolBar");
			boolean rptsetbar = config.isComponentVisible(ds, encode, "component_RptSetBar");
			boolean linkurlbar = config.isComponentVisible(ds, encode, "component_LinkPanel");

			sb.write("\r\n");
			// The script is opened and closed by DHTMLUtil with the same isOutFrame flag, so the
			// begin and end wrappers match.
			sb.print(DHTMLUtil.scriptBegin(isOutFrame));
			sb.write("\r\nvar DHTMLConstant =\r\n{\r\n\tDHTMLJSPPATH : \"");
			sb.print(jspUrl);
			sb.write("\",\r\n\tDHTMLIMGPATH : \"");
			sb.print(imagePath);
			sb.write("\",\r\n\tDHTMLCSSPATH : \"");
			sb.print(cssPath);
			sb.write("\",\r\n\tDHTMLJSPATH : \"");
			sb.print(jsPath);
			// DHTMLURL is the servlet URL plus a sessionid/rptsetid/rptname query, with each value
			// escaped by toJsString so it cannot break out of the surrounding string literal.
			sb.write("\",\r\n\tDHTMLURL:\"");
			sb.print(servletUrl);
			sb.write("?");
			sb.print("sessionid");
			sb.write("=");
			sb.print(toJsString(ds));
			sb.write("&");
			sb.print("rptsetid");
			sb.write("=");
			sb.print(toJsString(encode));
			sb.write("&");
			sb.print("rptname");
			sb.write("=");
			sb.print(toJsString(key));
			sb.write("\",\r\n\tSESSION_ID:\"");
			sb.print(toJsString(ds));
			sb.write("\",\r\n\tRPTSET_ID:\"");
			sb.print(toJsString(encode));
			sb.write("\",\r\n\tRPT_NAME:\"");
			sb.print(toJsString(key));
			sb.write("\",\r\n\tDHTML_PREFIX:\"");
			sb.print("jro_");
			sb.write("\"\r\n}\r\nvar DHTMLComponentVisible = \r\n{\r\n\tUserInfoBar : ");
			sb.print(userinfobar);
			sb.write(",\r\n\tMainMenu : ");
			sb.print(mainmenu);
			sb.write(",\r\n\tTOCTree : ");
			sb.print(tocview);
			sb.write(",\r\n\tDSOTree : ");
			sb.print(dsoview);
			sb.write(",\r\n\tToolBar : ");
			sb.print(toolbar);
			sb.write(",\r\n\tRptSetBar : ");
			sb.print(rptsetbar);
			sb.write(",\r\n\tLinkPanel : ");
			sb.print(linkurlbar);
			sb.write(",\r\n\tleftPanelWidth : ");
			sb.print(left);
			sb.write(",\r\n\ttocPanelHeight : ");
			sb.print(top);
			sb.write("\r\n}\r\nvar isNoFrame = ");
			sb.print(noFrame);
			sb.write(";\r\nvar isScreenLocked = ");
			sb.print(isScreenLocked);
			sb.write(";\r\nvar isAdhoc = ");
			sb.print(adhoc);
			sb.write(";\r\nvar lockScrTimeOut = ");
			sb.print(lockScrTimeOut);
			sb.write(";\r\nvar autoRefreshInterval = ");
			sb.print(refreshInterval);
			sb.write(";\r\nvar timmer_refresh = null;\r\nvar timmer_lockScr = null;\r\n");
			sb.print(DHTMLUtil.scriptEnd(isOutFrame));
			sb.write("\r\n");
			// ###################### begin write css
			for (int i = 0; cssFiles != null && i < cssFiles.length; i++)
			{
				sb.write("\r\n");
				sb.write("<link href=\"");
				sb.print(cssPath + cssFiles[i]);
				sb.write("\" rel=\"stylesheet\" type=\"text/css\">\r\n");
			}

			// The skin stylesheet is always linked, after the listed files, so its rules come
			// later in the cascade. The id "jro_SkinCss" gives client script a handle to find this
			// link.
			sb.write("\r\n");
			sb.write("<link href=\"");
			sb.print(skinCssPath);
			sb.write("\" id=\"");
			sb.print("jro_");
			sb.write("SkinCss\" rel=\"stylesheet\" type=\"text/css\">\r\n");

			// ###################### end write css

			// ###################### begin write js

			for (int i = 0; jsFiles != null && i < jsFiles.length; i++)
			{
				sb.write("\r\n");
				sb.write("<script language=\"javascript\" src=\"");
				sb.print(jsPath + jsFiles[i]);
				sb.write("\">");
				sb.write("</script>\r\n");
			}
			// ###################### end write js

			return sb.toString();
		}
		catch (Exception exception)
		{
			if (JDLog.isError(3))
				JDLog.error(3, exception);
		}
		return null;
	}

	/**
	 * Writes the hidden connection target and the waiting overlay. In no-frame mode the target is
	 * an off-screen div. Otherwise it is a POST form aimed at a hidden iframe, with the session,
	 * report set and report name as hidden inputs.
	 */
	public String getConnectFrame(String p_name)
	{
		try
		{
			StringBufferStream sb = new StringBufferStream();
			if (noFrame)
			{
				sb.write("\r\n");
				sb.write("<div name=\"");
				sb.print("jro_");
				sb.write("connect\" id=\"");
				sb.print("jro_");
				sb.write("connect\" style=\"position:absolute; overflow:hidden; top:-100px; left:-100px; width:1px; height:1px;\">");
				sb.write("</div>\r\n");
			}
			else
			{
				// output the connection
				sb.write("\r\n");
				// The form's target and the iframe below share the name "jro_connect", so posting
				// the form loads the response into the hidden iframe instead of the page.
				sb.write("<form action=\"");
				sb.print(servletUrl);
				sb.write("\" method=\"POST\" target=\"");
				sb.print("jro_");
				sb.write("connect\" name=\"");
				sb.print("jro_");
				sb.write("actionform\" id=\"");
				sb.print("jro_");
				sb.write("actionform\">\r\n\t");
				sb.write("<INPUT TYPE=\"hidden\" name=\"");
				sb.print("sessionid");
				sb.write("\" id=\"");
				sb.print("jro_sessionid");
				sb.write("\" value=\"");
				// Hidden input values go through toAttrValue because they are placed inside
				// double-quoted attributes.
				sb.print(toAttrValue(ds));
				sb.write("\">\r\n\t");
				sb.write("<INPUT TYPE=\"hidden\" name=\"");
				sb.print("rptsetid");
				sb.write("\" id=\"");
				sb.print("jro_rptsetid");
				sb.write("\" value=\"");
				sb.print(toAttrValue(encode));
				sb.write("\">\r\n\t");
				sb.write("<INPUT TYPE=\"hidden\" name=\"");
				sb.print("rptname");
				sb.write("\" id=\"");
				sb.print("jro_rptname");
				sb.write("\" value=\"");
				sb.print(toAttrValue(p_name));
				sb.write("\">\r\n");
				sb.write("</form>\r\n");
				sb.write("<iframe name=\"");
				sb.print("jro_");
				sb.write("connect\" id=\"");
				sb.print("jro_");
				sb
						.write("connect\" src=\"about:blank\" style=\"position:absolute; top:-100px; left:-600px; width:0px; height:0px;\" >\r\n");
				sb.write("</iframe>\r\n");
			}

			// Output the waiting region as a hidden div
			sb.write("\r\n");
			// The waiting overlay starts with display:none and sits at z-index 5000. It swallows
			// mouse down and up events, so while client script shows it, clicks do not reach the
			// page beneath.
			sb.write("<div name=\"");
			sb.print("jro_");
			sb.write("waitingdiv\" id=\"");
			sb.print("jro_");
			sb
					.write("waitingdiv\" onmousedown=\"return false;\" onmouseup=\"return false;\" align=\"center\" style=\"position:absolute;top:0px;left:0px;width:1000px; height:1000px;display:none;z-index:5000;\">");
			sb.write("<table valign=\"middle\" align=\"center\" width=\"100%\" height=\"100%\">");
			sb.write("<tbody align=\"center\">\r\n");
			sb.write("<tr>\r\n\t");
			sb.write("<td>");
			sb.write("<div style=\"width:300px;height:150px;background-color:#FFFFFF;border:1px solid blue;\">");
			sb.write("<table width=\"100%\" height=\"100%\" >\r\n\t");
			sb.write("<tr>\r\n\t");
			sb.write("<td width=\"100px\" align=\"center\">");
			sb.write("<img src=\"");
			sb.print(imagePath);
			sb.write("waiting.gif\" width=\"40\" height=\"40\" border=\"0\" alt=\"waiting\">");
			sb.write("</td>\r\n\t");
			sb.write("<td>Processing report...");
			sb.write("<br>    Please wait.");
			sb.write("</td>\r\n");
			sb.write("</tr>");
			sb.write("</tbody>\r\n");
			sb.write("</table>");
			sb.write("</div>");
			sb.write("</td>\r\n");
			sb.write("</tr>\r\n");
			sb.write("</table>");
			sb.write("</div>\r\n");
			return sb.toString();
		}
		catch (Exception exception)
		{
			if (JDLog.isError(3))
				JDLog.error(3, exception);
		}
		return null;
	}

	/**
	 * Builds an inline style string. top, left, width and height are always written first. Each is
	 * then appended again only when positive or non-blank, followed by display:none when hidden
	 * and by background and position when given. Numeric top and left are written without a unit.
	 */
	private String buildRectStyle(int left, int top, String width, String height, boolean display,
			String background, String position)
	{
		String style = "top:" + top + ";left:" + left + ";" + "width:" + width + ";height:" + height + ";";
		if (top > 0)
			style += "top:" + top + ";";
		if (left > 0)
			style += "left:" + left + ";";
		if (width != null && !width.trim().equals(""))
			style += "width:" + width + ";";
		if (height != null && !height.trim().equals(""))
			style += "height:" + height + ";";
		if (!display)// not show
			style += "display:none;";
		if (background != null && !background.trim().equals(""))
			style += "background:" + background + ";";
		if (position != null && !position.trim().equals(""))
			style += "position:" + position + ";";

		return style;
	}

	/**
	 * Writes the report container. In no-frame mode it is a scrolling div holding the drag and
	 * resize helper elements followed by the exported report HTML. Otherwise it is an iframe
	 * loading rpt_frame.jsp for the same session, report set and report.
	 */
	public String getReportBrowser(String key, int left, int top, String width, String height, boolean display,
			String background, String position)
	{
		try
		{
			StringBufferStream sb = new StringBufferStream();

			String style = buildRectStyle(left, top, width, height, display, background, position);

			if (noFrame)
			{
				sb.write("\r\n");
				sb.write("<div style=\"");
				sb.print(style);
				// The context menu handler always ends with return false, suppressing the browser
				// menu. When the popup-menu feature is enabled, showShortcutMenu(event, 11) is
				// called first.
				sb.write("overflow:auto;border:2px inset #CCCCCC;display:\" id=\"");
				sb.print("jro_");
				sb.write("div_report\" onContextmenu=\"");
				if (config.isFeatureEnabled(ds, encode, "feature_PopupMenu"))
				{
					sb.write("showShortcutMenu(event,");
					sb.print(11);
					sb.write(");");
				}
				sb.write("return false;\">\r\n");
				sb.write("<div style=\"position:absolute;\">");
				sb.write("<!-- dragger begin don't modify!!!!!!!!!!!!!!! -->\r\n");
				sb.write("\r\n");
				// The highlight, selection, resize and drag helper elements all start far
				// off-screen at negative offsets and stay invisible until client script moves them
				// into place. Their fixed ids and CO codes are what that script looks up.
				sb.write("<DIV id=divHotRectH1\r\n");
				sb.write("style=\"height:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"height:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divHotRectH2\r\n");
				sb.write("style=\"height:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"height:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divHotRectV1\r\n");
				sb.write("style=\"width:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"width:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divHotRectV2\r\n");
				sb.write("style=\"width:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"width:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");
				sb.write("<DIV id=dragBarV CO=\"[41]\"\r\n");
				sb.write("style=\"border: 1px solid #0000ff; Z-INDEX:150 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: 0px; width: 1px; height: 1px;\">\r\n  ");
				sb.write("<table width=\"100%\"  height=\"100%\" bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">\r\n    ");
				sb.write("<tr>\r\n      ");
				sb.write("<td bgcolor=\"#0000FF\" >");
				sb.write("<img width=\"1\" height=\"1\">");
				sb.write("</IMG>");
				sb.write("</td>\r\n    ");
				sb.write("</tr>\r\n  ");
				sb.write("</table>\r\n");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=dragBarH CO=\"[42]\"\r\n");
				sb.write("style=\"border: 1px solid #0000ff; Z-INDEX:150 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: 0px; width: 1px; height: 1px;\">\r\n  ");
				sb.write("<table width=\"100%\"  height=\"100%\" bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">\r\n    ");
				sb.write("<tr>\r\n      ");
				sb.write("<td bgcolor=\"#0000FF\" >");
				sb.write("<img width=\"1\" height=\"1\">");
				sb.write("</IMG>");
				sb.write("</td>\r\n    ");
				sb.write("</tr>\r\n  ");
				sb.write("</table>\r\n");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				sb.write("<DIV id=divComRectH1\r\n");
				sb.write("style=\"z-INDEX:99; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"height:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divComRectH2\r\n");
				sb.write("style=\"z-INDEX:99; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"height:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divComRectV1\r\n");
				sb.write("style=\"z-INDEX:99; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"width:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divComRectV2\r\n");
				sb.write("style=\"z-INDEX:99; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"width:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				sb.write("<DIV id=divComSeRectH1\r\n");
				sb.write("style=\"z-INDEX:99; height:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"height:2px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divComSeRectH2\r\n");
				sb.write("style=\"z-INDEX:99; height:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"height:2px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divComSeRectV1\r\n");
				sb.write("style=\"z-INDEX:99; width:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"width:2px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divComSeRectV2\r\n");
				sb.write("style=\"z-INDEX:99; width:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"width:2px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				sb.write("<DIV id=divFieldRectH1\r\n");
				sb.write("style=\"z-INDEX:100; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"height:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divFieldRectH2\r\n");
				sb.write("style=\"z-INDEX:100; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"height:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divFieldRectV1\r\n");
				sb.write("style=\"z-INDEX:100; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"width:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("<DIV id=divFieldRectV2\r\n");
				sb.write("style=\"z-INDEX:100; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				sb.write("<IMG style=\"width:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				// The resize handles come in three shapes, a 10x6 horizontal, a 6x10 vertical and
				// an 8x8 corner, each tagged with its own bracketed CO code.
				sb
						.write("<DIV id=divComRSZHotH CO=\"");
				sb
						.print("[20]");
				sb.write("\"" + " style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:10px; height:6px;\">");
				sb.write("<img width=\"1\" height=\"1\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb
						.write("<DIV id=divComRSZHotV CO=\"");
				sb
						.print("[21]");
				sb.write("\"" + " style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:6px; height:10px;\">");
				sb.write("<img width=\"1\" height=\"1\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb
						.write("<DIV id=divComRSZHotB CO=\"");
				sb
						.print("[22]");
				sb.write("\"" + " style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:8px; height:8px;\">");
				sb.write("<img width=\"1\" height=\"1\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				sb
						.write("<DIV id=divFieldRSZHotH CO=\"");
				sb
						.print("[30]");
				sb.write("\"" + " style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#00FF00; width:6px; height:6px;\">");
				sb.write("<img width=\"1\" height=\"1\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb
						.write("<DIV id=divFieldRSZHotV CO=\"");
				sb
						.print("[31]");
				sb.write("\"" + " style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#00FF00; width:6px; height:6px;\">");
				sb.write("<img width=\"1\" height=\"1\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				sb
						.write("<DIV id=divArea CO=\"");
				sb.print("[40]");

				sb.write("\"" + " style=\"position:absolute; z-INDEX:98; left:-600px; top:-600px; background-color:#000000; width:0px; height:0px;\">");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				sb.write("<DIV id=divResizeCell\r\n");
				sb.write("style=\"border:1px dashed #000000;background-color:#CCCCCC; Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px; width: 1px; height: 1px;\">");
				sb.write("<IMG style=\"width:1px;height:1px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");

				sb.write("<DIV style=\"width:25px; height:25px; position:absolute; Z-INDEX:102; LEFT:-600px; TOP:-600px;\" id=mover>");
				sb.write("<IMG src=\"");
				sb.print(imagePath);
				sb.write("drag_move.gif\"");
				sb.write(" style=\"width:13p;height:13px;\">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				sb.write("<DIV id=divGroup CO=\"");
				sb.print("[50]");
				sb.write("\"" + "\r\nstyle=\"Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px;\">");
				sb.write("<IMG style=\"cursor:move;\" src=\"");
				sb.print(imagePath);
				sb.write("drag_parent.gif\"");
				sb.write(">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");

				sb
						.write("<DIV id=divTableColumn CO=\"");
				sb.print("[51]");
				sb.write("\"" + "\r\nstyle=\"Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px;\">");
				sb.write("<IMG style=\"cursor:move;\" src=\"");
				sb.print(imagePath);
				sb.write("drag_parent.gif\"");
				sb.write(">");
				sb.write("</IMG>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");

				sb.write("<DIV style=\"width:0px; height:0px; position:absolute; Z-INDEX:102; LEFT:-600px; TOP:-600px; backgroundColor:#FF0000\" id=cursor>");
				sb.write("</DIV>\r\n");
				sb.write("\r\n");
				sb.write("<!-- init src to catch before using-->\r\n");
				// Each image sits just outside the visible area at -20px, so the browser loads it
				// when the page loads.
				sb.write("<IMG src=\"");
				sb.print(imagePath);
				sb.write("drag_group.gif\""
								+ " style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
				sb.write("<IMG src=\"");
				sb.print(imagePath);
				sb.write("drag_dimension.gif\""
								+ " style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
				sb.write("<IMG src=\"");
				sb.print(imagePath);
				sb.write("drag_measure.gif\""
								+ " style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
				sb.write("<IMG src=\"");
				sb.print(imagePath);
				sb.write("drag_dbfield.gif\""
								+ " style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
				sb.write("<!-- init src to catch before using-->\r\n");
				sb.write("\r\n");
				sb.write("<!-- dragger end don't modify!!!!!!!!!!!!!!! -->\r\n");

				try
				{
					// The report body is fetched through the service's writer for this session and
					// report set. The bytes are decoded with the platform default charset.
					byte[] resBuffer = service.getDHTMLWriter(ds, encode).exportReport(ds, encode,
							key);
					String content = new String(resBuffer);

					sb.print(content);
				}
				catch (Exception jde)
				{
					// On failure the stack trace is written into a local buffer that is then
					// discarded, and the report content is simply left out of the div.
					ByteArrayOutputStream byteout = new ByteArrayOutputStream();
					jde.printStackTrace(new PrintStream(byteout));
				}

				sb.write("\r\n\r\n\r\n");
				sb.write("\r\n");
				sb.write("</div>\r\n");
			}
			else
			{
				sb.write("\r\n");
				sb.write("<iframe id=\"");
				sb.print("jro_");
				sb.write("rptframe\" name=\"");
				sb.print("jro_");
				sb.write("rptframe\" src=\"");
				sb.print(jspUrl);
				// The query values are attribute-escaped because the whole URL sits in a
				// double-quoted src attribute.
				sb.write("/rpt_frame.jsp?sessionid=");
				sb.print(toAttrValue(ds));
				sb.write("&");
				sb.print("rptsetid");
				sb.write("=");
				sb.print(toAttrValue(encode));
				sb.write("&");
				sb.print("rptname");
				sb.write("=");
				sb.print(toAttrValue(key));

				sb
						.write("\" frameborder=\"0\" scrolling=\"no\" style=\"");
				sb.print(style);
				sb.write("\" onload=\"");
				// After the frame loads, changeRptCss is invoked on a 10 ms timer rather than
				// directly inside the onload handler.
				sb.write("window.setTimeout('window.changeRptCss()', 10);");
				sb.write("\">");
				sb.write("</iframe>\r\n");
			}

			return sb.toString();
		}
		catch (Exception exception)
		{
			if (JDLog.isError(3))
				JDLog.error(3, exception);
		}
		return null;

	}

}
