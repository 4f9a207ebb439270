/*
 * Answers the RequestHome event with a page of links to the console's sections, headed by the
 * server name. Any other event only goes through the superclass handling.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;

/**
 * The home page of the admin console: the entries to its sections.
 */
public class HomeProcessor extends ActionProcessor {

  public static String IDS_REQUEST_HOME = "RequestHome";

  public HomeProcessor() {
    actions.addElement(IDS_REQUEST_HOME);
  }

  public void processEvent(String event, Properties parms,
      HttpServletRequest rq, HttpServletResponse rp) throws IOException {
    super.processEvent(event, parms, rq, rp);
    if (event.equalsIgnoreCase(IDS_REQUEST_HOME)) {
      writeHome();
    }
  }

  private void writeHome() throws IOException {
    // Each row is an action name followed by its link text. The hrefs are bare names, so they
    // resolve relative to the page's own URL. To add a section, add a row here; gc and Logout are
    // plain names rather than processor constants.
    String[][] entries = {
        {ConfigProcessor.IDS_CONFIG_INDEX, "Configuration"},
        {RealmProcessor.IDS_LIST_REALM, "Realms"},
        {ResourceProcessor.IDS_LIST_ROOT_RESOURCE, "Resources"},
        {PreferenceSettingProcessor.IDS_SET_DEFAULT_PREFERENCE, "Default preference"},
        {"gc", "Free memory"},
        {"Logout", "Logout"}};
    String page = "<table border=\"0\" width=\"100%\">";
    page += "<tr><td><font face=\"Arial\"><b>" + JSvrResource.getMessage("SERVERNAME") + "</b></font></td></tr>";
    // The rows appear in array order, so this order is the order of the links on the page.
    for (int i = 0; i < entries.length; i++) {
      page += "<tr><td><font face=\"Arial\"><small>&nbsp;&nbsp;<a href=\"" + entries[i][0] + "\">"
          + entries[i][1] + "</a></small></font></td></tr>";
    }
    page += "</table>";
    writeResponse(page);
  }
}
