/*
 * Offers two static builders that return join-path finders behind their interface types. One
 * builds a finder from a universe and a start and end table name; the other builds a designer
 * finder from given joins, tables and paths. The private constructor keeps the class from being
 * instantiated.
 */
package jet.universe.businesslogic.joinpathtools;

import jet.universe.JetUJoinPath;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.graph.JoinPathFinder;
import jet.universe.businesslogic.joinpathtools.graph.JoinPathFinder4Designer;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class JoinPathFinderFactory {
    private JoinPathFinderFactory() {
    }


    /**
     * Any BLException raised while the JoinPathFinder is built passes straight to the caller.
     */
    public static JoinPathFinderAPI createJoinPathFinder(JetUUniverse jetUniverse, String startTableName, String endTableName) throws BLException {

        JoinPathFinderAPI joinPathFinderAPI = new JoinPathFinder(jetUniverse, startTableName, endTableName);

        return joinPathFinderAPI;
    }

    public static JoinPathFinder4DesignerAPI createJoinPathFinder4Designer(PsqlJoin[] validJoins, PsqlTable[] involvedTables, JetUJoinPath[] paths){
    	JoinPathFinder4DesignerAPI api = new JoinPathFinder4Designer(validJoins, involvedTables, paths) ;
    	return api ;
    }

}
