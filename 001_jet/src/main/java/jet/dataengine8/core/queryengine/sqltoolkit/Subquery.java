/*
 * isLocal must run before toString. It stores the finder and asks it to prepare the named query,
 * and toString later uses that same finder to get the resolved statement. The fileQuery flag and
 * the query object are set only through their setters and kept for whoever prepares or runs the
 * query.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * A subquery of a search condition, written as "@" and the name of a catalog query. The name
 * finder prepares the named query (isLocal) and gives its resolved statement (toString); a
 * subquery is never evaluated locally.
 */
public class Subquery {

    public String name = null;

    private boolean fileQuery = false;

    private Object query = null;

    private NameFinder finder = null;

    public boolean isLocal(NameFinder finder) {
        // The finder stored here is the one toString uses, and a later isLocal call with another
        // finder replaces it.
        this.finder = finder;
        finder.prepareSubquery(this);
        return false;
    }

    public void setIsFileQuery(boolean fileQuery) {
        this.fileQuery = fileQuery;
    }

    public boolean isFileQuery() {
        return fileQuery;
    }

    public void setQuery(Object query) {
        this.query = query;
    }

    public Object getQuery() {
        return query;
    }

    /**
     * The resolved statement of the named query in parentheses, or the subquery as written when
     * it was not prepared or cannot be resolved.
     */
    public String toString() {
        // For example, name "Q1" gives "@Q1" before isLocal has run, and "(SELECT a FROM t)" once
        // the finder resolves it to that statement.
        String stmt = finder == null ? null : finder.getResolvedStatement(this);
        return stmt == null ? "@" + name : "(" + stmt + ")";
    }

    /**
     * The subquery in formula syntax: @"name".
     */
    public String toFmlString() {
        return "@\"" + name + "\"";
    }
}
