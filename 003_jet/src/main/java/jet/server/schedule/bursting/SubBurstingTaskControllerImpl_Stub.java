/*
 * Client-side RMI proxy for SubBurstingTaskController: each of its four methods forwards the call
 * to the remote object through the RemoteRef held by RemoteStub. The static initializer decides
 * once, when the class loads, which calling style every method uses. If RemoteRef has the
 * invoke(Remote, Method, Object[], long) overload, useNewInvoke is set and the interface Methods
 * are cached for it. Otherwise each call is built by newCall with an index into operations, any
 * argument is written to the call's stream, and then invoke and done run in that order. Runtime
 * and remote exceptions pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package jet.server.schedule.bursting;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SubBurstingTaskControllerImpl_Stub extends RemoteStub implements SubBurstingTaskController, Remote {
   /**
    * The older call path picks an operation by its position here, so addListener is 0,
    * createSubTasks 1, startSubTasks 2 and stop 3, matching the indexes passed to newCall below;
    * reordering this array would misroute calls.
    */
   private static final Operation[] operations = new Operation[]{new Operation("void addListener(jet.server.schedule.bursting.SubTaskControllerListener)"), new Operation("void createSubTasks()"), new Operation("void startSubTasks()"), new Operation("void stop()")};
   private static final long interfaceHash = 3161899495499289294L;
   private static final long serialVersionUID = 2L;
   /**
    * Set only by the static initializer; while it is false, every method builds its call through
    * newCall.
    */
   private static boolean useNewInvoke;
   /**
    * These cached interface methods are used only by the newer invoke path and stay null when
    * useNewInvoke is false.
    */
   private static Method addListenerMethod;
   private static Method createSubTasksMethod;
   private static Method startSubTasksMethod;
   private static Method stopMethod;
   /**
    * Class handles filled on first use in the static initializer, so each name is loaded once and
    * reused by the later lookups.
    */
   static Class remoteRefClass;
   static Class remoteClass;
   static Class methodClass;
   static Class objectArrayClass;
   static Class subBurstingTaskControllerClass;
   static Class subTaskControllerListenerClass;

   public SubBurstingTaskControllerImpl_Stub() {
   }

   public SubBurstingTaskControllerImpl_Stub(RemoteRef ref) {
      super(ref);
   }

   public void addListener(SubTaskControllerListener listener) throws RemoteException {
      try {
         if (useNewInvoke) {
            // The long is this method's own hash, distinct for each method, and identifies the
            // operation in this calling style.
            this.ref.invoke(this, addListenerMethod, new Object[]{listener}, 8986405375196946519L);
         } else {
            // Index 0 selects addListener in operations; all four methods pass the same interface
            // hash.
            RemoteCall call = this.ref.newCall(this, operations, 0, 3161899495499289294L);

            try {
               ObjectOutput out = call.getOutputStream();
               // The listener is the only argument, and a failure to write it becomes
               // MarshalException, a RemoteException subtype, so it reaches the caller through the
               // RemoteException branch.
               out.writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            // done is reached only after invoke returns normally.
            this.ref.done(call);
         }

      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         // Any checked exception that the interface does not declare is wrapped here, so the
         // method keeps its throws RemoteException signature.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so a missing class fails
    * static initialization instead of being caught by the NoSuchMethodException handler.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public void createSubTasks() throws RemoteException {
      try {
         if (useNewInvoke) {
            // There are no arguments, so null stands in for the argument array.
            this.ref.invoke(this, createSubTasksMethod, (Object[])null, 5334111557548468118L);
         } else {
            // Index 1 in operations; with no arguments, nothing is written to the call's stream
            // before invoke.
            RemoteCall call = this.ref.newCall(this, operations, 1, 3161899495499289294L);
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

   public void startSubTasks() throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, startSubTasksMethod, (Object[])null, 5350411532483444582L);
         } else {
            // Index 2 in operations selects startSubTasks.
            RemoteCall call = this.ref.newCall(this, operations, 2, 3161899495499289294L);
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

   public void stop() throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, stopMethod, (Object[])null, -2856118408655404442L);
         } else {
            // Index 3 in operations selects stop.
            RemoteCall call = this.ref.newCall(this, operations, 3, 3161899495499289294L);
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
      try {
         // use the newer RemoteRef.invoke(Remote, Method, Object[], long) when it is available
         Class refClass = remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
         Class[] invokeParams = new Class[]{remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), Long.TYPE};
         // Throws NoSuchMethodException when the overload is absent, which skips the rest of the
         // block and leaves useNewInvoke false and the Method fields null.
         refClass.getMethod("invoke", invokeParams);
         // This flag is set before the interface methods are looked up, so a NoSuchMethodException
         // from one of those lookups is also caught and resets it to false.
         useNewInvoke = true;
         // addListener is looked up by its SubTaskControllerListener parameter type; the other
         // three take no parameters.
         addListenerMethod = (subBurstingTaskControllerClass != null ? subBurstingTaskControllerClass : (subBurstingTaskControllerClass = loadClass("jet.server.schedule.bursting.SubBurstingTaskController"))).getMethod("addListener", subTaskControllerListenerClass != null ? subTaskControllerListenerClass : (subTaskControllerListenerClass = loadClass("jet.server.schedule.bursting.SubTaskControllerListener")));
         createSubTasksMethod = (subBurstingTaskControllerClass != null ? subBurstingTaskControllerClass : (subBurstingTaskControllerClass = loadClass("jet.server.schedule.bursting.SubBurstingTaskController"))).getMethod("createSubTasks");
         startSubTasksMethod = (subBurstingTaskControllerClass != null ? subBurstingTaskControllerClass : (subBurstingTaskControllerClass = loadClass("jet.server.schedule.bursting.SubBurstingTaskController"))).getMethod("startSubTasks");
         stopMethod = (subBurstingTaskControllerClass != null ? subBurstingTaskControllerClass : (subBurstingTaskControllerClass = loadClass("jet.server.schedule.bursting.SubBurstingTaskController"))).getMethod("stop");
      } catch (NoSuchMethodException e) {
         useNewInvoke = false;
      }

   }
}
