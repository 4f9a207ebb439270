/*
 * Loads the JEnvironmentProperties implementation by class name through reflection and returns a
 * new instance on every call.
 */
package jet.dataengine.api;

public class EnvironmentPropertiesFactory {
	public static JEnvironmentProperties getEnviromentProperties(){
		try {
			Class clz = Class.forName("jet.dataengine8.EnvironmentProperties");
			return (JEnvironmentProperties) clz.newInstance();
		} catch (InstantiationException e) {
			// With assertions disabled, each failure returns null rather than throwing, so a
			// caller that dereferences the result gets a NullPointerException.
			assert false : "create JEnvironmentProperties error.";
			return null;
		} catch (IllegalAccessException e) {
			assert false : "create JEnvironmentProperties error.";
			return null;
		} catch (ClassNotFoundException e) {
			assert false : "create JEnvironmentProperties error.";
			return null;
		}
	}
}
