/*
 * Adds the console appender's layout, pattern conversion and target to the remote appender
 * wrapper. The name, threshold and selection methods come from the superclass, which also exports
 * the object for RMI during construction.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender;

/**
 * Remote implementation of the console appender interface delegating to a ConfigConsoleAppender.
 * Exports JRRemoteConfigConsoleAppender to RMI server.
 * 
 */
public class JRRemoteConfigConsoleAppender extends JRRemoteConfigAppender 
		implements RemoteConfigConsoleAppender
{
	/**
	 * Holds the same object passed to super, typed as ConfigConsoleAppender so the console methods
	 * can call it without a cast. It is separate from the superclass's private field.
	 */
	private ConfigConsoleAppender appender;

	public JRRemoteConfigConsoleAppender(ConfigConsoleAppender appender) throws RemoteException
	{
		super(appender);

		this.appender = appender;
	}
//	////////////////////////////////////////////////////////////////////////////////////////////
//	//  Implementation of the RemoteConfigConsoleAppender                                     //
//	////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getLayout()
	{
		// Like every method here, forwards directly to the wrapped appender with no checks.
		return appender.getLayout();
	}

	@Override
	public String getPatternConversion()
	{
		return appender.getPatternConversion();
	}

	@Override
	public String getTarget()
	{
		return appender.getTarget();
	}

	@Override
	public void setLayout(String layout)
	{
		appender.setLayout(layout);
	}

	@Override
	public void setPatternConversion(String patternConversion)
	{
		appender.setPatternConversion(patternConversion);
	}

	@Override
	public void setTarget(String target)
	{
		appender.setTarget(target);
	}
}
