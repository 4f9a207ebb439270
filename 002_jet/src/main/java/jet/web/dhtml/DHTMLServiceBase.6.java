package jet.web.dhtml;
import com.mirevo.util.JDLog;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.RptServerException;
import jet.server.api.UserSession;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.webreport.util.Concurrent;
import jet.webreport.util.Tools;

public class DHTMLServiceBase {

	/**
	 * Design Service Interface
	 */
	public DesignService ds = null;

	protected DHTMLProperty dProperty = null;

	protected DHTMLListener listener = null;

	protected String path = null;

	protected Properties reservedPreference = null;

	/** report open Task manager */
	DHTMLOpenTaskManager B = new DHTMLOpenTaskManager();

	Concurrent D;

	/**
	 * init default preference values
	 */
	public void initReservedPreference() {
		// reservedPreference must already be non-null, because this method only fills it. All
		// values are strings, so numeric settings such as the zoom, the timeouts and the report
		// limits need parsing by their readers.
		reservedPreference.put("dhtml.userbar", "true");
		reservedPreference.put("dhtml.toc", "true");
		reservedPreference.put("dhtml.filter", "true");
		reservedPreference.put("dhtml.sort", "true");
		reservedPreference.put("dhtml.save", "true");
		reservedPreference.put("dhtml.saveresult", "true");
		reservedPreference.put("dhtml.exportto", "true");
		reservedPreference.put("dhtml.print", "true");
		reservedPreference.put("dhtml.search", "true");
		reservedPreference.put("dhtml.style", "true");
		reservedPreference.put("dhtml.zoom", "true");
		reservedPreference.put("dhtml.recordnumber", "true");
		reservedPreference.put("dhtml.skin", "true");
		reservedPreference.put("dhtml.popup", "true");
		reservedPreference.put("dhtml.drill", "true");
		reservedPreference.put("dhtml.refresh", "true");
		reservedPreference.put("dhtml.reset", "true");
		reservedPreference.put("dhtml.unredo", "true");
		reservedPreference.put("dhtml.nav", "true");
		reservedPreference.put("dhtml.lock", "false");
		reservedPreference.put("dhtml.create", "true");
		reservedPreference.put("dhtml.toolbar", "true");
		reservedPreference.put("dhtml.menu", "true");
		reservedPreference.put("dhtml.dso", "true");
		reservedPreference.put("dhtml.reportsetbar", "true");
		reservedPreference.put("dhtml.pagesetup", "true");
		reservedPreference.put("dhtml.group", "true");
		reservedPreference.put("dhtml.tochart", "true");
		reservedPreference.put("dhtml.tocrosstab", "true");
		reservedPreference.put("dhtml.rotatecrosstab", "true");
		reservedPreference.put("dhtml.split", "true");
		reservedPreference.put("dhtml.merge", "true");
		reservedPreference.put("dhtml.help", "true");
		reservedPreference.put("dhtml.charttype", "true");
		reservedPreference.put("dhtml.open", "true");
		reservedPreference.put("dhtml.saveas", "true");
		reservedPreference.put("dhtml.checkstaticresource", "false");
		reservedPreference.put("dhtml.goto", "true");
		reservedPreference.put("dhtml.toolbox", "true");
		reservedPreference.put("dhtml.preview", "true");

		// deal with the preference defaultValue
		reservedPreference.put("dhtml.userbar.default", "false");
		reservedPreference.put("dhtml.menu.default", "true");
		reservedPreference.put("dhtml.toc.default", "false");
		reservedPreference.put("dhtml.toolbar.default", "true");
		reservedPreference.put("dhtml.navibar.default", "true");
		reservedPreference.put("dhtml.popup.default", "true");
		reservedPreference.put("dhtml.master.default", "true");
		reservedPreference.put("dhtml.reportsetbar.default", "true");
		reservedPreference.put("dhtml.dso.default", "false");
		reservedPreference.put("dhtml.reportpanel.default", "true"); // 目前默认为true
		reservedPreference.put("dhtml.linkpanel.default", "true");// 目前默认为true
		reservedPreference.put("dhtml.zoom.default", "100");
		reservedPreference.put("dhtml.recordnumber.default", "-1");
		reservedPreference.put("dhtml.popup.link.detail.default",
				"false");
		reservedPreference.put("dhtml.toolbox.default", "false");
		reservedPreference.put("dhtml.privew.default", "false");

		reservedPreference.put("dhtml.save.sort.criteria",
				"true");
		reservedPreference.put("dhtml.save.filter.criteria",
				"true");

		reservedPreference.put("dhtml.frame", "false");
		reservedPreference.put("dhtml.adhoc", "true");
		reservedPreference.put("dhtml.newpage", "true");
		reservedPreference.put("dhtml.simpleedit", "true");
		reservedPreference.put("dhtml.advanceuser", "false");
		reservedPreference.put("dhtml.toc.groupbyname", "false");
		reservedPreference.put("dhtml.autorefresh", "false");
		// 3 * 60 * 60 is stored as the string "10800".
		reservedPreference.put("dhtml.locktimeout", "" + (3 * 60 * 60));
		reservedPreference.put("dhtml.locktimeout.edit", "true");
		reservedPreference.put("dhtml.title", "Powered by JReport");
		reservedPreference.put("dhtml.title.edit", "true");
		reservedPreference.put("dhtml.report.timeout", "" + (3 * 60 * 60));
		reservedPreference.put("dhtml.report.timeout.edit", "true");
		reservedPreference.put("dhtml.report.max_reports", "60");
		reservedPreference.put("dhtml.report.max_reports.edit", "false");
		reservedPreference.put("dhtml.report.max_reports_per_session", "1");
		reservedPreference.put("dhtml.report.max_reports_per_session.edit", "false");
		reservedPreference.put("dhtml.report.run_engine_based_rsd_file", "false");
		reservedPreference.put("dhtml.reportset.timeout", "" + (3 * 60 * 60));
		reservedPreference.put("dhtml.reportset.timeout.edit", "true");
		reservedPreference.put("dhtml.report.pipe_line", "false");
		reservedPreference.put("dhtml.save.sort.criteria",
				"true");
		reservedPreference.put("dhtml.save.filter.criteria",
				"true");
		reservedPreference.put("dhtml.report.filter_menu_all", "true");
		reservedPreference.put("dhtml.report.filter_menu_topn", "true");
		reservedPreference.put("dhtml.report.filter_menu_bottomn", "true");
		reservedPreference.put("dhtml.report.filter_menu_more", "true");

		// initialize the buttons order
		reservedPreference.put("dhtml.toolbar.info",
				"Standard|View|Analysis|");

		reservedPreference
				.put(
						"dhtml.toolbar.items",
						"16|17|18|19|20|22|0|7|8|43|0|,"
								+ "0|11|13|0|25|24|9|1|0|,0|28|29|0|23|0|,");
		reservedPreference.put("dhtml.currentskin", "");
	}

	/**
	 * Load the first configured skin for the DHTMLSession when it has none
	 * 
	 * @param sessionId
	 * @param rptSetId
	 */
	public void loadSkin(String sessionId, String rptSetId) {
		DHTMLSession dSession = (DHTMLSession) getDHTMLSession(sessionId);

		// A skin is set only when the session has none or a blank name. A missing session does
		// nothing.
		if ((dSession != null)
				&& (dSession.getSkinName() == null || dSession.getSkinName()
						.trim().equals(""))) {

			try {
				List dSkin = getDHTMLConfig().getDHTMLSkins(sessionId,
						rptSetId);

				if (dSkin != null && dSkin.size() > 0) {
					String[] ss = null;

					// => only load the first skin for dhtml
					{
						ss = (String[]) dSkin.get(0);

						// Only a two-element entry is applied, and element 1 becomes the skin
						// name.
						if ((ss != null) && (ss.length == 2)
								&& !ss[0].equals(dSession.getSkinName())) {
							dSession.setSkinName(ss[1]);
						}
					}

				}

			} catch (JDException jde) {
				if (JDLog.isError(2)) {
					JDLog.error(2, jde);
				}
			}
		}
	}

	/**
	 * 注册到RptServer的session过期监听器上<br>
	 * <br>
	 * 
	 * @param sessionId
	 */
	public void addExpiryListener(String sessionId) {
		// Each missing piece along the chain makes the call return silently without registering
		// anything.
		if (sessionId == null) {
			return;
		}

		HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
		if (server == null) {
			return;
		}

		HttpUserSessionManager sessionMgr = server.getHttpUserSessionManager();
		if (sessionMgr == null) {
			return;
		}

		UserSession userSession = sessionMgr.getUserSession(sessionId);
		if (userSession == null) {
			return;
		}

		// add listener
		if (listener == null) {
			listener = new DHTMLListener(this);
		}

		userSession.addExpiryListener(listener);
	}

	/**
	 * Reads the requested file as text
	 */
	public char[] copyText(Hashtable hTable) throws JDException {
		try {
			String uri = (String) hTable.get("translate");

			boolean isNotTempFile = false;

			if (hTable.get("tag_is_not_temp_file") != null) {
				isNotTempFile = ((Boolean) hTable
						.get("tag_is_not_temp_file"))
						.booleanValue();
			}

			File file = null;

			// When the flag is true the name is used exactly as given and skips the base-path
			// check in resolveUnderPath. A missing "translate" entry makes the File constructor
			// throw, and that exception is wrapped below.
			if (isNotTempFile) {
				file = new File(uri);
			} else {
				file = DHTMLToolkitImpl.getExistingFile(hTable,
						resolveUnderPath(uri));
			}

			if (file == null || (!file.exists())) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910228, new Object[] { uri });
				}
				throw new JDException(910063, new Object[] { uri });
			}

			return DHTMLUtil.copyText(file);

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
	}

	/**
	 * Reads the requested file as bytes
	 */
	public byte[] copyOctet(Hashtable hTable) throws JDException {
		try {
			// "dynamicSrcName" takes precedence; "translate" is only the fallback.
			String uri = (String) hTable.get("dynamicSrcName");
			if (uri == null) {
				uri = (String) hTable.get("translate");
			}

			boolean isNotTempFile = false;

			if (hTable.get("tag_is_not_temp_file") != null) {
				isNotTempFile = ((Boolean) hTable
						.get("tag_is_not_temp_file"))
						.booleanValue();
			}

			File file = null;

			if (isNotTempFile) {
				file = new File(uri);
			} else {
				file = DHTMLToolkitImpl.getExistingFile(hTable,
						resolveUnderPath(uri));
			}

			if ((file == null) || (!file.exists())) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910228, new Object[] { uri });
				}
				throw new JDException(910063, new Object[] { uri });
			}

			return DHTMLUtil.copyOctet(file);

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
	}

	/**
	 * Resolves the given name against the base path and requires the result
	 * to lie within that base path.
	 */
	private File resolveUnderPath(String uri) throws IOException, JDException {
		// The check compares canonical paths, so ".." segments and symbolic links are resolved
		// before the test. The result must be the base itself or start with the base plus a
		// separator. With base "/data/rpt", "/data/rpt/a.cls" passes but "/data/rpt2/a.cls" fails,
		// because the prefix is "/data/rpt/" and not "/data/rpt". The uncanonicalized candidate is
		// what gets returned.
		File candidate = new File(path, uri);
		String basePath = new File(path, "").getCanonicalPath();
		String filePath = candidate.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new JDException(910063, new Object[] { uri });
		}
		return candidate;
	}

	public int closeReportSet(String sessionId, String rptSetId) {
		return closeReportSet(sessionId, rptSetId, true, null);
	}

	/**
	 * Close specified ID reportSet
	 * 
	 * @param sessionId
	 *            - session id
	 * @param rptSetId
	 *            - the reportSet to be closed
	 * @param sheetName
	 */
	public int closeReportSet(String sessionId, String rptSetId,
			String sheetName) {
		return closeReportSet(sessionId, rptSetId, true, sheetName);
	}

	/**
	 * Close specified ID reportSet
	 * 
	 * @param sessionId
	 *            - session id
	 * @param rptSetId
	 *            - the reportSet to be closed
	 * @param deDelete
	 *            - currently ignored; the parameter file is always deleted
	 * @return result
	 */
	public int closeReportSet(String sessionId, String rptSetId, boolean deDelete) {
		return closeReportSet(sessionId, rptSetId, deDelete, null);
	}

	/**
	 * Close specified ID reportSet
	 * 
	 * @param sessionId
	 *            - session id
	 * @param rptSetId
	 *            - the reportSet to be closed
	 * @param deDelete
	 *            - currently ignored; the parameter file is always deleted
	 * @param sheetName
	 * @return result
	 */
	private int closeReportSet(String sessionId, String rptSetId,
			boolean deDelete, String sheetName) {
		long l1 = System.currentTimeMillis();
		try {
			int result = -1;
			DHTMLSession session = (DHTMLSession) getDHTMLSession(sessionId);
			RunTimeReportInfo openInfo = B
					.getRunTimeReportInfoByReportSetId(rptSetId);
			if (session != null) {
				try {
					// The parameter file is removed before anything else, and any failure here is
					// ignored so the set still gets closed.
					deleteParameterFile(sessionId, rptSetId);
				} catch (Exception e) {
					// ignored
				}

				DHTMLRptSet reportSet = getDHTMLRptSet(sessionId, rptSetId);
				if (reportSet == null) {
					if (openInfo != null) {
						Hashtable info = openInfo.Z;
						if (info != null) {
							ds.closeReport(rptSetId);
							int[] states = null;
							states = (int[]) info.get("CHECK_OPEN_STATES");
							// The counter drops only when states[1] exceeds states[0]; for example
							// {2, 5} decreases it by 3. An array with fewer than two entries
							// throws, and the catch below turns that into a return of 0.
							if (states != null) {
								if (states[1] > 0
										&& ((states[1] - states[0]) > 0)) {
									this.decreaseCurrentOpenedRptNum(states[1]
											- states[0]);
								}
							}
						}
					}
				} else {
					result = backupParams(session, rptSetId, sheetName);
				}

				// The set is looked up again because backupParams may already have removed it from
				// the session.
				reportSet = getDHTMLRptSet(sessionId, rptSetId);
				if (reportSet != null) {
					session.removeRptSet(reportSet.getRptSetId());
				}

			} else {
				if (openInfo != null) {
					Hashtable info = openInfo.Z;
					if (info != null) {
						ds.closeReport(rptSetId);
						int[] states = null;
						states = (int[]) info
								.get("CHECK_OPEN_STATES");
						if (states != null) {
							if (states[1] > 0
									&& ((states[1] - states[0]) > 0)) {
								this.decreaseCurrentOpenedRptNum(states[1]
										- states[0]);
							}
						}
					}
				}

			}

			// The open-task entry is dropped only for foreground runs that have finished.
			// Background or still-running tasks stay registered.
			if (openInfo != null && (!openInfo.isBackground())
					&& openInfo.runFinish()) {
				B.rescindRunTimeReportInfo(openInfo
						.getOpenTaskId());
			}

			if (JDLog.isTrace(4)) {
				long l2 = System.currentTimeMillis();
				StringBuffer sb = new StringBuffer();

				Class clazz = Tools.getCallerClass(3);

				sb.append("[DHTML--TIMEELAPSE--closeReport()]").append(
						" RptSetID=").append(rptSetId).append(" caller=")
						.append(clazz.getName()).append(",cost=").append(
								(l2 - l1)).append("ms");
				JDLog.trace(4, sb.toString());
			}

			// This is -1 unless backupParams counted loaded data sources. Any exception yields 0
			// instead.
			return result;
		} catch (Exception ne) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910235, ne);
			}
		}

		return 0;
	}

	private int backupParams(DHTMLSession session, String rptSetId,
			String sheetName) throws JRScheduleException {
		DHTMLRptSet dhtmlRptSet = (DHTMLRptSet) getDHTMLRptSet(session
				.getSessionId(), rptSetId);
		
		int result = -1;
		DHTMLRptSet rptSet = null;
		DHTMLRptSheet currenrtSheet = null;
		DHTMLRptSheet rptSheet = null;
		String currentRptSetID = rptSetId;

		// With a sheet name, the set must still be in the session and hold that sheet, or this
		// throws. closeReportSet then returns 0.
		if (sheetName != null) {
			DHTMLRptSheet linkSheet = (DHTMLRptSheet) dhtmlRptSet
					.getDHTMLRptSheet(sheetName);
			rptSheet = linkSheet;
			boolean isMS = linkSheet.I;
			// walk up the master chain until a sheet flagged by I is reached
			while (!isMS && rptSheet.hasMaster()) {
				rptSheet = rptSheet.master();
				isMS = rptSheet.I;
			}
			
			// The detail of the sheet reached by the walk is reopened only when the walk actually
			// moved off the named sheet.
			if (linkSheet != rptSheet) {
				currentRptSetID = rptSheet.getRptSetId();
				this.OpenAndGetReportInfo(rptSheet.detail());
			}
		} else if (rptSet == null && !session.popupDetailLink
				&& (dhtmlRptSet != null)) {
			rptSet = dhtmlRptSet;
			currenrtSheet = null;
			rptSheet = null;

			// The first sheet with a non-null head() decides which set is closed. Hashtable
			// enumeration order is unspecified, so with several such sheets the choice is
			// arbitrary.
			Hashtable sheets = dhtmlRptSet.getDhtmlRptSheets();
			Enumeration it = sheets.keys();
			while (it.hasMoreElements()) {
				String key = (String) it.nextElement();
				DHTMLRptSheet dhtmlSheet = (DHTMLRptSheet) sheets.get(key);
				rptSheet = dhtmlSheet.head();
				if (rptSheet != null) {
					currenrtSheet = dhtmlSheet;
					break;
				}
			}

			if (currenrtSheet != null) {
				currentRptSetID = rptSheet.getRptSetId();
				rptSet = getDHTMLRptSet(session.getSessionId(), currentRptSetID);
				this.OpenAndGetReportInfo(rptSheet.detail());
			}
		}
		if (rptSet == null) {
			rptSet = session.getDHTMLRptSet(currentRptSetID);
		}

		// 关闭链接的报表
		if (rptSet != null) {
			// Every sheet is detached before the set is closed in the design service and removed
			// from the session.
			Hashtable dhtmlSheets = rptSet.getDhtmlRptSheets();
			Enumeration en = dhtmlSheets.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				rptSet.removeRptSheet(key);
			}
			Vector loadedDatasources = parseOpenedRpts(session.getSessionId(),
					currentRptSetID);
			if (loadedDatasources != null && loadedDatasources.size() > 0) {
				// The result is the number of loaded data sources, or -1 when there are none. That
				// value is also passed to decreaseCurrentOpenedRptNum.
				result = loadedDatasources.size();
			}
			ds.closeReport(currentRptSetID);
			this.decreaseCurrentOpenedRptNum(result);
			session.removeRptSet(currentRptSetID);
		}
		return result;
	}

	/**
	 * Delegates to the open task manager.
	 * 
	 * @param hTable
	 *            information about the report to open
	 * 
	 * @return report information
	 * @throws JDException
	 */
	public Map OpenAndGetReportInfo(Hashtable hTable) throws JDException {
		return B.OpenAndGetReportInfo(hTable);
	}

	public static String getBrowserType(int browserType) {
		// Codes outside 0 to 4 map to "Unknown".
		switch (browserType) {
		case 0: {
			return "MSIE";
		}
		case 1:
			return "Netscape";
		case 2:
			return "Mozilla";
		case 3:
			return "Firefox";
		case 4:
			return "Opera";
		default:
			return "Unknown";
		}
	}

	public Hashtable openReport(Hashtable hTable) throws RptServerException,
			IOException, JDException {
		Hashtable hash = null;
		long l1 = System.currentTimeMillis();
		if (JDLog.isTrace(4)) {
			String szURI = (String) hTable.get("browser");
			int window = 0;
			// A missing or non-numeric "browser" value leaves 0, so the trace then reports "MSIE".
			try {
				window = Integer.parseInt(szURI);
			} catch (NumberFormatException nfe) {
				if (JDLog.isError(3)) {
					JDLog.error(3, nfe);
				}
			}

			JDLog.trace(4, 4910288, getBrowserType(window));
		}
		int op = 26;
		// Action 26 goes through the shared critical section only when it is restricted. Otherwise
		// cancel runs without any throttling.
		if (dProperty.isRestrictAction(op)) {
			Concurrent.Critical critical = D.createCritical();
			if (JDLog.isTrace(6)) {
				StringBuffer buf = new StringBuffer();
				buf.append("[DHTML--BF--critical.enter()]").append(" op=")
						.append(op).append(",concurrent=").append(
								D.getConcurCount()).append(",queue=")
						.append(D.getQueuedCount());
				JDLog.trace(6, buf.toString());
			}
			critical.enter();
			if (JDLog.isTrace(6)) {
				StringBuffer buf = new StringBuffer();
				buf.append("[DHTML--AF--critical.enter()]").append(" op=")
						.append(op).append(",concurrent=").append(
								D.getConcurCount()).append(",queue=")
						.append(D.getQueuedCount());
				JDLog.trace(6, buf.toString());
			}

			hash = cancel(hTable);
			critical.exit();
			if (JDLog.isTrace(6)) {
				StringBuffer buf = new StringBuffer();
				buf.append("[DHTML--AF--critical.exit()]").append(" op=")
						.append(op).append(",concurrent=").append(
								D.getConcurCount()).append(",queue=")
						.append(D.getQueuedCount());
				JDLog.trace(6, buf.toString());
			}
		} else {
			hash = cancel(hTable);
		}
		if (hash == null) {
			hash = new Hashtable();
		}
		// Precedence: an "Exception" entry gives 7, "hasJoinPath" gives 6, and otherwise an
		// existing CheckCode is kept, or 0 is set.
		if (hash.get("Exception") != null) {
			hash.put("CheckCode", String.valueOf(7));
		} else if (hash.get("hasJoinPath") != null) {
			hash.put("CheckCode", String
					.valueOf(6));
		} else if (hash.get("CheckCode") == null) {
			hash.put("CheckCode", String.valueOf(0));
		}
		long l2 = System.currentTimeMillis();
		if (JDLog.isTrace(4)) {
			// These entries are removed from the caller's table before it is logged, so the caller
			// sees them gone only when level-4 tracing is on.
			hTable.remove("key");
			hTable.remove("user_id");
			StringBuffer sb = new StringBuffer();
			sb.append("[DHTML--TIMEELAPSE--openReport()]").append(
					" RptSetID=").append(hash.get("rptsetid")).append(
					",cost=").append((l2 - l1)).append("ms").append(
					",parameters=").append(hTable);
			JDLog.trace(4, sb.toString());

		}
		return hash;
	}

	/**
	 * @param szSessionID
	 * @param szRptSetID
	 * @param hTable
	 * @return result table for the client
	 * @throws JDException
	 */
	private Hashtable booleanValue(String szSessionID, String szRptSetID,
			Hashtable hTable) throws JDException {
		Object o = hTable.get("rptNames");
		String[] rptName;
		// A single report name is accepted and wrapped in a one-element array.
		if (o instanceof String[]) {
			rptName = (String[]) o;
		} else {
			rptName = new String[1];
			rptName[0] = (String) o;
		}
		Hashtable returnHt = new Hashtable();
		JDLog.indent("send to DesignService");
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 5910291);
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 34930341, szRptSetID + "");
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 34930342, rptName + "");
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 34930343, rptName.length + "");
		}
		JDLog.deIndent("send to DesignService");
		DHTMLRptSet rptset = (DHTMLRptSet) hTable.get("rptset");
		Hashtable res = null;
		res = addCurrentOpenedRptNum(szSessionID, szRptSetID, rptset, rptName,
				(String) hTable.get("resumeAction"), returnHt);
		// A non-null result redirects to the change-location page. The "rptset" entry must then be
		// non-null, because its id is used here.
		if (res != null) {
			returnHt.put("sessionid", szSessionID);
			returnHt.put("rptsetid", rptset.getRptSetId());
			returnHt.put("newWindow", new Boolean(false));
			returnHt.put("targeturi",
					"actionjsp/changelocation.jsp");
		} else {
			// When addCurrentOpenedRptNum has already filled in "rptname", returnHt is passed back
			// unchanged.
			if (returnHt.get("rptname") != null) {
				return returnHt;
			} else {
				int[] states = this.getOpenReportStates(szSessionID, szRptSetID);
				// States {0, n} with n > 0 are treated as an open failure. Anything else,
				// including no states, is reported as needing parameters.
				if (states != null && states.length == 2 && states[0] == 0
						&& states[1] > 0) {
					returnHt.put("sessionid", szSessionID);
					returnHt.put("rptsetid", szRptSetID);
					returnHt.put("alertItem", "Open_Report_Error");
					returnHt.put("reportStates", states);
					returnHt.put("targeturi",
							"actionjsp/alert.jsp");
				} else {
					returnHt.put("alertItem", "|hasParameter|");
					returnHt.put("targeturi",
							"actionjsp/alert.jsp");
				}
			}

		}
		return returnHt;
	}

}
