/*
 * Server-side dispatcher for the parameter-recorder remote interface. The RMI runtime hands each
 * incoming call to dispatch, which works out which of seven operations is meant, reads that
 * operation's arguments from the call's input stream, invokes the matching method on the target
 * object and writes any return value back. An operation is named by its index into the operations
 * table or, when the index is negative, by a per-method hash, and both schemes match what
 * JRRemoteParameterRecorder_Stub sends. The order and types of the arguments read here must stay
 * in step with the order in which the stub writes them, and the table order must match the case
 * numbers.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import org.w3c.dom.Document;

public final class JRRemoteParameterRecorder_Skel implements Skeleton
{
    /**
     * Interface hash that the stub passes with every index-based call and that dispatch checks.
     * The check below repeats the literal, so both values must change together.
     */
    private static final long interfaceHash = 3231966323110458698L;
    /**
     * Signature table filled in the static block; its positions 0 to 6 are the operation numbers
     * handled by the switch in dispatch.
     */
    private static final Operation[] operations;
    
    /**
     * Resolves the operation, unmarshals the arguments, calls the target and marshals the result.
     * An unknown hash or operation number ends in UnmarshalException, and a wrong interface hash
     * ends in SkeletonMismatchException, before anything is read from the stream.
     */
    public void dispatch(final Remote remote, final RemoteCall call, final int opnum, final long hash) throws Exception {
        // a negative operation number means the operation is identified by its method hash
        int op = opnum;
        // In hash mode each hash is the one the stub sends for the same method through its
        // reflective invoke; for example, -5317665792546883795L maps to op 1,
        // decreaseUserParameterRecordSize. Any other hash is rejected here rather than reaching
        // the switch.
        if (opnum < 0) {
            if (hash == -8110128052566499119L) {
                op = 0;
            }
            else if (hash == -5317665792546883795L) {
                op = 1;
            }
            else if (hash == 373800409334508088L) {
                op = 2;
            }
            else if (hash == 2532174235536073749L) {
                op = 3;
            }
            else if (hash == -7854225065579131289L) {
                op = 4;
            }
            else if (hash == 5913032311523272604L) {
                op = 5;
            }
            else {
                if (hash != -6821982489660922416L) {
                    throw new UnmarshalException("invalid method hash");
                }
                op = 6;
            }
        }
        else if (hash != 3231966323110458698L) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The cast ties this skeleton to JRRemoteParameterRecorder; any other remote object fails
        // here with ClassCastException.
        final JRRemoteParameterRecorder parameterRecorder = (JRRemoteParameterRecorder)remote;
        switch (op) {
            case 0: {
                String s;
                Document document;
                try {
                    // Reads in the stub's write order, the String first and the Document second;
                    // swapping them would make the casts fail. Both kinds of read failure become
                    // UnmarshalException with the cause kept.
                    final ObjectInput inputStream = call.getInputStream();
                    s = (String)inputStream.readObject();
                    document = (Document)inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    // The input stream is released in finally, whether or not the read succeeded,
                    // before the target method runs.
                    call.releaseInputStream();
                }
                // Exceptions thrown by the target method are not caught here and leave dispatch
                // unchanged.
                parameterRecorder.appendUsedParameter(s, document);
                try {
                    // getResultStream(true) reports a normal return; for void methods nothing is
                    // written to it.
                    call.getResultStream(true);
                    return;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 1: {
                String s;
                int size;
                try {
                    final ObjectInput inputStream = call.getInputStream();
                    s = (String)inputStream.readObject();
                    // The int arrives as a primitive through readInt, which matches the stub's
                    // writeInt on the index path.
                    size = inputStream.readInt();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                parameterRecorder.decreaseUserParameterRecordSize(s, size);
                try {
                    call.getResultStream(true);
                    return;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 2: {
                String s;
                try {
                    // Single-argument operations read one String object and need no stream
                    // variable.
                    s = (String)call.getInputStream().readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                parameterRecorder.deleteRptParameterRecords(s);
                try {
                    call.getResultStream(true);
                    return;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 3: {
                String s;
                try {
                    s = (String)call.getInputStream().readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                parameterRecorder.deleteUserParameterRecord(s);
                try {
                    call.getResultStream(true);
                    return;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 4: {
                String s;
                try {
                    s = (String)call.getInputStream().readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final Document result = parameterRecorder.getUserParameterRecords(s);
                try {
                    // This is the only operation with a result. The Document is written as a
                    // single object, and the stub reads it back with readObject.
                    call.getResultStream(true).writeObject(result);
                    return;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 5: {
                String s;
                Document document;
                try {
                    final ObjectInput inputStream = call.getInputStream();
                    s = (String)inputStream.readObject();
                    document = (Document)inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                // Same argument layout as case 0: a String, then a Document.
                parameterRecorder.modifyUsedParameter(s, document);
                try {
                    call.getResultStream(true);
                    return;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 6: {
                String s;
                Document document;
                try {
                    final ObjectInput inputStream = call.getInputStream();
                    s = (String)inputStream.readObject();
                    document = (Document)inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                parameterRecorder.removeUsedParameter(s, document);
                try {
                    call.getResultStream(true);
                    return;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Reached when a non-negative opnum falls outside 0 to 6.
            default: {
                throw new UnmarshalException("invalid method number");
            }
        }
    }
    
    public Operation[] getOperations() {
        // Returns a copy so that callers cannot replace entries in the shared table.
        return JRRemoteParameterRecorder_Skel.operations.clone();
    }
    
    static {
        // Order matters: index i must describe the method handled by case i and the index the stub
        // passes to newCall.
        operations = new Operation[] { new Operation("void appendUsedParameter(java.lang.String, org.w3c.dom.Document)"), new Operation("void decreaseUserParameterRecordSize(java.lang.String, int)"), new Operation("void deleteRptParameterRecords(java.lang.String)"), new Operation("void deleteUserParameterRecord(java.lang.String)"), new Operation("org.w3c.dom.Document getUserParameterRecords(java.lang.String)"), new Operation("void modifyUsedParameter(java.lang.String, org.w3c.dom.Document)"), new Operation("void removeUsedParameter(java.lang.String, org.w3c.dom.Document)") };
    }
}
