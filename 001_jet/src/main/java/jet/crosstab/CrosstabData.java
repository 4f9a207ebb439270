/*
 * Holds the state a crosstab conditional formula reads: the row, column and aggregate qualifiers
 * of a reference, the current group, header cell or x and y nodes, and formula results by name.
 * getMiddleValue resolves a reference either to an aggregate of the group or to the key of the
 * nearest qualified header node, falling back to the stored middle value. The name-based dimension
 * and aggregate lookups return null.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.HashMap;

import jet.connect.DbValue;
import jet.formula.AggDesc;

public class CrosstabData implements QualifyData {
  private HashMap formulas;

  private String colQualifyS;
  private String rowQualifyS;
  private String aggQualifyS;


  private CTHdrCell hdrCell;
  private CTGroup ctGroup;
  private CTNode xNode;
  private CTNode yNode;
  private DbValue middleValue;



  public DbValue getDbFieldValue(String name) {
    return null;
  }

  public DbValue getAggValue(AggDesc desc) {
    return null;
  }

  public void setFormulaValue(String name, DbValue value) {
    if(formulas == null){
      formulas = new HashMap();
      formulas.put(name, value);
    }else
      formulas.put(name, value);
    return;
  }

  /**
   * formulas is created only on the first setFormulaValue call, so calling this earlier returns
   * null.
   */
  public DbValue getFormulaValue(String name) {
    if(formulas == null)
      return null;
    return (DbValue)formulas.get(name);
  }


  public DbValue getAggValue(String name) {
    return null;
  }

  public DbValue getDimValue(String name) {
    return null;

  }

  /**
   * Needs aggQualifyS set. A non-empty aggregate qualifier is read as an index into ctGroup's
   * values, with 0 used when it is not a number, e.g. "2" gives valAt(2). Otherwise the header
   * cell's node, or else the x node then the y node, is searched for a qualified ancestor.
   */
  public DbValue getMiddleValue(){
    DbValue result = null;
    if(aggQualifyS.length() != 0){
      int qno = 0;
      try{
        qno = Integer.parseInt(aggQualifyS);
      }catch(Exception e){
        qno = 0;
        if(JRLog.isTrace(3)){
          JRLog.error(3, "crosstab condition formula error, the last part not number type, can not get agg index.");
        }
      }
      result = (DbValue)ctGroup.valAt(qno);

    }else{
      if(hdrCell != null){
        CTNode node = findQualifiedNode(hdrCell.getNode());
        if(node != null){
          result = (DbValue)node.key;
          return result;
        }
      }else if(xNode != null && yNode != null){
        CTNode node = findQualifiedNode(xNode);
        if(node != null){
          result = (DbValue)node.key;
          return result;
        }else{
          node = findQualifiedNode(yNode);
          if(node != null){
            result = (DbValue)node.key;
            return result;
          }
        }
      }

      // Reached when no node qualifies, or when neither a header cell nor both axis nodes are set.
      result = middleValue;
    }
    return result;
  }


  public void setMiddleValue(DbValue value){
    this.middleValue = value;
  }


  public String getAggQualifyS() {
    return aggQualifyS;
  }

  public void setAggQualifyS(String aggQualifyS) {
    this.aggQualifyS = aggQualifyS;
  }

  public String getColQualifyS() {
    return colQualifyS;
  }

  public void setColQualifyS(String colQualifyS) {
    this.colQualifyS = colQualifyS;
  }

  public String getRowQualifyS() {
    return rowQualifyS;
  }

  public void setRowQualifyS(String rowQualifyS) {
    this.rowQualifyS = rowQualifyS;
  }

  public void setCtGroup(CTGroup group){
    this.ctGroup = group;
  }

  public void setCtHdCell(CTHdrCell hdCell){
    this.hdrCell = hdCell;
  }

 /**
  * Walks up from node and returns the first non-root node whose header field name occurs anywhere
  * in the row or column qualifier; the match is by substring, and reaching the root gives null.
  */
 private CTNode findQualifiedNode(CTNode node){
   if(node.isRoot())
     return null;

   if(rowQualifyS.indexOf(node.getHdrDef().getFldName()) != -1
      || colQualifyS.indexOf(node.getHdrDef().getFldName()) != -1)
    return node;

   return this.findQualifiedNode(node.getParent());
 }

 public void setXNode(CTNode node){
   this.xNode = node;
 }

 public void setYNode(CTNode node){
   this.yNode = node;
 }

}
