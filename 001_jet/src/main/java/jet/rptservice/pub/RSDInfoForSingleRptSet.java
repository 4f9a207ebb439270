/*
 * Bundles one report set's name, report set, info map, data set names, result set handles and bind
 * info. All are set once through the constructor and read through getters. clearMem frees the
 * report set and empties the collections it was given. The constructor keeps the caller's
 * references, so other holders see those collections cleared.
 */
package jet.rptservice.pub;

import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;

public class RSDInfoForSingleRptSet {
	private String rptSetName;
	private JetRptReportSet reportSet;
	private Map reportInfo;
	private Vector dataSetInfo;
	private Map resultSet;
	private Map bindInfo;
	
	
	public RSDInfoForSingleRptSet(String rptSetName, JetRptReportSet reportSet, Map reportInfo, Vector dataSetInfo, Map resultSet, Map bindInfo) {
		this.rptSetName = rptSetName;
		this.reportSet = reportSet;
		this.reportInfo = reportInfo;
		this.dataSetInfo = dataSetInfo;
		this.resultSet = resultSet;
		this.bindInfo = bindInfo;
	}
	
	public String getRptSetName() {
		return rptSetName;
	}
	
	public JetRptReportSet getReportSet() {
		return reportSet;
	}
	
	public Map getReportInfo() {
		return reportInfo;
	}
	
	public Vector getDataSetInfo() {
		return dataSetInfo;
	}
	
	public Map getResultSet() {
		return resultSet;
	}
	
	public Map getBindInfo() {
		return bindInfo;
	}
	
	public void clearMem() {
		rptSetName = null;
		
		// After clearMem every getter returns null.
		if (reportSet != null) {
			reportSet.free();
			reportSet = null;
		}
		
		if (reportInfo != null) {
			reportInfo.clear();
			reportInfo = null;
		}
		
		if (dataSetInfo != null) {
			dataSetInfo.clear();
			dataSetInfo = null;
		}
		
		if (resultSet != null) {
			resultSet.clear();
			resultSet = null;
		}
		
		if (bindInfo != null) {
			bindInfo.clear();
			bindInfo = null;
		}
	}
	
}
