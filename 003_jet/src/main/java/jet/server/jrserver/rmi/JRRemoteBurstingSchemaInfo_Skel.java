/*
 * Server-side dispatcher for JRRemoteBurstingSchemaInfo under the RMI skeleton protocol. dispatch
 * resolves one of four operations, reads that operation's arguments from the call, invokes the
 * matching method on the target and writes the result back. The operations table and the switch
 * cases share one numbering, so their order must stay in step.
 */
package jet.server.jrserver.rmi;

import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.SkeletonMismatchException;

import jet.server.api.BurstingRecipientInfo;

public final class JRRemoteBurstingSchemaInfo_Skel implements java.rmi.server.Skeleton {
    /**
     * The index in this array is the operation number the switch uses; for example, entry 1 is
     * getParamInfosByValueForRecipient.
     */
    private static final Operation[] operations = {new Operation("java.lang.String getName()"), new Operation("java.util.Vector getParamInfosByValueForRecipient(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.util.Vector getParamInfosForRecipient()"), new Operation("jet.server.api.BurstingRecipientInfo getRecipientInfo()")};
    private static final long interfaceHash = -6357775009691561066L;

    /**
     * A negative opnum means the client named the method by its hash, which is mapped to an index
     * here. A non-negative opnum is accepted only when hash equals interfaceHash. For example,
     * opnum -1 with the second listed hash becomes opnum 1, while an unknown hash throws
     * UnmarshalException.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
    throws Exception {
        if (opnum < 0) {
            if (hash == 6317137956467216454L) { opnum = 0; }
            else if (hash == 837388006098585897L) { opnum = 1; }
            else if (hash == 8710162665672533226L) { opnum = 2; }
            else if (hash == 7359097343607164148L) { opnum = 3; }
            else throw new UnmarshalException("invalid method hash");
        } else {
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }

        // The cast throws ClassCastException if the exported object is of another type.
        JRRemoteBurstingSchemaInfo server = (JRRemoteBurstingSchemaInfo) obj;
        switch (opnum) {
            case 0: // getName()
            {
                // getName takes no arguments, so the input stream is released at once, before the
                // method runs.
                call.releaseInputStream();
                java.lang.String $result;
                $result = server.getName();
                try {
                    // Passing true marks a normal return; a failure while writing the result
                    // becomes MarshalException.
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 1: // getParamInfosByValueForRecipient(java.lang.String, java.lang.String, java.lang.String)
            {
                java.lang.String $param_java_lang_String_1, $param_java_lang_String_2, $param_java_lang_String_3;
                // The three strings are read in declaration order. Either read error becomes
                // UnmarshalException, and the finally block releases the input stream whether
                // reading succeeds or fails.
                try {
                java.io.ObjectInput in = call.getInputStream();
                $param_java_lang_String_1 = (java.lang.String) in.readObject();
                $param_java_lang_String_2 = (java.lang.String) in.readObject();
                $param_java_lang_String_3 = (java.lang.String) in.readObject();
                }catch (java.io.IOException e) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                }catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                }finally {
                    call.releaseInputStream();
                }
                java.util.Vector $result2;
                $result2 = server.getParamInfosByValueForRecipient($param_java_lang_String_1, $param_java_lang_String_2, $param_java_lang_String_3);
                try {
                    call.getResultStream(true).writeObject($result2);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 2: // getParamInfosForRecipient()
            {
                call.releaseInputStream();
                java.util.Vector $result;
                $result = server.getParamInfosForRecipient();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 3: // getRecipientInfo()
            {
                call.releaseInputStream();
                BurstingRecipientInfo $result;
                $result = server.getRecipientInfo();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            default:
                // Reached for any opnum outside 0 to 3, including a caller-supplied index past the
                // table.
                throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        try{
            // Returns a copy so that callers cannot alter the shared static table.
            return operations.clone();
        }catch(Throwable ex){
            rethrow(ex);
            return null;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable leave without being declared. The method always
     * throws and never actually returns a value.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }


}
