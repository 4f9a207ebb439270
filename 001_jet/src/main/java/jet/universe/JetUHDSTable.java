/*
 * Models one table node in a hierarchical data source tree, holding child fields (JetUHDSField)
 * and nested tables as a single children list, plus the maxRows, maxDuration, FullName and
 * Attributes properties. Lookup methods scan that children list, filtering fields from tables and
 * matching names case-insensitively by resource name, by exact full path or by a dot-separated
 * path of real names. The isFieldValidToQuery overloads and isFormulaValidToQuery call each other
 * to decide whether a parameter, formula or field can be queried against this table, checking
 * every name a formula references. Mapping-name helpers keep asking the database's IsMappingNameOK
 * until a candidate is accepted, and cloneEntity rebuilds the node by cloning each child.
 */
package jet.universe;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.xml.model.ElementNode;

public class JetUHDSTable extends JetUResourceContainer implements JetUQueriable
{
	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");
	public JetString fullName = new JetString(this, "FullName");
	/**
	 * Backs isAttrib and is compared in isSimilar; defaults to false, so a table counts as a
	 * non-attribute table unless set.
	 */
	public JetBoolean att = new JetBoolean(this, "Attributes", false);
	private static JRLogger logger = JRLogger.getLogger(JetUHDSTable.class.getName());
	public JetUHDSTable()
	{
		super();
		// Every constructor path ends in initEditFlags, so FullName always gets edit flag 0.
		initEditFlags();
	}

	public JetUHDSTable(String resourceName, String desc)
	{
		this(resourceName, desc,"");
	}
	public JetUHDSTable(String resourceName, String desc,String fullName)
	{
		super(resourceName, desc);
		this.fullName.set(fullName);
		initEditFlags();
	}
	public JetUHDSTable(ElementNode node)
	{
		this(node.getName(), "");
		// The two-argument constructor stored an empty full name, so it is replaced here with the
		// node's full path.
		this.fullName.set(ElementNode.getFullPath(node));
		initEditFlags();
	}
	private void initEditFlags()
	{
		fullName.setEditFlag(0);
	}
	public int getTransactionIsolation()
	{
		return Connection.TRANSACTION_NONE;
	}

	public int getReadOnly()
	{
		return 1;
	}

	public Vector getAutoGroupFields()
	{
		return null;
	}
	public void setMaxRows(int i)
	{
		maxRows.set(i);
	}

	public int getMaxRows()
	{
		return maxRows.get();
	}

	public void setMaxDuration(int i)
	{
		maxDuration.set(i);
	}

	public int getMaxDuration()
	{
		return maxDuration.get();
	}

	public void setFullName(String p_fullName)
	{
		fullName.set(p_fullName);
	}
	public String getFullName()
	{
		return fullName.get();
	}
	public String getRealName()
	{
		String fullName=getFullName();
		// When the name contains no delimiter, lastIndexOf gives -1 and substring(0) returns the
		// whole name; otherwise only the last segment after the final delimiter is kept.
		int pos=fullName.lastIndexOf(ElementNode.pathDelimer);
		return fullName.substring(pos+1);
	}
	public JetUHDSTable getHDSRoot()
	{
		if (this instanceof JetUHierDataSource)
			return this;
		// Each ancestor is cast to JetUHDSTable, so a parent of any other type throws
		// ClassCastException; if no ancestor is a JetUHierDataSource the loop ends with null,
		// which is returned.
		JetUHDSTable ret=(JetUHDSTable)getParent();
		while (ret != null)
		{
			if (ret instanceof JetUHierDataSource)
				return ret;
			ret = (JetUHDSTable) ret.getParent();
		}
		return ret;
	}

	public void addColumn(JetUHDSField p_column)
	{
		// The child is attached before InitAfterCreate runs, so its init step already sees this
		// table as its parent.
		add(p_column);
		p_column.InitAfterCreate();
	}
	public void addTable(JetUHDSTable p_table)
	{
		add(p_table);
		p_table.InitAfterCreate();
	}

	public Vector getColumns()
	{
		Vector columns = new Vector();
		// Keeps the children's order; getFields returns this same list.
		Enumeration enumeration = getChildren().elements();
		while (enumeration.hasMoreElements())
		{
			JetObject entity = (JetObject) enumeration.nextElement();
			if (entity instanceof JetUHDSField)
				columns.add(entity);
		}
		return columns;
	}
	public Vector getTables()
	{
		Vector tables = new Vector();
		Enumeration enumeration = getChildren().elements();
		while (enumeration.hasMoreElements())
		{
			JetObject entity = (JetObject) enumeration.nextElement();
			if (entity instanceof JetUHDSTable)
				tables.add(entity);
		}
		return tables;
	}
	
	public Vector getNoAttribTables()
	{
		Vector tables = new Vector();
		Enumeration enumeration = getChildren().elements();
		while (enumeration.hasMoreElements())
		{
			JetObject entity = (JetObject) enumeration.nextElement();
			// Tables flagged as attribute tables are left out.
			if (entity instanceof JetUHDSTable && !((JetUHDSTable)entity).isAttrib())
				tables.add(entity);
		}
		return tables;
	}

	public Vector getFields()
	{
		return getColumns();
	}

	public JetUResourceEntity getFieldByResourceName(String resourceName)
	{
		Vector v = getChildren();
		int l = v.size();
		for (int k = 0; k < l; k++)
		{
			JetObject entity = (JetObject) v.elementAt(k);
			// Only fields are matched, not nested tables; the first case-insensitive match wins.
			if (entity instanceof JetUHDSField
				&& ((JetUHDSField) entity).getResourceName().equalsIgnoreCase(resourceName))
				return (JetUHDSField) entity;
		}
		return null;
	}

	/**
	 * Returns table by resource name
	 * @param resourceName - resource name of table
	 * @return returns table if it has been found or null if the table has not been found
	 */
	public JetUHDSTable getTableByResourceName(String resourceName)
	{
		Vector tables = getTables();
		for (int i = 0; i<tables.size(); i++)
		{
			JetUHDSTable table = (JetUHDSTable) tables.elementAt(i);
			if (table.getResourceName().equalsIgnoreCase(resourceName))
				return table;
		}
		return null;
	}

	/**
	 * Always returns null
	 * 
	 * @return null
	 */
	public String getSQLString()
	{
		return null;
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, String fName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		return isFieldValidToQuery(universe, fName, "");
	}
	
	/**
	 * Checks if the given resource (by resource name) may be included into
	 * this table.
	 * 
	 * @param universe - resource universe
	 * @param fName - resource name
	 * @param groupFormulaName - name of report-scope formula. <i>groupFormulaName</i> is not
	 * considered if this resource does not belong to the group (formula) of resources.
	 * @return true if the given resource may be included into this table
	 * @throws CannotFindEntity
	 * @throws CannotFindFrmlRefFld
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String fName, String groupFormulaName) throws FormulaHasGrammarError, CannotFindFrmlRefFld,
		CannotFindEntity
	{
		// The resource is first resolved within the group formula and this table's resource name;
		// the global fallback is accepted only when it yields a parameter, and anything else ends
		// in CannotFindEntity.
		JetUResourceEntity entity = universe.getResourceByName(groupFormulaName, getResourceName(), fName);
		if (entity == null)
		{
			JetUResourceEntity resEntity = universe.getAnyResourceByName(fName);
			if (resEntity != null && resEntity instanceof JetUParameter)
				entity = resEntity;
		}
		if (entity == null)
			throw new CannotFindEntity(fName);
		return isFieldValidToQuery(universe, entity, groupFormulaName);
	}
	
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws FormulaHasGrammarError, CannotFindFrmlRefFld,
		CannotFindEntity
	{
		return isFieldValidToQuery(universe, entity, "");
	}

	/**
	 * Checks if the given resource may be included into this table.
	 * 
	 * @param universe - resource universe
	 * @param entity - resource
	 * @param groupFormulaName - name of report-scope formula. <i>groupFormulaName</i> is not
	 * considered if this resource does not belong to the group (formula) of resources.
	 * @return true if the given resource may be included into this table
	 * @throws FormulaHasGrammarError 
	 * @throws CannotFindEntity 
	 * @throws CannotFindFrmlRefFld 
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String groupFormulaName) throws FormulaHasGrammarError, CannotFindFrmlRefFld,
		CannotFindEntity
	{
		boolean res = false;
		assert entity != null : "entity can not be null";
		// Parameters are always valid, formulas are checked by their references, fields only when
		// their HDS is this very table (identity, not equality), and any other entity type gives
		// false.
		if (entity instanceof JetUParameter)
			res = true;
		else if (entity instanceof JetUFormula)
			res = isFormulaValidToQuery((JetUFormula) entity, universe, groupFormulaName);
		else if (entity instanceof JetUHDSField) 
			res = ((JetUHDSField)entity).getHDS() == this;
		return res;
	}
	
	/**
	 * Checks if the given formula may be included into this table.
	 * 
	 * @param formula - formula
	 * @param universe - resource universe
	 * @param groupFormulaName - name of report-scope formula. <i>groupFormulaName</i> is not
	 * considered if this formula does not belong to the group (formula).
	 * @return true if the given formula may be included into this table
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 */
	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe, String groupFormulaName) throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		// Only the database-field list is null-checked; the formula-reference and group-by vectors
		// are dereferenced directly, so they must not be null.
		Vector vFld = formula.getRefDbFld();
		if (vFld != null)
			for (int j = 0, size = vFld.size(); j < size; j++)
			{
				String entityName = (String) vFld.elementAt(j);
				try
				{
					// A referenced formula name leads back into isFormulaValidToQuery through
					// isFieldValidToQuery, so nested formulas are validated recursively; the first
					// invalid reference returns false at once.
					if (!isFieldValidToQuery(universe, entityName, groupFormulaName))
						return false;
				} catch (CannotFindEntity ex)
				{
					// A missing reference is rethrown as CannotFindFrmlRefFld carrying both the
					// formula's name and the unresolved name.
					throw new CannotFindFrmlRefFld(formula.getResourceName(), entityName);
				}
			}
		vFld = formula.getRefFormuFld();
		for (int j = 0, size = vFld.size(); j < size; j++)
		{
			String entityName = (String) vFld.elementAt(j);
			try
			{
				if (!isFieldValidToQuery(universe, entityName, groupFormulaName))
					return false;
			} catch (CannotFindEntity ex)
			{
				throw new CannotFindFrmlRefFld(formula.getResourceName(), entityName);
			}
		}
		
		vFld = formula.getGroupByVector();
		for (int j = 0, size = vFld.size(); j < size; j++)
		{
			String entityName = (String) vFld.elementAt(j);
			// For summaries, numeric group-by entries are skipped instead of being looked up as
			// resources.
			if (formula instanceof JetUSummary && JetUDatabase.isNumeric(entityName))
				continue;
			try
			{
				// The group-by name "Report", in any case, is accepted without lookup.
				if (!entityName.equalsIgnoreCase("Report")
					&& !isFieldValidToQuery(universe, entityName, groupFormulaName))
					return false;
			} catch (CannotFindEntity ex)
			{
				throw new CannotFindFrmlRefFld(formula.getResourceName(), entityName);
			}
		}
		return true;
	}

	public JetUHDSField getFieldByPathString(String fullName)
	{
		// Only direct columns are searched, and full names must match exactly, including case.
		Vector entities = getColumns();
		int l = entities.size();
		JetUHDSField entity = null;
		for (int k = 0; k < l; k++)
		{
			entity = (JetUHDSField) entities.elementAt(k);
			if (entity.getFullName().equals(fullName))
				return entity;
		}
		return null;
	}
	public Hashtable getAllFields(Hashtable allFields)
	{
		Enumeration tables = getTables().elements();
		Enumeration enumeration = getColumns().elements();
		while (enumeration.hasMoreElements())
		{
			JetUHDSField entity = (JetUHDSField) enumeration.nextElement();
			// Attribute fields are keyed with an "_Att" suffix, so an attribute with full name "x"
			// is stored as "x_Att" and does not replace an element field "x"; any other repeated
			// key is overwritten by the later field.
			if (entity.isAttribute())
				allFields.put(entity.getFullName() + "_Att", entity);
			else
				allFields.put(entity.getFullName(), entity);
		}
		// Own columns are added before descending into sub-tables, depth first, all into the
		// caller's table, which is also returned.
		while (tables.hasMoreElements())
		{
			JetUHDSTable table = (JetUHDSTable) tables.nextElement();
			table.getAllFields(allFields);
		}
		return allFields;
	}
	public JetUHDSTable findTablebyName(String fullName)
	{
		Vector entities = getTables();
		JetUHDSTable entity = null;
		// The path is split on a literal "."; for "a.b.c" the child whose real name is "a" is
		// found and the search continues in it with "b.c", and the whole search returns null if
		// any segment has no match.
		int pos=fullName.indexOf(".");
		for (int k = 0; k < entities.size(); k++)
		{
			entity = (JetUHDSTable) entities.elementAt(k);
			if ( pos > -1) {
				// first part matches, search the rest in the sub table
				if (entity.getRealName().equalsIgnoreCase(fullName.substring(0,pos)))
					return entity.findTablebyName(fullName.substring(pos+1));
			}
			else 
				if (entity.getRealName().equalsIgnoreCase(fullName))
					return entity;
		}
		return null;
	}

	public String getMappingName(String mappingName, JetUHDSTable parent)
	{
		StringBuffer errView = new StringBuffer();
		JetUDatabase universe = getDatabase();
		int cnt = 1;
		String orig_mpgnm = mappingName;
		// A null mapping name is treated as "fw".
		if (orig_mpgnm == null)
			orig_mpgnm = "fw";
		mappingName = orig_mpgnm;
		boolean valid = universe.IsMappingNameOK(mappingName, errView);
		if (!valid)
		{
			// First fallback: prefix with the parent's resource name when a parent is given,
			// otherwise with this table's own, e.g. "x" becomes "T_x".
			if (parent != null)
				mappingName = parent.getResourceName() + "_" + orig_mpgnm;
			else
				mappingName =
					getResourceName() + "_" + orig_mpgnm;
			valid = universe.IsMappingNameOK(mappingName, errView);
		}
		orig_mpgnm = mappingName;
		// Then numeric suffixes are appended from 1 upward, e.g. "T_x1", "T_x2", until
		// IsMappingNameOK accepts one; errView only collects messages and is not read here.
		while (!valid)
		{
			mappingName = orig_mpgnm + cnt;
			cnt++;
			valid = universe.IsMappingNameOK(mappingName, errView);
		}

		return mappingName;
	}
	/**
	 * Generates and returns a list of "cnt" unique mapping names. Each name is mappingName
	 * postfixed with "_" and a number; names are checked using the database's IsMappingNameOK()
	 */
	public Vector getMappingNames(String mappingName, JetUHDSTable parent, int cnt )
	{
		StringBuffer errView = new StringBuffer();
		JetUDatabase universe = getDatabase();
		String mpgnm=null;
		int tmpCnt = 0;
		Vector names = new Vector();
		// tmpCnt is not reset between names and names.contains rejects repeats, so with every name
		// accepted and cnt 2 the result is "m_0", "m_1"; cnt of zero or less returns an empty
		// vector.
		for (int i = 0; i < cnt; i++)
		{
			mpgnm = mappingName + "_" +tmpCnt;
			while(!universe.IsMappingNameOK(mpgnm,errView) || names.contains(mpgnm))
			{
				tmpCnt++;
				mpgnm = mappingName + "_" +tmpCnt;
			}
			names.addElement(mpgnm);
		}
		return names;
	}
	/**
	 * adds clones of all columns and sub tables of this table to dest
	 */
	public void cloneChildren(JetUHDSTable dest)
	{
		{
			// Columns are cloned into dest before sub-tables, so dest lists fields first.
			Enumeration enumeration = getColumns().elements();
			while (enumeration.hasMoreElements())
			{
				dest.add(((JetUHDSField) enumeration.nextElement()).cloneEntity());
			}
		}
		{
			Enumeration enumeration = getTables().elements();
			while (enumeration.hasMoreElements())
			{
				dest.add(((JetUHDSTable) enumeration.nextElement()).cloneEntity());
			}
		}
	}
	public JetUHDSTable cloneEntity()
	{
		// Only resource name and description go through the constructor; limits, full name and
		// children are copied explicitly before copyProperties runs.
		JetUHDSTable copy = new JetUHDSTable(getResourceName(), getDesc());
		copy.setMaxRows(getMaxRows());
		copy.setMaxDuration(getMaxDuration());
		copy.setFullName(getFullName());
		cloneChildren(copy);
		JetObject.copyProperties(copy, this);
		return copy;
	}

	public boolean isEqualChildren(JetUResourceContainer container)
	{
		boolean ret = container instanceof JetUHDSTable;
		if (ret)
		{
			Vector flds = ((JetUHDSTable) container).getFields();
			Vector thisFlds = getFields();
			int fldCnt = flds.size();
			int thisFldCnt = thisFlds.size();
			// The container may have extra children, but needs at least as many fields as this
			// table, and every field here must be found in it by resource name; e.g. this {a,b}
			// against container {a,b,c} passes, the reverse fails on the count check.
			if (fldCnt >= thisFldCnt)
			{
				for (int i = 0; i < thisFldCnt; i++)
				{
					JetUHDSField tmpFld = (JetUHDSField) thisFlds.elementAt(i);
					JetUHDSField fld = (JetUHDSField) findNodeByName(flds, tmpFld.getResourceName());
					if (fld == null)
					{
						ret = false;
						break;
					}
				}
			}
			else
				ret = false;
			if (ret)
			{
				// Nested tables are compared the same way, only when the fields matched, and only
				// by name one level deep.
				flds = ((JetUHDSTable) container).getTables();
				thisFlds = getTables();
				fldCnt = flds.size();
				thisFldCnt = thisFlds.size();
				if (fldCnt >= thisFldCnt)
				{
					for (int i = 0; i < thisFldCnt; i++)
					{
						JetUHDSTable tmpFld = (JetUHDSTable) thisFlds.elementAt(i);
						JetUHDSTable fld = (JetUHDSTable) findNodeByName(flds, tmpFld.getResourceName());
						if (fld == null)
						{
							ret = false;
							break;
						}
					}
				}
				else
					ret = false;
			}
		}
		return ret;
	}

	public boolean hasSibling()
	{
		boolean ret = false;
		JetUHDSTable parent = (JetUHDSTable) getParent();
		// Counts this table among the parent's tables, so true only when the parent has two or
		// more; a table without parent gives false.
		if (parent != null)
			ret = parent.getTables().size() > 1;
		return ret;
	}

	public String toString()
	{
		return getResourceName();
	}

	public String getInstancePrefix()
	{
		return "HDSTable";
	}
	public boolean isAttrib()
	{
		return att.get();
	}
	public boolean isSimilar(JetUResourceContainer copy)
	{
		// super.isSimilar is evaluated first and short-circuits; copy must be a JetUHDSTable, or
		// the cast throws ClassCastException.
		return super.isSimilar(copy) && this.att.equal(((JetUHDSTable)copy).att);
	}
	/**
	 * Static and shared by all instances; maps property names to indices 0 to 5, returned by
	 * getIndecialMap, and four of the keys are the names given to this class's property fields.
	 */
	private final static HashMap InitAfterCreate = new HashMap(6);
	static
	{
		InitAfterCreate.put("Description", new java.lang.Integer(0));
		InitAfterCreate.put("maxRows", new java.lang.Integer(1));
		InitAfterCreate.put("Name", new java.lang.Integer(2));
		InitAfterCreate.put("maxDuration", new java.lang.Integer(3));
		InitAfterCreate.put("Attributes", new java.lang.Integer(4));
		InitAfterCreate.put("FullName", new java.lang.Integer(5));
	}

	public HashMap getIndecialMap()
	{
		return InitAfterCreate;
	}
}
