/*
 * Collects everything an RSD export needs through setters into keyed tables, then writes each
 * section to the shared output raf through its save methods. Each save method writes at the
 * current position and returns that starting offset, so a subclass's write can record where each
 * section begins. The universe, index and result-set sections, and the overall order, are left to
 * subclasses. Composite keys come from _rsdTools.getKey, so _rsdTools must be set before those
 * setters and raf before any save. Failures are rethrown as VersionException, logged with a
 * message code in most sections.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.RAFile;

/**
 * RSD文件导出类
 * <p>用于RSD文件的数据导出</p>
 */


public abstract class AbstractRSDExporter {
  public static final String SUF_STRING = ".rsd"; // file name suffix
  public static final String COMPANY_CLAIM = "Copyright (c) 1998, Example Corp.  All rights reserved.";

  public static final String REPORTNAMES = "ReportNames";
  public static final String REPORTINFOS = "ReportInfos";
  public static final String DATASETINFOS = "DatasetInfos";
  public static final String RESULTSETS = "ResultSets";
  public static final String REPORTSETS = "ReportSets";
  public static final String PARAMETERS = "Parameters";
  public static final String UNIVERSE = "Universe";
  public static final String BINDINFO = "BindInfo";
  public static final String INDEXINFO = "IndexInfo";
  public static final String PRECISION = "Precision";
  public static final String PERMISSION = "Permission";
  public static final String CLSINFOS = "CLSInfo";

  protected static final int versionNumber = 131600;

  protected String _fileName; //export file name
  protected String[] _reportNames; // report name array
  /**
   * Per-report tables are keyed by the boxed report ID, and setting the same ID again replaces the
   * earlier entry.
   */
  protected Hashtable<Integer, Map> _rptInfos = new Hashtable<Integer, Map>(); //report info Map
  protected Hashtable<Integer, Vector> _dataSetInfos = new Hashtable<Integer, Vector>(); // data set infos
  /**
   * String-keyed tables use _rsdTools.getKey of report ID and object ID, except _precisions, which
   * uses setPrecision's own key.
   */
  protected Hashtable<String, ResultSet> _resultSets = new Hashtable<String, ResultSet>(); // result set
  protected JetUUniverse _universe; // universe
  protected Hashtable<Integer, JetRptReportSet> _rptReportSet = new Hashtable<Integer, JetRptReportSet>(); // report set
  protected Map _parameter; // report parameter map
  protected Hashtable<String, String[][]> _bindInfo = new Hashtable<String, String[][]>(); //bind info
  protected Hashtable<String, CLSInfo> _CLSInfos = new Hashtable<String, CLSInfo>();
  protected Hashtable<Integer, String[]> _permissions = new Hashtable<Integer, String[]>();
  protected Hashtable<String, Boolean> _precisions = new Hashtable<String, Boolean>();

  protected int bufferSize = 4096;
  protected boolean _isZip;
  protected String _id;
  protected RSDTools _rsdTools;   //RSD tool class
  protected PJFDataOutput raf;
  protected RAFile rafFile;


  /**
   * 设置导出的文件名称
   *
   * @param fileName String
   */
  public void setFileName(String fileName) {
    // The suffix check is case-sensitive: "sales" becomes "sales.rsd", "sales.rsd" is kept, and
    // "sales.RSD" becomes "sales.RSD.rsd"; a null name throws NullPointerException.
    this._fileName = fileName.endsWith(AbstractRSDExporter.SUF_STRING) ?
        fileName : fileName + AbstractRSDExporter.SUF_STRING;
  }

  /**
   * 设置导出的报表名称
   * @param nm 报表名称字符串数组
   */

  public void setReportNames(String[] nm) {
    this._reportNames = nm;
  }

   /**
    * 设置导出的元数据对象
    * @param id 元数据对象ID
   *  @param info 元数据对象Map
    */

  public void setRptInfos(int id, Map info) {
    _rptInfos.put(new Integer(id), info);
  }

  /**
   * 设置导出的数据集对象
   * @param id 报表ID
   * @param ds DataSet对象集合
   */

  public void setDataSetinfos(int id, Vector ds) {
    _dataSetInfos.put(new Integer(id), ds);
  }

  /**
   * 设置Universe对象
   * @param uni Universe对象
   */

  public void setUniverse(JetUUniverse uni) {
    _universe = uni;
  }

  /**
   * 设置结果集对象
   * @param rtpID 报表ID
   * @param dmd   数据元数据对象ID
   * @param rst 结果集对象
   */

  public void setResultSet(int rtpID, String dmd, ResultSet rst) {
    // Requires _rsdTools to be set already, and a second result set for the same report and object
    // replaces the first.
    String key = _rsdTools.getKey(rtpID, dmd);
    this._resultSets.put(key, rst);
  }

  /**
   * 设置预加载数据集
   * @param id 报表ID
   * @param rptRst 预加载数据集
   */

  public void setRptSet(int id, JetRptReportSet rptRst) {
    _rptReportSet.put(new Integer(id), rptRst);
  }

  /**
   * 设置参数Map
   * @param parameter Map类型参数
   */

  public void setParameter(Map parameter) {
    this._parameter = parameter;
  }

  /**
   * 设置数据集和结果集的绑定信息 --查询分析器，用来记录，哪个元数据对象是用哪个DmdSelectObject来做查询
   * 的，以便执行的时候恢复表达式。
   * @param rptID 报表ID
   * @param dmo 元数据对象
   * @param bindInfo 表达式绑定信息
   */

  public void setBindInfo(int rptID, String dmo, String[][] bindInfo) {
    String key = _rsdTools.getKey(rptID, dmo);
    _bindInfo.put(key, bindInfo);
  }

  /**
   * 设置用户ID
   * @param id 用户ID
   */

  public void setUserID(String id) {
    _id = id;
  }

  /**
   * 设置CLS信息
   * @param rptID int
   * @param rsdID String
   * @param cls CLSInfo
   */
  public void setCLSInfos(int rptID, String rsdID, CLSInfo cls) {
    String key = _rsdTools.getKey(rptID, rsdID);
    _CLSInfos.put(key, cls);
  }

  /**
   * 设置报表权限
   * @param rptID int
   * @param rivs String[]
   */
  public void setBCRCPermissions(int rptID, String[] rivs) {
    _permissions.put(new Integer(rptID), rivs);
  }

  /**
   * 设置报表与指定的RSD的SQL中ValueFormatting的关系
   * @param rsdID String
   * @param dmdID String
   * @param isPrecision boolean
   */

  public void setPrecision(String rsdID, String dmdID, boolean isPrecision) {
    // Each ID is prefixed by its length so distinct pairs cannot collide: ("ab","c") gives "2ab1c"
    // while ("a","bc") gives "1a2bc".
    String key = rsdID.length() + rsdID + dmdID.length() + dmdID;
    _precisions.put(key, new Boolean(isPrecision));
  }

  /**
   * 是否压缩导出文件
   * @param isZip 是否压缩导出文件
   */

  public void hasToZip(boolean isZip) {
    this._isZip = isZip;
  }

  /**
   * 写
   */

  public abstract void write() throws VersionException, JRStopEngineException;

  /**
   * 保存绑定信息
   * @throws VersionException
   * @return long
   */
  public long saveBindInfo() throws VersionException {
    try {
      long t = System.currentTimeMillis();
      long beg = raf.getPosition();
      _rsdTools.writeBindInfo(raf, _bindInfo);
      // Traces the byte count (end minus start offset) and the elapsed milliseconds at level 5;
      // the returned value is the start offset, not the size.
      JRLog.trace(5, 2407221,
                  String.valueOf(raf.getPosition() - beg));
      JRLog.trace(5, 2407222,
                  String.valueOf(System.currentTimeMillis() - t));
      return beg;
    } catch (IOException e) {
      if (JRLog.isError(2))
        JRLog.error(2, 2407207, e);
      // The IOException is wrapped together with a message code, so callers handle a single
      // exception type for every section.
      throw new VersionException(407207, e);
    }
  }

  /**
   * 保存参数
   * @throws VersionException
   * @return long
   */
  public long saveParameter() throws VersionException {
    try {
      long p = raf.getPosition();
      // A leading boolean marks the section: true means no parameter map follows, and false means
      // the map is written right after it.
      if (_parameter == null) {
        raf.writeBoolean(true);
      }
      else {
        raf.writeBoolean(false);
        _rsdTools.writeParameter(raf, _parameter);
      }

      return p;
    } catch (IOException e) {
      if (JRLog.isError(2))
        JRLog.error(2, 2407212, e);
      throw new VersionException(407212, e);
    }
  }

  /**
   * 保存数据集信息
   * @throws VersionException
   * @return long
   */
  public long saveDataSetInfos() throws VersionException {
    // Traces size and time like saveBindInfo, but catches any Exception rather than only
    // IOException.
    try {
      long t = System.currentTimeMillis();
      long beg = raf.getPosition();
      _rsdTools.writeDataSetInfo(raf, _dataSetInfos);
      JRLog.trace(5, 2407223,
                  String.valueOf(raf.getPosition() - beg));
      JRLog.trace(5, 2407224,
                  String.valueOf(System.currentTimeMillis() - t));
      return beg;
    } catch (Exception exep) {
      if (JRLog.isError(2))
        JRLog.error(2, 2407206, exep);
      throw new VersionException(407206, exep);
    }
  }

  /**
   * 保存报表预加载数据集
   * @throws VersionException
   * @return long
   */
  protected long saveReportSets() throws VersionException {
    try {

      long t = System.currentTimeMillis();
      long beg = raf.getPosition();
      // Maps each report ID, as a string, to the offset where its report set begins.
      Hashtable<String, Long> adhs = new Hashtable<String, Long> ();
      // 地址表位置占位，写完后回填
      raf.writeLong(0);
      Integer id;
      JetRptReportSet rs;
      for (Enumeration<Integer> e = _rptReportSet.keys(); e.hasMoreElements(); ) {
        id = e.nextElement();
        // The offset is taken before writing, so it points at the start of this report's data, and
        // enumeration order does not matter because the table stores offsets.
        adhs.put(String.valueOf(id.intValue()), new Long(raf.getPosition()));
        rs = _rptReportSet.get(id);
        _rsdTools.writeReportSet(raf, rs);
      }

      long rsp = writeAddressTableH(adhs);
      long pos = raf.getPosition();
      // Seeks back to the 8-byte slot at beg and stores the address table's offset there, then
      // returns to the end so the next section is appended after this one. Example: with beg 100
      // and one report set written from 108 to 500, the table starts at 500, so 500 goes into
      // position 100 and writing resumes after the table.
      raf.seek(beg);
      raf.writeLong(rsp);
      raf.seek(pos);

      JRLog.trace(5, 2407225,
                  String.valueOf(raf.getPosition() - beg));
      JRLog.trace(5, 2407226,
                  String.valueOf(System.currentTimeMillis() - t));
      return beg;
    } catch (Exception exep) {
      if (JRLog.isError(2))
        JRLog.error(2, 2407208, exep);
      throw new VersionException(407208, exep);
    }
  }

  /**
   * 保存报表信息
   * @throws VersionException
   * @return long
   */
  public long saveRptInfos() throws VersionException {
    try {
      long p = raf.getPosition();
      _rsdTools.writeRptInfo(raf, _rptInfos);
      return p;
    } catch (Exception exep) {
      if (JRLog.isError(2))
        JRLog.error(2, 2407205, exep);
      throw new VersionException(407205, exep);
    }
  }

  /**
   * 保存Universe信息
   * @throws VersionException
   * @return long
   */
  protected abstract long saveUniverse() throws VersionException;

  /**
   * 保存索引信息
   * @throws VersionException
   * @return long
   */
  protected abstract long saveIndexInfo() throws VersionException;

  /**
   * 保存结果集对象
   * @return long
   * @throws VersionException
   */
  protected abstract long saveResultSets() throws VersionException;

  /**
   * 保存Precision
   * @throws VersionException
   * @return long
   */
  public long savePrecision() throws VersionException {
    try {
      long beg = raf.getPosition();
      _rsdTools.writePrecision(raf, _precisions);
      return beg;
    } catch (Exception exep) {
      // Unlike the logged sections, precision, permission and CLS failures are wrapped without a
      // message code and without an error log.
      throw new VersionException(exep);
    }
  }

  /**
   * 保存Permission信息
   * @throws VersionException
   * @return long
   */
  public long savePermisions() throws VersionException {
    try {
      long beg = raf.getPosition();
      // Permissions are written through an RSDObject that is given the permission table with
      // setSrc before save; saveCLSInfos follows the same pattern.
      RSDObject rso = new RSDPermissions();
      rso.setSrc(_permissions);
      rso.save(raf);
      return beg;
    } catch (Exception exep) {
      throw new VersionException(exep);
    }
  }

  /**
   * 保存CLSInfo信息
   * @throws VersionException
   * @return long
   */
  public long saveCLSInfos() throws VersionException {
    try {
      long p = raf.getPosition();
      RSDObject rsc = new RSDCLSInfos();
      rsc.setSrc(_CLSInfos);
      rsc.save(raf);
      return p;
    }

    catch (Exception exep) {
      throw new VersionException(exep);
    }
  }

  /**
   * 保存报表名称信息
   * @throws VersionException
   * @return long
   */
  public long saveReportNames() throws VersionException {
    try {
      long rp = raf.getPosition();
      // Writes whatever array setReportNames last stored; it is neither copied nor checked here.
      _rsdTools.writeReportNames(raf, _reportNames);
      return rp;
    } catch (Exception exep) {
      if (JRLog.isError(2))
        JRLog.error(2, 2407203, exep);
      throw new VersionException(407203, exep);
    }
  }

  /**
   *  写地址表
   * @param adh Hashtable
   * @throws VersionException
   * @return long
   */
  public long writeAddressTableH(Hashtable<String, Long> adh) throws VersionException {
    try {
      long pst = raf.getPosition();
      String key;
      Enumeration<String> ekey = adh.keys();
      long value;
      // The layout is the entry count as an int, then one UTF key and one long offset per entry;
      // for example, {"7"→108} writes 1, "7", 108.
      raf.writeInt(adh.size());
      while (ekey.hasMoreElements()) {
        key = ekey.nextElement();
        value = adh.get(key).longValue();
        raf.writeUTF(key);
        raf.writeLong(value);
      }
      // Returns the table's start offset, which saveReportSets patches into its placeholder.
      return pst;
    } catch (IOException e) {
      if (JRLog.isError(2))
        JRLog.error(2, 2407202, e);
      throw new VersionException(407202, e);
    }
  }

  /**
   * 清空值
   * @throws IOException
   */
  public abstract void clear() throws IOException;

}
