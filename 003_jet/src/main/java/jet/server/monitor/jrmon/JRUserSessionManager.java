package jet.server.monitor.jrmon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.jrserver.LoginQueue;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.UserSessionManager;

/**
 * This is to manage user sessions, to get all the online users
 */
public class JRUserSessionManager implements UserSessionManager {
	
	/**
	 * A map with all the UserSessions.
	 * The key is the session ID of a UserSession
	 */
	protected Hashtable sessions = null;

    public JRUserSessionManager(){
        //the default inactive interval is 3mins
        setDefaultMaxInactiveInterval( 180 * 1000 );
        // The map must exist before loadLoginTimes runs, since loading goes through recordLogin;
        // setting the interval first changes the static timeout shared by every JRUserSession.
        sessions = new Hashtable();
        // Seeds loginTimes from login.properties so last-login times survive a restart; a missing
        // file leaves them empty.
        loadLoginTimes();
    }
    
    /**
	 * Get all the user sessions
	 * @return all the user sessions
	 */
	public Vector getAllUserSessions(){
		Vector vec = new Vector();
		for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
			vec.addElement(e.nextElement());
		}
				
		return vec;
	}
	
    /**
	 * Get the UserSession with the specified session id.
	 * @param id String the session id
	 * @return the UserSession with this id, or null if the id is null
	 */
	public UserSession getUserSession(String id){
		UserSession session = null;
		if(id != null){
			session = (UserSession)sessions.get(id);
		}
		
		return session;
	}
	
	/**
	 * Configure the default inactive interval of management sessions.
	 * @param seconds the new default inactive interval
	 */
	public void setDefaultMaxInactiveInterval(int seconds){
		// TIMEOUT is static, so this changes the interval for every JRUserSession, including
		// sessions already open.
		JRUserSession.TIMEOUT = seconds;
	}
	
	/**
	 * get the default configuration of the inactive interval
	 * @return integer 
	 */
	public int getDefaultMaxInactiveInterval(){
		return JRUserSession.TIMEOUT;
	}
	
    public void removeAll(){
        String sessid = null;
        UserSession session = null;
        for (Enumeration e = sessions.keys(); e.hasMoreElements();) {
        	sessid = (String)e.nextElement();
        	// Each session is invalidated before it leaves the map, so its members are cleared
        	// even though the map no longer refers to it.
        	session = (UserSession)sessions.get(sessid);
        	//clear the session's members
        	session.invalidate();
        	sessions.remove(sessid);
        	sessid = null;
        	session = null;
		}
    }
    
	public UserSession login( String server, String user, String password ) {
		UserSession session = null;
		// Only an admin user gets a session; a failed check returns null.
		if(MonitorEnv.isAdminUser(server, user, password)){
			session = new JRUserSession( server, user );
			sessions.put(session.getID(), session);
		}
		// Every attempt is recorded, even one that fails the admin check, so the last login time
		// can belong to a rejected login.
		recordLogin( user, System.currentTimeMillis() );
		return session;
	}

	public void logout( UserSession session ) {
		String sessid = null;
		for (Enumeration e = sessions.keys(); e.hasMoreElements();) {
			sessid = (String)e.nextElement();
			// Compares keys with the session's own ID, so a session not in the map is still
			// invalidated below.
			if(sessid.equals(session.getID())){
				sessions.remove(sessid);
			}			
		}
		
		// session must not be null; both the loop above and this call dereference it.
		session.invalidate();
	}
	
	public void putUsersessions( UserSession session ){
		sessions.put( session.getID(), session );
	}
	
    /**
     * Both maps are static, so they are shared by all managers in the process, while the file
     * paths below belong to each instance.
     */
    private static Hashtable loginTimes = new Hashtable();
    private static Properties logoutTimes = new Properties();
    /**
     * Keeps one LoginQueue per user name, created on the first login and appended to on later
     * ones.
     */
    private void recordLogin(String user, long time ){
        if( !loginTimes.containsKey( user ) ){
            LoginQueue queue = new LoginQueue();
            queue.addItem( time );
            loginTimes.put( user, queue );
        }else{
            LoginQueue queue = (LoginQueue)loginTimes.get(user);
            queue.addItem( time );
        }
    }
    
    /**
     * Get the last login time of the specified user.
     * @param user the user name, not null
     * @return the last login time. 0 denotes never login
     */
    public long getLastLoginTime(String user){
        // A user with no recorded login gets 0, meaning never logged in.
        if( !loginTimes.containsKey( user ) ){
            return 0;
        }
        else{
            LoginQueue queue = (LoginQueue)loginTimes.get(user);

            return queue.getLastItem();
        }
    }

    public long getLastLogoutTime(String user){
        // logoutTimes is only read here and written to file; 0 is returned for a user with no
        // entry.
        if( !logoutTimes.containsKey( user ) ){
            return 0;
        }
        else{
            // Values are stored as decimal strings; a malformed value throws
            // NumberFormatException.
            return Long.parseLong((String)logoutTimes.get(user));
        }
    }

    /**
     * Both paths are built from the home path plus "bin", so a home path without a trailing
     * separator runs the two parts together.
     */
    String loginFile = MonitorEnv.getHomePath()+"bin"+File.separator+"login.properties";
    String logoutFile = MonitorEnv.getHomePath()+"bin"+File.separator+"logout.properties";
    public void saveLoginTime(){
    	Properties props = new Properties();
    	String user = null;
        for( Enumeration e = loginTimes.keys(); e.hasMoreElements(); ){
        	user = (String)e.nextElement();
        	// Saves getCurItem for each user, while getLastLoginTime reads getLastItem.
        	props.setProperty( user, Long.toString( ((LoginQueue)loginTimes.get(user)).getCurItem() ) );
        }
        
        FileOutputStream out = null;
        try{
        	File f = new File(loginFile);
        	if(f.exists()){
        		f.createNewFile();
        	}
        	out = new FileOutputStream(loginFile);
        	// Writes a fresh properties file, replacing the earlier content; I/O errors are logged
        	// and not rethrown.
        	props.store(out, null);
        	out.close();
        	out = null;
        }catch(FileNotFoundException ex){
        	ServiceLogger.logError(ex, 3);
        }catch(IOException ex){
        	ServiceLogger.logError(ex, 3);
        }
    }

    public void saveLogoutTime(){
    	FileOutputStream out = null;
        try{
        	File f = new File(loginFile);
        	if(f.exists()){
        		f.createNewFile();
        	}
        	// Writes to logoutFile, while the existence check above looks at loginFile.
        	out = new FileOutputStream(logoutFile);
        	logoutTimes.store(out, null);
        	out.close();
        	out = null;
        }catch(FileNotFoundException ex){
        	ServiceLogger.logError(ex, 3);
        }catch(IOException ex){
        	ServiceLogger.logError(ex, 3);
        }
    }

    private void loadLoginTimes(){
    	File f = new File(loginFile);
    	if(f.exists()){
    		String user = null;
    		FileInputStream in = null;
    		try{
    			in = new FileInputStream(f);
    			Properties props = new Properties();
    			props.load(in);
    			for( Enumeration e = props.propertyNames(); e.hasMoreElements();){
    				user = (String)e.nextElement();
    				// Each saved time is replayed through recordLogin, so a loaded user starts
    				// with a queue holding one item; a non-numeric value throws
    				// NumberFormatException and is not caught here.
    				recordLogin(user, Long.parseLong(props.getProperty(user)));
    			}
    		}catch(FileNotFoundException e){
    			ServiceLogger.logError(e, 3);
    		}catch(IOException e){
    			ServiceLogger.logError(e, 3);
    		}
    	}
    }

}
