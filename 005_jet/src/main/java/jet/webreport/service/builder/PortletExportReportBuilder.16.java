package jet.webreport.service.builder;

import com.mirevo.util.JDLog;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCrosstab;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.mode.JetRptMode;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.RptToolkit;

/**
 * Builds the HTML and script fragments for report fields in a portlet. Every drill and link URL is
 * based on the portlet action path.
 */
public class PortletExportReportBuilder
{

    private String addElement     = null;

    private String after_search_action  = null;

    private String append               = null;

    boolean beSummary              = false;

    String bgRect            = "";

    String blColumnName                 = "";

    String black            = "";

    private Hashtable booleanValue           = null;

    private Map canConvertToChart;
    private boolean canConvertToRC  = false;

    private boolean ds  = false;

    private boolean elementAt      = false;

    private boolean elements  = false;

    private int fillRect[];
    private boolean formatP;

    private static DHTMLService  getAlt;

    private Map getBrowserType = null;
    private Communicator getBytes  = null;
    private String getCells       = null;
    private boolean  getChildren = true;

	/**
	 * Replaces every occurrence of c in s with s1. For example, "a.b.c" with '.' and "/" gives
	 * "a/b/c". When c is absent, s is returned unchanged.
	 */
	private String getDHTMLCssPath(String s, char c, String s1) {
		int i = 0;
		if ((i = s.indexOf(c)) != -1) {
			StringBuffer buffer = new StringBuffer(s.length()
					+ s1.length());
			int k = 0;
			do {
				// Appends the text before the match. i++ then steps past the matched char, so the
				// next search and the next copied piece start after it.
				buffer.append(s.substring(k, i++));
				buffer.append(s1);
				k = i;
			} while ((i = s.indexOf(c, i)) != -1);
			buffer.append(s.substring(k));
			s = buffer.toString();
		}
		return s;
	}

	/**
	 * Zeroes every entry of fillRect, which must already be allocated.
	 */
	private void getDHTMLJsPath() {
		for (int i = 0; i < fillRect.length; i++) {
			fillRect[i] = 0;
		}
	}

	private String getDHTMLRptSet(DSField dsfield) {
		String s = dsfield.getText();
		// The property object is unboxed, so it must be a non-null Boolean. When it is false, the
		// field shows its WebValue instead of its text.
		boolean flag = (Boolean) dsfield.getPropertyByName("ValueFromDB")
				.getObject();
		if (!flag) {
			s = (String) dsfield.getPropertyByName("WebValue").getObject();
		}
		return s;
	}

	/**
	 * Writes only the opening of the element for a field, either "<a noWrap ..." or "<div noWrap",
	 * and never the closing ">". Returns true exactly when an anchor was started, so the caller
	 * can tell which tag to finish and close.
	 */
	private boolean getDHTMLRptSheet(StringBuffer stringbuffer, DSField dsfield)
			throws JDException {
        // 钻取报表
        String s1 = (String) dsfield.getPropertyByName("DetailReport")
                .getObject();
        int i = 0;
        boolean flag = false;
        String engineKey = getColumnIndex(dsfield);
        // When elementAt is set, every field is rendered as a plain div.
        if (!elementAt) {
            JetRptMode jetrptmode = ((JRObjectTemplate) dsfield.getTemplate())
                    .getJetRptMode();
            // When the current render supports events, the field gets no link or drill markup at
            // all.
            if ((jetrptmode != null)
                    && (jetrptmode.getCurrentRender().getSupportEvents().size() > 0)) {
                stringbuffer.append("<div noWrap");
                return flag;
            }
            boolean flag1 = RptToolkit.hasLink(dsfield);
            int m = 0;
            if (!notEmpty(s1) && !flag1) {
                int nDlevel = getCurPageNum(dsfield);
                if (nDlevel > 0) {
                    String portletURL = getPortLetActionPath();
                    // The linktype value differs per branch: 0 here, 4 for drill-to, 1 for report
                    // links and 2 for sub report drill. _time makes every generated URL unique.
                    String url = portletURL
                            + "&"
                            + "jrd.param.linktype"
                            + "="
                            + 0
                            + "&" + "dsid" + "=" + engineKey
                            + "&_time=" + System.currentTimeMillis();
                    // With getChildren set, the click calls the script function named by
                    // blColumnName with the URL. Otherwise the URL goes straight into href.
                    if (getChildren)
                        stringbuffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\""
                                + blColumnName + "('" + url + "');\"");
                    else
                        stringbuffer.append("<a noWrap href=\"" + url + "\" ");

                    flag = true;
                } else {
                    DHTMLService dhtmlservice = DHTMLService.getInstance();
                    DHTMLRptSet dhtmlrptset = dhtmlservice.getDHTMLRptSet(
                            addElement, after_search_action);
                    boolean isChartDrillToIE = dhtmlrptset
                            .isFeatureEnabled("feature_Drill");
                    String crossId = DToolkit.getSubReportKey(
                            dhtmlrptset.getDHTMLRptSheet(append), engineKey);

                    JetRptObject template = (JetRptObject) dsfield.getTemplate();
                    // 所在的交叉表, 新表格或者SectionObject
                    JetRptObject joRptObject = RptToolkit
                            .getCrosstabLevelComponentBySubObject(template,
                                    new String[] {
                                            "CrossTab",
                                            "NewTable",
                                            "SectionObject" });
                    Vector bgcolors = new Vector();
                    if (joRptObject != null)
                    {
                        String compName = joRptObject.getInstName();
                        boolean isFromSkin = getDHTMLSkinImagePath(crossId, compName);
                        try
                        {
                            boolean isBLTable = dhtmlservice.ds.canConvertToRC(after_search_action, append, compName, crossId);
                            // Drill columns are collected when either check holds.
                            if (isFromSkin || ((!isFromSkin) && isBLTable))
                            {
                                // collect the columns that can be drilled to
                                dhtmlservice.getDrilltoColumns(bgcolors, new Vector(), after_search_action, append, crossId, template);
                            }
                        }
                        catch (JRScheduleException ex)
                        {
                            // After a failure bgcolors stays empty, so the field falls through to
                            // a plain div below.
                            if (JDLog.isError(2))
                                JDLog.error(2, ex);
                        }
                    }

                    if (isChartDrillToIE
                            && (bgcolors.size() > 0)) {
                        boolean drillable = false;
                        // A null joRptObject also counts here, but it never gets this far because
                        // bgcolors is empty in that case.
                        if (!(joRptObject instanceof JetRptSectionObject)
                                && !(joRptObject instanceof JetRptNewTable)) {
                            drillable = true;
                        } else {
                            // inside a section object or a new table only some parent types can drill
                            JRObjectResult jrobjectresult = (JRObjectResult) dsfield.getParent();
                            int objectType = jrobjectresult.getObjectType();
                            // Object type codes are compared as plain numbers taken from the
                            // result tree. Both the parent and, for the second code, the
                            // grandparent must be JRObjectResult.
                            if (objectType == 515) {
                                drillable = true;
                            } else if (objectType == 262180
                                    && ((JRObjectResult) jrobjectresult.getParent()).getObjectType() == 16777218) {
                                drillable = true;
                            }
                        }
                        if (drillable) {
                            String portletURL = getPortLetActionPath();
                            String url = portletURL
                                    + "&"
                                    + "jrd.param.linktype"
                                    + "="
                                    + 4
                                    + "&" + "dsid" + "="
                                    + engineKey + "&_time="
                                    + System.currentTimeMillis();
                            // The click handler name is black followed by "DrillToAction".
                            stringbuffer.append("<a noWrap href=\"" + "javascript:function _(){}"
                                    + "\" onclick=\"" + black
                                    + "DrillToAction('" + url + "');\"");
                            flag = true;
                        } else {
                            stringbuffer.append("<div noWrap");
                            flag = false;
                        }
                    } else {
                        stringbuffer.append("<div noWrap");
                    }
                }
            } else {
                flag = true;
                JetLink joFlyWeight = ((JetRptField) dsfield.getTemplate()).link;
                if (flag1) {
                    if (!joFlyWeight.linkReport()) {
                        // 连接到URL
                        int v = dsfield.getLinkCondition();
                        String linkURL = getBytes.getLinkedInfo(v);
                        if (linkURL.indexOf(":") == -1)
                            linkURL = "http://" + linkURL;
                        String target = ((JetRptField) dsfield.getTemplate()).linkURLTargetFrame
                                .getCurKey();
                        int renderType = -1;
                        Propertiable pa = dsfield.getPropertyByName("renderType");
                        // A field without a renderType property is treated as type 0 and gets a
                        // direct href.
                        if (pa == null)
                        {
                            renderType = 0;
                        }
                        else
                        {
                            renderType = ((Integer) pa.getObject()).intValue();
                        }
                        // render types 0, 1 and 3 link directly, the others open a window by script
                        if ((renderType != 0) && (renderType != 3) && (renderType != 1))
                        {
                            // The target key always gets a "_" prefix, so a key "blank" names the
                            // window "_blank".
                            stringbuffer.append("<a noWrap target=\"_self\" href=\"javascript:function _(){};\"" + formatP("onclick", "window.open('"
                                    + escapeScriptString(linkURL) + "','_" + escapeScriptString(target) + "')"));
                        }
                        else
                        {
                            stringbuffer.append("<a noWrap target=\"" + "_"
                                    + escapeAttribute(target) + "\" href=\"" + escapeAttribute(linkURL) + "\" ");
                        }
                    } else if (!elements) {
                        // 连接到报表
                        DHTMLRptSet dhtmlrptset = getAlt.getDHTMLRptSet(
                                addElement, after_search_action);
                        // A link back to the report itself is rendered as a plain div and no URL
                        // is built.
                        if (RptToolkit.isLinkSelf(dhtmlrptset, joFlyWeight,
                                append)) {
                            flag = false;
                            stringbuffer.append("<div noWrap");
                            return flag;
                        }
                        String portletURL = getPortLetActionPath();
                        String url = portletURL
                                + "&"
                                + "jrd.param.linktype"
                                + "="
                                + 1
                                + "&"
                                + "dsid" + "=" + engineKey + "&_time=" + System.currentTimeMillis();
                        stringbuffer.append("<a noWrap"
                                + formatP("href", url));
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }

                if (elements && !flag) {
                    flag = false;
                } else if (!flag1 && !elements && getSubReportKey(dsfield) == null || flag1 && !flag) {
                    // 钻取到子报表
                    String sameEncode = "false";
                    if ((Boolean) dsfield.getPropertyByName("SameEncode").getObject()) {
                        sameEncode = "true";
                    }
                    String portletURL = getPortLetActionPath();
                    String url = portletURL
                            + "&"
                            + "jrd.param.linktype"
                            + "="
                            + 2
                            + "&" + "dsid" + "=" + engineKey
                            + "&_time=" + System.currentTimeMillis();
                    if (getChildren)
                        stringbuffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\""
                                + blColumnName + "('" + url + "');\"");
                    else
                        stringbuffer.append("<a noWrap" + formatP("href", url));
                    flag = true;
                }

                // 钻取和连接都没有
                if (!flag) {
                    stringbuffer.append("<div noWrap");
                    flag = false;
                }
            }
        } else {
            stringbuffer.append("<div noWrap");

        }
        return flag;
    }

	/**
	 * Builds the convert attribute that describes a component's business logic and conversion
	 * state for the page script.
	 */
	private String getDHTMLServletUrl(JRObjectResult dsfield,
			String sheetId) {
		StringBuffer s = new StringBuffer();
		boolean flag = false;
		boolean isTable = false;
		String sTableName = "";
		boolean isBlankData = false;
		boolean isMainBanded = false;
		String chartConvertToCrossTab = null;
		try {
			DHTMLService dhtmlService = DHTMLService.getInstance();
			DHTMLRptSheet rs = dhtmlService.getDHTMLRptSheet(addElement,
					after_search_action, append);
			String crossId = DToolkit.getSubReportKey(rs, dsfield);
			flag = getDHTMLSkinImagePath(crossId, sheetId);
			isTable = dhtmlService.ds.canConvertToRC(after_search_action,
					append, sheetId, crossId);
			sTableName = dhtmlService.ds.getRCNameForComp(after_search_action,
					append, sheetId, crossId);
			isBlankData = dhtmlService.ds.isBlankDataComponent(after_search_action,
					append, sheetId, crossId);
			isMainBanded = dhtmlService.ds.isMainBandedObject(after_search_action,
					append, sheetId, crossId);
			if (dsfield instanceof DSCrossTab) {
				if (dhtmlService.ds.canConvertToChart(after_search_action,
						append, sheetId, crossId))
					chartConvertToCrossTab = "true";
				else
					chartConvertToCrossTab = "false";
			} else if (dsfield instanceof DSChartPlatform) {
				if (dhtmlService.ds.canConvertToCrosstab(after_search_action,
						append, sheetId, crossId))
					chartConvertToCrossTab = "true";
				else
					chartConvertToCrossTab = "false";
			}
		} catch (JRScheduleException ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
		}
        // With an empty name and every check false, this gives `
        // convert="['','false','false','false','false']" `. A crosstab or chart component adds a
        // sixth entry. If a call above throws, the values already read are kept and the rest stay
        // at their defaults.
        s.append(" convert=\"['")
        .append(sTableName==null?"":sTableName).append("','")
        .append(flag).append("','")
        .append(isTable).append("','")
        .append(isBlankData).append("','")
        .append(isMainBanded);
        if(chartConvertToCrossTab != null )
        {
        	s.append("','").append(chartConvertToCrossTab);
        }
        s.append("']\" ");
        
		return s.toString();
	}
	
	private String getSubReportKey(JRObjectResult dsfield) {
		DHTMLRptSheet dhtmlrptsheet = DHTMLService.getInstance()
				.getDHTMLRptSheet(addElement, after_search_action, append);
		return DToolkit.getSubReportKey(dhtmlrptsheet, dsfield);
	}

	/**
	 * Writes a script block that sets allAvailableBLColNames to one array per table, section or
	 * crosstab component: its reference first, then its available column names. It is null when ds
	 * is off.
	 */
	private void getDHTMLSession(PrintWriter printwriter) {
		Object hts = null;
		String colNames = "";
		DHTMLService dhtmlservice = DHTMLService.getInstance();
		StringBuffer mainbuf = new StringBuffer();
		printwriter.println("<script language=\"javaScript\">");
		// all BL column names of this report sheet
		printwriter.print("var allAvailableBLColNames=");
		if(ds)
		{
			try
			{
			DHTMLRptSheet rs = dhtmlservice.getDHTMLRptSheet(addElement,
					after_search_action, append);
			Hashtable rstObjMap = (Hashtable) rs.getRstObjMap();
			
			mainbuf.append("[");
			Enumeration e = rstObjMap.keys();
			rstObjMap.size();
			while (e.hasMoreElements()) {
				Object key = (Object) e.nextElement();
				if (key instanceof JRVisiableResult && ((JRVisiableResult) key).getTemplate() instanceof JetRptObject) {
                    	JetRptObject jrobj = (JetRptObject) ((JRVisiableResult) key).getTemplate();
                    	if((jrobj instanceof JetRptNewTable) || (jrobj instanceof JetRptSectionObject)||((Object) jrobj instanceof JetRptCrosstab))
                        {
    						String ref = (String) rstObjMap.get(key);
							String crossId = DToolkit.getSubReportKey(rs,(JRVisiableResult)key);
    						String sheetId = jrobj.getInstName();
    						String rsd = dhtmlservice.ds.getDataSetName(after_search_action,append,crossId,sheetId);
    						String[] colNames1 = null;
    						// Components without a data set name or without column names are left
    						// out of the array.
    						if(rsd!=null)
    						{
    							colNames1 = dhtmlservice.ds.getAllAvailableBLColNamesForRsd(after_search_action,append,crossId,rsd);
    						}
    	                    if (colNames1 != null)
    	                    {
    	                    mainbuf.append("[");
                            mainbuf.append("\""+ref+ "\"");
                            for (int i = 0; i < colNames1.length; i++) {
                                mainbuf.append(",");
                                mainbuf.append("\""+colNames1[i] + "\"");
                            }
                            mainbuf.append("]");
                            mainbuf.append(",");
    	                    }
                        }
				}
			}
			// The closing empty entry absorbs the comma left after each component. For one
			// component "r1" with columns a and b the output is [["r1","a","b"],[]]; and with no
			// components it is [[]];.
			mainbuf.append("[]");
	        mainbuf.append("];");
			printwriter.println(mainbuf.toString());
			}
			catch(JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
			}
		}
		else
		{
			printwriter.println("null;");
		}
		printwriter.println("</script>");
	}
    
    public Map getTmplIdMap()
    {
        return canConvertToChart;
    }

    
    public void setTmplIdMap(Map tmplIdMap)
    {
        this.canConvertToChart = tmplIdMap;
    }
    
    /**
     * Checks whether a component is based on business logic. The answer is cached in
     * getBrowserType, which must be non-null.
     */
    private boolean getDHTMLSkinImagePath(String crossId, String sheetId) {
		boolean blFlag = false;
		// A null or empty component name returns false without touching the cache.
		if (sheetId == null || sheetId.equals("")) {
			return blFlag;
		}
		int index = 1;
		try {
			// Cache key is the component name alone, or name and sub report key joined by "_". For
			// example, "t1" and "k2" give "t1_k2".
			String key = (crossId == null ? sheetId : sheetId + "_" + crossId);
			Object afsColName = null;
			// the result is cached per component and sub report key
			Object blCond = getBrowserType.get(key);
			if (blCond == null) {
				if (JDLog.isTrace(6))
					JDLog
							.trace(
									5,
									"[DHTML - start ds.isBaseOnBusinessLogic()] RptSetID="
											+ after_search_action + ",RptName="
											+ append + ",comp=" + sheetId
											+ ",engineKeyword=" + crossId);
				afsColName = String.valueOf(getAlt.ds.isBaseOnBusinessLogic(
					after_search_action, append, crossId, sheetId));
				// Stored as the string "true" or "false" and parsed back below. A failed lookup
				// stores nothing, so the next call asks again.
				getBrowserType.put(key, afsColName);

				if (JDLog.isTrace(6))
					JDLog
							.trace(
									5,
									"[DHTML - end ds.isBaseOnBusinessLogic()] RptSetID="
											+ after_search_action + ",RptName="
											+ append + ",comp=" + sheetId
											+ ",engineKeyword=" + crossId
											+ ", isBaseOnBusinessLogic="
											+ afsColName);
			} else {
				afsColName = blCond;
			}
	        blFlag = Boolean.valueOf((String)afsColName).booleanValue();
        } catch (JRScheduleException ex) {
            if (JDLog.isError(2))
				JDLog.error(2, ex);
			blFlag = false;
        }
        return blFlag;
    }
    
    public boolean isPortlet()
    {
        return beSummary;
    }

    
    public void setPortlet(boolean reportJSP)
    {
        this.beSummary = reportJSP;
    }

    
    public String getDynamicImgPath()
    {
        return bgRect;
    }

    
    public void setDynamicImgPath(String dynamicImgPath)
    {
        this.bgRect = dynamicImgPath;
    }

	public String getPortLetActionPath() {
		return getCells;
	}

	public void setPortLetActionPath(String portletActionPath) {
		this.getCells = portletActionPath;
	}

    private static String escapeAttribute(String s)
    {
        if (s == null)
            return s;
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                // Covers the five characters that can end or alter a quoted HTML attribute. For
                // example, a"b&c becomes a&quot;b&amp;c.
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    private static String escapeScriptString(String s)
    {
        if (s == null)
            return s;
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c < 0x20 || "\\'\"<>&".indexOf(c) != -1)
            {
                String hex = Integer.toHexString(c);
                buf.append("\\u");
                // Left-pads the hex digits to four places. Every escaped char is below 0x100, so
                // the padding never goes negative.
                for (int k = hex.length(); k < 4; k++)
                    buf.append('0');
                buf.append(hex);
            }
            else
            {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    private String getDHtmlDrilldownMap(String urlStr)
    {
        String res = urlStr;
        String tranURLStr = "portlet://";
        if(urlStr.startsWith(tranURLStr))
        {
        	String portletURL = getPortLetActionPath();
    		// replace portlet:// with the portlet action path
        	res = portletURL+"&"+urlStr.substring(tranURLStr.length());
        }
        else
        {
        	res = urlStr;
        }
        return res;
    	
    }
}
