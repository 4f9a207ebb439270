package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.DBToolkit;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * The transfer helper for Jet system tables
 */
public final class SystablesTransferHelp extends AbstractTransferHelp {

	String historyDir = null;

	public SystablesTransferHelp() {
		String hisDir = System.getProperty("history_dir");
		if (hisDir == null)
			hisDir = ServerEnv.homePath + "history";

		// A shared history folder, when enabled, overrides both the system property and the
		// default under the home path.
		historyDir = ServerEnv.isSharedHistDir() ? ServerEnv
				.getSharedHistDir() : hisDir;
		// The trailing separator is removed so that later comparisons and path joins see one
		// canonical form.
		if (historyDir.endsWith(File.separator))
			historyDir = historyDir.substring(0, historyDir.length() - 1);
	}

	/**
	 * Perform the backup operation. This method will backup all tables of
	 * the database and, unless the backup type is "DB", the external data.
	 * 
	 * @param db
	 *            a database which invokes this backup operation
	 * @param file
	 *            back up file name
	 * @return true means success,false means failure
	 * 
	 * @throws SQLException
	 *             the system table is not ready
	 */
	@Override
	public synchronized boolean backup(Database db, String file)
			throws SQLException, IOException {
		if (file == null)
			throw new NullPointerException();

		// Backup type: [0]-Backup, [1]-Backup Database.
		int backupType = 0;
		String bakType = db.getProperty("backup-type");
		if (bakType != null && bakType.equalsIgnoreCase("DB"))
			backupType = 1;

		System.err.println("Backup begin...");

		String workspace = db.getWorkspace().getName();
		String dbName = db.getName();
		String prefix = workspace + "/";

		// Every table and external data entry is stored under the workspace name followed by "/";
		// restore checks for this prefix entry.
		ZipOutputStream zos = createBackupVolume(file, prefix);

		// The manifext of this backup data
		Properties manifest = new Properties();
		StringBuffer tableset = new StringBuffer();
		int rsCount = 0;

		// Write heade with properties for version, type, date
		manifest.setProperty("version", "1.0");
		if (backupType != 0)
			manifest.setProperty("type", "BAK_DB");
		else
			manifest.setProperty("type", "BAK");
		manifest.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		manifest.setProperty("realm", workspace);
		manifest.setProperty("database", dbName);

		// Backup data in all tables
		for (Iterator it = db.tables().iterator(); it.hasNext();) {
			Table table = (Table) it.next();
			Recordset rs = table.query(table.fields().toArray(), null, false, 2);
			System.err.print("Backup " + dbName + "." + table.getName() + " ... ");
			rsCount = exportTableData(zos, new ZipEntry(prefix + table.getName() + ".dat"), rs);
			rs.close();
			System.err.println(rsCount + " OK");
			tableset.append(table.getName()).append(";");
		}

		// The manifest is written after all table entries so that its tableset lists every
		// exported table, each followed by ";".
		zos.putNextEntry(new ZipEntry("MANIFEST"));
		// Write the table names from which data are exported
		manifest.setProperty("tableset", tableset.toString());
		ByteArrayOutputStream _baos = new ByteArrayOutputStream();
		manifest.store(_baos, "JREntServer server data backup archive");
		zos.write(_baos.toByteArray());
		zos.closeEntry();

		// backup external data
		if (backupType == 0) {
			HashSet pathset = new HashSet();
			System.err.print("Backup external data ... ");

			Iterator ts = db.tables().iterator();
			while (ts.hasNext()) {
				Table table = (Table) ts.next();
				if (table.hasExternalData()) {
					Recordset rs = table.query(table.fields().toArray(), null, false, 2);
					rs.first();
					while (rs.next()) {
						String dir = table.getExternalDataPath(rs.fields());
						// skip history folder
						if (dir.endsWith(File.separator) && dir.substring(0, dir.length() - 1).equalsIgnoreCase(historyDir))
							continue;

						File d = new File(dir);
						// Base folder of the external data
						String workHome = null;
						// The base folder is the parent of the shared history folder, got by
						// cutting "history" or "history" plus a separator off its end; e.g.
						// "/s/history/" gives "/s/".
						if (ServerEnv.isSharedHistDir()) {
							String _tmp1 = ServerEnv.getSharedHistDir();
							if (_tmp1.endsWith(File.separator)) {
								String _tmp2 = "history" + File.separator;
								workHome = _tmp1.substring(0, _tmp1.length() - _tmp2.length());
							} else {
								String _tmp2 = "history";
								workHome = _tmp1.substring(0, _tmp1.length() - _tmp2.length());
							}
						} else
							workHome = ServerEnv.homePath;
						// Each folder is exported at most once even when several records point to
						// it.
						if (d.exists() && (!pathset.contains(dir))) {
							exportExternalData(zos, dir, workHome, prefix);
							pathset.add(dir);
						}
					}
					rs.close();
				}

			}

			pathset.clear();

			// Files in the history folder
			File hisDir = new File(historyDir);
			File[] hisFiles = hisDir.listFiles();
			// listFiles returns null when the history folder is missing or unreadable, so this
			// loop is skipped then.
			for (int i = 0; hisFiles != null && i < hisFiles.length; i++) {
				if (hisFiles[i].isFile()) {
					String workHome = null;
					if (ServerEnv.isSharedHistDir()) {
						String _tmp1 = ServerEnv.getSharedHistDir();
						if (_tmp1.endsWith(File.separator)) {
							String _tmp2 = "history" + File.separator;
							workHome = _tmp1.substring(0, _tmp1.length() - _tmp2.length());
						} else {
							String _tmp2 = "history";
							workHome = _tmp1.substring(0, _tmp1.length() - _tmp2.length());
						}
					} else
						workHome = ServerEnv.homePath;
					String path = hisFiles[i].getAbsolutePath();
					exportExternalData(zos, path, workHome, prefix);
				}

			}

			// finish backup the external data
			System.err.println(" OK");
		} // else do not backup external data

		zos.close();
		System.gc();
		System.err.println("Backup end");
		return true;
	}

	/**
	 * Perform the restore operation. This method will restore the tables
	 * listed in the backup archive and, unless the restore type is "DB" or
	 * the archive is a database backup, the external data.
	 * 
	 * @param db
	 *            a database which invokes this restore operation
	 * @param file
	 *            back up file name
	 * @return true means success,false means failure
	 * 
	 * @throws SQLException
	 *             the system table is not ready
	 */
	@Override
	public synchronized boolean restore(Database db, String file)
			throws SQLException, IOException {
		if (file == null)
			throw new NullPointerException();

		ZipFile zf = new ZipFile(file);

		Properties manifest = getVolumeSummary(zf);
		// The summary carries a status; a negative status means reading failed and the stored
		// exception is rethrown.
		int status = Integer.parseInt(manifest.getProperty("status"));
		if (status < 0)
			throw (IOException) manifest.get("exception");

		String version = manifest.getProperty("version");
		String type = manifest.getProperty("type");
		String realm = manifest.getProperty("realm");
		String dbName = manifest.getProperty("database");

		String workspace = db.getWorkspace().getName();
		String dn = db.getName();

		// The archive must belong to the same workspace and database, have version "1.0" and be a
		// full or database-only backup.
		if ((!workspace.equals(realm)) || (!dn.equals(dbName)) || (!version.equals("1.0"))
				|| !(type.equals("BAK") || type.equals("BAK_DB")))
			throw new IOException("The " + file + " is not for " + workspace + "." + dn);

		String prefix = workspace + "/";
		// double-check the backup file
		if (zf.getEntry(prefix) == null)
			throw new IOException("The " + file + " is not for " + workspace + " workspace.");

		// get the restore list
		List restoreList = getRestoreList(manifest);
		if (restoreList == null || restoreList.size() == 0)
			throw new IOException("The " + file + " can not be restored.");

		System.err.println("Restore begin...");

		HashSet uuids = new HashSet();

		Iterator its = restoreList.iterator();
		List values = new ArrayList();
		while (its.hasNext()) {
			String name = (String) its.next();
			Table table = db.tables(name);
			if (table != null) {
				ZipEntry zipEntry = zf.getEntry(prefix + name + ".dat");
				if (zipEntry != null) {
					System.err.print("Restore " + db.getName() + "." + name + " ...");
					// clear the table before importing
					table.delete("");
					importsTableData(table, values, zf.getInputStream(zipEntry));
					int rsCount = table.insert(values);
					values.clear();
					System.err.println(rsCount + " OK");
					// The names of imported table entries are kept so that the external-data pass
					// below does not treat them as files.
					uuids.add(zipEntry.getName());
				}
			}

		}

		// Restore External data
		int rt = 0;
		String restore = db.getProperty("restore-type");
		// External files are not restored when the restore type is "DB" or the archive holds no
		// external data ("BAK_DB").
		if ((restore != null && restore.equals("DB")) ||type.equals("BAK_DB"))rt = 1;
		if (rt == 0) {
			System.err.print("Restore external data ...");
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) entries.nextElement();
				String uuid = ze.getName();
				// Entries under the realm prefix that were already restored as table data are
				// skipped, so only external-data files reach the history folder.
				if (uuid.startsWith(realm) && uuids.contains(uuid) == false){
					// The realm name and the following "/" are removed, e.g. "ws/abc/f.txt" with
					// realm "ws" becomes "abc/f.txt".
					uuid = uuid.substring(realm.length() + 1, uuid.length());

					// Only entries with a folder part after the realm are restored; an index of 0
					// or -1 (no subfolder) is skipped.
					int index = uuid.indexOf("/");
					if (index > 0) {
						// The first path segment is dropped and the rest, including its leading
						// "/", is joined to the history folder: "abc/f.txt" becomes historyDir +
						// "/f.txt".
						uuid = uuid.substring(index, uuid.length());
						uuid = historyDir + uuid;
						// The resolved target must stay under the history folder; an entry name
						// containing ".." would otherwise write outside it.
						if (!isInsideFolder(historyDir, uuid))
							throw new IOException("Invalid entry " + ze.getName() + " in " + file);
						importsExternalData(uuid, zf.getInputStream(ze));
					}
				}
			}
			System.err.println(" OK");
		}
		uuids.clear();
		zf.close();
		System.gc();
		System.err.println("Restore end");
		return true;
	}

	/**
	 * Perform the cut down operation on result version table. This method will
	 * backup the deleted records from table:
	 * <p>
	 * <li>RESULTVERSION_2</li>
	 * <li>VERSIONNODES_2</li>
	 * <li>NODES_3</li>
	 * 
	 * @param db
	 *            a database system which invokes this backup operation.
	 * @param table
	 *            the result version table
	 * @param file
	 *            back up file name
	 * @param cutday
	 *            cut down date
	 * @return true means success,false means failure
	 * 
	 * @throws SQLException
	 *             the system table is not ready
	 */
	@Override
	public synchronized boolean cutdownTable(Database db, Table table, String file, String cutday) throws SQLException,
	IOException {
		String workspace = db.getWorkspace().getName();
		String dbName = db.getName();
		String tableName = table.getName();
		String vNodesName;
		String nodesName;
		String schema = db.getProperty("schema");
		String resultVName;
		if (schema != null && schema.length() > 0) {
			resultVName = "\"" + schema + "\".RESULTVERSION_2";
			vNodesName = "\"" + schema + "\".VERSIONNODES_2";
			nodesName = "\"" + schema + "\".NODES_3";
		} else {
			resultVName = "RESULTVERSION_2";
			vNodesName = "VERSIONNODES_2";
			nodesName = "NODES_3";
		}

		// Only the result version table, named with the schema when one is set, may be cut down.
		if (!(resultVName.equalsIgnoreCase(tableName)))
			throw new SQLException("Can not cut down " + tableName + " in " + dbName);

		// The manifext of this backup data
		Properties resultVersion = null;
		String countdate = "";

		long date = 0;
		// An empty or unparsable cut day leaves the date at 0, so only records with CREATEDTIME <=
		// 0 are selected.
		if (cutday != null && cutday.trim().length() > 0) {
			try {
				Date d = DF.parse(cutday);
				// One minute is added so that records created within the minute of the cut day are
				// still included.
				date = d.getTime() + 60 * 1000;
			} catch (ParseException e) {
			}
		}

		countdate = "WHERE " + "CREATEDTIME" + " <= " + date;

		resultVersion = new Properties();
		StringBuffer tablesets = new StringBuffer();
		StringBuffer sqlCmd = new StringBuffer();

		// Write heade with properties for version, type, date
		resultVersion.setProperty("version", "1.0");
		resultVersion.setProperty("type", "CUT");
		resultVersion.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		resultVersion.setProperty("realm", workspace);
		resultVersion.setProperty("database", dbName);

		Table version2Table = db.tables(vNodesName);
		Table nodes2Table = db.tables(nodesName);

		List varr = new ArrayList();
		List narr = new ArrayList();

		// Delete the result before the specific date
		Recordset rs = table.query(table.fields().toArray(), countdate + " ORDER BY " + resultVName + "."
				+ "CREATEDTIME ASC", false);
		table.delete(countdate);

		String minDate = null;
		// The first row is the oldest one because of the ascending order; its time is the start of
		// the recorded scope.
		if (rs.next())
			minDate = DF.format(new Date(rs.getLong("CREATEDTIME")));
		rs.first();

		while (rs.next()) {
			int versionNumber = rs.getInt("VERSIONNUMBER");
			int resourceid = rs.getInt("RESOURCEID");

			sqlCmd.delete(0, sqlCmd.length());
			sqlCmd.append("WHERE ").append("VERSIONNUMBER").append("=");
			sqlCmd.append(versionNumber).append(" AND ").append("RESOURCEID").append("=");
			sqlCmd.append(resourceid);

			Recordset vrs = version2Table.query(version2Table.fields().toArray(), sqlCmd.toString(), true);

			// A version node matched on version number and resource id is saved and deleted, and
			// its node row, found by the version node's ID, is handled the same way.
			if (vrs.next()) {
				int id = vrs.getInt("ID");

				varr.add(vrs.fields());
				version2Table.delete(sqlCmd.toString());

				sqlCmd.delete(0, sqlCmd.length());
				sqlCmd.append("WHERE ").append("ID").append("=").append(id);
				Recordset nrs = nodes2Table.query(nodes2Table.fields().toArray(), sqlCmd.toString(), true);

				if (nrs.next()) {
					FieldValue[] vs = nrs.fields();
					narr.add(vs);

					// delete the versionnumber series
					nodes2Table.delete(sqlCmd.toString());
				}
				nrs.close();
			}
			vrs.close();
		}

		// The scope end comes from the recordset's current row after the loop; the start is empty
		// when no rows matched.
		String cutExpr = minDate != null ? (minDate + " to " + DF.format(new Date(rs.getLong("CREATEDTIME")))) : "";
		resultVersion.setProperty("scope", cutExpr);

		// Without a file name the records are still deleted, but nothing is archived.
		if (file != null && file.trim().length() > 0) {
			String prefix = workspace + "/";
			// ready to export those deleted record to backup archive
			// Firstly, create the backup archive
			ZipOutputStream zos = createBackupVolume(file, prefix);

			System.err.println("Backup begin...");

			// 1. Backup the external data form RESULTVERSION_2 table
			rs.first();
			while (rs.next()) {
				String dir = table.getExternalDataPath(rs.fields());
				// Base folder of the external data
				String workHome = null;
				if (ServerEnv.isSharedHistDir()) {
					String _tmp1 = ServerEnv.getSharedHistDir();
					if (_tmp1.endsWith(File.separator)) {
						String _tmp2 = "history" + File.separator;
						workHome = _tmp1.substring(0, _tmp1.length() - _tmp2.length());
					} else {
						String _tmp2 = "history";
						workHome = _tmp1.substring(0, _tmp1.length() - _tmp2.length());
					}
				} else
					workHome = ServerEnv.homePath;

				exportExternalData(zos, dir, workHome, prefix);
				// Each record's external folder is deleted from disk after it is archived.
				deleteExternalData(new File(dir));
			}

			// 2. Backup the deleted data from RESULTVERSION_2 table
			int rsCount = 0;
			System.err.print("Backup " + dbName + "." + tableName + " ... ");
			rsCount = exportTableData(zos, new ZipEntry(prefix + tableName + ".dat"), rs);
			rs.close();
			System.err.println(rsCount + " OK");
			tablesets.append(tableName).append(";");

			tableName = version2Table.getName();

			// 3. Backup the deleted data from VERSIONNODES_2 table
			System.err.print("Backup " + dbName + "." + tableName + " ... ");
			rsCount = exportTableData(zos, new ZipEntry(prefix + tableName + ".dat"), varr);
			varr.clear();
			System.err.println(rsCount + " OK");
			tablesets.append(tableName).append(";");

			tableName = nodes2Table.getName();
			// 4. Backup the deleted data from NODES_3 table
			System.err.print("Backup " + dbName + "." + tableName + " ... ");
			rsCount = exportTableData(zos, new ZipEntry(prefix + tableName + ".dat"), narr);
			narr.clear();
			System.err.println(rsCount + " OK");
			tablesets.append(tableName);

			// Write the table names from which data are exported
			zos.putNextEntry(new ZipEntry("MANIFEST"));

			resultVersion.setProperty("tableset", tablesets.toString());

			ByteArrayOutputStream _baos = new ByteArrayOutputStream();
			resultVersion.store(_baos, "JREntServer result version cutdown archive");
			zos.write(_baos.toByteArray());
			zos.closeEntry();

			zos.close();
			System.err.println("Backup end");
		}
		System.gc();
		return true;
	}

	/**
	 * Perform the import table operation. This method will import the table
	 * data from:
	 * <p>
	 * <li>RESULTVERSION_2</li>
	 * <li>VERSIONNODES_2</li>
	 * <li>NODES_3</li>
	 * 
	 * which are exported to backup archive.
	 * 
	 * @param db
	 *            a database which invokes this restore operation
	 * @param table
	 *            the result version table
	 * @param file
	 *            back up file name
	 * @return true means success,false means failure
	 * 
	 * @throws SQLException
	 *             the system table is not ready
	 */
	@Override
	public synchronized boolean importsTable(Database db, Table table, String file)
	throws SQLException, IOException {
		if (file == null)
			throw new NullPointerException();

		ZipFile zf = new ZipFile(file);

		Properties properties = getVolumeSummary(zf);
		int status = Integer.parseInt(properties.getProperty("status"));
		if (status < 0)
			throw (IOException) properties.get("exception");

		String version = properties.getProperty("version");
		String type = properties.getProperty("type");
		String realm = properties.getProperty("realm");
		String dbName = properties.getProperty("database");

		String workspace = db.getWorkspace().getName();
		String dn = db.getName();

		// Only archives of type "CUT" made for this workspace and database are accepted here.
		if ((!workspace.equals(realm)) || (!dn.equals(dbName)) || (!version.equals("1.0"))
				|| (!type.equals("CUT")))
			throw new IOException("The " + file + " is not for " + workspace + "." + dn);

		String resultVName;
		String schema = db.getProperty("schema");
		if (schema != null && schema.length() > 0) {
			resultVName = "\"" + schema + "\".RESULTVERSION_2";
		} else {
			resultVName = "RESULTVERSION_2";
		}

		String tableName = table.getName();

		if (!(resultVName.equalsIgnoreCase(tableName)))
			throw new IOException("Can not import " + tableName + " in " + dn);
		String prefix = workspace + "/";

		// double-check the backup file
		if (zf.getEntry(prefix) == null)
			throw new IOException("The " + file + " is not for " + workspace + " workspace.");

		// get the restore list
		List restoreList = getRestoreList(properties);

		if (restoreList == null || restoreList.size() == 0)
			throw new IOException("The " + file + " can not be restored.");

		List entries = new ArrayList();
		Enumeration _its = zf.entries();
		while (_its.hasMoreElements()) {
			ZipEntry ze = (ZipEntry) _its.nextElement();
			entries.add(ze);
		}

		Iterator its = restoreList.iterator();
		List values = new ArrayList();

		while (its.hasNext()) {
			String name = (String) its.next();
			ZipEntry zipEntry = zf.getEntry(prefix + name + ".dat");

			System.err.print("Restore " + db.getName() + "." + name + " ...");

			// Values are read into the shared list and inserted only after the external files for
			// the result version table are written; the list is cleared after each insert.
			importsTableData(db.tables(name), values, zf.getInputStream(zipEntry));

			if (name.equals(tableName)) {
				// Recovery external data only for result version table
				Iterator iter = values.iterator();
				while (iter.hasNext()) {
					FieldValue[] fields = (FieldValue[]) iter.next();
					String value = table.getExternalDataPath(fields);
					String uuid = value.substring(value.lastIndexOf(File.separator) + 1);

					Iterator its2 = entries.iterator();
					while (its2.hasNext()) {
						ZipEntry ze = (ZipEntry) its2.next();

						String name2 = ze.getName();
						// An entry belongs to this record when its name contains the record's last
						// path segment; the text after that segment is appended to the record's
						// own folder.
						int index = name2.indexOf(uuid);
						if (index != -1) {
							if (!ze.isDirectory()) {
								index = index + uuid.length();
								// Example: with value "/h/u1" and entry "ws/x/u1/a/b.dat", index
								// lands after "u1" and the target is "/h/u1/a/b.dat".
								String target = value + name2.substring(index);
								// The target must resolve inside the record's folder, otherwise
								// the archive is rejected.
								if (!isInsideFolder(value, target))
									throw new IOException("Invalid entry " + name2 + " in " + file);
								importsExternalData(target, zf
										.getInputStream(ze));
							}
							// A matched entry is removed from the list so that it is not checked
							// again for later records.
							its2.remove();
						}
					}
				}
			}

			int rsCount = db.tables(name).insert(values);
			values.clear();
			System.err.println(rsCount + " OK");
		}

		zf.close();
		System.gc();
		System.err.println("Restore end");
		return true;
	}

	/**
	 * Check the integrality of system Tables and external data. If some records
	 * in system tables are not correct ,they will be auto deleted
	 * 
	 * @param db
	 *            the database system
	 * @param uuids
	 *            the external data identifiers
	 */
	@Override
	public synchronized void checkIntegrality(Database db, Map uuids)
	throws SQLException {
		System.err.print("Checking " + db.getName() + " ...");

		StringBuffer sqlCommand = new StringBuffer();

		String vOwner;
		String rOwner;
		String qOwner;
		String fOwner;
		String rnOwner;
		String vnodesName;
		String nodesName;
		String dynamicName;
		String schema = db.getProperty("schema");
		if (schema != null && schema.length() > 0) {
			vOwner = "\"" + schema + "\".CATALOGVERSION_2";
			rOwner = "\"" + schema + "\".REPORTVERSION_2";
			qOwner = "\"" + schema + "\".RESULTVERSION_2";
			fOwner = "\"" + schema + "\".FOLDERS_3";
			rnOwner = "\"" + schema + "\".RESOURCENODES_3";
			vnodesName = "\"" + schema + "\".VERSIONNODES_2";
			nodesName = "\"" + schema + "\".NODES_3";
			dynamicName = "\"" + schema + "\".DYNAMICRESULT_1";
		} else {
			vOwner = "CATALOGVERSION_2";
			rOwner = "REPORTVERSION_2";
			qOwner = "RESULTVERSION_2";
			fOwner = "FOLDERS_3";
			rnOwner = "RESOURCENODES_3";
			vnodesName = "VERSIONNODES_2";
			nodesName = "NODES_3";
			dynamicName = "DYNAMICRESULT_1";
		}

		Table cVersion = db.tables(vOwner);
		Table rVersion = db.tables(rOwner);
		Table qVersion = db.tables(qOwner);
		Table fTable = db.tables(fOwner);
		Table rnTable = db.tables(rnOwner);
		Table vnodesTable = db.tables(vnodesName);
		Table nodesTable = db.tables(nodesName);
		Table dynamicTable = db.tables(dynamicName);

		HashMap vmap = new HashMap();
		HashMap thiz = new HashMap();

		Table[] tables = new Table[3];
		DBAdapter adapter = ((TableImpl) nodesTable).getDBAdapter();

		// clear the invalid nodes
		clearInvalidNodes(nodesTable);

		tables[0] = cVersion;
		tables[1] = rVersion;
		tables[2] = qVersion;

		// Firstly, collect the existing versions
		for (int ti = 0; ti < 3; ti++) {
			Recordset rs = tables[ti].query(tables[ti].fields().toArray(), null, false);
			while (rs.next()) {
				int resourceid = rs.getInt("RESOURCEID");
				int versionNumber = rs.getInt("VERSIONNUMBER");
				vmap.put(resourceid + ":" + versionNumber, tables[ti]);
			}
			rs.close();
		}

		// delete the version nodes whose version does not exist
		Recordset vrs = vnodesTable.query(vnodesTable.fields().toArray(), null, false, 2);
		while (vrs.next()) {
			int id = vrs.getInt("ID");
			int resourceid = vrs.getInt("RESOURCEID");
			int versionNumber = vrs.getInt("VERSIONNUMBER");

			String key = resourceid + ":" + versionNumber;
			// A version node whose version exists in none of the three version tables is removed
			// together with its node row.
			if (!vmap.containsKey(key)) {
				// please remove this node an its children
				vnodesTable.delete("WHERE ID=" + id);
				nodesTable.delete("WHERE ID=" + id);
			} else
				thiz.put(key, vnodesTable);
		}

		// delete the versions not mapped in version nodes table
		Iterator iter = vmap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();

			// A version with no version node is deleted from the table that holds it.
			if (!thiz.containsKey(key)) {
				// the deleted version
				Table delCv = null;
				delCv = (Table) vmap.get(key);
				int index = key.indexOf(":");
				int resourceid = Integer.parseInt(key.substring(0, index));
				int versionNumber = Integer.parseInt(key.substring(index + 1));
				StringBuffer delCmd = new StringBuffer();
				delCmd.append("WHERE ").append("RESOURCEID").append("=");
				delCmd.append(resourceid).append(" AND ");
				delCmd.append("VERSIONNUMBER").append("=");
				delCmd.append(versionNumber);
				String cmd = delCmd.toString();

				delCv.delete(cmd);
			}
		}

		// clear version map
		vmap.clear();
		thiz.clear();
		vrs.close();
		tables[0] = fTable;
		tables[1] = rnTable;
		tables[2] = vnodesTable;

		// Make sure that which nodeids should be deleted
		Recordset _sql = vnodesTable.query(vnodesTable.fields().toArray(), null, false);
		while (_sql.next()) {
			int resourceid = _sql.getInt("RESOURCEID");
			// Resource ids that have version nodes are collected; a resource node whose ID is not
			// among them is removed below.
			vmap.put(new Integer(resourceid), vnodesTable);
		}
		_sql.close();

		// delete the resource nodes not mapped to a version node
		Recordset rn = rnTable.query(rnTable.fields().toArray(), null, false, 2);
		while (rn.next()) {
			int id = rn.getInt("ID");
			if (!vmap.containsKey(new Integer(id))) {
				// if this node not mapped to a result version, delete it in
				// case.
				rnTable.delete("WHERE ID=" + id);
				nodesTable.delete("WHERE ID=" + id);
			}
		}
		rn.close();
		vmap.clear();

		// clear the invalid nodes
		clearInvalidNodes(nodesTable);

		// Node IDs are collected from folders, resource nodes and version nodes; a node row with
		// none of these is deleted.
		for (int ti = 0; ti < 3; ti++) {
			Recordset rs = tables[ti].query(tables[ti].fields().toArray(), null, false);
			while (rs.next()) {
				int id = rs.getInt("ID");
				vmap.put(new Integer(id), tables[ti]);
			}
			rs.close();
		}

		// delete if this node is not mapped in the node tables
		Recordset nrs = nodesTable.query(nodesTable.fields().toArray(), null, false, 2);
		while (nrs.next()) {
			int id = nrs.getInt("ID");
			Integer i = new Integer(id);
			if (!vmap.containsKey(i)) {
				// please remove this node
				nodesTable.delete("WHERE ID=" + id);
			} else
				thiz.put(i, nodesTable);
		}

		iter = vmap.keySet().iterator();
		while (iter.hasNext()) {
			Integer i = (Integer) iter.next();
			// An ID that has no node row is deleted from its table; for a version node the
			// matching versions in all three version tables go too.
			if (!thiz.containsKey(i)) {
				// the deleted version
				Table delCv = null;
				delCv = (Table) vmap.get(i);

				// this is a detacted result node
				if (vnodesTable.getName().equals(delCv.getName())) {
					Recordset _rrs = delCv.query(delCv.fields().toArray(), "WHERE ID=" + i.intValue(), false);
					if (_rrs.next()) {
						int resourceid = _rrs.getInt("RESOURCEID");
						int versionNumber = _rrs.getInt("VERSIONNUMBER");
						sqlCommand.delete(0, sqlCommand.length());
						sqlCommand.append("WHERE ").append("RESOURCEID").append("=");
						sqlCommand.append(resourceid).append(" AND ");
						sqlCommand.append("VERSIONNUMBER").append("=");
						sqlCommand.append(versionNumber);

						cVersion.delete(sqlCommand.toString());
						rVersion.delete(sqlCommand.toString());
						qVersion.delete(sqlCommand.toString());
					}
					_rrs.close();
				}

				// delete referred node
				delCv.delete("WHERE ID=" + i.intValue());
			}
		}
		// clear version map
		vmap.clear();
		thiz.clear();
		nrs.close();

		// Next, Make sure that which external data should be deleted

		tables[0] = cVersion;
		tables[1] = rVersion;
		tables[2] = qVersion;

		// delete the versions whose external data is missing
		for (int ti = 0; ti < 3; ti++) {
			Table cv = tables[ti];
			Recordset rs = cv.query(cv.fields().toArray(), null, false, 2);
			while (rs.next()) {
				int resourceid = rs.getInt("RESOURCEID");
				int versionNumber = rs.getInt("VERSIONNUMBER");

				String dir = cv.getExternalDataPath(rs.fields());
				// A version whose external folder is among the given identifiers is kept and
				// removed from the map, so the map ends with the folders no record uses.
				if (uuids.containsKey(dir)) {
					uuids.remove(dir);
					continue;
				}
				// please delete this versionnumber
				sqlCommand.delete(0, sqlCommand.length());
				sqlCommand.append("WHERE ").append("RESOURCEID").append("=");
				sqlCommand.append(resourceid).append(" AND ");
				sqlCommand.append("VERSIONNUMBER").append("=");
				sqlCommand.append(versionNumber);

				cv.delete(sqlCommand.toString());
				// The node row of the version node is deleted before the version node itself,
				// while its ID can still be looked up.
				Recordset versionsNodes = vnodesTable.query(vnodesTable
						.fields().toArray(), sqlCommand.toString(), false);

				if (versionsNodes.next()) {
					int id = versionsNodes.getInt("ID");
					nodesTable.delete("WHERE ID=" + id);
				}
				versionsNodes.close();

				// please remove this node
				vnodesTable.delete(sqlCommand.toString());
			}
			rs.close();
		}

		// The node checks run a second time because the external-data pass above may have removed
		// version nodes.
		tables[0] = fTable;
		tables[1] = rnTable;
		tables[2] = vnodesTable;

		// Make sure that which nodeids should be deleted
		Recordset rs = vnodesTable.query(vnodesTable.fields().toArray(), null, false);
		while (rs.next()) {
			int resourceid = rs.getInt("RESOURCEID");
			vmap.put(new Integer(resourceid), vnodesTable);
		}
		rs.close();

		// delete the resource nodes not mapped to a version node
		Recordset rn2 = rnTable.query(rnTable.fields().toArray(), null, false, 2);
		while (rn2.next()) {
			int id = rn2.getInt("ID");
			if (!vmap.containsKey(new Integer(id))) {
				// if this node not mapped to a result version, delete it in
				// case.
				rnTable.delete("WHERE ID=" + id);
				nodesTable.delete("WHERE ID=" + id);
			}
		}
		rn2.close();

		vmap.clear();

		// clear the invalid nodes
		clearInvalidNodes(nodesTable);

		for (int ti = 0; ti < 3; ti++) {
			Recordset rs2 = tables[ti].query(tables[ti].fields().toArray(), null, false);
			while (rs2.next()) {
				int id = rs2.getInt("ID");
				vmap.put(new Integer(id), tables[ti]);
			}
			rs2.close();
		}
        
		// delete if this node is not mapped in the node tables
		Recordset node = nodesTable.query(nodesTable.fields().toArray(), null, false, 2);
		while (node.next()) {
			int id = node.getInt("ID");
			Integer i = new Integer(id);
			if (!vmap.containsKey(i)) {
				// please remove this node
				nodesTable.delete("WHERE ID=" + id);
			} else
				thiz.put(i, nodesTable);
		}

		iter = vmap.keySet().iterator();
		while (iter.hasNext()) {
			Integer i = (Integer) iter.next();
			if (!thiz.containsKey(i)) {
				// the deleted version
				Table delCv = null;
				delCv = (Table) vmap.get(i);

				// this is a detacted result node
				if (vnodesTable.getName().equals(delCv.getName())) {
					Recordset rs3 = delCv.query(delCv.fields().toArray(), "WHERE ID=" + i.intValue(), false);

					if (rs3.next()) {
						int resourceid = rs3.getInt("RESOURCEID");
						int versionNumber = rs3.getInt("VERSIONNUMBER");
						sqlCommand.delete(0, sqlCommand.length());
						sqlCommand.append("WHERE ").append("RESOURCEID").append("=");
						sqlCommand.append(resourceid).append(" AND ");
						sqlCommand.append("VERSIONNUMBER").append("=");
						sqlCommand.append(versionNumber);
						cVersion.delete(sqlCommand.toString());
						rVersion.delete(sqlCommand.toString());
						qVersion.delete(sqlCommand.toString());
					}
					rs3.close();
				}

				// delete referred node
				delCv.delete("WHERE ID=" + i.intValue());
			}
		}
		// clear version map
		vmap.clear();
		thiz.clear();
		node.close();

		// clean dynamic result records
		Recordset drs = dynamicTable.query(dynamicTable.fields().toArray(), null, false, 2);
		while (drs.next()) {
			String reportName = drs.getString("REPORTNAME");
			int versionNumber = drs
			.getInt("VERSIONNUMBER");
			String dir = dynamicTable.getExternalDataPath(drs.fields());
			// Dynamic results follow the same rule: a record with no matching external folder is
			// deleted.
			if (uuids.containsKey(dir)) {
				uuids.remove(dir);
				continue;
			}
			// please delete this versionnumber
			sqlCommand.delete(0, sqlCommand.length());
			sqlCommand.append("WHERE ").append("REPORTNAME").append("=")
			.append(DBToolkit.encStringForSQL(reportName)).append(" AND ");
			sqlCommand.append("VERSIONNUMBER")
			.append("=").append(versionNumber);

			dynamicTable.delete(sqlCommand.toString());
		}
		drs.close();

		sqlCommand.delete(0, sqlCommand.length());
		// Check the resource folder and mapped resource folder exist.
		FieldImpl[] fields = new FieldImpl[4];
		fields[0] = new FieldImpl(nodesTable, "ID", JDBCType.INTEGER, 0, 0, 0);
		fields[1] = new FieldImpl(nodesTable, "NAME", JDBCType.VARCHAR, 256, 0, 0);
		fields[2] = new FieldImpl(fTable, "REALPATH", JDBCType.VARCHAR, 256, 0, 0);
		fields[3] = new FieldImpl(fTable, "ENABLEDYNAMICRESOURCE", JDBCType.BIT, 0, 0, 0);

		Table[] select = new Table[2];
		select[0] = nodesTable;
		select[1] = fTable;

		// Folders are joined to their node rows by ID to check the real path of folders with
		// dynamic resources enabled.
		String filter = "WHERE " + nodesName + ".ID= " + fOwner + ".ID";
		Recordset nodeF = adapter.select(fields, select, filter, false);
		while (nodeF.next()) {
			nodeF.getInt("ID");
			boolean enable = nodeF.getBoolean("ENABLEDYNAMICRESOURCE");
			String dir = nodeF.getString("REALPATH");
			String name = nodeF.getString("NAME");

			// A missing mapped folder is only reported and logged; no row is deleted.
			if (enable && dir != null && new File(dir).exists() == false) {
				System.err.println();
				sqlCommand.delete(0, sqlCommand.length());
				sqlCommand.append("\"").append(dir).append("\"");
				sqlCommand.append(" does not exist for the mapped resource node [");
				sqlCommand.append(name).append("]");
				dir = sqlCommand.toString();
				System.err.print(dir);
				ServiceLogger.logError(dir);
			}
		}
		nodeF.close();

		// The command buffer is used here as a flag: it stays empty only when no missing folder
		// was reported.
		if (sqlCommand.length() == 0)
			System.err.println(" OK");
		else
			System.err.println();

	}

	/**
	 * Check whether a path resolves to the given folder or a location below it.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		// Both paths are made canonical so that ".." segments and symbolic links are resolved
		// before the prefix test; a raw string compare would accept "base/../x".
		String b = new File(base).getCanonicalPath();
		String p = new File(path).getCanonicalPath();
		// The separator is appended before startsWith so that a sibling such as "/data/history2"
		// does not count as inside "/data/history".
		String bs = b.endsWith(File.separator) ? b : b + File.separator;
		return p.equals(b) || p.startsWith(bs);
	}

	/**
	 * Clear the invalid nodes.
	 * 
	 * @param nodesTable
	 *            The nodesTable
	 */
	private void clearInvalidNodes(Table nodesTable) {

		// nodes removed in the current pass
		int i = Integer.MAX_VALUE;
		// total number of removed nodes
		int count = 0;
		FieldImpl[] fields = new FieldImpl[1];
		fields[0] = new FieldImpl(nodesTable, "PARENTID", JDBCType.INTEGER, 0, 0, 0);

		StringBuffer filter = new StringBuffer();
		filter.append("WHERE ").append("PARENTID").append(" NOT IN ");
		// Only rows with PARENTID > 0 count, so root nodes with a zero or negative parent are
		// never treated as orphans.
		filter.append("(SELECT ID FROM ").append(nodesTable.getName()).append(") AND PARENTID > 0");

		// remove the invalid nodes until no orphan is left
		while (i > 0) {
			Recordset rs = null;
			try {
				rs = nodesTable.query(fields, filter.toString(), false);
				i = 0;
				while (rs.next()) {
					int parentid = rs.getInt("PARENTID");
					// All rows sharing the missing parent are deleted in one statement; later rows
					// of the same parent in this recordset still raise the pass count.
					nodesTable.delete("WHERE PARENTID=" + Integer.toString(parentid));
					i++;
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
				break;
			} finally {
				// The count of each pass, including one ended by an error, is added to the total
				// here.
				rs.close();
				count += i;
			}
		}

		if (count > 0)
			System.err.print("clear " + count + " invalid nodes ...");
	}
}
