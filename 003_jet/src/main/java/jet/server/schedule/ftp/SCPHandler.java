/*
 * Uploads local files and directory trees over SSH by driving the JSch library through reflection
 * and speaking the scp sink protocol on an exec channel. connect only records the host and port.
 * login loads JSch, applies the accumulated config and known hosts, then replaces the inherited
 * proxy and proxyCls with a session and connects it. uploadFile briefly swaps proxy to a channel
 * and streams control lines and bytes through sendPath and sendDirectory, checking every step with
 * readAck. login must come before uploadFile; download, delete, directory navigation and timeouts
 * all throw error 600050.
 */
package jet.server.schedule.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import jet.JSvrResource;

public class SCPHandler extends StandardFTPHandler{
	private String host;
	private int port = 22;
	private String knownHosts;
	/**
	 * Options handed to setConfig at login; setConnectionConfigs merges into it, and login always
	 * rewrites StrictHostKeyChecking to exactly "yes" or "no".
	 */
	private Hashtable config = new Hashtable();
	private boolean loggedIn;
	private boolean verbose;
	
	public SCPHandler(){	
		scheme = SCHEMES[2];
	}
	
	public boolean uploadFile(String fileName) throws IOException{
		return uploadFile(new File(".").getAbsolutePath(), fileName);
	}
	
	public boolean uploadFile(String localDir, String fileName) throws IOException{
		return uploadFile(localDir, fileName, null);
	}

	public boolean uploadFile(String localDir, String fileName,
			String remoteName) throws IOException {
		// Builds the remote sink command: a plain file with no remote name gives "scp -t a.txt",
		// and a directory with verbose set gives "scp -t -d -r -v .".
		StringBuffer cmd = new StringBuffer("scp -t");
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
		if(localFile.isDirectory()){
			cmd.append(" -d -r");
			if(remoteName == null || remoteName.equals("")){
				remoteName = ".";
			}
		}else{
			if(remoteName == null || remoteName.equals("")){
				// The name is used as given, so a relative "sub/a.txt" also names the remote
				// target, while the control line later carries only "a.txt".
				remoteName = fileName;
			}
		}
		if(this.verbose){
			cmd.append(" -v");
		}
		cmd.append(" ");
		cmd.append(remoteName);
		
		// The invoke calls act on proxy, so the session is saved and the channel takes its place;
		// restoring it in finally leaves logout disconnecting the session, not the channel.
		Object oldProxy = proxy;
		Class oldProxyCls = proxyCls;
		try{
			proxy = invoke("openChannel",new Class[]{String.class}, new String[]{"exec" });
			proxyCls = proxy.getClass();
			invokeTo("setCommand", new Class[]{String.class}, new String[]{cmd.toString()});
			OutputStream out = (OutputStream)invoke("getOutputStream", new Class[]{}, new Object[]{});
			InputStream in = (InputStream)invoke("getInputStream", new Class[]{}, new Object[]{});
			invokeTo("connect", new Class[]{}, new String[]{});		
			boolean success = false;
			try{
				// The remote scp sends a zero byte once it is ready; no control line may be
				// written before this first ack.
				readAck(in);
				success = sendPath(localFile, out, in);
			}finally{
				// Closing the output ends the input of the remote scp before the channel is
				// dropped, even when a transfer step threw.
				out.close();
				invokeTo("disconnect", new Class[]{}, new String[]{});	
			}
			return success;
		}finally{
			proxy = oldProxy;
			proxyCls = oldProxyCls;
		}
	}
	
	public boolean downloadFile(String remotePath) throws IOException{
		throw new FTPHandlerException(600050);
		
	}
	
	public boolean downloadFile(String remotePath, String localDir) throws IOException{
		throw new FTPHandlerException(600050);		
	}
	
	public boolean downloadFile(String remotePath, String localDir, 
			String localName) throws IOException{
		throw new FTPHandlerException(600050);
	}
	
	public boolean deleteFile(String path) throws IOException{
		throw new FTPHandlerException(600050);
	}
	
	public boolean makeDirectory(String path) throws IOException{
		throw new FTPHandlerException(600050);
	}
	
	public boolean changeDirectory(String path) throws IOException{
		throw new FTPHandlerException(600050);
	}
	
	public boolean parentDirectory() throws IOException{
		throw new FTPHandlerException(600050);
	}
	
	public String getCurrentDirectory() throws IOException{
		throw new FTPHandlerException(600050);
	}
	
	public void connect(String host){
		this.host = host;
	}
	
	public void connect(String host, int port){
		this.host = host;
		this.port = port;
	}
	
	public boolean login(String user, String password) throws IOException{
		try {
			proxyCls  = Class.forName("com.jcraft.jsch.JSch");
			proxy = proxyCls.newInstance();
		} catch (ClassNotFoundException e) {
			throw new FTPHandlerException(600051);
		} catch (Exception e) {
			throw new FTPHandlerException(e.getCause());
		}
		String strictHKChecking = (String)config.get("StrictHostKeyChecking");
		// Any other value, including an absent key, turns host key checking off.
		if(strictHKChecking != null && strictHKChecking.equals("yes")){
			// without a known hosts file no host key is known, and every host is refused
			if(knownHosts != null)
				invokeTo("setKnownHosts", new Class[]{String.class}, new String[]{knownHosts});
			config.put("StrictHostKeyChecking", "yes");
		}else{
			config.put("StrictHostKeyChecking", "no");
		}
		invokeTo("setConfig", new Class[]{Hashtable.class}, new Hashtable[]{config});
		proxy = invoke("getSession",new Class[]{String.class, String.class, int.class}, new Object[]{user, host, new Integer(port)});
		proxyCls = proxy.getClass();
		// Set before setPassword and connect, so logout still disconnects the session if
		// connecting throws.
		loggedIn = true;
		invokeTo("setPassword", new Class[]{String.class}, new String[]{password});
		invokeTo("connect", new Class[]{}, new Object[]{});
		return true;
	}
	
	public boolean login(String user, String password, String account) throws IOException{
		return login(user, password);
	}

	/**
	 * Only a session made by login is disconnected; disconnect() does nothing, so this is the sole
	 * way to close it.
	 */
	public boolean logout() throws IOException{
		if(loggedIn){
			invokeTo("disconnect", new Class[]{}, new Object[]{});
		}
		return true;
	}
	
	public void disconnect() throws IOException {
		//do nothing
	}

	public void setReadTimeout(int seconds) {
		throw new FTPHandlerException(600050);
		
	}
	
	public void setConnectTimeout(int seconds) {
		throw new FTPHandlerException(600050);		
	}
	
	public void setConnectionConfigs(Hashtable config){
		if(config != null){
			this.config.putAll(config);
		}
	}
	
	public void setKnownHosts(String knownHosts){
		this.knownHosts = knownHosts;
	}
	
	public String getKnownHosts(){
		return knownHosts;
	}
	
	public void setVerbose(boolean verbose){
		this.verbose = verbose;
	}

	public boolean isVerbose(){
		return this.verbose;
	}
	
	/**
	 * A 0 byte is success; 1 (error) or 2 (fatal) is followed by a message line read up to the
	 * newline and thrown as an IOException; end of stream gives 600052 and any other byte 600053.
	 */
	private int readAck(InputStream in) throws IOException{
		int b = in.read();
		if(b == 0){
			return b;
		}else if(b == 1 || b == 2){
			StringBuffer errInfo = new StringBuffer(JSvrResource.getMessage("SSH_RES_ERROR")).append(" ");
			if(b == 2){
				//fatal error
				errInfo.append(JSvrResource.getMessage("SSH_MSG_FTL")).append(" ");
			}
			errInfo.append(JSvrResource.getMessage("SSH_MSG_ERR")).append(": ");
			int c;
			do{
				c = in.read();
				errInfo.append((char)c);
			}while(c!='\n');
			throw new IOException(errInfo.toString());
		}else if(b == -1){
			throw new FTPHandlerException(600052);
		}else{
			throw new FTPHandlerException(600053);
		}
	}
	
	private boolean sendPath(File file, OutputStream out, InputStream in) throws IOException{
		if(file.isDirectory()){
			return sendDirectory(file, out, in);
		}else if(file.isFile()){
			StringBuffer ctl = new StringBuffer();
			// For a 1500-byte report.csv this sends "C0644 1500 report.csv\n"; the mode is fixed
			// at 0644 whatever the local permissions.
			ctl.append("C0644 ").append(file.length()).append(" ").append(file.getName()).append("\n");
			out.write(ctl.toString().getBytes());
			out.flush();
			readAck(in);
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks: 1500 bytes go as 1024 then 476, and the next read ends
			// the loop.
			while(true){
				len = fis.read(buffer, 0, buffer.length);
				if(len <= 0){
					break;
				}
				out.write(buffer, 0, len);
			}
			fis.close();
			fis = null;
			// The buffer is reused to send a single zero byte, which tells the remote that the
			// file data is complete; its ack follows.
			buffer[0] = 0;
			out.write(buffer, 0, 1);
			out.flush();
			readAck(in);
			return true;
		}else{
			throw new FTPHandlerException(600054, new String[]{file.getName()});
		}
	}
	
	private boolean sendDirectory(File dir, OutputStream out, InputStream in) throws IOException{
		StringBuffer begin = new StringBuffer();
		// "D0755 0 name\n" opens the directory on the remote, the children are sent recursively
		// inside it, and "E\n" closes it, each step waiting for an ack.
		begin.append("D0755 0 ").append(dir.getName()).append("\n");
		out.write(begin.toString().getBytes());
		out.flush();
		readAck(in);
		File[] children = dir.listFiles();
		boolean success = true;
		for(int i=0;i<children.length;i++){
			success &= sendPath(children[i], out, in);
		}
		StringBuffer end = new StringBuffer("E\n");
		out.write(end.toString().getBytes());
		out.flush();
		readAck(in);
		return success;
	}
}
