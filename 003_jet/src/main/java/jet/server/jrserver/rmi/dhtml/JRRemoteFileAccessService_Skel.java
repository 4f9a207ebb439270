/*
 * Receives one remote call on the server side, works out which of ten file operations it names,
 * reads that operation's arguments from the call's input stream, runs the operation on a
 * JRRemoteFileAccessService and writes any result to the result stream. A call is identified in
 * one of two ways: a non-negative opnum that indexes the operations table and comes with the
 * interface hash, or a negative opnum with a per-method hash that is mapped to the same index.
 * Every case keeps one order: read the arguments, release the input stream, invoke the server
 * method, then open the result stream. The stub in this package writes and reads the same fields
 * in the same order, so the two classes must change together.
 */
package jet.server.jrserver.rmi.dhtml;

import java.io.DataInput;
import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import jet.server.intf.dhtml.RemoteFileAccessService;

public final class JRRemoteFileAccessService_Skel implements Skeleton {
    /**
     * The position of each entry is its operation number: close is 0 and write is 9. The switch in
     * dispatch and the stub's newCall indices both depend on this order, so inserting or
     * reordering an entry shifts every later operation.
     */
    private static final Operation[] operations = new Operation[] { new Operation("void close(int)"), new Operation("void destroy()"), new Operation("boolean exists(java.lang.String)"), new Operation("long getpos(int)"), new Operation("long length(int)"), new Operation("int open(java.lang.String, java.lang.String)"), new Operation("jet.server.intf.dhtml.RemoteFileAccessService.RemoteFileStream openEx(java.lang.String, java.lang.String)"), new Operation("byte read(int, int)[]"), new Operation("void seek(int, long)"), new Operation("void write(int, byte[])") };
    /**
     * Same value that dispatch checks for numbered calls and that the stub passes to newCall.
     */
    private static final long interfaceHash = 4268979194313894859L;

    @Override
    public void dispatch(final Remote obj, final RemoteCall call, int opnum, final long hash) throws Exception {
        // A negative opnum means the caller named the method by hash instead of by position. Each
        // branch maps one hash to that method's index in operations. For example, the hash the
        // stub sends with close becomes opnum 0 and then takes the same path as a numbered close
        // call.
        if (opnum < 0) {
            if (hash == -8813479922535946172L) {
                opnum = 0;
            }
            else if (hash == 6818594404755407126L) {
                opnum = 1;
            }
            else if (hash == -6879686744876122901L) {
                opnum = 2;
            }
            else if (hash == -4493199609516971127L) {
                opnum = 3;
            }
            else if (hash == -5358849553058789432L) {
                opnum = 4;
            }
            else if (hash == 1982820180719562951L) {
                opnum = 5;
            }
            else if (hash == -5426714183978990093L) {
                opnum = 6;
            }
            else if (hash == -7565506864939208363L) {
                opnum = 7;
            }
            else if (hash == 5694109252258615410L) {
                opnum = 8;
            }
            else {
                // A hash that matches none of the ten ends the call with UnmarshalException before
                // the server object is used.
                if (hash != -6047237704507632803L) {
                    throw new UnmarshalException("invalid method hash");
                }
                opnum = 9;
            }
        }
        else if (hash != 4268979194313894859L) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The cast throws ClassCastException if the dispatched object is not a
        // JRRemoteFileAccessService. This runs before any argument is read.
        final JRRemoteFileAccessService server = (JRRemoteFileAccessService)obj;
        switch (opnum) {
            case 0: {
                int id;
                try {
                    // The handle travels as a raw int, matching writeInt in the stub's close.
                    id = call.getInputStream().readInt();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    // The finally block releases the input stream whether reading succeeds or
                    // fails, so the stream is always given back before the server method runs.
                    call.releaseInputStream();
                }
                // Exceptions thrown by server methods are not caught here. They propagate out of
                // dispatch.
                server.close(id);
                try {
                    // Asking for the result stream with true reports a normal return. For void
                    // methods nothing more is written, but the call is still needed so the client
                    // receives a reply.
                    call.getResultStream(true);
                    return;
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
            }
            case 1: {
                // destroy has no arguments, so the input stream is released without reading from
                // it.
                call.releaseInputStream();
                server.destroy();
                try {
                    call.getResultStream(true);
                    return;
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
            }
            case 2: {
                String f;
                try {
                    // Strings arrive as serialized objects, so ClassNotFoundException must be
                    // handled alongside IOException. Both are reported as unmarshalling failures.
                    f = (String)call.getInputStream().readObject();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    call.releaseInputStream();
                }
                final boolean b = server.exists(f);
                try {
                    // writeBoolean here pairs with readBoolean in the stub's exists. Changing
                    // either type breaks the other side.
                    call.getResultStream(true).writeBoolean(b);
                    return;
                }
                catch (IOException iOException2) {
                    throw new MarshalException("error marshalling return", iOException2);
                }
            }
            case 3: {
                int id;
                try {
                    id = call.getInputStream().readInt();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                final long pos = server.getpos(id);
                try {
                    // The position goes back as an 8-byte long, read by readLong in the stub.
                    call.getResultStream(true).writeLong(pos);
                    return;
                }
                catch (IOException iOException2) {
                    throw new MarshalException("error marshalling return", iOException2);
                }
            }
            case 4: {
                int id;
                try {
                    id = call.getInputStream().readInt();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                final long length = server.length(id);
                try {
                    // Written as a long, just as getpos is, which matches readLong in the stub's
                    // length.
                    call.getResultStream(true).writeLong(length);
                    return;
                }
                catch (IOException iOException2) {
                    throw new MarshalException("error marshalling return", iOException2);
                }
            }
            case 5: {
                String filePath;
                String flags;
                try {
                    // filePath is read before flags. That order is the stub's write order, and a
                    // swap would silently exchange the two arguments.
                    final ObjectInput in = call.getInputStream();
                    filePath = (String)in.readObject();
                    flags = (String)in.readObject();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                catch (ClassNotFoundException ex2) {
                    throw new UnmarshalException("error unmarshalling arguments", ex2);
                }
                finally {
                    call.releaseInputStream();
                }
                final int open = server.open(filePath, flags);
                try {
                    // The int result is written raw with writeInt and read back with readInt by
                    // the stub's open.
                    call.getResultStream(true).writeInt(open);
                    return;
                }
                catch (IOException iOException3) {
                    throw new MarshalException("error marshalling return", iOException3);
                }
            }
            case 6: {
                String filePath;
                String flags;
                try {
                    final ObjectInput in = call.getInputStream();
                    filePath = (String)in.readObject();
                    flags = (String)in.readObject();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                catch (ClassNotFoundException ex2) {
                    throw new UnmarshalException("error unmarshalling arguments", ex2);
                }
                finally {
                    call.releaseInputStream();
                }
                final RemoteFileAccessService.RemoteFileStream remoteFileStream = server.openEx(filePath, flags);
                try {
                    // The returned stream object goes out through writeObject. If it can't be
                    // serialized, the IOException becomes a MarshalException after the server
                    // method has already run.
                    call.getResultStream(true).writeObject(remoteFileStream);
                    return;
                }
                catch (IOException iOException4) {
                    throw new MarshalException("error marshalling return", iOException4);
                }
            }
            case 7: {
                int id;
                int length;
                try {
                    // Both arguments are primitives read through DataInput, so only IOException
                    // can occur here.
                    final DataInput in2 = call.getInputStream();
                    id = in2.readInt();
                    length = in2.readInt();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                final byte[] read = server.read(id, length);
                try {
                    // The array is sent as an object, not as raw bytes, so its length travels with
                    // it and the stub reads it back with readObject.
                    call.getResultStream(true).writeObject(read);
                    return;
                }
                catch (IOException iOException5) {
                    throw new MarshalException("error marshalling return", iOException5);
                }
            }
            case 8: {
                int id;
                long offset;
                try {
                    final DataInput in2 = call.getInputStream();
                    id = in2.readInt();
                    // The offset is an 8-byte long read after the 4-byte id, matching writeInt
                    // then writeLong in the stub.
                    offset = in2.readLong();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                server.seek(id, offset);
                try {
                    call.getResultStream(true);
                    return;
                }
                catch (IOException iOException6) {
                    throw new MarshalException("error marshalling return", iOException6);
                }
            }
            case 9: {
                int id;
                byte[] data;
                try {
                    // write mixes a primitive and an object: the id first, then the array as a
                    // serialized object. This needs ObjectInput and brings in
                    // ClassNotFoundException.
                    final ObjectInput in = call.getInputStream();
                    id = in.readInt();
                    data = (byte[])in.readObject();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                catch (ClassNotFoundException ex2) {
                    throw new UnmarshalException("error unmarshalling arguments", ex2);
                }
                finally {
                    call.releaseInputStream();
                }
                server.write(id, data);
                try {
                    call.getResultStream(true);
                    return;
                }
                catch (IOException iOException7) {
                    throw new MarshalException("error marshalling return", iOException7);
                }
            }
            default: {
                // Reached by a numbered call whose interface hash matched but whose opnum is
                // outside 0 to 9.
                throw new UnmarshalException("invalid method number");
            }
        }
    }

    @Override
    public Operation[] getOperations() {
        // Returns a copy, so changes to the returned array can't reorder the shared table that
        // dispatch numbering depends on.
        return JRRemoteFileAccessService_Skel.operations.clone();
    }
}
