/*
 * Gives callers one file API that works either directly on the local disk or through a
 * RemoteFileAccess RMI object on another host. The constructor decides which, and every method
 * then branches on the local flag. Copy methods walk folders and can expand a wildcard in the last
 * path element. They skip any file whose size matches and whose modification times are within a
 * minute, so repeated copies only move changed files. The synchronized copy methods also share the
 * pathBuffer field.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import jet.cs.CSUtil;
import jet.server.api.RemoteFileService;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.util.WildcardMatcher;

public class JRRemoteFileService implements RemoteFileService {
	
	/**
	 * Null in local mode; only the remote branches use it.
	 */
	private RemoteFileAccess remoteAccess = null;
	/**
	 * 512,000 bytes per chunk for both disk and RMI transfers.
	 */
	private final int BUFFER_SIZE = 500 * 1024;
	private boolean local = false;
	/**
	 * Holds the remote host's separator in remote mode, used when building remote paths, and the
	 * local one otherwise.
	 */
	private String fileSeparator = File.separator;
	
	private StringBuffer pathBuffer = new StringBuffer();
	
    public JRRemoteFileService(String host,int port) throws Exception {
    	// This local variable hides the local field inside the constructor.
    	InetAddress local = null;
    	if (host == null || host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")){
    		this.local = true;
    	}else{
    		try{
    			local = InetAddress.getLocalHost();
    		}catch(UnknownHostException ue){
    			System.out.println("Warning:" + ue.getMessage());
    		}
    		if(local != null){
	    		String localName = local.getHostName();
	    		if(localName == null){
	    			localName = local.getHostAddress();
	    		}
	    		InetAddress[] addrs = InetAddress.getAllByName(localName);
	    		InetAddress inetAddr = InetAddress.getByName(host);
	    		for(int i = 0; i < addrs.length; i++){
	    			if(addrs[i].equals(inetAddr)){
	    				this.local = true;
	    				return;
	    			}
	    		}    		
    		}    
        	//Looking up the remote file access object
	        remoteAccess = (RemoteFileAccess) RemoteObjectFactory.getRemoteObject(host,port,
	        		"RemoteFileService");
	        // Asked once here and cached for getRemoteFileSeparator and path building.
	        fileSeparator = remoteAccess.getFileSeparator();
    	}
	}
    
	public InputStream readFile(String fileName) throws IOException {
		InputStream inputStream = null;
        if (this.local) {         
            inputStream = new FileInputStream(fileName); 
        } else {
            inputStream = new JRInputStream(remoteAccess, fileName);
        }
        return inputStream;
	}

	/**
	 * Copies the stream in full and closes it. In remote mode, openForWrite empties the target
	 * before the appending writes.
	 */
	public void writeFile(InputStream localInput, String fileName) throws IOException {
		byte[] bytes = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        if (this.local) {         
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);           
            
            while ((bytesRead = localInput.read(bytes, 0, BUFFER_SIZE)) != -1) {
                fileOutputStream.write(bytes, 0, bytesRead);
            }
            localInput.close();
            fileOutputStream.close();
        } else {
    		remoteAccess.openForWrite(fileName);
    		
            while ((bytesRead = localInput.read(bytes, 0, BUFFER_SIZE)) != -1) {
                remoteAccess.write(bytes, 0, bytesRead, fileName);
            }
            localInput.close();           
            remoteAccess.close();
        }
	}

	public boolean delete(String fileName) throws RemoteException {
         boolean success = false;
         if(this.local){
         	success = (new File(fileName)).delete();
         }else{
         	success = remoteAccess.delete(fileName);
         }
         return success;
	}

	public String getRemoteHomePath() throws RemoteException {
		String homePath = null;
		// Local mode leaves the home path null.
		if(this.local){
			
		}else{
			homePath = remoteAccess.remoteHomePath();
		}
		return homePath;
	}

	public boolean exists(String fileName) throws RemoteException {
		boolean exists = false;
        if(this.local){         	
        	exists = new File(fileName).exists();
        }else{        	
        	exists = remoteAccess.exists(fileName);
        }
        return exists;
	}
	
	/**
	 * Times count as equal when under 60,000 ms apart. For example, 10,000 and 65,000 differ by
	 * 55,000 and match.
	 */
	private boolean sameModifiedTime(long time1, long time2){
		if(Math.abs(time1 - time2) < 60000){
			return true;
		}else{
			return false;
		}
	}

	public synchronized void copyToRemote(String localDir,String remoteDir,boolean recursive) throws IOException {
		boolean isFolder = recursive;
		String[] fileNameArray = null;
		File file = null;
		// -2 marks that localDir has no wildcard; otherwise the field holds the index of the last
		// separator.
		int bracketPos = -2;
		if(localDir.indexOf("*") != -1 || localDir.indexOf("?") != -1){
			bracketPos = localDir.lastIndexOf(File.separator);
			file = new File((new File(localDir)).getParent());
			if(!file.exists())
				throw new IOException("File not found " + (new File(localDir)).getParent());
			isFolder = true;
			if(remoteDir.indexOf("*") != -1 || remoteDir.indexOf("?") != -1){
				remoteDir = CSUtil.getPathAndName(remoteDir)[0];
			}
		}else{
			file = new File(localDir);
			if(!file.exists())
				throw new IOException("File not found " + localDir);
			isFolder = file.isDirectory();
		}
		if(isFolder){
			if(!remoteDir.endsWith(fileSeparator))
				remoteDir = remoteDir + fileSeparator;
			// The remote folder must exist before any file is written into it.
			if(!isDirectory(remoteDir))
				if(!mkdir(remoteDir))
					throw new IOException("Fail to create folder " + remoteDir);
			if(bracketPos == -2){
				fileNameArray = file.list(null);
			}else{
				fileNameArray = file.list(new WildcardMatcher(localDir.substring(bracketPos+1),false));
			}
			String currentPath = file.getAbsolutePath();			
			if(!currentPath.endsWith(File.separator)){
				currentPath = currentPath + File.separator;
			}				
			for (int i = 0; i < fileNameArray.length; i++) {
				String entry = fileNameArray[i];
				File entryFile = new File(currentPath + entry);
				if(!entryFile.isDirectory()){
					// Files go through copyFileTo. Each subfolder recurses with a trailing
					// separator, and because synchronized locks are reentrant, the recursion does
					// not block.
					copyFileTo(currentPath+fileNameArray[i], remoteDir + fileNameArray[i]);
				}else if(recursive){
					entry = entry + File.separator;
					copyToRemote(currentPath+entry, remoteDir + entry);
				}
			}
		}else{
			// A target ending in the separator means a folder, so the local file name is appended.
			if(remoteDir.endsWith(fileSeparator)){
				remoteDir = remoteDir + file.getName();
			}
			copyFileTo(localDir,remoteDir);
		}		
	}
	
	public synchronized void copyToRemote(String localDir,String remoteDir) throws IOException {
		copyToRemote(localDir,remoteDir,true);
	}
	
	/**
	 * Opening the local file first makes a missing source fail at once with FileNotFoundException.
	 */
	private synchronized void copyFileTo(String localFile, String remoteFile) throws IOException {
		byte[] bytes = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        FileInputStream fileInput = new FileInputStream(localFile);        
        File tempLocalFile = new File(localFile);
        if(this.local) {
        	File tempRemoteFile = new File(remoteFile);
			if(tempLocalFile.exists()){
	        	// Equal size and nearly equal time mean the copy is current, so nothing is
	        	// written.
	        	if(tempRemoteFile.length() == tempLocalFile.length() &&
	        			sameModifiedTime(tempRemoteFile.lastModified(),tempLocalFile.lastModified())){
	        		fileInput.close();
	        		return;
	        	}
			}            
        	FileOutputStream fileOutput = new FileOutputStream(remoteFile);           
            while ((bytesRead = fileInput.read(bytes, 0, BUFFER_SIZE)) != -1) {
            	fileOutput.write(bytes, 0, bytesRead);
            }
            fileInput.close();
            fileOutput.close();
            // The target takes the source's timestamp so a later call can detect it as unchanged.
            // This runs only when the java.version string sorts at or after 1.2.
            if (System.getProperty("java.version").compareTo("1.2")>=0){
            	tempRemoteFile.setLastModified(tempLocalFile.lastModified());
            }
        }else{
        	// Applies the same skip test, with size and time asked of the remote object.
        	if(tempLocalFile.exists()
        			&& this.remoteAccess.length(remoteFile) == tempLocalFile.length()
        			&& sameModifiedTime(this.remoteAccess.lastModified(remoteFile),tempLocalFile.lastModified())){        		
        		fileInput.close();
        		remoteAccess.close();
        		return;
        	}
    		remoteAccess.openForWrite(remoteFile);
    		
            while ((bytesRead = fileInput.read(bytes, 0, BUFFER_SIZE)) != -1) {
            	remoteAccess.write(bytes, 0, bytesRead, remoteFile);
            }
            fileInput.close();               
            remoteAccess.close();
            if (System.getProperty("java.version").compareTo("1.2")>=0){
            	long modifiedTime = tempLocalFile.lastModified();
            	remoteAccess.setLastModified(remoteFile,modifiedTime);
            }
        }
		
	}

	/**
	 * Mirrors copyToRemote in reverse. A wildcard in remoteDir splits it into the folder to list
	 * and the mask from getName, and any wildcard in localDir is dropped the same way. The remote
	 * folder or file must exist. Local folders are always created on the local disk, even in
	 * remote mode.
	 */
	public synchronized void copyFromRemote(String remoteDir, String localDir,boolean recursive) throws IOException {
		boolean isFolder = recursive;
		boolean remoteDirIsFolder = false;
		String[] fileNameArray = null;
		String realRemoteDir = null;
		String realLocalDir = null;
		if(remoteDir.indexOf("*") != -1 || remoteDir.indexOf("?") != -1){
			realRemoteDir = CSUtil.getPathAndName(remoteDir)[0];
			if(localDir.indexOf("*") != -1 || localDir.indexOf("?") != -1){
				realLocalDir = CSUtil.getPathAndName(localDir)[0];
			}else{
				realLocalDir = localDir;
			}
			isFolder = true;
		}else{
			realRemoteDir = remoteDir;
			realLocalDir = localDir;		
			isFolder = isDirectory(realRemoteDir);
		}
		if(!exists(realRemoteDir)){
			throw new IOException("File not found " + realRemoteDir);
		}
		if(isFolder){
			if(!realLocalDir.endsWith(File.separator))
				realLocalDir = realLocalDir + File.separator;
			// The true flag forces local-disk checks here regardless of the service mode.
			if(!isDirectory(realLocalDir,true))
				if(!mkdir(realLocalDir,true))
					throw new IOException("Fail to create folder " + realLocalDir);
			if(this.local){
				File file = new File(realRemoteDir);
				if(realRemoteDir.equals(remoteDir)){
					fileNameArray = file.list(null);	
				}else{
					fileNameArray = file.list(new WildcardMatcher(getName(remoteDir),false));
				}				
			}else{
				// With no wildcard, the whole folder is listed with the mask *.
				if(realRemoteDir.equals(remoteDir)){
					fileNameArray = this.remoteAccess.list(remoteDir, "*");
				}else{
					fileNameArray = this.remoteAccess.list(realRemoteDir, getName(remoteDir));	
				}			
			}
			String newRemoteDir = null;
			String newLocalDir = null;
			if(!realRemoteDir.endsWith(fileSeparator)){
				realRemoteDir += fileSeparator;
			}
			for (int i = 0; i < fileNameArray.length; i++) {
				String entry = fileNameArray[i];				
				// pathBuffer is cleared before each path so no earlier path text carries over.
				pathBuffer.delete(0, pathBuffer.length());
				pathBuffer.append(realRemoteDir).append(entry);
				newRemoteDir = pathBuffer.toString();
				pathBuffer.delete(0, pathBuffer.length());
				pathBuffer.append(realLocalDir).append(entry);
				newLocalDir = pathBuffer.toString();
				
				if(!isDirectory(newRemoteDir)){
					copyFileFrom(newRemoteDir,newLocalDir);
				}else if(recursive){
					// The two-argument overload recurses with recursive set to true.
					copyFromRemote(newRemoteDir,newLocalDir);
				}
			}
		}else{
			// A local target ending in the separator gets the remote file's name appended.
			if(localDir.endsWith(File.separator))
				localDir += getName(remoteDir);
			copyFileFrom(remoteDir,localDir);
		}
	}
	
	public synchronized void copyFromRemote(String remoteDir, String localDir) throws IOException {
		copyFromRemote(remoteDir,localDir,true);
	}
	
	/**
	 * Copies one file into localFile, creating its parent folders. In local mode a missing or
	 * empty source is skipped, so empty files are never copied that way. Both modes skip the copy
	 * when size and time match.
	 */
	private synchronized void copyFileFrom(String remoteFile, String localFile) throws IOException {		
		byte[] bytes = new byte[BUFFER_SIZE];
		FileOutputStream fileOutput;
		File tempLocalFile = new File(localFile);
		if(this.local) {
			File tempRemoteFile = new File(remoteFile);
			if(!tempRemoteFile.exists() || tempRemoteFile.length()==0){
				return;
			}		
        	if(tempLocalFile.exists()){
        		if(tempRemoteFile.length() == tempLocalFile.length() &&
        				sameModifiedTime(tempRemoteFile.lastModified(),tempLocalFile.lastModified())){
        			return;
        		}
        	}else if(!tempLocalFile.getParentFile().exists()){
        		tempLocalFile.getParentFile().mkdirs();
        	}
        	int bytesRead = 0;
	        FileInputStream fileInput = new FileInputStream(remoteFile);        
        	fileOutput = new FileOutputStream(localFile);           
            while ((bytesRead = fileInput.read(bytes, 0, BUFFER_SIZE)) != -1) {
            	fileOutput.write(bytes, 0, bytesRead);
            }
            fileInput.close();
            fileOutput.close();
            if (System.getProperty("java.version").compareTo("1.2")>=0){
            	tempLocalFile.setLastModified(tempRemoteFile.lastModified());
            }
        }else{
        	if(tempLocalFile.exists()){
        		if(this.remoteAccess.length(remoteFile) == tempLocalFile.length() &&
        				sameModifiedTime(this.remoteAccess.lastModified(remoteFile),tempLocalFile.lastModified())){
        			remoteAccess.close();
        			return;
        		}
        	}else if(!tempLocalFile.getParentFile().exists()){
        		tempLocalFile.getParentFile().mkdirs();
        	}        	
        	byte[] readBytes = null;
	        int fileExist = -1;
	        IOException ioe = null;
	        
	        try{
	        	int total = remoteAccess.openForRead(remoteFile);
	        	fileOutput = new FileOutputStream(localFile);
	        	// Chunks start at min(BUFFER_SIZE, total) and shrink to what remains. For a total
	        	// of 1,200,000, it reads 512,000 at 0 and at 512,000, then 176,000 at 1,024,000.
	        	// After that bufferSize becomes 0, read returns an empty array and the loop ends.
	        	// A total of 0 makes the first read empty, leaving an empty local file.
	        	int bufferSize = (BUFFER_SIZE > total) ? total:BUFFER_SIZE;
	        	int read = 0;
	            while((readBytes = remoteAccess.read(read, bufferSize, remoteFile)).length != 0){
		            fileOutput.write(readBytes);
		            read += bufferSize;
		            if(read + bufferSize > total){
		            	bufferSize = total - read;
		            }
		        }
	            fileOutput.close();
	            if (System.getProperty("java.version").compareTo("1.2")>=0){
	            	// The local copy takes the remote timestamp for later skip tests.
	            	tempLocalFile.setLastModified(remoteAccess.lastModified(remoteFile));
	            }
	        }catch(IOException e){		        	
	        	throw e;		            
	        }finally{
	        	// close is called on the remote object whether or not the transfer failed.
	        	remoteAccess.close();
	        }
        }
	}

	public String[] list(String path, String pattern) throws IOException {
		boolean success = false;
		String[] result = null;
        if(this.local){
        	File file = new File(path);
        	result = file.list(new WildcardMatcher(pattern,false));
        }else{
        	result = this.remoteAccess.list(path, pattern);
        }
        return result;
	}
	
	/**
	 * Local mode creates folders only when absent, so an existing folder returns false. The
	 * localMode flag lets copyFromRemote make local folders while the service is remote.
	 */
	private boolean mkdir(String handle, boolean localMode) throws RemoteException{
		boolean success = false;
		if(localMode){
			File dir = new File(handle);
			if(!dir.exists())
				success = dir.mkdirs();
		}else{
			success = this.remoteAccess.mkdir(handle);
		}
		return success;			
	}
	
	public boolean mkdir(String handle) throws RemoteException{
		return mkdir(handle, this.local);
	}
	
	public boolean mkdirs(String path) throws IOException, RemoteException{
		if(this.local){
			return SchdTools.mkdirs(path);
		}else{
			return this.remoteAccess.mkdirs(path);
		}
	}

	public String getCanonicalPath(String path) throws IOException{
		if(this.local){
			return new File(path).getCanonicalPath();
		}else{
			return this.remoteAccess.getCanonicalPath(path);
		}
	}
	
	/**
	 * Uses the same split as mkdir: localMode picks the disk or the remote object.
	 */
	private boolean isDirectory(String handle, boolean localMode) throws RemoteException{
		boolean success = false;
		if(localMode){
			success = (new File(handle)).isDirectory();
		}else{
			success = this.remoteAccess.isDirectory(handle);
		}
		return success;			
	}
	
	public boolean isDirectory(String handle) throws RemoteException{
		return isDirectory(handle, this.local);
	}

	public long lastModified(String fileName) throws RemoteException{
		long lastModified = 0;
		if(this.local){
			File file = new File(fileName);
			lastModified = file.lastModified();
		}else{
			lastModified = this.remoteAccess.lastModified(fileName);
		}
		return lastModified;
	}

	public long length(String fileName) throws RemoteException {
		long length = 0;
		if(this.local){
			File file = new File(fileName);
			length = file.length();
		}else{
			length = this.remoteAccess.length(fileName);
		}		
		return length;
	}

	public String getName(String path) throws RemoteException{
		if(this.local){
			return new File(path).getName();
		}else{
			return this.remoteAccess.getName(path);
		}
	}

	public String getParent(String path) throws RemoteException{
		if(this.local){
			return new File(path).getParent();
		}else{
			return this.remoteAccess.getParent(path);
		}	
	}

	/**
	 * Returns the separator cached at construction, not a fresh remote call.
	 */
	public String getRemoteFileSeparator() throws RemoteException{
		return fileSeparator;
	}
}
