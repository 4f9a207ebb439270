/*
 * Server-side dispatcher for JRReportSetEngine calls. dispatch maps each incoming call to free or
 * save, reads the arguments from the call's input stream, invokes the engine and writes the
 * result. A negative opnum means the caller sent a per-method hash, which selects the operation; a
 * non-negative opnum indexes operations and must come with the interface hash. Argument order and
 * types must match what JRReportSetEngine_Stub writes.
 */
package jet.server.jrc.engine;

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

public final class JRReportSetEngine_Skel implements Skeleton {
	/**
	 * Order must match the stub's operations array, because a non-negative opnum is an index into
	 * it.
	 */
	private static final Operation[] operations = new Operation[] {
			new Operation("void free(boolean)"),
			new Operation("boolean save(boolean, java.lang.String, boolean, boolean)") };

	private static final long interfaceHash = -263205994402608710L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
			throws Exception {
		// Method-hash form: 7452112276805791240 selects free (0) and -7277537499919854714 selects
		// save (1), the same hashes the stub passes to the reflective invoke.
		if (opnum < 0) {
			if (hash == 7452112276805791240L) {
				opnum = 0;
			} else {
				// An unknown method hash is treated as an unmarshalling error rather than an
				// interface mismatch.
				if (hash != -7277537499919854714L) {
					throw new UnmarshalException("invalid method hash");
				}
				opnum = 1;
			}
		} else if (hash != -263205994402608710L) {
			throw new SkeletonMismatchException("interface hash mismatch");
		}

		// The exported object must be a JRReportSetEngine; anything else fails this cast.
		JRReportSetEngine server = (JRReportSetEngine) obj;
		switch (opnum) {
		case 0:
			boolean flag;
			try {
				ObjectInput input = call.getInputStream();
				// Read with readBoolean to match the stub's writeBoolean.
				flag = input.readBoolean();
			} catch (IOException cnfe) {
				throw new UnmarshalException("error unmarshalling arguments",
						cnfe);
			} finally {
				// Released in finally, so it happens on both success and failure, before the
				// engine is called.
				call.releaseInputStream();
			}
			server.free(flag);
			try {
				// free returns nothing, but a result stream is still opened to report normal
				// completion to the caller.
				call.getResultStream(true);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;
		case 1:
			boolean isLocationShared;
			String path;
			boolean saveRstFile;
			boolean isPrintSchedule;
			try {
				ObjectInput in = call.getInputStream();
				isLocationShared = in.readBoolean();
				// Read in the stub's write order: boolean, String, boolean, boolean; readObject
				// can also fail with ClassNotFoundException.
				path = (String) in.readObject();
				saveRstFile = in.readBoolean();
				isPrintSchedule = in.readBoolean();
			} catch (IOException inex) {
				throw new UnmarshalException("error unmarshalling arguments", inex);
			} catch (ClassNotFoundException cnfex) {   
				throw new UnmarshalException("error unmarshalling arguments", cnfex);
			} finally {
				call.releaseInputStream();
			}

			// Exceptions from save leave dispatch unchanged, as the declared Exception allows.
			boolean reVal = server.save(isLocationShared, path, saveRstFile,
					isPrintSchedule);
			try {
				ObjectOutput out = call.getResultStream(true);
				out.writeBoolean(reVal);

			} catch (IOException ioex) {
				throw new MarshalException("error marshalling return", ioex);
			}
			break;
		default:
			throw new UnmarshalException("invalid method number");
		}

	}

	public Operation[] getOperations() {
		try {
			// Returns a copy, so callers cannot change the shared array.
			return operations.clone();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * T is inferred as RuntimeException at the call site, so the compiler does not require it to
	 * be declared; the erased cast lets the original Throwable through unchanged, and the return
	 * type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
			throws T {
		throw (T) thrown;
	}
}
