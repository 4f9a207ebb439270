package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Proxy;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSPage;

import org.junit.jupiter.api.Test;

class JDataStreamTest {
    /** In fast pass mode a page taken from the full pool lets the waiting writer add the next page. */
    @Test
    void takenPageWakesTheWriterOfAFullPool() throws Exception {
        JDbBufferCursor buffer = (JDbBufferCursor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { JDbBufferCursor.class }, (p, m, a) -> null);
        JCommunicator comm = new JCommunicator() {
            public JDbBufferCursor getDbBuffer(int index) { return buffer; }
        };
        comm.setFastPass(true);
        JDataStream ds = new JDataStream(comm, 0, 1);
        ds.addFastPassPage(new DSPage(ds, 1));
        Thread writer = new Thread(() -> ds.addFastPassPage(new DSPage(ds, 2)));
        writer.setDaemon(true);
        writer.start();
        while (writer.getState() != Thread.State.WAITING && writer.isAlive())
            Thread.sleep(10);
        assertEquals(1, ds.getFastPassPage(1).getPageNum());
        writer.join(5000);
        assertFalse(writer.isAlive(), "the writer still waits for room");
        assertEquals(2, ds.getFastPassPage(2).getPageNum());
    }
}
