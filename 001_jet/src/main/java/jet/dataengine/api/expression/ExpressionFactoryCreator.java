package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;

import jet.dataengine.util.DSLog;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A factory for creating Expression objects.
 */
public final class ExpressionFactoryCreator {

	/** The logger. */
	private static DSLog logger = DSLog.getDSLog(ExpressionFactoryCreator.class.getName());
	
	/**
	 * Instantiates a new expression factory creator.
	 */
	private ExpressionFactoryCreator()	{	}
	
	/** The expression factory. */
private static IExpressionFactory expressionFactory;
	
	/** The operator factory. */
	private static IOperatorFactory operatorFactory;
	
	/** The operator info factory. */
	private static IOperatorInforFactory operatorInfoFactory;
	
	/**
	 * Gets the i expression factory.
	 *
	 * @return the i expression factory
	 * @throws ConditionException the condition exception
	 */
	public synchronized static IExpressionFactory getIExpressionFactory() throws ConditionException
	{
		// The factory is created lazily and cached; the method is synchronized, so concurrent
		// first calls build only one instance.
		if (expressionFactory == null)
		{
			// A failed load leaves the field null, so a later call tries the reflective load again
			// instead of caching the failure.
			try 
			{
				// The implementation is loaded by name, so it needs a public no-argument
				// constructor; a checked exception thrown by that constructor is not caught below.
				expressionFactory = (IExpressionFactory)Class.forName("com.mirevo.dataservice.expression.ExpressionFactoryImpl").newInstance();
			} 
			catch (java.lang.InstantiationException e)
			{
				// Each failure kind gets its own log code and ConditionException code, so the
				// cause can be told apart from the code alone.
				logger.error(5130, new Object[]{"Instantiation Exception when ExpressionFactory class loading"}, e);
			    throw new ConditionException(8200, new Object[]{"Instantiation Exception " + e.getMessage()});
			}
			catch (IllegalAccessException e)
			{
				logger.error(5131, new Object[]{"Illegal Access Exception when ExpressionFactory class loading"}, e);
				throw new ConditionException(8201, new Object[]{"Illegal Access Exception " + e.getMessage()});
			}
			catch (ClassNotFoundException e)
			{			
				logger.error(5132, new Object[]{"Class Not Found Exception when ExpressionFactory class loading"}, e);
				throw new ConditionException(8202, new Object[]{"Class Not Found Exception " + e.getMessage()});
			}
		}
		
		// Every later call returns this same shared instance.
		return expressionFactory;
	}
	
	/**
	 * Gets the i expression factory.
	 *
	 * @param _universal the _universal
	 * @param osPath the os path
	 * @return the i expression factory
	 */
	public synchronized static IExpressionFactory getIExpressionFactory(JetUUniverse _universal ,String osPath)
	{
		// Unlike the no-argument overload, this builds a new factory bound to the given universe
		// and path on every call and caches nothing.
		return (IExpressionFactory) new ExpressionFactoryImpl(_universal,osPath);
	}
	
	/**
	 * Gets the i expression factory.
	 *
	 * @param _universal the _universal
	 * @param osPath the os path
	 * @param jbLogic the jb logic
	 * @return the i expression factory
	 */
	public synchronized static IExpressionFactory getIExpressionFactory(JetUUniverse _universal, String osPath, JBusinessLogic jbLogic) {
		// Also builds a new, uncached factory on every call, here bound to the given business
		// logic as well.
		return (IExpressionFactory) new ExpressionFactoryImpl(_universal,osPath,jbLogic);
	}
	
	/**
	 * Gets the i operator factory.
	 *
	 * @return the i operator factory
	 * @throws ConditionException the condition exception
	 */
	public synchronized static IOperatorFactory getIOperatorFactory() throws ConditionException
	{
		// This uses the same lazy, synchronized caching as the expression factory: a null field
		// after a failure means the next call retries.
		if (operatorFactory == null){
			try {
				operatorFactory = (IOperatorFactory)Class.forName("com.mirevo.dataservice.expression.OperatorFactoryImpl").newInstance();
			} 
			catch (java.lang.InstantiationException e)
			{
				// These codes continue the expression factory's sequence (log 5133 to 5135,
				// condition 8203 to 8205).
				logger.error(5133, new Object[]{"Instantiation Exception when OperatorFactory class loading"}, e);
				throw new ConditionException(8203, new Object[]{"Instantiation Exception " + e.getMessage()});
			}
			catch (IllegalAccessException e)
			{
				logger.error(5134, new Object[]{"Illegal Access Exception when OperatorFactory class loading"}, e);
				throw new ConditionException(8204, new Object[]{"Illegal Access Exception " + e.getMessage()});
			}
			catch (ClassNotFoundException e)
			{			
				logger.error(5135, new Object[]{"Class Not Found Exception when OperatorFactory class loading"}, e);
				throw new ConditionException(8205, new Object[]{"Class Not Found Exception " + e.getMessage()});
			}
		}
		return operatorFactory;
	}
	
	/**
	 * Gets the i operator infor factory.
	 *
	 * @return the i operator infor factory
	 * @throws ConditionException the condition exception
	 */
	public synchronized static IOperatorInforFactory getIOperatorInforFactory() throws ConditionException
	{
		// This is the third lazily cached singleton. Its log codes run 5136 to 5138 and its
		// condition codes 8206 to 8208.
		if (operatorInfoFactory == null){
			try {
				operatorInfoFactory = (IOperatorInforFactory)Class.forName("com.mirevo.dataservice.expression.OperatorInfoFactoryImpl").newInstance();
			} 
			catch (java.lang.InstantiationException e)
			{
				logger.error(5136, new Object[]{"Instantiation Exception when OperatorInfoFactory class loading"}, e);
				throw new ConditionException(8206, new Object[]{"Instantiation Exception " + e.getMessage()});
			}
			catch (IllegalAccessException e)
			{
				logger.error(5137, new Object[]{"Illegal Access Exception when OperatorInfoFactory class loading"}, e);
				throw new ConditionException(8207, new Object[]{"Illegal Access Exception " + e.getMessage()});
			}
			catch (ClassNotFoundException e)
			{			
				logger.error(5138, new Object[]{"Class Not Found Exception when OperatorInfoFactory class loading"}, e);
				throw new ConditionException(8208, new Object[]{"Class Not Found Exception " + e.getMessage()});
			}
		}
		return operatorInfoFactory;
	}
}
