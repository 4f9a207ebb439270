/*
 * Receives incoming RMI calls for a JREngineManager and turns each one into a direct local call.
 * dispatch first works out which operation is wanted, either from a per-method hash or from an
 * operation number that is checked against the interface hash. It then reads the arguments from
 * the call's input stream, releases that stream and invokes the matching manager method. Last, it
 * writes the return value to the result stream, or an empty normal return for void methods. The
 * operations table lists the methods in the same index order the switch uses, so the table, the
 * hash mapping and the cases must be kept aligned.
 */
package jet.server.jrc.engine;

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
import java.util.Properties;

import jet.server.intf.engine.EngineContext;
import jet.server.schedule.bursting.SubBurstingTaskController;

public final class JREngineManager_Skel implements Skeleton
{
  /**
   * Signatures of the remote methods. Index i here is the operation handled by case i in dispatch,
   * so reordering entries without also changing the switch and the hash mapping would send calls
   * to the wrong method.
   */
  private static final Operation[] operations = {
    new Operation("void afterLoadReport(jet.server.intf.engine.EngineContext)"), 
    new Operation("jet.server.schedule.bursting.SubBurstingTaskController createBurstingSubTaskController(jet.server.intf.engine.EngineContext, java.util.Properties, java.lang.String[], boolean)"), 
    new Operation("jet.server.intf.engine.EngineContext createEngineContext()"), 
    new Operation("jet.server.intf.engine.EngineContext createEngineContext(java.lang.String, java.lang.String)"), 
    new Operation("jet.server.jrc.engine.RemoteReportEngineListener createRemoteEngineListener(java.lang.String, java.lang.String)"), 
    new Operation("jet.server.jrc.engine.RemoteTaskListener createRemoteTaskListener(java.lang.String)"), 
    new Operation("java.lang.String getHost()"), 
    new Operation("java.lang.String getPort()"), 
    new Operation("void setHost(java.lang.String)"), 
    new Operation("void setPort(java.lang.String)") };
  /**
   * Holds the same value that dispatch compares against when a non-negative operation number
   * arrives.
   */
  private static final long interfaceHash = -61161049373496157L;

  /**
   * Only stream failures are wrapped here: UnmarshalException for arguments and MarshalException
   * for results. Exceptions thrown by the manager method itself, and ClassCastException from bad
   * argument types, pass straight out to the caller of dispatch.
   */
  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    // A negative operation number means the method is selected by its hash
    if (opnum < 0) {
      // Each recognised method hash selects its index in operations, and any other hash is
      // rejected before the remote object is touched.
      if (hash == 4691816001045950267L)
        opnum = 0;
      else if (hash == 9092173492430422119L)
        opnum = 1;
      else if (hash == -678113800475994630L)
        opnum = 2;
      else if (hash == 4899014945252337080L)
        opnum = 3;
      else if (hash == -2520280426748669230L)
        opnum = 4;
      else if (hash == -8695050220894646022L)
        opnum = 5;
      else if (hash == 6303500972804249791L)
        opnum = 6;
      else if (hash == -1891576059082829435L)
        opnum = 7;
      else if (hash == 1781876760433506767L)
        opnum = 8;
      else if (hash == -2870761531924588811L)
        opnum = 9;
      else
        throw new UnmarshalException("invalid method hash");
    }
    else
    {
      // With an explicit operation number, the caller's interface hash must match this skeleton's,
      // otherwise the number could refer to a different method list.
      if (hash != -61161049373496157L) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
    }
    // Fails with ClassCastException, unwrapped, if dispatch is given an object of another type.
    JREngineManager manager = (JREngineManager)remote;
    switch (opnum) {
    case 0: {
      EngineContext context;
      try {
        // Arguments are read in the order the caller wrote them, and a read failure or an
        // unresolvable class becomes UnmarshalException.
        ObjectInput in = call.getInputStream();
        context = (EngineContext)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        // Released in finally so the input side is given up even when unmarshalling fails, and
        // always before the manager is invoked or any result is written.
        call.releaseInputStream();
      }
      manager.afterLoadReport(context);
      try {
        // A void method still opens the result stream with true, which sends a normal-return reply
        // that carries no value.
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 1: {
      EngineContext context;
      Properties properties;
      String[] names;
      boolean flag;
      try {
        ObjectInput in = call.getInputStream();
        context = (EngineContext)in.readObject();
        properties = (Properties)in.readObject();
        names = (String[])in.readObject();
        // The boolean is read as a primitive rather than an object, so it must come last, exactly
        // where the caller wrote it.
        flag = in.readBoolean();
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
      // If the manager throws, no result stream is opened and the exception leaves dispatch
      // unchanged.
      SubBurstingTaskController controller = manager.createBurstingSubTaskController(context, properties, names, flag);

      try
      {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(controller);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 2: {
      // There are no arguments to read, so the input stream is released straight away.
      call.releaseInputStream();
      EngineContext context = manager.createEngineContext();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(context);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 3: {
      String first;
      String second;
      try {
        ObjectInput in = call.getInputStream();
        // Both strings arrive as serialised objects, so a null sent by the caller arrives here as
        // null.
        first = (String)in.readObject();
        second = (String)in.readObject();
      }
      catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      EngineContext context = manager.createEngineContext(first, second);

      try
      {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(context);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 4: {
      String first;
      String second;
      try {
        ObjectInput in = call.getInputStream();
        first = (String)in.readObject();
        second = (String)in.readObject();
      }
      catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      RemoteReportEngineListener listener = manager.createRemoteEngineListener(first, second);

      try
      {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(listener);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 5: {
      String value;
      try {
        ObjectInput in = call.getInputStream();
        value = (String)in.readObject();
      }
      catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      RemoteTaskListener listener = manager.createRemoteTaskListener(value);

      try
      {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(listener);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 6: {
      call.releaseInputStream();
      String host = manager.getHost();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(host);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 7: {
      call.releaseInputStream();
      String port = manager.getPort();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(port);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 8: {
      String value;
      try {
        ObjectInput in = call.getInputStream();
        value = (String)in.readObject();
      }
      catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      manager.setHost(value);
      try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 9: {
      String value;
      try {
        ObjectInput in = call.getInputStream();
        value = (String)in.readObject();
      }
      catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      manager.setPort(value);
      try {
        call.getResultStream(true);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    default:
      // Reachable only with a non-negative operation number outside 0 to 9, because the hash
      // lookup always yields one of those.
      throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations()
  {
    // Returns a copy so that callers cannot alter the shared static table.
    return operations.clone();
  }
}
