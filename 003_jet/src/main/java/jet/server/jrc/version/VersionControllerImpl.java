/*
 * Keeps version history for catalogs, reports and results by pairing database version records with
 * archived files under a history directory. Public entry points switch on a resource type code and
 * hand off to private add, update, get and remove helpers for each kind, and these reach their
 * tables through the data service given to the constructor. Results live in one of two stores: a
 * table keyed by resource id, and a dynamic table keyed by result name, chosen by the sign and
 * value of the resource id. Catalog and report file paths are stored relative to the history
 * directory and made absolute again when records become info objects. setVersionFolderManager must
 * run before any call that deletes archives or asks for an archive path, because those calls use
 * the folder manager it creates.
 */
package jet.server.jrc.version;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.db.version.CatalogVersionRecord;
import jet.server.db.version.DynamicResultDetailRecord;
import jet.server.db.version.DynamicResultDetailTable;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.db.version.ReportVersionRecord;
import jet.server.db.version.ResultDetailRecord;
import jet.server.db.version.ResultDetailTable;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.db.version.ResultVersionRecord;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.intf.jrs.DataService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.intf.version.VersionController;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.resource.CatalogInfoImpl;
import jet.server.jrc.resource.ReportInfoImpl;
import jet.server.jrc.resource.ResultInfoImpl;
import jet.server.log.ServiceLogger;
import jet.util.IntKeyHashtable;

public class VersionControllerImpl implements VersionController {

	/**
	 * Every table lookup in this class goes through this service; the constructor casts its
	 * argument, so any DataService that is not a JRDataService fails there with
	 * ClassCastException.
	 */
	JRDataService dataService = null;
	JRSchedulingService schedulingService = null;
	/**
	 * Created only by setVersionFolderManager and set back to null by clearMem; each removal,
	 * trimming and path method calls it, so calling those before setup or after clearMem fails.
	 */
	private VersionFolderManager folderManager = null;
	/**
	 * Absolute history root, always ending in the platform separator; it is the prefix that
	 * getFileWithoutHistDir strips and getFileWithHistory adds.
	 */
	private String histDir = null;
	
	public VersionControllerImpl(DataService dataService){
		this.dataService = (JRDataService)dataService;
		// The history_dir system property wins over the default under the server home; a shared
		// history directory, when enabled, then overrides both.
		histDir = System.getProperty("history_dir") == null ? ServerEnv.homePath + "history" : System.getProperty("history_dir");
		histDir = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir() : histDir;
		// The trailing separator is needed for plain concatenation in getFileWithHistory and for
		// the prefix test in getFileWithoutHistDir; for example "/srv/history" becomes
		// "/srv/history/", so "/srv/history/v1/a.cat" is stored as "v1/a.cat".
		if( !histDir.endsWith(File.separator) ) {
			histDir = histDir + File.separator;
		}
	}
	
	
	/**
	 * Returns the new version id from the matching helper, or -1 when resourceInfo is null, when
	 * the type code is not 1, 2 or 3, or when the helper's insert fails.
	 */
	public int addVersion( ResourceInfo resourceInfo, int resourceId,
			String versionControl)  {
		int versionID = -1;
		if(resourceInfo == null)
			return -1;
		// The casts assume the concrete info class matches the type code; a mismatch throws
		// ClassCastException out of this method.
		switch (resourceInfo.getResourceType()) {
			case 1 : // catalog
				versionID = addCatalogVersion((CatalogInfoImpl) resourceInfo, resourceId, versionControl);
				break;
				
			case 2 : // report
				versionID = addReportVersion( (ReportInfo) resourceInfo, resourceId, versionControl );
				break;
				
			case 3 : // result
				versionID = addResultVersion( (ResultInfoImpl) resourceInfo, resourceId, versionControl );
				break;
		}//switch
		return versionID;
	}

	/**
	 * Unlike addVersion this does not check for null, and an unknown type code does nothing.
	 */
	public void updateVersion(ResourceInfo resourceInfo, int resourceId,
			int versionId, String versionControl)  {
		switch (resourceInfo.getResourceType()) {
			case 1 : // catalog
				updateCatalogVersion((CatalogInfoImpl) resourceInfo, resourceId, versionId, versionControl);
				break;
				
			case 2 : // report
				updateReportVersion((ReportInfo)resourceInfo, resourceId, versionId, versionControl);
				break;
				
			case 3 : // result
				updateResultVersion((ResultInfoImpl)resourceInfo, resourceId, versionId, versionControl);
				break;
		}
	}

	/**
	 * Returns null for an unknown type code; a missing catalog or report record yields an empty
	 * info object instead of null, because those helpers start from a new instance.
	 */
	public ResourceInfo getVersion(int resourceId, int versionId,
			int resourceType)  {
		ResourceInfo resourceInfo = null;
		
		switch (resourceType) {
			case 1 : // catalog
				resourceInfo = getCatalogVersion(resourceId, versionId);
				break;
				
			case 2 : // report
				resourceInfo = getReportVersion(resourceId, versionId);
				break;
				
			case 3 : // result
				resourceInfo = getResultVersion(resourceId, versionId);
				break;
		}
		return resourceInfo;
	}

	/**
	 * Looks up by the dynamic table's own record id instead of resource id plus version; only
	 * result type 3 is handled, and every other type returns null.
	 */
	@Override
	public ResourceInfo getVersionByID(int resVerNum, int resType) {
		ResourceInfo resourceInfo = null;
		
		switch (resType) {	
			case 3 : // result
				resourceInfo = getDynamicResultVersionByID( resVerNum);
				break;
		}
		
		return resourceInfo;
	}	
	
	/**
	 * The latest-version helpers return null when no record exists, so callers must handle null
	 * for each type.
	 */
	public ResourceInfo getLatestVersion(int resourceId, int resourceType)  {
		ResourceInfo resourceInfo = null;
		
		switch (resourceType) {
			case 1 : // catalog
				resourceInfo = getLatestCatalogVersion(resourceId);
				break;
			
			case 2 : // report
				resourceInfo = getLatestReportVersion(resourceId);
				break;
				
			case 3 : // result
				resourceInfo = getLatestResultVersion(resourceId);
				break;
		}
		return resourceInfo;
	}

	/**
	 * Versions are keyed by version number; an unknown type returns the freshly created empty
	 * table.
	 */
	public IntKeyHashtable getVersions(int resourceId,
			int resourceType)  {
		IntKeyHashtable versionInfo = new IntKeyHashtable();
		
		switch (resourceType) {
			case 1 : // catalog
				versionInfo = getCatalogVersions(resourceId);
				break;
				
			case 2 : // report
				versionInfo = getReportVersions(resourceId);
				break;
				
			case 3 : // result
				versionInfo = getResultVersions(resourceId);
				break;
		}
		return versionInfo;
	}

	/**
	 * Removes one version by deleting its archive first and its database row second, so if archive
	 * deletion throws, the row is kept and false is returned. Any exception is logged and turned
	 * into false rather than thrown.
	 */
	public boolean removeVersion(int resourceId, int versionId,
			int resourceType)  {
		boolean flag = false;
		
		switch (resourceType) {
		
			case 1 : // catalog
				CatalogVersionTable callst = dataService.getCatalogVersionTable();
				try{
					// The archive location comes from the stored record, so the version is read
					// before its row is deleted.
					CatalogInfo catalogInfo = (CatalogInfo) getVersion( resourceId, versionId, 1 );
					folderManager.delVersionArchive( catalogInfo.getCatalog() );
					callst.delRecord( versionId, resourceId );
					flag = true;
				}catch(Exception e){
					ServiceLogger.logError(e, 6);
					flag = false;
				}
				break;
				
			case 2 : // report
				ReportVersionTable rplst = dataService.getReportVersionTable();
				try{
					ReportInfo reportInfo = (ReportInfo) getVersion( resourceId, versionId, 2 );
					folderManager.delVersionArchive( reportInfo.getReportFile() );
					rplst.delRecord( versionId, resourceId);
					flag = true;
				}catch(Exception e){
					ServiceLogger.logError(e, 6);
					flag = false;
				}
				break;
				
			case 3 : // result
				// For results the archive is a folder, located by the specified folder plus the
				// result file name.
				ResultVersionTableNew rslst = dataService.getResultVersionTableNew();
				try{			
					ResultInfo resInfo = (ResultInfo) getVersion( resourceId, versionId, 3 );
					String resultFile = resInfo.getResultFile();
					// no single result file: use the first sheet's result
					if(resultFile == null || resultFile.trim().length() == 0)
					{
						// Hashtable key order is not insertion order, so "first" means whichever
						// sheet the enumeration yields first, not the first report added.
						Hashtable detailTable = resInfo.getSheetsResultDetails();
						if(detailTable != null)
						{
							Enumeration enumeration = detailTable.keys();
							if(enumeration.hasMoreElements())
							{
								String firstReport = (String)enumeration.nextElement();
								ResultDetailedInfo rdi = (ResultDetailedInfo)detailTable.get(firstReport);
								resultFile = rdi.getResult();
							}
						}
					}
					folderManager.delVersionArchiveFolder( resInfo.getSpecifiedFolder(), resultFile);
					rslst.delRecord( versionId, resourceId );
					
					// Delete parameter file
					deleteParamFile( resInfo );
					flag = true;
				}catch(Exception e){
					ServiceLogger.logError(e, 6);
					flag = false;
				}
				break;
		
		} //switch
		return flag;
	}
	
	/**
	 * Only results in the dynamic store can be removed this way: type 3 with an id below -1. Any
	 * other input, or an id with no record, returns false without touching files or rows.
	 */
	@Override
	public boolean removeVersionByID(int resVerNum, int resourceType)
	{
		boolean flag = false;
		switch( resourceType ) {
			case 3: // result
				if( resVerNum < -1 ) {
					DynamicResultVersionTable drsvlst = dataService.getDynamicResultVersionTable();
					try{
						ResultInfo resInfo = (ResultInfo) getVersionByID( resVerNum, 3 );
						if( resInfo != null ) {
							String resultFile = resInfo.getResultFile();	
							
							if(resultFile == null || resultFile.trim().length() == 0) {
								Hashtable detailTable = resInfo.getSheetsResultDetails();
								if(detailTable != null) {
									Enumeration enumeration = detailTable.keys();
									if(enumeration.hasMoreElements()) {
										String firstReport = (String)enumeration.nextElement();
										ResultDetailedInfo rdi = (ResultDetailedInfo)detailTable.get(firstReport);
										resultFile = rdi.getResult();
									}
								}
							}
							folderManager.delVersionArchiveFolder(resInfo.getSpecifiedFolder (), resultFile);
							
							// The dynamic row is deleted by result name plus version number, both
							// read from the loaded record rather than from resVerNum.
							drsvlst.deleteRecord(resInfo.getName(), resInfo.getVersionNumber());
							// Delete parameter file
							deleteParamFile( resInfo );						
							flag = true;
						}
					} catch(Exception e) {
						ServiceLogger.logError(e, 6);
						flag = false;
					}						
				}
		}
		return flag;
	}	
	
	/**
	 * Deletes every version of one resource: first each archive, then all rows in one call, and
	 * for results the parameter files last. If an archive deletion throws, later archives and all
	 * rows are kept and false is returned.
	 */
	public boolean removeVersions(int resourceId, int resourceType)  {
		boolean flag = false;
		
		switch (resourceType) {
		
			case 1: // catalog
			
				CatalogVersionTable callst = dataService.getCatalogVersionTable();
				try{
					// The full version map is loaded before anything is deleted, because archive
					// paths are only known from the records.
					Vector catInfos = getVersions(resourceId, 1).elements();
					for(int i=0; i < catInfos.size(); i++){
						CatalogInfo catalogInfo = (CatalogInfo) catInfos.elementAt(i);
						folderManager.delVersionArchive( catalogInfo.getCatalog() );
					}
					callst.delRecords( resourceId );
					flag = true;
				}catch(Exception e){
					ServiceLogger.logError(e, 6);
					flag = false;
				}
				break;
				
			case 2 : // report
			
				ReportVersionTable rplst = dataService.getReportVersionTable();
				try{
					Vector rptInfos = getVersions(resourceId, 2).elements();
					for(int i=0; i < rptInfos.size(); i++){
						ReportInfo reportInfo = (ReportInfo) rptInfos.elementAt(i);
						folderManager.delVersionArchive( reportInfo.getReportFile() );
					}
					rplst.delRecords(resourceId);
					flag = true;
				}catch(Exception e){
					ServiceLogger.logError(e, 6);
					flag = false;
				}
				break;
				
			case 3 : // result
				ResultVersionTableNew  rstlst = dataService.getResultVersionTableNew();
				String resName = "";
				DynamicResultVersionTable dbst = null;
				try{		

					Vector rstInfos = getVersions(resourceId, 3).elements();
					for(int i=0; i < rstInfos.size(); i++){
						ResultInfo resInfo = (ResultInfo) rstInfos.elementAt(i);
						String resultFile = resInfo.getResultFile();
						// no single result file: use the first sheet's result
						if(resultFile == null || resultFile.trim().length() == 0)
						{
							Hashtable detailTable = resInfo.getSheetsResultDetails();
							if(detailTable != null)
							{
								Enumeration enumeration = detailTable.keys();
								if(enumeration.hasMoreElements())
								{
									String firstReport = (String)enumeration.nextElement();
									ResultDetailedInfo rdi = (ResultDetailedInfo)detailTable.get(firstReport);
									resultFile = rdi.getResult();
								}
							}
						}
						folderManager.delVersionArchiveFolder( resInfo.getSpecifiedFolder(), resultFile);
					}
					
					// Resource ids below -1 name a dynamic result; the id is mapped to the result
					// name that keys the dynamic table, while other ids delete from the
					// resource-id table.
					if( resourceId < -1 ) {
						resName = dataService.getResourceMapTable().getResource( resourceId );						
						dbst = dataService.getDynamicResultVersionTable();
						dbst.deleteRecords( resName );
					}else {
						rstlst.delRecords( resourceId );
					}
					
					// Parameter files are removed only after the rows are gone, using the infos
					// loaded before deletion.
					for(int i=0; i < rstInfos.size(); i++){
						 ResultInfo tempInfo = (ResultInfo) rstInfos.elementAt(i);
							// Delete parameter file
						
					    deleteParamFile( tempInfo );
					}
					flag = true;
						
				} catch(Exception e) {
					ServiceLogger.logError(e, 6);
					flag = false;
				}
				break;
				
		} //switch
		return flag;
	}
	
	/**
	 * Delete Parameter File (Only for Result Version)
	 * 
	 * @param resInfo
	 */
	private void deleteParamFile(ResultInfo resInfo) {
		if(resInfo.getParamFile() == null || resInfo.getParamFile().trim().length() == 0) return;
		
		try {
			ParameterFileManager.getInstance().delete(resInfo.getParamFile());
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Trims a resource down to maxVersionNum versions by deleting the earliest one each pass,
	 * archive before row. The count is read once and then decremented locally rather than
	 * re-queried, so with 7 versions and a maximum of 5 the loop runs exactly twice. A maximum of
	 * 0 or less removes every version. The earliest lookup must find a record on each pass, or the
	 * loop throws.
	 */
	public boolean adjustVersions(int resourceId, int resourceType,
			int maxVersionNum)  {
		
		boolean flag = false;
		switch (resourceType) {
			
			case 1 : // catalog
				CatalogVersionTable callst = dataService.getCatalogVersionTable();
				int currentCatNum = callst.getVersionAmount( resourceId );
				
				while( currentCatNum  > maxVersionNum ){
					CatalogInfo catalogInfo = (CatalogInfo) getEarliestCatalogVersion( resourceId );
					 folderManager.delVersionArchive( catalogInfo.getCatalog() );
					 callst.delEarliestVersion( resourceId );
					 currentCatNum--;
				}
				break;
				
			case 2 : // report
				ReportVersionTable rplst = dataService.getReportVersionTable();
				int currentRptNum = rplst.getVersionAmount( resourceId );
				
				while( currentRptNum  > maxVersionNum ){
					ReportInfo reportInfo = (ReportInfo) getEarliestReportVersion( resourceId );
					 folderManager.delVersionArchive( reportInfo.getReportFile() );
					 rplst.delEarliestVersion( resourceId );
					 currentRptNum--;
				}
				break;
				
			case 3 : // result
				
				// Dynamic results are counted by name in the dynamic table, and the
				// earliest-version helper follows the same below -1 rule, so both sides of the
				// loop use the same store.
				if(resourceId < -1) {
					String resName = dataService.getResourceMapTable().getResource( resourceId );
					DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
					int currentRstNum = dbst.getVersionAmount( resName );
					
					while( currentRstNum  > maxVersionNum ){
						ResultInfo reportInfo = (ResultInfo) getEarliestResultVersion( resourceId );
						String resultFile = reportInfo.getResultFile();
						if(resultFile == null || resultFile.trim().length() == 0) {
							Hashtable detailTable = reportInfo.getSheetsResultDetails();
							if(detailTable != null) {
								Enumeration enumeration = detailTable.keys();
								if(enumeration.hasMoreElements()) {
									String firstReport = (String)enumeration.nextElement();
									ResultDetailedInfo rdi = (ResultDetailedInfo)detailTable.get(firstReport);
									resultFile = rdi.getResult();
								}
							}
						}
						// Results lose a whole archive folder, while catalogs and reports above
						// lose a single archive file.
						folderManager.delVersionArchiveFolder( reportInfo.getSpecifiedFolder(), resultFile);
						 dbst.delEarliestVersion( resName );
						 currentRstNum--;
					}					
				}else {
					ResultVersionTableNew rstlst = dataService.getResultVersionTableNew();
					int currentRstNum = rstlst.getVersionAmount( resourceId );
					
					while( currentRstNum  > maxVersionNum ){
						ResultInfo reportInfo = (ResultInfo) getEarliestResultVersion( resourceId );
						String resultFile = reportInfo.getResultFile();
						// no single result file: use the first sheet's result
						if(resultFile == null || resultFile.trim().length() == 0)
						{
							Hashtable detailTable = reportInfo.getSheetsResultDetails();
							if(detailTable != null)
							{
								Enumeration enumeration = detailTable.keys();
								if(enumeration.hasMoreElements())
								{
									String firstReport = (String)enumeration.nextElement();
									ResultDetailedInfo rdi = (ResultDetailedInfo)detailTable.get(firstReport);
									resultFile = rdi.getResult();
								}
							}
						}
						folderManager.delVersionArchiveFolder( reportInfo.getSpecifiedFolder(), resultFile);
						 rstlst.delEarliestVersion( resourceId );
						 currentRstNum--;
					}					
				}
				break;
		}
		return flag;
	}

	
	/**
	 * Stores the catalog path relative to the history root and returns the table's new version id,
	 * or -1 if the insert throws; the error is logged, not rethrown.
	 */
	private int addCatalogVersion( CatalogInfo catalogInfo, int resourceId, String versionControl){
		CatalogVersionTable callst = dataService.getCatalogVersionTable();
		int versionID = -1;
		
		try{
			versionID = callst.addRecord( "", resourceId, versionControl, System.currentTimeMillis(), 
									"", 0L, getFileWithoutHistDir(catalogInfo.getCatalog()));
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		return versionID;
	}
	
	/**
	 * Compares the trimmed paths without regard to case and deletes the old archive only when the
	 * path really changed, so "v1/A.cat" replacing "v1/a.cat" keeps the file. The row is then
	 * overwritten, keeping the caller's creator and creation time and stamping the current time.
	 */
	private void updateCatalogVersion( CatalogInfo catalogInfo, int resourceId, int versionID, String versionControl){
		CatalogVersionTable callst = dataService.getCatalogVersionTable();
		// Exceptions here, including a missing old catalog path, propagate to the caller because
		// this method has no catch.
		CatalogInfo oldCatalogInfo = (CatalogInfo) getCatalogVersion(resourceId, versionID);
		if( !oldCatalogInfo.getCatalog().trim().equalsIgnoreCase( catalogInfo.getCatalog().trim() ) ){
			folderManager.delVersionArchive( oldCatalogInfo.getCatalog() );
		}
		
		CatalogVersionRecord crd = new CatalogVersionRecord( versionID, catalogInfo.getName(), 
				  				 		resourceId, catalogInfo.getCreator(), catalogInfo.getCreatedTime(), 
				  				 		versionControl, System.currentTimeMillis(), getFileWithoutHistDir(catalogInfo.getCatalog()) );
		callst.updateRecord( crd );
	}
	

	/**
	 * Same as the catalog insert, but the report name is stored and the report file path is made
	 * relative to the history root.
	 */
	private int addReportVersion( ReportInfo reportInfo, int resourceId, String versionControl){
		ReportVersionTable rplst = dataService.getReportVersionTable();
		int versionID = -1;
		
		try{
			versionID = rplst.addRecord( reportInfo.getName(), resourceId, versionControl, System.currentTimeMillis(),
									"", 0L, getFileWithoutHistDir(reportInfo.getReportFile()) );
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		return versionID;
	}
	
	/**
	 * Deletes the old report archive only if the trimmed path differs ignoring case, then rewrites
	 * the row with the new path and the current time.
	 */
	private void updateReportVersion( ReportInfo reportInfo, int resourceId, int versionID, String newVersionControl){
		ReportVersionTable rplst = dataService.getReportVersionTable();		
		ReportInfo oldReportInfo = (ReportInfo)getReportVersion(resourceId, versionID);
		
		if( !oldReportInfo.getReportFile().trim().equalsIgnoreCase( reportInfo.getReportFile().trim()) ){
			folderManager.delVersionArchive( oldReportInfo.getReportFile() );
		}	
		ReportVersionRecord rrd = new ReportVersionRecord( versionID, reportInfo.getName(), 
													 	   resourceId, reportInfo.getCreator(), reportInfo.getCreatedTime(), 
													 	   newVersionControl, System.currentTimeMillis(), getFileWithoutHistDir(reportInfo.getReportFile()) );
		rplst.updateRecord( rrd );

	}
	
	/**
	 * A resource id of exactly -1 sends the result to the dynamic store keyed by name; any other
	 * id uses the resource-id table together with its detail table.
	 */
	private int addResultVersion( ResultInfo resultInfo, int resourceId, String versionControl){
		if(resourceId == -1) return addDynamicResultVersion( resultInfo, versionControl );
		
		ResultVersionTableNew rstlst = dataService.getResultVersionTableNew();
		int versionID = -1;
		
		try{
			// A missing expiration time is stored as 0; toResultInfo later turns that back into
			// Date(0), not null.
			long expirationTime = 0l;
			if(resultInfo.getExpireationTime() != null) expirationTime = resultInfo.getExpireationTime().getTime();
			
			versionID = rstlst.addRecord( resultInfo.getName(), resourceId, versionControl, System.currentTimeMillis(),
										   "", 0L, resultInfo.getCatalogVerNum(), 
										   resultInfo.getCatalogResourceId(), resultInfo.getReportVerNum(), 
										   resultInfo.getReportResourceId(), resultInfo.getParamFile(), 
										   resultInfo.getResultFile(), resultInfo.getResultFormats(), 
										   resultInfo.getLaunchType(), resultInfo.getTaskId(), 
										   expirationTime, resultInfo.getExpire(), 
										   resultInfo.getExpireationMethod(), resultInfo.getSpecifiedFolder(), resultInfo.getReportAmount() );
			// One detail row per sheet is written under the new version id; sheets whose result is
			// null are skipped. If a detail insert throws, the loop stops, but the method still
			// returns the version id already assigned.
			Hashtable sheets = resultInfo.getSheetsResultDetails();
			if( sheets != null && sheets.size() > 0 ){// Add details 
				// The detail table is only reachable through the concrete implementation, so this
				// cast requires the data service to return ResultVersionTableImpl.
				ResultDetailTable rdt = ((ResultVersionTableImpl)rstlst).getResultDetailTable();
				Enumeration enumer = sheets.keys();
				while( enumer.hasMoreElements() ) {
					String report = (String )enumer.nextElement();
					ResultDetailedInfo sheet = (ResultDetailedInfo)sheets.get(report);
					String resultFile = sheet.getResult();
					if(resultFile == null) continue;
					rdt.addRecord( resourceId, versionID, report, getDisplayName(sheet, report), 
								   resultFile, sheet.getPlsResultBits(), sheet.getSecConstraintBits());
				}//while
			}//if	
			
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		return versionID;
	}
	
	/**
	 * Uses the sheet's own display name when one is set. Otherwise it falls back to the sheet key,
	 * except for the two reserved result keys, compared ignoring case, which leave the name null.
	 */
	private String getDisplayName(ResultDetailedInfo sheet, String name) {
		String displayName = sheet.getReportDisplayname();
		
		if(displayName == null) {
			if(name.equalsIgnoreCase("jrs.rst_result") ||
					name.equalsIgnoreCase("jrs.rsd_result")) { // report name is empty -- no need display name
				// do nothing
			}else {
				displayName = name;
			}
		}
		return displayName;
	}
	
	/**
	 * The main insert has no catch, so runtime errors from it reach the caller. Detail rows are
	 * keyed by result name and the new version id, and each failed detail insert is logged on its
	 * own while the loop goes on.
	 */
	private int addDynamicResultVersion( ResultInfo resultInfo, String versionControl) {
		int versionID = -1;
		DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
		long expirationTime = 0l;
		if(resultInfo.getExpireationTime() != null) expirationTime = resultInfo.getExpireationTime().getTime();
		
		versionID = dbst.addRecord( resultInfo.getName(), versionControl, System.currentTimeMillis(),
									   resultInfo.getCatalogVerNum(), resultInfo.getCatalogResourceId(), 
									   resultInfo.getReportVerNum(), resultInfo.getReportResourceId(), 
									   resultInfo.getParamFile(), resultInfo.getResultFile(), 
									   resultInfo.getResultFormats(), resultInfo.getLaunchType(),
									   resultInfo.getTaskId(), expirationTime, 
									   resultInfo.getExpire(), resultInfo.getExpireationMethod(), resultInfo.getReportAmount() );

		Hashtable sheets = resultInfo.getSheetsResultDetails();
		if( sheets != null && sheets.size() > 0 ){// Add details 
			DynamicResultDetailTable rdt = ((DynamicResultVersionTableImpl)dbst).getResultDetailTable();
			Enumeration enumer = sheets.keys();
			while( enumer.hasMoreElements() ) {
				String report = (String )enumer.nextElement();
				ResultDetailedInfo sheet = (ResultDetailedInfo)sheets.get(report);
				String resultFile = sheet.getResult();
				if(resultFile == null) continue;
				try {
					rdt.addRecord( resultInfo.getName(), versionID, report, 	getDisplayName(sheet, report), resultFile, 
						sheet.getPlsResultBits(), sheet.getSecConstraintBits());
				} catch (SQLException e) {
					ServiceLogger.logError(e.getMessage());
				}
			}//while
		}//if
		
		return versionID;
	}
	
	/**
	 * The old version must exist and have a result file, and the new info must carry a non-null
	 * expiration time, or this method throws before any write. A changed result file, compared
	 * trimmed and ignoring case, removes the old archive first.
	 */
	private void updateResultVersion( ResultInfo resultInfo, int resourceId, int versionID, String versionControl){
		ResultInfo oldResultInfo = (ResultInfo)getResultVersion(resourceId, versionID);
		if( !oldResultInfo.getResultFile().trim().equalsIgnoreCase( resultInfo.getResultFile().trim() ) ){
			folderManager.delVersionArchive( oldResultInfo.getResultFile() );
		}
		ResultVersionRecord rrd = new ResultVersionRecord( versionID, resultInfo.getName(), 
															  resourceId, resultInfo.getCreator(), resultInfo.getCreatedTime(), 
				  				 		 					  versionControl, System.currentTimeMillis(), resultInfo.getCatalogVerNum(), 
				  				 		 					  resultInfo.getCatalogResourceId(), resultInfo.getReportVerNum(), 
				  				 		 					  resultInfo.getReportResourceId(), resultInfo.getParamFile(), 
				  				 		 					  resultInfo.getResultFile(), resultInfo.getResultFormats(), 
				  				 		 					  resultInfo.getLaunchType(), resultInfo.getTaskId(), 
				  				 		 					  resultInfo.getExpireationTime().getTime(), resultInfo.getExpire(), 
				  				 		 					  resultInfo.getExpireationMethod(), resultInfo.getSpecifiedFolder() );
		rrd.setReportAmount(resultInfo.getReportAmount());
		// Non-negative ids rewrite the resource-id table; every negative id, including -1,
		// rewrites the dynamic table.
		if(resourceId >= 0){
			try{
				ResultVersionTableNew rstlst = dataService.getResultVersionTableNew();
				rstlst.updateRecord( rrd );
				Hashtable sheets = resultInfo.getSheetsResultDetails();
				// Detail rows are replaced only when the new info carries sheets: old rows for
				// this version are deleted, then one row is added per sheet with a non-null
				// result. With no sheets, the existing detail rows stay.
				if( sheets != null && sheets.size() > 0 ){// Add details 
					ResultDetailTable rdt = ((ResultVersionTableImpl)rstlst).getResultDetailTable();
					rdt.delRecord( versionID, resourceId);
					Enumeration enumer = sheets.keys();
					while( enumer.hasMoreElements() ) {
						String report = (String )enumer.nextElement();
						ResultDetailedInfo sheet = (ResultDetailedInfo)sheets.get(report);
						String resultFile = sheet.getResult();
						if(resultFile == null) continue;
						rdt.addRecord( resourceId, versionID, report, getDisplayName(sheet, report), 
									   resultFile, sheet.getPlsResultBits(), sheet.getSecConstraintBits());
					}//while
				}//if						
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		else { // resourceId < 0, dynamic result version
			DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
			dbst.updateRecord( rrd );
			Hashtable sheets = resultInfo.getSheetsResultDetails();
			if( sheets != null && sheets.size() > 0 ){// Add details 
				DynamicResultDetailTable rdt = ((DynamicResultVersionTableImpl)dbst).getResultDetailTable();
				// In the dynamic store, detail rows are keyed by result name rather than resource
				// id.
				rdt.delRecord( resultInfo.getName(), versionID);
				Enumeration enumer = sheets.keys();
				while( enumer.hasMoreElements() ) {
					String report = (String )enumer.nextElement();
					ResultDetailedInfo sheet = (ResultDetailedInfo)sheets.get(report);
					String resultFile = sheet.getResult();
					if(resultFile == null) continue;
					try {
						rdt.addRecord( resultInfo.getName(), versionID, report, getDisplayName(sheet, report), 
							resultFile, sheet.getPlsResultBits(), sheet.getSecConstraintBits());
					} catch (SQLException e) {
						ServiceLogger.logError(e.getMessage());
					}
				}//while
			}//if
		}
	}

	/**
	 * Returns an empty CatalogInfoImpl, not null, when no record matches; the path is made
	 * absolute by toCatalogInfo.
	 */
	private ResourceInfo getCatalogVersion( int resourceId, int versionID){
		CatalogInfo catalogInfo = new CatalogInfoImpl();
		CatalogVersionTable callst = dataService.getCatalogVersionTable();
		CatalogVersionRecord crd = (CatalogVersionRecord)callst.getRecord( versionID, resourceId);

		if( crd != null){
			catalogInfo = toCatalogInfo(crd);
		}
		return catalogInfo;
	}
	
	private ResourceInfo getReportVersion( int resourceId, int versionID){
		ReportInfo reportInfo = new ReportInfoImpl();
		ReportVersionTable rplst = dataService.getReportVersionTable();
		ReportVersionRecord rrd = (ReportVersionRecord)rplst.getRecord( versionID, resourceId );
		if( rrd != null ){
			reportInfo = toReportInfo(rrd);
		}
		return reportInfo;
	}
	
	/**
	 * Ids below -1 are mapped to a result name and read from the dynamic table; everything else,
	 * including -1, reads the resource-id table. The record must exist, because the detail attach
	 * step reads fields of the returned info.
	 */
	private ResourceInfo getResultVersion( int resourceId, int versionID){
		ResultInfo resultInfo = null;
		if(resourceId < -1) {// get result from dynamic repository
			DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
			String resource = dataService.getResourceMapTable().getResource( resourceId );
			ResultVersionRecord rrd = dbst.getRecord( resource, versionID );
			resultInfo = toResultInfo(rrd);
			resultInfo = attachDynamicResultDetails( resultInfo, dbst);
		}else{
			ResultVersionTableNew rstlst = dataService.getResultVersionTableNew();
			ResultVersionRecord rstRd = (ResultVersionRecord)rstlst.getRecord( versionID, resourceId);
			resultInfo = toResultInfo(rstRd);
			resultInfo = attachResultDetails( resultInfo, rstlst);
		}
		return resultInfo;
	}
	
	/**
	 * Returns null for ids of -1 or above and for ids with no dynamic record; when found, detail
	 * rows are merged in by result name and version.
	 */
	private ResourceInfo getDynamicResultVersionByID( int resVerNum)
	{	
		ResultInfo resultInfo = null;
		if( resVerNum < -1 ) {
			DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
			ResultVersionRecord rrd = dbst.getRecordByID(resVerNum );
			if( rrd != null )
			{
				resultInfo = toResultInfo(rrd);
				resultInfo = attachDynamicResultDetails( resultInfo, dbst);
			}
		}else {
			ResultVersionRecord rstRd = new ResultVersionRecord() ;
		}
		
		return resultInfo;
	}
	
	/**
	 * Asks the dynamic table for the record id of a named result version; the table's answer is
	 * returned unchanged, with -1 only as the starting value.
	 */
	public int getDynamicResultVersionId(String resultName, int resNumber){
		int resultVersionId = -1;
		DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
		resultVersionId = dbst.getVersionRecordId(resultName, resNumber);
		return resultVersionId;
	}

	/**
	 * Returns null rather than an empty object when the catalog has no versions, unlike
	 * getCatalogVersion.
	 */
	private ResourceInfo getLatestCatalogVersion( int resourceId){
		CatalogInfo catalogInfo = new CatalogInfoImpl();
		CatalogVersionTable callst = dataService.getCatalogVersionTable();
		CatalogVersionRecord crd = (CatalogVersionRecord)callst.getLatestVerRec( resourceId);
		
		if( crd != null)	
			return toCatalogInfo(crd);
		return null;
	}
	
	private ResourceInfo getEarliestCatalogVersion( int resourceId){
		CatalogInfo catalogInfo = new CatalogInfoImpl();
		CatalogVersionTable callst = dataService.getCatalogVersionTable();
		CatalogVersionRecord crd = (CatalogVersionRecord) callst.getEarliestVerRec( resourceId);
		
		if( crd != null ){
			return toCatalogInfo(crd);
		}
		return null;
	}
	
	private ResourceInfo getLatestReportVersion( int resourceId){
		ReportInfo reportInfo = new ReportInfoImpl();
		ReportVersionTable rplst = dataService.getReportVersionTable();
		ReportVersionRecord rrd = (ReportVersionRecord)rplst.getLatestVerRec( resourceId );
		if( rrd != null ){
			return toReportInfo(rrd);
		}
		return null;
	}
	
	private ResourceInfo getEarliestReportVersion( int resourceId){
		ReportInfo reportInfo = new ReportInfoImpl();
		ReportVersionTable rplst = dataService.getReportVersionTable();
		ReportVersionRecord rrd = (ReportVersionRecord)rplst.getEarliestVerRec( resourceId );
		if( rrd != null ){
			return toReportInfo(rrd);
		}
		return null;
	}
	
	/**
	 * Only the resource-id table is searched, so a dynamic result id below -1 finds nothing
	 * through this path.
	 */
	private ResourceInfo getLatestResultVersion( int resourceId){
		ResultInfo resultInfo = new ResultInfoImpl();
		ResultVersionTableNew rstlst = dataService.getResultVersionTableNew();
		ResultVersionRecord rstRd = (ResultVersionRecord)rstlst.getLatestVerRec( resourceId );
		if( rstRd != null ){
			resultInfo = toResultInfo(rstRd);
			return attachResultDetails( resultInfo, rstlst);
		}
		return null;
	}
	
	/**
	 * Merges detail rows for the result's resource id and version number into its sheet map, keyed
	 * by report; a later row with the same report replaces an earlier one. When no rows exist the
	 * map is left as it was, which may be null.
	 */
	private ResultInfo attachResultDetails(ResultInfo resultInfo, ResultVersionTableNew rstlst){
		ResultDetailTable rdt = ((ResultVersionTableImpl)rstlst).getResultDetailTable();
		Vector resultFiles = rdt.getResultFiles( resultInfo.getResID(), resultInfo.getVersionNumber());
		if( resultFiles != null && resultFiles.size() > 0) {
			Hashtable sheets = resultInfo.getSheetsResultDetails();
			if( sheets == null ) sheets = new Hashtable();
			for( int i=0; i<resultFiles.size(); ++i ) {
				ResultDetailRecord rd = (ResultDetailRecord)resultFiles.elementAt(i);
				sheets.put( rd.getReport(), rd );
			}//for
			resultInfo.setSheetsResultDetails( sheets );
		}//if
		return resultInfo;
	}
	
	/**
	 * Same merge as attachResultDetails, but rows are found by result name and version number in
	 * the dynamic detail table.
	 */
	private ResultInfo attachDynamicResultDetails(ResultInfo resultInfo, DynamicResultVersionTable vst) {
		DynamicResultDetailTable rdt = ((DynamicResultVersionTableImpl)vst).getResultDetailTable();
		Vector resultFiles = rdt.getResultFiles( resultInfo.getName(), resultInfo.getVersionNumber());
		if( resultFiles != null && resultFiles.size() > 0) {
			Hashtable sheets = resultInfo.getSheetsResultDetails();
			if( sheets == null ) sheets = new Hashtable();
			for( int i=0; i<resultFiles.size(); ++i ) {
				DynamicResultDetailRecord rd = (DynamicResultDetailRecord)resultFiles.elementAt(i);
				sheets.put( rd.getReport(), rd );
			}//for
			resultInfo.setSheetsResultDetails( sheets );
		}//if
		return resultInfo;
	}
	
	/**
	 * Returns null when no record exists; adjustVersions depends on this finding the same store it
	 * counted.
	 */
	private ResourceInfo getEarliestResultVersion( int resourceId){
		ResultInfo resultInfo = null;
		if(resourceId < -1) {
			DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
			String resource = dataService.getResourceMapTable().getResource( resourceId );
			ResultVersionRecord rrd = dbst.getEarliestVerRec( resource);
			if(rrd != null){
				resultInfo = toResultInfo(rrd);
				resultInfo = attachDynamicResultDetails( resultInfo, dbst);
			}
		}
		else {
			ResultVersionTableNew rstlst = dataService.getResultVersionTableNew();
			ResultVersionRecord rstRd = (ResultVersionRecord)rstlst.getEarliestVerRec( resourceId );
			if( rstRd != null ){
				resultInfo = toResultInfo(rstRd);
				resultInfo = attachResultDetails( resultInfo, rstlst);
			}
		}
		return resultInfo;
	}

	/**
	 * Builds a map of version number to catalog info; if two records share a version number, the
	 * later one wins.
	 */
	private IntKeyHashtable getCatalogVersions( int catalogId){
		IntKeyHashtable catalogs = new IntKeyHashtable();
		Vector records = null;
		
		CatalogVersionTable callst = dataService.getCatalogVersionTable();

		try{
			records = callst.getAllRecords( catalogId );
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		
		// If getAllRecords threw, records is still null at this point, and the loop fails.
		for( int i=0; i<records.size(); ++i ){
			CatalogInfo catalogInfo = toCatalogInfo( (CatalogVersionRecord)records.elementAt(i) );
			catalogs.put( catalogInfo.getVersionNumber(), catalogInfo );
		}
		return catalogs;
	}
	
	private IntKeyHashtable getReportVersions( int reportId){
		IntKeyHashtable reports = new IntKeyHashtable();
		Vector records = null;
		ReportInfo reportInfo = null;
		
		ReportVersionTable rplst = dataService.getReportVersionTable();
		
		try{
			records = rplst.getAllRecords( reportId );
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		
		for( int i=0; i<records.size(); ++i){
			ReportVersionRecord rrd = (ReportVersionRecord)records.elementAt(i);
			if(rrd != null) {
				reportInfo = toReportInfo(rrd);
				reports.put( reportInfo.getVersionNumber(), reportInfo );
			}
		}
		return reports;
	}
	
	/**
	 * Uses the same below -1 split as getResultVersion and attaches details to each version.
	 * Errors in the resource-id branch are logged and give a partial or empty map, while errors in
	 * the dynamic branch propagate.
	 */
	private IntKeyHashtable getResultVersions( int resultId){
		IntKeyHashtable results = new IntKeyHashtable();
		Vector records = null;
		ResultVersionRecord rstRd = null;
		ResultInfo resultInfo = null;
		if(resultId < -1) {
			DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
			String resource = dataService.getResourceMapTable().getResource( resultId );
			records = dbst.getAllRecords(resource);
			
			for( int i=0; i<records.size(); ++i){
				rstRd = (ResultVersionRecord)records.elementAt(i);
				resultInfo = toResultInfo(rstRd);
				resultInfo = attachDynamicResultDetails( resultInfo, dbst);
				results.put( resultInfo.getVersionNumber(), resultInfo );
			}
		}
		else {
			ResultVersionTableNew rstlst = dataService.getResultVersionTableNew();
			try {
				records = rstlst.getAllRecords( resultId );
			
				for( int i=0; i<records.size(); ++i){
					rstRd = (ResultVersionRecord)records.elementAt(i);
					resultInfo = toResultInfo(rstRd);
					resultInfo = attachResultDetails( resultInfo, rstlst);
					results.put( resultInfo.getVersionNumber(), resultInfo );
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		
		return results;
	}

	/**
	 * Must be called before any archive deletion, trimming or archive path lookup; calling it
	 * again replaces the manager.
	 */
	public void setVersionFolderManager(String versionHome) {
		folderManager = new VersionFolderManager(versionHome); 
	}

	public VersionFolderManager getVersionFolderManager() {
		return folderManager;
	}
	
	/**
	 * Passes the new folder count straight to the folder manager, so it needs
	 * setVersionFolderManager to have run first.
	 */
	public void chgVerFldNum(int versionFolderAmount) {
		folderManager.changeVersionFolderAmount( versionFolderAmount );
	}

	public String getArchivePath( String folder ) {
		return folderManager.getArchivePath( folder );
	}

	public void setSchedulingService(JRSchedulingService schedulingService) {
		this.schedulingService = schedulingService;
	}

	/**
	 * Checks only the resource-id result table; dynamic results are not consulted.
	 */
	public boolean hasResultWithTaskID(String taskID) {
		return dataService.getResultVersionTableNew().hasResultWithTaskID( taskID );
	}
	
	/**
	 * After this, every method that uses the folder manager fails until setVersionFolderManager is
	 * called again.
	 */
	public void clearMem() {
		folderManager.clearMem();
		folderManager = null;
		schedulingService = null;
	}
	
	/**
	 * Plain concatenation onto the separator-terminated root; for "v1/a.cat" and root
	 * "/srv/history/" the result is "/srv/history/v1/a.cat".
	 */
	public String getFileWithHistory(String file)
	{
		return histDir + file;
	}
	/**
	 * Strips the root only when the path starts with it exactly, so paths outside the history root
	 * are stored unchanged. The argument must be non-null.
	 */
	public String getFileWithoutHistDir(String file)
	{
		String srcPath = file;
		int index = histDir.length();
		if(srcPath.startsWith(histDir))
			srcPath = srcPath.substring(index);
		return srcPath;
		
	}

	/**
	 * Deletes every dynamic result version built on the given catalog. The stored result file is
	 * relative, so it is made absolute before the archive is deleted, and each row is then removed
	 * by version name and id.
	 */
	public void removeResultsByCatalog(int catalogID)
	{
		DynamicResultVersionTable drvtable = dataService.getDynamicResultVersionTable();
		ResultVersionRecord resultVersionRecord = null;
		Vector results = null;
		String resultName = null;
		results = drvtable.getRecordsByCatalog(catalogID);
		if(results == null || results.size() == 0)
			return;
		for(int i = 0; i < results.size(); i ++)
		{
			resultVersionRecord = (ResultVersionRecord)results.elementAt(i);
			folderManager.delVersionArchive(getFileWithHistory(resultVersionRecord.getResultFile()));
			drvtable.deleteRecord(resultVersionRecord.getVersionName(), resultVersionRecord.getVersionID());
		}
	}
	
	/**
	 * Reads only the resource-id result table and does not attach detail rows; returns an empty
	 * Vector, never null, when nothing matches.
	 */
	public Vector getResultByReport(int reportID)
	{
		Vector results = new Vector();
		ResultVersionTableNew  rstlst = dataService.getResultVersionTableNew();
		Vector rstRds = rstlst.getRecordsByReport(reportID);
		ResultVersionRecord rstRd = null;
		if(rstRds == null || rstRds.size() == 0)
			return results;
		for(int i =0; i < rstRds.size(); i ++)
		{
			rstRd = (ResultVersionRecord)rstRds.elementAt(i);
			results.add(toResultInfo(rstRd));
		}
		return results;
	}
	
	/**
	 * Same as getResultByReport but filtered by catalog id; the returned infos carry no sheet
	 * details.
	 */
	public Vector getResultByCatalog(int catalogID)
	{
		Vector results = new Vector();
		ResultVersionTableNew  rstlst = dataService.getResultVersionTableNew();
		Vector rstRds = rstlst.getRecordsByCatalog(catalogID);
		ResultVersionRecord rstRd = null;
		if(rstRds == null || rstRds.size() == 0)
			return results;
		for(int i =0; i < rstRds.size(); i ++)
		{
			rstRd = (ResultVersionRecord)rstRds.elementAt(i);
			results.add(toResultInfo(rstRd));
		}
		return results;
	}
	
	/**
	 * Purges dynamic result versions the table reports as expired: archive folder first, then the
	 * parameter file, then the row. Detail rows are not attached here, so the sheet fallback runs
	 * on whatever details toResultInfo set, and there is no catch, so the first failure stops the
	 * purge.
	 */
	public void expireDynamicResultDelete() 	{
		DynamicResultVersionTable dbst = dataService.getDynamicResultVersionTable();
		Vector records = dbst.getExpiredVersions();
		if(records == null || records.size() == 0) return;
		for(int i = 0;i < records.size();i++){
			ResultVersionRecord record = (ResultVersionRecord)records.elementAt(i);
			ResultInfo resInfo = toResultInfo(record);
			String resultFile = resInfo.getResultFile();					
			if(resultFile == null || resultFile.trim().length() == 0) {
				Hashtable detailTable = resInfo.getSheetsResultDetails();
				if(detailTable != null) {
					Enumeration enumeration = detailTable.keys();
					if(enumeration.hasMoreElements()) {
						String firstReport = (String)enumeration.nextElement();
						ResultDetailedInfo rdi = (ResultDetailedInfo)detailTable.get(firstReport);
						resultFile = rdi.getResult();
					}
				}
			}
			folderManager.delVersionArchiveFolder(resInfo.getSpecifiedFolder (), resultFile);
			deleteParamFile(resInfo);
			// The row is addressed by the record's report name together with its version id.
			dbst.deleteRecord(record.getReportName(), record.getVersionID());
		}
	}
	
	/**
	 * Null in gives null out. Expiration millis always become a Date, so a stored 0 comes back as
	 * Date(0), not null. The result file is copied as stored, without the history prefix that
	 * report and catalog paths get.
	 */
	private ResultInfo toResultInfo(ResultVersionRecord rrd)
	{
		if(rrd == null) return null;
		ResultInfo resultInfo = new ResultInfoImpl();
		resultInfo.setVersionNumber( rrd.getVersionID());
		resultInfo.setName( rrd.getVersionName());
		resultInfo.setCreator( rrd.getCreator() );
		resultInfo.setCreatedTime( rrd.getCreatedTime() );
		resultInfo.setCatalogVerNum( rrd.getCatalogVerNum() );
		resultInfo.setCatalogReourceId( rrd.getCatalogResNum() );
		resultInfo.setReportVerNum( rrd.getReportVerNum() );
		resultInfo.setReportResourceId( rrd.getReportResNum() );
		resultInfo.setParamFile( rrd.getParamFile() );
		resultInfo.setResultFile( rrd.getResultFile() );
		resultInfo.setResultFormats( rrd.getResultFmts() );
		resultInfo.setLaunchType( rrd.getLaunchType() );
		resultInfo.setTaskId( rrd.getTaskID() );
		resultInfo.setExpireationTime( new Date( rrd.getExpirationTime() ) );
		resultInfo.setExpire( rrd.getExpire() );
		resultInfo.setExpireationMethod( rrd.getExpireationMethod() );
		resultInfo.setSpecifiedFolder( rrd.getSpecifiedFolder() );
		resultInfo.setReportAmount( rrd.getReportAmount() );
		resultInfo.setResID( rrd.getResourceID() );
		return resultInfo;
	}
	
	/**
	 * The stored relative report path gets the history root put back, undoing
	 * getFileWithoutHistDir from the add and update paths.
	 */
	private ReportInfo toReportInfo(ReportVersionRecord rrd)
	{
		ReportInfo reportInfo = new ReportInfoImpl();
		reportInfo.setVersionNumber( rrd.getVersionID() );
		reportInfo.setName( rrd.getVersionName() );
		reportInfo.setCreator( rrd.getCreator() );
		reportInfo.setCreatedTime( rrd.getCreatedTime() );
		reportInfo.setReportFile( getFileWithHistory(rrd.getReportFile()) );
		return reportInfo;
	}
	
	/**
	 * As with reports, the catalog path is rebuilt as an absolute path under the history root.
	 */
	private CatalogInfo toCatalogInfo(CatalogVersionRecord crd)
	{
		CatalogInfo catalogInfo = new CatalogInfoImpl();
		catalogInfo.setVersionNumber( crd.getVersionID() );
		catalogInfo.setName( crd.getVersionName() );
		catalogInfo.setCreator( crd.getCreator() );
		catalogInfo.setCreatedTime( crd.getCreatedTime() );
		catalogInfo.setCatalog( getFileWithHistory(crd.getCatalogFile()) );
		return catalogInfo;
	}
	
	/**
	 * Here -1 selects the dynamic detail table keyed by result name; any other id updates the
	 * resource-id detail table, where the name is ignored.
	 */
	@Override
	public void updateViewedFormats(int resourceID, String resultName,
			int versionID, String viewedFormats, long viewedTime) {
		if(resourceID == -1) {
			DynamicResultDetailTable drdt = ((DynamicResultVersionTableImpl)dataService.getDynamicResultVersionTable()).getResultDetailTable();
			drdt.updateViewedFormats( resultName, versionID, viewedFormats, viewedTime);
		} else {
			ResultDetailTable rdt = ((ResultVersionTableImpl)dataService.getResultVersionTableNew()).getResultDetailTable();
			rdt.updateViewedFormats( resourceID, versionID, viewedFormats, viewedTime);
		}
	}
}// class
