/*
 * Server-side RMI dispatcher for the JRRemoteParamInfo remote interface. The RMI runtime hands
 * dispatch an incoming call. dispatch turns the caller's method identifier into an index from 0 to
 * 40, reads that method's serialized arguments from the call's input stream, invokes the matching
 * method on the remote object, and writes any return value to the result stream. The operations
 * table, the hash-to-index chain and the switch cases share one ordering, so index n names the
 * same method in all three. Every case follows the same order: read the arguments, release the
 * input stream, invoke the method, then open the result stream.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Locale;
import java.util.Vector;

/**
 * Has no instance fields, so what dispatch does depends only on its arguments and the two static
 * tables.
 */
public final class JRRemoteParamInfo_Skel implements Skeleton 
{
	/**
	 * Each position here equals a case number in dispatch: index 0 is check(String) and index 40
	 * is setValue(String). Adding, removing or reordering an entry without renumbering the hash
	 * chain and the switch to match would route calls to the wrong method.
	 */
	private static final Operation[] operations = {
		new Operation("void check(java.lang.String)"),
		new Operation("java.lang.String detectInvalidValues(java.lang.String[])[]"),
		new Operation("java.lang.String getBooleanLiteral()[][]"),
		new Operation("java.lang.String getBoundSQL()"),
		new Operation("java.lang.String getDefaultDateFormat()"),
		new Operation("java.lang.String getDefaultValue()"),
		new Operation("java.util.Vector getDisplayValues()"),
		new Operation("java.util.Vector getDisplayValues(java.util.Locale)"),
		new Operation("java.lang.String getDynamicDisplayValue(long)"),
		new Operation("java.lang.String getDynamicDisplayValue(long, java.util.Locale)"),
		new Operation("java.util.Locale getLocale()"),
		new Operation("java.lang.String getMaxLimit()"),
		new Operation("java.lang.String getMaxLimit(java.util.Locale)"),
		new Operation("java.lang.String getMinLimit()"),
		new Operation("java.lang.String getMinLimit(java.util.Locale)"),
		new Operation("java.lang.String getName()"),
		new Operation("java.lang.String getNextLevel()"),
		new Operation("java.lang.String getPreviousLevel()"),
		new Operation("java.lang.String getPrompt()"),
		new Operation("java.util.Vector getReferedBy()"),
		new Operation("java.lang.String getType()"),
		new Operation("java.lang.String getUserFormat()"),
		new Operation("java.util.Vector getValueOptions()"),
		new Operation("java.util.Vector getValueOptions(java.util.Locale)"),
		new Operation("int getWhenOutOfRange()"),
		new Operation("boolean isAllowAll()"),
		new Operation("boolean isAllowTypeIn()"),
		new Operation("boolean isCascading()"),
		new Operation("boolean isColumn()"),
		new Operation("boolean isDistinct()"),
		new Operation("boolean isDynamicDateParameter()"),
		new Operation("boolean isHideParameterWhenSingleValueReturn()"),
		new Operation("boolean isMultiple()"),
		new Operation("boolean isParameters()"),
		new Operation("boolean isReferOther()"),
		new Operation("boolean isReferedBy()"),
		new Operation("boolean isRequired()"),
		new Operation("boolean isSetAsParameter()"),
		new Operation("void setEncoding(java.lang.String)"),
		new Operation("void setLocale(java.util.Locale)"),
		new Operation("void setValue(java.lang.String)")
	};
	
	/**
	 * Checked only when the caller names the method by index. A caller whose hash differs from
	 * this value is refused with SkeletonMismatchException before any argument is read.
	 */
	private static final long interfaceHash = -2897571752399448350L;

	/**
	 * methodNumber is either a non-negative index into operations, in which case hash must equal
	 * interfaceHash, or negative, in which case hash identifies the method itself. Exceptions
	 * thrown by the server methods are not caught here and propagate to whoever called dispatch.
	 */
	public void dispatch(Remote remote, RemoteCall call, int methodNumber, long hash) throws Exception 
	{
		// A negative number means the caller identified the method by its own hash, so the chain
		// below rewrites methodNumber to the index the switch uses.
		if (methodNumber < 0) {
			// Each branch pairs one method hash with its position in operations; this first one
			// selects index 0, check(String).
			if (hash == 4445164649962847891L) {
				methodNumber = 0;
			} else if (hash == 4692988419099633272L) {
				methodNumber = 1;
			} else if (hash == 7423544988824282440L) {
				methodNumber = 2;
			} else if (hash == 4728426477044485177L) {
				methodNumber = 3;
			} else if (hash == 6124287303058911093L) {
				methodNumber = 4;
			} else if (hash == 8577645909869485767L) {
				methodNumber = 5;
			} else if (hash == -6337501679765485117L) {
				methodNumber = 6;
			} else if (hash == -3150776023076339032L) {
				methodNumber = 7;
			} else if (hash == 8488169366325783249L) {
				methodNumber = 8;
			} else if (hash == 3901068468147711186L) {
				methodNumber = 9;
			} else if (hash == 4773309611129888469L) {
				methodNumber = 10;
			} else if (hash == -407393860096514588L) {
				methodNumber = 11;
			} else if (hash == 3367803969395626920L) {
				methodNumber = 12;
			} else if (hash == -6012797861769422280L) {
				methodNumber = 13;
			} else if (hash == 5429243514702959194L) {
				methodNumber = 14;
			} else if (hash == 6317137956467216454L) {
				methodNumber = 15;
			} else if (hash == 1520819898005789167L) {
				// The branches run in the same order as the operations table, so the nth test
				// yields index n, here 16, getNextLevel().
				methodNumber = 16;
			} else if (hash == 8946842280190268692L) {
				methodNumber = 17;
			} else if (hash == -4606133073006054790L) {
				methodNumber = 18;
			} else if (hash == -7799657073364599411L) {
				methodNumber = 19;
			} else if (hash == 6339767745089472097L) {
				methodNumber = 20;
			} else if (hash == -8963935129765034381L) {
				methodNumber = 21;
			} else if (hash == 7083387938044055421L) {
				methodNumber = 22;
			} else if (hash == 453792545499810281L) {
				methodNumber = 23;
			} else if (hash == -5811003163745235290L) {
				methodNumber = 24;
			} else if (hash == -2562348595361435848L) {
				methodNumber = 25;
			} else if (hash == -5996776448360442057L) {
				methodNumber = 26;
			} else if (hash == -2538006988363861441L) {
				methodNumber = 27;
			} else if (hash == -6344001259616333435L) {
				methodNumber = 28;
			} else if (hash == 3962235143663249836L) {
				methodNumber = 29;
			} else if (hash == 5065577751421814867L) {
				methodNumber = 30;
			} else if (hash == 2756454356750745335L) {
				methodNumber = 31;
			} else if (hash == -3919562515512365300L) {
				methodNumber = 32;
			} else if (hash == 7980648891867746652L) {
				methodNumber = 33;
			} else if (hash == 2497309152124013362L) {
				methodNumber = 34;
			} else if (hash == -2534909107476649401L) {
				methodNumber = 35;
			} else if (hash == 3418489892933920470L) {
				methodNumber = 36;
			} else if (hash == 3299185319781331000L) {
				methodNumber = 37;
			} else if (hash == -2130948838843344059L) {
				methodNumber = 38;
			} else if (hash == 563794985142013496L) {
				methodNumber = 39;
			} else if (hash == -1056591123218128263L) {
				// The last branch maps to index 40, setValue(String), the final entry of
				// operations.
				methodNumber = 40;
			} else {
				// An unrecognised hash ends the call before any argument is read and before the
				// remote object is touched.
				throw new UnmarshalException("invalid method hash");
			}
		} else {
			// With an explicit index, the interface hash must match. Otherwise the caller's
			// numbering of the operations might not match the table above, and the index could
			// select the wrong method.
			if (hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}

		// The cast requires the runtime to pass an object implementing JRRemoteParamInfo; any
		// other Remote fails with ClassCastException before any stream is used.
		JRRemoteParamInfo server = (JRRemoteParamInfo) remote;
		// Only an explicit non-negative index can reach default, because the hash chain assigns
		// only values from 0 to 40.
		switch (methodNumber) {
		case 0:
			{
				String $param_String_1;
				// Arguments must be fully read before the server method runs, because the input
				// stream is released and the result stream opened only after that.
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (IOException e) {
					// IOException and ClassNotFoundException are both wrapped in
					// UnmarshalException, so the client sees an argument-reading failure as
					// distinct from an error raised by check itself.
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					// Released in finally, so the input stream is freed whether the read succeeds
					// or throws.
					call.releaseInputStream();
				}
				// If check throws, the exception leaves dispatch before the result stream is
				// opened below.
				server.check($param_String_1);
				try {
					// A void method still opens the result stream with success set to true, so the
					// caller receives a normal-return header; nothing is written after it.
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 1:
			{
				String[] $param_arrayOf_String_1;
				try {
					ObjectInput in = call.getInputStream();
					// The whole array is read as one serialized object. A null array written by
					// the caller arrives as null and is passed on unchanged.
					$param_arrayOf_String_1 = (String[])in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				// The result is the array the server method returns, possibly null; it is written
				// back as one object below.
				String[] $result = server.detectInvalidValues($param_arrayOf_String_1);
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 2:
			{
				// Methods without parameters have nothing to read, so the input stream is released
				// before the server call. This keeps the read-then-write order of the other cases.
				call.releaseInputStream();
				// The two-dimensional array is written as a single object, inner arrays included,
				// through Java serialization.
				String[][] $result = server.getBooleanLiteral();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 3:
			{
				call.releaseInputStream();
				// String results, including null, go back through writeObject, so the caller reads
				// them with readObject.
				String $result = server.getBoundSQL();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 4:
			{
				call.releaseInputStream();
				String $result = server.getDefaultDateFormat();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 5:
			{
				call.releaseInputStream();
				String $result = server.getDefaultValue();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 6:
			{
				call.releaseInputStream();
				// The Vector and whatever elements it holds are serialized together. Every element
				// must therefore be serializable, or writeObject throws and the call fails with
				// MarshalException.
				Vector $result = server.getDisplayValues();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 7:
			{
				Locale $param_Locale_1;
				try {
					ObjectInput in = call.getInputStream();
					// The Locale argument is read as a serialized object and cast. A null Locale
					// passes the cast and reaches getDisplayValues as null.
					$param_Locale_1 = (Locale)in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				// Index 7 is the Locale overload and index 6 is the one without parameters; the
				// two are told apart only by their separate hashes and table positions.
				Vector $result = server.getDisplayValues($param_Locale_1);
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 8:
			{
				long $param_long_1;
				try {
					ObjectInput in = call.getInputStream();
					// A primitive long is read with readLong rather than readObject, so
					// ClassNotFoundException cannot arise and only IOException is caught.
					$param_long_1 = in.readLong();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				String $result = server.getDynamicDisplayValue($param_long_1);
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 9:
			{
				long $param_long_1;
				Locale $param_Locale_2;
				try {
					ObjectInput in = call.getInputStream();
					// Arguments are read in declaration order, the long first and then the Locale,
					// so the caller must write them in that same order.
					$param_long_1 = in.readLong();
					$param_Locale_2 = (Locale)in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				String $result = server.getDynamicDisplayValue($param_long_1, $param_Locale_2);
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 10:
			{
				call.releaseInputStream();
				// The returned Locale is serialized back whole, so the client receives a copy
				// rather than a reference to the server's object.
				Locale $result = server.getLocale();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 11:
			{
				call.releaseInputStream();
				// Index 11 is the overload without parameters and index 12 takes a Locale. The
				// same pairing holds for getMinLimit at 13 and 14 and for getValueOptions at 22
				// and 23.
				String $result = server.getMaxLimit();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 12:
			{
				Locale $param_Locale_1;
				try {
					ObjectInput in = call.getInputStream();
					$param_Locale_1 = (Locale)in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				String $result = server.getMaxLimit($param_Locale_1);
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 13:
			{
				call.releaseInputStream();
				String $result = server.getMinLimit();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 14:
			{
				Locale $param_Locale_1;
				try {
					ObjectInput in = call.getInputStream();
					$param_Locale_1 = (Locale)in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				String $result = server.getMinLimit($param_Locale_1);
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 15:
			{
				call.releaseInputStream();
				String $result = server.getName();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 16:
			{
				call.releaseInputStream();
				String $result = server.getNextLevel();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 17:
			{
				call.releaseInputStream();
				String $result = server.getPreviousLevel();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 18:
			{
				call.releaseInputStream();
				String $result = server.getPrompt();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 19:
			{
				call.releaseInputStream();
				// A Vector result again needs every element to be serializable, for the same
				// reason as getDisplayValues.
				Vector $result = server.getReferedBy();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 20:
			{
				call.releaseInputStream();
				String $result = server.getType();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 21:
			{
				call.releaseInputStream();
				String $result = server.getUserFormat();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 22:
			{
				call.releaseInputStream();
				Vector $result = server.getValueOptions();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 23:
			{
				Locale $param_Locale_1;
				try {
					ObjectInput in = call.getInputStream();
					$param_Locale_1 = (Locale)in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				Vector $result = server.getValueOptions($param_Locale_1);
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 24:
			{
				call.releaseInputStream();
				// getWhenOutOfRange returns a primitive int, written below with writeInt rather
				// than boxed through writeObject.
				int $result = server.getWhenOutOfRange();
				try {
					ObjectOutput out = call.getResultStream(true);
					// Primitive results are written with the matching DataOutput method, so the
					// caller must read them back with readInt.
					out.writeInt($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 25:
			{
				call.releaseInputStream();
				// The boolean getters from index 25 to 37 all follow this pattern: no arguments,
				// then one writeBoolean on the result stream.
				boolean $result = server.isAllowAll();
				try {
					ObjectOutput out = call.getResultStream(true);
					// writeBoolean sends a single primitive value, so a boolean result can never
					// be null.
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 26:
			{
				call.releaseInputStream();
				boolean $result = server.isAllowTypeIn();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 27:
			{
				call.releaseInputStream();
				boolean $result = server.isCascading();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 28:
			{
				call.releaseInputStream();
				boolean $result = server.isColumn();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 29:
			{
				call.releaseInputStream();
				boolean $result = server.isDistinct();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 30:
			{
				call.releaseInputStream();
				boolean $result = server.isDynamicDateParameter();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 31:
			{
				call.releaseInputStream();
				boolean $result = server.isHideParameterWhenSingleValueReturn();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 32:
			{
				call.releaseInputStream();
				boolean $result = server.isMultiple();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 33:
			{
				call.releaseInputStream();
				boolean $result = server.isParameters();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 34:
			{
				call.releaseInputStream();
				boolean $result = server.isReferOther();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 35:
			{
				call.releaseInputStream();
				boolean $result = server.isReferedBy();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 36:
			{
				call.releaseInputStream();
				boolean $result = server.isRequired();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 37:
			{
				call.releaseInputStream();
				boolean $result = server.isSetAsParameter();
				try {
					ObjectOutput out = call.getResultStream(true);
					out.writeBoolean($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 38:
			{
				// The three setters at indices 38 to 40 each read one serialized argument and then
				// return nothing, in the same way as check at index 0.
				String $param_String_1;
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				// If setEncoding throws, the exception propagates and no normal-return header is
				// sent.
				server.setEncoding($param_String_1);
				try {
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 39:
			{
				Locale $param_Locale_1;
				try {
					ObjectInput in = call.getInputStream();
					$param_Locale_1 = (Locale)in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				// A null Locale from the caller passes the cast and is handed to setLocale as
				// null.
				server.setLocale($param_Locale_1);
				try {
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		case 40:
			{
				String $param_String_1;
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				server.setValue($param_String_1);
				try {
					// As with the other void methods, the result stream is opened only to signal
					// that the call completed normally.
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
			}
			break;
		default:
			// Reached for an index of 41 or above, since the hash chain never produces such a
			// value.
			throw new UnmarshalException("invalid method number");
		}
	}

	/**
	 * Returns a copy of the array so callers cannot reorder or replace entries in the shared table
	 * that the dispatch indices depend on. The Operation objects themselves are the same shared
	 * instances.
	 */
	public Operation[] getOperations() {
		return operations.clone();
	}
}
