/*
 * Fields are public with no behaviour; the constructor stores both references as passed.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.datastream.JRObjectResult;
import jet.report.xls.FormulaInfo;

//该对象存储了计算结果对象和对应的FormulaInfo对象。
public class SumInfo {
  public JRObjectResult result;
  public FormulaInfo formulaInfo;
  
  public SumInfo(JRObjectResult result,FormulaInfo formulaInfo){
	  this.result = result;
	  this.formulaInfo = formulaInfo;
  }
}
