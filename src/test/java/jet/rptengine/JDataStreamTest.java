package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Proxy;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSPage;

import org.junit.jupiter.api.Test;

class JDataStreamTest {
    private static JCommunicator fastPassComm() {
        JDbBufferCursor buffer = (JDbBufferCursor) Proxy.newProxyInstance(JDataStreamTest.class.getClassLoader(),
                new Class[] { JDbBufferCursor.class }, (p, m, a) -> null);
        JCommunicator comm = new JCommunicator() {
            public JDbBufferCursor getDbBuffer(int index) { return buffer; }
        };
        comm.setFastPass(true);
        return comm;
    }

    /** In fast pass mode a page taken from the full pool lets the waiting writer add the next page. */
    @Test
    void takenPageWakesTheWriterOfAFullPool() throws Exception {
        JCommunicator comm = fastPassComm();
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

    /** A reader taking a page from the communicator lets breakPage add to a full fast-pass pool. */
    @Test
    void readerOfTheCommunicatorWakesBreakPageOnAFullPool() throws Exception {
        JCommunicator comm = fastPassComm();
        for (int i = 0; i < 10; i++)
            comm.breakPage();
        Thread writer = new Thread(comm::breakPage);
        writer.setDaemon(true);
        writer.start();
        while (writer.getState() != Thread.State.WAITING && writer.isAlive())
            Thread.sleep(10);
        DSPage[] got = new DSPage[1];
        Thread reader = new Thread(() -> { try { got[0] = comm.getPage(1); } catch (Exception e) { } });
        reader.setDaemon(true);
        reader.start();
        reader.join(5000);
        writer.join(5000);
        assertFalse(reader.isAlive() || writer.isAlive(), "reader and writer wait for each other");
        assertEquals(1, got[0].getPageNum());
        assertEquals(11, comm.getPageNum());
    }
}
