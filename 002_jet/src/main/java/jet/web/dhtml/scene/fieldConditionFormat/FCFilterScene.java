/*
 * Builds the URL for the conditional-format dialog of one report component. The constructor
 * resolves session, report set and sheet identifiers from the event and fetches the data result
 * for the given dataset id. Each getUIScene call reads the component's ConditionalFormatInfo list
 * and creates one FieldConditionFormatEditor per entry, registered in the session's scene
 * container. It then reads back each editor's SQL and encodes everything as numbered query
 * parameters. Group 0 holds defaults taken from the data result's properties, and groups 1 to n
 * follow the info list in order.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.util.ColorToolKit;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.URLEncoder;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Editor;

/**
 * 构造Condition Format Dialog的URI串。
 */
public class FCFilterScene extends UIScene {
	private DHTMLService service = DHTMLService.getInstance();

	private String sessionId;
	private String rptSetId;
	private String rptId;
	private String dsId;
	/**
	 * The result object for dsId, looked up once at construction. It supplies both the subreport
	 * key and the default style properties.
	 */
	private JRObjectResult dataResult;
	private String comp;
	private String datasetComp;
	private String mappingName;

	public FCFilterScene(UISceneContainer sc,Event event){
		super(sc);
		
		DHTMLSession session=(DHTMLSession)event.getParameter("session");
		DHTMLRptSet rptSet=(DHTMLRptSet)event.getParameter("rptset");
		DHTMLRptSheet rptSheet=(DHTMLRptSheet)event.getParameter("rptsheet");
		sessionId = session.getSessionId();
		rptSetId = rptSet.getRptSetId();
		rptId = rptSheet.getRptId();
		
		dsId=(String)event.getParameter("dsid");
		comp=(String)event.getParameter("comp");
		datasetComp=(String)event.getParameter("datasetcomp");
		mappingName=(String)event.getParameter("mappingName");
		dataResult=service.getDHTMLRptSheet(sessionId, rptSetId, rptId)
				.getRstObj(dsId);
	}
	
	/**
	 * 构造对话框URL的查询参数
	 */
	private String buildQueryString() throws Exception {
		// The subreport key scopes the lookup of conditional format infos for this component.
		String subReportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(sessionId, rptSetId, rptId), dataResult);
		
		Vector condFormatInfos = service.ds.getConditionalFormatInfos(rptSetId, rptId, 
				subReportKey, comp);
		
		// 根据已有的ConditionalFormatInfo创建Editor
		String[] editorIds = this.createEditorIds(condFormatInfos, sessionId, rptSetId, rptId,
				comp, dsId, datasetComp, mappingName);
		// editorIds and sqls share the index order of condFormatInfos, so entry i of each
		// describes the same rule.
		String[] sqls = this.getEditorSqls(sessionId, editorIds);
		// propObjLength=n+1, 后面跟着默认的fontFace0...sql0和n组fontFace1...sqln
		String conditionParams = buildConditionParams(condFormatInfos, editorIds, sqls,
				dataResult);

		// Every parameter starts with "&", so the final URL has "?&" after the page name.
		String queryString = "";
		queryString += "&dsid=" + dsId;
		queryString += "&comp=" + URLEncoder.encode(comp);
		queryString += "&datasetcomp=" + datasetComp;
		queryString += "&mappingName="+URLEncoder.encode(mappingName);
		queryString += conditionParams;

		return queryString;
	}
	
	private String[] getEditorSqls(String sessionId, String[] editorIds) {
		String[] sqls = new String[editorIds.length];
		DHTMLSession session = service.getDHTMLSession(sessionId);
		for(int i=0; i!=editorIds.length; i++) {
			sqls[i] = ((Editor) session.getSceneContainer().getUIScene(
					editorIds[i])).getSqlStatement();
		}
		return sqls;
	}

	private String buildConditionParams(Vector condFormatInfos,
			String[] editorIds, String[] sqls, JRObjectResult dataResult) {
		StringBuffer queryString = new StringBuffer();

		// 默认值
		queryString.append("&propObjLength=" + (editorIds.length + 1));
		// Group 0 is written before the loop, which is why the numbered groups start at i + 1.
		queryString.append(appendDefaultProperties(dataResult));
		for (int i = 0; i != condFormatInfos.size(); ++i) {
			ConditionalFormatInfo condFormatInfo = (ConditionalFormatInfo) condFormatInfos
					.get(i);

			String fontFace = condFormatInfo.getFontFace();
			String border = borderStyleName(condFormatInfo.getTopBorder());
			String fontSize = toPoints(condFormatInfo.getFontSize());
			String bold = String.valueOf(condFormatInfo.isBold());
			String underline = String.valueOf(condFormatInfo.isUnderline());
			String italic = String.valueOf(condFormatInfo.isItalic());
			String foreground = encodeColor(condFormatInfo.getFontColor());
			String background = encodeColor(condFormatInfo.getBgColor());
			String sceneid = editorIds[i];
			String sql = URLEncoder.encode(sqls[i]);

			queryString.append("&fontFace" + (i + 1) + "="
					+ URLEncoder.encode(fontFace));
			queryString.append("&border" + (i + 1) + "=" + border);
			queryString.append("&fontSize" + (i + 1) + "=" + fontSize);
			queryString.append("&bold" + (i + 1) + "=" + bold);
			queryString.append("&underline" + (i + 1) + "=" + underline);
			queryString.append("&italic" + (i + 1) + "=" + italic);
			// substring(1) drops the first character of the encoded colour. For a null colour this
			// leaves "Transparent".
			queryString.append("&foreground" + (i + 1) + "="
					+ foreground.substring(1));
			queryString.append("&background" + (i + 1) + "="
					+ background.substring(1));
			queryString.append("&sceneid" + (i + 1) + "=" + sceneid);
			queryString.append("&sql" + (i + 1) + "=" + sql);
		}

		return queryString.toString();
	}

	private StringBuffer appendDefaultProperties(JRObjectResult rst) {

		StringBuffer queryString = new StringBuffer();

		String fontFace = rst.getPropertyByName("FontFace").getObject()
				.toString();
		String border = borderStyleName((Integer) rst.getPropertyByName(
				"TopLine").getObject());
		String fontSize = toPointsString((Integer) rst.getPropertyByName(
				"FontSize").getObject());
		String bold = String.valueOf((Boolean) rst.getPropertyByName("Bold")
				.getObject());
		String underline = String.valueOf((Boolean) rst.getPropertyByName(
				"Underline").getObject());
		String italic = String.valueOf((Boolean) rst.getPropertyByName(
				"Italic").getObject());
		String foreground = encodeColor((Color) rst.getPropertyByName(
				"Foreground").getObject());
		String background = encodeColor((Color) rst.getPropertyByName(
				"Background").getObject());
		// The default group has no editor, so its scene id is -1 and its SQL is empty.
		String sceneid = String.valueOf(-1);
		String sql = "";

		queryString.append("&fontFace0=" + URLEncoder.encode(fontFace));
		queryString.append("&border0=" + border);
		queryString.append("&fontSize0=" + fontSize);
		queryString.append("&bold0=" + bold);
		queryString.append("&underline0=" + underline);
		queryString.append("&italic0=" + italic);
		queryString.append("&foreground0=" + foreground.substring(1));
		queryString.append("&background0=" + background.substring(1));
		queryString.append("&sceneid0=" + sceneid);
		queryString.append("&sql0=" + sql);

		return queryString;
	}

	private String toPointsString(Integer integer) {
		return toPoints(integer.intValue());
	}

	private String toPoints(int twips) {
		// Converts the size to inches with Unit, then multiplies by 72 points per inch and
		// truncates. For example, 0.5 inch gives "36".
		double inch = Unit.convertUnitToInch(twips);

		return String.valueOf((int) (inch * 72));
	}

	private String encodeColor(Color c) {
		// Null stands for no colour and gets a marker text instead of an RGB value.
		if (c == null)
			return "#Transparent";
		return ColorToolKit.colorToRgb(c);
	}

	private String borderStyleName(int style) {
		String[] names = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		// Any index outside the name table falls back to the first name, so a negative or unknown
		// border style never throws.
		if (style >= 0 && style < names.length)
			return names[style];
		return names[0];
	}

	private String[] createEditorIds(Vector fctInfos, String sessionId, String rptsetId,
			String rptId, String comp, String dsId, String datasetComp,
			String mappingName) throws Exception {

		DHTMLSession session = service.getDHTMLSession(sessionId);

		String[] editorIds = new String[fctInfos.size()];
		for (int i = 0; i != fctInfos.size(); ++i) {
			ConditionalFormatInfo condFormatInfo = (ConditionalFormatInfo) fctInfos
					.get(i);

			// A new editor is created and registered on every call, so calling getUIScene twice
			// registers a second set of editors.
			FieldConditionFormatEditor fcfe = new FieldConditionFormatEditor(session
					.getSceneContainer(), sessionId, rptsetId, rptId, comp, dsId, datasetComp, mappingName);
			// 具体的规则
			fcfe.init_conditions(condFormatInfo.getIExpression());

			// The id is what getEditorSqls later uses to find this editor in the session's scene
			// container.
			editorIds[i] = fcfe.getId();
		}

		return editorIds;
	}

	public Hashtable getUIScene(Event e) throws Exception {
		Hashtable hashtable=new Hashtable();
		
		// Query building needs the report data and service each time, so the URL is rebuilt on
		// every request rather than cached.
		String queryString = buildQueryString();

		hashtable.put("targeturi","dialogjsp/conditionalformat.jsp?"+queryString);
		return hashtable;
	}
	
	public Hashtable process(Event event) throws Exception, Throwable {
		return null;
	}

	public void myDestroy() {
	}

	public void update() {
	}

}
