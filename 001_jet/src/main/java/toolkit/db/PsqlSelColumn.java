package toolkit.db;

import java.util.StringTokenizer;
import java.util.Vector;

public class PsqlSelColumn extends PsqlColumn {
	public boolean bCompCol = false;

	public boolean bAggrCompCol = false;

	public String sExpression = null;

	public boolean bSortId = false;

	public boolean bAscentId = false;

	public int iOrderIndex = -1;

	public boolean bGrpById = false;

	public int iGroupbyIndex = -1;

	public boolean bHideId = false;

	public String qualifier = null;

	public String owner = null;

	public String corr = null;
	
	public String sTableName = null;

	public transient PsqlTable table = null;

	public int tableIndex = 0;

	/**
	 * Shadows the mappingName of PsqlColumn; the superclass value is reached through the
	 * getSuperMappingName and setSuperMappingName methods.
	 */
	public String mappingName = null;

	/**
	 * Shared by reference unless copied through getCopy, which clones the vector but not its
	 * elements.
	 */
	public Vector vConditions = new Vector();

	public transient boolean isTypeSet = false;

	protected transient boolean isNotResolved = false; 
	
	public PsqlSelColumn() {
		super();
	}

	public PsqlSelColumn(PsqlTable psTable, String colName, int col_type,
			String typename, int precision, int length, int scale, int radix,
			int nullable, String remarks) {
		this(psTable, colName, col_type, typename, precision, length, scale,
				radix, nullable, remarks, false);
	}

	/**
	 * Qualifier, owner and correlation name are copied from the table at construction; later
	 * changes to the table do not reach them.
	 */
	public PsqlSelColumn(PsqlTable psTable, String colName, int col_type,
			String typename, int precision, int length, int scale, int radix,
			int nullable, String remarks, boolean array) {
		super(colName, col_type, typename, precision, length, scale, radix,
				nullable, remarks, array);

		table = psTable;

		if (psTable != null) {
			sTableName = psTable.getName();
			qualifier = psTable.getQualifier();
			owner = psTable.getOwner();
			corr = psTable.getCorrelationName();
		}
	}

	public PsqlSelColumn(PsqlTable psTable, PsqlColumn copy) {
		super(copy.name, copy.type, copy.type_name, copy.precision,
				copy.length, copy.scale, copy.radix, copy.nullable,
				copy.remarks, copy.array);

		table = psTable;
		if (psTable != null) {
			sTableName = psTable.getName();
			qualifier = psTable.getQualifier();
			owner = psTable.getOwner();
			corr = psTable.getCorrelationName();
		}
	}

	/**
	 * Returns the table the column belongs to
	 * 
	 * @return table
	 */
	public PsqlTable getPsqlTable() {
		return table;
	}

	public String getTableName() {
		return sTableName;
	}
	
	/**
	 * Returns the qualifier of the column
	 */
	public String getQualifier() {
		return qualifier;
	}

	/**
	 * Returns owner of the column
	 */
	public String getOwner()
	{
		return owner;
	}

	/**
	 * Returns correlation name of the table, or null if no corr name
	 */
	public String getTableCorrName()
	{
		return corr;
	}

	/**
	 * Returns expression of the column if it is computation column
	 */
	public String getExpressionOfCompCol() {
		return sExpression;
	}

	/** Sets expression the column if it is computation column */
	public void setExpressionOfCompCol(String pExpression) {
		sExpression = pExpression;
	}

	/**
	 * Returns true if column is computation column
	 */
	public boolean isCompCol() {
		return (bCompCol);
	}

	/** Sets to choose this column as computation column */
	public void setCompCol(boolean bSwitch) {
		bCompCol = bSwitch;
	}

	/**
	 * Returns true if this column is chosen as sort key
	 */
	public boolean isSort() {
		return (bSortId);
	}

	/**
	 * Returns true if the sort key is in ascending order
	 */
	public boolean isAscent() {
		return (bAscentId);
	}

	/**
	 * Returns true if this column is chosen as group-by key
	 */
	public boolean isGrpBy() {
		return (bGrpById);
	}

	/**
	 * Returns true if this column will be hidden in result set
	 */
	public boolean isHide() {
		return (bHideId);
	}

	/**
	 * Returns true if this column is an aggregated computation column in
	 * FIELDS. See also bCompCol.
	 */
	public boolean isAggregateColumn() {
		return bAggrCompCol;
	}

	/**
	 * Sets this column to be an aggregated expression column in FIELDS
	 */
	public void setAggregateColumn(boolean pp) {
		// Turning on aggregation also marks the column as computed; turning it off leaves bCompCol
		// as it is.
		if ((bAggrCompCol = pp) == true)
			setCompCol(true);
	}

	/**
	 * Sets this column as sort key. Default is not sort key
	 */
	public void setSort(boolean bFlag) {
		bSortId = bFlag;
		// Clearing the sort flag resets the order index to -1, the value meaning not in the order
		// list.
		if (!bFlag)
			iOrderIndex = -1;
	}

	/**
	 * Sets the sort key order (ascent/descent). Default is ascenting order.
	 */
	public void setAscent(boolean bFlag) {
		bAscentId = bFlag;
	}

	/**
	 * Returns order index of the column
	 */
	public int getOrderIndex() {
		return iOrderIndex;
	}

	/**
	 * Sets index of the column in the order list
	 */
	public void setOrderIndex(int idx) {
		iOrderIndex = idx;
	}

	/**
	 * Returns group-by index of the column
	 */
	public int getGroupbyIndex() {
		return iGroupbyIndex;
	}

	/**
	 * Sets group-by index of the column
	 */
	public void setGroupbyIndex(int idx) {
		iGroupbyIndex = idx;
	}

	/**
	 * Sets this column to be group-by key. Default is not group-by key
	 */
	public void setGrpBy(boolean bFlag) {
		bGrpById = bFlag;
		// Clearing the group-by flag resets its index to -1.
		if (!bFlag)
			iGroupbyIndex = -1;
	}

	/**
	 * Sets this column to be hidden column
	 */
	public void setHide(boolean bFlag) {
		bHideId = bFlag;
	}

	public String getSqlColumnName(boolean useMappingName) {
		String s;

		// A computed column returns its expression, or an empty string when it has none.
		if (this.isCompCol()) {
			if (sExpression == null)
				return "";
			else
				return sExpression;
		} else {
			if (this.table != null) {
				s = DbTools.quotedWhenNeed(this.table.getNameCorr());

				if (this.getName() != null)
					return s + "." + DbTools.quotedWhenNeed(this.getName());
				else
					return "";
			} else {
				if (this.getName() != null)
					return DbTools.quotedWhenNeed(this.getName());
				else
					return "";
			}
		}
	}

	/** Indicates if expression is an aggregation one */
	public static boolean isAggrExpression(String pExpression) {
		// Only the text before the first "(" is checked, trimmed and upper-cased, so " sum (x)"
		// counts and "SUM2(x)" does not; a null expression throws.
		StringTokenizer parse = new StringTokenizer(pExpression, "(");
		String opname;

		if (parse.hasMoreTokens()) {
			opname = (parse.nextToken()).trim().toUpperCase();

			if (opname.equals("COUNT"))
				return true;
			else if (opname.equals("SUM"))
				return true;
			else if (opname.equals("MIN"))
				return true;
			else if (opname.equals("MAX"))
				return true;
			else if (opname.equals("AVG"))
				return true;
			else
				return false;
		}

		return false;
	}

	public Vector getConditionsVector() {
		return vConditions;
	}

	public void setMappingName(String s) {
		mappingName = s;
	}

	public String getMappingName() {
		return mappingName;
	}

	/**
	 * With a table, the mapping name is used only when the table shows mapping names; without a
	 * table, any mapping name wins.
	 */
	public String getShowName() {
		if (table != null) {
			if (table.isShowMappingName()) {
				if (mappingName == null)
					return name;
				else
					return mappingName;
			} else {
				return name;
			}
		} else {
			if (mappingName != null)
				return mappingName;
			else
				return name;
		}
	}

	/**
	 * Returns the first table in vt equal to this column's table, or null when there is none, vt
	 * is null, or this column has no table.
	 */
	public PsqlTable getSameTableFrom(Vector vt) {
		PsqlTable pt = null;
		PsqlTable pt1;
		int i, size;

		if (table != null) {
			size = vt == null ? 0 : vt.size();

			for (i = 0; i < size; i++) {
				pt1 = (PsqlTable) vt.elementAt(i);
				if (pt1.equals(table)) {
					pt = pt1;
					break;
				}
			}
			return pt;
		} else
			return pt;
	}

	/**
	 * The table is looked up in vt so the copy points at the matching table of the new set, not at
	 * the old one.
	 */
	public PsqlSelColumn getCopy(Vector vt) {
		//
		// vt - Vector of PsqlTable or null
		//
		PsqlSelColumn pc = new PsqlSelColumn(getSameTableFrom(vt), this
				.getName(), type, type_name, precision, length, scale, radix,
				nullable, remarks, array);

		pc.bCompCol = this.bCompCol;
		pc.bAggrCompCol = this.bAggrCompCol;
		pc.sExpression = this.sExpression;
		pc.bSortId = this.bSortId;
		pc.bAscentId = this.bAscentId;
		pc.iOrderIndex = this.iOrderIndex;
		pc.bGrpById = this.bGrpById;
		pc.iGroupbyIndex = this.iGroupbyIndex;
		pc.bHideId = this.bHideId;
		pc.tableIndex = this.tableIndex;
		pc.qualifier = this.qualifier;
		pc.owner = this.owner;
		pc.corr = this.corr;
		pc.sTableName = this.sTableName;
		
		pc.vConditions = (Vector) vConditions.clone();

		pc.mappingName = this.mappingName;
		// Both mapping names must be copied, since this class keeps its own apart from the
		// superclass one.
		pc.setSuperMappingName(super.mappingName);
		
		pc.isNotResolved = this.isNotResolved;
		
		return pc;
	}

	public String getSuperShowName() {
		return super.getShowName();
	}

	public String getSuperMappingName() {
		return super.mappingName;
	}

	public void setSuperMappingName(String s) {
		super.mappingName = s;
	}

	public static PsqlSelColumn getSelColByDBColumnName(Vector vCols, String columnName)
	{
		return getSelColByName(vCols, columnName, false);
	}

	public static PsqlSelColumn getSelColByMappingName(Vector vCols, String mappingColumnName)
	{
		return getSelColByName(vCols, mappingColumnName, true);
	}

	/**
	 * Null list or name gives null. By database name the match is "table.column", e.g.
	 * "ORDERS.ID", ignoring case; the first match wins.
	 */
	public static PsqlSelColumn getSelColByName(Vector vCols, String columnName, boolean byMappingName)
	{
		PsqlSelColumn psc = null;
		
		if (vCols == null || columnName == null)
			return psc;
		
		int i,size;

		psc = null;
			
		// returns the first column whose mapping name (or table.column name) matches, ignoring case
		PsqlSelColumn inspected = null;
		String columnToBeFoundName = null;
		String inspectedColumnName = null;
		for (i = 0, size = vCols.size(); i < size; i++) {
			inspected = (PsqlSelColumn) vCols.elementAt(i);
			if (byMappingName) {
				inspectedColumnName = inspected.getMappingName();
				columnToBeFoundName = columnName;
			} else {
				inspectedColumnName = inspected.getTableName() + "." + 
									  inspected.getName();
				columnToBeFoundName = columnName;
			}
			if (inspectedColumnName != null && inspectedColumnName.equalsIgnoreCase(columnToBeFoundName)) {
				return inspected;
			}
		}
		return psc;
	}
	
	public String toString() {
		return getClass().getName() + "@" + Integer.toHexString(hashCode()) + "[" + name + "(" + super.mappingName + ", " + mappingName + ", " + (bCompCol ? sExpression : "") + ")]";
	}
	
	/*
	 * Indicate this is not resolved
	 */
	public void setNotResolved()
	{
		isNotResolved = true;
	}
	
	/*
	 * Whether this is not resolved
	 */
	public boolean isNotResolved()
	{
		return isNotResolved;
	}
	
}
