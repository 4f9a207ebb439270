package prejoin;

import java.util.Vector;

/**
 * This class represents a path in the join graph.
 * Provides methods to add a join to the path, compare
 * two paths, etc.
 */

public class Path{

	String name;
	Vector joins = new Vector();
	Vector tables = new Vector();

	public Path(){}

	public Path(String name){
		this.name = name;
	}

	/**
	 * The vectors are cloned so that extending the copy leaves the source path's lists untouched.
	 * The Join and table objects themselves are shared.
	 */
	public Path(String name,Path path){
		this(name);
		joins = (Vector)path.joins.clone();
		tables = (Vector)path.tables.clone();
	}

	/** Sets the joins of this Path.*/
	public void setJoins(Vector joins){
		this.joins = joins;
	}

	/** Sets the tables in this path. */
	public void setTables(Vector tables){
		this.tables = tables;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	/** Returns all the joins in this path. */
	public Join[] getJoins(){
		Join[] arr = new Join[joins.size()];
		joins.copyInto(arr);
		return arr;
	}

	/** Returns this joins for this path as a vector of
	 * Join objects.
	 */
	public Vector getAllJoins(){
		return joins;
	}

	/** Returns the tables in this path. */
	public String[] getTables(){
		String[] arr = new String[tables.size()];
		tables.copyInto(arr);
		return arr;
	}

	/** Checks if the the passed path is basically the same as this one.
	 * To check, it looks through all the joins of this path in the passed
	 * path and if it finds all of then it returns true.
	 */
	public boolean isEqual(Path path){
		int size = path.joins.size();
		if (joins.size()==size){
			for(int i=size;--i>=0;){
				if(!joins.contains(path.joins.elementAt(i))){
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/** Adds a join to the paths joins. */
	public void addJoin(Join join){
		joins.addElement(join);
		if(!tables.contains(join.getFromTable())){
			tables.addElement(join.getFromTable());
		}
			if(!tables.contains(join.getToTable())){
				tables.addElement(join.getToTable());
			}
	}

	/** Checks if a join exists in the path. If so, it returns the index of
	 * the join. If no such join exists it returns -1. */
	public int contains(Join join){
		int size = joins.size();
		Join temp;
		for(int i=0;i<size;i++){
			temp = (Join)joins.elementAt(i);
			if( (temp.getFromTable().equalsIgnoreCase(join.getFromTable()) &&
				temp.getToTable().equalsIgnoreCase(join.getToTable())) ||
			   (temp.getToTable().equalsIgnoreCase(join.getFromTable()) &&
				temp.getFromTable().equalsIgnoreCase(join.getToTable())) ){
					return i;
			}
		}
		return -1;
	}

	/** Adds a list of joins to this path. */
	void addJoins(Vector newJoins){
		int index;
		Join join;
		for(int i=0;newJoins!=null && i<newJoins.size();i++){
			join = (Join)newJoins.elementAt(i);
			//check if there is a similar join already in the path
			index = contains(join);
			if (index!=-1){
				joins.setElementAt(join,index);
			} else {
				if(!tables.contains(join.getFromTable())){
					tables.addElement(join.getFromTable());
				}
					if (!tables.contains(join.getToTable())){
						tables.addElement(join.getToTable());
					}
				joins.addElement(join);
			}
		}
	}

	public String toString(){
		return name+": "+tables.toString()+'\n'+joins.toString();
	}
}
