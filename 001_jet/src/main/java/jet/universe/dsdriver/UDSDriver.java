/*
 * Parses and rebuilds data source driver strings of the form name=scheme:/class;param;param, and
 * keeps the pieces in separate fields so each can be read or replaced. parseDriver splits off the
 * name at the first '=', and parseURL then splits out the scheme, class name and parameters. It
 * also checks that the class name is a dotted chain of Java identifiers. buildDriver, buildURL and
 * buildParamsString go the other way. The exact string CatalogQuery is handled apart, as a default
 * driver with scheme jrquery and no class.
 */
package jet.universe.dsdriver;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

public class UDSDriver {
	public final static char driverDelimiter = '=';
	public final static String schemeDelimiter = ":/";
	public final static String strParameterDelimiter = ";";
	public final static char pathPrefix = '/';
	public final static String strPackageDelimiter = ".";
	public final static String strJRQueryScheme="jrquery";
	public final static String strDefaultDriverName="CatalogQuery";

	String driverName;
	String scheme;
	String className;
	/**
	 * Starts as an empty array so buildParamsString and toString work before any parameters are
	 * set.
	 */
	String[] params = new String[]{};

	/**
	 * Set only by setDriver for the exact default name; getDriver then returns that bare name
	 * instead of a built string.
	 */
	boolean defaultDriver = false;

	private static JRLogger logger = JRLogger.getLogger(UDSDriver.class.getName());
	public UDSDriver(){}

	public UDSDriver(String strDriver) throws UDSDriverFormatException
	{
		setDriver(strDriver);
	}

	public UDSDriver(String strDriverName,String strURL) throws UDSDriverFormatException
	{
		setURL(strURL);
		setDriverName(strDriverName);
	}

	public UDSDriver(String strDriverName,String strScheme,String strClassName,String[] values) {
		setDriverName(strDriverName);
		this.scheme = strScheme;
		this.className = strClassName;
		this.params = values;
	}

	/**
	 * Splits only at the first '=', so any later '=' stays in the URL, and without any '=' the
	 * name becomes empty. Example: "Orders=jrquery:/a.B;x" gives name "Orders" and URL
	 * "jrquery:/a.B;x".
	 */
	protected void parseDriver(String strDriver) throws UDSDriverFormatException
	{
		int deimiterIndex = strDriver.indexOf(driverDelimiter);
		String strURL;
		if(deimiterIndex<0)
		{
			driverName="";
			strURL=strDriver;
		}else
		{
			this.driverName=strDriver.substring(0,deimiterIndex);
			strURL = strDriver.substring(deimiterIndex+1,strDriver.length());
		}
		setURL(strURL);
	}

	/**
	 * Always writes the '=', even when the name is empty, so an empty name with URL "s:/C" gives
	 * "=s:/C".
	 */
	public String buildDriver()
	{
		StringBuilder sbDriver=new StringBuilder();
		sbDriver.append(getDriverName());
		sbDriver.append(driverDelimiter);
		sbDriver.append(getURL());
		return sbDriver.toString();
	}

	public void setDriver(String strDriver) throws UDSDriverFormatException
	{
		// Only an exact, case-sensitive match takes the default path, and that path leaves
		// className and params as they were.
		if(strDriver.equals(strDefaultDriverName))
		{
			driverName=strDefaultDriverName;
			scheme=strJRQueryScheme;
			defaultDriver=true;
		}else
			parseDriver(strDriver);
	}

	public String getDriver()
	{
		if(defaultDriver)
			return strDefaultDriverName;
		else
			return buildDriver();
	}

	public void setURL(String strURL) throws UDSDriverFormatException
	{
		parseURL(strURL);
	}

	public String getURL()
	{
		return buildURL();
	}

	/**
	 * The scheme is everything before the first ":/", the class name runs to the next ';', and the
	 * rest goes to setParamsString. Example: "jrquery:/com.x.Q;a;b" gives scheme "jrquery", class
	 * "com.x.Q" and params a and b. Throws when ":/" is missing, when the class name is empty, or
	 * when it fails isValidClassName.
	 */
	protected void parseURL(String strURL) throws UDSDriverFormatException
	{
		int index1=strURL.indexOf(schemeDelimiter);
		if(index1<0)
			throw new UDSDriverFormatException(UDSDriverFormatException.URL_FORMAT_ERROR,"");
		scheme=strURL.substring(0,index1);
		int index2=strURL.indexOf(strParameterDelimiter,index1+schemeDelimiter.length());
		String strParams=null;
		if(index2<0)
		{
			className=strURL.substring(index1+schemeDelimiter.length(),strURL.length());
		}else
		{
			className=strURL.substring(index1+schemeDelimiter.length(),index2);
			strParams=strURL.substring(index2+1,strURL.length());
		}
		if(className==null||className.length()==0)
			throw new UDSDriverFormatException(UDSDriverFormatException.NO_CLASS_NAME,"");
		if(!isValidClassName(className))
			throw new UDSDriverFormatException(UDSDriverFormatException.CLASS_NAME_ERROR,className);
		if(strParams!=null&&strParams.length()!=0)
			setParamsString(strParams);
	}

	/**
	 * StringTokenizer skips empty pieces, so every token is non-empty before isIdentifier reads
	 * its first character.
	 */
	public static boolean isValidClassName(String strClassName)
	{
		StringTokenizer stringTokenizer=new StringTokenizer(strClassName,strPackageDelimiter);
		while(stringTokenizer.hasMoreTokens())
			if(!isIdentifier(stringTokenizer.nextToken()))
				return false;
		return true;
	}

	public static boolean isIdentifier(String strValue)
	{
		int iLength=strValue.length();
		if(!Character.isJavaIdentifierStart(strValue.charAt(0)))
			return false;
		for(int i=1;i<iLength;i++)
			if(!Character.isJavaIdentifierPart(strValue.charAt(i)))
				return false;
		return true;
	}

	/**
	 * Returns "" when there is no scheme, and just the scheme when there is no class name (the
	 * default driver gives "jrquery"). It adds ';' and the parameters only when there are some.
	 */
	protected String buildURL()
	{
		String strURL = "";
		if(scheme!=null&&scheme.length()!=0)
		{
			StringBuilder sbURL=new StringBuilder(strURL);
			sbURL.append(scheme);
			if(className!=null&&className.length()!=0)
			{
				sbURL.append(schemeDelimiter).append(className);
				String strParams=getParamsString();
				if(strParams!=null&&strParams.length()!=0)
				{
					sbURL.append(';').append(strParams);
				}
			}
			strURL = sbURL.toString();
		}
		return strURL;
	}

	public void setDriverName(String strDriverName)
	{
		// Checked only when assertions are enabled.
		assert strDriverName.indexOf(driverDelimiter)<0:"Driver name shouldn't contains equal sign";
		this.driverName=strDriverName;
	}

	public String getDriverName()
	{
		return driverName;
	}

	public void setScheme(String strScheme)
	{
		this.scheme=strScheme;
	}

	public String getScheme()
	{
		return scheme;
	}

	public void setClassName(String strClassName)
	{
		this.className=strClassName;
	}

	public String getClassName()
	{
		return className;
	}

	public void setParams(String[] strParams)
	{
		this.params=strParams;
	}

	public String[] getParams()
	{
		return params;
	}

	public void setParamsString(String strParams)
	{
		parseParamsString(strParams);
	}

	public String getParamsString()
	{
		return buildParamsString();
	}

	/**
	 * Splits on ';' and drops empty tokens, so "a;;b" gives two parameters; a null argument leaves
	 * params unchanged.
	 */
	protected void parseParamsString(String strParams)
	{
		if(strParams!=null)
		{
			StringTokenizer stringTokenizer=new StringTokenizer(strParams,strParameterDelimiter);
			Vector vecParams=new Vector();
			while(stringTokenizer.hasMoreTokens())
				vecParams.addElement(stringTokenizer.nextToken());
			int iSize=vecParams.size();
			params=new String[iSize];
			for(int i=0;i<iSize;i++)
				params[i]=(String)vecParams.elementAt(i);
		}
	}

	/**
	 * Joins the parameters with ';' and no trailing delimiter; an empty array gives "".
	 */
	protected String buildParamsString()
	{
		String strParams="";
		StringBuilder sbParamsString=new StringBuilder(strParams);
		int iLength = params.length;
		for(int i=0;i<iLength;i++)
		{
			sbParamsString.append(params[i]);
			if(i+1<iLength)
				sbParamsString.append(strParameterDelimiter);
		}
		return sbParamsString.toString();
	}

	public boolean isDefaultDriver()
	{
		return defaultDriver;
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("UDSDriver[DriverName=");
		sb.append(driverName);
		sb.append(",").append("Scheme=");
		sb.append(scheme);
		sb.append(",").append("ClassName=");
		sb.append(className);
		sb.append(",").append("Params=");
		if(params!=null)
		{
			int iLength = params.length;
			for(int i=0;i<iLength;i++)
			{
				sb.append(params[i]);
				if(i+1<iLength)
					sb.append(strParameterDelimiter);
			}
		}
		sb.append("]");
		return sb.toString();
	}

}
