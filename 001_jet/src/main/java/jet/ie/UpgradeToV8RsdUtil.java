package jet.ie;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;

/**
 * UpgradeToV8RsdUtil is helper class for getting report's data bind info,report arguments
 * and dataset bind info in the RSD.
 */
public class UpgradeToV8RsdUtil{
	
	private Vector reportSetNames;
	private Vector reportSets;
	private Vector resultSets;
	
	
	/**
	 * UpgradeToV8RsdUtil's constructor
	 * collects the main report set and the report sets of its subreports
	 * together with their result sets.
	 */
	public UpgradeToV8RsdUtil(String[] rptSetNames, JetRptReportSet[] rptSets, IV7ResultSetReader resultSetReader)throws VersionException{
		reportSetNames = new Vector();
		reportSets = new Vector();
		resultSets = new Vector();
		
		if (rptSetNames == null ||  rptSets == null || resultSetReader == null)
			throw new VersionException(2407003);
		if( rptSetNames.length != rptSets.length)
			throw new VersionException(2407004);
			
		Vector vecTemp = new Vector();
		reportSetNames.addElement(rptSetNames[0]);
		reportSets.addElement(rptSets[0]);
		resultSets.addElement(resultSetReader.getResultSet(rptSetNames[0]));
		
		int index = 0;
		while(index<reportSets.size()){
			JetRptReportSet rptSetTmp = null;
			// reportSets grows inside this loop, so subreports of subreports are also visited
			// breadth first.
			JetRptSubReport[] subReports = getSubReports((JetRptReportSet)reportSets.elementAt(index++));
			if (subReports == null)
				continue;	
			for(int i=0; i<subReports.length; i++)	{
			String subReportSetName = subReports[i].reportSet.get();
			//When subreportset's bind report is sublink.
			if (ReportTools.hasSubLink(subReports[i])){
				// addElement returns null for an unknown name, and the following deepDupWithName
				// call would then throw.
				rptSetTmp = addElement(subReportSetName, rptSetNames, rptSets);
				rptSetTmp = (JetRptReportSet)rptSetTmp.deepDupWithName();
				reportSetNames.addElement(subReportSetName);
				reportSets.addElement(rptSetTmp);
				resultSets.addElement(resultSetReader.getResultSet(subReportSetName));
				continue;
			}
			//When subreportset's bind report isn't sublink, add it only once.
			if (!vecTemp.contains(subReportSetName)){
				vecTemp.addElement(subReportSetName);
				rptSetTmp = addElement(subReportSetName, rptSetNames, rptSets);
				rptSetTmp = (JetRptReportSet)rptSetTmp.deepDupWithName();
				rptSetTmp.createNamingSystem();
				reportSetNames.addElement(subReportSetName);
				reportSets.addElement(rptSetTmp);
				resultSets.addElement(resultSetReader.getResultSet(subReportSetName));
			}
		}
		}
	}
	
	/**
	 * get subreport array of the input rsd.
	 */
	private JetRptSubReport[] getSubReports(JetRptReportSet rptSetTmp) {
		JetRptReport report = rptSetTmp.getCurReport();
		List list = ObjectLogicFactory.getReportLogic().getAllSubReport(report);
		JetRptSubReport[] subreports;
		if (list == null) 
            subreports = new JetRptSubReport[0];
        else
           subreports = (JetRptSubReport[]) list.toArray(new JetRptSubReport[0]);
        return subreports;
	}
	
	/**
	 * finds the report set with the given name.
	 */
  private JetRptReportSet addElement(String elm, String[] array, JetRptReportSet[] rptSetArray) {
    for (int i = 0; i < array.length; i++) {
      if (elm.equals(array[i]))
        return rptSetArray[i];
    }
    return null;
  }
  
	
				
	/**
	 * getReportInfo()
	 *  	DESCRIPTION: get report names from current reportset. 
	 *  	PARAMETERS: reportSetIndex--the rsd index of the rsdNames[]
	 * 		RETURN: Map of report name to its view names
	 */	
	public Map getReportInfo(int reportSetIndex){
		Map reportInfo = new HashMap();
		JetRptReportSet curRptSet = getReportSet(reportSetIndex);
		String[] reportNames = curRptSet.getAllReportsName();
		for(int i=0; i<reportNames.length; i++){
			Vector viewNames = new Vector();
			String[] names = curRptSet.getAllRptViewNames(reportNames[i]);
			for(int j=0; j<names.length; j++){
				viewNames.addElement(names[j]);
			}
			reportInfo.put(reportNames[i], viewNames);
		}
		return reportInfo;
	}
	
	/**
	 * getDataSetInfo()
	 *  	DESCRIPTION: get DataSetInfo from current reportset. 
	 *  	PARAMETERS: reportSetIndex--the rsd index of the rsdNames[]
	 * 		RETURN: names of DataSet 
	 */		
	public Vector getDataSetInfo(int reportSetIndex){
		Vector dataSet = new Vector();
		JetRptReportSet curRptSet = getReportSet(reportSetIndex);
		String[] dataSetName = curRptSet.getDataSetIds();
		for(int i=0; i<dataSetName.length; i++){
			dataSet.addElement(dataSetName[i]);
		}
		return dataSet;
	}
	
	/**
	 * getReportSet()
	 *  	DESCRIPTION: get JetRptReportSet from current reportset. 
	 *  	PARAMETERS: reportSetIndex--the rsd index of the rsdNames[]
	 * 		RETURN: JetRptReportSet 
	 */		
	public JetRptReportSet getReportSet(int reportSetIndex){
		return (JetRptReportSet)reportSets.elementAt(reportSetIndex);
	}
	
	/**
	 * getResultSet()
	 *  	DESCRIPTION: get the result set of each report set, keyed by its first dataset name. 
	 * 		RETURN: one map per report set.
	 */		
	public Map[] getResultSet(){
		HashMap[] resultMaps = new HashMap[reportSetNames.size()];
		for(int i=0; i<reportSetNames.size(); i++){
			resultMaps[i] = new HashMap();
			JetRptReportSet curRptSet = (JetRptReportSet) reportSets.elementAt(i);
			String[] dataSetName = curRptSet.getDataSetIds();
			// Only the first dataset id of each report set is keyed; its result set is the one
			// read for that set's name.
			resultMaps[i].put(dataSetName[0], resultSets.elementAt(i));
		}
		return resultMaps;
	}
	
	public ResultSet getResultSet(int reportSetIndex, String dsName){
		ResultSet resultSet = null;
		JetRptReportSet curRptSet = getReportSet(reportSetIndex);
		String[] dataSetName = curRptSet.getDataSetIds();
		// Only the first dataset matches; any other name returns null.
		if(dataSetName[0].equalsIgnoreCase(dsName))
			resultSet = (ResultSet)resultSets.elementAt(reportSetIndex);

		return resultSet;
	}	
	
	
	/**
	 * getBindInfo()
	 *  	DESCRIPTION: get Bind Info from current dataset. 
	 *  	PARAMETERS: reportSetIndex--the rsd index of the rsdNames[]
	 * 			   String dsName--current dataset's name
	 * 		RETURN: [cql col names, cqr col name]
	 */	
	public String[][] getBindInfo(int reportSetIndex, String dsName)throws SQLException{
		//Get Binding Info
		ResultSet dsReader = getResultSet(reportSetIndex, dsName);
		if(dsReader == null) return null;

		ResultSetMetaData resMetaData = dsReader.getMetaData();
		int n = resMetaData.getColumnCount();
		String[][] bindInfo = new String[2][n];
		for(int i=0; i<n; i++ ){
		    // Column names are upper-cased and used both as the query column and as the bound
		    // column.
		    String colName = resMetaData.getColumnName(i+1).toUpperCase();
		    bindInfo[0][i] = colName;
		    bindInfo[1][i] = colName;
		}
		return bindInfo;
	}	
	
	/**
	 * getParameter()
	 *  	DESCRIPTION: get report paramters' name from file. 
	 *  	PARAMETERS: String rsdName--used for getting file reader.
	 * 		RETURN: map of parameter names to values.
	 */	
	public Map getParameter(String rsdName)throws NoSuchElementException, java.io.IOException{
		HashMap params = new HashMap();
		try {
			BufferedReader br = new BufferedReader(new FileReader(rsdName));
			String line = null;
			StringBuffer sbValue = new StringBuffer();
			String preKey = "";
			String doubleBackslash = "\\\\";
			int idx = 0;
			try {
				while ((line = br.readLine()) != null){
					// Reads key=value lines; extra '=' signs join back into the value, and a key
					// ending in a double backslash continues with an escaped '=' in the key.
					StringTokenizer st = new StringTokenizer(line,"=");
					while (st.hasMoreTokens()){
						String name = st.nextToken();		
						// a key ending with "\\" continues with an escaped '='
						if (name.endsWith(doubleBackslash)){
							name = name.substring(0, name.length()-2);
							preKey = preKey + name + '=';
							continue;
						}							
					    String key = preKey + name;
					    preKey="";
					    sbValue.setLength(0);
					    if(st.hasMoreTokens()){
							StringBuffer sb = sbValue.append(st.nextToken());			        			
							while(st.hasMoreTokens()){//if have more than one '='
								sb.append('=').append(st.nextToken());
							}
							
							int len = sb.length();							
							// A value ending in a single backslash continues on the next line,
							// joined by '\n'; a trailing double backslash ends the value with one
							// literal backslash. A one-character value makes charAt(len-2) throw.
							if( sb.charAt(len-1) == '\\' && sb.charAt(len-2) !='\\' ){
					            sb.setLength(len-1);
					            while(( line = br.readLine()) != null ){
					                sb.append('\n').append(line);
					                len = sb.length();
					                if( sb.charAt(len-1) == '\\' && sb.charAt(len-2) !='\\' )//just for "\" but not "\\"
					                    sb.setLength(len-1);
					                else if (sb.charAt(len-1) == '\\' && sb.charAt(len-2) =='\\'){
					                	sb.setLength(len-1);
					                	break;
					                }
					                else
					                    break;
			           		    }
							}				
							else if (sb.charAt(len-1) == '\\' && sb.charAt(len-2) =='\\'){
		                	sb.setLength(len-1);
							}
			    		}
					 	// Only the first key on a line is stored; a key with no value maps to an
					 	// empty string.
					 	params.put( key.trim(), sbValue.toString() );
						 				
					 	break;
				  	}
				}
			}catch(NoSuchElementException nexc) {
				br.close();
				throw nexc;
			}
			br.close();
			return params;
		}catch(java.io.IOException e){
			JRLog.trace(6, 6407301, rsdName);
			throw e;
		}
	}	
}
