/*
 * Wraps console content in full HTML pages and writes them to the servlet response as text/html
 * with no-cache. The three writers differ only in their body: a plain body or one of two
 * framesets. Each page gets a base element built from the referer, so the relative action names in
 * links and frame sources resolve against the console's path.
 */
package jet.server.rc;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Writes the pages of the admin console (RcServlet and its action processors).
 * Actions are addressed by name relative to the console's path (the referer).
 */
public class RcToolkit {

  /** The realm the console works on when a request names none; set by RealmProcessor. */
  public static String curRealmName = null;

  /** The url of a console image; a name without extension is a gif, no name gives the images' folder. */
  public static String getImage(String referer, String name) {
    // For example, getImage("/rc/", "create") gives /rc/images/create.gif. The referer is joined
    // as given, so it needs its trailing slash.
    if (name == null) {
      return referer + "images/";
    }
    if (name.indexOf('.') < 0) {
      name = name + ".gif";
    }
    return referer + "images/" + name;
  }

  /** Writes a page holding content, titled srvname. On the admin server the console is served at its own path. */
  public static void writeResponse(HttpServletResponse response, String referer,
      boolean isMyServer, String content, String srvname) throws IOException {
    writePage(response, "<html><head><title>" + srvname + "</title>" + base(referer, isMyServer) + "</head>\n"
        + "<body bgcolor=#ffffff>\n" + content + "\n</body></html>");
  }

  /** Writes the console's frames: the top banner, the left menu and the home page. */
  public static void writeHomeResponse(HttpServletResponse response, String referer,
      boolean isMyServer, String content, String srvname) throws IOException {
    // The frame sources are action names fetched relative to the base. content goes after the
    // frameset, not inside a body.
    writePage(response, "<html><head><title>" + srvname + "</title>" + base(referer, isMyServer) + "</head>\n"
        + "<frameset rows=\"60,*\" border=0>\n"
        + " <frame name=\"top\" src=\"" + ConfigProcessor.IDS_REQUEST_TOPLAYOUT + "\" scrolling=no noresize>\n"
        + " <frameset cols=\"200,*\" border=0>\n"
        + "  <frame name=\"left\" src=\"RequestLeftFrame\">\n"
        + "  <frame name=\"main\" src=\"" + HomeProcessor.IDS_REQUEST_HOME + "\">\n"
        + " </frameset>\n"
        + "</frameset>" + content + "</html>");
  }

  /** Writes the left frame: the user header above the menu tree. */
  public static void writeLeftFrameResponse(HttpServletResponse response, String referer,
      boolean isMyServer, String content, String srvname) throws IOException {
    writePage(response, "<html><head><title>" + srvname + "</title>" + base(referer, isMyServer) + "</head>\n"
        + "<frameset rows=\"30,*\" border=0>\n"
        + " <frame name=\"lefttop\" src=\"" + ConfigProcessor.IDS_REQUEST_LEFTTOPLAYOUT + "\" scrolling=no noresize>\n"
        + " <frame name=\"tree\" src=\"" + ConfigProcessor.IDS_REQUEST_LEFTLAYOUT + "\">\n"
        + "</frameset>" + content + "</html>");
  }

  private static String base(String referer, boolean isMyServer) {
    // With no referer there is no base element, and links resolve against the request URL.
    if (referer == null || referer.length() == 0) {
      return "";
    }
    // A slash is added only for the admin server. For example, referer /rc with isMyServer true
    // gives base /rc/, while false keeps /rc, so a relative link such as ListRealm then resolves
    // to /ListRealm.
    return "<base href=\"" + (isMyServer && !referer.endsWith("/") ? referer + "/" : referer) + "\">";
  }

  private static void writePage(HttpServletResponse response, String page) throws IOException {
    response.setContentType("text/html");
    response.setHeader("Cache-Control", "no-cache");
    // The writer is flushed but not closed, which leaves closing to the container.
    PrintWriter out = response.getWriter();
    out.println(page);
    out.flush();
  }
}
