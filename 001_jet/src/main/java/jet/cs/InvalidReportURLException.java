/*
 * Exception for a report URL that cannot be used. The URL constructor builds its message from
 * resource CS_ERR_3 with the URL as argument and keeps the URL for getReportURL. The other
 * constructors pass straight to JCException and leave it null.
 */
package jet.cs;

import jet.JCException;
import jet.JCliResource;

public class InvalidReportURLException extends JCException 
{
	
	private String i_reportUrl = null;
	
	/**
	 * (1)
	 *  
	 */
	public InvalidReportURLException(String url)
	{
		super(buildMessage(url));
		i_reportUrl = url;
	}
	
	/**
	 * (2)
	 * 
	 * @param resId
	 * @param msgArgs
	 * @param nested
	 */
	public InvalidReportURLException(int resId, Object[] msgArgs, Throwable nested)
	{
		super(resId, msgArgs, nested);
	}
	
	/**
	 * (3)
	 * @param resId
	 * @param nested
	 */
	public InvalidReportURLException(int resId, Throwable nested)
	{
		super(resId, nested);
	}
	/**
	 * (4)
	 * 
	 * @param resId
	 */
	public InvalidReportURLException(int resId)
	{
		super(resId);
	}
	
	/**
	 * (5)
	 * 
	 * @param message
	 * @param nested
	 */
	public InvalidReportURLException(String message, Throwable nested)
	{
		super(message, nested);
	}
	
	public String getReportURL()
	{
		return i_reportUrl;
	}
	
	private static String buildMessage(String url)
	{				
		return JCliResource.getMessage("CS_ERR_3", url);	
	}

}
