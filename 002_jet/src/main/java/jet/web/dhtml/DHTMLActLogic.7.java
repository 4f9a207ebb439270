package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;

/**
 * Action handlers that dispatch report messages, move between pages, run
 * searches, lock and unlock the screen and zoom the report.
 */
public class DHTMLActLogic {
    /**
     * Every page and search handler calls through this service, so it must be set before they run.
     */
    private DesignService ASCENDING = null;

    private Hashtable convertPixelToInch(Hashtable params) throws JDException {
        Hashtable hashtable = new Hashtable();
        Hashtable crossTabParams = DHTMLAssembler.getRemoveMeasOnCrossTabParams(params);
        DispatchMessage((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 61, crossTabParams, hashtable, (String)params.get("resumeAction"));
        // Put after the dispatch, so these values replace any that the dispatch placed under the
        // same keys. This handler also redraws toctree and dsotree.
        hashtable.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }

    private Hashtable convertUnitToPixel(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            // Always goes to page 1 without asking for the total.
            sheet.setCurPageNum(1);
            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910024, e);
            }

            throw new JDException(e);
        }
    }

    private Hashtable createDefaultRuntimeInfo(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            int curPageNum = sheet.getCurPageNum();
            // On page 1 or lower nothing changes, and the empty table carries no targeturi.
            if (curPageNum <= 1) {
                return hashtable;
            }

            sheet.setCurPageNum(curPageNum - 1);
            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910007, e);
            }

            throw new JDException(e);
        }
    }

    private Hashtable currentTimeMillis(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930206, "" + sheet.getRptId());
            }

            // The trace block closes before getCommunicator, so the call itself sits outside the
            // indent.
            JDLog.deIndent("send to DesignService");
            Communicator communicator = ASCENDING.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
            int totalPageNum = sheet.getTotalPageNum(communicator);
            int curPageNum = sheet.getCurPageNum();
            // -1 means the total is not known yet. Asking for the page after the current one may
            // let the sheet learn it, so the total is read again.
            if (totalPageNum == -1) {
                sheet.getDSPage(communicator, curPageNum + 1);
                totalPageNum = sheet.getTotalPageNum(communicator);
            }

            if (totalPageNum != -1) {
                if (curPageNum >= totalPageNum) {
                    // On the last page, pipeline mode keeps the page and still redraws the report.
                    // Other modes redraw only the menu and toolbar and return at once.
                    if (sheet.isPipeLineMode()) {
                        sheet.setCurPageNum(curPageNum);
                    } else {
                        hashtable.put("refreshDIVs", "|mainmenu||commontoolbar|");
                        hashtable.put("targeturi", "actionjsp/refresh.jsp");
                        return hashtable;
                    }
                } else {
                    sheet.setCurPageNum(curPageNum + 1);
                }
            } else {
                // The total is still unknown, so the page moves on with no upper bound check.
                sheet.setCurPageNum(curPageNum + 1);
            }

            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            // On-demand and pipeline modes also redraw toctree.
            if (!sheet.isOnDemandMode() && !sheet.isPipeLineMode()) {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            } else {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
            }

            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910027, e);
            }

            throw new JDException(e);
        }
    }

    private Hashtable currentToolBarId(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930206, "" + sheet.getRptId());
            }

            JDLog.deIndent("send to DesignService");
            Communicator communicator = ASCENDING.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
            int totalPageNum = sheet.getTotalPageNum(communicator);
            if (totalPageNum == -1) {
                // Asks for page -1 before reading the total again; the current page is then set to
                // whatever total that read gives.
                sheet.getDSPage(communicator, -1);
                totalPageNum = sheet.getTotalPageNum(communicator);
            }

            sheet.setCurPageNum(totalPageNum);
            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            if (!sheet.isOnDemandMode() && !sheet.isPipeLineMode()) {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            } else {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
            }

            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910021, e);
            }

            throw new JDException(e);
        }
    }

    private Hashtable deIndent(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930206, "" + sheet.getRptId());
            }

            JDLog.deIndent("send to DesignService");
            ASCENDING.getCommunicator(sheet.getRptSetId(), sheet.getRptId()).getPhysicalTotalPageNum();
            int i = 1;

            int intValue;
            // A missing or non-numeric pn both end here, because parseInt(null) also throws
            // NumberFormatException. The outer catch then wraps this JDException once more.
            try {
                intValue = Integer.parseInt((String)params.get("pn"));
            } catch (NumberFormatException e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910226);
                }

                throw new JDException(910226);
            }

            sheet.setCurPageNum(intValue);
            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            if (!sheet.isOnDemandMode() && !sheet.isPipeLineMode()) {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            } else {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
            }

            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910034, e);
            }

            throw new JDException(e);
        }
    }

    private Hashtable searchNext(Hashtable params, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();
        Search search = sheet.getSearch();
        Find find = sheet.getFind();
        JDLog.indent("send to DesignService");
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 5910291);
        }

        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
        }

        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 34930206, "" + sheet.getRptId());
        }

        JDLog.deIndent("send to DesignService");
        int curPageNum = sheet.getCurPageNum();
        // Result 1 moves to page find.C with highlighting on. Results 2, 3 and 4 raise an alert
        // and set the page back to the value read before the search. Any other result returns an
        // empty table.
        switch(find.find(ASCENDING.getCommunicator(rptSet.getRptSetId(), sheet.getRptId()), search, curPageNum)) {
        case 1:
            sheet.setCurPageNum(find.C);
            sheet.setHeightLight(true);
            hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            break;
        case 2:
            hashtable.put("alertItem", "|searchFail|");
            hashtable.put("targeturi", "actionjsp/alert.jsp");
            sheet.setCurPageNum(curPageNum);
            break;
        case 3:
            hashtable.put("alertItem", "|searchFinished|");
            hashtable.put("targeturi", "actionjsp/alert.jsp");
            sheet.setCurPageNum(curPageNum);
            break;
        case 4:
            hashtable.put("alertItem", "|invalidValue|");
            hashtable.put("targeturi", "actionjsp/alert.jsp");
            sheet.setCurPageNum(curPageNum);
        }

        return hashtable;
    }

    private Hashtable decode(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet, boolean byName) throws JRScheduleException {
        Find find = sheet.getFind();
        // Clears the find state so the next find starts over with the new criteria.
        find.Z = null;
        find.I = new Vector();
        find.C = 0;
        Hashtable hashtable = new Hashtable();
        String content = (String)params.get(DHTMLConstant.ISCONTENT);
        String matchCase = (String)params.get(DHTMLConstant.ISMATCH_CASE);
        String wholeWord = (String)params.get(DHTMLConstant.ISWHOLE_WORD);
        String up = (String)params.get(DHTMLConstant.ISUP);
        String all = (String)params.get(DHTMLConstant.ISALL);
        String columnName = (String)params.get(DHTMLConstant.COLUMN_NAME);
        String valueRangeName = (String)params.get(DHTMLConstant.VALUE_RANGE_NAME);
        String valueName = (String)params.get(DHTMLConstant.VALUE_NAME);
        String c = (String)params.get(DHTMLConstant.CONTENT);
        String dsId = (String)params.get("dsid");
        String rangeAll = (String)params.get(DHTMLConstant.ISRANGEALL);
        String onload = (String)params.get("isonload");
        boolean isOnLoad = false;
        if ("true".equals(onload)) {
            isOnLoad = true;
        }

        String hightLightAll = (String)params.get("isHighLightAll");
        boolean isHightLightAll = false;
        if ("true".equals(hightLightAll)) {
            isHightLightAll = true;
        }

        Search search = sheet.getSearch();
        if (search == null) {
            search = new Search(ASCENDING, session, rptSet, sheet);
            sheet.setSearch(search);
        } else {
            search.refreshColumns();
        }

        // Each option is applied only when its parameter is present; a missing one keeps the value
        // already held by the reused Search.
        if (content != null) {
            search.setIsContent(Boolean.valueOf(content));
        }

        if (matchCase != null) {
            search.setIsMatchCase(Boolean.valueOf(matchCase));
        }

        if (wholeWord != null) {
            search.setIsWholeWord(Boolean.valueOf(wholeWord));
        }

        if (up != null) {
            search.setIsUp(Boolean.valueOf(up));
        }

        if (all != null) {
            search.setIsAll(Boolean.valueOf(all));
        }

        if (columnName != null) {
            if (byName) {
                search.setColumn(columnName);
            } else {
                search.setColumnIndex(columnName);
            }
        }

        if (valueRangeName != null) {
            search.setValueRangeIndex(valueRangeName);
        }

        if (valueName != null) {
            if (byName) {
                search.setValue(valueName);
            } else {
                search.setValueIndex(valueName);
            }

            // A value name always turns isAll off, even if ISALL was sent as true, since this runs
            // after setIsAll above.
            search.setIsAll(false);
        }

        if (c != null) {
            search.setContent(DHTMLUtil.decode(c));
        }

        if (dsId != null) {
            search.setDsid(sheet, dsId);
        }

        if (rangeAll != null) {
            search.setRangeAll(Boolean.valueOf(rangeAll));
        }

        // A missing isHighLightAll leaves the highlight setting unchanged; only an exact "true"
        // turns it on.
        if (hightLightAll != null) {
            if (isHightLightAll) {
                search.setHighLightAll(true);
            } else {
                search.setHighLightAll(false);
            }
        }

        String refreshArray = search.refreshArray(isOnLoad);
        hashtable.put("refreshDIVs", "|search|");
        hashtable.put(DHTMLConstant.REFRESH_ARRAY, refreshArray);
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }

    private boolean deployReport(Hashtable params, DHTMLRptSheet sheet) {
        String content = (String)params.get(DHTMLConstant.ISCONTENT);
        String matchCase = (String)params.get(DHTMLConstant.ISMATCH_CASE);
        String wholeWord = (String)params.get(DHTMLConstant.ISWHOLE_WORD);
        String up = (String)params.get(DHTMLConstant.ISUP);
        String columnName = (String)params.get(DHTMLConstant.COLUMN_NAME);
        String valueName = (String)params.get(DHTMLConstant.VALUE_NAME);
        String c = (String)params.get(DHTMLConstant.CONTENT);
        Search search = sheet.getSearch();
        // A missing flag counts as false here, because Boolean.valueOf(null) is false, whereas
        // decode leaves the old setting when a parameter is missing. The && terms bind before the
        // || terms: column and value names are compared only when not searching content, and c
        // only when searching content, as received and not passed through DHTMLUtil.decode.
        return search == null || search.isContent() != Boolean.valueOf(content) || search.isMatchCase() != Boolean.valueOf(matchCase) || search.isWholeWord() != Boolean.valueOf(wholeWord) || search.isUp() != Boolean.valueOf(up) || !search.isContent() && columnName != null && !search.getColumn().equals(columnName) || !search.isContent() && valueName != null && !search.getTarget().equals(valueName) || search.isContent() && c != null && !search.getTarget().equals(c);
    }

    private Hashtable oneStepSearch(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws JDException, JRScheduleException {
        // decode clears the find state (Z, I, C), so it runs only when the criteria changed;
        // repeating a search with the same criteria keeps that state between calls.
        if (deployReport(params, sheet)) {
            decode(params, session, rptSet, sheet, true);
        }

        return searchNext(params, rptSet, sheet);
    }

    private Hashtable destroy(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();
        Hashtable polarTable = DHTMLAssembler.getRotateCrossTabParams(params);
        DispatchMessage((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 22, polarTable, hashtable, (String)params.get("resumeAction"));
        // Set after DispatchMessage fills the table, so these keys take precedence.
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }

    private Hashtable detail(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();
        Hashtable tableParams = DHTMLAssembler.getRotateTableParams(params);
        DispatchMessage((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 89, tableParams, hashtable, (String)params.get("resumeAction"));
        // Set after DispatchMessage fills the table, so these keys take precedence.
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }

    private Hashtable doAction(Hashtable params) throws JDException {
        Hashtable hashtable = new Hashtable();
        Hashtable parameters = DHTMLAssembler.getNavigatorParams(params);
        DispatchMessage((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 68, parameters, hashtable, (String)params.get("resumeAction"));
        // Set after DispatchMessage fills the table, so these keys take precedence.
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }

    private Hashtable doFilter(Hashtable params, DHTMLRptSheet sheet) {
        Hashtable hashtable = new Hashtable();
        // Locks the sheet. The table is returned empty with no targeturi.
        sheet.setLocked(true);
        return hashtable;
    }

    private Hashtable doSort(Hashtable params, DHTMLRptSheet sheet) {
        Hashtable hashtable = new Hashtable();
        String userName = (String)params.get("username");
        String password = (String)params.get("password");
        String isPassed = "false";
        HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
        DHTMLSession session = (DHTMLSession)params.get("session");
        // Only the user of this session can unlock. The password is checked as a normal user first
        // and then as an admin user, in the active realm. If both checks fail, the sheet stays
        // locked and isPassed stays "false".
        if (userName.equals(session.getUserName())) {
            if (server.getHttpUserSessionManager().getAuthenticator().isValidUser(ServerEnv.getActiveRealm(), userName, password)) {
                isPassed = "true";
                sheet.setLocked(false);
            } else if (server.getHttpUserSessionManager().getAuthenticator().isValidAdminUser(ServerEnv.getActiveRealm(), userName, password)) {
                isPassed = "true";
                sheet.setLocked(false);
            }
        }

        hashtable.put("isPassed", isPassed);
        hashtable.put("targeturi", "actionjsp/unlockscreen.jsp");
        return hashtable;
    }

    private Hashtable setRecordNumber(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet) {
        Hashtable hashtable = new Hashtable();
        // Cached rsd pages are dropped before the record limit changes.
        if (sheet.isRsd()) {
            sheet.rsdDSPages.clear();
        }

        String str = (String)params.get("recordnumberval");
        // With no recordnumberval, -1 is stored on the set and sent to the design service. A
        // non-numeric value throws NumberFormatException out of this method.
        int i = -1;
        if (str != null) {
            i = Integer.parseInt(str);
        }

        rptSet.recordNumber = i;
        ASCENDING.setLimitedRecords(rptSet.getRptSetId(), i);
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        if (sheet.isPipeLineMode()) {
            this.getChangeTableColParams(session, rptSet, sheet);
        }

        return hashtable;
    }

    private Map zoom(Map params, DHTMLRptSheet sheet) {
        Map hashtable = new Hashtable();
        int i = Integer.parseInt((String)params.get("val"));
        sheet.I(i);
        // val is a percentage of the default resolution, truncated to int. For example val 150
        // with default 96 gives 144, and val 33 with default 96 gives 31.68, stored as 31.
        sheet.setCurResolution((int)((double)i / 100.0D * (double)sheet.getDefResolution()));
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }
}
