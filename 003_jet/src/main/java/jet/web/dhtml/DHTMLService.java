/*
 * Acts as the process-wide entry point that web report pages call to inspect and adjust running
 * reports, sheets and parameters, and to read property, search, chart-type and on-the-fly resource
 * information. Almost every request starts from a session id and is resolved through the inherited
 * getters, from session to report set to sheet, before it reaches the shared report engine held in
 * ds. Errors that arrive before a report set exists go into the errorExceptions map, and later
 * ones go to that set's error listener; getDHTMLExceptions merges the two. The constructor starts
 * the timer through start() and loads the hyperlink table used by getHelpPath. Chart combination
 * data is built once and cached in a static field. Most report-facing methods depend on the named
 * session and report set already being open.
 */
package jet.web.dhtml;

import chart.ChartDefinition;
import chart.ChartPropertyValues;

import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import html.Hyperlink;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.bean.ReportInfo;
import jet.controls.JetObject;
import jet.cs.util.APIUtil;
import jet.css.CssStyleSheetManager;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.exception.InvalidParameterException;
import jet.formula.Functions;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.PageLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.design.RelatedParamManager;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.ManagedService;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.impl.Category;
import jet.util.ExtParameterChangedListener;
import jet.util.FontSets;
import jet.util.ParameterChangedListener;
import jet.web.dhtml.exception.NotBackgroundReportException;
import jet.web.dhtml.exception.NotReportException;
import jet.web.dhtml.taglib.TaglibLogic;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.beans.NameInfo;
import jet.webreport.service.ChartTypeInfoImpl;
import jet.webreport.service.ComponentKit;
import jet.webreport.service.DataKit;
import jet.webreport.service.FlyResourceScopeImpl;
import jet.webreport.service.ParameterKit;
import jet.webreport.service.ParametersInfoImpl;
import jet.webreport.service.builder.ResourceTreeBuilder;
import jet.webreport.util.FileUtil;
import jet.webreport.util.JNode;

/**
 * Web执行引擎统一入口
 */
public class DHTMLService extends DHTMLOldService implements DHTMLClientService 
									,DHtmlAPI,ManagedService{

	/**
	 * Single shared service object; getInstance creates it on first use, and the private
	 * constructor also assigns it so it holds the object under construction.
	 */
	private static DHTMLService instance = null;

	/**
	 * 获取DHTMLService的实例,得到<code>DHTMLService</code>对象实例
	 * @return DHTMLService 被保持的惟一的实例对象
	 */
	public static DHTMLService getInstance() {
		// Both the null check and the creation run under the class lock, so concurrent first calls
		// build only one service; later calls return the stored instance.
		synchronized (DHTMLService.class) {
			if (instance == null) {
				instance = new DHTMLService();
			} else {
				return instance;
			}
		}
		return instance;
	}

	public static final DHtmlAPI getDHtmlAPI(){
		return getInstance();
	}
	
	/**
	 * Becomes true only after Hyperlink.txt has been read and the help directory set; an
	 * IOException leaves it false.
	 */
	private boolean hyperlinkReady = false;
	private Hyperlink hyperlink;

	/**
	 * 构造函数
	 */
	private DHTMLService() {
		// 初始化DHTMLListener
		listener = new DHTMLListener(this);
		// 启动
		start();

		// 初始化Hyperlink
		try {
			// The link table is read from the home path, for example homePath "/app/server/" gives
			// "/app/server/Hyperlink.txt".
			String fileName = "Hyperlink.txt";
			String filePath = ReportEnv.homePath + fileName;
			// In designer view mode the path is cut at the last "server", so "/app/server/"
			// becomes "/app/Hyperlink.txt"; homePath must then contain "server", because
			// lastIndexOf returns -1 otherwise and substring(0, -1) throws an unchecked exception
			// that the IOException handler does not catch.
			if (isDesignerViewMode) {
				int lastIndex = ReportEnv.homePath.lastIndexOf("server");
				filePath = ReportEnv.homePath.substring(0, lastIndex) + fileName;
			}
			hyperlink = new Hyperlink(filePath);
			hyperlink.setDirectory(ReportEnv.helpPath);
			this.hyperlinkReady = true;
		} catch (IOException e) {
			// A missing or unreadable link file does not stop construction; the failure is only
			// logged, and the hyperlink field keeps whatever the failed statement left in it.
			this.hyperlinkReady = false;
			if (JDLog.isError(2)) {
				JDLog.error(2, "Error occured when init server's link path.", e);
			}
		}

		// Stores this object so that code reached from inside the constructor and later
		// getInstance calls both see the same service.
		instance = this;
	}

	/**
	 * Guards start() so that a second call does not create a second timer.
	 */
	private boolean started = false;

	/**
	 * 启动
	 */
	public void start() {
		// Returns at once when already started, which makes repeated start() calls harmless.
		if (started) {
			return;
		}

		// 初始化定时器
		timer = new DHTMLTimer(this);
		timer.start();

		started = true;
	}

	/**
	 * 停止启动
	 */
	public void stop() {
		// Delegates all shutdown to the parent class; the started flag is left as it is, so a
		// later start() call does nothing.
		super.destroy();
	}


	/**
	 * 得到报表对象实例名.
	 * @param sessionId sessionid
	 * @param reportId 报表Id
	 * @param sheetId 报表页Id
	 * @param subReportKey 子报表key
	 * @return 页对象名
	 */
	public String getCurrentPagePanelInstanceName(String sessionId, String reportId, String sheetId, String subReportKey) {
		DHTMLRptSheet rptSheet = this.getDHTMLRptSheet(sessionId, reportId, sheetId);

		JetRptObject rptObj = null;

		// Both a real null and the text "null" in any letter case, after trimming, select the
		// sheet's own current page instead of a sub report.
		if (subReportKey == null || subReportKey.trim().equalsIgnoreCase("null")) {
			// 1.老方式,是当前报表
			Communicator c = this.ds.getCommunicator(reportId, sheetId);
			// Loads the sheet's current page through the engine communicator and takes the
			// template of its first DSBody child; a JRStopEngineException means the page cannot be
			// produced, so null is returned.
			try {
				DSPage tmp = rptSheet.getDSPage(c, rptSheet.getCurPageNum());
				Vector tmpChildren = tmp.getChildren();
				for (int i = 0; i != tmpChildren.size(); i++) {
					if (tmpChildren.get(i) instanceof DSBody) {
						rptObj = (JetRptObject) ((JRObjectResult) tmpChildren.get(i)).getTemplate();
						break;
					}
				}
			} catch (JRStopEngineException e) {
				return null;
			}
		} else {
			// With a sub report key, the object comes straight from the sheet's registry of report
			// objects under that key.
			rptObj = rptSheet.getJetRptObject(subReportKey);
		}

		if (rptObj == null) {
			return null;
		}

		// The page logic maps the report object to its page, and that page's instance name is the
		// result.
		return this.getPageInstName(rptObj);
	}

	private String getPageInstName(JetRptObject obj) {
		return ObjectLogicFactory.getPageLogic().getPage(obj).getInstName();
	}

	/**
	 * 获取当前页的高(单位：像素)和宽(单位：像素)
	 * @param sessionId Web交互Id
	 * @param rptId 报表名字
	 * @param pageId 页name
	 * @return 返回报表大小
	 */
	public int[] getRptPageWH(String sessionId, String rptId, String pageId) {
		// Result is {width, height} in pixels; when the engine stops while building the current
		// page, {0, 0} is returned instead of throwing.
		int[] wh = new int[2];
		Communicator c = this.ds.getCommunicator(rptId, pageId);
		DHTMLRptSheet rptSheet = this.getDHTMLRptSheet(sessionId, rptId, pageId);
		DSPage tmp;
		try {
			tmp = rptSheet.getDSPage(c, rptSheet.getCurPageNum());
		} catch (JRStopEngineException e) {
			wh[0] = 0;
			wh[1] = 0;
			return wh;
		}

		// The printable area is held in report units, so each side is converted to pixels
		// separately.
		Rectangle p = tmp.getPrintableArea();
		// 将单位转换为像素
		wh[0] = Unit.convertUnitToPixel(p.width);
		wh[1] = Unit.convertUnitToPixel(p.height);	
		return wh;
	}

	/**
	 * 获得报表集中的所有报表名
	 * @param rptSetId
	 * @return String[] 报表名数组
	 */
	public String[] getAllRptNames(String rptSetId) {
		return this.ds.getReportSetById(rptSetId).getAllReportsName();
	}

	/**
	 * 获得报表集中的已打开的所有报表名
	 * @param rptSetId
	 * @return String[] 报表名数组
	 */
	public String[] getOpenedRptNames(String rptSetId) {
		return this.ds.getReportSetById(rptSetId).getOpenedRptNames();
	}

	/**
	 * 获得报表集中的已打开的所有报表显示名
	 * @param rptSetId
	 * @return String[] 报表显示名数组
	 */
	public String[] getOpenedRptDisplayNames(String rptSetId) {
		return this.ds.getReportSetById(rptSetId).getOpenedRptDisplayNames();
	}

	/**
	 * 是否打开指定名字的报表
	 * @param rptSetId String 报表集Id
	 * @param rptName String 报表名称id
	 * @return boolean
	 */
	public boolean isOpened(String rptSetId, String rptName) {

		// Without runtime info for the set the report counts as not opened.
		ReportInfo[] infos = this.ds.getRuntimeReportSheetInfo(rptSetId);
		if (infos == null) {
			return false;
		} else {
			for (ReportInfo info : infos) {
				if (info != null) {

					String[] schemas = info.getBurstingSchemas();
					// 不考虑分发的报表
					if (schemas == null || schemas.length == 0) {
						// Only reports without bursting schemas are compared; the first one whose
						// name matches decides the answer, and only status 0 counts as opened.
						if (rptName.equals(info.getRptName())) {
							// 已打开
							return info.getRptStatus() == 0;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * 获得报表集的显示名
	 * @param rptSetId 报表集Id
	 * @return 报表集的显示名
	 */
	public String getRptSetDisplayName(String rptSetId) {
		String dn = null;

		JetRptReportSet rs = this.ds.getReportSetById(rptSetId);

		// A set that has no file name yet is shown as "ReportSet"; otherwise the display name is
		// the file name taken from the full path.
		String fileName = rs.getFullFileName();

		if (fileName == null) {
			dn = "ReportSet";
		} else {
			dn = FileUtil.getFileName(fileName);
		}
		return dn;
	}

	/**
	 * 获得报表集的Catalog名字
	 * @param rptSetId 报表集Id
	 * @return 报表集的Catalog名字
	 */
	public String getCatalogName(String rptSetId) {
		JetRptReportSet rs = this.ds.getReportSetById(rptSetId);

		String fullFileName = rs.getFullFileName();
		// When the set itself was loaded from a ".clx" file, that full file name is returned as
		// the catalog name; otherwise the set's stored catalog name is used.
		if (null != fullFileName && fullFileName.endsWith(".clx")) {
			return fullFileName;
		}

		return rs.getCatalogName();
	}

	/**
	 * 获得指定报表集所用的Catalog名字
	 * @param sessionId sessionid
	 * @param rptSetId 报表集Id
	 * @return Catalog名字
	 */
	public String getCatalogName(String sessionId, String rptSetId) {
		return DHTMLUtil.getCatalogName(sessionId, rptSetId);
	}

	/**
	 * 获得当前报表的页码
	 * @param sessionId sessionid
	 * @param rptSetId rptSetId
	 * @param sheetId sheetId
	 * @return 返回当前报表的页码
	 */
	public int getCurrentPageNumber(String sessionId, String rptSetId, String sheetId) {
		DHTMLRptSheet s = this.getDHTMLRptSheet(sessionId, rptSetId, sheetId);
		return s.getCurPageNum();
	}

	/**
	 * 得到当前共享运行错误信息.
	 * @param sessionId sessionid
	 * @param rptSetId rptSetId
	 * @return Throwable[] 返回当前共享运行错误信息
	 */
	public Throwable[] getDHTMLExceptions(String sessionId, String rptSetId) {
		Throwable[] result = null;

		try {
			List lst = new ArrayList();

			// A null set id is treated as the empty string, so the map key is just the session id;
			// addDHTMLException and clearDHTMLExceptions use the same key.
			if (rptSetId == null) {
				rptSetId = "";
			}

			// Picks up an error stored before the report set existed, keyed by session id plus set
			// id, for example "s1" + "rs1" gives "s1rs1".
			Throwable ee = (Throwable) errorExceptions.get(sessionId + rptSetId);
			if (ee != null) {
				lst.add(ee);
			}

			// 从DHTMLErrorListener获得运行时错误
			DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rptSetId);
			if (rs != null) {
				lst.addAll(rs.getDErrorListener().getAllErrors());
			}

			// An empty array means no errors were found, while null means the lookup itself
			// failed.
			result = (Throwable[]) lst.toArray(new Throwable[lst.size()]);
		} catch (Exception ee) {
			// Any failure, such as a missing error listener, turns the whole result into null
			// rather than a partial array.
			result = null;
		}

		return result;
	}

	/**
	 * 添加异常信息.
	 * @param sessionId sessionid
	 * @param rptSetId rptSetId
	 * @param e 异常信息
	 */
	public void addDHTMLException(String sessionId, String rptSetId, Throwable e) {
		try {

			// When the report set exists the error goes to its listener, with no source object and
			// -1 for the position; otherwise it is kept in the map under session id plus set id,
			// replacing any earlier error stored there.
			DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rptSetId);
			if (rs != null) {
				rs.getDErrorListener().noteError(null, e, -1, null);
			} else {
				if (rptSetId == null) {
					rptSetId = "";
				}
				errorExceptions.put(sessionId + rptSetId, e);
			}
		} catch (Exception ee) {
		}
	}

	/**
	 * 清除异常
	 * @param sessionId sessionid
	 * @param rptSetId rptSetId
	 */
	public void clearDHTMLExceptions(String sessionId, String rptSetId) {
		// Clears both stores in turn: the map entry keyed like getDHTMLExceptions, then the set's
		// listener when both exist.
		if (rptSetId == null) {
			rptSetId = "";
		}

		if (errorExceptions != null) {
			errorExceptions.remove(sessionId + rptSetId);
		}

		DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rptSetId);
		if (rs != null && rs.getDErrorListener() != null) {
			rs.getDErrorListener().clearErrors();
		}
	}


	/**
	 * 根据报表名和报表页名获得报表页的属性.
	 * @param sessionId     Web交互Id
	 * @param rptId         报表Id
	 * @param rptPageId     报表对象id
	 * @param subReportKey  KEY值
	 * @return PropertyInfo 报表属性
	 */
	public PropertyInfo getPagePropertyInfo(String sessionId, String rptId, String rptPageId, String subReportKey) {
		// This variant builds no property info and returns null; the six-argument overload does
		// the real lookup.
		return null;
	}

	/**
	 * 根据报表名和报表页名获得报表页的属性.
	 * @param sessionId    Web交互Id
	 * @param rptId        报表Id
	 * @param rptPageId    页Id
	 * @param pn           属性名
	 * @param pageName     页对象名
	 * @param panelName    panel名称
	 * @return PropertyInfo 报表属性
	 */
	public PropertyInfo getPagePropertyInfo(String sessionId, String rptId, String rptPageId, String pn, String pageName, String panelName) {
		// The sheet resolves the page or panel object by report, page and panel names; when
		// nothing matches, null is returned.
		DHTMLRptSheet dr = this.getDHTMLRptSheet(sessionId, rptId, rptPageId);
		JetRptObject jro = dr.getPagePanel(rptId, rptPageId, pageName, panelName);

		PropertyInfoImpl pii = null;

		if (jro != null) {
			pii = new PropertyInfoImpl(jro, pn, new String[0], this.getDHTMLRptSet(sessionId, rptId).isAdvanceUser);
			pii.I = sessionId;
			pii.Z = rptId;
			pii.C = rptPageId;
		}

		return pii;
	}

	/**
	 * 根据报表名字获得报表的属性.
	 * @param sessionId  Web交互Id
	 * @param rptId      报表集name
	 * @param rptName    报表name
	 * @param pn         属性name
	 * @return PropertyInfo 报表属性
	 */
	public PropertyInfo getReportPropertyInfo(String sessionId, String rptId, String rptName, String pn) {
		JetRptObject jrr = null;

		try {
			// The report object is looked up by set and report name; a JRScheduleException is only
			// logged, which leaves jrr null.
			if (jrr == null) {
				jrr = this.ds.getReport(rptId, rptName, null);
			}
		} catch (JRScheduleException e) {
			if(JDLog.isError(3)){
				JDLog.error(3, 3910236, e);
			}
		}

		String[] ns = null;

		// "Name" never has dependent properties, so the lookup of properties that change with it
		// is skipped for it; any failure there, including a missing report, is logged and leaves
		// ns null.
		if (!pn.equals("Name")) {
			try {
				ns = this.ds.getChangeByResourceNames(rptId, rptName, null, jrr.getInstName(), pn);
			} catch (Throwable ee) {
				if(JDLog.isError(3)){
					JDLog.error(3, 3910236, ee);
				}
			}
		}

		// An empty array stands for "no dependent properties" so the info object never receives
		// null.
		if (ns == null) {
			ns = new String[0];
		}

		PropertyInfoImpl pii = null;

		// Without a report object the result is null, which the build helpers further down turn
		// into a null element.
		if (jrr != null) {
			pii = new PropertyInfoImpl(jrr, pn, ns, this.getDHTMLRptSet(sessionId, rptId).isAdvanceUser);
			pii.I = sessionId;
			pii.Z = rptId;
			pii.C = rptName;
		}

		return pii;
	}

	/**
	 * 根据报表名和对象名获得报表属性.
	 * @param sessionId  Web交互Id
	 * @param rptId      报表Id
	 * @param rptPageId  报表页Id
	 * @param objName    对象Id
	 * @param pn         属性名
	 * @return PropertyInfo 报表属性
	 */
	public PropertyInfo getPropertyInfo(String sessionId, String rptId, String rptPageId, String objName, String pn) {
		return this.getPropertyInfo(sessionId, rptId, rptPageId, objName, null, pn);
	}

	/**
	 * 根据报表名和对象名获得报表属性.
	 * @param sessionId  Web交互Id
	 * @param rptId      报表Id
	 * @param rptPageId  报表页Id
	 * @param objName    对象Id
	 * @param panelName  Panel名称
	 * @param pn         属性名
	 * @return PropertyInfo 报表属性
	 */
	public PropertyInfo getPropertyInfo(String sessionId, String rptId, String rptPageId, String objName, String panelName,
	                                    String pn) {

		// The named result object on the sheet gives its template, the design-time component whose
		// properties are described.
		JetRptObject obj = (JetRptObject) this.getDHTMLRptSheet(sessionId, rptId, rptPageId).getRstObj(objName)
																																									.getTemplate();

		// 查询字段的班别属性父为交叉表时，与Scope相关的属性设置为不可用；其父为表格时，仅有属性"Scope"可用，其余的属性设置为不可用。
		if (pn != null && pn.equals("Scope")) {
			// For "Scope": under a crosstab the component must itself have that property,
			// otherwise only table cells that have it qualify; every other case returns null so no
			// Scope editor is shown.
			if (obj.getParent() != null && (obj.getParent() instanceof JetRptCTCrossTab)) {
				if (obj.nameToProperty(pn) == null) {
					return null;
				}
			} else {
				if (!(obj instanceof JetRptTableCell)) {
					return null;
				}
				if (obj.nameToProperty(pn) == null) {
					return null;
				}
			}
		}

		// 获得子对象组成的属性对象
		if (panelName != null) {
			// For a chart the panel name selects one of its child components by instance name;
			// when none matches, the chart itself stays the target.
			if (obj instanceof JetRptChartPlatform) {
				Vector coms = ((JetRptChartPlatform) obj).getChildren();

				for (int i = 0; i < coms.size(); i++) {
					if (((JetRptChartComponent) coms.get(i)).getInstName().equals(panelName)) {
						obj = (JetRptChartComponent) coms.get(i);
						break;
					}
				}
			} else if (obj instanceof JetRptGroupHeaderPanel
			           || (obj instanceof JetRptGroupFooterPanel)) {
				// For a group header or footer, a panel name equal to the enclosing group's name
				// moves the target up to that group, so group-level properties are read.
				JetRptObject grp = (JetRptObject) obj.getParent();
				if (grp.getInstName().equals(panelName)) {
					obj = grp;
				}
			}
		}

		// 所在的子报表key
		String subKey = DToolkit.getSubReportKey(this.getDHTMLRptSheet(sessionId, rptId, rptPageId), objName);

		String[] ns = null;

		// Dependent properties are asked for only when the target really has the property;
		// failures are logged and treated as none.
		if (!pn.equals("Name")) {
			if (obj.nameToProperty(pn) != null) {
				try {
					ns = this.ds.getChangeByResourceNames(rptId, rptPageId, subKey, obj.getInstName(), pn);
				} catch (Throwable ee) {
					if(JDLog.isError(3)){
						JDLog.error(3, 3910298, ee);
					}
				}
			}
		}

		if (ns == null) {
			ns = new String[0];
		}

		// The info is built with the sub report key so later edits go to the right sub report, and
		// with the set's advanced-user flag.
		PropertyInfoImpl ret = new PropertyInfoImpl(subKey, sessionId, rptId, rptPageId, obj, pn, ns,
																								this.getDHTMLRptSet(sessionId, rptId).isAdvanceUser);

		// A "Format" property gets its value list from the engine's format types for the field,
		// and the index of the current format in that list; the target must be a JetRptField here.
		if (pn.equals("Format")) {
			ret.setValueList(this.ds.getFormatTypes(rptId, rptPageId, (JetRptField) obj));
			ret.setValueIndex(DHTMLUtil.indexOf(ret.getValueList(), ret.I(obj, "Format")));
		}

		if (obj instanceof JetRptGroupPanel) {
			if (pn.equals("SpecialFunc")) {
				try {
					// The group's column comes from groupBy, or when that is empty from the
					// display-name mapping of its business column; its SQL type then picks the
					// special functions that may be offered.
					String mn = ((JetRptGroupPanel) obj).groupBy.get();
					if (mn == null || mn.trim().equals("")) {
						mn = DisplayNames.getMappinNameByBlname(sessionId, rptId, rptPageId, subKey, obj.getInstName(), ((JetRptGroupPanel) obj).blColumnName.get());
					}
					String blKey = RptToolkit.getDatasetIdByComName(this.ds, rptId, rptPageId, subKey, obj.getInstName());
					int type = this.ds.getResourceSqlTypeForDataset(rptId, rptPageId, blKey, mn, subKey);

					// Each function id becomes a string choice, for example ids {3, 7} become
					// {"3", "7"}, and the current value's position in that list is the selected
					// index; a null id list leaves the value list unset.
					int[] fn = Functions.getSpecFuncForType(type);

					if (fn != null) {
						String[] valueList = new String[fn.length];
						for (int i = 0; i < fn.length; i++) {
							valueList[i] = String.valueOf(fn[i]);
						}
						ret.setValueList(valueList);
						ret.setValueIndex(DHTMLUtil.indexOf(ret.getValueList(), ret.I(obj, "SpecialFunc")));
					}
				} catch (Exception e) {
					// A failure while building the special-function list is only logged, and the
					// property info is returned without a value list.
					if (JDLog.isError(2)) {
						JDLog.error(2, e);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 得到搜索工具信息.
	 * @param sessId sessId
	 * @param rptId rptId
	 * @param rptPageId rptPageId
	 * @return <code>SearchInfo</code>
	 * @throws JRScheduleException JRScheduleException
	 */
	public SearchInfo getSearchInfo(String sessId, String rptId, String rptPageId) throws JRScheduleException {
		// Reuses the sheet's Search object and refreshes its columns, or creates one on first use;
		// in both cases it is stored back on the sheet before its info is read.
		DHTMLSession i = this.getDHTMLSession(sessId);
		DHTMLRptSet r = i.getDHTMLRptSet(rptId);
		DHTMLRptSheet s = r.getDHTMLRptSheet(rptPageId);
		Search search = s.getSearch();
		if (search == null) {
			search = new Search(this.ds, i, r, s);
		} else {
			search.refreshColumns();
		}
		s.setSearch(search);
		SearchInfo info = search.getSearchInfo();
		return info;
	}

	/**
	 * 返回得到SearchInfo相关的信息.
	 * @param sessId sessId
	 * @param rptId rptId
	 * @param rptPageId rptPageId
	 * @param dsId dsId
	 * @return <code>SearchInfo</code>
	 * @throws JRScheduleException JRScheduleException
	 */
	public SearchInfo getSearchInfo(String sessId, String rptId, String rptPageId, String dsId) throws JRScheduleException {
		SearchInfo info = this.getSearchInfo(sessId, rptId, rptPageId);
		// A non-empty dataset id clears the sheet's find state (text, results and index) before
		// switching the search to that dataset, so earlier hits of another dataset are not reused.
		if ((dsId != null) && (dsId.length() != 0)) {
			DHTMLRptSet r = this.getDHTMLSession(sessId).getDHTMLRptSet(rptId);
			DHTMLRptSheet s = r.getDHTMLRptSheet(rptPageId);
			Search search = s.getSearch();
			s.getFind().text = null;
			s.getFind().results = new Vector();
			s.getFind().index = 0;
			search.setDsid(s, dsId);
			info = search.getSearchInfo();
		}
		return info;
	}

	/**
	 * 更新获得到的有关搜索工具的信息.
	 * @param sessId sessId
	 * @param rptId rptId
	 * @param rptPageId rptPageId
	 * @return <code>SearchInfo</code>
	 * @throws JRScheduleException JRScheduleException
	 */
	public SearchInfo updateSearchInfo(String sessId, String rptId, String rptPageId) throws JRScheduleException {
		DHTMLSession i = this.getDHTMLSession(sessId);
		DHTMLRptSet r = i.getDHTMLRptSet(rptId);
		DHTMLRptSheet s = r.getDHTMLRptSheet(rptPageId);
		// Unlike getSearchInfo, a new Search object always replaces the old one, so its columns
		// are rebuilt from scratch.
		Search search = new Search(this.ds, i, r, s);
		s.setSearch(search);
		return search.getSearchInfo();
	}

	/**
	 * 得到指定类型的组件号.
	 * @param sessionId sessionId
	 * @param rptId rptId name
	 * @param rptPageId rptPageId name
	 * @param type 指定类型
	 * @return int
	 */
	public int getPageCompCount(String sessionId, String rptId, String rptPageId, String type) {
		return this.getDHTMLRptSheet(sessionId, rptId, rptPageId).getCompCount(type);
	}

	/**
	 * 输出浏览器类型.
	 * @param sessId Web交互Id
	 * @param rptId rptId name
	 * @param rptPageId rptPageId name
	 * @return int
	 */
	public int getBrowserType(String sessId, String rptId, String rptPageId) {
		// The sheet's browser type wins; without a sheet the set's type is used, and 0 is returned
		// when neither exists.
		DHTMLRptSheet dhtmlRptSheet = getDHTMLRptSheet(sessId, rptId, rptPageId);

		if (dhtmlRptSheet != null) {
			return dhtmlRptSheet.getBrowserType();
		} else {
			DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(sessId, rptId);

			if (dhtmlRptSet != null) {
				return dhtmlRptSet.getBROWSER_TYPE();
			}
		}

		return 0;
	}

	/**
	 * 判断指定对象是否还有更高层次的对象.
	 * @param sessionId sessionId
	 * @param rptId rptId name
	 * @param rptPageId rptPageId name
	 * @return boolean
	 */
	public boolean hasMaster(String sessionId, String rptId, String rptPageId) {
		return this.getDHTMLRptSheet(sessionId, rptId, rptPageId).hasMaster();
	}

	/**
	 * 判定主从关系的明细类型取值(返回是否有上一条记录).
	 * @param sessionId sessionId
	 * @param rptId rptId name
	 * @param rptPageId rptPageId name
	 * @return boolean
	 */
	public boolean hasPrevDetail(String sessionId, String rptId, String rptPageId) {
		// Errors from the engine are logged and reported as false, so a failure looks the same as
		// "no previous record".
		boolean r = false;
		try {
			r = this.ds.hasPrevRecordForDetail(rptId, rptPageId);
		} catch (Exception e) {
			if(JDLog.isError(3)){
				JDLog.error(3, 3910299, e);
			}
		}
		return r;
	}

	/**
	 * 判定主从关系的明细类型取值(返回是否有下一条记录).
	 * @param sessionId sessionId
	 * @param rptId rptId name
	 * @param rptPageId rptPageId name
	 * @return boolean
	 */
	public boolean hasNextDetail(String sessionId, String rptId, String rptPageId) {
		boolean r = false;
		try {
			r = this.ds.hasNextRecordForDetail(rptId, rptPageId);
		} catch (Exception e) {
			if(JDLog.isError(3)){
				JDLog.error(3, 3910237, e);
			}
		}
		return r;
	}

	/**
	 * 判别当前报表页是否链接
	 * @param sessionId sessionId
	 * @param rptId rptId name
	 * @param rptPageId rptPageId name
	 * @return boolean
	 */
	public boolean isLink(String sessionId, String rptId, String rptPageId) {
		return this.getDHTMLRptSheet(sessionId, rptId, rptPageId).isLink();
	}

	/**
	 * 拷贝上传文件的内容.
	 *@param sessId Web交互Id
	 *@param rptId 报表Id name
	 *@return byte[] 内容, 出错时返回null
	 *@exception IOException 读取出错
	 */
	public byte[] copyOctet(String sessId, String rptId) throws IOException {
		try {
			// The session and report ids are not used; the upload is copied with an empty argument
			// table, and a JDException gives null instead of propagating.
			return this.copyOctet(new Hashtable());
		} catch (JDException e) {
			return null;
		}
	}

	/**
	 * @param n 组件名
	 * @param sessId Web交互Id
	 * @param rptId 报表Id name
	 * @param pid 页名
	 * @return String 返回组件名
	 */
	public String getColName(String n, String sessId, String rptId, String pid) {
		return DToolkit.getColName(this.getDHTMLRptSheet(sessId, rptId, pid), n);
	}

	/**
	 * @param n 组件名
	 * @param sessId Web交互Id
	 * @param rptId 报表Id name
	 * @param pid 页名
	 * @return String 返回组件名
	 */
	public String getTopNCompName(String n, String sessId, String rptId, String pid) {
		String ret = null;

		// Starting from the named component, walks up the parent chain to the nearest container
		// that owns its data: a group panel, section, table or crosstab; reaching the report
		// itself yields null.
		if (n != null) {
			DHTMLRptSheet s = this.getDHTMLRptSheet(sessId, rptId, pid);
			if (s == null) {
				return null;
			}
			JRObjectResult r = s.getRstObj(n);
			if (r == null) {
				return null;
			}
			JetRptObject obj = (JetRptObject) r.getTemplate();
			if (obj == null) {
				return null;
			}
			JetRptObject targetObj = obj;
			boolean flag = true;
			// The walk ends at the report at the latest, because each step moves to the parent or
			// breaks.
			while (!(targetObj instanceof JetRptReport)) {
				// 经过detail之后, 不再停在groupPanel
				if ((targetObj instanceof JetRptTableDetail)
				    || (targetObj instanceof JetRptDetailPanel)) {
					flag = false;
					targetObj = (JetRptObject) targetObj.getParent();
					continue;
				}
				// A group panel stops the walk only when no detail level lay below it, so a field
				// inside a detail resolves to the table or section above the groups.
				if (flag && (targetObj instanceof JetRptGroupPanel)) {
					break;
				}
				if (targetObj instanceof JetRptSectionObject) {
					break;
				}
				if (targetObj instanceof JetRptNewTable) {
					break;
				}
				if (targetObj instanceof JetRptCTCrossTab) {
					break;
				}
				targetObj = (JetRptObject) targetObj.getParent();
			}
			// Only the four container kinds give a name; a walk that ends on the report leaves the
			// result null.
			if (targetObj instanceof JetRptGroupPanel) {
				if (JDLog.isAd()) {
					JDLog.print("target is JetRptGroupPanel!");
				}
				ret = targetObj.getInstName();
			} else if (targetObj instanceof JetRptNewTable) {
				if (JDLog.isAd()) {
					JDLog.print("target is JetRptNewTable!");
				}
				ret = targetObj.getInstName();
			} else if (targetObj instanceof JetRptSectionObject) {
				if (JDLog.isAd()) {
					JDLog.print("target is JetRptSectionObject!");
				}
				ret = targetObj.getInstName();
			} else if (targetObj instanceof JetRptCTCrossTab) {
				ret = targetObj.getInstName();
			}
		}
		return ret;
	}

	/** 定时扫描用户. */
	public void scan() {
		// 超时更新
		Enumeration e = this.dhtmlSessions.keys();
		// Visits every session id and removes that session's report sets that have timed out.
		while (e.hasMoreElements()) {
			String id = (String) e.nextElement();
			this.clearTimeoutRptSet(id);
		}
	}

	private String[] getDisplayNames(String sessId, String rptId, String pageId, String instName, String[] names)  
												throws JRScheduleException{
		// For a sub report, each display name is prefixed with the sub report's display name, or
		// its instance name when that is empty, followed by " - ".
		String panelPrefix = "";
		if (instName != null) {
			JetRptReport rptObj = this.ds.getReport(rptId, pageId, instName);
			String name = rptObj.getDisplayName();
			if (name == null || name.equals("")) {
				name = rptObj.getInstName();
			}
			panelPrefix = name + " - ";
		}
		// levels[i] is the nesting depth of names[i] among the earlier names; it drives the
		// indentation added below.
		String[] ret = new String[names.length];
		int[] levels = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			// The first name is the root at level 0; for later names the search climbs the object
			// and its parents until it meets an earlier entry.
			if (i != 0) {
				JetRptObject obj = this.ds.getObjectByInstName(rptId, pageId, names[i], instName);
				tag : while (obj != null) {
					String curName = obj.getInstName();
					boolean find = false;
					// Searching backward finds the closest earlier match, so for names [A, B, C]
					// with B inside A and C inside B, the levels become 0, 1 and 2.
					for (int k = i - 1; k >= 0; k--) {
						if (curName.equals(names[k])) {
							find = true;
							levels[i] = levels[k] + 1;
							break;
						}
					}
					if (find) {
						break tag;
					}
					obj = (JetRptObject) obj.getParent();
				}
			} else {
				// Equivalent to level 0, because i is 0 on this branch; names whose ancestry
				// reaches no earlier entry also stay at 0.
				levels[i] = i;
			}
		}
		for (int i = 0; i < names.length; i++) {
			String prefix = "";
			// Each level adds two non-breaking spaces, so level 2 gives four &nbsp; before the
			// name.
			for (int j = 0; j < levels[i]; j++) {
				prefix = prefix + "&nbsp;&nbsp;";
			}
			JetRptObject obj = this.ds.getObjectByInstName(rptId, pageId, names[i], instName);
			// A group panel is shown by the display name of its groupBy column, looked up among
			// the sortable mapping names, followed by the group's own display name in parentheses.
			if (obj instanceof JetRptGroupPanel) {
				RptToolkit.getDatasetIdByComName(instance.ds, rptId, pageId, instName, names[i]);
				String blColumnName = ((JetRptGroupPanel) obj).groupBy.get();
				String displayName = blColumnName;
				// Each row holds a mapping name and its display name; when nothing matches, the
				// raw groupBy column name stays as the display name.
				String[][] allCanSortBlColumnNames = DisplayNames.getCanSortMappingNamesAndDisplayNames(sessId, rptId, pageId, instName, names[i], false);
				if (allCanSortBlColumnNames != null && allCanSortBlColumnNames.length > 0) {
					for (int j = 0; j < allCanSortBlColumnNames.length; j++) {
						if (allCanSortBlColumnNames[j][0].equals(blColumnName)) {
							displayName = allCanSortBlColumnNames[j][1];
						}
					}
				}
				// Result format: indentation, optional sub report prefix, column display name,
				// then the group name, for example "&nbsp;&nbsp;Region(Group1)".
				ret[i] = prefix + panelPrefix + displayName + "(" + this.getDHTMLDataInfo().getDisplayNameByInstName(rptId, pageId, instName, names[i]) + ")";
			} else {
				ret[i] = prefix + panelPrefix + this.getDHTMLDataInfo().getDisplayNameByInstName(rptId, pageId, instName, names[i]);
			}
		}
		return ret;
	}

	/**
	 * 获得状态.
	 * @param sessId Web交互Id
	 * @param rptId 报表Id name
	 * @param pageId 页名
	 * @param name 名称
	 * @return <code>Vector</code>
	 * @throws JRScheduleException
	 */
	public Vector getDlgStatus(String sessId, String rptId, String pageId, String name) throws JRScheduleException {
		// Returns the dialog's saved state with slot 0 refreshed to hold one indented display-name
		// list per sub report key of the page.
		DHTMLRptSheet s = this.getDHTMLRptSheet(sessId, rptId, pageId);
		Vector v = s.getDlgStatus(name);
		String[] subRptNames = getSubReportKeys(rptId, pageId);
		String[][] displayInfoArray = new String[subRptNames.length][];
		
		// Only the "sort" and "filter" dialogs collect component names; any other dialog name gets
		// empty lists.
		for (int i = 0; i < subRptNames.length; i++) {
			String subReportKey = subRptNames[i];
			String[] targetNames = new String[0];
			if (name.equals("sort")) {
				targetNames = this.getDHTMLDataInfo().getSortComponents(rptId, pageId, subReportKey);
			} else if (name.equals("filter")) {
				targetNames = this.getDHTMLDataInfo().getFilterComponents(rptId, pageId, subReportKey);
			}
			String[] dis = getDisplayNames(sessId, rptId, pageId, subReportKey, targetNames);
			displayInfoArray[i] = dis;
		}
		
		// Slot 0 always holds the newly built display names; the other stored entries are kept as
		// they were, and the vector is saved back on the sheet.
		if (v == null) {
			v = new Vector();
			v.add(displayInfoArray);
		} else if (v.size() > 0) {
			v.set(0, displayInfoArray);
		} else {
			v.add(displayInfoArray);
		}
			
		s.setDlgStatus(name, v);
		return v;
	}
	
	public void getDrilltoColumns(Vector columnv, Vector comNameCombox, String sessId,
			String rptId, String pageId, JetRptObject jro) throws JRScheduleException {
		// Each drillable business column is added to columnv as {name, value from the engine's
		// table}; the hashtable's key order decides the row order.
		Hashtable ht = this.ds.getAvailableDrillBLName(sessId, rptId, jro);
		Enumeration htEnum = null;
		if (ht != null) {
			htEnum = ht.keys();
		}
		String item = null;
		if (htEnum != null) {
			while (htEnum.hasMoreElements()) {
				item = (String) htEnum.nextElement();
				columnv.add(new String[] {item, (String) ht.get(item)});
			}
		}

	}

	public void getDrillDownColumns(Vector columnv, String sessId,
			String rptId, JetRptObject jro) {
		// Only database and system fields can drill down; others leave columnv untouched.
		if (!(jro instanceof JetRptDBField) && !(jro instanceof JetRptSystemField)) {
			return;
		}
		
		JetRptObject comJro = jro;
		// A non-header field is mapped to its crosstab level component, a group panel, whose
		// hierarchy is then read; header fields are used directly.
		if (!(jro instanceof JetRptCTHdDBField)) {
			comJro = RptToolkit.getCrosstabLevelComponentBySubObject(jro, new String[]{"GroupPanel"});
		}
		
		if (comJro == null) {
			return;
		}
		
		HierarchyInfo[] hierarchyInfo = this.ds.getHierarchy(comJro);
		if (hierarchyInfo == null) {
			return;
		}
		String curCol = null;
		Hashtable ht = this.ds.getAvailableDrillBLName(sessId, rptId, jro);
		if (ht != null) {
			for (int i = 0; i < hierarchyInfo.length; i++) {
				if (jro instanceof JetRptDBField) {
					// For each hierarchy the level below the current column is found, from the
					// field's own column or the group's column, and it is offered only when the
					// engine lists it as drillable.
					curCol = hierarchyInfo[i].getDownLevelDimQualifyName(((JetRptDBField) jro).blColumnName.get());
				} else if (comJro instanceof JetRptGroupPanel) {
					curCol = hierarchyInfo[i].getDownLevelDimQualifyName(((JetRptGroupPanel) comJro).blColumnName.get());
				}
				if (curCol != null && ht.get(curCol) != null) {
					// 与Drill To 中的列不冲突
					boolean isOverlap = false;
					// A column already present, for example from the drill-to list, is not added
					// again.
					for (int n = 0; n < columnv.size(); n++) {
						if (curCol.equals(((String[]) columnv.get(n))[0])) {
							isOverlap = true;
						}
					}
					
					if (!isOverlap) {
						columnv.add(new String[] {curCol, (String) ht.get(curCol)} );
					}
				}
			}
		}
	}

	/**
	 * 根据报表页的名称获得其报表页的描述
	 * @param rName              String 报表名
	 * @param sheetName          String 报表页名
	 * @return String 相应报表页的描述
	 */
	public String getRptSheetDesc(String rName, String sheetName) {
		try {
			// Any failure, such as an unknown report or sheet, is logged and gives the empty
			// string.
			return this.ds.getReportInfo(rName, sheetName).getDescription().toString();
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910043, e);
			}
		}

		return "";
	}

	/**
	 * 根据报表页名字获得报表页的显示名称.
	 * @param rName 报表名
	 * @param sheetName 报表页名
	 * @return String 报表页的显示名称
	 */
	public String getRptSheetDisplayName(String rName, String sheetName) {
		try {
			return this.ds.getReportInfo(rName, sheetName).getDisplayName();
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910035, e);
			}
		}

		return "";
	}

	/**
	 * 检查查询对话框的输入参数有效性
	 * @param sessionId String
	 * @param rptId String
	 * @param pageId String
	 * @param params Hashtable 参数集合
	 * 返回空串表示检查通过
	 */
	public String checkSelectParameters(final String sessionId, final String rptId, final String pageId, Hashtable params) {
		 
		// Result contract: an empty string means all values are valid; otherwise it holds
		// newline-separated error messages, or "1" followed by the warnings when only range
		// warnings occurred.
		String error = "";
		String warning = "";

		Hashtable declaredParameters = this.getDHTMLRptSet(sessionId, rptId).getParameters();

		for (Enumeration e = params.keys(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			// Submitted values for undeclared parameters, and null values, are ignored.
			ParamDesc declaredParameter = (ParamDesc) declaredParameters.get(name);
			if (declaredParameter == null) {
				continue;
			}

			String value = (String) params.get(name);
			if (value == null) {
				continue;
			} else {
				// Values arrive escaped from the browser and are unescaped before parsing.
				value = DHTMLUtil.unescape(value);
			}

			// The browser's locale decides how values are parsed; without one the JVM default
			// locale is used.
			Locale locale = this.getDHTMLSession(sessionId).getBrowserLocale();
			if (locale == null) {
				locale = Locale.getDefault();
			}
			
			String usrFmt;

			usrFmt = declaredParameter.getLocalizedUserFormat(locale);
			
			// 检查参数值的输入是否有效
			try {
				// Validation is done by setting the value on the declared parameter; a multi-value
				// parameter receives a one-element array, and a parse failure becomes an error
				// message.
				if (declaredParameter.isMultipleValue()) {
					declaredParameter.setValue(new String[] {value}, locale);
				} else {
					declaredParameter.setValue(value, locale);
				}
			} catch (InvalidParameterException ipe) {
				if (error.length() > 0) {
					error += "\n";
				}
				
				PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(sessionId, rptId, this);
				
				// The message names the parameter and, when the parameter has a user format for
				// the locale, also that expected format.
				if (usrFmt == null || usrFmt.trim().length() == 0) {
					error += factory.getMessage("31012886", new String[]{name});
				} else {
					error += factory.getMessage("31012887", new String[] {name, usrFmt});
				}
			}

			// 检查是否允许直接输入参数值以及超出范围时是否可以修改
			if (!declaredParameter.getType().equals("Boolean") 
					&& declaredParameter.isAllowTypeIn() 
					&& declaredParameter.getWhenOutOfRange() == 3) {

				// 需要时先设置参数的值列表
				if (declaredParameter.getBeColumn() == 4) {
					try {
						declaredParameter.setValueList(declaredParameter.getValues());
					} catch (InvalidParameterException ipe) {
					}
				}
				
				// 检查用户输入的参数值是否超出范围以及提示用户。
				PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(sessionId, rptId, this);
				// For non-Boolean parameters that allow typed input and whose out-of-range mode is
				// 3, a value outside the allowed list adds a warning, not an error.
				try {
					if (declaredParameter.detectInvalidValues(new String[]{value}, locale).length != 0) {
						if (warning.length() > 0) {
							warning += "\n";
						}
						warning += factory.getMessage("31012888", new Object[]{value, name});
					}
				} catch (InvalidParameterException e1) {
					if (JDLog.isError(2)) {
						JDLog.error(2, 2910043, e1);
					}
				}
			}
		}
		
		// Errors take priority; for example no errors plus one warning "W" returns "1W", which
		// lets the caller tell warnings apart from errors.
		if (error.length() == 0 && warning.length() > 0) {
			error = "1" + warning;
		}
		
	    return error;
	}
	
	/**
	 * 对报表起作用的参数对象信息
	 * @param sessionId String
	 * @param rptId String
	 * @return ParametersInfo
	 */
	public ParametersInfo getParametersInfo(String sessionId, String rptId) {
		// Parameter info is rendered with the set's locale and the session's current browser time,
		// which is used to evaluate date-dependent values.
		Locale locale = getLocale(sessionId, rptId);

		long now = this.getDHTMLSession(sessionId).get_current_browser_time();

		DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rptId);
		return rs.getParametersInfo(locale, now);
	}

    /**
     * 返回报表的参数名称列表.
     * @param sessionId String
     * @param rptId String
     * @return String[]
     */
	public String[] getParameterNames(String sessionId, String rptId) {
        return this.getDHTMLRptSet(sessionId, rptId).getParameterNames();
    }

    private Locale getLocale(String sessionId, String rptId) {
        DHTMLRptSet rset = this.getDHTMLRptSet(sessionId, rptId);
        String language = rset.language;
        String country = rset.country;

        // Without a language the JVM default locale is used; a country is added only when the set
        // has one.
        if (language == null) {
            return Locale.getDefault();
        } else {
            return country != null ? new Locale(language, country) : new Locale(language);
        }
    }

    /**
     * 返回参数的默认值列表，if any.<br>
	 * 多值参数返回多个默认值
	 *
	 * @return null if either <code>paramName</code> was not declard or there is no default value
	 */
	public String[] getParameterDefaultValues(String sessionId, String rptId, String paramName) {
		Locale locale = getLocale(sessionId, rptId);
		return this.getDHTMLRptSet(sessionId, rptId).getParameterDefaultValues(paramName, locale);
	}

	/**
	 * 返回参数的默认值, if any.<br>
	 * 多值参数返回多个默认值的第一个值
	 *
	 * @return null if either <code>paramName</code> was not declard or there is no default value
	 */
    public String getParameterDefaultValue(String sessionId, String rptId, String paramName) {
        Locale locale = getLocale(sessionId, rptId);
		long now = this.getDHTMLSession(sessionId).get_current_browser_time();
        return this.getDHTMLRptSet(sessionId, rptId).getParameterDefaultValue(paramName, locale, now);
    }

    /**
     * 返回参数的格式.
     */
	public String getParameterFormat (String sessionId, String rptId, String paramName) {
        return this.getDHTMLRptSet(sessionId, rptId).getParameterFormat(paramName);
    }

    /**
     * 返回参数的 <code>Type</code> 属性.
     */
	public String getParameterType(String sessionId, String rptId, String paramName) {
        return this.getDHTMLRptSet(sessionId, rptId).getParameterType(paramName);
    }

	public String getParameterPrompt(String sessionId, String rptId, String paramName) {
		return this.getDHTMLRptSet(sessionId, rptId).getParameterPrompt(paramName);
	}

	public boolean isParameterRequired(String sessionId, String rptId, String paramName) {
		return this.getDHTMLRptSet(sessionId, rptId).getParameterIsRequired(paramName);
	}

	public boolean isParameterOnlySelect(String sessionId, String rptId, String paramName) {
		return this.getDHTMLRptSet(sessionId, rptId).getParameterIsOnlySelect(paramName);
	}

	public boolean isParameterReferedBy(String sessionId, String rptId, String paramName) {
		return this.getDHTMLRptSet(sessionId, rptId).getParameterIsReferedBy(paramName);
	}

	public String[][] getParameterDisplayAndRealValues(String sessionId, String rptId, String paramName) {
		Locale locale = getLocale(sessionId, rptId);
		return this.getDHTMLRptSet(sessionId, rptId).getParameterDisplayAndRealValues(paramName, locale);
	}

	/**
	 * 根据当前参数名和值确定受影响的参数.
	 *
	 * @return ParametersInfo 受影响的参数, 没有时返回null
     */
	public ParametersInfo getReferedByParametersInfo(String svid, String rptId, String paramName, String rawParamValue) {
		Vector declaredParameters = null;
		// Dependent parameters are found through the exception stored on the report set: an
		// interaction exception of type 1 supplies a change listener, and a ParameterException
		// supplies a related-parameter manager.
		Exception ex = this.getDHTMLRptSet(svid, rptId).exception;
		if (ex != null) {
			if (ex instanceof JRInteractionException) {
				JRInteractionException iEx = (JRInteractionException) ex;
				if (iEx.getType() == 1) {
					ParameterChangedListener paramChangeListener = iEx.getParameterChangedListener();
					if (paramChangeListener != null) {
						declaredParameters = paramChangeListener.paramValueChanged(paramName, rawParamValue);
					}
				}
			} else if (ex instanceof ParameterException) {
				RelatedParamManager man = ((ParameterException) ex).getRelatedParamManager();
				if (man != null) {
					declaredParameters = man.paramValueChanged(paramName, rawParamValue);
				}
			} 
		}
		
		// No stored exception, or no affected parameters, gives null.
		if (declaredParameters == null || declaredParameters.size() == 0) {
			return null;
		}

		Locale uiLocale = this.getLocale(svid, rptId);
		long now = this.getDHTMLSession(svid).get_current_browser_time();

		ParametersInfoImpl ret = new ParametersInfoImpl();
		// Each affected parameter is converted with the set's locale and the browser time, in the
		// order the listener returned them.
		for (Enumeration e = declaredParameters.elements(); e.hasMoreElements(); ) {
			ret.addParameter(ParameterKit.getParameter((ParamDesc) e.nextElement(), uiLocale, now));
		}
		return ret;
	}
	
	public Hashtable getReferedByParameters(String svid, String rptId, String paramName, String rawParamValue) {
		return this.getReferedByParameters(svid, rptId, paramName, (Object) rawParamValue);
	}

	  public Hashtable getReferedByParameters(String svid, String rptId, String paramName, Object rawParamValue) {
		  
		  Locale uiLocale = this.getLocale(svid, rptId);
		  this.getDHTMLSession(svid).get_current_browser_time();

		  Vector declaredParameters = null;
		  // Only a listener of the extended kind is used here, because a String[] value needs its
		  // array overload; a String goes to the single-value overload.
		  Exception ex = this.getDHTMLRptSet(svid, rptId).exception;
		  if (ex != null && (ex instanceof JRInteractionException)) {
			  JRInteractionException iEx = (JRInteractionException) ex;
			  if (iEx.getType() == 1) {
				  ExtParameterChangedListener paramChangeListener = (ExtParameterChangedListener) iEx.getParameterChangedListener();
				  if (paramChangeListener != null) {
					  // For a ParameterException the value is cast to String, so an array value is
					  // accepted only on the interaction-exception path.
					  if (rawParamValue instanceof String) {
						  declaredParameters = paramChangeListener.paramValueChanged(paramName, (String) rawParamValue);
					  } else {
						  try {
							  declaredParameters = paramChangeListener.paramValueChanged(paramName, (String[]) rawParamValue);
						  } catch (InvalidParameterException e) {
							  if (JDLog.isError(2)) {
								  JDLog.error(2, e);
							  }
							  declaredParameters = null;
						  }
					  }
				  }
			  }
		  } else if (ex != null && (ex instanceof ParameterException)) {
			  RelatedParamManager man = ((ParameterException) ex).getRelatedParamManager();
			  if (man != null) {
				  declaredParameters = man.paramValueChanged(paramName, (String) rawParamValue);
			  }
		  }

		  // Each affected parameter gets a table with "defaultValue" and "selectValues" entries,
		  // stored under "jro_|PARAMETNAME|" plus its name.
		  if (declaredParameters != null && declaredParameters.size() != 0) {
			  Hashtable ret1 = new Hashtable();
			  
			  // Index of affected parameters by name, used below to walk the cascade chain.
			  Hashtable param_tmp = new Hashtable();
			  for(int i=0;i<declaredParameters.size();i++){
				  ParamDesc p = (ParamDesc)declaredParameters.get(i);
				  param_tmp.put(p.getName(), p);
			  }
			  
			  for(int i=0;i<declaredParameters.size();i++){
				  ParamDesc p = (ParamDesc)declaredParameters.get(i);
				  String parName = p.getName();
				  
				  Hashtable ret = new Hashtable();
				  
				  String value = null;
				  if (p.isMultipleValue()) {
					  fArray fA = (fArray) p.getValue();
					  String[] strV = p.getMultiDisplayValue(fA, uiLocale);
					  String tmpS = "";
					  // Joins the display values with ", " and skips nulls before the last one;
					  // the last value is always appended, and an empty value array gives "".
					  for (int j = 0; j < strV.length - 1; j++) {
						  if (strV[j] != null) {
							  tmpS += strV[j] + ", ";
						  }
					  }
					  if (strV.length > 0) {
						  tmpS += strV[strV.length - 1];
					  }
					  value = tmpS;
				  } else {
					  value = p.getDisplayValue(p.getValue(), uiLocale);
				  }
				  // The default is HTML-escaped before it is stored, and an empty or null value
				  // leaves the entry out.
				  if (value != null && value.length() > 0) {
					  ret.put("defaultValue", APIUtil.escapeHtmlSpecialChars(value));
				  }
				  
				//上级参数或下级参数为参数自身
				  String[][] s = ParamDescTool.getDisplayAndRealValues(p, uiLocale);
				  // When the parameter has its own display/real value pairs, those are the
				  // choices.
				  if(s!=null){
					  ret.put("selectValues",s);
				  }else{
					  // Without choices, a cascading changed parameter walks up its previous
					  // levels and, failing that, down its next levels; if this parameter is on
					  // that chain it is reset to a single blank choice with an empty default.
					  ParamDesc p1 = (ParamDesc)param_tmp.get(paramName);
					  if(p1.isCascading()){
						  boolean isInRelation = false; 
						  String previous = p1.getPreviousLevel();
						  while(p1!=null&&previous!=null&&previous.length()>0){
							  p1 = (ParamDesc)param_tmp.get(previous);
							  if(p1==null)continue;
							  if(p1.getName().equals(parName)){
								  isInRelation = true;
								  break;
							  }
							  previous = p1.getPreviousLevel();
						  }
						  if(!isInRelation){
							  p1 = (ParamDesc)param_tmp.get(paramName);
							  String next = p1.getNextLevel();
							  while(p1!=null&&next!=null&&next.length()>0){
								  p1 = (ParamDesc)param_tmp.get(next);
								  if(p1!=null){
									  if(p1.getName().equals(parName)){
										  isInRelation = true;
										  break;
									  }
									  next = p1.getNextLevel();
								  }
							  }
						  }
						  if(isInRelation){
							  ret.put("selectValues",new String[][]{{" "," "}});
							  ret.put("defaultValue", "");
						  }
					  }
				  }
				  // A parameter that matches none of these cases still gets an entry, which may be
				  // an empty table.
				  ret1.put("jro_|PARAMETNAME|"+parName,ret);  
			  }
			  
			  return ret1;
		  } else {
			return null;
		  }
	}

	/**获取报表集的sheetName所对应的报表链接先关信息
	 * @param rsName reportSetName
	 * @param sheetName 子报表页名称
	 * @return 报表的路径名
	 */
	public String[] getJoinPathList(String rsName, String sheetName) {
		return this.getDHTMLRptSet(rsName, sheetName).getJoinPathList();
	}

	/**
	 * 获得Help文件的路径
	 */
	public String getHelpRootPath() {
		return ReportEnv.helpPath;
	}

	/**
	 * 获得Help文件的路径([aName]-->[href])
	 */
	public String getHelpPath(String aName) {
		String ret = null;

		// The link table maps an anchor name to a file, and the result is that file with a leading
		// "/", for example "intro.htm" gives "/intro.htm"; an unknown name is logged and returns
		// null.
		String value = this.hyperlink.getFilename(aName);
		if (value != null) {
			ret = "/" + value;
			if (JDLog.isTrace(4)) {
				JDLog.trace(4, 34920043, "" + ret);
			}
		}

		if (value == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 30940032);
			}
		}

		return ret;
	}

	 /**
      * 返回可存于一般资源库中的 catalog 文档对象的名字，无论是在文件系统中还是数据库中。
      */
	public String getCatalogResourceName(String svid, String rptId, String pid) {
		   String name = null;
		   
		   DHTMLRptSet rs = this.getDHTMLRptSet(svid, rptId);
		   
		   if (rs != null) {
			   // Null when the report set is not open in this session.
			   name = rs.getCatalogName();
		   }
		
           return name;
    }


	/**
	 * 返回可存于一般资源库中的 report document 对象的名字，无论是在文件系统中还是数据库中。
	 */
	 public String getReportResourceName(String sessionId, String rsName, String sheetName) {
         String name = null;

         DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rsName);

         if (rs != null) {
             name = rs.getReportSetName();
         }
		
         return name;
     }
	
	public boolean getCanUndo(String sessionId, String rsName, String sheetName) {
		// Undo and redo state is kept per report set by the engine, so the session and sheet
		// arguments are not used.
		return this.ds.canUndo(rsName);
	}

	public boolean getCanRedo(String sessionId, String rsName, String sheetName) {
		return this.ds.canRedo(rsName);
	}

	/**
	 * 获得DHTMLToolkit
	 * @return DHTMLToolkit
	 */
	public DHTMLToolkit getDHTMLToolkit() {
		return new DHTMLToolkitImpl(this);
	}

	/**
	 * @return DHTMLToolkitImpl
	 */
	public DHTMLToolkitImpl getDHTMLToolkitImpl() {
		return new DHTMLToolkitImpl(this);
	}

	/**
	 * 设置报表的二进制组
	 * @param sessionID sessionID
	 * @param rsName 报表集名称
	 * @param rsSheetName 报表页名称
	 * @param byteArray 二进制组
	 */
	public void setDHTMLRptSheetByteArrayContent(String sessionID, String rsName, String rsSheetName, byte[] byteArray) {
		DHTMLRptSheet rptSheet = null;
		rptSheet = this.getDHTMLRptSheet(sessionID, rsName, rsSheetName);
		if (rptSheet != null) {
			rptSheet.setByteArrayContent(byteArray);
		} else {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910059);
			}
		}

		return;
	}

	/**
	 * 设置popupFilter的菜单项是否可用
	 *
	 * @param sessionID 传进sessionID
	 * @param filterOption : int
	 * @param enable : boolean
	 */
	public void setPopupFilterItemEnabled(String sessionID, int filterOption, boolean enable) {
		// Ignored for an empty session id and for options above 15; otherwise the option bits are
		// set or cleared on every report set of the session.
		if ((sessionID != null) && (!sessionID.equals(""))) {
			if (filterOption <= 15) {
				DHTMLSession session = this.getDHTMLSession(sessionID);
				Enumeration rsEnum = session.getDHTMLRptSets().keys();
				String rsName = null;
				DHTMLRptSet rptSet = null;
				while (rsEnum.hasMoreElements()) {
					rsName = (String) rsEnum.nextElement();
					rptSet = session.getDHTMLRptSet(rsName);
					if (enable) {
						// Bitwise update: with current 5 (0101), enabling 2 gives 7 (0111); with
						// current 7, disabling 4 gives 3 (0011).
						rptSet.filterOptionEnable = (rptSet.filterOptionEnable | filterOption);
					} else {
						rptSet.filterOptionEnable = (rptSet.filterOptionEnable & ~filterOption);
					}
				}
			}
		}
		return;
	}

	/**
	 * @param n rptname
	 * @param sessId rptsheet
	 * @return String[]
	 */
	public String[] getSubReportKeys(String n, String sessId) {
		// The second argument is passed to the engine as the sheet name, and null stands for no
		// particular sub report filter.
		return DataKit.getReportEngineKeys(ds, n, sessId, null);
	}

	public String getSubReportKey(String sessionId, String rsName, String sheetName, String instName) {
		return DToolkit.getSubReportKey(this.getDHTMLRptSheet(sessionId, rsName, sheetName), instName);
	}

	public boolean isSaved(String sessionId, String rsName) {
		boolean saved = false;
		DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rsName);
		if (rs != null) {
			saved = rs.getSaved();
		}
		return saved;
	}

	public boolean isRptSheetSaved(String sessionId, String rsName, String sheetName) {
		boolean saved = false;
		DHTMLRptSheet rs = this.getDHTMLRptSheet(sessionId, rsName, sheetName);
		if (rs != null) {
			saved = rs.isSaved();
		}
		return saved;
	}

	public String getReportName(String sessionId, int i) {
		 return null;
	}

	public char[] copyText(String sessionId, String rsName) throws IOException {
		return null;
	}

	public Vector dispatch(String func, Hashtable args) throws RptServerException, IOException {
		return null;
	}
	
	public void setCloseWindow(String userId, boolean isClose) {
		DHTMLSession session = this.getDHTMLSession(userId);
		if (session != null) {
			// closeMode 0 means the window should close and 1 means it stays open; isCloseWindow
			// reads the same encoding.
			if (isClose) {
				session.closeMode = 0;
			} else {
				session.closeMode = 1;
			}
		}
	}
	
	public void setCloseWindow(boolean isCloseWindow) {
		Enumeration e = this.dhtmlSessions.keys();
		String svid = null;
		while (e.hasMoreElements()) {
			svid = (String) e.nextElement();
			setCloseWindow(svid, isCloseWindow);
		}
	}
	
	/**
	 * The session must exist here, unlike setCloseWindow, which skips missing sessions.
	 */
	public boolean isCloseWindow(String sessionId) {
	    return this.getDHTMLSession(sessionId).closeMode == 0;
	}

	/**
	 * @return <code>String[][]</code>
	 */
	public String[][] getStyleList(){
		// Each row is {display name, full CSS path}; styles without a path are dropped, and a null
		// list from the manager gives an empty result.
		List ll = CssStyleSheetManager.getSupportStyleNameList();
		if(ll == null){
			ll = new Vector();
		}

		ArrayList res = new ArrayList();

		String[] ts = null;
		for(int i=0 ; i<ll.size() ; i++){
			ts = new String[2];
			ts[0] = (String)ll.get(i);
			ts[1] = CssStyleSheetManager.getSuportStyleFullPath(ts[0]);
			if(ts[1] != null ){
				// Any "<CSS>" marker and the text after it are removed from the display name, so
				// "Blue<CSS>x" shows as "Blue".
				int index = ts[0].indexOf("<CSS>");
				if(index != -1 )
					ts[0] = ts[0].substring(0 ,index);
				// "None" is inserted at the front so it becomes the first choice; other styles
				// keep their list order.
				if(ts[0].equals("None")){
					res.add(0,ts);
				}else{
					res.add(ts);
				}
			}
		}
		return (String[][])res.toArray(new String[0][2]);
	}

	/**
	 * @param sessionId
	 * @param rsName
	 * @param rptName
	 * @return <code>String</code>
	 */
	public String getCurrentStyle(String sessionId, String rsName, String rptName){
		// Returns "" when the report has no CSS file or the lookup fails; otherwise the first
		// style whose path equals or ends with the report's CSS path.
		String[][] styles = this.getStyleList();
		String csfFilePath = "";
		String display = "";
		try{
			csfFilePath = this.ds.getCSSFileName(rsName, rptName);
			if(csfFilePath==null || csfFilePath.trim().equals("")){
				return display;
			}
		}catch(JRSInvalidParameterException jie){
			if(JDLog.isError(3)){
				JDLog.error(3, 3910073);
			}
		}catch(Exception e){
			if(JDLog.isError(2)){
				JDLog.error(2, 2910062, e);
			}
		}

		for(int i=0 ; i< styles.length ; i++){
			// The suffix test lets a relative stored path, such as "blue.css", match a full style
			// path that ends with it.
			if(styles[i][1].equals(csfFilePath) || styles[i][1].endsWith(csfFilePath)){
				display = styles[i][0];
				break;
			}

		}
		return display;
	}

	/**
	 * @param catalogName
	 * @param rsName
	 * @param sheetName
	 * @return <code>String[][]</code>
	 */
	public String[][] getPagePanelsObject(String catalogName, String rsName, String sheetName) {
		// 1.取出当前页Panel的名称
		PageLogic pl = ObjectLogicFactory.getPageLogic();

		JetRptReport report = null;
		try {
			report = this.ds.getReport(rsName, sheetName, null);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}

		// A failed report lookup is only logged, so the report passed to the page logic may be
		// null.
		Vector panels = pl.getPagePanels(report);

		JetRptPagePanel panel = null;

		String name = null;

		String[][] ret = new String[panels.size()][2];

		for (int i = 0; i < panels.size(); i++) {
			panel = (JetRptPagePanel) panels.get(i);
			name = panel.getRptObjectDisplayName();
			String n = panel.getInstName();
			// Each row is {instance name, display name}, and the display name falls back to the
			// instance name.
			if (name == null) {
				name = n;
			}
			ret[i][0] = n;
			ret[i][1] = name;
		}

		return ret;
	}

	/**
	 * @param sessionId
	 * @return <code>boolean</code>
	 */
	public boolean isFirstOpen(String sessionId) {
		DHTMLSession dsn = this.getDHTMLSession(sessionId);
		// An unknown session counts as a first open; a known one counts only while its
		// first-creation flag is set.
		if(dsn!=null && (!dsn.isFistCreat())){
			return false;
		}
		return true;
	}

	/**
	 * @param sessionId
	 * @return 是否显示启动界面
	 */
	public boolean isShowSpalshScreen(String sessionId) {
		DHTMLSession dsn = this.getDHTMLSession(sessionId);
		if(dsn!=null && dsn.showSpalshScreen!=null){
			// The setting is compared case-insensitively; "Nerver" hides the screen,
			// "OnlyFirstTime" follows isFirstOpen, and any other value, a null setting or an
			// unknown session shows it.
			if (dsn.showSpalshScreen.equalsIgnoreCase("Always")) {
				return true;
			} else if (dsn.showSpalshScreen.equalsIgnoreCase("Nerver")) {
				return false;
			} else if (dsn.showSpalshScreen.equalsIgnoreCase("OnlyFirstTime")) {
				return isFirstOpen(sessionId);
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * @param sessionId
	 * @param rsName
	 * @return <code>boolean</code>
	 */
	public boolean isNewReportSet(String sessionId, String rsName) {
		boolean b = false;
		DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rsName);
		if(rs != null){
			b = rs.isNewReport();
		}
		return b;
	}


	/**
	 * 返回系统中DefaultName+Number中没有使用过的名字
	 *
	 *
	 * @param catalogName
	 * @return <code>String</code>
	 */
	public String getUsableReportName(String catalogName) {
		// "report1" is returned when no catalog name is given or the set is not found.
		String name = "report1";

		if(catalogName==null){
			return name;
		}
	
		JetRptReportSet rs = this.ds.getReportSetById(catalogName);
		if(rs==null){
			return name;
		}

		boolean b = true;
		String prefix = "report";
		int i = 1;
		name = prefix + i;
		// Counts up from 1 until a free name is found; with report1 and report2 in the set the
		// result is "report3".
		while(b){
			if(rs.getReport(name) == null){
				b =false;
				break;
			}
			i = i+1;
			name = prefix + i;
		}

		return name;
	}

	/**
	 * @param sessionId
	 * @param rsName
	 * @param rsSheetName
	 * @return <code>boolean</code>
	 */
	public boolean canNewReport(String sessionId, String rsName, String rsSheetName) {
		boolean canNew = false;
		DHTMLSession session = this.getDHTMLSession(sessionId);
		DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rsName);
		if(rs!=null){
			// Creation is refused for an RSD file, in designer view mode, or when the sheet
			// already has a layout head; otherwise it is allowed only if the set has a business
			// view, and an unknown set gives false.
			if(this.isRsdFile(sessionId, rsName)){
				return false;
			}

			if(session.isDesignerViewMode()){
				return false;
			}

			// 如果当前报表页已经有布局, 不能创建新的报表
			DHTMLRptSheet rsht = rs.getDHTMLRptSheet(rsSheetName);
			if (rsht != null) {
				// A non-null head means the sheet already shows a report layout.
				if (rsht.head() != null) {
					return false;
				}
			}

			// 是否有数据
			canNew = rs.hasBusinessView(this.ds);
		}
		return canNew;
	}


	/**
	 * @param sessionId
	 * @param rsName
	 * @return <code>boolean</code>
	 */
	public boolean isReportSetFirstOpen(String sessionId, String rsName) {
		boolean ret = false;
		DHTMLRptSet rs = this.getDHTMLRptSet(sessionId, rsName);
		if (rs != null) {
			ret = rs.getIsFirstOpen();
		}

		return ret;
	}

	/**
	 * 返回某个RptObject某个渲染时相应的PropertyInfo对象
	 */
	public PropertyInfo getRenderPropertyInfo(String sessionID, String rsName,
	                                          String rsSheetName, String rptObjName,
	                                          int renderType, String propertyName) {

		JetRptObject rptObject;

		rptObject = (JetRptObject) this.getDHTMLRptSheet(sessionID, rsName, rsSheetName)
		                               .getRstObj(rptObjName).getTemplate();
		JetRptObject renderObject;
		// The named component must be a JetRptField; when its current renderer already has the
		// requested type, that renderer's real settings are described.
		RptRenderer jre =  ((JetRptField) rptObject).getJetRptMode().getCurrentRender();
		if (jre.getRenderType() == renderType) {
			renderObject = (JetRptObject) jre;
		}
		else {

			// Otherwise a new renderer of the requested type is made, so the info shows that
			// renderer's defaults.
			switch (renderType) {

                case 0: {
                	renderObject = new JetRptTextRender();
                    break;
                }
                case 1: {
                	renderObject = new JetRptRankRender();
                	break;
                }
                case 2: {
                	renderObject = new JetRptBarCodeRender();
                	break;
                }
                case 3: {
                	renderObject = new JetRptImageRender();
    				break;
                }
                case 4: {
                	renderObject = new JetRptTextFieldRender();
    				break;
                }
                case 5: {
                	renderObject = new JetRptTextAreaRender();
    				break;
                }
                case 6: {
                	renderObject = new JetRptChkBoxRender();
    				break;
                }
                case 7: {
                	renderObject = new JetRptRadioBtnRender();
                    break;
                }
                case 8: {
                	renderObject = new JetRptListRender();
                	break;
                }
                case 9: {
                	renderObject = new JetRptDDListRender();
                	break;
                }
                case 10: {
                	renderObject = new JetRptImageBtnRender();
        			break;
                }
                case 11: {
                	renderObject = new JetRptButtonRender();
        			break;
                }
                case 12: {
                	renderObject = new JetRptSubmitBtnRender();
                	break;
                }
                case 13: {
                	renderObject = new JetRptResetBtnRender();
        			break;
                }
                case 14: {
                	renderObject = new JetRptHiddenRenderer();
        			break;
                }
                // Type codes outside 0 to 14 fall back to the field itself.
                default:
                    renderObject = rptObject;
                    break;
            }

		}
		String subReportKey = DToolkit.getSubReportKey(this.getDHTMLRptSheet(sessionID, rsName, rsSheetName), rptObjName);

		String[] changedProperties = null;

		// As in getPropertyInfo, dependent properties are read only for properties the target has,
		// and "Name" is skipped.
		if (!propertyName.equals("Name")) {
			if (renderObject.nameToProperty(propertyName) != null) {

				try {

					changedProperties = this.ds.getChangeByResourceNames(
							rsName, rsSheetName, subReportKey, renderObject
							.getInstName(), propertyName);

				} catch (Throwable ee) {
					if (JDLog.isError(3)) {
						JDLog.error(3, 3910298, ee);
					}
				}
			}
		}

		if (changedProperties == null)  {
			changedProperties = new String[] {};
		}

		PropertyInfoImpl renderPropertyInfo = new PropertyInfoImpl(
				(JetObject) renderObject,propertyName, changedProperties,
				this.getDHTMLRptSet(sessionID, rsName).isAdvanceUser);
		renderPropertyInfo.I = sessionID;
		renderPropertyInfo.Z = rsName;
		renderPropertyInfo.C = rsSheetName;
		return renderPropertyInfo;
	}

	/**
	 * @param sessId session I D
	 * @param rsName report set name
	 * @return boolean
	 */
	public boolean isTaglib(String sessId, String rsName) {
		boolean ret = false;
		DHTMLRptSet rs = this.getDHTMLRptSet(sessId, rsName);
		if (rs != null) {
			ret = rs.isTaglib();
		}
		return ret;
	}

	public static Designer getDesigner(String sessId){
		return DataKit.getDesigner(sessId);
	}

	public CatalogInfo getCatalogInfo(String sessId, String catalog){
		Designer d = DataKit.getDesigner(sessId);
		if(d == null){
			return null;
		}

		return DataKit.getCatalogInfo(d.getCatalogAPI(), catalog);
	}

	/**
	 * @param sessId
	 * @param rs
	 * @param pg
	 * @param rpt
	 * @return <code>CatalogInfo</code>
	 */
	public CatalogInfo getCatalogInfo(String sessId, String rs, String pg, String rpt){
		return DataKit.getCatalogInfo(this.ds, rs, pg, rpt);
	}

	/**
	 * @param sessId
	 * @param rs
	 * @return <code>String[][][]</code>
	 */
	public String[][][] getNewReportInfo(String sessId, String rs) throws DesignerErrorException{

		// Deprecated: prints a stack trace on each call but still returns the data.
		Exception e = new RuntimeException("This method is deprecated.");
		e.printStackTrace();

		CatalogAPI c = this.getDesigner(sessId).getCatalogAPI();
		String[] ds = c.getDataSources();

		String[][] bvs = null;
		String[][] dps = null;
		String[][][] all = new String[3][][];
		int len = ds.length;
		bvs = new String[len][];
		dps = new String[len][];
		// For each data source, the business views for the set and their display names are
		// collected; an empty display name falls back to the "name" property.
		for(int i=0 ; i < len ; i++){
			bvs[i] = c.getBLViewHandles(ds[i], rs);
			dps[i] = new String[bvs[i].length];
			for(int j=0 ; j<bvs[i].length ; j++){
				dps[i][j] = c.getString(bvs[i][j],"DisplayName");
				if(dps[i][j]==null || dps[i][j].length()==0){
					dps[i][j] = c.getString(bvs[i][j],"name");
				}
			}
		}
		// Result layout: [0] holds one row with all data source names, [1] the view handles per
		// source, [2] the matching display names.
		all[0] = new String[][]{ds};
		all[1] = bvs;
		all[2] = dps;
		return all;
	}

	/**
	 * 已废弃, 总是抛出RuntimeException.
	 */
	public String getBVTree(String rsAlias, String rsName, String catalogName, String businessviewName,
	                        boolean isNewBusinessView, String rk) throws DesignerErrorException{

		// Deprecated: prints and throws a RuntimeException on each call.
		RuntimeException e = new RuntimeException("This method is deprecated.");
		e.printStackTrace();
		throw e;

	}


	/**
	 * Shared cache of chart type information, built on the first call to getChartTypeInfo.
	 */
	private static ChartTypeInfoImpl chartTypeInfoImpl = null;
	public synchronized ChartTypeInfo getChartTypeInfo() {
		// The method is synchronized, so the cache is built once and every later call returns the
		// same object.
		if(chartTypeInfoImpl != null ){
			return chartTypeInfoImpl;
		}

		chartTypeInfoImpl = new ChartTypeInfoImpl();

		// Primary chart type i gets its subtype names from built-in type row i, and then the
		// combinable types are computed from those names.
		String[] primaryNames = chartTypeInfoImpl.getChartTypeNames();
		String[] subNames;
		for(int i=0 ; i<primaryNames.length ; i++){
			subNames = getSubTypeNames(i);
			chartTypeInfoImpl.setSubTypes(primaryNames[i], subNames);
		}

		String[][][][] a = getAvailableCombTypes(chartTypeInfoImpl);
		chartTypeInfoImpl.setAvailableCombTypes(a);
		return chartTypeInfoImpl;
	}

	private String[] getSubTypeNames(int i){
		// Converts the built-in integer types of primary type i to names; types without a
		// registered name are skipped.
		int[] types = chart.data.ChartTypeInfo.BUILTINTYPES[i];
		LinkedList ll = new LinkedList();
		String temp;
		for(int j=0 ; j<types.length ; j++){
			temp = (String)ChartPropertyValues.CHART_TYPE_INTEGERS.get(new Integer(types[j]));
			if(temp != null )
				ll.add(temp);
		}

		String[] all = (String[])ll.toArray(new String[ll.size()]);
		return all;
	}

	private String[][][][] getAvailableCombTypes(ChartTypeInfoImpl ut){
		String[] primaryTypeNames = ut.getChartTypeNames();
		int ptl = primaryTypeNames.length;
		// resu[i][j] lists the charts that can be combined with subtype j of primary type i, each
		// as an index pair.
		String[][][][] resu = new String[ptl][][][];

		for(int i=0 ; i<ptl ; i++){
			String[] ss = ut.getSubTypeNames(primaryTypeNames[i]);
			int sl = ss.length;
			resu[i] = new String[sl][][];
			for(int j=0 ; j<sl ; j++){
				String stn = ss[j];
				resu[i][j] = getComboTypes(ut, stn);
			}	
		}
		return resu;
	}

	private String[][] getComboTypes(ChartTypeInfoImpl ut, String typeName ){
		// A subtype that a chart definition refuses to accept has no combinations and gets an
		// empty array.
		ChartDefinition cd = new ChartDefinition();
		boolean b = true;
		try{
			cd.addType(typeName, false);
		}catch(Exception ee){
			return new String[0][0];
		}

		LinkedList ll = new LinkedList();
		String temp, primaryTypeName;
		String[] primaryNames = ut.getChartTypeNames();
		int pl = primaryNames.length;
		for(int i=0 ; i<pl ; i++){
			primaryTypeName = primaryNames[i];
			String[] subtypesNames = ut.getSubTypeNames(primaryTypeName);
			for(int j=0 ; j<subtypesNames.length ; j++){
				temp = subtypesNames[j];
				b = true;
				// Every subtype that the definition accepts is recorded as the pair (primary
				// index, subtype index), the type itself included.
				if(typeName.equals(temp)){
					b = true;
				}else{
					try{
						cd.addType(temp, false);
					}catch(Exception e){
						b = false;
					}
				}
				if(b){
					ll.add(String.valueOf(i));
					ll.add(String.valueOf(j));
				}

			//the original typeName is included.	
			}
		}

		// Pairs are stored flattened, so size is half the list length; with 6 entries there are 3
		// pairs, read from positions 2i and 2i+1, while a single pair, the type alone, gives an
		// empty result.
		int size = ll.size()>>1;
		if(size<=1){
			return new String[0][0];
		}

		String[][] all = new String[size][2];
		for(int i=0 ; i<size ; i++ ){
			all[i][0] = (String)ll.get(i<<1);
			all[i][1] = (String)ll.get((i<<1)+1);
		}
		return all;
	}

	/**
	 *@deprecated
	 */
	public String[] getChartPrimTypeName() {

		// Deprecated: prints a stack trace and returns a fixed list of eleven primary type names.
		Exception e = new RuntimeException("This method is deprecated.");
		e.printStackTrace();

		return new String[]{"Bar", "Bench", "Line", "Area", "Pie", "Radar",
		                    "Gauge", "Surface", "Scatter", "Bubble", "Stock"
		};
	}

	/**
	 * index是第一维度的index
	 *@deprecated
	 */
	public String[] getChartSubTypeName(int index) {

		Exception who = new RuntimeException("This method is deprecated.");
		who.printStackTrace();

		// Same conversion as getSubTypeNames, kept for the deprecated API; each call prints a
		// stack trace.
		int[] types = chart.data.ChartTypeInfo.BUILTINTYPES[index];
		Vector v = new Vector();
		String temp = null;
		for(int i=0 ; i<types.length ; i++ ){
			temp = (String)ChartPropertyValues.CHART_TYPE_INTEGERS.get(new Integer(types[i]));
			if(temp != null ){
				v.add(temp);
			}

		}

		String[] all = (String[])v.toArray(new String[v.size()]);

		return all;
	}

	public String[][][][] getChartAvailableComboType() {

		Exception e = new RuntimeException("This method is deprecated.");
		e.printStackTrace();

		// Builds the same nesting as getAvailableCombTypes from the deprecated name lists,
		// printing several stack traces per call.
		String[] firstLevel = this.getChartPrimTypeName();
		String[] secondLevel = null;
		String [][] thirdLevel = null;
		String[][][][] all = new String[firstLevel.length][][][];
		for(int i=0 ; i<firstLevel.length ; i++){
			secondLevel = getChartSubTypeName(i);
			all[i] = new String[secondLevel.length][][];
			for(int j=0 ; j<secondLevel.length ; j++){
				thirdLevel = add(secondLevel[j]);
				all[i][j] = thirdLevel;
			}
		}

		return all;
	}

	private String[][] add(String type){
		String[][] all = null;
		ChartDefinition cd = new ChartDefinition();

		// A type the definition refuses gives an empty array.
		try{
			cd.addType(type, false);
		}catch(IllegalArgumentException e){
			return new String[0][0];
		}catch(Exception e){
			return new String[0][0];
		}

		Vector v = new Vector();
		String[] chartPrims = getChartPrimTypeName();
		for(int i=0 ; i<chartPrims.length ; i++){
			String[] seconds = getChartSubTypeName(i);
			for(int j=0 ; j<seconds.length ; j++){
				if(type.equals(seconds[j])){
					v.add(new String[]{String.valueOf(i), String.valueOf(j)});
				}else{
					try{
						cd.addType(seconds[j], false);
						v.add(new String[]{String.valueOf(i), String.valueOf(j)});
					}catch(Exception e){
						continue;
					}
				}
			}
		}

		// A result holding only the type itself, or nothing, is reported as no combinations.
		if(v.size()<= 1){
			return new String[0][0];
		}

		all = new String[v.size()][2];
		for(int i=0 ; i<v.size() ; i++){
			all[i][0] = ((String[])v.get(i))[0];
			all[i][1] = ((String[])v.get(i))[1];
		}
		return all;
	}
	/**
	 * 判断是否为designer view
	 * @return boolean
	 */
	public boolean isDesignerViewMode(String sessionId, String rsName){
		DHTMLSession s = this.getDHTMLSession(sessionId);
		if(s != null){
			return s.isDesignerViewMode();
		}
		return false;
	}

	// easy to use api...
	public String buildPropertyElement(String sessionID, String rsName,
	                                   String rsSheetName, String componentName, String propertyName) {
		// Passing null as the child name makes the lookup address the component itself rather than
		// a chart part or group.
		return buildPropertyElement(sessionID, rsName, rsSheetName, componentName, null, propertyName);
	}

	public String buildPropertyElement(String sessionID, String rsName,
	                                   String rsSheetName, String componentName, String childName, String propertyName) {
		PropertyInfo info = getPropertyInfo(sessionID, rsName, rsSheetName,
		                                    componentName, childName, propertyName);
		// build() is called only on a found property; a missing property gives null instead of
		// markup.
		return (info == null) ? null : info.build();
	}

	public String buildRenderPropertyElement(String sessionID, String rsName,
	                                         String rsSheetName, String componentName, int rt, String propertyName) {
		PropertyInfo info = getRenderPropertyInfo(sessionID, rsName, rsSheetName,
		                                         componentName, rt, propertyName);
		return (info == null) ? null : info.build();
	}

	public String buildReportPropertyElement(String sessionID, String rsName,
	                                         String rptName, String propertyName) {
		PropertyInfo info = getReportPropertyInfo(sessionID, rsName, rptName,
		                                          propertyName);
		return (info == null) ? null : info.build();
	}

	public String buildPagePropertyElement(String sessionID, String rsName,
	                                       String rsSheetName, String pageName,
	                                       String groupName, String propertyName) {
		PropertyInfo info = getPagePropertyInfo(sessionID, rsName, rsSheetName,
		                                        pageName, groupName, propertyName);
		return (info == null) ? null : info.build();
	}

	public String getPropertyValue(String sessionID, String rsName,
	                               String rsSheetName, String componentName,
	                               String childName, String propertyName) {
		PropertyInfo info = getPropertyInfo(sessionID, rsName, rsSheetName,
		                                    componentName, childName, propertyName);
		String value = null;
		if (info != null) {
			value = info.getValue();
		}

		return value;
	}

	public String[] getPropertyValueList(String sessionID, String rsName,
	                                     String rsSheetName, String componentName,
	                                     String childName, String propertyName) {
		PropertyInfo info = getPropertyInfo(sessionID, rsName, rsSheetName,
		                                    componentName, childName, propertyName);
		String[] values = null;
		if (info != null) {
			values = info.getValueList();
		}

		return values;
	}

	public Hashtable handleDHTMLRunTimeInfo(Hashtable params){
		
		// The "for" entry selects the handler; only "taglib" is handled and every other value
		// gives null.
		String method = (String)params.get("for");
		if(method==null){
			return null;
		}
		
		
		if(method.equals("taglib")){
			return TaglibLogic.getInfo(params);
		}
		
		return null;
	}


	/** 取得临时文件所在的目录List. */
	public List getTempFileDirectories() {
		// Collects the working path of each session; sessions without a path are skipped.
		List dirs = new ArrayList();

		// get all session
		Enumeration e = this.dhtmlSessions.keys();

		DHTMLSession session = null;
		String sessionId = null;
		String path = null;
		while (e.hasMoreElements()) {
			sessionId = (String) e.nextElement();
			session = (DHTMLSession) this.dhtmlSessions.get(sessionId);
			path = session.getPath();
			if (path != null) {
				dirs.add(path);
			}
		}
		return dirs;
	}
	
	/** 获取运行报表的状态信息. */
	public Vector getRuntimeDHTMLReportsStatus(String sessId){
		return this.runTimeReports.getRunningReportsInfo(sessId);
	}
	
	/** 获取后台报表信息. */
	public DHTMLRunTimeReportInfo getBackgroundReportInfo(String backgroundReportId){
		RunTimeReportInfo report = this.runTimeReports.getRunTimeReportInfo(backgroundReportId);
		// A running report that is not in the background is treated as unknown and gives null.
		if(report!=null && report.isBackground()){
			return report.getDHTMLRunTimeReportInfo();
		}else{
			return null;
		}
	}
	
	/** 关闭后台报表. */
	public void closeBackgroundReport(String sessionId ,String backgroundReportId){
		this.runTimeReports.closeBackgroundReport(sessionId, backgroundReportId, false);
	}
	
	/**停止后台运行的报表.*/
	public boolean stopProcessingBackgroundReport(String sessionId ,String backgroundReportId){
		return this.runTimeReports.stopProcessingBackgroundReport(sessionId, backgroundReportId);
	}
	
	/** 重新开始后台报表. */
	public void reStartRunBackgroundReport(String backgroundReportId){
		RunTimeReportInfo report = this.runTimeReports.getRunTimeReportInfo(backgroundReportId);
		// Only a stopped report is restarted; the id must exist, since the lookup result is used
		// without a null check.
		if(report.isStoped()){
			report.reStart();
		}else{
			return ;
		}
	}
	
	public String openBackgroundReportURI(String sessionId, String backgroundReportId) throws Exception{
		RunTimeReportInfo report = this.runTimeReports.getRunTimeReportInfo(backgroundReportId);
		// Unknown ids and foreground reports raise distinct exceptions, so callers can tell them
		// apart.
		if(	report == null ){
			throw new NotReportException();
		}
		if( !report.isBackground()){
			throw new NotBackgroundReportException();
		}else{
			// The report is switched out of background mode for this session before its open URI
			// is returned.
			report.switchReportBackgroundRunStatus(sessionId, false);
			return report.getOpenUri();
		}
	}
	
	public boolean isFinishPipeline(String sessionId, String reportName, String pageName){
		DHTMLRptSheet sheet = this.getDHTMLRptSheet(sessionId, reportName, pageName);
		return sheet.isFinishPipeline();
	}
	
	/** 改变engine的排序缓冲区大小. */
	public void notify_change_engine_dosort_buffer_size(int blockSize){
		this.runTimeReports.notify_change_engine_dosort_buffer_size(blockSize);
	}
	
	public String[] getAllFonts(){
		return FontSets.getAllFonts();
	}
	
	public boolean isRSDFile(String sessid, String rsname){
		DHTMLRptSet rs = this.getDHTMLRptSet(sessid, rsname);
		// The report set must be open, because its result is used without a null check.
		return rs.isRsdFile();
	}
	
	/**
	 * 是否可以执行该Action
	 * 
	 * @param actionType 要执行的Action
	 * @return 0 表示可执行
	 */
	public int canDoAction(int actionType) {
		// Unrestricted actions return 0 at once; restricted ones return whatever the action
		// guard's preemptive attempt yields.
		if (dProperty.isRestrictAction(actionType)) {
			return actionGuard.tryPreemptive();
		}
		
		return 0;
	}
	
	public void setDlgStatus(String rptId, String rn, String rsn, String dlgName, Object data){
		DHTMLRptSheet s = getDHTMLRptSheet(rptId, rn, rsn);
		// Slot 0 of the dialog state is kept, or created as "", because getDlgStatus stores its
		// display names there; every later slot is replaced by the new data.
		Vector v = s.getDlgStatus(dlgName);
		if (v == null) {
			v = new Vector();
			v.add("");
		} else if (v.size() == 0) {
			v.add("");
		}
		// Removes entries from the end down to index 1 so that shifting never skips one.
		for (int i = v.size() - 1; i > 0; i--) {
			v.remove(i);
		}	
		if(data instanceof String[] ){
			String[] sarr = (String[]) (String[]) data;
			for (int i = 0; i < sarr.length; i++) {
				// Only the third string is unescaped, and it is written back into the caller's
				// array before it is added.
				if (i == 2) {
					sarr[i] = DHTMLUtil.unescape(sarr[i]);
				}
				v.add(sarr[i]);
			}
		}
		s.setDlgStatus(dlgName, v);
	}
	

	public PropertiesInfo getPropertisInfo(String sessid, String rs, String rn, String rspname, String comKey) {
		return ComponentKit.getComponentProperties(sessid, rs, rn, rspname, comKey);
	}
	
	public PropertiesInfo getPropertisInfo(String sessid, String rs, String rsp, String comKey) {
		return ComponentKit.getComponentProperties(sessid, rs, rsp, comKey);
	}
	
	public PropertiesInfo getRenderPropertyInfo(String sessionId, String rsName,
            String rsSheetName, String rptObjName,
            int renderType){
		return ComponentKit.getRenderPropertyInfo(sessionId, rsName, rsSheetName, rptObjName, renderType);
	}
	
	/** 获得组件的属性. */
	public PropertiesInfo getPagePropertiesInfo(String sessId, String rs, String rp, String pn, String objk){
		return ComponentKit.getPageProperties(sessId, rs, rp, objk, pn);
	}
	
	/** 获得报表的属性. */
	public PropertiesInfo getReportPropertiesInfo(String sessId, String rs, String rp){
		return ComponentKit.getReportProperties(sessId, rs, rp);
	}	

	public JNode getCubeTreeNode(String sessId, String rsp, String catalog){
		ResourceTreeBuilder rtb = new ResourceTreeBuilder();
		return rtb.buildCubeNode(sessId, rsp, catalog, null);
	}

	public JNode getCubeTreeNode(String sessId, String rsp, String catalog, HashMap paramMap){
		ResourceTreeBuilder rtb = new ResourceTreeBuilder();
		return rtb.buildCubeNode(sessId, rsp, catalog, paramMap);
	}



	public FlyFormula getFlyFormula(String sessId, DHTMLFlyResourceScope scope, String catalog){
		// Any failure, including a missing formula, is logged and gives null.
		FlyFormula result = null;
		try{
			// The web-side scope is copied into the engine's scope type field by field: business
			// view, keyword and report name.
			FlyResourceScopeImpl scopex = new FlyResourceScopeImpl();
			scopex.setBLName(scope.getBLName());
			scopex.setKeyword(scope.getKeyword());
			scopex.setReportName(scope.getReportName());
			FlyFormulaInfo fmlInfo = ds.getFlyFormulaInfo(sessId, scopex, catalog);
			result = new FlyFormula(fmlInfo.getDisplayName(), fmlInfo.getExpression());
			result.setNameInfo(new NameInfo());
		}catch(Throwable e){
			 if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
		}

		return result;
	}

	public FlyMeasure getFlyMeasure(String sessId, DHTMLFlyResourceScope scope, String catalog){
		FlyMeasure result = null;
		try{
			FlyResourceScopeImpl scopex = new FlyResourceScopeImpl();
			scopex.setBLName(scope.getBLName());
			scopex.setKeyword(scope.getKeyword());
			scopex.setReportName(scope.getReportName());
			FlyMeasureInfo measInfo = ds.getFlyMeasureInfo(sessId, scopex, catalog);

			result = new FlyMeasure(measInfo.getBasedResource(), measInfo.getDisplayName(),
				measInfo.getFunction());
			// Default type code used when neither way of finding the column's SQL type succeeds.
			char dataType = '\u0075';

			try{
				//1.如果是Fly Formula, 且选择的列为Fly Formula
				FlyFormulaInfo fmlInfo = ds.getFlyFormulaInfo(sessId, scopex, measInfo.getBasedResource());

				// When the measure is based on a fly formula, the formula's SQL type gives the
				// data type.
				if(fmlInfo != null){
					int type = fmlInfo.getFlyFmlNameInfomation().getSqlType();
					dataType = DataTools.getDataType(type);
				}
			}catch(Exception e){
				//2.如果是Fly Measure，且选择的列为原始列
				try{
					// If that lookup throws, the based resource is searched in the business view
					// tree and the SQL type of the node found is used.
					BLNode[] ns = ds.getBusinessLogicFromName(sessId, scope.getReportName(), scope.getBLName(), null)
							.getBLChildren();
					BLNode node = null;
					for(int i=0 ; i<ns.length ; i++){
						node = addAll(measInfo.getBasedResource(), ns[i]);
						if( node != null ){
							break;
						}
					}

					dataType = DataTools.getDataType(ds.getDataSqlType(sessId, scope.getReportName(), scope.getBLName(),
						node, null));
				}catch(JRScheduleException e1){
					if (JDLog.isError(2)) {
						JDLog.error(2,e1);
					}
				}
			}
			// Any other failure makes the whole result null rather than a measure without a type.
			result.setDataType(String.valueOf(dataType));
		}catch(Throwable e1){
			if (JDLog.isError(2)) {
				JDLog.error(2, e1);
			}
			return null;
		}
		return result;
	}

	private BLNode addAll(String resourceName, BLNode node){
		BLNode temp = null;
		// Depth-first search: element type 3 nodes are cast to Category and their children
		// searched in order; the first match wins.
		if(node.getElementType() == 3){
			Category c = (Category)node;
			for(int i=0 ; i<c.getBLChildren().length ; i++){
				temp = addAll(resourceName, c.getBLChildren()[i]);
				if(temp != null ){
					return temp;
				}
			}
		}else{
			String display = node.getDisplayName();
			// A leaf matches when its non-empty display name ends the resource name, so
			// "Orders.Amount" matches a node shown as "Amount".
			if(!display.equals("") && resourceName.endsWith(display)){
				return node;
			}
		}
		return temp;
	}

	public String checkFlyFormulaSyntax(String sessId, DHTMLFlyResourceScope scope, String fly){
		String ret = null;
		// Returns null when the syntax is accepted and the engine's message when it raises a
		// JRScheduleException; other errors are logged and also give null.
		try{
			FlyResourceScopeImpl scopex = new FlyResourceScopeImpl();
			scopex.setBLName(scope.getBLName());
			scopex.setKeyword(scope.getKeyword());
			scopex.setReportName(scope.getReportName());
			ds.checkFlyFormulaSyntax(sessId, scopex, fly);
		}catch(JRScheduleException je){
			ret = je.getMessage();
		}catch(Throwable e){
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ret;
	}

	public boolean checkFlyResourceName(String sessId, DHTMLFlyResourceScope scope, String resourceName){
		boolean result = false;
		try{
			FlyResourceScopeImpl scopex = new FlyResourceScopeImpl();
			scopex.setBLName(scope.getBLName());
			scopex.setKeyword(scope.getKeyword());
			scopex.setReportName(scope.getReportName());
			// Any failure is logged and the name is reported as invalid.
			result = ds.checkFlyResourceName(sessId, scopex,resourceName);
		}catch(Throwable e1){
			if (JDLog.isError(2)) {
				JDLog.error(2, e1);
			}
		}
		return result;
	}

}
