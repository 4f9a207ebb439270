/*
 * Resolves names found while query SQL is parsed. Every name is marked local. When the finder is
 * bound to a hierarchical data source, a name that matches a database parameter becomes a
 * parameter reference carrying the parameter's default value, and its upper-cased name is recorded
 * in the source's parameter list. The other callbacks return the field's own name or null.
 */
package jet.universe.psql;

import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;

import toolkit.db.DbTools;
import toolkit.db.sql.ColumnReference;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import toolkit.db.sql.SqlTools;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

public	 class HDSNameFinder implements NameFinder
{	
	JetUHierDataSource source;
	
	public HDSNameFinder()
	{
		super();
	}

	public HDSNameFinder(JetUHierDataSource hds)
	{
		this();
		source = hds;
		// Clears the source's parameter list, so that only parameters found by this finder's
		// isLocalName calls collect there.
		hds.getParams().clear();
	}

	public java.lang.String getFieldName(jet.dataengine8.core.queryengine.sqltoolkit.MappingName mapping)
	{
		return mapping.name;
	}
	public String getParameterValue(String name)
	{
		return null;
	}
	public java.lang.String getResolvedStatement(jet.dataengine8.core.queryengine.sqltoolkit.Subquery node)
	{
		return null;
	}
	/**
	 * Resolves the special user field and data source parameters referenced by the name.
	 */
	public boolean isLocalName(MappingName name)
	{
		// Every name is marked local, and the method returns true on every path.
		name.toLocal = true;

		// Without a source there is no database in which to look parameters up.
		if (source == null) return true;
		Object obj = null;
		JetUDatabase db = source.getDatabase();
		if (name != null && name.hasAt)
		{
			// A special-field code of 0 turns the name into type 4, with the report user name as a
			// SQL string value, and ends resolution there.
			switch ( DbTools.isSpecialField(name.name) )
			{
				case 0:
					name.type = 4;
					name.paramVal = DbTools.makeSqlString(source.getRptUserName());
					return true;
			}
		}
		if (name instanceof ColumnReference)
		{
			ColumnReference colRef = (ColumnReference)name;
			String nm = colRef.col;
			nm = SqlTools.removeQuotes(nm);
			JetUParameter prm = db.getParameterByResourceName(nm);
			// A column reference qualified by a table is left as a column; only an unqualified one
			// becomes a type-2 parameter. Quotes are stripped before the lookup, and the stripped
			// name replaces the column name.
			if (prm != null && colRef.tab == null)
			{
				name.obj = prm;
				colRef.type = 2;
				colRef.name = nm;
				colRef.paramVal = RptPsqlTools.getDefaultValueOfUParameter(prm);
				source.getParams().add(nm.toUpperCase());
			}
		}
		else 
		{
			// A plain name follows the same rule, but without the table check.
			String nm = name.name;
			nm = SqlTools.removeQuotes(nm);
			JetUParameter prm = db.getParameterByResourceName(nm);
			if (prm != null)
			{
				name.obj = prm;
				name.type = 2;
				name.name = nm;
				name.paramVal = RptPsqlTools.getDefaultValueOfUParameter(prm);
				source.getParams().add(nm.toUpperCase());
			}
		}
		return true;
	}
	public Object prepareSubquery(Subquery node)
	{
		return null;
	}
}
