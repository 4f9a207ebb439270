/*
 * Runs SFTP on top of SCPHandler: the inherited login builds the SSH session, and then one "sftp"
 * channel is opened and kept for the life of the connection. Every file operation goes through
 * channelCall or channelInvoke. These point the shared proxy at the channel for one reflective
 * call and always restore the session afterwards. logout closes the channel first and then the
 * session through super.logout. Downloads, parentDirectory and the timeout setters are inherited
 * and still throw.
 */
package jet.server.schedule.ftp;

import java.io.File;
import java.io.IOException;

import jet.server.log.ServiceLogger;

public class SFTPHandler extends SCPHandler {
	/**
	 * Set only after the channel's connect succeeds, so logout skips the channel if opening it
	 * failed.
	 */
	private boolean connected;
	/**
	 * Held apart from proxy, which keeps pointing at the session between calls.
	 */
	private Object channel;
	private Class channelClass;
	
	public SFTPHandler(){
		scheme = SCHEMES[1];
	}
	
	public boolean uploadFile(String fileName) throws IOException{
		return uploadFile(new File(".").getAbsolutePath(), fileName);
	}
	
	public boolean uploadFile(String localDir, String fileName) throws IOException{
		return uploadFile(localDir, fileName, null);
	}

	public boolean uploadFile(String localDir, String fileName,
			String remoteName) throws IOException {
		File localFile = new File(fileName);
		if(!localFile.isAbsolute()){
			localFile = new File(localDir, fileName);
		}
		if(!localFile.exists()){
			throw new FTPHandlerException(600048, new String[]{localFile.getAbsolutePath()});
		}
		if(!localFile.isFile() && !localFile.isDirectory()){
			throw new FTPHandlerException(600049, new String[]{localFile.getAbsolutePath()});
		}
		String src = localFile.getAbsolutePath();
		String dest;
		// With no remote name the file keeps its bare local name in the remote current directory;
		// any given name first goes through FTPUtils.getValidFTPPath.
		if(remoteName == null){
			dest = localFile.getName();
		}else{
			dest = FTPUtils.getValidFTPPath(remoteName);
		}
		// Errors here are thrown as FTPHandlerException, while delete, mkdir and cd below log and
		// return false.
		channelCall("put",new Class[]{String.class, String.class}, new String[]{src, dest});
		return true;
	}
	
	
	public boolean deleteFile(String path) {
		try{
			channelCall("rm", new Class[]{String.class}, new String[]{path});
			return true;
		}catch(Exception e){
			// Logs the failing path only if that logging level is enabled; the exception itself is
			// dropped.
			if (ServiceLogger.isLoggable(2, 3)) {
				ServiceLogger.logError(2600246, path, 3);
			}			
			return false;
		}
	}

	public boolean makeDirectory(String path) {
		try{
			channelCall("mkdir", new Class[]{String.class}, new String[]{path});
			return true;
		}catch(Exception e){
			if (ServiceLogger.isLoggable(2, 3)) {
				ServiceLogger.logError(2600247, path, 3);
			}			
			return false;
		}
	}

	public boolean changeDirectory(String path) {
		try{
			channelCall("cd", new Class[]{String.class}, new String[]{path});
			return true;
		}catch(Exception e){
			if (ServiceLogger.isLoggable(2, 3)) {
				ServiceLogger.logError(2600248, path, 3);
			}			
			return false;
		}
	}

	public String getCurrentDirectory() throws IOException {
		// Unlike channelCall, an IOException raised by the channel reaches the caller unchanged.
		return (String)channelInvoke("pwd", new Class[]{}, new Object[]{});
	}
	
	public boolean login(String user, String password) throws IOException{
		// super.login leaves proxy as the connected session, so openChannel below is a session
		// call.
		boolean loggedIn = super.login(user, password);
		channel = invoke("openChannel", new Class[]{String.class}, new String[]{"sftp"});
		channelClass = channel.getClass();
		channelCall("connect", new Class[]{}, new String[]{});
		connected = true;
		return loggedIn;
	}

	public boolean logout() throws IOException{
		if(connected){
			channelCall("disconnect",new Class[]{},new Object[]{});
		}
		return super.logout();
	}
	
	/**
	 * The finally restores the session even when the call throws, so a failed channel call cannot
	 * leave proxy pointing at the channel.
	 */
	private void channelCall(String method, Class[] types, Object[] args){
		Object oldProxy = proxy;
		Class oldProxyCls = proxyCls;
		proxy = channel;
		proxyCls = channelClass;
		try{
			invokeTo(method, types, args);
		}finally{
			proxy = oldProxy;
			proxyCls = oldProxyCls;
		}
	}
	
	private Object channelInvoke(String method, Class[] types, Object[] args) throws IOException{
		Object oldProxy = proxy;
		Class oldProxyCls = proxyCls;
		proxy = channel;
		proxyCls = channelClass;
		try{
			return invoke(method, types, args);
		}finally{
			proxy = oldProxy;
			proxyCls = oldProxyCls;
		}
	}
}
