/*
 * Client-side RMI stub for a remote file stream, forwarding close, getpos, length, read, seek and
 * write to the server object. At class load it checks whether RemoteRef has the method-based
 * invoke; if it does, each call passes a reflected Method and a per-method hash, otherwise it
 * builds a RemoteCall with an operation number and the interface hash, writes the arguments, reads
 * the result and calls done. Both paths map exceptions the same way, so callers see
 * RuntimeException and IOException (including RemoteException) unchanged and any other checked
 * exception wrapped in UnexpectedException.
 */
package jet.server.jrserver.rmi.dhtml;

import java.io.IOException;
import java.io.ObjectInput;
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

import jet.server.intf.dhtml.RemoteFileAccessService;

public final class JRRemoteFileAccessService$JRRemoteFileStream_Stub extends RemoteStub implements RemoteFileAccessService.RemoteFileStream, Remote {
	/**
	 * Same order as the skeleton's table; the index passed to newCall selects the operation on the
	 * server.
	 */
	private static final Operation operations[] = { new Operation( "void close()"), 
					new Operation("long getpos()"), 
					new Operation("long length()"), 
					new Operation("byte read(int)[]"), 
					new Operation("void seek(long)"), 
					new Operation("void write(byte[])") };

	private static final long interfaceHash = -7790123307409656998L;

	/**
	 * Fixes the serialized form of the stub, which is what travels to clients.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Set once in the static block and read by every call to choose between the two invocation
	 * paths.
	 */
	private static boolean useNewInvoke;

	/**
	 * These Method fields are filled only when the method-based invoke exists; on the fallback
	 * path they stay null and are never used.
	 */
	private static Method $method_close_0;

	private static Method $method_getpos_1;

	private static Method $method_length_2;

	private static Method $method_read_3;

	private static Method $method_seek_4;

	private static Method $method_write_5;

	/**
	 * Class fields are loaded lazily through loadClass on first use, and the conditional
	 * expressions reuse a class once it has been cached.
	 */
	static Class remoteRefClass;

	static Class remoteClass;

	static Class methodClass;

	static Class objectArrayClass;

	static Class remoteFileStreamClass;

	static Class byteArrayClass;

	// Use the method-based RemoteRef.invoke when it is available, otherwise fall back to RemoteCall
	static {
		try {
			// Parameter types of RemoteRef.invoke(Remote, Method, Object[], long); getMethod
			// throws NoSuchMethodException if no such overload exists.
			Class[] paramTypes = { (remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))), (methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))), (objectArrayClass != null ? objectArrayClass: (objectArrayClass = loadClass("[Ljava.lang.Object;"))), Long.TYPE };

			(remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", paramTypes);
			// Reached only if the lookup above succeeded.
			useNewInvoke = true;
			// Each lookup gives the parameter types explicitly, for example read(int) uses
			// Integer.TYPE and write(byte[]) uses the class named "[B".
			$method_close_0 = (remoteFileStreamClass != null ? remoteFileStreamClass : (remoteFileStreamClass = loadClass("jet.server.intf.dhtml.RemoteFileAccessService$RemoteFileStream")))
					.getMethod("close", new Class[0]);
			$method_getpos_1 = (remoteFileStreamClass != null ? remoteFileStreamClass: (remoteFileStreamClass = loadClass("jet.server.intf.dhtml.RemoteFileAccessService$RemoteFileStream")))
					.getMethod("getpos", new Class[0]);
			$method_length_2 = (remoteFileStreamClass != null ? remoteFileStreamClass: (remoteFileStreamClass = loadClass("jet.server.intf.dhtml.RemoteFileAccessService$RemoteFileStream")))
					.getMethod("length", new Class[0]);
			$method_read_3 = (remoteFileStreamClass != null ? remoteFileStreamClass: (remoteFileStreamClass = loadClass("jet.server.intf.dhtml.RemoteFileAccessService$RemoteFileStream")))
					.getMethod("read", new Class[] { Integer.TYPE });
			$method_seek_4 = (remoteFileStreamClass != null ? remoteFileStreamClass: (remoteFileStreamClass = loadClass("jet.server.intf.dhtml.RemoteFileAccessService$RemoteFileStream")))
					.getMethod("seek", new Class[] { Long.TYPE });
			$method_write_5 = (remoteFileStreamClass != null ? remoteFileStreamClass: (remoteFileStreamClass = loadClass("jet.server.intf.dhtml.RemoteFileAccessService$RemoteFileStream")))
					.getMethod("write", new Class[] { (byteArrayClass != null ? byteArrayClass: (byteArrayClass = loadClass("[B"))) });
		} catch (NoSuchMethodException nosuchmethodexception) {
			// If the invoke lookup fails, no Method fields are set, so every call takes the
			// RemoteCall path.
			useNewInvoke = false;
		}
	}

	/**
	 * The RemoteRef supplied here carries every call made by this stub.
	 */
	public JRRemoteFileAccessService$JRRemoteFileStream_Stub(RemoteRef ref) {
		super(ref);
	}

	public JRRemoteFileAccessService$JRRemoteFileStream_Stub() {}

	/**
	 * Turns a missing class into NoClassDefFoundError, which, being an Error, is not caught by the
	 * NoSuchMethodException handler in the static block.
	 */
	static Class loadClass(String s) {
		Class clazz;
		try {
			clazz = Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return clazz;
	}

	public void close() throws IOException,RemoteException {
		try {
			if (useNewInvoke) {
				// No arguments, so null is passed for the argument array together with close's
				// method hash.
				this.ref.invoke(this, $method_close_0, null,
						-4742752445160157748L);
			} else {
				// Fallback path: operation 0 plus the interface hash, which the skeleton checks
				// before dispatching.
				RemoteCall theCall = ref.newCall(this,operations, 0, interfaceHash);
				ref.invoke(theCall);
				ref.done(theCall);
			}
		} catch (RuntimeException runtimeexception) {
			// RuntimeException and IOException are rethrown first, so only other checked
			// exceptions reach the UnexpectedException wrapper.
			throw runtimeexception;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception exception) {
			throw new UnexpectedException("undeclared checked exception",exception);
		}
	}

	public long getpos() throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object result = this.ref.invoke(this, $method_getpos_1, null,
						4163365231738649049L);
				// The method-based invoke returns the primitive result boxed as a Long.
				return ((Long) result).longValue();
			}
			RemoteCall theCall = ref.newCall(this,operations, 1, interfaceHash);
			ref.invoke(theCall);
			long pos;
			try {
				ObjectInput objectinput = theCall.getInputStream();
				pos = objectinput.readLong();
			} catch (IOException ioexception) {
				throw new UnmarshalException("error unmarshalling return",ioexception);
			} finally {
				// done runs in finally, so the call is finished even when reading the result
				// fails.
				ref.done(theCall);
			}
			return pos;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception exception) {
			throw new UnexpectedException("undeclared checked exception",exception);
		}
	}

	public long length() throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object result = this.ref.invoke(this, $method_length_2,
						null, 5610587466426434880L);
				return ((Long) result).longValue();
			}
			RemoteCall theCall = ref.newCall(this,operations, 2, interfaceHash);
			ref.invoke(theCall);
			long length;
			try {
				ObjectInput objectinput = theCall.getInputStream();
				length = objectinput.readLong();
			} catch (IOException ioexception) {
				throw new UnmarshalException("error unmarshalling return",ioexception);
			} finally {
				ref.done(theCall);
			}
			return length;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception exception) {
			throw new UnexpectedException("undeclared checked exception",exception);
		}
	}

	public byte[] read( int len) throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				// Primitive arguments must be boxed for the Object[] passed to invoke.
				Object[] objects = { new Integer(len) };
				return (byte[]) this.ref.invoke(this, $method_read_3, objects,-918606272172419861L);
			}
			RemoteCall theCall = ref.newCall(this,operations, 3, interfaceHash);
			try {
				ObjectOutput objectoutput = theCall.getOutputStream();
				// Arguments are written before invoke sends the call; a failure here becomes a
				// MarshalException and the call is never sent.
				objectoutput.writeInt(len);
			} catch (IOException ioexception) {
				throw new MarshalException("error marshalling arguments",ioexception);
			}
			ref.invoke(theCall);
			byte[] data;
			try {
				ObjectInput objectinput = theCall.getInputStream();
				// The result is read as an object and cast; a result that is not a byte array
				// raises ClassCastException, which passes through as a RuntimeException.
				data = ((byte[]) objectinput.readObject());
			} catch (IOException ioexception) {
				throw new UnmarshalException("error unmarshalling return",ioexception);
			} catch (ClassNotFoundException classnotfoundexception) {
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			} finally {
				ref.done(theCall);
			}
			return data;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception exception) {
			throw new UnexpectedException("undeclared checked exception",exception);
		}
	}

	public void seek(long pos) throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				// The seek position is boxed as a Long for the same Object[] form.
				Object[] objects = { new Long(pos) };
				this.ref.invoke(this, $method_seek_4, objects,-5534991113647772580L);
			} else {
				RemoteCall theCall = ref.newCall(this,operations, 4, interfaceHash);
				try {
					ObjectOutput objectoutput = theCall.getOutputStream();
					objectoutput.writeLong(pos);
				} catch (IOException ioexception) {
					throw new MarshalException("error marshalling arguments",ioexception);
				}
				ref.invoke(theCall);
				ref.done(theCall);
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception exception) {
			throw new UnexpectedException("undeclared checked exception",exception);
		}
	}

	public void write(byte[] data) throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				// The array goes into the argument array as is; on the server the skeleton reads
				// it back through its byte-array filter.
				Object[] objects = { data };
				this.ref.invoke(this, $method_write_5, objects, 3094630799168190275L);
			} else {
				RemoteCall theCall = ref.newCall(this,operations, 5, interfaceHash);
				try {
					ObjectOutput objectoutput = theCall.getOutputStream();
					// Written as an object because the skeleton reads this argument with
					// readObject.
					objectoutput.writeObject(data);
				} catch (IOException ioexception) {
					throw new MarshalException("error marshalling arguments",ioexception);
				}
				ref.invoke(theCall);
				ref.done(theCall);
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception exception) {
			throw new UnexpectedException("undeclared checked exception",exception);
		}
	}

}
