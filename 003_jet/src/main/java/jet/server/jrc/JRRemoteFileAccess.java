/*
 * Exposes the server's file system to RMI clients, each method acting directly on the path string
 * the caller passes. Uploads start with openForWrite, which creates the parent folders and removes
 * any old file, followed by write calls that append chunks in order. Downloads call openForRead to
 * learn the size, then read slices by offset. read and write are synchronized on this instance,
 * and close only logs.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.util.WildcardMatcher;

public class JRRemoteFileAccess extends UnicastRemoteObject implements RemoteFileAccess {
	public JRRemoteFileAccess() throws RemoteException{	
		// Exporting on port 0 lets RMI choose any free port; otherwise the configured fixed port
		// is used.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
	}
	
	public int openForRead(String sessionId) throws IOException {
		ServiceLogger.logDebug(6650001,sessionId,6);
		int len = 0;
		try{
			File file = new File(sessionId);
			// File.length returns 0 when the path does not exist, so a missing file looks like an
			// empty one rather than an error.
			len = (int) file.length();
		}catch(Exception e){
			ServiceLogger.logError(e, 2);
			throw new RemoteException("", e);
		}
		return len;
	}

	public void openForWrite(String sessionId) throws IOException {
		ServiceLogger.logDebug(6650002, sessionId, 6);
		try{
			// The parent is everything before the last separator: "/out/a.pdf" gives "/out". A
			// path with no separator makes substring throw, which reaches the caller as a
			// RemoteException.
			File parent = new File(sessionId.substring(0,sessionId.lastIndexOf(File.separator)));
			if(!parent.exists()){
				parent.mkdirs();
			}
			File file = new File(sessionId);
			// write opens in append mode, so the old file must be removed here or new chunks would
			// follow its content.
			if (file.exists())
				file.delete();
			file = null;
		}catch(Exception e){
			ServiceLogger.logError(e, 2);
			throw new RemoteException("", e);
		}
	}

	public synchronized byte[] read(long start, int length, String sessionId) throws IOException{
		ServiceLogger.logDebug(6650003, new String[]{sessionId,String.valueOf(start),String.valueOf(length)}, 6);
		byte[] bytes = null;
		FileInputStream fileInput = null;
		try {
			fileInput = new FileInputStream(sessionId);
			if (length != 0) {
				bytes = new byte[length];
				// The stream is reopened on every call, so start counts from the file's beginning
				// each time, and one read call fills up to length bytes of the returned array.
				fileInput.skip(start);
				fileInput.read(bytes, 0, length);			
			} else {
				bytes = new byte[0];
			}
		} catch (IOException e1) {
			ServiceLogger.logError(e1, 2);
			throw e1;
		}catch(Exception e){
			ServiceLogger.logError(e, 2);
			throw new RemoteException("", e);
		} finally {
			if (fileInput != null) {
				fileInput.close();
			}
		}
		return bytes;
	}

	public synchronized void write(byte[] bytes, int bytesWritten_ptr,
			int length, String sessionId) throws IOException, RemoteException {		
		ServiceLogger.logDebug(6650004, new String[]{sessionId,String.valueOf(bytesWritten_ptr),String.valueOf(length)}, 6);
		FileOutputStream fileOut = null;
		try {
			// Append mode makes each call extend the file, so chunks must arrive in order after
			// openForWrite.
			fileOut = new FileOutputStream(sessionId, true);
			fileOut.write(bytes, bytesWritten_ptr, length);
		} catch (IOException e1) {
			ServiceLogger.logError(e1, 2);
			throw e1;
		}catch(Exception e){
			ServiceLogger.logError(e, 2);
			throw new RemoteException("", e);
		} finally {
			if (fileOut != null) {
				fileOut.close();
			}
		}
	}
	
	public boolean delete(String filename){
		ServiceLogger.logDebug(6650005, filename, 6);
		File file = new File(filename);
		// Remote callers delete only the files of the realm folder (profiles, preferences, ad hoc
		// resources); a file outside it is kept and false returned.
		try {
			// The trailing separator keeps a sibling folder such as "realmsOld" from passing the
			// prefix test against "realms".
			if (!file.getCanonicalPath().startsWith(new File(ServerEnv.realmsPath).getCanonicalPath() + File.separator))
				return false;
		} catch (IOException e) {
			// A path whose canonical form cannot be resolved is also refused.
			return false;
		}
		return file.delete();
	}
	
	public void close() throws IOException {
		ServiceLogger.logDebug(6650006, 6);
	}

	public long length(String fileName) {
		ServiceLogger.logDebug(6650007, fileName, 6);
		File file = new File(fileName);
		return file.length();
	}
	
	public long lastModified(String fileName){		
		ServiceLogger.logDebug(6650008, fileName, 6);
		File file = new File(fileName);
		return file.lastModified();
	}
	
	public String[] list(String folderName, String maskName){
		ServiceLogger.logDebug(6650009, new String[]{folderName, maskName}, 6);
		File file = new File(folderName);
		return file.list(new WildcardMatcher(maskName,false));
	}
	
	public boolean isDirectory(String handle){
		ServiceLogger.logDebug(6650010, handle, 6);
		File file = new File(handle);
		return file.isDirectory();
	}
	
	public String remoteHomePath(){
		ServiceLogger.logDebug(6650011, ReportEnv.homePath, 6);
		return ReportEnv.homePath;
	}
	
	public boolean exists(String handle){
		ServiceLogger.logDebug(6650012, handle, 6);
		File file = new File(handle);
		return file.exists();
	}
	
	public boolean setLastModified(String fileName, long time) {
		ServiceLogger.logDebug(6650013,
				new String[] { fileName, String.valueOf(time) }, 6);
		File file = new File(fileName);
		return file.setLastModified(time);
	}
	
	public boolean mkdir(String folder) throws RemoteException {
		File dir = new File(folder);
		// mkdirs also creates missing parents, and returns false if the folder already exists.
		return dir.mkdirs();
	}
	
	public boolean mkdirs(String path) throws IOException{
		return SchdTools.mkdirs(path);
	}

	public String getCanonicalPath(String path) throws IOException{
		return new File(path).getCanonicalPath();
	}

	public String getFileSeparator(){
		return File.separator;
	}

	public String getName(String path){
		return new File(path).getName();
	}

	public String getParent(String path){
		return new File(path).getParent();
	}
}
