/*
 * Wraps a local ConfigAppender in an RMI-exported object so remote admin clients can read and
 * change an appender's name, threshold and selection flag. Every interface method forwards
 * straight to the wrapped appender with no copying or checks, so remote changes apply to the live
 * configuration object.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender;

/**
 * Remote implementation of the appender interface delegating to a ConfigAppender.
 * Exports JRRemoteConfigAppender to RMI server.
 * 
 */
public class JRRemoteConfigAppender extends UnicastRemoteObject 
		implements RemoteConfigAppender
{

	private ConfigAppender appender;

	public JRRemoteConfigAppender(ConfigAppender appender) throws RemoteException
	{
		// Export happens in this super call, so the object's port is fixed when it is constructed;
		// a parsed port of 0 lets UnicastRemoteObject pick an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));

		this.appender = appender;
	}
//  ////////////////////////////////////////////////////////////////////////////////////////////
//  //  Implementation of the RemoteConfigAppender interface                                  //
//  ////////////////////////////////////////////////////////////////////////////////////////////
  
	@Override
	public String getName()
	{
		return appender.getName();
	}

	@Override
	public String getThreshold()
	{
		return appender.getThreshold();
	}

	@Override
	public boolean isSelected()
	{
		return appender.isSelected();
	}

	@Override
	public void setSelected(boolean selected)
	{
		appender.setSelected(selected);
	}

	@Override
	public void setThreshold(String threshold)
	{
		appender.setThreshold(threshold);
	}	
}
