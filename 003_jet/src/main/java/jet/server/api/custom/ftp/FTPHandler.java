/*
 * Declares a file-transfer client contract: connect to an address, optionally on a port, log in
 * with or without an account, move around remote directories, upload, download or delete files,
 * then log out and disconnect. Int constants pick a scheme and index the SCHEMES name table.
 */
package jet.server.api.custom.ftp;

import java.io.IOException;

public interface FTPHandler
{
	/**
	 * Indexed by the int constants below, so SCHEMES[SFTP] is "SFTP" and SCHEMES[FTPS] is "FTPS".
	 */
	String[] SCHEMES = {"FTP", "SFTP", "SCP", "FTPS", "FTPS", "Unknown"};
	int FTP     = 0;
	int SFTP    = 1;
	int SCP     = 2;
	int FTPS    = 3;
	
	boolean uploadFile( String path ) throws IOException;
	boolean uploadFile( String localPath, String remoteDir ) throws IOException;
	boolean uploadFile( String localPath, String remoteDir, String fileMask ) throws IOException;
	boolean downloadFile( String path ) throws IOException;
	boolean downloadFile( String remoteDir, String targetPath ) throws IOException;
	boolean downloadFile( String remoteDir, String targetPath, String fileMask ) throws IOException;
	boolean deleteFile( String remoteDir ) throws IOException;
	boolean makeDirectory( String remoteDir ) throws IOException;
	boolean changeDirectory( String remoteDir ) throws IOException;
	boolean parentDirectory() throws IOException;
	String getCurrentDirectory() throws IOException;
	void connect( String addr ) throws IOException;
	void connect( String addr, int port ) throws IOException;
	boolean login( String usr, String pswd ) throws IOException;
	boolean login( String usr, String pswd, String account ) throws IOException;
	boolean logout() throws IOException;
	void disconnect() throws IOException;
	void setReadTimeout( int msTimeout );
	void setConnectTimeout( int msTimeout );
	String getScheme();
}
