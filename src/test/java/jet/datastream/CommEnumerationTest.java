/*
 * Builds dynamic-proxy Communicators with a given page count and given linked communicators, then
 * checks that CommEnumeration yields one element per page across a report and its linked reports.
 */
package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/** Exports page through a report and its linked communicators with CommEnumeration. */
class CommEnumerationTest {
    private static Communicator comm(int pages, Communicator... linked) {
        return (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
                new Class[] { Communicator.class }, (p, m, a) -> {
                    switch (m.getName()) {
                    case "getPageNum": return pages;
                    // Linked communicators are numbered from 1, and an index past the end gives
                    // null, which ends the list.
                    case "getLinkedComm": return (Integer) a[0] <= linked.length ? linked[(Integer) a[0] - 1] : null;
                    case "getPage":
                        // Asking for a page beyond the count throws, so the enumeration fails if
                        // it visits a page that an empty linked report lacks.
                        if ((Integer) a[0] > pages) throw new IllegalStateException("no page " + a[0]);
                        return null;
                    // hashCode and equals are answered by identity, so the proxies work as keys in
                    // hashed collections.
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == a[0];
                    default: return null;
                    }
                });
    }

    @Test
    void aLinkedReportWithoutPagesIsSkipped() {
        // One page is on the main report and one on the third linked report; the three linked
        // reports with zero pages are skipped, which gives 2.
        CommEnumeration pages = new CommEnumeration(comm(1, comm(0), comm(0), comm(1), comm(0)));
        int n = 0;
        while (pages.hasMoreElements()) {
            pages.nextElement();
            n++;
        }
        assertEquals(2, n);
    }
}
