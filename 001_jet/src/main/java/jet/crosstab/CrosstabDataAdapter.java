/*
 * Presents CrosstabData as a Record so formula code can read cells by name; every other Record
 * method throws a RuntimeException. getCell treats a name containing "][" as a qualified
 * reference, storing its three parts in the shared CrosstabData before asking it for the middle
 * value, and any other name as a stored formula value. setCrosstabData must be called before
 * getCell.
 */
package jet.crosstab;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;


public class CrosstabDataAdapter implements Record {

  private CrosstabData crosstabData;

  public DbValue getCell(int arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support getCell(int arg0) now.");
  }

  public DbValue getCell(DbColDesc arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support getCell(DbColDesc arg0) now.");
  }

  public DbValue getCell(String formulaName){

    DbValue result = null;

    // Read for every name; for a qualified reference this value is replaced.
    result = crosstabData.getFormulaValue(formulaName);
    if(formulaName.indexOf("][") != -1){
      String [] qualifyS = this.splitQualifiers(formulaName);
      crosstabData.setRowQualifyS(qualifyS[0]);
      crosstabData.setColQualifyS(qualifyS[1]);
      crosstabData.setAggQualifyS(qualifyS[2]);
      result = crosstabData.getMiddleValue();
    }else{
      // Writes back the value just read, so a name seen for the first time gets a null entry.
      crosstabData.setFormulaValue(formulaName, result);
    }

    return result;
  }

  public int     getRecordIndex(){
    throw new RuntimeException("CrosstabDataAdapter do not support getRecordIndex() now.");
  }

  public DbValue[] getValueArray(){
    throw new RuntimeException("CrosstabDataAdapter do not support getValueArray() now.");
  }

  public int     indexOfCell(String arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support indexOfCell(String arg0) now.");
  }

  public void refresh(boolean arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support refresh(boolean arg0) now.");
  }

  public void refresh(int arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support refresh(int arg0) now.");
  }

  public void refresh(String arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support refresh(String arg0) now.");
  }

  public void refresh(DbColDesc arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support refresh(DbColDesc arg0) now.");
  }

  public void setRecordIndex(int arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support setRecordIndex(int arg0) now.");
  }

  public int size(){
    throw new RuntimeException("CrosstabDataAdapter do not support size() now.");
  }

  public void update(){
    throw new RuntimeException("CrosstabDataAdapter do not support update() now.");
  }

  public void update(int arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support update(int arg0) now.");
  }

  public void update(String arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support update(String arg0) now.");
  }

  public void update(DbColDesc arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support update(DbColDesc arg0) now.");
  }

  public DbValueable getValue(int arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support getValue(int arg0) now.");
  }

  public DbValueable getValue(String arg0){
    throw new RuntimeException("CrosstabDataAdapter do not support getValue(String arg0) now.");
  }

  public void setCrosstabData(CrosstabData crosstabData){
    this.crosstabData = crosstabData;
  }

  /**
   * Splits a reference of the form [row][col][agg], skipping the first and last characters as
   * brackets. Example: "[Region][Year][2]" has separators at 7 and 13, giving Region, Year and 2.
   * It needs two "][" separators; with one, the second search returns -1 and substring throws
   * StringIndexOutOfBoundsException.
   */
  private String[] splitQualifiers(String qualifyString){
    int threefiledCnt = 3;
    int[]  filedSeprator = new int[threefiledCnt];
    String[] qualifiers = new String[threefiledCnt];

    filedSeprator[0] = 0;
    filedSeprator[1] = qualifyString.indexOf("][", filedSeprator[0] + 1);
    filedSeprator[2] = qualifyString.indexOf("][", filedSeprator[1] + 1);

    // Each part is trimmed, so spaces inside the brackets are dropped.
    qualifiers[0] = qualifyString.substring(filedSeprator[0] + 1, filedSeprator[1]).trim();
    qualifiers[1] = qualifyString.substring(filedSeprator[1] + 2, filedSeprator[2]).trim();
    qualifiers[2] = qualifyString.substring(filedSeprator[2] + 2, qualifyString.length() - 1).trim();

    return qualifiers;
  }
}
