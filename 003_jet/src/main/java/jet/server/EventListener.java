package jet.server;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A handler of the admin console's actions (RcServlet loads one per line of rc.properties).
 */
public interface EventListener {

    /** Names of the actions this handler processes. */
    public Vector acceptableActions();

    /** Processes one action with the request parameters. */
    public void processEvent(String event, Properties parms, HttpServletRequest rq, HttpServletResponse rp)
        throws IOException;
}
