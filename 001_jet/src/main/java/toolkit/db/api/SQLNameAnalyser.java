/*
 * Implemented outside the engine: given a query's parameter values, fills SQLMapInfo with the
 * names the query's SQL should use.
 */
package toolkit.db.api;

/**
 * Written by the user and set on a catalog connection: fills the names a query's SQL is to use
 * (SQLMapInfo), given the values of the query's parameters.
 */
public interface SQLNameAnalyser {

    /**
     * Returns nothing; the result is written into the sqlMapInfo passed in.
     */
    void getSQLMapInfo(SQLMapInfo sqlMapInfo, ParameterInfo[] parameterInfos);
}
