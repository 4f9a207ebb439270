/*
 * Server-side RMI dispatcher for RemotePlsResultManagerImpl, exposing its single remote operation,
 * getHtmlPage. dispatch() checks the call's hashes, reads the two strings and the int in that
 * order, calls the server object and writes the returned path back as the result.
 */
package jet.server.jrc.version;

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

public final class RemotePlsResultManagerImpl_Skel implements Skeleton {
  private static final long interfaceHash = -5332209710590759102L;
  
  private static final Operation[] operations = {
    new Operation("java.lang.String getHtmlPage(java.lang.String, java.lang.String, int)")
  };
  
  @Override
  public Operation[] getOperations() {
    // A copy is returned so callers cannot change the shared table.
    return operations.clone();
  }
  
  @Override
  public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash) throws Exception {
    // A negative opnum means the call names its method by hash, and only the one accepted hash is
    // mapped to operation 0. Otherwise the interface hash must match.
    if (opnum < 0) {
      if (hash != 2520881834254980058L) {
        throw new UnmarshalException("invalid method hash");
      }
      opnum = 0;
    } else {
      if (hash != interfaceHash) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
    }
        
    RemotePlsResultManagerImpl server = (RemotePlsResultManagerImpl)obj;
    switch (opnum) {
    
    case 0:
    {
      String arg_1, arg_2;
      int arg_3;
      try {
        ObjectInput in = theCall.getInputStream();
        arg_1 = (String)in.readObject();
        arg_2 = (String)in.readObject();
        arg_3 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        // The input stream is released before the server call, whether reading succeeded or not.
        theCall.releaseInputStream();
      } 
      // Exceptions from getHtmlPage() propagate out of dispatch() unwrapped.
      String result = server.getHtmlPage(arg_1, arg_2, arg_3);
      
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject(result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      return;
    }
    default:
      throw new UnmarshalException("invalid method number");
    }
  }
  

}
