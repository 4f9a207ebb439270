/*
 * Receives raw RMI calls for a JRRemoteConfigurationMail and turns each into an ordinary method
 * call on it. The runtime passes the target object, the call's streams, an operation number and a
 * hash to dispatch; dispatch first settles which of the nineteen methods is meant, then reads any
 * argument from the input stream, releases it, invokes the method and writes the result to the
 * result stream. The operations array, the hash chain and the switch cases must agree position for
 * position, since the operation number indexes all three. Any exception the invoked method throws
 * leaves dispatch and is handled by the RMI runtime.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.util.Vector;

public final class JRRemoteConfigurationMail_Skel implements
		java.rmi.server.Skeleton {
	/**
	 * Entries are sorted by method name, and each entry's position is the operation number the
	 * switch in dispatch handles; inserting one shifts every later number.
	 */
	private static final java.rmi.server.Operation[] operations = {
			new java.rmi.server.Operation("boolean getAuthentication()"),
			new java.rmi.server.Operation("int getDefaultMailFormat()"),
			new java.rmi.server.Operation("boolean getEnableCompress()"),
			new java.rmi.server.Operation("java.lang.String getMailBox()"),
			new java.rmi.server.Operation("java.util.Vector getMailFormats()"),
			new java.rmi.server.Operation("int getMailPort()"),
			new java.rmi.server.Operation("java.lang.String getMailServer()"),
			new java.rmi.server.Operation("int getMaxMailPage()"),
			new java.rmi.server.Operation("int getMaxMailSize()"),
			new java.rmi.server.Operation("int getSplitBy()"),
			new java.rmi.server.Operation("void setAuthentication(boolean)"),
			new java.rmi.server.Operation("void setEnableCompress(boolean)"),
			new java.rmi.server.Operation("void setMailBox(java.lang.String)"),
			new java.rmi.server.Operation("void setMailFormat(int)"),
			new java.rmi.server.Operation("void setMailPort(int)"),
			new java.rmi.server.Operation(
					"void setMailServer(java.lang.String)"),
			new java.rmi.server.Operation("void setMaxMailPage(int)"),
			new java.rmi.server.Operation("void setMaxMailSize(int)"),
			new java.rmi.server.Operation("void setSplitBy(int)") };

	/**
	 * Checked only when the caller sends a non-negative operation number; it must equal the hash
	 * the caller holds for the whole interface.
	 */
	private static final long interfaceHash = -7550962036339830651L;

	public java.rmi.server.Operation[] getOperations() {
		// A clone is returned so callers cannot rearrange the shared static array that defines the
		// numbering.
		return operations.clone();
	}

	public void dispatch(java.rmi.Remote obj,
			java.rmi.server.RemoteCall theCall, int opnum, long hash)
			throws java.lang.Exception {
		// A negative opnum means the caller named the method by a per-method hash instead of an
		// index; each known hash is mapped to that method's position in operations, so the first
		// hash in the chain sets opnum to 0, which the switch runs as getAuthentication. Unknown
		// hashes are rejected with UnmarshalException before anything is read.
		if (opnum < 0) {
			if (hash == -67128045829485818L)
				opnum = 0;
			else if (hash == 6297826029056976689L)
				opnum = 1;
			else if (hash == -4790821742151813252L)
				opnum = 2;
			else if (hash == -1874844903426497781L)
				opnum = 3;
			else if (hash == -5939185208303796186L)
				opnum = 4;
			else if (hash == 1847465791639838543L)
				opnum = 5;
			else if (hash == -2987410084781024145L)
				opnum = 6;
			else if (hash == -2782374287619346627L)
				opnum = 7;
			else if (hash == 676993642310039907L)
				opnum = 8;
			else if (hash == -8266234875530097246L)
				opnum = 9;
			else if (hash == -4120133471554821123L)
				opnum = 10;
			else if (hash == -1540622890271929417L)
				opnum = 11;
			else if (hash == -7818553556397219398L)
				opnum = 12;
			else if (hash == -3632833947192793398L)
				opnum = 13;
			else if (hash == -5675879839919461553L)
				opnum = 14;
			else if (hash == 6343212006866669707L)
				opnum = 15;
			else if (hash == 7343090219555407240L)
				opnum = 16;
			else if (hash == -8348405745663006655L)
				opnum = 17;
			else if (hash == 8698385706131225912L)
				opnum = 18;
			else
				throw new java.rmi.UnmarshalException("invalid method hash");
		} else {
			// With an explicit operation number the caller must have been built against this same
			// interface; any other interface hash raises SkeletonMismatchException, so an outdated
			// client cannot invoke a method by a number that now means something else.
			if (hash != interfaceHash)
				throw new java.rmi.server.SkeletonMismatchException(
						"interface hash mismatch");
		}

		// The cast throws ClassCastException if the runtime hands over any other remote object,
		// since every case calls it as a JRRemoteConfigurationMail.
		JRRemoteConfigurationMail server = (JRRemoteConfigurationMail) obj;
		switch (opnum) {
		case 0: // getAuthentication()
		{
			// A getter receives no arguments, so the input stream is released before the call.
			theCall.releaseInputStream();
			boolean $result = server.getAuthentication();
			try {
				// Passing true requests a normal-return result stream; the boolean is then written
				// as a primitive, not as an object.
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeBoolean($result);
			} catch (java.io.IOException e) {
				// An IOException while writing the result is rethrown as MarshalException with the
				// original cause attached.
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 1: // getDefaultMailFormat()
		{
			theCall.releaseInputStream();
			// ints are written with writeInt, so the caller must read them back with readInt in
			// the same order.
			int $result = server.getDefaultMailFormat();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeInt($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 2: // getEnableCompress()
		{
			theCall.releaseInputStream();
			boolean $result = server.getEnableCompress();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeBoolean($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 3: // getMailBox()
		{
			theCall.releaseInputStream();
			// Object results go through writeObject, which also carries null and, for the Vector
			// in getMailFormats, its elements.
			String $result = server.getMailBox();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 4: // getMailFormats()
		{
			theCall.releaseInputStream();
			Vector $result = server.getMailFormats();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 5: // getMailPort()
		{
			theCall.releaseInputStream();
			int $result = server.getMailPort();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeInt($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 6: // getMailServer()
		{
			theCall.releaseInputStream();
			String $result = server.getMailServer();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		// Cases 7 to 9 follow the same pattern; each case number is the index of its method in
		// operations.
		case 7: // getMaxMailPage()
		{
			theCall.releaseInputStream();
			int $result = server.getMaxMailPage();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeInt($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 8: // getMaxMailSize()
		{
			theCall.releaseInputStream();
			int $result = server.getMaxMailSize();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeInt($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 9: // getSplitBy()
		{
			theCall.releaseInputStream();
			int $result = server.getSplitBy();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeInt($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 10: // setAuthentication(boolean)
		{
			// Setters read exactly one argument of the declared type before calling the server.
			boolean $param_boolean_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				$param_boolean_1 = in.readBoolean();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				// Releasing in finally frees the input stream even when reading the argument
				// fails, before the exception propagates.
				theCall.releaseInputStream();
			}
			// The setter runs only after the argument was read in full, so a read failure never
			// reaches the server object.
			server.setAuthentication($param_boolean_1);
			try {
				// Nothing is written for void methods; obtaining the result stream alone tells the
				// caller the call returned normally.
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 11: // setEnableCompress(boolean)
		{
			boolean $param_boolean_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				$param_boolean_1 = in.readBoolean();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				theCall.releaseInputStream();
			}
			server.setEnableCompress($param_boolean_1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 12: // setMailBox(java.lang.String)
		{
			String $param_String_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// Strings arrive as objects, so readObject can also fail with
				// ClassNotFoundException, which is wrapped in UnmarshalException just like an
				// IOException. A null String is passed to setMailBox as is.
				$param_String_1 = (String) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				theCall.releaseInputStream();
			}
			server.setMailBox($param_String_1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 13: // setMailFormat(int)
		{
			int $param_int_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// int arguments are read with readInt, mirroring how the caller wrote them.
				$param_int_1 = in.readInt();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				theCall.releaseInputStream();
			}
			server.setMailFormat($param_int_1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 14: // setMailPort(int)
		{
			int $param_int_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				$param_int_1 = in.readInt();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				theCall.releaseInputStream();
			}
			server.setMailPort($param_int_1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 15: // setMailServer(java.lang.String)
		{
			String $param_String_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				$param_String_1 = (String) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				theCall.releaseInputStream();
			}
			server.setMailServer($param_String_1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 16: // setMaxMailPage(int)
		{
			int $param_int_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				$param_int_1 = in.readInt();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				theCall.releaseInputStream();
			}
			// setMaxMailPage and the remaining setters work as the ones above, differing only in
			// the argument type read.
			server.setMaxMailPage($param_int_1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 17: // setMaxMailSize(int)
		{
			int $param_int_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				$param_int_1 = in.readInt();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				theCall.releaseInputStream();
			}
			server.setMaxMailSize($param_int_1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 18: // setSplitBy(int)
		{
			int $param_int_1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				$param_int_1 = in.readInt();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				theCall.releaseInputStream();
			}
			server.setSplitBy($param_int_1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		// Reached when a non-negative opnum passed the interface check but lies outside 0 to 18.
		default:
			throw new java.rmi.UnmarshalException("invalid method number");
		}
	}
}
