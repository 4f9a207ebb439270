/*
 * Holds the description of one database table, view, synonym or alias: its connection, qualifier,
 * owner, name, correlation name and mapping name, plus vectors of columns, foreign keys and
 * primary-key columns. The static lookups search a Vector of these objects by name, mapping name,
 * correlation name or the full qualifier/owner/name set. Each lookup compares ignoring case and
 * returns the first match or null. The name builders turn the parts into SQL text such as
 * qualifier.owner.table followed by an alias, quoting each part through DbTools.quotedWhenNeed.
 * When a SQLMapInfo is passed, names come from its table map, keyed by the upper-cased mapping or
 * correlation name, instead of the stored fields.
 */
package toolkit.db;

import guitools.GuiUtil;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

public class PsqlTable {
	public String connection = null;
	public String qualifier = null;
	public String owner = null;
	public String name = null;
	public String correlationName = null;
	public String mappingName = null;
	/**
	 * Elements are PsqlColumn objects; the column lookups, setShowMappingName and getCopy cast
	 * each element to that type.
	 */
	public transient Vector columns;
	/**
	 * Elements are PsqlFKey objects, searched by findSameFKey on the primary-key table they refer
	 * to.
	 */
	public transient Vector vFKeys;
	/**
	 * Elements are PsqlKeyCol objects, copied one by one in getCopy.
	 */
	public transient Vector vPKeyCols;
	/**
	 * The five type flags are independent booleans set together by the constructor, setType,
	 * copyTableTypesFrom or getCopy, so more than one can be true at once.
	 */
	public transient boolean isTable = true;
	public transient boolean isSystemTable = false;
	public transient boolean isView = false;
	public transient boolean isSynonym = false;
	public transient boolean isAlias = false;
	/**
	 * Arbitrary object attached through setDataObj; getCopy shares this same reference rather than
	 * copying it.
	 */
	public transient Object oData = null;
	/**
	 * When true, getShowName() prefers mappingName over name; setShowMappingName also pushes the
	 * value into each current column.
	 */
	private boolean showMappingName = false;
	// 标记为未解析的表
	private transient boolean addElement = false;
	public transient boolean gotPFK = false; // 是否获取过主键

	/**
	 * Starts with three empty vectors and all names null; the type flags keep their field
	 * defaults, so the object counts as a plain table.
	 */
	public PsqlTable() {
		newVectors();
	}

	/**
	 * Type flags come from substring tests on the type string, so several can be true at once. For
	 * "SYSTEM TABLE" both isTable and isSystemTable become true, because that string contains
	 * "TABLE". A null or blank type is treated as "TABLE".
	 */
	public PsqlTable(String qualifier, String owner, String name, String type) {
		newVectors();
		this.qualifier = qualifier;
		this.owner = owner;
		this.name = name;
		if (type == null || type.trim().equals("")) {
			type = new String("TABLE");
		}
		isTable = (type.indexOf("TABLE") != -1);
		isSystemTable = (type.indexOf("SYSTEM TABLE") != -1);
		isView = (type.indexOf("VIEW") != -1);
		isSynonym = (type.indexOf("SYNONYM") != -1);
		isAlias = (type.indexOf("ALIAS") != -1);
	}

	/**
	 * Replaces the three vectors with new empty ones; anything still holding the old vectors keeps
	 * their contents.
	 */
	public void newVectors() {
		columns = new Vector();
		vFKeys = new Vector();
		vPKeyCols = new Vector();
	}

	/**
	 * Finds the first foreign key whose referenced primary-key table has the given qualifier,
	 * owner and name, compared ignoring case. Null on either side counts as the empty string, so a
	 * null argument matches a key whose field is null or empty. Null entries in the vector are
	 * skipped, and the result is null when nothing matches.
	 */
	public PsqlFKey findSameFKey(String fkeyPKqln, String fkeyPKowner,
			String fkeyPKname) {
		int iFKS = vFKeys.size();
		for (int j = 0; j < iFKS; j++) {
			PsqlFKey psqlFKey = (PsqlFKey) vFKeys.elementAt(j);
			if (psqlFKey != null) {
				if (fkeyPKqln == null) {
					fkeyPKqln = ""; //$NON-NLS-1$
				}
				if (fkeyPKowner == null) {
					fkeyPKowner = ""; //$NON-NLS-1$
				}
				if (fkeyPKname == null) {
					fkeyPKname = ""; //$NON-NLS-1$
				}
				String fqln = (psqlFKey.pkqlf == null) ? "" : psqlFKey.pkqlf; //$NON-NLS-1$
				String fownr = (psqlFKey.pkowner == null) ? "" //$NON-NLS-1$
						: psqlFKey.pkowner;
				String ftb = (psqlFKey.pkname == null) ? "" : psqlFKey.pkname; //$NON-NLS-1$
				if (fkeyPKqln.equalsIgnoreCase(fqln)
						&& fkeyPKowner.equalsIgnoreCase(fownr)
						&& fkeyPKname.equalsIgnoreCase(ftb)) {
					return psqlFKey;
				}
			}
		}
		return null;
	}
	
	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Marks the table as not resolved; isNotResolved reports the mark.
	 */
	public void setNotResolved() {
		addElement = true;
	}

	public boolean isNotResolved() {
		return addElement;
	}

	public Vector getFKeys() {
		return vFKeys;
	}

	public Vector getPKeyCols() {
		return vPKeyCols;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置表的类型
	 * 
	 * @param type
	 */
	public void setType(String type) {
		// Unlike the constructor, a null type becomes the empty string rather than "TABLE", so
		// every type flag ends up false. Matching is by substring, as in the constructor.
		if (null == type)
			type = new String();
		isTable = (type.indexOf("TABLE") != -1);
		isSystemTable = (type.indexOf("SYSTEM TABLE") != -1);
		isView = (type.indexOf("VIEW") != -1);
		isSynonym = (type.indexOf("SYNONYM") != -1);
		isAlias = (type.indexOf("ALIAS") != -1);
	}

	public Vector getColumns() {
		return columns;
	}

	/**
	 * 获取表对应name的列名
	 * 
	 * @param columnName
	 * @return
	 */
	public PsqlColumn getColumnByName(String columnName) {
		return getColumnByWhichName(columnName, false);
	}

	/**
	 * 获取表对应showname的列名
	 * 
	 * @param columnName
	 * @return
	 */
	public PsqlColumn getColumnByShowName(String columnName) {
		return getColumnByWhichName(columnName, true);
	}

	/**
	 * Linear scan returning the first column whose name, or show name when isShowName is true,
	 * equals columnName ignoring case; null when none matches.
	 */
	public PsqlColumn getColumnByWhichName(String columnName,
			boolean isShowName) {
		int columnSize = columns.size();
		for (int i = 0; i < columnSize; i++) {
			PsqlColumn psqlCol = (PsqlColumn) columns.elementAt(i);
			String checkName = isShowName ? psqlCol.getShowName() : psqlCol
					.getName();
			if (checkName.equalsIgnoreCase(columnName)) {
				return psqlCol;
			}
		}
		return null;
	}

	/**
	 * Same scan as getColumnByWhichName, but on each column's mapping name.
	 */
	public PsqlColumn getColumnByMappingName(String mappingName) {
		int columnSize = columns.size();
		for (int i = 0; i < columnSize; i++) {
			PsqlColumn psqlCol = (PsqlColumn) columns.elementAt(i);
			String checkName = psqlCol.getMappingName();
			if (checkName.equalsIgnoreCase(mappingName)) {
				return psqlCol;
			}
		}
		return null;
	}

	/**
	 * The old vector is emptied before the reference is replaced, so any other holder of the old
	 * vector then sees no elements. The new vector is used as given, not copied.
	 */
	public void setColumns(Vector columns) {
		if (this.columns != null) {
			this.columns.removeAllElements();
		}
		this.columns = columns;
	}

	/**
	 * 增加列
	 * 
	 * @param psqlCol
	 */
	public void addPsqlColumn(PsqlColumn psqlCol) {
		columns.addElement(psqlCol);
	}

	public boolean isTable() {
		return isTable;
	}

	public boolean isSystemTable() {
		return isSystemTable;
	}

	public boolean isView() {
		return isView;
	}

	public boolean isSynonym() {
		return isSynonym;
	}

	public boolean isAlias() {
		return isAlias;
	}

	/**
	 * Compares only the plain name; qualifier, owner and correlation name play no part.
	 */
	public static PsqlTable getTableByName(Vector tables, String tableName) {
		return getTableByWitchName(tables, tableName, false);
	}

	public static PsqlTable getTableByMappingName(Vector tables,
			String mappingName) {
		return getTableByWitchName(tables, mappingName, true);
	}

	/**
	 * 按correlationName查找表
	 * 
	 * @param tables
	 * @param corrName
	 * @return
	 */
	public static PsqlTable getTableByCorrName(Vector tables, String corrName) {
		// A null list or null name yields null; tables without a correlation name are skipped.
		if (tables == null || corrName == null) {
			return null;
		}
		int size = tables.size();
		PsqlTable psqlTable = null;
		for (int i = 0; i < size; i++) {
			psqlTable = (PsqlTable) tables.elementAt(i);
			String checkName = psqlTable.getCorrelationName();
			if (checkName != null && checkName.equalsIgnoreCase(corrName)) {
				return psqlTable;
			}
		}
		return null;
	}

	/**
	 * When isMapping is true, each table's mapping name is compared, otherwise its plain name; the
	 * first case-insensitive match wins.
	 */
	public static PsqlTable getTableByWitchName(Vector tables, String name,
			boolean isMapping) {
		if (tables == null)
			return null;
		int tableSize = tables.size();
		PsqlTable psqlTable = null;
		for (int i = 0; i < tableSize; i++) {
			psqlTable = (PsqlTable) tables.elementAt(i);
			String checkName = isMapping ? psqlTable.getMappingName()
					: psqlTable.getName();
			if (checkName.equalsIgnoreCase(name)) {
				return psqlTable;
			}
		}
		return null;
	}

	/**
	 * Passes a null correlation name, which the six-argument overload turns into the empty string,
	 * so only tables whose correlation name is null or blank can match.
	 */
	public static PsqlTable getTableByName(Vector tables, String qualifier,
			String owner, String tableName, boolean isMapping) {
		return getTableByName(tables, qualifier, owner, tableName, null,
				isMapping);
	}

	/**
	 * Looks up a table with the same qualifier, owner and name; because no correlation name is
	 * passed, an entry in the list that has one is not found.
	 */
	public static PsqlTable getTableByTable(Vector tables, PsqlTable table) {
		if (table == null)
			return null;

		return getTableByName(tables, table.getQualifier(), table.getOwner(),
				table.getName(), false);
	}

	/**
	 * 设置correlationName，空串视为null
	 * 
	 * @param correlationName
	 *            java.lang.String
	 */
	public void setCorrelationName(String correlationName) {
		// Only the exact empty string becomes null; a blank such as " " is kept, and the other
		// methods treat it as absent by trimming before they test it.
		if (correlationName != null && correlationName.length() <= 0) {
			this.correlationName = null;
		} else
			this.correlationName = correlationName;
	}

	/**
	 * Copies only the five type flags, not names or vectors.
	 */
	public void copyTableTypesFrom(PsqlTable table) {
		if (table == null)
			return;
		isTable = table.isTable();
		isSystemTable = table.isSystemTable();
		isView = table.isView();
		isSynonym = table.isSynonym();
		isAlias = table.isAlias();
	}

	/**
	 * 设置mappingName
	 * 
	 * @param mappingName
	 */
	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	/**
	 * 是否显示MappingName
	 * 
	 * @return
	 */
	public boolean isShowMappingName() {
		return showMappingName;
	}

	/**
	 * 设置显示MappingName
	 * 
	 * @param showMappingName
	 */
	public void setShowMappingName(boolean showMappingName) {
		// Applies the flag to the table and then to each column currently in the vector; columns
		// added later keep their own setting.
		this.showMappingName = showMappingName;
		int columnSize = columns.size();
		for (int i = 0; i < columnSize; i++) {
			((PsqlColumn) columns.elementAt(i))
					.setShowMappingName(showMappingName);
		}
	}

	/**
	 * 获取显示名称
	 * 
	 * @return java.lang.String
	 */
	public String getShowName() {
		return getShowName(showMappingName);
	}

	/**
	 * Uses mappingName when asked and it is non-null, otherwise name, then puts a non-blank
	 * correlation name in front. Example: name "EMP", mappingName "Employee", correlationName "e"
	 * and isShowMappingName true give "e (Employee)"; with no correlation name the result is just
	 * "Employee".
	 */
	public String getShowName(boolean isShowMappingName) {
		String tableName = null;
		if (isShowMappingName) {
			tableName = (mappingName == null) ? name : mappingName;
		} else {
			tableName = name;
		}
		if (correlationName != null && correlationName.trim().length() != 0) {
			tableName = correlationName + " (" + tableName + ")"; //$NON-NLS-1$
		}
		return tableName;
	}

	/**
	 * 设置表对应的对象
	 * 
	 * @param dataObj
	 */
	public void setDataObj(Object dataObj) {
		this.oData = dataObj;
	}

	/**
	 * 得到表的对应的对象
	 * 
	 * @return
	 */
	public Object getDataObj() {
		return this.oData;
	}

	/**
	 * Compares qualifier, owner, name, correlation name and mapping name through
	 * GuiUtil.areEqualIgnoreCase, then the five type flags; columns, keys, connection and the data
	 * object are not compared. This overload takes a PsqlTable, not an Object, so it does not
	 * override Object.equals and is only chosen when the argument's static type is PsqlTable.
	 */
	public boolean equals(PsqlTable toTable) {
		boolean rc = false;
		if (toTable != null) {
			if (GuiUtil.areEqualIgnoreCase(qualifier, toTable.qualifier))
				if (GuiUtil.areEqualIgnoreCase(owner, toTable.owner))
					if (GuiUtil.areEqualIgnoreCase(name, toTable.name))
						if (GuiUtil.areEqualIgnoreCase(correlationName,
								toTable.correlationName))
							if (GuiUtil.areEqualIgnoreCase(mappingName,
									toTable.mappingName))
								if ((isTable == toTable.isTable)
										&& (isSystemTable == toTable.isSystemTable)
										&& (isView == toTable.isView)
										&& (isSynonym == toTable.isSynonym)
										&& (isAlias == toTable.isAlias))
									rc = true;
		}
		return rc;
	}

	/**
	 * Builds a new table whose columns, foreign keys and primary-key columns are each copied
	 * through their own getCopy, so changing the copy's vectors or elements leaves this table
	 * untouched. The data object is shared, not copied, and the method holds this table's lock
	 * while copying.
	 */
	public synchronized PsqlTable getCopy() {
		PsqlTable newInst = new PsqlTable();
		newInst.connection = this.connection;
		newInst.qualifier = this.qualifier;
		newInst.owner = this.owner;
		newInst.name = this.name;
		newInst.correlationName = this.correlationName;
		newInst.mappingName = this.mappingName;
		newInst.showMappingName = showMappingName;

		newInst.columns = (columns == null ? new Vector() : new Vector(columns
				.size()));
		int columnSize = columns.size();
		for (int i = 0; i < columnSize; i++) {
			PsqlColumn psqlCol = (PsqlColumn) columns.elementAt(i);
			PsqlColumn newPsqlCol = psqlCol.getCopy();
			newInst.columns.addElement(newPsqlCol);
		}

		newInst.vFKeys = (vFKeys == null ? new Vector() : new Vector(vFKeys
				.size()));
		int fkeySize = vFKeys.size();
		for (int i = 0; i < fkeySize; i++) {
			PsqlFKey psqlFKey = (PsqlFKey) vFKeys.elementAt(i);
			PsqlFKey newPsqlFKey = psqlFKey.getCopy();
			newInst.vFKeys.addElement(newPsqlFKey);
		}

		newInst.vPKeyCols = (vPKeyCols == null ? new Vector() : new Vector(
				vPKeyCols.size()));
		int keyColSize = vPKeyCols.size();
		for (int i = 0; i < keyColSize; i++) {
			PsqlKeyCol psqlKeyCol = (PsqlKeyCol) vPKeyCols.elementAt(i);
			PsqlKeyCol newPsqlKeyCol = psqlKeyCol.getCopy();
			newInst.vPKeyCols.addElement(newPsqlKeyCol);
		}

		newInst.gotPFK = gotPFK;
		newInst.isTable = isTable;
		newInst.isSystemTable = isSystemTable;
		newInst.isView = isView;
		newInst.isSynonym = isSynonym;
		newInst.isAlias = isAlias;
		newInst.oData = oData;
		newInst.addElement = addElement;

		return newInst;
	}

	/**
	 * Matches on name (or mapping name when isMapping is true), then on qualifier, owner and
	 * correlation name, all ignoring case. Null search values become the empty string, and null or
	 * blank table values do too, so a null qualifier argument matches a table whose qualifier is "
	 * ". Search values are not trimmed, and tableName is compared as given. Returns the first
	 * match or null.
	 */
	public static PsqlTable getTableByName(Vector tables, String qualifier,
			String owner, String tableName, String corrName, boolean isMapping) {
		if (tables == null)
			return null;
		// to avoid null accesses
		if (qualifier == null)
			qualifier = ""; //$NON-NLS-1$
		if (owner == null)
			owner = ""; //$NON-NLS-1$
		if (corrName == null) {
			corrName = ""; //$NON-NLS-1$
		}
		PsqlTable table = null;
		int size = tables.size();
		for (int i = 0; i < size; i++) {
			PsqlTable psqlTable = (PsqlTable) tables.elementAt(i);
			String checkName = isMapping ? psqlTable.getMappingName()
					: psqlTable.getName();
			if (checkName.equalsIgnoreCase(tableName)) {
				String tabQual = psqlTable.getQualifier();
				if (tabQual == null) {
					tabQual = ""; //$NON-NLS-1$
				}
				if (tabQual.trim().length() == 0) // to avoid blank strings
				{
					tabQual = ""; //$NON-NLS-1$
				}
				if (tabQual.equalsIgnoreCase(qualifier)) {
					String tabOwnr = psqlTable.getOwner();
					if (tabOwnr == null) // to avoid null accesses
						tabOwnr = ""; //$NON-NLS-1$
					if (tabOwnr.trim().length() == 0) // to avoid blank
														// strings
						tabOwnr = ""; //$NON-NLS-1$
					if (tabOwnr.equalsIgnoreCase(owner)) {
						String tabCN = psqlTable.getCorrelationName();
						if (tabCN == null) {
							tabCN = ""; //$NON-NLS-1$
						}
						if (tabCN.trim().length() == 0) {
							tabCN = ""; //$NON-NLS-1$
						}
						if (tabCN.equalsIgnoreCase(corrName)) {
							return psqlTable;
						}
					}
				}
			}
		}
		return table;
	}
	
	/**
	 * 获得表名
	 * @return
	 */
	public String getName(){
		return getName(null);
	}
	/**
	 * 获得表名
	 * @return
	 */
	public String getName(SQLMapInfo mapInfo){
		// With a SQLMapInfo the name comes from its table map, looked up by the upper-cased
		// mappingName, so mappingName must not be null in that case; the stored name is ignored.
		if (mapInfo==null){
			return name;
		} else {
			return (String)mapInfo.getTabMap().get(mappingName.toUpperCase());
		}
	}
	
	/**
	 * 获取表的相关名称
	 * 
	 * @return
	 */
	public String getCorrelationName() {
		return getCorrelationName(null);
	}

	/**
	 * 获取表的相关名称
	 * 
	 * @return
	 */
	public String getCorrelationName(SQLMapInfo mapInfo) {
		// Same map lookup as getName, with the upper-cased correlationName as key.
		if (mapInfo == null) {
			return correlationName;
		} else {
			return (String) mapInfo.getTabMap().get(
					correlationName.toUpperCase());
		}
	}

	/**
	 * 获取表的映射名称
	 * 
	 * @return
	 */
	public String getMappingName() {
		return mappingName;
	}

	/**
	 * 获取表的名称或者相关名称
	 * 
	 * @return
	 */
	public String getNameCorr() {
		return getNameCorr(null);
	}

	/**
	 * 获取表的名称或者相关名称
	 * 
	 * @return
	 */
	public String getNameCorr(SQLMapInfo mapInfo) {
		// Without a map, returns the correlation name when it is non-blank, otherwise the plain
		// name. With a map, the key is the upper-cased correlation name when that is non-blank,
		// otherwise the upper-cased mapping name.
		if (mapInfo == null) {
			return (correlationName != null && correlationName.trim().length() != 0) ? correlationName
					: name;
		} else if (correlationName != null
				&& correlationName.trim().length() != 0) {
			return (String) mapInfo.getTabMap().get(
					correlationName.toUpperCase());
		} else {
			return (String) mapInfo.getTabMap().get(mappingName.toUpperCase());
		}
	}

	/**
	 * 获取表的相关名称，没有相关名称时获取表的全称名字
	 * 
	 * @param level
	 *            1：owner.table，2：qualifier.owner.table，其他：table
	 * @return
	 */
	public String getQaulifiedNameCorr(int level, SQLMapInfo mapInfo) {
		// A non-blank correlation name wins and is returned alone, quoted when needed and taken
		// from the map when mapInfo is given; level is then ignored. Otherwise the result is the
		// qualified table name for the given level.
		String tableNameOrCorrelation = null;
		if (correlationName != null && correlationName.trim().length() != 0) {
			tableNameOrCorrelation = mapInfo == null ? correlationName
					: (String) mapInfo.getTabMap().get(
							correlationName.toUpperCase());
			return DbTools.quotedWhenNeed(tableNameOrCorrelation);
		}
		return getQaulifiedName(level, qualifier, owner, name, mappingName,
				mapInfo);
	}

	/**
	 * Same as the other overload, but quoting uses the given start, end and other identifier quote
	 * strings.
	 */
	public String getQaulifiedNameCorr(int level, String startIdfQuote,
			String endIdfQuote, String otherIdfQuote, SQLMapInfo mapInfo) {
		String tableNameOrCorrelation = null;
		if (correlationName != null && correlationName.trim().length() != 0) {
			tableNameOrCorrelation = mapInfo == null ? correlationName
					: (String) mapInfo.getTabMap().get(
							correlationName.toUpperCase());
			return DbTools.quotedWhenNeed(tableNameOrCorrelation,
					startIdfQuote, endIdfQuote, otherIdfQuote);
		}
		return getQaulifiedName(level, qualifier, owner, name, mappingName,
				startIdfQuote, endIdfQuote, otherIdfQuote, mapInfo);
	}

	/**
	 * 获取表的全称名字
	 * 
	 * @param level
	 *            1：owner.table，2：qualifier.owner.table，其他：table
	 * @return
	 */
	public String getQaulifiedName(int level, SQLMapInfo mapInfo) {
		return getQaulifiedName(level, qualifier, owner, name, mappingName,
				mapInfo);
	}

	/**
	 * 获取表的全称名字（包括标识器）
	 * 
	 * @param level
	 *            1：owner.table，2：qualifier.owner.table，其他：table
	 * @return
	 */
	public String getQaulifiedQuotedName(int level, String startIdfQuote,
			String endIdfQuote, String otherIdfQuote, SQLMapInfo mapInfo) {
		return getQaulifiedName(level, qualifier, owner, name, mappingName,
				startIdfQuote, endIdfQuote, otherIdfQuote, mapInfo);
	}

	/**
	 * 获取表的全称名字
	 * 
	 * @param level
	 *            1：owner.table，2：qualifier.owner.table，其他：table
	 * @param qualifier
	 * @param owner
	 * @param table
	 * @return
	 */
	public static String getQaulifiedName(int level, String qualifier,
			String owner, String table, String mappingName, SQLMapInfo mapInfo) {
		// Example with no map: level 2 with qualifier "DB", owner "SCOTT" and table "EMP" gives
		// DB.SCOTT.EMP, each part passed through DbTools.quotedWhenNeed. Level 1 gives SCOTT.EMP,
		// and any other level gives EMP.
		String[] names = splitQualifiedName(qualifier, owner, table,
				mappingName, mapInfo);
		String rslt = DbTools.quotedWhenNeed(names[2]);
		switch (level) {
		case 1:
			// The prefix is decided by the owner argument, not by names[1], so with a map the
			// mapped owner part is only used when an owner is also stored.
			if (owner != null && owner.length() > 0) {
				rslt = DbTools.quotedWhenNeed(names[1]) + "." + rslt; //$NON-NLS-1$
			}
			break;
		case 2:
			if (owner != null && owner.length() > 0) {
				rslt = DbTools.quotedWhenNeed(names[1]) + "." + rslt; //$NON-NLS-1$
			}
			// The qualifier is added last so it ends up in front of owner.table.
			if (qualifier != null && qualifier.length() > 0) {
				rslt = DbTools.quotedWhenNeed(names[0]) + "." + rslt; //$NON-NLS-1$
			}
			break;
		default:
			break;
		}
		return rslt;
	}

	/**
	 * 获取表的全称名字（包括标识器）
	 * 
	 * @param level
	 *            1：owner.table，2：qualifier.owner.table，其他：table
	 * @param qualifier
	 * @param owner
	 * @param table
	 * @return
	 */
	public static String getQaulifiedName(int level, String qualifier,
			String owner, String table, String mappingName,
			String startIdfQuote, String endIdfQuote, String otherIdfQuote,
			SQLMapInfo mapInfo) {
		// Same construction as the other overload, with the caller's identifier quote strings
		// passed to each DbTools.quotedWhenNeed call.
		String[] names = splitQualifiedName(qualifier, owner, table,
				mappingName, mapInfo);
		String rslt = DbTools.quotedWhenNeed(names[2], startIdfQuote,
				endIdfQuote, otherIdfQuote);
		switch (level) {
		case 1:
			if (owner != null && owner.length() > 0) {
				rslt = DbTools.quotedWhenNeed(names[1], startIdfQuote,
						endIdfQuote, otherIdfQuote)
						+ "." + rslt; //$NON-NLS-1$
			}
			break;
		case 2:
			if (owner != null && owner.length() > 0) {
				rslt = DbTools.quotedWhenNeed(names[1], startIdfQuote,
						endIdfQuote, otherIdfQuote)
						+ "." + rslt; //$NON-NLS-1$
			}
			if (qualifier != null && qualifier.length() > 0) {
				rslt = DbTools.quotedWhenNeed(names[0], startIdfQuote,
						endIdfQuote, otherIdfQuote)
						+ "." + rslt; //$NON-NLS-1$
			}
			break;
		default:
			break;
		}
		return rslt;
	}

	/**
	 * 获取表名
	 * 
	 * @param level
	 *            1：owner.table，2：qualifier.owner.table，其他：table
	 * @return
	 */
	public String getTableRef(int level, SQLMapInfo mapInfo) {
		// Appends a space and the correlation name after the qualified name, giving an item for a
		// FROM clause. For example, level 1 with owner "SCOTT", table "EMP" and correlation "e"
		// yields SCOTT.EMP e.
		String rslt = getQaulifiedName(level, qualifier, owner, name,
				mappingName, mapInfo);
		if (correlationName != null && correlationName.trim().length() != 0) {
			rslt += " "
					+ DbTools.quotedWhenNeed(mapInfo == null ? correlationName
							: (String) mapInfo.getTabMap().get(
									correlationName.toUpperCase()));
		}
		return rslt;
	}

	/**
	 * 获取表名
	 * 
	 * @param level
	 *            1：owner.table，2：qualifier.owner.table，其他：table
	 * @return
	 */
	public String getTableRef(int level, String startIdfQuote,
			String endIdfQuote, String otherIdfQuote, SQLMapInfo mapInfo) {
		// Same as the other getTableRef, with the caller's quote strings.
		String rslt = getQaulifiedName(level, qualifier, owner, name,
				mappingName, startIdfQuote, endIdfQuote, otherIdfQuote, mapInfo);
		if (correlationName != null && correlationName.trim().length() != 0) {
			rslt += " "
					+ DbTools.quotedWhenNeed(mapInfo == null ? correlationName
							: (String) mapInfo.getTabMap().get(
									correlationName.toUpperCase()),
							startIdfQuote, endIdfQuote, otherIdfQuote);
		}
		return rslt;
	}

	/**
	 * 返回{qualifier, owner, table}；有映射信息时按"."拆分映射后的表名
	 * 
	 * @param qualifier
	 * @param owner
	 * @param table
	 * @return
	 */
	private static String[] splitQualifiedName(String qualifier, String owner,
			String table, String mappingName, SQLMapInfo mapInfo) {
		// Without a map the three arguments are returned unchanged. With a map, the mapped name
		// for the upper-cased mappingName is split at its first and last dots. "DB.SCOTT.EMP"
		// gives {DB, SCOTT, EMP}, "SCOTT.EMP" gives {null, SCOTT, EMP} and "EMP" gives {null,
		// null, EMP}. With more than two dots the middle part keeps its inner dots, so "A.B.C.D"
		// gives {A, B.C, D}.
		String[] rslt = new String[3];
		if (mapInfo == null) {
			rslt[0] = qualifier;
			rslt[1] = owner;
			rslt[2] = table;
		} else {
			String mappingTable = (String) mapInfo.getTabMap().get(
					mappingName.toUpperCase());
			int firstPoint = mappingTable.indexOf(".");
			int lastPoint = mappingTable.lastIndexOf(".");
			if (lastPoint == -1) {
				rslt[2] = mappingTable;
			} else {
				if (firstPoint == lastPoint) {
					rslt[2] = mappingTable.substring(lastPoint + 1);
					rslt[1] = mappingTable.substring(0, firstPoint);
				} else {
					rslt[2] = mappingTable.substring(lastPoint + 1);
					rslt[1] = mappingTable
							.substring(firstPoint + 1, lastPoint);
					rslt[0] = mappingTable.substring(0, firstPoint);
				}

			}
		}
		return rslt;
	}
	
	@Override
	public String toString(){
		// Starts from Object.toString, which is the class name and hash code. It then lists
		// connection, qualifier, owner, name, correlation name and mapping name, separated by " |
		// ", and null fields print as "null".
		return super.toString()+" [" //$NON-NLS-1$
				+connection+" | " //$NON-NLS-1$
				+qualifier+" | "//$NON-NLS-1$
				+owner+" | "//$NON-NLS-1$
				+name+" | " //$NON-NLS-1$
				+correlationName+" | " //$NON-NLS-1$
				+mappingName+"]"; //$NON-NLS-1$
	}
}
