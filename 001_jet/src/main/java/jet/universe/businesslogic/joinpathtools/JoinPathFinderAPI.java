/*
 * Looks up the join paths that link the queried tables, either as a set of paths one section at a
 * time or as the qualified names of candidate paths; both calls may throw BLException.
 */
package jet.universe.businesslogic.joinpathtools;

import jet.universe.businesslogic.BLException;

/**
 * Finds the join paths that connect queried tables over a catalog's joins.
 */
public interface JoinPathFinderAPI {

    JoinPathSetAPI findJoinPaths(String[] queriedTables, String[] queriableUsedTables) throws BLException;

    String[] getCandidateJoinPathsQualifyName(String[] queriedTables, String[] queriableUsedTables) throws BLException;
}
