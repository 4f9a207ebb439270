/*
 * FTPS handler for implicit mode: it builds an Apache Commons Net FTPSClient by reflection,
 * passing true as the implicit flag, so the secure channel is set up as soon as the socket opens.
 * Each connect builds a new client through initFTPClient and applies any key and trust managers.
 * It then connects, requires a 2xx reply, and sends PBSZ 0 and PROT P so data transfers are
 * protected too.
 */
package jet.server.schedule.ftp;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * This class stands for SSL implicit mode
 *
 */
public class ImplicitFTPSHandler extends ExplicitFTPSHandler {
	public ImplicitFTPSHandler() {
		super();
	}
	
	public ImplicitFTPSHandler(String secureProt){
		super(secureProt);
	}

	/**
	 * With no protocol set, TLS is tried first and then SSL if the JVM lacks TLS; an explicitly
	 * set protocol gets no fallback. The chosen name is stored in protocol, so a later connect on
	 * the same handler treats it as explicit. The loop runs at most twice.
	 */
	protected void initFTPClient() {
        boolean useDefault = false;
        
        //not set protocol explicitly, use the default one.
        if(protocol == null){
        	useDefault = true;
        	protocol = "TLS";
        }
        
        Constructor ct;
        try {
        	String name = "org.apache.commons.net.ftp.FTPSClient";
            proxyCls = Class.forName(name);
            ct = proxyCls.getConstructor(new Class[]{String.class, boolean.class});
        }catch (ClassNotFoundException e) {
            throw new FTPHandlerException(600042, new String[]{"org.apache.commons.net.ftp.FTPSClient"});
        } catch (Exception e) {
            throw new FTPHandlerException(e.getCause());
        }
        
        // fall back from TLS to SSL only when the protocol was not set explicitly
        while (true) {
            try {
                proxy = newProxy(ct, protocol);
                break;
            } catch (NoSuchAlgorithmException e) {
                if(useDefault && protocol.equals("TLS")){
                    protocol = "SSL";
                }else if(!useDefault){
                    throw new FTPHandlerException(600043, new String[]{protocol});
                }else{
                    throw new FTPHandlerException(600044);
                }
            }
        }
        
        if(super.getKeyManager() != null)
        	invokeTo("setKeyManager", 
        			new Class[]{ KeyManager.class }, 
        			new KeyManager[]{super.getKeyManager()});
        if(super.getTrustManager() != null)
        	invokeTo("setTrustManager", 
        			new Class[]{ TrustManager.class }, 
        			new TrustManager[]{super.getTrustManager()});
    }
	
    /**
     * Reflection wraps constructor errors, so the cause is unwrapped: a NoSuchAlgorithmException
     * is rethrown to drive the fallback, and anything else becomes an FTPHandlerException.
     */
    private Object newProxy(Constructor cons, String protocol) throws NoSuchAlgorithmException {
        try {
            return cons.newInstance(new Object[]{protocol, new Boolean(true)});
        } catch (Exception e) {
        	Throwable e1 = e.getCause();
            if (e1 instanceof NoSuchAlgorithmException) {
                throw (NoSuchAlgorithmException) e1;
            } else {
                throw new FTPHandlerException(e1);
            }
        }
    }
	
	/**
	 * 990 is the usual port for implicit FTPS.
	 */
	public void connect(String host) throws IOException {
		connect(host, 990);
	}
	
	public void connect(String host, int port) throws IOException {
        initFTPClient();
        invokeTo("connect", 
        		new Class[]{ String.class, int.class }, 
        		new Object[]{ host,  new Integer(port) });
        
        // Only a 2xx reply, e.g. 220 after the handshake, counts as a successful connection.
        int reply = ((Integer)invoke("getReplyCode", new Class[]{}, new Object[]{})).intValue();
        if (!(reply>=200 && reply<300))
        	throw new FTPHandlerException(600047);
        //need to execute PBSZ and PROT, "P" means Private
        invokeTo("execPBSZ", 
        		new Class[]{ long.class }, 
        		new Object[]{ new Long(0) });
        invokeTo("execPROT", 
        		new Class[]{ String.class }, 
        		new String[]{ "P" });
	}
}
