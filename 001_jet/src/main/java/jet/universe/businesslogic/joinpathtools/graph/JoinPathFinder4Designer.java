/*
 * Checks a queriable's user-defined join paths and the loops among its unresolved joins for the
 * designer. All the work happens in the constructor, and the getters return the stored results.
 * Each user path becomes a graph. A path whose graph cannot be built, or splits into several
 * parts, is reported as illegal, and a split path is also disabled. The remaining paths go to a
 * PathFinder with the joins and tables. Its unsolved loop groups are rewritten as vertex lists per
 * loop, and its solved loop groups are checked for tables no enabled user path covers.
 * getUnsolvedLoopsGroupByJoins maps the loop vertex lists back to joins.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.universe.JetUJoinPath;
import jet.universe.businesslogic.joinpathtools.JoinPathFinder4DesignerAPI;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * This class provides information about join errors.
 */
public class JoinPathFinder4Designer implements JoinPathFinder4DesignerAPI {

	/**
	 * Wrapped copies of the constructor's join paths, one per input and in the same order; the
	 * enabled flag set here is read when finding unsolved tables.
	 */
	private UserDefinedJoinPath[]	userDefinedPaths;
	/**
	 * Names of user paths rejected in the constructor, in input order.
	 */
	private String[]				illegalJoinPaths;
	/**
	 * One row per solved loop group that still has tables left after removing what the enabled
	 * user paths cover.
	 */
	private String[][]				unsolvedTables;
	/**
	 * Per unsolved loop group, then per loop, that loop's vertex sequence; empty when PathFinder
	 * construction throws.
	 */
	private String[][][]			unsolvedLoopsGroup;
	/**
	 * Kept so getUnsolvedLoopsGroupByJoins can map loop edges back to the joins they came from.
	 */
	private PsqlJoin[]				unresolvedJoins;

	
	/**
	 * This constructor initialize JoinPathFinder4Designer object.
	 * @param unresolvedJoins	Joins to which do not exist join path
	 * @param tables			table of this queriable
	 * @param userDefinedPaths	join paths of this queriable
	 */
	public JoinPathFinder4Designer(PsqlJoin[] unresolvedJoins, PsqlTable[] tables, JetUJoinPath[] userDefinedPaths) {

		this.unresolvedJoins = unresolvedJoins;
		
		// Wrapping turns each path's joins into deduplicated edges keyed by table mapping names.
		this.userDefinedPaths = new UserDefinedJoinPath[userDefinedPaths.length];
		for(int i=0; i<userDefinedPaths.length; i++)
			this.userDefinedPaths[i] = new UserDefinedJoinPath(userDefinedPaths[i]);
		ArrayList	illegalJoinPathsList = new ArrayList();

		ArrayList	unsolvedTablesList = new ArrayList();

		{
			ArrayList		solvableUserDefinedJoinPaths = new ArrayList();
			int								userDefinedPathCount = this.userDefinedPaths.length;
	
			for(int i=0; i<userDefinedPathCount; i++) {
				EdgeList edges = this.userDefinedPaths[i].getEdges();
				Graph g = null;
				// A path whose edges cannot form a Graph is reported as illegal but stays enabled.
				try {
					g = new Graph(edges.toTwoDimensionArray());
				} catch (GraphLogicalException e) {
					if(JRLog.isError(2)) JRLog.error(2, e);
					illegalJoinPathsList.add(userDefinedPaths[i].getName());
					continue;
				}
				// unconnected graph is illegal user-defined join path
				if(g.getConnectedGraphNum() > 1) { 
					// Disabling keeps this path out of the covering check for unsolved tables
					// below.
					this.userDefinedPaths[i].setEnabled(false);
					illegalJoinPathsList.add(userDefinedPaths[i].getName());
					continue;
				}
				// The original JetUJoinPath, not the wrapper, is kept because PathFinder takes
				// JetUJoinPath objects.
				solvableUserDefinedJoinPaths.add(userDefinedPaths[i]);
			}
	
			illegalJoinPaths = new String[illegalJoinPathsList.size()]; 
			illegalJoinPathsList.toArray(illegalJoinPaths);
	
			JetUJoinPath[] solvableJoinPaths = new JetUJoinPath[solvableUserDefinedJoinPaths.size()];
			solvableUserDefinedJoinPaths.toArray(solvableJoinPaths);
			PathFinder pathFinder = null;
			try {
				// Only connected user paths take part in loop solving. If construction throws,
				// no unsolved loops or tables are reported.
				pathFinder = new PathFinder(unresolvedJoins, tables, solvableJoinPaths);
			} catch (UserDefinedPathException e) {
				if(JRLog.isError(2)) JRLog.error(2, e);
				// Both arrays are set empty so the getters return no results instead of null;
				// illegalJoinPaths is already filled at this point.
				unsolvedLoopsGroup = new String[0][][];
				unsolvedTables = new String[0][];
				return;
			}

			// Initialize unsolvedLoopsGroup
			{
				unsolvedLoopsGroup = pathFinder.getUnsolvedLoopsGroup();
				int unsolvedLoopGroupCount = unsolvedLoopsGroup.length;
				// Each group arrives as an array of edge pairs and is replaced by the loops found
				// in its graph; a group whose graph has two loops becomes a two-element array of
				// vertex lists.
				String[][][] internalUnsolvedLoopGroup = new String[unsolvedLoopGroupCount][][];
				for(int i=0; i<unsolvedLoopGroupCount; i++) {
					Graph loopGraph = null;
					try {
						loopGraph = new Graph(unsolvedLoopsGroup[i]);
					} catch (GraphLogicalException e) {
						if(JRLog.isError(2)) JRLog.error(2, e);
					}

					PathList loops = loopGraph.getLoop();
					internalUnsolvedLoopGroup[i] = new String[loops.size()][];
					int loopCount = loops.size();
					for(int j=0; j<loopCount; j++) {
						VertexList vl = ((Path)loops.get(j)).getVertexList();
						internalUnsolvedLoopGroup[i][j] = vl.toStringArray();
					}
				}
				// The field is swapped only after every group is converted, because the loop above
				// still reads the edge form from it.
				unsolvedLoopsGroup = internalUnsolvedLoopGroup;
			}

			// Initialize unsolvedTables
			{
				String[][][] solvedLoopsGroup = pathFinder.getSolvedLoopsGroup();
				int solvedLoopGroupCount = solvedLoopsGroup.length;
				for(int i=0; i<solvedLoopGroupCount; i++) {
					EdgeList el = new EdgeList();
					int solvedLoopCount = solvedLoopsGroup[i].length;
					for(int j=0; j<solvedLoopCount; j++) {
						// Each entry is a from/to pair; duplicates are dropped through indexOf so
						// each edge is counted once.
						Edge e = new Edge(solvedLoopsGroup[i][j][0], solvedLoopsGroup[i][j][1]);
						if(el.indexOf(e)==-1) {
							el.add(e);
						}
					}
					
					VertexList vl1 = null;
					
					vl1 = el.getVertices();
					
					// Each enabled path narrows vl1 through getUncontainsVertices, and the search
					// stops once nothing is left.
					for(int j=0; j<this.userDefinedPaths.length; j++) {
						if(!this.userDefinedPaths[j].isEnabled())
							continue;
						vl1 = this.userDefinedPaths[j].getEdges().getUncontainsVertices(vl1);
						if(vl1.size() == 0)
							break;
					}
					
					// A group is reported only when some of its tables remain after all the
					// enabled paths have been applied.
					if(vl1.size() > 0)
						unsolvedTablesList.add(vl1.toStringArray());
				}
			
				unsolvedTables = new String[unsolvedTablesList.size()][];
				unsolvedTablesList.toArray(unsolvedTables);

			}
		}
	}

	/**
	 * Holds a user join path's qualified name and its joins as edges; joins between the same table
	 * pair share one edge as peer objects.
	 */
	private static class UserDefinedJoinPath {
		private EdgeList	edges = new EdgeList();
		private String		name = "";
		private boolean		enabled = true;
		UserDefinedJoinPath(JetUJoinPath jjp) {
			this.name = jjp.getQualifyName();
			PsqlJoin[] joins = jjp.getJoins();
			for(int i=0; i<joins.length; i++) {
				Edge e = new Edge(joins[i].getTableFrom().getMappingName(), joins[i].getTableTo().getMappingName());
				e.addPeerObject(joins[i]);
				int index = -1;
				// Only the first edge for a table pair is stored; later joins are added to its
				// peers and the new edge is dropped.
				if((index=edges.indexOf(e))!=-1) {
					((Edge)edges.get(index)).addPeerObject(joins[i]);
				} else {
					edges.add(e);
				}
			}
		}
		void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		boolean isEnabled() {
			return enabled;
		}
		String getName() {
			return name;
		}
		EdgeList getEdges() {
			return edges;
		}
		
	}

	public String[] getIllegalJoinPaths() {
		return illegalJoinPaths;
	}
	
	public String[][][] getUnsolvedLoopsGroup() {
		return unsolvedLoopsGroup;
	}

	/**
	 * Unlike the plain getter, this rebuilds the mapping from the unresolved joins on every call.
	 */
	public PsqlJoin[][][] getUnsolvedLoopsGroupByJoins() {
		EdgeHashMap edges = new EdgeHashMap();
		for(int i=0; i<unresolvedJoins.length; i++) {
			String fromTable = unresolvedJoins[i].getTableFrom().getMappingName();
			String joinTable = unresolvedJoins[i].getTableTo().getMappingName();
			Edge e = new Edge(fromTable, joinTable);
			String key = e.getKey();
			String key2 = e.getKey2();
			Edge ret = null;
			// The edge is looked up under both key forms, so joins A→B and B→A are grouped onto
			// the same edge.
			if((ret=(Edge)edges.get(key))==null && (ret=(Edge)edges.get(key2))==null) {
				e.addPeerObject(unresolvedJoins[i]);
				edges.add(e);
			}
			else {
				ret.addPeerObject(unresolvedJoins[i]);
			}
		}
		
		PsqlJoin[][][] unsolvedLoopsGroupByJoins = new PsqlJoin[unsolvedLoopsGroup.length][][];
		for(int i=0; i<unsolvedLoopsGroup.length; i++) {
			unsolvedLoopsGroupByJoins[i] = new PsqlJoin[unsolvedLoopsGroup[i].length][];
			for(int j=0; j<unsolvedLoopsGroup[i].length; j++) {
				ArrayList joinsList = new ArrayList();
				int count = unsolvedLoopsGroup[i][j].length;
				// A loop of n vertices gives n-1 consecutive pairs, so [A, B, C] gives A-B and
				// B-C. Each pair contributes every join grouped on its edge.
				for(int x=0; x<count-1; x++) {
					Edge e = new Edge(unsolvedLoopsGroup[i][j][x], unsolvedLoopsGroup[i][j][x+1]);
					Edge ret = null;
					if((ret=(Edge)edges.get(e.getKey()))==null)
						ret = (Edge)edges.get(e.getKey2());
					joinsList.addAll(ret.getPeerObjects());
				}
				unsolvedLoopsGroupByJoins[i][j] = new PsqlJoin[joinsList.size()];
				joinsList.toArray(unsolvedLoopsGroupByJoins[i][j]);
			}
		}
		return unsolvedLoopsGroupByJoins;
	}
	
	public String[][] getUnsolvedTables() {
		return unsolvedTables;
	}
}
