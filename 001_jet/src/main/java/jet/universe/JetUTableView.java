/*
 * Models one database table, view, alias or synonym as a resource container whose children are
 * JetUField objects, with its type, qualifier, owner and table name held in Jet property controls.
 * The TableInfo constructor keeps the column metadata only until InitAfterCreate turns each column
 * into a field, with a name the database accepts, and then drops it. Parameter links are persisted
 * as one "key=value;key=value" string. A Hashtable cache is parsed from that string on first read,
 * cleared by setParamLinks and replaced outright by bindParameter. Renaming tells the universe
 * editor first, so it still sees the old name.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

import toolkit.db.TableInfo;

public class JetUTableView extends JetUResourceContainer {
//Constant Declaration

	public static final int TYPE_TABLE = 1;
	/**
	 * Bit flags rather than a plain enum, so one type value can carry several kinds at once.
	 */
	public static final int TYPE_VIEW = 2;
	public static final int TYPE_ALIAS = 4;
	public static final int TYPE_SYNONYM = 8;
	/**
	 * Union of the four flags: 1 | 2 | 4 | 8 = 15.
	 */
	public static final int TYPE_MASK_ALL = 15;
	public JetEnumeration tableType = new JetEnumeration(this, "TableType", 94);

	public JetString qualifier = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString tableName = new JetString(this, "TableName");
	/**
	 * Set only by the TableInfo constructor and cleared at the end of InitAfterCreate, so it is
	 * non-null just between those two steps.
	 */
	public TableInfo table = null;
	private JetString paramLinks = new JetString(this, "ObjParamLinks");
	/**
	 * Parsed form of paramLinks; null means the string must be parsed again on the next read.
	 */
	private Hashtable paramLinkTable = null;
	private static JRLogger logger = JRLogger.getLogger(
		                                 "jet.universe.JetUTableView");

	public HashMap getIndecialMap() {
		return propertyIndexes;
	}
	/**
	 * Maps each persisted property name to its index; one static map is shared by every instance.
	 */
	private final static HashMap propertyIndexes;

	static {
		propertyIndexes = new HashMap(7);
		propertyIndexes.put("TableType", new Integer(0));
		propertyIndexes.put("Description", new Integer(1));
		propertyIndexes.put("ObjParamLinks", new Integer(2));
		propertyIndexes.put("TableName", new Integer(3));
		propertyIndexes.put("Name", new Integer(4));
		propertyIndexes.put("Owner", new Integer(5));
		propertyIndexes.put("Qualifier", new Integer(6));
	}

	/**
	 * Property groups are offered only while the inherited bEditable flag is true; otherwise
	 * callers get null.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable == true)
			return propertyGroups;
		else
			return null;
	}

	private final static HashVector propertyGroups;

	static {
		// One group named "anonymous" lists the same seven properties, in the same order as
		// propertyIndexes.
		propertyGroups = new HashVector(1);
		Object tmps[] = null;
		Object tmp = null;
		String str = "anonymous";
		Vector tmpv = new Vector(7);
		tmpv.add("TableType");
		tmpv.add("Description");
		tmpv.add("ObjParamLinks");
		tmpv.add("TableName");
		tmpv.add("Name");
		tmpv.add("Owner");
		tmpv.add("Qualifier");
		propertyGroups.put(str, tmpv);
	}

//Constructor Declaration

	public JetUTableView() {
	}

	public JetUTableView(String rsName, String desc, int ttype,
	                     String qual, String own, String tlbNm) {
		super(rsName, desc);

		tableType.set(new Integer(ttype));
		qualifier.set(qual);
		owner.set(own);
		tableName.set(tlbNm);
	}

	public JetUTableView(String rsName, String desc, TableInfo ti) {
		super(rsName, desc);

		// The TableInfo type is stored as is, so isTable, isView, isAlias and isSynonym test its
		// bits directly.
		tableType.set(new Integer(ti.getTableType()));
		qualifier.set(ti.getQualifierName());
		owner.set(ti.getOwnerName());
		tableName.set(ti.getTableName());

		table = ti;
	}

	/**
	 * This function will create a new table view by using current table view's 
	 * property. <br>This funciton will not create a table view for current
	 * table view, while only create the same table view with the current table 
	 * view's property, and all of the parent and children of new table view will be
	 * set as null (even their own parent and children).
	 * 
	 * @return JetUTableView
	 */

	public JetUTableView createNew() {
		// The copy gets the same name, description, type, qualifier, owner and table name, but no
		// TableInfo. InitAfterCreate on it therefore adds no fields, and it has no parent or
		// children.
		return new JetUTableView(getResourceName(), getDesc(),
		                         getTableType(), getQualifier(),
		                         getOwner(), getTableName());
	}

	/**
	 * When the connection of the table view uses the object driver,
	 * a dummy qualifier and owner are set.
	 *
	 */
	public void InitAfterLoad() {
        super.InitAfterLoad();
		// When the connection is JDBC with one specific object driver class, fixed qualifier and
		// owner values overwrite whatever was loaded.
		JetUConnection uconn = getDatabase().getConnection();
		if (uconn instanceof JetUJDBCConnection
		    && ((JetUJDBCConnection) uconn).getJdbcDriver().equals(
		                 "com.mirevo.jdbc.obj.ObjectDriver")) {
			qualifier.set("mirevo");
			owner.set("object");
		}
	}

	/**
	 * Construct columns within a table view from a table
	 * @param multipleJoins separator put between the table and column name when the column name is taken
	 */
	public void InitAfterCreate(Character multipleJoins){
        super.InitAfterCreate();

		// A view loaded or made by createNew has no TableInfo, so no fields are built here.
		if (table == null) {
			return;
		}

		Vector columns = table.getColumns();
		int s = columns.size();
		JetUField uf = null;
		for (int k = 0; k < s; k++) {
			DbColDesc dcd = (DbColDesc) columns.elementAt(k);
			// Each column name goes through getMappingName, so every field gets a name the
			// database reports as free.
			String suitableColumnName = getMappingName(dcd.getColName(), multipleJoins);
			uf = new JetUField(suitableColumnName, "", dcd);
			this.addField(uf);
		}

		//release the table metadata
		table = null;
	}

	/**
	 * A null separator means the bare column name is tried first. A non-null separator skips that
	 * try and starts from resourceName + separator + columnName. If that is taken too, numeric
	 * suffixes from 1 upward are appended until the database accepts one. Example: table "Orders",
	 * column "ID": try "ID", then "Orders" + separator + "ID", then that name + "1", + "2" and so
	 * on. The loop has no upper bound.
	 */
	public String getMappingName(String columnName, Character multipleJoins) {
		StringBuffer errMsg = new StringBuffer();
		JetUDatabase udb = (getDatabase());
		String suitableColumnName = columnName;
		boolean nameOK = false;

		if (multipleJoins == null) {
			nameOK = udb.IsMappingNameOK(suitableColumnName, errMsg);
			// Once the bare name is rejected, the prefixed name falls back to
			// JetUConnection.underscore as its separator.
			multipleJoins = JetUConnection.underscore;
		}

		int k = 1;

		if (!nameOK) { // name conflict
			suitableColumnName = getResourceName()
			                     + multipleJoins + columnName;
			nameOK = udb.IsMappingNameOK(suitableColumnName, errMsg);
		}

		// The prefix is fixed before the loop, so the suffixes replace each other ("X1", "X2")
		// instead of piling up ("X12").
		String prefix = suitableColumnName;
		while (!nameOK) {
			suitableColumnName = prefix + k++;
			nameOK = udb.IsMappingNameOK(suitableColumnName, errMsg);
		}
		return suitableColumnName;
	}

	public int getTableType() {
		return tableType.intValue();
	}

	/**
	 * Overwrites the whole table type value that the is* methods test.
	 */
	public void setQualifiedNamePattern(int pattern) {
		tableType.set(new Integer(pattern));
	}

	public boolean isTable() {
		// A value of 3 makes both isTable and isView true, because each check masks a single bit.
		return ((getTableType() & TYPE_TABLE) == TYPE_TABLE);
	}

	public boolean isView() {
		return ((getTableType() & TYPE_VIEW) == TYPE_VIEW);
	}

	public boolean isAlias() {
		return ((getTableType() & TYPE_ALIAS) == TYPE_ALIAS);
	}

	public boolean isSynonym() {
		return ((getTableType() & TYPE_SYNONYM) == TYPE_SYNONYM);
	}


	public String getQualifier() {
		return qualifier.get();
	}

	public void setQualifier(String str) {
		qualifier.set(str);
	}

	public String getOwner() {
		return owner.get();
	}

	public void setOwner(String str) {
		owner.set(str);
	}

	public String getTableName() {
		return tableName.get();
	}

	public void setTableName(String str) {
		tableName.set(str);
	}

//Override Function

	public JetObject add(JetObject child, int index) {
		// The check runs only when assertions are enabled. Without them, any child is accepted.
		assert child instanceof JetUField : "Invalid child of JetUTableView!" + child.getClass().getName() + " Can not be child of "
		+ this.getClass().getName();
		super.add(child, index);
		return child;
	}

	public void addField(JetUField tmp) {

		// The field is attached before its InitAfterCreate runs, so it already has this view as
		// its parent during its own initialization.
		add(tmp);
		tmp.InitAfterCreate();
	}

	public JetUField removeField(JetUField tmp) {
		remove(tmp);
		return tmp;
	}

	public Vector getFields() {
		return getChildren();
	}

	public JetUField getFieldByResourceName(String str) {
		Vector v = getChildren();
		int count = v.size();
		for (int i = 0; i < count; i++) {
			JetUField tmp = (JetUField) v.elementAt(i);
			// The match ignores case, and the first match in child order wins. The cast assumes
			// every child is a JetUField.
			if (tmp.getResourceName().equalsIgnoreCase(str)) {
				return tmp;
			}

		}
		return null;
	}

	public JetUField getFieldByFieldName(String str) {
		Vector v = getChildren();
		int count = v.size();
		for (int i = 0; i < count; i++) {
			JetUField tmp = (JetUField) v.elementAt(i);
			// Same search as getFieldByResourceName, but it compares each field's column name,
			// ignoring case.
			if (tmp.getFldName().equalsIgnoreCase(str)) {
				return tmp;
			}

		}
		return null;
	}

	public JetUConnection getConnection() {
		// The cast fails if the parent is anything other than a JetUConnection.
		return (JetUConnection) getParent();
	}

	/**
	 * The string is split on ';' and each token at its first '='. Tokens without '=' are dropped,
	 * and later duplicate keys overwrite earlier ones. Example: "a=b;c;d=e=f" gives {a=b, d=e=f}.
	 */
	private Hashtable parseParamLinks(String str) {
		StringTokenizer s = new StringTokenizer(str, ";");
		Vector v = new Vector();
		while (s.hasMoreTokens()) {
			v.addElement(s.nextToken());
		}
		Hashtable result = new Hashtable(v.size());
		getDatabase();

		for (int i = 0; i < v.size(); i++) {
			str = (String) v.elementAt(i);
			int pos = str.indexOf("=");
			if (pos > -1) {
				result.put(str.substring(0, pos), str.substring(pos + 1));
			}

		}
		return result;
	}

	/**
	 * Joins the entries as key=value pairs separated by ';' and then trims the trailing ';'. {a=b}
	 * becomes "a=b", and an empty table gives "". Pair order follows Hashtable enumeration, so it
	 * is not fixed.
	 */
	private String formatParamLinks(Hashtable h) {
		String result = "";
		for (Enumeration e = h.keys(); e.hasMoreElements(); ) {
			String tmp = (String) e.nextElement();
			result += tmp + '=' + h.get(tmp) + ';';
		}
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public void bindParameter(Hashtable para) {
		// The caller's Hashtable becomes the cache itself. Later edits to it show in getBindUPName
		// but never reach the stored string.
		paramLinkTable = para;
		paramLinks.set(formatParamLinks(paramLinkTable));
	}

	public String getBindUPName(String JPName) {
		if (paramLinkTable == null) {
			paramLinkTable = parseParamLinks(paramLinks.get());
		}
		return (String) paramLinkTable.get(JPName);
	}

	/**
	 * Returns null when JPName has no link. Otherwise it looks up the linked universe parameter by
	 * resource name in the database.
	 */
	public JetUParameter getBindParameter(String JPName) {
		String UPName = getBindUPName(JPName);
		if (UPName != null)
			return getDatabase().getParameterByResourceName(UPName);
		return null;
	}

	public boolean isEmptyLinks() {
		// Tests the stored string, not the cache, so bindParameter with an empty table also counts
		// as empty.
		return (paramLinks.get().length() == 0);
	}

	public Hashtable getParamLink() {
		if (paramLinkTable == null) {
			paramLinkTable = parseParamLinks(paramLinks.get());
		}
		// Returns the live cache. Edits made to it are not written back to paramLinks.
		return paramLinkTable ;
	}

	public void setParamLinks(String str) {
		paramLinks.set(str);
		// Dropping the cache forces the next getBindUPName or getParamLink to re-parse the new
		// string.
		paramLinkTable = null;
	}

	public String getParamLinks() {
		return paramLinks.get();
	}

	public String getInstancePrefix() {
		return "TableView";
	}

	public void setResourceName(String resourceName) {
		JetUDatabase d = (getDatabase());
		UniverseEditor editor = d.getUniverse().editor;
		if (editor != null) {
			// This runs before super.setResourceName, so getResourceName still returns the old
			// name, which the editor needs next to the new one.
			editor.updateTableNames(getResourceName(), resourceName, d.getResourceName());
		}

		super.setResourceName(resourceName);
	}

	public boolean isSimilar(JetUResourceContainer uco) {
		// Thanks to the short-circuit &&, the cast runs only after the inherited check passes; a
		// container of another type that passes it would fail the cast. Only type and table name
		// are compared here, not owner or qualifier.
		if (super.isSimilar(uco)
		    && this.tableType.equal(((JetUTableView)uco).tableType)
		    && this.tableName.equal(((JetUTableView)uco).tableName))
			return true;
		else
			return false;
	}

}
