/*
 * Server-side RMI skeleton that turns an incoming call into a call on a JRRemoteWebUIConfig and
 * writes the result back. dispatch first resolves the operation. A negative opnum means the caller
 * sent a per-method hash. A non-negative opnum indexes the operations table and must arrive with
 * the matching interface hash. Each case reads its arguments, releases the input stream, invokes
 * the object, then opens the result stream to report a normal return.
 */
package jet.server.jrserver.rmi.ui;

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

public final class JRRemoteWebUIConfig_Skel implements Skeleton {
    /**
     * The order must match the opnum values in dispatch: index 0 is the getter and index 1 is the
     * setter.
     */
    private static final Operation[] operations = {
            new Operation("boolean getShowVirtualApplianceWelcomePage()"),
            new Operation("void setShowVirtualApplianceWelcomePage(boolean)")
    };
    
    private static final long interfaceHash = -2262151426126544592L;

    @Override
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception {
        if (opnum < 0) {
            if (hash == 4848992015763841378L) {
                opnum = 0;
            } else if (hash == -3707032712364902825L) {
                opnum = 1;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        JRRemoteWebUIConfig config = (JRRemoteWebUIConfig) remote;
        boolean show;
        switch (opnum) {
        case 0:
            // The getter takes no arguments, so the input stream is released before the object is
            // called.
            call.releaseInputStream();
            show = config.getShowVirtualApplianceWelcomePage();
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(show);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 1:
            try {
                ObjectInput in = call.getInputStream();
                show = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // The release sits in finally so the stream is freed even when reading the boolean
                // fails.
                call.releaseInputStream();
            }
            config.setShowVirtualApplianceWelcomePage(show);
            try {
                // A void method still opens the result stream, which marks the call as a normal
                // return.
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        default:
            throw new UnmarshalException("invalid method number");
        }
    }
    
    @Override
    public Operation[] getOperations() {
        // Returns a copy so callers cannot alter the shared static table.
        return (operations.clone());
    }
}
