/*
 * Wraps another name finder. The two name-resolving calls convert their argument, delegate, then
 * copy the result back, while parameter values and subqueries go straight through. The wrapped
 * finder may set resolution fields such as resolved, fieldName or toLocal on the object it
 * receives, so copyBack must run after every such call for the caller's own object to see them.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Lets the data engine's condition parser resolve names through a name finder written for the
 * toolkit.db.sql parser (such as the catalog query's RptPsqlNameFinder). Both parsers share this
 * package's NameFinder, MappingName and Subquery, but such a finder knows column references as
 * toolkit.db.sql.ColumnReference: each of this parser's column references is copied into one,
 * resolved there, and the resolution copied back. Other names and subqueries pass as they are.
 */
public class DataEngineV8NameFinder implements NameFinder {

	/**
	 * The wrapped finder is never checked for null, so a null one fails on the first call.
	 */
	private final NameFinder finder;

	public DataEngineV8NameFinder(NameFinder finder) {
		this.finder = finder;
	}

	public boolean isLocalName(MappingName m) {
		MappingName t = toToolkit(m);
		// If the wrapped finder throws here, copyBack is skipped and m keeps the values it had
		// before the call.
		boolean local = finder.isLocalName(t);
		copyBack(t, m);
		return local;
	}

	public String getParameterValue(String name) {
		return finder.getParameterValue(name);
	}

	public String getFieldName(MappingName m) {
		MappingName t = toToolkit(m);
		String name = finder.getFieldName(t);
		copyBack(t, m);
		return name;
	}

	public Object prepareSubquery(Subquery subquery) {
		return finder.prepareSubquery(subquery);
	}

	public String getResolvedStatement(Subquery subquery) {
		return finder.getResolvedStatement(subquery);
	}

	/** A column reference as a toolkit.db.sql.ColumnReference; any other name as it is. */
	private static MappingName toToolkit(MappingName m) {
		// Any other name is returned as the same object, so copyBack's identity test finds t == m
		// and copies nothing.
		if (!(m instanceof ColumnReference))
			return m;
		ColumnReference c = (ColumnReference) m;
		// Assigning this to a MappingName works because both parsers share this package's
		// MappingName as the base type.
		toolkit.db.sql.ColumnReference t = new toolkit.db.sql.ColumnReference();
		t.modId = c.modId;
		t.cat = c.cat;
		t.sch = c.sch;
		t.tab = c.tab;
		t.col = c.col;
		t.isSqlParam = m.isSqlParam;
		t.hasAt = m.hasAt;
		t.type = m.type;
		t.name = m.name;
		t.localId = m.localId;
		t.resolved = m.resolved;
		t.paramVal = m.paramVal;
		t.fieldName = m.fieldName;
		t.isAll4Parm = m.isAll4Parm;
		t.isSpecField = m.isSpecField;
		t.obj = m.obj;
		t.toLocal = m.toLocal;
		return t;
	}

	private static void copyBack(MappingName t, MappingName m) {
		// Only a fresh copy made by toToolkit needs copying back, and without this test the casts
		// below would fail on a name that is not a ColumnReference.
		if (t == m)
			return;
		// These casts hold because toToolkit makes a new object only for a ColumnReference. The
		// fields copied here must match those copied in toToolkit, or a change made by the wrapped
		// finder is lost on the way back.
		ColumnReference c = (ColumnReference) m;
		toolkit.db.sql.ColumnReference tc = (toolkit.db.sql.ColumnReference) t;
		c.modId = tc.modId;
		c.cat = tc.cat;
		c.sch = tc.sch;
		c.tab = tc.tab;
		c.col = tc.col;
		m.isSqlParam = t.isSqlParam;
		m.hasAt = t.hasAt;
		m.type = t.type;
		m.name = t.name;
		m.localId = t.localId;
		m.resolved = t.resolved;
		m.paramVal = t.paramVal;
		m.fieldName = t.fieldName;
		m.isAll4Parm = t.isAll4Parm;
		m.isSpecField = t.isSpecField;
		m.obj = t.obj;
		m.toLocal = t.toLocal;
	}
}
