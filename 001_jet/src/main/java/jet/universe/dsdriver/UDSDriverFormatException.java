/*
 * Carries one of three format-error codes plus a detail string, and getMessage builds a localized
 * message from them. For URL and class-name errors the detail goes before the resource text. A
 * missing class name ignores the detail, and an unknown code gives an empty message.
 */
package jet.universe.dsdriver;

import jet.JResource;

public class UDSDriverFormatException extends Exception {
	public final static int URL_FORMAT_ERROR=0;
	public final static int CLASS_NAME_ERROR=1;
	public final static int NO_CLASS_NAME=2;

	protected int iType;
	protected String strMsg;
	public UDSDriverFormatException(int iType,String strMsg)
	{
		super();
		this.iType=iType;
		this.strMsg=strMsg;
	}

	public String getMessage()
	{
		String strInfo="";
		switch(iType)
		{
			case URL_FORMAT_ERROR:
				strInfo=strMsg+JResource.getMessage("CAT_DSDRV_EXCP_11");
				break;
			case CLASS_NAME_ERROR:
				strInfo=strMsg+JResource.getMessage("CAT_DSDRV_EXCP_12");
				break;
			case NO_CLASS_NAME:
				strInfo=JResource.getMessage("CAT_DSDRV_EXCP_13");
				break;
			default:
				break;
		}
		return strInfo;
	}

}
