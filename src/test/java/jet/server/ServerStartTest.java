/*
 * Checks the server start against a temporary report home. The test copies the bin folder of
 * server-home into a fresh directory, points the reporthome property at it and builds an
 * HttpServer. It expects a JSRuntimeException naming jslc.dat, and also the temp folder, which is
 * created while the environment is read, before the check.
 */
package jet.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.JSRuntimeException;
import jet.cs.ExProperties;
import server.servlet.http.HttpServer;

/** The start as JREntServer runs it: the HTTP server reads the report home, then the licence check. */
class ServerStartTest {

	@Test
	void startWithoutALicenceFileIsRefusedByTheLicenceCheck(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("bin"));
		try (Stream<Path> files = Files.list(Paths.get("server-home", "bin"))) {
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, home.resolve("bin").resolve(f.getFileName()));
		}
		// The server finds its home through this property. The property is left set after the
		// test.
		System.setProperty("reporthome", home.toString());

		JSRuntimeException refused = assertThrows(JSRuntimeException.class,
				() -> new HttpServer(new ExProperties(), false));
		// The message is passed as the failure text so that a different refusal shows what it
		// said.
		assertTrue(refused.getMessage().contains("jslc.dat"), refused.getMessage());
		// the environment was read before the check: the home's working folders exist
		assertTrue(Files.isDirectory(home.resolve("temp")));
	}
}
