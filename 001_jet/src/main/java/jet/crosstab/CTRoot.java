/*
 * Root of one header tree that turns each record into a path of nodes, one level per header
 * definition. The caller sets the field indexes and default values first; locateNode then finds or
 * creates the nodes for a record and fills the path array, and getTotalDesc answers with the x or
 * y total description depending on the axis.
 */
package jet.crosstab;

import jet.util.DbRecordable;

public class CTRoot extends CTNode {

  CTCrossTabDef crossTabDef;
  CTHdrDef hdrDefs[];
  boolean xAxis;
  private int xHdrRMIndex[];
  private int yHdrSortRMIndex[];
  private int colBindValueRMIndex[][][];
  private int rowBindValueRMIndex[][][];
  private Object[][][] colDefaultValues;
  private Object[][][] rowDefaultValues;

  public CTRoot(CTCrossTabDef crossTabDef, CTHdrDef hdrDefs[], boolean xAxis){
    // The first header definition orders the root's children, or null when there are none.
    super(null, null,hdrDefs.length == 0 ? null : hdrDefs[0], null);
    this.crossTabDef = crossTabDef;
    this.hdrDefs = hdrDefs;
    this.xAxis = xAxis;
  }


  /**
   * Fills paths[0..len] and returns the deepest node, so paths needs hdrDefs.length + 1 slots.
   * Level i uses field xHdrRMIndex[i - 1], sort field yHdrSortRMIndex[i - 1] (-1 means no pair
   * key) and bind arrays at index i. With two levels, paths[0] is the root, paths[1] the node for
   * the first field, paths[2] for the second.
   */
  CTNode locateNode(DbRecordable record, CTNode paths[], boolean rowBind){
    paths[0] = this;
    int len = hdrDefs.length;
    if(len == 0){
      return this;
    }
    CTNode parent = this;
    for(int i = 1; i < len; i++){
      parent = parent.getOrAddChild(record.getValue(xHdrRMIndex[i - 1]),yHdrSortRMIndex[i - 1] == -1 ? null : record.getValue(yHdrSortRMIndex[i - 1])
                                    , record, !rowBind ? colBindValueRMIndex[i] : rowBindValueRMIndex[i],
                                    !rowBind ? colDefaultValues[i] : rowDefaultValues[i], hdrDefs[i], hdrDefs[i - 1], rowBind);
      paths[i] = parent;
    }
    // The last level's nodes get a null child definition, as no further level is built under them.
    paths[len] = parent.getOrAddChild(record.getValue(xHdrRMIndex[len - 1]), yHdrSortRMIndex[len - 1] == -1 ? null : record.getValue(yHdrSortRMIndex[len - 1])
                                      , record,
                                      !rowBind ? colBindValueRMIndex[len] : rowBindValueRMIndex[len],
                                      !rowBind ? colDefaultValues[len] : rowDefaultValues[len],
                                      null,
                                      hdrDefs[len - 1], rowBind);

    return paths[len];
  }

  public Object getTotalDesc(){
    if(xAxis)
      return crossTabDef.getXTotalDesc();
    return crossTabDef.getYTotalDesc();
  }


  public void setHdrRMIndex(int[] fldRMIndexList){
    this.xHdrRMIndex = fldRMIndexList;
  }

  public void setHdrSortRMIndex(int[] fldRMIndexList){
    this.yHdrSortRMIndex = fldRMIndexList;
  }

  public void setColBindValueRMIndex(int[][][] colInfoRMIndex){
    this.colBindValueRMIndex = colInfoRMIndex;
  }

  public void setRowBindValueRMIndex(int[][][] rowInfoRMIndex){
      this.rowBindValueRMIndex = rowInfoRMIndex;
      }

   public void setColDefaultValues(Object[][][] colDefaultValues){
      this.colDefaultValues = colDefaultValues;
   }

  public void setRowDefaultValues(Object[][][] rowDefaultValues){
    this.rowDefaultValues = rowDefaultValues;
  }

  public Object[][][] getColDefaultValues(){
    return this.colDefaultValues;
  }

  public int[][][] getColBindValueRMIndex(){
    return this.colBindValueRMIndex;
  }

}
