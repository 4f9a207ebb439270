/*
 * Undirected graph of string-keyed vertices and edges used to work out join paths: constructors
 * and buildFrom fill the vertex and edge maps, storing one edge per unordered pair and an
 * adjacency entry on both of its ends. Queries walk these adjacency entries. A depth-first pass
 * counts connected components, breadth-first searches in VertexPair give shortest paths that
 * getTreeCover joins greedily into trees, and findLoops enumerates cycles. The searches keep their
 * progress on the shared Vertex objects (colour, parent, timestamps) and in fields of this graph,
 * so two searches must not run at the same time on one instance.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

public class Graph {
	VertexHashMap vertices =new VertexHashMap();//<Vertex,String key>
	EdgeHashMap edges =new  EdgeHashMap();//<Edge,String qualify>
	//The connected components 
	private ArrayList connectedComponents=new ArrayList(); //the elements are DSFRoot
	/**
	 * Edges of the walk findLoops is extending; an edge is pushed before each recursive step and
	 * popped after it.
	 */
	private EdgeList currentPath=new EdgeList();
	private ArrayList loops =new ArrayList();
	/**
	 * Keys of vertices on the current walk, used as a set (each key maps to itself).
	 */
	private Hashtable visitedKeys= new Hashtable(); 
	/**
	 * Vertex the current cycle search started from; reaching it again closes a loop.
	 */
	private Vertex loopStart;
	private int dfsTime=0;
	/**
	 * Makes getConnectedGraphNum run the component search only on its first call.
	 */
	boolean componentsComputed =false;
	
	
	
	private boolean containsVertexKey(VertexHashMap vList,String key){
		Iterator itr=vList.values().iterator();
		while (itr.hasNext()) {
		 Vertex ver= (Vertex)itr.next();
		 if(ver.getKey().equals(key))
			 return true;	
		}
		return false;
	}
	

	/**
	 * Returns the components that hold the path's vertices: the path vertices, then everything
	 * reachable from them. Each path vertex key must exist here. The result is rebuilt from keys
	 * by buildFrom, so it gets fresh Vertex and Edge objects.
	 */
	public Graph getConnectedGraph(Path path){
		VertexHashMap vs=new VertexHashMap();
		EdgeHashMap es=new EdgeHashMap();
		Vertex curV,newV;
		NodeEdgeAdjacency adj;
		
		//copy the vertexes 
		Iterator itr=path.getVertexList().iterator();
		while (itr.hasNext()) {
			Vertex e = (Vertex) itr.next();
			vs.add((Vertex)vertices.get(e.getKey()));
		}
		
		// push the neighbours not yet added
		Stack stack=new Stack();
		Collection col=vs.values();
		itr=col.iterator();
		Vertex cur_v;
		while(itr.hasNext()){
			cur_v=(Vertex)itr.next();
			Iterator adjItr=cur_v.adjEdges.values().iterator();
			while (adjItr.hasNext()) {
				adj = (NodeEdgeAdjacency) adjItr.next();
				String key=adj.getVertexKey();
				if(!containsVertexKey(vs,key)){
					stack.push(vertices.get(key));
				}
			}
		}//end, all added
				
		// Iterative depth-first fill: each popped vertex pushes its neighbours not yet in vs and
		// is then added, so the loop ends once every reachable vertex is in vs; a vertex pushed
		// twice is just re-added under the same key.
		while(!stack.isEmpty()){
				curV=(Vertex)stack.pop();
				col=curV.adjEdges.values();
				itr=col.iterator();
				
				while(itr.hasNext()){
					adj=(NodeEdgeAdjacency)itr.next();
					if (!containsVertexKey(vs, adj.getVertexKey())){
						newV =(Vertex)vertices.get(adj.getVertexKey());
						stack.push(newV);	
					}
				}
					//traveled
					vs.add(curV);
		}//while
		
		// copy edge;
		col=vs.values();
		itr=col.iterator();
		while(itr.hasNext()){
			curV=(Vertex)itr.next();
			Collection adjs=curV.adjEdges.values();
			Iterator adjItr=adjs.iterator();
			while (adjItr.hasNext()) {
				adj=(NodeEdgeAdjacency)adjItr.next();
				String nearbyKey=adj.getVertexKey();
				Edge e_ne=new Edge(curV.getKey(),nearbyKey);
				Edge e_en=new Edge(nearbyKey,curV.getKey());
				// Each undirected edge is met from both of its ends, so both directions are
				// checked to add it once.
				if(!es.containsKey(e_ne.getKey()) && !es.containsKey(e_en.getKey()))
					es.add(e_ne);
			}
		}
		
		return new Graph(es,vs);
	}
	
	
	/**
	 * Removes the first stored edge equal to e by Edge.equals, then drops the adjacency on both
	 * endpoints, taken from e. Returns false when nothing matches.
	 */
	public boolean removeEdge(Edge e){
		Collection col=edges.values();
		Iterator itr=col.iterator();
		Edge curEdge;
		Vertex ver; 
		while(itr.hasNext()){
			curEdge=(Edge)itr.next();
			if(curEdge.equals(e)){
				edges.remove(curEdge.getKey());
				ver=(Vertex)vertices.get(e.startKey());
				Vertex ver2=(Vertex)vertices.get(e.endKey());
				
				ver.removeAdjacentEdge(ver2.getKey());
				ver2.removeAdjacentEdge(ver.getKey());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the keys of vs are used, each becoming a fresh Vertex, so adjacency is rebuilt from es.
	 * Every edge endpoint must be a key of vs, because the lookups below are dereferenced
	 * directly.
	 */
	private void buildFrom(EdgeHashMap es,VertexHashMap vs){
			//////Add Edges
			Iterator keys=es.keySet().iterator();
			Iterator vKeys=vs.keySet().iterator();
			
			// Add vertexes
			while(vKeys.hasNext()){
				String key=(String)vKeys.next();
				vertices.add(new Vertex(key));
			}
			String startKey,endKey,key,key2;

			while(keys.hasNext()){
				Edge e = (Edge)es.get((String)keys.next());
				key=Edge.key(e.startKey(),e.endKey());
				key2=Edge.key(e.endKey(),e.startKey());
				// When both A-B and B-A are in es, only the first one met is added.
				if (edges.containsKey(key) || edges.containsKey(key2)){
					continue;
				}else{
					startKey=e.startKey();
					endKey=e.endKey();
					Edge newEdge=new Edge(startKey,endKey);
					newEdge.setPeerObjects(e.getPeerObjects());
					edges.add(newEdge);
					//Add adjacency to the vertexes;
					((Vertex)vertices.get(startKey)).addAdjacentEdge(new NodeEdgeAdjacency(endKey,newEdge.getKey()));
					((Vertex)vertices.get(endKey)).addAdjacentEdge(new NodeEdgeAdjacency(startKey,newEdge.getKey()));
				}
			}
	}
	
	/**
	 * Adds one undirected edge per index and creates endpoint vertices as needed; ends must be at
	 * least as long as starts. Example: starts [a, b] and ends [b, a] give vertices a and b and
	 * one edge, since the second pair is the first reversed.
	 */
	private void addEdgesFromArrays(String starts[],String ends[]){
		Vertex ver;
		String startVer,endVer,key,key2;
		Edge edge;
		for(int i=0;i<starts.length;i++){
			startVer=starts[i];
			endVer=ends[i];
			key=Edge.key(startVer,endVer);
			key2=Edge.key(endVer,startVer);
			
			// meet a edge A-A,then add A only  
			if(startVer.equals(endVer)){
				//vertex
				if(!vertices.containsKey(endVer)){
					vertices.add(new Vertex(startVer));
					continue;
				}
			}
			//edge   
			if(!edges.containsKey(key) && !edges.containsKey(key2)){
				edges.add(new Edge(startVer,endVer));
				
				ver=null; 
				if(!vertices.containsKey(startVer)){
					ver=new Vertex(startVer);
					vertices.add(ver);
				}
				((Vertex)vertices.get(startVer)).addAdjacentEdge(new NodeEdgeAdjacency(endVer,key));
				
				ver=null;
				if(!vertices.containsKey(endVer)){
					ver=new Vertex(endVer);
					vertices.add(ver);
				}
				((Vertex)vertices.get(endVer)).addAdjacentEdge(new NodeEdgeAdjacency(startVer,key));
			}
		}
	}
	
	/** Create a routing graph structure.
	 * @param edges A array storing the edges, any 
	 * edge is represented by a two dimension String transform_array
	 * <p> for example <br>
	 * Edges = [<a3,b2>  <a4,c4> <dd,f8> <a...,bb98>]
	 * where edges[0] is the edge [a3,b2] , the [i][0] 
	 * represents start node and others the end node 
	 */
	public Graph(String[][] edges) throws GraphLogicalException{
		// Any row that does not have exactly two entries fails with code 7 before any edge is
		// added.
		String[] starts=new String[edges.length];
		String[] ends=new String[edges.length];
		for(int i=0;i<edges.length;i++){
			if(edges[i].length!=2)
				throw new GraphLogicalException(7);
			else{
				starts[i]=edges[i][0];
				ends[i]=edges[i][1];
			}
		}
		addEdgesFromArrays(starts,ends);
	}
	
	/** Create a routing graph structure.
	 * @param starts Edge start node 
	 * @param ends   Edge end node
	 */
	public Graph(String[] starts,String[] ends) throws GraphLogicalException{
		if(starts.length!=ends.length){
			throw new GraphLogicalException(8);
		}
		addEdgesFromArrays(starts,ends);
	}
	
	
	public Graph(EdgeHashMap es,VertexHashMap vs){
		buildFrom(es,vs);
	}
	
	/**
	 * Unlike the other array constructors, this one can add isolated vertices; vertexes must also
	 * list every edge endpoint, as buildFrom requires. A row whose length is not two fails with
	 * code 9.
	 */
	public Graph(String[][] edges,String[] vertexes) throws GraphLogicalException{
		EdgeHashMap es=new EdgeHashMap();
		VertexHashMap vs=new VertexHashMap();
		
		for(int i=0;i<edges.length;i++){
			if(edges[i].length!=2)
				throw new GraphLogicalException(9);
			else{
				es.add(new Edge(edges[i][0],edges[i][1]));
			}
		}
		for(int i=0;i<vertexes.length;i++){
			vs.add(new Vertex(vertexes[i]));
		}
		buildFrom(es,vs);
	}

	
	/*
	 * Find the connected components by depth-first search,
	 * marking each vertex with the key of its component root
	 * */
	private void assignDfsRoots(){
		// Starts a depth-first visit from each vertex still white after the reset and records one
		// DSFRoot per start, so the root count equals the component count.
		Collection col=vertices.keySet();
		Iterator itr = col.iterator();
		componentsComputed=true;
		dfsTime=0;
		Iterator resetItr=vertices.values().iterator();
		while(resetItr.hasNext())
			((Vertex)resetItr.next()).setColor(0);
		
		while(itr.hasNext()){
			Vertex ver=(Vertex)vertices.get((String)itr.next());
				if(VertexColor.isWhite(ver.color())){
					DSFRoot dfsRoot=new DSFRoot(ver.getKey());
					connectedComponents.add(dfsRoot);
					ver.rootKey=ver.getKey();
					visit(ver,ver.getKey());
				}
		}//while
	}	
	
	/**
	 * Recursive visit: stamps discovery and finish times, marks tree edges type 0 and other
	 * non-parent edges type 1, and links parent, root and child. For a path a-b started at a, a is
	 * discovered at 1 and b at 2, b finishes at 3 and a at 4.
	 */
	private void visit(Vertex ver,String root){
		ver.setColor(1);
		dfsTime++;
		ver.descovery=dfsTime;
		Collection adjs=ver.adjEdges.keySet();
		Iterator itr=adjs.iterator();
		String adjKey,edgeKey;
		NodeEdgeAdjacency adjInfo;
		Vertex adjV;
		while(itr.hasNext()){
			edgeKey=(String)itr.next();
			adjInfo=(NodeEdgeAdjacency)ver.adjEdges.get(edgeKey);
			adjKey=adjInfo.getVertexKey();
			adjV=(Vertex)vertices.get(adjKey);
			if(VertexColor.isWhite(adjV.color())){
				//mark tree edge by 0
				((Edge)edges.get(adjInfo.getEdgeKey())).setType(0);
				adjV.setParentKey(ver.getKey());
				adjV.rootKey=root;
				ver.addChild(new Child(adjV.getKey()));
				visit(adjV,root);
			}
			else{
				// Skipping the parent keeps the tree edge just used from being relabelled 1.
				if(!adjV.getKey().equals(ver.getParentKey())){
					Edge e =((Edge)edges.get(adjInfo.getEdgeKey()));
					if(e==null){
						System.err.println("edge key "+adjInfo.getEdgeKey());
					}
					((Edge)edges.get(adjInfo.getEdgeKey())).setType(1);
					
				}	
			}
		}
		dfsTime++;
		ver.finish=dfsTime;
	}
	
	
	/**
	 * Shortest path between two keys, found once in the constructor by breadth-first search. An
	 * empty edge list means the keys are unconnected or absent. The search overwrites the colour
	 * and parent of the shared vertices for each pair.
	 */
	class VertexPair{
		private String firstKey;
		private String secondKey;
		private EdgeList pathEdges =new EdgeList();
		
		VertexPair(String v1,String v2){
			Vertex ver,ver2,adjV;
			Collection col;
			Iterator itr;
			firstKey=v1;
			secondKey=v2;
			ver=(Vertex)vertices.get(v1);
			ver2=(Vertex)vertices.get(v2);
			if(ver==null || ver2==null) return;
			//reset color and parent
			col=vertices.values();
			itr=col.iterator();
			while(itr.hasNext()) {
				adjV=(Vertex) itr.next();
				adjV.setColor(0);
				adjV.setParent(null);
			}
			pathEdges.clear();
			findPath(ver,ver2);
		}
		
		// breadth-first search for the shortest path from ver to ver2
		private void findPath(Vertex ver,Vertex ver2){
			// The target test runs when a vertex is discovered; because BFS discovers vertices in
			// order of distance, the first hit is shortest. For a-b-c and the pair (a, c): a is
			// not next to c, b is discovered and is next to c, giving [b-c, a-b].
			VertexList queue=new VertexList();
			ver.setColor(1);
			if(addPathIfConnected(ver,ver2))
				return ;
			
			queue.add(ver);
			while(queue.size() >0){
				ver = (Vertex)queue.remove(0);
				Collection cl=ver.adjEdges.values();
				Iterator itr=cl.iterator();
				while(itr.hasNext()){
					NodeEdgeAdjacency adj = (NodeEdgeAdjacency)itr.next();
					Vertex adjV = (Vertex) vertices.get(adj.getVertexKey());
					if(adjV.color()==0){
						adjV.setParent(ver);
						adjV.setColor(1);
						if(addPathIfConnected(adjV,ver2))
							return ;
						
						queue.add(adjV);
					}//if
				}
				
			}
		}
		
		/**
		 * Succeeds only when v1 and v2 share an edge in either direction. It then follows v1's
		 * parents back to the start, so edges run from the target end backward.
		 */
		private boolean addPathIfConnected(Vertex v1,Vertex v2){
			Edge  edge=new Edge(v1.getKey(),v2.getKey());
			if(!edges.containsKey(edge.getKey()) && !edges.containsKey(edge.getKey2()))
				return false;
			
			pathEdges.add(edge);
			Vertex parent=null;
			
			while((parent=v1.getParent())!=null){
				Edge parentEdge=new Edge(parent.getKey(),v1.getKey());
				pathEdges.add(parentEdge);
				v1=parent;	
			}	
			return true;
		}
		
		EdgeList getEdges(){
			return this.pathEdges;
		}
		int getEdgeCount(){
			return this.pathEdges.size();
		}
		/**
		 * Order-insensitive, so (a, b) matches (b, a).
		 */
		boolean matchesPair(String k1,String k2){
		 if((firstKey.equals(k2) && secondKey.equals(k1)) 
		  ||(firstKey.equals(k1) && secondKey.equals(k2))) 
			 return true;
		 else return false;
		}
		public String toString(){
			return pathEdges.toString();
		}
	}
	/**Get a tree cover for the vertexes 
	 *@param vertexKeys A array of node keys
	 * @return a list storing the edge list .  
	 */
	public TreeList getTreeCover(String[] vertexKeys){
		
		//remove dup
		String[] temp1=new String[vertexKeys.length];
		// Drops repeated keys, keeping first occurrences in order.
		int temp2=0;
		for (int i=0;i<vertexKeys.length;i++) {
			boolean dup=false;
			for (int j=0;j<temp2;j++){
				if(vertexKeys[i].equals(temp1[j])){
					dup=true;
					break;
				}
			}
			if(!dup)
				temp1[temp2++]=vertexKeys[i];
		}
		if(temp2<vertexKeys.length){
			vertexKeys=new String[temp2];
			System.arraycopy(temp1,0,vertexKeys,0,temp2);
		}
		
		if(vertexKeys.length<=1) return new TreeList();
		TreeList result = new TreeList();
		
		Iterator itr=vertices.keySet().iterator();
		String[] allKeys= new String[vertices.keySet().size()];
		int count=0;
		while (itr.hasNext()) {
			allKeys[count]= (String) itr.next();
			count++;
		}
		
		int comb_length;
		// Computes one VertexPair, and so one search, for every unordered pair of all graph
		// vertices: n(n-1)/2 for n vertices.
		Combination comb = new Combination(allKeys,comb_length=2);
		String[] cb;
		VertexPair[] paires=new VertexPair[Combination.calculateCombNum(allKeys.length,comb_length)];
		int index=0;
		while (comb.hasNext()) {
			cb=(String[])comb.next();
			paires[index++]=new VertexPair(cb[0],cb[1]);
		}
		
		
		// find a strategy to find a minimial tree cover
		
		String[] curVertexKey=vertexKeys;
		int i,j;
		Vertex v0,vertex;
		EdgeList cur_path;
		int cur_edgeNum;
		// In each round the first key seeds a tree. Each later key is joined by the shortest
		// stored path to any covered vertex, and keys without such a path wait for the next round.
		// The seed is never deferred, so the list shrinks and the loop ends. For a-b-c with keys
		// [a, c], the result is one tree [b-c, a-b].
		while(curVertexKey.length>1){
			EdgeList ls=new EdgeList();
			VertexList vertexes = new VertexList();
			Edge e;
			ArrayList unconnected=new ArrayList(); // delay to process the unconnected vertex
			label:
			for(i=0;i<curVertexKey.length;i++){
				vertex=(Vertex)vertices.get(curVertexKey[i]);
				if(vertexes.size()==0) 
					vertexes.add(vertex);
				else{
					//vertex already covered
					if(vertexes.contains(vertex)) continue;
					int min=0x7fffffff;
					EdgeList edgeFetch= new jet.universe.businesslogic.joinpathtools.graph.EdgeList();
					int vlen=vertexes.size();
					for(j=0;j<vlen;j++){
						VertexPair p=null;
						boolean flag=false;
            //pair already exist in paires?
						for (int k=0;k<paires.length;k++){
							p=paires[k];
							if(p.matchesPair(((Vertex)vertexes.get(j)).getKey(),vertex.getKey()))
							{flag=true;break;}
						}
						if(!flag)
							p=null;
						
						// Covered vertices all lie on paths from the seed, so an empty path means
						// key i is in another component.
						if(p.getEdgeCount()==0){
							unconnected.add(curVertexKey[i]);
							continue label;
						}
						// Keeps the shortest path; ties keep the first one found.
						if(min>p.getEdgeCount()){
							min=p.getEdgeCount();
							edgeFetch = p.getEdges();
						}
					}//for j 
					
					//add vertexes and edges of the path from edgeFetch;
					int len=edgeFetch.size();
					for(j=0;j<len;j++){
						e=(Edge)edgeFetch.get(j);
						if(!vertexes.contains(e.startKey()))
							vertexes.add((Vertex)vertices.get(e.startKey()));
						if(!vertexes.contains(e.endKey()))
							vertexes.add((Vertex)vertices.get(e.endKey()));
					}
					ls.addAll(edgeFetch);
				}
			}
			// A round that joined nothing, such as a lone key in its own component, adds no tree.
			if(ls.size()>0)	
				result.add(ls);
			curVertexKey=new String[unconnected.size()];
			unconnected.toArray(curVertexKey);
		}	
		return result;
	}
	
	public int getConnectedGraphNum() {
		if(!componentsComputed)
			assignDfsRoots();
		return connectedComponents.size();
	}
	
	//find the loops of the graph, each returned as a path of edges
	public PathList getLoop(){
		// Searches cycles from each vertex as loopStart. loops is not cleared, so an earlier
		// call's lists are returned again. A list that Path rejects is printed and skipped.
		Iterator itr=vertices.keySet().iterator();
		PathList ret=new PathList();
		
		while (itr.hasNext()) {
			Vertex ver= (Vertex)vertices.get(itr.next());	
			loopStart=ver;
			findLoops(ver,ver);
		}
		//convert to PathList then return
		for(int i=0;i<loops.size();i++){
			try {
				ret.add(new Path((EdgeList)loops.get(i)));
			} catch (GraphLogicalException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Depth-first enumeration of simple cycles through loopStart. Skipping prestart forbids going
	 * straight back along the last edge. In triangle a-b-c from a, the walk a-b, b-c is closed by
	 * c-a.
	 */
	private void findLoops(Vertex start,Vertex prestart){
		Iterator keys = start.adjEdges.keySet().iterator();

		NodeEdgeAdjacency adj;
		Edge e;
		while (keys.hasNext()) {
			adj = (NodeEdgeAdjacency)start.adjEdges.get(keys.next());
			//do not go back to the previous vertex
			Vertex ver = (Vertex)vertices.get(adj.getVertexKey());
			if(ver.getKey().equals(prestart.getKey())) continue;
			
			if(ver.getKey().equals(loopStart.getKey())){
				boolean exist=false;
				//add loops here 
				//add the edge last loop start to current edge before adding to the loops
				Edge le=new Edge(start.getKey(),loopStart.getKey());
				currentPath.add(le);
				if(loops.size()==0)
					exist=false;
				else{
					//compare exist or not?
					for(int i=0;i<loops.size();i++){
						ArrayList path=(ArrayList)loops.get(i);
						if(path.size()==currentPath.size()){
							exist=true;
							//same size compare every edge
							label:
							for(int k=0;k<currentPath.size();k++){
								for(int j=0;j<path.size();j++){
									if(((Edge)path.get(j)).equals((Edge)currentPath.get(k)))
										continue label;
								}//for path find same
								exist=false;
								break;
							}
							if(exist)
								break;
						}
						else{
							exist=false;
						}
					}
				}
				if(!exist)
					loops.add(currentPath.clone());
				//remove last edge
				currentPath.remove(currentPath.size()-1);
				continue;
			}
			
			if(ver.getKey().equals(prestart.getKey()))
				continue;
		
			e=new Edge(start.getKey(),ver.getKey());
			// Vertices on the walk are not re-entered, except on the first step. Backtracking
			// removes only end keys, so each search's start key stays in visitedKeys and blocks
			// later searches after their first step.
			if(currentPath.size()!=0 && visitedKeys.containsKey(e.endKey())) continue;
				//add to current loop
			currentPath.add(e);
			visitedKeys.put(e.startKey(),e.startKey());
			visitedKeys.put(e.endKey(),e.endKey());
				//continue search next step
			findLoops(ver,start);
			//remove noloop edge
			Edge remoeEdge=(Edge)currentPath.remove(currentPath.size()-1);
			visitedKeys.remove(remoeEdge.endKey());
		}
	}

	
	/**
	 * Returns the live maps, so changes through them alter this graph.
	 */
	public EdgeHashMap getEdgeList(){
		return this.edges;
	}
	public VertexHashMap getVertexList(){
		return this.vertices;
	}
	
	public String[] getCanCoverVertexes(String vertexes[]){
		ArrayList temp =new ArrayList();
		for(int i=0;i<vertexes.length;i++){
			if(vertices.containsKey(vertexes[i])){
				temp.add(vertexes[i]);
			}
		}
		
		String[] ret=new String[temp.size()];
		temp.toArray(ret);
		return ret;
	}
	

	public String[] getCannotCoverVertexes(String vertexes[]){
		ArrayList temp =new ArrayList();
		for(int i=0;i<vertexes.length;i++){
			if(!vertices.containsKey(vertexes[i])){
				temp.add(vertexes[i]);
			}
		}
		String[] ret=new String[temp.size()];
		temp.toArray(ret);
		return ret;
	}
	
	
	/**
	 * True for an empty array.
	 */
	public boolean canCoverVertexes(String[] vertexes){
		for(int i=0;i<vertexes.length;i++){
			if(!this.vertices.containsKey(vertexes[i]))
				return false;
		}
		return true;
	}
	
	
	
	public boolean isContainsEdge(Edge e){
		Collection keys=this.getEdgeList().values();
		Iterator itr=keys.iterator();
		while (itr.hasNext()) {
			Edge exis = (Edge) itr.next();
			if(exis.equals(e))
			 return true;
		}
		return false;
	}
	
	//Check if to equals this graph
	public boolean equals(Graph to){
		
		// Overloads rather than overrides Object.equals, so equals(Object) callers never reach it.
		// With equal counts, each edge of to must exist here in either direction and each vertex
		// key must exist here.
		String k1,k2;
		
		int edgeSize=this.edges.size();
		int vertexSize=vertices.size();
		if(!(edgeSize==to.getEdgeList().size() && vertexSize==to.getVertexList().size())) {
			return false;
		}
		
		Collection allOfEdges=to.getEdgeList().values();
		Iterator itr=allOfEdges.iterator();
		while(itr.hasNext()){
			Edge curE =(Edge)itr.next();
			k1=curE.getKey();
			k2=curE.getKey2();
			if(!edges.containsKey(k1) && !edges.containsKey(k2)){
				return false;
			}
		}
		
		Collection allOfVertexes=to.getVertexList().values();
		itr=allOfVertexes.iterator();
		
		while(itr.hasNext()){
			Vertex curV =(Vertex)itr.next();
			k1=curV.getKey();
			if(!vertices.containsKey(k1)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Rebuilds from keys, carrying peer objects; colours, timestamps and components are not
	 * copied.
	 */
	public Object  clone(){
		return new Graph(this.getEdgeList(),this.getVertexList());
	}
	
	
	public String toString(){
		StringBuffer strBuf =new StringBuffer("Edges : [");
		
		Iterator itr =edges.values().iterator();
		Edge e;
		while (itr.hasNext()) {
			e=(Edge)itr.next();
			strBuf.append(e.getKey()+", ");
		}
		strBuf.append("]\n");
		strBuf.append("Vertices : [");
		
		itr =vertices.values().iterator();
		Vertex ver;
		while (itr.hasNext()) {
			ver=(Vertex)itr.next();
			strBuf.append(ver.getKey()+", ");
		}
		strBuf.append("]\n");
		
		return strBuf.toString();
	}
}
