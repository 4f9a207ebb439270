/*
 * Holds three independent settings: a Vector of denied fields, which starts null, and two flags
 * that start false. The setters replace each value directly, and the Vector reference is stored as
 * given.
 */
package jet.rptengine.util;

import java.util.Vector;

public class CLSInfo
{
	private Vector deniedFlds = null;
	private boolean doCLS = false;
	private boolean denyAll = false;
	
	public Vector getDeniedFlds()
	{
		return deniedFlds;
	}
	
	public void setDeniedFlds( Vector deniedFlds )
	{
		this.deniedFlds = deniedFlds;
	}
	
	public boolean isDenyAll()
	{
		return denyAll;
	}
	
	public void setDenyAll( boolean denyAll )
	{
		this.denyAll = denyAll;
	}
	
	public boolean isDoCLS()
	{
		return doCLS;
	}
	
	public void setDoCLS( boolean doCLS )
	{
		this.doCLS = doCLS;
	}
}
