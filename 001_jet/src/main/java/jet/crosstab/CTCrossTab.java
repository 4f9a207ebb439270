/*
 * Holds one crosstab: its definition, the x and y root nodes, the body grid of groups, the header
 * grids, the special field values and a table of groups keyed by node pair. The constructor sets
 * only the definition and a CTBuilder bound to this crosstab, and build() hands the work to that
 * builder.
 */
package jet.crosstab;

import java.util.Hashtable;

import jet.connect.DbValue;

public class CTCrossTab{
	CTCrossTabDef def;
	CTRoot xRoot , yRoot;
	CTGroup[][] body;
	CTHdrCell[][] xHdr, yHdr;
	DbValue[][][] aggSpecFldValue;

	Hashtable groups;
	
	CTBuilder builder;
	
	public CTCrossTab(CTCrossTabDef def){
		this.def = def;
		builder = new CTBuilder(this);
	}
	
	public final CTCrossTabDef getCTDef(){return def;}
	public final CTGroup[][] getBody(){return body;}
	public final DbValue[][][] getAggSpecFldValue(){return aggSpecFldValue;}
	
	//xHdr[i][j] : lay i , position j
	public final CTHdrCell[][] getxHdr(){return xHdr;}
	public final CTHdrCell[][] getyHdr(){return yHdr;}
	public final CTRoot getxRoot(){return xRoot;}
	public final CTRoot getyRoot(){return yRoot;}
	public void build(){
		builder.build();
	}
	
	public final CTBuilder getBuilder(){return builder;}
	/**
	 * Looks up the group stored under the "x->y" key of the two nodes; Hashtable.get yields null
	 * when no group was registered for that pair.
	 */
	final CTGroup getGroup(CTNode xn, CTNode yn){
		return (CTGroup)groups.get(CTGroup.keyOf(xn,yn));
	}
	/**
	 * Static form for callers that hold their own group table, such as CTGroup.runStep.
	 */
	final static CTGroup getGroup(Hashtable groups, CTNode xn, CTNode yn){
		return (CTGroup)groups.get(CTGroup.keyOf(xn,yn));
	}
}
