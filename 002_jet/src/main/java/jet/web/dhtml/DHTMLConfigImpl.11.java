package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Locale;
import jet.datastream.DSCTField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.rptservice.api.exception.JRScheduleException;

public class DHTMLConfigImpl implements DHTMLConfig {
    private DHTMLService dhtmlService = null;
    private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

    /**
     * Returns false when there are no sub-report keys.
     */
    private boolean getCanUndo(String sessionId, String rptSetName) {
        boolean canUndo = false;
        String[] key = dhtmlService.getSubReportKeys(sessionId, rptSetName);

        // Only the first sub-report whose sort components can be read is checked.
        for (int i = 0; i < key.length; i++) {
            try {
                String[] names = dhtmlService.getDHTMLDataInfo().getSortComponents(sessionId, rptSetName, key[i]);
                if (names != null && names.length > 0) {
                    canUndo = true;
                }
                // The loop stops after the first successful read even when it finds no sort
                // components. Only a JRScheduleException moves on to the next key.
                break;
            } catch (JRScheduleException e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, null, e);
                }
            }
        }
        return canUndo;
    }

    @Override
    public String getUILanguage(String sessionId, String rptSetName) {
        String localeStr = null;
        if (sessionId == null) {
            return "EN";
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return "EN";
        }
        localeStr = session.getNlsLocaleStr();
        if (localeStr != null) {
            if (rptSetName != null) {
                DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
                if (rptSet == null) {
                    return localeStr;
                }
                String rptSetLocaleStr = rptSet.getNlsLocaleStr();
                if (rptSetLocaleStr != null) {
                    return rptSetLocaleStr;
                }
                // The report set has no locale of its own, so the session locale is stored on both
                // the session and the report set. Later calls then take the report-set branch
                // directly.
                setCurrentUILanguage(sessionId, rptSetName, null, localeStr);
            }
            return localeStr;
        }
        // The browser locale is used only when the session has no NLS locale, and it is not
        // stored. For example, language "fr" and country "CA" give "fr_CA".
        Locale locale = session.getBrowserLocale();
        if (locale != null) {
            String country = locale.getCountry();
            StringBuffer str = new StringBuffer();
            str.append(locale.getLanguage());
            if (country != null) {
                str.append("_").append(country);
            }
            return str.toString();
        }
        return "EN";
    }

    @Override
    public int getGridSize(String sessionId, String rptSetName) {
        if (rptSetName != null) {
            return dhtmlService.getDHTMLRptSet(sessionId, rptSetName).getGridSize();
        }
        return dhtmlService.getDHTMLSession(sessionId).getGridSize();
    }

    @Override
    public boolean isShowGrid(String sessionId, String rptSetName) {
        return dhtmlService.getDHTMLRptSet(sessionId, rptSetName).isShowGrids();
    }

    @Override
    public boolean isSnapGrid(String sessionId, String rptSetName) {
        // An empty report set name is treated like null here. getGridSize falls back to the
        // session only on null.
        if ((rptSetName == null) || (rptSetName.equals(""))) {
            return dhtmlService.getDHTMLSession(sessionId).isSnapGrid();
        }
        return dhtmlService.getDHTMLRptSet(sessionId, rptSetName).isSnapGrids();
    }

    @Override
    public String getGridImagePath(String sessionId, String rptSetName, String sheetName) {
        return dhtmlService.getDHTMLRptSheet(sessionId, rptSetName, sheetName).getGridImagePath();
    }

    @Override
    public boolean enableLinkCatalogMode(String sessionId) {
        return dhtmlService.getDHTMLSession(sessionId).enableLinkCatalogMode();
    }

    @Override
    public String getLinkCatalogMode(String sessionId) {
        return dhtmlService.getDHTMLSession(sessionId).getLinkCatalogMode();
    }

    @Override
    public void setCurrentUILanguage(String sessionId, String rptSetName, String sheetName, String localeStr) {
        if ((sessionId == null) || (localeStr == null)) {
            return;
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return;
        }
        session.setNlsLocaleStr(localeStr);
        if (rptSetName != null) {
            DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
            if (rptSet != null)
                rptSet.setNlsLocaleStr(localeStr);
        }
    }

    @Override
    public void setUsedToolbar(String sessionId, String rptSetName, String sheetName, String tbId, boolean isUsed) {
        if (sessionId == null) {
            return;
        }

        // Only the most specific level given is updated: the sheet, else the report set, else the
        // session.
        if (sheetName != null) {
            DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
            if (sheet != null)
                sheet.setUsedToolbar(tbId, isUsed);
        } else if (rptSetName != null) {
            DHTMLRptSet rptSet = dhtmlService.getDHTMLRptSet(sessionId, rptSetName);
            if (rptSet != null)
                rptSet.setUsedToolbar(tbId, isUsed);
        } else {
            DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
            if (session != null)
                session.setUsedToolbar(tbId, isUsed);
        }
    }

    @Override
    public boolean isPipeLineMode(String sessionId, String rptSetName, String sheetId) {
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);

        // The sheet takes precedence, then the report set, then the session.
        DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetName, sheetId);
        if (sheet != null) {
            return sheet.isPipeLineMode();
        }
        if (rptSet != null) {
            return rptSet.isPipeLineMode();
        }
        return session.isPipeLineMode();
    }

    @Override
    public boolean isSimpleViewMode(String sessionId, String rptSetName, String sheetName) {
        if (sessionId == null) {
            return false;
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return false;
        }
        // Without a report set name, or when the named set is absent, the result is false.
        if (rptSetName != null) {
            DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
            if (rptSet != null)
                return rptSet.isSimpleView();
        }
        return false;
    }

    @Override
    public boolean isVisibleMenu(String sessionId, String rptSetName, String sheetName) {
        if (sessionId == null) {
            return false;
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return false;
        }
        if (rptSetName != null) {
            DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
            if (rptSet != null)
                return rptSet.isVisibleMenu();
        }
        return false;
    }

    @Override
    public boolean getCurrentToolbarButtonIsDisabled(String sessionId, String rptSetName, String sheetName, int btnId) {
        // A call without a session, report set or non-empty sheet reports the button as disabled.
        if ((sessionId == null) || (rptSetName == null) || (sheetName == null) || (sheetName.equals(""))) {
            return true;
        }

        // The status array is {button id, disabled, third flag}. Both flags default to "false",
        // and only index 1 is read as the disabled state.
        String[] status = getToolbarBtnStatus(sessionId, rptSetName, sheetName, new String[] { "" + btnId, "false", "false" });

        return Boolean.valueOf(status[1]).booleanValue();
    }

    @Override
    public int getResolutionValue(String sessionId, String rptSetName) {
        // 96 is returned when the session or report set is missing.
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return 96;
        }
        DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
        if (rptSet == null) {
            return 96;
        }
        return rptSet.getDefResolution();
    }

    @Override
    public int getCurrentResolution(String sessionId, String rptSetName, String sheetName) {
        // 96 is returned whenever the session, report set or sheet is missing.
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return 96;
        }
        DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
        if (rptSet == null) {
            return 96;
        }
        DHTMLRptSheet sheet = rptSet.getDHTMLRptSheet(sheetName);
        if (sheet == null) {
            return 96;
        }
        return sheet.getCurResolution();
    }

    /**
     * Accepts only template types 260, 261, 258 or a DSCTField. Type 260 is further limited to
     * field types 12 and 1.
     */
    private boolean getChartDataSetInfos(JRObjectResult o) {
        int type = o.getTemplate().getObjectType();
        if ((type == 260) || (type == 261) || (type == 258) || ((o instanceof DSCTField))) {
            if (type == 260) {
                JetRptSystemField sf = (JetRptSystemField) o.getTemplate();
                if ((sf.getFieldType() == 12) || (sf.getFieldType() == 1)) {
                    // The enclosing section is preferred; the table row is used only when no
                    // section exists. Either one having one of the four listed types rejects the
                    // object.
                    JRObjectResult result = o.getSection();
                    if (result == null)
                        result = o.getTableRow();
                    if (null != result) {
                        type = result.getTemplate().getObjectType();
                        if ((type == 518) || (type == 515) || (type == 16777218) || (type == 16777219)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns how many menu items were added: 1 when a section, crosstab or table ancestor is
     * found, otherwise 0.
     */
    private int getChartDatasetSequence(String sessionId, String rptName, String sheetName, JetRptObject srcConfigObj, JRObjectResult targetObj, ShortCutMenu menu, String chartDSId) throws Exception {
        // CHART_TYPE_COMBO_ENUMERATIONS starts at -1, which has every bit set, so this test only
        // returns early if the field has been changed to a value without bit 0x40000.
        if ((CHART_TYPE_COMBO_ENUMERATIONS & 0x40000) == 0) {
            return 0;
        }

        String curCompID = srcConfigObj.getInstName();
        JetRptObject section = RptToolkit.getCrosstabLevelComponentBySubObject(srcConfigObj, new String[] { "SectionObject", "CrossTab", "NewTable" });

        String curSubReportKey = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(sessionId, rptName, sheetName), targetObj);
        int numberMenu = 0;
        String fieldName = null;
        Object instName = null;
        if (section != null) {
            String secCompID = section.getInstName();
            // Report sets built on business logic map fields by their business-logic column names;
            // others use the raw column or field names.
            boolean isBaseOnBL = dhtmlService.ds.isBaseOnBusinessLogic(rptName, sheetName, curSubReportKey, secCompID);
            if (isBaseOnBL) {
                if ((srcConfigObj instanceof JetRptDBField)) {
                    fieldName = (String) ((JetRptDBField)srcConfigObj).blColumnName.getValue();
                } else if ((srcConfigObj instanceof JetRptSystemField)) {
                    fieldName = JetRptSystemField.getPresentationName(((JetRptSystemField) srcConfigObj).getFieldType());
                }
                // This check is not chained to the ones above, so it overrides fieldName for any
                // object that also matched an earlier type.
                if ((srcConfigObj instanceof JetRptCTAggField)) {
                    fieldName = ((JetRptCTAggField) srcConfigObj).getAggInfo().blColumnName.get();
                }
            } else {
                if ((srcConfigObj instanceof JetRptDBField)) {
                    fieldName = (String) ((JetRptDBField)srcConfigObj).columnName.getValue();
                } else if ((srcConfigObj instanceof JetRptSystemField)) {
                    fieldName = JetRptSystemField.getPresentationName(((JetRptSystemField) srcConfigObj).getFieldType());
                }
                if ((srcConfigObj instanceof JetRptCTAggField)) {
                    fieldName = ((JetRptCTAggField) srcConfigObj).getAggInfo().field.get();
                }
            }
            // The field and component names are encoded before they are joined into the parameter
            // string passed to openCFFilterDialog.
            fieldName = URLEncoder.encode(fieldName);
            String compName = URLEncoder.encode(curCompID);
            String para = "&dsid=" + chartDSId;
            para = para + "&comp=" + compName;
            para = para + "&datasetcomp=" + secCompID;
            para = para + "&mappingName=" + fieldName;
            menu.addMenuItem("conditionalFormat", menu.getMessageFactory().getMessage("31012699"), "openCFFilterDialog(\"" + para + "\");", "", 1, false);
            numberMenu = 1;
        }
        return numberMenu;
    }

    @Override
    public boolean isGoToDetailMode(String sessionId, String rptSetName, String sheetName) {
        DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
        if (sheet != null) {
            return sheet.isGoToDetailMode();
        }
        return false;
    }
}
