/*
 * Client-side RMI proxy that forwards each RemoteConfigurationAdvanced call to a remote object
 * through the RemoteRef inherited from RemoteStub. A static initializer checks whether RemoteRef
 * offers invoke(Remote, Method, Object[], long) and looks up a Method handle for every interface
 * operation. When both succeed, each call hands the reference that Method, its boxed arguments and
 * a fixed per-method hash. Otherwise each call uses the older RemoteCall protocol: open a call by
 * its index in the operations table plus the interface hash, write the arguments to the call's
 * output stream, invoke, read any return value from the input stream, then release the call with
 * done. The static state is set once at class load and only read afterwards, and both paths turn
 * failures into RemoteException subclasses or rethrow runtime exceptions.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;

/**
 * Final stub whose interface methods all follow one template: branch on useNewInvoke, send the
 * call over the inherited ref, and normalise exceptions so callers only see RuntimeException or
 * RemoteException and its subclasses.
 */
public final class JRRemoteConfigurationAdvanced_Stub extends RemoteStub
		implements RemoteConfigurationAdvanced, Remote {
	/**
	 * Signature table for the RemoteCall path, where the array index is the operation number
	 * passed to newCall. getAdminPort uses 0 and setViewReportTimeout uses 48, the last of 49
	 * entries. The remote side dispatches on these numbers, so the order must stay fixed;
	 * inserting or moving one entry would shift the number of every method after it.
	 */
	private static final Operation operations[] = {
			new Operation("int getAdminPort()"),
			new Operation("boolean getConnectionKeepAlive()"),
			new Operation("boolean getEnablePublishTempToVersion()"),
			new Operation("boolean getEnableSecurityCheck()"),
			new Operation("java.lang.String getEngineDefaultLanguage()"),
			new Operation("int getEnginePriority()"),
			new Operation("java.lang.String getLinkedCatalog()"),
			new Operation("int getMaxCompletedRecordCount()"),
			new Operation("int getPermissionAlgorithmType()"),
			new Operation("long getReportResultLife()"),
			new Operation("boolean getScheduleShouldRun()"),
			new Operation("int getTaskDurationCheckPeriod()"),
			new Operation("int getUserSessionTimeout()"),
			new Operation("int getViewReportTimeout()"),
			new Operation("boolean isEnableDispalyGroupPermissionUI()"),
			new Operation("boolean isEnableDispalyRolePermissionUI()"),
			new Operation("boolean isEnableDispalyUserPermissionUI()"),
			new Operation("boolean isEnableDynamicResource()"),
			new Operation("boolean isEnableLinkedCatalog()"),
			new Operation("boolean isEnableMultipleLogin()"),
			new Operation("boolean isEnableRoleBasedAuthorization()"),
			new Operation("boolean isEnableTaskDuration()"),
			new Operation("boolean isPromptActionQueueFull()"),
			new Operation("boolean isPromptTaskQueueFull()"),
			new Operation("void loadProperties()"),
			new Operation("void setAdminPort(int)"),
			new Operation("void setConnectionKeepAlive(boolean)"),
			new Operation("void setEnableDisplayGroupPermissionUI(boolean)"),
			new Operation("void setEnableDisplayRolePermissionUI(boolean)"),
			new Operation("void setEnableDisplayUserPermissionUI(boolean)"),
			new Operation("void setEnableDynamicResource(boolean)"),
			new Operation("void setEnableLinkedCatalog(boolean)"),
			new Operation("void setEnableMultipleLogin(boolean)"),
			new Operation("void setEnablePublishTempToVersion(boolean)"),
			new Operation("void setEnableRoleBasedAuthorization(boolean)"),
			new Operation("void setEnableSecurityCheck(boolean)"),
			new Operation("void setEnableTaskDuration(boolean)"),
			new Operation("void setEngineDefaultLanguage(java.lang.String)"),
			new Operation("void setEnginePriority(int)"),
			new Operation("void setLinkedCatalog(java.lang.String)"),
			new Operation("void setMaxCompletedRecordCount(int)"),
			new Operation("void setPermissionAlgorithmType(int)"),
			new Operation("void setPromptActionQueueFull(boolean)"),
			new Operation("void setPromptTaskQueueFull(boolean)"),
			new Operation("void setReportResultLife(long)"),
			new Operation("void setScheduleShouldRun(boolean)"),
			new Operation("void setTaskDurationCheckPeriod(int)"),
			new Operation("void setUserSessionTimeout(int)"),
			new Operation("void setViewReportTimeout(int)") };

	/**
	 * Sent with every RemoteCall-path call, together with the operation number, to identify the
	 * interface to the remote side. The Method-based path never uses it and sends a separate hash
	 * per method instead.
	 */
	private static final long interfaceHash = -1231847715033299886L;

	/**
	 * Selects the calling path in every method. It ends true only if the static initializer found
	 * the four-argument RemoteRef.invoke and resolved every Method field below; any failed lookup
	 * leaves it false.
	 */
	private static boolean useNewInvoke;
	/**
	 * Reflective handles for the interface methods, read only inside the useNewInvoke branch of
	 * the matching stub method. Each is looked up by name and parameter types in the static
	 * initializer, and some may stay null when that initializer falls back, which is harmless
	 * because the other branch never reads them.
	 */
	private static Method getAdminPortMethod;
	private static Method getConnectionKeepAliveMethod;
	private static Method getEnablePublishTempToVersionMethod;
	private static Method getEnableSecurityCheckMethod;
	private static Method getEngineDefaultLanguageMethod;
	private static Method getEnginePriorityMethod;
	private static Method getLinkedCatalogMethod;
	private static Method getMaxCompletedRecordCountMethod;
	private static Method getPermissionAlgorithmTypeMethod;
	private static Method getReportResultLifeMethod;
	private static Method getScheduleShouldRunMethod;
	private static Method getTaskDurationCheckPeriodMethod;
	private static Method getUserSessionTimeoutMethod;
	private static Method getViewReportTimeoutMethod;
	private static Method isEnableDispalyGroupPermissionUIMethod;
	private static Method isEnableDispalyRolePermissionUIMethod;
	private static Method isEnableDispalyUserPermissionUIMethod;
	private static Method isEnableDynamicResourceMethod;
	private static Method isEnableLinkedCatalogMethod;
	private static Method isEnableMultipleLoginMethod;
	private static Method isEnableRoleBasedAuthorizationMethod;
	private static Method isEnableTaskDurationMethod;
	private static Method isPromptActionQueueFullMethod;
	private static Method isPromptTaskQueueFullMethod;
	private static Method loadPropertiesMethod;
	private static Method setAdminPortMethod;
	private static Method setConnectionKeepAliveMethod;
	private static Method setEnableDisplayGroupPermissionUIMethod;
	private static Method setEnableDisplayRolePermissionUIMethod;
	private static Method setEnableDisplayUserPermissionUIMethod;
	private static Method setEnableDynamicResourceMethod;
	private static Method setEnableLinkedCatalogMethod;
	private static Method setEnableMultipleLoginMethod;
	private static Method setEnablePublishTempToVersionMethod;
	private static Method setEnableRoleBasedAuthorizationMethod;
	private static Method setEnableSecurityCheckMethod;
	private static Method setEnableTaskDurationMethod;
	private static Method setEngineDefaultLanguageMethod;
	private static Method setEnginePriorityMethod;
	private static Method setLinkedCatalogMethod;
	private static Method setMaxCompletedRecordCountMethod;
	private static Method setPermissionAlgorithmTypeMethod;
	private static Method setPromptActionQueueFullMethod;
	private static Method setPromptTaskQueueFullMethod;
	private static Method setReportResultLifeMethod;
	private static Method setScheduleShouldRunMethod;
	private static Method setTaskDurationCheckPeriodMethod;
	private static Method setUserSessionTimeoutMethod;
	private static Method setViewReportTimeoutMethod;
	/**
	 * Stubs are serialized when passed between JVMs, so both ends must agree on this value for
	 * deserialization to succeed.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * Lazily filled Class caches used only by the static initializer. Each ternary loads its class
	 * on first use and reuses it afterwards, so remoteConfigurationAdvancedClass is resolved once
	 * even though it appears in every lookup.
	 */
	static java.lang.Class remoteRefClass;
	static java.lang.Class remoteClass;
	static java.lang.Class methodClass;
	static java.lang.Class objectArrayClass;
	static java.lang.Class remoteConfigurationAdvancedClass;
	static java.lang.Class stringClass;

	static {
		// The first getMethod call checks that RemoteRef has invoke(Remote, Method, Object[],
		// long). If the runtime's RemoteRef lacks it, NoSuchMethodException skips every lookup
		// below and lands in the catch.
		try {
			(remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke",
					(remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))),
					(methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))),
					(objectArrayClass != null ? objectArrayClass
							: (objectArrayClass = loadClass("[Ljava.lang.Object;"))), Long.TYPE);
			// This is set before the per-method lookups, but the catch resets it if any of them
			// fails, so it stays true only when every handle has been assigned.
			useNewInvoke = true;

			// Parameterless interface methods are looked up by name alone. The order of these
			// lookups has no effect, unlike the order of the operations table.
			getAdminPortMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getAdminPort");
			getConnectionKeepAliveMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getConnectionKeepAlive");
			getEnablePublishTempToVersionMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getEnablePublishTempToVersion");
			getEnableSecurityCheckMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getEnableSecurityCheck");
			getEngineDefaultLanguageMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getEngineDefaultLanguage");
			getEnginePriorityMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getEnginePriority");
			getLinkedCatalogMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getLinkedCatalog");
			getMaxCompletedRecordCountMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getMaxCompletedRecordCount");
			getPermissionAlgorithmTypeMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getPermissionAlgorithmType");
			getReportResultLifeMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getReportResultLife");
			getScheduleShouldRunMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getScheduleShouldRun");
			getTaskDurationCheckPeriodMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getTaskDurationCheckPeriod");
			getUserSessionTimeoutMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getUserSessionTimeout");
			getViewReportTimeoutMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("getViewReportTimeout");
			isEnableDispalyGroupPermissionUIMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isEnableDispalyGroupPermissionUI");
			isEnableDispalyRolePermissionUIMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isEnableDispalyRolePermissionUI");
			isEnableDispalyUserPermissionUIMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isEnableDispalyUserPermissionUI");
			isEnableDynamicResourceMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isEnableDynamicResource");
			isEnableLinkedCatalogMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isEnableLinkedCatalog");
			isEnableMultipleLoginMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isEnableMultipleLogin");
			isEnableRoleBasedAuthorizationMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isEnableRoleBasedAuthorization");
			isEnableTaskDurationMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isEnableTaskDuration");
			isPromptActionQueueFullMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isPromptActionQueueFull");
			isPromptTaskQueueFullMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("isPromptTaskQueueFull");
			loadPropertiesMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("loadProperties");
			// Setter lookups need exact parameter types: Integer.TYPE, Boolean.TYPE and Long.TYPE
			// select the primitive int, boolean and long signatures. A type that did not match the
			// interface would throw NoSuchMethodException and switch every method, not just this
			// one, to the RemoteCall path.
			setAdminPortMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setAdminPort", new java.lang.Class[] { Integer.TYPE });
			setConnectionKeepAliveMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setConnectionKeepAlive", new java.lang.Class[] { Boolean.TYPE });
			setEnableDisplayGroupPermissionUIMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableDisplayGroupPermissionUI", new java.lang.Class[] { Boolean.TYPE });
			setEnableDisplayRolePermissionUIMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableDisplayRolePermissionUI", new java.lang.Class[] { Boolean.TYPE });
			setEnableDisplayUserPermissionUIMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableDisplayUserPermissionUI", new java.lang.Class[] { Boolean.TYPE });
			setEnableDynamicResourceMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableDynamicResource", new java.lang.Class[] { Boolean.TYPE });
			setEnableLinkedCatalogMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableLinkedCatalog", new java.lang.Class[] { Boolean.TYPE });
			setEnableMultipleLoginMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableMultipleLogin", new java.lang.Class[] { Boolean.TYPE });
			setEnablePublishTempToVersionMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnablePublishTempToVersion", new java.lang.Class[] { Boolean.TYPE });
			setEnableRoleBasedAuthorizationMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableRoleBasedAuthorization", new java.lang.Class[] { Boolean.TYPE });
			setEnableSecurityCheckMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableSecurityCheck", new java.lang.Class[] { Boolean.TYPE });
			setEnableTaskDurationMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnableTaskDuration", new java.lang.Class[] { Boolean.TYPE });
			// String parameters use the cached stringClass, which is loaded on first use here and
			// reused by the setLinkedCatalog lookup below.
			setEngineDefaultLanguageMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEngineDefaultLanguage", new java.lang.Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
			setEnginePriorityMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setEnginePriority", new java.lang.Class[] { Integer.TYPE });
			setLinkedCatalogMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setLinkedCatalog", new java.lang.Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
			setMaxCompletedRecordCountMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setMaxCompletedRecordCount", new java.lang.Class[] { Integer.TYPE });
			setPermissionAlgorithmTypeMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setPermissionAlgorithmType", new java.lang.Class[] { Integer.TYPE });
			setPromptActionQueueFullMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setPromptActionQueueFull", new java.lang.Class[] { Boolean.TYPE });
			setPromptTaskQueueFullMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setPromptTaskQueueFull", new java.lang.Class[] { Boolean.TYPE });
			// The only long parameter in the interface, matched with Long.TYPE; on the RemoteCall
			// path the same value travels as writeLong.
			setReportResultLifeMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setReportResultLife", new java.lang.Class[] { Long.TYPE });
			setScheduleShouldRunMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setScheduleShouldRun", new java.lang.Class[] { Boolean.TYPE });
			setTaskDurationCheckPeriodMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setTaskDurationCheckPeriod", new java.lang.Class[] { Integer.TYPE });
			setUserSessionTimeoutMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setUserSessionTimeout", new java.lang.Class[] { Integer.TYPE });
			setViewReportTimeoutMethod = (remoteConfigurationAdvancedClass != null ? remoteConfigurationAdvancedClass
					: (remoteConfigurationAdvancedClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced")))
					.getMethod("setViewReportTimeout", new java.lang.Class[] { Integer.TYPE });
		} catch (NoSuchMethodException e) {
			// A single failed lookup moves all methods to the RemoteCall protocol. A missing class
			// never reaches this catch, because loadClass turns ClassNotFoundException into
			// NoClassDefFoundError, which aborts class initialization instead.
			useNewInvoke = false;
		}
	}

	/**
	 * Creates a stub with no RemoteRef. The inherited ref is set only by the other constructor or
	 * by RemoteObject's own deserialization, and every method below dereferences ref directly.
	 */
	public JRRemoteConfigurationAdvanced_Stub() {
	}

	/**
	 * Binds the stub to the reference that carries all of its calls; RemoteStub stores it in the
	 * inherited ref field.
	 */
	public JRRemoteConfigurationAdvanced_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Resolves a class by name with Class.forName. The checked ClassNotFoundException is converted
	 * to NoClassDefFoundError so the helper can sit inside the initializer's field expressions.
	 * Only the message of the original exception is passed on.
	 */
	static java.lang.Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Fetches the remote admin port. On the Method path the reference returns a boxed Integer that
	 * is unwrapped here. On the RemoteCall path the method opens operation 0, whose table entry is
	 * "int getAdminPort()", invokes it, and reads the four-byte int directly from the reply
	 * stream.
	 */
	public int getAdminPort() throws RemoteException {
		try {
			if (useNewInvoke) {
				// No arguments, so null is passed for the argument array. The long is this
				// method's own hash, which the reference sends to the remote side to select the
				// method.
				Object $result = ref.invoke(this, getAdminPortMethod, null,
						6122190192401447422L);
				return ((Integer) $result).intValue();
			} else {
				// The cast is needed because newCall takes a RemoteObject; this stub is one
				// through RemoteStub.
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						0, interfaceHash);

				// Sends the call and waits for the reply. An exception thrown by the remote method
				// is raised from here, before any return value is read.
				ref.invoke(call);

				int $result;
				// done sits in finally so the call is released even when reading the reply fails.
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readInt();
				} catch (java.io.IOException e) {
					// An IOException while decoding the reply becomes UnmarshalException, a
					// RemoteException, so it fits this method's throws clause.
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query that follows the getAdminPort template, using operation 1. The reply is read
	 * with readBoolean on the RemoteCall path and unwrapped from Boolean on the Method path. The
	 * primitive read must match the type the remote side writes; reading a different width would
	 * desynchronise the reply stream.
	 */
	public boolean getConnectionKeepAlive() throws RemoteException {
		try {
			if (useNewInvoke) {
				// This method hash is separate from interfaceHash and is used only on this path.
				Object $result = ref.invoke(this, getConnectionKeepAliveMethod,
						null, 8672030064372371484L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						1, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 2. Its table entry, "boolean getEnablePublishTempToVersion()",
	 * must stay at that index for this call to reach the right remote method.
	 */
	public boolean getEnablePublishTempToVersion() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getEnablePublishTempToVersionMethod, null,
						8704360665473023736L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Operation 2 pairs with setEnablePublishTempToVersion at operation 33. The getter
				// and setter are independent calls, and nothing here links their values.
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						2, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 3. The reply is unwrapped from Boolean on one path and read with
	 * readBoolean on the other, exactly as in getConnectionKeepAlive.
	 */
	public boolean getEnableSecurityCheck() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getEnableSecurityCheckMethod, null,
						435817302762011064L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						3, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Returns a String, so the RemoteCall path reads an object rather than a primitive. readObject
	 * can also throw ClassNotFoundException, which is mapped to the same UnmarshalException. A
	 * null reply comes back as null on both paths, and a reply of another type fails the cast with
	 * ClassCastException, which passes through the RuntimeException clause.
	 */
	public String getEngineDefaultLanguage() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getEngineDefaultLanguageMethod, null,
						2648582928063401783L);
				return ((String) $result);
			} else {
				// Operation 4 is "java.lang.String getEngineDefaultLanguage()"; its return is sent
				// as a serialized object, unlike the primitive getters.
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						4, interfaceHash);

				ref.invoke(call);

				String $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int query for operation 5. A boxed Integer comes back on the Method path, and readInt is
	 * used on the RemoteCall path.
	 */
	public int getEnginePriority() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getEnginePriorityMethod, null,
						8823848424414191370L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						5, interfaceHash);

				ref.invoke(call);

				int $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Second String query, operation 6, handled like getEngineDefaultLanguage. Object decoding can
	 * fail with IOException or ClassNotFoundException, and both become UnmarshalException before
	 * done runs in finally.
	 */
	public String getLinkedCatalog() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getLinkedCatalogMethod, null,
						7922261476445612970L);
				return ((String) $result);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						6, interfaceHash);

				ref.invoke(call);

				String $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int query for operation 7. As with the other getters, an unboxing ClassCastException on the
	 * Method path would reach the caller unwrapped, because RuntimeException is rethrown as-is.
	 */
	public int getMaxCompletedRecordCount() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getMaxCompletedRecordCountMethod, null,
						2785556224477106947L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						7, interfaceHash);

				ref.invoke(call);

				int $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int query for operation 8. The value is relayed unchanged and not interpreted in this stub.
	 */
	public int getPermissionAlgorithmType() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getPermissionAlgorithmTypeMethod, null,
						8236370332455238195L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						8, interfaceHash);

				ref.invoke(call);

				int $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The only long getter, operation 9. The Method path unwraps a Long, and the RemoteCall path
	 * reads eight bytes with readLong; using readInt here would leave half the value unread.
	 */
	public long getReportResultLife() throws RemoteException {
		try {
			if (useNewInvoke) {
				// The method hash here is negative, as several below are; it is passed as an
				// opaque long.
				Object $result = ref.invoke(this, getReportResultLifeMethod,
						null, -8646378869025922172L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						9, interfaceHash);

				ref.invoke(call);

				long $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readLong();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 10, following the same template as the other is/get boolean
	 * methods.
	 */
	public boolean getScheduleShouldRun() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getScheduleShouldRunMethod,
						null, 2439363451872559322L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						10, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int query for operation 11. The opening, invoking, reading and releasing steps match
	 * getAdminPort; only the operation number and method hash differ.
	 */
	public int getTaskDurationCheckPeriod() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getTaskDurationCheckPeriodMethod, null,
						8591468210659393670L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						11, interfaceHash);

				ref.invoke(call);

				int $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int query for operation 12, read with readInt on the RemoteCall path.
	 */
	public int getUserSessionTimeout() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getUserSessionTimeoutMethod,
						null, -683639063081256641L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						12, interfaceHash);

				ref.invoke(call);

				int $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int query for operation 13, the last get-prefixed entry in the table; the is-prefixed
	 * queries follow from index 14.
	 */
	public int getViewReportTimeout() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getViewReportTimeoutMethod,
						null, -1019023878614284239L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						13, interfaceHash);

				ref.invoke(call);

				int $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 14. Its name is spelled "Dispaly", which matches the table entry
	 * and the getMethod lookup; the setter at operation 27 is spelled "Display". All three
	 * spellings must stay consistent with the interface, or the lookup fails and disables the
	 * Method path.
	 */
	public boolean isEnableDispalyGroupPermissionUI()
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						isEnableDispalyGroupPermissionUIMethod, null,
						-8023542427887013305L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 14 is the first is-prefixed entry; the table is ordered get, is, load,
				// then set.
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						14, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 15, with the same "Dispaly" spelling that its lookup in the
	 * static initializer uses.
	 */
	public boolean isEnableDispalyRolePermissionUI()
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						isEnableDispalyRolePermissionUIMethod, null,
						-6373340463188301052L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						15, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 16, the third of the three permission UI display queries.
	 */
	public boolean isEnableDispalyUserPermissionUI()
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						isEnableDispalyUserPermissionUIMethod, null,
						1069451525598906595L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						16, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 17. After invoke the reply holds one boolean, and done releases
	 * the call whether or not reading it succeeds.
	 */
	public boolean isEnableDynamicResource() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						isEnableDynamicResourceMethod, null,
						-3356744451743533772L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						17, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 18. It has a String companion, getLinkedCatalog at operation 6,
	 * but each is fetched by its own remote call.
	 */
	public boolean isEnableLinkedCatalog() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, isEnableLinkedCatalogMethod,
						null, -7073320302193771991L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						18, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 19, following the standard boolean template.
	 */
	public boolean isEnableMultipleLogin() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, isEnableMultipleLoginMethod,
						null, -5347849459650794293L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						19, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 20. Its signature in the table must match the remote declaration
	 * exactly for the old protocol's operation number to line up.
	 */
	public boolean isEnableRoleBasedAuthorization()
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						isEnableRoleBasedAuthorizationMethod, null,
						6671116553302654428L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						20, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 21. The Method path result is unwrapped from Boolean, and the
	 * RemoteCall path uses readBoolean.
	 */
	public boolean isEnableTaskDuration() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, isEnableTaskDurationMethod,
						null, 1950960592752963540L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						21, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 22. Like every getter, it throws RemoteException subclasses for
	 * transport or decoding problems rather than returning a default.
	 */
	public boolean isPromptActionQueueFull() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, isPromptActionQueueFullMethod,
						null, 2941307817420519937L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						22, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean query for operation 23, the last is-prefixed entry before loadProperties.
	 */
	public boolean isPromptTaskQueueFull() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, isPromptTaskQueueFullMethod,
						null, 1015354003077927867L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						23, interfaceHash);

				ref.invoke(call);

				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 24, with no arguments and no return value. The Method path ignores what invoke
	 * returns, and the RemoteCall path has nothing to write or read, so it goes straight from
	 * invoke to done.
	 */
	public void loadProperties() throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, loadPropertiesMethod, null,
						7887014759480703456L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						24, interfaceHash);

				// Any remote failure surfaces from invoke itself; done then releases the call once
				// invoke has returned.
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * First setter, operation 25. On the Method path the int is boxed into a one-element Object
	 * array. On the RemoteCall path it is written to the call's output stream before invoke,
	 * because invoke sends whatever was written; for example, setAdminPort(5) puts the four bytes
	 * of 5 on the stream.
	 */
	public void setAdminPort(int _adminPort) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setAdminPortMethod, 
						new Object[] { new Integer(_adminPort) },
						1542205985072679817L);
			} else {
				// Setters get the output stream right after newCall; arguments must be written in
				// declaration order, which here is a single value.
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						25, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeInt(_adminPort);
				} catch (java.io.IOException e) {
					// A failure while writing the argument becomes MarshalException, and invoke is
					// never reached in that case.
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 26. On the Method path the flag is passed as the shared
	 * Boolean.TRUE or Boolean.FALSE constant, and on the RemoteCall path as a single writeBoolean.
	 */
	public void setConnectionKeepAlive(boolean _connectionKeepAlive)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setConnectionKeepAliveMethod, 
						new Object[] { _connectionKeepAlive ? Boolean.TRUE
								: Boolean.FALSE },
						-3274752890150502764L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						26, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_connectionKeepAlive);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 27, spelled "Display", while its query at operation 14 is
	 * spelled "Dispaly".
	 */
	public void setEnableDisplayGroupPermissionUI(
			boolean _enableDisplayGroupPermissionUI) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableDisplayGroupPermissionUIMethod, 
						new Object[] { _enableDisplayGroupPermissionUI ? Boolean.TRUE
								: Boolean.FALSE },
						243183324567548437L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						27, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableDisplayGroupPermissionUI);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 28; the argument handling matches setConnectionKeepAlive.
	 */
	public void setEnableDisplayRolePermissionUI(
			boolean _enableDisplayRolePermissionUI) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableDisplayRolePermissionUIMethod, 
						new Object[] { _enableDisplayRolePermissionUI ? Boolean.TRUE
								: Boolean.FALSE },
						6483761643712508035L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						28, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableDisplayRolePermissionUI);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 29, the last of the three permission UI display setters.
	 */
	public void setEnableDisplayUserPermissionUI(
			boolean _enableDisplayUserPermissionUI) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableDisplayUserPermissionUIMethod, 
						new Object[] { _enableDisplayUserPermissionUI ? Boolean.TRUE
								: Boolean.FALSE },
						-269469987075627558L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						29, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableDisplayUserPermissionUI);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 30. Write, invoke, then done is the order every setter keeps;
	 * invoking before writing would send the call without its argument.
	 */
	public void setEnableDynamicResource(boolean _enableDynamicResource)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableDynamicResourceMethod, 
						new Object[] { _enableDynamicResource ? Boolean.TRUE
								: Boolean.FALSE },
						8220922420678190343L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						30, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableDynamicResource);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 31. It changes only the flag; the catalog name is sent
	 * separately through setLinkedCatalog at operation 39.
	 */
	public void setEnableLinkedCatalog(boolean _enableLinkedCatalog)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableLinkedCatalogMethod, 
						new Object[] { _enableLinkedCatalog ? Boolean.TRUE
								: Boolean.FALSE },
						-2878738862713667502L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						31, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableLinkedCatalog);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 32, using the standard boolean argument encoding.
	 */
	public void setEnableMultipleLogin(boolean _enableMultipleLogin)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableMultipleLoginMethod, 
						new Object[] { _enableMultipleLogin ? Boolean.TRUE
								: Boolean.FALSE },
						-8012539039732093668L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						32, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableMultipleLogin);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 33, the partner of getEnablePublishTempToVersion at operation
	 * 2.
	 */
	public void setEnablePublishTempToVersion(
			boolean _enablePublishTempToVersion) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnablePublishTempToVersionMethod, 
						new Object[] { _enablePublishTempToVersion ? Boolean.TRUE
								: Boolean.FALSE },
						2371593970384219385L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						33, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enablePublishTempToVersion);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 34. Its Boolean.TYPE lookup in the static initializer must
	 * match the interface's primitive boolean parameter.
	 */
	public void setEnableRoleBasedAuthorization(
			boolean _enableRoleBasedAuthorization) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableRoleBasedAuthorizationMethod, 
						new Object[] { _enableRoleBasedAuthorization ? Boolean.TRUE
								: Boolean.FALSE },
						3010361990342143907L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						34, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableRoleBasedAuthorization);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 35, the partner of getEnableSecurityCheck at operation 3.
	 */
	public void setEnableSecurityCheck(boolean _enableSecurityCheck)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableSecurityCheckMethod, 
						new Object[] { _enableSecurityCheck ? Boolean.TRUE
								: Boolean.FALSE },
						-7892342951851790483L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						35, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableSecurityCheck);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 36, the partner of isEnableTaskDuration at operation 21.
	 */
	public void setEnableTaskDuration(boolean _enableTaskDuration)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnableTaskDurationMethod, 
						new Object[] { _enableTaskDuration ? Boolean.TRUE
								: Boolean.FALSE },
						-353574818723479582L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						36, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_enableTaskDuration);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * String setter for operation 37. The Method path puts the String into the argument array
	 * as-is. The RemoteCall path serializes it with writeObject, so null travels as a null
	 * reference instead of failing in this stub.
	 */
	public void setEngineDefaultLanguage(String lang)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEngineDefaultLanguageMethod, new Object[] { lang },
						7664448613890027671L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						37, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					// Object serialization writes the String with its type information, which is
					// why the getter side reads it back with readObject and a cast.
					out.writeObject(lang);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int setter for operation 38. The value is boxed with new Integer on one path and written
	 * with writeInt on the other, with no range check here.
	 */
	public void setEnginePriority(int priority) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setEnginePriorityMethod, 
						new Object[] { new Integer(priority) },
						560232269168465699L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						38, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeInt(priority);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Second String setter, operation 39, encoded like setEngineDefaultLanguage through
	 * writeObject on the RemoteCall path.
	 */
	public void setLinkedCatalog(String linkedCatalog)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setLinkedCatalogMethod, 
						new Object[] { linkedCatalog },
						-1734533249774675361L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						39, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(linkedCatalog);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int setter for operation 40. Any value, including zero or a negative number, is forwarded
	 * unchanged to the remote side.
	 */
	public void setMaxCompletedRecordCount(int _maxCompletedRecordCount)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setMaxCompletedRecordCountMethod, 
						new Object[] { new Integer(_maxCompletedRecordCount) },
						3290079013357798235L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						40, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeInt(_maxCompletedRecordCount);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int setter for operation 41. The value is passed through uninterpreted, matching
	 * getPermissionAlgorithmType at operation 8.
	 */
	public void setPermissionAlgorithmType(int _permissionAlgorithmType)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setPermissionAlgorithmTypeMethod, 
						new Object[] { new Integer(_permissionAlgorithmType) },
						-7006118365609878432L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						41, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeInt(_permissionAlgorithmType);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 42. Unlike most setters, its parameter name drops the "prompt"
	 * prefix, but the lookup and table entry use the full setPromptActionQueueFull name.
	 */
	public void setPromptActionQueueFull(boolean actionQueueFull)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setPromptActionQueueFullMethod, 
						new Object[] { actionQueueFull ? Boolean.TRUE
								: Boolean.FALSE },
						4892694482994205013L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						42, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(actionQueueFull);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 43, the partner of isPromptTaskQueueFull at operation 23.
	 */
	public void setPromptTaskQueueFull(boolean taskQueueFull)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setPromptTaskQueueFullMethod, 
						new Object[] { taskQueueFull ? Boolean.TRUE
								: Boolean.FALSE },
						4803864322510799443L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						43, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(taskQueueFull);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The only long setter, operation 44. The value is boxed as Long on the Method path and
	 * written as eight bytes with writeLong on the RemoteCall path, which must match the long
	 * parameter type the static initializer looked up.
	 */
	public void setReportResultLife(long _reportResultLife)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setReportResultLifeMethod, 
						new Object[] { new Long(_reportResultLife) },
						1624235876947685583L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						44, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeLong(_reportResultLife);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Boolean setter for operation 45, the partner of getScheduleShouldRun at operation 10.
	 */
	public void setScheduleShouldRun(boolean _scheduleShouldRun)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setScheduleShouldRunMethod, 
						new Object[] { _scheduleShouldRun ? Boolean.TRUE
								: Boolean.FALSE },
						-6221789786688849221L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						45, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeBoolean(_scheduleShouldRun);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int setter for operation 46, the partner of getTaskDurationCheckPeriod at operation 11.
	 */
	public void setTaskDurationCheckPeriod(int _taskDurationCheckPeriod)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setTaskDurationCheckPeriodMethod, 
						new Object[] { new Integer(_taskDurationCheckPeriod) },
						-6670634491118642515L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						46, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeInt(_taskDurationCheckPeriod);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int setter for operation 47, the partner of getUserSessionTimeout at operation 12.
	 */
	public void setUserSessionTimeout(int _userSessionTimeout)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setUserSessionTimeoutMethod, 
						new Object[] { new Integer(_userSessionTimeout) },
						-2557826971505401794L);
			} else {
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						47, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeInt(_userSessionTimeout);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Int setter for operation 48, the final table entry; a new operation added to the table must
	 * take index 49 or later, or existing numbers shift.
	 */
	public void setViewReportTimeout(int _viewReportTimeout)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setViewReportTimeoutMethod, 
						new Object[] { new Integer(_viewReportTimeout) },
						5291510583450838342L);
			} else {
				// 48 is the highest valid operation number, since the table holds 49 entries.
				RemoteCall call = ref.newCall(((RemoteObject) this), operations,
						48, interfaceHash);

				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeInt(_viewReportTimeout);
				} catch (java.io.IOException e) {
					throw new MarshalException(
							"error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

}
