package jet.server.schedule.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.Collections;
import java.util.Hashtable;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.cs.ExProperties;
import jet.server.ServerEnv;

/**
 * A publish task's SFTP export (jrs.ftpProt 1): FTPUtils.uploadFiles through SFTPHandler to an SSH server on a
 * loopback port, with the server's SSH settings (ServerEnv's properties, empty here) behind the task's own.
 */
class SFTPUploadTest {
	@TempDir
	Path dir;
	private SshServer ssh;
	private Path remote;
	private Object serverProps;

	@BeforeEach
	void start() throws Exception {
		Field f = ServerEnv.class.getDeclaredField("serverProps");
		f.setAccessible(true);
		serverProps = f.get(null);
		f.set(null, new ExProperties());
		// the old BouncyCastle on the class path lacks what SSHD would take from it
		System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
		remote = Files.createDirectories(dir.resolve("remote"));
		ssh = SshServer.setUpDefaultServer();
		ssh.setHost("127.0.0.1");
		ssh.setPort(0);
		ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
		ssh.setPasswordAuthenticator((user, password, session) -> user.equals("reports") && password.equals("secret"));
		ssh.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		ssh.setFileSystemFactory(new VirtualFileSystemFactory(remote));
		ssh.start();
		Files.createDirectories(dir.resolve("results"));
		Files.write(dir.resolve("results").resolve("sales.pdf"), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
	}

	@AfterEach
	void stop() throws Exception {
		ssh.stop(true);
		Field f = ServerEnv.class.getDeclaredField("serverProps");
		f.setAccessible(true);
		f.set(null, serverProps);
	}

	private Hashtable site(String password) {
		Hashtable site = new Hashtable();
		site.put("jrs.ftpProt", "1");
		site.put("jrs.ftpHost", "127.0.0.1");
		site.put("jrs.ftpPort", String.valueOf(ssh.getPort()));
		site.put("jrs.ftpUn", "reports");
		site.put("jrs.ftpPsd", password);
		return site;
	}

	@Test
	void uploadsTheResultsWithTheAlgorithmsTheTaskNames() throws Exception {
		Hashtable site = site("secret");
		site.put("jrs.sftpS2CMA", "hmac-sha2-256");
		site.put("jrs.sftpS2CCmpA", "none");
		assertTrue(FTPUtils.uploadFiles(dir.resolve("results").toString(), FTPUtils.getFTPConnectionInfo(site), "sales/q1", null));
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(remote.resolve("sales/q1/sales.pdf")), StandardCharsets.US_ASCII));
	}

	@Test
	void withStrictHostKeyCheckingAskedTheResultsGoOnlyToAHostWhoseKeyTheKnownHostsFileHolds() throws Exception {
		Hashtable site = site("secret");
		site.put("jrs.sftpSHKC", "yes");
		site.put("jrs.sftpKH", dir.resolve("known_hosts").toString());
		assertFalse(FTPUtils.uploadFiles(dir.resolve("results").toString(), FTPUtils.getFTPConnectionInfo(site), "sales/q1", null));
		assertFalse(Files.exists(remote.resolve("sales")));
		PublicKey key = ssh.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
		Files.write(dir.resolve("known_hosts"), ("[127.0.0.1]:" + ssh.getPort() + " " + PublicKeyEntry.toString(key) + "\n")
				.getBytes(StandardCharsets.US_ASCII));
		assertTrue(FTPUtils.uploadFiles(dir.resolve("results").toString(), FTPUtils.getFTPConnectionInfo(site), "sales/q1", null));
		assertTrue(Files.exists(remote.resolve("sales/q1/sales.pdf")));
	}

	@Test
	void aRefusedLoginUploadsNothing() throws Exception {
		assertFalse(FTPUtils.uploadFiles(dir.resolve("results").toString(), FTPUtils.getFTPConnectionInfo(site("wrong")), "sales/q1", null));
		assertFalse(Files.exists(remote.resolve("sales")));
	}
}
