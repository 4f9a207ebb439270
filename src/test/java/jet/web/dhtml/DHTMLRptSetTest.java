package jet.web.dhtml;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A report set's timeout, by which the service's cleanup closes the sets no longer in use. */
class DHTMLRptSetTest {
    @TempDir
    Path root;

    @Test
    void aDestroyedSetCountsAsTimedOutUnderTheDefaultTimeout() throws Exception {
        DHTMLRptSet set = new DHTMLRptSet(root.toString(), "", "set1");
        assertFalse(set.isTimeout());
        set.destroy();
        assertTrue(set.isTimeout());
    }
}
