/*
 * Receives incoming RMI calls for a JRRemoteTaskListener and forwards each one to the listener.
 * dispatch selects the operation by method hash, or by operation number plus a matching interface
 * hash. It then reads any arguments, releases the input stream and calls the listener. Because
 * every operation here is void, it finishes by sending an empty normal return.
 */
package jet.server.jrc.engine;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class JRRemoteTaskListener_Skel implements Skeleton
{ 	
  /**
   * Entries are in alphabetical order, and each index is the case number in the switch that the
   * hash mapping below also targets.
   */
  private static final Operation[] operations = {
    new Operation("void ThreadException(java.lang.String, java.lang.Throwable)"), 
    new Operation("void engineMassage(java.lang.String)"), 
    new Operation("void failToPrepareData(java.lang.Exception)"), 
    new Operation("void finished()"), 
    new Operation("void nonBurstingResultFinished(java.lang.String)"), 
    new Operation("void noteError(java.lang.String, java.lang.Throwable)"), 
    new Operation("void quit()"), 
    new Operation("void started()") };
  private static final long interfaceHash = 1714680059185521134L;

  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    // A negative operation number means the method is selected by its hash
    if (opnum < 0) {
      // Unknown hashes are rejected with UnmarshalException before the listener is cast or called.
      if (hash == -5937309720910760027L)
        opnum = 0;
      else if (hash == -2406771712418178482L)
        opnum = 1;
      else if (hash == 4688010525378243122L)
        opnum = 2;
      else if (hash == -142556853992395467L)
        opnum = 3;
      else if (hash == -8583100555661967379L)
        opnum = 4;
      else if (hash == -8466499262615724928L)
        opnum = 5;
      else if (hash == 8110005966592060057L)
        opnum = 6;
      else if (hash == 1005712923458037714L)
        opnum = 7;
      else
        throw new UnmarshalException("invalid method hash");
    }
    else
    {
      // A numbered call is accepted only when its interface hash matches this skeleton's.
      if (hash != 1714680059185521134L) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
    }
    // Throws ClassCastException, not wrapped, if the target is not a JRRemoteTaskListener.
    JRRemoteTaskListener listener = (JRRemoteTaskListener)remote;
    switch (opnum) {
    case 0: {
      String message;
      Throwable throwable;
      try {
        ObjectInput in = call.getInputStream();
        // The message comes first and then the throwable, the same order the caller serialised
        // them in.
        message = (String)in.readObject();
        throwable = (Throwable)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        // Released in finally, so this happens whether or not both objects were read.
        call.releaseInputStream();
      }
      // Exceptions from the listener propagate out of dispatch, and the result stream is opened
      // only after a successful call.
      listener.ThreadException(message, throwable); try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 1: {
      String message;
      try {
        ObjectInput in = call.getInputStream();
        message = (String)in.readObject(); } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      listener.engineMassage(message); try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 2: {
      Exception exception;
      try {
        ObjectInput in = call.getInputStream();
        // The cast to Exception means a serialised Throwable that is not an Exception fails with
        // ClassCastException, which is not wrapped.
        exception = (Exception)in.readObject(); } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      listener.failToPrepareData(exception); try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 3:
      // There are no arguments, so the input stream is released straight away.
      call.releaseInputStream();
      listener.finished(); try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 4: {
      String message;
      try {
        ObjectInput in = call.getInputStream();
        message = (String)in.readObject(); } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      listener.nonBurstingResultFinished(message); try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 5: {
      String message;
      Throwable throwable;
      try {
        ObjectInput in = call.getInputStream();
        message = (String)in.readObject();
        // A Throwable subclass whose class cannot be resolved on this side fails the whole call as
        // UnmarshalException.
        throwable = (Throwable)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      listener.noteError(message, throwable); try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 6:
      call.releaseInputStream();
      // After this, other notifications dispatched to the same listener fail, because quit drops
      // the task they forward to.
      listener.quit(); try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 7:
      call.releaseInputStream();
      listener.started(); try {
        call.getResultStream(true); 
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    default:
      // Reachable only with an explicit operation number outside 0 to 7.
      throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations()
  {
    // Returns a copy so that callers cannot alter the shared static table.
    return operations.clone();
  }
}
