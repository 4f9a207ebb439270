/*
 * Base for database-backed RMI services. The constructor exports the object over RMI, opens a JDBC
 * connection with auto-commit off and keeps one Statement for all SQL. Writes such as delRecord
 * count toward a batch through checkDoCommit, and commit() ends the transaction, runs CHECKPOINT
 * and resets the count. Subclasses can register a DataHandler; after that, process() queues data
 * for a background DaemonThread that hands each item to dataHandle in arrival order. SQL text is
 * built in the shared sqlbuf, which each builder clears before use.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.Committer;

/**
 * HSQL数据库操作抽象类。数据库服务封装的一层。
 * 
 */
public abstract class AbstractDataTable extends UnicastRemoteObject implements
		Committer, DataHandler {
	/**Create表时的SQL命令前缀。如：CREATE TABLE abc(ad_id int NOT NULL default 12345);*/
	public static final String CREATE_TABLE_PREFIX = "CREATE TABLE ";
	/**
	 * Create HSQL表时的SQL命令前缀。
	 * */
	public final static String CREATE_HSQLTABLE_PREFIX = "CREATE CACHED TABLE ";
	/**Drop表时的SQL命令前缀。如：DROP TABLE abc;*/
	public static final String DROP_TABLE_PREFIX = "DROP TABLE ";
	/**insert数据时的SQL命令前缀。如：INSERT INTO abc VALUES(12345);*/
	public static final String INSERT_PREFIX = "INSERT INTO ";
	/**delete数据时的SQL命令前缀。如：DELETE FROM abc WHERE ...;*/
	public static final String DELETE_PREFIX = "DELETE FROM ";
	/**select数据时的SQL命令前缀。如：SELECT * FROM abc;*/
	public static final String SELECT_ALL_PREFIX = "SELECT * FROM ";
	/**SelectNum数据时的SQL命令前缀。如：SELECT COUNT(*) FROM abc;*/
	public static final String SELECT_NUM_PREFIX = "SELECT COUNT(*) FROM ";
	/**update数据时的SQL命令前缀。如：UPDATE abc SET **='aa' WHERE ...;*/
	public static final String UPDATE_PREFIX = "UPDATE ";
	/**order by id的sql语句*/
	public static final String ORDER_BY_ID_DESC = " ORDER BY ID DESC";
	/**构造函数异常*/
	public static final String FAILED_CONSTRUCTOR = "FailedConstructor";
	/**Create表异常*/
	public static final String FAILED_CREATE_TABLE = "FailedCreateTable";
	/**Drop表异常*/
	public static final String FAILED_DROP_TABLE = "FailedDropTable";
	/**insert记录异常*/
	public static final String FAILED_ADDREC = "FailedInsertRecord";
	/**delete记录异常*/
	public static final String FAILED_DELREC = "FailedDeleteRecord";
	/**update记录异常*/
	public static final String FAILED_UPDREC = "FailedUpdateRecord";
	/**select记录异常*/
	public static final String FAILED_GETREC = "FailedSelectRecord";
	/**提交异常*/
	public static final String FAILED_COMMIT = "FailedCommit";
	/**批量最大提交数*/
	public static int MAX_BATCH_COMMIT = 100;
	/**
	 * 与HSQL连接的对象
	 * */
	protected Connection conn = null;
	/**
	 * 与HSQL连接的Statement对象
	 * */
	protected Statement stmt = null;
	/**
	 * 构造SQL命令的Buffer
	 * */
	protected StringBuffer sqlbuf = new StringBuffer();
	/**
	 * 后台工作守候线程对象
	 * */
	private DaemonThread daemonThread = null;
	/**
	 * 未提交操作数超过此值时提交
	 * */
	private int commitDelay = AbstractDataTable.MAX_BATCH_COMMIT;
	/**
	 * 自上次提交后的未提交操作数
	 * */
	private int checkDoCommit = 0;

	/**
	 * 按规则产生表名
	 * 
	 * @param prefix
	 *            表名前缀
	 * @param resource
	 *            ResourceIdentifier字符串，一般取到Server
	 * @param time
	 *            时间
	 * @return 表名
	 */
	public String makeTableName(String prefix, String resource, int time) {
		// A prefix longer than 8 characters is cut to its first 7, and one of 8 or fewer is kept
		// whole, so RESULTTBL (9 characters) becomes RESULTT.
		String _prefix = (prefix.length() > 8 ? prefix.substring(0, 7) : prefix);
		// A null resource gives the fixed 00000000; otherwise the result is the hex of the
		// string's hash code, so prefix LOG, a hash of 255 and time 5 give LOG_ff_5.
		String _resource = (resource == null ? "00000000" : Integer
				.toHexString(resource.hashCode()));
		// 构造表名
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append(_prefix).append("_").append(_resource).append("_").append(
				time);
		return sqlbuf.substring(0);
	}

	/**
	 * 实例化HSQL连接
	 * @param url JDBC连接url
	 * @param user 用户名
	 * @param password 密码
	 * @throws RemoteException 远程访问异常
	 * */
	public AbstractDataTable(String url, String user, String password)
			throws RemoteException {
		// Exports this object for RMI on the port read from server settings; UnicastRemoteObject
		// treats port 0 as any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		try {
			conn = DriverManager.getConnection(url, user, password);
			// With auto-commit off, inserts and deletes stay pending until commit() runs, whether
			// it is called directly or through checkDoCommit.
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			// 检查点操作
			try {
				// A CHECKPOINT failure is logged and does not fail construction; only connection
				// or statement errors become FailedConstructor.
				stmt.execute("CHECKPOINT");
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
		} catch (Exception e) {
			throw new RemoteException(AbstractDataTable.FAILED_CONSTRUCTOR, e);
		}
	}

	/**
	 * 对数据库的操作批量提交到硬盘。
	 * */
	public void commit() throws RemoteException {
		try {
			conn.commit();
			// 检查点操作
			try {
				stmt.execute("CHECKPOINT");
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
			// Reached only when conn.commit succeeded; a failed CHECKPOINT above is logged without
			// stopping this reset.
			checkDoCommit = 0;
		} catch (Exception e) {
			throw new RemoteException(AbstractDataTable.FAILED_COMMIT, e);
		}
	}

	/**
	 * 设置触发提交的未提交操作数
	 * */
	public void setCommitDelay(int delay) {
		this.commitDelay = delay;
	}

	/**
	 * 获取触发提交的未提交操作数
	 * */
	public int getCommitDelay() {
		return this.commitDelay;
	}

	/**
	 * 查看此表是否存在
	 * */
	public boolean isValidTable(String tbname) throws RemoteException {
		try {
			// Existence is judged by whether a COUNT(*) on the name runs: any exception, including
			// one from a malformed name, yields false.
			stmt.executeQuery(AbstractDataTable.SELECT_NUM_PREFIX + tbname);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * create一张新表
	 * 
	 * @param tablename
	 *            表名
	 * @param createSQL
	 *            create列语法，包括创建唯一id列。以“uniId(int) not null primary key”为例
	 * @return 成功，返回true；否则，返回false
	 * @throws RemoteException
	 */
	public boolean createTable(String tablename, String createSQL)
			throws RemoteException {
		try {
			DatabaseMetaData meta = conn.getMetaData();
			String dbName = meta.getDatabaseProductName();
			// A product name containing HSQL selects CREATE CACHED TABLE, and other databases get
			// plain CREATE TABLE. The column text goes inside the parentheses unchanged.
			boolean isHSQL = (dbName.indexOf("HSQL") == -1) ? false : true;
			String createCommand = (isHSQL ? AbstractDataTable.CREATE_HSQLTABLE_PREFIX
					: AbstractDataTable.CREATE_TABLE_PREFIX);
			stmt.execute(createCommand + tablename + "(" + createSQL + ");");
			// New tables are committed at once instead of joining the batch count; the method
			// returns true or throws, never false.
			this.commit();
			return true;
		} catch (Exception e) {
			throw new RemoteException(AbstractDataTable.FAILED_CREATE_TABLE, e);
		}
	}

	/**
	 * drop表
	 * @param tablename 表名
	 * @return 成功，返回true；否则，返回false
	 * @throws RemoteException
	 */
	public boolean dropTable(String tablename) throws RemoteException {
		try {
			stmt.execute(AbstractDataTable.DROP_TABLE_PREFIX + tablename);
			this.commit();
			return true;
		} catch (Exception e) {
			throw new RemoteException(AbstractDataTable.FAILED_DROP_TABLE, e);
		}
	}

	/**
	 * 关闭HSQL连接
	 * */
	public void close() throws RemoteException {
		// The daemon is told to stop before the final commit. Errors from commit or from closing
		// the statement and connection are dropped here.
		if (daemonThread != null) {
			daemonThread.shutdown();
		}
		try {
			this.commit();
			stmt.close();
			conn.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 查询表的记录数
	 * @param tablename 表名
	 * @param where where语句
	 * @return 数据记录数
	 * @throws RemoteException
	 */
	public synchronized int getRecordsAmount(String tablename, String where)
			throws RemoteException {
		ResultSet rs = null;
		int newestID = 0;
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append(AbstractDataTable.SELECT_NUM_PREFIX).append(tablename);
		// A null where counts every row; otherwise the text is appended after WHERE as given.
		if (where != null) {
			sqlbuf.append(" WHERE ").append(where);
		}
		try {
			rs = stmt.executeQuery(sqlbuf.substring(0));
			if (rs.next()) {
				// 获得记录条数
				newestID = rs.getInt(1);
			}
		} catch (Exception e) {
			throw new RemoteException(AbstractDataTable.FAILED_GETREC, e);
		} finally {
			try {
				// If the query threw, rs is still null, and the exception from this close is
				// logged while FailedSelectRecord still propagates.
				rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
		}
		return newestID;
	}

	/**
	 * 数据处理方法（空方法）
	 * */
	public void dataHandle(Object data) throws Exception {
	}

	/**
	 * 异常处理方法
	 * */
	public void excpHandle(Throwable exc) {
		this.logException(exc);
	}

	/**
	 * 数据库的操作守候线程接口
	 * */
	protected void process(Object data) throws RemoteException {
		// Data is accepted only after the daemon's run loop has set running. Before
		// registerDataHandler, or after shutdown, this throws NullDaemonThread.
		if (daemonThread == null || !(daemonThread.isActive())) {
			throw new RemoteException("NullDaemonThread");
		}
		daemonThread.process(data);
	}

	/**
	 * 注册后台工作守候线程
	 * @param dataHandler 实现DataHandler接口的对象
	 * @param threadName 线程名称
	 */
	protected void registerDataHandler(DataHandler dataHandler, String threadName) {
		daemonThread = new DaemonThread(dataHandler, threadName);
		// Starts at priority 3; run later switches between MIN_PRIORITY while waiting and
		// MAX_PRIORITY while handling work.
		daemonThread.setPriority(3);
		daemonThread.start();
	}

	/**
	 * 根据table名，删除一条记录
	 * @param tablename 表名
	 * @param cond where语句
	 * @param immediate 是否立即提交
	 * @return 成功，返回true；否则，返回false
	 * @throws RemoteException
	 */
	protected boolean delRecord(String tablename, String cond, boolean immediate)
			throws RemoteException {
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append(AbstractDataTable.DELETE_PREFIX).append(tablename);
		if (cond != null) {
			sqlbuf.append(" WHERE ").append(cond);
		}
		try {
			stmt.execute(sqlbuf.substring(0));
			// Deleting commits only when immediate is true; otherwise it adds one to the pending
			// count.
			checkDoCommit(immediate);
			return true;
		} catch (Exception e) {
			throw new RemoteException(AbstractDataTable.FAILED_DELREC, e);
		}
	}

	/**
	 * 根据table名，删除多条记录（总是立即提交）
	 * @param tableName 表名
	 * @param cond where语句
	 * @param immediate 未使用
	 * @return 成功，返回true；否则，返回false
	 * @throws RemoteException
	 */
	protected boolean delRecords(String tableName, String cond, boolean immediate)
			throws RemoteException {
		// The immediate argument is ignored, and every call commits.
		return delRecord(tableName, cond, true);
	}

	/**
	 * 当未提交操作数超过提交延时值时，提交数据
	 * @param immediate 是否立即提交
	 * @throws RemoteException
	 */
	protected void checkDoCommit(boolean immediate) throws RemoteException {
		if (immediate)
			this.commit();
		else {
			checkDoCommit++;
			// The test is strictly greater, so with the default delay of 100 the commit happens on
			// the 101st uncommitted operation; commit() then resets the count.
			if (checkDoCommit > commitDelay) {
				this.commit();
			}
		}
	}

	/**
	 * 记录异常信息
	 * @param e 异常对象
	 */
	protected void logException(Throwable e) {
		ServiceLogger.logError(e);
	}

	/**
	 * 终止类前执行此函数
	 */
	protected void finalize() {
		// Closing here shuts down the daemon and commits pending work even if close was not
		// called.
		try {
			this.close();
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}
	}

	/**
	 * 内部类DaemonThread，后台工作守候线程类
	 * */
	private class DaemonThread extends Thread {
		/**
		 * queue is guarded by its own monitor for adds and removes, while lock serves only for
		 * wait and notify between process, shutdown and run.
		 */
		private LinkedList queue = new LinkedList();
		private Object lock = new Object();
		private DataHandler handler = null;
		private String name = null;
		private volatile boolean running = false;
		private boolean busy = false;

		/**
		 * 构造方法，初始化守候线程
		 * @param dataHandler 实现DataHandler接口的对象
		 * @param threadName 线程名称
		 */
		public DaemonThread(DataHandler dataHandler, String threadName) {
			this.handler = dataHandler;
			this.name = (threadName == null ? "" : threadName);
		}

		/**
		 * 线程执行函数
		 */
		public void run() {
			running = true;
			Object data = null;
			while (running) {
				// Drains every queued item before sleeping; an exception from dataHandle is logged
				// and the next item is still handled.
				while (!(queue.isEmpty())) {
					busy = true;
					if (handler != null) {
						try {
							synchronized (queue) {
								data = queue.removeFirst();
							}
							handler.dataHandle(data);
						} catch (Exception exc) {
							ServiceLogger.logError(exc);
						}
					}
				}
				ServiceLogger.logEvent(name + ".Qsize= " + queue.size());
				
				busy = false;
				// set low priority while sleeping
				super.setPriority(Thread.MIN_PRIORITY);
				Thread.yield();

				synchronized (lock) {
					try {
						// The test runs while holding lock, and process and shutdown notify only
						// under lock, so an item added or a stop requested after this test still
						// wakes the wait.
						if (running && queue.isEmpty()) {
							lock.wait();
						}
					} catch (Exception e) {
						ServiceLogger.logError(e);
						// An interrupted wait ends the loop, and the queue is cleared below.
						break;
					}
				}
				super.setPriority(Thread.MAX_PRIORITY);
			}
			// Items still queued when the loop ends are discarded without being handled.
			queue.clear();
			running = false;
		}

		/**
		 * 在队列的末端添加一个对象
		 * @param data 对象
		 */
		public void process(Object data) {
			synchronized (queue) {
				// Appends under the queue monitor, then wakes run; items are handled in the order
				// they were added.
				queue.addLast(data);
			}
			synchronized (lock) {
				lock.notify();
			}
		}

		/**
		 * 关闭当前线程
		 */
		public void shutdown() {
			synchronized (lock) {
				// running is volatile and is set under lock, so a thread waiting in run wakes,
				// sees false and leaves its loop.
				running = false;
				lock.notify();
			}
		}

		/**
		 * 线程是否还在执行
		 * @return 执行中，返回true；否则，返回false
		 */
		public boolean isActive() {
			return running;
		}
	}
}
