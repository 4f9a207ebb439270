/*
 * Column name rendered as a dotted path, a module reference or a parameter value, with locality
 * taken from the MappingName base unless it is a module column.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class ColumnReference extends MappingName
{
	public boolean modId = false;
	public String cat = null;
	public String sch = null;
	public String tab = null;
	public String col = null;

	public ColumnReference()
	{
		super();
		modId = false;
		resolved = false;
	}

	public boolean isLocal(NameFinder nfind)
	{
		if (modId)
			localId = false;
		else
			super.isLocal(nfind);

		return localId;
	}

	public String toString()
	{
		if (modId)
			return " MODULE." + tab + "." + col; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		else
		{
			String rstr;
			rstr = col;
			// Types 1 and 2 print paramVal; other types prefix table, schema and catalog when set,
			// so col X, tab T, cat C with no schema gives C.T.X.
			if (type != 2 && type != 1)
			{
				if (tab != null)
					rstr = tab + "." + rstr; //$NON-NLS-1$

				if (sch != null)
					rstr = sch + "." + rstr; //$NON-NLS-1$

				if (cat != null)
					rstr = cat + "." + rstr; //$NON-NLS-1$

			}
			else
			{
				rstr = this.paramVal;
			}
			return rstr;
		}
	}

	public String toFmlString()
	{
		if (modId)
			return " MODULE." + tab + "." + col; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		else if (name != null)
			return "@\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		else
			return col;

	}
}
