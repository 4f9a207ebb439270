/*
 * Migrates data from a version 5.2 report server into a version 6 report home as a command-line
 * run. main builds the migrator from one or two report-home arguments. It then calls the inherited
 * steps in a fixed order: resources, security, per-realm result versions and version limits,
 * completed-task records, protections and aliases. The three readers here open the old tables in
 * the embedded HSQLDB database under the inherited sourcePropertiesDir, one realm at a time, and
 * close them after reading. The test methods print samples of what those readers return.
 */
package jet.server.tools;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.api.CompletedTaskRecord;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTaskRecordImpl;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ResultVersionRecordImpl;
import jet.server.db.VersionLimitRecord;
import jet.server.db.VersionLimitRecordImpl;
import jet.server.db.VersionLimitTable;
import jet.server.db.VersionLimitTableImpl;
import jet.server.db.VersionTable;
import jet.server.db.VersionTableImpl;
import jet.server.tools.migration.CompletedTableImpl2;

/**
 * <p>Description: 此类把旧版本的jretserver(version5.2)的数据迁移到
 * jretserver version6中，迁移数据包括安全数据，资源树信息，
 * 执行结果数据，完成记录，版本限制数（VersionLimitTable）数据，
 * 别名信息等
 * </p>
 */
public class MigrationV52toV6 extends MigrationToV6{

  public MigrationV52toV6( String orgReportHome,String newReportHome) throws Exception {
    super(orgReportHome, newReportHome);
  }

  public static void main(String[] args) throws Exception {
    if (args.length==0 || args[0].equals("?")){
      System.out.println("Usage: java jet.server.tools.MigrationV52toV6 v6Reporthome [orgReportHome}");
      System.out.println("newReporthome        report home of JREntServer v6, which orginal data will be migrated to.");
      System.out.println("orgReporthome        report home of orginal JREntServer");
      System.out.println("                     if this parameter is not inputed, use value of \"newReportHome\" as its value ");
      return;
    }
    // With one argument, source and target are the same home. With two, args[0] is the new home
    // and args[1] the original, so "java ... /v6home /oldhome" reads from /oldhome and writes to
    // /v6home.
    String orgReporthome = args[0]; //默认是源报表根目录和目标报表在一个目录下
    String newReporthome = args[0];
    if (args.length==1){//则orgReporthome的值为args[0]（默认值）。
      orgReporthome = args[0];
      newReporthome = args[0];
    }else{
      orgReporthome = args[1];
      newReporthome = args[0];
    }
    //init reporthome
    MigrationV52toV6 m = new MigrationV52toV6(orgReporthome, newReporthome);
    //migrate resouce
    m.migrateResource();
    //migrate security
    m.migrateSecurity(true);
    //migrate result version record, version amount limit table record
    Vector records = null;
    Hashtable hahetable = null;
    // Each element of realmNames is cast to String and used as a realm. For each one, result versions
    // and version limits are read from the old tables and migrated.
    for( int i=0;i<m.realmNames.size();i++){
      String reporthome = (String)m.realmNames.elementAt(i);
      records = m.getResultVersionRecordVector(reporthome);
      m.migrateResultVersions(reporthome,records);
      hahetable = m.getVersionAmountRecord(reporthome);
      m.migrateVersionLimit(reporthome,hahetable);
    }
    //migrate completed table
    m.migrateCompletedTable();
    //migrate protections
    m.migrateProtections();
    //migrate alias
    m.migrateAlias();
    // The JVM is stopped explicitly once close has run, so nothing started during migration keeps
    // it alive.
    m.close();
    System.exit(0);
  }

  /**
   * 迁移完成记录表的数据
   */
  public void migrateCompletedTable(){
    boolean successful = true;
    if(realmNames!=null && realmNames.size()!=0){
      for(int i=0;i<realmNames.size();i++){
        String rh = (String)realmNames.elementAt(i);
        // The target table comes from the new home's data service for this realm. The source
        // records are read separately from the old database, so the two tables never share a
        // connection.
        CompletedTable table = dataToolkit.getDataService(rh).getCompletedTable();
        Vector versionRecords = new Vector();
        //首先得到旧版本jrentserver的完成记录表中的数据
        versionRecords = this.getCompletedTableRecordVector(rh);
        //然后，逐条存到新版本的完成记录表中
        for(int index=0;index<versionRecords.size();index++){
          CompletedTaskRecord record = (CompletedTaskRecordImpl)versionRecords.elementAt(index);
          // The old record's success-time array is carried over as is and handed to addRecord as
          // its info argument.
          long[] times = ((JRTaskSuccessInfo)record.getSuccessInfo()).getSuccessInfo().getSuccInfo();
          try{

            // A RemoteException is only printed, so one record that fails to add does not stop the
            // rest of the realm or later realms. The version ID text goes through APIUtil.parseInt
            // with -1 as the fallback argument.
            table.addRecord(
              record.getTaskID(),
              record.getCatalogFile(),
              record.getReportFile(),
              record.getParamFile(),
              record.getResults(),
              record.getCompletedTime(),
              record.getSubmitter(),
              record.isSuccessful(),
              times,
              record.getErrorMessage(),
              record.getTaskClass(),
              APIUtil.parseInt(record.getVersionID(),-1),
              record.getCompletedRecordID(),
              record.getLaunchType(),
              record.getEngineStatus(),
              ""/*记录的task name为空*/
            );
          }catch(RemoteException ex){
            System.out.println("migrate completed table error: "+ex);
          }
        }
      }
    }
    if(successful){
      System.out.println("migrate completed table successfully!");
    }else{
      System.out.println("migrate completed table failed!");
    }
  }

    /**
     * 得到jretserver v5.2中的完成记录表中的记录集合</br>
     * @param reporthome String
     * @return Vector(CompletedTaskRecord)
     */
    public Vector getCompletedTableRecordVector(String reporthome){
      Vector versionRecords = new Vector();
      CompletedTable table = null;
      try {
        // CompletedTableImpl2 caches one instance. Closing it below clears that cache, so the next
        // realm's call builds a new instance bound to its own realm name instead of reusing the
        // first realm's table.
        table = CompletedTableImpl2.newInstance("jdbc:hsqldb:"+sourcePropertiesDir+"systable",
            "sa", "", reporthome);
        versionRecords = table.getAllCompletedTaskRecordsVector();
        table.commit();
      }
      catch (RemoteException ex) {
        System.out.println(
            "get completed table records' vector error: " + ex);
      }
      // The table is closed whether or not the read succeeded, as long as it was created. If
      // newInstance itself threw, table stays null and there is nothing to close.
      if (table != null) {
        ( (CompletedTableImpl2) table).close();
      }
      // On failure this is still the empty Vector made above, so callers get zero records rather
      // than null.
      return versionRecords;
    }

  /**
   * 从旧版本的jRentServer中得到版本记录集合</br>
   * @param reporthome String
   * @return Vector
   */
  public Vector getResultVersionRecordVector(String reporthome){
    Vector v = new Vector();
    VersionTable table = null;
    try{
      // Same pattern as the completed table: open the old version table for this realm, read every
      // record, commit, then close.
      table = VersionTableImpl.newInstance("jdbc:hsqldb:" + sourcePropertiesDir +
                                            "systable",
                                            "sa", "", reporthome);
      v = table.getAllRecords();
      table.commit();
    }catch(RemoteException ex){
      System.out.println("get result version record vector error:"+ex);
    }
    if(table != null){
      ((VersionTableImpl)table).close();
    }
    return v;
  }

  /**
   * Builds a map from full report path to the Integer maximum version count for one realm, read
   * from the old version-limit table. An empty map results if the read fails.
   */
  public Hashtable getVersionAmountRecord(String reporthome){
    Hashtable hashtable = new Hashtable();
    VersionLimitTable table = null;
    try{
      VersionLimitRecord record = null;
      table = VersionLimitTableImpl.newInstance("jdbc:hsqldb:" + sourcePropertiesDir + "systable",
        "sa", "", reporthome);
      Vector records = new Vector();
      String catalogFile = null;
      String reportFile = null;
      int maxAmount = -1;
      records = table.getAllRecords();
      for(int i=0;i<records.size();i++){
        record = (VersionLimitRecordImpl)records.elementAt(i);
        catalogFile = record.getCatalogFile();
        reportFile = record.getReportFile();
        // A report name with no "/" is made relative to the catalog's directory. For example,
        // catalog "/rpt/sales.cat" and report "q1.cls" give "/rpt/q1.cls". A catalog with no "/"
        // gives lastIndexOf -1, so substring(0, 0) is empty and the name is left unchanged.
        if(reportFile.indexOf("/") < 0){
          reportFile = catalogFile.substring(0, catalogFile.lastIndexOf("/")+1) + reportFile;
        }
        maxAmount = record.getMaxAmount();
        // Two records resolving to the same path leave only the later record's limit in the map.
        hashtable.put(reportFile, new Integer(maxAmount));
      }
      table.commit();
    }catch(RemoteException ex){
      System.out.println("get version amount record error: "+ex);
    }
    if(table != null){
      ((VersionLimitTableImpl)table).close();
    }
    return hashtable;
  }

  //test methods
  public void testGetCompletedTableRecordVector(){
    // Prints the task ID of the first old completed record in each realm, or a notice when the
    // realm has none.
    if(realmNames != null && realmNames.size() != 0){
      Vector versionRecords = new Vector();
      for(int i=0;i<realmNames.size();i++){
        String rh =(String)realmNames.elementAt(i);
        versionRecords = this.getCompletedTableRecordVector(rh);
        if(versionRecords != null && versionRecords.size() != 0){
          CompletedTaskRecordImpl v = (CompletedTaskRecordImpl)versionRecords.elementAt(0);
          String s = v.getTaskID();
          System.out.println("taskId="+s);
        }else{
          System.out.println("the completed table have no record!");
        }
      }
    }
  }

  public void testGetResultVersionRecordVector(){
    // Prints the result file of the first old result-version record in each realm, or a notice
    // when that table is empty.
    if(realmNames != null && realmNames.size() != 0){
      Vector v = new Vector();
      for(int i=0;i<realmNames.size();i++){
        String rh = (String)realmNames.elementAt(i);
        v = this.getResultVersionRecordVector(rh);
        if(v != null && v.size() != 0){
          ResultVersionRecordImpl r = (ResultVersionRecordImpl)v.elementAt(0);
          String s = r.getResultFile();
          System.out.println("result="+s);
        }else{
          System.out.println("the result version table have no record!");
        }
      }
    }
  }

  public void testGetVersionAmountRecord(){
    // Prints the whole path-to-limit map built for each realm.
    if(realmNames != null && realmNames.size() != 0){
      Hashtable records = new Hashtable();
      for(int i=0;i<realmNames.size();i++){
         String rh = (String)realmNames.elementAt(i);
         records = this.getVersionAmountRecord(rh);
         System.out.println("testGet version amount record: records="+records);
      }
    }
  }
}
