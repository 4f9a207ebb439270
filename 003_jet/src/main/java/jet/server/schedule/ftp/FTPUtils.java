/*
 * Static helpers that move generated files from a local folder to one or more remote servers over
 * FTP, FTPS, SFTP or SCP. getFTPConnectionInfo turns a property table into connection settings.
 * createHandler turns those settings into an FTPHandler, either a named class or one picked by
 * protocol number and set up with key, trust and SSH settings that fall back to the server-wide
 * FTPS settings. changeDirectory logs in and prepares the remote folder before checkConnection
 * test-uploads or uploadFiles sends each file, and every session is closed in a finally block.
 */
package jet.server.schedule.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.custom.ftp.FTPHandler;
import jet.server.log.ServiceLogger;

/**
 * This class is the utility of ftp schedule
 *
 */
public class FTPUtils 
{
	/**
	 * Base name for local work folders, built once at class load: the server temp path, else the
	 * user home, else the file separator, always ending in a separator plus "ftp_". For example, a
	 * temp path of /tmp gives /tmp/ftp_.
	 */
	private static String tempPrefix;
    
	/**
	 * Shared across threads; nextId is synchronized so each caller gets a distinct number (1, 2,
	 * 3...). It starts again at 1 whenever the class is loaded afresh.
	 */
	private static int counter = 0;
	private static synchronized int nextId(){
		return ++counter;
	}
	
	static {
		tempPrefix = ServerEnv.temporaryPath;
		if(tempPrefix == null){
			tempPrefix = System.getProperty("user.home");
		}
		if(tempPrefix == null){
			tempPrefix = File.separator;
		}
		if(!tempPrefix.endsWith(File.separator)){
			tempPrefix += File.separator;
		}
		tempPrefix += "ftp_";
	}
    
    /**
     * Makes sure the folder exists and is empty, then returns its canonical path. A missing folder
     * is created with its parents, and an existing one, such as one left from an earlier run with
     * the same number, has its contents removed recursively. A failed deletion is only logged at
     * debug level and the path is still returned; null comes back only if the folder cannot be
     * created or resolving the path throws.
     */
    private static String getCanonicalPath(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                if (!f.mkdirs()) return null;
            } else {
            	File[] fls = f.listFiles();
            	boolean bcdl = true;
				if (fls != null)
					for (int i = 0; i < fls.length; i++)
						if (fls[i].isDirectory())
							bcdl &= deleteFile(fls[i]);
						else
							bcdl &= (fls[i].delete());
				if(!bcdl && ServiceLogger.isLoggable(4, 6))
					ServiceLogger.logDebug(6600172, new String[] { path }, 6);
            }
            return f.getCanonicalPath();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Gives a fresh, empty local folder such as /tmp/ftp_7, or null if it could not be prepared.
     */
    public static String getUniquePath() {
        return getCanonicalPath(tempPrefix + nextId());
    }

    /**
     * Checks one site's settings by connecting, logging in, preparing jrs.ftpLoc and
     * test-uploading a file. Returns 100 for missing properties, no handler or a connection
     * failure, and otherwise the code from changeDirectory (200, 300 or 400).
     */
    public static int checkValidation(Properties props) {
        if(props == null || props.isEmpty()){
            ServiceLogger.logError(2600191, 2);
            return 100;
        }else{
        	String hdl = props.getProperty("jrs.ftpHdlCls");
        	return checkConnection(getFTPConnectionInfo(props), hdl, (String)props.get("jrs.ftpLoc"));
        }
    }
    
    /**
     * Any exception from connecting or the test upload is reduced to 100; the finally block closes
     * the session whatever the outcome, and errors while closing are only logged.
     */
    private static int checkConnection(FTPConnectionInfo ci, String hdlcls, String remotePath){
    	FTPHandler fh = createHandler(ci, hdlcls);
    	if(fh == null){
    		ServiceLogger.logError(2600174, 
    				new Object[] { hdlcls, new Integer(ci.getProto())}, 2);
    		return 100;
    	}
    	try{
			return changeDirectory(ci, fh, remotePath, true);
    	}catch(Exception e){
    		ServiceLogger.logError(2600192, 2);
    		return 100;
    	}finally{
    		try {
    			// close the ftp connection
				fh.logout();
				fh.disconnect();
			} catch (Exception e) {
				ServiceLogger.logError(2600179, new String[]{e.getMessage()}, 2);
			}
    	}
    }
    
    /**
     * Connects, logs in and moves into remotePath, creating it when needed. Returns 300 when login
     * fails, 400 when the folder cannot be created, and 200 otherwise; with test set it also
     * uploads a throwaway file and returns 300 if that upload fails. I/O errors are thrown to the
     * caller, which must close the handler.
     */
    private static int changeDirectory(FTPConnectionInfo ci, FTPHandler fh, String remotePath, boolean test) throws IOException{
        // connecting...
        fh.connect(ci.getHost(), ci.getPort());
    	int reply = 0;
        // login
        boolean bLogin;
        // The three-argument login is used only when an account is configured.
        String account = ci.getAccount();
        if(account != null)
        	bLogin = fh.login(ci.getUsername(), ci.getPassword(), account);
        else
        	bLogin = fh.login(ci.getUsername(), ci.getPassword());
        
        String rp = getValidFTPPath(remotePath);
        
        if (!bLogin) {
            // invalid username/password
            ServiceLogger.logError(2600175, new Object[]{ci}, 2);
            return 300;
        }
    
        // SCP has no remote working directory to change into
        if(ci.getProto() == 2){
        	return 200;
        }
        
        if(rp != null && rp.length() >0){
        	// First try entering the whole path in one step, then creating it in one step; if both
        	// fail, the code falls through to the per-segment walk.
        	if (!fh.changeDirectory(rp)) {
        		if(!fh.makeDirectory(rp))
        		{
        			boolean bcp = true;
        			// Walks relative to the login folder: for "a/b/c" it enters a, then b, then c,
        			// creating each one that cannot be entered. The non-short-circuit & makes the
        			// change run even if the make fails, and bcp turns false only when a missing
        			// segment could not be both created and entered.
        			StringTokenizer st = new StringTokenizer(rp,"/",false);
        			while(st.hasMoreTokens())
        			{
        				String tp = st.nextToken();
        				if(!fh.changeDirectory(tp))
                			bcp &= fh.makeDirectory(tp) & fh.changeDirectory(tp);
        			}
        			if(!bcp){
        				ServiceLogger.logError(2600233, new String[]{rp}, 2);
        				return 400;
        			}
        		}
        		else
        			fh.changeDirectory(rp);
        		if(ServiceLogger.isLoggable(4, 6))
        			ServiceLogger.logDebug(6600234, new String[]{rp}, 6);
        	}
        }
        
    	// Upload runs stop here, already inside the target folder.
    	if(!test)
    		return 200;
    	
        // test upload
        String filePath = null;
        // The test file goes in the parent of tempPrefix, e.g. /tmp for /tmp/ftp_, and is uploaded
        // from that folder by its bare name into the current remote folder.
        if(tempPrefix != null)
            filePath = new File(tempPrefix).getParent();//such as /tmp/
        
        File file = null;
        try{
            
            file = File.createTempFile("ftp_", null, new File(filePath));
            if(fh.uploadFile(filePath, file.getName())){
            		// upload success! delete it.
            		fh.deleteFile(file.getName());
            }else{
            	if(ServiceLogger.isLoggable(4, 6))
            		ServiceLogger.logDebug(6600193, new String[]{fh.getCurrentDirectory()}, 6);
            	return 300;
            }
        }finally{
            // The local test file is removed whether the upload worked, failed or threw.
            if(file != null)
            	file.delete();
        }
        
        return 200;
    }
    
    /**
     * Builds a handler without connecting it. A non-empty class name wins: the class is loaded and
     * created with its no-argument constructor, and any failure is logged and yields null.
     * Otherwise protocol 0 gives plain FTP, 3 or 4 an FTPS handler set up from the connection
     * info, and 1 or 2 an SFTP or SCP handler; any other number yields null.
     */
    private static FTPHandler createHandler(FTPConnectionInfo ci, String hdlcls){
        FTPHandler handler = null;
        
        if (hdlcls != null && hdlcls.length() != 0) {
            Object obj = null;
            try {
                Class cls = Class.forName(hdlcls);
                obj = cls.newInstance();
                handler = (FTPHandler) obj;
            } catch (ClassCastException e) {
                ServiceLogger.logError(2600173, new String[]{hdlcls}, 2);
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }else{
        	int type = ci.getProto();
        	if(type == 0)
                handler = new StandardFTPHandler();
        	else if(type == 3 
        			|| type == 4){
        		FTPSConnectionInfo tmpCI = (FTPSConnectionInfo)ci;
        		String secureProt = tmpCI.getSecureProtString();
        		// Connection type 1 selects implicit mode and 0 explicit; both are then set up
        		// through the ExplicitFTPSHandler type, which the implicit handler extends.
        		if(tmpCI.getConnectionType() == 1){
        			handler = new ImplicitFTPSHandler(secureProt);
        		}else if(tmpCI.getConnectionType() == 0){
                    handler = new ExplicitFTPSHandler(secureProt);
        		}
        		ExplicitFTPSHandler eh = (ExplicitFTPSHandler)handler;
        		eh.setAbleToFallbackFTP(tmpCI.isEnableNoSecurity());
        		// Key and trust managers are null when no store type is configured at either
        		// level, and they are passed on as they are.
        		KeyManager km = createKeyManager(tmpCI);
        		eh.setKeyManager(km);
        		TrustManager tm = getTrustManager(tmpCI);
        		eh.setTrustManager(tm);
        		// transfer mode 0 is passive
        		eh.setUsePssvMode(tmpCI.getTransferMode() == 0);
        	}else if(type == 2 
        			|| type == 1){
        		SFTPConnectionInfo tmpCI = (SFTPConnectionInfo)ci;
        			if(type == 2)
        				handler = new SCPHandler();
        			else
        				handler = new SFTPHandler();
                // The known-hosts file and SSH algorithm settings are applied the same way for
                // both protocols.
                SCPHandler sh = (SCPHandler)handler;
                sh.setKnownHosts(findKnownHostsFile(tmpCI));
                sh.setConnectionConfigs(createConnectionConfigs(tmpCI));
        	}
        }
        
        return handler;
    }
    
    /**
     * Uploads the same local folder to every site of the exporter, and a failing site does not
     * stop the others. With three sites where the second fails, all three are tried and false is
     * returned.
     */
    public static boolean uploadFiles(FTPExporter ftpem){
        String locPath = ftpem.getLocalPath();
        String hdlcls = ftpem.getHandlerClass();
        
        boolean result = true;
        for(int i=0; i<ftpem.getSiteNumber(); i++){
        	String rp = ftpem.getRemotePath(i);
            boolean bload = uploadFiles(locPath, ftpem.getConnInfo(i), rp, hdlcls);
            if(!bload)
            	result = false;
        }
        
        return result;
    }
    
    /**
     * upload files from a local directory to a remote ftp directory
     * @param iDir
     * @param ci
     * @param remotePath
     * @param hdlcls
     * @return whether the files are successfully uploaded to this site
     */
    public static boolean uploadFiles(String iDir, FTPConnectionInfo ci, String remotePath, String hdlcls){
        // get handler
        FTPHandler fh = createHandler(ci, hdlcls);
        
        // A missing local folder is reported with the same message as a missing handler.
        if (fh == null || iDir == null) {
            ServiceLogger.logError(2600174, 
            		new Object[] { hdlcls, new Integer(ci.getProto())}, 2);
            return false;
        }
		boolean result = true;
		int reply = 0;
        try{
            // connecting...
        	reply = changeDirectory(ci, fh, remotePath, false);
        	// changeDirectory runs with test false, so 200 here means connected, logged in and
        	// inside the target folder; 300 or 400 are logged at debug level and end the upload.
        	if(reply != 200){
        		if(ServiceLogger.isLoggable(4, 6))
        			ServiceLogger.logDebug(6600194, new Integer(reply), 6);
        		return false;
        	}
            
            // SCP is skipped because the handler is never moved into a remote folder for it.
            if(ci.getProto() != 2)
                if(ServiceLogger.isLoggable(4, 6))
                    ServiceLogger.logDebug(6600177, new String[]{fh.getCurrentDirectory()}, 6);
            
            
            // upload files
            File dir = new File(iDir);
            // dir.list returns null when iDir is not a readable folder; in that case nothing is
            // sent and the result stays true.
            String files[] = dir.list();
            
            if (files != null){
            	// SCP needs a full remote path per file: a remote path of \out\rep\ becomes
            	// "out/rep", then "/out/rep", and file a.pdf is sent to /out/rep/a.pdf.
            	if(ci.getProto() == 2){
        			String rp = getValidFTPPath(remotePath);
        			if(rp == null)	rp = "";
        			rp = "/" + rp;
            		for (int i = 0; i < files.length; i++)
                        result &= fh.uploadFile(iDir, files[i], rp + "/" + files[i]);
            	}else{
            		// Other protocols upload into the current remote folder by file name; with &=
            		// every file is tried even after one fails.
            		for (int i = 0; i < files.length; i++)
                        result &= fh.uploadFile(iDir, files[i]);
            	}
            }
            if(result && ServiceLogger.isLoggable(4, 6))
            	ServiceLogger.logDebug(6600178, 6);
            return result;
        }catch(Exception e){
            // Any exception, including one thrown while connecting, makes this site fail after
            // being logged.
            ServiceLogger.logError(2600179, new String[]{e.getMessage()}, 2);
            ServiceLogger.logError(e);
            return false;
        }finally{
            // Logout and disconnect run even if connecting failed; only IOException from them is
            // caught here.
            try {
            	// close the ftp connection
				fh.logout();
				fh.disconnect();
			} catch (IOException e) {
				ServiceLogger.logError(2600179, new String[]{e.getMessage()}, 2);
			}
        }
    }
   
    /**
     * create an instance of FTPConnectionInfo with jrs properties
     * @param ftpProp
     * @return an instance of FTPConnectionInfo
     */
    public static FTPConnectionInfo getFTPConnectionInfo(Hashtable ftpProp){
    	// The protocol number from jrs.ftpProt picks the class: 1 or 2 get SSH settings, 3 or 4
    	// get FTPS settings, and anything else, including the fallback 0 passed to
    	// CSUtil.parseInt, gets plain FTP.
    	FTPConnectionInfo fi = null;
    	int proto =  0;
    	String prot = (String)ftpProp.get("jrs.ftpProt");
		proto = CSUtil.parseInt(prot, 0);
		if (proto == 1
				|| proto == 2) {
			fi = new SFTPConnectionInfo(ftpProp);
		} else if (proto == 4
				|| proto == 3) {
			fi = new FTPSConnectionInfo(ftpProp);
		} else
			fi = new FTPConnectionInfo(ftpProp);
    	
    	return fi;
    }
    
    /**
     * Per-connection keystore values take precedence, and each null one is read from the
     * server-wide FTPS settings. With no store type at all, null is returned. With no store file,
     * KeyStore.load receives a null stream and the store starts empty. Only the first manager from
     * the factory is used, and any failure is logged and gives null.
     */
    private static KeyManager createKeyManager(FTPSConnectionInfo ftpsInfo){
    	KeyManager km = null;
    	String keyType = ftpsInfo.getKeyStoreType();
    	String ksFile = ftpsInfo.getKeyStoreFile();
    	String ksPsd = ftpsInfo.getKeyStorePsd();
    	String keyManAlg = ftpsInfo.getKeyManAlg();
    	if(keyType == null)     keyType = ServerEnv.getFTPSSettings().getProperty("ftps.keystore.type");
    	if(ksFile == null)      ksFile = ServerEnv.getFTPSSettings().getProperty("ftps.keystore.file");
    	if(ksPsd == null)       ksPsd = ServerEnv.getFTPSSettings().getProperty("ftps.keystore.password");
    	if(keyManAlg == null)   keyManAlg = ServerEnv.getFTPSSettings().getProperty("ftps.keymanager.algorithm");
    	
    	if(keyType != null){
    		try{
    			KeyStore ks = KeyStore.getInstance(keyType);
    			FileInputStream fis = null;
    			char[] ksPsdChars = null;
    			if(ksFile != null)
    				fis = new FileInputStream(ksFile);
    			if(ksPsd != null)
    				ksPsdChars = ksPsd.toCharArray();
    			ks.load(fis, ksPsdChars);
    			if(fis != null)
    				fis.close();
    			KeyManagerFactory kmf = KeyManagerFactory.getInstance(keyManAlg);
    			kmf.init(ks, ksPsdChars);
    			km = kmf.getKeyManagers()[0];
    		}catch (Exception e) {
    			ServiceLogger.logError(e, 2);
    		}
    	}

    	return km;
    }
    
    /**
     * Mirrors createKeyManager for the trust store; the password is used only to load the store,
     * since TrustManagerFactory.init takes just the KeyStore.
     */
    private static TrustManager getTrustManager(FTPSConnectionInfo ftpsInfo){
    	TrustManager tm = null;
    	String keyType = ftpsInfo.getTrustStoreType();
    	String tsFile = ftpsInfo.getTrustStoreFile();
    	String tsPsd = ftpsInfo.getTrustStorePsd();
    	String trustManAlg = ftpsInfo.getTrustManAlg();
    	if(keyType == null)     keyType = ServerEnv.getFTPSSettings().getProperty("ftps.truststore.type");
    	if(tsFile == null)      tsFile = ServerEnv.getFTPSSettings().getProperty("ftps.truststore.file");
    	if(tsPsd == null)       tsPsd = ServerEnv.getFTPSSettings().getProperty("ftps.truststore.password");
    	if(trustManAlg == null)   trustManAlg = ServerEnv.getFTPSSettings().getProperty("ftps.trustmanager.algorithm");
    	
    	if(keyType != null){
    		try{
    			KeyStore ks = KeyStore.getInstance(keyType);
    			FileInputStream fis = null;
    			if(tsFile != null)
    				fis = new FileInputStream(tsFile);
    			char[] ksPsdChars = null;
    			if(tsPsd != null)
    				ksPsdChars = tsPsd.toCharArray();
    			ks.load(fis, ksPsdChars);
    			if(fis != null)
    				fis.close();
    			TrustManagerFactory tmf = TrustManagerFactory.getInstance(trustManAlg);
    			tmf.init(ks);
    			tm = tmf.getTrustManagers()[0];
    		}catch (Exception e) {
    			ServiceLogger.logError(e, 2);
    		}
    	}

    	return tm;
    }
    
    /**
     * Search order: the connection's known-hosts setting, else the server-wide
     * ssh.knownhosts.file. A configured path that is not an existing regular file is logged and
     * dropped. Then the user's ~/.ssh/known_hosts and finally /etc/ssh/ssh_known_hosts are tried,
     * and null means none was found.
     */
    private static String findKnownHostsFile(SFTPConnectionInfo ftpsInfo){
    	String khost = ftpsInfo.getKnownHosts();
    	File f = null;
    	if(khost == null)
    		khost = ServerEnv.getFTPSSettings().getProperty("ssh.knownhosts.file");
		if (khost != null) {
			f = new File(khost);
			if (f.exists() && f.isFile())
				khost = f.getAbsolutePath();
			else {// known hosts file does not exist
				if (ServiceLogger.isLoggable(2, 3))
					ServiceLogger.logError(2600245, khost, 3);
				khost = null;
			}
		}
    	if(khost == null){
    		f = new File(System.getProperty("user.home"), ".ssh/known_hosts");
    		if(f.exists() && f.isFile())
    			khost = f.getAbsolutePath();
    	}
    	if(khost == null){
    		f = new File("/etc/ssh/ssh_known_hosts");
    		if(f.exists() && f.isFile())
    			khost = f.getAbsolutePath();
    	}
    	return khost;
    }
    
    /**
     * Collects SSH session options, each taken from the connection or else from the server-wide
     * settings. Only values found at either level are put in the table, so it may be empty but is
     * never null.
     */
    private static Hashtable createConnectionConfigs(SFTPConnectionInfo ftpsInfo){
    	Hashtable tb = null;
    	String nostricthkchecking = ftpsInfo.getStrictHKChecking();
    	String hkAlgs = ftpsInfo.getHkAlgs();
    	String kexAlgs = ftpsInfo.getKexAlgs();
    	String c2sCipherAlgs = ftpsInfo.getC2sCipherAlgs();
    	String s2cCipherAlgs = ftpsInfo.getS2cCipherAlgs();
    	String c2sMacAlgs = ftpsInfo.getC2sMacAlgs();
    	String s2cMacAlgs = ftpsInfo.getS2cMacAlgs();
    	String c2sCmpAlgs = ftpsInfo.getC2sCmpAlgs();
    	String s2cCmpAlgs = ftpsInfo.getS2cCmpAlgs();
    	String c2sLang = ftpsInfo.getC2sLang();
    	String s2cLang = ftpsInfo.getS2cLang();
    	
    	if(nostricthkchecking == null)
    		nostricthkchecking = ServerEnv.getFTPSSettings().getProperty("ssh.nostricthkchecking");
    	if(hkAlgs == null)
    		hkAlgs = ServerEnv.getFTPSSettings().getProperty("ssh.hk.algorithms");
    	if(kexAlgs == null)
    		kexAlgs = ServerEnv.getFTPSSettings().getProperty("ssh.kex.algorithms");
    	if(c2sCipherAlgs == null)
    		c2sCipherAlgs = ServerEnv.getFTPSSettings().getProperty("ssh.c2s.cipher.algorithms");
    	if(s2cCipherAlgs == null)
    		s2cCipherAlgs = ServerEnv.getFTPSSettings().getProperty("ssh.s2c.cipher.algorithms");
    	if(c2sMacAlgs == null)
    		c2sMacAlgs = ServerEnv.getFTPSSettings().getProperty("ssh.c2s.mac.algorithms");
    	if(s2cMacAlgs == null)
    		s2cMacAlgs = ServerEnv.getFTPSSettings().getProperty("ssh.s2c.mac.algorithms");
    	if(c2sCmpAlgs == null)
    		c2sCmpAlgs = ServerEnv.getFTPSSettings().getProperty("ssh.c2s.compression.algorithms");
    	if(s2cCmpAlgs == null)
    		s2cCmpAlgs = ServerEnv.getFTPSSettings().getProperty("ssh.s2c.compression.algorithms");
    	if(c2sLang == null)
    		c2sLang = ServerEnv.getFTPSSettings().getProperty("ssh.c2s.language");
    	if(s2cLang == null)
    		s2cLang = ServerEnv.getFTPSSettings().getProperty("ssh.s2c.language");
    	
    	tb = new Hashtable();
    	String key = "StrictHostKeyChecking";
    	// Normalized to exactly yes or no: "YES" becomes yes, while any other value such as "true"
    	// becomes no.
    	if(nostricthkchecking != null){
    		if(nostricthkchecking.equalsIgnoreCase("yes"))
    			nostricthkchecking = "yes";
    		else
    			nostricthkchecking = "no";
    		tb.put(key, nostricthkchecking);
    	}
    	key = "server_host_key";
    	if(hkAlgs != null)
    		tb.put(key,  hkAlgs);
    	key = "kex";
    	if(kexAlgs != null)
    		tb.put(key,  kexAlgs);
    	key = "cipher.c2s";
    	if(c2sCipherAlgs != null)
    		tb.put(key,  c2sCipherAlgs);
    	key = "cipher.s2c";
    	if(s2cCipherAlgs != null)
    		tb.put(key,  s2cCipherAlgs);
    	key = "mac.c2s";
    	if(c2sMacAlgs != null)
    		tb.put(key,  c2sMacAlgs);
    	key = "mac.s2c";
    	if(s2cMacAlgs != null)
    		tb.put(key,  s2cMacAlgs);
    	key = "compression.c2s";
    	if(c2sCmpAlgs != null)
    		tb.put(key,  c2sCmpAlgs);
    	key = "compression.s2c";
    	if(s2cCmpAlgs != null)
    		tb.put(key,  s2cCmpAlgs);
    	key = "lang.c2s";
    	if(c2sLang != null)
    		tb.put(key,  c2sLang);
    	key = "lang.s2c";
    	if(s2cLang != null)
    		tb.put(key,  s2cLang);
    	
    	return tb;
    }
    
    /**
     * Removes the folder together with its contents.
     */
    public static boolean deleteTempFiles(String path){
        return deleteTempFiles(path, true);
    }
    
    /**
     * With dircl false only the contents are removed and the folder itself stays. Returns false
     * for a null path, for any failed deletion, or when an exception is caught and logged.
     */
    public static boolean deleteTempFiles(String path, boolean dircl){
        if(path == null)    return false;
        try {
			return deleteContents(new File(path), dircl);
		} catch (Exception e) {
			if (ServiceLogger.isLoggable(2, 3))
				ServiceLogger.logError(e, 3);
			return false;
		}
    }
    
    private static boolean deleteFile(File f) throws Exception{
    	return deleteContents(f, true);
    }
     
    /**
     * Recurses depth-first so each folder is empty before its own delete. Deletion continues after
     * a failure, which only turns the result false. For a plain file listFiles returns null, so
     * only the file itself is deleted, and only when dircl is set.
     */
    private static boolean deleteContents(File f, boolean dircl) throws Exception{
    	boolean bcdl = true;
    	
		File[] fls = f.listFiles();
		if (fls != null)
			for (int i = 0; i < fls.length; i++)
				if (fls[i].isDirectory())
					bcdl &= deleteFile(fls[i]);
				else
					bcdl &= (fls[i].delete());
		if(dircl)
			bcdl &= f.delete();
   	
		return bcdl;
    }
    
    /**
     * Turns a user path into a relative remote path with forward slashes: \out\rep\ gives
     * "out/rep", and "/" alone gives an empty string. Null stays null.
     */
    public static String getValidFTPPath(String rawPath){
        if(rawPath == null) return null;

        String result = rawPath.replace('\\', '/');//Replace \\ with /
        while(result.startsWith("/"))//Remove the slash in the beginning
            result = result.substring(1);
        while(result.endsWith("/"))//Remove the slash in the ending
            result = result.substring(0, result.length() - 1);
        
        return result;
    }
}
