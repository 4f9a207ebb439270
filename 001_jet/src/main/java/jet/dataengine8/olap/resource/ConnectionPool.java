package jet.dataengine8.olap.resource;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine.api.schema.olap.resource.ConnectionSpec;

/**
 * A single process-wide pool. Every method is synchronized on the pool instance, so the idle and
 * active lists change together.
 */
public class ConnectionPool {
	private static ConnectionPool sharedInstance = new ConnectionPool();
	private List idle = new LinkedList(); // 空闲的Connection
	private List activeConnections = new LinkedList(); // 活动的Connection
	private int connectionCount = 0; // 已创建的Connection计数器
	
	public static ConnectionPool instance() {
		return sharedInstance;
	}

	/**
	 * 获得可用连接，如果没有可用连接，那么创建一个新的Connection
	 * 
	 * @param spec ConnectionSpec
	 * @return 可用Connection
	 * @throws DSException 如果初始化Connection失败
	 */
	public synchronized Connection getConnection(ConnectionSpec spec) throws DSException {
		// 如果有空闲Connection，直接返回
		if (!idle.isEmpty()) {
			// Idle connections are reused first-in first-out. A reused connection keeps its
			// earlier schema state, and gets only the new spec.
			Connection conn = (Connection) idle.remove(0); // remove the Connection at 0 from idle
			activeConnections.add(conn); // 把它加入到活动列表中
			conn.initConnectionSpec(spec);
			return conn; // 返回它
		}
		// 没有空闲的Connection，因此创建新的Connection
		connectionCount++; // 序号计数递增
		Connection conn = new ConnectionImpl();
		activeConnections.add(conn); // 把它加入到活动列表
		conn.initConnectionSpec(spec);
		return conn;
	}

	/**
	 * 用于释放Connection，将conn从活动列表移到空闲列表中
	 * 
	 * @param conn Connection
	 */
	public synchronized void releaseConnection(Connection conn) throws DSException {
		// A connection that was not active is still added to the idle list.
		activeConnections.remove(conn); // 从活动列表中移除它
		idle.add(conn); // 把它放到空闲列表
	}
}
