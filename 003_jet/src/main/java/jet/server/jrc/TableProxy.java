/*
 * Holds a deferred call as a target object, a method name and an argument array, and invoke finds
 * and runs the matching public method by reflection. The three setters must run before invoke, and
 * a null target makes invoke fail with a NullPointerException. The first method in getMethods
 * order whose name and parameters fit is the one called.
 */
package jet.server.jrc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A deferred call on a system table: the table, the name of its method and the arguments (primitive
 * values boxed), run later by TableProxyExecutor off the task's thread.
 */
public class TableProxy {

	private Object proxyObject = null;
	private String proxyMethod = null;
	private Object[] arguments = new Object[0];

	public void setProxyObject(Object proxyObject) {
		this.proxyObject = proxyObject;
	}

	public void setProxyMethod(String proxyMethod) {
		this.proxyMethod = proxyMethod;
	}

	public void setArguments(Object[] arguments) {
		// A null array becomes an empty one, so accepts can compare lengths without a null check
		// and a no-argument method can match.
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	/**
	 * Calls the public method of that name whose parameters take the arguments.
	 */
	public Object invoke() throws Throwable {
		Method[] methods = proxyObject.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(proxyMethod) && accepts(methods[i].getParameterTypes())) {
				try {
					return methods[i].invoke(proxyObject, arguments);
				} catch (InvocationTargetException e) {
					// The table's own exception is rethrown in place of the reflection wrapper, so
					// callers see what the method actually threw.
					throw e.getTargetException();
				}
			}
		}
		// Reached when no public method has this name and arity with parameters that take the
		// arguments.
		throw new NoSuchMethodException(proxyObject.getClass().getName() + "." + proxyMethod);
	}

	private boolean accepts(Class[] types) {
		if (types.length != arguments.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Object arg = arguments[i];
			if (types[i].isPrimitive()) {
				// A primitive parameter needs a non-null argument of exactly its wrapper class,
				// with no widening: an Integer does not match a long parameter.
				if (arg == null || box(types[i]) != arg.getClass())
					return false;
			} else if (arg != null && !types[i].isInstance(arg)) {
				return false;
			}
		}
		return true;
	}

	private static Class box(Class primitive) {
		if (primitive == Boolean.TYPE) return Boolean.class;
		if (primitive == Integer.TYPE) return Integer.class;
		if (primitive == Long.TYPE) return Long.class;
		if (primitive == Short.TYPE) return Short.class;
		if (primitive == Byte.TYPE) return Byte.class;
		if (primitive == Character.TYPE) return Character.class;
		if (primitive == Float.TYPE) return Float.class;
		// Double is the only primitive parameter type left once the other seven are tested.
		return Double.class;
	}
}
