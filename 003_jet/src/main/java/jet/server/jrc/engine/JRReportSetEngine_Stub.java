/*
 * Client-side proxy for ReportSetEngine, with free and save using the same two call paths as the
 * task listener stub. The static initializer sets useNewInvoke and caches Method handles when
 * RemoteRef offers the reflective invoke; otherwise calls go through newCall with an operation
 * index and the interface hash. free wraps unexpected checked exceptions, while save declares
 * Exception and lets everything propagate.
 */
package jet.server.jrc.engine;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jet.server.intf.engine.ReportSetEngine;

public final class JRReportSetEngine_Stub extends RemoteStub implements
		ReportSetEngine, Remote {
	private static final Operation[] operations = new Operation[] {
			new Operation("void free(boolean)"),
			new Operation("boolean save(boolean, java.lang.String, boolean, boolean)") };

	private static final long interfaceHash = -263205994402608710L;
	private static final long serialVersionUID = 2L;

	/**
	 * Written only by the static initializer; it decides which path both free and save take.
	 */
	private static boolean useNewInvoke;
	private static java.lang.reflect.Method freeMethod;
	private static java.lang.reflect.Method saveMethod;
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class reportSetEngineClass;
	static Class stringClass;

	public JRReportSetEngine_Stub() {
	}

	public JRReportSetEngine_Stub(RemoteRef ref) {
		super(ref);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void free(boolean append) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The boolean is boxed as Boolean.TRUE or FALSE because the argument array holds
				// objects; this hash is the one the skeleton maps to operation 0.
				this.ref.invoke(this, freeMethod, new Object[] { append ? Boolean.TRUE
						: Boolean.FALSE }, 7452112276805791240L);
			} else {
				// Index 0 with the interface hash, which the skeleton checks before dispatching to
				// free.
				RemoteCall call = this.ref.newCall(this, operations, 0,
						-263205994402608710L);

				try {
					ObjectOutput out = call.getOutputStream();
					// Written as a primitive boolean, matching the skeleton's readBoolean.
					out.writeBoolean(append);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}

				this.ref.invoke(call);
				this.ref.done(call);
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
	 * No wrapping try block: save declares Exception, so any failure from the ref reaches the
	 * caller unchanged.
	 */
	public boolean save(boolean isLocationShared, String path, boolean saveRstFile, boolean isPrintSchedule)
			throws Exception, RemoteException {
		boolean result;
		if (useNewInvoke) {
			// The reflective path returns the result as a Boolean, which is unboxed here.
			result = ((Boolean) this.ref.invoke(this,
					saveMethod, new Object[] { isLocationShared ? Boolean.TRUE : Boolean.FALSE,
							path, saveRstFile ? Boolean.TRUE : Boolean.FALSE,
							isPrintSchedule ? Boolean.TRUE : Boolean.FALSE},
					-7277537499919854714L)).booleanValue();
		} else {
			RemoteCall call = this.ref.newCall(this, operations, 1, -263205994402608710L);

			try {
				ObjectOutput out = call.getOutputStream();
				// Write order, boolean, String, boolean, boolean, must match the order the
				// skeleton reads.
				out.writeBoolean(isLocationShared);
				out.writeObject(path);
				out.writeBoolean(saveRstFile);
				out.writeBoolean(isPrintSchedule);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}

			this.ref.invoke(call);

			try {
				// The return value is read from the call after invoke, as one boolean.
				result = call.getInputStream().readBoolean();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				// In finally, so the call is released even when reading the result fails.
				this.ref.done(call);
			}
		}

		return result;
	}

	static {
		// use the reflective invoke form when RemoteRef provides it
		try {
			Class refType = remoteRefClass != null ? remoteRefClass
					: (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
			
			Class remoteType = remoteClass != null ? remoteClass
					: (remoteClass = loadClass("java.rmi.Remote"));
			
			Class methodType = methodClass != null ? methodClass
					: (methodClass = loadClass("java.lang.reflect.Method"));
			
			Class argsType = objectArrayClass != null ? objectArrayClass
					: (objectArrayClass = loadClass("[Ljava.lang.Object;"));

			// Probe for the reflective invoke; on NoSuchMethodException the flag stays false.
			refType .getMethod("invoke", remoteType,
					methodType, argsType, Long.TYPE);
			useNewInvoke = true;
			// Looked up on the ReportSetEngine interface with primitive boolean parameters,
			// matching free(boolean) exactly.
			freeMethod = (reportSetEngineClass != null ? reportSetEngineClass
					: (reportSetEngineClass = loadClass("jet.server.intf.engine.ReportSetEngine")))
					.getMethod("free", new Class[] { Boolean.TYPE });
			saveMethod = (reportSetEngineClass != null ? reportSetEngineClass
					: (reportSetEngineClass = loadClass("jet.server.intf.engine.ReportSetEngine")))
					.getMethod("save", new Class[] { Boolean.TYPE,
							stringClass != null ? stringClass
									: (stringClass = loadClass("java.lang.String")),
							Boolean.TYPE, Boolean.TYPE });
		} catch (NoSuchMethodException e) {
			// Fallback for both methods: index-based calls through newCall, invoke and done.
			useNewInvoke = false;
		}

	}
}
