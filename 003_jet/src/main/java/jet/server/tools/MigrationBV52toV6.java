/*
 * Copies an older report home's data into a version 6 report home. main runs the steps in a fixed
 * order: resources, then security, then result versions and version-amount limits for each store,
 * then completed tasks, protections and aliases, and finally closes the migration and exits. The
 * reader methods open their containers against the source directories, copy the records out into a
 * Vector or Hashtable, commit and close. The writers then add those records to the target store
 * through dataToolkit. realmNames, the source directories and dataToolkit are inherited and are
 * set up by the superclass constructor.
 */
package jet.server.tools;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.api.ResultVersionRecord;
import jet.server.db.CompletedTable;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ROCompletedTaskRecord;
import jet.server.db.VersionAmountRecord;
import jet.server.db.VersionAmountRecordContainer;
import jet.server.db.VersionAmountRecordContainerImpl;
import jet.server.db.VersionRecord;
import jet.server.db.VersionRecordContainer;
import jet.server.jrserver.JRResultVersionRecord;
import jet.server.tools.migration.CompletedTableImpl;

public class MigrationBV52toV6 extends MigrationToV6
{

	/**
	 * Description:constructor of MigrationBV52toV6.
	 * @param orgReportHome  the original report home path. 
	 * @param newReportHome  the report home path of JREntServer 6.
	 */
	public MigrationBV52toV6(String orgReportHome, String newReportHome) throws Exception
	{
		super(orgReportHome, newReportHome);
	}

	/**
	 * Description:main function in MigrationBV52toV6.
	 */
	public static void main(String args[]) throws Exception
	{
		// With no arguments, or "?" as the first one, only the usage text is printed and no
		// migration runs.
		if (args.length == 0 || args[0].equals("?")) {
			System.out
					.println("Usage: java jet.server.tools.MigrationBV52toV6 v6Reporthome [orgReportHome}");
			System.out
					.println("newReporthome        report home of JREntServer v6, which orginal data will be migrated to.");
			System.out
					.println("orgReporthome        report home of orginal JREntServer");
			System.out
					.println("                     if this parameter is not inputed, use value of \"newReporthome\" as its value ");
		} else {
			String targetReporthome = null;
			String sourceReporthome = null;
			// args[0] is always the target. With one argument the migration runs in place, so the
			// source and the target are the same home.
			if (args.length == 1) {
				sourceReporthome = args[0];
				targetReporthome = args[0];
			} else {
				sourceReporthome = args[1];
				targetReporthome = args[0];
			}
			MigrationBV52toV6 migration = new MigrationBV52toV6(sourceReporthome, targetReporthome);
			// migrate resource
			migration.migrateResource();
			migration.migrateSecurity(false);
			
			// for result version and amount limit
			Vector v = null;
			Hashtable h = null;
			// Result versions and amount limits are read and written one store at a time, so each
			// store's records go back into the same store name on the target side.
			for (int i = 0; i < migration.realmNames.size(); i++) {
				String store = (String) migration.realmNames.elementAt(i);
				// get original result version records from original store
				v = migration.getResultVersionRecordVector(store);
				migration.migrateResultVersions(store, v);
				
				h = migration.getVersionAmountRecord(store);
				migration.migrateVersionLimit(store, h);
			}
			
			migration.migrateCompletedTable();
			migration.migrateProtections();
			migration.migrateAlias();
			
			// close runs only when every step returns normally. An uncaught exception from any
			// step skips both close and System.exit.
			migration.close();
			System.exit(0);
		}
	}

	/**
	 * Description:migrate the records of the original completed table of each store.
	 */
	public void migrateCompletedTable()
	{
		// Turns false if any record fails, but the loop keeps going, so the other records are
		// still migrated and only the final message shows the failure.
		boolean result = true;
		if (realmNames != null && realmNames.size() != 0) {
			for (int i = 0; i < realmNames.size(); i++) {
				String store = (String) realmNames.elementAt(i);
				CompletedTable completedTable = dataToolkit.getDataService(store).getCompletedTable();
				
				Vector vector = new Vector();
				vector = getCompletedTableRecordVector(store);
				for (int j = 0; j < vector.size(); j++) {
					ROCompletedTaskRecord rec = (ROCompletedTaskRecord) vector.elementAt(j);
					// The success information is unwrapped into a long array before the add. A
					// record whose success info is not a JRTaskSuccessInfo throws a
					// ClassCastException here, and that exception is not caught.
					long [] succInfo = ((JRTaskSuccessInfo)rec.getSuccessInfo()).getSuccessInfo().getSuccInfo();
					try {
						// The version ID is parsed with -1 as the fallback value. The last
						// argument is always an empty string.
						completedTable.addRecord(rec.getTaskID(), rec.getCatalogFile(), rec
								.getReportFile(), rec.getParamFile(), rec.getResults(), rec
								.getCompletedTime(), rec.getSubmitter(), rec.isSuccessful(),
								succInfo, rec.getErrorMessage(), rec.getTaskClass(),
								APIUtil.parseInt(rec.getVersionID(), -1), rec.getCompletedRecordID(), rec.getLaunchType(), rec.getEngineStatus(), "");
					} catch (RemoteException re) {
						System.out.println("migrate completed table error: " + re);
						result = false;
					}
				}
			}
		}
		if (result)
			System.out.println("migrate completed table successfully!");
		else
			System.out.println("migrate completed table failed!");
	}

	/**
	 * Description:get records from original completed table.
	 * @return a Vector<ROCompletedTaskRecord>
	 */
	public Vector getCompletedTableRecordVector(String store)
	{
		Vector vector = new Vector();
		CompletedTableImpl completedTable = null;
		try {
			// The container is built over sourceRealmDir, so the records come from the original
			// home.
			completedTable = new CompletedTableImpl(true, sourceRealmDir, store);
			completedTable.init(null);
			vector = completedTable.getAllCompletedTaskRecordsVector();
			completedTable.commit();
		} catch (RemoteException re) {
			System.out.println("get completed table records error: " + re);
		}
		// Close is reached after a normal run or after a caught RemoteException. In either case
		// the caller gets a Vector, which is empty if reading failed before the assignment.
		if(completedTable != null)
			completedTable.close();
		
		return vector;
	}
	
	/**
	 * Description:get original result version records of the store.
	 * @return a Vector<JRResultVersionRecord>
	 */
	public Vector getResultVersionRecordVector(String store)
	{
		Vector ret = new Vector();
		Vector vector = new Vector();
		VersionRecordContainer vrc = null;
		try {
			// Each VersionRecord's values are used to build a JRResultVersionRecord. If any step
			// throws, the catch keeps the records converted so far and returns them.
			vrc = new VersionRecordContainer(true, sourcePropertiesDir, sourceRealmDir, store);
			vrc.init();
			vector = vrc.getVersionRecords();
			for(int i = 0; i < vector.size(); i++)
			{
				VersionRecord rec = (VersionRecord)vector.elementAt(i);
				JRResultVersionRecord resultRec = new JRResultVersionRecord(rec.getValues());
				ret.addElement(resultRec);
			}
			vrc.commit();
		} catch (Exception re) {
			System.out.println("get result version record error: " + re);
		}
		if(vrc != null)
			vrc.close();
		
		return ret;
	}
	
	/**
	 * Description:get the original maximum version amount of each report.
	 * @return a Hashtable mapping the report file to its maximum amount
	 */
	public Hashtable getVersionAmountRecord(String store)
	{
		Hashtable amountLimit = new Hashtable();
		Vector vector = new Vector();
		VersionAmountRecordContainer vrc = null;
		try {
			// Reads from sourcePropertiesDir only. The store argument is not used, so every store
			// gets the same map.
			vrc = new VersionAmountRecordContainerImpl(sourcePropertiesDir);
			vector = new Vector();
			vector = vrc.getVersionAmountRecords();
			for(int i = 0; i < vector.size(); i++)
			{
				VersionAmountRecord rec = (VersionAmountRecord)vector.elementAt(i);
				String report = rec.getCatFile();
				String resultFile = rec.getReportFile();
				// a report file without path lies in the directory of its catalog
				if(resultFile.indexOf("/") < 0)
				{
					resultFile = report.substring(0, report.lastIndexOf("/") + 1) + resultFile;
				}
				int maxAmount = rec.getMaxAmount();
				// Two records that resolve to the same path keep only the later maximum.
				amountLimit.put(resultFile, new Integer(maxAmount));
			}
			vrc.commit();
		} catch (Exception re) {
			System.out.println("get version amount record error: " + re);
		}
		if(vrc != null)
			((VersionAmountRecordContainerImpl)vrc).close();
		
		return amountLimit;
	}
	
	/**
	 * Prints the task ID of the first completed record of each store, or a notice when a store has
	 * none.
	 */
	public void testGetCompletedTableRecordVector()
	{
		if (realmNames != null && realmNames.size() != 0) {
			Vector vector = new Vector();
			for (int i = 0; i < realmNames.size(); i++) {
				vector = getCompletedTableRecordVector((String) realmNames.elementAt(i));
				if(vector != null && vector.size() != 0)
				{
					Object obj = vector.elementAt(0);
					String taskId= ((ROCompletedTaskRecord)obj).getTaskID();
					System.out.println("taskId=" + taskId);
				}
				else
					System.out.println("the completed table have no record!");
			}
		}
	}
	
	/**
	 * Prints the result file of the first converted version record of each store. An exception
	 * from getResultFile is printed rather than thrown.
	 */
	public void testGetResultVersionRecordVector()
	{
		if (realmNames != null && realmNames.size() != 0) {
			Vector vector = new Vector();
			for (int i = 0; i < realmNames.size(); i++) {
				vector = getResultVersionRecordVector((String) realmNames.elementAt(i));
				if(vector != null && vector.size() != 0)
				{
					try {
					Object obj = vector.elementAt(0);
					String result= ((ResultVersionRecord)obj).getResultFile();
					System.out.println("result=" + result);
					}catch(Exception e)
					{
						System.out.println("e=" + e);
					}
				}
				else
					System.out.println("the result version table have no record!");
			}
		}
	}
	
	/**
	 * Prints the whole amount map once per store. Since the map does not depend on the store, each
	 * line shows the same content.
	 */
	public void testGetVersionAmountRecord()
	{
		if (realmNames != null && realmNames.size() != 0) {
			for (int i = 0; i < realmNames.size(); i++) {
				Hashtable amountLimit = getVersionAmountRecord((String) realmNames.elementAt(i));
				System.out.println("testGet version amount record: records=" + amountLimit);
			}
		}
	}
}
