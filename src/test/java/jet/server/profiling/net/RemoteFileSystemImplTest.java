package jet.server.profiling.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.Env;

/**
 * The profiling service's remote file system, through which a profiling client reads the result of a profiling
 * report (written by DefProfilingReport to the report home's profiling/history folder).
 */
class RemoteFileSystemImplTest {
	@TempDir
	Path dir;

	@Test
	void aProfilingResultIsReadAndAFileOutsideTheResultsIsNotOpened() throws Exception {
		String home = Env.homePath;
		Env.homePath = dir.resolve("home").toString();
		RemoteFileSystemImpl files = new RemoteFileSystemImpl();
		try {
			Path result = Files.createDirectories(dir.resolve("home/profiling/history")).resolve("TaskRunningStat_1.html");
			Files.write(result, "<html>rows</html>".getBytes(StandardCharsets.US_ASCII));
			assertTrue(files.exists(result.toString()));
			RemoteFile file = files.open(result.toString(), "r");
			assertEquals(17, file.length());
			assertArrayEquals("<html>rows</html>".getBytes(StandardCharsets.US_ASCII), file.read(17));
			file.close();

			Path other = dir.resolve("home/bin/server.properties");
			Files.createDirectories(other.getParent());
			Files.write(other, "a=1\n".getBytes(StandardCharsets.US_ASCII));
			assertFalse(files.exists(other.toString()));
			assertThrows(RemoteException.class, () -> files.open(other.toString(), "rw"));
			assertEquals("a=1\n", Files.readString(other));
		} finally {
			UnicastRemoteObject.unexportObject(files, true);
			Env.homePath = home;
		}
	}
}
