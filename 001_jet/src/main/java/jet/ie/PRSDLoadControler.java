/*
 * Reads a saved result-set file through one random-access handle. openFile reads the header, a
 * dataset mapping and an address table of named sections, then seeks to each section to load
 * names, maps and info objects up front; data permission and record index tables load on first
 * request. Lookups keyed by report index and dataset name follow _datasetMapping from key to key.
 * Every method that moves the shared file pointer is synchronized, and clear closes the file.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import jet.dataengine.api.group.pls.PLSObj;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.ImageLoader;
import jet.util.RAFInputStream;
import jet.util.RAFile;

public class PRSDLoadControler extends AbstractRSDLoader
{
  public static final String DATASETSTATE = "dataSetState";
  public static final String DATAPERMTAB = "dataPermTab";
  public static final String RECORDINDEXS = "recordIndex";
  public static final String NLSRESOURCE = "NLSResource";

  /**
   * dataPermTable and recordIndexTable stay null until first requested; their address maps come
   * from openFile.
   */
  protected File _file;
  private Hashtable dataPermTable;
  private Hashtable recordIndexTable;
  private Hashtable dataPermAddresses;
  private Hashtable recordIndexAddresses;
  private Map resultSetFileNames;
  private Map dataSetStates;
  private String universePath;
  private String resourceName;
  private Map reportSetDirectories;
  public Map _datasetMapping;

  protected IndexInfos _indexInfo;


  /**
   * Opens nothing; the compression set here is repeated in openFile once loadHeader has read the
   * real zip flag.
   */
  public PRSDLoadControler(String fileName)
  {
    _file = new File(fileName);
    _rsdTools = new RSDTools(_file.getParent());
    _fileName = fileName;
    _reportSet = new Hashtable();
    _rsdTools.setCompression(_isZip,bufferSize);
    reportSetDirectories = new Hashtable();
  }


  @Override
  public synchronized void openFile() throws VersionException
  {
    try
    {
      _raf = new RAFile(_fileName,"r");
      _in = new PJFDataInput(new RAFInputStream(_raf));
      // Must come first: it moves _raf past the header and sets _versionNumber and _isZip, which
      // the next lines use.
      loadHeader();
      _in.setVersion(_versionNumber);
      _rsdTools.setCompression(_isZip,bufferSize);
      //First please read datasetMapping
      long position = _raf.readLong();
      _datasetMapping = _rsdTools.loadMapInfoForString(_raf);
      //Read every address of every information part
      _raf.seek(position);

      // Every later section is located through this table, so it must be read before them.
      addressTable = readAddressTable();
      _reportNames = getReportNames();

      // One slot per report name, filled lazily by getReportSet.
      jrReportSet = new jet.reportset.JetRptReportSet[_reportNames.length];
      reportSetAddressTable = readSubBlockAddressTableH("ReportSets");
      //read dataPermTab and recordIndex 's address
      dataPermAddresses = readSubBlockAddressTableH("dataPermTab");
      recordIndexAddresses = readSubBlockAddressTableH("recordIndex");

      resultSetFileNames = loadMapByKey("ResultSets");
      _raf.seek((Long)addressTable.get("resource"));
      resourceName = _raf.readUTF();
      reportSetDirectories = loadMapByKey(NLSRESOURCE);

      _raf.seek((Long)addressTable.get(DATASETSTATE));
      dataSetStates = _rsdTools.loadMapInfoForInteger(_raf);

      _raf.seek((Long)addressTable.get("Universe"));
      // The stored universe path is relative to this file's directory, and pathInside rejects one
      // that leaves it.
      universePath = pathInside(this._file.getParent(), _raf.readUTF());

      _precisions = getPrecisions();

      _clsInfos = getClsInfos();
      _permissions = getPermissions();

      _indexInfo = loadIndexInfo();
      _parameter = getParameters();
      _rptInfos = loadRptInfo();
      _dataSetInfo = loadDataSetInfo();
    }
    catch (FileNotFoundException ex)
    {
      if(JRLog.isError(2))
          JRLog.error(2,2407315,ex);
      throw new VersionException(407315,new Object[]{_fileName},ex);
    }
    catch (IOException ex)
    {
if(JRLog.isError(2))
	JRLog.error(2,2407303,ex);
      throw new VersionException(407303,ex);
    }


  }
  /**
   * Joins base and name, then compares canonical forms, so ".." and symbolic links are resolved
   * before the check. With base /data and name ../x the target is /x, which is outside and throws.
   * The uncanonicalized joined path is returned.
   */
  private static String pathInside(Object base, Object name) throws IOException
  {
    String path = base + File.separator + name;
    String dir = new File(base + File.separator).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    // The trailing separator keeps a sibling such as /data2 from passing as inside /data.
    String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
    if (!target.equals(dir) && !target.startsWith(prefix))
      throw new IOException("Path is outside of " + dir + ": " + name);
    return path;
  }
  /**
   * Two levels of indirection: the address table entry points to a long, and that long points to
   * the map itself.
   */
  private Map loadMapByKey(String key) throws VersionException
   {
      Hashtable result = new Hashtable();
      try
      {
        _raf.seek( (Long) addressTable.get(key));
        long position = _raf.readLong();
        _raf.seek(position);
        return _rsdTools.loadMapInfoForString(_raf);
      }
      catch (IOException ex)
      {
          if(JRLog.isError(2))
              JRLog.error(2,2407319,ex);
          throw new VersionException(407323,ex);
      }
  }
  public synchronized ResultSet getResultSet(int rptIndex, String setName)
   throws VersionException
  {
    String key = _rsdTools.getKey(rptIndex,setName);
    String mappingKey = "";
    // Follows the mapping until the key is unmapped: with A mapped to B and B to C, C is used.
    while(this._datasetMapping.containsKey(key))
    {
      mappingKey = (String)_datasetMapping.get(key);
      key = mappingKey;
    }
    String tempFileName = _rsdTools.tempPath + File.separator +
     resultSetFileNames.get(key);

    if(tempFileName == null || tempFileName.length() <= 0)
    {
      throw new VersionException(407304);
    }
    else
    {
      try
      {
        // Any failure, including a name that resolves outside tempPath or a file that will not
        // open, becomes VersionException 407304. Each call opens a new RAFile.
        tempFileName = pathInside(_rsdTools.tempPath, resultSetFileNames.get(key));
        RAFile raf = new RAFile(tempFileName,"r");
        PJFDataInput in = new PJFDataInput(new RAFInputStream(raf));
        return _rsdTools.loadResultSet(in,_versionNumber,_flag);
      }
      catch (Exception ex)
      {
          if(JRLog.isError(2))
              JRLog.error(2,2407304,ex);
          throw new VersionException(407304,ex);
      }
    }
  }

  /**
   * Cached after the first successful load; a failed load leaves it null, so the next call tries
   * again.
   */
  public synchronized JetUUniverse getUniverse() throws VersionException
  {
    if(_universe != null)
       return _universe;

    try
    {
      _universe = JetUUniverse.LoadNoCache(universePath);
      _universe.setFullFileName(new java.io.File(universePath));
      return _universe;
    }
    catch (Exception ex)
    {
        if(JRLog.isError(2))
            JRLog.error(2,2407305,ex);
        throw new VersionException(407305,ex);
    }
  }

  public synchronized int getDataSetStatus(int rptIndex, String setName) throws VersionException
  {
    try
    {
      String key = _rsdTools.getKey(rptIndex,setName);
      // An unknown key yields null and fails on unboxing, which the catch turns into
      // VersionException 407307.
      return ((Integer)dataSetStates.get(key)).intValue();
    }
    catch (Exception ex)
    {
        if(JRLog.isError(2))
            JRLog.error(2,2407307,ex);
        throw new VersionException(407307,ex);
    }
  }



  /**
   * The first call loads every table; the key is looked up directly, without following
   * _datasetMapping, and an unknown key gives null.
   */
  public synchronized PLSObj getDataPermTab(int rptIndex, String setName) throws VersionException
  {
    if(dataPermTable == null)
    {
      loadDataPermTables();
    }
    String key = _rsdTools.getKey(rptIndex,setName);
    return (PLSObj)dataPermTable.get(key);
  }

  public synchronized PLSObj getRecordIndexs(int rptIndex, String setName) throws VersionException
  {
    if(recordIndexTable == null)
    {
      loadRecordIndexes();
    }
    String key = _rsdTools.getKey(rptIndex,setName);
    return (PLSObj)recordIndexTable.get(key);
  }

  /**
   * Loads the report set on first request and marks it cached, then calls refer on every call. The
   * path is recomputed each time from the instance name's directory. Returns null only when the
   * array has not been created by openFile.
   */
  @Override
  public synchronized JetRptReportSet getReportSet(int rptIndex) throws VersionException
  {
    if(jrReportSet != null)
    {
      if(jrReportSet[rptIndex] == null)
      {
        jrReportSet[rptIndex] = getReportSet(rptIndex, false);
        jrReportSet[rptIndex].setCached(true);
      }
      jrReportSet[rptIndex].refer();
      String path;
      try
      {
        path = pathInside(_file.getParent(),
         (String)reportSetDirectories.get(jrReportSet[rptIndex].getInstName()));
      }
      catch (IOException ex)
      {
          if(JRLog.isError(2))
              JRLog.error(2,2407303,ex);
          throw new VersionException(407303,ex);
      }
      jrReportSet[rptIndex].setPath(path);
      jrReportSet[rptIndex].setFullFileName(path + File.separator + jrReportSet[rptIndex].getInstName());
      return jrReportSet[rptIndex];
    }

    return null;
  }
  @Override
  public synchronized CLSInfo getCLSInfos(int rptIndex, String setName)
  {
// Null when no CLS information was loaded.
if (_clsInfos == null)
	return null;

    String key = _rsdTools.getKey(rptIndex,setName);
    String mappingKey = "";
    while(this._datasetMapping.containsKey(key))
    {
      mappingKey = (String)_datasetMapping.get(key);
      key = mappingKey;
    }
    return (CLSInfo)((Hashtable)_clsInfos.getSrc()).get(key);
  }
  private IndexInfos loadIndexInfo() throws VersionException
   {

      Long position = (Long)addressTable.get("IndexInfo");
      try
      {
        _raf.seek(position.longValue());
        IndexInfos indexInfo = new IndexInfos();
        indexInfo.setInfos(_rsdTools.loadIdxInfoForVrctor(_raf));
        return indexInfo;
      }
      catch (Exception ex)
      {
          if(JRLog.isError(2))
              JRLog.error(2,2407318,ex);
          throw new VersionException(407322,ex);
      }
  }

  public synchronized IndexInfos getIndexInfo() throws VersionException
  {
    return _indexInfo;
  }

  @Override
  public synchronized String[][] getBindInfo(int rptIndex, String setName) throws VersionException
  {
    // The whole bind-info section is read and parsed again on every call; nothing is cached.
    Long position = (Long)addressTable.get("BindInfo");
    try
    {
      _raf.seek(position.longValue());
      Hashtable bindInfos = _rsdTools.loadBindInfo(_raf);
      String key = _rsdTools.getKey(rptIndex,setName);
      String mappingKey = "";
      while(this._datasetMapping.containsKey(key))
      {
        mappingKey = (String)_datasetMapping.get(key);
        key = mappingKey;
      }
      return (String[][])bindInfos.get(key);
    }
    catch (IOException ex)
    {
        if(JRLog.isError(2))
            JRLog.error(2,2407314,ex);
        throw new VersionException(407314,ex);
    }
  }

  private void loadDataPermTables() throws VersionException
  {
     try
     {
       Enumeration enu = dataPermAddresses.keys();
       // The table is assigned before the loop, so after a failure it stays partly filled and
       // later calls do not reload it.
       dataPermTable = new Hashtable();
       String setName = null;
       while(enu.hasMoreElements())
       {
         setName = (String)enu.nextElement();
         _raf.seek( ((Long)dataPermAddresses.get(setName)).longValue());
           // Each set seeks to its own address, and PLSProcessor.load reads from there.
           dataPermTable.put(setName,PLSProcessor.load(_raf));
       }
     }
     catch (Exception ex)
     {
         if(JRLog.isError(2))
             JRLog.error(2,2407316,ex);
         throw new VersionException(407320,ex);
     }
  }

  private void loadRecordIndexes() throws VersionException
  {
     try
     {
       // As in loadDataPermTables, the table exists before loading, so a failure leaves it partly
       // filled and not retried.
       recordIndexTable = new Hashtable();
       Enumeration enu = recordIndexAddresses.keys();
       String setName = null;
       while(enu.hasMoreElements())
       {
         setName = (String)enu.nextElement();
         _raf.seek( ((Long)recordIndexAddresses.get(setName)).longValue());
         recordIndexTable.put(setName,PLSProcessor.load(_raf));
       }
     }
     catch (Exception ex)
     {
         if(JRLog.isError(2))
             JRLog.error(2,2407317,ex);
         throw new VersionException(407321,ex);
     }
  }
   @Override
   protected void loadHeader() throws VersionException
  {
    try
    {
      this._flag = _raf.readUTF();
      // Only this exact flag text is accepted; any other file is rejected before its version is
      // read.
      if(!_flag.equals("DHTML Result With PLS"))
      {
        if(JRLog.isError(2))
	    JRLog.error(2,2407315);
          throw new VersionException(407319);
      }
      _versionNumber = _raf.readInt();
      // A long and a string sit here; they are read only to advance the file pointer.
      _raf.readLong();
      _raf.readUTF();
      // From this version on, a zip flag and an id follow; earlier files are taken as
      // uncompressed.
      if(_versionNumber >= 131329)
      {
        this._isZip = _raf.readBoolean();
        this._id = _raf.readUTF();
      }
      else
      {
        this._isZip = false;
      }
    }
    catch (IOException ex)
    {
if(JRLog.isError(2))
	JRLog.error(2,2407302,ex);
      throw new VersionException(407302,ex);
    }
  }

  @Override
  public synchronized void clear() throws IOException
  {
    // After this the loader cannot serve further calls, because _rsdTools and the address tables
    // are gone.
    _rsdTools = null;
    _reportNames = null;
    _universe = null;
    if(addressTable != null)
    {
      addressTable.clear();
      addressTable = null;
    }
    if(reportSetAddressTable != null)
    {
      reportSetAddressTable.clear();
      reportSetAddressTable = null;
    }
    if(resultSetFileNames != null)
    {
      resultSetFileNames.clear();
      resultSetFileNames = null;
    }
    universePath = null;

    if(_permissions != null)
      _permissions.clear();
    if(_precisions != null)
      _precisions.clear();
    if(_clsInfos != null)
      _clsInfos.clear();
    if(dataSetStates != null)
      dataSetStates.clear();
    if(_datasetMapping != null)
      _datasetMapping.clear();
    if(recordIndexAddresses != null)
      recordIndexAddresses.clear();
    if(dataPermAddresses != null)
      dataPermAddresses.clear();
    if(dataPermTable != null)
      dataPermTable.clear();
    if(recordIndexTable != null)
      recordIndexTable.clear();

      // A failed image release is only logged, so the file is still closed below.
      try
      {
          ImageLoader.releaseChgByMapping( _fileName );
      }
      catch (IOException ioe)
      {
          if(JRLog.isError(2))
              JRLog.error(2,407317,ioe);
      }

    _raf.close();
  }


}
