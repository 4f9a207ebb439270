package jet;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

import jet.server.api.exception.NoSuchRealmException;
import jet.server.jrc.security.UserManager;
import jet.server.userman.Realm;
import jet.universe.JetUBuildInClassNode;

/** The message bundles under resource/ as the program's own classes read them. */
class MessageBundlesTest {

	@Test
	void refusalsReachTheirReaderAsText() throws Exception {
		Date now = new Date();
		String refused = new UserManager(null).addNewUser(" ", "", "", "", now, "secret1", false, 6, now, true, 30,
				false, false);
		assertNotNull(refused);
		assertNotEquals("SVR_21", refused);
		assertTrue(refused.contains("user name"), refused);

		NoSuchRealmException unknown = assertThrows(NoSuchRealmException.class, () -> Realm.get("noSuchRealm"));
		assertTrue(unknown.getMessage().contains("noSuchRealm"), unknown.getMessage());
		assertFalse(unknown.getMessage().startsWith("0620003"), unknown.getMessage());
	}

	@Test
	void designerBuiltInClassNodeInitialises() {
		JetUBuildInClassNode chart = new JetUBuildInClassNode("Chart", "a chart");
		assertNotNull(chart.getBuildType());
		assertEquals(JResource.getMessage("Container"), chart.getBuildType());
		assertEquals(JetUBuildInClassNode.drawsTag, new JetUBuildInClassNode("Line", "").getBuildType());
		assertEquals(3, JetUBuildInClassNode.hashClassName.size());
	}
}
