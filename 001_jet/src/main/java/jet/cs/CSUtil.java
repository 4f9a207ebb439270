package jet.cs;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.Env;
import jet.JCliResource;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.formula.formulaExecutor.FormulaContainerImpl;

/** Common utility methods.
 */
public class CSUtil extends CSConst
{
	public static final int buildNumber = 900;
	
    public static final String TAG_INSTANT = JCliResource.getMessage("CS_LAUNCH_INSTANT");
    public static final String TAG_ONE_TIME = JCliResource.getMessage("CS_LAUNCH_ONE_TIME");
    public static final String TAG_REPEATLY = JCliResource.getMessage("CS_LAUNCH_REPEATEDLY");

    /** tasks types */
    public static final String P_TASK_PUBLISH = JCliResource.getMessage("CS_TASK_TO_RPT");
    public static final String P_TASK_UPDATE = JCliResource.getMessage("CS_TASK_TO_VERSION");
    public static final String P_TASK_DISK = JCliResource.getMessage("CS_TASK_TO_FILE");
    public static final String P_TASK_MAIL = JCliResource.getMessage("CS_TASK_TO_MAIL");
    public static final String P_TASK_PRINT = JCliResource.getMessage("CS_TASK_TO_PRINTER");
    public static final String P_TASK_VALUE_TRIGGER = JCliResource.getMessage("CS_TASK_VALUE_TRIGGER");
    public static final String P_TASK_USER_TASK = JCliResource.getMessage("CS_TASK_TO_USER_TASK");
    
    public static final String[] P_TASK_TYPE = {P_TASK_UPDATE, P_TASK_DISK, P_TASK_MAIL, P_TASK_PRINT};

    /** the file separator in the current system. */
    public static String fileSep = "\\";

    static {
    	try {
            // The system separator replaces the backslash default; if reading the property fails,
            // the default stays.
            fileSep = System.getProperty("file.separator");			
		} catch (Throwable ex) {
			JDebug.WARNING(ex);
		}
    }
    
    private static final SimpleDateFormat dateTimeAmPmFormat = new SimpleDateFormat("MM'/'dd'/'yy h:mm a");
    private static final SimpleDateFormat headerDateFormat = new SimpleDateFormat("MMM dd',' yyyy");
    private static final SimpleDateFormat sortableDateFormat = new SimpleDateFormat("MM'/'dd'/'yy HH:mm");
    private static final SimpleDateFormat dateTimeWithSecFormat = new SimpleDateFormat("MM'/'dd'/'yy h:mm:ss a");

    /** The formator for common date time string*/
	public static final SimpleDateFormat commonDateFormator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
    
    /** the encoding for URL. */
	private static String urlEncoding = null;

	static {
		String encoding = null;
		try {
			encoding = System.getProperty("jreport.url.encoding");
		}
		catch (Throwable ex){
	        JDebug.WARNING(ex); //$JL-EXC$
		}
		
		if(encoding != null && encoding.length() > 0)
		{
			// The encoding name is tried on a dummy string first; only a name the runtime accepts
			// is stored, so later getBytes or new String calls with urlEncoding do not fail on an
			// unknown charset.
			try{
				"0".getBytes(encoding);
				urlEncoding = encoding;
			}
			catch(Throwable ex)
			{
		        JDebug.WARNING(ex); //$JL-EXC$
			}
		}
	}

	private static MessageDigest md5Digest = null;

	static {
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex) {
			JDebug.WARNING(ex);
		}
	}
	
	private static String urlSafeChars = "._-$/";

    /** Get the encoding for URL.
     * @return the encoding for URL.
     */
    public static String getUrlEncoding()
    {
    	return urlEncoding;
    }
    
    /** append query item into buffer. if value is null, then this item will not be added.
     * @param key the key of the query item.
     * @param value the value of the query item.
     * @param sb the buffer.
     */
    public static void appendQry(String key, String value, StringBuffer sb)
    {
        if (value != null)
        {
            sb.append(replWithEsc(key));
            sb.append("=");
            sb.append(replWithEsc(value));
            sb.append("&");
        }
    }

    /** parse a hashtable to a query string 
     * @param items the items of the query.
     * @return the query string begin with '?'
     */
    public static String makeQuery(Hashtable items)
	{
		return makeQuery(items, new StringBuffer("?"));
	}
	
    /** parse a hashtable to a query string 
     * @param items the items of the query.
     * @return the string in the form of "key1=value1&key2=value2&..."
     */
    public static String makeNoHeadQuery(Hashtable items)
	{
		return makeQuery(items, null);
	}

    /** Get the expression from the parameters.
     * @param parameters the parameters.
     * @param paramName the parameter name.
     * @return the expression. If no such parameter, then return null.
     */
    public static String getExpression(Map parameters, String paramName)
    {
    	if(parameters == null || paramName == null) return null;
    	
    	if(paramName.startsWith("jrs.param.exp$")){
            return (String)parameters.get(paramName);
    	}
    	
    	return null;
    }
    
    /** Evaluate the value from the expression and put the value into the given table. Invalid expression will be ignored.
     * The keys are iterated on a clone; maps other than Properties, HashMap or Hashtable are left unchanged.
     * @param parameters the parameter list.
     */
    public static void evalExpressionValues(Map parameters)
    {
    	try {
    		evalExpressionValues(parameters, false);
		} 
    	catch (InvalidParameterException ex) {
    		//will never occur
		}
    }
    
    /** Evaluate the value from the expression and put the value into the given table.
     * The keys are iterated on a clone; maps other than Properties, HashMap or Hashtable are left unchanged.
     * @param parameters the parameter list.
     * @param strict strict mode, false for lax mode, parse exceptoin will be thrown on strict mode.
     * @throws InvalidParameterException if the expression is invalid on strict mode.
     */
    public static void evalExpressionValues(Map parameters, boolean strict) throws InvalidParameterException
    {
    	Map tmpMap = null;
    	if(parameters instanceof Properties){
    		tmpMap = (Properties)((Properties)parameters).clone(); 
    	}
    	else if(parameters instanceof HashMap){
    		tmpMap = (HashMap)((HashMap)parameters).clone(); 
    	}
    	else if(parameters instanceof Hashtable){
    		tmpMap = (Hashtable)((Hashtable)parameters).clone(); 
    	}
    	
    	// Maps of any other type are left unchanged, because no clone can be made to iterate.
    	if(tmpMap == null) return;
    	
		// Iterating the clone lets this loop put and remove entries in parameters without a
		// ConcurrentModificationException.
		for(String paramName : (Set<String>)tmpMap.keySet()){
			if(!paramName.startsWith("jrs.param.exp$")) continue;
			
			// An expression key "jrs.param.exp$X" maps to the value key "jrs.param$X" and the
			// pattern key "jrs.param.pattern$X".
			String key = "jrs.param$" + paramName.substring("jrs.param.exp$".length());
			Object paramValue = parameters.get(key);
			
			String expression = getExpression(parameters, paramName);
			// The expression is evaluated only when the parameter has no value or a blank one; an
			// existing non-blank value wins, and in strict mode the pair is a conflict.
			if(paramValue == null || paramValue.toString().trim().length() <= 0){
				try {
					paramValue = evalExpressionValue(expression, (String)parameters.get("jrs.param.pattern$"+paramName.substring("jrs.param.exp$".length())));
					// The expression entry is removed only when it gives a value; a null result
					// leaves both keys as they were.
					if(paramValue != null){
						parameters.put(key, paramValue);
						parameters.remove(paramName);
					}
				}catch (ParseFormulaFailedException ex) {
					//get a parse exception.
					if(strict){
						throw new InvalidParameterException(ex.getMessage());
					}
				}
				catch (ExecFormulaFailedException ex) {
					//get a execute exception
					if(strict){
						throw new InvalidParameterException(ex.getMessage());
					}
				}
			}
			else{
				if(strict){
					throw new InvalidParameterException("the expression '"+expression+"' conflict with the parameter value ["+paramValue+"].");
				}
			}
		}
    }
    
    /** Try parse and evaluate the expression.
     * @param expression the expression.
     * @param valuePattern the pattern used to format a date time value.
     * @return the value.
     * @throws ParseFormulaFailedException if the expression is invalid. 
     * @throws ExecFormulaFailedException if the expression fails to execute. 
     */
    public static Object evalExpressionValue(String expression, String valuePattern) throws ParseFormulaFailedException, ExecFormulaFailedException
    {
		if(expression == null || expression.trim().length() == 0) return null;

		Object value = null;
		FormulaContainerImpl container = new FormulaContainerImpl();
    	
   		DbValue dbVal = null;
   		// When parsing fails no execution is attempted and the result is null.
   		if(container.parseFormulaByExp(expression)){
   			dbVal = container.executeFormulaByExp(expression);
   		}
   		
   		if(dbVal != null){
   			// The pattern applies only to a non-null date-time value; every other value, and a
   			// date-time with no pattern, goes through toString.
   			if(dbVal.isNull() || valuePattern == null || valuePattern.trim().length() <= 0 || !(dbVal instanceof DbDateTime)){
   				//date time without pattern is converted by toString.
   				value = dbVal.toString();
   			}
   			else{
   				value = ((DbDateTime)dbVal).toFormatString(valuePattern);
   			}
   		}
   		else{
   			value = null;
   		}
   		
    	return value;
    }
    
    //this func work only in HashTable type
    public static String makeQuery(Hashtable items, StringBuffer sb)
	{
		// With a null buffer a fresh one is used, so the result has no leading '?'; in every case
		// each pair ends with '&', including the last one.
		StringBuffer returnSb = (sb == null ? new StringBuffer() : sb);

		Enumeration keys = items.keys();
		while(keys.hasMoreElements())
		{	
			Object tempKey = keys.nextElement();	
			// Entries whose key is not a String are skipped.
			if(!(tempKey instanceof String)) continue;

			String key = (String)tempKey;
			Object oValue = items.get(key);
			if(oValue != null)
			{	    		
				String value = null;
				if(oValue instanceof String)
				{
					value = (String)oValue;
				}
				else if(oValue instanceof List){
					List l = (List)oValue;
					// List and array values add one "key=value&" pair per element, walked from the
					// last element to the first, so the query holds them in reverse order.
					for(int i = l.size() - 1;i >= 0;i--){
						appendQry(key, l.get(i).toString(), returnSb);
					}
					
					continue;
				}
				else if(oValue instanceof String[]){
					String[] s_array = (String[])oValue;
					for(int i = s_array.length - 1;i >= 0;i--){
						appendQry(key, s_array[i].toString(), returnSb);
					}
					continue;
				}
				else
				{
					value = oValue.toString();
				}
				appendQry(key, value, returnSb);
			}
		}
		return returnSb.toString();
	}

	public static String makeQueryToRow(Hashtable items, String start, String end)
	{
		StringBuffer returnSb = new StringBuffer();
		returnSb.append("\n");
		returnSb.append(start);
		returnSb.append("\n");
		Enumeration keys = items.keys();
		while(keys.hasMoreElements())
		{
			Object tempKey = keys.nextElement();
			if(!(tempKey instanceof String)) continue;

			String key = (String)tempKey;
			Object oValue = items.get(key);
			if(oValue != null)
			{
				String value = null;
				if(oValue instanceof String)
				{
					value = (String)oValue;
				}
				else
				{
					value = oValue.toString();
				}
				// Keys starting with "jrs.schd_props" are left out of the row output.
				if(key.startsWith("jrs.schd_props")) continue;
				appendQryWithRow(key, value, returnSb);
			}
		}
		returnSb.append(end);

		return returnSb.toString();
	}

    public static void appendQryWithRow(String key, String value, StringBuffer sb)
	{
		if (value != null && key != null)
		{
			sb.append(key);
			sb.append("=");
			sb.append(value);
			sb.append(CSConst.LINE);
		}
	}
    /**
     * parse the string to properties table. each key and value are seperated by the tag
     * @param str the string
     * @param tag the property key and value tag
     * @return the properties table.
     */
    public static Properties parseQueryWithTag(String str, String tag)
	{
		Properties properties = new Properties();
		if(str == null)
		{
			return properties;
		}
		str = str.trim();
		if(str.length() <= 0)
		{
			return properties;
		}
		StringTokenizer tokenEnum = new StringTokenizer(str, tag, false);
		int tokenIndex = 0;
		String keyString = null;
		String valueString = null;
		String currentToken = null;
		String textPreviousValue = null;
		int index = 0;
		String key = null;
		while (tokenEnum.hasMoreTokens())
		{
			valueString = null;
			keyString = null;
			textPreviousValue = null;
			currentToken = tokenEnum.nextToken();
			// Tokens without '=' are dropped, and a token starting with '=' (empty key) gets no
			// entry either.
			index = currentToken.indexOf('=');
			if(index < 0) continue;
			try
			{
				if (index > 0)
				{
					key = currentToken.substring(0, index).trim();
					key = convertEscapes(key);
					if ((index <= (currentToken.length() - 1)))
					{
						valueString = currentToken.substring(index + 1).trim();
						valueString = convertEscapes(valueString);

						if (valueString != null)
						{
							textPreviousValue = (String)properties.get(key);
							
		                    // When the same key appears again its later value replaces the earlier
		                    // one.
		                    properties.put(key, valueString);
						}
						continue;
					}

					valueString = null;
				}
			}
			catch(Throwable ex)
			{
				JDebug.WARNING(ex);
			}

			continue;			
		}

		return properties;
	}

	/** parse a query to a properties table.
     * @param str
     * @return the properties table.
     */
    public static Properties parseQuery(String str)
	{
		Properties properties = new Properties();
		if(str == null)
		{
			return properties;
		}
		Hashtable queryPropTable = parseQueryString(str);
		Enumeration keys = queryPropTable.keys();
		String key = null;
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			String[] valueArray = ((String[])queryPropTable.get(key));
			if(valueArray != null)
			{
				// The "_isMultiple_" marker key is looked up beside the real key; since
				// parseQueryString itself never writes such a key, repeated values are normally
				// joined with ';', e.g. "a=1&a=2" gives "1;2".
				Object o = queryPropTable.get("_isMultiple_" + key);
				if(o != null)
				{
					properties.put(key, valueArray);
				}
				else
				{
					// A value array is never empty here, because parseQueryString creates every
					// array with at least one element.
					String value = valueArray[0];
					for(int i = 1;i < valueArray.length;i ++)
					{
						value += ";" + valueArray[i];
					}
					properties.put(key, value);
				}
			}
		}
		
		return properties;
	}
    
    /** parse the query to properties table.
     * @param str the query string.
     * @return the properties table, for equal keys, the values will be put in a string array.
     */
    public static Hashtable parseQueryString(String str)
	{
		// The result is a Properties object, but its values are String arrays, so getProperty on
		// it returns null; read the values with get.
		Hashtable properties = new Properties();
		if(str == null)
		{
			return properties;
		}
		str = str.trim();
		if(str.length() <= 0)
		{
			return properties;
		}
		StringTokenizer tokenEnum = new StringTokenizer(str, "&", false);
		int tokenIndex = 0;
		String keyString = null;
		String valueString = null;
		String currentToken = null;
		String textPreviousValue = null;
		int index = 0;
		String key = null;
		while (tokenEnum.hasMoreTokens())
		{
			valueString = null;
			keyString = null;
			textPreviousValue = null;
			currentToken = tokenEnum.nextToken();
			index = currentToken.indexOf('=');
			if(index < 0) continue;

			try
			{
				if (index > 0)
				{
					key = currentToken.substring(0, index).trim();
					key = convertEscapes(key);
					// A value is always present here, because indexOf never returns the last
					// position past the end; "k=" gives an empty value.
					if ((index <= (currentToken.length() - 1)))
					{
						valueString = currentToken.substring(index + 1).trim();
						valueString = convertEscapes(valueString);

						if (valueString != null)
						{
							// A repeated key grows its array by one, keeping values in input
							// order, e.g. "a=1&a=2" gives a -> {"1","2"}.
							String[] tempStrings = (String[])properties.get(key);
							if(tempStrings != null)
							{
								String[] newStrings = new String[tempStrings.length + 1];
								for(int i = 0;i < tempStrings.length;i ++)
								{
									newStrings[i] = tempStrings[i];
								}
								newStrings[tempStrings.length] = valueString;
								tempStrings = newStrings;
							}
							else
							{
								tempStrings = new String[1];
								tempStrings[0] = valueString;
							}
		                    properties.put(key, tempStrings);
						}
						continue;
					}

					valueString = null;
				}
			}
			catch(Throwable ex)
			{
				JDebug.WARNING(ex);
			}

			continue;
		}

		return properties;
	}

	/** convert %XX % to ascii
     * @param s string to convert
     * @return the converted string
     */
    public static String convertEscapes(String s)
	{
		if(s == null || s.trim().length() == 0) return s;

		boolean needsDecoding = false;

		int len = s.length();

		byte[] ba = new byte[len];

		int j = 0;
		for(int i = 0; i < len; i ++)
		{
			char c = s.charAt(i);
			if (c == '+')
			{
				needsDecoding = true;
				ba[j ++] = ' ';
			}
			else if (c == '%')
			{
				needsDecoding = true;
				// The check i+2 < len ensures both digits exist before substring, e.g. "a%4" (len
				// 3) fails it and keeps '%' literally.
				if (i+2 < len)
				{
					try{
						// Two hex digits after '%' become one byte and the loop skips past them;
						// "%4" at the end, or a non-hex pair such as "%zz", keeps the '%' as a
						// literal byte.
						ba[j] = (byte) Integer.parseInt(s.substring(i+1, i+3), 16);
						j ++;
						i += 2;
					}
					catch(Exception pn){
						ba[j ++] = (byte)'%';
					}
				}
				else
				{
					ba[j ++] = (byte)'%';
				}
			}
			else
			{
				// The cast keeps only the low byte of the char, so non-ASCII characters that were
				// not percent-encoded lose their high byte when a decode happens.
				ba[j ++] = (byte)c;
			}
		}

		// A string without '+' or '%' comes back as the same instance, so the byte narrowing above
		// never affects it.
		if (!needsDecoding)
		{
			return s;
		}
		else
		{
			byte[] ba2 = new byte[j];
			for(int i = 0; i < j; i ++)
			{
				ba2[i] = ba[i];
			}
			// Decoding uses the configured URL encoding when set, matching the encoding
			// replWithEsc used; otherwise the platform default applies.
			if(urlEncoding != null){
				try{
					return new String(ba2, urlEncoding);
				}
				catch(Throwable ex){
				    JDebug.WARNING(ex); //$JL-EXC$
				}
			}
			return new String(ba2);
		}
	}

	/** replace the illegal characters with %xx in the URL
     * @param sSrc the URL string to format
     * @return the string
     */
    public static String replWithEsc(String sSrc){
        return replWithEsc(sSrc, true);
    }

    /**
     * replace the illegal characters with %xx in the URL
     *
     * @param sSrc the URL string to format
     * @param forQuery for format parameters, not including '/'
     * @return the string
     */
    public static String replWithEsc(String sSrc, boolean forQuery) {
    	/** the '/' is escaped in a query string, but kept in a path. */
    	String safeChars = "._-$";
        if (!forQuery) safeChars += "/";
        return replWithEsc(sSrc, safeChars);
    }
    
	/** replace the illegal characters with %xx in the URL
     * @param src the URL string to format
     * @param safeChars the other safe chars should be placed here.
     * @return the string 
     */
     public static String replWithEsc(String src, String safeChars){
        if (src == null || src.length() == 0){
            return src;
        }

        byte[] bytes = null;
        if(urlEncoding != null){
        	try{
                // Bytes come from the configured URL encoding when it is set, so convertEscapes
                // must decode with the same encoding for a round trip to give back the original
                // text.
                bytes = src.getBytes(urlEncoding);
        	}
        	catch(Throwable ex){
                bytes = src.getBytes(); //$JL-EXC$
        	}
        }
        else{
            bytes = src.getBytes();
        }
        
        int length = bytes.length;
        // Each source byte expands to at most three bytes ("%xx"), so three times the input length
        // is enough and no bounds check is needed inside the loop.
        byte[] encoded = new byte[length*3];
        
        int j = 0;
        for (int i=0;i<length;i++){
            byte temp = bytes[i];
        	/** digits, letters and safe chars are kept unchanged */
            if ((temp >= 0x30 && temp <= 0x39) || (temp >= 0x41 && temp <= 0x5A) || (temp >= 0x61 && temp <= 0x7A) || (safeChars != null && safeChars.indexOf(temp) >= 0)){
                encoded[j ++] = temp;
                continue;
            }
            
            encoded[j++] = '%';

            // The mask keeps bytes from non-ASCII characters in 0..255, so each escape is "%" plus
            // two hex digits, e.g. byte -61 becomes "%c3".
            String s = Integer.toHexString(temp & 0xFF);
            int len = s.length();
            if(len == 1){
            	encoded[j++] = '0';
            }
            for(int k = 0;k < len;k ++){
            	encoded[j++] = (byte)s.charAt(k);
            }
        }

        byte[] answer = new byte[j];
        for (int i = 0; i < j; i++) {
            answer[i] = encoded[i]; //$JL-ARRAY_COPY$
        }
        
        if(urlEncoding != null){
        	try{
        			return new String(answer, urlEncoding);
        	}
        	catch(Throwable ex){
                JDebug.WARNING(ex);
        	}
        }
        
        return new String(answer);        	
    }

    /** replace all the substrings which are equal to subStr with repStr
     * @param str original string
     * @param subStr substring in original string
     * @param repStr string to replace the substring in original string
     * @return string replaced
     */
    public static String replaceSubstrings(String str, String subStr, String repStr)
	{
		if(str == null || str.trim().length() == 0 || subStr == null) return str;

		if(repStr == null)
		{
			repStr = "";
		}

		StringBuffer toReturn = new StringBuffer("");
		String temp = str;
		boolean hasNext = true;
		int currentIndex = 0;
		int nextIndex;

		int subStrLen = subStr.length();

		int strLen = temp.length();

		while (hasNext)
		{
			nextIndex = temp.indexOf(subStr, currentIndex);
			if (nextIndex != -1)
			{
				toReturn = toReturn.append(temp.substring(currentIndex, nextIndex)).append(repStr);
				currentIndex = nextIndex + subStrLen;
				if(currentIndex == strLen){
					hasNext = false;
				}
			}
			else
			{
				toReturn = toReturn.append(temp.substring(currentIndex));
				hasNext = false;
			}
		}
		return toReturn.toString();
	}
	
	/** parse a string to an int
     * @param str input string
     * @return int value if success, otherwise -1
     */
    public static int parseInt(String str)
	{
    	return parseInt(str, -1);
	}

    /** parse a string to an int.
     * @param str input string
     * @param defaultInt the default value.
     * @return int value if success, otherwise defaultInt
     */
    public static int parseInt(String str, int defaultInt)
	{
		int toReturn = defaultInt;
		if(str != null && str.length() > 0)
		{
			try{
	    		toReturn = Integer.parseInt(str.trim(), 10);
			}catch(Exception ex){
				toReturn = defaultInt;
			}
		}

		return toReturn;
	}
    
    /** parse a string to a float.
     * @param str input string
     * @return float value if success, otherwise -1
     */
    public static float parseFloat(String str)
	{
		return parseFloat(str, -1);
	}

    /** parse a string to a float.
     * @param str input string
     * @param defaultFloat the default float.
     * @return float value if success, otherwise defaultFloat
     */
    public static float parseFloat(String str, float defaultFloat)
	{
		float toReturn = defaultFloat;
		if(str != null && str.length() > 0)
		{
			try{
	    		toReturn = Float.valueOf(str.trim()).floatValue();
			}catch(Exception ex){
				toReturn = defaultFloat;
			}
		}

		return toReturn;
	}
    
    /** parse a string to an long.
     * @param str input string
     * @return long value if success, otherwise -1
     */
    public static long parseLong(String str)
	{
    	return parseLong(str, -1);
	}

    /** parse a string to an long.
     * @param str input string
     * @param defaultInt the default value.
     * @return long value if success, otherwise defaultInt
     */
    public static long parseLong(String str, long defaultInt)
	{
		long toReturn = defaultInt;
		if(str != null && str.length() > 0)
		{
			try{
	    		toReturn = Long.parseLong(str.trim(), 10);
			}catch(Exception ex){
				toReturn = defaultInt;
			}
		}

		return toReturn;
	}
    
    /** parse a string to a boolean.
     * @param str input string
     * @return true for "true", false for "false", otherwise false.
     */
    public static boolean getBoolean(String str)
	{
		return getBoolean(str, false);
	}

    /** parse a string to a boolean.
     * @param str input string
     * @param defaultBoolean the default boolean.
     * @return default value for other case.
     */
    public static boolean getBoolean(String str, boolean defaultBoolean)
	{
		boolean toReturn = defaultBoolean;
		if(str != null)
		{
			if(str.equalsIgnoreCase("true"))
			{
				toReturn = true;
			}
			else if(str.equalsIgnoreCase("false"))
			{
				toReturn = false;
			}
		}

		return toReturn;
	}

    /** get standard name of path
     * @param path original path
     * @return the path after normalize
     */
    public static String getStdName(String path)
	{
		String toReturn = null;
		if (path != null)
		{
			File file = new File(path);
			try
			{
				toReturn = file.getCanonicalPath();
				if (file.isDirectory() && (!toReturn.endsWith(  fileSep )))
				{
					toReturn += (fileSep);
				}
			}
			catch (Exception ex)
			{
				toReturn = null;
			}
		}

		return toReturn;
	}

    /** get file name without extension
     * @param path original path which the file lies in
     * @return filename without extension
     */
    public static String getNameWithoutExt(String path)
	{
        return getNameWithoutExt(path, false);
	}
	
    public static String getNameWithoutExt(String path, boolean removeCLSExt)
	{
		if (path == null)
		{
			return path;
		}

		String fileName = path;
        String extName = null;
		int index = path.lastIndexOf('.');
		// The extension is cut only when a '.' exists past position 0; the folder part is cut only
		// in that case, so a path without any '.' is returned whole.
		if (index > 0)
		{
            extName = fileName.substring(index);
			fileName = path.substring(0, index);

			int index2 = fileName.lastIndexOf(fileSep);
			if (index2 >= 0)
			{
				fileName = fileName.substring(index2 + 1);
			}
		}
        
        // For removeCLSExt an inner ".cat" or ".cls" under ".xml" is cut as well, e.g. "a.cls.xml"
        // gives "a".
        if(removeCLSExt && extName != null && extName.equalsIgnoreCase(".xml")){
            
            index = fileName.lastIndexOf(".");
            
            if(index > 0){
                extName = fileName.substring(index);
                if(extName.equalsIgnoreCase(".cat") || extName.equalsIgnoreCase(".cls")){
                    fileName = fileName.substring(0, index);
                }
            }
        }

		return fileName;
	}

    /**
     * Get the name without extension of the node.
     *
     * @param source the source string.
     * @param removeCLSExt if true, if the extension is cls, removed the catalog extension too.
     * @return the name without extension.
     */
    public static String getNodeNameWithoutExt(String source, boolean removeCLSExt) {
        if (source == null) {
            return source;
        }

        String fileName = source;
        String extName = null;
        int slashIndex = source.lastIndexOf("/");
        int index = source.lastIndexOf('.');
        // A '.' before the last '/' belongs to a folder, so names like "/d.x/file" are returned
        // unchanged.
        if (index > 0 && index > slashIndex) {
            extName = fileName.substring(index);
            fileName = source.substring(0, index);
        } else {
            return fileName;
        }

        if (removeCLSExt && extName.equalsIgnoreCase(".xml")) {

            index = fileName.lastIndexOf(".");

            if (index > 0) {
                extName = fileName.substring(index);
                if (extName.equalsIgnoreCase(".cat") || extName.equalsIgnoreCase(".cls")) {
                    fileName = fileName.substring(0, index);
                }
            }
        }

        return fileName;
    }

    /** Get the name without extension. If no extension, just returns it. 
     * @param node the node name.
     * @return the name is prefix of the node. 
     */
    public static String removeExtName(String node)
    {
    	if(node == null) return node;
    	
    	String result = node;
    	
    	int index = node.lastIndexOf('.');
    	if(index > 0)
    	{
    		result = node.substring(0, index);
    	}
    	
    	return result;
    }
    
    /**
     * make sure the file name includes the specified extension.
     *
     * @param fileName  the file name to check.
     * @param ext  the extension name of the type of the file.
     * @return  the file name which include the specified extension.
     */
    public static String includeExtName(String fileName, String ext)
	{
    	if (fileName == null || fileName.length() == 0 || ext == null) {
            return fileName;
        }

        String extName = null;
        int index = fileName.lastIndexOf('.');
        if (index > 0) {
            extName = fileName.substring(index);
    	}

        // The extension test ignores case; a name whose extension differs gets ext appended after
        // it, e.g. "a.txt" with ".rpt" gives "a.txt.rpt".
        if (!ext.equalsIgnoreCase(extName)) {
            fileName += ext;
        }

		return fileName;
	}

    /** Get the extension name including the '.'. If no extension, returns the arg itself. 
     * @param node the node name.
     * @return the extension name including the '.'. 
     */
    public static String getExtName(String node)
    {
    	if(node == null) return node;
    	
    	String result = node;
    	
    	int index = node.lastIndexOf('.');
    	if(index > 0)
    	{
    		result = node.substring(index);
    	}
    	
    	return result;
    }

    /** Get the extension name excluding the '.'. If no extension, returns the arg itself. 
     * @param node the node name.
     * @return the extension name excluding the '.'. 
     */
    public static String getExtNameWithoutDot(String node){
    	if(node == null) return node;
    	
    	String result = node;
    	
    	int index = node.lastIndexOf('.');
    	if(index > 0)
    	{
    		result = node.substring(index + 1);
    	}
		
    	return result;
    }
    
    /** read options in *.cfg style files. 
     * @param ins InputStream to fetch configure items
     * @return hashtable contain configure options
     * @throws IOException if error reading data from the InputStream
     */
    public static Hashtable parseParamValues(InputStream ins) throws IOException
	{
		Hashtable prop = new Hashtable();
		if(ins == null)
		{
			return prop;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(ins));

		String key = null;
		String value = null;
		while(null != (key = reader.readLine()))
		{
			int index = key.indexOf('=');
			// Lines without '=' or starting with it are skipped; the value keeps everything after
			// the first '=', including later '=' characters.
			if(index <= 0)
			{
				continue;
			}

			value = key.substring(index + 1);
			key = key.substring(0, index);
			prop.put(key, value);
			// Each key is stored both as written and in upper case, so lookups work either way; a
			// key already in upper case is stored once.
			prop.put(key.toUpperCase(), value);
		}
		reader.close();

		return prop;
	}
    
    /** MD5 hash of src and salt as a 32-character hex string. */
    public static synchronized String getH(String src, String salt)
    {
    	//MD5
    	md5Digest.reset();
    	// The digest is shared across all callers, so this method is synchronized; the reset,
    	// updates and digest must run as one unit or concurrent hashes would mix their input. If
    	// MD5 was unavailable at class load the field is null and this call throws.
    	md5Digest.update(src.getBytes());
    	
    	if(salt != null){
    		md5Digest.update(salt.getBytes());
    	}
    	
    	byte[] result = md5Digest.digest();
        StringBuffer sb = new StringBuffer();

        for(int i = 0;i < result.length;++i)
        {
        	// Masking with 255 turns a negative byte into 0..255 so toHexString gives at most two
        	// digits, e.g. byte -1 becomes "ff" rather than "ffffffff".
        	String s = Integer.toHexString(((int)result[i]) & 255);
        	int len = s.length();
        	// A single hex digit is left-padded so every byte takes exactly two characters, e.g.
        	// 10 becomes "0a"; the 16-byte digest always yields 32 characters.
        	if(len == 1){
        		sb.append("0");
        	}
            sb.append(s);
        }
        
        return sb.toString();
    }
    
    /** remove quotes
     * @param str input string
     * @return the string without the quotes.
     */
    public static String removeQuotes(String str)
	{
		String toReturn = str;
		if(str != null)
		{
			toReturn = toReturn.trim();
			int index1 = toReturn.indexOf("\"");
			// Only a leading quote triggers removal; a trailing quote alone is kept.
			if(toReturn.startsWith("\""))
			{
				toReturn = toReturn.substring(1);
				if(toReturn.endsWith("\""))
				{
					toReturn = toReturn.substring(0, toReturn.length() - 1);
				}
			}
		}
		return toReturn;
	}

        /** copy all entries of src into dest.
         * @param src source hashtable
         * @param dest destination hashtable
         */
        public static void copyHashtable(Hashtable src, Hashtable dest)
        {
            if(src != null && dest != null)
            {
                Enumeration keys = src.keys();
                while(keys.hasMoreElements())
                {
                    Object tempKey = keys.nextElement();
                    dest.put(tempKey, src.get(tempKey));
                }
            }
        }


	/** change Hashtable to Properties
     * @param ht Hashtable that name-values string-pairs contained
     * @return Properties
     */
    public static Properties htToProp(Hashtable ht)
	{
		Properties toReturn = null;
		if(ht != null)
		{
			toReturn = new Properties();
			Enumeration keys = ht.keys();
			while(keys.hasMoreElements())
			{
				Object oKey = keys.nextElement();
				if(!(oKey instanceof String)) continue;

				String key = (String)oKey;
				Object o = ht.get(key);
				if(o != null && o instanceof String)
				{
					String value = (String)o;
					toReturn.put(key, value);
				}
			}
		}

		return toReturn;
	}

    public static String[] getPathAndName(String nodeName)
	{
		String[] toReturn = {null, null};
		if(nodeName != null)
		{
			int indexSlash = nodeName.lastIndexOf("/");
			int indexBackSlash = nodeName.lastIndexOf(CSUtil.fileSep);
			// The later of '/' and the system separator wins; a separator at index 0 keeps the
			// root itself as the path, e.g. "/x" gives {"/", "x"}.
			int index = (indexSlash > indexBackSlash)? indexSlash:indexBackSlash;
			if(index > 0)
			{
				toReturn[0] = nodeName.substring(0, index);
				toReturn[1] = nodeName.substring(index + 1);
			}
			else if(index == 0)
			{
				toReturn[0] = nodeName.substring(0, 1);
				toReturn[1] = nodeName.substring(1);
			}
		}
		return toReturn;
	}

    /** get string of launch type.
     * @param type launch type
     * @return the launch type string, or null for an unknown type.
     */
    public static String getLaunchTypeString(int type){
		String toReturn = null;
		if(type == 0)
		{
			toReturn = TAG_INSTANT;
		}
		else if(type == 1)
		{
			toReturn = TAG_ONE_TIME;
		}
		else if(type == 8){
			toReturn = TAG_REPEATLY;
		}
		
		return toReturn;
    }

    /** Add two url paths.
     * 
     * @param path1 the first path.
     * @param path2 the second path. A leading "/" is dropped.
     * @return the concated url.
     */
    public static String addUrlPaths(String path1, String path2){
        String toReturn = (path1 == null ? "" : path1);

        // A '/' is added after a non-empty path1 that lacks one, so "a" and "b" give "a/b"; a null
        // path1 gives just path2 without a leading slash.
        if(path1 != null && !path1.endsWith("/")){
            toReturn += "/";
        }

        // toReturn is never null here, so the else branch below is never taken.
        if(toReturn != null){
            if(path2 != null){
                if(path2.startsWith("/")){
                    toReturn += path2.substring(1);
                }
                else{
                    toReturn += path2;
                }
            }
        }
        else if(path2 != null){
            toReturn = path2;
        }

        return toReturn;
    }
    
    /**
     * parse enumerations to vector
     * @param enums the enumerations
     * @return the vector
     */
    static public Vector toVector(Enumeration enums)
    {
    	Vector returnVector = null;
    	
    	if(enums != null)
    	{
    		returnVector = new Vector();
    		while(enums.hasMoreElements())
    		{
    			returnVector.addElement(enums.nextElement());
    		}
    	}
    	
    	return returnVector;
    }
    
    /** get the server time zone id
     * @return server time zone id
     */
    public static String getDefaultTimeZone()
    {
        String s = TimeZone.getDefault().getID();
        // A blank ID, or one starting with '?', falls back to the user.timezone system property.
        if(s == null || s.trim().length() == 0 || s.startsWith("?")){
            try {
                s = System.getProperty("user.timezone");
            } catch (Throwable ex) {
                JDebug.WARNING(ex);
            }
        }
        
        return s;
    }
    
    /** parse a string seperated by '&' to a vector
     * @param str the string to be parsed
     * @return the vector with the string elements
     */
    public static Vector parseStringToVector(String str)
    {
    	Vector toReturn = new Vector();
    	
    	if(str != null)
    	{
	    	StringTokenizer tokenEnum = new StringTokenizer(str, "&", false);
    		String valueString = null;
	    	while (tokenEnum.hasMoreTokens())
	        {
	    		valueString = convertEscapes(tokenEnum.nextToken());
				toReturn.addElement(valueString);
	        }
    	}
    	
    	return toReturn;
    }
	
	/** convert a file to an escaped path relative to the home, starting with "/".
     * @param file the file to convert
     * @param homeFile the home of the file
     * @return the escaped path of the file relative to the home
     */
    public static String convertToAbsPath(File file, File homeFile)
	{
		// The string value of file
		String value = null;
		try{value = file.getCanonicalPath();}
		catch(IOException e){value = file.toString();}
			
		// The string value of homeFile
		String homeValue = null;
		try{homeValue = homeFile.getCanonicalPath();}
		catch(IOException e){homeValue = homeFile.toString();}
			
		// The home path is found anywhere in the file path, ignoring case; when it is not found,
		// the whole canonical path is taken as the relative part.
		int index = value.toLowerCase().indexOf(homeValue.toLowerCase());
		int preSize = 0;
		if(index >= 0) preSize = index + homeValue.length();

		// the relative path of the file
		String relPath = value.substring(preSize, value.length());

		if (File.separatorChar != '/')
		{	// handle filesystem-specific path separators
			StringBuffer sb = new StringBuffer(relPath);
			for (int i = 0; i < sb.length(); i++)
			{
				if (sb.charAt(i) == File.separatorChar)
				{
					sb.setCharAt(i, '/');
				}
			}
			relPath = sb.toString();
		}
		
		// force the string to be absolute
		if(!relPath.startsWith("/"))
		{
			relPath = '/' + relPath;
		}
		// escape any unusual chars
		return escape(relPath, ":@&=+$,/-_.!~*'()");			
	}
	
	/** Escape a string. usually not use it
     * @param uri URI to operate on
     * @param preserve chars to remain unaltered
     * @return the string
     */
    public static String escape(String uri, String preserve)
	{
		int i = 0;
		int length = uri.length();
		StringBuffer ea = new StringBuffer(length);
		for (i = 0; i < length; i++)
		{
			char c = uri.charAt(i);
			// Escape if it isnt alphanumeric or a preserved char
			if ((c < 'A' || c > 'Z')
			 && (c < 'a' || c > 'z')
			 && (c < '0' || c > '9')
			 && (preserve.indexOf(c) <= 0 ))
			{
				ea.append('%');
				// Hex value
				int high = ((c & 0xF0) >>> 4);
				ea.append((char)((high < 10 ? ('0' + high) : ('A' - 10 + high))));
				int low = (c & 0x0F);
				ea.append((char)((low < 10 ? ('0' + low) : ('A' - 10 + low))));
			}
			else
			{
				ea.append(c);
			}
		}
		// chars added to Stringbuffer = length of string, safe to assume it matches
		if (ea.length() == length)
		{
			return uri; // nothing appeneded to buffer
		} else
		{
			return ea.toString();
		}
	}
	
    /** retrieve elements of string
     * @param str input string
     * @param tag use to seperate elements
     * @return vector which store all the elements
     */
    public static Vector getElements(String str, String tag)
    {	
    	if(str == null)
    	{
    		return null;
    	}
    	
    	StringTokenizer stk = new StringTokenizer(str, tag);
    	
		Vector returnVec = new Vector();
		
    	while (stk.hasMoreElements())
    	{
    		returnVec.addElement(stk.nextElement());
    	}	
    	
    	return returnVec;
    }
    
    public static String composeElements(String[] elements, String tag)
    {
        int num_elements = (elements == null ? 0 : elements.length);
        if(num_elements > 0)
        {
            StringBuffer toReturn = new StringBuffer();
            for(int j = 0;j < num_elements;j ++)
            {
                    toReturn.append(elements[j]);
                    if(j < (num_elements -1))
                    {
                            toReturn.append(tag);
                    }
            }

            return toReturn.toString();
        }

        return null;
    }
    
    /** compose the elements to a string with the specified delimiter.
     * @param elements the elements.
     * @param delim the delimiter
     * @return the composed string
     */
    public static String composeElements(Vector elements, String delim)
    {
        int num_elements = (elements == null ? 0 : elements.size());
        if(num_elements > 0)
        {
            StringBuffer toReturn = new StringBuffer();
            for(int j = 0;j < num_elements;j ++)
            {
                    toReturn.append(elements.elementAt(j));
                    if(j < (num_elements -1))
                    {
                            toReturn.append(delim);
                    }
            }
            
            return toReturn.toString();
        }
        
        return null;
    }

    /** Parse the parameter values to a hashtable.
     * @param paramValues the parameter values
     * @param paramDefs the expected params to be parsed
     * @return the parameter items
     * @throws ParseParamValuesException if parse failed.
     */
    public static Hashtable parseParamValues(String paramValues, Vector paramDefs) throws ParseParamValuesException
	{
		return (Hashtable)parseParamValuesInternal(paramValues, paramDefs, false);
	}

    /** Parse the parameter values into a copy of the parameter definitions.
     * @param paramValues the parameter values
     * @param paramDefs the expected params to be parsed
     * @return the parameter items
     * @throws ParseParamValuesException if parse failed.
     */
    public static Vector parseParamValuesToVector(String paramValues, Vector paramDefs) throws ParseParamValuesException
	{
		return (Vector)parseParamValuesInternal(paramValues, paramDefs, true);
	}
	
    /** Parse the parameter values String to a table.
     * @param paramValues the parameter values
     * @param paramDefs the expected params to be parsed, used only when returnVector is true.
     * @param returnVector true for using the paramDefs as result
     * @return the parameter items
     * @throws ParseParamValuesException if parse failed.
     */
    private static Object parseParamValuesInternal(String paramValues, Vector paramDefs, boolean returnVector) throws ParseParamValuesException
	{
		Hashtable tableToReturn = null;
		Vector vecToReturn = null;
		Vector paramNames = null;
		
		if(returnVector){
			vecToReturn = (paramDefs == null ? new Vector() : (Vector)paramDefs.clone());
			if(returnVector && vecToReturn.size() > 0){
				paramNames = new Vector();
				// The size is taken from paramDefs, which has the same length as its clone.
				int size = paramDefs.size();
				for(int i = 0;i < size;i ++){
					paramNames.addElement(((Param)vecToReturn.elementAt(i)).getName().toLowerCase()); 
				}
			}
		}
		else{
			tableToReturn = new Hashtable();	
		}

		if(paramValues != null && paramValues.trim().length() > 0){
			int totalLen = paramValues.length();
			
			String item = "";
			
			// The loop also continues while a partly built item is pending, so a value ending in
			// an escaped comma still gets finished after the last comma.
			for(int start = 0;start < totalLen || item.length() > 0;){
			
				int nextIndex = paramValues.indexOf(",", start);
				
				String thisItem = substringBetween(paramValues, start, nextIndex);
				
				
				if(nextIndex >= 0){
					start = nextIndex + 1;
				}
				else
				{
					start = totalLen;
				}
				
				// A trailing backslash marks an escaped comma: "a=x\,y" is joined back into the
				// single item "a=x,y".
				if (thisItem.endsWith("\\"))
	            {	
	                //allow ',' in the value
	                thisItem = thisItem.substring(0, thisItem.length()-1);
	                item += thisItem + ",";
	                continue;
	            }
	            else
	            {	
	                item += thisItem;
	                thisItem = item;
	                item = "";
	            }
				
	            int keyIndex = thisItem.indexOf("=");
	            
	            if (keyIndex == -1)
	            {
	                // An item without '=' fails the whole parse with error 820001; an empty key
	                // fails with 820002.
	                throw new ParseParamValuesException(820001, new String[]{thisItem}, null);
	            }

	            String key = thisItem.substring(0, keyIndex);

	            // The emptiness test runs before trim, so a key of spaces alone passes this check
	            // and becomes an empty key.
	            if (key.equals(""))
	            {
	            	throw new ParseParamValuesException(820002, new String[]{thisItem}, null);
	            }
	            
	            key = key.trim();
	            String newItem = thisItem.substring(keyIndex + 1, thisItem.length());
				if(returnVector){
					if(paramNames != null){
						// Names are matched without regard to case against the definitions; values
						// with no matching definition are dropped.
						int index = paramNames.indexOf(key.toLowerCase());
						if(index >= 0) ((Param)vecToReturn.elementAt(index)).setValue(newItem);
					}
				}
				else{
		            tableToReturn.put("jrs.param$" + key, newItem);
	        	}
			}
		}
		
		if(!returnVector && tableToReturn.size() > 0)
		{
			// This marker entry is added only when at least one parameter was parsed.
			tableToReturn.put("jrs.param_file", "true");
		}

		return returnVector ? (Object)vecToReturn : (Object)tableToReturn;
	}

    private static String substringBetween(String toParse, int start, int end){
    	return end < 0 ? toParse.substring(start) : toParse.substring(start, end);
    }
    
/**
 * Change a vector of String to URLEncoded String
 * @param vec the vector, may be null.
 * @return the string.
 */
	public static String VectorToURLEncodedString(Vector vec)
	{
		if(vec == null) return "";
		
		StringBuffer sb = new StringBuffer();
		Object obj = null;
		String str = null;
		for(int i = 0, size = vec.size();i < size;i ++){
			str = (String)vec.elementAt(i);
			if(str != null){
				if(i != 0){
					sb.append('&');
				}
				
				// Null elements are skipped, but the '&' test uses the index, so a null first
				// element makes the output start with '&'.
				sb.append(replWithEsc(str));
			}
		}
		
		return sb.toString();
	}
	
/**
 * Parse a URLEncoded String into A vector of String
 * @param str the string
 * @return the Vector
 */
	public static Vector parseURLEncodedStringToVector(String str)
	{
		Vector vecToReturn = new Vector(8);
		if(str == null || str.length() <= 0)	return vecToReturn;
		
		StringTokenizer tokenEnum = new StringTokenizer(str, "&", false);
		String value = null, key = null;
		while (tokenEnum.hasMoreTokens()){
	    	value = convertEscapes(tokenEnum.nextToken());
			vecToReturn.addElement(value); 
	    }
		
		return vecToReturn;
	}
	
	/** use to judge if a report contains parameters. 
	 * @param toSchedule parameters need to judge
	 * @return true if a key starts with the parameter prefix
	 * @throws Exception for any JReport exception
	 */
	public static boolean hasParameter(Hashtable toSchedule) throws Exception
	{
		if(toSchedule == null)
			return false;
		String key = null;
		try{
			for(Enumeration e = toSchedule.keys(); e.hasMoreElements();)
			{
				key = (String) e.nextElement();
				if(key.startsWith("jrs.param$"))
				{
					return true;
				}
			}
		}catch(Exception ex)
		{
            JDebug.WARNING(ex);
		}	
		return false;
	}
    
    /**
     * Concat two parts of one url. This method will escape the path when needed.
     * @param path1 the first part. It should be a host. <code>null</code> is a valid value.
     * @param path2 the second part. It should be a url.<code>null</code> is a valid value.
     * @return the concated url.
     */
	public static String addURLPath(String path1, String path2)
	{
		path1 = escapeURLPathWhenNeed(path1);
		path2 = escapeURLPathWhenNeed(path2);
		
		return addUrlPaths(path1, path2);
	}
    
    public static String[] getHostAndPath(String serverURL)
    {
    	String toReturn = serverURL;
    	
    	if(serverURL != null)
    	{
    		serverURL = serverURL.trim();
    		toReturn = serverURL;
    		int index = serverURL.indexOf("://");
    		if(index >= 0)
    		{
    			index = index + 3;
    			
    			int index2 = serverURL.substring(index).indexOf("/");
        		if(index2 >= 0)
        		{
        			index += index2;
        			String host = serverURL.substring(0, index);
        			String path = serverURL.substring(index);
        			
        			return new String[]{host, path};
        		}
        		else
        		{
        			return new String[]{formatServerURL(serverURL), ""};
        		}
    		}
    	}
    	
    	// Input without "://", or null input, gives a null host, with the trimmed input (or null)
    	// as the path.
    	return new String[]{null, toReturn};
    }
    
    public static String[] parseReportURL(String reportURL) throws InvalidReportURLException
    {
    	String toReturn = reportURL;
    	
    	if(toReturn == null)
    		throw new InvalidReportURLException(840001, new String[]{reportURL}, null);
    	
    	toReturn = stripTrailingSlash(toReturn);
    	
    	// The last '/' splits the folder from the name after one trailing slash is removed, e.g.
    	// "/a/b/" gives {"/a", "b"}; both parts are unescaped.
    	int index = toReturn.lastIndexOf("/");
    	
    	if(toReturn.lastIndexOf("/") == -1)
    		throw new InvalidReportURLException(840001, new String[]{reportURL}, null);
    	
    	String[] rtn = new String[2];
    	
    	rtn[1] = (convertEscapes(toReturn.substring(index + 1)));
    	
    	rtn[0] = convertEscapes(toReturn.substring(0, index));
    	
    	return rtn;
    }
    
    private static String stripTrailingSlash(String url)
    {
    	String toReturn = url;
    	if(url != null && toReturn.endsWith("/"))
    	{
    		toReturn = url.substring(0, url.length() - 1);
    	}
    	
    	return toReturn;
    }
    
    /**
     * Format the input URL such as "http://server.example/jrserver".
     *
     * @param serverURL the input URL to format.
     * @return the formated URL. eg. "http://server.example/jrserver/".
     */
    public static String formatServerURL(String serverURL)
    {
    	String toReturn = serverURL;
    	if(toReturn != null)
    	{
    		toReturn = toReturn.trim();
    		if (!toReturn.endsWith("/")) {
                toReturn += "/";
            }
    	}
    	return toReturn;
    }
    
    /**
     * Escape the URL. if there is spaces in the host part, it will not be escaped.
     * @param url the url to escape.
     * @return the escaped url.
     */
    public static String escapeURLPath(String url)
    {
    	return escapeUrlPathInternal(url, false);
    }
    
    /**
     * Escape the URL when it contains unsafe chars. if there is spaces in the host part, it will not be escaped.
     * @param url the url to escape.
     * @return the escaped url.
     */
    public static String escapeURLPathWhenNeed(String url)
    {
    	return escapeUrlPathInternal(url, true);
    }

    private static String escapeUrlPathInternal(String url, boolean needed)
    {
    	String toReturn = url;
    	
    	if(url != null)
    	{
    		url = url.trim();
    		toReturn = url;
    		int index = url.indexOf("://");
    		if(index >= 0)
    		{
    			index = index + 3;
    			
    			int index2 = url.substring(index).indexOf("/");
        		if(index2 >= 0)
        		{
        			index += index2;
        			String host = url.substring(0, index);
        			String path = url.substring(index);
        			
        			if(!needed || needEscape(path))
        	    		path  = replWithEsc(path, false);
        		    
        		    String newURL = host + path;
        		    
        		    toReturn = newURL;
        		}
    		}
    		else
    		{
    			String tempURL = toReturn;
    			// Text with no "://" is escaped whole, with '/' kept as a path separator.
    			if(!needed || needEscape(tempURL))
    			    tempURL = replWithEsc(tempURL, false);
    		    toReturn = tempURL;
    		}
    	}
    	
    	return toReturn;
    }
    
    /**
     * Judge whether the given url needs escape.
     *
     * @param url the url to judge.
     * @return <code>true</code> if the URL needs escape, otherwise <code>false</code>.
     */
    public static boolean needEscape(String url)
    {
    	String[] hostAndPath = getHostAndPath(url);
    	if(hostAndPath != null && hostAndPath[1] != null && hostAndPath[1].trim().length() != 0)
    		return containsUnsafeChars(hostAndPath[1]);
    	return false;
    }
    
    /**
     * Judge whether the given string contains unsafe chars.
     *
     * @param url the string to judge.
     * @return <code>true</code> if the str cantains unsafe chars, otherwise <code>false</code>.
     */
    private static boolean containsUnsafeChars(String url)
    {
        
       /** In fact,. is a safe char */
	    String str = url;
		if(str == null || str.trim().length() == 0) return false;
    		
		byte[] bytes = str.getBytes();
		
		int length = bytes.length;
		for(int i = 0;i < length;i ++){
			byte temp = bytes[i];
			// The chars in urlSafeChars, which include '/', count as safe, so ordinary path
			// separators do not trigger escaping.
			if((temp >= 0x30 && temp <= 0x39) || (temp >= 0x41 && temp <= 0x5A) || (temp >= 0x61 && temp <= 0x7A) ||  urlSafeChars.indexOf(temp) >= 0){
				continue;
			}
			else if(temp != '%'){
				return true;
			}
			else{// a '%' is accepted only when followed by two digits
			     // Only decimal digits count after '%', so a valid escape such as "%2F" is still
			     // treated as unsafe.
			     if(i + 2 >= length || bytes[i + 1] < 0x30 || bytes[i + 1] > 0x39 || bytes[i + 2] < 0x30 || bytes[i + 2] > 0x39){
                     return true;
                 }
            }
 		}
    		
    	return false;
    }
    
    
    /**
     * Make the report URL in servers JServer.
     * 
     * @param serverURL the URL of <a>JServer</a>.
     * @param reportName the name of the report in the schedule tasks.
     * @param jserverName the name of the server in <a>JServer</a>.
     * @return the report URL.
     */
    public static String makeReportURL(String serverURL, String reportName, String jserverName)
    {
    	String toReturn = serverURL;
    	
    	jserverName = addURLPath(jserverName, reportName);
    	
    	toReturn = addURLPath(toReturn, jserverName);
    	
    	return toReturn;
    }
    
    
    /** Get the date string, formatted as "MM/dd/yy h:mm a"
     * @param date the date.
     * @return the string contain date information
     */
    public static String getWinDate(Date date)
    {
        return dateTimeAmPmFormat.format(date);
    }
    
    /** Get the date string, formatted as "MMM dd, yyyy"
     * @param date the date.
     * @return the string contain date information
     */
    public static String getWinDateInHead(Date date)
    {
        return headerDateFormat.format(date);
    }

    /** Get the date string, formatted as "MM/dd/yy HH:mm"
     * @param date the date.
     * @return the string contain date information
     */
    public static String getSortableWinDate(Date date)
    {
        return sortableDateFormat.format(date);
    }
    
    /** Get the date string, formatted as "MM/dd/yy h:mm:ss a"
     * @param date the date.
     * @return the string contain date information
     */
    public static String getWinDateWithSec(Date date)
    {
        return dateTimeWithSecFormat.format(date);
    }
    
    /**
     * Get the formatted time string.
     *
     * @param millisSpan the time in milliseconds.
     * @return the formatted time string in minutes and seconds.
     */
    public static String getTimeElapseString(long millisSpan)
    {
        long seconds = millisSpan / 1000;
        long minutes = seconds / 60;
        // mss and hundredths are not used in the result; only minutes and the remaining seconds
        // appear, e.g. 125000 ms gives "2' 5\"".
        long mss = millisSpan / 100;
        long hundredths = millisSpan / 10;
        
        String timeString = ((minutes > 0) ? (String.valueOf(minutes) + "' ") : "" )
                + String.valueOf(seconds % 60) + "\"";
        
        return timeString;
    }
    
    public static int getResultType(String type, int defaultType)
    {
    	// The value -9999 marks a failed parse, so a string that really is "-9999" is handled like
    	// a failure.
    	int rtn = CSUtil.parseInt(type, -9999);
    	
    	if(rtn == -9999)
    	{
    		if(type != null && type.length() > 1)
    		{
    			// When the whole string is not a number, its last character is tried as a digit,
    			// e.g. "type3" gives 3.
    			rtn = CSUtil.parseInt(type.substring(type.length() - 1), defaultType);
    		}
    		else
    		{
    			rtn = defaultType;
    		}
    	}
    	
    	return rtn;
    }
    
    public static String getFileNameOnly(String fileName)
    {
    	String toReturn = fileName;
    	if(fileName != null)
    	{
    		if(fileName.equalsIgnoreCase(File.separator))
    		{
    			toReturn = File.separator;
    		}
    		else if(toReturn.lastIndexOf(File.separator) >= 0)
    		{
    			toReturn = toReturn.substring(toReturn.lastIndexOf(File.separator) + 1);
    		}
    	}
    	
    	return toReturn;
    }
    
    
    public static String getFileNameWithoutDir(String fileName)
    {
    	String toReturn = null;
    	
    	if(fileName != null)
    	{
    		toReturn = fileName;
    		// A separator at index 0 does not count here, so such names go through the '/'
    		// handling below.
    		if(toReturn.indexOf(File.separator) > 0)
    		{
    			return getFileNameOnly(toReturn);
    		}
    		else if(fileName.equalsIgnoreCase("/"))
    		{
    			toReturn = "/";
    		}
    		else
    		{
	    		if(toReturn.endsWith("/"))
	    		{
	    			toReturn = toReturn.substring(0, toReturn.length() - 1);
	    		}
	    		
	    		if(toReturn.lastIndexOf("/") > 0)
	    		{
	    			toReturn = toReturn.substring(toReturn.lastIndexOf("/"));
	    		}
	    		
	    		if(toReturn.startsWith("/"))
	    		{
	    			toReturn = toReturn.substring(1);
	    		}
    		}
    	}
    	
    	
    	
    	return toReturn;
    }
    
    public static String[] getLogicalFolderAndName(String catName)
    {
    	if(catName == null || catName.length() == 0) return null;
    	
    	// A leading '/' is ensured, so the folder is "" for top-level names, e.g. "a/b" gives
    	// {"/a", "b"}.
    	if(catName.charAt(0) != '/')
    		catName = "/" + catName;
		
		String[] getResult = {null, null};
		
		if(catName.indexOf("/") < 0)
		{
			getResult[0] = "";
			getResult[1] = catName;
		}
		else
		{
			int index = catName.lastIndexOf("/");
			if(index == 0)
			{
				getResult[0] = "";
				
				if(catName.length() > 1)
					getResult[1] = catName.substring(1);
			}
			else if(index > 0)
			{
				getResult[0] = catName.substring(0, index);
				if(index < (catName.length() + 1))
					getResult[1] = catName.substring(index + 1);
			}
		}
		
		return getResult;
    }
    
    /**
     * Copy all files in source directory to target directory,
     * including the files in subdirectories.
     * @param src the source directory.
     * @param dest the target directory.
     * @throws IOException
     */
    public static void copyAllFiles(String src, String dest) throws IOException{
        FileInputStream fis;
        FileOutputStream fos;
        File fSrc = new File(src);
        if(fSrc.isDirectory() ) {
            File list_src[] = fSrc.listFiles();

                for(int i = 0;i < list_src.length;i ++) {
                    if(list_src[i].isDirectory() != true) {
                        fis = new FileInputStream(list_src[i].toString() ) ;
                        fos = new FileOutputStream(dest + File.separator + list_src[i].getName() );
                        // Each file is copied in one read sized by available(); the target folder
                        // has to exist, and subfolders are created one level at a time before the
                        // recursion.
                        int iLen = fis.available();
                        byte[] buffer = new byte[iLen];
                        fis.read(buffer);
                        fos.write(buffer);
                        fis.close();
                        fos.close() ;
                    }
                    else {
                        File e = null;
                        String path = dest + File.separator + list_src[i].getName();
                        e = new File(path);
                        if(!e.exists()) {
                            e.mkdir();
                        }

                        copyAllFiles(list_src[i].getPath(), path);
                    }
                }
        }
    }
    
    /**
     * Read file contents to a string
     * @param f the file to operate on
     * @return String constructed from the file contents
     */
    public static String writeFileToString(File f)
    {
    	if(f == null) return null;
    	
    	String toReturn = null;
    	try
    	{
	    	InputStream ins = new FileInputStream(f);
    	    int ch = ins.read();
    	    // Reading stops at a zero byte as well as at end of stream, and each byte becomes one
    	    // char with no charset decoding.
    	    while (ch > 0)
    	    {
    	       	if(toReturn == null)
    	       	{
    	       		toReturn = String.valueOf((char)ch);
    	       	}
    	       	else
    	       	{
    	       		toReturn = toReturn + (char)ch;
    	       	}
    	        ch = ins.read();
    	    }
    	    ins.close();
    	}
    	catch(IOException ex){
            JDebug.WARNING( ex);
    	}
    	
    	return toReturn;
    }
    
    /**
     * Check extension of file name and change it when necessary 
     * @param fileName file name 
     * @param extName the extension without the dot
     * @return file name with the extension
     */
    public static String checkExt(String fileName, String extName)
    {
    	// With no '.' the whole name is compared, so "xml" with extName "xml" comes back
    	// unchanged.
    	if(fileName.substring(fileName.lastIndexOf(".") + 1).equalsIgnoreCase(extName))
    	{
    		return fileName;
    	}
    	
    	return fileName + "." + extName;
    }
    
    /** Retrive the string read from file.
     * @param f the file to operate on
     * @return String contained in the file
     */
    public static String readStringFromFile(File f)
    {
    	if(f == null || !f.isFile() || !f.canRead()) return null;
    	
    	String toReturn = null;
    	try
    	{
	    	InputStream ins = new FileInputStream(f);
	    	
	    	// available() is used as the file size, so a single read may return fewer bytes than
	    	// the file holds.
	    	byte[] data = new byte[ins.available()];
	    	
	    	if(data != null)
	    	{
	    		ins.read(data);
	    		
	    		toReturn = new String(data);
	    		
	    		ins.close();
	    	}
    	}
    	catch(IOException ex){
            JDebug.WARNING( ex);
    	}
    	
    	return toReturn;
    }
    
    /** Write contents from a string to a file
     * @param contents contents in string
     * @param f file to write
     * @return true for succeeds, false for failed
     */
    public static boolean writeStringToFile(String contents, File f)
    {
    	if(f == null) return false;
    	
    	boolean toReturn = false;
    	try
    	{
	    	OutputStream ous = new FileOutputStream(f);
	    	
	    	ous.write(contents.getBytes());
	    	
	    	ous.close();
	    	
	    	toReturn = true;
    	}
    	catch(IOException ex){
            JDebug.WARNING( ex);
    	}
    	
    	return toReturn;
    }

    public static int compareIgnoreCase(String str1, String str2)
    {
        int size1 = str1.length();
        int size2 = str2.length();
        int rtn;
        // Characters are compared after both upper- and lower-case folding, and the first
        // difference decides; if one string is a prefix of the other, the difference in length
        // decides.
        for(int i=0, j=0; i< size1 && j<size2; i++, j++)
        {
            char c1 = str1.charAt(i);
            char c2 = str2.charAt(j);
            if(c1!=c2)
            {
                c1 = Character.toUpperCase(c1);
                c2 = Character.toUpperCase(c2);
                if(c1!=c2)
                {
                    c1 = Character.toLowerCase(c1);
                    c2 = Character.toLowerCase(c2);
                    if(c1!=c2)
                    {
                        rtn = c1 -c2;
					   	return rtn;
                    }
                }
            }
        }

        rtn = size1 - size2;
		return rtn;
    }
    
    /** Check if the node name is valid.
     * @param nodeName the node name
     * @return true for a valid node name
     */
    public static boolean isValidNodeName(String nodeName)
    {
    	if(nodeName == null || nodeName.length() == 0) return false;
    	
    	for(int i = 0;i < nodeName.length();i ++)
    	{
    		char thisChar = nodeName.charAt(i);
    		if(!Character.isLetterOrDigit(thisChar) && !Character.isWhitespace(thisChar) && 
    		   thisChar != '_' && thisChar != '-' && thisChar != '~' && thisChar != '.' && thisChar != '(' && thisChar != ')')
    		{
    			return false;
    		}
    	}
    	
    	return true;
    }

    //Deletes the folder tree at the given path
    public static void deleteUploadedFiles(String catPath) throws SecurityException
    {
        if(catPath == null)
        {
            return;
        }
        File tempCatPath = new File(catPath);
        CSUtil.deleteFolderTree(tempCatPath);
    }

        public static void deleteFolderTree(File d) throws SecurityException
        {
            if(!d.exists())
        {
                return;
        }
            if(d.isFile())
        {
                    d.delete();
        }
            else
            {
                    File [] files = d.listFiles();
                    // listFiles returns null when the folder cannot be listed, and this loop would
                    // then throw.
                    for(int i = 0;i < files.length;i ++)
            {
                            deleteFolderTree(files[i]);
            }
                    d.delete();
            }
    }

        /**
         * Get the files and folders related with report file under the category folder.
         * @param fileNodePath the file node path such as "/reports/".
         * @return the report files, the catalog files and the folders, or null if none.
         */
        public static Vector[] getRptRelatedFiles(String fileNodePath) throws SecurityException {
        Vector rpts = null;
        Vector rpts_folder = null;
        Vector cls_folder = null;

        if(fileNodePath == null || fileNodePath.length() == 0){	return null; }
	            
		File targetFile = new File(fileNodePath);
		if(!targetFile.exists() || !targetFile.isDirectory())
		{
			return null;
		}
		
		String[] children = targetFile.list();
		if(children == null || children.length == 0){ return null; }
            
        rpts = new Vector();
        rpts_folder = new Vector();
        cls_folder = new Vector();
                

		// The separator is added after the directory checks so that each child path is formed
		// correctly.
		if(!fileNodePath.endsWith(File.separator)){
			fileNodePath += File.separator;
		}

        for(int i=0; i<children.length; ++i){
            if(CSUtil.isValidNodeName(children[i])){
				String child = fileNodePath + children[i];
                if(CSUtil.isReportFile(child)){
                    //It is a report file.
                    rpts.addElement(child);
                }
				else if(isCatalogFile(child)){
					cls_folder.addElement(child);
				}
				else{
					File f = new File(child);
		            if(!f.exists() || !f.isDirectory()){ continue; }
					
					rpts_folder.addElement(child);
				}
            }
        }
        
        // Null is returned rather than three empty vectors when nothing matched; otherwise the
        // order is reports, catalogs, folders.
        if( !(rpts.size() > 0 || rpts_folder.size() > 0 || cls_folder.size() > 0) ){ return null; }

        Vector[] to_return = new Vector[3];
        
        to_return[0] = rpts;
        to_return[1] = cls_folder;
        to_return[2] = rpts_folder;
        
        return to_return;
    }

        public static boolean isReportFile(String fileName)
        {
           if(fileName == null)
                {
                        return false;
                }
                return isOrdinaryReportFile(fileName);

        }

        public static boolean isOrdinaryReportFile(String fileName)
        {
        	if(fileName == null)
        	{
        		return false;
        	}
        	
        	return Env.getFileType(fileName) == 6;
        }
        
        public static boolean isCatalogFile(String fileName)
    {
        if(fileName == null)
        {
                return false;
        }

        return Env.getFileType(fileName) == 1;
    }

    public static String toDateTimeString(java.util.Date date, String timeZoneInfo)
	{
		return toDateTimeString(date, timeZoneInfo == null? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneInfo));
	}
	
	public static SimpleDateFormat df = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
	public static String toDateTimeString(java.util.Date date, TimeZone tz)
	{
		// The shared formatter has its time zone changed on every call, so it is locked while the
		// zone is set and the date formatted, keeping concurrent callers apart.
		synchronized(df){
			df.setTimeZone(tz == null? TimeZone.getDefault() : tz);
			return df.format(date == null ? new Date() : date);
		}
	}
	
	public static Object getHashtableValue(Hashtable src, Object key, boolean removeAfterGet)
	{
		if(src == null || key == null) return null;
		
		return removeAfterGet ? src.remove(key) : src.get(key);
	}
	
	/** Add the value to the vector in the form of key=value.
	 */
	public static void appendScript(Vector script, Hashtable src, Object key, boolean dest, boolean removeAfterGet){
		Object value = getHashtableValue(src, key, removeAfterGet);
		if(!dest || value == null || !(value instanceof String) || script == null || key == null) return;

		// Carriage returns become backslashes, and one trailing backslash is then removed so the
		// line does not end with a continuation mark.
		String valueString = ((String)value).replaceAll("\\r", "\\\\"); 
        if(valueString.endsWith("\\")){
            valueString = valueString.substring(0,valueString.length()-1);
        }
		script.add((String)key + "=" + valueString);
	}

	public static boolean isUserTask(String taskClassString)
	{
            if(taskClassString == null) return false;
	
					
            if(taskClassString.equals("jet.server.schedule.jrtasks.PublishRptTask")
                    || taskClassString.equals("jet.server.schedule.jrtasks.PublishToDiskTask")
                    || taskClassString.equals("jet.server.schedule.jrtasks.SendJRMailTask")
                    || taskClassString.equals("jet.server.schedule.jrtasks.PrintRptTask")
                    || taskClassString.equals("jet.server.schedule.jrtasks.ValueTriggerTask")
                    || taskClassString.equals("jet.server.schedule.jrtasks.SendMailTask")
                    || taskClassString.equals("jet.server.schedule.jrtasks.UpdateRptTask")
            )
            {
                    return false;
            }
            else
            {
                    return true;
            }
	}
        
    public static String addExt(String fileName, String ext)
    {
        // The extension is compared without a dot, so "report" with ext "rt" already matches;
        // checkExt compares the text after the last '.' instead.
        if(fileName.toLowerCase().endsWith(ext.toLowerCase())){
            return fileName;
        }
        else
        {
            return fileName + "." + ext;
        }
    }

    public static boolean isNumeric(String str){ 
        Pattern pattern = Pattern.compile("[0-9]*"); 
        return pattern.matcher(str).matches();  
     }

    
    /** Construct a Vector which contains all FTPs information in RealBursting or NonBursting type.
     * RealBursting type is the tradition FTP, while NonBursting type has a burst column.
     * @param prop the properties data contains FTP information
     * @return a Vector of Properties parsed from the FTP queries.
     */
    public static Vector getFTPs(Hashtable prop)
    {
        return getFTPs(prop,false);
    
    }
    public static Vector getFTPs(Hashtable prop,boolean isNonBurstingType)
    {
        Vector toReturn = new Vector();
        int num = 0;
        boolean isHavingFTP = false;
        //check whether having FTP
        if(isNonBurstingType){
            isHavingFTP = getBoolean((String)prop.get("jrs.nonbursting$jrs.to_FTP"));
        }else{
            isHavingFTP = getBoolean((String)prop.get("jrs.to_FTP"));
        }
        // prop is dereferenced above, before this null check, so a null prop throws there.
        if(isHavingFTP && prop != null)
        {
            Enumeration keys = prop.keys();
            while(keys.hasMoreElements())
            {
                Object tempKey = keys.nextElement();
                if(!(tempKey instanceof String)) continue;
                
                String key = (String)tempKey;
                Object o = prop.get(key);
                String value = null;
                if(o instanceof String)
                {
                    value = (String)o;
                    if(isNonBurstingType){
                        if(value.trim().length() > 0 && key.startsWith("jrs.nonbursting$jrs.ftp"))
                        {
                            Properties props = parseQuery(value);
                            toReturn.addElement(props);
                        }
                    }else{
                        if(value.trim().length() > 0 && key.startsWith("jrs.ftp"))
                        {
                            Properties props = parseQuery(value);
                            toReturn.addElement(props);
                        }
                    }
                }
            }
        }

        return toReturn;
    }
    
    /** Change a vector which contains ftp information to correspondent query format
     * @param vec the vector which contains ftp information as Hashtables
     * @param toReturn the original properties which will be added to
     * @return the properties with the ftp information of the vector in the form of query
     */
    public static Properties toProperties(Vector vec, Properties toReturn)
    {
        return toProperties(vec,toReturn,false);
    }
    public static Properties toProperties(Vector vec, Properties toReturn,boolean isNonBurstingType)
    {
        if(toReturn == null)
        {
            toReturn = new Properties();
        }
        
        if(vec != null)
        {
            Object oFTP = null;
            for(int i = 0, size = vec.size();i < size;i ++)
            {	
                oFTP = vec.elementAt(i);
                if(oFTP != null)
                {
                    String query = CSUtil.makeNoHeadQuery((Hashtable)oFTP);
                    if(query != null && query.trim().length() > 0)
                    {
                        if(isNonBurstingType){
                            // The index i matches the vector position, so entries from skipped
                            // null or empty elements leave gaps in the numbering.
                            toReturn.put("jrs.nonbursting$jrs.ftp" + i, query);	
                        }else{
                            toReturn.put("jrs.ftp" + i, query);	
                        }
                    }
                }
            }
        }
        
        return toReturn;
    }

}
