package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCrosstab;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.mode.JetRptMode;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

public class DHTMLExporter {
    private String reportKey = null;
    private String reportId = null;
    private String elementId = null;
    private int flagValue = 0;
    private int resolution = 96;
    private String defaultImgPath = "/dhtml?";
    private boolean linkTargetFlag = false;
    private boolean listBLColNames = false;
    private boolean noLinks = false;
    private boolean noReportLinks = false;
    private static DHTMLService service;
    private Map businessLogicCache = null;
    private Communicator communicator = null;

    private boolean writeFieldOpenTag(StringBuffer buffer, DSField dsField) {
        String sDetailRpt = (String) dsField.getPropertyByName("DetailReport").getObject();
        boolean bLinkReport = false;
        if (!noLinks) {
            JetRptMode mode = ((JRObjectTemplate) dsField.getTemplate()).getJetRptMode();
            if (mode != null && mode.getCurrentRender().getSupportEvents().size() > 0) {
                buffer.append("<div noWrap");
                return bLinkReport;
            }
            boolean bHasLink = RptToolkit.hasLink(dsField);
            if (!notEmpty(sDetailRpt) && !bHasLink) {
                int level;
                if ((level = getDrillToDetailLevel(dsField)) > 0) {
                    String goToDetailUrl;
                    if (level == 104) {
                        goToDetailUrl = RptToolkit.getGoToDetailTarget(dsField, linkTargetFlag);
                    } else {
                        goToDetailUrl = RptToolkit.getLinkTarget(dsField, linkTargetFlag);
                    }
                    buffer.append(
                            "<a noWrap href=\"#\"" +
                                    " onclick=\"openDrilltodetail(event," + level + ",'" + goToDetailUrl + "');\"" + " ");
                    bLinkReport = true;
                } else {
                    Vector drillDownColumns = new Vector();
                    DHTMLService.getInstance().getDrillDownColumns(drillDownColumns, reportId, elementId, (JetRptObject) dsField.getTemplate());
                    if (DHTMLService.getInstance().getDHTMLRptSet(reportKey, reportId).isFeatureEnabled("feature_Drill")
                            && drillDownColumns.size() > 0) {
                        buffer.append(
                                "<a noWrap href=\"#\"" +
                                        " onclick=\"openDrilldown(event,44);\"" + " ");
                        bLinkReport = true;
                    } else {
                        buffer.append("<div noWrap");
                    }
                }
            } else {
                bLinkReport = true;
                JetLink jetLink = ((JetRptField) dsField.getTemplate()).link;
                if (bHasLink) {
                    if (!jetLink.linkReport()) {
                        int condition = dsField.getLinkCondition();

                        String sHyperlink = communicator.getLinkedInfo(condition);
                        if (sHyperlink == null) {
                            sHyperlink = "";
                        } else if (sHyperlink.indexOf(":") == -1) {
                            sHyperlink = "http://" + sHyperlink;
                        }
                        String linkTarget = RptToolkit.getLinkTarget(dsField, linkTargetFlag);
                        int renderType = -1;
                        Propertiable p = dsField.getPropertyByName("renderType");
                        if (p == null)
                            renderType = 0;
                        else {
                            renderType = ((Integer) p.getObject()).intValue();
                        }
                        if ((renderType != 0) && (renderType != 3) && (renderType != 1)) {
                            buffer.append("<a noWrap target=\"_self\" href=\"javascript:function _(){};\"" + formatAttribute("onclick", "window.open('" + escapeJsString(sHyperlink) + "','_" + linkTarget + "')"));
                        } else
                            buffer.append("<a noWrap " + "target=\"" + linkTarget + "\"" + " href=\"" + escapeHtmlAttribute(sHyperlink) + "\"" + " ");
                    } else if (!noReportLinks) {
                        boolean b = RptToolkit.isLinkSelf(service.getDHTMLRptSet(reportKey, reportId), jetLink, elementId);
                        if (b) {
                            buffer.append("<div noWrap");
                            return false;
                        }
                        buffer.append(
                                "<a noWrap"
                                        + formatAttribute("onclick", "openLinkReport(event);")
                                        + formatAttribute("href", "#"));
                    } else {
                        bLinkReport = false;
                    }
                } else {
                    bLinkReport = false;
                }
                if (noReportLinks && !bLinkReport) {
                    bLinkReport = false;
                } else if (!bHasLink && !noReportLinks && getSubReportKey(dsField) == null || bHasLink && !bLinkReport) {
                    String sSameEncode = "false";
                    boolean bSameEncode =
                            ((Boolean) dsField.getPropertyByName("SameEncode").getObject()).booleanValue();
                    if (bSameEncode) {
                        sSameEncode = "true";
                    }

                    String target = RptToolkit.getLinkTarget(dsField, linkTargetFlag);
                    buffer.append(
                            "<a noWrap" +
                                    formatAttribute("onclick", "openDetailReport(event," + sSameEncode + ",'" + target + "');") +
                                    formatAttribute("href", "#"));
                    bLinkReport = true;
                }
                if (!bLinkReport) {
                    buffer.append("<div noWrap");
                }
            }
        } else {
            buffer.append("<div noWrap");
        }
        return bLinkReport;
    }

    private boolean writeAreaOpenTag(StringBuffer buffer, DSArea dsArea) {
        String sDetailRpt = (String) dsArea.getPropertyByName("DetailReport").getObject();
        boolean bLinkReport = false;
        if (!noLinks) {
            boolean bHasLink = RptToolkit.hasLink(dsArea);
            if (!notEmpty(sDetailRpt) && !bHasLink) {
                JRObjectResult parent = (JRObjectResult) dsArea.getParent();

                Propertiable p = parent.getPropertyByName("GotoDetail");
                if ((p != null) && ((Boolean) p.getObject()).booleanValue()) {

                    boolean enabledFeature = ObjectLogicFactory.getMapLogic().canGoToDetail((JetRptMap) parent.getTemplate());
                    DSSection section = dsArea.getSection();

                    JetRptObject rptObject = (JetRptObject) dsArea.getTemplate();
                    String subRptKey = getSubReportKey(dsArea);
                    String tabId = "";
                    JetRptObject crossTab = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) dsArea.getTemplate(),
                            new String[]{"SectionObject", "NewTable"});
                    if (crossTab != null) {
                        tabId = crossTab.getInstName();
                    }
                    boolean bBusinessLogic = isBaseOnBusinessLogic(subRptKey, tabId);
                    if ((bBusinessLogic) || !isPlainSection(section) || isSpecialSection(section)) {
                        enabledFeature = false;
                    }

                    if (enabledFeature) {
                        JetRptObject lnkComp = RptToolkit.getGroupByAreaLink(rptObject);
                        if ((section != null) && ((section.getTemplate() instanceof JetRptGroupHeaderPanel) || (section.getTemplate() instanceof JetRptGroupFooterPanel))) {
                            if (lnkComp != null) {
                                String target = RptToolkit.getGoToDetailTarget(parent, linkTargetFlag);

                                buffer.append("<area href=\"#\" " + " onclick=\"openDrilltodetail(event,104,'" + target + "');\"" + " ");
                                bLinkReport = true;
                            } else {
                                buffer.append("<area ");
                                bLinkReport = false;
                            }
                        } else {
                            buffer.append("<area ");
                            bLinkReport = false;
                        }
                    } else {
                        buffer.append("<area ");
                        bLinkReport = false;
                    }
                } else {
                    buffer.append("<area ");
                    bLinkReport = false;
                }
            } else {
                JetLink jetLink = (JetLink) dsArea.getPropertyByName("Link");
                bLinkReport = true;
                if (bHasLink) {
                    if (!jetLink.linkReport()) {
                        int condition = dsArea.getLinkCondition();
                        String sHyperlink = communicator.getLinkedInfo(condition);
                        if (sHyperlink == null) {
                            sHyperlink = "";
                        } else if (sHyperlink.indexOf(":") == -1) {
                            sHyperlink = "http://" + sHyperlink;
                        }
                        String linkTarget = RptToolkit.getLinkTarget(dsArea, linkTargetFlag);
                        buffer.append(
                                "<area " +
                                        formatAttribute("href", sHyperlink) +
                                        formatAttribute("target", "" + linkTarget));
                    } else if (!noReportLinks && getSubReportKey(dsArea) == null) {
                        buffer.append(
                                "<area " +
                                        formatAttribute("onclick", "openLinkReport(event);") +
                                        formatAttribute("href", "#"));
                    } else {
                        buffer.append("<area ");
                        bLinkReport = false;
                    }
                } else if (!noReportLinks && getSubReportKey(dsArea) == null) {
                    String sSameEncode = "false";
                    boolean bSameEncode =
                            ((Boolean) dsArea.getPropertyByName("SameEncode").getObject()).booleanValue();
                    if (bSameEncode) {
                        sSameEncode = "true";
                    }

                    String target = RptToolkit.getLinkTarget(dsArea, linkTargetFlag);
                    buffer.append(
                            "<area " +
                                    formatAttribute("onclick", "openDetailReport(event," + sSameEncode + ",'" + target + "');") +
                                    formatAttribute("href", "#"));
                } else {
                    buffer.append("<area ");
                    bLinkReport = false;
                }
            }
        }
        return bLinkReport;
    }

    private String getDHTMLConfig(JRObjectResult super_component,
                                  String instName) {
        StringBuffer conf = new StringBuffer();
        boolean bBusinessLogic = false;
        boolean canConvertToRC = false;
        String sRCName = "";
        boolean isBlank = false;
        boolean bBandedObject = false;
        String sectionType = null;
        try {
            DHTMLService ds = DHTMLService.getInstance();
            String subRptKey = DToolkit.getSubReportKey(ds.getDHTMLRptSheet(reportKey, reportId, elementId), super_component);
            bBusinessLogic = isBaseOnBusinessLogic(subRptKey, instName);
            canConvertToRC = ds.ds.canConvertToRC(reportId, elementId, instName, subRptKey);
            sRCName = ds.ds.getRCNameForComp(reportId, elementId, instName, subRptKey);
            isBlank = ds.ds.isBlankDataComponent(reportId, elementId, instName, subRptKey);
            bBandedObject = ds.ds.isMainBandedObject(reportId, elementId, instName, subRptKey);
            if (super_component instanceof DSCrossTab) {
                if (ds.ds.canConvertToChart(reportId, elementId, instName, subRptKey)) {
                    sectionType = "true";
                } else {
                    sectionType = "false";
                }
            } else if (super_component instanceof DSChartPlatform) {
                if (ds.ds.canConvertToCrosstab(reportId, elementId, instName, subRptKey)) {
                    sectionType = "true";
                } else {
                    sectionType = "false";
                }
            }
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        conf.append(" convert=\"['")
                .append(sRCName == null ? "" : sRCName).append("','").append(bBusinessLogic)
                .append("','").append(canConvertToRC).append("','").append(isBlank);
        conf.append("','").append(bBandedObject);
        if (sectionType != null) {
            conf.append("','").append(sectionType);
        }
        conf.append("']\" ");
        return conf.toString();
    }

    private static String escapeHtmlAttribute(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJsString(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getSubReportKey(JRObjectResult object) {
        return DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(this.reportKey, this.reportId, this.elementId), object);
    }

    private void writeAvailableBLColNames(PrintWriter pw) {
        Object promptObj = null;
        String path;
        path = "";

        DHTMLService ds = DHTMLService.getInstance();
        StringBuffer jsBuffer = new StringBuffer();
        pw.println("<script language=\"javaScript\">");
        pw.print("var allAvailableBLColNames=");

        if (listBLColNames) {
            try {
                DHTMLRptSheet sheet = ds.getDHTMLRptSheet(reportKey, reportId, elementId);
                Hashtable objectsMap = (Hashtable) sheet.getRstObjMap();
                jsBuffer.append("[");
                for (Enumeration en = objectsMap.keys(); en.hasMoreElements(); ) {
                    promptObj = en.nextElement();
                    if ((promptObj instanceof JRVisiableResult) && (((JRVisiableResult) promptObj).getTemplate() instanceof JetRptObject)) {
                        JetRptObject temp = (JetRptObject) ((JRVisiableResult) promptObj).getTemplate();
                        if ((temp instanceof JetRptNewTable) || (temp instanceof JetRptSectionObject) || (temp instanceof JetRptCrosstab)) {
                            String tmplId = (String) objectsMap.get(promptObj);
                            String subRptKey = DToolkit.getSubReportKey(sheet, (JRVisiableResult) promptObj);
                            String instName = temp.getInstName();
                            String dataSetName = ds.ds.getDataSetName(reportId, elementId, subRptKey, instName);
                            String[] colNames = null;
                            if (dataSetName != null) {
                                colNames = ds.ds.getAllAvailableBLColNamesForRsd(reportId, elementId, subRptKey, dataSetName);
                            }
                            if (colNames != null) {
                                jsBuffer.append("[");
                                jsBuffer.append("\"" + tmplId + "\"");
                                for (int i = 0; i < colNames.length; i += 1) {
                                    jsBuffer.append(",");
                                    jsBuffer.append("\"" + colNames[i] + "\"");
                                }

                                jsBuffer.append("]");
                                jsBuffer.append(",");
                            }
                        }
                    }
                }
                jsBuffer.append("[]");
                jsBuffer.append("];");
                pw.println(jsBuffer.toString());
            } catch (JRScheduleException e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }

        } else {
            pw.println("null;");
        }

        pw.println("</script>");
    }

    private boolean formatAttributes = true;

    public Map getTmplIdMap() {
        return tmplIdMap;
    }

    public void setTmplIdMap(Map tmplIdMap) {
        this.tmplIdMap = tmplIdMap;
    }

    private boolean isBaseOnBusinessLogic(String subReportKey, String instName) {
        boolean result = false;
        if ((null == instName) || instName.equals("")) {
            return result;
        }
        try {
            // results are cached per component and sub-report
            String cacheKey = subReportKey == null ? instName : instName + "_" + subReportKey;
            Object cachedObject = businessLogicCache.get(cacheKey);
            if (cachedObject == null) {
                String cachedValue = String.valueOf(service.ds.isBaseOnBusinessLogic(
                        reportId, elementId, subReportKey, instName));
                businessLogicCache.put(cacheKey, cachedValue);
                cachedObject = cachedValue;
            }
            result = Boolean.valueOf((String) cachedObject).booleanValue();

        } catch (JRScheduleException ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            result = false;
        }
        return result;
    }

    /**
     * Returns the dynamicImgPath.
     *
     * @return String
     */
    public String getDynamicImgPath() {
        return dynamicImgPath == null ? defaultImgPath : dynamicImgPath;
    }

    /**
     * Sets the dynamicImgPath.
     *
     * @param dynamicImgPath The dynamicImgPath to set
     */
    public void setDynamicImgPath(String dynamicImgPath) {
        this.dynamicImgPath = dynamicImgPath == null ? defaultImgPath : dynamicImgPath;
    }

    String dynamicImgPath = null;

    private Map tmplIdMap;
}
