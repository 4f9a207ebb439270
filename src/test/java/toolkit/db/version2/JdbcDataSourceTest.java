package toolkit.db.version2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

/** The pools of direct JDBC connections, kept clear of idle connections. */
class JdbcDataSourceTest {

	private static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";
	private static final String URL = "jdbc:hsqldb:mem:jdbcpool";

	@Test
	void idleConnectionsAreStillReleasedOnceTheReleasingThreadHasStopped() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource(new PoolService());
		dataSource.interval = 10;
		dataSource.start();
		Thread releasing = dataSource.thread;
		dataSource.stop();
		releasing.join(5000);

		Connection first = dataSource.getConnection(DRIVER, URL, "SA", "", null);
		first.close();
		// the pool's idle limit is one second
		Thread.sleep(1200);
		dataSource.getConnection(DRIVER, URL, "SA", "", null).close();
		JdbcPool pool = (JdbcPool) dataSource.getPools().get(URL);
		assertEquals(1, pool.getConnectionInfos().length);
		dataSource.disposeAll();
	}
}
