package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Lets the data engine's condition parser resolve names through a name finder of the
 * toolkit.db.sql parser (such as the catalog query's RptPsqlNameFinder): each name node is
 * copied into the toolkit's node, resolved there, and the resolution copied back.
 */
public class DataEngineV8NameFinder implements NameFinder {

	private final toolkit.db.sql.NameFinder finder;

	public DataEngineV8NameFinder(toolkit.db.sql.NameFinder finder) {
		this.finder = finder;
	}

	public boolean isLocalName(MappingName m) {
		toolkit.db.sql.MappingName t = toToolkit(m);
		boolean local = finder.isLocalName(t);
		copyBack(t, m);
		return local;
	}

	public String getParameterValue(String name) {
		return finder.getParameterValue(name);
	}

	public String getFieldName(MappingName m) {
		toolkit.db.sql.MappingName t = toToolkit(m);
		String name = finder.getFieldName(t);
		copyBack(t, m);
		return name;
	}

	public Object prepareSubquery(Subquery subquery) {
		toolkit.db.sql.Subquery t = toToolkit(subquery);
		Object query = finder.prepareSubquery(t);
		subquery.setIsFileQuery(t.isFileQuery());
		subquery.setQuery(t.getQuery());
		return query;
	}

	public String getResolvedStatement(Subquery subquery) {
		return finder.getResolvedStatement(toToolkit(subquery));
	}

	private static toolkit.db.sql.Subquery toToolkit(Subquery s) {
		toolkit.db.sql.Subquery t = new toolkit.db.sql.Subquery();
		t.name = s.name;
		t.setIsFileQuery(s.isFileQuery());
		t.setQuery(s.getQuery());
		return t;
	}

	private static toolkit.db.sql.MappingName toToolkit(MappingName m) {
		toolkit.db.sql.MappingName t;
		if (m instanceof ColumnReference) {
			ColumnReference c = (ColumnReference) m;
			toolkit.db.sql.ColumnReference tc = new toolkit.db.sql.ColumnReference();
			tc.modId = c.modId;
			tc.cat = c.cat;
			tc.sch = c.sch;
			tc.tab = c.tab;
			tc.col = c.col;
			t = tc;
		} else {
			t = new toolkit.db.sql.MappingName();
		}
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

	private static void copyBack(toolkit.db.sql.MappingName t, MappingName m) {
		if (m instanceof ColumnReference && t instanceof toolkit.db.sql.ColumnReference) {
			ColumnReference c = (ColumnReference) m;
			toolkit.db.sql.ColumnReference tc = (toolkit.db.sql.ColumnReference) t;
			c.modId = tc.modId;
			c.cat = tc.cat;
			c.sch = tc.sch;
			c.tab = tc.tab;
			c.col = tc.col;
		}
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
