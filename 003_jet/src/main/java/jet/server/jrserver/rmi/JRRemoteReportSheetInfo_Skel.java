/*
 * Server-side dispatcher for JRRemoteReportSheetInfo under the RMI stub and skeleton protocol. The
 * RMI runtime calls dispatch with the target object and an incoming call. dispatch works out which
 * method is meant and reads any arguments from the call's input stream. It then releases that
 * stream, invokes the method on the target and writes the result to the call's result stream. The
 * operations table and the switch cases share one index order, so a change to either must be
 * matched in the other.
 */
package jet.server.jrserver.rmi;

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
import java.util.Vector;

import jet.server.api.BurstingRecipientInfo;
import jet.server.api.rmi.RemoteBurstingSchemaInfo;

public final class JRRemoteReportSheetInfo_Skel implements Skeleton
{

  /**
   * Index order is the contract: position n here describes the method that case n handles in
   * dispatch. Callers that send operation numbers depend on this order, so entries cannot be
   * reordered or inserted without renumbering the cases.
   */
  private static final Operation[] operations = { new Operation("jet.server.api.BurstingRecipientInfo getBurstingRecipientInfo()"), new Operation("jet.server.api.rmi.RemoteBurstingSchemaInfo getBurstingSchemaInfos()[]"), new Operation("java.lang.String getDesc()"), new Operation("java.lang.String getDisplayName()"), new Operation("java.lang.String getFormatStyleGroups()[]"), new Operation("java.lang.String getName()"), new Operation("java.util.Vector getParamInfosByValueForRecipient(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.util.Vector getParamInfosForRecipient()"), new Operation("boolean isBurstingReport()"), new Operation("boolean isPrecisionSensitive()") };
  
  /**
   * Checked only when the caller sends a non-negative operation number; any other value makes
   * dispatch refuse the call with SkeletonMismatchException.
   */
  private static final long interfaceHash = 7641646870819369300L;
  
  public Operation[] getOperations()
  {
    // Returns a copy, so a caller cannot alter the shared static table that the dispatch numbering
    // relies on.
    return operations.clone();
  }
  
  public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
    throws Exception
  {
    int var_opnum;
    // A negative opnum means the caller named the method by its per-method hash. This chain maps
    // that hash to the same index the operations table uses, and an unknown hash throws
    // UnmarshalException before any method runs.
    if (opnum < 0){
        if (hash == 204446738185219154L) {
          var_opnum = 0;
        } else
        if (hash == 5250223476292870658L) {
          var_opnum = 1;
        } else
        if (hash == 1984666277108958352L) {
          var_opnum = 2;
        } else
        if (hash == -7835182114035863220L) {
          var_opnum = 3;
        } else
        if (hash == 5767005260118562992L) {
          var_opnum = 4;
        } else
        if (hash == 6317137956467216454L) {
          var_opnum = 5;
        } else
        if (hash == 837388006098585897L) {
          var_opnum = 6;
        } else
        if (hash == 8710162665672533226L) {
          var_opnum = 7;
        } else
        if (hash == -7778948641644690400L) {
          var_opnum = 8;
        } else
        if (hash == -8832443074002658020L) {
          var_opnum = 9;
        } else
        {
            throw new UnmarshalException("invalid method hash");
        }
    } else {
      // With a non-negative opnum the number is used directly as the index, but only after the
      // interface hash matches; for example, opnum 3 with the matching hash runs getDisplayName.
      if (hash != interfaceHash)
        throw new SkeletonMismatchException("interface hash mismatch");
      var_opnum = opnum;
    }
    // Throws ClassCastException if the runtime passes an object of another class; no arguments
    // have been read at this point.
    JRRemoteReportSheetInfo server = (JRRemoteReportSheetInfo) obj;
    switch (var_opnum) {
    case 0: // getBurstingRecipientInfo()
    {
      // The no-argument methods release the input stream before invoking the target, since there
      // is nothing to read. An exception from the target method propagates out of dispatch before
      // any result stream is opened.
      theCall.releaseInputStream();
      BurstingRecipientInfo $result = server.getBurstingRecipientInfo();
      try {
        // Passing true requests a result stream for a normal return; an IOException while writing
        // becomes a MarshalException that carries the cause.
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 1: // getBurstingSchemaInfos()
    {
      theCall.releaseInputStream();
      // The array of remote wrappers is written as a single object, and a null array from the
      // target is written as null.
      RemoteBurstingSchemaInfo[] $result = server.getBurstingSchemaInfos();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 2: // getDesc()
    {
      theCall.releaseInputStream();
      String $result = server.getDesc();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 3: // getDisplayName()
    {
      theCall.releaseInputStream();
      String $result = server.getDisplayName();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 4: // getFormatStyleGroups()
    {
      theCall.releaseInputStream();
      String[] $result = server.getFormatStyleGroups();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 5: // getName()
    {
      theCall.releaseInputStream();
      String $result = server.getName();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    // The only case with arguments. They are read in declared order (report name, parameter name,
    // parameter value), which must match the order in which the caller wrote them.
    case 6: { // getParamInfosByValueForRecipient(String, String, String)
            String var_reportName;
            String var_paramName;
            String var_paramValue;
            try {
                ObjectInput in = theCall.getInputStream();
                // Each value is cast to String, so a value of another type fails with
                // ClassCastException, which the catch clauses below do not convert.
                var_reportName = (String) in.readObject();
                var_paramName = (String) in.readObject();
                var_paramValue = (String) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                theCall.releaseInputStream();
            }
            // A RptServerException from the target propagates out of dispatch unchanged, and no
            // result is written.
            Vector $result = server.getParamInfosByValueForRecipient(var_reportName, var_paramName, var_paramValue);
            try {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
    case 7: // getParamInfosForRecipient()
    {
      theCall.releaseInputStream();
      Vector $result = server.getParamInfosForRecipient();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 8: // isBurstingReport()
    {
      theCall.releaseInputStream();
      boolean $result = server.isBurstingReport();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        // Boolean results are written as primitives with writeBoolean, not as objects.
        out.writeBoolean($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 9: // isPrecisionSensitive()
    {
      theCall.releaseInputStream();
      boolean $result = server.isPrecisionSensitive();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeBoolean($result);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    // Reached only when a non-negative opnum outside 0 to 9 passes the interface hash check; the
    // hash lookup above never produces such an index.
    default:
      throw new UnmarshalException("invalid method number");
    }
  }

}
