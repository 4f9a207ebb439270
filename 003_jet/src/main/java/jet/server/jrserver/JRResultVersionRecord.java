/*
 * Wraps one result-version row of DbValue columns and reads them by fixed position. Column 1 is
 * the version id, 2 the catalog, 3 the report, 4 the param file, 5 the result-file list, 6 the
 * creation time, 7 the submitter, 9 the expiry and 13 the file size. The result column is parsed
 * into a Hashtable of JRResultFiles keyed by sheet name. toProperties copies the non-null fields
 * into jrs.* keys, and several interface methods return constants.
 */
package jet.server.jrserver;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

public class JRResultVersionRecord implements ResultVersionRecord
{
	/**
	 * The fields that be retrieved from specified result version record
	 */
	private DbValue[] fields = null;
	/**
	 *all the reportSheets in one report.
	 */
	 protected Vector reportSheets = new Vector();  	 
	/**
	 *@param fields the result version record of a completed task
	 */
	public JRResultVersionRecord(DbValue[] fields)
	{
		// Keeps its own array filled with clone() of each column instead of holding the caller's
		// array.
		this.fields = new DbValue[fields.length];

		for (int i = 0; i < fields.length; i++)
		{
			this.fields[i] = (DbValue) fields[i].clone();
		}
	}

	public String getVersionID()
	{
		return fields[1].isNull() ? null : fields[1].toString();
	}

	/**
	 * Fills the given Properties, or a new one when null, and skips every null field. Times are
	 * stored as millisecond strings.
	 */
	public Properties toProperties(Properties properties)
	{
		if (properties == null)
		{
			properties = new Properties();
		}

		String field = getVersionID();

		if (field != null)
		{
			properties.put("jrs.version_id", field);
		}

		field = getCatalogFile();

		if (field != null)
		{
			properties.put("jrs.catalog", field);
		}

		field = getReportFile();

		if (field != null)
		{
			properties.put("jrs.report", field);
		}
		JRResultFiles resultFiles = (JRResultFiles)getAllResultFiles();
		if (field != null)
		{
			// Stored with put, so the value is the Vector of file names, not a String.
			properties.put("jrs.result", resultFiles.getResultFileNames());
		}

		field = getParamFile();

		if (field != null)
		{
			properties.put("jrs.param_file", field);
		}

		Date date = getCreatedTime();

		if (date != null)
		{
			properties.put("jrs.created_time", String.valueOf(date.getTime()));
		}

		date = getExpirationTime();

		if (date != null)
		{
			properties.put("jrs.expired_time", String.valueOf(date.getTime()));
		}

		field = getSubmitter();

		if (field != null)
		{
			properties.put("jrs.uid", field);
		}

		return properties;
	}

	public String getCatalogFile()
	{
		return fields[2].isNull() ? null : fields[2].toString();
	}

	public String getReportFile()
	{
		return fields[3].isNull() ? null : fields[3].toString();
	}

	/**
	 * Takes the first name of the files chosen by getAllResultFiles.
	 */
	public String getResultFile()
	{
		JRResultFiles resultFiles = (JRResultFiles)getAllResultFiles();
		Vector v = resultFiles.getResultFileNames();
		return (String)v.elementAt(0);
	}

	/**
	 * Returns the plain result entry, else the first listed sheet, else the first entry in
	 * hashtable enumeration order. It returns
	 * null only when no entry exists, which cannot happen because addResultFile always adds one.
	 */
	public ResultFiles getAllResultFiles()
	{
		Hashtable ret = getAllReportResultFiles();
		if (ret.containsKey("jrs.report_result"))
			return (ResultFiles)ret.get("jrs.report_result");
		if (!reportSheets.isEmpty() && ret.containsKey(reportSheets.elementAt(0)))
			return (ResultFiles)ret.get(reportSheets.elementAt(0));
		Enumeration en = ret.keys();
		if (en.hasMoreElements()){
			String key = (String)en.nextElement();
			return (ResultFiles)ret.get(key);
		}
		return null;
	}
	
	/**
	 * A null column counts as an empty string and ends up as one plain entry. Values containing
	 * ";" are split, e.g. "Sheet1=a.pdf;Sheet2=b.pdf" gives keys Sheet1 and Sheet2. The table is
	 * rebuilt on each call, and sheet names are appended to reportSheets again each time.
	 */
	public Hashtable getAllReportResultFiles()
	{
		String field = "";

		if (!fields[5].isNull())
		{
			field = fields[5].toString();
		}
		Hashtable result = new Hashtable();
		if (field.indexOf(";")<0){
			addResultFile(result,field);
		}
		else{
			StringTokenizer token = new StringTokenizer(field,";");
			int i=0;
			while(token.hasMoreElements()){
				String str = (String)token.nextElement();
				addResultFile(result,str);
			}
		}
		return result;
	}
	
	/**
	 * The file size from column 13 is applied to every entry of the row. Without "=", the entry is
	 * stored under jrs.report_result, with an empty entry giving a null sheet name. With "=", the
	 * key is the text before the first "=", e.g. "Sheet1=out.pdf" gives Sheet1 and "out.pdf".
	 */
	private void addResultFile(Hashtable result,String entry){
		long fileSize = ((fields[13].isNull()) ? 0 : ((DbBigInt)fields[13]).get());
		int i = entry.indexOf("=");
		String sheetName = null;
		JRResultFiles files = null;
		if (i<0){
			sheetName = entry.length()==0?null:entry;
			if (fileSize!=0)
				files = new JRResultFiles(sheetName,fileSize,0L,0L,0L,-1);
			else
				files = new JRResultFiles(CSUtil.getNameWithoutExt(entry),CSUtil.getExtName(entry));
			result.put("jrs.report_result", files);
		}
		else{
			sheetName = entry.substring(0,i);
			String file = entry.substring(i+1);
			// The rst and rsd keys, matched case-insensitively, get a fixed extension and are not
			// recorded as sheets.
			if (sheetName.equalsIgnoreCase("jrs.rst_result"))
				files = new JRResultFiles(CSUtil.getNameWithoutExt(file),".rst");
			else if (sheetName.equalsIgnoreCase("jrs.rsd_result"))
				files = new JRResultFiles(CSUtil.getNameWithoutExt(file),".rsd");
			else{
				reportSheets.add(sheetName);
				 
				// A non-zero size selects the sized constructor and drops formats 0 and 12;
				// otherwise the name is split into base name and extension.
				if (fileSize!=0){
					files = new JRResultFiles(file,fileSize,0L,0L,0L,-1);
					files.removeFormat(0);
					files.removeFormat(12);
				}
				else
					files = new JRResultFiles(CSUtil.getNameWithoutExt(file),CSUtil.getExtName(file));

			}
			result.put(sheetName, files);
		}
		
	}

	public String getParamFile()
	{
		return fields[4].isNull() ? null : fields[4].toString();
	}

	public Date getCreatedTime()
	{
		return ((fields[6]).isNull() ? null : ((DbTimestamp)fields[6]).toUtilDate());
	}

	public Date getExpirationTime()
	{
		return ((fields[9]).isNull() ? (null) : ((DbTimestamp)fields[9]).toUtilDate());
	}

	public String getSubmitter()
	{
		return (fields[7].isNull() ? (null) : fields[7].toString());
	}
	
	/**
	 * if FileVersionInfo,then return the version,else return 0;
	 * 
	 */
	public int getVersionNumber(){
		return 0;
	}
	/**
	 * if FileVersionInfo,then return the version's name,else return null;
	 * 
	 */
	public String getVersionName(){
		return null;
	}
	
	/**
	 * Reads the same column 7 as getSubmitter.
	 */
	public String getCreator(){
		return (fields[7].isNull() ? (null) : fields[7].toString());
		
	}

	public String  getResourcePath(){
		return null;
	}
	
	public String getRealPath(){
		return null;
	}

	/**
	 * A fixed value of 1, independent of the row's fields.
	 */
	public  int getExpirationMethod(){
		return 1;
	}

}
