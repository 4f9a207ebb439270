/*
 * Links a query to another catalog query, named by its resource name, that is combined with it by
 * UNION, with a flag that selects UNION ALL.
 */
package toolkit.db;

/**
 * A UNION of a query with another query of the catalog, named by its resource name; unionAll
 * keeps duplicate rows (UNION ALL).
 */
public class PsqlUnion {

    /**
     * Holds the resource name of the other query, not SQL text.
     */
    private String unionQuery;

    /**
     * When true, duplicate rows are kept (UNION ALL); when false, a plain UNION is used.
     */
    private boolean unionAll;

    public PsqlUnion(String unionQuery, boolean unionAll) {
        this.unionQuery = unionQuery;
        this.unionAll = unionAll;
    }

    public String getUnionQuery() {
        return unionQuery;
    }

    public void setUnionQuery(String unionQuery) {
        this.unionQuery = unionQuery;
    }

    public boolean isUnionAll() {
        return unionAll;
    }

    public void setUnionAll(boolean unionAll) {
        this.unionAll = unionAll;
    }
}
