/*
 * Drives the filter dialog for one report sheet and keeps one lazily built BSFilterEditor per
 * filterable component across the report and its sub-reports. The constructor reads the session,
 * report set and sheet from the event. initComponents then flattens the components and restores
 * the last selection from saved dialog status, and selectComponent creates the editor for that
 * selection. Browser events enter through process, which answers with a hashtable naming the JSP
 * to render. selectedIndex is shared state read by getCompoentName, getSubReportKey,
 * getFilterEditor and the editors, so selectComponent must run before anything needs the current
 * editor.
 */
package jet.web.dhtml.scene.bsfilter;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLDataInfo;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public class BSFilterScene extends UIScene {
	
	/**
	 * These five fields are package-private because BSFilterEditor reads them directly when it
	 * queries patterns and values.
	 */
	String sessionId;

	String rptSetId;

	String rptName;
	
	DHTMLClientService clientService;
	
	Locale locale;
	
	/**
	 * Each entry is a String[3] holding the component id, its column id and the sub-report key,
	 * which may be null.
	 */
	private Vector components;

	private int selectedIndex;

	private String[][] columnList;

	/**
	 * Parallel to components. An entry stays null until its component is first selected.
	 */
	private BSFilterEditor[] editors;
	
	public BSFilterScene(UISceneContainer parent, Event event) throws Exception {
		super(parent);
		DHTMLSession session = (DHTMLSession)event.getParameter("session");
		DHTMLRptSet rpt_set = (DHTMLRptSet)event.getParameter("rptset");
		DHTMLRptSheet rpt_sheet = (DHTMLRptSheet)event.getParameter("rptsheet");
		this.sessionId = session.getSessionId();
		this.rptSetId = rpt_set.getRptSetId();
		this.rptName = rpt_sheet.getRptId();
		this.clientService = DHTMLServiceFactory.getDHTMLClientService();
		this.locale = session.getBrowserLocale();
		initComponents();
		
		selectComponent(selectedIndex);
	}

	/**
	 * Recomputes the column list on every call. The editor is built only the first time a
	 * component is selected, from the expression currently stored for it, so switching back to a
	 * component keeps its unsaved edits.
	 */
	private void selectComponent(int com) throws Exception {
		selectedIndex = com;
		columnList = currentColumns();
		if (editors[selectedIndex] == null) {
			IExpression root = RptToolkit.getExpression(((DHTMLService)clientService).ds,
					rptSetId, rptName, this.getSubReportKey(), this.getCompoentName());
			editors[selectedIndex] = new BSFilterEditor(getSaveIN(), this, columnList,
					root);
		}
	}

	public String getCompoentName() {
		return ((String[]) components.get(selectedIndex))[0];
	}

	
	public String getSubReportKey(){
		return ((String[]) components.get(selectedIndex))[2];
	}
	
	/**
	 * Each filter column becomes four strings: the id, the service's second field, the column's
	 * java.sql type code as decimal text (VARCHAR gives "12"), and its input pattern in the
	 * browser locale. No filter columns gives an empty array.
	 */
	public static String[][] buildColumnList(String sessionId, String rptSetId,
			String rptName, String subReportKey, String componentName) throws JRScheduleException {
		DHTMLService service = DHTMLService.getInstance();
		DHTMLDataInfo dqm = service.getDHTMLDataInfo();
		DHTMLSession session = service.getDHTMLSession(sessionId);
		String[][] cols = dqm.getFilterColumns(sessionId, rptSetId,
				rptName, subReportKey, componentName, false);
		if (cols == null)
			return new String[0][];
		String[][] columnList = new String[cols.length][4];
		String datasetId = RptToolkit.getDatasetIdByComName(service.ds, rptSetId, rptName, subReportKey, componentName);
		
		for (int i = 0; cols != null && i < cols.length; i++) {
			String colName = cols[i][0];
			int qualifiedResourceJavaSqlType = service.ds
					.getResourceSqlTypeForDataset(rptSetId,
							rptName, 
							datasetId, 
							colName, subReportKey);
			String insertformat = service.getDHTMLDataInfo().getInputPattern(sessionId, rptSetId, rptName,
					subReportKey, componentName, colName, false, session.getBrowserLocale());
			columnList[i][0] = cols[i][0];
			columnList[i][1] = cols[i][1];
			columnList[i][2] = "" + qualifiedResourceJavaSqlType;
			columnList[i][3] = insertformat;
		}
		return columnList;
	}
	
	private String[][] currentColumns() throws JRScheduleException {
		String[] current = (String[]) components.get(selectedIndex);
		String compName = current[0];
		String subReportKey = current[2];
		return buildColumnList(sessionId, rptSetId, rptName, subReportKey, compName);
	}

	/**
	 * Without saved status, a sub-report is taken while no component is chosen yet, or when its
	 * key is null, and its first component becomes the choice. With a four-element status, index 1
	 * supplies the previous sub-report key and index 3 the component id.
	 */
	private void initComponents() throws JRScheduleException {
		DHTMLDataInfo dqm = clientService.getDHTMLDataInfo();
		
		String subKeys[] = this.clientService.getSubReportKeys(rptSetId, rptName);
		String coms[][] = new String[subKeys.length][];
		String selComId = null;
		String selSubKey = null;
		Vector v = clientService.getDlgStatus(sessionId, rptSetId, rptName, "filter");
		
		// Column ids are indexed by sub-report and then by component, matching coms, and are
		// paired with it below.
		String columnIds[][] = (String[][])v.get(0);
		String oldKey = null;
		if( v.size() == 4 ) {
			oldKey = (String)v.get(1);
			selSubKey = oldKey;
			selComId = (String)v.get(3);
		}
		else {
			oldKey = "null";
		}
		
		int selKeyIdx = 0;
		selSubKey = null;
		for( int i = 0; i < subKeys.length; i++ ) {
			String comIds[] = dqm.getFilterComponents(rptSetId, rptName, subKeys[i]);
			coms[i] = comIds;
			if( (oldKey.equals("null") && subKeys[i] == null) ||
					oldKey.equals(subKeys[i]) ||
					selComId == null) {
				if( v.size() < 4 ) {
					if( comIds.length != 0 ) {
						selComId = comIds[0];
						selKeyIdx = i;
						selSubKey = subKeys[i];
					}
				}
				else {
					selComId = (String)v.get(3);
					selKeyIdx = i;
					if( comIds.length != 0 ) {
						selSubKey = subKeys[i];
					}
				}
			}
		}
		
		components = new Vector();
		for( int i = 0; i < coms.length; i++ ) {
			for( int j = 0; j < coms[i].length; j++ ) {
				String[] s = new String[]{coms[i][j],
					columnIds[i][j], subKeys[i]};
				// The saved component id must also match the chosen sub-report index, so the same
				// id under another sub-report is not selected.
				if( selComId.equals(coms[i][j]) &&
						selKeyIdx == i) {
					// The size before add is the index this entry is about to take.
					this.selectedIndex = components.size();
				}
				components.add(s);
			}
		}
		
		
		editors = new BSFilterEditor[components.size()];
	}

	public Hashtable getUIScene(Event event) throws Exception {
		Hashtable h = toHashtable();
		h.put("targeturi", "scene/bsfilter/ui/filter.jsp");
		return h;
	}

	public void myDestroy() {
		for (int i = 0; i < editors.length; i++) {
			if (editors[i] != null) {
				editors[i].destroy();
			}
		}
	}

	/**
	 * Dispatches on the event's type parameter and returns null for an unknown type.
	 * checkWholeAvailable is forwarded to the current editor.
	 */
	public Hashtable process(Event event) throws Exception, Throwable {
		String command = (String) event.getParameter("type");
		if (command.equals("onChangeComponent")) {
			return onChangeComponent(Integer.parseInt((String) event
					.getParameter("selectedComponentIndex")));
		} else if (command.equals("onFilterDlgClickOK")) {
			return onFilterDlgClickOK();
		} else if (command.equals("onFilterDlgClickCancel")) {
			return onFilterDlgClickCancel();
		}else if (command.equals("onFilterDlgClickApply")) {
			return onFilterDlgClickApply();
		} else if (command.equals("onFilterDlgClickReset")) {
			return onFilterDlgClickReset();
		}else if (command.equals("checkWholeAvailable")) {
			return getFilterEditor().process(event);
		}
		
		return null;
	}

	/**
	 * Converting the editor to an expression validates it. On failure the message goes to the
	 * alert page instead of the OK action.
	 */
	private Hashtable onFilterDlgClickOK() {
		Hashtable h = toHashtable();
		BSFilterEditor editor = getFilterEditor();
		try {
			editor.toIExpression();
		} catch (Exception ex) {
			h.put("messsage", ex.getMessage());
			h.put("targeturi", "scene/widget/alert.jsp");
			return h;
		}
		h.put("sceneid", getId());
		h.put("targeturi", "scene/bsfilter/action/on_ok.jsp");
		return h;
	}

	/**
	 * Destroys the current editor and clears its slot so that selectComponent rebuilds it from the
	 * stored expression, discarding unsaved edits.
	 */
	private Hashtable onFilterDlgClickReset() throws Exception {
		getFilterEditor().destroy();
		editors[selectedIndex] = null;
		selectComponent(selectedIndex);
		return filterPage();
	}
	
	/**
	 * Validates the editor as OK does, but leads to the apply page and keeps the dialog open.
	 */
	private Hashtable onFilterDlgClickApply() throws Exception {
		Hashtable h = toHashtable();
		BSFilterEditor editor = getFilterEditor();
		try {
			editor.toIExpression();
		} catch (Exception ex) {
			h.put("messsage", ex.getMessage());
			h.put("targeturi", "scene/widget/alert.jsp");
			return h;
		}
		h.put("sceneid", getId());
		h.put("targeturi", "scene/bsfilter/action/on_apply.jsp");
		return h;
	}
	
	/**
	 * Uses a plain hashtable rather than toHashtable because the scene and its editors are being
	 * destroyed.
	 */
	private Hashtable onFilterDlgClickCancel() {
		Hashtable h = new Hashtable();
		destroy(); // destroy this scene

		h.put("targeturi", "scene/bsfilter/action/on_cancel.jsp");
		return h;
	}

	private Hashtable onChangeComponent(int index) throws Exception {
		selectComponent(index);
		
		DHTMLService service = (DHTMLService)clientService; 
		String status[] = new String[3];
		// Records the selection as filter dialog status: the sub-report key, written as the text
		// "null" when absent, then "false", then the escaped component name.
		status[0] = getSubReportKey() == null ? "null" : getSubReportKey();
		status[1] = "false";
		status[2] = DHTMLUtil.escape(getCompoentName());
		
		service.setDlgStatus(sessionId, rptSetId, rptName, "filter", status);
		return filterPage();
	}

	private Hashtable filterPage() {
		Hashtable h = toHashtable();
		h.put("targeturi", "scene/bsfilter/action/filter.jsp");
		return h;
	}

	public void update() {

	}

	/**
	 * Snapshot for the JSP pages. It relies on selectComponent having already built the selected
	 * editor.
	 */
	public Hashtable toHashtable() {
		Hashtable h = new Hashtable();
		h.put("sceneid", getId());
		h.put("components", components);
		h.put("selectedComponentIndex", selectedIndex + "");
		BSFilterEditor editor = getFilterEditor();
		h.put("editor", editor.toHashtable());
		h.put("editorIsModified", editor.isModified() + "");
		return h;
	}

	public BSFilterEditor getFilterEditor() {
		return editors[selectedIndex];
	}

	/**
	 * Hashtable rejects null values. For that reason engine_keyword is added only for a sub-report
	 * key, and filter_expression only when the editor yields an expression.
	 */
	public Hashtable toFilterActionParameter() throws Exception {
		Hashtable h = new Hashtable();
		h.put("rpt_set_id", rptSetId);
		h.put("rpt_name", rptName);
		h.put("comp_name", getCompoentName());
		if( getSubReportKey() != null ) {
			h.put("engine_keyword", getSubReportKey());
		}
		
		IExpression root = getFilterEditor().toIExpression();
		if (root != null)
			h.put("filter_expression", root);
		
		return h;
	}

	public Hashtable getOpenUIScene(Event event) throws Exception {
		Hashtable ret = new Hashtable();
		ret.put("sceneid",  getId());
		ret.put("targeturi", "scene/bsfilter/action/open_filter_dlg.jsp");
		return ret;
	}
	
	public String getSessionID(){
		return this.sessionId;
	}
	
	public String getRptSetId(){
		return this.rptSetId;
	}
	
	public String getRptName(){
		return this.rptName;
	}
	
}
