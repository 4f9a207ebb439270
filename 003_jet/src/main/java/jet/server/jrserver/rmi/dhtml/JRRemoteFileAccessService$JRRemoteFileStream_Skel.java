/*
 * Server-side RMI skeleton that turns incoming calls on a remote file stream into calls on a
 * JRRemoteFileAccessService.JRRemoteFileStream. dispatch first settles which of six operations is
 * meant, either from the operation number or from a per-method hash, and then follows one pattern
 * for each: read the arguments, release the input stream, call the server object, and write the
 * result. The write operation's argument stream is limited to a single byte array by an input
 * filter. Operation numbers and hashes must agree with the matching stub.
 */
package jet.server.jrserver.rmi.dhtml;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class JRRemoteFileAccessService$JRRemoteFileStream_Skel implements Skeleton {
	/**
	 * Index order is the operation number: 0 close, 1 getpos, 2 length, 3 read, 4 seek, 5 write,
	 * the same indices the stub passes to newCall.
	 */
	private static final Operation operations[] = { new Operation( "void close()"), 
					new Operation("long getpos()"), 
					new Operation("long length()"), 
					new Operation("byte read(int)[]"), 
					new Operation("void seek(long)"), 
					new Operation("void write(byte[])") };

	/**
	 * Must equal the stub's interfaceHash; dispatch checks the same value whenever the operation
	 * number is non-negative.
	 */
	private static final long interfaceHash = -7790123307409656998L;

	/**
	 * Allows only a top-level byte[]: anything nested deeper than depth 1, or any other class, is
	 * rejected, and readObject then fails with an InvalidClassException, which dispatch turns into
	 * an UnmarshalException; checks that report no class are left undecided.
	 */
	private static final ObjectInputFilter BYTE_ARRAY_FILTER = info -> {
		Class<?> clazz = info.serialClass();
		if (info.depth() > 1 || (clazz != null && clazz != byte[].class))
			return ObjectInputFilter.Status.REJECTED;
		return clazz != null ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.UNDECIDED;
	};

	/**
	 * Installs the filter only when the argument stream really is an ObjectInputStream; other
	 * ObjectInput implementations are read unfiltered.
	 */
	private static void acceptByteArrayOnly(ObjectInput objectinput) {
		if (objectinput instanceof ObjectInputStream) {
			try {
				((ObjectInputStream) objectinput).setObjectInputFilter(BYTE_ARRAY_FILTER);
			} catch (IllegalStateException ise) {
				// a filter is already in place for this stream
			}
		}
	}

	/**
	 * Arguments are always read and the input stream released before the server method runs, and
	 * the result stream is opened only after it returns, so an exception from the server method
	 * leaves no result written here.
	 */
	public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash) throws Exception {
		// A negative operation number means the method is identified by its hash
		if (opnum < 0) {
			// Each constant matches the hash the stub passes for the same method on its
			// Method-based path, for example close's hash maps to operation 0.
			if (hash == -4742752445160157748L)
				opnum = 0;
			else if (hash == 4163365231738649049L)
				opnum = 1;
			else if (hash == 5610587466426434880L)
				opnum = 2;
			else if (hash == -918606272172419861L)
				opnum = 3;
			else if (hash == -5534991113647772580L)
				opnum = 4;
			else if (hash == 3094630799168190275L)
				opnum = 5;
			else
				throw new UnmarshalException("invalid method hash");
		} else if (hash != -7790123307409656998L)
			throw new SkeletonMismatchException("interface hash mismatch");
		// Throws ClassCastException if the exported object is not a JRRemoteFileStream.
		JRRemoteFileAccessService.JRRemoteFileStream server = (JRRemoteFileAccessService.JRRemoteFileStream) obj;
		switch (opnum) {
		case 0: {
			theCall.releaseInputStream();
			server.close();
			try {
				// Passing true marks a normal return; for void operations nothing further is
				// written.
				theCall.getResultStream(true);
			} catch (IOException ioexception) {
				throw new MarshalException("error marshalling return",ioexception);
			}
			break;
		}
		case 1: {
			theCall.releaseInputStream();
			long pos = server.getpos();
			try {
				ObjectOutput objectoutput = theCall.getResultStream(true);
				objectoutput.writeLong(pos);
			} catch (IOException ioexception) {
				throw new MarshalException("error marshalling return",ioexception);
			}
			break;
		}
		case 2: {
			theCall.releaseInputStream();
			long length = server.length();
			try {
				ObjectOutput objectoutput = theCall.getResultStream(true);
				objectoutput.writeLong(length);
			} catch (IOException ioexception) {
				throw new MarshalException("error marshalling return",ioexception);
			}
			break;
		}
		case 3: {
			int len;
			try {
				ObjectInput objectinput = theCall.getInputStream();
				// The length arrives as a primitive int, so no object filter is needed here, and
				// the finally releases the stream even when the read fails.
				len = objectinput.readInt();
			} catch (IOException ioexception) {
				throw new UnmarshalException("error unmarshalling arguments",ioexception);
			} finally {
				theCall.releaseInputStream();
			}
			byte[] data = server.read(len);
			try {
				ObjectOutput objectoutput = theCall.getResultStream(true);
				objectoutput.writeObject(data);
			} catch (IOException ioexception) {
				throw new MarshalException("error marshalling return",ioexception);
			}
			break;
		}
		case 4: {
			long pos;
			try {
				ObjectInput objectinput = theCall.getInputStream();
				pos = objectinput.readLong();
			} catch (IOException ioexception) {
				throw new UnmarshalException("error unmarshalling arguments",ioexception);
			} finally {
				theCall.releaseInputStream();
			}
			server.seek(pos);
			try {
				theCall.getResultStream(true);
			} catch (IOException ioexception) {
				throw new MarshalException("error marshalling return",ioexception);
			}
			break;
		}
		case 5: {
			byte[] data;
			try {
				ObjectInput objectinput = theCall.getInputStream();
				// The filter must be set before readObject, since it governs the objects that
				// readObject deserializes.
				acceptByteArrayOnly(objectinput);
				data = (byte[]) objectinput.readObject();
			} catch (IOException ioexception) {
				throw new UnmarshalException("error unmarshalling arguments",ioexception);
			} catch (ClassNotFoundException classnotfoundexception) {
				throw new UnmarshalException("error unmarshalling arguments",classnotfoundexception);
			} finally {
				theCall.releaseInputStream();
			}
			server.write(data);
			try {
				theCall.getResultStream(true);
			} catch (IOException ioexception) {
				throw new MarshalException("error marshalling return",ioexception);
			}
			break;
		}
		default:
			// Reached for an operation number outside 0 to 5 that came in with a matching
			// interface hash.
			throw new UnmarshalException("invalid method number");
		}

	}

	public Operation[] getOperations() {
		// Returns a copy so callers cannot alter the shared static table.
		return operations.clone();
	}

}
