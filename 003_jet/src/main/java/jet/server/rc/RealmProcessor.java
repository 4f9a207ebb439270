/*
 * Handles two console events. ListRealm shows every realm name as a radio button with the current
 * one checked. SelectRealm checks the posted name and, if Realm.get accepts it, makes it both the
 * console-wide realm and this processor's edit realm, then lists the realms again.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.exception.NoSuchRealmException;
import jet.server.userman.Realm;
import jet.server.util.HtmlEncoder;

/**
 * Lists the realms of the server and lets the console pick the one it works on.
 */
public class RealmProcessor extends ActionProcessor {

  public static String IDS_LIST_REALM = "ListRealm";
  public static String IDS_SELECT_REALM = "SelectRealm";

  public RealmProcessor() {
    actions.addElement(IDS_LIST_REALM);
    actions.addElement(IDS_SELECT_REALM);
  }

  public void processEvent(String event, Properties parms,
      HttpServletRequest rq, HttpServletResponse rp) throws IOException {
    super.processEvent(event, parms, rq, rp);
    if (event.equalsIgnoreCase(IDS_LIST_REALM)) {
      listRealms();
    } else if (event.equalsIgnoreCase(IDS_SELECT_REALM)) {
      selectRealm();
    }
  }

  private void listRealms() throws IOException {
    String page = "<form method=\"POST\"><table border=\"0\" width=\"100%\">";
    Enumeration en = Realm.getRealmNames();
    while (en.hasMoreElements()) {
      String name = (String) en.nextElement();
      // The checked realm comes from the static RcToolkit.curRealmName, one value shared across
      // the console, not from the edit realm.
      page += "<tr><td><font face=\"Arial\"><small><input type=\"radio\" name=\"realm\" value=\"" + name + "\""
          + (name.equals(RcToolkit.curRealmName) ? " checked" : "") + ">" + name + "</small></font></td></tr>";
    }
    page += "</table><input type=\"submit\" value=\" OK \" name=\"button" + IDS_SELECT_REALM + "\"></form>";
    writeResponse(page);
  }

  private void selectRealm() throws IOException {
    String name = getPropertyIgnoreCase("realm");
    try {
      // Called only to validate the name; its result is not used. Both realm settings change only
      // after it returns, so an unknown name changes nothing.
      Realm.get(name);
      RcToolkit.curRealmName = name;
      setCurEditRealm(name);
      logAccessSuccessEvent("select realm " + name);
      listRealms();
    } catch (NoSuchRealmException e) {
      printMessage("Realm " + HtmlEncoder.encode(name) + " does not exist!", IDS_LIST_REALM);
    } catch (Exception e) {
      // Any other exception during validation shows the invalid message instead.
      printMessage("Realm " + HtmlEncoder.encode(name) + " is invalid!", IDS_LIST_REALM);
    }
  }
}
