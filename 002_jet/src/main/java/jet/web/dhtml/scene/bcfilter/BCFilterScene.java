/*
 * Runs a dialog for choosing or editing a filter on a business view. It lists the view's
 * predefined filters plus a trailing "User Defined" row, builds column lists and an XML resource
 * tree, and keeps a BCPreDefinedFilterScene editor for the current row. The constructor and
 * process branch on the "frome_ui" parameter. "server_new" and "dhtml_new" read catalog data
 * through a Designer, while "dhtml_edit" and "dhtml_adhoc" call service.ds with the report set and
 * report ids. The methods share selectedIndex, filterInfos and the filterScene/pendingFilterScene
 * pair, so filterInfos must be set before any row is selected. Responses are Hashtables naming a
 * "targeturi" JSP, built from toHashtable.
 */
package jet.web.dhtml.scene.bcfilter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import jet.api.APITools;
import jet.api.BLFilterInformation;
import jet.api.BLNodeInformation;
import jet.api.Designer;
import jet.api.ParameterInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.design.ResourceListInfo;
import jet.rptservice.design.ResourceNameInfo;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

/**
 * Every row index used here points into getUIPreDefinedFilters(), whose last row is always the
 * "User Defined" entry. All the mode checks compare fromUi with equals, so fromUi must be non-null
 * once the constructor has read it.
 */
public class BCFilterScene extends UIScene
{
	/**
	 * Read only in the new-report modes, where it is passed on to look up parameters, special
	 * fields and the expression factory.
	 */
	private String dataSource;
	/**
	 * In edit and adhoc modes this holds the unescaped query text rather than a value read from
	 * "bv".
	 */
	String bizView;
	/**
	 * When non-null, this replaces the name derived from bizView in the dialog title.
	 */
	String query;
	String queryText;
	String comp;
	String newRptSet;
	String newWindow;
	
	
	/**
	 * Holds one of "server_new", "dhtml_new", "dhtml_edit" or "dhtml_adhoc". Any other value
	 * leaves most lists empty or null.
	 */
	String fromUi; //from where
	/**
	 * Set only in the new-report modes. exit() is called on it before it is replaced and again in
	 * myDestroy.
	 */
	Designer designer = null;
	DHTMLService service = null;
	String selectedFilterName = null;
	/**
	 * Each element is either an IExpressionInfo or a BLFilterInformation. Their order fixes the
	 * order of the predefined rows, so index i here matches UI row i.
	 */
	Object[] filterInfos = null;
	private String username;
	/**
	 * Cached catalog handles from collectHandles. It is cleared when the business view changes.
	 */
	private Vector allPreFilterInfo;
	/**
	 * Cached result of getColumnList. It is rebuilt only after it is set back to null.
	 */
	private String[][] availableRscNames;
	private String dsId;//the dataset id
	/**
	 * Stays null when neither "dsid" nor a non-empty "subReportKey" parameter is supplied.
	 */
	private String subReportKey;
	private String rptSetId;
	private String rptId;
	private String component;
	/**
	 * Holds the filter stored with the report. It is put back into filterInfos when the user
	 * declines to apply catalog changes.
	 */
	private IExpressionInfo preFilterInfo;
	/**
	 * Set when the stored filter's expression text differs from the catalog's current text.
	 * toHashtable then asks the user whether to apply the changes.
	 */
	private boolean catalogChanged = false;
	/**
	 * True only for an RSD report set that is not refreshing everything. In that mode, columns and
	 * tree items are limited to displayNames.
	 */
	private boolean useRsdColumns ;
	private String[] displayNames = null;

	/**
	 * Walks the category tree depth first. It recurses into every sub-category before adding the
	 * dimension handles and then the detail handles of dimName. Sub-category entries therefore
	 * come before the category's own entries in the shared vector. A null vector starts a new one.
	 */
	private Vector collectHandles(Vector vector, String dimName)
	{
		if (vector == null)
			vector = new Vector();
		String subDim[] = designer.getCatalogAPI().getBLCategoryHandles(dimName, username);
		for (int i = 0; i < subDim.length; i++)
		{
			vector = collectHandles(vector, subDim[i]);
		}
		String as[] = APITools.getBLDimensionHandlesByUser(
			designer.getCatalogAPI(), dimName, username);
		for (int i = 0; as != null && i < as.length; i++)
		{
			vector.add(as[i]);
		}
		as = APITools.getBLDetailHandlesByUser(
			designer.getCatalogAPI(), dimName, username);
		for (int i = 0; as != null && i < as.length; i++)
		{
			vector.add(as[i]);
		}
		return vector;
	}
	/**
	 * Returns true for the nine integer, decimal and floating-point JDBC codes. BIT, BOOLEAN,
	 * dates and strings return false.
	 */
	public static boolean getIsNumberType(int sqlType)
	{
		switch (sqlType)
		{
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
		case java.sql.Types.DOUBLE:
			return true;

		default:
			return false;
		}
	}
	/**
	 * Maps a JDBC type code to the input pattern shown for that column. Because the default branch
	 * catches every other code, the result is never null. For example, Types.DATE gives
	 * "MM/dd/yyyy" and Types.TINYINT gives "#####".
	 */
	public static String getDefaultInputFormat(int sqlType)
	{
		String s = null;
		switch (sqlType)
		{
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
			s = "#####";
			break;

		case java.sql.Types.DECIMAL:
			s = "####.00";			
			break;

		case java.sql.Types.NUMERIC:
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			s = "####.00";
			break;

		case java.sql.Types.BOOLEAN:
		case java.sql.Types.BIT:
			s = "True/False";
			break;

		case java.sql.Types.DATE:
			s = "MM/dd/yyyy";
			break;

		case java.sql.Types.TIME:
			s = "hh:mm a";
			break;

		case java.sql.Types.TIMESTAMP:
			s = "MM/dd/yyyy hh:mm:ss a";
			break;
		case java.sql.Types.VARBINARY:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.BINARY:
		case java.sql.Types.BLOB:
		case java.sql.Types.CHAR:
		case java.sql.Types.CLOB:
		// Character, binary and unknown codes all fall through to the same generic pattern.
		default:
			s = "XXXXXXXXX...";
			break;
		}
		return s;
	}
	/**
	 * Each row has six strings: name, display name, SQL type code as text, default input format,
	 * column or handle name, and "formula" or an empty string. The result is cached in
	 * availableRscNames, so later calls return the same array until the cache is cleared.
	 */
	public String[][] getColumnList() throws Exception
	{
		// The new-report modes resolve catalog handles one at a time with getBLNodeInformation.
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new"))
		{
			if (availableRscNames == null)
			{
				if (allPreFilterInfo == null)
					allPreFilterInfo = collectHandles(null, bizView);
				int len = allPreFilterInfo.size();
				Vector vList = new Vector();
				for (int i = 0; i < len; i++)
				{
					String ret = (String)allPreFilterInfo.get(i);
					BLNodeInformation nodeInfo =
						designer.getCatalogAPI().getBLNodeInformation(ret);
					String[] s = new String[6];
					// When a handle has no node information, the handle string stands in for the
					// name, display name and type columns.
					s[0] =
						nodeInfo == null ? ret : nodeInfo.getName();
					s[1] =
						nodeInfo == null
							? ret
							: nodeInfo.getDisplayName();
					s[2] =
						nodeInfo == null
							? ret
							: ("" + nodeInfo.getSqlType());
					String fmt = nodeInfo == null ? null : BCFilterScene.getDefaultInputFormat(nodeInfo.getSqlType());
					s[3] =
						nodeInfo == null
							? ""
							: (fmt != null ? fmt : "");
					s[4] = ret;
					s[5] =
						nodeInfo == null
							? ""
							: nodeInfo.isFormula()
							? "formula"
							: "";
					vList.add(s);
				}
				// The rows are built as width 5, but each row is then replaced by the six-element
				// array from vList, so every row ends up with six entries.
				String[][] s = new String[vList.size()][5];
				for (int i = 0; i < vList.size(); i++)
				{
					s[i] = (String[])vList.get(i);
				}
				availableRscNames = s;
				return availableRscNames;
			}
			return availableRscNames;
		}
		// The edit and adhoc modes read resources from the report set service instead of the
		// catalog.
		if (availableRscNames == null)
		{
			ResourceListInfo rlInfo = service.ds.getAvailableRscNames(rptSetId, bizView);
			Vector vList;
			if (useRsdColumns)
			{
				if (displayNames != null)
				{
					vList = collectResources(rlInfo);
					// The loop runs backwards so that remove(i) never shifts entries it has not
					// visited yet. Columns whose names are missing from displayNames are dropped.
					for (int i = vList.size() - 1; i >= 0; i--)
					{
						Object obj = vList.get(i);
						ResourceNameInfo info = (ResourceNameInfo)obj;
						String colName = info == null ? "" : info.getBlColumnName();
						if (DHTMLUtil.indexOf(displayNames, colName) == -1)
							vList.remove(i);
					}
					
				}
				else
				{
					// With RSD columns but no known display names, an empty result is cached. The
					// service is not asked again until the cache is cleared.
					availableRscNames = new String[0][5];
					return availableRscNames;
				}
			}
			else
			{
				vList = collectResources(rlInfo);
			}
			int len = vList.size();
			String[][] s = new String[len][6];
			for (int i = 0; i < len; i++)
			{
				Object obj = vList.get(i);
				ResourceNameInfo info = (ResourceNameInfo)obj;
				s[i][0] = info == null ? "" : info.getBlColumnName();
				s[i][1] = info == null ? "" : info.getBlDisplayName();
				s[i][2] = info == null ? "" : "" + info.getSqlType();
				String defFmt = info == null ? null : getDefaultInputFormat(info.getSqlType());
				s[i][3] =
					info == null ? "" : "" + (defFmt != null ? defFmt : "");
				s[i][4] = info == null ? "" : info.getBlColumnName();
				s[i][5] = info == null ? "" : (info.isBasedOnFormula() ? "formula" : "");
			}
			availableRscNames = s;
		}
		return availableRscNames;
	}
	/**
	 * Joins dimensions, detail infos and measures in that order and skips any list that is null.
	 */
	private Vector collectResources(ResourceListInfo rlInfo)
	{
		Vector vList = new Vector();
		Vector dims = rlInfo.getDimensions();
		if (dims != null)
			vList.addAll(dims);
		Vector details = rlInfo.getDetailInfos();
		if (details != null)
			vList.addAll(details);
		Vector meas = rlInfo.getMeasures();
		if (meas != null)
			vList.addAll(meas);
		return vList;
	}
	/**
	 * Returns the XML for one folder node with one child per resource. The type codes are 0
	 * dimension, 1 detail, 2 measure, 3 parameter and 4 special field. If the category has no
	 * items, it returns an empty string.
	 */
	private String buildTreeNodes(String dimName, String resourcePath, int type) throws Exception
	{
		String names[] = null;
		String text = "";
		String contractImg = resourcePath + "catalognode.gif";
		// Starts as the bare path; the branch for each type appends the child icon name.
		String expandImg = resourcePath;
		String valuetype = "";
		// Edit and adhoc modes fill vList from the report set service. The new-report modes fill
		// names with catalog handles. Exactly one of the two lists is used below.
		boolean bl = isEditOrAdhoc();
		ResourceListInfo rlInfo = null;
		if (bl)
		{
			rlInfo = service.ds.getAvailableRscNames(rptSetId, bizView, dimName);
		}
		Vector vList = null;
		switch (type)
		{
			case 0 : //BS_RESOURCE_DIMENSION:
				if (bl)
					vList = rlInfo != null ? rlInfo.getDimensions() : null;
				else
					names =
						APITools.getBLDimensionHandlesByUser(
							designer.getCatalogAPI(),
							bizView, dimName,
							username);
				contractImg = resourcePath + "catalognode.gif";
				expandImg = expandImg + "dimension.gif";
				text = "Dimensions";
				valuetype = "cubeelement";
				break;
			case 1 : //BS_RESOURCE_DETAIL:
				if (bl)
					vList = rlInfo != null ? rlInfo.getDetailInfos() : null;
				else
					names =
						APITools.getBLDetailHandlesByUser(
							designer.getCatalogAPI(),
							bizView,
							dimName,
							username);
				contractImg = resourcePath + "catalognode.gif";
				expandImg = expandImg + "detail.gif";
				text = "Detail Information";
				valuetype = "cubeelement";
				break;
			case 2 ://BS_RESOURCE_MEASURE:
				if (bl)
					vList = rlInfo != null ? rlInfo.getMeasures() : null;
				else
					names =
						APITools.getBLMeasureHandlesByUser(
							designer.getCatalogAPI(),
							bizView, dimName,
							username);
				contractImg = resourcePath + "catalognode.gif";
				expandImg = expandImg + "measure.gif";
				text = "Measures";
				valuetype = "cubeelement";
				break;
			case 3 : //BS_RESOURCE_PARAMETER:
				if (bl)
					vList = rlInfo != null ? rlInfo.getParameters() : null;
				else
					names =
						APITools.getParameterHandles(
							designer.getCatalogAPI(),
							dataSource,
							dimName);
				contractImg = resourcePath + "parameter.gif";
				expandImg = expandImg + "parameter.gif";
				text = "Parameters";
				valuetype = "parameter";
				break;
			case 4 ://BS_RESOURCE_SPECIALFIELD:
				if (bl)
					vList = rlInfo != null ? rlInfo.getSpecialFiedls() : null;
				else
					names =
						APITools.getSpecialFields(
							designer.getCatalogAPI(),
							dataSource,
							dimName);
				contractImg = resourcePath + "specialfields.gif";
				expandImg = expandImg + "specialfields.gif";
				text = "Special Fields";
				valuetype = "special";
				break;
		}
		StringBuffer buf = new StringBuffer();
		// The count is taken before the displayNames filter, so a folder is written whenever the
		// source list has any entries.
		if ((names != null && names.length > 0) || (vList != null && vList.size() > 0))
		{
			// The folder node uses its category image for both its collapsed and expanded states.
			buf.append("\r\n<jTreeNode  contractImg='").append(contractImg).append(
				"' expandImg='").append(
				contractImg).append(
				"' value=\"").append(
				DHTMLUtil.toHtmlString(
					text)).append(
				"\" text=\"").append(
				DHTMLUtil.toHtmlString(
					text)).append(
				"\" tip=\"").append(
				DHTMLUtil.toHtmlString(
					"")).append(
				"\">");
			if (bl)
			{
				for (int i = 0; i < vList.size(); i++)
				{
					Object obj = vList.get(i);
					ResourceNameInfo info = (ResourceNameInfo)obj;
					String val = "";
					String dis = "";
					switch (type)
					{
						case 0 : //BS_RESOURCE_DIMENSION:
						case 1 : //BS_RESOURCE_DETAIL:
						case 2 ://BS_RESOURCE_MEASURE:
							val = info.getBlColumnName();
							dis = info.getBlDisplayName();
							break;
						// Parameters are identified and labelled by their mapping name rather than
						// a column name.
						case 3 :
							val = info.getMappingName();
							dis = info.getMappingName();
							break;
						case 4 :
							val = info.getName();
							dis = info.getName();
							// The special field named "username", in any letter case, gets its own
							// icon.
							if (val.equalsIgnoreCase("username"))
								expandImg = resourcePath + "username.gif";
							break;
						default :
							break;
					}
					// Without RSD columns every item is written. Otherwise only values listed in
					// displayNames are written.
					if (!useRsdColumns || DHTMLUtil.indexOf(displayNames, val) != -1)
					{
						buf.append("\r\n<jTreeNode  contractImg='").append(
							expandImg).append(
							"' expandImg='").append(
							expandImg).append(
							"' value=\"").append(
							DHTMLUtil.toHtmlString(
								val)).append(
							"\" text=\"").append(
							DHTMLUtil.toHtmlString(
								dis)).append(
							"\" tip=\"").append(
							DHTMLUtil.toHtmlString(
								"")).append(
							"\">");
						buf.append("\r\n<value_type>").append(valuetype).append(
							"</value_type>");
						buf.append("\r\n</jTreeNode>");
					}
				}
			}
			else
			{
				for (int i = 0; i < names.length; i++)
				{
					String val = "";
					String dis = "";
					switch (type)
					{
						case 0 : //BS_RESOURCE_DIMENSION:
						case 1 : //BS_RESOURCE_DETAIL:
						case 2 ://BS_RESOURCE_MEASURE:
							// Catalog handles are resolved to node information to get the stored
							// name and the display label.
							BLNodeInformation apiObj =
								designer.getCatalogAPI().getBLNodeInformation(names[i]);
							val = apiObj.getName();
							dis = apiObj.getDisplayName();
							break;
						case 3 :
							ParameterInfo pInfo =
								designer.getCatalogAPI().getParameterInfo(names[i]);
							val = pInfo.getName();
							dis = pInfo.getName();
							break;
						case 4 :
							val = names[i];
							dis = names[i];
							if (val.equalsIgnoreCase("username"))
								expandImg = resourcePath + "username.gif";
							break;
						default :
							break;
					}
					buf.append("\r\n<jTreeNode  contractImg='").append(
						expandImg).append(
						"' expandImg='").append(
						expandImg).append(
						"' value=\"").append(
						DHTMLUtil.toHtmlString(
							val)).append(
						"\" text=\"").append(
						DHTMLUtil.toHtmlString(
							dis)).append(
						"\" tip=\"").append(
						DHTMLUtil.toHtmlString(
							"")).append(
						"\">");
					buf.append("\r\n<value_type>").append(valuetype).append(
						"</value_type>");
					buf.append("\r\n</jTreeNode>");
				}
			}
			buf.append("\r\n</jTreeNode>");
		}
		return buf.toString();
	}
	/**
	 * Returns a complete XML document as bytes. A "Cube Element" folder wraps the dimension and
	 * detail folders, and the parameter and special-field folders sit beside it. Measures (type 2)
	 * are not placed in this tree.
	 */
	public byte[] getResourceTree(String dimName, String resource) throws Exception
	{
		String resourcePath =
			service.getDHTMLConfig().getDHTMLSkinImagePath(
				this.getSessionId(),
				this.rptSetId);
		ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
		PrintWriter fw = new PrintWriter(bo);
		fw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		StringBuffer buf = new StringBuffer();
		buf.append("\r\n<jTree enableDrag='false' expandLevel='3' resourcePath='").append(
			resourcePath).append(
			"'>");
		// The folder's visible label comes from the message factory; its value stays the literal
		// "Cube Element".
		String cubeelement =
			WebActLogic.getMsgFactory(this.getSessionId(), rptSetId, service).getMessage(
				"31012360");
		// All four known modes get the same tree. Any other mode gets an empty jTree.
		if (fromUi.equals("server_new")
			|| fromUi.equals("dhtml_new")
			|| fromUi.equals("dhtml_adhoc")
			|| fromUi.equals("dhtml_edit"))
		{
			//Dimensions and Detail Information
			String dimnodeimg = resourcePath + "bussdata.gif";
			buf.append("\r\n<jTreeNode  contractImg='").append(dimnodeimg).append(
				"' expandImg='").append(
				dimnodeimg).append(
				"' value=\"").append(
				DHTMLUtil.toHtmlString(
					"Cube Element")).append(
				"\" text=\"").append(
				DHTMLUtil.toHtmlString(
					cubeelement)).append(
				"\" tip=\"").append(
				DHTMLUtil.toHtmlString(
					"")).append(
				"\">");
			buf.append(this.buildTreeNodes(dimName, resourcePath, 0));
			buf.append(this.buildTreeNodes(dimName, resourcePath, 1));
			buf.append("\r\n</jTreeNode>");
			// Parameters and Special Fields
			buf.append(this.buildTreeNodes(dimName, resourcePath, 3));
			buf.append(this.buildTreeNodes(dimName, resourcePath, 4));
		}
		buf.append("\r\n</jTree>");
		fw.print(buf.toString());
		// Closing flushes the PrintWriter into bo. Without it, toByteArray could return only the
		// XML declaration or nothing.
		fw.close();
		return bo.toByteArray();
	}
	private boolean isEditOrAdhoc()
	{
		return fromUi.equals("dhtml_edit") || fromUi.equals("dhtml_adhoc");
	}
	/**
	 * type is a JDBC type code, used to choose the value format. Only the first vector of the
	 * lookup result is returned. When the lookup gives nothing, the method returns null.
	 */
	public Vector getValueList(String bvname, int type) throws Exception
	{
		String s1 = BCFilterScene.getDefaultInputFormat(type);
		Vector[] ret = null;
		if (isEditOrAdhoc())
			ret =
				service.ds.getValueList(
					rptSetId,
					bizView,
					bvname,
					true,
					s1);
		else if (s1 != null)
			ret =
				APITools.getValues(
					designer.getCatalogAPI(),
					bizView,
					bvname,
					s1);
		else
			ret =
				APITools.getValues(
					designer.getCatalogAPI(),
					bizView,
					bvname);
		if (ret != null && ret.length > 0)
			return ret[0];
		else
			return null;
	}
	/**
	 * Each row holds the display name, the HTML-escaped description and the filter name, which
	 * later code matches on. Null or unknown entries give empty strings. The method returns an
	 * empty array when filterInfos is null and null for an unknown mode. The array is built fresh
	 * on every call.
	 */
	private String[][] getPredefinedRows() throws Exception
	{
		if (fromUi.equals("server_new")
			|| fromUi.equals("dhtml_new")
			|| fromUi.equals("dhtml_edit")
			|| fromUi.equals("dhtml_adhoc"))
		{
			if (filterInfos != null)
			{
				String[][] s = new String[filterInfos.length][3];
				for (int i = 0; i < filterInfos.length; i++)
				{
					Object obj = filterInfos[i];
					String displayName = "";
					String description = "";
					String name = "";
					if (obj != null && obj instanceof IExpressionInfo)
					{
						IExpressionInfo info = (IExpressionInfo)obj;
						displayName = info.getDisplayName();
						description = info.getDescription();
						name = info.getName();
					}
					else if (obj != null && obj instanceof BLFilterInformation)
					{
						BLFilterInformation info = (BLFilterInformation)obj;
						displayName = info.getDisplayName();
						description = info.getDescription();
						name = info.getName();
					}
					s[i][0] = displayName;
					if (description == null)
						description = "";
					s[i][1] = DHTMLUtil.toHtmlString(description);
					s[i][2] = name;
				}
				return s;
			}
			return new String[0][];
		}
		else
			return null;
	}
	private String getBizViewTitle()
	{
		// Uses the text after the last dot of bizView, or the whole string if it has no dot. For
		// example, "a.b.Orders" gives "Orders".
		return this.query != null ? this.query : bizView.substring(bizView.lastIndexOf('.')+1);
	}
	public Hashtable toHashtable() throws Exception
	{
		return toHashtable(null);
	}
	/**
	 * Collects everything the filter JSPs render: the predefined rows, the selected index, a
	 * localized title and the editor's own table.
	 */
	public Hashtable toHashtable(String messageToDisplay) throws Exception
	{
		Hashtable para = new Hashtable();
		String title = getBizViewTitle();
		para.put("eventid", getId());
		para.put("pre_defined_filters", this.getUIPreDefinedFilters());
		para.put(
			"selected_pre_defined_filters_index",
			String.valueOf(this.selectedIndex));
		para.put(
			"bcTitle",
			WebActLogic.getMsgFactory(this.getSessionId(), rptSetId, service).getMessage(
				"31012354",
				new String[] { title }));
		// A pending catalog change overrides any message passed in and marks the response as a
		// prompt.
		if (this.catalogChanged)
		{
			messageToDisplay =
				"The Business Cub '"
					+ title
					+ "' has changed since this report was run,would you like to apply the changes now?";
			para.put("messageType", "promptCatalogChange");
		}
		// "sceneid" is sent only together with a message.
		if (messageToDisplay != null)
		{
			para.put("message", messageToDisplay);
			para.put("sceneid", getId());
		}
		// filterScene must already exist; constructing the scene selects a row, which creates it.
		para.put("editor", this.filterScene.toHashtable());
		return para;
	}
	/**
	 * Every branch reads its own parameter set and ends by selecting a row, which creates the
	 * first editor. Any branch that calls resetSelection starts on "User Defined".
	 */
	public BCFilterScene(UISceneContainer cont, Event e) throws Throwable
	{
		super(cont);
		service = DHTMLService.getInstance();
		this.fromUi = (String)e.getParameter("frome_ui");
		if (this.fromUi.equals("server_new"))
		{
			this.dataSource = DHTMLUtil.unescape((String)e.getParameter("ds"));
			this.bizView = DHTMLUtil.unescape((String)e.getParameter("bv"));
			this.query = (String)e.getParameter("query");
			this.comp = (String)e.getParameter("comp");
			this.newRptSet = (String)e.getParameter("newRptSet");
			this.newWindow = (String)e.getParameter("newWindow");
			String catalog = (String)e.getParameter("jrs.catalog");
			this.username = (String)e.getParameter("username");
			// The catalog name is derived from the user name and the "jrs.catalog" parameter.
			String catalogName = DHTMLUtil.getCatalogName(username, catalog);
			designer =
				DHTMLService.getDesigner(catalogName);
			this.selectedIndex = 0;
			this.filterInfos = designer.getCatalogAPI().getBLFilterInfos(bizView);
			resetSelection();
		}
		else if (this.fromUi.equals("dhtml_new"))
		{
			this.dataSource = DHTMLUtil.unescape((String)e.getParameter("ds"));
			this.comp = (String)e.getParameter("comp");
			this.newRptSet = (String)e.getParameter("newRptSet");
			this.newWindow = (String)e.getParameter("newWindow");
			String newbizView = DHTMLUtil.unescape((String)e.getParameter("bv"));
			this.username = (String)e.getParameter("username");
			this.bizView = newbizView;
			this.query = (String)e.getParameter("query");
			DHTMLRptSet rptSet = (DHTMLRptSet)e.getParameter("rptset");
			// Here the catalog name comes from the report set rather than from a request
			// parameter.
			String catalogName = DHTMLService.getInstance().getCatalogName(rptSet.getRptSetId());
			this.designer = DHTMLService.getDesigner(catalogName);
			this.selectedIndex = 0;
			this.filterInfos =
				this.designer.getCatalogAPI().getBLFilterInfos(
					this.bizView);
			resetSelection();
		}
		else if (this.fromUi.equals("dhtml_edit"))
		{
			DHTMLSession session = (DHTMLSession)e.getParameter("session");
			DHTMLRptSet rptSetObj = (DHTMLRptSet)e.getParameter("rptset");
			DHTMLRptSheet rptSheetObj = (DHTMLRptSheet)e.getParameter("rptsheet");
			this.selectedFilterName = null;

			this.component = (String)e.getParameter("component");
			this.queryText = (String)e.getParameter("query");
			// bizView is assigned only when a query is supplied.
			if (this.queryText != null)
			{
				this.queryText = DHTMLUtil.unescape(this.queryText);
				this.bizView = this.queryText;
			}
			this.dsId = (String)e.getParameter("dsid");
			// A dataset id takes priority when finding the sub-report key. Without one, the raw
			// parameter is used, with an empty string treated as null.
			if (this.dsId != null)
			{
				this.subReportKey = DToolkit.getSubReportKey(rptSheetObj, dsId);
			}
			else
			{
				String subReportKey = (String)e.getParameter("subReportKey");
				if (subReportKey != null && !subReportKey.equals(""))
				{
					this.subReportKey = subReportKey;
				}
				else
				{
					this.subReportKey = null;
				}
			}
			this.rptSetId = rptSetObj.getRptSetId();
			this.rptId = rptSheetObj.getRptId();
			this.useRsdColumns = rptSetObj.isRsdFile() && !rptSetObj.isRefreshAll();
			if (this.useRsdColumns)
			{
				// The allowed column names are loaded only when the service can name the dataset.
				String dsName = service.ds.getDataSetName(this.rptSetId, this.rptId, this.subReportKey, this.component);
				if (dsName != null)
					this.displayNames = service.ds.getAllAvailableBLColNamesForRsd(this.rptSetId, this.rptId, this.subReportKey, dsName);
			}
			IExpressionInfo preFilter =
				service.ds.getPreFilter(
					this.rptSetId,
					this.rptId,
					this.component,
					this.subReportKey);
			if (preFilter != null)
			{
				// In RSD mode the stored filter is always treated as the user-defined row.
				if (useRsdColumns)
					preFilter.setName("User Defined");
				this.selectedFilterName = preFilter.getName();
				this.preFilterInfo = preFilter;
			}
			// In RSD mode filterInfos stays null, so the only row offered is "User Defined".
			if (!useRsdColumns)
				this.filterInfos=service.ds.getAllPreFilterInfo(this.rptSetId, this.bizView);
			this.selectedIndex = 0;
			if (this.selectedFilterName != null)
			{
				// The last row is the user-defined one. Its starting expression is the stored
				// filter's expression.
				if (this.selectedFilterName.equals("User Defined"))
				{
					this.selectedIndex = this.getUIPreDefinedFilters().length - 1;
					userDefinedExpression = preFilter.getIExp();
				}
				else
				{
					// This finds the row whose name matches the stored filter. The loop does not
					// stop at a match, so the last matching row wins. If the stored expression
					// text differs from the catalog's, the dialog will prompt about the change.
					for (int i = 0;
						getPredefinedRows() != null && i < getPredefinedRows().length;
						i++)
					{
						if (getPredefinedRows()[i][2].equals(this.selectedFilterName))
						{
							String exp1 = 
								preFilter.getIExp().toExpString();
							String exp2 = 
								filterInfos[i] instanceof IExpressionInfo
									? ((IExpressionInfo)filterInfos[i]).getIExp().toExpString()
									: ((BLFilterInformation)filterInfos[i]).getIExpression().toExpString();
							if (!exp1.equals(exp2))
								catalogChanged = true;
							this.selectedIndex = i;
						}
					}
				}
			}
			if (useRsdColumns)
			{
			}
			// row equals the current selectedIndex here, so selectFilter never parks the editor as
			// pending on this path.
			selectFilter(this.selectedIndex);
		}
		else if (this.fromUi.equals("dhtml_adhoc"))
		{
			DHTMLSession session = (DHTMLSession)e.getParameter("session");
			DHTMLRptSet rptSetObj = (DHTMLRptSet)e.getParameter("rptset");
			DHTMLRptSheet rptSheetObj = (DHTMLRptSheet)e.getParameter("rptsheet");
			this.selectedIndex = 0;
			this.queryText = (String)e.getParameter("query");
			// The query parameter is unescaped without a null check, so this mode expects it to be
			// present.
			this.queryText = DHTMLUtil.unescape(this.queryText);
			this.bizView = this.queryText;
			this.comp = (String)e.getParameter("comp");
			this.dsId = (String)e.getParameter("dsid");
			if (this.dsId != null)
			{
				this.subReportKey = DToolkit.getSubReportKey(rptSheetObj, dsId);
			}
			else
			{
				String subReportKey = (String)e.getParameter("subReportKey");
				if (subReportKey != null && !subReportKey.equals(""))
				{
					this.subReportKey = subReportKey;
				}
				else
				{
					this.subReportKey = null;
				}
			}
			this.rptSetId = rptSetObj.getRptSetId();
			this.rptId = rptSheetObj.getRptId();
			this.selectedIndex = 0;
			this.filterInfos =
				service.ds.getAllPreFilterInfo(
					this.rptSetId,
					this.bizView);
			resetSelection();
		}
	}
	/**
	 * This is the fixed last row of every UI list. Its name, "User Defined", is the marker
	 * compared throughout the class.
	 */
	String[] userDefinedRow = {
		"User Defined",
		"",
		"User Defined" };
	/**
	 * This is an index into getUIPreDefinedFilters(). Its last index means the user-defined row.
	 */
	int selectedIndex;
	BCPreDefinedFilterScene filterScene;
	/**
	 * Holds the user's own condition. getIExpressionByName returns it for "User Defined", and
	 * getResult reports it.
	 */
	IExpression userDefinedExpression;
	/**
	 * Keeps the user-defined editor alive while a predefined row is shown, so returning to "User
	 * Defined" restores the same editor.
	 */
	BCPreDefinedFilterScene pendingFilterScene;
	/**
	 * Returns the predefined rows plus one trailing user row. For example, two catalog filters
	 * give three rows, and index 2 is "User Defined". An unknown mode gives the user row alone.
	 */
	public String[][] getUIPreDefinedFilters() throws Exception
	{
		int len = 0;
		if (getPredefinedRows() != null)
			len = getPredefinedRows().length;
		String[][] s = new String[len + 1][3];
		for (int i = 0; getPredefinedRows() != null && i < getPredefinedRows().length; i++)
		{
			s[i] = getPredefinedRows()[i];
		}
		s[len] = userDefinedRow;
		return s;
	}
	public void update()
	{
	}
	/**
	 * Handles one request. The checks run in a fixed order: activation, row selection,
	 * edit_condition, then "type". The first check that returns ends processing. A null result
	 * means nothing needs re-rendering.
	 */
	public Hashtable process(Event e) throws Throwable
	{
		String type = (String)e.getParameter("event_type");
		if (type != null && type.equals("activate_bcfilter"))
		{
			this.fromUi = (String)e.getParameter("frome_ui");
			if (this.fromUi.equals("server_new") || this.fromUi.equals("dhtml_new"))
			{
				String newDS = DHTMLUtil.unescape((String)e.getParameter("ds"));
				String newbizView = DHTMLUtil.unescape((String)e.getParameter("bv"));
				//if we select the same bv in diff ds, we think
				//they are diff bvs
				if (this.bizView.equals(newbizView) && newDS.equals(this.dataSource))
					return null;
				this.query = (String)e.getParameter("query");
				if (this.fromUi.equals("server_new"))
				{
					String catalog = (String)e.getParameter("jrs.catalog");
					String catalogName = DHTMLUtil.getCatalogName(username, catalog);
					// The old Designer is released before a new one is obtained for the new
					// catalog.
					if (designer != null)
					{
						designer.exit();
					}
					designer = DHTMLService.getDesigner(catalogName);
				}
				else if (this.fromUi.equals("dhtml_new"))
				{
					DHTMLRptSet rptSet = (DHTMLRptSet)e.getParameter("rptset");
					String catalogName = DHTMLService.getInstance().ds.getReportSetById(rptSet.getRptSetId()).getCatalogName();
					if (designer != null)
					{
						designer.exit();
					}
					designer =
						DHTMLService.getDesigner(catalogName);
				}
				this.bizView = newbizView;
				this.dataSource = newDS;
				this.filterInfos =
					designer.getCatalogAPI().getBLFilterInfos(
						bizView);
				// Both caches are cleared so that columns and handles are rebuilt for the new
				// view.
				this.allPreFilterInfo = null;
				this.availableRscNames = null;
				selectedIndex = 0;
				userDefinedExpression = null;
				// The current editor is destroyed, but the pending one is only dropped; its
				// destroy is not called here.
				if (filterScene != null)
				{
					filterScene.destroy();
					filterScene = null;
				}
				if (pendingFilterScene != null)
				{
					pendingFilterScene = null;
				}
				resetSelection();
				return this.replaceUIScene(e);
			}
			else if (this.fromUi.equals("dhtml_edit") || this.fromUi.equals("dhtml_adhoc"))
			{
				// If no query is supplied, the current view is kept. If the query matches the
				// current view, processing stops here.
				String queryText = (String)e.getParameter("query");
				if (queryText != null)
				{
					queryText = DHTMLUtil.unescape(queryText);
					if (this.bizView.equals(queryText))
						return null;
					this.bizView = queryText;
				}
				IExpressionInfo preFilter =
					service.ds.getPreFilter(
						this.rptSetId,
						this.rptId,
						this.component,
						this.subReportKey);
				if (preFilter != null)
				{
					this.selectedFilterName = preFilter.getName();
				}
				this.filterInfos=service.ds.getAllPreFilterInfo(this.rptSetId, this.bizView);
				this.selectedIndex = 0;
				if (this.selectedFilterName != null)
				{
					// The last row whose name matches the stored filter becomes the selection.
					int i = 0;
					while (getPredefinedRows() != null && i < getPredefinedRows().length)
					{
						if (getPredefinedRows()[i][2].equals(this.selectedFilterName))
						{
							this.selectedIndex = i;
						}
						i++;
					}
				}
				// Unlike the new-report branch, this one falls through to the remaining parameter
				// checks without rebuilding the editor.
				this.availableRscNames = null;
				userDefinedExpression = null;				
			}
		}
		
		String newSelected = (String)e.getParameter("selected_pre_defined_filters_index");
		if (newSelected != null)
		{
			// A non-numeric value throws NumberFormatException. If the chosen filter turns out to
			// be disabled, selectFilter returns a replace table that carries a message.
			int r = Integer.parseInt(newSelected);
			Hashtable hash = selectFilter(r);
			if (hash != null)
				return hash; 
			return this.replaceUIScene(e);
		}
		String edit_condition = (String)e.getParameter("edit_condition");
		// Starts a new editor seeded with the selected filter's expression, then moves the
		// selection to the user row and parks the editor as pending. Editing a predefined filter
		// this way produces a user-defined copy.
		if (edit_condition != null)
		{
			Hashtable h = new Hashtable();
			boolean useEdit = true;
			String fn = getSelectedPreDefinedNameByUser();
			if (filterScene != null)
			{
				filterScene.destroy();
			}
			this.filterScene =
				new BCPreDefinedFilterScene(this, this.getSaveIN(), getColumnList(), getIExpressionByName(fn));
			selectedIndex = this.getUIPreDefinedFilters().length - 1;
			IExpressionInfo filterInfo =
				getIExpressionInfo();
			String desc = filterInfo != null ? filterInfo.getDescription() : "";
			filterScene.setDescribe(desc);
			if (useEdit)
				pendingFilterScene = filterScene;
			return this.replaceUIScene(e);
		}
		String val = (String)e.getParameter("type");
		if (val != null)
		{
			if (val.equals("onNextShow"))
			{
				((DHTMLSession)e.getParameter("session")).setBCFilterPromptAgain(
					!Boolean.valueOf((String)e.getParameter("value")));
			}
			else if (val.equals("cancel"))
			{
				Hashtable h = new Hashtable();
				destroy();
				h.put("targeturi", "scene/widget/closewindow.jsp");
				return h;
			}
			else if(val.equals("onEditOK"))
			{
				Hashtable h = new Hashtable();
				destroy();
				h.put("targeturi", "scene/widget/closewindow.jsp");
				return h;
			}
			else if (val.equals("applyWithCatalog"))
			{
				catalogChanged = false;
				String apply = (String)e.getParameter("value");
				// Declining restores the filter stored with the report at the selected position.
				// The report then keeps its old expression instead of the catalog's new one.
				if (!apply.equals("true"))
				{
					filterInfos[selectedIndex] = preFilterInfo;
				}
			}
			else if (val.equals("checkWholeAvailable"))
			{
				// Delegates the check to the current editor's own processing.
				return filterScene.getEditor().process(e);
			}
		}
		return null;
	}
	private void resetSelection()
		throws Throwable
	{
		// Always selects the last row, "User Defined".
		int ulen = getUIPreDefinedFilters().length;
		this.selectFilter(ulen - 1);
	}
	/**
	 * fromUser means the target row is the user row. toUser means the selection is leaving the
	 * user row for a predefined one. Example with three rows: going from selectedIndex 2 to row 0
	 * gives fromUser false and toUser true, so the editor is parked instead of destroyed. Going
	 * back to row 2 reuses it and registers it again.
	 */
	private Hashtable selectFilter(int row) throws Throwable
	{
		boolean fromUser = false;
		int ulen = getUIPreDefinedFilters().length;
		if (row == ulen - 1)
			fromUser = true;
		boolean toUser = false;
		if (selectedIndex == ulen - 1 && !fromUser)
			toUser = true;
		selectedIndex = row;
		// This is read after selectedIndex changes, so it is the name of the newly selected row.
		String oldName = getSelectedPreDefinedNameByUser();
		if (filterScene != null)
		{
			if (toUser)
				pendingFilterScene = filterScene;				
			else if (pendingFilterScene != null && pendingFilterScene == filterScene)
			{}
			else
				filterScene.destroy();
		}
		// If the new filter is disabled, it has already been removed and the selection reset. That
		// response is returned before any editor is built.
		Hashtable hash = checkFilterExists();
		if (hash != null)
			return hash;
		if (fromUser && pendingFilterScene != null)
		{	
			filterScene = pendingFilterScene;
			this.getSaveIN().register(filterScene);
		}
		else
			filterScene =
				new BCPreDefinedFilterScene(this, this.getSaveIN(), getColumnList(), getIExpressionByName(oldName));
		IExpressionInfo info = null;
		// A ConditionException here just leaves the description empty.
		try
		{
			info = getIExpressionInfo();
		}
		catch (ConditionException ce)
		{}
		String desc = info != null ? info.getDescription() : "";
		filterScene.setDescribe(desc);
		// Predefined filters are shown read-only; only the user row can be edited.
		if (this.selectedIndex != this.getUIPreDefinedFilters().length - 1)
			filterScene.setReadOnly(true);
		else
			filterScene.setReadOnly(false);
		return null;
	}
	/**
	 * getIExpressionByName rethrows any exception stored on a filter, and a ConditionException
	 * marks that filter as unusable. The filter is removed, the user row is selected, and each
	 * condition message is appended after a literal backslash-n pair for display.
	 */
	private Hashtable checkFilterExists() throws Throwable
	{
		String oldName = getSelectedPreDefinedNameByUser();
		IExpression exp = null;
		try
		{
			exp = getIExpressionByName(oldName);
			return null;
		}
		catch (ConditionException ce)
		{
			removeFilter(oldName);
			resetSelection();
			String msg = oldName + " is disabled, it will be removed.";
			for (int i = 0; ce.getMessages() != null && i < ce.getMessages().length; i++)
			{
				msg += "\\n" + ce.getMessages()[i];
			}
			return getReplaceHashtable(msg);
		}
	}
	/**
	 * Rebuilds filterInfos without any entry whose name matches, removing every entry with that
	 * name. Entries of other types would fail the cast.
	 */
	private void removeFilter(String name)
	{
		Vector vec = new Vector();
		for (int i = 0; filterInfos != null && i < filterInfos.length; i++)
		{
			Object obj = filterInfos[i];
			String filterName = 
				obj instanceof IExpressionInfo
					? ((IExpressionInfo)obj).getName()
					: ((BLFilterInformation)obj).getName();
			if (!filterName.equals(name))
				vec.add(obj); 
		}
		filterInfos = vec.toArray(new Object[vec.size()]);
	}
	/**
	 * For the user row, builds a new BLFilterInformation around the editor's current expression.
	 * For any other row, returns the first filter whose name matches. It returns null for an empty
	 * name.
	 */
	private Object getSelectedFilterObject() throws Exception
	{
		String name = getSelectedPreDefinedNameByUser();
		if (name == null || name.equals(""))
		{
			return null;
		}
		if (name.equals("User Defined"))
		{
			BLFilterInformation info = new BLFilterInformation();
			info.setName("User Defined");
			info.setDisplayName("User Defined");
			info.setDescription("");
			info.setIExpression(this.filterScene.toIExpression());
			return info;
		}
		if (name.equals("User Defined"))
		{
			return null;
		}
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new") || fromUi.equals("dhtml_adhoc") || fromUi.equals("dhtml_edit"))
		{
			for (int i = 0; filterInfos != null && i < filterInfos.length; i++)
			{
				Object obj = filterInfos[i];
				String filterName = 
					obj instanceof IExpressionInfo
						? ((IExpressionInfo)obj).getName()
						: ((BLFilterInformation)obj).getName();
				if (filterName.equals(name))
					return filterInfos[i];
			}
		}
		return null;
	}
	public Object getBCFilterInfo() throws Exception
	{
		return getSelectedFilterObject();
	}
	/**
	 * Returns null for an empty name and for "User Defined" without a stored expression. Otherwise
	 * it uses the first filter with that name. A stored exception on that filter is thrown instead
	 * of its expression. It returns null when no filter matches.
	 */
	public IExpression getIExpressionByName(String name) throws Throwable
	{
		if (name == null || name.equals(""))
		{
			return null;
		}
		if (name.equals("User Defined") && this.userDefinedExpression != null)
			return this.userDefinedExpression;
		if (name.equals("User Defined"))
		{
			return null;
		}
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new") || fromUi.equals("dhtml_edit") || fromUi.equals("dhtml_adhoc"))
		{
			for (int i = 0; filterInfos != null && i < filterInfos.length; i++)
			{
				Object obj = filterInfos[i];
				String filterName = 
					obj instanceof IExpressionInfo
						? ((IExpressionInfo)obj).getName()
						: ((BLFilterInformation)obj).getName();
				if (filterName.equals(name))
				{
					IExpression ret = 
						obj instanceof IExpressionInfo
							? ((IExpressionInfo)obj).getIExp()
							: ((BLFilterInformation)obj).getIExpression();
					Throwable exp = 
						obj instanceof IExpressionInfo
							? ((IExpressionInfo)obj).getException()
							: ((BLFilterInformation)obj).getException();
					if (exp != null)
					{
						throw exp;
					}
					return ret;
				}
			}
		}
		return null;
	}
	public Hashtable getUIScene(Event e) throws Exception
	{
		Hashtable para = toHashtable();
		// This renders the full filter page, while replaceUIScene targets the partial replace
		// action.
		para.put("targeturi", "scene/bcfilter/ui/filter.jsp");
		return para;
	}
	public String getSelectedPreDefinedNameByUser() throws Exception
	{
		// Reads the name column of the selected row. An index past the last row throws.
		return getUIPreDefinedFilters()[selectedIndex][2];
	}
	/**
	 * return the result to the integrated client
	 */
	public Hashtable getResult() throws Exception
	{
		Hashtable hash = new Hashtable();
		// An empty name gives an empty table. The user row is reported only when
		// userDefinedExpression is set; a predefined row is reported by name alone.
		if (!getSelectedPreDefinedNameByUser().equals(""))
		{
			if (getSelectedPreDefinedNameByUser().equals("User Defined"))
			{
				IExpression cond = this.userDefinedExpression;
				if (cond != null)
				{
					hash.put("filterName", "User Defined");
					hash.put("express", cond);
				}
			}
			else
				hash.put("filterName", getSelectedPreDefinedNameByUser());
		}
		return hash;
	}
	/**
	 * Releases the Designer, drops the filter list and destroys the editors. The pending editor is
	 * destroyed separately only when it is a different object from the current one, so the same
	 * editor is not destroyed twice.
	 */
	public void myDestroy()
	{
		if (designer != null)
			designer.exit();
		this.filterInfos = null;
		if (filterScene != null)
		{
			if (pendingFilterScene != null && pendingFilterScene != filterScene)
			{
				pendingFilterScene.destroy();
				pendingFilterScene = null;
			}
			filterScene.destroy();
			filterScene = null;
		}
		if (userDefinedExpression != null)
			userDefinedExpression = null;
	}
    /**
     * Stores the finished condition and selects the user row, so getResult then reports "User
     * Defined" with this expression.
     */
    public void setFinishedPreDefined(IExpression cond) throws Exception
    {
    	if (this.userDefinedExpression != null)
			this.userDefinedExpression = null;
		this.userDefinedExpression = cond;
		this.selectedIndex = getUIPreDefinedFilters().length - 1;
    }
    public IExpressionFactory getIExpressionFactory() throws Exception
    {
		IExpressionFactory fact = null;
    	// Edit and adhoc modes get the factory from the report set service. The other modes build
    	// it from the catalog, the data source and the view.
    	if (this.fromUi.equals("dhtml_adhoc") || this.fromUi.equals("dhtml_edit"))
    	{
    		fact =
				service.ds.getIExpFactory(
					this.rptSetId,
					this.bizView);
    	}
		else
		{
			fact =
				APITools.getIExpressionFactory(
					designer.getCatalogAPI(),
					this.dataSource,
					this.bizView);
		}
		return fact;
    }
    /**
     * Copies the name, description, display name and expression of the selected filter into a new
     * IExpressionInfo, whichever of the two filter types it is. For the user row, the copy
     * reflects the editor's current expression. It returns null when nothing is selected or the
     * type is unknown.
     */
    public IExpressionInfo getIExpressionInfo() throws Exception
    {
    	Object obj = getBCFilterInfo();
    	if (obj instanceof IExpressionInfo)
    	{
			IExpressionInfo oldInfo = (IExpressionInfo)getBCFilterInfo();
			if (oldInfo != null)
			{
				IExpressionInfo filterInfo =
					new IExpressionInfo(oldInfo.getName());
				filterInfo.setDescription(oldInfo.getDescription());
				filterInfo.setDisplayName(oldInfo.getDisplayName());
				filterInfo.setIExp(oldInfo.getIExp());
				return filterInfo;	
			}
			else
				return null;
    	}
    	else if (obj instanceof BLFilterInformation)
    	{
			BLFilterInformation oldInfo = (BLFilterInformation)getBCFilterInfo();
			if (oldInfo != null)
			{
				IExpressionInfo filterInfo =
					new IExpressionInfo(oldInfo.getName());
				filterInfo.setDescription(oldInfo.getDescription());
				filterInfo.setDisplayName(oldInfo.getDisplayName());
				filterInfo.setIExp(oldInfo.getIExpression());
				return filterInfo;	
			}
			else
				return null;
    	}
    	else
    		return null;
    }
	public String getBV()
	{
		// In edit and adhoc modes this is the unescaped query text.
		return this.bizView;
	}
	
	public Hashtable replaceUIScene(Event e) throws Exception
	{
		Hashtable para = toHashtable();
		para.put("targeturi", "scene/bcfilter/action/replace_filter.jsp");
		return para;
	}
	/**
	 * Same as replaceUIScene, but also carries a message for the page to show.
	 */
	private Hashtable getReplaceHashtable(String msg) throws Exception
	{
		Hashtable para = toHashtable(msg);
		para.put("targeturi", "scene/bcfilter/action/replace_filter.jsp");
		return para;
	}
	public String getRptSetId()
	{
		return rptSetId;
	}
	public DHTMLService getService()
	{
		return service;
	}
}
