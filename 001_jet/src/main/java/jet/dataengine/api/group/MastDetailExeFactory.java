package jet.dataengine.api.group;

import jet.dataengine.api.DSException;

/**
 * 
 *  The MastDetailExeFactory provides basic methods for constructing 
 *  MastDetailExecutor instances.
 *
 */

public abstract class MastDetailExeFactory 
{
    /**
     * Created lazily on first use by ensureFactory and kept for every later call.
     */
    private static MastDetailExeFactory _factory = null; // Singleton

    /**
     * Create Executor while enter a new detail level in current report.
     * 
     * @param info MContextInfo. All familiar groups infomation and other common arguments can get from this param.
     * @return MOpenExecutor &nbsp;
     */
	public static MOpenExecutor createMOpen(MContextInfo info) throws DSException
	{
 		ensureFactory();
        return _factory.buildMOpen(info);
	}

    /**
     * Create Executor while leave current detail level in current report.
     * 
     * @param info MContextInfo. All familiar groups infomation and other common arguments can get from this param.
     * @return MastDetailExecutor &nbsp;
     */
	public static MastDetailExecutor createMClose(MContextInfo info) throws DSException
	{
 		ensureFactory();
        return _factory.buildMClose(info);
	}

    /**
     * Builds the executor for entering a detail level.
     * 
     * @param info MContextInfo. All familiar groups infomation and other common arguments can get from this param.
     * @return MOpenExecutor &nbsp;
     */
	protected abstract MOpenExecutor buildMOpen(MContextInfo info) throws DSException;

    /**
     * Builds the executor for leaving a detail level.
     * 
     * @param info MContextInfo. All familiar groups infomation and other common arguments can get from this param.
     * @return MastDetailExecutor &nbsp;
     */
	protected abstract MastDetailExecutor buildMClose(MContextInfo info) throws DSException;

	/**
	 * The concrete factory is loaded by name at run time, so that class must be on the classpath
	 * and have a public no-argument constructor. Any failure, including a linkage error, is
	 * wrapped in DSException 4136. The null check and assignment are not synchronized, so two
	 * threads racing here may each build an instance.
	 */
	private static void ensureFactory() throws DSException
	{
		if ( _factory == null )
		{
            try
            {
                // Instantiate the factory
                String className =
                		"jet.dataengine.groupengine.group.MstDetlExeConcreteFactory";
                // Uses the caller's class loader.
                Class factoryClass = Class.forName( className );
				_factory = ( MastDetailExeFactory )factoryClass.newInstance();
            }
            catch ( Throwable t )
            {
				throw new DSException(4136, t);
            }
		}
	}

}
