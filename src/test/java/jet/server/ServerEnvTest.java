package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The web paths the server hands to its pages, when neither web.xml nor the properties name them. */
class ServerEnvTest {

	@Test
	void theDhtmlEntryPathIsApartFromTheDhtmlServletPath() {
		ServerEnv.initEmptyServerProps();
		assertEquals("/dhtml", ServerEnv.getJSPWebAppName("jsp.webapp.dhtml"));
		assertEquals("/jrdhtml", ServerEnv.getJSPWebAppName("jsp.webapp.dhtmlentry"));
	}
}
