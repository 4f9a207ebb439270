/*
 * Base handler for remote-control servlet events. processEvent copies the event name, parameters,
 * request, response and user names into instance fields. The helpers for HTML output,
 * case-insensitive parameter lookup and audit logging read those fields later, so processEvent has
 * to run before them. The referer and isMyServer flag are static, so one setter call changes them
 * for every instance. printMessage builds a POST form from name/value pairs and always adds a
 * realm hidden field if the caller did not supply one.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.server.EventListener;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;

public class ActionProcessor implements EventListener {

  /**
   * Starts empty; acceptableActions returns this same vector, not a copy.
   */
  protected Vector actions;
  protected HttpServletRequest request;
  protected HttpServletResponse response;
  protected Properties props;
  protected String remoteUser;
  protected String currentUser;
  protected String action;
  /**
   * Static, so every processor writes pages against the same base path.
   */
  protected static String referer = "";
  protected static boolean isMyServer;
  private String curEditRealm;

  public ActionProcessor() {
    actions = new Vector();
    request = null;
    response = null;
    props = null;
    remoteUser = null;
    currentUser = null;
    action = null;
  }

  public static void setMyServer(boolean isms) {
    isMyServer = isms;
  }

  public static void setReferer(String rf) {
    referer = rf;
    if (referer == null || referer.length() == 0) {
      referer = "";
    } else if (!referer.endsWith("/")) {
      referer = referer + "/";
    }
  }

  public static String getReferer() {
    return referer;
  }

  public String getCurEditRealm() {
    String name = curEditRealm;
    // Realm.get is called only to test the name; if it throws, the current realm from RcToolkit is
    // used instead.
    try {
      // fall back to the current realm if the edit realm cannot be resolved
      Realm.get(name);
    } catch (Exception e) {
      name = RcToolkit.curRealmName;
    }
    // A null edit realm also falls back to the current realm.
    if (name == null) {
      name = RcToolkit.curRealmName;
    }
    return name;
  }

  public void setCurEditRealm(String rm) {
    curEditRealm = rm;
  }

  @Override
  public void processEvent(String event, Properties parms,
      HttpServletRequest rq, HttpServletResponse rp) throws IOException {
    // These fields are overwritten on each event, so they describe only the most recent request
    // handled by this instance.
    action = event;
    props = parms;
    request = rq;
    response = rp;
    remoteUser = request.getRemoteUser();
    if (request.getSession() != null) {
      currentUser = request.getSession().getValue("rcUser").toString();
    }
  }

  public void writeResponse(String report) throws IOException {
    writeResponse(report, JSvrResource.getMessage("SERVERNAME"));
  }

  //write dynamic generated html page
  public void writeResponse(String report, String srvname) throws IOException {
    RcToolkit.writeResponse(response, referer, isMyServer, report, srvname);
  }

  @Override
  public Vector acceptableActions() {
    return actions;
  }

  public void printMessage(String msg, String title)
      throws IOException {
    printMessage(new String[]{}, msg, title);
  }

  public void printMessage(String msg, String[] buttons)
      throws IOException {
    printMessage(new String[]{}, msg, buttons);
  }

  public void printMessage(String[] hidden, String msg, String title)
      throws IOException {
    // The title becomes the name suffix of a single " OK " button, so the submitted parameter is
    // "button" followed by the title.
    printMessage(hidden, msg, new String[]{" OK ", title});
  }

  /**
   * hid and buttons are flat arrays of pairs; the search steps by two so it checks names only,
   * never values.
   */
  public void printMessage(String[] hid, String msg, String[] buttons)
      throws IOException {
    String report = "";
    int i = 0;
    boolean hasRealm = false;
    for (i = 0; i < hid.length; i++, i++) {
      if (hid[i].equals("realm")) {
        hasRealm = true;
        break;
      }
    }
    if (!hasRealm) {
      String[] tmp = hid;
      // Appends the realm as a final pair, e.g. {"user","bob"} becomes
      // {"user","bob","realm",<current edit realm>}; adding two entries keeps the length even.
      hid = new String[hid.length + 2];
      for (i = 0; i < tmp.length; i++) {
        hid[i] = tmp[i];
      }
      hid[hid.length - 2] = "realm";
      hid[hid.length - 1] = getCurEditRealm();
    }
    int lendium = hid.length;
    int lenbuttons = buttons.length;
    // Both arrays must have an even length; odd hidden pairs raise error 670013 and odd button
    // pairs raise 670014, each with the offending length.
    if (lendium != (lendium / 2) * 2) {
      throw new JSRuntimeException(670013,
          new Object[]{"" + lendium}, null);
    } else if (lenbuttons != (lenbuttons / 2) * 2) {
      throw new JSRuntimeException(670014,
          new Object[]{"" + lenbuttons}, null);
    }
    report += "<form method=\"POST\">";
    for (i = 0; i < lendium; i++) {
      // The inner i++ reads the name and then moves to its value, so together with the loop's own
      // i++ each pass uses one pair.
      report += "<input type=\"hidden\" name=\"" + hid[i++] +
          "\" value=\"" + hid[i] + "\">";
    }
    report += " &nbsp;<table border=\"0\" width=\"100%\" height=\"64\">";
    report += "  <tr>";
    report += "   <td width=\"100%\" height=\"16\" align=\"left\"><small>" +
        "<font face=\"Arial\">&nbsp;&nbsp; " + msg +
        "</font></small></td>";
    report += "  </tr>";
    report += "  <tr>";
    report += "   <td width=\"100%\" height=\"36\" " +
        "valign=\"bottom\" align=\"left\">&nbsp;";
    for (i = 0; i < lenbuttons; i++, i++) {
      // Each pair is a label and a name suffix, e.g. {" OK ","Back"} gives a submit button showing
      // " OK " named "buttonBack".
      report += "   <input type=\"submit\" value=\"" + buttons[i] +
          "\" name=\"button" + buttons[i + 1] + "\"> ";
    }
    report += "   </td>";
    report += "  </tr>";
    report += " </table>";
    writeResponse(report + "</form>");
  }

  /**
   * Returns the value of the first key that matches case-insensitively; the result is null when no
   * event has set props, when name is null or when no key matches.
   */
  public String getPropertyIgnoreCase(String name) {
    String value = null;
    if (props != null && (name != null)) {
      Enumeration en = props.keys();
      while (en.hasMoreElements()) {
        String key = (String) en.nextElement();
        if (name.equalsIgnoreCase(key)) {
          value = (String) props.get(key);
          break;
        }
      }
    }
    return value;
  }

  public String getImage(String name) {
    return RcToolkit.getImage(referer, name);
  }

  public void logAccessSuccessEvent(String message) {
    // Logs against ServerEnv's active realm and the remote user captured by processEvent, which is
    // null before the first event.
    ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), remoteUser, null,
        message);
  }

  public void logAccessSuccessEvent(String message, int storage) {
    ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), remoteUser, null,
        message, storage);
  }

  public void logAccessFailEvent(String message) {
    ServiceLogger.logAccessFailEvent(ServerEnv.getActiveRealm(), remoteUser, null,
        message);
  }

  public void logAccessFailEvent(String message, int storage) {
    ServiceLogger.logAccessFailEvent(ServerEnv.getActiveRealm(), remoteUser, null,
        message, storage);
  }

  public void logManageSuccessEvent(String message) {
    ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), remoteUser, message);
  }

  public void logManageSuccessEvent(String message, int storage) {
    ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), remoteUser, message,
        storage);
  }

  public void logManageFailEvent(String message) {
    ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(), remoteUser, message);
  }

  public void logManageFailEvent(String message, int storage) {
    ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(), remoteUser, message,
        storage);
  }

}
