/*
 * Client-side RMI stub for RemoteMonitorService: each interface method forwards its call to the
 * remote object through the inherited RemoteRef `ref` and hands back the unmarshalled result. The
 * static initializer probes RemoteRef for the method-hash form of invoke and, when it and all 28
 * interface lookups succeed, sets useNewInvoke so every method sends its cached Method plus a
 * per-method hash. Otherwise each method falls back to the operation-index form, which opens a
 * RemoteCall by index into the operations table and writes arguments and reads results on the
 * call's own streams. Both forms share one exception ladder: RuntimeException and RemoteException
 * pass through unchanged, and any other checked exception is wrapped in UnexpectedException.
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
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;

/**
 * RemoteMonitorService接口的客户端stub.
 */
public final class JRRemoteMonitorService_Stub extends RemoteStub implements RemoteMonitorService,Remote{
	/**
	 * Fixed serialization version, so a stub written by one JVM and read by another is accepted;
	 * changing it makes stubs serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID=2;
	/**
	 * Operation table for the operation-index call form: the position of each entry is the
	 * operation number passed to newCall, from 0 for disconnect to 27 for stopTask. The receiving
	 * side dispatches on that number, so the order must stay as it is, and inserting an entry
	 * would shift every later index.
	 */
	private static final Operation operations[]={
		new Operation("void disconnect(java.lang.String)"),
		new Operation("java.lang.String getActiveRealm()"),
		new Operation("java.util.Vector getAllTaskStatistics()"),
		new Operation("java.util.Vector getAllUserSessions()"),
		new Operation("java.lang.String getClusterName()"),	
		new Operation("java.util.Properties getConnectionProperties()[]"),
		new Operation("java.lang.String getHttpSessionID(java.lang.String)"),
		new Operation("java.lang.String getMonitorServerURL()"),
		new Operation("java.lang.String getPassword(java.lang.String, java.lang.String)"),
		new Operation("jet.server.api.cluster.Member getPredefinedServers()[]"),
		new Operation("long getServerCurrentTime()"),
		new Operation("int getSessionTimeout()"),
		new Operation("java.util.Vector getSortedUserSessions(java.util.Vector, int[])"),
		new Operation("java.util.Vector getUserSessionsByUser(java.lang.String)"),
		new Operation("boolean isAdminServer()"),
		new Operation("boolean isAdminUser(java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("boolean isClusterEnable()"),
		new Operation("boolean isStarted(java.lang.String, int)"),
		new Operation("boolean isStarting()"),
		new Operation("void killTask(java.lang.String, int)"),
		new Operation("void removeAllSelectedUserSessions(java.lang.String[])"),
		new Operation("void removeAllUserSessions()"),
		new Operation("void removeUserSessionBySessionID(java.lang.String)"),
		new Operation("void removeUserSessionsByUserID(java.lang.String)"),
		new Operation("void setMonitorServerURL(java.lang.String)"),
		new Operation("void setSessionTimeout(int)"),
		new Operation("void stopServer(java.lang.String, int)"),
		new Operation("void stopTask(java.lang.String, int)")
	};
	/**
	 * Interface hash sent with every operation-index call next to the operation number; the
	 * receiving side must hold the same value for the call to be accepted.
	 */
	private static final long interfaceHash=-1591121270738159060L;
	/**
	 * Set only by the static initializer: true when RemoteRef has invoke(Remote, Method, Object[],
	 * long) and every interface method below was found, otherwise false.
	 */
	private static boolean useNewInvoke;
	/**
	 * Cached interface methods passed to ref.invoke on the method-hash path; the numeric suffix of
	 * each name equals that method's index in operations.
	 */
	private static Method $method_disconnect_0;
	private static Method $method_getActiveRealm_1;
	private static Method $method_getAllTaskStatistics_2;
	private static Method $method_getAllUserSessions_3;
	private static Method $method_getClusterName_4;
	private static Method $method_getConnectionProperties_5;
	private static Method $method_getHttpSessionID_6;
	private static Method $method_getMonitorServerURL_7;
	private static Method $method_getPassword_8;
	private static Method $method_getPredefinedServers_9;
	private static Method $method_getServerCurrentTime_10;
	private static Method $method_getSessionTimeout_11;
	private static Method $method_getSortedUserSessions_12;
	private static Method $method_getUserSessionsByUser_13;
	private static Method $method_isAdminServer_14;
	private static Method $method_isAdminUser_15;
	private static Method $method_isClusterEnable_16;
	private static Method $method_isStarted_17;
	private static Method $method_isStarting_18;
	private static Method $method_killTask_19;
	private static Method $method_removeAllSelectedUserSessions_20;
	private static Method $method_removeAllUserSessions_21;
	private static Method $method_removeUserSessionBySessionID_22;
	private static Method $method_removeUserSessionsByUserID_23;
	private static Method $method_setMonitorServerURL_24;
	private static Method $method_setSessionTimeout_25;
	private static Method $method_stopServer_26;
	private static Method $method_stopTask_27;
	/**
	 * Lazily filled Class caches: each is null until first needed, then set by class$ and reused
	 * by later lookups in the initializer.
	 */
	static Class class$java$rmi$server$RemoteRef;
	static Class class$java$rmi$Remote;
	static Class class$java$lang$reflect$Method;
	static Class array$Ljava$lang$Object;
	static Class class$jet$server$intf$jrs$RemoteMonitorService;
	static Class class$java$lang$String;
	static Class class$java$util$Vector;
	static Class array$I;
	static Class array$Ljava$lang$String;
	static{
		// Lookups run in a fixed order: first the probe for the method-hash invoke, then one
		// getMethod per interface method; any NoSuchMethodException in any of them ends the block
		// early.
		try{
			// RemoteRef is the type probed; its invoke signature decides which call form every
			// stub method uses.
			Class type=class$java$rmi$server$RemoteRef==null?class$java$rmi$server$RemoteRef=class$("java.rmi.server.RemoteRef"):class$java$rmi$server$RemoteRef;
			Class invokeParams[]=new Class[4];
			invokeParams[0]=class$java$rmi$Remote==null?class$java$rmi$Remote=class$("java.rmi.Remote"):class$java$rmi$Remote;
			invokeParams[1]=class$java$lang$reflect$Method==null?class$java$lang$reflect$Method=class$("java.lang.reflect.Method"):class$java$lang$reflect$Method;
			invokeParams[2]=array$Ljava$lang$Object==null?array$Ljava$lang$Object=class$("[Ljava.lang.Object;"):array$Ljava$lang$Object;
			// Long.TYPE is the primitive long class, matching the long hash parameter; the boxed
			// Long class would not match.
			invokeParams[3]=Long.TYPE;
			// Throws NoSuchMethodException when RemoteRef lacks this overload, which jumps
			// straight to the handler and leaves useNewInvoke false.
			type.getMethod("invoke",invokeParams);
			// Set before the interface lookups, so a lookup that fails afterwards still lands in
			// the handler, which resets it to false; useNewInvoke thus stays true only when every
			// Method field below was filled.
			useNewInvoke=true;
			// Each lookup passes the exact declared parameter types; a type that differs from the
			// interface declaration throws NoSuchMethodException and disables the method-hash form
			// for all methods.
			Class serviceType=class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService;
			Class disconnectParams[]=new Class[1];
			disconnectParams[0]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			$method_disconnect_0=serviceType.getMethod("disconnect",disconnectParams);
			// Methods without parameters are looked up with an empty Class array.
			$method_getActiveRealm_1=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getActiveRealm",new Class[0]);
			$method_getAllTaskStatistics_2=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getAllTaskStatistics",new Class[0]);
			$method_getAllUserSessions_3=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getAllUserSessions",new Class[0]);
			$method_getClusterName_4=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getClusterName",new Class[0]);
			$method_getConnectionProperties_5=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getConnectionProperties",new Class[0]);
			// serviceType is reassigned from the same cache, so it points at the same interface
			// class as before.
			serviceType=class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService;
			Class httpSessionParams[]=new Class[1];
			httpSessionParams[0]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			$method_getHttpSessionID_6=serviceType.getMethod("getHttpSessionID",httpSessionParams);
			$method_getMonitorServerURL_7=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getMonitorServerURL",new Class[0]);
			Class passwordParams[]=new Class[2];
			passwordParams[0]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			passwordParams[1]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			$method_getPassword_8=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getPassword",passwordParams);
			$method_getPredefinedServers_9=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getPredefinedServers",new Class[0]);
			$method_getServerCurrentTime_10=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getServerCurrentTime",new Class[0]);
			$method_getSessionTimeout_11=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getSessionTimeout",new Class[0]);
			Class sortParams[]=new Class[2];
			sortParams[0]=class$java$util$Vector==null?class$java$util$Vector=class$("java.util.Vector"):class$java$util$Vector;
			// "[I" is the JVM binary name for int[], the second parameter of
			// getSortedUserSessions.
			sortParams[1]=array$I==null?array$I=class$("[I"):array$I;
			$method_getSortedUserSessions_12=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getSortedUserSessions",sortParams);
			// The type variable, last holding RemoteRef, is reused here as the single String
			// parameter type.
			type=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			$method_getUserSessionsByUser_13=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("getUserSessionsByUser",new Class[] {type});
			$method_isAdminServer_14=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("isAdminServer",new Class[0]);
			Class adminUserParams[]=new Class[3];
			adminUserParams[0]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			adminUserParams[1]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			adminUserParams[2]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			$method_isAdminUser_15=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("isAdminUser",adminUserParams);
			$method_isClusterEnable_16=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("isClusterEnable",new Class[0]);
			
			Class stringIntParams[]=new Class[2];
			stringIntParams[0]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			// Integer.TYPE is primitive int; the interface methods take int, so the Integer class
			// would not match.
			stringIntParams[1]=Integer.TYPE;
			$method_isStarted_17=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("isStarted",
					stringIntParams);
			$method_isStarting_18=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("isStarting",new Class[0]);
			
			// A fresh array is built for each String,int lookup, so an earlier array is never
			// changed after use.
			stringIntParams=new Class[2];
			stringIntParams[0]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			stringIntParams[1]=Integer.TYPE;
			$method_killTask_19=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("killTask",
					stringIntParams);
			// "[Ljava.lang.String;" is the JVM binary name for String[], the parameter of
			// removeAllSelectedUserSessions.
			type=array$Ljava$lang$String==null?array$Ljava$lang$String=class$("[Ljava.lang.String;"):array$Ljava$lang$String;
			$method_removeAllSelectedUserSessions_20=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("removeAllSelectedUserSessions",
					new Class[] {type});
			$method_removeAllUserSessions_21=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("removeAllUserSessions",new Class[0]);
				
			type=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			$method_removeUserSessionBySessionID_22=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("removeUserSessionBySessionID",
					new Class[] {type});
			
			type=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			$method_removeUserSessionsByUserID_23=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("removeUserSessionsByUserID",
					new Class[] {type});
			
			type=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			$method_setMonitorServerURL_24=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("setMonitorServerURL",
					new Class[] {type});
			// setSessionTimeout takes primitive int, hence Integer.TYPE rather than the String
			// type used just above.
			$method_setSessionTimeout_25=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("setSessionTimeout",
					new Class[] {Integer.TYPE});
			
			stringIntParams=new Class[2];
			stringIntParams[0]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			stringIntParams[1]=Integer.TYPE;
			// stopServer and stopTask below share the String,int shape of isStarted and killTask
			// and are looked up the same way.
			$method_stopServer_26=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("stopServer",
					stringIntParams);			
			
			stringIntParams=new Class[2];
			stringIntParams[0]=class$java$lang$String==null?class$java$lang$String=class$("java.lang.String"):class$java$lang$String;
			stringIntParams[1]=Integer.TYPE;
			$method_stopTask_27=(class$jet$server$intf$jrs$RemoteMonitorService==null?class$jet$server$intf$jrs$RemoteMonitorService=class$("jet.server.intf.jrs.RemoteMonitorService"):class$jet$server$intf$jrs$RemoteMonitorService).getMethod("stopTask",
					stringIntParams);
			
		}catch(NoSuchMethodException _ex){
			// Any failed lookup, including the first probe, selects the operation-index form for
			// every method of this stub.
			useNewInvoke=false;
		}
	}

	/**
	 * Leaves ref unset; a remote method called before ref is assigned (as deserialization of a
	 * RemoteObject does) would fail on the null reference.
	 */
	public JRRemoteMonitorService_Stub(){
		super();}

	/**
	 * The given RemoteRef becomes `ref`, the channel used by every remote method below.
	 */
	public JRRemoteMonitorService_Stub(RemoteRef remoteref){
		super(remoteref);}

	/**
	 * Loads a class by name for the caches above. A ClassNotFoundException becomes
	 * NoClassDefFoundError, an Error that the NoSuchMethodException handler does not catch, so a
	 * missing class makes this stub class fail to initialize.
	 */
	static Class class$(String s){
		try{
			return Class.forName(s);
		}catch(ClassNotFoundException classnotfoundexception){
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * Sends disconnect(s) and returns nothing. On the method-hash path, the argument array and the
	 * method hash identify the call. On the operation-index path, operation 0 is used and the
	 * argument is written to the call's output stream.
	 */
	@Override
	public void disconnect(String s)throws RemoteException{
		try{
			if(useNewInvoke){
				// One slot per declared parameter, in declared order, because the remote side
				// unpacks them by position.
				Object args[]=new Object[1];
				args[0]=s;
				// The long is the hash for disconnect(String); it must match the hash the remote
				// side computes for the same method.
				ref.invoke(this,$method_disconnect_0,args,1113063878920970388L);
			}else{
				// Index 0 selects "void disconnect(java.lang.String)" in operations.
				RemoteCall remotecall=ref.newCall(this,operations,0,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					// Arguments must be written before ref.invoke sends the call, and in the order
					// the remote side reads them.
					objectoutput.writeObject(s);
				}catch(IOException ioexception){
					// MarshalException is a RemoteException, so the handler below rethrows it
					// unchanged.
					throw new MarshalException("error marshalling arguments",ioexception);}
				// Sends the call and waits for the reply; exceptions thrown by the remote method
				// come back through this call.
				ref.invoke(remotecall);
				// Lets the reference clean up or reuse the connection once the reply has been
				// handled.
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			// ref.invoke is declared to throw Exception, so any checked exception other than
			// RemoteException is wrapped here to fit the interface's throws RemoteException
			// clause.
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns the remote getActiveRealm() value as a String. On the operation-index path the call
	 * is sent first and the result is then read from the call's input stream.
	 */
	@Override
	public String getActiveRealm()throws RemoteException{
		try{
			if(useNewInvoke){
				// null stands for the argument array because the method takes no parameters.
				Object result=ref.invoke(this,$method_getActiveRealm_1,null,4115040147911539262L);
				return(String)result;}
			// With no arguments, the call goes straight from newCall to invoke without touching
			// the output stream.
			RemoteCall remotecall=ref.newCall(this,operations,1,interfaceHash);
			ref.invoke(remotecall);
			try{
				// The input stream is read only after invoke, when the reply has arrived.
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return(String)result;
			}catch(IOException ioexception){
				// Both read failures, I/O and an unknown result class, surface as
				// UnmarshalException.
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns the remote task statistics Vector, fetched with operation index 2 or the method
	 * hash; a null result casts to null.
	 */
	@Override
	public Vector getAllTaskStatistics()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_getAllTaskStatistics_2,null,5900173984690092036L);
				return(Vector)result;}
			RemoteCall remotecall=ref.newCall(this,operations,2,interfaceHash);
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return(Vector)result;
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns the remote Vector of all user sessions; this follows the same two paths as
	 * getAllTaskStatistics, using operation index 3.
	 */
	@Override
	public Vector getAllUserSessions()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_getAllUserSessions_3,null,8442887117517634936L);
				return (Vector)result;}
			RemoteCall remotecall=ref.newCall(this,operations,3,interfaceHash);
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return(Vector)result;
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns the remote cluster name String through operation index 4 or its method hash.
	 */
	@Override
	public String getClusterName()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_getClusterName_4,null,1610120848682855755L);
				return (String)result;}
			RemoteCall remotecall=ref.newCall(this,operations,4,interfaceHash);
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return (String)result;
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns a Properties array; the reply is read as one object and cast, so a reply of any
	 * other type throws ClassCastException, which is rethrown as it is.
	 */
	@Override
	public Properties[] getConnectionProperties()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_getConnectionProperties_5,null,-7707299374432045386L);
				return (Properties[])result;}
			RemoteCall remotecall=ref.newCall(this,operations,5,interfaceHash);
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return (Properties[])result;
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends one String and reads back a String, the pattern for methods with both arguments and a
	 * result: write arguments, invoke, read result, then done.
	 */
	@Override
	public String getHttpSessionID(String s)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[1];
				args[0] = s;
				// The result object comes back already unmarshalled, so only the cast is needed
				// here.
				Object result=ref.invoke(this,$method_getHttpSessionID_6,args,964204526437343087L);
				return (String)result;}
			RemoteCall remotecall=ref.newCall(this,operations,6,interfaceHash);
			try{
				ObjectOutput objectoutput=remotecall.getOutputStream();
				objectoutput.writeObject(s);
			}catch(IOException ioexception){
				// A failure while writing arguments stops the call before it is sent; done is
				// never reached because the call was never invoked.
				throw new MarshalException("error marshalling arguments",ioexception);}
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return (String)result;
			}catch(IOException ioexception1){
				throw new UnmarshalException("error unmarshalling return",ioexception1);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns the remote monitor server URL String through operation index 7.
	 */
	@Override
	public String getMonitorServerURL()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_getMonitorServerURL_7,null,4094517697691857742L);
				return (String)result;}
			RemoteCall remotecall=ref.newCall(this,operations,7,interfaceHash);
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return (String)result;
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends two Strings in parameter order and reads back a String; swapping the writes would swap
	 * the values the remote side receives.
	 */
	@Override
	public String getPassword(String s,String s1)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[2];
				args[0]=s;
				args[1]=s1;
				Object result=ref.invoke(this,$method_getPassword_8,args,-8184299977137941436L);
				return (String)result;}
			RemoteCall remotecall=ref.newCall(this,operations,8,interfaceHash);
			try{
				ObjectOutput objectoutput=remotecall.getOutputStream();
				objectoutput.writeObject(s);
				objectoutput.writeObject(s1);
			}catch(IOException ioexception){
				throw new MarshalException("error marshalling arguments",ioexception);}
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return (String)result;
			}catch(IOException ioexception1){
				throw new UnmarshalException("error unmarshalling return",ioexception1);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns a Member array read as one object; Member must be loadable here, or
	 * ClassNotFoundException turns into UnmarshalException.
	 */
	@Override
	public Member[] getPredefinedServers()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_getPredefinedServers_9,null,2021831870567363425L);
				return (Member[])result;}
			RemoteCall remotecall=ref.newCall(this,operations,9,interfaceHash);
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return (Member[])result;
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns a primitive long. The method-hash path yields a boxed Long that is unwrapped, while
	 * the operation-index path reads the raw long with readLong.
	 */
	@Override
	public long getServerCurrentTime()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_getServerCurrentTime_10,null,5610461449372572324L);
				return ((Long)result).longValue();}
			RemoteCall remotecall=ref.newCall(this,operations,10,interfaceHash);
			ref.invoke(remotecall);
			long l;
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				// readLong must match the remote side writing a primitive long; reading it with
				// readObject would fail.
				l=objectinput.readLong();
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}finally{
				ref.done(remotecall);}
			// Returned after finally, so done has already run by the time the value reaches the
			// caller.
			return l;
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns the int session timeout, unboxing an Integer on the method-hash path or reading a
	 * raw int with readInt on the other.
	 */
	@Override
	public int getSessionTimeout()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_getSessionTimeout_11,null,5480756485603416741L);
				return ((Integer)result).intValue();}
			RemoteCall remotecall=ref.newCall(this,operations,11,interfaceHash);
			ref.invoke(remotecall);
			int i;
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				i=objectinput.readInt();
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}finally{
				ref.done(remotecall);}
			return i;
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends the Vector and then the int array, each as a whole object, and returns the Vector read
	 * back.
	 */
	@Override
	public Vector getSortedUserSessions(Vector vector,int indices[])throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[2];
				args[0]=vector;
				// The int array travels as one object in one slot; it is not spread into separate
				// arguments.
				args[1]=indices;
				Object result=ref.invoke(this,$method_getSortedUserSessions_12,args,-6454498796543170783L);
				return (Vector)result;}
			RemoteCall remotecall=ref.newCall(this,operations,12,interfaceHash);
			try{
				ObjectOutput objectoutput=remotecall.getOutputStream();
				objectoutput.writeObject(vector);
				objectoutput.writeObject(indices);
			}catch(IOException ioexception){
				throw new MarshalException("error marshalling arguments",ioexception);}
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return (Vector)result;
			}catch(IOException ioexception1){
				throw new UnmarshalException("error unmarshalling return",ioexception1);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends one String and returns a Vector, in the same shape as getHttpSessionID, using
	 * operation index 13.
	 */
	@Override
	public Vector getUserSessionsByUser(String s)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[1];
				args[0]=s;
				Object result=ref.invoke(this,$method_getUserSessionsByUser_13,args,-3907112070079394616L);
				return (Vector)result;}
			RemoteCall remotecall=ref.newCall(this,operations,13,interfaceHash);
			try{
				ObjectOutput objectoutput=remotecall.getOutputStream();
				objectoutput.writeObject(s);
			}catch(IOException ioexception){
				throw new MarshalException("error marshalling arguments",ioexception);}
			ref.invoke(remotecall);
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				Object result=objectinput.readObject();
				return (Vector)result;
			}catch(IOException ioexception1){
				throw new UnmarshalException("error unmarshalling return",ioexception1);
			}catch(ClassNotFoundException classnotfoundexception){
				throw new UnmarshalException("error unmarshalling return",classnotfoundexception);
			}finally{
				ref.done(remotecall);
			}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns a boolean, unboxed from Boolean on the method-hash path or read with readBoolean on
	 * the operation-index path.
	 */
	@Override
	public boolean isAdminServer()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_isAdminServer_14,null,4482074981833142826L);
				return((Boolean)result).booleanValue();}
			RemoteCall remotecall=ref.newCall(this,operations,14,interfaceHash);
			ref.invoke(remotecall);
			boolean flag;
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				flag=objectinput.readBoolean();
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}finally{
				ref.done(remotecall);}
			return flag;
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Writes three Strings in parameter order and reads back a primitive boolean.
	 */
	@Override
	public boolean isAdminUser(String s,String s1,String s2)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[3];
				args[0]=s;
				args[1]=s1;
				args[2]=s2;
				Object result=ref.invoke(this,$method_isAdminUser_15,args,-1263517513429185008L);
				return((Boolean)result).booleanValue();}
			RemoteCall remotecall=ref.newCall(this,operations,15,interfaceHash);
			try{
				ObjectOutput objectoutput=remotecall.getOutputStream();
				objectoutput.writeObject(s);
				objectoutput.writeObject(s1);
				objectoutput.writeObject(s2);
			}catch(IOException ioexception){
				throw new MarshalException("error marshalling arguments",ioexception);}
			ref.invoke(remotecall);
			boolean flag;
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				flag=objectinput.readBoolean();
			}catch(IOException ioexception1){
				throw new UnmarshalException("error unmarshalling return",ioexception1);
			}finally{
				ref.done(remotecall);}
			return flag;
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns the boolean from isClusterEnable() through operation index 16.
	 */
	@Override
	public boolean isClusterEnable()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_isClusterEnable_16,null,-525837301390693730L);
				return((Boolean)result).booleanValue();}
			RemoteCall remotecall=ref.newCall(this,operations,16,interfaceHash);
			ref.invoke(remotecall);
			boolean flag;
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				flag=objectinput.readBoolean();
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}finally{
				ref.done(remotecall);}
			return flag;
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Mixes an object argument and a primitive: the String goes through writeObject and the int
	 * through writeInt, so the remote side must read an object and then an int.
	 */
	@Override
	public boolean isStarted(String s,int i)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[2];
				args[0]=s;
				// On the method-hash path a primitive must travel boxed in the Object array.
				args[1]=new Integer(i);
				Object result=ref.invoke(this,$method_isStarted_17,args,6056082107677856925L);
				return((Boolean)result).booleanValue();}
			RemoteCall remotecall=ref.newCall(this,operations,17,interfaceHash);
			try{
				ObjectOutput objectoutput=remotecall.getOutputStream();
				objectoutput.writeObject(s);
				objectoutput.writeInt(i);
			}catch(IOException ioexception){
				throw new MarshalException("error marshalling arguments",ioexception);}
			ref.invoke(remotecall);
			boolean flag;
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				flag=objectinput.readBoolean();
			}catch(IOException ioexception1){
				throw new UnmarshalException("error unmarshalling return",ioexception1);
			}finally{
				ref.done(remotecall);}
			return flag;
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Returns the boolean from isStarting() through operation index 18.
	 */
	@Override
	public boolean isStarting()throws RemoteException{
		try{
			if(useNewInvoke){
				Object result=ref.invoke(this,$method_isStarting_18,null,-5290925764987980764L);
				return((Boolean)result).booleanValue();}
			RemoteCall remotecall=ref.newCall(this,operations,18,interfaceHash);
			ref.invoke(remotecall);
			boolean flag;
			try{
				ObjectInput objectinput=remotecall.getInputStream();
				flag=objectinput.readBoolean();
			}catch(IOException ioexception){
				throw new UnmarshalException("error unmarshalling return",ioexception);
			}finally{
				ref.done(remotecall);}
			return flag;
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);
		}
	}

	/**
	 * Sends a String and an int with no result; its marshalling matches isStarted's, but it uses
	 * operation index 19 and nothing is read back.
	 */
	@Override
	public void killTask(String s,int i)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[2];
				args[0]=s;
				args[1]=new Integer(i);
				ref.invoke(this,$method_killTask_19,args,6751749651819179758L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,19,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					objectoutput.writeObject(s);
					objectoutput.writeInt(i);
				}catch(IOException ioexception){
					throw new MarshalException("error marshalling arguments",ioexception);}
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * The whole String array is written as a single object, so the remote side receives one array
	 * and not separate strings.
	 */
	@Override
	public void removeAllSelectedUserSessions(String sessionIds[])throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[1];
				args[0]=sessionIds;
				ref.invoke(this,$method_removeAllSelectedUserSessions_20,args,-5988157884493336649L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,20,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					objectoutput.writeObject(sessionIds);
				}catch(IOException ioexception){
					throw new MarshalException("error marshalling arguments",ioexception);}
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Takes no arguments and returns nothing, so the operation-index path is just newCall, invoke
	 * and done.
	 */
	@Override
	public void removeAllUserSessions()throws RemoteException{
		try{
			if(useNewInvoke){
				ref.invoke(this,$method_removeAllUserSessions_21,null,-6910259680187458711L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,21,interfaceHash);
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends one String with no result, using operation index 22.
	 */
	@Override
	public void removeUserSessionBySessionID(String s)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[1];
				args[0]=s;
				ref.invoke(this,$method_removeUserSessionBySessionID_22,args,2373448587219843770L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,22,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					objectoutput.writeObject(s);
				}catch(IOException ioexception){
					throw new MarshalException("error marshalling arguments",ioexception);}
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends one String with no result, using operation index 23.
	 */
	@Override
	public void removeUserSessionsByUserID(String s)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[1];
				args[0]=s;
				ref.invoke(this,$method_removeUserSessionsByUserID_23,args,1861775309795780105L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,23,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					objectoutput.writeObject(s);
				}catch(IOException ioexception){
					throw new MarshalException("error marshalling arguments",ioexception);}
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends the new URL String with no result, using operation index 24.
	 */
	@Override
	public void setMonitorServerURL(String s)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[1];
				args[0]=s;
				ref.invoke(this,$method_setMonitorServerURL_24,args,343783705194447062L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,24,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					objectoutput.writeObject(s);
				}catch(IOException ioexception){
					throw new MarshalException("error marshalling arguments",ioexception);}
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * The only method whose sole argument is primitive: boxed as Integer on the method-hash path,
	 * written with writeInt on the operation-index path.
	 */
	@Override
	public void setSessionTimeout(int i)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[1];
				args[0]=new Integer(i);
				ref.invoke(this,$method_setSessionTimeout_25,args,-4868514623205571454L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,25,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					objectoutput.writeInt(i);
				}catch(IOException ioexception){
					throw new MarshalException("error marshalling arguments",ioexception);}
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends a String and an int with no result; same marshalling as killTask, but with operation
	 * index 26.
	 */
	@Override
	public void stopServer(String s,int i)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[2];
				args[0]=s;
				args[1]=new Integer(i);
				ref.invoke(this,$method_stopServer_26,args,-2213884030335710920L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,26,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					objectoutput.writeObject(s);
					objectoutput.writeInt(i);
				}catch(IOException ioexception){
					throw new MarshalException("error marshalling arguments",ioexception);}
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}

	/**
	 * Sends a String and an int with no result; same marshalling as killTask, but with index 27,
	 * the last entry in operations.
	 */
	@Override
	public void stopTask(String s,int i)throws RemoteException{
		try{
			if(useNewInvoke){
				Object args[]=new Object[2];
				args[0]=s;
				args[1]=new Integer(i);
				ref.invoke(this,$method_stopTask_27,args,6521826327450714834L);
			}else{
				RemoteCall remotecall=ref.newCall(this,operations,27,interfaceHash);
				try{
					ObjectOutput objectoutput=remotecall.getOutputStream();
					objectoutput.writeObject(s);
					objectoutput.writeInt(i);
				}catch(IOException ioexception){
					throw new MarshalException("error marshalling arguments",ioexception);}
				ref.invoke(remotecall);
				ref.done(remotecall);}
		}catch(RuntimeException runtimeexception){
			throw runtimeexception;
		}catch(RemoteException remoteexception){
			throw remoteexception;
		}catch(Exception exception){
			throw new UnexpectedException("undeclared checked exception",exception);}
	}
}
