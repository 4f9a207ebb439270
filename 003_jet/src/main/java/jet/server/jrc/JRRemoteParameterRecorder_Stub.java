/*
 * Client-side proxy for the remote parameter recorder: each interface method sends its arguments
 * to the server object behind ref and, for getUserParameterRecords, returns the Document sent
 * back. The static initializer decides once, when the class loads, between two call paths. If
 * RemoteRef offers invoke(Remote, Method, Object[], long), each method passes its reflected Method
 * and its own hash. Otherwise it calls newCall with an operation index and the interface hash,
 * writes the arguments itself and calls done afterwards. Both paths must use the same indices,
 * hashes and argument order as the skeleton's dispatch. Runtime and remote exceptions pass
 * through, and other checked exceptions become UnexpectedException.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jet.server.intf.jrs.RemoteParameterRecorder;

import org.w3c.dom.Document;

public final class JRRemoteParameterRecorder_Stub extends RemoteStub implements RemoteParameterRecorder, Remote {
   /**
    * Same table as on the server; the index passed to newCall selects an entry, so order must
    * match there.
    */
   private static final Operation[] operations;
   /**
    * Sent with every newCall; the server rejects index-based calls whose hash differs.
    */
   private static final long interfaceHash = 3231966323110458698L;
   private static final long serialVersionUID = 2L;
   /**
    * Left true by the static initializer only if the reflective invoke exists and all seven Method
    * lookups succeed; otherwise it is false.
    */
   private static boolean useNewInvoke;
   /**
    * Reflected interface methods used only on the reflective invoke path, each paired with its own
    * hash in the method bodies.
    */
   private static Method $method_appendUsedParameter_0;
   private static Method $method_decreaseUserParameterRecordSize_1;
   private static Method $method_deleteRptParameterRecords_2;
   private static Method $method_deleteUserParameterRecord_3;
   private static Method $method_getUserParameterRecords_4;
   private static Method $method_modifyUsedParameter_5;
   private static Method $method_removeUsedParameter_6;
   /**
    * Class objects filled lazily in the static initializer through lookupClass, so each name is
    * resolved at most once.
    */
   static Class remoteRefClass;
   static Class remoteClass;
   static Class methodClass;
   static Class objectArrayClass;
   static Class recorderClass;
   static Class stringClass;
   static Class documentClass;

   /**
    * Leaves ref unassigned; every method below dereferences ref, so it must be set before any
    * call.
    */
   public JRRemoteParameterRecorder_Stub() {
   }

   /**
    * Stores the live reference through which every call below is sent.
    */
   public JRRemoteParameterRecorder_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * Sends name then document; the server reads them in that order, and since the method is void
    * nothing is read back.
    */
   public void appendUsedParameter(String name, Document document) throws RemoteException {
      try {
         if (useNewInvoke) {
            // The per-method hash lets the server pick the operation without an index; it maps
            // this one to opnum 0.
            this.ref.invoke(this, $method_appendUsedParameter_0, new Object[]{name, document}, -8110128052566499119L);
         } else {
            // Index-based path: index 0 plus the interface hash tells the server which operation
            // to run.
            RemoteCall call = this.ref.newCall(this, operations, 0, 3231966323110458698L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(name);
               output.writeObject(document);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            // invoke sends the written arguments and waits for the reply, and done then releases
            // the call.
            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, so it can be used inside initializer
    * expressions without a checked exception; the error then fails class initialization.
    */
   static Class lookupClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public void decreaseUserParameterRecordSize(String name, int size) throws RemoteException {
      try {
         if (useNewInvoke) {
            // The int is boxed because the reflective path takes Object arguments, while the
            // index-based path writes a raw int that the server reads with readInt.
            this.ref.invoke(this, $method_decreaseUserParameterRecordSize_1, new Object[]{name, new Integer(size)}, -5317665792546883795L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 1, 3231966323110458698L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(name);
               output.writeInt(size);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Single-argument operation: only name is sent, under index 2 or its own hash.
    */
   public void deleteRptParameterRecords(String name) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_deleteRptParameterRecords_2, new Object[]{name}, 373800409334508088L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 2, 3231966323110458698L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(name);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Same shape as deleteRptParameterRecords but with index 3 and a different hash.
    */
   public void deleteUserParameterRecord(String name) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_deleteUserParameterRecord_3, new Object[]{name}, 2532174235536073749L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 3, 3231966323110458698L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(name);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The only operation with a return value; both paths cast the reply to Document, so a reply of
    * another type throws ClassCastException, while null passes through.
    */
   public Document getUserParameterRecords(String name) throws RemoteException {
      try {
         if (useNewInvoke) {
            return (Document)this.ref.invoke(this, $method_getUserParameterRecords_4, new Object[]{name}, -7854225065579131289L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 4, 3231966323110458698L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(name);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            // Unlike the void methods, the reply must be read from the call's input stream before
            // done is called.
            this.ref.invoke(call);

            Document result;
            try {
               ObjectInput input = call.getInputStream();
               result = (Document)input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               // done runs in finally, so the call is released whether reading the result succeeds
               // or fails.
               this.ref.done(call);
            }

            return result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Marshals the same way as appendUsedParameter, using operation index 5 and its own method
    * hash.
    */
   public void modifyUsedParameter(String name, Document document) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_modifyUsedParameter_5, new Object[]{name, document}, 5913032311523272604L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 5, 3231966323110458698L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(name);
               output.writeObject(document);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Index 6, the last entry in operations and the last hash branch in the server's dispatch.
    */
   public void removeUsedParameter(String name, Document document) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_removeUsedParameter_6, new Object[]{name, document}, -6821982489660922416L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 6, 3231966323110458698L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(name);
               output.writeObject(document);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   static {
      // Order must match the skeleton's table, because the indices 0 to 6 used by the methods
      // above point into it.
      operations = new Operation[]{new Operation("void appendUsedParameter(java.lang.String, org.w3c.dom.Document)"), new Operation("void decreaseUserParameterRecordSize(java.lang.String, int)"), new Operation("void deleteRptParameterRecords(java.lang.String)"), new Operation("void deleteUserParameterRecord(java.lang.String)"), new Operation("org.w3c.dom.Document getUserParameterRecords(java.lang.String)"), new Operation("void modifyUsedParameter(java.lang.String, org.w3c.dom.Document)"), new Operation("void removeUsedParameter(java.lang.String, org.w3c.dom.Document)")};

      // Probing RemoteRef for the four-argument invoke chooses the call path; a
      // NoSuchMethodException from this probe or from any later lookup leaves useNewInvoke false.
      try {
         (remoteRefClass != null ? remoteRefClass : (remoteRefClass = lookupClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[]{remoteClass != null ? remoteClass : (remoteClass = lookupClass("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = lookupClass("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = lookupClass("[Ljava.lang.Object;")), Long.TYPE});
         // Set before the lookups, so the catch below must reset it if any later getMethod fails.
         useNewInvoke = true;
         // Each lookup reuses the cached interface, String and Document classes; a class that
         // cannot be found raises NoClassDefFoundError from lookupClass, which the catch below
         // does not handle.
         $method_appendUsedParameter_0 = (recorderClass != null ? recorderClass : (recorderClass = lookupClass("jet.server.intf.jrs.RemoteParameterRecorder"))).getMethod("appendUsedParameter", new Class[]{stringClass != null ? stringClass : (stringClass = lookupClass("java.lang.String")), documentClass != null ? documentClass : (documentClass = lookupClass("org.w3c.dom.Document"))});
         $method_decreaseUserParameterRecordSize_1 = (recorderClass != null ? recorderClass : (recorderClass = lookupClass("jet.server.intf.jrs.RemoteParameterRecorder"))).getMethod("decreaseUserParameterRecordSize", new Class[]{stringClass != null ? stringClass : (stringClass = lookupClass("java.lang.String")), Integer.TYPE});
         $method_deleteRptParameterRecords_2 = (recorderClass != null ? recorderClass : (recorderClass = lookupClass("jet.server.intf.jrs.RemoteParameterRecorder"))).getMethod("deleteRptParameterRecords", new Class[]{stringClass != null ? stringClass : (stringClass = lookupClass("java.lang.String"))});
         $method_deleteUserParameterRecord_3 = (recorderClass != null ? recorderClass : (recorderClass = lookupClass("jet.server.intf.jrs.RemoteParameterRecorder"))).getMethod("deleteUserParameterRecord", new Class[]{stringClass != null ? stringClass : (stringClass = lookupClass("java.lang.String"))});
         $method_getUserParameterRecords_4 = (recorderClass != null ? recorderClass : (recorderClass = lookupClass("jet.server.intf.jrs.RemoteParameterRecorder"))).getMethod("getUserParameterRecords", new Class[]{stringClass != null ? stringClass : (stringClass = lookupClass("java.lang.String"))});
         $method_modifyUsedParameter_5 = (recorderClass != null ? recorderClass : (recorderClass = lookupClass("jet.server.intf.jrs.RemoteParameterRecorder"))).getMethod("modifyUsedParameter", new Class[]{stringClass != null ? stringClass : (stringClass = lookupClass("java.lang.String")), documentClass != null ? documentClass : (documentClass = lookupClass("org.w3c.dom.Document"))});
         $method_removeUsedParameter_6 = (recorderClass != null ? recorderClass : (recorderClass = lookupClass("jet.server.intf.jrs.RemoteParameterRecorder"))).getMethod("removeUsedParameter", new Class[]{stringClass != null ? stringClass : (stringClass = lookupClass("java.lang.String")), documentClass != null ? documentClass : (documentClass = lookupClass("org.w3c.dom.Document"))});
      } catch (NoSuchMethodException e) {
         useNewInvoke = false;
      }

   }
}
