/*
 * A crosstab cell for one pair of x and y nodes. Each group registers itself in a shared Hashtable
 * under keyOf(x, y), keeps its source records and holds the aggregated values. runStep fills the
 * values by step: 1 takes the group's own aggregator results, 2 combines child groups along one
 * axis, 3 walks the x axis with step 4, and 4 feeds leaf records into a shared aggregator.
 * Traversal state travels on a Stack whose six-entry layout aggregateChildren pushes and runStep
 * reads.
 */
package jet.crosstab;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;

public class CTGroup{
	private CTNode x,y;
	DbValueable[] values;
	private String key;
	CTAggregater aggregater;
	Vector records;
	// boxed step and aggregate types, keyed by their int value, pushed onto the traversal stack
	static IntKeyHashtable stepTypes;
	static IntKeyHashtable aggregateTypes;
	static {
		stepTypes = new IntKeyHashtable(10);
		stepTypes.put(1, new Integer(1));
		stepTypes.put(2, new Integer(2));
		stepTypes.put(3, new Integer(3));
		stepTypes.put(4, new Integer(4));
		stepTypes.put(-1, new Integer(-1));

		aggregateTypes = new IntKeyHashtable(3);
		aggregateTypes.put(-1,new Integer(-1));
		aggregateTypes.put(1,new Integer(1));
		aggregateTypes.put(0,new Integer(0));
	}

	private CTGroup(){
	}

	/**
	 * Registers itself at once; a second group for the same pair replaces the first in the table.
	 */
	public CTGroup(CTNode x, CTNode y, Hashtable groups, CTAggregater aggregater){
		this.x = x; this.y = y;
		this.key = keyOf(x,y);
		groups.put(key,this);
		this.aggregater = aggregater;
	}

	//used when values are computed
	public CTGroup(CTNode x, CTNode y, Hashtable groups, DbValueable[] values){
		this.x = x; this.y = y;
		this.key = keyOf(x,y);
		groups.put(key,this);
		this.values = values;
	}

	CTAggregater getAggregater(){return aggregater;}

	/**
	 * Changing values also makes both nodes recompute their descendant counts.
	 */
	final void setValues(DbValueable[] values){
		this.values = values;
		x.computeDescendantCount();
		y.computeDescendantCount();
	}

	final DbValueable[] getValues(){return values;}

	public final DbValueable valAt(int pos){return values[pos];}
	public final void setValAt(DbValueable val, int pos){values[pos] = val;}

	public String toString(){
		return "("+x+"-"+y+")";
	}

	public final CTNode xnode(){return x;}
	public final CTNode ynode(){return y;}

	/** Pushes the traversal state onto the stack, traverses the node on the
	 *  chosen axis and pops the state again.
	 */
	void aggregateChildren(boolean acrossX, int aggregateType,
		Hashtable groups, int instanceStep,
		Stack vars
	){
		// From the top down the stack then holds TRUE, aggregate type, axis flag, groups, the node
		// on the other axis and the step; runStep reads groups at size()-4, so this order must
		// stay.
		vars.push(stepTypes.get(instanceStep));
		vars.push(acrossX?y:x);
		vars.push(groups);
		vars.push(acrossX?Boolean.TRUE:Boolean.FALSE);
		vars.push(aggregateTypes.get(aggregateType));
		vars.push(Boolean.TRUE);

		if(acrossX)
			x.traverse(
				aggregateType,
				1,
				vars,false
			);
		else
			y.traverse(
				aggregateType,
				1,
				vars,false
			);

		// Six pops match the six pushes and return the stack to its earlier depth.
		vars.pop();
		vars.pop();
		vars.pop();
		vars.pop();
		vars.pop();
		vars.pop();

	}

	void runStep(int step, Stack vars){
		Hashtable groups = (Hashtable)vars.elementAt(vars.size()-4);
		switch(step){
			case 2:
				int xChildSize = x.getChildrenSize();
				int yChildSize = y.getChildrenSize();

				if(xChildSize==0&&yChildSize==0){
					setValues(this.aggregater.getResults());
					return;
				}
				//aggregate from my children
				CTAggregater aggregater = (CTAggregater)vars.elementAt(0);
				aggregater.reset();

				// Combines along the axis with fewer children, unless that count is zero: x with 2
				// and y with 5 children uses the 2 x children; x with 3 and y with 0 uses x; x
				// with 0 and y with 3 uses y. Pairs with no group are skipped.
				if(yChildSize==0 ||
					(xChildSize < yChildSize && xChildSize >0  )
					){
						for (int i = 0; i<xChildSize;i++){
							CTGroup child = CTCrossTab.getGroup(groups,x.childAt(i), y);
							if(child!=null)
								aggregater.aggregate(child.getValues());
						}
						setValues(aggregater.getResults());
						return;
				}
				//else, aggregate from my children
				for (int i = 0; i<yChildSize;i++){
					CTGroup child = CTCrossTab.getGroup(groups, x, y.childAt(i));
					if(child!=null)
						aggregater.aggregate(child.getValues());
				}
				setValues(aggregater.getResults());
				break;
			// Resets the shared aggregator, then walks the x axis with step 4 so leaf groups add
			// their records before the results are taken.
			case 3:
				aggregater = (CTAggregater)vars.elementAt(0);
				aggregater.reset();
				aggregateChildren(
					true, 1,
					groups, 4, vars);
				setValues(aggregater.getResults());
				break;
			case 4:
				// Only groups whose x and y nodes are both leaves contribute raw records.
				if(x.isLeaf()&&y.isLeaf()){
					aggregater = (CTAggregater)vars.elementAt(0);
					Vector recs = getRecs();
					for (int i = 0, size = recs.size(); i< size; i++){
						aggregater.aggregate((DbRecordable)recs.elementAt(i));
					}
				}
				break;
			case 1:
				setValues(this.aggregater.getResults());	//overwrite itself directly
				break;
			default:
				break;
		}
	}

	public final void addRec(DbRecordable rec){
		if(records ==null) 	records = new Vector();
		records.addElement(rec);
	}

	/**
	 * Needs records to exist already, as the one-argument addRec creates them; when perform is
	 * true the record also goes into this group's own aggregator.
	 */
	public final void addRec(DbRecordable rec, boolean perform){
		records.addElement(rec);
		if(perform)aggregater.aggregate(rec);
	}

	public final DbRecordable recAt(int pos){return (DbRecordable)records.elementAt(pos);}

	public final int recSize(){return records.size();}

	public final Vector getRecs(){return records;}

	/**
	 * Joins the values with commas; returns an empty string before values are set.
	 */
	public String aggResultsToString(){
		if(values==null) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<values.length;i++){
			if(i>0)sb.append(',');
			sb.append(values[i].toString());
		}
		return sb.toString();
	}

	/**
	 * Builds "x->y" from the two toString values, so pairs whose strings match share one key.
	 */
	static final String keyOf(Object x, Object y){
		StringBuffer key = new StringBuffer(x.toString());
		key.append("->");
		key.append(y.toString());
		return key.toString();
	}
}
