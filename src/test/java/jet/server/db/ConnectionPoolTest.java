package jet.server.db;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The pool of JDBC connections, on an in-memory HSQLDB. */
class ConnectionPoolTest {

    @Test
    void aCallerWaitingOnAFullPoolGetsTheReturnedConnection() throws Exception {
        Properties props = new Properties();
        props.setProperty("Driver", "org.hsqldb.jdbcDriver");
        props.setProperty("URL", "jdbc:hsqldb:mem:pool" + System.nanoTime());
        props.setProperty("User", "sa");
        props.setProperty("Password", "");
        props.setProperty("MIN_SIZE", "1");
        props.setProperty("MAX_HOLD", "1");
        ConnectionPool pool = new ConnectionPool(props);
        ExecutorService second = Executors.newSingleThreadExecutor();
        try {
            ConnectionImpl con = pool.getConnection();
            Future<ConnectionImpl> waiting = second.submit(pool::getConnection);
            Thread.sleep(200);
            pool.returnConnection(con);
            assertSame(con, waiting.get(5, TimeUnit.SECONDS));
        } finally {
            second.shutdownNow();
            second.awaitTermination(5, TimeUnit.SECONDS);
            pool.emptyPool();
        }
    }
}
