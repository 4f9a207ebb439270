package jet.server.schedule.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * A publish task's FTP export hands its result folder to FTPUtils.uploadFiles with the site the task names
 * (jrs.ftpHost, jrs.ftpPort, jrs.ftpUn, jrs.ftpPsd); here the site is an FTP server on a loopback port.
 */
class FTPUploadTest {
	@TempDir
	Path results;
	private FakeFtpServer ftp;
	private UnixFakeFileSystem files;

	@BeforeEach
	void start() throws Exception {
		ftp = new FakeFtpServer();
		ftp.setServerControlPort(0);
		ftp.addUserAccount(new UserAccount("reports", "secret", "/home"));
		files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/home"));
		ftp.setFileSystem(files);
		ftp.start();
		Files.write(results.resolve("sales.pdf"), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
		Files.write(results.resolve("sales.csv"), "north,12".getBytes(StandardCharsets.US_ASCII));
	}

	@AfterEach
	void stop() {
		ftp.stop();
	}

	private Hashtable site(String password) {
		Hashtable site = new Hashtable();
		site.put("jrs.ftpHost", "127.0.0.1");
		site.put("jrs.ftpPort", String.valueOf(ftp.getServerControlPort()));
		site.put("jrs.ftpUn", "reports");
		site.put("jrs.ftpPsd", password);
		return site;
	}

	@Test
	void uploadsEveryResultFileIntoTheRemoteFolderItCreates() throws Exception {
		assertTrue(FTPUtils.uploadFiles(results.toString(), FTPUtils.getFTPConnectionInfo(site("secret")), "sales/q1", null));
		assertEquals(2, files.listFiles("/home/sales/q1").size());
		FileEntry csv = (FileEntry) files.getEntry("/home/sales/q1/sales.csv");
		assertEquals("north,12", new String(csv.createInputStream().readAllBytes(), StandardCharsets.US_ASCII));
	}

	@Test
	void aRefusedLoginUploadsNothing() throws Exception {
		assertFalse(FTPUtils.uploadFiles(results.toString(), FTPUtils.getFTPConnectionInfo(site("wrong")), "sales/q1", null));
		assertFalse(files.exists("/home/sales"));
	}

	@Test
	void anFtpsSiteTakesTheSecurityProtocolItsTaskNames() {
		Hashtable ftps = site("secret");
		ftps.put("jrs.ftpProt", "3");
		ftps.put("jrs.ftpsTransMode", "0");
		ftps.put("jrs.ftpsSecProt", "1");
		assertEquals("SSL", ((FTPSConnectionInfo) FTPUtils.getFTPConnectionInfo(ftps)).getSecureProtString());
	}
}
