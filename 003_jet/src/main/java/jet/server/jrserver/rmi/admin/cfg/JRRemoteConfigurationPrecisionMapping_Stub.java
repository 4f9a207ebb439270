/*
 * Client-side RMI proxy for RemoteConfigurationPrecisionMapping: each method sends its arguments
 * to the remote object through the RemoteRef held by RemoteStub and returns the reply. The static
 * initializer picks one of two call styles once per class load. If RemoteRef offers the reflective
 * invoke overload, calls pass a Method and a per-method hash; otherwise they use the RemoteCall
 * protocol, which names the operation by its index in the operations table and streams primitives
 * by hand. Every method passes runtime and remote exceptions through unchanged and wraps any other
 * checked exception in UnexpectedException.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteStub;

import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;

public final class JRRemoteConfigurationPrecisionMapping_Stub extends
		RemoteStub implements RemoteConfigurationPrecisionMapping, Remote {
	/**
	 * Operation table for the RemoteCall style. newCall selects an entry by index, so positions 0
	 * to 6 must stay in this order and match the index each method passes.
	 */
	private static final Operation[] operations = { new Operation(
			"void enableCustomizedPrecision(boolean)"),
			new Operation("void enableFormatCustomizedPrecision(int, boolean)"),
			new Operation("int getCustomizedPrecision(int)"),
			new Operation("int getPrecision(int)"),
			new Operation("boolean isFormatPrecisionCustomized(int)"),
			new Operation("boolean isPrecisionCustomized()"),
			new Operation("void setPrecision(int, int)") };

	/**
	 * Passed to newCall with every RemoteCall-style call, alongside the operation index.
	 */
	private static final long interfaceHash = -1693251218008731942L;

	private static final long serialVersionUID = 2;

	/**
	 * Decided once in the static initializer and read by every method; true selects the reflective
	 * RemoteRef.invoke path.
	 */
	private static boolean useNewInvoke;

	/**
	 * Reflective handles for the interface methods. Only the path taken when useNewInvoke is true
	 * reads them.
	 */
	private static java.lang.reflect.Method $method_enableCustomizedPrecision_0;

	private static java.lang.reflect.Method $method_enableFormatCustomizedPrecision_1;

	private static java.lang.reflect.Method $method_getCustomizedPrecision_2;

	private static java.lang.reflect.Method $method_getPrecision_3;

	private static java.lang.reflect.Method $method_isFormatPrecisionCustomized_4;

	private static java.lang.reflect.Method $method_isPrecisionCustomized_5;

	private static java.lang.reflect.Method $method_setPrecision_6;

	/**
	 * Lazily cached Class objects: each use checks for null and, on first need, loads the class
	 * through class$.
	 */
	static Class class$java$rmi$server$RemoteRef;

	static Class class$java$rmi$Remote;

	static Class array$Ljava$lang$Object;

	static Class class$java$lang$reflect$Method;

	static Class class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping;

	static {
		// Probes for the four-argument invoke. A NoSuchMethodException from this probe, or from
		// any later getMethod lookup, lands in the catch and leaves the stub on the RemoteCall
		// path.
		try {
			// the new invoke style is available only if RemoteRef has invoke(Remote, Method, Object[], long)
			(class$java$rmi$server$RemoteRef != null ? class$java$rmi$server$RemoteRef
					: (class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef")))
					.getMethod(
							"invoke",
							new Class[] {
									class$java$rmi$Remote != null ? class$java$rmi$Remote
											: (class$java$rmi$Remote = class$("java.rmi.Remote")),
									class$java$lang$reflect$Method != null ? class$java$lang$reflect$Method
											: (class$java$lang$reflect$Method = class$("java.lang.reflect.Method")),
									array$Ljava$lang$Object == null ? array$Ljava$lang$Object = class$("[Ljava.lang.Object;")
											: array$Ljava$lang$Object,
									Long.TYPE });
			// Set before the Method lookups. If one of them fails, the catch resets this to false,
			// so the stub never uses a partial set of handles.
			useNewInvoke = true;
			$method_enableCustomizedPrecision_0 = (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping != null ? class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping
					: (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping = class$("jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping")))
					.getMethod(
							"enableCustomizedPrecision",
							new Class[] { Boolean.TYPE });
			$method_enableFormatCustomizedPrecision_1 = (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping != null ? class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping
					: (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping = class$("jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping")))
					.getMethod(
							"enableFormatCustomizedPrecision",
							new Class[] { Integer.TYPE, Boolean.TYPE });
			$method_getCustomizedPrecision_2 = (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping != null ? class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping
					: (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping = class$("jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping")))
					.getMethod("getCustomizedPrecision",
							new Class[] { Integer.TYPE });
			$method_getPrecision_3 = (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping != null ? class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping
					: (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping = class$("jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping")))
					.getMethod("getPrecision", new Class[] { Integer.TYPE });
			$method_isFormatPrecisionCustomized_4 = (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping != null ? class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping
					: (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping = class$("jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping")))
					.getMethod("isFormatPrecisionCustomized",
							new Class[] { Integer.TYPE });
			$method_isPrecisionCustomized_5 = (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping != null ? class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping
					: (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping = class$("jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping")))
					.getMethod("isPrecisionCustomized", new Class[] {});
			$method_setPrecision_6 = (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping != null ? class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping
					: (class$jet$server$api$rmi$admin$cfg$RemoteConfigurationPrecisionMapping = class$("jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping")))
					.getMethod("setPrecision",
							new Class[] { Integer.TYPE, Integer.TYPE });
		} catch (java.lang.NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}

	/**
	 * This form supplies no RemoteRef. The other constructor hands the reference to RemoteStub,
	 * whose ref field every call uses.
	 */
	public JRRemoteConfigurationPrecisionMapping_Stub() {
	}

	public JRRemoteConfigurationPrecisionMapping_Stub(
			java.rmi.server.RemoteRef remoteRef) {
		super(remoteRef);
	}

	/**
	 * For the reflective path the primitive argument is boxed. The RemoteCall path writes it as a
	 * raw primitive in parameter order, and the remote side reads it back in that same order.
	 */
	public void enableCustomizedPrecision(boolean enabled)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				// The long constant is the method hash argument of RemoteRef.invoke and is
				// specific to enableCustomizedPrecision(boolean).
				this.ref.invoke(this,
						$method_enableCustomizedPrecision_0, new Object[] {
								(enabled ? Boolean.TRUE : Boolean.FALSE) },
						-6571329689387521698L);
			} else {
				// Index 0 selects the first operations entry, void
				// enableCustomizedPrecision(boolean).
				RemoteCall call = this.ref.newCall(
						this, operations, 0, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out
							.writeBoolean(enabled);
				} catch (IOException e) {
					// MarshalException is a RemoteException, so the outer catch rethrows it
					// unchanged instead of wrapping it.
					throw new MarshalException("error marshalling arguments",
							e);
				}
				// invoke sends the call and waits for the reply; done then lets the reference
				// clean up or reuse the connection.
				this.ref.invoke(call);
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			// Reached only for checked exceptions that are neither RemoteException nor runtime
			// exceptions, since RemoteRef.invoke is declared to throw Exception.
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	public void enableFormatCustomizedPrecision(int format, boolean enabled)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this,
						$method_enableFormatCustomizedPrecision_1, new Object[] {
								new Integer(format),
								(enabled ? Boolean.TRUE : Boolean.FALSE) },
						-5729584439215535489L);
			} else {
				// Index 1 selects enableFormatCustomizedPrecision. format is written before
				// enabled, so (3, true) goes out as an int 3 followed by a boolean true.
				RemoteCall call = this.ref.newCall(
						this, operations, 1, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeInt(format);
					out
							.writeBoolean(enabled);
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
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	public int getCustomizedPrecision(int format) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The reply comes back boxed, so it is cast to Integer and unboxed. A null or
				// differently typed reply ends as a runtime exception that is passed straight
				// through.
				Object result = this.ref.invoke(this,
						$method_getCustomizedPrecision_2,
						new Object[] { new Integer(format) },
						4413224852050980261L);
				return ((Integer) result).intValue();
			}
			RemoteCall call = this.ref.newCall(
					this, operations, 2, interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeInt(format);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			// The reply is read only after invoke returns, and the finally block calls done
			// whether reading succeeds or fails.
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				int precision = in.readInt();
				return precision;
			} catch (IOException e) {
				// A short or broken reply stream becomes an UnmarshalException, which also passes
				// through the outer catch unchanged.
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	public int getPrecision(int format) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object result = this.ref.invoke(this,
						$method_getPrecision_3,
						new Object[] { new Integer(format) },
						-7297718811589347947L);
				return ((Integer) result).intValue();
			}
			// Same protocol as getCustomizedPrecision, using operation index 3 for
			// getPrecision(int).
			RemoteCall call = this.ref.newCall(
					this, operations, 3, interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeInt(format);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				int precision = in.readInt();
				return precision;
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	public boolean isFormatPrecisionCustomized(int format)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object result = this.ref.invoke(this,
						$method_isFormatPrecisionCustomized_4,
						new Object[] { new Integer(format) },
						8385126143655680822L);
				return ((Boolean) result).booleanValue();
			}
			// Index 4 selects isFormatPrecisionCustomized, and the reply is a single boolean read
			// from the input stream.
			RemoteCall call = this.ref.newCall(
					this, operations, 4, interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeInt(format);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				boolean customized = in.readBoolean();
				return customized;
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	public boolean isPrecisionCustomized() throws RemoteException {
		try {
			if (useNewInvoke) {
				// The method takes no arguments, so null is passed as the argument array.
				Object result = this.ref.invoke(this,
						$method_isPrecisionCustomized_5, null,
						-7152037635869484816L);
				return ((Boolean) result).booleanValue();
			}
			// With no arguments, this path skips the output stream and goes straight to invoke.
			RemoteCall call = this.ref.newCall(
					this, operations, 5, interfaceHash);
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				boolean customized = in.readBoolean();
				return customized;
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	public void setPrecision(int format, int precision)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				this.ref.invoke(this, $method_setPrecision_6,
						new Object[] { new Integer(format),
								new Integer(precision) }, 5966735568439816571L);
			} else {
				// Index 6 selects setPrecision. format and precision are written in that order, so
				// (2, 4) goes out as 2 followed by 4.
				RemoteCall call = this.ref.newCall(
						this, operations, 6, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeInt(format);
					out.writeInt(precision);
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
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Loads a class by name for the cached Class fields. A missing class is reported as
	 * NoClassDefFoundError, an Error, so it escapes the initializer's NoSuchMethodException catch
	 * and fails class initialization.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e
					.getMessage());
		}
	}
}
