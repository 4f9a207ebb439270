/*
 * Server-side RMI skeleton for SubBurstingTaskControllerImpl. It reads an incoming call, maps it
 * to one of four operations, runs that operation on the target and writes an empty normal result.
 * A call is identified either by an operation index checked against the interface hash, or by a
 * method hash when the index is negative. Stream failures on arguments or results become
 * UnmarshalException or MarshalException, while exceptions thrown by the implementation propagate
 * unchanged.
 */
package jet.server.schedule.bursting;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class SubBurstingTaskControllerImpl_Skel implements Skeleton {

    /**
     * The order of this array matches the dispatch indices 0 to 3.
     */
    private static final Operation operations[];

    /**
     * Indexed calls must carry this value, which dispatch compares as a literal.
     */
    private static final long interfaceHash = 3161899495499289294L;

    public SubBurstingTaskControllerImpl_Skel() {
    }

    public void dispatch(Remote remote, RemoteCall call, int i, long l)
            throws Exception {
        // A negative index means the long argument is a method hash, and each accepted hash
        // selects one operation index; unknown hashes are rejected. A non-negative index with a
        // different interface hash throws SkeletonMismatchException.
        if (i < 0) {
            if (l == 8986405375196946519L)
                i = 0;
            else if (l == 5334111557548468118L)
                i = 1;
            else if (l == 5350411532483444582L)
                i = 2;
            else if (l == -2856118408655404442L)
                i = 3;
            else
                throw new UnmarshalException("invalid method hash");
        } else if (l != 3161899495499289294L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The target must be a SubBurstingTaskControllerImpl, or the cast fails.
        SubBurstingTaskControllerImpl impl = (SubBurstingTaskControllerImpl) remote;
        switch (i) {
            case 0:
                SubTaskControllerListener listener;
                try {
                    // The listener argument is deserialized here. The finally block releases the
                    // input whether or not reading fails, and this happens before addListener
                    // runs.
                    java.io.ObjectInput input = call.getInputStream();
                    listener = (SubTaskControllerListener) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } finally {
                    call.releaseInputStream();
                }
                impl.addListener(listener);
                try {
                    // Passing true marks a normal return that carries no value.
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return",
                            e);
                }
                break;

            case 1:
                // Operations without arguments release the input at once before invoking the
                // implementation.
                call.releaseInputStream();
                impl.createSubTasks();
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return",
                            e);
                }
                break;

            case 2:
                call.releaseInputStream();
                impl.startSubTasks();
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return",
                            e);
                }
                break;

            case 3:
                call.releaseInputStream();
                impl.stop();
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return",
                            e);
                }
                break;

            default:
                // Any index above 3 is rejected.
                throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        // A copy of the array is returned, so callers cannot replace entries in the shared static
        // array.
        return operations.clone();
    }

    static {
        operations = (new Operation[]{
                new Operation(
                        "void addListener(jet.server.schedule.bursting.SubTaskControllerListener)"),
                new Operation("void createSubTasks()"),
                new Operation("void startSubTasks()"),
                new Operation("void stop()")});
    }
}
