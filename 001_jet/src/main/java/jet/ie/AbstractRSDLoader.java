package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.RandomInputable;

/**
 * AbstractRSDLoader has realized most of rsdLoader's functionalities.This class will keep switched setting and the data which
 * loaded from RSDFile when creating.
 * 
 */
public abstract class AbstractRSDLoader {
	public final static String REPORTNAME = "ReportNames";
	public final static String REPORTINFOS = "ReportInfos";
	public final static String DATASETINFOS = "DatasetInfos";
	public final static String RESULTSETS = "ResultSets";
	public final static String REPORTSETS = "ReportSets";
	public final static String PARAMETERS = "Parameters";
	public final static String UNIVERSE = "Universe";
	public final static String BINDINFO = "BindInfo";
	public final static String INDEXINFO = "IndexInfo";
    public final static String PRECISION = "Precision";
    public final static String PERMISSION  = "Permission";
    public final static String CLSINFOS = "CLSInfo"; //column level security
	protected String _fileName = "";
	protected RandomInputable _raf;
	protected PJFDataInput _in;
	//tools
	protected RSDTools _rsdTools;
	protected int _versionNumber;
	
	//Cached report names.
	protected String[] _reportNames;

	//Cached report sets, one per report index.
	protected JetRptReportSet[] jrReportSet;
	//Cached _dataSetInfo,
	protected Hashtable _dataSetInfo;
	//Cached universe
	protected JetUUniverse _universe;
	//Cached reportSetAddresses
	protected Hashtable reportPanelAddressTable;
	protected Hashtable reportSetAddressTable;

	//The address table that store every block's address.This address table is key block address.
	protected Hashtable addressTable;

	protected Hashtable _reportSet;

	//Cached parameters
	protected Map _parameter;
	protected Hashtable _rptInfos;

	protected boolean _isZip;

	//User ID information
	protected String _id;

	protected String _flag;
	protected Hashtable _precisions;
    protected RSDCLSInfos _clsInfos;
    
    protected RSDPermissions _permissions;

	protected UpgradeToV8RsdUtil _upgradeTool;
	protected IV7ResultSetReader rstReader;

    protected RSTLoadControler _rstLoader = null;
    protected int bufferSize = 4096;//by default

	/**
	 * Open the rsd file
	 */
	public abstract void openFile() throws VersionException;

	protected abstract void loadHeader() throws VersionException;

	public int getVersionNumber() {
		return _versionNumber;
	}

	public String getUserID() {
		return _id;
	}

	/**
	 * Lazily loads and caches the report names from the ReportNames block; later calls return the
	 * cached array without touching the file.
	 */
	public synchronized String[] getReportNames() throws VersionException {
        if (_reportNames == null) {
        	// Assumes the address table holds a ReportNames entry; a missing key gives a null that
        	// fails at the cast.
        	Object addr = addressTable.get(REPORTNAME);
            try {
            	_raf.seek(((Long)addr).longValue());
                _reportNames = _rsdTools.loadReportNames(_raf);
            } catch (IOException e) {
            	if( JRLog.isError(2))   {
            		JRLog.error( 2, 2407307, e);
            	}
                throw new VersionException(407307, e);
            }  
        }
        return _reportNames;
    }

	/**
	 * This method load the reportInfos.
	 */
	protected Hashtable loadRptInfo()throws VersionException{
		Object addr = addressTable.get(REPORTINFOS);
		try {
			_raf.seek(((Long)addr).longValue());
			return _rsdTools.loadRptInfo(_raf);
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						2407309, e);
			}
			throw new VersionException(407309, e);
		}
	}

	/**
	 * Load the information of the report at the given index
	 * 
	 * @param index
	 *            The index
	 * @return The information loaded.
	 */
	public synchronized Map getRptInfo(int index) throws VersionException {
		// Files older than version 131073 use the old layout, so report info comes from the
		// upgrade tool instead of the cached table.
		if (_versionNumber < 131073){
			return _upgradeTool.getReportInfo(index);
		}else{
			// Keys are Integer report indexes; an unknown index returns null.
			return (Map)_rptInfos.get(new Integer(index));
		}
	}
	
	
	
	/**
	 * Load the dataset information of the report at the given index
	 * 
	 * @param index
	 *            report index
	 * @return dataset information
	 */
	public synchronized Vector getDataSetInfo(int index) throws VersionException {		
		if (_versionNumber < 131073)
			return _upgradeTool.getDataSetInfo(index);
		else
			return (Vector)_dataSetInfo.get(new Integer (index));

	}
	/**
	 * Load dataset infos.
	 */
	protected Hashtable loadDataSetInfo()throws VersionException{
		Object addr = addressTable.get(DATASETINFOS);
		try {
			_raf.seek(((Long)addr).longValue());
			return _rsdTools.loadDataSetInfo(_raf);
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						2407313, e);
			}
			throw new VersionException(407313, e);
		}
	}
	

	/**
	 * Get the bind information of the report whose index is 'index' and
	 * name is 'reportName'
	 * 
	 * @param index
	 *            report index
	 * @param reportName
	 *            report name
	 * @return bind information
	 */
	public synchronized String[][] getBindInfo(int index, String reportName) throws VersionException {
		if (_versionNumber < 131073) {
			try {
				return _upgradeTool.getBindInfo(index, reportName);
			} catch (SQLException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
							2407314, e);
				}
				throw new VersionException(407314, e);
			}
		}
		Object addr = addressTable.get(BINDINFO);
		try {
			_raf.seek(((Long)addr).longValue());
			Hashtable hashtable = _rsdTools.loadBindInfo(_raf);
			// The bind block is reread and parsed on every call; only the entry for this index and
			// report name is kept.
			String[][] bindInfo = (String[][])hashtable.get(_rsdTools.getKey(index, reportName));
			if (bindInfo != null) {
				return bindInfo;
			} else {
				return null;
			}
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						2407314, e);
			}
			throw new VersionException(407314, e);
		}
	}


	/**
	 * @return the Hashtable of parameterName to ParameterDescriptor
	 */
	public synchronized Map getParameters () throws VersionException {
		if (_parameter == null) {
		    Object addr = addressTable.get(PARAMETERS);
		    try {
        		_raf.seek(((Long)addr).longValue());
                // A leading true flag marks an empty parameter block; null is then returned and
                // nothing is cached, so the block is read again on the next call.
                if(_raf.readBoolean()){
                    return null;
                }
            _parameter = _rsdTools.loadparameter(_raf, _versionNumber);
        } catch (IOException e) {
        	if( JRLog.isError(2))   {
        		JRLog.error( 2, 2407312, e);
        	}
            throw new VersionException(407312, e);
        }
		}
		return _parameter;
		
	}


    


    /**
     * Reads the Precision block; any failure, including a missing address, is wrapped in a
     * VersionException.
     */
    protected Hashtable getPrecisions() throws VersionException {
        try {
            Hashtable result = new Hashtable();
            Object addr = addressTable.get(PRECISION);
            _raf.seek(((Long)addr).longValue());
            result = _rsdTools.readPrecision(_raf);
            return result;    
        } catch (Exception e) {
           throw new VersionException(e);
        }
    }


	public synchronized boolean getPrecision(String sourceElementName,
			String dataSource) throws VersionException {
		// From version 131329 precision flags are stored in the file; older files ask the
		// communicator of the result set loader.
		if (_versionNumber >= 131329) {
			// The key prefixes each part with its length, so "ab"+"c" and "a"+"bc" stay distinct,
			// for example "2ab1c" against "1a2bc".
			String key = sourceElementName.length() + sourceElementName + dataSource.length() + dataSource;
			Object oS = _precisions.get(key);
			// Throws a NullPointerException when the key was never stored.
			return ((Boolean)oS).booleanValue();
		}
		return _rstLoader.getCommunicator(sourceElementName, dataSource)
				.isHighPrecision();
	}
    
    protected RSDCLSInfos getClsInfos() throws VersionException{
        try {
            Object addr = addressTable.get(CLSINFOS);
            _raf.seek(((Long)addr).longValue());
            RSDCLSInfos clsInfos = new RSDCLSInfos();
            clsInfos.load(_raf);
            return clsInfos;    
        } catch (Exception e) {
           throw new VersionException(e);
        }
    }


    /**
     * Returns null when no column-level security block was loaded.
     */
    public synchronized CLSInfo getCLSInfos(int reportIdx,String reportName) {
        if (_clsInfos == null)
            return null;
        return _clsInfos.getClsInfo(reportIdx, reportName);
    }


    protected synchronized RSDPermissions getPermissions() throws VersionException {
        try {
            Object addr = addressTable.get(PERMISSION);
            _raf.seek(((Long)addr).longValue());
            RSDPermissions permissions = new RSDPermissions();
            permissions.load(_raf);
            return permissions;    
        } catch (Exception e) {
           throw new VersionException(e);
        }
    }


    /**
     * Returns the permission names of the report at the given index.
     * @param id The index of the report
     * @return The permission names, or null when no permissions were loaded
     */
    public String[] getBCRCPermissionNames(int id) {
        if (_permissions == null)
            return null;
        return _permissions.getPermissionNames(id);
    }
	
	/**
	 * 
	 * @param index the report index; for old versions 0 loads the self-contained panel.
	 * @return the loaded report set
	 * @throws VersionException 
	 */
	protected JetRptReportSet getReportSet(int index, boolean isFresh) throws VersionException { 		
	    JetRptReportSet rs = new JetRptReportSet();
		Object addr ;
	    if (_versionNumber < 131073) {
		    try {
		    	if (index == 0) {
		    		addr = reportPanelAddressTable.get(new Integer (0));
		    		_raf.seek(((Long)addr).longValue());
		    		// In the old layout an int precedes the panel data at the stored address and
		    		// is skipped.
		    		_raf.readInt();
		    		// Index 0 in the old layout is the self-contained panel; its first element
		    		// becomes the report set.
		    		rs = (JetRptReportSet)_rsdTools.loadSelfContainPanelToReportSet(_in).get(0);
		    		return rs;
		    	} else {
		    		addr = reportPanelAddressTable.get(new Integer (index));
		    		_raf.seek(((Long)addr).longValue());
		    		// A fresh read parses the panel directly; otherwise the upgrade tool converts
		    		// it.
		    		if (isFresh){
		        		rs = _rsdTools.loadPanelToReportSet(_in);
		    		}else{
                		rs = _upgradeTool.getReportSet(index);
		    		}
		    		return rs;
		    	}

		    } catch (Exception e) {
		    	if(JRLog.isError(2)) {
		    		JRLog.error( 2, 2407306, e);
		    	}
		       throw new VersionException(407306, e);
		    }
			
	    } else { // new formatted RSD file
			// The new layout keys report set addresses by the index as a String, not an Integer.
			addr = reportSetAddressTable.get(String.valueOf(index));
			try {
				_raf.seek(((Long)addr).longValue());
                // Files between 131073 and 131329 carry a leading int before the report set that
                // must be skipped.
                if (_versionNumber < 131329){
					_in.readInt();
            }
				rs = _rsdTools.loadRptReportSet(_in);
				
				return rs;
			} catch (Exception e) {
				if(JRLog.isError(2)) {
					JRLog.error( 2, 2407306, e);
				}
				throw new VersionException(407306, e);
			}
	        
	    }
		
		
	}


    /**
	 * Loads the cached ReportSet of the given index. If no report sets are
	 * cached, returns null.
	 * 
	 * @param index
	 *            The report index
	 * @return ReportSet
	 * @exception VersionException
	 */
	public synchronized JetRptReportSet getReportSet(int index)
				throws VersionException {
	    if(jrReportSet != null){
           	if (jrReportSet[index] == null) {
	            JetRptReportSet reportSet = getReportSet(index, false);
	            jrReportSet[index] = reportSet;
	            jrReportSet[index].setCached(true);
	        }
	        jrReportSet[index].refer();       
	        return jrReportSet[index];
        }
	    return null;
	}

    
    /**
     * close the the file handling resources.
     */
    abstract public void clear() throws IOException;

	
	/**
	 * @return Hashtable
	 * @throws VersionException 
	 */
	protected Hashtable readAddressTable() throws VersionException {
		Hashtable addressT ;
		try {
			addressT = new Hashtable();
			int i, count = _raf.readInt();

			for (i = 0; i < count; i++) {
				addressT.put(_raf.readUTF(), new Long(_raf.readLong()));

			}
			return addressT;
		} catch (IOException e) {
			if(JRLog.isError(2)) {
				JRLog.error( 2, 2407303, e);
			}
			throw new VersionException(407303, e);
		} 
	
	}
	
	/**
	 * Follows one level of indirection: the named entry points to a long that holds the address of
	 * the sub-block table. Returns null when the name is absent.
	 */
	protected Hashtable readSubBlockAddressTableH(String subBlockName) throws VersionException{
		try{
			Object addr = addressTable.get(subBlockName);
			if(addr == null)
				return null;
			_raf.seek( ((Long)addr).longValue());
			Long addrLong = new Long(_raf.readLong());
			_raf.seek(addrLong.longValue());
			int count = _raf.readInt();
			// The count sizes the table up front.
			Hashtable subBlockAddressT = new Hashtable(count);
			for(int i = 0; i < count; i ++){				
				subBlockAddressT.put(_raf.readUTF(), new Long (_raf.readLong()));
			}
			return subBlockAddressT;
		}catch(IOException e){
			if (JRLog.isError(2)) {
				JRLog.error(2,
						2407304, e);
			}
			throw new VersionException(407304, e);
		}
	}
	
}
