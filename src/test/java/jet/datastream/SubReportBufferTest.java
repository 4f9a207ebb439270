/*
 * Fills a SubReportBuffer with two pages, takes both with nextPage, then starts a reader thread
 * that asks for page 3 before it exists. Once the reader is waiting, page 3 is cached, and the
 * reader must wake up and get it.
 */
package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** A paged subreport hands its pages from the layout that makes them to the one that places them. */
class SubReportBufferTest {
    private static DSSubReport page(int number) {
        DSSubReport page = new DSSubReport() {
            // A zero length keeps the page empty, so only its number matters.
            public int length() {
                return 0;
            }
        };
        page.setPageNumber(number);
        return page;
    }

    @Test
    void getPageWaitsForAPageNotYetQueued() throws Exception {
        SubReportBuffer buffer = new SubReportBuffer(2, null, false);
        buffer.cachePage(page(1));
        buffer.cachePage(page(2));
        buffer.nextPage();
        buffer.nextPage();
        AtomicReference<Object> got = new AtomicReference<>();
        Thread reader = new Thread(() -> {
            try {
                got.set(buffer.getPage(3));
            } catch (Throwable e) {
                // Any failure is stored in place of a page, so the cast below fails the test.
                got.set(e);
            }
        });
        // As a daemon, the reader cannot keep the JVM alive if getPage never returns.
        reader.setDaemon(true);
        reader.start();
        // Polls until the reader is parked in WAITING, so page 3 is added only after getPage has
        // begun to wait; the alive check ends the loop if the reader finished early.
        while (reader.isAlive() && reader.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        buffer.cachePage(page(3));
        // Waits at most five seconds. If the reader is still blocked, got stays null and the check
        // below fails.
        reader.join(5000);

        assertEquals(3, ((DSSubReport) got.get()).getPageNum());
    }
}
