/*
 * Client-side RMI proxy for RemoteConfigurationAdhocUpload: each method turns a local call into a
 * remote call over the stub's RemoteRef and returns the result. At class initialization the stub
 * checks whether RemoteRef offers the reflective invoke(Remote, Method, Object[], long) and caches
 * the interface's Method objects. If that works, calls go through that single invoke with a
 * per-method hash. Otherwise they use the older newCall, invoke and done sequence, which writes
 * arguments and reads results by hand, picking the operation by index. Both paths rethrow
 * RuntimeException and RemoteException unchanged and wrap any other checked exception in
 * UnexpectedException.
 */
package jet.server.jrserver.rmi.admin.cfg;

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

import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;

public final class JRRemoteConfigurationAdhocUpload_Stub extends RemoteStub implements RemoteConfigurationAdhocUpload, Remote {
	/**
	 * Operation descriptors for the older protocol. A method's position here is the index it
	 * passes to newCall, so the order must match the indices 0 to 4 used below.
	 */
	private static final Operation[] operations;
	/**
	 * Interface hash for the older protocol; the same value is written out in every newCall below.
	 */
	private static final long interfaceHash = 1248422023806210207L;
	private static final long serialVersionUID = 2L;
	/**
	 * True when RemoteRef has the reflective invoke and every Method lookup succeeded; set once by
	 * the static block.
	 */
	private static boolean useNewInvoke;
	private static Method $method_getUploadEnableFileTypes_0;
	private static Method $method_getUploadUpperSize_1;
	private static Method $method_isUploadEnable_2;
	private static Method $method_setUploadEnable_3;
	private static Method $method_setUploadUpperSize_4;
	/**
	 * Class references filled on first use through loadClass by the ternaries in the static block,
	 * so each class name is resolved once.
	 */
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class remoteConfigurationAdhocUploadClass;
	static Class stringClass;

	public JRRemoteConfigurationAdhocUpload_Stub() {
	}

	static {
		try {
			(remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef")))
					.getMethod("invoke", new Class[]{remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")),
							methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")),
							objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), Long.TYPE});
			useNewInvoke = true;
			$method_getUploadEnableFileTypes_0 = (remoteConfigurationAdhocUploadClass != null ? remoteConfigurationAdhocUploadClass
					: (remoteConfigurationAdhocUploadClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload")))
					.getMethod("getUploadEnableFileTypes", new Class[]{});
			$method_getUploadUpperSize_1 = (remoteConfigurationAdhocUploadClass != null ? remoteConfigurationAdhocUploadClass
					: (remoteConfigurationAdhocUploadClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload")))
					.getMethod("getUploadUpperSize", new Class[]{});
			$method_isUploadEnable_2 = (remoteConfigurationAdhocUploadClass != null ? remoteConfigurationAdhocUploadClass
					: (remoteConfigurationAdhocUploadClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload")))
					.getMethod("isUploadEnable", new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))});
			$method_setUploadEnable_3 = (remoteConfigurationAdhocUploadClass != null ? remoteConfigurationAdhocUploadClass
					: (remoteConfigurationAdhocUploadClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload")))
					.getMethod("setUploadEnable", new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), Boolean.TYPE});
			$method_setUploadUpperSize_4 = (remoteConfigurationAdhocUploadClass != null ? remoteConfigurationAdhocUploadClass
					: (remoteConfigurationAdhocUploadClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload")))
					.getMethod("setUploadUpperSize", new Class[]{Integer.TYPE});
		} catch (NoSuchMethodException e) {
			// Reached if the invoke check or any interface method lookup fails. Because all
			// lookups share one try, a failure after the flag was set to true still switches every
			// method to the older protocol.
			useNewInvoke = false;
		}
	}

	/**
	 * Wraps the remote reference that every call below goes through.
	 */
	public JRRemoteConfigurationAdhocUpload_Stub(RemoteRef ref) {
		super(ref);
	}

	public String[] getUploadEnableFileTypes() throws RemoteException {
		try {
			String[] result;
			if (useNewInvoke) {
				// A method with no parameters passes null as its argument array. The long is the
				// method hash the server uses to find the target method.
				Object returned = this.ref.invoke(this, $method_getUploadEnableFileTypes_0, (Object[]) null, -1112943362896359435L);
				return (String[]) returned;
			} else {
				// Index 0 selects the first entry of operations.
				RemoteCall call = this.ref.newCall(this, operations, 0, 1248422023806210207L);
				this.ref.invoke(call);

				try {
					Object returned = call.getInputStream().readObject();
					result = (String[]) returned;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// Releases the call in finally, so it is returned even when reading the result
					// fails.
					this.ref.done(call);
				}

				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public int getUploadUpperSize() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object returned = this.ref.invoke(this, $method_getUploadUpperSize_1, (Object[]) null, -572332491315024433L);
				// The reflective invoke returns primitives boxed, so the int comes back as an
				// Integer. The older path reads the raw int from the stream instead.
				return ((Integer) returned).intValue();
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 1, 1248422023806210207L);
				this.ref.invoke(call);

				int result;
				try {
					result = call.getInputStream().readInt();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					this.ref.done(call);
				}

				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean isUploadEnable(String fileType) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] args = new Object[]{fileType};
				// The single String argument goes in a one-element array, and the result arrives
				// boxed as a Boolean.
				Object returned = this.ref.invoke(this, $method_isUploadEnable_2, args, -8010949831579523555L);
				return ((Boolean) returned).booleanValue();
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 2, 1248422023806210207L);

				try {
					// Arguments must be written to the call's stream before invoke sends it; a
					// write failure becomes MarshalException.
					call.getOutputStream().writeObject(fileType);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				this.ref.invoke(call);

				boolean result;
				try {
					result = call.getInputStream().readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					this.ref.done(call);
				}

				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void setUploadEnable(String fileType, boolean enable) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The boolean is boxed for the argument array, matching the boolean parameter type
				// in the cached Method.
				Object[] args = new Object[]{fileType, enable ? Boolean.TRUE : Boolean.FALSE};
				this.ref.invoke(this, $method_setUploadEnable_3, args, -2581846135356879821L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 3, 1248422023806210207L);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(fileType);
					out.writeBoolean(enable);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				this.ref.invoke(call);
				// There is no return value to read, so the call is released right after invoke.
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

	public void setUploadUpperSize(int size) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The int is boxed as Integer for the reflective invoke; the older path writes it
				// with writeInt instead.
				Object[] args = new Object[]{new Integer(size)};
				this.ref.invoke(this, $method_setUploadUpperSize_4, args, 3715581380587728673L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 4, 1248422023806210207L);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt(size);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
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
	 * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class makes stub class
	 * initialization fail with an Error rather than a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static {
		// Static initializers run in textual order, so this runs after the first static block.
		// That order doesn't matter, because operations is read only when a call is made.
		operations = new Operation[]{new Operation("java.lang.String getUploadEnableFileTypes()[]"),
				new Operation("int getUploadUpperSize()"),
				new Operation("boolean isUploadEnable(java.lang.String)"),
				new Operation("void setUploadEnable(java.lang.String, boolean)"),
				new Operation("void setUploadUpperSize(int)")};
	}
}
