/*
 * Runs FTP through the Apache Commons Net FTPClient, which is loaded by reflection. Every
 * operation goes through invoke or invokeTo against proxy and proxyCls, and subclasses repoint
 * those fields at other objects. connect creates a new client, so it must come before login and
 * every other call. Each transfer chooses ASCII or binary mode from the file extension, and
 * fileType caches the last mode sent so the client is only told when it changes; disconnect clears
 * the cache.
 */
package jet.server.schedule.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jet.server.api.custom.ftp.FTPHandler;

public class StandardFTPHandler implements FTPHandler {
	/**
	 * -1 matches neither 0 nor 2, so the first transfer of a connection always sends setFileType.
	 */
	private int fileType = -1;
	protected String scheme;
	/**
	 * Class used to look up methods by name; it must match the runtime class of proxy.
	 */
	protected Class proxyCls;
	protected Object proxy;
	
	public StandardFTPHandler(){
		scheme = SCHEMES[0];
	}
	
	/**
	 * Every connect replaces any earlier client instance with a new one.
	 */
	protected void initFTPClient(){
		try{
			proxyCls = Class.forName("org.apache.commons.net.ftp.FTPClient");
			proxy = proxyCls.newInstance();
		} catch (ClassNotFoundException e) {
			throw new FTPHandlerException(600055, new String[]{"org.apache.commons.net.ftp.FTPClient"});
		} catch (Exception e){
			throw new FTPHandlerException(e.getCause());
		}
	}
	
	public boolean uploadFile(String localPath) throws IOException {
		return uploadFile(".", localPath);
	}
	
	public boolean uploadFile(String localDir, String localPath) throws IOException {
	    // The remote path defaults to the same relative path as the local one.
	    return uploadFile(localDir, localPath, localPath);
	}
	
	public boolean uploadFile(String localDir, String localPath, 
			String remotePath) throws IOException{	
		// 0 = ASCII, 2 = binary file type
		int type = 0;
		if(isBinary(localPath))	type = 2;
		// The mode is sent only when it changes. For example, two .csv uploads in a row send type
		// 0 once, and a following .pdf sends type 2.
		if(fileType != type){
			fileType = type;
			invokeTo("setFileType", new Class[]{int.class}, new Integer[]{new Integer(type)});
		}
		FileInputStream fis = null;
		try{
			File localFile = new File(localDir, localPath);
			fis = new FileInputStream(localFile);
			// storeFile's Boolean result is returned; the local stream is closed in the finally
			// either way.
			return ((Boolean)invoke("storeFile", new Class[]{String.class, InputStream.class},
				new Object[]{remotePath, fis})).booleanValue();
		}finally{
			if(fis != null){
				fis.close();
			}
		}
	}
	
	public boolean downloadFile(String remotePath) throws IOException{
		return downloadFile(remotePath, ".");
	}
	
	public boolean downloadFile(String remotePath, String localDir) throws IOException{
		// The local name defaults to the remote path, so "a/b.pdf" is written to localDir/a/b.pdf.
		return downloadFile(remotePath, localDir, remotePath);
	}
	
	public boolean downloadFile(String remotePath, String localDir, 
			String localName) throws IOException{
		// 0 = ASCII, 2 = binary file type
		int type = 0;
		if(isBinary(remotePath))	type = 2;
		if(fileType != type){
			fileType = type;
			invokeTo("setFileType", new Class[]{int.class}, new Integer[]{new Integer(type)});
		}
		FileOutputStream fos = null;
		try{
			File localFile = new File(localDir, localName);
			// Opening the stream creates or truncates the local file before any data is retrieved.
			fos = new FileOutputStream(localFile);
			Object result = invoke("retrieveFile", new Class[]{String.class, OutputStream.class},
							new Object[]{remotePath, fos});
			return ((Boolean)result).booleanValue();
		}finally{
			if(fos != null){
				fos.close();
			}
		}
	}
	
	public boolean deleteFile(String path) throws IOException{
		return ((Boolean)invoke("deleteFile", new Class[]{String.class}, new String[]{path})).booleanValue();
	}
	
	public boolean makeDirectory(String path) throws IOException{
		return ((Boolean)invoke("makeDirectory", new Class[]{String.class}, new String[]{path})).booleanValue();
	}
	
	public boolean changeDirectory(String path) throws IOException{
		return ((Boolean)invoke("changeWorkingDirectory", new Class[]{String.class}, new String[]{path})).booleanValue();
	}
	
	public boolean parentDirectory() throws IOException{
		return ((Boolean)invoke("changeToParentDirectory", new Class[]{}, new Object[]{})).booleanValue();
	}
	
	public String getCurrentDirectory() throws IOException{
		return (String)invoke("printWorkingDirectory", new Class[]{}, new Object[]{});
	}
	
	public void connect(String host ) throws IOException{
		initFTPClient();
		invokeTo("connect", new Class[]{String.class}, new String[]{host});
	}
	
	public void connect(String host, int port) throws IOException{
		initFTPClient();
		invokeTo("connect", new Class[]{String.class, int.class}, new Object[]{host, new Integer(port)});
	}
	
	public boolean login(String user, String password) throws IOException{
		return ((Boolean)invoke("login", new Class[]{String.class, String.class}, 
				new String[]{user, password})).booleanValue();
	}
	
	public boolean login(String user, String password, String account) throws IOException{
		return ((Boolean)invoke("login", new Class[]{String.class, String.class, String.class}, 
				new String[]{user, password, account})).booleanValue();
	}

	public boolean logout() throws IOException{
		return ((Boolean)invoke("logout", new Class[]{}, new Object[]{})).booleanValue();
	}
	
	public void disconnect() throws IOException {
		// Clears the cache so the next connection sends the file type again.
		fileType = -1;
		invokeTo("disconnect", new Class[]{}, new Object[]{});
	}
	
	public void setReadTimeout(int seconds){
		invokeTo("setDataTimeout", new Class[]{int.class}, new Object[]{new Integer(seconds)});
	}
	
	public void setConnectTimeout(int seconds){
		invokeTo("setDefaultTimeout", new Class[]{int.class}, new Object[]{new Integer(seconds)});
	}
	
	public String getScheme(){
		return scheme;
	}
	
	private boolean isBinary(String localPath){
		// Lower-cased first, so "REPORT.CSV" counts as text. Any extension not listed, or no
		// extension at all, is treated as binary.
		String str = localPath.toLowerCase();
		if (str.endsWith(".txt") || str.endsWith(".htm") || str.endsWith(".html")
			|| str.endsWith(".xml") || str.endsWith(".xsd") || str.endsWith(".csv")
			|| str.endsWith(".css") || str.endsWith(".ps") || str.endsWith(".rtf")
			|| str.endsWith(".js"))
			return false;
		else
			return true;
	}
	
	/**
	 * The return value is discarded, and any failure, including a method not found, is wrapped in
	 * FTPHandlerException.
	 */
	protected void invokeTo(String method, Class[] argsCls, Object[] args){
		try {
			proxyCls.getMethod(method, argsCls).invoke(proxy, args);
		} catch (Exception e) {
			throw new FTPHandlerException(e);
		}		
	}
	
	protected Object invoke(String method, Class[] argsCls, Object[] args) throws IOException{
		try {
			return proxyCls.getMethod(method, argsCls).invoke(proxy, args);
		} catch (Exception e) {
			// Unwraps the reflection wrapper: an IOException thrown by the target reaches the
			// caller as itself, and other causes are wrapped.
			Throwable cause =   e.getCause();
			if(cause instanceof IOException){
				throw (IOException)cause;
			}
			throw new FTPHandlerException(cause);
		}		
	}
}
