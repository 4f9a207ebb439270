package jet.net2.www.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SSLClient turns a socket to a server into a TLS connection; a server on a loopback port shows a certificate of its own.
 */
class SSLClientTest {
    @TempDir
    Path dir;

    @Test
    void insideAnAppletTheServerIsReachedOnlyWhenTheTrustStoreHoldsItsCertificate() throws Exception {
        char[] pass = "secret".toCharArray();
        Path keys = dir.resolve("server.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", "secret").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(Files.newInputStream(keys), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, pass);
        trusted.setCertificateEntry("server", ks.getCertificate("server"));
        Path store = dir.resolve("trusted.p12");
        try (OutputStream out = Files.newOutputStream(store)) {
            trusted.store(out, pass);
        }
        try (SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                for (int i = 0; i < 2; i++)
                    try (SSLSocket s = (SSLSocket) server.accept()) {
                        s.startHandshake();
                    } catch (IOException e) {
                    }
            });
            accept.setDaemon(true);
            accept.start();
            int port = server.getLocalPort();
            SSLClient.isInApplet = true;
            try {
                SSLClient refused = new SSLClient(new Socket(InetAddress.getLoopbackAddress(), port), "localhost", port);
                assertEquals("Error when connecting with SSL", assertThrows(IOException.class, refused::getSocket).getMessage());
                System.setProperty("javax.net.ssl.trustStore", store.toString());
                System.setProperty("javax.net.ssl.trustStorePassword", "secret");
                SSLClient client = new SSLClient(new Socket(InetAddress.getLoopbackAddress(), port), "localhost", port);
                try (Socket s = client.getSocket()) {
                    assertTrue(s instanceof SSLSocket && ((SSLSocket) s).getSession().isValid());
                }
            } finally {
                SSLClient.isInApplet = false;
                System.clearProperty("javax.net.ssl.trustStore");
                System.clearProperty("javax.net.ssl.trustStorePassword");
            }
        }
    }

    @Test
    void aServerCertificateThatATrustedAuthorityIssuedForServersOnlyIsTrustedWithoutAQuestion() throws Exception {
        char[] pass = "secret".toCharArray();
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=Test CA", "-ext", "bc:c", "-validity", "2", "-keystore", "ca.p12");
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-keystore", "server.p12");
        keytool("-certreq", "-alias", "server", "-keystore", "server.p12", "-file", "server.csr");
        keytool("-gencert", "-alias", "ca", "-keystore", "ca.p12", "-infile", "server.csr", "-outfile", "server.crt", "-ext", "EKU=serverAuth",
                "-validity", "2");
        KeyStore ca = KeyStore.getInstance("PKCS12");
        ca.load(Files.newInputStream(dir.resolve("ca.p12")), pass);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(Files.newInputStream(dir.resolve("server.p12")), pass);
        Certificate issued = CertificateFactory.getInstance("X.509").generateCertificate(Files.newInputStream(dir.resolve("server.crt")));
        ks.setKeyEntry("server", ks.getKey("server", pass), pass, new Certificate[] { issued, ca.getCertificate("ca") });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, pass);
        trusted.setCertificateEntry("ca", ca.getCertificate("ca"));
        Path store = dir.resolve("trusted.p12");
        try (OutputStream out = Files.newOutputStream(store)) {
            trusted.store(out, pass);
        }
        try (SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                try (SSLSocket s = (SSLSocket) server.accept()) {
                    s.startHandshake();
                } catch (IOException e) {
                }
            });
            accept.setDaemon(true);
            accept.start();
            int port = server.getLocalPort();
            System.setProperty("javax.net.ssl.trustStore", store.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "secret");
            try {
                // no question is put (none could be, without a screen): the chain is trusted as a server's
                SSLClient client = new SSLClient(new Socket(InetAddress.getLoopbackAddress(), port), "localhost", port);
                try (Socket s = client.getSocket()) {
                    assertTrue(s instanceof SSLSocket && ((SSLSocket) s).getSession().isValid());
                }
            } finally {
                System.clearProperty("javax.net.ssl.trustStore");
                System.clearProperty("javax.net.ssl.trustStorePassword");
            }
        }
    }

    private void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storetype", "PKCS12", "-storepass", "secret"));
        Process keytool = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes());
        assertEquals(0, keytool.waitFor(), out);
    }
}
