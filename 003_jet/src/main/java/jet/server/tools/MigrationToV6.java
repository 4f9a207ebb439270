package jet.server.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.NodeTable;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.jrc.resource.ReportInfoImpl;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.ResultInfoImpl;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.tools.migration.DataToolkitV6;
import jet.server.tools.migration.SecurityMigratorV6;
import jet.util.WildcardMatcher;

/**
 * Migrates the data of a V5 server home to a V6 server home.
 * <ul>
 * <li>copy font files and style files<br>
 * <li>convert the schedule files<br>
 * <li>copy history files (parameter files & result files)<br>
 * <li>build the aliases of resources<br>
 * <li>migrate the security data, protections, result versions and version limits
 * </ul>
 */
public class MigrationToV6{

  DataToolkitV6 dataToolkit=null;
  SecurityMigratorV6 securityMigrator=null;

  //target
  String targetHome=null;
  String targetPropertiesDir=null;
  String targetRealmDir=null;
  String targetHistDir=null;

  //source
  String sourceHome=null;
  String sourceRealmDir=null;
  String sourcePropertiesDir=null;
  String sourceHistDir=null;

  //cached data
  Vector realmNames=new Vector();

  public MigrationToV6(String fromHome,String toHome)throws Exception{
    // Homes are given a trailing separator because sub-paths are built by plain string
    // concatenation.
    if(!fromHome.endsWith(File.separator))fromHome+=File.separator;
    if(!toHome.endsWith(File.separator))toHome+=File.separator;

    this.sourceHome=fromHome;
    this.targetHome=toHome;

    //init target paths
    String[] targetPaths=readPaths(toHome);
    targetPropertiesDir=targetPaths[0];
    targetRealmDir=targetPaths[1];
    targetHistDir=targetPaths[2];

    //init source paths
    String[] sourcePaths=readPaths(fromHome);
    sourcePropertiesDir=sourcePaths[0];
    sourceRealmDir=sourcePaths[1];
    sourceHistDir=sourcePaths[2];

    //init the version data  storage path in runtime
    ResourceToolkit.setReportHome(toHome);
    ResourceToolkit.setHistDir(targetHistDir);

    // Version storage and the schedule history path are set to the target home before any toolkit
    // is built, so later writes land in the target tree, not the source.
    ServerEnv.histPath=targetHistDir;

    //init security data migration utility
    securityMigrator=new SecurityMigratorV6(sourceRealmDir,targetRealmDir);

    //init realmNames
    Enumeration eu=securityMigrator.getAllRealmNames();
    while(eu.hasMoreElements()){
      realmNames.addElement(eu.nextElement());
    }

    //init the security data storage path in runtime
    ServerEnv.realmsPath=targetRealmDir;
    //init the data toolkit
    dataToolkit = new DataToolkitV6(targetHome,targetPropertiesDir,targetHistDir);

    // The security migrator needs the toolkit that points at the target data.
    securityMigrator.setDataToolkit(dataToolkit);
  }

  /**
   * migrate the resources: aliases & versions
   * @throws Exception
   */
  public void migrateResource()throws Exception{
    //map the real folder path and the alias path of folder
    File sourceRealmFile = new File(sourceRealmDir);
    Enumeration eu = securityMigrator.getAllRealmNames();
    while(eu.hasMoreElements()){
      String realmName = (String)eu.nextElement();
      Properties aliases = readRealmAliases(sourceRealmDir+realmName);
      dataToolkit.addAllManager(realmName,aliases);
    }

    // Parameter files are copied only when the history dirs differ, compared case-insensitively.
    if(!sourceHistDir.equalsIgnoreCase(targetHistDir)){

      //copy parameter files
      copyParamFiles();
    }
    // Fonts and styles are copied only when the homes differ.
    if(!sourceHome.equalsIgnoreCase(targetHome)){
      //copy font & style files
      copyFontsAndTemplates();
    }
  }

  /**
   * migrate the aliases of resource
   */
  public void migrateAlias()
  {
    System.out.println("start migrate alias");

    File rootRealmFile = new File(sourceRealmDir);
    Enumeration en = securityMigrator.getAllRealmNames();
    while(en.hasMoreElements()){
      String realmName = (String)en.nextElement();

      //get all the name of the user in this realm
      Vector userNames=dataToolkit.getDataService(realmName).getUserTable().getAllUsersName();

      Properties allAliases = getAliases(sourceRealmDir+realmName,userNames);

      ResourceTreeManagerImpl manager = dataToolkit.getResourceManager(realmName);

      //the path & alias mapping
      Properties aliasMapping = readRealmAliases(sourceRealmDir+realmName);
      //imports alias for each user in this realm
      for(int i=0;i<userNames.size();i++){
        String userName=(String)userNames.elementAt(i);

        //get all aliases of the user indicated by userName
        Properties aliases = (Properties)allAliases.get(userName);

        if(aliases!=null)
          addAliases(userName,aliases,aliasMapping,manager);
      }

      System.out.println("complete migrate alias in realm: "+realmName);
    }

    System.out.println("migrate alias successfully!");
  }

 /**
  * <p>retrieve all the aliases which match all the users in v5 <code>userNames</code>,
  * and build Properties for each user
  */
  public Properties getAliases(String realmDir,Vector userNames){
    Properties all=new Properties();
    ExProperties alias;

    for(int i=0;i<userNames.size();i++){
      String userName=(String)userNames.elementAt(i);
      String fname=realmDir+File.separator+userName+File.separator+"alias_table.properties";

      alias=null;
      if(new File(fname).exists()){
        alias=new ExProperties();
        try{
          alias.load(fname);
        }catch(Exception e){
          e.printStackTrace();
        }
      }
      if(alias!=null)
        all.put(userName,alias);
    }

    return all;
  }

  /**
   * import the aliases of user: userName
   *
   * @param userName      the name of the user
   * @param aliases       the aliases of  the report resources
   * @param realmAliases  the aliases of  the folders in the realm
   * @param manager       the ResourceTreeManager
   */
  public void addAliases(String userName,Properties aliases, Properties realmAliases, ResourceTreeManagerImpl manager)
  {
    //do nothing no folder mapping
    if(realmAliases==null||realmAliases.isEmpty())return;

    //map each alias to its real folder path
    Enumeration eu=aliases.keys();
    while(eu.hasMoreElements()){
      Properties realPath=new Properties();
      String alias=(String)eu.nextElement();
      //get the alias of the path
      String aliasPath=(String)aliases.get(alias);
      //get the real path
      String realPath1=(String)realmAliases.get(aliasPath);
      // V6 keeps each user's resources under this virtual root; aliases are rebuilt beneath it.
      String userRootPath="/USERFOLDERPATH/"+userName;
      if(realPath1!=null&&realPath1.length()!=0){
        realPath.put(alias,realPath1);
      }
      // Aliases whose folder path has no real location in resource.alias are skipped.
      if(realPath.isEmpty()){//no real path mapped for this alias
        continue;
      }

      //look up the user root folder
      try{
        Folder userRootFolder=(Folder)manager.getNodeByPath(userRootPath);
      }catch(UnknownResource ue){
        System.out.println(ue);
      }

      String asPath=userRootPath;
      Folder asFolder=null;

      try{
        asFolder=(Folder)manager.getNodeByPath(asPath);
      }catch(UnknownResource ue){
        System.out.println(ue);
        asFolder=null;
      }

      //build resource mapping
      if(alias.equals("/")){
        //import all resources into the user root folder
        ResourceToolkit.importResources(
            new File(realPath.getProperty(alias)),
            asFolder,
            true,
            false,
            manager,
            "JReport_System_User");
      }

      System.out.print(">");
      Folder current=null;
      Folder realFolder=null;
      Folder tempFolder=null;
      Node child=null;
      Folder pFolder=null;
      Enumeration enumeration=realPath.keys();
      while(enumeration.hasMoreElements()){
        String newAlias=(String)enumeration.nextElement();
        String rpath=realPath.getProperty(newAlias);

        // Each segment of the alias becomes a nested folder; an existing folder is reused, while a
        // non-folder node with that name stops this alias.
        StringTokenizer st=new StringTokenizer(newAlias,"/");

        current=asFolder;
        while(st.hasMoreTokens()){
          String an=st.nextToken();
          Hashtable tmpAtts=new Hashtable();
          tmpAtts.put("jrs.node_name",an);
          try{
            pFolder=current;
            current=manager.addSubFolder(pFolder,tmpAtts,userName);
          }catch(NodeExistsException e1){
            Node n1;
            if((n1=current.getChild(an)).getNodeType()==1){
              current=(Folder)n1;
            }else{
              current=null;
              break;
            }
          }catch(NoPrivilegeException e){
            e.printStackTrace();
          }
        }
        // When the chain stopped or was empty the target falls back to the user root, and nothing
        // is imported there beyond the "/" case above.
        realFolder=(current==null)?asFolder:current;
        //import resources to folder realFolder
        if(realFolder!=asFolder){
          ResourceToolkit.importResources(new File(rpath),realFolder,true,false,manager,"JReport_System_User");
        }else{
          tempFolder=realFolder;
          realFolder=null;
        }
        System.out.print(">");
      }
    }
  }

  /**
   * copy the font files & report styes
   */
  private void copyFontsAndTemplates()
  {
    //copy font
    WildcardMatcher wm=new WildcardMatcher("*.*",false,2);
    File fontDir=new File(sourceHome+"font");
    String[] fntfiles=fontDir.list(wm);
    // list returns null if the font dir is missing, so this loop expects the directory to exist.
    for(int i=0;i<fntfiles.length;i++){
      SchdTools.copyFile(new File(fontDir,fntfiles[i]),new File(targetHome+"font",fntfiles[i]));
    }

    //copy style
    StringBuffer sb=new StringBuffer("*_stl.xsd");
    // The matcher takes several patterns joined by the platform path separator.
    sb.append(System.getProperty("path.separator"));
    sb.append("*.css");
    wm=new WildcardMatcher(sb.toString(),false,2);
    File stylfile=new File(sourceHome+"template");

    String[] stlfiles=stylfile.list(wm);
    for(int i=0;i<stlfiles.length;i++){
      SchdTools.copyFile(new File(stylfile,stlfiles[i]), new File(targetHome+ServerEnv.getStyleFolder(), stlfiles[i]));
    }
  }

  /**
   * migrate the security data & schedule files
   * @param hasPasswordGroup boolean
   */
  public void migrateSecurity(boolean hasPasswordGroup)
  {
    try{
      securityMigrator.loadSecurityData(hasPasswordGroup);
      //for each realm,copy schedule files
      if(!sourceRealmDir.equalsIgnoreCase(targetRealmDir)){
        for(int i=0;i<realmNames.size();i++){
          copySchedules((String)realmNames.elementAt(i));
        }
      }
    }catch(Exception e){
      System.out.println("!!!error when migrate security data: " +e.getMessage());
    }
  }

  /**
   * migrate protection records
   */
  public void migrateProtections()
  {
    for(int i=0;i<realmNames.size();i++){
      String realmName=(String)realmNames.elementAt(i);
      Hashtable protections=securityMigrator.getProtections(realmName);
      ResourceTreeManagerImpl rtm=dataToolkit.getResourceManager(realmName);
      NodeTable idao=dataToolkit.getDataService(realmName).getNodeTable();
      for(Enumeration een=protections.keys();een.hasMoreElements();){
        String un=(String)een.nextElement();
        // This key stands for the server itself, not a resource path, so it has no node to
        // protect.
        if(un.equals("<the server>")){
          continue;
        }

        int protection=((Integer)protections.get(un)).intValue();
        Node node=null;
        try{
          node=rtm.getNodeByPath(un);
          if(node!=null){
            idao.updateAcl(node.getID(),protection);
          }
        }catch(UnknownResource e){
          System.out.println("!!!error when migrate protection: "+e.getMessage());
        }
      }
    }
  }

  public void copySchedules(String realmName)
  {
    System.out.println("start migrate schedules in realm " + realmName);
    System.out.print("in migrating");
    //add the .tsk files to realm
    File realmDir=new File(sourceRealmDir+realmName);
    if(realmDir.exists()&&realmDir.isDirectory()){
      // Schedule files of a realm are named after it; all extensions are copied but only .tsk
      // files are converted.
      WildcardMatcher wm=new WildcardMatcher(realmName+".*",false,2);
      String[] files=realmDir.list(wm);
      File targetTskFile;
      for(int i=0;i<files.length;i++){
        targetTskFile = new File(targetRealmDir+realmName,files[i]);
        SchdTools.copyFile(new File(realmDir,files[i]),targetTskFile);
        //read each *.tsk line by line
        if(files[i].endsWith(".tsk")){
          convertScheduleFile(targetTskFile);
        }
        System.out.print(">");
      }
    }

    System.out.println("\rcomplete schedule migration in realm " + realmName + " successfully!");
  }

  /**
   * convert the tsk file for JReport v.5 job to v.6 schedule
   * @param taskFile File
   */
  private void convertScheduleFile(File taskFile)
  {
    try{
      BufferedReader reader=new BufferedReader(new FileReader(taskFile));
      Vector lines=new Vector();
      String line=null;
    	Hashtable task=null;
    	String cataFile=null;
    	while((line = reader.readLine()) != null){
        if (line.trim().length()!=0){
    	    task=CSUtil.parseQuery(line);
    	    cataFile=(String)task.get("jrs.catalog");
    	    if(cataFile!=null){
    	      // A catalog with no "/" is left as is; otherwise the bare report name is prefixed
    	      // with the catalog's folder so V6 sees a full report path.
    	      if (cataFile.lastIndexOf("/")<0){//old structure
    	        lines.addElement(line);
    	        continue;
    	      }
        	  int endIdx=cataFile.lastIndexOf("/");
        	  String report=(String)task.get("jrs.report");
        	  //full report path
        	  task.put("jrs.report", cataFile.substring(0,endIdx)+"/"+report);
        	  lines.addElement(CSUtil.makeNoHeadQuery(task));
            }else{
        	  lines.addElement(line);
    	    }
        }
    	}
    	reader.close();

    	// The file is rewritten only if at least one non-blank line was kept; blank lines are
    	// dropped on rewrite.
    	if (lines.size()!=0){
    	  int size=lines.size();
        BufferedWriter writer=new BufferedWriter(new FileWriter(taskFile));
        for(int i=0;i<size;i++){
          writer.write((String)lines.elementAt(i));
          writer.write(System.getProperty("line.separator"));
        }
        writer.close();
    	}
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * copy all the parameter files to the hist directory
   */
  public void copyParamFiles()
  {
    File paramDir=new File(sourceHistDir);
    if(paramDir.exists()&&paramDir.isDirectory()){
      WildcardMatcher wm=new WildcardMatcher("*.param",false,2);
      String[] files=paramDir.list(wm);
      for(int i=0;i<files.length;i++){
        SchdTools.copyFile(new File(paramDir,files[i]),new File(targetHistDir,files[i]));
      }
    }
  }

  /**
   * migrate the version data in each realm
   * @param realmName String
   * @param versionRecords Vector
   */
  public void migrateResultVersions(String realmName,Vector versionRecords){
    //migrate the versions
    System.out.println("start migrate result versions in realm: "+realmName);

    //order the versionRecords
    Vector comparableSeeds=new Vector();
    for(int i=0;i<versionRecords.size();i++){
      comparableSeeds.addElement(((ResultVersionRecord)versionRecords.elementAt(i)).getCreatedTime());
    }
    // Versions are added oldest first by creation time so the per-resource version order and any
    // version limits apply as they did in V5.
    versionRecords=APIUtil.sortAsCol(versionRecords,comparableSeeds,true);

    ResourceTreeManagerImpl manager=dataToolkit.getResourceManager(realmName);
    ResultVersionRecord rvr=null;
    Node node=null;
    String report=null;
    String catalog=null;
    System.out.println("result version size: "+versionRecords.size());
    System.out.print("in migrating");
    for(int i=0;i<versionRecords.size();i++){
      rvr=(ResultVersionRecord)versionRecords.elementAt(i);
      report=rvr.getReportFile();
      catalog=rvr.getCatalogFile();
      // V5 could store a bare report name; it is then resolved against the catalog folder, e.g.
      // catalog "/a/b.cat" and report "r.cls" give "/a/r.cls".
      if(report.indexOf("/")<0){//old structure, the report file is relative path based on the catalog path
        report=catalog.substring(0,catalog.lastIndexOf("/")+1)+report;
      }
      try{
        node=manager.getNodeByPath(report);
      }catch(UnknownResource ue){
        node=null;
        //maybe the report was moved to another catalog, so check if the folder exists
        Folder parentFolder=ensureFolderPath(manager,report.substring(0,Math.max(report.lastIndexOf("/"),1)));
        //the report doesn't exist on the path indicated by resultInfo.getReportFile(), so create it now
        if(parentFolder!=null){//if not null, then the parent folder exists already,so add the report on it
          //create the report
          Hashtable ht3 = new Hashtable();
          ht3.put("jrs.node_name",report.substring(report.lastIndexOf("/")+1));
          ht3.put("jrs.node_type",String.valueOf(0));
          try{
            manager.addResource(parentFolder,ht3,new ReportInfoImpl(),"JReport_System_User");
            node=manager.getNodeByPath(report);
          }catch(Exception ex3){
            System.err.println("!!!error when add report: " + report +"("+ ex3.getMessage()+")");
            continue;
          }
        }
      }

      // If node is still null here, because the parent folder could not be created, the call below
      // throws and is reported by the catch, skipping only this record.
      ResultInfoImpl resultInfo=buildResultInfo(rvr, manager);

      try{
        //add result version
        if(node.getNodeType()==2){
          Resource asResource=(Resource)node;
          if(asResource.getResourceType()==2){
            manager.addResult(asResource,new Hashtable(),resultInfo,"JReport_System_User");
          }
        }
      }catch(Exception e){
        System.err.println("!!!error when add result version: " + e.getMessage());
      }
      //output
      if(i%400==0){
        System.out.print("\rin migrating");
      }
      if(i%20==0){
        System.out.print(">");
      }
    }
    System.out.print("\r");
    System.out.println("complete result version migration in realm: "+realmName+" successfully!");
  }

  /**
   * Recursively creates missing ancestors from the root down; returns null if the path exists but
   * is not a folder, or if creation fails.
   */
  private Folder ensureFolderPath(ResourceTreeManagerImpl manager,String path){
    Folder aimFolder=null;
    Node node=null;
    try{
      node=manager.getNodeByPath(path);
      if(node.getNodeType()==1){
        aimFolder=(Folder)node;
      }
    }catch(UnknownResource ex1){
      //ensure the parent path
      Folder parent=ensureFolderPath(manager,path.substring(0,Math.max(path.lastIndexOf("/"),1)));
      Hashtable ht=new Hashtable();
      ht.put("jrs.node_name",path.substring(path.lastIndexOf("/")+1));
      try{
        aimFolder=manager.addSubFolder(parent,ht,"JReport_System_User");
      }catch(Exception ex){
        System.err.println("!!!error when add folder " + path);
      }
    }

    return aimFolder;
  }

  /**
   * create a JReport 6.0's ResultInfo instace using the information of a ResultVersionRecord from JReport 5.0
   * @param rvr ResultVersionRecord
   * @param manager ResourceTreeManagerImpl
   */
  private ResultInfoImpl buildResultInfo(ResultVersionRecord rvr,ResourceTreeManagerImpl manager){
    ResultInfoImpl resultInfo=new ResultInfoImpl();
    //the catalog resource id of the result version
    int catalogID=-1;
    String catalog=rvr.getCatalogFile();
    if(catalog!=null&&catalog.trim().length()!=0){
      try{
        Node catalogNode=manager.getNodeByPath(catalog);
        if(catalogNode!=null){
          catalogID=catalogNode.getID();
        }
      }catch(UnknownResource ue2){
        System.err.println(ue2.getMessage());
      }
    }
    // -1 is stored when the catalog is empty or cannot be resolved.
    resultInfo.setCatalogReourceId(catalogID);
    //the report resource id of the result version
    String report=rvr.getReportFile();
    if(report.indexOf("/")<0){//old structure, the report file is relative path based on the catalog path
      report=catalog.substring(0,catalog.lastIndexOf("/")+1)+report;
    }
    int reportID=-1;
    try{
      reportID=manager.getNodeByPath(report).getID();
    }catch(UnknownResource ue2){
      System.err.println(ue2.getMessage());
    }
    resultInfo.setReportResourceId(reportID);
    //the parameter file
    resultInfo.setParamFile(rvr.getParamFile());

    //the resultFiles
    JRResultFiles resultFiles=(JRResultFiles)rvr.getAllResultFiles();
    String prefix=resultFiles.getSharedPrefix();

    // The shared prefix is a path relative to the source history dir; the part after the last
    // separator names the version and the part before it is its subdirectory.
    int sep=prefix.lastIndexOf(File.separator);
    //the name of the result version, which should be unique for each result version,for each resource
    String name=prefix.substring(sep+1);
    //the recource version's storage path(name)
    WildcardMatcher wm=new WildcardMatcher(name+"*.*",false,2);
    //copy files to the archive path in the storage structure
    String archivePath=manager.getVersionService().getArchivePath("JReport_System_User");
    if(!archivePath.endsWith(File.separator))archivePath+=File.separator;

    // A prefix without a separator means the files sit directly in the source history dir.
    File resultDir=new File(sourceHistDir+(sep==-1?"":prefix.substring(0,sep)));
    if(resultDir.exists()&&resultDir.isDirectory()){
      String[] resultfiles=resultDir.list(wm);
      for(int i=0;i<resultfiles.length;i++){
        SchdTools.copyFile(new File(resultDir,resultfiles[i]),new File(archivePath,resultfiles[i]));
      }
    }
    // The stored result file is the archive path plus the name prefix, not a single file; each
    // format adds its own suffix.
    resultInfo.setResultFile(archivePath+name);
    resultInfo.setName(name);
    //the resultFormats
    resultInfo.setResultFormats(resultFiles.getResultFormats());

    //is expired
    Date expiration=rvr.getExpirationTime();
    GregorianCalendar gc=new GregorianCalendar();
    // A V5 record whose expiration equals its creation time is permanent; it becomes an expiry one
    // hundred years from now.
    if(expiration.equals(rvr.getCreatedTime())){//permanent, so expire 100 years from now
      gc.add(Calendar.YEAR,100);
      expiration=gc.getTime();
    }else{
      // A real expiration is marked expired when it falls before now; it keeps its original time.
      if(gc.getTime().compareTo(expiration)>0){
        resultInfo.setExpire(true);
      }
    }
    //the expiration time
    resultInfo.setExpireationTime(expiration);

    //the created time
    resultInfo.setCreatedTime(rvr.getCreatedTime().getTime());

    return resultInfo;
  }

  /**
   * migrate the version data limitation
   * @param realmName String
   * @param versionLimit Hashtable
   */
  public void migrateVersionLimit(String realmName,Hashtable versionLimit){

    ResourceTreeManagerImpl manager=dataToolkit.getResourceManager(realmName);
    Node node=null;
    Resource resource=null;

    System.out.println("start migrate result limited data in realm: "+realmName);
    System.out.print("in migrating...");
    for(Enumeration en=versionLimit.keys();en.hasMoreElements();){
      String path=(String)en.nextElement();
      int limit=((Integer)versionLimit.get(path)).intValue();

      try{
        node=manager.getNodeByPath(path);
        if(node!=null&&node.getNodeType()==2){
          resource=((Resource)node);
          // Limits apply only to resources of type 2; a missing result node is created with the
          // limit, an existing one gets a new maximum.
          if(resource.getResourceType()!=2)
            continue;

          Resource result=resource.getResult();
          if(result==null){
            manager.addResult(resource,limit,"JReport_System_User");
          }else{
            manager.setMaxVersionAmount(result,limit);
          }
        }
      }catch(Exception e){
        System.out.println(e.getMessage());
      }
    }
    System.out.println("\rcomplete result limited data in realm: "+realmName+" successfully!");
  }

  protected void close(){
    dataToolkit.removeAllManager();
  }

  private Properties readRealmAliases(String path){
    String fname=path+File.separator+"resource.alias";
    ExProperties alias=new ExProperties();
    // Returns null when the realm has no resource.alias; addAliases then does nothing for the
    // realm.
    if(!new File(fname).exists())return null;

    try{
      alias.load(fname);
    }catch(Exception e){
      e.printStackTrace();
    }
    return alias;
  }

  private String[] readPaths(String server_home)throws Exception{
    String propertiesDir=null,realmDir=null,histDir=null;

    // Each share dir comes from bin/server.properties when set, else defaults to properties, realm
    // or history under the home; every path ends with a separator so file names can be appended
    // directly.
    File f=new File(server_home+"bin"+File.separator+"server.properties");
    ExProperties ap=new ExProperties();
    if(f.exists()){
      ap.load(new FileInputStream(f));
      propertiesDir=ap.getProperty("resource.share.properties.dir");
      realmDir=ap.getProperty("resource.share.realm.dir");
      histDir=ap.getProperty("resource.share.hist.dir");
    }
    if(propertiesDir==null||propertiesDir.trim().length()==0){
      propertiesDir=server_home+"properties";
    }
    if(!propertiesDir.endsWith(File.separator))propertiesDir+=File.separator;
    if(realmDir==null||realmDir.trim().length()==0){
      realmDir=server_home+"realm";
    }
    if(!realmDir.endsWith(File.separator))realmDir+=File.separator;
    if(histDir==null||histDir.trim().length()==0){
      histDir=server_home+"history";
    }
    if(!histDir.endsWith(File.separator))histDir+=File.separator;

    return new String[]{propertiesDir,realmDir,histDir};
  }

}
