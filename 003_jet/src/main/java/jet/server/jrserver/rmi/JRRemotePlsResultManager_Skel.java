/*
 * Server-side dispatcher for the single getHtmlPage operation of JRRemotePlsResultManager.
 * dispatch accepts the call either by operation number 0 with the matching interface hash or by
 * its method hash. It then reads two Strings and an int, calls the target and writes the returned
 * String to the result stream.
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

public final class JRRemotePlsResultManager_Skel implements Skeleton
{
    private static final long interfaceHash = -5332209710590759102L;
    private static final Operation[] operations;
    
    public void dispatch(final Remote remote, final RemoteCall remoteCall, final int opnum, final long hash) throws Exception {
        // a negative operation number means the operation is identified by its method hash
        int op = opnum;
        if (opnum < 0) {
            // Only one method hash is known, and any other is rejected.
            if (hash == 2520881834254980058L) {
                op = 0;
            }
            else {
                throw new UnmarshalException("invalid method hash");
            }
        }
        else if (hash != -5332209710590759102L) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // Casts to the concrete class rather than the interface, so no other implementation can be
        // dispatched here.
        final JRRemotePlsResultManager plsResultManager = (JRRemotePlsResultManager)remote;
        switch (op) {
            case 0: {
                String s;
                String s1;
                int value;
                try {
                    final ObjectInput inputStream = remoteCall.getInputStream();
                    s = (String)inputStream.readObject();
                    s1 = (String)inputStream.readObject();
                    // The read order is String, String, int, matching the pageName, localeName and
                    // timeZoneID parameters of getHtmlPage.
                    value = inputStream.readInt();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                // If getHtmlPage throws, the exception leaves dispatch and nothing is written to
                // the result stream.
                final String htmlPage = plsResultManager.getHtmlPage(s, s1, value);
                try {
                    remoteCall.getResultStream(true).writeObject(htmlPage);
                    // break leaves the switch and ends the method.
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Any operation number other than 0 ends here.
            default: {
                throw new UnmarshalException("invalid method number");
            }
        }
    }
    
    public Operation[] getOperations() {
        // Returns a copy so that callers cannot alter the shared table.
        return JRRemotePlsResultManager_Skel.operations.clone();
    }
    
    static {
        // A single entry, so index 0 is the only operation number handled above.
        operations = new Operation[] { new Operation("java.lang.String getHtmlPage(java.lang.String, java.lang.String, int)") };
    }
}
