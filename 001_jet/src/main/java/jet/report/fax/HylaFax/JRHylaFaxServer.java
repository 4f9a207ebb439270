/*
 * Sends faxes through a HylaFAX server using one HylaFAXClient: connect creates it and logs in,
 * send uploads a document and submits a job, and disconnect quits. Callers must call connect
 * before send or disconnect, because both use the client without checking for null. The sender
 * name and timeout are read when send builds the job. Both connect and send refuse to run when the
 * Java version string compares below "1.5.0".
 */
package jet.report.fax.HylaFax;

import gnu.hylafax.HylaFAXClient;
import gnu.hylafax.Job;
import gnu.inet.ftp.ConnectionEvent;
import gnu.inet.ftp.ConnectionListener;
import gnu.inet.ftp.ServerResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import jet.bean.JRFaxServer;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;

public class JRHylaFaxServer implements JRFaxServer {
    
    //fax client in hylafax
    private HylaFAXClient faxClient;
    
    //connection listener
    private ConnectionHandler connectionHandler = new ConnectionHandler();
    
    //connection lock
    private Object connectionLock = new Object();    
    
    //the name of user who send fax
    private String userName = "jrfax";
    
    //the target dial string
    private String dialString;  
    
    // timeout setting
    private int timeout = 59;
    private int retry = 0;
    private int reserved = 0;
        
	public void setBasicParameters(JRFaxServerInfo faxServerInfo) {
		this.userName = faxServerInfo.userName;
		this.timeout = faxServerInfo.timeout;
		this.retry = faxServerInfo.retry;
	}
	

	public void setSpecParameters(String string) {
		
	}

    /**
     * Uploads the document as a temporary file in stream mode with binary image type, then submits
     * a job that names that file, the sender and the dial string. Any failure is rethrown as
     * JRFaxServerException with only its message, including a null client when connect was never
     * called.
     */
    public void send(String dialString,InputStream reader)  throws JRFaxServerException {
    	
    	if( !isJdkVersionSupported() ){
         	throw new JRFaxServerException("JDK version less than 1.5.0");
    	}    	
    	    	
        this.dialString = dialString;
        try{    	
            //set mode and type
            faxClient.mode('S');
            faxClient.type('I');
            //put temporary file
            String fileName = null;
            // The stream is closed here whether or not the upload succeeds, so callers must not
            // reuse it after send.
            try {
            	fileName = faxClient.putTemporary(reader);
            } finally {
            	reader.close();
            }
            
            //create job
            Job job = faxClient.createJob();
            job.setFromUser(userName);
            job.setDialstring(dialString);
            job.setKilltime(formatTimeout(timeout));
            job.addDocument(fileName);
            //submit job
            faxClient.submit(job);
        }catch(Exception ex){
        	throw new JRFaxServerException(ex.getMessage());
        }    	
        return;
    }

    // Left-pads the timeout with zeros to six digits.
	String formatTimeout(int timeout2) throws JRFaxServerException {
		String tmpString = Integer.toString( timeout2 );
		if (tmpString.length() > 6){
			throw new JRFaxServerException("The digits of timeout can not be over 6");
		} else if (tmpString.length() < 6){
			String newString = new String();
			for(int i =0;i< (6-tmpString.length()); i++){
				newString = newString.concat("0");
			}
			tmpString = newString.concat(tmpString);
		}
		
		return tmpString;
	}

	/**
	 * Compares the version strings character by character, so "1.8.0" passes and "1.4.2" fails.
	 */
	private boolean isJdkVersionSupported(){
    	String s = System.getProperty("java.version");
    	int index = s.indexOf("version");
    	if( index != -1)
    		s = s.substring(index);
    	if(s.compareTo("1.5.0") >= 0)
    		return true;
    	else
    		return false;  	
    }
	
    /**
     * Reuses the client or builds one in active (non-passive) mode, then opens the connection and
     * sends the user id. The password is sent only when user returns true. A NOOP and a LOCAL time
     * zone request then check the session, and each failing step throws its own
     * JRFaxServerException.
     */
    public boolean connect(String serverIP, int port , String userId, String userPassWord)
    		throws JRFaxServerException, IOException {
    	
    	if( !isJdkVersionSupported() ){
         	throw new JRFaxServerException("JDK version less than 1.5.0");
    	}  
    	
        synchronized(connectionLock) {
            if (faxClient == null) {
                faxClient = new HylaFAXClient();
                faxClient.setPassive(false);
            }
            try {
                faxClient.open(serverIP,port);
            } catch (UnknownHostException ex) {
            	throw new JRFaxServerException("Unknown host");
            } catch (ServerResponseException ex){
            	throw new JRFaxServerException("Server response error");
            }
            
            try {
                if (faxClient.user(userId)) {
                	// A null or empty password is refused before anything is sent to the server.
                	if(userPassWord == null || userPassWord.length() == 0)
                		throw new JRFaxServerException("Need password");
                    try{
                    	faxClient.pass(userPassWord);
                    }catch (ServerResponseException ex){
                    	throw new JRFaxServerException("Password error");
                    }
                }
            } catch (ServerResponseException ex){
            	throw new JRFaxServerException("Connection failed,maybe userid doesn't exist");
            }
            //connect test            
            try{
            	faxClient.noop();
            	faxClient.tzone("LOCAL");                
            }catch (ServerResponseException ex){
            	throw new JRFaxServerException("Connect failed");
            }
            
        }
        
        if(faxClient == null)
        {
        	return false;
        }
        else
        {
        	return true;
        }
    }
    
    public void disconnect()throws JRFaxServerException {
        try{
        	faxClient.quit();
        }catch(Exception ex){
        	throw new JRFaxServerException(ex.getMessage());
        }
    }
    
    /**
     * Removes itself as a listener and clears faxClient on close or failure, so the next connect
     * builds a new client.
     */
    private class ConnectionHandler implements ConnectionListener {
        
        public void connectionOpened(ConnectionEvent evt) {
        }
        
        public void connectionClosed(ConnectionEvent evt) {
            faxClient.removeConnectionListener(this);
            faxClient = null;
        }        
        
        public void connectionFailed(Exception cause) {
            faxClient.removeConnectionListener(this);
            faxClient = null;
        }
    }
    
    public void setTimeOut(int timeout){
    	this.timeout = timeout;
    }
    
    public void setRetry(int retry){
    	this.retry = retry;
    }
    
    public void setUserName(String userName){
    	this.userName = userName;
    }
 
}
