/*
 * Dispatches incoming remote calls to a JRRemoteParameterRecorder on the server side. dispatch
 * works out which of seven operations a call names, reads that operation's arguments from the
 * call's input stream, invokes the matching method on the target, and then opens the result stream
 * to send back either nothing or the returned Document. Operation numbers 0 to 6 are positions in
 * the operations array, in the same order as the stub's table. The hash constants must equal those
 * the stub sends, or calls fail with UnmarshalException or SkeletonMismatchException. The argument
 * stream is always released before the target method runs.
 */
package jet.server.jrc;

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

public final class JRRemoteParameterRecorder_Skel implements Skeleton {
   /**
    * Operation descriptors indexed by operation number; their order fixes what opnum 0 to 6 mean
    * in dispatch and getOperations.
    */
   private static final Operation[] operations;
   /**
    * A caller that identifies methods by index must send this exact value, which dispatch checks
    * against the same literal.
    */
   private static final long interfaceHash = 3231966323110458698L;

   /**
    * Called once per incoming call; remote must be a JRRemoteParameterRecorder or the cast below
    * throws ClassCastException, and exceptions thrown by the target method are not caught here, so
    * they propagate to whoever called dispatch.
    */
   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      // A negative operation number means the operation is identified by its method hash.
      if (opnum < 0) {
         // Each known hash maps to the index of the same method in operations; for example, the
         // hash the stub sends for removeUsedParameter becomes opnum 6.
         if (hash == -8110128052566499119L) {
            opnum = 0;
         } else if (hash == -5317665792546883795L) {
            opnum = 1;
         } else if (hash == 373800409334508088L) {
            opnum = 2;
         } else if (hash == 2532174235536073749L) {
            opnum = 3;
         } else if (hash == -7854225065579131289L) {
            opnum = 4;
         } else if (hash == 5913032311523272604L) {
            opnum = 5;
         } else {
            // Any hash outside the seven known values is rejected before the target object is
            // touched.
            if (hash != -6821982489660922416L) {
               throw new UnmarshalException("invalid method hash");
            }

            opnum = 6;
         }
      } else if (hash != 3231966323110458698L) {
         throw new SkeletonMismatchException("interface hash mismatch");
      }

      JRRemoteParameterRecorder recorder = (JRRemoteParameterRecorder)remote;
      // Shared locals for decoded arguments; each case assigns only the ones its method takes.
      String name;
      Document document;
      int size;
      switch (opnum) {
         case 0:
            try {
               // Arguments must be read in the order the stub writes them: name first, then the
               // Document.
               ObjectInput input = call.getInputStream();
               name = (String)input.readObject();
               document = (Document)input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               // Releasing in finally frees the input stream even when unmarshalling fails, before
               // the wrapped exception leaves the method.
               call.releaseInputStream();
            }

            // Runs only after all arguments were read successfully; if it throws, getResultStream
            // is never reached.
            recorder.appendUsedParameter(name, document);

            try {
               // Passing true marks a normal return; void operations write nothing more, and break
               // sits inside the try so the case ends only if opening the stream succeeds.
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 1:
            try {
               ObjectInput input = call.getInputStream();
               name = (String)input.readObject();
               // The size travels as a primitive written with writeInt, so it must be read with
               // readInt rather than readObject.
               size = input.readInt();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            recorder.decreaseUserParameterRecordSize(name, size);

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 2:
            try {
               ObjectInput input = call.getInputStream();
               name = (String)input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            recorder.deleteRptParameterRecords(name);

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 3:
            try {
               ObjectInput input = call.getInputStream();
               name = (String)input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            recorder.deleteUserParameterRecord(name);

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 4:
            try {
               ObjectInput input = call.getInputStream();
               name = (String)input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            // The only case that writes a value back; writeObject serializes the Document, and any
            // IOException from that becomes a MarshalException.
            Document records = recorder.getUserParameterRecords(name);

            try {
               call.getResultStream(true).writeObject(records);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 5:
            try {
               ObjectInput input = call.getInputStream();
               name = (String)input.readObject();
               document = (Document)input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            recorder.modifyUsedParameter(name, document);

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 6:
            try {
               ObjectInput input = call.getInputStream();
               name = (String)input.readObject();
               document = (Document)input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            recorder.removeUsedParameter(name, document);

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         default:
            // Reached when a non-negative opnum above 6 arrives with a matching interface hash.
            throw new UnmarshalException("invalid method number");
      }

   }

   /**
    * Returns a clone so callers cannot replace entries in the shared table that defines each
    * opnum.
    */
   public Operation[] getOperations() {
      try {
         return operations.clone();
      } catch (Throwable thrown) {
         // Any Throwable from clone is passed on unchanged, neither wrapped nor declared.
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast to T lets a checked Throwable escape without a throws clause; the method
    * never returns, and callers write throw rethrow(...) only to satisfy flow analysis.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Order must match the stub's operations array and the hash branches in dispatch, since both
      // sides agree on meaning only by index.
      operations = new Operation[]{new Operation("void appendUsedParameter(java.lang.String, org.w3c.dom.Document)"), new Operation("void decreaseUserParameterRecordSize(java.lang.String, int)"), new Operation("void deleteRptParameterRecords(java.lang.String)"), new Operation("void deleteUserParameterRecord(java.lang.String)"), new Operation("org.w3c.dom.Document getUserParameterRecords(java.lang.String)"), new Operation("void modifyUsedParameter(java.lang.String, org.w3c.dom.Document)"), new Operation("void removeUsedParameter(java.lang.String, org.w3c.dom.Document)")};
   }
}
