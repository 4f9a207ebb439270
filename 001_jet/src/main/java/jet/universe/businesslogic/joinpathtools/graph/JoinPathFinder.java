package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Vector;

import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUJoinPath;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderAPI;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * Join path finder for a queriable of a universe.<br>
 * JoinPathFinder builds a PathFinder from the joins, tables and join paths of the queriable and delegates to it.
 */
public class JoinPathFinder implements JoinPathFinderAPI {
	private PathFinder m_pathFinder = null;
	private JetUUniverse m_universe;
	private String m_resourceName;
	private String m_queriableName;

	/**
	 * Constructor methods of JoinPathFinder<br>
	 */
	public JoinPathFinder(JetUUniverse universe, String resourceName, String queriableName) throws BLException {

		m_universe = universe;
		m_resourceName = resourceName;
		m_queriableName = queriableName;

		// The queriable found under the resource and queriable names is cast to JetUDemandQuery,
		// so any other queriable type fails here with a ClassCastException.
		JetUDemandQuery m_queriable = (JetUDemandQuery) universe.getQueriableByResourceName(resourceName, queriableName);

		JoinList m_joinList = null;
		Vector vector = m_queriable.getJoins();
		PsqlJoin[] joins = new PsqlJoin[vector.size()];
		vector.toArray(joins);

		vector = m_queriable.getTables();
		PsqlTable[] tables = new PsqlTable[vector.size()];
		vector.toArray(tables);

		vector = m_queriable.getJoinPathes();
		JetUJoinPath[] jetjoins = new JetUJoinPath[vector.size()];
		vector.toArray(jetjoins);

		// Only m_pathFinder and the three name fields outlive the constructor; the joins, tables
		// and join paths are read once here and never re-read later.
		m_pathFinder = new PathFinder(joins,tables,jetjoins);
	}

	/**
	 * Get the table names which are not in the join list
	 * @param tables      Specified table name (Mapping Name)
	 * @param joins       The joins which need to search for
	 * @return            The uncontained table names
	 */
	public String[] getUncontainTables(String[] tables, PsqlJoin[] joins)
	{
 
		// Collects every table touched by a join, either end, with duplicates removed so each
		// mapping name appears once.
		ArrayList candidateMappingNameList = new ArrayList();
		for(int i=0;i<joins.length;i++)
		{
			String s = joins[i].getTableFrom().getMappingName();
			String s2 = joins[i].getTableTo().getMappingName();
			addIfAbsent(candidateMappingNameList,s);
			addIfAbsent(candidateMappingNameList,s2);
		} 

		String[] mappingNames = new String[candidateMappingNameList.size()];
		candidateMappingNameList.toArray(mappingNames);

		// The joined mapping names are passed as the second argument; the PathFinder compares the
		// requested tables against them.
		return m_pathFinder.getUncontainTables(tables,mappingNames);
	}

	/**
	 * Get the table names which are not in the join list
	 * @param tables      Specified table name (Mapping Name)
	 * @param joins       The joinList which need to search for
	 * @return            The uncontained table names
	 */
	public String[] getUncontainTables(String[] tables, JoinList joins)
	{
		// Copies the JoinList into an array and reuses the array-based overload.
		PsqlJoin[] psqljoins = new PsqlJoin[joins.size()];
		joins.toArray(psqljoins);
		return getUncontainTables(tables,psqljoins);
	}

	/**
	 * Narrows the table set through each JoinList in order, feeding one list's uncontained tables
	 * into the next. It stops early once nothing is left, and with an empty jpl it returns the
	 * input unchanged.
	 */
	public String[] getUncontainTables(String[] tables, JoinPathList jpl)
	{
		int count = jpl.size();
		for(int i=0; i<count; i++)
		{
			JoinList jl= (JoinList) jpl.get(i);
			tables = getUncontainTables(tables, jl);
			if(tables.length==0)
			{
				return new String[0];
			}
		}
		return tables;
	}

	/**
	 * Linear duplicate check by equals, so each call costs O(n). Returns true only when the name
	 * was added; mappingName must not be null.
	 */
	private boolean addIfAbsent(ArrayList list, String mappingName) {
		boolean result = true;
		int count = list.size();
		
		for(int i = 0; i< count; i++){
			if(mappingName.equals(list.get(i))){
				result = false;
				break;
			}
		}

		if(result)
		{
			list.add(mappingName);
		}
		return result;
	}

	/**
	 * Get Join Path
	 * @param queriedTables         Table which need to search for
	 * @param queriableUsedTables   Tables used by the queriable, resolved to their dependent table names
	 * @return            JoinPathSetAPI with all the results
	 */
	public JoinPathSetAPI findJoinPaths(String[] queriedTables, String[] queriableUsedTables) throws BLException
	{
		// The used tables are resolved to dependent mapping names before the search; the three
		// public search methods all do this first.
		queriableUsedTables = getDependentTableQName(queriableUsedTables);		
		return m_pathFinder.findJoinPaths(queriedTables, queriableUsedTables);
	}
	
	public String[] getCandidateJoinPathsQualifyName(String[] queriedTables, String[] queriableUsedTables) throws BLException
	{
		queriableUsedTables = getDependentTableQName(queriableUsedTables);
		return m_pathFinder.getCandidateJoinPathsQualifyName(queriedTables, queriableUsedTables);
	}
	
	public String[] getCannotAddTable(String[] queriedTables, String[] queriableUsedTables) throws BLException
	{
		queriableUsedTables = getDependentTableQName(queriableUsedTables);
		return m_pathFinder.getCannotAddTable(queriedTables, queriableUsedTables);
	}

	/**
	 * Resolves the given tables to the table mapping names used by the queriable.
	 * @throws BLException
	 */
	public String[] getDependentTableQName(String[] tables) throws BLException
	{
		return new QueryTransform().getUsedTableMappingName(m_universe, m_resourceName, m_queriableName, tables);		
	}
}
