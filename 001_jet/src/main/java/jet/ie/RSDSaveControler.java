/*
 * Writes a report result file: a header, then one section per kind of result data, each written by
 * a save method that returns the position where its section starts. write() collects these start
 * positions under fixed keys, stores them in an address table after the last section, and patches
 * a slot in the header with the table's position. Result sets get a nested table of their own,
 * built the same way. Callers fill the inherited fields and the set methods' tables before
 * write(), then call clear() to release the data and close the file.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;

/**
 * Saves report result data into a result file.
 */

public class RSDSaveControler extends AbstractRSDExporter {

	/**
	 * Keys under which the image, NLS manager and formula image sections are entered in the
	 * address table.
	 */
	public final static String	IMAGE = "Image";
	public final static String	NLSMANAGER = "NlsManager";
	public final static String	FMLIMAGE = "FmlImage";
	/**
	 * Written as the first string of the header to mark the file format.
	 */
	public static final String FLAG = "DHTML Result version";

	/**
	 * Index information handed to RSDIndexInfo when saveIndexInfo runs; setIndexInfo replaces it
	 * wholesale.
	 */
	private Vector indexInfo = new Vector();
	/**
	 * NLS managers keyed by the length-prefixed report and dataset name built in setNLSManager.
	 */
	protected Hashtable _nlsManager = new Hashtable();
	/**
	 * Lists of formula image changes under the same key form; saveChangeByFMLImg merges them into
	 * one list.
	 */
	protected Hashtable 	_changeByFMLImg = new Hashtable();
	protected Hashtable _images = new Hashtable();
	
	


	/**
	 * The 4096 buffer size is handed to RSDTools together with the zip flag in write(). For a bare
	 * file name with no directory, File.getParent() returns null, and RSDTools receives that null
	 * directory.
	 */
	public RSDSaveControler(String fileName){
		setFileName(fileName);
		File file = new File(fileName);
		this.bufferSize = 4096;       
		_rsdTools = new RSDTools(file.getParent());
		
		
	}

	public void write() throws VersionException,JRStopEngineException{

		long startTime = System.currentTimeMillis();
		if(JRLog.isTrace(4))
		{
			JRLog.trace(4,2407215);
			JRLog.trace(4,2407237,_fileName);
			JRLog.trace(4,2407240,new Integer(131600));
		}  

		// All six inputs must be set before anything touches the disk. A missing one, as after
		// clear(), ends the call with a VersionException. Parameters, bind info and the other
		// optional data are not checked here.
		if (_reportNames == null || _universe == null || _rptInfos == null  ||
				_dataSetInfos == null || _rptReportSet == null || _resultSets == null) { 			 
			if(JRLog.isError(2)){
				JRLog.error(2,2407201);


			}

			throw new VersionException(407201);

		}

		
		
		// Any earlier file is removed first so the new content is not laid over its bytes.
		File file = new File(_fileName);
		if(file.exists())
			file.delete();

		// clear() drops RSDTools, so it is rebuilt here from the file's directory.
		if(_rsdTools == null)
			_rsdTools = new RSDTools(file.getParent());
		_rsdTools.setCompression(_isZip,bufferSize);

		try{
			rafFile = new RAFile(file, "rw");//$NON-NLS-1$

			raf = new PJFDataOutput(new FileBlockOutputStream(rafFile));    
			long pos = raf.getPosition();

			//Write file header
			raf.writeUTF(FLAG); //this flag means 'DHTML Result version';
			raf.writeInt(131600);
			raf.writeLong(System.currentTimeMillis());
			raf.writeUTF("Copyright (c) 1998, Example Corp.  All rights reserved.");
			raf.writeBoolean(_isZip);
			raf.writeUTF(_id);
			// allocate address table
			Hashtable addr = new Hashtable();
			// The table's position is unknown until every section is written, so a zero long holds
			// its place and is overwritten at the end.
			long  offset=raf.getPosition();
			raf.writeLong(0);

			// Each save method writes its section at the current position and returns that start,
			// so the order of these calls fixes the order of sections in the file.
			addr.put("ReportNames", new Long(saveReportNames()));
			addr.put("Universe", new Long(saveUniverse()));
			addr.put("ReportInfos", new Long(saveRptInfos()));
			addr.put("DatasetInfos", new Long(saveDataSetInfos()));
			addr.put("BindInfo", new Long(saveBindInfo()));
			addr.put("ReportSets", new Long(saveReportSets()));
			addr.put("ResultSets", new Long(saveResultSets()));
			addr.put("Parameters", new Long(saveParameter()));

			addr.put(IMAGE, new Long(saveImages()));
			addr.put("IndexInfo", new Long(saveIndexInfo()));

			addr.put(NLSMANAGER, new Long(saveNlsManager()));
			addr.put("Precision", new Long(savePrecision()));
			addr.put("Permission", new Long(savePermisions()));
			addr.put("CLSInfo", new Long(saveCLSInfos()));
			addr.put(FMLIMAGE, new Long(saveChangeByFMLImg()));

			// The address table goes after the last section. Its position is then written back
			// into the header slot reserved above.
			long tableOffset=writeAddressTableH(addr);
			JRLog.trace(5,2407227,
					new Long(raf.getPosition()-pos));
			raf.seek(offset);   
			raf.writeLong(tableOffset);
			JRLog.trace(5,2407227,
					new Long(raf.getPosition()-pos));

			long endTime = System.currentTimeMillis();
			JRLog.trace(5,2407228,
					new Long(endTime-startTime));

		}
		catch(IOException e){	
			if(JRLog.isError(2)){
				JRLog.error(2,2407202, e);
			}
			throw new VersionException(407202,e);
		}

	}

	/**
	 * Writes the universe through RSDTools and returns where it starts. Any failure becomes a
	 * VersionException with code 407204.
	 */
	protected long saveUniverse() throws VersionException{

		try
		{
			long startTime = System.currentTimeMillis();
			long begin = raf.getPosition();		

			_rsdTools.writeUniverse(raf,_universe);

			JRLog.trace(5,2407229,
					new Long(raf.getPosition()-begin));
			

			long endTime = System.currentTimeMillis();
			JRLog.trace(5,2407230,
					new Long(endTime-startTime));

			return begin;
		}
		catch(Exception e)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2,2407204,e);
			}
			throw new VersionException(407204,e);
		}
		
	}

	protected long saveResultSets() throws VersionException{

		try{
			long startTime = System.currentTimeMillis();

			// The nested table's position is also unknown ahead of time, so a zero long is written
			// first. The method returns this slot's position, not the table's. For example, if the
			// section starts at 1000, then 1000 goes into the top table, and the long at 1000
			// holds the inner table's position.
			long offset = raf.getPosition();
			Hashtable offsets = new Hashtable();
			raf.writeLong(0);
			// Each result set's start is recorded under its name just before it is written.
			// Hashtable enumeration gives no fixed order, so positions are known only through the
			// table.
			Enumeration enumer = _resultSets.keys();
			while(enumer.hasMoreElements()){
				String key = (String)enumer.nextElement();
				ResultSet res = _resultSets.get(key);

				// saves resultSet offset
				offsets.put(key,new Long(raf.getPosition()));
				_rsdTools.writeResultSet(raf,res);
			}
			long tableOffset = writeAddressTableH(offsets);
			long fileLength= raf.getPosition();

			// After patching, the position returns to the end so the following sections are
			// appended instead of written over this data.
			raf.seek(offset);
			raf.writeLong(tableOffset);
			raf.seek(fileLength);
			JRLog.trace(5,2407231,
					new Long(raf.getPosition()-offset));

			long  endTime=System.currentTimeMillis();
			JRLog.trace(5,2407232,
					new Long(endTime-startTime));
			return offset;		

		}
		catch(SQLException e){
			// SQL failures while writing a result set get code 407211. Data engine and I/O
			// failures below get 407210 and 407209.
			if(JRLog.isError(2))
			{
				JRLog.error(2,2407211,e);
			}
			throw new VersionException(407211,e);			

		}
		catch(DSException e){
			if(JRLog.isError(2))
			{
				JRLog.error(2,2407210,e);
			}
			throw new VersionException(407210,e);			
		}
		catch(IOException e){
			if(JRLog.isError(2))
			{
				JRLog.error(2,2407209,e);
			}
			throw new VersionException(407209,e);

		}

	}

	public void setIndexInfo(Vector indexInfo){
		this.indexInfo = indexInfo;
	}

	public void setImages(Hashtable images){
		_images = images;

	}

	/**
	 * A later call with the same report and dataset replaces the earlier manager. Prefixing
	 * lengths keeps distinct pairs apart: report ab with dataset c gives 2ab1c, while a with bc
	 * gives 1a2bc.
	 */
	public void setNLSManager(String reportName,String dssName,JFieldValueNLSManager nlsManager){
		// key: length-prefixed report name followed by length-prefixed dataset name
		String keyStr = String.valueOf(reportName.length()) + reportName + String.valueOf(dssName.length()) + dssName;
		_nlsManager.put(keyStr,nlsManager);
	}

	/**
	 * A null list is skipped, so saveChangeByFMLImg never meets a null entry when merging.
	 */
	public void setChangeByFMLImgList(String reportName,String dssName,List changeByFMLImg){
		String keyStr = String.valueOf(reportName.length()) + reportName + String.valueOf(dssName.length()) + dssName;
		if(changeByFMLImg!=null)
			_changeByFMLImg.put(keyStr, changeByFMLImg);
	}



	/**
	 * Any failure here is wrapped without an error code or log entry, unlike saveUniverse;
	 * saveImages and saveIndexInfo do the same.
	 */
	public long saveNlsManager() throws VersionException{
		try{
			long	begin = raf.getPosition(); // offset of field value nls manager table
			RSDObject rsd = new RSDNlsManager();
			rsd.setSrc(_nlsManager);
			rsd.save(raf);
			
			return begin;

		}catch(Exception e){
			throw new VersionException(e);
		}
	}

	/**
	 * As with the other RSDObject sections, the source is set and then saved. Images also go
	 * through manage() first, and RSDImages gets the zip flag and the same version number written
	 * in the header.
	 */
	public long saveImages() throws VersionException{
		try{
			long startTime = System.currentTimeMillis();
			long	begin = raf.getPosition(); // offset of image table
			RSDObject 	rsd = new RSDImages(_isZip, 131600);
			rsd.setSrc(_images);
			rsd.manage();
			rsd.save(raf);

			JRLog.trace(5,2407238,
					new Long(raf.getPosition()-begin));

			long    endTime = System.currentTimeMillis();
			JRLog.trace(5,2407239,
					new Long(endTime-startTime));
			return begin;
		}catch(Exception e){
			throw new VersionException(e);
		}
	}

	public long saveChangeByFMLImg()
	throws VersionException
	{
		try
		{
			long begin = raf.getPosition();
			List list = new Vector();
			
			// Lists from all report and dataset pairs are merged in Hashtable order, not in the
			// order they were added.
			for(Iterator it = _changeByFMLImg.values().iterator(); it.hasNext();)
			{
				List imgs = (List)it.next();
				list.addAll(imgs);
			}		
			ImageLoader.saveChgByMapping(raf,_universe.getFilePath(), list);
			return begin;
		}
		catch(Exception e)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2,2407214,e);
			}
			throw new VersionException(407214,e);
		}
	}


	public long saveIndexInfo() throws VersionException{
		try{
			long	begin = raf.getPosition(); // offset of index info table
			RSDObject rsd = new RSDIndexInfo();
			rsd.setSrc(indexInfo);
			rsd.save(raf);
			return begin;
		}catch(Exception e){
			throw new VersionException(e);
		}
	}



	
 

	/**
	 * Releases the data references and closes the file. Afterwards write() fails its null check,
	 * and the NLS and formula image tables are null, so setNLSManager and setChangeByFMLImgList
	 * need a new instance.
	 */
	public void clear() throws IOException{
		if(JRLog.isTrace(4))
		{
			JRLog.trace(4,2407241);
		}
		if(_rptReportSet != null)
		{
			_rptReportSet   = null;

		}
		if(_resultSets != null)
		{
			_resultSets.clear();
			_resultSets = null;
		}
		if(_reportNames != null)
		{
			_reportNames = null;
		}
		if(_parameter != null)
		{
			_parameter.clear();
			_parameter = null;
		}
		if(_rptInfos != null)
		{
			_rptInfos = null;
			
		}
		if(_rptReportSet != null)
		{
			_rptReportSet = null;
		}
		if(_bindInfo != null)
		{
			_bindInfo = null;
		}
		if(_rsdTools != null)
		{
			_rsdTools = null;
		}
		if(_dataSetInfos != null)
		{
			_dataSetInfos = null;
		}
		if(_nlsManager != null)
		{
			_nlsManager = null;
		}
		if(_permissions != null)
		{
			_permissions = null;
		}
		if(_precisions != null)
		{
			_precisions = null;
		}
		if(_CLSInfos != null)
		{
			_CLSInfos = null;
		}
		if(_changeByFMLImg != null)
		{
			_changeByFMLImg = null;
		}
		rafFile.close();
		raf.close();


	}

}
