/*
 * Finds which joins connect a requested set of tables by modelling tables as vertices and joins as
 * edges, with every join between the same two tables, in either direction, merged onto one edge. A
 * constructor builds the graph and the user defined join paths, and rejects paths that are split
 * or use edges missing from the graph. Each search resets per-search state, builds one cover graph
 * per tree cover of the extra tables, merges the graph's loops into groups and links paths that
 * share a group as mutual dependents. It then works through each graph's unused groups, resolving
 * each with one user path or leaving its loop in place, and finally collects the PsqlJoin objects
 * along the kept edges. getCandidateJoinPathsQualifyName fills a cache that a following
 * findJoinPaths call with the same tables reuses, skipping the whole search.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import jet.universe.JetUJoinPath;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * This is the interface of JoinPath module, it use JoinPathSetAPI to return
 * the found of path.
 * 
 */
public class PathFinder {
    /**
     * Full join graph, built once by a constructor; searches clone it or derive smaller graphs
     * from it, so it is not changed after construction.
     */
    private Graph graph = null;
    /**
     * UserDefinedJoinPath objects in definition order; their enabled flag, group indexes and
     * dependents are per-search state that resetJoinPaths clears and linkDependents rebuilds.
     */
    private ArrayList userDefinedPaths = new ArrayList(10);
    /**
     * Only the JetUJoinPath constructor sets this; the String constructor leaves it null.
     */
    private JetUJoinPath[] joinPaths = null;

    /**
     * Result state of the latest search, one entry per cover graph with its index equal to its
     * position; findJoinPaths replays it when the cache matches, so it must survive between the
     * calls that share the cache.
     */
    private ArrayList correlationGraphs = new ArrayList(); // element :
                                                           // CorrelationGraphInfo
    private CacheJoinPath cache = null;

    /** Hash map to carry the key-value pair of join name and join 
     *  object.
     */
    private Map usedJoinPathNames = new HashMap();

    /**
     * private constructor
     */
    private PathFinder() {
    }

    /**
     * Each joins row is read as {from table, to table, join name}; each userPathDefs entry is a
     * row set for one UserDefinedJoinPath, whose name comes from column 3 of its first row.
     */
    public PathFinder(String[][] joins, String[][][] userPathDefs)
            throws UserDefinedPathException {
        // Edges are keyed by table pair, and all joins between one pair become PsqlJoin peers of
        // one edge that carry only a name.
        EdgeHashMap edgeList = new EdgeHashMap();
        ArrayList vertexArray = new ArrayList();
        // Vertices come only from join endpoints here, so a table with no join never enters this
        // graph.
        for (int i = 0; i < joins.length; i++) {
            String from = joins[i][0];
            String to = joins[i][1];
            addIfAbsent(vertexArray, from);
            addIfAbsent(vertexArray, to);
            // A self join still adds its table as a vertex, but gets no edge, so it never appears
            // in a loop or a path.
            if(!from.equals(to)){
                Edge key = new Edge(from, to);
                String keyName = key.getKey();
                String reverseKeyName = key.getKey2();
                Edge tempEdge = null;
                // add PsqlJoin in Edge as a peer object
                PsqlJoin tempJoin = new PsqlJoin();
                tempJoin.name = joins[i][2];

                // Looking up both the forward and the reverse key merges joins A→B and B→A onto
                // the first edge created; for rows (A,B,j1),(B,A,j2) the edge A-B ends with peers
                // j1 and j2.
                if ((tempEdge = (Edge) edgeList.get(keyName)) != null ||
                        (tempEdge = (Edge) edgeList.get(reverseKeyName)) != null) {
                    tempEdge.addPeerObject(tempJoin);
                } else {
                    key.addPeerObject(tempJoin);
                    edgeList.add(key);
                }
            }
        }
        // addIfAbsent kept the first-seen order, so vertices are created in the order tables first
        // appear in joins.
        String[] vertexNames = new String[vertexArray.size()];
        vertexArray.toArray(vertexNames);
        VertexHashMap vertexList = new VertexHashMap();
        Vertex vertex;
        for (int i = 0; i < vertexNames.length; i++) {
            vertex = new Vertex(vertexNames[i]);
            vertexList.add(vertex);
        }

        this.graph = new Graph(edgeList, vertexList);
        // Paths are added in definition order, which decides the result order of pathNamesFor for
        // paths with equal group counts, and which match findPath returns for duplicate names.
        for (int i = 0; i < userPathDefs.length; i++) {
            String[][] joinNames = userPathDefs[i];
            UserDefinedJoinPath joinPath = new UserDefinedJoinPath(joinNames);
            userDefinedPaths.add(joinPath);
        }
        // Validation runs after all paths are built, so one UserDefinedPathException reports every
        // bad path together.
        this.checkUserDefinedPaths(graph, userDefinedPaths);
    }

    /**
     * Linear membership test, so building the vertex list costs quadratic time in the table count;
     * returns true only when data was added.
     */
    private boolean addIfAbsent(ArrayList list, String data) {
        int amount = list.size();
        for(int i = 0; i < amount; i++){
            if(data.equals((String)list.get(i))){
                return false;
            }
        }
        list.add(data);
        return true;
    }
    
    /**
     * Vertices come from tables, not from join endpoints, and edges use each table's mapping name,
     * so joins and tables must agree on mapping names for the graph to be consistent.
     */
    public PathFinder(PsqlJoin[] joins, PsqlTable[] tables, JetUJoinPath[] joinPaths)
            throws UserDefinedPathException {
        // Indexes joins by name; a later join with the same name replaces an earlier one in the
        // map.
        int length = joins.length;
        for(int i = 0; i < length; i++){
            usedJoinPathNames.put(joins[i].name, joins[i]);
        }

        // Same edge merging as the String constructor, but the peers are the given PsqlJoin
        // objects themselves, so collectJoins later returns the caller's join instances.
        EdgeHashMap edgeList = new EdgeHashMap();
        for (int i = 0; i < joins.length; i++) {
            String start = joins[i].getTableFrom().getMappingName();
            String end = joins[i].getTableTo().getMappingName();
            Edge key = new Edge(start, end);
            String reverseKey = key.getKey2();
            Edge tempEdge;
            // Either key direction finds an existing edge, so joins in both directions between two
            // tables share one edge.
            if ((tempEdge = (Edge) edgeList.get(key.getKey())) != null ||
                    (tempEdge = (Edge) edgeList.get(reverseKey)) != null) {
                tempEdge.addPeerObject(joins[i]);
            }
            else {
                key.addPeerObject(joins[i]);
                edgeList.add(key);
            }
        }
        VertexHashMap vertexList = new VertexHashMap();
        Vertex vertex;
        // Each table adds one vertex by mapping name, including tables that no join touches.
        for (int i = 0; i < tables.length; i++) {
            String tableMapping = tables[i].getMappingName();
            vertex = new Vertex(tableMapping);
            vertexList.add(vertex);
        }
        this.graph = new Graph(edgeList, vertexList);
        this.joinPaths = joinPaths;
        // Each JetUJoinPath becomes one UserDefinedJoinPath, in the given order.
        for (int i = 0; i < this.joinPaths.length; i++) {
            UserDefinedJoinPath joinPath = new UserDefinedJoinPath(this.joinPaths[i]);
            userDefinedPaths.add(joinPath);
        }
        // Throws when a path is split or uses a table pair with no join in the graph.
        this.checkUserDefinedPaths(this.graph, userDefinedPaths);
    }

    // re-enable all user defined paths, and clear the matching results
    private void resetJoinPaths() {
        // Dropping the cache here means any search method called after this point invalidates a
        // cached result until getCandidateJoinPathsQualifyName succeeds again.
        cache = null;
        correlationGraphs.clear();
        int amount = userDefinedPaths.size();
        UserDefinedJoinPath temp;
        for (int i = 0; i < amount; i++) {
            temp = (UserDefinedJoinPath)userDefinedPaths.get(i);
            // Enabling every path undoes earlier use() calls; group indexes and dependents are
            // cleared because linkDependents re-adds them for the new cover graphs and would
            // otherwise duplicate them.
            temp.setEnabled(true);
            // reset temp's status
            temp.clearGroupIndexes();
            temp.clearDependents();
        }
    }

    /**
     * CacheJoinPath
     */
    private class CacheJoinPath {
    	/**
    	 * Empty arrays as defaults let matches run before any store call: it then returns true
    	 * only for two empty arguments.
    	 */
    	private String[] cachedTables = new String[0];
    	private String[] cachedExtraTables = new String[0];
    	
    	/**
    	 * Keeps the caller's array references, so a caller that later changes those arrays changes
    	 * what is matched.
    	 */
    	void store(String[] tables, String[] extraTables) {
    		cachedTables = tables;
    		cachedExtraTables = extraTables;
    	}
    	
    	/**
    	 * Matches when both arrays have the same lengths and every given name is found among the
    	 * cached names, so {"A","B"} matches a stored {"B","A"} and order is ignored.
    	 */
    	boolean matches(String[] tables, String[] extraTables) {
    		// We will apply a simple approach.
    		if(tables.length != cachedTables.length ||extraTables.length != cachedExtraTables.length){
    			return false;
    		}
    		boolean found;
    		// Nested scans cost the product of the lengths, which is fine for the few tables a
    		// query names.
    		for(int i = 0; i < tables.length; i++){
    			found = false;
    			for(int i1 = 0; i1 < cachedTables.length; i1++){
    				if(tables[i].equals(cachedTables[i1])){
    					found = true;
    					break;
    				}
    			}
    			if(!found){
    				return false;
    			}
    		}
    		for(int i = 0; i < extraTables.length; i++){
    			found = false;
    			for(int i1 = 0; i1 < cachedExtraTables.length; i1++){
    				if(extraTables[i].equals(cachedExtraTables[i1])){
    					found = true;
    					break;
    				}
    			}
    			if(!found){
    				return false;
    			}
    		}
    		return true;
    	}
    }

    /**
     * Turns one correlation graph's final state into a result: a tree cover of its table names
     * plus every edge of the loops still in its graph, with the joins gathered by collectJoins.
     */
    private GraphJoinPath buildGraphJoinPath(CorrelationGraphInfo info){
    	GraphJoinPath result = new GraphJoinPath();
    	// Loops of the pruned graph are those whose groups were left unresolved, since
    	// applyJoinPath removed the other loop edges not on the chosen path.
    	PathList loop = info.getGraph().getLoop();
    	result.setUsedJoinPathsQualifyName(info.getUsedJoinPathsQualifyName());

    	// Only the first tree cover is used, so when several trees are possible, which one is
    	// returned depends on the order getTreeCover lists them in.
    	EdgeList tree = (EdgeList)info.getGraph().getTreeCover(info.getPathNames()).get(0);
    	int size = loop.size();
    	Edge a;
    	EdgeList temp;
    	int size1;
    	// Adding each remaining loop edge not yet in the tree keeps unresolved loops whole in the
    	// result, so their joins all appear.
    	for(int i = 0; i < size; i++){
    		temp = ((Path)loop.get(i)).getEdges();
    		size1 = temp.size();
    		for(int i1 = 0; i1 < size1; i1++){
    			a = (Edge)temp.get(i1);
    			if(!tree.contains(a)){
    				tree.add(a);
    			}
    		}
    	}
    	// The used path names make collectJoins take only the path's own joins for edges on those
    	// paths.
    	result.setJoins(collectJoins(tree, result.getUJPQN()));
    	return result;
    }

    /*
     * Find the joinPaths according tables.
     */
    public JoinPathSetAPI findJoinPaths(String[] tables, String[] extraTables)
            throws NoSuchTableException, UserDefinedPathException {
        // A null tables array is treated as empty, so no path is preferred by name; extraTables
        // has no such guard.
        if(tables == null){
            tables = new String[0];
        }
        JoinPathSet resultSet = new JoinPathSet();
        CorrelationGraphInfo temp = null;
        EdgeList tempList;
        //
        // [BEGIN] cache mechanism
        //
        if(cache != null && cache.matches(tables, extraTables)){
            // Use the cache result, and skip the first process.
        	temp = null;
        	// Cache hit: correlationGraphs still holds the graphs resolved by the previous
        	// getCandidateJoinPathsQualifyName call, so only the results are rebuilt, with no
        	// checks and no reset.
        	int size = correlationGraphs.size();
        	for(int i = 0; i < size; i++){
        		temp = (CorrelationGraphInfo)correlationGraphs.get(i);
        		resultSet.addJoinPath(buildGraphJoinPath(temp), temp.getIndex());
        	}
        	return resultSet;
        }
        //
        // [END] cache mechanism
        //
        // check that all extra tables are in the graph
        checkTablesExist(graph, extraTables);
        // check that all given names are user defined paths
        checkPathNames(tables);
        // Reset must come before building graphs, because addCorrelationGraphs appends to
        // correlationGraphs and linkDependents adds to each path's indexes and dependents.
        resetJoinPaths();
        // One correlation graph is created per tree cover of the extra tables, each indexed by its
        // position.
        addCorrelationGraphs(buildCoverGraphs(extraTables), extraTables);
        // Group indexes and dependents must exist before pathNamesFor and applyJoinPath read them.
        linkDependents();
        // loop each cmpatch graph
        int amount = correlationGraphs.size();
        // Graphs are resolved in order but share the userDefinedPaths flags, so a path used in one
        // graph is disabled for every later graph.
        for(int i = 0; i < amount; i++){
        	temp = (CorrelationGraphInfo)correlationGraphs.get(i);
            // loop each useful group who is not used then solve find join with the first table.
            while ((tempList = temp.nextUnusedGroup()) != null) {
                String[] availablePaths = pathNamesFor(tempList);
                UserDefinedJoinPath choiced = null;
                if (availablePaths.length != 0) {
                    // compare the first table or the all extra tables is superior.
					searchWhoMatchTheFirstTableForLoop:
					for (int i2 = 0; i2 < tables.length; i2++) {
                    	// Names in tables are tried in their given order, and the first one that
                    	// is a candidate wins, so tables acts as a priority list of path names.
                    	for (int i1 = 0; i1 < availablePaths.length; i1++) {
	                        if (tables[i2].equals(availablePaths[i1])) {
	                            choiced = findPath(availablePaths[i1]);
	                            break searchWhoMatchTheFirstTableForLoop;
	                        }
	                    }
					}
                }
                else {
                    choiced = null;
                }

                // notice : If the first table not in each loop space, then select who can make each loop connect.
                if (choiced == null && availablePaths.length > 0) {
                    // Without a named preference, a candidate is kept only if applying it on a
                    // clone still covers every table of this graph.
                    ArrayList goodPaths = null;
                    goodPaths = new ArrayList();
                    for (int i1 = 0; i1 < availablePaths.length; i1++) {
                        choiced = findPath(availablePaths[i1]);
                        if (isUsableJoinPath(temp, choiced)) {
                            goodPaths.add(availablePaths[i1]);
                        }
                    }
                    availablePaths = new String[goodPaths.size()];
                    goodPaths.toArray(availablePaths);

                    // More than one usable candidate cannot be chosen here, so the caller gets an
                    // exception and should name a path in tables.
                    if (availablePaths.length > 1) {
                        // throws a exception to let the invoker select a join path to proceed.
                        throw new UserDefinedPathException(16);
                    }
                    else if (availablePaths.length == 1) {
                        choiced = findPath(availablePaths[0]);
                    }
                    else { // equ availablePaths.length == 0
                        choiced = null;
                    }
                }
                // A group with no chosen path is marked used and keeps its loop, which
                // buildGraphJoinPath then returns whole.
                if (choiced == null) {
                    // if no user defined found, then unused this group
                    temp.markGroupUsed(temp.indexOfGroup(tempList));
                    temp.addConsumedEdgeList(tempList);
                }
                else {
                    // apply a suit user defined path
                    applyJoinPath(temp, choiced, false);
                }
            }
            // The result is keyed by the graph's index, so each cover graph gives one entry of the
            // set.
            resultSet.addJoinPath(buildGraphJoinPath(temp), temp.getIndex());
        }
        return resultSet;
    }

    /**
     * Returns the PsqlJoin peers of every edge in temp, in temp's order; an edge lying on a used
     * user path contributes only that path's joins, any other edge contributes all joins the graph
     * holds for its table pair.
     */
    private JoinList collectJoins(EdgeList temp, String[] joinPathNames){
    	JoinList result = new JoinList();
    	int size = temp.size();
    	Edge a = null;
    	ArrayList join = null;
    	EdgeHashMap graphNode = graph.getEdgeList();

    	// rebuild the temp. (merge)
    	EdgeList rebuild = new EdgeList();
    	// Builds rebuild, the edges of all used paths, where an edge found in several paths is
    	// replaced by a new edge holding the union of their joins.
    	for(int i = 0; i < joinPathNames.length; i++){
    		EdgeList tempEdges = getPath(joinPathNames[i]).getEdges2();
    		temp_list_loop:
    		for(int i1 = 0, size1 = tempEdges.size(); i1 < size1; i1++){
    			int index;
    			a = (Edge)tempEdges.get(i1);
    			// First sighting of an edge keeps the path's own edge object and its peers.
    			if((index = rebuild.indexOf(a)) == -1){
    				rebuild.add(a);
    				continue temp_list_loop;
    			}
    			else {
    				// merge the same edges in temp to temp.  
    				Edge b = new Edge(a.startKey(), a.endKey());
    				// A fresh Edge and JoinList are built so the merge never alters the edges
    				// stored inside the UserDefinedJoinPath objects; for peers {j1} and {j1,j2},
    				// the merged edge holds j1,j2.
    				JoinList joinList = new JoinList();
    				b.setPeerObjects(joinList);
    				joinList.addAll(((Edge)rebuild.get(index)).getPeerObjects());
    				ArrayList aArray = a.getPeerObjects();
    				for(int i2 = 0; i2 < aArray.size(); i2++){
    					if(!joinList.contains(aArray.get(i2))){
    						joinList.add(aArray.get(i2));
    					}
    				}
    				// Replacing at the same index keeps rebuild free of duplicates, so a third
    				// path with the same edge merges into the already merged edge.
    				rebuild.set(index, b);
    			}
    		}
    	}

    	// add join object
    	Edge graphEdge;
    	int index = -1;
    	// Each tree edge is looked up first among path edges, then in the full graph by forward
    	// and then reverse key, since the stored edge may have either orientation.
    	for(int i = 0; i < size; i++){
    		a = (Edge)temp.get(i);
    		index = -1;
    		// Path edges take priority, so a pair joined by j1 and j2 in the graph yields only j1
    		// when the used path names j1.
    		if((index = rebuild.indexOf(a)) != -1){
    			graphEdge = (Edge)rebuild.get(index);
    		}
    		else {
	    		// Edges here come from the graph itself, so one key direction is expected to find
	    		// them.
	    		graphEdge = (Edge)graphNode.get(a.getKey());
	    		if(graphEdge == null){
	    			graphEdge = (Edge)graphNode.get(a.getKey2());
	    		}
    		}
    		join = graphEdge.getPeerObjects();
    		result.addAll(join);
    	}
    	return result;
    }

    /**
     * Resolves the path's groups in info: disables the path and its dependents, removes those
     * groups' edges not on the path, keeps the connected part containing the path, and marks any
     * group whose loop was cut as used. Throws when the path is already disabled.
     */
    private void applyJoinPath(CorrelationGraphInfo info, UserDefinedJoinPath joinPath, boolean includeLost) throws UserDefinedPathException {
        if (joinPath.isEnabled() == false) {
            throw new UserDefinedPathException(17);
        }
        // Must run before later groups are examined so pathNamesFor no longer offers this path or
        // its dependents for them.
        joinPath.use();
        int[] groupIndexes = joinPath.getGroupIndexes();
        EdgeList edgePathList = joinPath.getEdges2();
        info.markGroupsUsed(groupIndexes);
        info.addUsedJoinPathsQualifyName(joinPath.getName()); // save the used path name.
        Graph g = info.getGraph(); // the info graph is the current status of the graph.
        // Only edges of the path's own groups are removed; loops in other groups stay intact until
        // they are resolved themselves.
        for (int i = 0; i < groupIndexes.length; i++) {
            EdgeList edgeList = info.getGroup(groupIndexes[i]);
            for (int i1 = 0, size1 = edgeList.size(); i1 < size1; i1++) {
                Edge edge = (Edge) edgeList.get(i1);
                if (edgePathList.contains(edge) == false) {
                    g.removeEdge(edge);
                }
            }
        }
        // Assumes the path has at least one edge; its first edge anchors the connected component
        // kept below.
        Edge startEdge = (Edge) edgePathList.get(0);
        String[] key = new String[] {startEdge.startKey(), startEdge.endKey()};
        try {
            // If getConnectedGraph throws, the stack trace is printed and g stays the pruned but
            // unsplit graph.
            g = g.getConnectedGraph(new Path(key));
        }
        catch (GraphLogicalException ex) {
            ex.printStackTrace();
        }
        // getCannotAddTable passes true so it can report uncovered tables afterwards instead of
        // failing here.
        if (!includeLost) {
            // Lost the vertex which you wanna preserve.
            if (g.getCannotCoverVertexes(info.getPathNames()).length > 0) {
                throw new UserDefinedPathException(18);
            }
        }
        // check any loop group was not used but destroied.
        EdgeList[] loops = info.getUnusedGroups();
        // An unused group whose first edge has left the graph counts as destroyed and is marked
        // used, so nextUnusedGroup skips it; only the first edge is tested.
        for (int i = 0; i < loops.length; i++) {
            Edge testEdge = (Edge) loops[i].get(0);
            if (!g.getEdgeList().containsKey(testEdge.getKey()) &&
                !g.getEdgeList().containsKey(testEdge.getKey2())) { // equ the loops[i] was destroied.
                info.markGroupUsed(info.indexOfGroup(loops[i]));
            }
        }
        // The pruned graph replaces the info graph, so later groups and buildGraphJoinPath see the
        // state after this path.
        info.setGraph(g);
    }

    // directly return result without changing the real status.
    boolean isUsableJoinPath(CorrelationGraphInfo info, UserDefinedJoinPath joinPath) {
        // Repeats applyJoinPath's pruning on a clone of the info graph and reports whether every
        // table of info is still covered, without touching flags, used groups or the info graph.
        int[] groupIndexes = joinPath.getGroupIndexes();
        EdgeList edgePathList = joinPath.getEdges2();
        // Cloning is what keeps the trial from changing info; applying to info.getGraph() directly
        // would prune the real state.
        Graph clone = (Graph)info.getGraph().clone();
        for (int i = 0; i < groupIndexes.length; i++) {
            EdgeList edgeList = info.getGroup(groupIndexes[i]);
            for (int i1 = 0, size1 = edgeList.size(); i1 < size1; i1++) {
                Edge edge = (Edge) edgeList.get(i1);
                if (edgePathList.contains(edge) == false) {
                    clone.removeEdge(edge);
                }
            }
        }
        Edge startEdge = (Edge) edgePathList.get(0);
        String[] key = new String[] {startEdge.startKey(), startEdge.endKey()};
        try {
            clone = clone.getConnectedGraph(new Path(key));
        }
        catch (GraphLogicalException ex) {
            ex.printStackTrace();
        }
        // True when the pruned clone covers every table name of info, false when any is lost.
        if (clone.getCannotCoverVertexes(info.getPathNames()).length > 0) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * return QualifyNames of JoinPaths.
     * <p>
     * qualify_name的長度若大於0 ，表示需要user從qualify_name找出最適當的user_defined_join。
     */
    public String[] getCandidateJoinPathsQualifyName(String[] tables, String[] extraTables) throws UserDefinedPathException, NoSuchTableException {
        // Runs the same selection as findJoinPaths, but returns the usable candidate names when a
        // choice is needed instead of throwing; an empty result means the search finished and its
        // state is cached.
        if(tables == null){
            tables = new String[0];
        }
        // check that all extra tables are in the graph
        checkTablesExist(graph, extraTables);
        // check that all given names are user defined paths
        checkPathNames(tables);
        resetJoinPaths();
        addCorrelationGraphs(buildCoverGraphs(extraTables), extraTables);
        linkDependents();
        // loop each cmpatch graph
        EdgeList tempList;
        CorrelationGraphInfo temp = null;
        int amount = correlationGraphs.size();
        for(int i = 0; i < amount; i++){
        	temp = (CorrelationGraphInfo)correlationGraphs.get(i);
            // loop each useful group who is not used then solve find join with the first table.
            while ((tempList = temp.nextUnusedGroup()) != null) {
                String[] availablePaths = pathNamesFor(tempList);
                UserDefinedJoinPath choiced = null;
                if (availablePaths.length != 0) {
                    // compare the first table or the all extra tables is superior.
					searchWhoMatchTheFirstTableForLoop:
               		for(int i2 = 0; i2 < tables.length; i2++){
	                    for (int i1 = 0; i1 < availablePaths.length; i1++) {
	                        if (tables[i2].equals(availablePaths[i1])) {
	                            choiced = findPath(availablePaths[i1]);
	                            break searchWhoMatchTheFirstTableForLoop;
	                        }
	                    }
                    }
                }
                else {
                    choiced = null;
                }

                // notice : If the first table not in each loop space, then select who can make each loop connect.
                if (choiced == null && availablePaths.length > 0) {
                    ArrayList goodPaths = null;
                    goodPaths = new ArrayList();
                    for (int i1 = 0; i1 < availablePaths.length; i1++) {
                        choiced = findPath(availablePaths[i1]);
                        if (isUsableJoinPath(temp, choiced)) {
                            goodPaths.add(availablePaths[i1]);
                        }
                    }
                    availablePaths = new String[goodPaths.size()];
                    goodPaths.toArray(availablePaths);

                    if (availablePaths.length > 1) {
                        // several usable paths: return them to let the invoker choose one.
                        cache = null;
                        // Returning mid-search leaves correlationGraphs half resolved, and
                        // clearing the cache stops findJoinPaths from replaying that state.
                        return availablePaths;
                    }
                    else if (availablePaths.length == 1) {
                        choiced = findPath(availablePaths[0]);
                    }
                    else { // equ availablePaths.length == 0
                        choiced = null;
                    }
                }
                if (choiced == null) {
                    // if no user defined found, then unused this group
                    temp.markGroupUsed(temp.indexOfGroup(tempList));
                    temp.addConsumedEdgeList(tempList);
                }
                else {
                    // apply a use user defined path
                    applyJoinPath(temp, choiced, false);
                }
            }
        }
        // Storing the inputs after a complete run lets the next findJoinPaths call with the same
        // table sets reuse correlationGraphs as they are now.
        cache = new CacheJoinPath();
        cache.store(tables, extraTables);
        return new String[0];
    }

    /**
     * Get All tables who can not link to user defined paths and any join paths.
     */
    public String[] getCannotAddTable(String[] tables, String[] extraTables) throws NoSuchTableException, UserDefinedPathException {
        // Resolves groups only with paths named in tables, keeping graphs that lose tables, then
        // reports the table names each cover graph cannot reach.
        if(tables == null){
            tables = new String[0];
        }
        // check that all extra tables are in the graph
        checkTablesExist(graph, extraTables);
        // check that all given names are user defined paths
        checkPathNames(tables);
        // clear all flags for resetting the graph.(also clean the know status.)
        resetJoinPaths();
        addCorrelationGraphs(buildCoverGraphs(extraTables), extraTables);
        linkDependents();
        // loop each cmpatch graph
        EdgeList tempList;

        CorrelationGraphInfo correlationGraph = null;
        ArrayList cannotAddTable = new ArrayList();
        int amount = correlationGraphs.size();
        for(int i = 0; i < amount; i++){
            correlationGraph = (CorrelationGraphInfo)correlationGraphs.get(i);
            // loop each useful group who is not used then solve find join with the first table.
            while ((tempList = correlationGraph.nextUnusedGroup()) != null) {
                String[] availablePaths = pathNamesFor(tempList);
                UserDefinedJoinPath choiced = null;
                // Unlike the other searches, there is no usability filter and no ambiguity check:
                // a group whose candidates are not named in tables is simply left with its loop.
                if (availablePaths.length != 0) {
                    // compare the first table or the all extra tables is superior.
					searchWhoMatchTheFirstTableForLoop:
                    for(int i2 = 0; i2 < tables.length; i2++){
	                    for (int i1 = 0; i1 < availablePaths.length; i1++) {
	                        if (tables[i2].equals(availablePaths[i1])) {
	                            choiced = findPath(availablePaths[i1]);
	                            break searchWhoMatchTheFirstTableForLoop;
	                        }
	                    }
					}
                }

                // The group is marked used but not recorded as consumed, because this method only
                // reads what the graphs can cover.
                if (choiced == null) {
                    // if no user defined found, then unused this group
                    correlationGraph.markGroupUsed(correlationGraph.indexOfGroup(tempList));
                }
                else {
                    // apply a use user defined path
                    applyJoinPath(correlationGraph, choiced, true);
                }
            }


            //
            // 找到不能跟 user defined paths 及 join path 連接的 table
            //
            String[] cannotCoverVertexes = correlationGraph.getGraph().getCannotCoverVertexes(correlationGraph.getPathNames());
            // Names from every cover graph are appended in graph order, so a table missing from
            // several graphs appears once per graph.
            for (int i2 = 0; i2 < cannotCoverVertexes.length; i2++) {
                cannotAddTable.add(cannotCoverVertexes[i2]);
            }
        }
        String[] result = new String[cannotAddTable.size()];
        cannotAddTable.toArray(result);
        return result;
    }

    /**
     * Builds one CorrelationGraphInfo per cover graph, storing the requested tables that graph can
     * cover and its loops merged into groups.
     */
    private void addCorrelationGraphs(Graph[] treeCoverGraphs, String[] tables) {
        for (int i = 0; i < treeCoverGraphs.length; i++) {
            CorrelationGraphInfo t = new CorrelationGraphInfo();
            t.setIndex(i);
            // pathNames holds only those tables the cover graph reaches, and later coverage checks
            // test against exactly this list.
            t.setPathNames(treeCoverGraphs[i].getCanCoverVertexes(tables));
            t.setGraph(treeCoverGraphs[i]);
            t.setGroups(groupLoops(treeCoverGraphs[i]));
            correlationGraphs.add(t);
        }
    }

    /**
     * Merges the graph's loops into groups where loops sharing an edge, directly or through other
     * loops, land in one group; for loops {a,b,c}, {c,d,e} and {f,g} the groups are {a,b,c,d,e}
     * and {f,g}.
     */
    private EdgeList[] groupLoops(Graph g) {
        ArrayList result = new ArrayList(10);
        PathList loops = g.getLoop();
        EdgeList keyArray = null;
        EdgeList edgeList = null;
        Edge b = null;
        int size = 0;
        boolean changeList = false;
        // Each pass takes the first remaining loop as a seed and removes every loop it absorbs, so
        // the loop ends once all loops are grouped.
        while (loops.size() > 0) {
            keyArray = ((Path) loops.remove(0)).getEdges();
            // changeList is true means "for" loops was executed.
            // Otherwise changeList is false
            do {
                // Repeating the scan until nothing merges catches loops that only touch edges
                // added during an earlier scan.
                size = loops.size();
                changeList = false;
                for (int i = 0; i < size; i++) {
                    edgeList = ((Path) loops.get(i)).getEdges();
                    // edgeList 裡面的任何元素包含在 keyArray 之內則執行 for
                    for (int i1 = 0, size1 = edgeList.size(); i1 < size1; i1++) {
                        b = (Edge) edgeList.get(i1);
                        // One shared edge is enough to merge the whole loop into the group, which
                        // is then removed from loops.
                        if (keyArray.contains(b)) {
                            changeList = true;
                            // copy the edge from edgeList to key array.
                            for (int i2 = 0; i2 < size1; i2++) {
                                if (keyArray.contains((Edge) edgeList.get(i2)) == false) {
                                    keyArray.add((Edge) edgeList.get(i2));
                                }
                            }
                            // After removal the next loop shifts into index i, so the index is
                            // stepped back to examine it on the next iteration.
                            loops.remove(i);
                            // notifty outer loop to modify the size
                            size = loops.size();
                            // notifty outer loop to get the next una-visited edgeList
                            --i; // notice the operation,
                            break;
                        }
                    }
                }
            } while (changeList);
            // The merged edge list is the group; group order follows the order of the seed loops.
            result.add(keyArray);
        }
        EdgeList[] groups = new EdgeList[result.size()];
        result.toArray(groups);
        return groups;
    }

    /**
     * Finds the enabled paths touching any edge of the loop group, keeps the one spanning the
     * fewest groups plus its enabled dependents, and returns their names with paths spanning more
     * groups first.
     */
    private String[] pathNamesFor(EdgeList loop) {
        ArrayList tempArray = new ArrayList();
        ArrayList intermediate = new ArrayList();
        // Disabled paths are skipped, so paths used earlier in the search, or disabled as
        // dependents, are never offered again.
        for (int i = 0, size = userDefinedPaths.size(), size1 = loop.size(); i < size; i++) {
            UserDefinedJoinPath temp = (UserDefinedJoinPath) userDefinedPaths.get(i);
            if (temp.isEnabled() == false) {
                continue;
            }
            EdgeList tempEL = temp.getEdges2();
            for (int i1 = 0; i1 < size1; i1++) {
                if (tempEL.contains((Edge) loop.get(i1))) {
                    tempArray.add(temp.getName());
                    intermediate.add(temp);
                    break;
                }
            }
        }
        if (intermediate.size() == 0) {
            return new String[0];
        }
        // filter with a best user defined path
        UserDefinedJoinPath bestPath = (UserDefinedJoinPath) intermediate.get(0);
        // With a strict comparison the earliest path among those with the fewest groups wins; for
        // counts 3, 2, 2 the first 2-group path is kept.
        UserDefinedJoinPath currentPath = null;
        // Reaching a path with one group stops the scan early, since no path touches fewer groups
        // once it was given an index.
        for (int i = 1, size = intermediate.size(); i < size; i++) {
            currentPath = (UserDefinedJoinPath) intermediate.get(i);
            if (bestPath.getGroupIndexes().length > currentPath.getGroupIndexes().length) {
                bestPath = currentPath;
            }
            // a path in a single group cannot be bettered
            if (bestPath.getGroupIndexes().length == 1) {
                break;
            }
        }
        // Dependents share a group with the best path, so they compete for the same loop and are
        // offered alongside it.
        UserDefinedJoinPath[] dependents = bestPath.getDependents();
        intermediate = new ArrayList();
        tempArray.clear();
        intermediate.add(bestPath);
        tempArray.add(bestPath.getName());
        for (int i = 0; i < dependents.length; i++) {
            if (dependents[i].isEnabled() == true) {
                intermediate.add(dependents[i]);
                tempArray.add(dependents[i].getName());
            }
        }
        UserDefinedJoinPath[] result = new UserDefinedJoinPath[intermediate.size()];
        intermediate.toArray(result);
        // compareTo orders by descending group count, and Arrays.sort keeps equal elements in list
        // order, so best path and dependents with equal counts keep their original order.
        Arrays.sort(result);
        //converts to String[] object
        String[] result2 = new String[result.length];
        for (int i = 0; i < result2.length; i++) {
            result2[i] = result[i].getName();
        }
        return result2;
    }

    /**
     * find user defined paths who contains a edge of a loop group.
     * @return     paths[]
     */
    private String[] pathsContaining(EdgeList loop) {
        // Like pathNamesFor's first step but ignoring enabled flags, so linkDependents sees every
        // path touching the group.
        ArrayList tempArray = new ArrayList();
        for (int i = 0, size = userDefinedPaths.size(), size1 = loop.size();
                i < size; i++) {
            UserDefinedJoinPath temp = (UserDefinedJoinPath) userDefinedPaths.get(i);
            EdgeList tempEL = temp.getEdges2();
            for (int i1 = 0; i1 < size1; i1++) {
                if (tempEL.contains((Edge) loop.get(i1))) {
                    tempArray.add(temp.getName());
                    break;
                }
            }
        }
        String[] result = new String[tempArray.size()];
        tempArray.toArray(result);
        return result;
    }

    /**
     * For each group of each correlation graph, records the group index and owner on every path
     * touching it and makes those paths dependents of each other, so using one disables the
     * others.
     */
    private void linkDependents() {
        UserDefinedJoinPath od = null;
        for (int i = 0, size = correlationGraphs.size(); i < size; i++) {
            EdgeList[] egl = ((CorrelationGraphInfo) correlationGraphs.get(i)).getGroups();
            for (int i1 = 0, length1 = egl.length; i1 < length1; i1++) {
                // Group indexes are positions within one graph's group array, so applyJoinPath
                // looks them up in whichever graph the path is applied to.
                String[] paths = pathsContaining(egl[i1]);
                // update the link time
                for (int i2 = 0; i2 < paths.length; i2++) {
                    od = findPath(paths[i2]);
                    od.setOwner((CorrelationGraphInfo) correlationGraphs.get(i));
                    od.addGroupIndex(i1);
                }

                // Pairs are linked both ways; two paths sharing two groups are added to each
                // other's dependents twice.
                for (int i2 = 0; i2 < paths.length - 1; i2++) {
                    od = findPath(paths[i2]);
                    for (int i3 = i2 + 1; i3 < paths.length; i3++) {
                        UserDefinedJoinPath y = findPath(paths[i3]);
                        od.addDependent(y);
                        y.addDependent(od);
                    }
                }
            }
        }
    }

    /**
     * Linear scan by name; used by checkPathNames to validate the names in tables.
     */
    private boolean containsPathName(String pathName) {
        for (int i = 0, size = this.userDefinedPaths.size(); i < size; i++) {
            if (((UserDefinedJoinPath) userDefinedPaths.get(i)).getName().equals(pathName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first path with the name, or null when none matches.
     */
    private UserDefinedJoinPath findPath(String pathName) {
        for (int i = 0, size = this.userDefinedPaths.size(); i < size; i++) {
            if (((UserDefinedJoinPath) userDefinedPaths.get(i)).getName().equals(pathName)) {
                return (UserDefinedJoinPath) userDefinedPaths.get(i);
            }
        }
        return null;
    }

    /**
     * Returns one graph per tree cover of the extra tables; when the full graph has loops, each
     * tree graph also receives every edge of each loop that shares an edge with that tree.
     */
    private Graph[] buildCoverGraphs(String[] extraTables) {
        // get all cover graph to target graphs
        Graph[] result = null;
        // Works on a clone so the loop and tree searches cannot change the shared graph.
        Graph target = (Graph)graph.clone();

        // check any edges is a loop or not, if not then move to build graph
        PathList loops = target.getLoop();
        int loopSize = loops.size();

        // get all possible paths who can cover tables.
        TreeList possibleList = target.getTreeCover(extraTables);

        result = new Graph[possibleList.size()];
        EdgeList aEdge = null;
        EdgeList edgePath = null;
        // Without loops each tree cover is used as it is.
        if (loopSize == 0) {
            for (int i = 0; i < result.length; i++) {
                try {
                    result[i] = new Graph(((EdgeList)possibleList.get(i)).toTwoDimensionArray());
                }
                catch (GraphLogicalException ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }
        // Each tree list from possibleList is extended in place, so possibleList itself ends up
        // holding the extended edge lists.
        for (int i = 0; i < result.length; i++) {
            aEdge = (EdgeList) possibleList.get(i);
            // collect the loops which share an edge with possibleList[i]
            EdgeList loopEdges = new EdgeList();
            // Loops are collected against the original tree before any edge is added, so a loop
            // touching only another added loop is not pulled in.
            for (int i1 = 0; i1 < loopSize; i1++) {
                edgePath = ((Path) loops.get(i1)).getEdges();
                for (int i2 = 0, size1 = edgePath.size(); i2 < size1; i2++) {
                    if (aEdge.contains((Edge) edgePath.get(i2))) {
                        loopEdges.addAll(edgePath);
                        break;
                    }
                }
            }
            // add the collected loop edges which are not in the tree yet
            for (int i1 = 0, size = loopEdges.size(); i1 < size; i1++) {
                // The contains check keeps each edge once even when two collected loops share it.
                if (!aEdge.contains((Edge) loopEdges.get(i1))) {
                    aEdge.add((Edge) loopEdges.get(i1));
                }
            }
            try {
                result[i] = new Graph(aEdge.toTwoDimensionArray());
            }
            catch (GraphLogicalException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The CorrelationGraphInfo is a class to record the every informance that
     * relating to a graph whom has some relations to the user-defined-paths.
     * Especially on the loop groups.
     */
    private class CorrelationGraphInfo {
        /**
         * Position of this graph in correlationGraphs and in the result set.
         */
        private int index = 0;
        /**
         * Requested tables this cover graph can reach; coverage checks compare against this list.
         */
        private String[] pathNames;
        /**
         * Current state of the cover graph, replaced by the pruned graph each time a user path is
         * applied.
         */
        private Graph graph;
        /**
         * Loop groups from groupLoops, fixed once set; group indexes refer to positions in this
         * array.
         */
        private EdgeList[] groups;
        /**
         * Integer group indexes already handled, either resolved by a path, left as a loop or
         * destroyed; duplicates are possible and harmless for the scans below.
         */
        private ArrayList usedGroups = new ArrayList(5);
        private ArrayList usedJoinPathNames = new ArrayList(10);
        /**
         * Groups left unresolved, recorded in findJoinPaths and getCandidateJoinPathsQualifyName.
         */
        private ArrayList consumedEdgeLists = new ArrayList(5);

        /**
         * This method is to save the user defined path's qualify name
         */
        public void addUsedJoinPathsQualifyName(String qualifyName){
            usedJoinPathNames.add(qualifyName);
        }

        /**
         * This method is to get all used join path's name.
         */
        public String[] getUsedJoinPathsQualifyName(){
            String[] result = new String[usedJoinPathNames.size()];
            usedJoinPathNames.toArray(result);
            return result;
        }

        /**
         *  give a array index to let the info mark the groups has been used.
         */
        void markGroupsUsed(int[] groupIndexes) {
            // Each index is boxed and appended; no duplicate check is made.
            for (int i = 0; i < groupIndexes.length; i++) {
                usedGroups.add(new Integer(groupIndexes[i]));
            }
        }

        /**
         * mark one group to used without broken remaining graph.
         */
        void markGroupUsed(int groupIndex) {
            usedGroups.add(new Integer(groupIndex));
        }

        /**
         * only return the first unused group, or null if every group is used.
         */
        EdgeList nextUnusedGroup() {
            // Linear scan over groups, each checked against every used index; returns the lowest
            // unused index's group.
            int size = groups.length;
            int size1 = usedGroups.size();
            EdgeList result = null;
            beginMatchSubset:
            for (int i = 0; i < size; i++) {
                for (int i1 = 0; i1 < size1; i1++) {
                    if (i == ((Integer) usedGroups.get(i1)).intValue()) {
                        continue beginMatchSubset;
                    }
                }
                result = groups[i];
                break;
            }
            return result;
        }

        /**
         * Same test as nextUnusedGroup, but collects every unused group in index order.
         */
        EdgeList[] getUnusedGroups() {
            int size = groups.length;
            int size1 = usedGroups.size();
            ArrayList result = new ArrayList();
            nextGroup:
            for (int i = 0; i < size; i++) {
                for (int i1 = 0; i1 < size1; i1++) {
                    if (i == ((Integer) usedGroups.get(i1)).intValue()) {
                        continue nextGroup;
                    }
                }
                result.add(groups[i]);
            }
            EdgeList[] result2 = new EdgeList[result.size()];
            result.toArray(result2);

            return result2;
        }

        /**
         * Uses EdgeList.equals, so the match depends on that class's equality; returns -1 when
         * absent.
         */
        int indexOfGroup(EdgeList group) {
            int result = -1;
            for (int i = 0, size = groups.length; i < size; i++) {
                if (groups[i].equals(group)) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        void setGroups(EdgeList[] groups) {
            this.groups = groups;
        }

        void setIndex(int index) {
            this.index = index;
        }

        void setPathNames(String[] pathNames) {
            this.pathNames = pathNames;
        }

        void setGraph(Graph graph) {
            this.graph = graph;
        }

        EdgeList[] getGroups() {
            return this.groups;
        }

        EdgeList getGroup(int index) {
            return this.groups[index];
        }

        int getIndex() {
            return this.index;
        }

        String[] getPathNames() {
            return this.pathNames;
        }

        Graph getGraph() {
            return this.graph;
        }

        // lets FindJoinPaths() know the group who will be consumed.
        // Using a paths, a EdgeList.
        void addConsumedEdgeList(EdgeList edgeList) {
            this.consumedEdgeLists.add(edgeList);
        }

        @Override
        public String toString() {
            // Prints index and graph only, not groups or used state.
            StringBuffer result = new StringBuffer();
            result.append("Sections : " + index + "\n");
            result.append("Graph :\n");
            result.append("\t" + graph);
            return result.toString();
        }
    }

    /**
     * A class records path/way/road that the user defined.
     */
    private class UserDefinedJoinPath
            implements Comparable {
        /**
         * Edges of the path, one per table pair, each carrying all the path's joins between that
         * pair.
         */
        private EdgeList edges = new EdgeList();
        private String name = "";
        /**
         * Cleared by use() on this path or any dependent; resetJoinPaths sets it again.
         */
        private boolean enabled = true;
        /**
         * Paths sharing a loop group with this one, filled by linkDependents, possibly with
         * repeats.
         */
        private ArrayList dependents = new ArrayList(10);
        /**
         * Indexes of the groups this path touches within its correlation graph, as Integers.
         */
        private ArrayList groupIndexes = new ArrayList(5);
        /**
         * Last correlation graph that linkDependents linked this path to.
         */
        private CorrelationGraphInfo owner = null; //link to the graph who wants to use the info here.

        /**
         * Builds edges from the JetUJoinPath joins by mapping names; repeated joins on one pair
         * become peers of the first edge for that pair.
         */
        UserDefinedJoinPath(JetUJoinPath joinPath) {
            this.name = joinPath.getName();
            PsqlJoin[] tempJoins = joinPath.getJoins();
            Edge tempEdge;
            int index = -1;
            for (int i = 0; i < tempJoins.length; i++) {
                tempEdge = new Edge(tempJoins[i].getTableFrom().getMappingName(),
                        tempJoins[i].getTableTo().getMappingName());
                tempEdge.addPeerObject(tempJoins[i]);
                // The new edge already holds this join, but only the stored edge gains it when the
                // pair is repeated, and the new edge is dropped.
                if ((index = this.edges.indexOf(tempEdge)) != -1) {
                    ((Edge) this.edges.get(index)).addPeerObject(tempJoins[i]);
                }
                else {
                    edges.add(tempEdge);
                }
            }
        }

        /**
         * Rows are read as {from, to, join name, path name}; at least one row is needed for the
         * name.
         */
        UserDefinedJoinPath(String[][] joinDefinitions) {
            Edge tempEdge;
            int index = -1;
            // Only the first row's path name is used, so later rows' column 3 is ignored.
            this.name = joinDefinitions[0][3];
            for (int i = 0; i < joinDefinitions.length; i++) {
                tempEdge = new Edge(joinDefinitions[i][0], joinDefinitions[i][1]);
                PsqlJoin join = new PsqlJoin();
                join.name = joinDefinitions[i][2];
                if ((index = edges.indexOf(tempEdge)) != -1) {
                    ((Edge) edges.get(index)).addPeerObject(join);
                }
                else {
                    tempEdge.addPeerObject(join);
                    edges.add(tempEdge);
                }
            }
        }

        void setOwner(CorrelationGraphInfo owner) {
            this.owner = owner;
        }

        void addGroupIndex(int index) {
            this.groupIndexes.add(new Integer(index));
        }

        /**
         * Unboxes into a new array, so callers can't change the stored indexes through it.
         */
        int[] getGroupIndexes() {
            int[] result = new int[this.groupIndexes.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ((Integer) this.groupIndexes.get(i)).intValue();
            }
            return result;
        }

        void clearGroupIndexes() {
            this.groupIndexes.clear();
        }

        void clearDependents() {
            this.dependents.clear();
        }

        boolean isEnabled() {
            return this.enabled;
        }

        void setEnabled(boolean flag) {
            this.enabled = flag;
        }

        String getName() {
            return this.name;
        }

        EdgeList getEdges2() {
            return this.edges;
        }

        void addDependent(UserDefinedJoinPath path) {
            this.dependents.add(path);
        }

        UserDefinedJoinPath[] getDependents() {
            UserDefinedJoinPath[] result = new UserDefinedJoinPath[this.dependents.size()];
            this.dependents.toArray(result);
            return result;
        }

        /**
         * Dependents are disabled before this path; applyJoinPath calls this first so competing
         * paths drop out of later candidate lists.
         */
        void use() {
            for (int i = 0, size = this.dependents.size(); i < size; i++) {
                ((UserDefinedJoinPath) this.dependents.get(i)).setEnabled(false);
            }
            this.setEnabled(false);
        }

        /**
         * Orders paths by descending group count: 3 groups against 1 returns -1, so the wider path
         * sorts first; equal counts compare as 0.
         */
        @Override
        public int compareTo(Object o) {

            int size = this.getGroupIndexes().length;
            int size2 = ((UserDefinedJoinPath) o).getGroupIndexes().length;
            if (size == size2) {
                return 0;
            }
            else {
                return size > size2 ? -1 : 1;
            }
        }
    }

    /**
     * Returns the loop groups of which some edge lies on a user defined path.
     */
    public String[][][] getSolvedLoopsGroup() {
        // Groups the full graph's loops and keeps each group with at least one edge on any user
        // path, enabled or not, as a two-dimensional edge array.
        EdgeList[] groups = this.groupLoops(this.graph);
        ArrayList selectedGroups = new ArrayList();
        EdgeList tempList;
        int size = this.userDefinedPaths.size();
        outerFor:
        for (int i = 0; i < groups.length; i++) {
            tempList = groups[i];
            for (int i1 = 0, size1 = tempList.size(); i1 < size1; i1++) {
                Edge edge = (Edge) tempList.get(i1);
                for (int i2 = 0; i2 < size; i2++) {
                    UserDefinedJoinPath temp = (UserDefinedJoinPath) this.userDefinedPaths.get(i2);
                    if (temp.getEdges2().contains(edge)) {
                        selectedGroups.add(groups[i]);
                        continue outerFor;
                    }
                }
            }
        }
        EdgeList[] selectedGroups2 = new EdgeList[selectedGroups.size()];
        selectedGroups.toArray(selectedGroups2);
        EdgeList t = null;
        String[][][] result = new String[selectedGroups2.length][][];
        for (int i = 0, size2 = result.length; i < size2; i++) {
            t = selectedGroups2[i];
            result[i] = t.toTwoDimensionArray();
        }
        return result;
    }

    /**
     * Complement of getSolvedLoopsGroup: keeps groups where no edge lies on any user path, so
     * together they hold every group once.
     */
    public String[][][] getUnsolvedLoopsGroup() {
        EdgeList[] groups = this.groupLoops(this.graph);
        ArrayList selectedGroups = new ArrayList();
        EdgeList tempList;
        int size = this.userDefinedPaths.size();
        outerFor:
        for (int i = 0; i < groups.length; i++) {
            tempList = groups[i];
            for (int i1 = 0, size1 = tempList.size(); i1 < size1; i1++) {
                Edge edge = (Edge) tempList.get(i1);
                for (int i2 = 0; i2 < size; i2++) {
                    UserDefinedJoinPath temp = (UserDefinedJoinPath) this.userDefinedPaths.get(i2);
                    if (temp.getEdges2().contains(edge)) {
                        continue outerFor;
                    }
                }
            }
            selectedGroups.add(groups[i]);
        }
        EdgeList[] selectedGroups2 = new EdgeList[selectedGroups.size()];
        selectedGroups.toArray(selectedGroups2);
        EdgeList t = null;
        String[][][] result = new String[selectedGroups2.length][][];
        for (int i = 0, size2 = result.length; i < size2; i++) {
            t = selectedGroups2[i];
            result[i] = t.toTwoDimensionArray();
        }
        return result;
    }

    /**
     * Same search as findPath; called with each used path name while collecting joins.
     */
    UserDefinedJoinPath getPath(String qualifyName) {
        for (int i = 0, size = userDefinedPaths.size(); i < size; i++) {
            if (qualifyName.equals(((UserDefinedJoinPath) userDefinedPaths.get(i)).getName())) {
                return (UserDefinedJoinPath) userDefinedPaths.get(i);
            }
        }
        return null;
    }

    /**
     * Checks that every table is a vertex of the graph.
     * @param g the graph
     * @param tables a tables set
     * @throws NoSuchTableException if some tables are not on the graph.
     */
    private void checkTablesExist(Graph g, String[] tables)
            throws NoSuchTableException {
        // Removes duplicate names first, so one missing table named twice is reported once.
        VertexHashMap vertexList = g.getVertexList();
        Hashtable tempHash = new Hashtable();
        VertexList noSuchTables = new VertexList();
        int tablesLength = tables.length;
        // check if duplica table in tables.
        for (int i = 0; i < tablesLength; i++) {
            if (tempHash.containsKey(tables[i]) == false) {
                tempHash.put(tables[i], tables[i]);
            }
        }
        int hashSize = tempHash.size();
        // Only when duplicates exist is tables replaced by the Hashtable's values, whose order is
        // not the input order.
        if (hashSize != tablesLength) {
            Enumeration e = tempHash.elements();
            int index = 0;
            String[] keys = new String[hashSize];
            while (e.hasMoreElements()) {
                keys[index++] = (String) e.nextElement();
            }
            tables = keys;
            tablesLength = tables.length;
        }
        // Every table missing from the vertices is collected so the exception names them all at
        // once.
        for (int i = 0; i < tablesLength; i++) {
            if (vertexList.containsKey(tables[i]) == false) {
                noSuchTables.add(new Vertex(tables[i]));
            }
        }
        // check if contain not connected tables
        if (noSuchTables.size() > 0) {
            // The message argument is the string of all missing vertices.
            throw new NoSuchTableException(19,
                    new Object[] {noSuchTables.toString()});

        }
    }

    /**
     * Checks that every user defined path is connected and lies on the graph.
     */
    private void checkUserDefinedPaths(Graph g, ArrayList join_paths)
            throws UserDefinedPathException {
        // Split paths and missing edges are collected for every path before anything is thrown, so
        // the exception lists all offenders.
        int userDefineJoinAmount = join_paths.size();
        EdgeHashMap edgeList = g.getEdgeList();
        StringBuffer tempE = new StringBuffer("\n");
        int tempELen = tempE.length();
        StringBuffer tempE2 = new StringBuffer("\n");
        int tempE2Len = tempE2.length();
        Graph tempGraph = null;

        for (int i = 0; i < userDefineJoinAmount; i++) {
            EdgeList tmpEgeLst = ((UserDefinedJoinPath) join_paths.get(i)).getEdges2();
            int tmpEgeLen = tmpEgeLst.size();
            EdgeList dumy = new EdgeList();
            try {
                // Building a graph from the path's own edges lets the connected part count show
                // whether the path is one piece.
                tempGraph = new Graph(tmpEgeLst.toTwoDimensionArray());
                // More than one connected part means the path's edges do not form one piece, for
                // example A-B plus C-D.
                int i2 = tempGraph.getConnectedGraphNum();
                // the user defined path is split into several parts
                if (i2 > 1) {
                    tempE2.append("\t" + tmpEgeLst.toString() + "\n");
                }
            }
            catch (GraphLogicalException ex) {
                ex.printStackTrace();
            }

            // collect the edges which are not in the graph
            for (int i1 = 0; i1 < tmpEgeLen; i1++) {
                // The reversed edge covers a graph edge stored in the other direction, matching
                // the constructors' merging of A→B and B→A.
                Edge tmp = (Edge) tmpEgeLst.get(i1);
                Edge verse = new Edge(tmp.endKey(), tmp.startKey());
                if (edgeList.containsKey(tmp.getKey()) == false &&
                    edgeList.containsKey(verse.getKey()) == false) {
                    dumy.add(tmp);
                }
            }

            if (dumy.size() > 0) {
                tempE.append("\t" + dumy.toString() + " of user defined path " +
                             tmpEgeLst.toString() + "\n");
            }
        }
        // Buffers start with a newline, so growth beyond the initial length means something was
        // appended; split paths are reported before missing edges.
        if (tempE2.length() > tempE2Len) {
            throw new UserDefinedPathException(20,
                                               new Object[] {tempE2.toString()});
        }
        if (tempELen < tempE.length()) {
            throw new UserDefinedPathException(21,
                                               new Object[] {tempE.toString()});
        }
    }

    /**
     * Checks that every given name is the name of a user defined path.
     * @throws UserDefinedPathException if some names are unknown.
     */
    private void checkPathNames(String[] tables)
            throws UserDefinedPathException {
        // Empty tables means no preferred path, so there is nothing to check.
        if (tables.length == 0) {
            return;
        }
        StringBuffer tempS = new StringBuffer("\n\t");
        int tempSLen = tempS.length();
        // Each name that is not a user path name is appended with a trailing comma separator.
        for (int i = 0; i < tables.length; i++) {
                // if a qualifyName cant match any of it then it will be a unknow join path.
                if (containsPathName(tables[i]) == false) {
                    tempS.append(tables[i] + ", ");
                }
        }
        // All unknown names are reported in one exception.
        if (tempS.length() > tempSLen) {
            throw new UserDefinedPathException(22,
                                               new Object[] {tempS.toString()});
        }
    }

    /**
     * Returns the tables of parm1 that are not in graph.
     */
    public String[] getUncontainTables(String[] parm1, String[] graph) {
        // Keeps parm1's order and duplicates; each name is compared with every entry of the graph
        // array, which here is a parameter and not the graph field.
        ArrayList lostTables = new ArrayList();
        outerForLoop:
        for (int i = 0; i < parm1.length; i++) {
            for (int i1 = 0; i1 < graph.length; i1++) {
                if (graph[i1].equals(parm1[i])) {
                    continue outerForLoop;
                }
            }
            lostTables.add(parm1[i]);
        }
        String[] lostTables2 = new String[lostTables.size()];
        lostTables.toArray(lostTables2);
        return lostTables2;
    }
}
