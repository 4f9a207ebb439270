/*
 * Client-side proxy for RemoteConfigAppender: each of the five interface methods sends its call
 * through the inherited RemoteRef to the exported server object and returns the decoded result.
 * The static initializer decides once which call protocol to use by probing RemoteRef for the
 * reflective invoke method. If that method exists, calls pass a Method handle and a per-method
 * hash; otherwise they open a RemoteCall by operation index, marshal arguments and results by
 * hand, and release the call with done. On both paths RuntimeException and RemoteException pass
 * through unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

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

import jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender;

/**
 * RMI stub of the JRRemoteConfigAppender.
 * 
 */
public final class JRRemoteConfigAppender_Stub extends RemoteStub implements RemoteConfigAppender, Remote {

	/**
	 * Fixed so that serialized stubs sent to clients stay compatible with this class.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Chosen once at class load; it selects between the reflective invoke path and the legacy
	 * RemoteCall path in every method.
	 */
	private static boolean useNewInvoke;

	/**
	 * Interface method handles, filled in only on the reflective path.
	 */
	private static Method $method_getName_0;

	private static Method $method_getThreshold_1;

	private static Method $method_isSelected_2;

	private static Method $method_setSelected_3;

	private static Method $method_setThreshold_4;

	/**
	 * Sent with every legacy-path call, alongside the operation index, so both ends can check that
	 * they agree on the operation table.
	 */
	private static final long interfaceHash = -206202387633451568L;

	/**
	 * Order matters because the legacy path passes the array index: getName is 0, getThreshold 1,
	 * isSelected 2, setSelected 3 and setThreshold 4.
	 */
	private static final Operation $operations[] = { new Operation("java.lang.String getName()"),
			new Operation("java.lang.String getThreshold()"), new Operation("boolean isSelected()"),
			new Operation("void setSelected(boolean)"), new Operation("void setThreshold(java.lang.String)") };

	static {
		// useNewInvoke is set true before the interface lookups, so a NoSuchMethodException from
		// the probe or from any lookup resets it to false and every method falls back to the
		// legacy path.
		try {
			java.rmi.server.RemoteRef.class.getMethod("invoke", new Class[] { java.rmi.Remote.class,
					java.lang.reflect.Method.class, java.lang.Object[].class, Long.TYPE });
			useNewInvoke = true;
			$method_getName_0 = jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender.class.getMethod("getName",
					new Class[0]);
			$method_getThreshold_1 = jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender.class.getMethod(
					"getThreshold", new Class[0]);
			$method_isSelected_2 = jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender.class.getMethod("isSelected",
					new Class[0]);
			$method_setSelected_3 = jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender.class.getMethod(
					"setSelected", new Class[] { Boolean.TYPE });
			$method_setThreshold_4 = jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender.class.getMethod(
					"setThreshold", new Class[] { java.lang.String.class });
		} catch (NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}

	/**
	 * Leaves ref unset, so a RemoteRef must be supplied, for example by deserialization, before
	 * any method is called.
	 */
	public JRRemoteConfigAppender_Stub() {
		super();
	}

	public JRRemoteConfigAppender_Stub(RemoteRef ref) {
		super(ref);
	}

	public String getName() throws RemoteException {
		try {
			if (useNewInvoke) {
				// There are no arguments, so null is passed; the long identifies getName to the
				// server and differs for each method.
				Object $result = ref.invoke(this, $method_getName_0, null, 6317137956467216454L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall(this, $operations, 0, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object $result = in.readObject();
					return (String) $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// Runs even when reading the result fails, so on this path the call is always
					// released.
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			// Rethrown unchanged so callers see the original type; only other checked exceptions
			// reach the wrapping clause.
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public String getThreshold() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getThreshold_1, null, -8914186796147125062L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall(this, $operations, 1, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object $result = in.readObject();
					return (java.lang.String) $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean isSelected() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isSelected_2, null, 4258462717937186951L);
				// The reflective path returns the boolean boxed, whereas the legacy path reads the
				// primitive straight from the stream.
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, $operations, 2, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					boolean $result = in.readBoolean();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void setSelected(boolean selected) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $params[] = new Object[1];
				// Boxed because the reflective invoke takes its arguments as an Object array.
				$params[0] = Boolean.valueOf(selected);
				ref.invoke(this, $method_setSelected_3, $params, 971915038201736430L);
			} else {
				RemoteCall call = ref.newCall(this, $operations, 3, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeBoolean(selected);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				// The argument must be written before invoke sends the call, and a void method has
				// no result to read, so done follows directly.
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

	public void setThreshold(String threshold) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $params[] = new Object[1];
				$params[0] = threshold;
				ref.invoke(this, $method_setThreshold_4, $params, -2691862342287046224L);
			} else {
				RemoteCall call = ref.newCall(this, $operations, 4, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					// Written as an object, whereas setSelected writes a primitive boolean.
					out.writeObject(threshold);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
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
