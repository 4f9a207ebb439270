/*
 * Routes each call on a dynamic proxy to a public method of the handler's runtime class with the
 * same name, the same parameter types and exactly the same return type. A call with no such match
 * throws UnsupportedOperationException naming the interface and the method.
 */
package jet.dataengine8.olap.resource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handler of a dynamic proxy that implements only some methods of its interfaces: a call goes to
 * the public method of the subclass with the same name, parameter and return types, and any
 * other call fails with UnsupportedOperationException.
 */
public class BarfingInvocationHandler implements InvocationHandler
{
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		Method own;
		try
		{
			// getMethod also searches inherited public methods, so a proxy's toString, hashCode
			// and equals reach this object's own Object methods.
			own = getClass().getMethod(method.getName(), method.getParameterTypes());
		}
		catch (NoSuchMethodException e)
		{
			throw noMethod(method);
		}
		// A method with the same name and parameters but another return type is treated as absent,
		// not called.
		if (!own.getReturnType().equals(method.getReturnType()))
			throw noMethod(method);
		try
		{
			return own.invoke(this, args);
		}
		catch (InvocationTargetException e)
		{
			// Rethrows the called method's own exception, so the proxy's caller sees it instead of
			// the reflection wrapper.
			throw e.getCause();
		}
	}

	protected UnsupportedOperationException noMethod(Method method)
	{
		return new UnsupportedOperationException(method.getDeclaringClass().getName() + "." + method.getName());
	}
}
