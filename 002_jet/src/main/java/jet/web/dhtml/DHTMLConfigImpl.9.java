package jet.web.dhtml;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

public class DHTMLConfigImpl implements DHTMLConfig {

    private DHTMLService service = null;
    private int CHART_TYPE_COMBO_ENUMERATIONS = -1; // bit mask; -1 enables every bit

    /**
     * Returns null for an RSD sheet or when feature_ChartType is off. Items go straight onto the
     * top-level menu, without the "chartType" parent that getAxisInfo adds. On an exception the
     * error is logged and the menu built so far is returned.
     */
    @Override
    public ShortCutMenu getChartTypeMenu(Hashtable param) {
        String sessionID = (String) param.get("sessionid");
        String rptSetId = (String) param.get("rptsetid");
        String rptName = (String) param.get("rptname");
        String dsItemId = (String) param.get("dsid");

        ShortCutMenu mainMenu = new ShortCutMenu(this.getUILanguage(sessionID, rptSetId));

        DHTMLSession session = service.getDHTMLSession(sessionID);
        DHTMLRptSheet rs = service.getDHTMLRptSheet(sessionID, rptSetId, rptName);

        boolean isRsd = rs.isRsd();
        if (!isRsd && session.isFeatureEnabled("feature_ChartType")) {
            try {
                JRObjectResult objRst = rs.getRstObj(dsItemId);

                if (!(objRst instanceof DSChartPlatform)) {
                    return mainMenu;
                }

                DSChartPlatform chart = (DSChartPlatform) objRst;
                JetRptChartPlatform template = (JetRptChartPlatform) chart.getTemplate();
                ChartDefinition chartDef = template.getChartDefinition();
                List datasetSequence = chartDef.getChartDatasetSequence();
                Hashtable ht_CHART_TYPE_INTEGERS = ChartPropertyValues.CHART_TYPE_INTEGERS;
                Object[][] obj = null;
                if (datasetSequence == null) {
                    return mainMenu;
                }
                // A null sequence returns an empty menu, but an empty sequence returns null, so
                // callers must handle both results.
                if (datasetSequence.size() < 1) {
                    return null;
                } else {
                    if (datasetSequence.size() == 1) {
                        obj = PropertyConstant.CHART_TYPE_ENUMERATIONS;
                    } else if (datasetSequence.size() > 1) {
                        obj = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
                    }
                    // If the dataset at index 0 equals any type listed in the limitation table,
                    // that table replaces the enumeration chosen just above.
                    for (int z = 0; z < datasetSequence.size(); z++) {
                        String dataset = (String) datasetSequence.get(0);
                        for (int k = 0; k < PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length; k++) {
                            int[] intArray = (int[]) PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS[k][1];
                            for (int m = 0; m < intArray.length; m++) {
                                // CHART_TYPE_INTEGERS is keyed by boxed Integer codes, so the int
                                // must be wrapped before the lookup.
                                String chartType = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(intArray[m]));
                                if (dataset.equals(chartType)) {
                                    obj = PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS;
                                }
                            }
                        }
                    }

                    // One dataset gives a flat list of categories. Several datasets give one
                    // submenu per dataset.
                    if (datasetSequence.size() == 1) {
                        getBranchIndex(chart, dsItemId, obj, mainMenu);
                        return mainMenu;
                    } else if (datasetSequence.size() > 1) {
                        getBrowserLocale(chart, dsItemId, obj, mainMenu);
                    }
                }

                return mainMenu;

            } catch (Exception e) {
                // Logs only when level 2 errors are enabled; the method then falls through and
                // returns mainMenu.
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }
        } else {
            return null;
        }

        return mainMenu;
    }

    /**
     * Adds a "chartType" parent item, then fills it the same way getChartTypeMenu does. Returns 1
     * when items were added and 0 for a null or empty dataset sequence.
     */
    private int getAxisInfo(DSChartPlatform chart, String dsItemId, ShortCutMenu mainMenu) {
        JetRptChartPlatform template = (JetRptChartPlatform) chart.getTemplate();
        ChartDefinition chartDef = template.getChartDefinition();
        List datasetSequence = chartDef.getChartDatasetSequence();

        Hashtable ht_CHART_TYPE_INTEGERS = ChartPropertyValues.CHART_TYPE_INTEGERS;
        Object[][] obj = null;
        if (datasetSequence == null) {
            return 0;
        }

        if (datasetSequence.size() < 1) {
            return 0;
        } else {
            if (datasetSequence.size() == 1) {
                obj = PropertyConstant.CHART_TYPE_ENUMERATIONS;
            } else if (datasetSequence.size() > 1) {
                obj = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
            }

            for (int i = 0; i < datasetSequence.size(); i++) {
                String dataset = (String) datasetSequence.get(0);
                for (int j = 0; j < PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length; j++) {
                    int[] intArray = (int[]) PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS[j][1];
                    for (int k = 0; k < intArray.length; k++) {
                        String chartType = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(intArray[k]));
                        if (dataset.equals(chartType)) {
                            obj = PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS;
                        }
                    }
                }
            }

            // Starting to add "Chart Type" menu
            ShortCutMenu chartTypeMainMenu = mainMenu.addMenuItem("chartType", mainMenu.getMessageFactory().getMessage("31012342"), "", "", 0);

            if (datasetSequence.size() == 1) {
                return getBranchIndex(chart, dsItemId,
                        obj, chartTypeMainMenu);
            }
            else if (datasetSequence.size() > 1) {
                return getBrowserLocale(chart, dsItemId,
                        obj, chartTypeMainMenu);
            }
        }

        return 0;
    }

    /**
     * Builds the single-dataset menu from data set info 0 only, so at least one info must exist.
     * Each enumeration row becomes a category submenu, and each type code in that row becomes an
     * item.
     */
    private int getBranchIndex(DSChartPlatform chart, String dsItemId, Object[][] obj,
                               ShortCutMenu chartTypeMainMenu) {
        JetRptChartPlatform template = (JetRptChartPlatform) chart.getTemplate();
        ChartDefinition chartDef = template.getChartDefinition();
        ChartDataSetInfo[] dataSetInfo = chartDef.getChartDataSetInfos();
        Hashtable ht_CHART_TYPE_INTEGERS = ChartPropertyValues.CHART_TYPE_INTEGERS;
        ChartDataSetInfo csi = dataSetInfo[0];
        int axis = csi.getAxisInfo();
        String chartType = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(csi.getChartType()));

        for (int i = 0; i < obj.length; i++) {
            String typeCategory = (String) obj[i][0];
            int[] intArray = (int[]) obj[i][1];
            ShortCutMenu subMenu1 = chartTypeMainMenu.addMenuItem(typeCategory, typeCategory, "", "", 0);
            for (int j = 0; j < intArray.length; j++) {
                boolean disabled = false;

                String ct = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(intArray[j]));

                // always disable the current chart type option.
                if (chartType.equals(ct)) {
                    disabled = true;
                }

                // disable types the chart definition cannot be changed to
                if (!disabled) {
                    // The trial changeType runs on the getCopyInstance result, not on chartDef.
                    // Only an IllegalArgumentException disables the item; any other exception
                    // propagates to the caller.
                    ChartDefinition tn = chartDef.getCopyInstance();
                    try {
                        tn.changeType(chartType, ct, axis != 0);
                    } catch (IllegalArgumentException ex) {
                        disabled = true;
                    }
                }

                // Only dsid goes through jsEscape; combo=false marks the single-dataset form of op
                // 119.
                String sampleActionParams = "[[\"op\",\"" + "119" + "\"],[\"type\",\""
                        + ct + "\"],[\"combo\",\"false\"],[\"" + "dsid" + "\",\"" + jsEscape(dsItemId) + "\"],[\"axis\",\"" + axis + "\"],[\"actionType\",\"type\"]]";
                subMenu1.addMenuItem(ct, ct
                        , "changeChartType(" + sampleActionParams + ");", "", 1, disabled);
            }
        }
        return 1;
    }

    /**
     * Builds one submenu per data set info, numbered separately for each axis. For example, infos
     * on axes 0, 1, 0 are labelled "(Axis Y1) type1", "(Axis Y2) type1" and "(Axis Y1) type2".
     * Their menu ids are "type1".."type3" by position.
     */
    private int getBrowserLocale(DSChartPlatform chart, String dsItemId, Object[][] obj,
                                 ShortCutMenu chartTypeMainMenu) {
        JetRptChartPlatform template = (JetRptChartPlatform) chart.getTemplate();
        ChartDefinition chartDef = template.getChartDefinition();
        chartDef.getChartDatasetSequence();

        ChartDataSetInfo[] dataSetInfo = chartDef.getChartDataSetInfos();
        Hashtable ht_CHART_TYPE_INTEGERS = ChartPropertyValues.CHART_TYPE_INTEGERS;
        int y1Index = 1;
        int y2Index = 1;
        for (int j = 0; j < dataSetInfo.length; j++) {
            ChartDataSetInfo csi = dataSetInfo[j];
            int axis = csi.getAxisInfo();
            String chartType = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(csi.getChartType()));
            String yAxis = "";
            // Axis 0 is Y1; any other value is treated as Y2.
            if (axis == 0) {
                yAxis = "(Axis Y1) type" + y1Index;
                y1Index++;
            } else {
                yAxis = "(Axis Y2) type" + y2Index;
                y2Index++;
            }

            ShortCutMenu subMenu1 = chartTypeMainMenu.addMenuItem("type" + (j + 1), yAxis, "", "", 0);

            for (int i = 0; i < obj.length; i++) {
                String typeCategory = (String) obj[i][0];
                int[] intArray = (int[]) obj[i][1];
                Iterator it = null;

                if (axis == 0) {
                    it = chartDef.getY1Datasets().keySet().iterator();
                } else {
                    it = chartDef.getY2Datasets().keySet().iterator();
                }

                // types already used by the other datasets on the same axis
                List dataSetArray = new ArrayList();
                while (it.hasNext()) {
                    String tmpStr = (String) it.next();
                    dataSetArray.add(tmpStr);
                }

                // List.remove(Object) drops only the first equal entry, so the current dataset's
                // own type does not count against itself.
                dataSetArray.remove(chartType);

                ShortCutMenu subMenu2 = subMenu1.addMenuItem(typeCategory, typeCategory, "", "", 0);

                for (int k = 0; k < intArray.length; k++) {
                    boolean disabled = false;

                    String ct = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(intArray[k]));
                    // Matching the current type is case-sensitive, but matching a type already
                    // used on the same axis ignores case.
                    if (chartType.equals(ct)) {
                        disabled = true;
                    } else {
                        int tmpInt = dataSetArray.size();
                        for (int m = 0; m < tmpInt; m++) {
                            String tmpStr = (String) dataSetArray.get(m);
                            if (ct.equalsIgnoreCase(tmpStr)) {
                                disabled = true;
                                break;
                            }
                        }
                    }

                    if (!disabled) {
                        ChartDefinition tn = chartDef.getCopyInstance();
                        try {
                            tn.changeType(chartType, ct, axis != 0);
                        } catch (IllegalArgumentException ex) {
                            disabled = true;
                        }
                    }

                    // The typeidx value is the zero-based index j, while the submenu id above uses
                    // j + 1. combo=true tells changeChartType that several datasets are present.
                    String sampleActionParams = "[[\"op\",\"" + "119" + "\"],[\"type\",\""
                            + ct + "\"],[\"combo\",\"true\"],[\"typeidx\",\"" + j + "\"],[\"" + "dsid" + "\",\"" + jsEscape(dsItemId) + "\"],[\"axis\",\"" + axis + "\"],[\"actionType\",\"type\"]]";
                    subMenu2.addMenuItem(ct, ct
                            , "changeChartType(" + sampleActionParams + ");", "", 1, disabled);
                }
            }
        }

        return 1;
    }

    /**
     * Adds the display name, chart type, chart style and property items of a chart platform
     * to the menu.
     *
     * @return the number of actions added, 0 if none
     */
    private int getBrowserType(String sessionID, String rptSetId, String rptName, DSChartPlatform dsComp, String dsItemId, String compId,
                               ShortCutMenu mainMenu, JetRptObject rptObj, Hashtable param) {

        // With the default mask of -1, both bit 13 and bit 19 are set, so both flags start true.
        boolean bChartType = (CHART_TYPE_COMBO_ENUMERATIONS & (1 << 13)) == 0 ? false : true;
        boolean bAxis = (CHART_TYPE_COMBO_ENUMERATIONS & (1 << 19)) == 0 ? false : true;
        if (!bAxis && !bChartType) {
            return 0;
        }
        String chartDisplayName = "";
        int tmp_mode = 2;
        String containerInstName = "";

        // searching if a child's instance name matches the name passed
        Vector componentList = dsComp.getChildren();
        ChartDefinition chartDef = dsComp.getDataLoader().getChartDefinition();
        chartDisplayName = ((JetRptObject) dsComp.getTemplate()).getRptObjectDisplayName();
        // When a child's instance name equals compId, the menu is built for that child. A chart
        // label returns after adding its own item, and a non-ad-hoc report returns 0 before any
        // chart-level items are added.
        for (int index = 0; index < componentList.size(); index++) {
            JRObjectResult obj = (JRObjectResult) componentList.get(index);
            DSTemplatible comp = obj.getTemplate();
            String compInstName = comp.getInstName();
            if (compId != null && compInstName.equals(compId)) {
                if (get(sessionID, rptSetId, "contextment_displayname")) {
                    chartDisplayName = ((JetRptObject) comp).getRptObjectDisplayName();
                    // An empty or null display name falls back to compId.
                    if (chartDisplayName == null || chartDisplayName.equals(""))
                        chartDisplayName = compId;
                    if (chartDisplayName != null && !chartDisplayName.equals("")) {
                        mainMenu.addMenuItem("displayName", DHTMLUtil.toHtmlString(chartDisplayName) + ":", "", "", 1, true);
                        mainMenu.addMenuItem("", "", "", "", 3);
                    }
                }
                if (isAdhoc(sessionID, rptSetId)) {
                    if (!get(sessionID, rptSetId, "contextment_properties")) {
                        return 0;
                    }

                    if (comp instanceof JetRptChartLabel) {
                        String dlgFile = "dialogjsp/chartlabelproperty.jsp";
                        int mode = 2;
                        String window_title = mainMenu.getMessageFactory().getMessage("31012344");
                        String component_instance_name = comp.getInstName();
                        mainMenu.addMenuItem("chartLabel", window_title + "...",
                                "openDlg(\"" + dlgFile + "\",false, \"\", 670,400,\"&title=" + window_title + "&dsid=" + jsEscape(dsItemId) + "&type=" + mode + "&"
                                        + "inst_name" + "=" + component_instance_name + "&\");", "", 1, !dlgFile.endsWith(".jsp"));
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        }
        if (get(sessionID, rptSetId, "contextment_displayname")) {
            if (chartDisplayName == null || chartDisplayName.equals(""))
                chartDisplayName = dsComp.getTemplate().getInstName();
            if (chartDisplayName != null && !chartDisplayName.equals("")) {
                mainMenu.addMenuItem("displayName", DHTMLUtil.toHtmlString(chartDisplayName) + ":", "", "", 1, true);
                mainMenu.addMenuItem("", "", "", "", 3);
            }
        }

        // This can return 0 even after display-name items were added, because the count covers
        // actions only.
        if (!isAdhoc(sessionID, rptSetId)) {
            return 0;
        }

        // Without contextment_charttype, the chart type menu is skipped even when bit 19 is set.
        if (!get(sessionID, rptSetId, "contextment_charttype")) {
            bAxis = false;
        }

        //-------- Chart Type ----------------------

        int ret = 0;
        if (bAxis && get(sessionID, rptSetId, "contextment_charttype")) {
            ret += getAxisInfo(dsComp, dsItemId, mainMenu);
        }


        //-------- Chart Styles menu ----------------------

        if (isFeatureEnabled(sessionID, rptSetId, "feature_Style")) {

            if (!get(sessionID, rptSetId, "contextment_style")) {
                ret += 0;
            } else {
                ret += equals(sessionID, rptSetId, rptName, rptObj, mainMenu, param);
            }
        }

        //-------- Chart Properties menu ----------------------

        if (!get(sessionID, rptSetId, "contextment_properties")) {
            return ret;
        }

        // A null subReportKey is sent as an empty engineKeyword.
        String subReportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(sessionID, rptSetId, rptName), dsComp);
        String compInstName = dsComp.getTemplate().getInstName();
        try {
            boolean baseOnBusinessLogic = service.ds.isBaseOnBusinessLogic(rptSetId, rptName, subReportKey, compInstName);
            boolean canConvertToRC = service.ds.canConvertToRC(rptSetId, rptName, compInstName, subReportKey);
            String rcNameForComp = service.ds.getRCNameForComp(rptSetId, rptName, compInstName, subReportKey);
            String unusedFile = "";
            JRObjectResult rstObj = service.getDHTMLRptSheet(sessionID, rptSetId, rptName).getRstObj(dsItemId);

            // current style of the chart: style file first, then style name
            String currentStyle = "";
            // StyleFile takes precedence over StyleName; when both are missing the style is "".
            if (rstObj != null) {
                Propertiable styleFile = rstObj.getPropertyByName("StyleFile");
                if (styleFile != null) {
                    currentStyle = (String) styleFile.getObject();
                } else {
                    Propertiable styleName = rstObj.getPropertyByName("StyleName");
                    currentStyle = styleName == null ? "" : (String) styleName.getObject();
                }
            }
            String formatFile;
            String formatAction;
            // Business-logic components open the format dialog directly, and convertible
            // components go through the conversion dialog first. Otherwise formatAction stays ""
            // and no format item is added.
            if (baseOnBusinessLogic) {
                formatFile = "dialogjsp/chartformat.jsp";
                formatAction = "openDlg(\"" + formatFile + "\",false, \"\", 570,520,\"&rcName=" + rcNameForComp
                        + "&dsid=" + jsEscape(dsItemId) + "&" + "com_inst_name" + "=" + compInstName
                        + "&actionType=format&engineKeyword=" + (subReportKey == null ? "" : subReportKey)
                        + (currentStyle != null && !"".equals(currentStyle) ? "&comp_style_current_style=" + currentStyle : "")
                        + "&\");";
            } else if (canConvertToRC) {
                formatFile = "dialogjsp/chartformat.jsp";
                formatAction = "openConvertQueryDlg([[\"convertURL\",\"" + formatFile
                        + "\"],[\"width\",\"570\"],[\"height\",\"520\"],[\"rcName\",\"" + rcNameForComp
                        + "\"],[\"" + "comp_style_current_style" + "\",\"" + currentStyle
                        + "\"],[\"dsid\",\"" + jsEscape(dsItemId) + "\"],[\"actionop\",\"" + 119
                        + "\"],[\"" + "com_inst_name" + "\",\"" + compInstName
                        + "\"],[\"actionType\",\"format\"],[\"engineKeyword\",\""
                        + (subReportKey == null ? "" : subReportKey) + "\"]]);";
            } else {
                formatFile = "";
                formatAction = "";
            }
            if (!formatAction.equals("")) {
                String formatTitle = mainMenu.getMessageFactory().getMessage("31012345");
                mainMenu.addMenuItem("chartDefinition", formatTitle + "...", formatAction, "", 1, !formatFile.endsWith(".jsp"));
            }
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        // The platform item is always added once contextment_properties is on. Its title is
        // escaped with DHTMLUtil.escape inside encodeURL(...).
        String dlgFile = "dialogjsp/chartplatformproperty.jsp";
        int mode = tmp_mode;
        String window_title = mainMenu.getMessageFactory().getMessage("31012346");
        mainMenu.addMenuItem("chartplatform", window_title + "...",
                "openDlg(\"" + dlgFile + "\",false, \"\", 670,400,\"&encodeURL(title=" + DHTMLUtil.escape(window_title) + ")&dsid=" + jsEscape(dsItemId) + "&type=" + mode + "&"
                        + "inst_name" + "=" + dsComp.getTemplate().getInstName() + "&\");", "", 1, !dlgFile.endsWith(".jsp"));

        // Only paper and legend children get items. The paper dialog also receives axis and
        // threshold flags computed from the data loader's chart definition.
        for (int i = 0; i < componentList.size(); i++) {
            JRObjectResult obj = (JRObjectResult) componentList.get(i);
            DSTemplatible comp = obj.getTemplate();

            Object instName = comp.getInstName();
            if (comp instanceof JetRptChartPaper) {
                dlgFile = "dialogjsp/chartpaperproperty.jsp";
                mode = 2;
                window_title = mainMenu.getMessageFactory().getMessage("31012347");
                mainMenu.addMenuItem("chartPaper", window_title + "...",
                        "openDlg(\"" + dlgFile + "\",false, \"\", 670,400,\"&encodeURL(title=" + DHTMLUtil.escape(window_title) + ")&dsid=" + jsEscape(dsItemId) + "&type=" + mode + "&"
                                + "inst_name" + "=" + comp.getInstName() + "&hasAxisX=" + hasAxisX(chartDef) + "&hasAxisZ=" + hasAxisZ(chartDef)
                                + "&hasAxisY1=" + hasAxisY1(chartDef) + "&hasAxisY2=" + hasAxisY2(chartDef) + "&"
                                + "hasThresholdLine" + "=" + hasThresholdLine(chartDef) + "&\");", "", 1, !dlgFile.endsWith(".jsp"));
            } else if (comp instanceof JetRptChartLegend) {
                dlgFile = "dialogjsp/chartlegendproperty.jsp";
                mode = 2;
                window_title = mainMenu.getMessageFactory().getMessage("31012343");
                String component_instance_name = comp.getInstName();
                mainMenu.addMenuItem("chartLegend", window_title + "...",
                        "openDlg(\"" + dlgFile + "\",false, \"\", 670,400,\"&encodeURL(title=" + DHTMLUtil.escape(window_title) + ")&dsid=" + jsEscape(dsItemId) + "&type=" + mode + "&"
                                + "inst_name" + "=" + component_instance_name + "&\");", "", 1, !dlgFile.endsWith(".jsp"));
            }
        }

        return 1;
    }

    /**
     * Looks at data set info 0 only and returns false when there is none. A 3D effect forces true;
     * otherwise any primType except 4 qualifies.
     */
    private boolean hasAxisX(ChartDefinition chartDef) {
        boolean bValid = false;
        ChartDataSetInfo[] csiArray = chartDef.getChartDataSetInfos();
        if (csiArray != null && csiArray.length > 0) {
            ChartDataSetInfo csi = csiArray[0];
            int chartType = csi.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            bValid = chartDef.is3DEffect() || primType != 4;

        }
        return bValid;
    }

    /**
     * True for a 3D effect with subType 768, or for primType 6 with subType 512. Returns false
     * when there is no data set info.
     */
    private boolean hasAxisZ(ChartDefinition chartDef) {
        boolean bValid = false;
        ChartDataSetInfo[] csiArray = chartDef.getChartDataSetInfos();
        if (csiArray != null && csiArray.length > 0) {
            ChartDataSetInfo csi = csiArray[0];
            int chartType = csi.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            int subType = ChartTypeInfo.getSubType(chartType);
            bValid = (chartDef.is3DEffect() && (subType == 768))
                    || (primType == 6 && subType == 512);
        }
        return bValid;
    }

    /**
     * A 3D effect forces true. Otherwise primType must not be 4 and at least one Y1 dataset must
     * exist.
     */
    private boolean hasAxisY1(ChartDefinition chartDef) {
        boolean bValid = false;
        ChartDataSetInfo[] csiArray = chartDef.getChartDataSetInfos();
        if (csiArray != null && csiArray.length > 0) {
            ChartDataSetInfo csi = csiArray[0];
            int chartType = csi.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            bValid = chartDef.is3DEffect() ||
                    ((primType != 4)
                            && chartDef.getY1Datasets() != null
                            && chartDef.getY1Datasets().size() > 0);
        }
        return bValid;
    }

    private static String jsEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * A 3D effect forces false. Unlike the other checks, it does not look at data set infos, so it
     * can return true when the info array is empty.
     */
    private boolean hasAxisY2(ChartDefinition chartDef) {
        return !chartDef.is3DEffect() && chartDef.getY2Datasets() != null && chartDef.getY2Datasets().size() > 0;
    }

    /**
     * Returns false for primType 4, 5, 6, 8, 9 and 10, and when there is no data set info.
     */
    private boolean hasThresholdLine(ChartDefinition chartDef) {
        boolean bValid = false;
        ChartDataSetInfo[] csiArray = chartDef.getChartDataSetInfos();
        if (csiArray != null && csiArray.length > 0) {
            ChartDataSetInfo csi = csiArray[0];
            int chartType = csi.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            bValid = !((primType == 4)
                    || (primType == 6)
                    || (primType == 5)
                    || (primType == 8)
                    || (primType == 9)
                    || (primType == 10));
        }
        return bValid;
    }
}
