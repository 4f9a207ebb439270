/*
 * Client-side proxy for a RemoteTaskListener. Each of its eight listener methods sends its
 * arguments to the remote object through the RemoteRef inherited from RemoteStub and waits for the
 * call to finish. The static initializer picks, once per class load, which of two call paths every
 * method uses. If RemoteRef has the reflective invoke(Remote, Method, Object[], long), it caches a
 * Method per operation and sets useNewInvoke. Otherwise each call opens a RemoteCall by operation
 * index, writes its arguments to the call's stream, then invokes and releases it.
 */
package jet.server.jrc.engine;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class JRRemoteTaskListener_Stub extends RemoteStub implements
		RemoteTaskListener, Remote {
	/**
	 * Operation descriptors looked up by position: the index each method passes to newCall must
	 * equal its position here (finished is 3, started is 7), and the receiving side must list them
	 * in the same order.
	 */
	private static final Operation[] operations = new Operation[] {
			new Operation(
					"void ThreadException(java.lang.String, java.lang.Throwable)"),
			new Operation("void engineMassage(java.lang.String)"),
			new Operation("void failToPrepareData(java.lang.Exception)"),
			new Operation("void finished()"),
			new Operation(
					"void nonBurstingResultFinished(java.lang.String)"),
			new Operation(
					"void noteError(java.lang.String, java.lang.Throwable)"),
			new Operation("void quit()"), new Operation("void started()") };

	/**
	 * Interface-level hash for the index-based path; the methods pass the same literal value to
	 * newCall rather than reading this field.
	 */
	private static final long interfaceHash = 1714680059185521134L;
	private static final long serialVersionUID = 2L;
	/**
	 * Written only by the static initializer; when false, every method uses newCall, invoke and
	 * done instead of the reflective invoke.
	 */
	private static boolean useNewInvoke;
	/**
	 * Reflective handles used only when useNewInvoke is true; each is paired in its method with
	 * that method's own hash when passed to ref.invoke.
	 */
	private static java.lang.reflect.Method threadExceptionMethod;
	private static java.lang.reflect.Method engineMassageMethod;
	private static java.lang.reflect.Method failToPrepareDataMethod;
	private static java.lang.reflect.Method finishedMethod;
	private static java.lang.reflect.Method nonBurstingResultFinishedMethod;
	private static java.lang.reflect.Method noteErrorMethod;
	private static java.lang.reflect.Method quitMethod;
	private static java.lang.reflect.Method startedMethod;

	/**
	 * Class objects cached by the static initializer: each is loaded the first time a lookup needs
	 * it and reused by later lookups.
	 */
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class remoteTaskListenerClass;
	static Class stringClass;
	static Class throwableClass;
	static Class exceptionClass;

	/**
	 * Leaves the inherited ref unset, so calls need a stub that was built with a RemoteRef.
	 */
	public JRRemoteTaskListener_Stub() {
	}

	public JRRemoteTaskListener_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Two arguments, message then error; on the index path they are written in that order, and the
	 * receiving side must read them in the same order.
	 */
	public void ThreadException(String message, Throwable error)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				// Reflective path: arguments go to the ref in an Object[] together with this
				// method's hash, and the ref marshals them itself.
				this.ref.invoke(this, threadExceptionMethod, new Object[] {
						message, error }, -5937309720910760027L);
			} else {
				// Index 0 selects the first entry of operations, the ThreadException descriptor.
				RemoteCall call = this.ref.newCall(this, operations, 0,
						1714680059185521134L);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(message);
					out.writeObject(error);
				} catch (IOException e) {
					// A stream write failure becomes MarshalException, which is a RemoteException,
					// so callers only see the declared exception type.
					throw new MarshalException("error marshalling arguments",
							e);
				}

				// invoke sends the call and waits for it to complete; done, which releases the
				// call, is reached only when invoke returns normally.
				this.ref.invoke(call);
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			// RuntimeException and RemoteException pass through unchanged; these catches must come
			// before the Exception catch, or both would be wrapped.
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			// Any other exception is checked and not declared by the interface, so it is wrapped
			// in UnexpectedException.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error the static initializer's
	 * NoSuchMethodException catch does not handle, so a missing class fails class initialization
	 * instead of selecting the index path.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Same shape as ThreadException, with one String argument and operation index 1.
	 */
	public void engineMassage(String message) throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this, engineMassageMethod, new Object[] { message },
						-2406771712418178482L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 1, 1714680059185521134L);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(message);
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
	 * Operation index 2; the exception object is written to the call stream, so it must be
	 * serializable along with everything it references.
	 */
	public void failToPrepareData(Exception exception) throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this, failToPrepareDataMethod, new Object[] { exception },
						4688010525378243122L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 2, 1714680059185521134L);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(exception);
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
	 * No arguments: the reflective path passes null as the argument array, and the index path
	 * writes nothing between newCall and invoke.
	 */
	public void finished() throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this, finishedMethod, null, -142556853992395467L);
			} else {

				RemoteCall call = this.ref.newCall(this, operations, 3, 1714680059185521134L);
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
	 * Operation index 4 with a single String argument.
	 */
	public void nonBurstingResultFinished(String result) throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this, nonBurstingResultFinishedMethod, new Object[] { result },
						-8583100555661967379L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 4, 1714680059185521134L);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(result);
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
	 * Same two arguments and order as ThreadException, at operation index 5.
	 */
	public void noteError(String message, Throwable error) throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this, noteErrorMethod, new Object[] { message, error },
						-8466499262615724928L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 5, 1714680059185521134L);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(message);
					out.writeObject(error);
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
	 * Operation index 6, with no arguments.
	 */
	public void quit() throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this, quitMethod, null, 8110005966592060057L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 6, 1714680059185521134L);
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
	 * Operation index 7, with no arguments.
	 */
	public void started() throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this, startedMethod, null, 1005712923458037714L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations, 7, 1714680059185521134L);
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

	static {
		// use the reflective invoke form when RemoteRef provides it
		try {
			// First probes RemoteRef for invoke(Remote, Method, Object[], long); each ternary
			// stores the loaded Class in its static field so later lookups reuse it.
			Class refType = remoteRefClass != null ? remoteRefClass
					: (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
			
			Class remoteType = remoteClass != null ? remoteClass
					: (remoteClass = loadClass("java.rmi.Remote"));
			
			Class methodType = methodClass != null ? methodClass
					: (methodClass = loadClass("java.lang.reflect.Method"));
			
			Class argsType = objectArrayClass != null ? objectArrayClass
					: (objectArrayClass = loadClass("[Ljava.lang.Object;"));

			// Throws NoSuchMethodException when the probe fails, so the flag is not set and
			// control goes straight to the catch.
			refType .getMethod("invoke", remoteType,
					methodType, argsType, Long.TYPE);
			// Set before the per-method lookups; if any of them throws NoSuchMethodException, the
			// catch resets it, so the stub never runs with a partly filled set of Method handles.
			useNewInvoke = true;
			// Each lookup names the exact parameter types of the listener method, here String and
			// Throwable; any mismatch throws NoSuchMethodException and turns off the reflective
			// path.
			threadExceptionMethod = (remoteTaskListenerClass != null ? remoteTaskListenerClass
					: (remoteTaskListenerClass = loadClass("jet.server.jrc.engine.RemoteTaskListener")))
					.getMethod("ThreadException", new Class[] {
							stringClass != null ? stringClass
									: (stringClass = loadClass("java.lang.String")),
							throwableClass != null ? throwableClass
									: (throwableClass = loadClass("java.lang.Throwable")) });
			engineMassageMethod = (remoteTaskListenerClass != null ? remoteTaskListenerClass
					: (remoteTaskListenerClass = loadClass("jet.server.jrc.engine.RemoteTaskListener")))
					.getMethod("engineMassage", new Class[] { stringClass != null ? stringClass
							: (stringClass = loadClass("java.lang.String")) });
			failToPrepareDataMethod = (remoteTaskListenerClass != null ? remoteTaskListenerClass
					: (remoteTaskListenerClass = loadClass("jet.server.jrc.engine.RemoteTaskListener")))
					.getMethod("failToPrepareData", new Class[] { exceptionClass != null ? exceptionClass
							: (exceptionClass = loadClass("java.lang.Exception")) });
			// Methods without parameters are looked up with an empty Class array.
			finishedMethod = (remoteTaskListenerClass != null ? remoteTaskListenerClass
					: (remoteTaskListenerClass = loadClass("jet.server.jrc.engine.RemoteTaskListener")))
					.getMethod("finished", new Class[0]);

			nonBurstingResultFinishedMethod = (remoteTaskListenerClass != null ? remoteTaskListenerClass
					: (remoteTaskListenerClass = loadClass("jet.server.jrc.engine.RemoteTaskListener")))
					.getMethod("nonBurstingResultFinished", new Class[] { stringClass != null ? stringClass
							: (stringClass = loadClass("java.lang.String")) });
			noteErrorMethod = (remoteTaskListenerClass != null ? remoteTaskListenerClass
					: (remoteTaskListenerClass = loadClass("jet.server.jrc.engine.RemoteTaskListener")))
					.getMethod("noteError", new Class[] { stringClass != null ? stringClass
							: (stringClass = loadClass("java.lang.String")),
							throwableClass != null ? throwableClass
									: (throwableClass = loadClass("java.lang.Throwable")) });
			quitMethod = (remoteTaskListenerClass != null ? remoteTaskListenerClass
					: (remoteTaskListenerClass = loadClass("jet.server.jrc.engine.RemoteTaskListener")))
					.getMethod("quit", new Class[0]);
			startedMethod = (remoteTaskListenerClass != null ? remoteTaskListenerClass
					: (remoteTaskListenerClass = loadClass("jet.server.jrc.engine.RemoteTaskListener")))
					.getMethod("started", new Class[0]);
		} catch (NoSuchMethodException e) {
			// Fallback: every call goes through newCall with an operation index and the interface
			// hash.
			useNewInvoke = false;
		}

	}
}
