/*
 * Tests that SessionManager keeps a current report channel per portlet namespace in one shared
 * PortletSession. It checks that a later channel replaces an earlier one for the same namespace.
 * It also checks that closing one namespace's entry clears only that portlet. The session is a
 * dynamic proxy over a plain map, so the test sees exactly which attribute calls SessionManager
 * makes. getCurrentReport looks the stored channel up in an ActiveReportContainer, so every report
 * must be added to the container first.
 */
package jet.portlet.session;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletSession;

import org.junit.jupiter.api.Test;

import jet.portlet.container.ActiveReport;
import jet.portlet.container.ActiveReportContainer;

/** Each portlet on a page keeps the channel of the report it shows in the shared portlet session. */
class SessionManagerTest {
    /**
     * Reports are added to the container here, because getCurrentReport can return only reports
     * the container holds.
     */
    private static ActiveReport report(String channel, ActiveReportContainer container) {
        ActiveReport r = new ActiveReport();
        r.setChannelId(channel);
        container.add(r);
        return r;
    }

    @Test
    void keepsOneCurrentReportPerPortletUntilItsSessionEntryIsClosed() {
        Map<String, Object> attrs = new HashMap<>();
        PortletSession session = (PortletSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PortletSession.class}, (p, m, a) -> {
                    // The map key joins the last argument and the first, so an attribute stored
                    // under one scope is never read back under another.
                    String key = a == null ? null : a[a.length - 1] + ":" + a[0];
                    switch (m.getName()) {
                        case "getAttribute": return attrs.get(key);
                        case "setAttribute": return attrs.put(key, a[1]);
                        case "removeAttribute": return attrs.remove(key);
                        // Any session method other than these three throws, so the test fails if
                        // SessionManager relies on anything else.
                        default: throw new UnsupportedOperationException(m.getName());
                    }
                });
        ActiveReportContainer container = new ActiveReportContainer();
        ActiveReport first = report("c1", container), second = report("c2", container), other = report("c3", container);

        // p1_ and p2_ share the same session, so their entries must stay apart by namespace.
        SessionManager.addCurrentChannel("c1", null, session, "p1_");
        SessionManager.addCurrentChannel("c3", null, session, "p2_");
        assertSame(first, SessionManager.getCurrentReport(session, "p1_", container));
        // A second channel for p1_ replaces c1. The assertions that follow show c2 is now current
        // for p1_ while p2_ still gets c3.
        SessionManager.addCurrentChannel("c2", "id", session, "p1_");
        assertSame(second, SessionManager.getCurrentReport(session, "p1_", container));
        assertSame(other, SessionManager.getCurrentReport(session, "p2_", container));

        // Closing p1_ removes only its entry: p1_ then resolves to null and p2_ keeps its report.
        SessionManager.closeCurrentSession(session, "p1_");
        assertNull(SessionManager.getCurrentReport(session, "p1_", container));
        assertSame(other, SessionManager.getCurrentReport(session, "p2_", container));
    }
}
