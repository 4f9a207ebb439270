/*
 * Generates what a browser-side DHTML report viewer loads: XML trees for a business cube, the
 * table of contents and a component's fields, a script and CSS header, a hidden connection frame
 * with a waiting overlay, and the report area. getInstance binds a writer to one session and
 * report set and copies every path, URL and flag from DHTMLConfig into fields that later calls
 * only read. Tree methods turn a builder's JNode or a walked TOCNode hierarchy into XML text,
 * while page methods append HTML and JavaScript to a StringBufferStream. Report bytes and CSS come
 * from the DHTMLRptSheet supplied by DHTMLService, and failures there become logged empty or null
 * results.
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
 * Instances are only configured through getInstance, because the no-argument construction leaves
 * every path null and service unset, and each public method dereferences service, config or one of
 * the cached paths.
 */
public class DHTMLWriterImpl  implements DHTMLWriter {
	/**
	 * Source of the report set communicators (through its ds field), the per-report DHTMLRptSheet
	 * objects and the DHTMLConfig; set once in getInstance.
	 */
	private DHTMLService service = null;
	private DHTMLConfig config = null;
	/**
	 * Base URLs and paths read from the config in getInstance; markup methods prepend them to file
	 * names, for example imagePath plus "waiting.gif", so each is used as a prefix ending where
	 * the file name begins.
	 */
	private String cssPath = null;
	private String jsPath = null;
	private String imagePath = null;
	private String jspUrl = null;
	private String servletUrl = null;
	/**
	 * Starts as an empty string rather than null, but getInstance always overwrites it with the
	 * configured skin stylesheet path, which writeHeader emits as the href of the jro_SkinCss
	 * link.
	 */
	private String skinCssPath = "";
	/**
	 * When true, the viewer runs without frames: the report is written inline into a div and the
	 * connection target is a hidden div; when false, an iframe and a POST form are emitted
	 * instead.
	 */
	private boolean noFrame = false;
	private boolean adhoc = false;
	/**
	 * The session and report set this writer was created for; writeHeader, getConnectFrame and
	 * getReportBrowser use these, while methods taking their own session id still draw paths from
	 * the values cached here.
	 */
	private String sessionId = null;
	private String rptSetId = null;
	
	/**
	 * Creates a writer and fills every field from the service's DHTMLConfig for the given session
	 * and report set, so later calls need no config lookups for paths or frame mode; the values
	 * are copied once and do not follow later config changes.
	 */
	public static DHTMLWriter getInstance(DHTMLService dhtmlService,
			                                  String sessionId,
			                                  String rptSetId)
    {
		DHTMLWriterImpl writer = new DHTMLWriterImpl();
        writer.service = dhtmlService;
        // config must be assigned before the path lookups below, since each of them is read from
        // it.
        writer.config = writer.service.getDHTMLConfig();
        writer.sessionId = sessionId;
        writer.rptSetId = rptSetId;
        
        writer.cssPath    = writer.config.getDHTMLCssPath(sessionId, rptSetId);
        writer.jsPath     = writer.config.getDHTMLJsPath(sessionId);
        writer.imagePath  = writer.config.getDHTMLSkinImagePath(sessionId, rptSetId);
        writer.jspUrl     = writer.config.getDHTMLJspUrl(sessionId);
        writer.servletUrl = writer.config.getDHTMLServletUrl(sessionId, rptSetId);
        writer.skinCssPath= writer.config.getDHTMLSkinCssPath(sessionId, rptSetId);
        // noFrame and adhoc are emitted into the page header as the isNoFrame and isAdhoc script
        // variables, and noFrame also switches the markup produced by getConnectFrame and
        // getReportBrowser.
        writer.noFrame    = writer.config.isNoFrame(sessionId, rptSetId);    
        writer.adhoc      = writer.config.isAdhoc(sessionId, rptSetId);
        return writer;
    }
    
	/**
	 * Builds the business data tree for a report, optionally narrowed to a catalog and cube, and
	 * returns its XML as UTF-8 bytes; the tree shape comes entirely from ResourceTreeBuilder, this
	 * method only sets display properties and measures the time taken.
	 */
	public byte[] writeBusinessCubeTree(String rptSetID, String rptName,
		                                   String catalogName, String cubeName,
		                                   boolean enableDrag, 
		                                   String[] selectedFolder,
                                       String reLoadFlag)
    {
	    long begin = System.currentTimeMillis();
		ResourceTreeBuilder dsTreeBuilder = new ResourceTreeBuilder();
        
        JNode root = dsTreeBuilder.buildReportDSTree(rptSetID, 
        	                                             rptName, 
        	                                             catalogName, 
        	                                             cubeName);
        // set jTree properties
        Properties prop = new Properties();
        // The image base path is passed to the builder's defaults so the node icons in the XML
        // resolve against the configured skin directory.
        prop.setProperty("images.path", imagePath);
        Properties rProp = ResourceTreeBuilder.getDefaultSetting(prop);
        //Set properties for jTree element
        rProp.setProperty("root.enableDrag", "true");
        rProp.setProperty("root.expandLevel", "1");
        rProp.setProperty("root.treeStyle", "1");
        // enableDrag true gives detail.hide "0" (details shown); false gives "1".
        rProp.setProperty("detail.hide", enableDrag ? "0" : "1");
        // Handles stay visible ("0") when no cube is selected or when the caller passes reLoadFlag
        // "true"; with a cube name and any other flag, including null, handle.hide is "1".
        rProp.setProperty("handle.hide", cubeName == null || (reLoadFlag != null && reLoadFlag.equals("true")) ? "0" : "1");
        String returnTreeXmlText = root.toXML(rProp);
        byte[] returnBuffer = null;
        try
        {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached in practice.
            returnBuffer = returnTreeXmlText.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedEncodingException)
        {
			// ignore;
        }
            
	    long end = System.currentTimeMillis();
	    // Trace output at level 4 records the report set, elapsed milliseconds, report name and
	    // the byte length of the returned XML.
	    if(JDLog.isTrace(4))
	    {
		    StringBuffer buff = new StringBuffer();
		    buff.append("[DHTML--TIMEELAPSE--writeDSOTree()]");
		    buff.append(" RptSetID=");
		    buff.append(rptSetID);
		    buff.append(",cost=");
		    buff.append(end- begin);
		    buff.append("ms");
		    buff.append(",RptName=");
		    buff.append(rptName);
		    buff.append(",bytes=");
		    buff.append(returnBuffer.length);

		    JDLog.trace(4, buff.toString());
	    }
	    return returnBuffer;
    }

    /**
     * Returns the table of contents tree for a report as UTF-8 XML built by TOCTreeBuilder;
     * subtrees load later through the delay.url property set here, which points back at
     * builddso.jsp with type=10.
     */
    public byte[] buildTOC(String sessionid, 
	                          String rptSetID, 
	                          String rptName,
	                          String instanceName,
                            String instanceType,
                            String objectType,
                            String displayName,
                            int showEleName)
    {
        long start = System.currentTimeMillis();
        TOCTreeBuilder dsTreeBuilder = new TOCTreeBuilder();
        
		// set jTree properties
	    Properties prop = new Properties();
	    prop.setProperty("images.path", imagePath);
	    Properties rProp = TOCTreeBuilder.getDefaultSetting(prop);
	    // With feature_showgroupbyname enabled for this session and report set, the builder is
	    // told to show group names alongside node values.
	    boolean showName = service.getDHTMLConfig().isFeatureEnabled(sessionid, 
	    		                                                         rptSetID, "feature_showgroupbyname");
		// The delay URL carries the session, report set and encoded report name; the random time
		// value makes each generated URL distinct so repeated requests are not answered from a
		// cache.
		StringBuffer sb = new StringBuffer(128);
		sb.append(jspUrl).append("builddso.jsp?type=10");
		sb.append("&").append("sessionid").append("=").append(sessionid);
		sb.append("&").append("rptsetid").append("=").append(rptSetID);
		sb.append("&").append("rptname").append("=").append(URLEncoder.encode(rptName));
		sb.append("&").append("time=").append(Math.random());
		// The URL deliberately ends with '&' so further query parameters can be appended directly
		// after it.
		sb.append("&");
		rProp.setProperty("delay.url", sb.toString());

        //set TOC data
        JNode root = dsTreeBuilder.buildTOCTree(rptSetID, rptName, showName, instanceName, rProp);
        String returnTreeXmlText = root.toXML(rProp);
        
        if(JDLog.isTrace(4))
		{
		    long end = System.currentTimeMillis();
			StringBuffer buff = new StringBuffer();
		    buff.append("[DHTML--writeTOCTree()]");
		    buff.append(" RptSetID=");
		    buff.append(rptSetID);
			buff.append(",RptName=");
			buff.append(rptName);
	        buff.append(",cost=");
	        buff.append(end-start);
	        buff.append("ms");
			JDLog.trace(4, buff.toString());
		}
        
		try
		{
			// UTF-8 is always available on the Java platform; the fallback below uses the platform
			// default charset and is kept only to satisfy the checked exception.
			return returnTreeXmlText.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException unsupportedEncodingException)
		{
			return returnTreeXmlText.getBytes();
		}
    }

	/**
	 * 
	 * @param sessionID
	 * @param rptsetID
	 * @param rptName
	 * @return the content of toc.xml as byte[]
	 */
	private byte[] buildTOC(String sessionID,
		                       String rptsetID, 
		                       String rptName)
	{
		
		// Writes the whole TOC document in one pass: the XML declaration, a jTree element whose
		// optional CSS attributes come from the DSTOC font and background properties, then the
		// recursively built root node. With no DSTOC or no root TOC node the result is an empty
		// jTree element.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
		PrintWriter out = new PrintWriter(bos);
		Communicator comm = null;
		// The communicator is fetched on every call and supplies the DSTOC that holds the TOC
		// properties and node hierarchy.
		comm = service.ds.getCommunicator(rptsetID, rptName);
		String bgCSS = null;
		String fontCSS = null;
		DSTOC dstoc = comm.getDSTOC();
		// Both CSS strings stay null when there is no DSTOC, and a null value drops the matching
		// treeCSS or nodeCSS attribute from the jTree tag.
		if(dstoc != null)
		{
			bgCSS = backgroundCss(dstoc);
			fontCSS = fontCss(dstoc);
		}
		TOCNode rootNode = dstoc == null ? null : dstoc.getTOCNode();

		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// Attribute values are quoted with single quotes, so the CSS strings placed here contain
		// only double quotes or none.
		out.println("<jTree enableDrag='false' treeStyle='1' expandLevel='1' resourcePath='" + imagePath + "'"
			           + (bgCSS == null ? "" : " treeCSS='" + bgCSS + "'") 
			           + (fontCSS == null ? "" : " nodeCSS='" + fontCSS + "'") + ">");
		if(rootNode != null)
		{
			boolean showName = service.getDHTMLConfig().isFeatureEnabled(sessionID, 
					                                                         rptsetID, "feature_showgroupbyname");
		   	// The root is built with isLazy false, so the root's own children are always written
		   	// out in full; only deeper nodes with more than five children become on-demand nodes.
		   	out.println(buildTocNode(sessionID, 
		   			                     rptsetID, 
		   			                     rptName, 
		   			                     rootNode, 
		   			                     showName,
			                                 false,
		   			                     0));
		}
		out.println("</jTree>");
		// Closing the writer flushes its buffered characters into bos; reading bos before close
		// would return a truncated or empty document.
		out.close();
		return bos.toByteArray();
	}
	
	/**
	 * Renders one TOC node and, recursively, its children as jTreeNode XML. Each node carries its
	 * label, an icon, and page, x and y child elements that locate it in the report; x and y are
	 * converted from report units to pixels.
	 */
	private String buildTocNode(String sessionid,
            String rptSetID, 
            String rptName, 
	        TOCNode tnode,
	        boolean showName,
	        boolean isLazy,
	        int level)
    {
	        StringBuffer sb = new StringBuffer();
	        // The child count chooses the form of the node below: zero or less gives a leaf, more
	        // than five with isLazy gives a node that loads its children from a URL, and anything
	        // else expands the children inline.
	        int childNodeCount = tnode.getNodeCount();
	        String nodeDisplayValue = tnode.getNodeDisplayValue();
            String value = tnode.getValue();
            String nodeName = tnode.getName();
            String nodeText = null;
            // Label with showName: "name: " followed by the display value, unless the two are
            // equal. Example: name "Region", display "East" gives "Region: East"; name "East",
            // display "East" gives "East: ". Without a name the display value alone is used.
            if(showName)
            {            	
	            if(nodeName != null && nodeName.length() > 0)
	            {	
	            	nodeText = nodeName + ": ";
	            	if(!nodeName.equals(nodeDisplayValue))
	            	{
	                	nodeText += nodeDisplayValue;
	            	}
	            }
	            else
	            {
	            	nodeText = nodeDisplayValue;
	            }
            }
            else
            {
            	if(nodeDisplayValue != null && nodeDisplayValue.length() > 0)
            	{
                	nodeText = nodeDisplayValue;
            	}
            }
            
            // Nodes whose icon ends in sum.gif get their value appended in brackets, for example
            // "Region: East" with value 120 becomes "Region: East(120)". When the display value is
            // empty, the raw value is appended instead, or used alone if no label was built.
            if(nodeDisplayValue != null && nodeDisplayValue.length() != 0)
            {
                if(tnode.getImg() != null && tnode.getImg().endsWith("sum.gif"))
                {
                	nodeText += "(" + tnode.getValue() + ")";
                }
            }
            else
            {
            	nodeText = nodeText == null ? value : nodeText + value;
            }

            // From here the composed label is used for both the value and text attributes, after
            // DHTMLUtil.toHtmlString converts it for placement inside double-quoted attributes.
            nodeDisplayValue = nodeText;
            String htmlNodeDisplayValue = DHTMLUtil.toHtmlString(nodeDisplayValue);
            int page = tnode.getPage();
            // Pixel coordinates are written into the x and y elements; the lazy URL further down
            // carries the unconverted getX and getY values instead.
            int x = Unit.convertUnitToPixel(tnode.getX());
            int y = Unit.convertUnitToPixel(tnode.getY());
    
            // iconPath is called once per node and the result is used as contractImg in all three
            // branches.
            String contractImg = iconPath(tnode);
            
            // A leaf node is written as one jTreeNode with no nested nodes, only its page, x and y
            // elements.
            if(childNodeCount <= 0)
			{
				sb.append("<jTreeNode contractImg='").append(contractImg);
				sb.append("' value=\"").append(htmlNodeDisplayValue).append("\" text=\"");
				sb.append(htmlNodeDisplayValue).append("\">");
				sb.append("<p>").append(page).append("</p><x>").append(x);
				sb.append("</x><y>").append(y).append("</y>");
				sb.append("</jTreeNode>"); 
			}
			else if(childNodeCount > 5 && isLazy)
            {
			    // large child lists are loaded on demand through this URL
			    StringBuffer srcURL = new StringBuffer(128);
			    // Inside XML markup the separators must be written as &amp;, unlike the delay URL
			    // in the public buildTOC, which is held in a Properties value rather than written
			    // into markup here.
			    srcURL.append(jspUrl).append("builddso.jsp?type=10");
			    srcURL.append("&amp;").append("sessionid").append("=").append(sessionid);
			    srcURL.append("&amp;").append("rptsetid").append("=").append(rptSetID);
			    srcURL.append("&amp;").append("rptname").append("=").append(URLEncoder.encode(rptName));
			    // NV, P, X and Y identify the node whose children are to be fetched; level tells
			    // the receiving page how deep that node sits.
			    srcURL.append("&amp;NV=").append(URLEncoder.encode(tnode.getValue()));
			    srcURL.append("&amp;P=").append(page);
			    srcURL.append("&amp;X=").append(tnode.getX());
			    srcURL.append("&amp;Y=").append(tnode.getY());
			    srcURL.append("&amp;level=").append(level);
		        // The random time parameter makes every generated src URL unique so the browser
		        // requests fresh content.
		        srcURL.append("&amp;time=").append(Math.random());
                sb.append("<jTreeNode src='").append(srcURL.toString());
                sb.append("' contractImg='").append(contractImg);
                sb.append("' value=\"").append(htmlNodeDisplayValue).append("\" text=\"").append(htmlNodeDisplayValue).append("\">");
                sb.append("<p>").append(page).append("</p><x>").append(x);
                sb.append("</x><y>").append(y).append("</y>");
                sb.append("</jTreeNode>");
            }
            else
            {
                // nodes[0] below is only reached in this branch, where childNodeCount is at least
                // one.
                Node[] nodes = tnode.getNodes();
                sb.append("<jTreeNode contractImg='").append(contractImg);
                sb.append("' value=\"").append(htmlNodeDisplayValue).append("\" text=\"");
                sb.append(htmlNodeDisplayValue).append("\">");
                
                // When names are not shown and the first child has a non-empty name, that name is
                // written as an extra intermediate node wrapping all children, so the group name
                // still appears once in the tree; it uses the first child's icon.
                boolean hasDummyChild = !showName;
                String dummyName = ((TOCNode)nodes[0]).getName();
                hasDummyChild = hasDummyChild && dummyName != null && dummyName.length() > 0;
                
                
                if(hasDummyChild)
                {
                	String dummyDisplayValue = DHTMLUtil.toHtmlString(dummyName);
                    sb.append("<jTreeNode contractImg='").append(iconPath((TOCNode)nodes[0]));
                	sb.append("' value=\"").append(dummyDisplayValue).append("\" text=\"");
                	sb.append(dummyDisplayValue).append("\">");
                }
                
                // Children are rendered with isLazy true, so a grandchild with more than five
                // children of its own becomes an on-demand node.
                for(int i = 0; i < childNodeCount; i++)
	            {
	                TOCNode childNode = (TOCNode)nodes[i];
	                // level is raised before each child, so with level 0 the first child receives
	                // 1, the second 2, and so on; the value passed is therefore not the same for
	                // siblings.
	                level++;
	                String childNodeStr = buildTocNode(sessionid,
	                                                   rptSetID, 
	                                                   rptName, 
	                                                   childNode, 
	                                                   showName, 
	                                                   true, 
	                                                   level);
	                sb.append(childNodeStr);
	            }
                // The intermediate node is closed with the parent's page and coordinates before
                // the parent itself is closed, keeping the nesting balanced.
                if(hasDummyChild)
                {
                    sb.append("<p>").append(page).append("</p><x>").append(x);
    				sb.append("</x><y>").append(y).append("</y>");
    				sb.append("</jTreeNode>\n"); 
                }
				// The page, x and y elements come after all children, so the parent's position
				// data closes its jTreeNode.
				sb.append("<p>").append(page).append("</p><x>").append(x);
				sb.append("</x><y>").append(y).append("</y>");
				sb.append("</jTreeNode>\n");                
            }
        return sb.toString();
    }
	
	/**
	 * Chooses the icon URL for a TOC node: an explicit image name wins and is lower-cased and
	 * prefixed with "toc/toc_", so "Sum.gif" becomes imagePath + "toc/toc_sum.gif"; otherwise the
	 * object type code selects a file.
	 */
	private String iconPath(TOCNode tnode)
	{
		String iconPath = null;
		String basePath = imagePath;
		
        if(tnode.getImg() != null && tnode.getImg().length() > 0)
        {
            iconPath = basePath + "toc/toc_" + tnode.getImg().toLowerCase();
        }
        else
        {
            // icon chosen by report object type
            switch(tnode.getObjType())
            {
                case 34:
                    iconPath = basePath + "toc/toc_crosstable.gif";
                    break;
                case 44:
                // Two different type codes share the group icon.
                case 16777216:
                    iconPath = basePath + "toc/toc_group.gif";
                    break;
                case 45:
                    iconPath = basePath + "toc/toc_sectionobject.gif";
                    break;
                case 46:
                    iconPath = basePath + "toc/toc_tabular.gif";
                    break;
                case 47:
                    iconPath = basePath + "toc/toc_tabularcell.gif";
                    break;
                case 128:
                    iconPath = basePath + "toc/toc_image.gif";
                    break;
                case 257:
                    iconPath = basePath + "toc/toc_textfiled.gif";
                    break;
                case 258:
                    iconPath = basePath + "toc/toc_dbfield.gif";
                    break;
                case 512:
                    iconPath = basePath + "toc/toc_section.gif";
                    break;
                case 262177:
                    iconPath = basePath + "toc/toc_reportbody.gif";
                    break;
                case 262178:
                    iconPath = basePath + "toc/toc_paragraph.gif";
                    break;
                case 262179:
                    iconPath = basePath + "toc/toc_table.gif";
                    break;
                case 262181:
                    iconPath = basePath + "toc/toc_textbox.gif";
                    break;
                default:
                    // Any type code not listed falls back to the generic folder icon, which is
                    // taken from the image root rather than the toc subfolder.
                    iconPath = basePath + "folder.gif";
                    break;
            }
        }
        return iconPath;
	}

	/**
	 * Builds the jTree background style from the DSTOC "Background" property, or returns null when
	 * that property does not hold a Color; a blue background gives "background-color:#0000ff;".
	 */
	private String backgroundCss(DSTOC dstoc)
	{
		String bgColor = null;
		// The property is assumed to exist; only its value's type is checked here.
		if (dstoc.getPropertyByName("Background").getObject() instanceof Color)
		{
			bgColor = colorToHex((Color)dstoc.getPropertyByName("Background").getObject());	
		}
		if (bgColor != null)
		{
			return"background-color:#" + bgColor + ";";
		}
		return null;
	}
	/**
	 * Builds the node font style from the DSTOC font properties. Example: italic, underlined,
	 * bold, face "Arial", no colour gives "font-style:italic; text-decoration: underline;
	 * font-weight: bold; font-size:Npx; font-family: Arial;" with N the converted size. The final
	 * trim removes the trailing space.
	 */
	private String fontCss(DSTOC dstoc)
	{
		String fontColor = null;
		// The four flags, FontFace and FontSize are cast directly, so each property must be
		// present and hold a Boolean, String or Integer respectively.
		boolean isStrickeThrough =((Boolean)dstoc.getPropertyByName("StrikeOut").getObject()).booleanValue();
		boolean isUnderLineProperty = ((Boolean)dstoc.getPropertyByName("Underline").getObject()).booleanValue();
		boolean isItalic = ((Boolean)dstoc.getPropertyByName("Italic").getObject()).booleanValue();
		boolean isBold = ((Boolean)dstoc.getPropertyByName("Bold").getObject()).booleanValue();
		if (dstoc.getPropertyByName("Foreground").getObject() instanceof Color)
		{
			fontColor = colorToHex((Color)dstoc.getPropertyByName("Foreground").getObject());
		}
		String fontFamily = (String)dstoc.getPropertyByName("FontFace").getObject();
        // FontSize is stored in report units and converted to pixels for the px value.
        int fontSize = Unit.convertUnitToPixel(((Integer)dstoc.getPropertyByName( "FontSize").getObject()).intValue());
        
        StringBuffer style = new StringBuffer();
        style.append(isItalic ? "font-style:italic; " : "");
        
        // Strike-through and underline share one text-decoration declaration; with both set it
        // reads "text-decoration: line-through underline; ".
        if(isStrickeThrough || isUnderLineProperty)
        {
        	style.append("text-decoration:").append(isStrickeThrough ? " line-through" : "");
        	style.append(isUnderLineProperty ? " underline" : "").append("; ");
        }
        style.append(isBold? "font-weight: bold; " : "");
        style.append("font-size:").append(fontSize).append("px; ");
        // A face named "Default" emits no font-family, leaving the browser's inherited font in
        // place.
        if(!fontFamily.equals("Default"))
        {
        	style.append("font-family: ").append(fontFamily).append("; ");
        }

        if (fontColor != null)
        {
		   style.append("color:#").append(fontColor).append("; ");
		}
        // Like backgroundCss, the result is placed inside a single-quoted nodeCSS attribute by
        // buildTOC.
        return style.toString().trim();
	}

		
	/**
	 * Returns the data tree for one component, looked up by the value passed as instanceName,
	 * using a ResourceTreeBuilder bound to the report's DHTMLRptSheet; only the image path is
	 * customised.
	 */
	public String writeDSTreeofComponent(String sessionID,
		                                 String rptSetID,
		                                 String rptName,
		                                 String instanceName)
	{
        // instanceName goes to the third argument of buildComponentDSTree and null to the fourth;
        // the ByInstanceName variant below swaps these positions.
        JNode root = new ResourceTreeBuilder(
							service.getDHTMLRptSheet(sessionID, rptSetID, rptName)
								   ).buildComponentDSTree(rptSetID, rptName, instanceName, null);

        Properties prop = new Properties();
        prop.setProperty("images.path",imagePath);
        // Set root properties
        Properties rProp = ResourceTreeBuilder.getDefaultSetting(prop);
        return root.toXML(rProp);
	}
	
	/**
	 * Same as writeDSTreeofComponent except that the name is passed as buildComponentDSTree's
	 * fourth argument, with the third left null, so the builder resolves the component by a
	 * different route.
	 */
	public String writeDSTreeofComponentByInstanceName(String sessionID,
			                                    String rptSetID,
			                                    String rptName,
			                                    String instanceName)
	{
		JNode root = new ResourceTreeBuilder(
							  service.getDHTMLRptSheet(sessionID, rptSetID, rptName)
									  ).buildComponentDSTree(rptSetID, rptName, null, instanceName);
		 Properties prop = new Properties();
	     prop.setProperty("images.path",imagePath);
		//   Set root properties
		 Properties rProp = ResourceTreeBuilder.getDefaultSetting(prop);
		 return root.toXML(rProp);
	}
	
	 /**
	  * Builds a field tree for the crosstab or chart that owns the given object: one root named
	  * after the component, then a dimension node for every row, column, category or series field
	  * and a measure node for every summary or indexed field.
	  */
	 private String writeDSTreeofComponent(JetRptObject component,
				String sessionID,                       
				String rptSetID,                        
				String rptName,
				String instanceName  ) 
	 {  
		 // The component is replaced by its enclosing crosstab or chart; if neither is found the
		 // result is an empty string, not an empty tree.
		 component = RptToolkit.getCrosstabLevelComponentBySubObject(component, 
                 new String[]{"Crosstab",
                               "Chart"});
			
				if(component == null )
					return "";
				// categoryFiles collects dimension field names, valueFiles measure field names; a
				// component that is neither a crosstab nor a chart leaves both empty and yields
				// only the root node.
				Vector categoryFiles = new Vector();//ct:row or column
				Vector valueFiles = new Vector();// Ct:measure
				String blFullColumnName = null;
				// For a crosstab, rows then columns feed the dimension list and summaries the
				// measure list; fields without a business column name are skipped, so list order
				// follows the crosstab layout.
				if( (component instanceof JetRptCTCrossTab))
				{
                  CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab)component);
                  Vector ctRows = ctInfo.getRowFldInfos();
				  Vector ctColumns = ctInfo.getColumnFldInfos();
				  Vector ctMeasure = ctInfo.getSummaryFldInfos();
				  for(int i=0;i<ctRows.size();i++)
				  {
					  CTHdFldInfo existRowXEInfo = ctInfo.getRowFldInfo(i);
				      if(existRowXEInfo.get_blColumnName() != null)
				      {
						 blFullColumnName = existRowXEInfo.get_blColumnName();
						 categoryFiles.add(blFullColumnName); // get element path.....
			          }
				  }
                  for(int i=0;i<ctColumns.size();i++)
                  {
                	CTHdFldInfo existColumnXEInfo = ctInfo.getColumnFldInfo(i);
				    if(existColumnXEInfo.get_blColumnName() != null)
				    {
						blFullColumnName = existColumnXEInfo.get_blColumnName();
						categoryFiles.add(blFullColumnName); // get element path.....
				    }
                  }
                  for(int i=0;i<ctMeasure.size();i++)
                  {
                	CTSumFldInfo existMeasureXEInfo = ctInfo.getSummaryFldInfo(i);
				    if(existMeasureXEInfo.get_blColumnName() != null)
				    {
					  blFullColumnName = existMeasureXEInfo.get_blColumnName();
					  valueFiles.add(blFullColumnName); // get element path.....
				    }
                  }
			 } 
			else if(component instanceof JetRptChartPlatform)
			{
				// For a chart, the category and series fields are added even if null; the
				// dimension loop below skips null entries.
				JetRptChartPlatform chart = (JetRptChartPlatform)component;
				ChartDefinition chartDef = chart.getDefinition();
				String categoryField =chartDef.getCategory();
				String seriesField = chartDef.getSeries();
				categoryFiles.add(categoryField);
				categoryFiles.add(seriesField);
				String[] fieldsName = chartDef.getIndexedFieldNames();
				// Every indexed field name of the chart definition becomes a measure entry, in
				// index order.
				for(int j=0; j<fieldsName.length;j++)
				   valueFiles.add(fieldsName[j]);   
			 } 
			 StringBuffer tempValue = new StringBuffer();
			 String componentInsatanceName=component.getInstName();
			 //write the header
			 tempValue.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");      
			 // The root expands to level 0 and uses query.gif for both states; unlike buildTOC,
			 // node attributes here use single quotes.
			 tempValue.append("<jTree enableDrag='false' expandLevel='").append(0).append("' resourcePath='");
			 tempValue.append(imagePath).append("'>");
			 tempValue.append("<jTreeNode  contractImg='");
			 tempValue.append(imagePath).append("query.gif");
			 tempValue.append("' expandImg='").append(imagePath).append("query.gif");
			 tempValue.append("' value='").append(componentInsatanceName);
			 tempValue.append("' text='").append(componentInsatanceName).append("'>");	
					  
			 String blColumnDisplayName = null;
			 // Dimension entries are written before measure entries, and each one closes itself
			 // with "/>" so they sit as leaves under the root.
			 for(int i =0;i<categoryFiles.size();i++)
			 {
				 String blXEName = (String)categoryFiles.get(i);
				 if(blXEName != null) 
				 {
			        try{
			        	// The display name comes from the referenced data element of this
			        	// component, found with the sub-report key for the given instance.
			        	blColumnDisplayName = ((DataElementInfo)service.ds.getRefDataElement(rptSetID, rptName, component.getInstName(), blXEName, service.getSubReportKey(sessionID, rptSetID, rptName, instanceName))).getDisplayName();
			           }  
			         catch(JRScheduleException e)
			           {
			        	  // If the lookup fails with a scheduling exception, the part after the
			        	  // last dot is used: "Sales.Orders.Region" gives "Region", and a name
			        	  // without a dot is kept whole because lastIndexOf returns -1.
			        	  blColumnDisplayName = blXEName.substring(blXEName.lastIndexOf(".")+1);
			           }
			         	
			         // Both the internal name and the display name are passed through
			         // DHTMLUtil.toHtmlString before being written into the single-quoted value
			         // and text attributes.
			         blXEName = DHTMLUtil.toHtmlString(blXEName);
			         blColumnDisplayName = DHTMLUtil.toHtmlString(blColumnDisplayName);
			         tempValue.append("\r\n");
			         tempValue.append("<jTreeNode  contractImg='").append(imagePath).append("dimension.gif");
			         tempValue.append("' expandImg='").append(imagePath).append("dimension.gif");
			         tempValue.append("' value='").append(blXEName);
			         tempValue.append("' text='").append(blColumnDisplayName).append("' />");				 
			      }
			   }
			   // Measures follow the same lookup and fallback as dimensions but use measure.gif.
			   for(int i =0;i<valueFiles.size();i++)
			   {
				 String blXEName = (String)valueFiles.get(i);
			     try{
	        	blColumnDisplayName = ((DataElementInfo)service.ds.getRefDataElement(rptSetID, rptName, component.getInstName(), blXEName, service.getSubReportKey(sessionID, rptSetID, rptName, instanceName))).getDisplayName();
	           }  
	         catch(JRScheduleException e)
	           {
	        	  blColumnDisplayName = blXEName.substring(blXEName.lastIndexOf(".")+1);
	           }
			     blXEName = DHTMLUtil.toHtmlString(blXEName);
			     blColumnDisplayName = DHTMLUtil.toHtmlString(blColumnDisplayName);
			     tempValue.append("\r\n");
			     tempValue.append("<jTreeNode  contractImg='").append(imagePath).append("measure.gif");
			     tempValue.append("' expandImg='").append(imagePath).append("measure.gif");
			     tempValue.append("' value='").append(blXEName);
			     tempValue.append("' text='").append(blColumnDisplayName).append("' />");
			   }
			   // Closes the root jTreeNode and the jTree; the whole document is returned as a
			   // String rather than encoded bytes.
			   tempValue.append("</jTreeNode>\r\n");
			   tempValue.append("</jTree>\r\n"); //tree end
	       return (tempValue.toString());
	 
	 }     
	 private static String jsString(String s)
	 {
		 if(s == null)
			 return null;
		 StringBuffer sb = new StringBuffer(s.length() + 16);
		 for(int i = 0; i < s.length(); i++)
		 {
			 char c = s.charAt(i);
			 if(c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
				|| c == '/' || c < 0x20 || c == '\u2028' || c == '\u2029')
			 {
				 String hex = Integer.toHexString(c);
				 sb.append("\\u");
				 for(int j = hex.length(); j < 4; j++)
					 sb.append('0');
				 sb.append(hex);
			 }
			 else
			 {
				 sb.append(c);
			 }
		 }
		 return sb.toString();
	 }
	 /**
	  * Returns the six lowercase hex digits of a colour without alpha, or null for a null colour.
	  */
	 String colorToHex(Color color)
     {
		 String hex = null;
         if(color != null)
         {
		    // OR-ing in 0xFF000000 forces the top byte on, so toHexString always yields eight
		    // digits and substring(2) drops exactly the alpha pair: blue 0xFF0000FF gives
		    // "ff0000ff" then "0000ff", and black keeps its leading zeros as "000000".
		    hex = Integer.toHexString(color.getRGB() | 0xFF000000).substring(2);
         }
		 return hex;
	 }
	 /**
	  * Small append-only text buffer used by the page methods; write and print both append to one
	  * StringBuffer, and toString returns everything written so far. Each instance is local to one
	  * method call.
	  */
	 class StringBufferStream {
		private StringBuffer buff = null;
		
		public StringBufferStream() {
			buff = new StringBuffer();
		}
		public StringBuffer write(String str) {
			return buff.append(str);
		}
		public StringBuffer print(boolean b) {
			return buff.append(b);
		}
		
		public StringBuffer print(int i) {
			return buff.append(i);
		}
		
		public StringBuffer print(String s) {
			return buff.append(s);
		}
		
		public StringBuffer println(String s) {
			return buff.append(s + "/r/n");
		}
		
		public String toString() {
			return buff.toString();
		}
		
	}

	/**
	 * Builds the page head content: a script block defining DHTMLConstant, DHTMLComponentVisible
	 * and several state variables, followed by stylesheet links and script includes. Returns null
	 * if anything throws.
	 */
	public String writeHeader(String rptName, boolean containForm, String[] jsAry, String[] cssAry,String IsGlobalBar)
	{
		try
		{
		    StringBufferStream out = new StringBufferStream();
		    // These config values are read per call, unlike the paths cached by getInstance, so
		    // lock state, timeouts and panel sizes reflect the current config.
		    boolean isLocked = config.isLocked(sessionId, rptSetId, rptName);
		    int lockScrTimeOut = config.getLockScreenTimeOut(sessionId, rptSetId);
		    int autoRefreshInterval = config.getAutoRefreshInterval(sessionId, rptSetId);
		    // The containForm argument is honoured only in no-frame mode; with frames it is always
		    // false when passed to scriptBegin and scriptEnd.
		    containForm = noFrame ? containForm : false;
			
			int leftPanelWidth = config.getLeftPanelWidth(sessionId, rptSetId);

			int tocPanelHeight = config.getTocPanelHeight(sessionId, rptSetId);
			// Each visibility flag is looked up by a component key and printed as a JavaScript
			// boolean in DHTMLComponentVisible.
			boolean userInfoVisible=config.isComponentVisible(sessionId, rptSetId, "component_UserInfoBar ");
			boolean mainMenuVisible=config.isComponentVisible(sessionId, rptSetId, "component_MainMenu");
			boolean tocPanelVisible=config.isComponentVisible(sessionId, rptSetId, "component_TOCTree");
			boolean dsoPanelVisible=config.isComponentVisible(sessionId, rptSetId, "component_DSOTree");    
			boolean toolbarVisible=config.isComponentVisible(sessionId, rptSetId, "component_ToolBar");
			boolean rptSetBarVisible=config.isComponentVisible(sessionId, rptSetId, "component_RptSetBar");
			boolean linkPanelVisible=config.isComponentVisible(sessionId, rptSetId, "component_LinkPanel");
	        
		    
		    out.write("\r\n");
		    // The constants are written before any script include, so included scripts find them
		    // already defined when they run in document order.
		    out.print(DHTMLUtil.scriptBegin(containForm));
		    out.write("\r\nvar DHTMLConstant =\r\n{\r\n\tDHTMLJSPPATH : \"");
		    out.print(jspUrl);
		    out.write("\",\r\n\tDHTMLIMGPATH : \"");
		    out.print(imagePath);
		    out.write("\",\r\n\tDHTMLCSSPATH : \"");
		    out.print(cssPath);
		    out.write("\",\r\n\tDHTMLJSPATH : \"");
		    out.print(jsPath);
		    // DHTMLURL is the servlet URL with session, report set and report name as query
		    // parameters; the values go through jsString because they sit inside a JavaScript
		    // string literal.
		    out.write("\",\r\n\tDHTMLURL:\"");
		    out.print(servletUrl);
		    out.write("?");
		    out.print("sessionid");
		    out.write("=");
		    out.print(jsString(sessionId));
		    out.write("&");
		    out.print("rptsetid");
		    out.write("=");
		    out.print(jsString(rptSetId));
		    out.write("&");
		    out.print("rptname");
		    out.write("=");
		    out.print(jsString(rptName));
		    out.write("\",\r\n\tSESSION_ID:\"");
		    out.print(jsString(sessionId));
		    out.write("\",\r\n\tRPTSET_ID:\"");
		    out.print(jsString(rptSetId));
		    out.write("\",\r\n\tRPT_NAME:\"");
		    out.print(jsString(rptName));
		    // The "jro_" prefix published here is the same literal used for element ids and names
		    // throughout this class, so scripts can build those ids from DHTML_PREFIX.
		    out.write("\",\r\n\tDHTML_PREFIX:\"");
		    out.print("jro_");
		    out.write("\"\r\n}\r\nvar DHTMLComponentVisible = \r\n{\r\n\tUserInfoBar : ");
		    out.print(userInfoVisible);
		    out.write(",\r\n\tMainMenu : ");
		    out.print(mainMenuVisible);
		    out.write(",\r\n\tTOCTree : ");
		    out.print(tocPanelVisible);
		    out.write(",\r\n\tDSOTree : ");
		    out.print(dsoPanelVisible);
		    out.write(",\r\n\tToolBar : ");
		    out.print(toolbarVisible);
		    out.write(",\r\n\tRptSetBar : ");
		    out.print(rptSetBarVisible);
		    out.write(",\r\n\tLinkPanel : ");
		    out.print(linkPanelVisible);
		    out.write(",\r\n\tleftPanelWidth : ");
		    out.print(leftPanelWidth);
		    out.write(",\r\n\ttocPanelHeight : ");
		    out.print(tocPanelHeight);	    
		    // These variables are plain globals; the two timer variables start as null for script
		    // code to fill.
		    out.write("\r\n}\r\nvar isNoFrame = ");
		    out.print(noFrame);
		    out.write(";\r\nvar isScreenLocked = ");
		    out.print(isLocked);
		    out.write(";\r\nvar isAdhoc = ");
		    out.print(adhoc);
		    out.write(";\r\nvar lockScrTimeOut = ");
		    out.print(lockScrTimeOut);
		    out.write(";\r\nvar autoRefreshInterval = ");
		    out.print(autoRefreshInterval);
		    out.write(";\r\nvar timmer_refresh = null;\r\nvar timmer_lockScr = null;\r\n");
		    out.print(DHTMLUtil.scriptEnd(containForm));
		    out.write("\r\n");
	
		    // Each stylesheet name is appended to cssPath; a null array is treated as empty by the
		    // loop condition.
		    for (int i = 0; cssAry != null && i < cssAry.length; i++)
		    {
		        out.write("\r\n");
		        out.write("<link href=\"");
		        out.print(cssPath + cssAry[i]);
		        out.write("\" rel=\"stylesheet\" type=\"text/css\">\r\n");
		    }
		    //set skin css
		    out.write("\r\n");
		    // The skin stylesheet is always linked, after the other CSS, and carries the id
		    // jro_SkinCss.
		    out.write("<link href=\"");
		    out.print(skinCssPath);
		    out.write("\" id=\"");
		    out.print("jro_");
		    out.write("SkinCss\" rel=\"stylesheet\" type=\"text/css\">\r\n");




		    // Script files are prefixed with jsPath and included in array order; a null array adds
		    // nothing.
		    for (int i = 0; jsAry != null && i < jsAry.length; i++)
		    {
		        out.write("\r\n");
		        out.write("<script language=\"javascript\" src=\"");
		        out.print(jsPath + jsAry[i]);
		        out.write("\">");
		        out.write("</script>\r\n");
		    }
			
		    return out.toString();
		}
		catch(Exception e)
		{
			// Any exception is logged at error level 3 when enabled and the method then returns
			// null, so callers must handle a null header.
			if(JDLog.isError(3))
			{
				JDLog.error(3, e);
			}
		}
		return null;
	}
	
    /**
     * Emits the hidden connection target and the waiting overlay. Without frames a 1-pixel
     * off-screen div named jro_connect is written; with frames a POST form and a hidden iframe are
     * written. Returns null on any exception.
     */
    public String getConnectFrame(String rptName)
	{
		try
		{
		    StringBufferStream out = new StringBufferStream();
			if(noFrame) 
			{
				out.write("\r\n");
				out.write("<div name=\"");
				out.print("jro_");
				out.write("connect");
				out.write("\" id=\"");
				out.print("jro_");
				out.write("connect");
				out.write("\" style=\"position:absolute; overflow:hidden; top:-100px; left:-100px; width:1px; height:1px;\">");
				out.write("</div>\r\n");
			}	
			else
			{
				out.write("\r\n");
				// The form's target is jro_connect, the name of the iframe written just after it,
				// so submitting the form loads the servlet response into that hidden iframe
				// instead of the page.
				out.write("<form action=\"");
				out.print(servletUrl);
				out.write("\" method=\"POST\" target=\"");
				out.print("jro_");
				out.write("connect");
				out.write("\" name=\"");
				out.print("jro_");
				out.write("actionform");
				out.write("\" id=\"");
				out.print("jro_");
				out.write("actionform");
				out.write("\">\r\n\t");
				// The three hidden inputs carry session, report set and report name as the servlet
				// parameters, with ids prefixed jro_ so scripts can update them.
				out.write("<INPUT TYPE=\"hidden\" name=\"");
				out.print("sessionid");
				out.write("\" id=\"");
				out.print("jro_");
				out.write("sessionid");
				out.write("\" value=\"");
				out.print(DHTMLUtil.toHtmlString(sessionId));
				out.write("\">\r\n\t");
				out.write("<INPUT TYPE=\"hidden\" name=\"");
				out.print("rptsetid");
				out.write("\" id=\"");
				out.print("jro_");
				out.write("rptsetid");
				out.write("\" value=\"");
				out.print(DHTMLUtil.toHtmlString(rptSetId));
				out.write("\">\r\n\t");
				out.write("<INPUT TYPE=\"hidden\" name=\"");
				out.print("rptname");
				out.write("\" id=\"");
				out.print("jro_");
				out.write("rptname");
				out.write("\" value=\"");
				out.print(DHTMLUtil.toHtmlString(rptName));
				out.write("\">\r\n");
				out.write("</form>\r\n");
				out.write("<iframe name=\"");
				out.print("jro_");
				out.write("connect");
				out.write("\" id=\"");
				out.print("jro_");
				out.write("connect");
				// The iframe starts at about:blank and sits off-screen with zero size, so it never
				// shows on the page.
				out.write("\" src=\"about:blank\" style=\"position:absolute; top:-100px; left:-600px; width:0px; height:0px;\" >\r\n");
				out.write("</iframe>\r\n");
			}
			
			out.write("\r\n");
			// The waiting overlay is emitted in both modes, starts with display:none, and sits at
			// z-index 5000 over the page; its mouse handlers return false so clicks do not reach
			// the page while it is shown.
			out.write("<div name=\"");
			out.print("jro_");
			out.write("waitingdiv\" id=\"");
			out.print("jro_");
			out.write("waitingdiv\" onmousedown=\"return false;\" onmouseup=\"return false;\" align=\"center\" style=\"position:absolute;top:0px;left:0px;width:1000px; height:1000px;display:none;z-index:5000;\">");
			out.write("<table valign=\"middle\" align=\"center\" width=\"100%\" height=\"100%\">");
			out.write("<tbody align=\"center\">\r\n");
			out.write("<tr>\r\n\t");
			out.write("<td>");
			out.write("<div style=\"width:300px;height:150px;background-color:#FFFFFF;border:1px solid blue;\">");
			out.write("<table width=\"100%\" height=\"100%\" >\r\n\t");
			out.write("<tr>\r\n\t");
			out.write("<td width=\"100px\" align=\"center\">");
			out.write("<img src=\"");
			out.print(imagePath);
			out.write("waiting.gif\" width=\"40\" height=\"40\" border=\"0\" alt=\"waiting\">");
			out.write("</td>\r\n\t");
			out.write("<td>");
			out.write("Processing report...");
			out.write("<br>    Please wait.");
			out.write("</td>\r\n");
			out.write("</tr>");
			out.write("</tbody>\r\n");
			out.write("</table>");
			out.write("</div>");
			out.write("</td>\r\n");
			out.write("</tr>\r\n");
			out.write("</table>");
			out.write("</div>\r\n");
		    return out.toString();
		}
		catch(Exception e)
		{
			if(JDLog.isError(3))
			{
				JDLog.error(3, e);
			}
		}
		return null;
	}
	/**
	 * Builds an inline CSS string for the report container. top, left, width and height are always
	 * written first, and positive coordinates and non-blank sizes are written again; later
	 * duplicates override earlier ones in CSS. Example: x 0, y 10, w "100%", h "50%", hidden,
	 * position "absolute" gives
	 * "top:10;left:0;width:100%;height:50%;top:10;width:100%;height:50%;display:none;position:absolute;".
	 */
	private String buildDivStyle(int x, 
                                             int y, 
                                             String w, 
                                             String h,
                                             boolean visible,
                                             String background,
                                             String position)
	{
		String style = "top:" + y + ";left:" + x + ";width:"+w+";height:"+h+";";
		if(y > 0)
			style += "top:" + y + ";";
		if(x > 0)
			style += "left:" + x + ";";
		if(w != null && !w.trim().equals(""))
			style += "width:" + w + ";";
		if(h != null && !h.trim().equals(""))
			style += "height:" + h + ";";
        // Visibility is expressed by adding display:none only when hidden; a visible container
        // gets no display entry.
        if(!visible)
            style += "display:none;";
        if(background != null && !background.trim().equals(""))
            style += "background:" + background + ";";
        if(position != null && !position.trim().equals(""))
            style += "position:" + position + ";";
		return style;
	}
	/**
	 * Emits the report area. Without frames the report HTML is exported and written inline,
	 * preceded by the drag and selection helper elements; with frames an iframe loads
	 * rpt_frame.jsp instead. Returns null on any exception.
	 */
	public String getReportBrowser(String rptName,
			                           int x, 
                                      int y,
                                      String width,
                                      String height,
                                      boolean visible,
                                      String background,
                                      String position)                                       
	{
		try
		{
		    StringBufferStream out = new StringBufferStream();

			// The same style string is used by both the inline div and the iframe.
			String style = buildDivStyle(x, y, width, height, visible, background, position);
		    // In no-frame mode the div text ends with "display:" and no value, so the earlier
		    // display:none from buildDivStyle is followed by an empty declaration.
		    if(noFrame) {
		        out.write("\r\n");
		        out.write("<div style=\"");
		        out.print(style);
	            out.write("overflow:auto;border:2px inset #CCCCCC;display:\" id=\"");
	            out.print("jro_");
	            out.write("div_report");
	            out.write("\" onContextmenu=\"");
	            // The context menu handler calls showShortcutMenu only when the feature_PopupMenu
	            // feature is enabled; it always returns false, which suppresses the browser's own
	            // menu in either case.
	            if (config.isFeatureEnabled(sessionId, rptSetId, "feature_PopupMenu"))
	            {
	                out.write("showShortcutMenu(event,");
	                out.print(11);
	                out.write(");");
	            }
	            out.write("return false;\">\r\n");
            
	            // The helper elements below are placed at negative coordinates so they stay out of
	            // view until script code moves them into place; their ids and CO attributes are
	            // what the page scripts refer to.
	            out.write("<div style=\"position:absolute;\">");
	            out.write("<!-- dragger begin don't modify!!!!!!!!!!!!!!! -->\r\n\r\n");
	
	            //horizontal line 1
	            out.write("<DIV id=");
	            out.write("divHotRectH1");
	            out.write("\r\n");
	            out.write("style=\"height:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"height:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            //horizontal line 2
	            out.write("<DIV id=");
	            out.write("divHotRectH2");
	            out.write("\r\n");
	            out.write("style=\"height:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"height:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	
	            //vertical line 1
	            out.write("<DIV id=");
	            out.write("divHotRectV1");
	            out.write("\r\n");
	            out.write("style=\"width:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"width:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            //vertical line 2
	            out.write("<DIV id=");
	            out.write("divHotRectV2");
	            out.write("\r\n");
	            out.write("style=\"width:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"width:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n\r\n");
	
	            // The drag bars differ from the rectangle lines by carrying a CO attribute and a
	            // bordered inner table.
	            out.write("<DIV id=");
	            out.write("dragBarV");
	            out.write(" CO=\"[");
	            out.write("41");
	            out.write("]\"\r\n");
	            out.write("style=\"border: 1px solid #0000ff; Z-INDEX:150 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: 0px; width: 1px; height: 1px;\">");
	            
	            
	            out.write("\r\n  ");
				out.write("<table width=\"100%\"  height=\"100%\" bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">");
	            out.write("\r\n    ");
	            out.write("<tr>");
	            out.write("\r\n      ");
	            out.write("<td bgcolor=\"#0000FF\" >");
	            out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</td>");
	            out.write("\r\n    ");
				out.write("</tr>");
	            out.write("\r\n  ");
				out.write("</table>");
	            out.write("\r\n");
	            out.write("</DIV>\r\n");
	
	
	            out.write("<DIV id=");
	            out.write("dragBarH");
	            out.write(" CO=\"[");
	            out.write("42");
	            out.write("]\"\r\n");
	            out.write("style=\"border: 1px solid #0000ff; Z-INDEX:150 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: 0px; width: 1px; height: 1px;\">");
	            
	            
	            out.write("\r\n  ");
				out.write("<table width=\"100%\"  height=\"100%\" bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">");
	            out.write("\r\n    ");
	            out.write("<tr>");
	            out.write("\r\n      ");
	            out.write("<td bgcolor=\"#0000FF\" >");
	            out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</td>");
	            out.write("\r\n    ");
				out.write("</tr>");
	            out.write("\r\n  ");
				out.write("</table>");
	            out.write("\r\n");
	            out.write("</DIV>\r\n\r\n");
	
	
	            //***********************begin component div*********************//
	            //horizontal line 1
	            out.write("<DIV id=");
	            out.write("divComRectH1");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:99; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"height:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            //horizontal line 2
	            out.write("<DIV id=");
	            out.write("divComRectH2");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:99; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"height:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	
	            //vertical line 1
	            out.write("<DIV id=");
	            out.write("divComRectV1");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:99; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"width:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            //vertical line 2
	            out.write("<DIV id=");
	            out.write("divComRectV2");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:99; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"width:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n\r\n");
	            //***********************end component div*********************//
	
	            //***********************begin component select div*********************//
	            //horizontal line 1
	            out.write("<DIV id=");
	            out.write("divComSeRectH1");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:99; height:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"height:2px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            //horizontal line 2
	            out.write("<DIV id=");
	            out.write("divComSeRectH2");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:99; height:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"height:2px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	
	            //vertical line 1
	            out.write("<DIV id=");
	            out.write("divComSeRectV1");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:99; width:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"width:2px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            //vertical line 2
	            out.write("<DIV id=");
	            out.write("divComSeRectV2");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:99; width:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"width:2px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n\r\n");
	
	            //***********************end component select div*********************//
	
	
	            //***********************begin field select div************************//
	            //horizontal line 1
	            out.write("<DIV id=");
	            out.write("divFieldRectH1");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:100; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"height:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            //horizontal line 2
	            out.write("<DIV id=");
	            out.write("divFieldRectH2");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:100; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"height:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	
	            //vertical line 1
	            out.write("<DIV id=");
	            out.write("divFieldRectV1");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:100; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"width:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            //vertical line 2
	            out.write("<DIV id=");
	            out.write("divFieldRectV2");
	            out.write("\r\n");
	            out.write("style=\"z-INDEX:100; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
	            out.write("<IMG style=\"width:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n\r\n");
	
	            //***********************end field select div************************//
	
	
	            //***********************begin component resize div*********************//
	            out.write("<DIV id=");
	            out.write("divComRSZHotH");
	            out.write(" CO=\"[");
	            out.write("20");
	            out.write("]\"");
	            out.write(" style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:10px; height:6px;\">");
	            out.write("<img width=\"1\" height=\"1\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            out.write("<DIV id=");
	            out.write("divComRSZHotV");
	            out.write(" CO=\"[");
	            out.write("21");
	            out.write("]\"");
	            out.write(" style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:6px; height:10px;\">");
	            out.write("<img width=\"1\" height=\"1\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            out.write("<DIV id=");
	            out.write("divComRSZHotB");
	            out.write(" CO=\"[");
	            out.write("22");
	            out.write("]\"");
	            out.write(" style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:8px; height:8px;\">");
	            out.write("<img width=\"1\" height=\"1\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n\r\n");
	            //***********************end component resize div*********************//
	
	            //***********************begin field resize div*********************//
	            out.write("<DIV id=");
	            out.write("divFieldRSZHotH");
	            out.write(" CO=\"[");
	            out.write("30");
	            out.write("]\"");
	            out.write(" style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#00FF00; width:6px; height:6px;\">");
	            out.write("<img width=\"1\" height=\"1\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            out.write("<DIV id=");
	            out.write("divFieldRSZHotV");
	            out.write(" CO=\"[");
	            out.write("31");
	            out.write("]\"");
	            out.write(" style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#00FF00; width:6px; height:6px;\">");
	            out.write("<img width=\"1\" height=\"1\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n\r\n");
	            //***********************end field resize div*********************//
	
	            //***********************begin draw area***********************//
	            out.write("<DIV id=");
	            // The draw area div starts with zero width and height as well as an off-screen
	            // position.
	            out.write("divArea");
	            out.write(" CO=\"[");
	            out.write("40");
	            out.write("]\"");
	            out.write(" style=\"position:absolute; z-INDEX:98; left:-600px; top:-600px; background-color:#000000; width:0px; height:0px;\">");
	            out.write("</DIV>\r\n\r\n");
	            //***********************end draw area*****************//
	
	            out.write("<DIV id=");
	            out.write("divResizeCell");
	            out.write("\r\n");
	            out.write("style=\"border:1px dashed #000000;background-color:#CCCCCC; Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px; width: 1px; height: 1px;\">");
	            out.write("<IMG style=\"width:1px;height:1px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	
	            // The mover holds the drag_move icon at z-index 102, above the other helper
	            // elements.
	            out.write("<DIV style=\"width:25px; height:25px; position:absolute; Z-INDEX:102; LEFT:-600px; TOP:-600px;\" id=mover>");
	            out.write("<IMG src=\"");
	            out.print(imagePath);
	            out.write("drag_move.gif\" style=\"width:13p;height:13px;\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n\r\n");
	            
	            out.write("<DIV id=");
	            out.write("divGroup");
	            out.write(" CO=\"[");
	            out.write("50");
	            out.write("]\"");
	            out.write("\r\n");
	            out.write("style=\"Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px;\">");
	            out.write("<IMG style=\"cursor:move;\" src=\"");
	            out.print(imagePath);
	            out.write("drag_parent.gif\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n");
	            
	            out.write("<DIV id=");
	            out.write("divTableColumn");
	            out.write(" CO=\"[");
	            out.write("51");
	            out.write("]\"");
	            out.write("\r\n");
	            out.write("style=\"Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px;\">");
	            out.write("<IMG style=\"cursor:move;\" src=\"");
	            out.print(imagePath);
	            out.write("drag_parent.gif\">");
	            out.write("</IMG>");
	            out.write("</DIV>\r\n\r\n");
	            
	            // The cursor div has zero size and sits above the other helpers at z-index 102.
	            out.write("<DIV style=\"width:0px; height:0px; position:absolute; Z-INDEX:102; LEFT:-600px; TOP:-600px; backgroundColor:#FF0000\" id=cursor>");
	            out.write("</DIV>\r\n\r\n");
	            
	            out.write("<!-- ");
	            out.write("init src to catch before using-->\r\n");
	            // These images are loaded off-screen at page load so they are already fetched when
	            // dragging starts.
	            out.write("<IMG src=\"");
	            out.print(imagePath);
	            out.write("drag_group.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
	            
	            out.write("<IMG src=\"");
	            out.print(imagePath);
	            out.write("drag_dimension.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
	            
	            out.write("<IMG src=\"");
	            out.print(imagePath);
	            out.write("drag_measure.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
	            
	            out.write("<IMG src=\"");
	            out.print(imagePath);
	            out.write("drag_dbfield.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
	            out.write("<!-- ");
	            out.write("init src to catch before using-->\r\n\r\n");
	            out.write("<!-- ");
	            out.write("dragger end don't modify!!!!!!!!!!!!!!! -->\r\n");            
			// The report HTML is obtained through the writer the service returns for this session
			// and report set and decoded with the platform default charset.
			try
	            {
	                out.print(new String(service.getDHTMLWriter(sessionId, rptSetId).exportReport(
	                                                            sessionId, rptSetId, rptName
	                                                        )));
	           }
	            catch(Exception ex)
	            {
	                // If the export throws, the stack trace is printed into a local buffer only
	                // and the report content is left out; the surrounding div is still closed
	                // below.
	                ByteArrayOutputStream bos = new ByteArrayOutputStream();
	                PrintStream ps = new PrintStream(bos);
	                ex.printStackTrace(ps);
	            }
			
                     
	            out.write("\r\n\r\n\r\n");
	            out.write("\r\n");
	            out.write("</div>\r\n");
		        }   
		    else {
		    	// In framed mode the report loads in jro_rptframe from rpt_frame.jsp, with the ids
		    	// passed through URLEncoder.encode rather than jsString because they are URL query
		    	// values.
		    	out.write("\r\n");
		    	out.write("<iframe id=\"");
				out.print("jro_");
				out.write("rptframe");
				out.write("\" name=\"");
		        out.print("jro_");
		        out.write("rptframe");
		        out.write("\" src=\"");
				out.print(jspUrl);
				out.write("/rpt_frame.jsp?");
				out.print("sessionid");
				out.write("=");
				out.print(URLEncoder.encode(sessionId));
				out.write("&");
				out.print("rptsetid");
				out.write("=");
				out.print(URLEncoder.encode(rptSetId));
				out.write("&");
				out.print("rptname");
				out.write("=");
				out.print(URLEncoder.encode(rptName));
				out.write("\" frameborder=\"0\" scrolling=\"no\" style=\"");
				out.print(style);
                // When the frame finishes loading, window.changeRptCss is called after a 10 ms
                // delay through setTimeout.
                out.write("\" onload=\"window.setTimeout('window.changeRptCss()', 10);\">");
				out.write("</iframe>\r\n");
		    }
	
		    return out.toString();
		}
		catch(Exception e)
		{
			if(JDLog.isError(3)) 
			{
				JDLog.error(3, e);
			}
		}
		return null;
	}
	/**
	 * Exports with no extra parameters by passing a null map to the four-argument form.
	 */
	public byte[] exportReport(String sessionid,String rptsetid,String rptName) throws JDException {
		return exportReport(sessionid, rptsetid, rptName, null);
	}
	/**
	 * Exports the report HTML through the report's DHTMLRptSheet using the communicator for the
	 * report set and name. Any exception is logged and swallowed, and a null result becomes an
	 * empty array, so callers always receive a non-null array.
	 */
	public byte[] exportReport(String sessionid, String rptsetid, String rptName,Map params)  throws JDException{
		byte[] bytes = null;
        try {
            Communicator comm = service.ds.getCommunicator(rptsetid, rptName);
			// The sheet is looked up per session, while the communicator depends only on report
			// set and report name.
			DHTMLRptSheet sheet=service.getDHTMLRptSheet(sessionid, rptsetid, rptName);
            bytes=sheet.exportReport(comm,params);
            
        } catch (Exception e) {
        	if(JDLog.isError(3)) {
        		JDLog.error(3, e);
        	}
        }
		if(bytes==null){
			bytes=new byte[0];
		}
		return bytes;
	}
	
	/**
	 * Writes the report's stylesheet text from its DHTMLRptSheet into bytes; a missing sheet
	 * yields an empty result, and any exception is logged and also yields an empty array.
	 */
	public byte[] publishCss(String sessionId, String rptsetid, String rptName)  throws JDException {
		DHTMLRptSheet sheet=service.getDHTMLRptSheet(sessionId, rptsetid, rptName);
		byte[] bytes=null;
		try {
			ByteArrayOutputStream bout=new ByteArrayOutputStream(1024);
			PrintWriter out=new PrintWriter(bout);
			if(sheet!=null){
				sheet.publishCss(out);
			}
			// Closing the writer flushes buffered text into bout before toByteArray reads it;
			// skipping this would lose the CSS.
			out.close();
			bytes=bout.toByteArray();
		} catch (Exception e) {
			if(JDLog.isError(3)) {
				JDLog.error(3, e);
			}
			return new byte[0];
		}
		// toByteArray never returns null, so this check has no effect on a normal run.
		if(bytes==null){
			bytes=new byte[0];
		}
		return bytes;
	}
}
