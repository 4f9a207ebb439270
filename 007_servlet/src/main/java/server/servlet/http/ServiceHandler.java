/*
 * Opens a plain or SSL server socket in the constructor, so a port in use or a bad SSL setting
 * fails before any thread starts. run is an accept loop meant for its own thread. Each accepted
 * socket gets a read timeout and no-delay and then goes to server.handleAcceptedSocket. Closing
 * serverSocket from elsewhere makes accept throw and ends the loop. On exit the handler removes
 * itself from the server's service handler list and wakes threads waiting on the server's monitor.
 * The SSL listener takes its key and trust stores from the SSL properties, and its key alias,
 * client authentication and ciphers from the general server properties.
 */
package server.servlet.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * Listens on one address and port of a server (plain or SSL) and hands every accepted socket to
 * the server, which queues it for a handler thread. It ends when its server socket is closed.
 */
public class ServiceHandler implements Runnable {
	/** read timeout of an accepted connection, so an idle keep-alive client frees its handler */
	private static final int SOCKET_TIMEOUT = 60000;

	/** the listening socket; closing it ends the service */
	ServerSocket serverSocket;
	/** "address:port" of the service, for messages */
	String address;

	private final HttpServerBase server;
	private final InetAddress hostAddr;
	private final int port;
	private final boolean secure;

	public ServiceHandler(HttpServerBase server, int port, int backlog, InetAddress hostAddr) throws IOException {
		this(server, port, backlog, hostAddr, false);
	}

	public ServiceHandler(HttpServerBase server, int port, int backlog, InetAddress hostAddr, boolean secure)
			throws IOException {
		this.server = server;
		this.port = port;
		this.hostAddr = hostAddr;
		this.secure = secure;
		// With a null address and port 8888 this gives "*:8888"; a null address makes the socket
		// listen on all local addresses.
		this.address = (hostAddr == null ? "*" : hostAddr.getHostAddress()) + ":" + port;
		if (secure) {
			serverSocket = createSSLServerSocket(port, backlog, hostAddr);
		} else {
			serverSocket = new ServerSocket(port, backlog, hostAddr);
		}
	}

	public InetAddress getHostAddr() {
		return hostAddr;
	}

	public int getPort() {
		return port;
	}

	public boolean isSecure() {
		return secure;
	}

	public void run() {
		try {
			while (!serverSocket.isClosed()) {
				Socket s;
				try {
					s = serverSocket.accept();
				} catch (IOException e) {
					// An accept error on a closed socket is the normal stop; any other error is
					// logged and accepting goes on.
					if (serverSocket.isClosed())
						break;
					ServiceLogger.logError(e, 5);
					continue;
				}
				try {
					// Failures to set these options are ignored, and the socket is handed over
					// anyway.
					s.setSoTimeout(SOCKET_TIMEOUT);
					s.setTcpNoDelay(true);
				} catch (IOException e) {
				}
				server.handleAcceptedSocket(s);
			}
		} finally {
			// Runs on every exit path, including exceptions thrown by handleAcceptedSocket, so
			// waiters on the server are always told.
			server.getServiceHandlers().removeElement(this);
			synchronized (server) {
				server.notifyAll();
			}
		}
	}

	/**
	 * Builds the SSL listener from the server's SSL settings (key store, its password and type, key
	 * manager algorithm, protocol, optional trust store, key alias, client authentication and
	 * cipher suites).
	 */
	private static ServerSocket createSSLServerSocket(int port, int backlog, InetAddress addr) throws IOException {
		ExProperties p = ServerEnv.getSSLServerProps();
		// When the general properties cannot be read, all stays null, which skips the alias,
		// client authentication and cipher settings.
		ExProperties all = null;
		try {
			all = ServerEnv.getServerProps();
		} catch (Exception e) {
		}
		try {
			String algorithm = p.getProperty("httpserver.ssl.algorithm", KeyManagerFactory.getDefaultAlgorithm());
			// Any case of "sunx509" is turned into the spelling "SunX509" before the factory
			// lookup.
			if (algorithm.equalsIgnoreCase("sunx509"))
				algorithm = "SunX509";
			KeyStore ks = loadStore(p.getProperty("httpserver.ssl.keystore"),
					p.getProperty("httpserver.ssl.keystore.type", "JKS"),
					p.getProperty("httpserver.ssl.keystore.password", ""));
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
			kmf.init(ks, p.getProperty("httpserver.ssl.keystore.password", "").toCharArray());
			KeyManager[] kms = kmf.getKeyManagers();
			String alias = all == null ? null : all.getProperty("httpserver.ssl.keyalias");
			if (alias != null && alias.trim().length() > 0) {
				for (int i = 0; i < kms.length; i++) {
					if (kms[i] instanceof X509KeyManager)
						kms[i] = new JRKeyManager((X509KeyManager) kms[i], alias.trim());
				}
			}
			// Stays null when no trust store is set, and SSLContext.init then uses its default
			// trust managers.
			TrustManager[] tms = null;
			String trust = p.getProperty("httpserver.ssl.truststore");
			if (trust != null) {
				KeyStore ts = loadStore(trust, p.getProperty("httpserver.ssl.truststore.type", "JKS"),
						p.getProperty("httpserver.ssl.truststore.password", ""));
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(ts);
				tms = tmf.getTrustManagers();
			}
			SSLContext ctx = SSLContext.getInstance(p.getProperty("httpserver.ssl.protocol", "TLS"));
			ctx.init(kms, tms, null);
			SSLServerSocket ss = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, backlog, addr);
			if (all != null) {
				ss.setNeedClientAuth(all.getProperty("httpserver.ssl.clientAuth", false));
				String ciphers = all.getProperty("httpserver.ssl.ciphers");
				if (ciphers != null && ciphers.trim().length() > 0)
					ss.setEnabledCipherSuites(ciphers.trim().split("\\s*[,;\\s]\\s*"));
			}
			return ss;
		} catch (IOException e) {
			// IOExceptions pass through unchanged; any other exception is wrapped in an
			// IOException that keeps it as the cause.
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException("SSL setup failed: " + e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
	}

	private static KeyStore loadStore(String file, String type, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance(type);
		// With no file name, KeyStore.load(null, ...) creates an empty store of the given type.
		InputStream in = file == null ? null : new FileInputStream(file);
		try {
			ks.load(in, password.toCharArray());
		} finally {
			if (in != null)
				in.close();
		}
		return ks;
	}
}
