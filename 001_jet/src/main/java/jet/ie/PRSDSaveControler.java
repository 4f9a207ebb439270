/*
 * Writes a DHTML report result and its PLS tables into one random-access file. The file holds a
 * header, a placeholder long, the dataset mapping, and then a run of sections whose start offsets
 * are collected by name in a Hashtable. That table is written last and its offset is patched into
 * the placeholder. Callers register dataset status, permission PLS, record-index PLS and index
 * info through the setters before write(), and write() needs the inherited fields it checks.
 * Universe and resource files are copied into randomly named folders beside the target file.
 * clear() closes the output, so it must follow write().
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.util.RAFile;

/**
 * 保存带PLS的DHTML结果文件的控制器.
 */
public class PRSDSaveControler extends AbstractRSDExporter {
	/**
	 * Written first as the header's UTF marker, ahead of the format int and timestamp.
	 */
	public static final String FLAG = "DHTML Result With PLS";
	public static final String DATASETSTATE="dataSetState";//DataSetStatus表
	public static final String DATAPERMTAB="dataPermTab";
	public static final String RECORDINDEXS="recordIndex";
	public static final String RESOURCE="resource";
	public static final String NLSRESOURCE="NLSResource";//国际化资源

	/**
	 * Both tables use keys from _rsdTools.getKey(level, name); values are Integer statuses and
	 * JGroupTreePLS objects respectively.
	 */
	private Hashtable dataSetStatusMap,dataPermPlsMap; ///key由层次与DataSet名称生成

	/**
	 * Keyed the same way as dataPermPlsMap; each PLS here is saved together with _id.
	 */
	private Hashtable recordIndexPlsMap;//记下每个数据源引用的index信息

	/**
	 * Maps a dataset key built from (level, name) to a key built from (rptInfoNo, uniqueId). It is
	 * written straight after the address-table placeholder, so the setters that fill it must run
	 * before write().
	 */
	public Hashtable _datasetMapping;// dataset映射关系

	protected IndexInfos _indexInfos;//Index信息,在类IndexInfos中定义
    /**
     * Set by write() to _realPath plus a random integer folder name, so saveUniverse and
     * saveResources depend on write() having run first.
     */
    protected String _uniPath;  //存放universe时将该文件复制于同一路径下
    protected String _realPath ;  //最终保存的实际路径的外层目录
/**
 * 构造方法.
 * @param fileName   创建的文件名
 */
	public PRSDSaveControler(String fileName) {
		// The parent directory becomes the RSDTools root, which also holds the temp files created
		// in saveResultSets.
		File file = new File(fileName);
		_rsdTools = new RSDTools(file.getParent());
		_fileName = fileName;
		dataSetStatusMap=new Hashtable();  
		dataPermPlsMap=new Hashtable();
		recordIndexPlsMap=new Hashtable();
		_datasetMapping=new Hashtable();
	}
	/**
	* 写入PJF数据到新版本的文件.
	* @throws jet.ie.VersionException 如果对象为空或写文件错误,则抛出异常
	*/
	@Override
	public void write() throws VersionException, JRStopEngineException
	{
		long start=System.currentTimeMillis();
		// All six inputs must be set; otherwise nothing is written and error 407201 is thrown.
		if (this._reportNames == null || this._universe == null 
			|| this._rptInfos == null || this._dataSetInfos == null
			|| this._rptReportSet == null || this._resultSets == null) {
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407201);
			}
			throw new VersionException(407201);
		}
		// Needs _fileName to contain File.separator, since lastIndexOf returning -1 makes
		// substring throw; this runs outside the try, so it is not wrapped in a VersionException.
		_realPath=_fileName.substring(0,_fileName.lastIndexOf(File.separator));
		// The folder name is a random int and may be negative, for example "/out/-4711".
		_uniPath=_realPath+File.separator+new Random().nextInt();
        File f = new File(_uniPath);
        f.mkdir();
		File file = new File(_fileName);
		// Removes an old file so that RAFile starts from an empty file instead of overwriting part
		// of it.
		if (file.exists()) 
			file.delete();
		// _rsdTools is null after clear(), so it is rebuilt from the target's parent folder.
		if(_rsdTools==null)
			_rsdTools = new RSDTools(file.getParent());
		// Compression must be set before any section is written through _rsdTools.
		_rsdTools.setCompression(_isZip, bufferSize);

		try {
			rafFile = new RAFile(file, "rw");
			raf   = new PJFDataOutput(new FileBlockOutputStream(rafFile));
			// fileStart is used only to trace the total number of bytes written.
			long fileStart = raf.getPosition();
			
			//写入文件头
			raf.writeUTF(FLAG);

			// Format version int, written directly after FLAG.
			raf.writeInt(131600);
			raf.writeLong(System.currentTimeMillis());
			raf.writeUTF("Copyright (c) 1998, Example Corp.  All rights reserved.");
			raf.writeBoolean(this._isZip);
			raf.writeUTF(this._id);

			Hashtable h = new Hashtable();
			// Remembers where the placeholder sits; the zero long below is overwritten with the
			// address-table offset once every section has been written.
			long tablesAddress = raf.getPosition();
			raf.writeLong(0);
			_rsdTools.saveMapInfoForString(raf,_datasetMapping);
			long address = saveReportNames();
			// Each save method appends at the current position and returns where its section
			// starts, so a reader finds sections by name through the table rather than by their
			// order.
			h.put("ReportNames", new Long(address));

			h.put("Universe", new Long(saveUniverse()));
			h.put("ReportInfos", new Long(saveRptInfos()));
			h.put("DatasetInfos", new Long(saveDataSetInfos()));
			h.put("BindInfo", new Long(saveBindInfo()));
			h.put("ReportSets", new Long(saveReportSets()));
			h.put("ResultSets", new Long(saveResultSets()));
			h.put("Parameters", new Long(saveParameter()));
			
			//保存index信息的起始地址
			h.put("IndexInfo",new Long(this.saveIndexInfo()));
			
			h.put(NLSRESOURCE,new Long(this.saveNlsResource()));
			
			h.put("Precision", new Long(savePrecision()));
			h.put("Permission", new Long(savePermisions()));
			h.put("CLSInfo", new Long(saveCLSInfos()));

			///分别保存dataSet状态、permissionTab与recordIndication
			
			h.put(DATASETSTATE, new Long(saveDataSetStatus()));

			h.put(this.DATAPERMTAB, new Long(this.saveDataPermTab()));
			h.put(this.RECORDINDEXS, new Long(this.saveRecordIndexs()));
			
			//如果存在资源文件则进行保存,否则不进行保存
			
			h.put(this.RESOURCE,new Long(this.saveResources()));
			
			// The address table goes after every section; its offset is what fills the
			// placeholder.
			long tabAdr = writeAddressTableH(h);

			JRLog.trace(5, 2407227, String.valueOf(raf.getPosition() - fileStart));
			// Jumps back to the placeholder; the output is left just after it, not at the end of
			// the file.
			raf.seek(tablesAddress);
			raf.writeLong(tabAdr);
			JRLog.trace(5, 2407228, String.valueOf(System.currentTimeMillis()-start));
		}
		catch (Exception e) {
			// Every exception raised while writing, including those the section methods wrap, is
			// reported again as error 407202.
			e.printStackTrace();
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407202, e);
			}
			throw new VersionException(407202, e);
		}
	}
	
	 /**
     * 保存universe文件
     */
	@Override
	public long saveUniverse() throws VersionException
	{
		try {
			long t=System.currentTimeMillis();
			long sPos = raf.getPosition();
			// The universe is saved under a random .cat name inside the _uniPath folder.
			String universeName=this._uniPath+File.separator+(new Random().nextInt())+".cat";
			File universeFile=new File(universeName);
			this._universe.SaveTo(universeFile);
			// Stores a path relative to _realPath: the last folder segment of _uniPath (which
			// begins with a separator), then a separator and the file name, e.g. "/-4711/812.cat".
			raf.writeUTF(_uniPath.substring(_uniPath.lastIndexOf(File.separator))
						 +File.separator+universeFile.getName()
			);
			JRLog.trace(5, 2407229, String.valueOf(raf.getPosition() - sPos));
			JRLog.trace(5, 2407230, String.valueOf(System.currentTimeMillis()-t));
			return sPos;
		}
		catch (Exception e) {
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407204, e);
			}
			throw new VersionException(407204, e);
		}
	}
	
	@Override
	public long saveResultSets() throws VersionException {
		try {
			long tm=System.currentTimeMillis();
			long sPos = raf.getPosition();
			// Placeholder for the offset of the id-to-file-name map that follows the result sets.
			raf.writeLong(0);
			Hashtable h = new Hashtable();
			for (Enumeration e = _resultSets.keys(); e.hasMoreElements();) {
				String id = (String) e.nextElement();
				// Each result set is written to its own temp file; only that file's name goes into
				// the main file.
				File f =  _rsdTools.getTempFile("resultSet" + id);
				RAFile rf = new RAFile(f, "rw");
				PJFDataOutput raf1 = new PJFDataOutput(
						new jet.ie.io.FileBlockOutputStream(rf));
				ResultSet rs = _resultSets.get(id);

				_rsdTools.writeResultSet(raf1, rs);
				raf1.close();
				rf.close();
				h.put(id, f.getName());
			}

			// Start of the map; it is patched into the placeholder at sPos.
			long aPos = raf.getPosition();

			_rsdTools.saveMapInfoForString(raf, h);

			long tmp = raf.getPosition();
			raf.seek(sPos);
			raf.writeLong(aPos);

			// Returns to the end so that the next section appends after the map instead of over
			// it.
			raf.seek(tmp);
			JRLog.trace(5, 2407231, String.valueOf(raf.getPosition() - sPos));
			JRLog.trace(5, 2407232, String.valueOf(System.currentTimeMillis()-tm));
			return sPos;
		} catch (SQLException e) {
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407211, e);
			}
			throw new VersionException(407211, e);
		} catch (DSException e) {
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407210, e);
			}
			throw new VersionException(407210, e);
		} catch (IOException e) {
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407209, e);
			}
			throw new VersionException(407209, e);
		}
	}

	/**
	 * 写文件对应的DataSetStatus表，dataSetStatusMap是Hashtable,键值由层次和DataSet名称生成
	 *
	 * @return long 文件的位置;
	 * @throws VersionException 将IOException转化成VersionException抛出
	 */
	protected long saveDataSetStatus() throws VersionException
	{
		try {
			long sPos = raf.getPosition();
			// Unlike the other PLS sections there is no placeholder: the map is written directly
			// at sPos.
			_rsdTools.saveMapInfoForInteger(raf,this.dataSetStatusMap);
			return sPos;
		} catch (IOException e) {
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407208, e);
			}
			throw new VersionException(407208, e);
		}
	}

	/** 保存数据访问权限表
	 *
	 * @return 起始位置
	 * @throws VersionException会将异常统一类型成VersionException
	 */
	private long saveDataPermTab() throws VersionException
	{
		try {
			long t=System.currentTimeMillis();
			long sPos = raf.getPosition();
			// Placeholder for the offset of the key-to-offset table written after the PLS blocks.
			raf.writeLong(0);
			Hashtable h=new Hashtable();
			for (Enumeration e = dataPermPlsMap.keys(); e.hasMoreElements();)
			{
				String key = (String) e.nextElement();
				JGroupTreePLS pls = (JGroupTreePLS) this.dataPermPlsMap.get(key);
				// The offset is taken before applyAndSave, so each table entry points at the start
				// of its PLS; an empty map still yields an empty table.
				h.put(key, new Long(raf.getPosition()));
				PLSProcessor.applyAndSave(raf, pls);
			}
				long aPos = writeAddressTableH(h);
				long _newPos = raf.getPosition();
				raf.seek(sPos);
				raf.writeLong(aPos);
				// Restores the end position so the next section does not overwrite the table.
				raf.seek(_newPos);
			JRLog.trace(5, 2407233, String.valueOf(raf.getPosition() - sPos));
			JRLog.trace(5, 2407234, String.valueOf(System.currentTimeMillis()-t));
			return sPos;
		} catch (Exception e) {
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407208, e);
			}
			throw new VersionException(407208, e);
		}
	}
	/** 保存记录索引表
	 *
	 * @return 起始位置
	 * @throws VersionException会将异常统一类型成VersionException
	 */
	private long saveRecordIndexs() throws VersionException
	{
		try {
			long sPos = raf.getPosition();
			long t=System.currentTimeMillis();
			raf.writeLong(0);
			Hashtable h=new Hashtable();
			for (Enumeration e = recordIndexPlsMap.keys(); e.hasMoreElements();)
			{
				String key = (String) e.nextElement();
				JGroupTreePLS pls = (JGroupTreePLS) this.recordIndexPlsMap.get(key);
				h.put(key, new Long(raf.getPosition()));
				// Same layout as saveDataPermTab, except that each PLS is saved with _id.
				PLSProcessor.applyAndSave(raf, pls,this._id);
			}
			long aPos = writeAddressTableH(h);
			long _newPos = raf.getPosition();
			raf.seek(sPos);
			raf.writeLong(aPos);
			raf.seek(_newPos);
			JRLog.trace(5, 2407235, String.valueOf(raf.getPosition() - sPos));
			JRLog.trace(5, 2407236, String.valueOf(System.currentTimeMillis()-t));
			return sPos;
		} catch (Exception e) {
			if( JRLog.isError(2))
			{
			    JRLog.error(2, 2407208, e);
			}
			throw new VersionException(407208, e);
		}
	}
	/**
	 * 保存占用的资源信息
	 * @return 起始位置
	 * @throws IOException
	 */
	private long saveResources() throws IOException
	{
		// Returned even when no resource is found and nothing is written.
		long fPos = raf.getPosition();//写入资源地址
		Collection rs = this._rptReportSet.values();
		JetRptReportSet[] rss = new JetRptReportSet[rs.size()];
		rs.toArray(rss);
		
		//以下代码为保存Universe文件资源
		String[] filePath = RSDResourceTools.GetResFromUniPath(
				this._universe.getFilePath(), rss);
		// null means the universe uses no resource files, which leaves this section empty.
		if(filePath!=null)
		{
			//写入文件夹地址
			raf.writeUTF(this._uniPath);
			//对占用的资源文件进行复制操作
			for (int i = 0;i < filePath.length;i++) {
				// Only the file name is kept, so source files with the same name from different
				// folders land on one target and the later copy replaces the earlier one.
				String targetPath = this._uniPath + File.separator
						+ filePath[i].substring(filePath[i].lastIndexOf(File.separator) + 1);
				_rsdTools.copyFile(filePath[i], targetPath);
			}
		}
		
		return fPos;
	}
	
    /**
     * 保存国际化资源
     */
	private long saveNlsResource() throws VersionException
	{
		try{
			// The placeholder position is also the value returned; it is patched with the offset
			// of mapRst.
			long aPos = raf.getPosition();///占位置，要在前面重写
			raf.writeLong(0);
			
			String path = "";
			String resourceName = "";///资料文件夹名称，处理相同文件夹下的资源不必要的多次拷贝
			Hashtable copiedPaths = new Hashtable();//记录已复制的资源文件夹
			Hashtable mapRst= new Hashtable();//map 记录resourceName
			
			for(Enumeration e=_rptReportSet.elements(); e.hasMoreElements();){
				JetRptReportSet reportSet = (JetRptReportSet)e.nextElement();
				String[] filePath = RSDResourceTools.GetResFromRptPath(reportSet);
				
				// Report sets without resources get no entry in mapRst.
				if(filePath==null||filePath.length<=0)
					continue;
				
				// The source folder is taken from the first file only, so every file of one report
				// set is treated as coming from that folder.
				String resPath = filePath[0].substring(0,filePath[0].lastIndexOf(File.separator));
				
				// copiedPaths maps each source folder to its target folder name, so each source
				// folder gets one random target folder.
				if(!copiedPaths.containsKey(resPath)){	///该文件夹下的文件未复制过来
					
					// For example, two report sets whose files lie in /res/a share one random
					// folder such as "913" under _realPath (not _uniPath). The second set only
					// copies files not yet present there.
					resourceName = String.valueOf(new Random().nextInt());		
					
					copiedPaths.put(resPath, resourceName);

					path = this._realPath+File.separator+resourceName;
					
			        File f = new File(path);
			        f.mkdir();
			        
			        //对占用的资源文件进行复制操作
					for (int i = 0;i < filePath.length;i++) {
						String targetPath = path + File.separator
								+ filePath[i].substring(filePath[i].lastIndexOf(File.separator) + 1);
						_rsdTools.copyFile(filePath[i], targetPath);
					}
				}else{
					/*
					 *只复制rsd资源文件夹中不存在的文件，避免覆盖已复制的同名文件。
					 */
					resourceName = (String)copiedPaths.get(resPath);
					path = this._realPath+File.separator+resourceName;
					
					//对占用的资源文件进行复制操作
					for (int i = 0;i < filePath.length;i++) {
						// path and resourceName hold the folder tied to this resPath; files
						// already there are skipped.
						String targetPath = path + File.separator
									+ filePath[i].substring(filePath[i].lastIndexOf(File.separator) + 1);
						if(new File(targetPath).exists())
							continue;
						
						_rsdTools.copyFile(filePath[i], targetPath);
					}
				}
				// If two report sets share an instance name, the later set's folder name replaces
				// the earlier one.
				mapRst.put(reportSet.getInstName(), resourceName);
			}//复制结束
			
			long nPos = raf.getPosition();
			_rsdTools.saveMapInfoForString(raf, mapRst);///写入mapRst
			
			long cPos = raf.getPosition();
			raf.seek(aPos);
			raf.writeLong(nPos);
			
			raf.seek(cPos);
			
			return aPos;
			
		}catch (Exception e) {
			e.printStackTrace();
			throw new VersionException(e);
		}

	}
	/**
     * 设置DataSet对应的Status的值
     * @param level 层次   
     * @param name  DataSet名称
     * @param status 状态
	 */
	public void setDataSetStatus(int level,String name,int status)
	{
		// A repeated (level, name) overwrites the earlier status.
		String key=_rsdTools.getKey(level, name);
		this.dataSetStatusMap.put(key, new Integer(status));
	}

    /** 设置数据源的数据访问权限PLS
     */
    public void setDataPermTab(int level,String name,int rptInfoNo,String uniqueId,JGroupTreePLS ids)
    {
        // When setDataPermTab and setRecordIndexs are called with the same (level, name),
        // _datasetMapping keeps only the key from the later call.
        String key=_rsdTools.getKey(rptInfoNo, uniqueId);
        String dsKey=_rsdTools.getKey(level, name);
        /**将自己引用的数据源名称存入表内*/
        this._datasetMapping.put(dsKey,key);
        /**存入自己的PLS*/
        this.dataPermPlsMap.put(dsKey, ids);
    }
    
    /** 设置数据源的记录索引PLS
     * @param level 报表的层次
     * @param name　相应的数据源的名称
     * @param rptInfoNo　保存报表定义的临时序列
     * @param uniqueId　唯一关联的数据源
     * @param ids　记录索引PLS
     */
    public void setRecordIndexs(int level,String name,int rptInfoNo,String uniqueId,JGroupTreePLS ids)
    {
        String key=_rsdTools.getKey(rptInfoNo, uniqueId);
        String dsKey=_rsdTools.getKey(level, name);
        /**将自己引用的数据源名称存入表内*/
        this._datasetMapping.put(dsKey,key);
        /**存入自己的PLS*/
        this.recordIndexPlsMap.put(dsKey,ids);
    }
    /** 设置Index信息
     * @param idxInfos Index信息
     */
    public void setIndexInfo(IndexInfos idxInfos)
    {
    	this._indexInfos=idxInfos;
    }	
	/** 保存Index索引信息.
	 *
	 * @return 起始位置
	 * @throws VersionException
	 */
	@Override
	public long saveIndexInfo() throws VersionException
	{
		try {
			// setIndexInfo must have been called; a null _indexInfos fails here and is rethrown as
			// a VersionException.
			long sPos = raf.getPosition();
			/**保存整个索引信息*/
			_rsdTools.saveIdxInfoForVrctor(this.raf,this._indexInfos.getInfos());
			return sPos;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}
	@Override
	public void clear() throws IOException
	{
		// Drops every held input so it can be collected. _resultSets and _parameter are emptied
		// before their references are dropped.
		if (_rptReportSet != null) {
			_rptReportSet = null;
		}
		if (_resultSets != null) {
			_resultSets.clear();
			_resultSets = null;
		}
		if (_reportNames != null) {
			_reportNames = null;
		}
		if (_parameter != null) {
			_parameter.clear();
			_parameter = null;
		}
		if (_rptInfos != null) {
			_rptInfos = null;
		}
		if (_rptReportSet != null) {
			_rptReportSet = null;
		}
		if (_bindInfo != null) {
			_bindInfo = null;
		}
		if (_rsdTools != null) {
			_rsdTools = null;
		}

		if (_dataSetInfos != null) {
			_dataSetInfos = null;
		}
		if (_permissions != null) {
			_permissions = null;
		}
		if (_precisions != null) {
			_precisions = null;
		}
		if (_CLSInfos != null) {
			_CLSInfos = null;
		}
		// rafFile and raf are opened only in write(), so clear() requires write() to have run.
		rafFile.close();
		raf.close();
	}

}
