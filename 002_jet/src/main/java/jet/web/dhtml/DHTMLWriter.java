/*
 * Renders DHTML content for a session: cube and data-source trees, table of contents, page header,
 * report browser markup, per-report CSS and report exports, returned as bytes or markup strings.
 */
package jet.web.dhtml;

import java.util.Map;

import jet.JDException;

public abstract interface DHTMLWriter {
	public abstract byte[] writeBusinessCubeTree(String sessionID, String rptName,
		String rptSetName, String nodeId, boolean showMeasure, String[] allowFields,
		String tableId4Param);
		
	public abstract byte[] buildTOC(String sessionId, String resultName, String odsName, String skinName,
			  String posType,String Target,String lan, int opType);

	public abstract String getConnectFrame(String sessionid);
	
	public abstract String writeHeader(String sessionId,boolean addStat,String[] color,String[] maskColor,String lan);
	
	public String writeDSTreeofComponent(String sessionId,String rptName, String rptSetName,String componentTableName);
	
	public String writeDSTreeofComponentByInstanceName(String sessionId,String rptName, String rptSetName,String instanceName);
	
	/**
	 * The returned bytes are written straight to the response by DHTMLSourceFile when a dynamic
	 * stylesheet is requested.
	 */
	public byte[] publishCss(String sessionId, String rptName, String rptSetName) throws JDException;
	
	public String getReportBrowser(String sessionID, int resolvWidth, int resolvHeight, String odsName, String odpName,
			boolean closebrowser, String closeurl, String escapeMDXFlag);
	
	/**
	 * Exports a report using no extra parameters; the overload below also takes a parameter map.
	 */
	public abstract byte[] exportReport(String sessionId, String rptName, String rptSetName) throws JDException;
	
	/**
	 * export report to client[file type]
	 * @throws JDException 
	 */
	public abstract byte[] exportReport(String sessionId, String rptName, String rptSetName, Map params) throws JDException;
}
