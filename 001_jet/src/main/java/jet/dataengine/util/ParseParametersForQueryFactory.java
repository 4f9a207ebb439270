/*
 * Loads the query parameter parser implementation by class name through reflection and builds it
 * with its no-argument constructor. It then calls init and returns the parser through the
 * IParseParametersForQuery interface. Each kind of reflection failure is rethrown as a DSException
 * with its own code, from 2124 to 2130.
 */
package jet.dataengine.util;

import java.lang.reflect.InvocationTargetException;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

public class ParseParametersForQueryFactory {
    public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe, String dataSource, String queryName) throws DSException {
        try {
            Class parserClass = Class.forName("jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery");
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            IParseParametersForQuery parser = (IParseParametersForQuery) parserClass.getConstructor(parameterTypes).newInstance(arguments);
            // A DSException from init is not caught here and reaches the caller unchanged.
            parser.init(universe, dataSource, queryName);
            return parser;
        } catch (ClassNotFoundException e) {
            throw new DSException(2124, e);
        } catch (SecurityException e) {
            throw new DSException(2125, e);
        } catch (NoSuchMethodException e) {
            throw new DSException(2126, e);
        } catch (IllegalArgumentException e) {
            throw new DSException(2127, e);
        } catch (InstantiationException e) {
            throw new DSException(2128, e);
        } catch (IllegalAccessException e) {
            throw new DSException(2129, e);
        } catch (InvocationTargetException e) {
            // Raised when the constructor itself throws; that cause is wrapped in the exception.
            throw new DSException(2130, e);
        }
    }
}
