/*
 * Static helpers for the CS API. Most methods forward directly to CSUtil, EncodingSupport,
 * FileNameFromTemplate, QuickSort, SignatureTools or HeadlessHelper. A few carry their own logic:
 * stack-trace capture, HTML escaping, an in-place case-insensitive quicksort of string rows,
 * building a publish-task display name, an e-mail format check and mapping digital-ID status codes
 * to messages. The class cannot be instantiated. One static Hashtable holds temporary values that
 * are shared by all callers until they are removed.
 */
package jet.cs.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.FileNameFromTemplate;
import jet.cs.JRMail;
import jet.cs.QuickSort;
import jet.export.pdf.SignatureTools;
import jet.util.EncodingSupport;
import jet.util.HeadlessHelper;

/**
 * APIUtil class provides some utility functions for CS API, such as
 * string chopping,...
 */
public class APIUtil
{
	/**
	 * Hashtable synchronizes each call and rejects null keys and values. Entries live as long as
	 * the class stays loaded unless removeTempValueInHt drops them.
	 */
	private static Hashtable tempValues = new Hashtable();
	/**
	 * the constructor is private to block users to create instance.
	 */
	private APIUtil(){
	}

	/**
	 * chop specified string to an int.
	 * @param str 		  string to chop
	 */
	public static int parseInt(String str){
		return CSUtil.parseInt(str);
	}

	/**
	 * chop specified string to an int.
	 * @param str 		  string to chop
	 * @param defaultValue default return int
	 */
	public static int parseInt(String str, int defaultValue){
		return CSUtil.parseInt(str, defaultValue);
	}

	/**
	 * chop specified string to a long.
	 * @param str 		  string to chop
	 */
	public static long parseLong(String str)
	{
		return CSUtil.parseLong(str);
	}

	/**
	 * chop specified string to a long.
	 * @param str 		  string to chop
	 * @param defaultValue default return long
	 */
	public static long parseLong(String str, int defaultValue){
		// The int default is widened to long and passed to the same CSUtil.parseLong. A call with
		// an int literal such as parseLong(s, 0) resolves to this overload.
		return CSUtil.parseLong(str, defaultValue);
	}

	/**
	 * chop specified string to a long.
	 * @param str 		  string to chop
	 * @param defaultValue default return long
	 */
	public static long parseLong(String str, long defaultValue){
		return CSUtil.parseLong(str, defaultValue);
	}

	/**
	 * get boolean value of specified string
	 */
	public static boolean getBoolean(String strItem){
		return CSUtil.getBoolean(strItem);
	}

	/**
	 * get boolean value of specified string
	 * @param strItem string to chop
	 * @param returnDefaultValue default return boolean
	 */
	public static boolean getBoolean(String strItem, boolean returnDefaultValue){
		return CSUtil.getBoolean(strItem, returnDefaultValue);
	}

	
	/**
	 * get default time zone
	 */
	public static String getDefaultTimeZone(){
		return CSUtil.getDefaultTimeZone();
	}

	/**
	 * get the stack trace of a Throwable, and
	 * return the results as a String
	 */
	public static String getStackTraceString(Throwable t)
	{
		// When t is null, nothing is written, so the result is an empty string rather than null.
		StringWriter buf = new StringWriter();

		if(t != null)
		{
			t.printStackTrace(new PrintWriter(buf));
		}

		return buf.toString();
	}

	/**
	 * format the date and time in the given time zone.
	 */
	public static String toDateTimeString(Date date, TimeZone timeZone) {
		return CSUtil.toDateTimeString(date, timeZone);	
	}

	/**
	 * get the Windows style date string of the date.
	 */
	public static String toWinDateString(Date date) {
		return CSUtil.getWinDate(date);		
	}

	public static String toSortableWinDateString(Date date) {
		return CSUtil.getSortableWinDate(date);		
	}

	/**
	 * get the Windows style date string of the date for showing in a header.
	 */
	public static String toWinDateStringShowing(Date date){
		return CSUtil.getWinDateInHead(date);
	}

	/**
	 * get the Windows style date string of the date with seconds.
	 */
	public static String toWinDateSecondString(Date date) {
		return CSUtil.getWinDateWithSec(date);
	}

	/**
	 * get the elapsed time as a string, the time is in ms
	 */
	public static String getTimeElapseString(long elapseTime){
		return CSUtil.getTimeElapseString(elapseTime);	
	}

	/**
	 * To get the launch type of task in string
	 */
	public static String getLaunchTypeString(int launchType) {
		return CSUtil.getLaunchTypeString(launchType);		
	}
	/**
	 * get the display name of a task, or null if it cannot be got.
	 */
	public static String getDisplayNameOfTask(String taskName){
		// Any exception from the lookup is swallowed and reported as null, so callers cannot tell
		// a failed lookup from other null results.
		try{
			return CustomTaskManager.getDisplayName(taskName);
		}catch(Exception ex)
		{
			return null;
		}
	}


 	/**
	 * parse parameter values and put it into HashTable.
	 */
	public static Hashtable parseParamValues(InputStream inputstream) throws IOException{
		return CSUtil.parseParamValues(inputstream);
	}

	/**
	 * add url path mark to specified path.
	 */
	public static String addUrlPath(String path, String markto){
		// Forwards to CSUtil.addUrlPaths. addUrlPaths below forwards to CSUtil.addURLPath instead,
		// so the two methods are not interchangeable.
		return CSUtil.addUrlPaths(path, markto);
	}

	public static String addUrlPaths(String path, String markto){
		return CSUtil.addURLPath(path, markto);
	}
	
	public static String convertToAbsPath(File origin, File file){
		return CSUtil.convertToAbsPath(origin, file);
	}
	
	public static String[] getPathAndName(String path){
		return CSUtil.getPathAndName(path);
	}
	public static String VectorToURLEncodedString(Vector fileParams){
		return CSUtil.VectorToURLEncodedString(fileParams);
	}

	/**
	 * rewrite the mail properties of a task through JRMail
	 * @param p -- the properties of this task
	 */
	public static void transferJRMailProperties(Properties p){
		// Round-trips the properties through a single JRMail in a one-element vector. The return
		// value of toProperties is discarded here, whereas makeMailProperty returns it.
		Vector v = new Vector(1);
		v.addElement(new JRMail(p));
		JRMail.toProperties(v,p);
	}

	/**
	 * generate Properties which includes a mail element
	 * @param mail_props the mail properties
	 * @param clearAttachment true to use CSMail, false to use JRMail
	 * @return Properties
	 */
	public static Properties makeMailProperty(Properties mail_props, boolean clearAttachment) {
		Vector v = new Vector(1);
		// clearAttachment picks CSMail when true and JRMail when false; either way the one-element
		// vector goes through JRMail.toProperties.
		if(clearAttachment)
			v.addElement(new CSMail(mail_props));
		else
			v.addElement(new JRMail(mail_props));

		return JRMail.toProperties(v,mail_props);
	}

	/**
	 * get the supported encodings
	 */
	public static String[][] getSupportedEncodings()
	{
		return EncodingSupport.encodings;
	}
	
	/**
	 * get encoding names in supported encoding list
	 * @return supported encoding names
	 */
	public static String[] getSupportedEncodingNames()
	{
		return EncodingSupport.getSupportedEncodingNames();	
	}
	/**
	 * get encodings in supported encoding list
	*/
	public static String[] getSupportedEncodingDescriptions()
	{
		return EncodingSupport.getSupportedEncodingDescriptions();	
	}
	
	public static String getEncodingNameByDescription(String description)
	{
		return EncodingSupport.getEncodingNameByDescription(description);
	}

	/**
	 * get the description of an encoding.
	 */
	public static String getEncodingDescriptionByName(String encodingName)
	{
		return EncodingSupport.getEncodingDescriptionByName(encodingName);
	}

	/**
	 * get extension name of specified string.
	 */
	public static String getExtName(String nodeName)
	{
		return CSUtil.getExtName(nodeName);
	}

	/**
	 * remove extension name of specified string.
	 */
	public static String removeExtName(String nodeName)
	{
		return CSUtil.removeExtName(nodeName);
	}

	/**
	 * get specified Name without extname.
	 */	
	public static String getNameWithoutExt(String location){
		return CSUtil.getNameWithoutExt(location);
	}

	/**
	 * get specified Name without extname when set path true.
	 */	
	public static String getNameWithoutExt(String location,boolean setPath)
	{
		return CSUtil.getNameWithoutExt(location,setPath);
	}

	/**
	 * get specified Name without extname when set path true.
	 */	
	public static String getNodeNameWithoutExt(String nodeName,boolean setPath)
	{
		return CSUtil.getNodeNameWithoutExt(nodeName,setPath);
	}
	/**
	 * get specified file's name without dir
	 */
	public static String getFileNameWithoutDir(String filePath)
	{
		return CSUtil.getFileNameWithoutDir(filePath);
	}

	/**
	 * check whether there is file naming template such as <DateTime> in the string
	 */
	public static boolean checkFileNameWithTemplate(String sContent)
	{
		// Null, empty or whitespace-only input returns false without consulting the template
		// checker.
		if(sContent == null || sContent.trim().length() == 0)
			return false;
		return FileNameFromTemplate.checkFileNameWithTemplate(sContent);
	}

	/**
	 * write a file to a string
	 * @param f the file
	 */
	public static String writeFileToString(File f)
	{
		return CSUtil.writeFileToString(f);
	}

	/**
	 * resolves query string into Properties class
	 *@param query
	 *@return Properties
	 */
	public static Properties parseQuery(String query){
		return CSUtil.parseQuery(query);
	}

	/**
	 * escape the HTML special chars
	 */
	public static String escapeHtmlSpecialChars(String sContent){
		// Null and empty strings come back unchanged.
		if(sContent == null || sContent.length() == 0)
		{
			return sContent;
		}
		StringBuffer result = new StringBuffer();
		int len = sContent.length(), ch = 0;
		// Tracks whether any character was replaced, so that unchanged input returns the original
		// String instance instead of a copy. For example, "a<b" becomes "a&lt;b", while "abc"
		// returns the same object.
		boolean modifyed=false;
		
		for(int j=0; j<len; j++){
			ch = sContent.charAt(j);
			switch(ch){
				case '&': result.append("&amp;"); modifyed=true; break;
				case '<': result.append("&lt;"); modifyed=true; break;
				case '>': result.append("&gt;"); modifyed=true; break;
				case '\"': result.append("&quot;"); modifyed=true; break;
				// All characters other than the four above are copied as they are.
				default: result.append((char)ch); 
			}
		}
		if(!modifyed)
		{
			return sContent;
		}
		return result.toString();
	}

	/**
	 * sort a Vector with other Vector as sort items
	 * It will sort vRows list but sort key is in the vSort list
	 *@param bAsc: the order to sort
	 *@return vSort
	 */
	public static Vector sortAsCol(Vector vRows, Vector vSort, boolean bAsc){
		return QuickSort.sort(vRows, vSort, bAsc);
	}

	/**
     * Sorts an array of strings into a particular order.
     * This method is faster than a naive bubble sort, or an <code>O(n<sup>2</sup>)</code> sort.
	 * @param pq  array which will be sorted
	 * @param k   sort on which column of the array
	 * @param o   sort ascendingly when it equals to 0 and
	 *            sort descendingly when o equals to 1
	 */
    public static String[][] sortAsCol(String[][] pq,int k,int o)
    {
    	int N=pq.length;
		if(N<2)
		{
			return pq;
		}
	    int a=0,b=N-1;
        int[][] stack=new int[N/2][2];   // Explicit stack.
        int top=0;                       // Initialize the stack.
        stack[top][0]=a;                 // Left end.
        stack[top][1]=b;                 // Right end.
        if(o==0)
        {
        	while(top>=0)                  // While the stack is non-empty.
        	{
            	a=stack[top][0];
            	b=stack[top][1];
            	int s=a, e=b;              // Take an item off the stack.
            	top=top-1;
            	if(a<b)
            	{
           	  		// Pivot is the lower-cased key of the middle row. Trace with keys
           	  		// {"b","A","c"}: the pivot is "a"; s stops at 0 and e stops at 1, they swap to
           	  		// give {"A","b","c"}, and then only the bounds [1,2] are pushed, which
           	  		// partition without further change.
           	  		String w=pq[(a+b)/2][k].toLowerCase();	// Middle item of a[a..b].
      	  	  		// The inner scans stop at the range ends, s<b and e>a, so they never leave
      	  	  		// [a,b] even if every key falls on one side of the pivot.
      	  	  		while(s<=e)
     	      	  	{
     	      	  		while(s<b && pq[s][k].toLowerCase().compareTo(w)<0) s++;
    		      	    while(e>a && w.compareTo(pq[e][k].toLowerCase())<0) e--;
 	  		          	if(s<=e)
		              	{ 
   	      	          		String[] t=pq[s]; pq[s]=pq[e]; pq[e]=t; // Swap
   	      	          		s++;
      		          		e--;
         		      	}
        	      	}
        	      	// Each side is pushed only when it still holds two or more rows; single-row or
        	      	// empty sides are already in place.
        	      	if(a<e)
        	      	{
			            top=top+1;           // Not completely sorted, so put the
	            		stack[top][0]=a;     //   bounds of the left side on the stack, and do 
        	        	stack[top][1]=e;           
        	      }
        	      if(s<b)
        	      {
        	        	top=top+1;           // Not completely sorted, so put the bounds of
            	    	stack[top][0]=s;     //   the right side on the stack, and do the same.
                		stack[top][1]=b;      
        	      }
        	    }
      	  	}
      	}
      	else if(o==1)
      	{
      		while(top>=0)                  // While the stack is non-empty.
        	{
            	a=stack[top][0];
            	b=stack[top][1];
            	int s=a, e=b;              // Take an item off the stack.
            	top=top-1;
            	if(a<b)
            	{
           	  		// The descending pass mirrors the ascending one with reversed comparisons
           	  		// (>0), so larger keys move to the left.
           	  		String w=pq[(a+b)/2][k].toLowerCase();	// Middle item of a[a..b].
      	  	  		while(s<=e)
     	      	  	{
     	      	  		while(s<b && pq[s][k].toLowerCase().compareTo(w)>0) s++;
    		      	    while(e>a && w.compareTo(pq[e][k].toLowerCase())>0) e--;
 	  		          	if(s<=e)
		              	{ 
   	      	          		String[] t=pq[s]; pq[s]=pq[e]; pq[e]=t; // Swap
   	      	          		s++;
      		          		e--;
         		      	}
        	      	}
        	      	if(a<e)
        	      	{
			            top=top+1;           // Not completely sorted, so put the
	            		stack[top][0]=a;     //   bounds of the left side on the stack, and do 
        	        	stack[top][1]=e;           
        	      }
        	      if(s<b)
        	      {
        	        	top=top+1;           // Not completely sorted, so put the bounds of
            	    	stack[top][0]=s;     //   the right side on the stack, and do the same.
                		stack[top][1]=b;      
        	      }
        	    }
      	  	}
      	}
      	return pq;
    }

	/**
	 *@param ht task properties
	 *@return String
	 */
	public static String getPublishRptTaskDisplayName(Hashtable ht){
		String str = null ;
		str = (String)ht.get("jrs.task_class");
		if((str!=null)&&(str.equals("jet.server.schedule.jrtasks.PublishRptTask"))){
			str="";
			if(CSUtil.getBoolean((String)ht.get("jrs.to_version"),false)){
				str=JCliResource.getMessage("CS_MSG_203");
			}	
			if(CSUtil.getBoolean((String)ht.get("jrs.to_disk"),false)){
				// This is a reference comparison. It holds while str is still the "" literal
				// assigned above, and fails once any message has been appended, which is when a
				// separator is needed.
				if(str!= ""){
					str+=", ";
				}
				str+=JCliResource.getMessage("CS_MSG_204");
			}
			if(CSUtil.getBoolean((String)ht.get("jrs.to_mail"),false)){
				if(str!= ""){
					str+=", ";
				}
				str+=JCliResource.getMessage("CS_MSG_205");
			}
			if(CSUtil.getBoolean((String)ht.get("jrs.to_FTP"),false)){
				if(str!= ""){
					str+=", ";
				}			
				str+=JCliResource.getMessage("CS_MSG_251");	
			}
			if(CSUtil.getBoolean((String)ht.get("jrs.to_printer"),false)){
				if(str!= ""){
					str+=", ";
				}
				str+=JCliResource.getMessage("CS_MSG_206");
			}
			if(CSUtil.getBoolean((String)ht.get("jrs.to_fax"),false)){
				if(str!= ""){
					str+=", ";
				}
				str+=JCliResource.getMessage("CS_MSG_283");
			}
		}
		return str;
	}

	/**
	 * validate email address
	 */
	public static boolean isValidEmailAddress(String strEmailAddress)
	{
		int num1=0,num2=0;
		num1=strEmailAddress.indexOf("@");
		num2=strEmailAddress.lastIndexOf(".");		
		if(num1<=0||num1>num2||num2==strEmailAddress.length()-1||num2==num1+1)
			return false;
		return true;
	}

	/**
	 * determine whether the specified string contains prohibit chars
	 */
	public static boolean isValidNodeName(String sNodeName)
	{
		return CSUtil.isValidNodeName(sNodeName);		
	}

	/**
	 * get Year/Month/Date of specified date, result is int array,
	 * result[0] is year(4 bits), result[1] is month(2 bits), result[2] is date(2bits)
	*/
	public static int[] getYearMonthDate(Date date)
	{
		// The -1 placeholders are always overwritten below. The deprecated Date getters work in
		// the default time zone.
		int[] result = new int[]{-1,-1,-1};

		// getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1 adjustments;
		// getDate is already one-based.
		result[0] = date.getYear()+1900;
		result[1] = date.getMonth()+1;
		result[2] = date.getDate();
		
		return result;
	}


/**
 * to delete file directory, include all of the sub-files
 */
	public static void deleteDirectory(String sPath) 
		throws SecurityException
	{
		// Forwards to CSUtil.deleteUploadedFiles, which this method exposes under the
		// directory-deletion name.
		CSUtil.deleteUploadedFiles(sPath);		
	}

/**
 *	To get all of the report-related files in the specified CS Admin's report path
 */
	public static Vector[] getRptRelatedFiles(String path)throws SecurityException{
		return CSUtil.getRptRelatedFiles(path);
	}

	/**
	 *	Judge whether the filename's type is report file
	 */
	public static boolean isReportFile(String fileName)	{
		return CSUtil.isReportFile(fileName);
	}

	/**
	 *	Judge whether the filename's type is catalog file
	 */
	public static boolean isCatalogFile(String fileName)	{
		return CSUtil.isCatalogFile(fileName);
	}

	/**
	 * get the logical folder and the name of a catalog or report file location
	 */
	public static String[] getLogicalFolderAndName(String template){
		return CSUtil.getLogicalFolderAndName(template);
	}

	/**
	 * Add temporary value to HashTable
	 */
	public static void putTempValueToHt(String key,String value)
	{
		// Null keys or values are silently ignored because Hashtable would reject them. To clear
		// an entry, use removeTempValueInHt rather than putting null.
		if(key == null || value == null)
			return;
		tempValues.put(key, value);
	}
	
	/**
	 * Get temporary value from HashTable
	 */
	public static Object  getTempValueFromHt(String key)
	{
		// Returns null for an absent key. A null key makes Hashtable throw NullPointerException,
		// and the same applies to removeTempValueInHt.
		return tempValues.get(key);
	}
	/**
	 * Remove temporary value from HashTable
	 */
	public static void  removeTempValueInHt(String key)
	{
		tempValues.remove(key);		
	}

	/**
	 * Check whether the digital file and password are corrected
	 * @param keyStoreInputStream 	the digital ID file
	 * @param keyPasswordStr the password of the digital ID
	 * @return a string indicating the info of the errors if any, otherwise return null
	 */
	public static String checkDigitalIDFileAndPassword(InputStream keyStoreInputStream, String keyPasswordStr)
	{
		String covertDigitalFileErrorMsg = null;
		
		int digitalPasswordCheckedStatus = 
			SignatureTools.checkDigitalIDFileAndPassword(keyStoreInputStream, keyPasswordStr);
		
		// Status 102 maps to CS_MSG_240 and 101 to CS_MSG_241. Status 100, and any status not
		// listed here, leaves the result null, so callers cannot tell 100 apart from an unknown
		// code.
		if(digitalPasswordCheckedStatus == 102)
		{
			covertDigitalFileErrorMsg = JCliResource.getMessage("CS_MSG_240");
		}
		else if(digitalPasswordCheckedStatus == 101)
		{
			covertDigitalFileErrorMsg = JCliResource.getMessage("CS_MSG_241");
		}
		else if(digitalPasswordCheckedStatus == 100)
		{
			covertDigitalFileErrorMsg = null;
		}
		
		return covertDigitalFileErrorMsg;
	}

	/**
	 * Get the current system screen(display) resolution
	 */
	public static int getScreenResolution()
	{		
		return HeadlessHelper.getScreenResolution();
	}	
}
