/*
 * Client-side proxy for RemoteFileAccessService that turns each local method call into a remote
 * invocation through the RemoteRef held by RemoteStub. The static initializer chooses once, when
 * the class loads, between two ways of calling. If RemoteRef offers invoke with a Method, argument
 * array and hash, each call passes the reflected interface method and its per-method hash.
 * Otherwise each call opens a RemoteCall by index into operations with the interface hash and
 * writes the arguments by hand, in the order the skeleton reads them. Every method ends by sorting
 * exceptions: runtime exceptions and the declared checked types are rethrown, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package jet.server.jrserver.rmi.dhtml;

import java.io.DataOutput;
import java.io.FileNotFoundException;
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

import jet.server.intf.dhtml.RemoteFileAccessService;

public final class JRRemoteFileAccessService_Stub extends RemoteStub implements RemoteFileAccessService, Remote {
    /**
     * Indices 0 to 9 passed to newCall refer to this table and must line up with the skeleton's
     * table and switch.
     */
    private static final Operation[] operations = new Operation[] { new Operation("void close(int)"), new Operation("void destroy()"), new Operation("boolean exists(java.lang.String)"), new Operation("long getpos(int)"), new Operation("long length(int)"), new Operation("int open(java.lang.String, java.lang.String)"), new Operation("jet.server.intf.dhtml.RemoteFileAccessService.RemoteFileStream openEx(java.lang.String, java.lang.String)"), new Operation("byte read(int, int)[]"), new Operation("void seek(int, long)"), new Operation("void write(int, byte[])") };
    private static final long interfaceHash = 4268979194313894859L;
    /**
     * Set only by the static initializer and shared by all instances. It picks the calling style
     * for every method.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected interface methods used only when useNewInvoke is true. They are left unset when
     * the probe on RemoteRef fails.
     */
    private static Method $method_close_0;
    private static Method $method_destroy_1;
    private static Method $method_exists_2;
    private static Method $method_getpos_3;
    private static Method $method_length_4;
    private static Method $method_open_5;
    private static Method $method_openEx_6;
    private static Method $method_read_7;
    private static Method $method_seek_8;
    private static Method $method_write_9;
    private static final long serialVersionUID = 2L;
    
    static {
        try {
            // Only tests whether the lookup succeeds; the returned Method is discarded.
            RemoteRef.class.getMethod("invoke", Remote.class, Method.class, Object[].class, Long.TYPE);
            // Set to true before the interface lookups. If any of those lookups throws
            // NoSuchMethodException, the catch below sets it back to false, so every call takes
            // the numbered path instead of using a missing Method.
            JRRemoteFileAccessService_Stub.useNewInvoke = true;
            JRRemoteFileAccessService_Stub.$method_close_0 = RemoteFileAccessService.class.getMethod("close", Integer.TYPE);
            JRRemoteFileAccessService_Stub.$method_destroy_1 = RemoteFileAccessService.class.getMethod("destroy", (Class<?>[])new Class[0]);
            JRRemoteFileAccessService_Stub.$method_exists_2 = RemoteFileAccessService.class.getMethod("exists", String.class);
            JRRemoteFileAccessService_Stub.$method_getpos_3 = RemoteFileAccessService.class.getMethod("getpos", Integer.TYPE);
            JRRemoteFileAccessService_Stub.$method_length_4 = RemoteFileAccessService.class.getMethod("length", Integer.TYPE);
            JRRemoteFileAccessService_Stub.$method_open_5 = RemoteFileAccessService.class.getMethod("open", String.class, String.class);
            JRRemoteFileAccessService_Stub.$method_openEx_6 = RemoteFileAccessService.class.getMethod("openEx", String.class, String.class);
            JRRemoteFileAccessService_Stub.$method_read_7 = RemoteFileAccessService.class.getMethod("read", Integer.TYPE, Integer.TYPE);
            JRRemoteFileAccessService_Stub.$method_seek_8 = RemoteFileAccessService.class.getMethod("seek", Integer.TYPE, Long.TYPE);
            JRRemoteFileAccessService_Stub.$method_write_9 = RemoteFileAccessService.class.getMethod("write", Integer.TYPE, byte[].class);
        }
        catch (NoSuchMethodException ex) {
            JRRemoteFileAccessService_Stub.useNewInvoke = false;
        }
    }
    
    /**
     * This constructor doesn't set ref, and every method dereferences ref, so a ref must be
     * present before any call is made.
     */
    public JRRemoteFileAccessService_Stub() {
    }
    
    /**
     * Every call below goes through this ref.
     */
    public JRRemoteFileAccessService_Stub(final RemoteRef ref) {
        super(ref);
    }
    
    @Override
    public void close(final int id) throws IOException, RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                // The int is boxed for the argument array, and the hash tells the skeleton which
                // method is meant; the skeleton maps this hash to opnum 0.
                this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_close_0, new Object[] { new Integer(id) }, -8813479922535946172L);
            }
            else {
                // Numbered path: index 0 selects close in operations, and the interface hash lets
                // the skeleton confirm that both sides share the same numbering.
                final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 0, 4268979194313894859L);
                try {
                    call.getOutputStream().writeInt(id);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                // invoke sends the call and waits for the reply. done then releases the call. A
                // void method reads nothing back.
                this.ref.invoke(call);
                this.ref.done(call);
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (IOException e3) {
            // close declares IOException, which also covers RemoteException, so one clause passes
            // both through unchanged.
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }
    
    @Override
    public void destroy() throws RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                // destroy takes no arguments, so null is passed instead of an argument array.
                this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_destroy_1, null, 6818594404755407126L);
            }
            else {
                final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 1, 4268979194313894859L);
                this.ref.invoke(call);
                this.ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e2) {
            throw e2;
        }
        catch (Exception e3) {
            throw new UnexpectedException("undeclared checked exception", e3);
        }
    }
    
    @Override
    public boolean exists(final String f) throws RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                final Object result = this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_exists_2, new Object[] { f }, -6879686744876122901L);
                // invoke returns the primitive result boxed, and the cast to boolean unboxes it.
                return (boolean)result;
            }
            final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 2, 4268979194313894859L);
            try {
                // The string goes out as a serialized object, matching readObject in the skeleton.
                call.getOutputStream().writeObject(f);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                // readBoolean mirrors writeBoolean in the skeleton. done runs in finally, so the
                // call is released whether the result reads successfully or not.
                return call.getInputStream().readBoolean();
            }
            catch (IOException e2) {
                throw new UnmarshalException("error unmarshalling return", e2);
            }
            finally {
                this.ref.done(call);
            }
        }
        catch (RuntimeException e3) {
            throw e3;
        }
        catch (RemoteException e4) {
            throw e4;
        }
        catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }
    
    @Override
    public long getpos(final int id) throws IOException, RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                final Object result = this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_getpos_3, new Object[] { new Integer(id) }, -4493199609516971127L);
                // The boxed result is unboxed to long. On the numbered path, readLong below
                // mirrors the skeleton's writeLong.
                return (long)result;
            }
            final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 3, 4268979194313894859L);
            try {
                call.getOutputStream().writeInt(id);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return call.getInputStream().readLong();
            }
            catch (IOException e2) {
                throw new UnmarshalException("error unmarshalling return", e2);
            }
            finally {
                this.ref.done(call);
            }
        }
        catch (RuntimeException e3) {
            throw e3;
        }
        catch (IOException e4) {
            throw e4;
        }
        catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }
    
    @Override
    public long length(final int id) throws IOException, RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                final Object result = this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_length_4, new Object[] { new Integer(id) }, -5358849553058789432L);
                return (long)result;
            }
            // Index 4 is length in operations. The argument and result handling are the same as in
            // getpos, but under a different index.
            final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 4, 4268979194313894859L);
            try {
                call.getOutputStream().writeInt(id);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return call.getInputStream().readLong();
            }
            catch (IOException e2) {
                throw new UnmarshalException("error unmarshalling return", e2);
            }
            finally {
                this.ref.done(call);
            }
        }
        catch (RuntimeException e3) {
            throw e3;
        }
        catch (IOException e4) {
            throw e4;
        }
        catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }
    
    @Override
    public int open(final String filePath, final String flags) throws FileNotFoundException, RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                // Both strings go in the array in parameter order, filePath then flags, and the
                // result is unboxed to int.
                final Object result = this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_open_5, new Object[] { filePath, flags }, 1982820180719562951L);
                return (int)result;
            }
            final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 5, 4268979194313894859L);
            try {
                final ObjectOutput out = call.getOutputStream();
                // filePath is written before flags because the skeleton reads them in that order.
                out.writeObject(filePath);
                out.writeObject(flags);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return call.getInputStream().readInt();
            }
            catch (IOException e2) {
                throw new UnmarshalException("error unmarshalling return", e2);
            }
            finally {
                this.ref.done(call);
            }
        }
        catch (RuntimeException e3) {
            throw e3;
        }
        catch (RemoteException e4) {
            // RemoteException and FileNotFoundException are separate IOException subtypes that
            // don't overlap, so each needs its own clause. Without the second one, a
            // FileNotFoundException raised by the server would reach the caller wrapped in
            // UnexpectedException.
            throw e4;
        }
        catch (FileNotFoundException e5) {
            throw e5;
        }
        catch (Exception e6) {
            throw new UnexpectedException("undeclared checked exception", e6);
        }
    }
    
    @Override
    public RemoteFileAccessService.RemoteFileStream openEx(final String filePath, final String flags) throws FileNotFoundException, RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                final Object result = this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_openEx_6, new Object[] { filePath, flags }, -5426714183978990093L);
                // The returned object is cast to RemoteFileStream. A result of any other type
                // fails here with ClassCastException, which is rethrown unchanged as a runtime
                // exception.
                return (RemoteFileAccessService.RemoteFileStream)result;
            }
            final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 6, 4268979194313894859L);
            try {
                final ObjectOutput out = call.getOutputStream();
                out.writeObject(filePath);
                out.writeObject(flags);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                // Reading the returned stream object can raise ClassNotFoundException if its class
                // can't be loaded on this side. That failure is reported as an unmarshalling
                // error.
                return (RemoteFileAccessService.RemoteFileStream)call.getInputStream().readObject();
            }
            catch (IOException e2) {
                throw new UnmarshalException("error unmarshalling return", e2);
            }
            catch (ClassNotFoundException e3) {
                throw new UnmarshalException("error unmarshalling return", e3);
            }
            finally {
                this.ref.done(call);
            }
        }
        catch (RuntimeException e4) {
            throw e4;
        }
        catch (RemoteException e5) {
            throw e5;
        }
        catch (FileNotFoundException e6) {
            throw e6;
        }
        catch (Exception e7) {
            throw new UnexpectedException("undeclared checked exception", e7);
        }
    }
    
    @Override
    public byte[] read(final int id, final int length) throws IOException, RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                // Both ints are boxed in parameter order, id then length.
                final Object result = this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_read_7, new Object[] { new Integer(id), new Integer(length) }, -7565506864939208363L);
                return (byte[])result;
            }
            final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 7, 4268979194313894859L);
            try {
                final DataOutput out = call.getOutputStream();
                // Two raw ints, id then length, matching the skeleton's two readInt calls.
                out.writeInt(id);
                out.writeInt(length);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                // The array comes back as a serialized object, so its length is whatever the
                // server returned, not necessarily the length requested.
                return (byte[])call.getInputStream().readObject();
            }
            catch (IOException e2) {
                throw new UnmarshalException("error unmarshalling return", e2);
            }
            catch (ClassNotFoundException e3) {
                throw new UnmarshalException("error unmarshalling return", e3);
            }
            finally {
                this.ref.done(call);
            }
        }
        catch (RuntimeException e4) {
            throw e4;
        }
        catch (IOException e5) {
            throw e5;
        }
        catch (Exception e6) {
            throw new UnexpectedException("undeclared checked exception", e6);
        }
    }
    
    @Override
    public void seek(final int id, final long offset) throws IOException, RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                // The offset is boxed as a Long, so the full 64-bit value is kept.
                this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_seek_8, new Object[] { new Integer(id), new Long(offset) }, 5694109252258615410L);
            }
            else {
                final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 8, 4268979194313894859L);
                try {
                    final DataOutput out = call.getOutputStream();
                    // id is written before offset, giving four bytes then eight, which matches
                    // readInt then readLong in the skeleton.
                    out.writeInt(id);
                    out.writeLong(offset);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (IOException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }
    
    @Override
    public void write(final int id, final byte[] data) throws IOException, RemoteException {
        try {
            if (JRRemoteFileAccessService_Stub.useNewInvoke) {
                // The array goes in the argument array by reference. How it is copied across is
                // left to the ref's invoke.
                this.ref.invoke(this, JRRemoteFileAccessService_Stub.$method_write_9, new Object[] { new Integer(id), data }, -6047237704507632803L);
            }
            else {
                final RemoteCall call = this.ref.newCall(this, JRRemoteFileAccessService_Stub.operations, 9, 4268979194313894859L);
                try {
                    final ObjectOutput out = call.getOutputStream();
                    // The int is written raw and the array as an object. This mixed order requires
                    // ObjectOutput and must match the skeleton's readInt then readObject.
                    out.writeInt(id);
                    out.writeObject(data);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (IOException e3) {
            // write declares IOException, so a server-side IOException of any kind reaches the
            // caller unwrapped.
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }
}
