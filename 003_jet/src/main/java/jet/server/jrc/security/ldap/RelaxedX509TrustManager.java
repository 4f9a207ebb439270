/*
 * Trust decisions for LDAP SSL chains: the JSSE SunX509 default trust manager is asked first, and
 * a chain it rejects can still pass if it reaches a certificate held in a local key store. The
 * constructor must run first: it resolves the store path and password from the javax.net.ssl
 * system properties or a file under ServerEnv.propertiesPath, saves them in static fields, and
 * loads the key store. Accepting a chain from the key store writes the store back to the saved
 * path and points the system trust properties at it. getAcceptedIssuers merges the default issuers
 * with every key store certificate.
 */
package jet.server.jrc.security.ldap;

import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactory;
import com.sun.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

public class RelaxedX509TrustManager implements X509TrustManager {

	private TrustManager trustManager = null;
	/**
	 * Static, so shared by every instance; isClientTrusted clears both when the
	 * RelaxedX509TrustManager system property reads "false".
	 */
	private static boolean trustAll = false;
	private static boolean rejectAll = false;
	private char trustPword[];
	private String trustPath;
	
	/**
	 * Written by each constructor call whose path differs from the empty literal; isClientTrusted
	 * stores the key store back to this path with this password.
	 */
	private static String savedTrustPath = null;
	private static char savedTrustPword[];
	private FileInputStream keyStoreStream = null;
	private KeyStore keyStore = null;
	
	RelaxedX509TrustManager () throws Exception {
	
		// Get key store
		trustPath = System.getProperty("javax.net.ssl.trustStore");
		String passStr = System.getProperty("javax.net.ssl.trustStorePassword");
		String defaultTrustPath = ServerEnv.propertiesPath + "LDAPKeyStore.keystore";
		
		if ( trustPath == null) {
			trustPath = defaultTrustPath;
		}
		// Without a password property a fixed built-in password is used for both loading and
		// storing.
		if ( passStr == null ) {
			trustPword = "keystore-password".toCharArray();
		} else {
			trustPword = passStr.toCharArray();
		}
		if ( trustPath != "" ) {
			RelaxedX509TrustManager.savedTrustPath = trustPath;
			RelaxedX509TrustManager.savedTrustPword = trustPword;
		}
		try {
			File novoFile = new File (trustPath);
			// When the store file is absent the trust properties are dropped, so the default
			// factory below does not read a missing file.
			if ( !novoFile.exists() ) {
				Properties sysProps = System.getProperties();
				sysProps.remove("javax.net.ssl.trustStore");
				sysProps.remove("javax.net.ssl.trustStorePassword");
				System.setProperties(sysProps);
			}
		} catch ( SecurityException e ) {
			ServiceLogger.logError(e, 3);
		}
		
		try {
			TrustManagerFactory tmFactory = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
			// A null key store makes the factory take its certificates from the system trust
			// properties or the runtime's default store.
			tmFactory.init((KeyStore)null);
			TrustManager trustManagers[] = tmFactory.getTrustManagers();
			trustManager = trustManagers[0];
		} catch (Exception e) {
			// On failure trustManager stays null, so the check below throws SSLException.
			Properties sysProps = System.getProperties();
			sysProps.remove("javax.net.ssl.trustStore");
			sysProps.remove("javax.net.ssl.trustStorePassword");
			System.setProperties(sysProps);
		}
		
        	if ( trustManager == null ) {
        		throw new SSLException("Could not get default TrustManager instance.");
        	}
		try {
			this.keyStoreStream = new FileInputStream(trustPath);			
		} catch (FileNotFoundException fnf) {
			// A null stream makes KeyStore.load create an empty store; only KeyStoreException is
			// caught here, so a wrong password or read error escapes the constructor.
			this.keyStoreStream = null;
		}
		try {
			this.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			this.keyStore.load(keyStoreStream,trustPword);
		} catch (KeyStoreException kse) {
			this.keyStore = null;
		}        	
	}

	public boolean isServerTrusted(X509Certificate[] cert) {
		return isClientTrusted(cert);
	}

	public boolean isClientTrusted(X509Certificate[] cert) {
		// the chains given here are the LDAP servers': they are checked as such
		if ( !((X509TrustManager)this.trustManager).isServerTrusted(cert) ) {
			// A chain rejected by the default manager reaches the flags and the key store only
			// here.
			String trustFlag = System.getProperty("RelaxedX509TrustManager");
			if ( "false".equals(trustFlag) ) {
				Properties sysProps = System.getProperties();
				sysProps.remove("RelaxedX509TrustManager");
				System.setProperties(sysProps);
				rejectAll = false;
				trustAll = false;				
			}
			if (rejectAll) {
				return false;
			}
			// An empty or null chain, or no key store, is rejected before any stored certificate
			// is consulted.
			if ( this.keyStore == null || cert == null || cert.length == 0 ) {
				return false;
			} else {
				if (trustAll) {
					return true;
				} else {
					try {
						boolean trustInput = false;
						if ( trustInput ) {
							trustAll = true;
							return true;
						} else {
							// Any exception from isStoredChain, such as an expired certificate,
							// lands in the catch below and yields false.
							if ( !isStoredChain(cert) ) {
								return false;
							}
							// The directory part of the saved path is created if missing before
							// the store is written there.
							File sysDirs = new File(savedTrustPath.substring(0, savedTrustPath.lastIndexOf(File.separator)));
							if ( !sysDirs.exists() ) {
								sysDirs.mkdirs();
							}
							FileOutputStream fos = new FileOutputStream (savedTrustPath);
							keyStore.store(fos, savedTrustPword);
							fos.close();
							char cP[] = null;
							Properties props = System.getProperties();
							// Later default trust managers built from system properties then read
							// the same file.
							props.put("javax.net.ssl.trustStore", savedTrustPath);
							props.put("javax.net.ssl.trustStorePassword", new String(savedTrustPword));
							System.setProperties(props);
							return true;
						}
					} catch (Exception e) {
						return false;
					}						
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * Walks from index 0: for [leaf, intermediate, root] with only intermediate stored, leaf's
	 * validity is checked, leaf is verified against intermediate's key, then intermediate is found
	 * and true returned; with nothing stored, the last certificate returns false.
	 */
	private boolean isStoredChain(X509Certificate[] cert) throws Exception {
		for ( int i = 0; i < cert.length; i++ ) {
			cert[i].checkValidity();
			if ( keyStore.getCertificateAlias(cert[i]) != null ) {
				return true;
			}
			if ( i + 1 >= cert.length ) {
				return false;
			}
			cert[i].verify(cert[i + 1].getPublicKey());
		}
		return false;
	}

	public X509Certificate[] getAcceptedIssuers() {
		X509Certificate [] sysCerts = ((X509TrustManager)this.trustManager).getAcceptedIssuers();
		X509Certificate[] rCerts = sysCerts;
		
		if ( this.keyStore != null ) {
			try {
				Enumeration alis = this.keyStore.aliases();
				Vector certs = new Vector();
				while (alis.hasMoreElements()) {
					Object aliObj = alis.nextElement();
					certs.add(this.keyStore.getCertificate(aliObj.toString()));
				}
				// With 3 default issuers and 2 aliases the result has 5 entries, default ones
				// first; a KeyStoreException leaves the default array.
				int arrSize = sysCerts.length + certs.size();
				rCerts = new X509Certificate[arrSize];
				Iterator iter = certs.iterator();
				for ( int i =0; i<arrSize; i++) {
					if ( i < sysCerts.length ) {
						rCerts[i] = sysCerts[i];
					} else {
						rCerts[i] = (X509Certificate)iter.next();
					}
				}
			} catch (KeyStoreException kse) {
				ServiceLogger.logError(kse, 3);
			}
		}
		return rCerts;
	}

}
