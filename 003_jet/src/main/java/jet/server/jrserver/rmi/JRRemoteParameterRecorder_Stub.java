/*
 * Client-side proxy for RemoteParameterRecorder: each method sends its arguments to the remote
 * server object, and getUserParameterRecords also returns the Document sent back. The static block
 * chooses, once for all instances, between two call paths. When RemoteRef offers the reflective
 * invoke, a call passes the interface Method, the arguments as an Object array and a per-method
 * hash. Otherwise the stub opens a RemoteCall with the operation index and the interface hash,
 * writes the arguments itself, invokes and then calls done. Both paths must agree with
 * JRRemoteParameterRecorder_Skel on hashes, indexes and argument order.
 */
package jet.server.jrserver.rmi;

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

import jet.server.api.rmi.RemoteParameterRecorder;

import org.w3c.dom.Document;

/**
 * All seven remote methods follow one pattern: pick the path by useNewInvoke, marshal, invoke,
 * then sort the exceptions so that only RuntimeException and RemoteException escape unchanged.
 */
public final class JRRemoteParameterRecorder_Stub extends RemoteStub implements RemoteParameterRecorder, Remote
{
    /**
     * This is the same value that the index path passes to newCall and that the skeleton checks.
     * The methods below use the literal, so any change must be made in every place.
     */
    private static final long interfaceHash = 3231966323110458698L;
    /**
     * Fixes the serialized-form version of this stub class, since the stub is sent to clients as a
     * serialized object.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Signature table built in the static block and passed to newCall; its positions are the
     * operation numbers.
     */
    private static final Operation[] operations;
    /**
     * Set once in the static block. It is true only when RemoteRef has the reflective invoke and
     * all seven interface methods were found.
     */
    private static boolean useNewInvoke;
    /**
     * Interface methods resolved in the static block for the reflective path. They are read only
     * when useNewInvoke is true.
     */
    private static Method $method_appendUsedParameter_0;
    private static Method $method_decreaseUserParameterRecordSize_1;
    private static Method $method_deleteRptParameterRecords_2;
    private static Method $method_deleteUserParameterRecord_3;
    private static Method $method_getUserParameterRecords_4;
    private static Method $method_modifyUsedParameter_5;
    private static Method $method_removeUsedParameter_6;
    
    /**
     * Sets no remote reference, while every method below calls through super.ref.
     */
    public JRRemoteParameterRecorder_Stub() {
    }
    
    /**
     * Wraps the given reference; every call from this stub is forwarded through it.
     */
    public JRRemoteParameterRecorder_Stub(final RemoteRef ref) {
        super(ref);
    }
    
    public void appendUsedParameter(final String s, final Document document) throws RemoteException {
        try {
            // On the reflective path the runtime marshals the Object array itself, and the hash
            // selects the method on the server side.
            if (JRRemoteParameterRecorder_Stub.useNewInvoke) {
                super.ref.invoke(this, JRRemoteParameterRecorder_Stub.$method_appendUsedParameter_0, new Object[] { s, document }, -8110128052566499119L);
            }
            else {
                // The index path uses operation 0 with the interface hash. Arguments must be
                // written in the order the skeleton reads them: String, then Document.
                final RemoteCall call = super.ref.newCall(this, JRRemoteParameterRecorder_Stub.operations, 0, 3231966323110458698L);
                try {
                    final ObjectOutput outputStream = call.getOutputStream();
                    outputStream.writeObject(s);
                    outputStream.writeObject(document);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                // invoke sends the call and waits for the reply, and only then does done free the
                // call.
                super.ref.invoke(call);
                super.ref.done(call);
            }
        }
        catch (RuntimeException e) {
            // Runtime and remote exceptions pass through unchanged; the last handler catches
            // everything else.
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            // Any other checked exception, such as one declared by RemoteRef.invoke but not by
            // this method, is wrapped so the method can keep its throws RemoteException clause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void decreaseUserParameterRecordSize(final String s, final int size) throws RemoteException {
        try {
            if (JRRemoteParameterRecorder_Stub.useNewInvoke) {
                // The int must be boxed because the reflective path takes an Object array. The
                // index path below writes it as a primitive with writeInt, which matches the
                // skeleton's readInt.
                super.ref.invoke(this, JRRemoteParameterRecorder_Stub.$method_decreaseUserParameterRecordSize_1, new Object[] { s, new Integer(size) }, -5317665792546883795L);
            }
            else {
                final RemoteCall call = super.ref.newCall(this, JRRemoteParameterRecorder_Stub.operations, 1, 3231966323110458698L);
                try {
                    final ObjectOutput outputStream = call.getOutputStream();
                    outputStream.writeObject(s);
                    outputStream.writeInt(size);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(call);
                super.ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void deleteRptParameterRecords(final String s) throws RemoteException {
        try {
            if (JRRemoteParameterRecorder_Stub.useNewInvoke) {
                // Single-argument operations send only the String. Index 2 here and index 3 below
                // must match the skeleton's cases.
                super.ref.invoke(this, JRRemoteParameterRecorder_Stub.$method_deleteRptParameterRecords_2, new Object[] { s }, 373800409334508088L);
            }
            else {
                final RemoteCall call = super.ref.newCall(this, JRRemoteParameterRecorder_Stub.operations, 2, 3231966323110458698L);
                try {
                    call.getOutputStream().writeObject(s);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(call);
                super.ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void deleteUserParameterRecord(final String s) throws RemoteException {
        try {
            if (JRRemoteParameterRecorder_Stub.useNewInvoke) {
                super.ref.invoke(this, JRRemoteParameterRecorder_Stub.$method_deleteUserParameterRecord_3, new Object[] { s }, 2532174235536073749L);
            }
            else {
                final RemoteCall call = super.ref.newCall(this, JRRemoteParameterRecorder_Stub.operations, 3, 3231966323110458698L);
                try {
                    call.getOutputStream().writeObject(s);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(call);
                super.ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Document getUserParameterRecords(final String s) throws RemoteException {
        try {
            if (JRRemoteParameterRecorder_Stub.useNewInvoke) {
                // The reflective path returns the result as an Object, which is cast here to
                // Document.
                final Object invoke = super.ref.invoke(this, JRRemoteParameterRecorder_Stub.$method_getUserParameterRecords_4, new Object[] { s }, -7854225065579131289L);
                return (Document)invoke;
            }
            // On the index path for a call with a result, the arguments go out, invoke runs, and
            // then the Document is read back from the same call.
            final RemoteCall call = super.ref.newCall(this, JRRemoteParameterRecorder_Stub.operations, 4, 3231966323110458698L);
            try {
                call.getOutputStream().writeObject(s);
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            super.ref.invoke(call);
            Document document;
            try {
                // Fails with UnmarshalException if the stream breaks or the returned class cannot
                // be found locally.
                document = (Document)call.getInputStream().readObject();
            }
            catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                // Placed in finally so that the call is closed whether the reply was read or
                // unmarshalling failed.
                super.ref.done(call);
            }
            return document;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void modifyUsedParameter(final String s, final Document document) throws RemoteException {
        try {
            if (JRRemoteParameterRecorder_Stub.useNewInvoke) {
                // Same argument layout as appendUsedParameter; only the method, the hash and
                // operation index 5 differ.
                super.ref.invoke(this, JRRemoteParameterRecorder_Stub.$method_modifyUsedParameter_5, new Object[] { s, document }, 5913032311523272604L);
            }
            else {
                final RemoteCall call = super.ref.newCall(this, JRRemoteParameterRecorder_Stub.operations, 5, 3231966323110458698L);
                try {
                    final ObjectOutput outputStream = call.getOutputStream();
                    outputStream.writeObject(s);
                    outputStream.writeObject(document);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(call);
                super.ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void removeUsedParameter(final String s, final Document document) throws RemoteException {
        try {
            if (JRRemoteParameterRecorder_Stub.useNewInvoke) {
                super.ref.invoke(this, JRRemoteParameterRecorder_Stub.$method_removeUsedParameter_6, new Object[] { s, document }, -6821982489660922416L);
            }
            else {
                // Uses operation index 6 with the interface hash, and sends the arguments as a
                // String, then a Document.
                final RemoteCall call = super.ref.newCall(this, JRRemoteParameterRecorder_Stub.operations, 6, 3231966323110458698L);
                try {
                    final ObjectOutput outputStream = call.getOutputStream();
                    outputStream.writeObject(s);
                    outputStream.writeObject(document);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(call);
                super.ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    static {
        // Same signatures in the same order as the skeleton's table, because positions serve as
        // operation numbers on the index path.
        operations = new Operation[] { new Operation("void appendUsedParameter(java.lang.String, org.w3c.dom.Document)"), new Operation("void decreaseUserParameterRecordSize(java.lang.String, int)"), new Operation("void deleteRptParameterRecords(java.lang.String)"), new Operation("void deleteUserParameterRecord(java.lang.String)"), new Operation("org.w3c.dom.Document getUserParameterRecords(java.lang.String)"), new Operation("void modifyUsedParameter(java.lang.String, org.w3c.dom.Document)"), new Operation("void removeUsedParameter(java.lang.String, org.w3c.dom.Document)") };
        try {
            // the reflective invoke is only available on newer RemoteRef implementations
            RemoteRef.class.getMethod("invoke", Remote.class, Method.class, Object[].class, long.class);
            // The flag is set before the method lookups, so if any lookup below fails, the catch
            // resets it and every call falls back to the index path.
            JRRemoteParameterRecorder_Stub.useNewInvoke = true;
            // Each Method is looked up on RemoteParameterRecorder with exact parameter types; the
            // size parameter uses int.class, not Integer.
            $method_appendUsedParameter_0 = RemoteParameterRecorder.class.getMethod("appendUsedParameter", String.class, Document.class);
            $method_decreaseUserParameterRecordSize_1 = RemoteParameterRecorder.class.getMethod("decreaseUserParameterRecordSize", String.class, int.class);
            $method_deleteRptParameterRecords_2 = RemoteParameterRecorder.class.getMethod("deleteRptParameterRecords", String.class);
            $method_deleteUserParameterRecord_3 = RemoteParameterRecorder.class.getMethod("deleteUserParameterRecord", String.class);
            $method_getUserParameterRecords_4 = RemoteParameterRecorder.class.getMethod("getUserParameterRecords", String.class);
            $method_modifyUsedParameter_5 = RemoteParameterRecorder.class.getMethod("modifyUsedParameter", String.class, Document.class);
            $method_removeUsedParameter_6 = RemoteParameterRecorder.class.getMethod("removeUsedParameter", String.class, Document.class);
        }
        catch (NoSuchMethodException e) {
            // Reached when RemoteRef lacks the reflective invoke or any interface method lookup
            // fails.
            JRRemoteParameterRecorder_Stub.useNewInvoke = false;
        }
    }
}
