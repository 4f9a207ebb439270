package jet.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import jet.datastream.Communicator;
import jet.datastream.DSPage;

import org.junit.jupiter.api.Test;

class PageFilterTest {
    /** A filter over a filter keeps the inner filter's pages after its physical total is asked. */
    @Test
    void nestedFilterKeepsTheInnerPagesAfterItsTotal() throws Exception {
        // a report of 10 pages, page n of it numbered n
        Communicator report = (Communicator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { Communicator.class }, (p, m, a) -> m.getName().equals("getPage")
                        ? new DSPage(null, (Integer) a[0]) : m.getReturnType() == int.class ? 10 : null);
        PageFilter filter = new PageFilter(new PageFilter(report, new int[] { 3, 5, 7 }), new int[] { 1, 2 });
        assertEquals(5, filter.getPage(2).getPageNum());
        assertEquals(10 + 2 - 10, filter.getPhysicalTotalPageNum());
        assertEquals(5, filter.getPage(2).getPageNum());
    }
}
