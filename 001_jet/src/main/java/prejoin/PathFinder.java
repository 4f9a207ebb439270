package prejoin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * This class finds the independent or linear paths
 * in a join graph. This is how it accomplishes it:
 * 1. It divides the graph into independent graphs
 * 	  if it is disconnected
 * 2. For each graph, it builds the paths
 * 3. For the path for each graph, it checks if it
 *	  is actually independent or not.
 */

public class PathFinder{

	/**
	 * Switches extend() between plain mode (false, set by the array getPaths) and recursive
	 * chaining (true, set by the Path-taking getPaths). The flag is shared per instance.
	 */
	boolean extending = false;

	/** Returns the paths between the tables of this schema.
	 */
	public Path[] getPaths(Vector joins,String[] tables){
		//create a datastructure for buildPaths
		Hashtable jbt = joinsByTable(joins,tables);
		//get all the graphs
		Vector graphs = components(jbt,tables);
		//vector to hold all graphs as hashtables table:joins
		Vector htGraphs = new Vector(graphs.size());
		Hashtable tempHt;
		//All independent paths
		Stack pathStack = new Stack();
		Stack temp;
		extending = false;
		for(int g=graphs.size();--g>=0;){
			Vector v = (Vector)graphs.elementAt(g);
			tempHt = new Hashtable();
			htGraphs.addElement(tempHt);
			//first add tables (keys)
			for(int i=v.size();--i>=0;){
				String tbl = (String)v.elementAt(i);
				Vector table = (Vector)jbt.get(tbl);
				if(table!=null){
					//select all its joins
					tempHt.put(tbl,table);
				}
			}
			// The clone keeps buildPaths from changing tempHt. The join vectors inside are still
			// shared.
			temp =  buildPaths((Hashtable)tempHt.clone(),v);
			for(int i=temp.size();--i>=0;){
				pathStack.push(temp.elementAt(i));
			}
		}
		//Now throw out the unwanted paths
		for(int g=pathStack.size();--g>=0;){
			Path path = (Path)pathStack.elementAt(g);
			//check if it is duplicate
			boolean remove = false;
			// Compares against earlier entries only. The i!=0 guard skips g==0, which has nothing
			// before it.
			for(int i=g;i!=0 && --i>=0;){
				if( ((Path)pathStack.elementAt(i)).isEqual(path)){
					pathStack.removeElementAt(g);
					remove = true;
					break;
				}
			}
			if(!remove){
				//now check if the graph is a connected group
				if( countComponents(path.joins,path.tables) > 1 || path.getJoins().length==0){
					pathStack.removeElementAt(g);
				} else {
					//assign it a name
					path.name += g;
				}
			}
		}

		Path[] paths = new Path[pathStack.size()];
		pathStack.copyInto(paths);

		return paths;
	}

	/**This method returns the paths that are accessible starting from
	 * the start table and including all the allPaths.
	 * @param start the path over from where you start
	 * @param tables all the tables of the schema
	 * @param allPaths this vector must contain as elements Join objects
	 */
	public Path getPaths(Path start,String[] tables,Vector allPaths){
		Path retPath;
		int initSize = start.tables.size();

		//Add all the new paths to the Path
		start.addJoins(allPaths);
		//create a datastructure for buildPaths
		Hashtable jbt = joinsByTable(start.joins,start.tables);
		//holds the graph built below
		Vector graphs = new Vector(tables.length);
		//table list
		Vector tbleList = new Vector(tables.length);
		Stack pathList = new Stack();
		//hashtable to hold currently evaluated g
		Hashtable htGraph;
		Stack temp;
		int count;

		extending = true;

		// Paths are searched only when start already holds at least as many tables as the schema.
		// Otherwise start is returned merged but unsearched.
		if (initSize >= tables.length){
			htGraph = new Hashtable();
			graphs.addElement(htGraph);
			for(int i=tables.length;--i>=0;){
				tbleList.addElement(tables[i]);
			}
			//add only those joins which have tables in them, to the htGraph
			for(int i=initSize;--i>=0;){
				String tbl = (String)start.tables.elementAt(i);
				Vector jns = (Vector)jbt.get(tbl);
				if(jns!=null){
					htGraph.put(tbl,jns);
				}
			}
			temp =  buildPaths((Hashtable)htGraph.clone(),tbleList);
			//eliminate paths with disconnected sets
			for(int i=temp.size();--i>=0;){
				Path path = (Path)temp.elementAt(i);
				count = countComponents(path.joins,path.tables);
				if (count >1)temp.removeElementAt(i);
			}
			// If every candidate was removed as disconnected, start is returned as it is.
			retPath = temp.isEmpty() ? start : (Path)temp.lastElement();
			//now throw back an additional join out
			for(int i=temp.size()-1;--i>=0;){
				Path path = (Path)temp.elementAt(i);
				//if contains all the newJoins
				if(path.tables.size()<=retPath.tables.size() &&hasJoins(path,allPaths)&&path.tables.size()-1==path.joins.size())
					retPath = path;
			}
		}
		else {
			retPath = start;
		}

		return retPath;
	}

	/**
	 * Builds all possible paths in the given set of joins.
	 * @param joinsByTable hashtable of all joins indexed by respective tables.
	 * @param tables all the tables of this scheme.
	 * @return Stack of all possible paths.
	 */
	Stack buildPaths(Hashtable joinsByTable,Vector tables){
		//The first table; evaluate paths starting with this table
		int tblSize = tables.size();
		//Vector containing join of tableDriven
		Vector tableJoins;
		Stack allPaths = new Stack();
		Path path;
		Join join;
		//get the joins of the first table
		tableJoins = (Vector)joinsByTable.get((String)tables.firstElement());
		//Create the initial paths...same as the joins of the first table
		for(int i=tableJoins.size();--i>=0;){
			join = (Join)tableJoins.elementAt(i);
			path = new Path("p");
			allPaths.push(path);
			path.joins.addElement(join);
			path.tables.addElement(join.fromTable);
			path.tables.addElement(join.toTable);
		}
		//now add joins to these paths
		//for each other table of this schema.
		for(int i=tblSize;--i>0;){
			String tableDriven = (String)tables.elementAt(i);
			//get the joins of this table
			tableJoins = (Vector)joinsByTable.get(tableDriven);
			//if this table has any joins, extend all the current paths
			if(tableJoins != null){
				allPaths = extend(allPaths,tableJoins,tables,tableDriven,joinsByTable);
			}
		}
		//If there are no joins for this table
		//it comes out as a one table overlapping path.
		//Here we take care of such "paths"
		if (allPaths.isEmpty()){
			path = new Path("p");
			Object o = tables.firstElement();
			path.tables.addElement(o);
			allPaths.push(path);
		}
		//Now for each path in all paths
		//we check for multiple independent components in it
		for(int i=allPaths.size();--i>=0;){
			path = (Path)allPaths.elementAt(i);
			if( countComponents(path.joins,path.tables) >1){
				//if it has more than one component,
				//expand it
				allPaths.removeElementAt(i);
				Stack st = expand(path,joinsByTable,tables);
				for(int j=st.size();--j>=0;){
					allPaths.push(st.pop());
				}
			}
		}
		//remove non overlapping paths
		//(i.e. paths whose size is less than tblSize)
		for(int i=allPaths.size();--i>=0;){
			// Only paths that reach every table are kept; for example, 4 tables require 4 path
			// tables.
			if( ((Path)allPaths.elementAt(i)).tables.size()<tblSize){
				allPaths.removeElementAt(i);
			}
		}
		return allPaths;
	}

	/**
	 * Expands a given path by adding to it more tables and hence, joins.
	 */
	Stack expand(Path path,Hashtable joinsByTable,Vector tables){
		// Gathers the path's tables that are not in the given table list, then extends the path
		// using their joins.
		Vector newTables = new Vector();
		Vector allTables = (Vector)tables.clone();
		Stack allPaths = new Stack();
		int tblSize;
		String tblName;
		Vector tableJoins;
		for(int i=path.tables.size();--i>=0;){
			tblName = (String)path.tables.elementAt(i);
			//Check if its a new table
			if(!tables.contains(tblName)){
				newTables.addElement(tblName);
				allTables.addElement(tblName);
			}
		}
		//now extend the current paths with these tables
		tblSize = newTables.size();
		allPaths.push(path);
		//for each table
		for(int i=tblSize;--i>=0;){
			String tableDriven = (String)newTables.elementAt(i);
			//get the joins of this table
			tableJoins = (Vector)joinsByTable.get(tableDriven);
			//if this table has any joins, extend all the current paths
			if(tableJoins != null){
				allPaths = extend(allPaths,tableJoins,allTables,tableDriven,joinsByTable);
			}
		}
		return allPaths;
	}

	/**
	 * Extends existing paths by adding new paths to them.
	 * @param existingPaths this is the current set of paths already evaluated
	 * @param newJoins contains the joins that must be used to extend the existingPaths
	 * @param tables all the tables that are used in this schema itself
	 * @param newTable this is the table which you plan to extend.
	 * @param joinsByTable is the hashtable for all the joins indexed by as vector for the tables respectively
	 * @return Stack of the paths being evaluated
	 */
	Stack extend(Stack existingPaths,Vector newJoins,Vector tables,String newTable,Hashtable joinsByTable){
		Stack newPaths = new Stack();
		Path path,newPath;
		Join join;
		Vector newJoinJoins;
		//For every Path in existing Path
		for(int i=existingPaths.size();--i>=0;){
			path = (Path)existingPaths.elementAt(i);
			//for every join in newJoins
			for(int j=newJoins.size();--j>=0;){
				join  = (Join)newJoins.elementAt(j);
				//if this path does not contain the join, add it to the path
				if(!path.joins.contains(join)&&(!isSpanned(path.joins,path.tables,join))){
					//extend a new path and add to newPaths
					newPath = new Path("p",path);
					newPath.joins.addElement(join);
					String newNameNull = null;
					//if its a new table, add it
					for(int k=2;--k>=0;) {
						if (!newPath.tables.contains(join.fromTable)){
							newNameNull = join.fromTable;
							newPath.tables.addElement(join.fromTable);
						}else if (!newPath.tables.contains(join.toTable)){
							newNameNull = join.toTable;
							newPath.tables.addElement(join.toTable);
						}
					}
					//this will evaluate multiple independent or linear paths.
					//these paths will then be checked when the final list of paths
					//is being returned to getPaths
					if(newNameNull!=null){
						// In extending mode, a path that gained a table is extended again at once
						// from that table's joins. Only the results of that chain are kept;
						// newPath itself is dropped when the table has no joins.
						if(!extending){
							newPaths.push(newPath);
						} else {
							//now we try to build more paths with this new path
							Stack miniStack = new Stack();
							miniStack.push(newPath);
							Stack retStack = new Stack();
							//extend the new path with the joins of the table just added
							newJoinJoins = (Vector)joinsByTable.get(newNameNull);
							if (newJoinJoins!=null)
								retStack = extend(miniStack,newJoinJoins,newPath.tables,newNameNull,joinsByTable);
							//now add multiple independent or linear paths to the newPaths collection
							if(!retStack.empty()){
								for(int m=retStack.size();--m>=0;){
									newPaths.push(retStack.pop());
								}
							}
						}
					} else {
						newPaths.push(newPath);
					}
				} else{
					//keep the unchanged path as well
					if(!newPaths.contains(path)){
						newPaths.push(path);
					}
				}
			}
		}
		return newPaths;
	}

	/**
	 * Finds the number of independent components in this graph.
	 * @param joins all the join clauses in this graph
	 * @param tables the vector of tables for this graph
	 * @return int	is the number of independent components in this graph.
	 *				If the graph were completely connected,
	 *				it would return 1.
	 */
	int countComponents(Vector joins,Vector tables){
		Hashtable jbt = joinsByTable(joins,tables);
		Vector graphs = componentsOf(jbt,tables);
		//the number of components is the number of graphs
		return graphs.size();
	}

	/**
	 * Checks if this Join is already spanned by the paths given.
	 * If a join in a path spans across this join, then we need
	 * not extend a path with this join.
	 * @return boolean true if the join is already spanned,i.e.
	 * 				   cannot be added on top of this path.
	 */
	boolean isSpanned(Vector joins,Vector tables,Join join){

		Hashtable jbt = joinsByTable(joins,tables);
		Vector graphs = componentsOf(jbt,tables);
		boolean isSpanned = false;
		//for each component
		for(int i=graphs.size();--i>=0;){
			Vector v =(Vector)graphs.elementAt(i);
			//if it contains both the tables of this join
			if(v.contains(join.fromTable) && v.contains(join.toTable)){
				//join becomes member
				isSpanned = true;
				break;
			}
		}
		return isSpanned;
	}

	/**
	 * Returns the hashtable that contains joins indexed by tables.
	 * @param joins the vector containing the all the joins
	 * @param tables the vector of all the tables
	 */
	Hashtable joinsByTable(Vector joins,Vector tables){
		String[] arr = new String[tables.size()];
		tables.copyInto(arr);
		return joinsByTable(joins,arr);
	}

	/**
	 * Returns the hashtable that contains joins indexed by tables.
	 * @param joins the vector containing the all the joins
	 * @param tables the array of all the tables
	 */
	Hashtable joinsByTable(Vector joins,String[] tables){
		//create an empty joinsByTable
		Hashtable joinsByTable = new Hashtable(tables.length);
		Join join;
		Vector v;
		// Every table gets an empty vector, even with no joins. Joins whose table is not listed
		// are left out on that side.
		for(int i=tables.length;--i>=0;){
			joinsByTable.put(tables[i],new Vector());
		}
		//for every join
		for(int i=joins.size();--i>=0;){
			join = (Join)joins.elementAt(i);
			//get joinsByTable for the the fromTable
			v = (Vector)joinsByTable.get(join.fromTable);
			if(v!=null){
				//add this join to its vector
				v.addElement(join);
			}
			//now get the joinsByTable for the toTable
			v = (Vector)joinsByTable.get(join.toTable);
			if(v!=null){
				//add this join to its vector
				v.addElement(join);
			}
		}
		return joinsByTable;
	}

	/**
	 * Returns all the disjoint or independent components of a graph
	 * @param joinsByTable hashtable of all joins indexed by respective tables.
	 * 					   joins done for the table.
	 * @param tables all the tables of this scheme/graph.
	 * @return Vector of disjoint graphs
	 */
	Vector componentsOf(Hashtable joinsByTable,Vector tables){
		String [] arr = new String[tables.size()];
		tables.copyInto(arr);
		return components(joinsByTable,arr);
	}

	/**
	 * Returns all the disjoint or independent components of a graph
	 * @param joinsByTable hashtable of all joins indexed by respective tables.
	 * 					   joins done for the table.
	 * @param ar all the tables of this scheme/graph.
	 * @return Vector of disjoint graphs
	 */
	Vector components(Hashtable joinsByTable,String[] ar){
		Vector graphs = new Vector(ar.length);
		//A clone is needed because we are removing elements from it.
		Hashtable jbtClone = (Hashtable)joinsByTable.clone();
		//a temporary graph to hold groups of tables
		Vector graph;
		String key;
		Vector newTablesJoins;
		Hashtable tables = new Hashtable();
		Enumeration keys = jbtClone.keys();
		for(int i=ar.length;--i>=0;){
			tables.put(ar[i],new Vector());
		}
		//for each table
		while (keys.hasMoreElements() && !jbtClone.isEmpty()){
			key = (String)keys.nextElement();
			//Now key is the table
			//select all joins for this table
			//remove it from the hashtable as we check it
			newTablesJoins = (Vector)jbtClone.remove(key);
			if(newTablesJoins!=null){ //shouldn't be null but just in case
				// Tables already absorbed into an earlier component are gone from tables, so they
				// do not start a new one.
				graph = (Vector)tables.remove(key);
				if(graph!=null){
					//add this table to the graph
					graph.addElement(key);
					//now push all tables for this graph
					collect(graph,newTablesJoins,jbtClone,tables);
					graphs.addElement(graph);
				}
			}
		}
		return graphs;
	}

	/**
	 * Searches through all the joins that table has,
	 * if there is a table which does not yet exist in this graph,
	 * it adds it and then calls collect for this new table,
	 * Thus, collecting into graph all the tables that are relevant to this
	 * table and as such graph
	 */
	void collect(Vector graph,Vector joins,Hashtable jbt,Hashtable allTables){
		Join join;
		Vector newTablesJoins;
		for(int i=joins.size();--i>=0;){
			join = (Join)joins.elementAt(i);
			//if we don't yet have the key or fromTable, add it to graphs
			if(!graph.contains(join.fromTable)){
				//remove from allTables
				allTables.remove(join.fromTable);
				graph.addElement(join.fromTable);
				newTablesJoins = (Vector)jbt.remove(join.fromTable);
				if(newTablesJoins!=null){
					collect(graph,newTablesJoins,jbt,allTables);
				}
			}
			//now check the toTable
			if(!graph.contains(join.toTable)){
				//remove from allTables
				allTables.remove(join.toTable);
				graph.addElement(join.toTable);
				newTablesJoins = (Vector)jbt.remove(join.toTable);
				if(newTablesJoins!=null){
					collect(graph,newTablesJoins,jbt,allTables);
				}
			}
		}
	}

	/**
	 * Checks if this path contains joins of allJoins
	 * @param allJoins this is all the joins that we have to check for
	 * @return boolean true if it contains all the joins, else false.
	 */
	boolean hasJoins(Path path,Vector allJoins){
		// An empty or null allJoins gives true. Matching uses Path.contains, which looks at the
		// table pair only.
		boolean contains = true;
		for(int j=0;allJoins != null && j< allJoins.size();j++){
			if(path.contains((Join)allJoins.elementAt(j)) == -1){
				contains = false;
				break;
			}
		}
		return contains;
	}

	public static void main(String args[]){
		PathFinder pf = new PathFinder();
		Vector v = new Vector();
	}
}
