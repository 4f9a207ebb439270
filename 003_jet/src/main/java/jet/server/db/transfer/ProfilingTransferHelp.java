/*
 * Backs up and restores the profiling database through zip archives built with the helpers of
 * AbstractTransferHelp. backup writes every table of the database together with a MANIFEST of type
 * BAK; restore checks that manifest against the target workspace and database, then reloads each
 * listed table. cutdownTable works only on the TASKCONTEXT table: it can archive the rows
 * completed up to a given time in a CUT archive, then deletes them, and importsTable adds such
 * rows back. Each archive holds a "realm/" directory entry, one "realm/<table>.dat" entry per
 * table and the MANIFEST, and all four operations are synchronized on the instance.
 */
package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.Database;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.TableImpl;

/**
 * 跟踪器日志备份和恢复的管理类
 */
public final class ProfilingTransferHelp extends AbstractTransferHelp {

	@Override
	public synchronized boolean backup(Database database, String path) throws SQLException,
			IOException {

		// A null path is rejected before any database or file work starts.
		if (null == path) {
			throw new NullPointerException();
		}
		System.err.println("Backup begin...");

		String realm = database.getWorkspace().getName(); //工作空间名
		String name = database.getName(); //数据库名
		//工作空间名做根目录
		String parentdir = realm+"/";

		// The archive is created with the "realm/" root entry open; the table entries and the
		// MANIFEST follow it in that order.
		ZipOutputStream out = AbstractTransferHelp.createBackupVolume(path, parentdir);

		// Manifest keys written here are checked by restore: version must be "1.0", type "BAK",
		// and realm and database must match the target.
		Properties entry = new Properties();
		StringBuffer sb = new StringBuffer();
		entry.setProperty("version", "1.0");
		entry.setProperty("type", "BAK");
		entry.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		entry.setProperty("realm", realm);
		entry.setProperty("database", name);

		Map tms = new HashMap();
		// Every table's query is opened first and kept in a HashMap by name, so tables with the
		// same name keep only the last one, and export follows the map's order rather than the
		// order of database.tables().
		for (Iterator iterator = database.tables().iterator(); iterator.hasNext();) {
			Table temp = (Table) iterator.next();
			Recordset rs = temp.query(temp.fields().toArray(), null, false, 2);

			tms.put(temp.getName(), new PK(temp, rs));
		}
		//导出所有表
		for (Iterator iterator = tms.values().iterator(); iterator.hasNext();) {
			PK pk = (PK) iterator.next();

			Table table = pk.table; //待备份的表
			String table_name = table.getName();
			Recordset recordset = pk.recordset;
			System.err.print("Backup "+name+"."+table_name+" ... ");

			// Each table becomes one entry "realm/<name>.dat", and its recordset is closed as soon
			// as the rows are written.
			int count = AbstractTransferHelp.exportTableData
				(out, new ZipEntry(parentdir+table.getName()+".dat"), recordset);

			recordset.close();
			System.err.println(count+" OK");
			sb.append(table_name).append(SPCHAR);
		}
		// Removes the trailing separator, so "A;B;" becomes "A;B" for the tableset property.
		sb.deleteCharAt(sb.length()-1);
		// The MANIFEST goes last, once the tableset is known; Properties.store fills a memory
		// buffer first, and those bytes are written as the entry.
		out.putNextEntry(new ZipEntry(AbstractTransferHelp.MANIFEST));
		entry.setProperty("tableset", sb.toString());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		entry.store(baos, "JREntServer profiling data backup archive");
		out.write(baos.toByteArray());
		out.closeEntry();
		out.close();
		System.gc();
		System.err.println("Backup end");
		return true;
	}

	@Override
	public synchronized boolean restore(Database database, String path) throws SQLException,
			IOException {

		if (null == path) {
			throw new NullPointerException();
		}
		// The archive is opened before validation, and the MANIFEST status decides whether the
		// stored exception is thrown.
		ZipFile zipfile = new ZipFile(path);
		//得到文件摘要信息
		Properties entry = AbstractTransferHelp.getVolumeSummary(zipfile);
		if (Integer.parseInt(entry.getProperty("status")) < 0) {
			throw (IOException) entry.get("exception");
		}
		//验证文件是否匹配
		String version = entry.getProperty("version");
		String type = entry.getProperty("type");
		String realm = entry.getProperty("realm");
		String name = entry.getProperty("database");

		String rrealm = database.getWorkspace().getName();
		String rname = database.getName();
		// Only a BAK archive of version 1.0 made for this same workspace and database is accepted.
		if (!rrealm.equals(realm) || !rname.equals(name) || !version.equals("1.0")
				|| !type.equals("BAK")) {
			throw new IOException("The "+path+" is not for "+rrealm+"."+rname);
		}
		//工作空间名做根目录
		String parentdir = realm+"/";
		//验证指定的工作空间
		ZipEntry entries = zipfile.getEntry(parentdir);
		// The "realm/" directory entry that createBackupVolume writes must be present.
		if (null == entries) {
			throw new IOException("The "+path+" is not for "+rrealm+" workspace.");
		}
		//得到恢复表集合
		List restorelist = AbstractTransferHelp.getRestoreList(entry);
		if (null == restorelist || restorelist.size() == 0) {
			throw new IOException("The "+path+" can not be restored.");
		}
		System.err.println("Restore begin...");
		for (Iterator iterator = restorelist.iterator(); iterator.hasNext();) {
			String table_name = (String) iterator.next();
			// Names in the tableset with no matching table or no .dat entry are skipped without
			// error.
			Table table = database.tables(table_name);
			if (null == table) {
				continue;
			}
			ZipEntry e = zipfile.getEntry(parentdir+table_name+".dat");
			if (null == e) {
				continue;
			}

			System.err.print("Restore "+database.getName()+"."+table_name+" ...");
			// delete is called with an empty condition before the archived rows are inserted.
			table.delete("");
			List rs = new ArrayList();
			// All rows of the entry are parsed into memory first and then passed to one insert
			// call; the count printed is the value insert returns.
			AbstractTransferHelp.importsTableData(table, rs, zipfile.getInputStream(e));
			int count = table.insert(rs);
			//释放资源
			rs.clear();
			System.err.println(count+" OK");
		}
		zipfile.close();
		System.gc();
		System.err.println("Restore end");

		return true;
	}

	/**
	 * The path is optional: without one the rows are deleted without being archived, and with one
	 * they are written to a CUT archive first.
	 */
	@Override
	public synchronized boolean cutdownTable(Database database, Table table, String path,
            String dtime) throws SQLException, IOException {
		String realm = database.getWorkspace().getName(); //工作空间名
		String name = database.getName(); //数据库名
		String tname = table.getName(); //标准任务日志表名

        // With a schema property, for example APP, the allowed table name becomes
        // "APP".TASKCONTEXT; the comparison ignores letter case.
        String schename = database.getProperty("schema");
        String anauser = "TASKCONTEXT";
        if (schename != null && schename.length() > 0) {
            anauser = "\""+schename+"\"."+anauser;
        }

		//验证是否为任务日志表
		if (!anauser.equalsIgnoreCase(tname)) { //如果表名不一致
			throw new SQLException("Can not cut down "+tname+" in "+name);
		}

		//定义一个日期
		Date date = null;
		long time = 0;
		// dtime uses the minute format of DF, and one minute is added so that every row completed
		// within that minute satisfies the <= condition; an empty or unparseable dtime leaves time
		// at 0, the epoch.
		if (null != dtime && dtime.trim().length() > 0) {
			try {
				date = AbstractTransferHelp.DF.parse(dtime);
				time = date.getTime();
				time += 60000;
			}  catch (ParseException e) {}
		}

		// The same condition selects the rows to archive and the rows to delete afterwards.
		String condition = "WHERE TS_TSK_COMPLETE <= "+
                ((TableImpl)table).getDBAdapter().formatValue(new Timestamp(time));

		Properties entry = new Properties();
		StringBuffer sb = new StringBuffer();
		StringBuffer sws = new StringBuffer();
		entry.setProperty("version", "1.0");
		entry.setProperty("type", "CUT");
		entry.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		entry.setProperty("realm", realm);
		entry.setProperty("database", name);

		// The delete at the end of this method runs whether or not an archive is written.
		if (path != null && path.trim().length() > 0) {
			System.err.println("Backup begin...");
			//工作空间名做根目录
			String parentdir = realm+"/";
			ZipOutputStream out = AbstractTransferHelp.createBackupVolume(path, parentdir);
			// Rows are ordered by completion time, ascending, so the first row gives the start of
			// the archived range.
			Recordset recordset = table.query(table.fields().toArray(),
					condition+" ORDER BY "+anauser+".TS_TSK_COMPLETE ASC", false);

			String scope = null;
			// The first row's completion time is read here to start the scope text;
			// exportTableData calls first() before writing the rows.
			if (recordset.next()) {
			    Date date2 = new Date(recordset.getTimestamp("TS_TSK_COMPLETE").getTime());
			    scope = AbstractTransferHelp.DF.format(date2);
			}
			System.err.print("Backup "+name+"."+tname+" ... ");
			int count = AbstractTransferHelp.exportTableData
			(out, new ZipEntry(parentdir+tname+".dat"), recordset);
			//记录时间范围
			scope = scope != null ? scope + " to " + AbstractTransferHelp.DF.format(new Date(recordset
					.getTimestamp("TS_TSK_COMPLETE").getTime())) : "";
			// scope holds "start to end" in the minute format, with the end taken from the
			// recordset's current row after export; it is empty when no row matched.
			entry.setProperty("scope", scope);

			recordset.close();
			System.err.println(count+" OK");

			// A cut archive lists only this one table, so the tableset needs no separator.
			sb.append(tname);
			out.putNextEntry(new ZipEntry(AbstractTransferHelp.MANIFEST));
			entry.setProperty("tableset", sb.toString());

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			entry.store(baos, "JREntServer profiling data cutdown archive");
			out.write(baos.toByteArray());
			out.closeEntry();
			out.close();
			System.err.println("Backup end");
		}
		//删除表记录
		table.delete(condition);
		System.gc();

		return true;
	}

	/**
	 * Adds rows from a CUT archive to the task log table; unlike restore, the table's existing
	 * rows are not deleted first.
	 */
	@Override
	public synchronized boolean importsTable(Database database, Table table, String path)
			throws SQLException, IOException {

		if (null == path) {
			throw new NullPointerException();
		}
		ZipFile zipfile = new ZipFile(path);
		//得到文件摘要信息
		Properties entry = AbstractTransferHelp.getVolumeSummary(zipfile);
		if (Integer.parseInt(entry.getProperty("status")) < 0) {
			throw (IOException) entry.get("exception");
		}
		//验证文件是否匹配
		String version = entry.getProperty("version");
		String type = entry.getProperty("type");
		String realm = entry.getProperty("realm");
		String name = entry.getProperty("database");

		String rrealm = database.getWorkspace().getName();
		String rname = database.getName();
		String tname = table.getName(); //标准任务日志表名
        
        String schename = database.getProperty("schema");
        String anauser = "TASKCONTEXT";
        if (schename != null && schename.length() > 0) {
            anauser = "\""+schename+"\"."+anauser;
        }

		// Only a CUT archive of version 1.0 for this workspace and database is accepted, and the
		// target table must be TASKCONTEXT, qualified by the schema when one is set.
		if (!rrealm.equals(realm) || !rname.equals(name) || !version.equals("1.0")
				|| !type.equals("CUT"))
			throw new IOException("The "+path+" is not for "+rrealm+"."+rname);

		//验证是否为任务日志表
		if (!anauser.equalsIgnoreCase(tname)) { //如果表名不一致
			throw new SQLException("Can not import "+tname+" in "+rname);
		}

		//工作空间名做根目录
		String parentdir = realm+"/";
		//验证指定的工作空间
		ZipEntry entries = zipfile.getEntry(parentdir);
		if (null == entries)
			throw new IOException("The "+path+" is not for "+rrealm+" workspace.");

		//得到恢复表集合
		List restorelist = AbstractTransferHelp.getRestoreList(entry);
		if (null == restorelist || restorelist.size() == 0)
			throw new IOException("The "+path+" can not be restored.");

		for (Iterator iterator = restorelist.iterator(); iterator.hasNext();) {
			// Each name in the tableset must equal the target table name exactly, letter case
			// included, or the whole import stops with an IOException.
			String table_name = (String) iterator.next();
			//验证导入文件是不是导入这个表的
			if (!table_name.equals(tname))
				throw new IOException("The "+path+" not for "+tname);

			ZipEntry e = zipfile.getEntry(parentdir+table_name+".dat");
			if (null == e)
				continue;

			System.err.print("Restore "+database.getName()+"."+table_name+" ...");
			// Rows are parsed into memory and inserted in one call per table entry; the count
			// printed is what insert returns.
			List rs = new ArrayList();
			AbstractTransferHelp.importsTableData(table, rs, zipfile.getInputStream(e));
			int count = table.insert(rs);
			//释放资源
			rs.clear();
			System.err.println(count+" OK");

		}
		zipfile.close();
		System.gc();
		System.err.println("Restore end");

		return true;
	}

	/**
	 * Does nothing; the tables map is not read.
	 */
	@Override
	public synchronized void checkIntegrality(Database database, Map tables) throws SQLException {
	}
}
