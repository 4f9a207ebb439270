/*
 * Reads and writes the inputs of scheduled report tasks. It turns the "jrs.param$" values of task
 * properties into a parameter file and reads such a file back into lists of values. It also picks
 * the chosen report sheets and writes sheet and parameter descriptions as keyed text lines. It
 * opens report engines with the request's own JDBC connection, or else the server-wide one set by
 * setJDBCConnection and kept in a static field every caller shares. The methods here that create
 * an engine close it with exit in a finally block, and the parameter-prompt engine cache is
 * reached only through ReportInfoCache.
 */
package jet.server.schedule.jrtasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.ie.RSTLoadControler;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.cs.CSUtil;
import jet.cs.Param;
import jet.formula.ParamDesc;
import jet.server.ServerEnv;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.TaskListener;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.JRServerInfo;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Helpers of the report tasks: their parameter values and parameter files, their report sheets
 * and the real files of their resources.
 *
 * A parameter file holds one "name=value" line per value, as the engine reads it: a '=' in a name
 * is written "\=", a value going on over several lines ends each line but the last with a
 * backslash, and a value ending with a backslash gets a second one.
 */
public class JRTUtil {
	/**
	 * Prefix of a parameter value key; the rest of the key is the parameter name, so
	 * "jrs.param$Region" carries the values of Region.
	 */
	private static final String PARAM_KEY = "jrs.param$";
	/**
	 * Prefix of a sheet choice key; the rest of the key is the sheet name.
	 */
	private static final String SHEET_KEY = "jrs.report_sheet$";

	/** Whether the task properties carry parameter values ("jrs.param$&lt;name&gt;"). */
	public static boolean hasParameter(Hashtable props) throws Exception {
		return CSUtil.hasParameter(props);
	}

	/** The parameter file the task properties name, or null. */
	public static String getParamFile(Hashtable props) {
		Object f = props.get("jrs.param_file");
		// Anything other than a String, such as a Boolean flag, means no file name.
		if (!(f instanceof String))
			return null;
		String s = ((String) f).trim();
		// A blank value, or "true" or "false" in any case, names no file, so a flag-like value
		// never becomes a path.
		if (s.length() == 0 || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
			return null;
		return s;
	}

	/** Writes the parameter values of the properties to the file and returns its path. */
	public static String createParamFile(String fileName, Hashtable props) throws IOException {
		return createParamFile(new File(fileName), props);
	}

	/** Writes the parameter values of the properties to the file and returns its path. */
	public static String createParamFile(File file, Hashtable props) throws IOException {
		// FileWriter truncates an existing file, so a second call replaces the earlier values
		// instead of adding to them.
		PrintWriter w = new PrintWriter(new FileWriter(file));
		try {
			// Keys come in the hash table's order, so the order of names in the file is not fixed;
			// the values of one name keep their array or Vector order.
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				if (!(k instanceof String) || !((String) k).startsWith(PARAM_KEY))
					continue;
				// The rest of the key is the name, escaped: a key "jrs.param$A=B" gives the name
				// A, two backslashes, then "=B".
				String name = escapeName(((String) k).substring(PARAM_KEY.length()));
				Object v = props.get(k);
				// A String[] or Vector writes one line per element under the same name, which
				// readParamFile gathers back into one list; {"1","2"} for P gives "P=1" and "P=2".
				// A null Vector element is written as the text "null".
				if (v instanceof String[]) {
					String[] vs = (String[]) v;
					for (int i = 0; i < vs.length; i++)
						w.println(name + "=" + escapeValue(vs[i]));
				} else if (v instanceof Vector) {
					Vector vs = (Vector) v;
					for (int i = 0; i < vs.size(); i++)
						w.println(name + "=" + escapeValue(String.valueOf(vs.elementAt(i))));
				} else if (v != null) {
					w.println(name + "=" + escapeValue(v.toString()));
				}
			}
		} finally {
			w.close();
		}
		// PrintWriter never throws on a failed write and only sets an error flag, so the flag is
		// read after close to turn a lost write into an IOException.
		if (w.checkError())
			throw new IOException("Could not write the parameter file " + file);
		return file.getPath();
	}

	private static String escapeName(String name) {
		// Each '=' of the name becomes two backslashes and '='; the replacement string escapes
		// each backslash once for Java and once for replaceAll, and nameEnd and readParamFile undo
		// exactly this form.
		return name.replaceAll("=", "\\\\\\\\=");
	}

	private static String escapeValue(String value) {
		// A trailing backslash is doubled so the reader does not take it for a line continuation:
		// "C:\" is written "C:\\" and read back as "C:\".
		if (value.endsWith("\\"))
			value += "\\";
		// Each line break, "\n" or "\r\n", becomes a backslash ending the line, so "a\nb" is
		// written as "a\" with "b" on the next line; a "\r\n" comes back from readParamFile as
		// "\n".
		return value.replaceAll("\r?\n", "\\\\\n");
	}

	/**
	 * Reads a parameter file: each name gives the list of its values, in file order. A missing
	 * file gives an empty map; a read failure is thrown unchecked.
	 */
	public static Map readParamFile(String fileName) {
		Map values = new HashMap();
		// A null name, or a path that is not a regular file such as a folder, gives the empty map
		// instead of an error.
		if (fileName == null || !new File(fileName).isFile())
			return values;
		try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
			String line;
			while ((line = in.readLine()) != null) {
				int eq = nameEnd(line);
				// Lines with no unescaped '=' carry no value and are skipped, so blank lines are
				// allowed.
				if (eq < 0)
					continue;
				// The name is unescaped and trimmed; the value is kept as it stands, spaces
				// included.
				String name = line.substring(0, eq).replaceAll("\\\\\\\\=", "=").trim();
				StringBuffer value = new StringBuffer(line.substring(eq + 1));
				// A single trailing backslash joins the next line with a '\n', again and again; at
				// end of file the backslash is dropped and the value ends there.
				while (endsWithContinuation(value)) {
					value.setLength(value.length() - 1);
					String next = in.readLine();
					if (next == null)
						break;
					value.append('\n').append(next);
				}
				int len = value.length();
				// A doubled trailing backslash was written by escapeValue for a value ending in
				// one backslash, so one of them is dropped.
				if (len > 1 && value.charAt(len - 1) == '\\' && value.charAt(len - 2) == '\\')
					value.setLength(len - 1);
				// Repeated names append to the same list, so "P=1" then "P=2" give P mapped to
				// ["1", "2"].
				List l = (List) values.get(name);
				if (l == null) {
					l = new ArrayList();
					values.put(name, l);
				}
				l.add(value.toString());
			}
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return values;
	}

	/** The '=' ending the name: the first one not written as "\\=". */
	private static int nameEnd(String line) {
		// Tries each '=' from the left and returns the first not preceded by two backslashes; in
		// "a", two backslashes, "=b=c", the '=' at index 3 is skipped and 5 is returned, so the
		// name is "a=b" and the value "c".
		for (int i = line.indexOf('='); i >= 0; i = line.indexOf('=', i + 1)) {
			if (!(i >= 2 && line.charAt(i - 1) == '\\' && line.charAt(i - 2) == '\\'))
				return i;
		}
		return -1;
	}

	private static boolean endsWithContinuation(StringBuffer v) {
		// True only for one backslash at the end, not two: "x\" continues on the next line, "x\\"
		// does not.
		int len = v.length();
		return len > 0 && v.charAt(len - 1) == '\\' && (len < 2 || v.charAt(len - 2) != '\\');
	}

	/** The report sheets chosen in the properties: the keys "jrs.report_sheet$&lt;sheet&gt;" not set to false. */
	public static Vector parseSheetNames(Hashtable props) {
		// Keys come in the hash table's order, so the order of the names is not fixed.
		Vector names = new Vector();
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			Object k = it.next();
			if (!(k instanceof String) || !((String) k).startsWith(SHEET_KEY))
				continue;
			Object v = props.get(k);
			// Only a String value that CSUtil.getBoolean reads as false drops the sheet; values of
			// other types keep it.
			if (v instanceof String && !CSUtil.getBoolean((String) v, true))
				continue;
			names.addElement(((String) k).substring(SHEET_KEY.length()));
		}
		return names;
	}

	/** The real file of a resource path, as the user sees it. */
	public static String getRealPath(String uid, String path, JRResourceManager rm) throws Exception {
		// A null path gives null without asking the resource manager.
		if (path == null)
			return null;
		return rm.getRealPath(uid, path);
	}

	/**
	 * The report sheets as the client reads them (RptSheet.parseRptSheetStream): for each sheet
	 * the lines "SheetName:", "SheetDesc:", "SheetDisplayName:", "IsBurstSheet:" and, for a
	 * bursting sheet, each schema's "BurstSchemaName:" and recipient flags, then "ReportSheetEnd".
	 */
	public static String getReportSheetsString(Vector reportSheetInfos) {
		StringBuffer sb = new StringBuffer();
		// A null Vector gives the empty string.
		for (int i = 0; reportSheetInfos != null && i < reportSheetInfos.size(); i++) {
			ReportSheetInfo info = (ReportSheetInfo) reportSheetInfos.elementAt(i);
			sb.append("SheetName:").append(info.getName()).append('\n');
			// A null description is written empty and a missing display name falls back to the
			// sheet name, so each sheet always gets all four lines.
			sb.append("SheetDesc:").append(info.getDesc() == null ? "" : info.getDesc()).append('\n');
			sb.append("SheetDisplayName:").append(info.getDisplayName() == null ? info.getName() : info.getDisplayName())
					.append('\n');
			sb.append("IsBurstSheet:").append(info.isBurstingReport()).append('\n');
			// Schema lines and the "ReportSheetEnd" marker are written only for a bursting sheet;
			// a plain sheet's block ends after its IsBurstSheet line.
			if (info.isBurstingReport()) {
				BurstingSchemaInfo[] schemas = info.getBurstingSchemaInfos();
				for (int j = 0; schemas != null && j < schemas.length; j++) {
					BurstingRecipientInfo r = schemas[j].getRecipientInfo();
					sb.append("BurstSchemaName:").append(schemas[j].getName()).append('\n');
					// A schema with no recipient info writes false for all four recipient flags.
					sb.append("HasVersionRecipient:").append(r != null && r.hasVersionRecipient()).append('\n');
					sb.append("HasDiskRecipient:").append(r != null && r.hasDiskRecipient()).append('\n');
					sb.append("HasEmailRecipient:").append(r != null && r.hasEmailRecipient()).append('\n');
					sb.append("HasFTPRecipient:").append(r != null && r.hasFTPRecipient()).append('\n');
				}
				sb.append("ReportSheetEnd").append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Checks the parameter values of a task against its report before the task is accepted,
	 * with the report information kept for the engine id the properties name ("jrs.engine_id").
	 */
	public static void validateParameter(Properties props, int resultType, JRServerEnv env, TaskListener listener,
			JRServerInfo serverInfo) throws Exception {
		// The engine id is null when the properties lack "jrs.engine_id"; the properties go on to
		// the cache with the listener and the server info.
		ReportInfoCache.validateParameter((String) props.get("jrs.engine_id"), resultType, env, props, listener,
				serverInfo);
	}

	/** Frees the engines opened for parameter prompts whose time has passed. */
	public static void removeExpiredEngine() throws Exception {
		ReportInfoCache.removeExpiredCacheInfo();
	}

	/** Frees the engines opened for the parameter prompt of that engine id. */
	public static void removeParamEngineById(String engineId) {
		ReportInfoCache.removeCacheInfoByEngineId(engineId);
	}

	/** The JDBC connection set for the server: URL, user, password and driver; null for the catalogs' own. */
	private static String[] jdbcConnection = null;

	/**
	 * Sets the JDBC connection the engines of the server use when a request names none (see
	 * createEngine), once a connection to it opens; an empty URL goes back to the catalogs' own
	 * connections. The schema and the pool size are not applied to the engines.
	 */
	public static void setJDBCConnection(String url, String user, String password, String schema, String driver,
			String poolSize, JRResourceManager rm) throws RptServerException {
		// A null or blank URL clears the setting without testing anything, so later engines use
		// their catalogs' connections.
		if (url == null || url.trim().length() == 0) {
			jdbcConnection = null;
			return;
		}
		try {
			// A connection is opened and closed at once only to prove the settings work; on
			// failure the exception is wrapped and the previous setting stays.
			ConnectionsBroker.getConnection(url, user, password, driver).close();
		} catch (Exception e) {
			throw new RptServerException(e);
		}
		// Set only after the test succeeds; the array order matches the setConnection arguments
		// createEngine reads from it.
		jdbcConnection = new String[] { url, user, password, driver };
	}

	/** An engine for the report, to read its parameters, run as the user. */
	public static JREngine createEngine(String uid, String catalogPath, String reportPath, Hashtable engineProps)
			throws Exception {
		// The caller owns the new engine and must call exit on it, as getBooleanNames and
		// isPortletPreferred do in their finally blocks.
		JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER", false);
		engine.setSingleThread(ServerEnv.getEngineSingleThread());
		engine.setPriority(ServerEnv.getEnginePriority());
		engine.setUserName(uid);
		// Engine errors are thrown to the caller instead of being kept inside the engine.
		engine.setThrowException(true);
		if (catalogPath != null && catalogPath.length() > 0)
			engine.setCatName(catalogPath);
		engine.setReportName(reportPath);
		// a JDBC connection given with the request ("jrs.jdbc_url" ...) replaces the catalog's
		Object url = engineProps == null ? null : engineProps.get("jrs.jdbc_url");
		// Only a non-empty String URL counts; the user, password and driver may be null and are
		// passed as they are. The server-wide connection applies only when the request gives none.
		if (url instanceof String && ((String) url).length() > 0)
			engine.setConnection((String) url, (String) engineProps.get("jrs.db_user"),
					(String) engineProps.get("jrs.db_pswd"), (String) engineProps.get("jrs.jdbc_driver"));
		else if (jdbcConnection != null)
			engine.setConnection(jdbcConnection[0], jdbcConnection[1], jdbcConnection[2], jdbcConnection[3]);
		return engine;
	}

	/**
	 * The parameters as the client reads them (Param.parseParamDescStream): the optional lines
	 * "JRS-GRP-COLS:" and "JRS-PARAMS-ORDER:", then for each parameter its "Name:", "PromptText:",
	 * "Type:" ... "IsReferedBy:" lines; lists are written URL-encoded and joined with '&amp;'.
	 * paramInfos tells whether the callers pass the server's ParamInfo objects or the engine's
	 * ParamDesc; both are accepted.
	 */
	public static String getParamsString(Vector params, Vector groupColumns, Vector paramsOrder, boolean paramInfos) {
		StringBuffer sb = new StringBuffer();
		// The two header lines come first and only when their Vector is given.
		if (groupColumns != null)
			line(sb, "JRS-GRP-COLS:", CSUtil.VectorToURLEncodedString(groupColumns));
		if (paramsOrder != null)
			line(sb, "JRS-PARAMS-ORDER:", CSUtil.VectorToURLEncodedString(paramsOrder));
		for (int i = 0; params != null && i < params.size(); i++) {
			Object o = params.elementAt(i);
			// A JRParamInfo is unwrapped to its ParamDesc; any other element must be a ParamDesc,
			// and elements with no ParamDesc are skipped.
			ParamDesc desc = o instanceof JRParamInfo ? ((JRParamInfo) o).getParamDesc() : (ParamDesc) o;
			if (desc == null)
				continue;
			Param p = Param.parseFromParamDescToParam(desc);
			line(sb, "Name:", p.getName());
			line(sb, "PromptText:", p.getPrompt());
			line(sb, "Type:", p.getTypeName());
			line(sb, "IsColumn:", String.valueOf(p.isColumn()));
			line(sb, "Options:", CSUtil.VectorToURLEncodedString(p.getValueOptions()));
			// Value and StringFormat come from the ParamDesc itself, not from the converted Param.
			line(sb, "Value:", desc.value);
			line(sb, "Limit:", CSUtil.VectorToURLEncodedString(p.getLimit()));
			line(sb, "Values:", CSUtil.VectorToURLEncodedString(p.getValues()));
			line(sb, "Format:", p.getFormat());
			line(sb, "Operation:", String.valueOf(p.getOperation()));
			line(sb, "Index:", String.valueOf(p.getDefaultIndex()));
			line(sb, "BeColumn:", String.valueOf(p.getBeColumn()));
			line(sb, "IsDistinct:", String.valueOf(p.isDistinct()));
			line(sb, "IsRequired:", String.valueOf(p.isRequired()));
			line(sb, "StringFormat:", desc.stringFormat);
			line(sb, "IsMultipleValue:", String.valueOf(p.isMultipleValue()));
			line(sb, "IsAllowAll:", String.valueOf(p.isAllowAll()));
			String[] multi = p.getMultiStrValue();
			// The multi-value array is copied into a Vector so it is URL-encoded like the other
			// lists; a null array gives an empty Vector.
			Vector mv = new Vector();
			for (int j = 0; multi != null && j < multi.length; j++)
				mv.addElement(multi[j]);
			line(sb, "MultipleValues:", CSUtil.VectorToURLEncodedString(mv));
			line(sb, "IsAllSelected:", String.valueOf(p.isAllSelected()));
			line(sb, "IsCascading:", String.valueOf(p.isCascading()));
			line(sb, "PreviousLevel:", p.getPreviousLevel());
			line(sb, "NextLevel:", p.getNextLevel());
			line(sb, "IsSetAsParameter:", String.valueOf(p.isSetAsParameter()));
			line(sb, "IsAllowTypeIn:", String.valueOf(p.isAllowTypeIn()));
			line(sb, "WhenOutOfRange:", String.valueOf(p.getWhenOutOfRange()));
			line(sb, "TheReferedBy:", CSUtil.VectorToURLEncodedString(p.getReferedBy()));
			line(sb, "IsReferedBy:", String.valueOf(p.isReferedBy()));
		}
		return sb.toString();
	}

	/**
	 * The named report of the set the engine runs (its current report when the set holds no report
	 * of that name), with its bursting schemas.
	 */
	public static ReportInfo getReportOfReportSet(JREngine engine, String rptName) {
		JetRptReportSet rs = engine.getReportSet();
		// An engine with no report set gives null.
		if (rs == null)
			return null;
		// A null name, or one the set lacks, falls back to the set's current report.
		JetRptReport report = rptName == null ? null : rs.getReport(rptName);
		if (report == null)
			report = rs.getReport(rs.getCurReportId());
		return JREngine.getReportInfo(report, engine.getCatalog());
	}

	/** The names of the Boolean parameters of the report's sheets, which the client shows as check boxes. */
	public static Vector getBooleanNames(String uid, String catalog, String report, JRServerEnv env) throws Exception {
		// An empty catalog means no catalog path; both paths are resolved as the user sees them
		// before the engine opens.
		return getBooleanNames(uid, catalog == null || catalog.length() == 0 ? null : env.getRealPath(uid, catalog),
				env.getRealPath(uid, report));
	}

	/**
	 * Same as the overload above, but resolves the catalog and the report at the given versions.
	 */
	public static Vector getBooleanNames(String uid, String catalog, int catalogVersion, String report,
			int reportVersion, JRServerEnv env) throws Exception {
		return getBooleanNames(uid, catalog == null || catalog.length() == 0 ? null : env.getRealPath(uid, catalog,
				catalogVersion), env.getRealPath(uid, report, reportVersion));
	}

	private static Vector getBooleanNames(String uid, String catalogPath, String reportPath) throws Exception {
		JREngine engine = createEngine(uid, catalogPath, reportPath, null);
		try {
			Vector names = new Vector();
			Vector params = engine.getReportParams(2, true);
			for (int i = 0; params != null && i < params.size(); i++) {
				ParamDesc desc = (ParamDesc) params.elementAt(i);
				// Each name is kept once, in the order the engine lists it, even when several
				// sheets share a Boolean parameter.
				if ("Boolean".equals(desc.type) && !names.contains(desc.name))
					names.addElement(desc.name);
			}
			return names;
		} finally {
			engine.exit();
		}
	}

	/** Whether the current report of the set is marked to be shown in a portlet ("PortletReport"). */
	public static boolean isPortletPreferred(String uid, String catalog, int catalogVersion, String report,
			int reportVersion, JRServerEnv env) throws Exception {
		String catalogPath = catalog == null || catalog.length() == 0 ? null : env.getRealPath(uid, catalog, catalogVersion);
		JREngine engine = createEngine(uid, catalogPath, env.getRealPath(uid, report, reportVersion), null);
		try {
			JetRptReportSet rs = engine.getReportSet();
			JetRptReport current = rs == null ? null : rs.getReport(rs.getCurReportId());
			JetProperty portlet = current == null ? null : current.nameToProperty("PortletReport");
			// Only a JetBoolean property set to true counts; no report set, no current report or
			// no such property gives false.
			return portlet instanceof JetBoolean && ((JetBoolean) portlet).get();
		} finally {
			engine.exit();
		}
	}

	/**
	 * The reports of a result file (.rst), each with its first view, description and display
	 * name; a result of a single report holds none.
	 */
	public static Vector getRstResultInfos(String sourcePath) throws Exception {
		RSTLoadControler loader = new RSTLoadControler(sourcePath);
		// The file is opened before the try, so clear runs only once opening has succeeded.
		loader.openFile();
		try {
			Map infos = loader.getReportInfos();
			Map attach = loader.getReportAttachInfo();
			Vector ret = new Vector();
			for (Iterator it = infos.keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				// The NOREPORTSET entry is left out, so a result holding only that entry gives an
				// empty Vector.
				if (RSTLoadControler.NOREPORTSET.equals(name))
					continue;
				Vector views = (Vector) infos.get(name);
				// The first view's first two strings fill the ReportInfo; a report with no views
				// gets empty strings.
				String[] first = views != null && views.size() > 0 ? (String[]) views.elementAt(0) : null;
				ReportInfo info = new ReportInfo(name, first == null ? "" : first[0], first == null ? "" : first[1], 0);
				Vector names = attach == null ? null : (Vector) attach.get(name);
				// The display name is the first string of the first attach entry, set only when
				// there is one.
				if (names != null && names.size() > 0)
					info.setRptDisplayName(((String[]) names.elementAt(0))[0]);
				ret.addElement(info);
			}
			return ret;
		} finally {
			loader.clear();
		}
	}

	private static void line(StringBuffer sb, String key, String value) {
		// A null value writes the key with nothing after it, so every key still gets its own line.
		sb.append(key).append(value == null ? "" : value).append('\n');
	}
}
