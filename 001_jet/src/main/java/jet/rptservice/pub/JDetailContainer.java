/*
 * Captures, from one master record, the filter a detail source needs: a join comparer, optional
 * extra column comparers with their logic codes, and parameter values keyed by detail parameter
 * name. All of it is built once in the constructor from a MasterDetailInfo and the record, with
 * each master cell cloned before it is stored. The getters hand these structures out, and any part
 * whose input lists were missing or of unequal size stays null.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportset.DataSet;
import jet.util.DbValueComparer;

public class JDetailContainer {

    /**
     * The constructor fills the logics array with the parsed integers from the info's logic
     * strings, without checking them against these values.
     */
    public static final int LOGIC_INVALID_VALUE  = -1;
    public static final int LOGIC_AND = 0;
    public static final int LOGIC_OR    = 1;
    public static final int LOGIC_END    = 2;
    
    private DbValueComparer join;
    private Vector conditions;
    private int[] logics = null;
    private HashMap paramValues;
    private DataSet dataSet;
    
    public JDetailContainer(MasterDetailInfo info, JRecord record) {
        join = new DbValueComparer();
        join.columnName = info.getDetailJoin().toUpperCase();
        join.operator = convertOperator(info.getJoinOp());
        join.value = (DbValue)record.getCell(info.getMasterJoin()).clone();
        
        Vector masterVec = info.getMasterCols();
        Vector detailVec = info.getDetailCols();
        Vector opsVec = info.getOps();
        Vector logicsVec = info.getLogics();
        // Extra conditions are built only when all four parallel vectors exist and have the same
        // size. Otherwise conditions and logics stay null and a trace is written.
        if(masterVec != null && detailVec != null && opsVec != null & logicsVec != null) {
            int colNum = masterVec.size();
            if(detailVec.size() == colNum && opsVec.size() == colNum && logicsVec.size() == colNum ) {
                //parse logics
                logics = new int[colNum];
                for(int i = 0; i < colNum; i++) {
                    String logic = (String)logicsVec.elementAt(i);
                    // Integer.parseInt throws NumberFormatException for a non-numeric logic
                    // string, which aborts construction.
                    logics[i] = Integer.parseInt(logic);
                }
                
                //parse condition
	            conditions = new Vector();
	            for(int i = 0; i < colNum; i ++) {			        
	                DbValueComparer condition = new DbValueComparer();
	                // Detail column names are upper-cased like the join column. Each value is the
	                // master cell for the master column at the same index.
	                condition.columnName = ((String)detailVec.elementAt(i)).toUpperCase();
	                condition.operator = convertOperator(Integer.parseInt((String)opsVec.elementAt(i)));
	                
	                DbValue dbValue = (DbValue)record.getCell((String)masterVec.elementAt(i)).clone();    
	                condition.value = dbValue;	
	                conditions.addElement(condition);
	            }
            } else {
                JRLog.trace(6, "condition is invalid. size: " + colNum + "," + detailVec.size() + "," + opsVec.size() + "," + logicsVec.size());
            }
        } else {
            JRLog.trace(6, "condition is null. " + masterVec + "," + detailVec + "," + opsVec + "," + logicsVec);
        }
        
        //parse para in master(detail)
        Vector paraInMaster = info.getParaInMaster();
        Vector paraInDetail = info.getParaInDetail();
        // Parameters follow the same rule: both vectors must exist with equal size. Keys are
        // upper-cased, so two detail names that differ only in case keep the later value.
        if(paraInMaster != null && paraInDetail != null) {
            int paraNum = paraInMaster.size();
            if(paraInDetail.size() == paraNum) {
                paramValues = new HashMap();
                for(int i = 0; i < paraNum; i++) {
                    String masterPara = (String)paraInMaster.elementAt(i);
                    String detailPara = ((String)paraInDetail.elementAt(i)).toUpperCase();
                    DbValue value = (DbValue)record.getCell(masterPara).clone();
                    paramValues.put(detailPara, value);
                }
            } else {
                JRLog.trace(6, "para in master(detail) is invalid. size: " + paraNum + "," + paraInDetail.size() );
            }
        } else {
            JRLog.trace(6, "para in master(detail) is null. " + paraInMaster + "," + paraInDetail);
        }
    }

    public DbValueComparer getJoin() {
        return join;
    }
    
  public Vector getCondition() {
    return conditions;
  }

    public int[] getLogics() {
        return logics;
    }

    public Map getParamValues() {
        return paramValues;
    }

    /**
     * Maps the info's operator codes to the comparer's codes: 0→2, 1→4, 2→3, 3→5, 4→1, 5→0. Any
     * other input, for example 7, returns LOGIC_INVALID_VALUE (-1).
     */
    private int convertOperator(int op) {
        int number = LOGIC_INVALID_VALUE;
        switch(op) {
            case 0:
                number = 2;
                break;
            case 1:
                number =  4;
                break;
            case 2:
                number = 3;
                break;
            case 3:
                number = 5;
                break;
            case 4:
                number = 1;
                break;
            case 5:
                number = 0;
                break;
			default:
				break;	
        }
        return number;
    }
  
    /**
     * The constructor does not set the data set, so getDataSet returns null until this is called.
     */
    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }
    
    public DataSet getDataSet() {
        return dataSet;
    }

}
