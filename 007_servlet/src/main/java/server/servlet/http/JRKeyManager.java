/*
 * Wraps an X509KeyManager so the server always presents one fixed alias. chooseServerAlias ignores
 * the key type, issuers and socket and returns the alias given to the constructor, while client
 * alias choice and key and chain lookups all go to the wrapped manager.
 */
package server.servlet.http;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public final class JRKeyManager implements X509KeyManager{

	private X509KeyManager manager;
	// alias always returned as the server alias
	private String serverAlias;
	public JRKeyManager(X509KeyManager manager,String serverAlias){
		this.manager=manager;
		this.serverAlias=serverAlias;
	}
	public String chooseClientAlias(String[] keyTypes,Principal[] issuers,Socket socket) {
	    return  manager.chooseClientAlias(keyTypes,issuers,socket);
	}
	public String chooseServerAlias(String keyType,Principal[] issuers,Socket socket) {
	    return serverAlias;
	}
	/**
	 * For the server side, the alias requested here is the one chooseServerAlias returned, so the
	 * wrapped manager must hold a chain and key under that alias.
	 */
	public X509Certificate[] getCertificateChain(String alias) {
		return manager.getCertificateChain(alias);
	}
	public String[] getClientAliases(String keyType,Principal[] issuers) {
		return manager.getClientAliases(keyType,issuers);
	}
	public String[] getServerAliases(String keyType,Principal[] issuers) {
		return manager.getServerAliases(keyType,issuers);
	}
	public PrivateKey getPrivateKey(String alias) {
		return manager.getPrivateKey(alias);
	}
}
