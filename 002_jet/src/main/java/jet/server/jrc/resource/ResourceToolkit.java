/*
 * Imports report and catalog files from a local directory tree into a server resource folder,
 * copying each file and the files it references into the user's archive directory. The
 * importResources overloads walk the directory, classify each file by name and build a
 * ResourceInfo through buildResourceInfo or buildResourceInfoCopied, which rely on
 * copyReportFiles, copyReportToArchive and convertRptSchema. Reports in an older schema can be
 * converted first, with a catalog found next to the report or already in the target folder.
 * createResourceInfo builds report, catalog or result entries from a property table, and
 * convertingOldReport converts a report into a temp directory, remembering the result in a shared
 * cache. Each conversion takes a converter from ConverterFactory.getConverter and then calls
 * ConverterFactory.destroy.
 */
package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.util.WildcardMatcher;

/**
 * Every member is static, so the fields below are the only state, and they are shared by all
 * callers in the server.
 */
public class ResourceToolkit {
	
	/**
	 * Filled lazily by getHistDir and kept with a trailing separator from then on; setHistDir
	 * replaces it, and setting it to null makes the next getHistDir compute it again.
	 */
	private static String histDir = null;

	/**
	 * Starts as ServerEnv.homePath and is replaced by setReportHome.
	 */
	private static String reportHome = ServerEnv.homePath;
	
	/**
	 * Maps a key of the form "reportPath[catalogPath]" to the path of the converted temp copy;
	 * every read and write happens inside a synchronized block on this object in
	 * convertReportToTemp.
	 */
	private static final Properties resourcePathCache = new Properties();

	/**
	 * Incremented on every convertReportToTemp call and added to the temp directory name, so the
	 * tenth conversion writes into a directory ending in "_10".
	 */
	private static long resourceCounter = 0;
	
	/**
	 * imports the resources from a directory to a folder.
	 */	
	public static void importResources(File importDir, Folder importFolder, 
	                    boolean recursive, boolean overwrite, 
	                    ResourceTreeManagerImpl manager, String userName) {	
		// Delegates with xml set to false.
		importResources(importDir, importFolder, recursive, overwrite, false, manager, userName);							
	}
	
	/**
	 * imports the resources from a directory to a folder.
	 */
	public static void importResources(File importDir, Folder importFolder, 
	                    boolean recursive, boolean overwrite, boolean xml,
	                    ResourceTreeManagerImpl manager, String userName) {	
        // Delegates to the full overload with excludeLeaf false and a null option table, so no
        // permission values, style directory or font directory are applied.
        importResources(importDir, importFolder, recursive, overwrite, false, manager, userName, false, null);							
	}
	
	/**
	 * imports the resources from a directory to a folder.
	 */
	public static void importResources(File importDir, Folder importFolder, 
                boolean recursive, boolean overwrite, boolean xml,
                ResourceTreeManagerImpl manager, String userName, boolean excludeLeaf, Hashtable object) {
		// A missing path or a plain file makes the call return without doing anything and without
		// logging.
		if (importDir.exists() && importDir.isDirectory()) {
			String[] files = importDir.list();
			Folder importFolder2 = null;
			Resource res = null;	    
            // When jrs.folder_with_contents is true, jrs.permission_values is not put into the
            // tables for new folders and resources; a null option table also means no permission
            // values.
            boolean writePermission = object != null && CSUtil.getBoolean((String)object.get("jrs.folder_with_contents"), false);
            Vector sheets = new Vector();
            // Style files are copied once per call, and because the option table is passed down on
            // recursion, this repeats for every subdirectory.
            if (object != null)
                saveStyleFiles((String)object.get("jrs.deploy_local_style_dir"));
            // The font directory is passed to buildResourceInfo so a report's font references can
            // be resolved against it.
            String resourceTopath = object == null ? null : (String)object.get("jrs.deploy_local_font_dir");
			for (int i = 0; i < files.length; i++) {
				File nextFile = new File(importDir, files[i]);
				boolean isCatalogFile = false, isReportFile = false;

				// Each entry has its own try block, so a failure on one file is logged and the
				// loop goes on with the next entry.
				try {
					// With excludeLeaf true, directories are not made into folders and instead go
					// through the file-name checks below.
					if (nextFile.isDirectory() && !excludeLeaf) {
						Hashtable ht = new Hashtable();
						ht.put("jrs.node_name", files[i] );	
						if (!writePermission && object != null && object.get("jrs.permission_values") != null)
							ht.put("jrs.permission_values", object.get("jrs.permission_values") );	
						try {
							// Cleared first so a folder from an earlier entry is never reused when
							// addSubFolder throws.
							importFolder2 = null;
							importFolder2 = manager.addSubFolder(importFolder, ht, userName);
						}
						catch (NodeExistsException ne) {
							// If the folder already exists, its child is reused only when it has
							// node type 1, the type this code casts to Folder; otherwise the
							// directory is skipped.
							Node node = importFolder.getChild(files[i]);
							if (node != null && node.getNodeType() == 1)
								importFolder2 = (Folder)node;
						}
						
						// The recursive call always passes excludeLeaf false, so nested
						// directories are descended into even when the top call excluded them.
						if (importFolder2 != null && recursive)
							importResources(nextFile, importFolder2, recursive, overwrite, xml, manager, userName, false, object);
													
						continue;
					}
					
					// A name is checked as a catalog first, so a name accepted by both checks is
					// imported as a catalog.
					if (CSUtil.isCatalogFile(files[i])) {
						isCatalogFile = true;
					}
					else {
						if (CSUtil.isOrdinaryReportFile(files[i])) {
							isReportFile = true;							
						}
					}	

					if (!isCatalogFile && !isReportFile) continue;
					
					// Without overwrite, a name already present in the folder is skipped, so
					// importing the same directory twice adds nothing new.
					if (!overwrite && importFolder.hasChild(files[i])) continue;
					
					Hashtable ht2 = new Hashtable();
					ht2.put("jrs.node_name", files[i] );
					
					if (isCatalogFile)
						ht2.put("jrs.node_type", String.valueOf(2) );
					else
						ht2.put("jrs.node_type", String.valueOf(0) );		
					if (!writePermission && object != null && object.get("jrs.permission_values") != null)
						ht2.put("jrs.permission_values", object.get("jrs.permission_values") );														
				
					// buildResourceInfo copies the file and its referenced files into the archive
					// before the node is added, and returns null when the name is not a valid node
					// name.
					manager.addResource(importFolder,
									ht2,
									buildResourceInfo(nextFile.getCanonicalPath(), userName, resourceTopath, manager),
									userName);
										
				}catch(Exception e) {
					// Errors are logged at level 3 and never reach the caller, so a partly failed
					// import still returns normally.
					ServiceLogger.logError(e, 3);
				}	
			}
		}
	}
	
	/**
	 * imports the resources from a directory to a folder.
	 */	
	public static void importResourcesWithConvert(File importDir, Folder importFolder, 
					                    boolean recursive, boolean overwrite, 
					                    ResourceTreeManagerImpl manager, String userName) {	
		// Delegates with xml false, excludeLeaf false and no option table.
		importResourcesWihtConvert(importDir, importFolder, recursive, overwrite, false, manager, userName, false, null);							
	}
	
	/**
	 * imports the resources from a directory to a folder.
	 */
	public static void importResourcesWihtConvert(File importDir, Folder importFolder, 
				                    boolean recursive, boolean overwrite, boolean xml,
				                    ResourceTreeManagerImpl manager, String userName ,boolean excludeLeaf, Hashtable object) {
		// Works like the nine-argument importResources but never attaches permission values and
		// checks each report for the older schema before importing it.
		if (importDir.exists() && importDir.isDirectory()) {
			String[] files = importDir.list();
			Folder importFolder2 = null;
			Resource res = null;	    
			Vector sheets = new Vector();
			if (object != null)
				saveStyleFiles((String)object.get("jrs.deploy_local_style_dir"));
			
			String resourceTopath = object == null ? null : (String)object.get("jrs.deploy_local_font_dir");
			
			for (int i = 0; i < files.length; i++) {
				File nextFile = new File(importDir, files[i]);	
				boolean isCatalogFile = false, isReportFile = false;

				try {
					// Subfolders are created or reused exactly as in importResources, then walked
					// by this method again so nested reports are converted too.
					if (nextFile.isDirectory() && !excludeLeaf) {
						Hashtable ht = new Hashtable();
						ht.put("jrs.node_name", files[i] );		
						try {
							importFolder2 = null;
							importFolder2 = manager.addSubFolder(importFolder, ht, userName);
						}
						catch (NodeExistsException ne) {
							Node node = importFolder.getChild(files[i]);
							if (node != null && node.getNodeType() == 1)
								importFolder2 = (Folder)node;
						}
						
						if (importFolder2 != null && recursive)
							importResourcesWihtConvert(nextFile, importFolder2, recursive, overwrite, xml, manager, userName, false, object);
							
						continue;
					}
					
					if (CSUtil.isCatalogFile(files[i])) {
						isCatalogFile = true;
					}
					else {
						if (CSUtil.isOrdinaryReportFile(files[i])) {
							isReportFile = true;							
						}
					}	

					if (!isCatalogFile && !isReportFile) continue;
					
					if (!overwrite && importFolder.hasChild(files[i])) continue;
					
					Hashtable ht2 = new Hashtable();
					ht2.put("jrs.node_name", files[i] );
					if (isCatalogFile)
						ht2.put("jrs.node_type", String.valueOf(2) );
					else
						ht2.put("jrs.node_type", String.valueOf(0) );		
										
					// Only report files go through the schema check; catalog files are copied as
					// they are.
					if (!isCatalogFile && isReportFile) 
					{			
						// Holds the report file's canonical path.
						String catalogPath = nextFile.getCanonicalPath();
						Converter converter = ConverterFactory.getConverter();
						// For an old-schema report the catalog used for conversion is the first
						// catalog file in the report's directory, or else the real path of a
						// matching resource already in the target folder; it can still be null if
						// neither exists.
						boolean isOldFormat = converter.isPreviousReportSchema(catalogPath);
						
						if (isOldFormat) {
							String catalog = findCatalogInDir(catalogPath);
							if (catalog == null) catalog = findRealPathOfChild(importFolder);
							manager.addResource(importFolder,
									ht2,
									buildResourceInfoCopied(catalogPath, catalog, userName, null, manager),
									userName);	
						}
						else {						
							// A null font path is passed for reports here, while catalogs below
							// take the configured font directory.
							manager.addResource(importFolder,
										ht2,
										buildResourceInfo(catalogPath, userName, null, manager),
										userName);
						}
						
						// The converter is released after every report, so each report gets a
						// fresh converter from ConverterFactory.
						ConverterFactory.destroy();
					} 
					else 
					{					
						manager.addResource(importFolder,
								ht2,
								buildResourceInfo(nextFile.getCanonicalPath(), userName, resourceTopath, manager),
								userName);
					}
											
				}catch(Exception e) {
					ServiceLogger.logError(e, 3);
				}	
			}
		}
	}
	
	
	
	/**
	 * imports the resources from a directory to a folder, overwriting existing ones.
	 */
	public static void importResources(File importDir, Folder importFolder, boolean recursive,
	                    ResourceTreeManagerImpl manager, String userName) {
		// Delegates with overwrite set to true, so existing resources with the same name are
		// replaced.
		importResources(importDir, importFolder, recursive, true, manager, userName);
	}
	
	/**
	 * imports the resources from a directory to a folder.
	 */
	public static void importResources(File importDir, Folder importFolder, String excludeName,
	                    ResourceTreeManagerImpl manager, String userName) {
		// Imports only the files directly in importDir, skips subdirectories, and never checks for
		// existing children. The name comparison ignores case, so excludeName "main.cat" also
		// skips "MAIN.CAT".
		if (importDir.exists() && importDir.isDirectory()) {
			String[] files = importDir.list();
			Resource res = null;	    
	
			for (int i = 0; i < files.length; i++) {
				File nextFile = new File(importDir, files[i]);
				boolean isCatalogFile = false, isReportFile = false;

				try {
					if (nextFile.isDirectory() || files[i].equalsIgnoreCase(excludeName)) {
						continue;
					}
					
					if (CSUtil.isCatalogFile(files[i])) {
						isCatalogFile = true;
					}
					else {
						if (CSUtil.isOrdinaryReportFile(files[i])) {
							isReportFile = true;							
						}
					}	

					if (!isCatalogFile && !isReportFile) continue;
					
					Hashtable ht2 = new Hashtable();
					ht2.put("jrs.node_name", files[i] );
					
					if (isCatalogFile)
						ht2.put("jrs.node_type", String.valueOf(2) );
					else
						ht2.put("jrs.node_type", String.valueOf(0) );					

					manager.addResource(importFolder,
									ht2,
									buildResourceInfo(nextFile.getCanonicalPath(), userName, null, manager),
									userName);
										
				}catch(Exception e) {
					ServiceLogger.logError(e, 3);
				}	
			}
		}
	}
	
    /**
     * Same flat import as the overload above, with the option to convert old-schema reports; the
     * file's own canonical path is passed on as the font resource path.
     */
    public static void importResources(File importDir, Folder importFolder, String excludeName, boolean convert,
            ResourceTreeManagerImpl manager, String userName) 
    {
        if (importDir.exists() && importDir.isDirectory()) 
        {
            String[] files = importDir.list();
            Resource res = null;	    
    
            for (int i = 0; i < files.length; i++) 
            {
                File nextFile = new File(importDir, files[i]);
                boolean isCatalogFile = false, isReportFile = false;

                try 
                {
                    if (nextFile.isDirectory() || files[i].equalsIgnoreCase(excludeName)) 
                    {
                        continue;
                    }
                    
                    if (CSUtil.isCatalogFile(files[i])) 
                    {
                        isCatalogFile = true;
                    }
                    else 
                    {
                        if (CSUtil.isOrdinaryReportFile(files[i])) 
                        {
                            isReportFile = true;							
                        }
                    }	

                    if (!isCatalogFile && !isReportFile) continue;
                    
                    Hashtable ht2 = new Hashtable();
                    ht2.put("jrs.node_name", files[i] );
                    
                    if (isCatalogFile)
                        ht2.put("jrs.node_type", String.valueOf(2) );
                    else
                        ht2.put("jrs.node_type", String.valueOf(0) );		
                    
                    // Exactly one of the two branches runs for each file: converted reports here,
                    // and catalogs or unconverted reports in the branch below.
                    if (isReportFile && convert)
                    {
                        String catalogPath = nextFile.getCanonicalPath();
                        Converter converter = ConverterFactory.getConverter();
                        boolean isOldFormat = false;

                        isOldFormat = converter.isPreviousReportSchema(catalogPath);

                        if (isOldFormat) 
                        {
                            // The catalog is searched next to the report first and then among the
                            // target folder's children, as in importResourcesWihtConvert.
                            String catalog = findCatalogInDir(catalogPath);
                            if (catalog == null) catalog = findRealPathOfChild(importFolder);
                            manager.addResource(importFolder,
                                    ht2,
                                    buildResourceInfoCopied(catalogPath, catalog, userName, catalogPath, manager),
                                    userName);	
                        }
                        else 
                        {						
                            manager.addResource(importFolder,
                                    ht2,
                                    buildResourceInfo(catalogPath, userName, catalogPath, manager),
                                    userName);
                        }
                        // Released after each report so the next report gets a new converter.
                        ConverterFactory.destroy();
                    }
                    
                    // Catalogs and, when convert is off, reports are added without any schema
                    // check.
                    if (isCatalogFile || (isReportFile && !convert))
                    {
                        manager.addResource(importFolder,
                                        ht2,
                                        buildResourceInfo(nextFile.getCanonicalPath(), userName, nextFile.getCanonicalPath(), manager),
                                        userName);
                    }
                                            
                }
                catch(Exception e) 
                {
                    ServiceLogger.logError(e, 3);
                }	
            }
        }
    }

    /**
     * The full import with an optional conversion step; the option table must not be null because
     * it is read here and below without a null check.
     */
    public static void importResources(File importDir, Folder importFolder, 
				    boolean recursive, boolean overwrite, boolean xml,boolean convert,
				    ResourceTreeManagerImpl manager, String userName, boolean excludeLeaf, Hashtable object) 
				    {
		String reportTopath = "";
		Resource res = null;	
		boolean writePermission = CSUtil.getBoolean((String)object.get("jrs.folder_with_contents"), false);
		
		if (convert)
		{
			// With report home "/srv/jet", this gives "/srv/jet/temp/convertFiles"; the separator
			// check keeps a home that already ends in a separator from getting a doubled one.
			String filePathTo = ServerEnv.getReportHome();
			if (!filePathTo.endsWith(File.separator))
				reportTopath = filePathTo + File.separator + "temp" + File.separator + "convertFiles";
			else
				reportTopath = filePathTo + "temp" + File.separator + "convertFiles";
						
			File toDir = new File(reportTopath);
			if (!toDir.exists())
			{
				toDir.mkdirs();
			}
									
		}
									
		if (importDir.exists() && importDir.isDirectory()) 
		{
			String[] files = importDir.list();
			Folder importFolder2 = null;
			  			
		
            Vector sheets = new Vector();
            if (object != null)
                saveStyleFiles((String)object.get("jrs.deploy_local_style_dir"));
		    
            String resourceTopath = object == null ? null : (String)object.get("jrs.deploy_local_font_dir");
		    
			for (int i = 0; i < files.length; i++) 
			{
				File nextFile = new File(importDir, files[i]);
			
				boolean isCatalogFile = false, isReportFile = false;
		
				try
				{
					// Subfolder handling matches importResources, including reuse of an existing
					// node of type 1.
					if (nextFile.isDirectory() && !excludeLeaf) 
					{
						Hashtable ht = new Hashtable();
						ht.put("jrs.node_name", files[i] );	
		
		
						if (!writePermission && object.get("jrs.permission_values") != null)
							ht.put("jrs.permission_values", object.get("jrs.permission_values") );
						try {
							importFolder2 = null;
							importFolder2 = manager.addSubFolder(importFolder, ht, userName);
						}
						catch (NodeExistsException ne) {
							Node node = importFolder.getChild(files[i]);
							if (node != null && node.getNodeType() == 1)
								importFolder2 = (Folder)node;
						}
						
						if (importFolder2 != null && recursive)
							importResources(nextFile, importFolder2, recursive, overwrite, xml, manager, userName, false, object);
						continue;
					}
		
					if (CSUtil.isCatalogFile(files[i])) 
					{
						isCatalogFile = true;
					}
					else 
					{
						if (CSUtil.isOrdinaryReportFile(files[i]))
							isReportFile = true;							
					}	
		
					if (!isCatalogFile && !isReportFile) 
						continue;
					
					// Without overwrite, a name already present in the folder is skipped before
					// any copy or conversion takes place.
					if (!overwrite && importFolder.hasChild(files[i]))
						continue;
					
					Hashtable ht2 = new Hashtable();
					ht2.put("jrs.node_name", files[i] );		
					if (isCatalogFile)
						ht2.put("jrs.node_type", String.valueOf(2) );
					else
						ht2.put("jrs.node_type", String.valueOf(0) );
		            
					if (!writePermission && object.get("jrs.permission_values") != null)
						ht2.put("jrs.permission_values", object.get("jrs.permission_values") );
					
					// Old-schema reports are converted through buildResourceInfoCopied, while
					// current ones are copied by buildResourceInfo; both use the configured font
					// directory.
					if (isReportFile && convert)
					{
						String catalogPath = nextFile.getCanonicalPath();
						Converter converter = ConverterFactory.getConverter();
						boolean isOldFormat = false;
	
						isOldFormat = converter.isPreviousReportSchema(catalogPath);
	
						if (isOldFormat) 
						{
							String catalog = findCatalogInDir(catalogPath);
							if (catalog == null) 
								catalog = findRealPathOfChild(importFolder);
							manager.addResource(importFolder,
									ht2,
									buildResourceInfoCopied(catalogPath, catalog, userName, resourceTopath, manager),
									userName);	
						}
						else 
						{						
							manager.addResource(importFolder,
	                                ht2,
	                                buildResourceInfo(catalogPath, userName, resourceTopath, manager),
	                                userName);
						}	
						ConverterFactory.destroy();
					}
	
					// Covers catalogs and, when convert is off, reports, so no file is added
					// twice.
					if (isCatalogFile || (!isCatalogFile && isReportFile && !convert)) {					
						manager.addResource(importFolder,
								ht2,
								buildResourceInfo(nextFile.getCanonicalPath(), userName, resourceTopath, manager),
								userName);
					} 
	                                				
				}catch(Exception e) {
					ServiceLogger.logError(e, 3);
				}	
			}
		}
	}
	
	/**
	 * Returns the real path of the first child with node type 2 whose entity has resource type 1,
	 * or null when the folder has no such child; the order is that of getChildren.
	 */
	private static String findRealPathOfChild(Folder folder) {
		Vector children = folder.getChildren();
		
		for (int i = 0; i < children.size(); i++) {
			Node node = (Node)children.elementAt(i);
			if (node.getNodeType() == 2) {
				ResourceInfo info = ((Resource)node).getEntity();
				if (info.getResourceType() == 1) {
					return info.getRealPath();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the canonical path of the first catalog file found next to the given file, in
	 * File.listFiles order. Returns null when the file does not exist, has no parent, or has no
	 * catalog beside it; an entry whose canonical path cannot be resolved is skipped.
	 */
	private static String findCatalogInDir(String file) {
		File reportFile = new File(file);
		if (reportFile.exists()) {
			String parent = reportFile.getParent();
			if (parent != null) {
				File pfile = new File(parent);
				if (pfile.isDirectory()) {
					File[] files = pfile.listFiles();
					for (int i = 0; i < files.length; i++) {
						String name = null;
						try {
							name = files[i].getCanonicalPath();
						}
						catch (IOException ioe) 
						{
							continue;
						}
						if (CSUtil.isCatalogFile(name))
							return name;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds a ResourceInfo from a property table, choosing the kind from jrs.node_type: 0 for a
	 * report, 2 for a catalog, 1 for a result. Report and catalog files are copied into the user's
	 * archive. Returns null for an unknown type, an invalid name or a missing source file.
	 */
	public static ResourceInfo createResourceInfo(Hashtable ht, String userName, 
												ResourceTreeManagerImpl manager) throws UnknownResource {
		String key = "jrs.node_type";
		// A missing value becomes -1 and yields null below. The cast to byte keeps only the low
		// eight bits, so 256 would become 0 and be treated as a report.
		byte nodeType = (byte)CSUtil.parseInt((String)ht.get(key), -1);
		
		if (nodeType == -1)
			return null;				
		
		key = "jrs.node_name";
		String name = (String)ht.get(key);
				
		// The name must be non-blank and pass CSUtil.isValidNodeName; otherwise an error is logged
		// and null is returned.
		if (name==null || name.trim().length()==0 || !CSUtil.isValidNodeName(name)) {
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", name), 3);
			return null;
		}
		
		if (ht != null) {
			// Style files are copied for every node type, before the type-specific work.
			saveStyleFiles((String)ht.get("jrs.deploy_local_style_dir"));
		}
		
		switch (nodeType) {
		case 0:
			ReportInfoImpl rptRes = new ReportInfoImpl();
			rptRes.setName(name);
			
			// jrs.deploy_from_file takes precedence, and jrs.report is used only when it is blank.
			key = "jrs.deploy_from_file";
			String reportFile = (String)ht.get(key);
			
			//jrs.deploy_from_file not set and (jrs.report set)
			if (reportFile == null || reportFile.trim().length() == 0) {
				key = "jrs.report";
				reportFile = (String)ht.get(key);
			}					
			
			if (reportFile == null || reportFile.trim().length() == 0)
				return null;				
			
			String rptRealPath = null;
			File f = new File(reportFile);
			// The source must exist as a regular file; a directory or a missing path returns null.
			if (f!=null && f.exists() && f.isFile()) {
				boolean reportFromAdhoc = CSUtil.getBoolean((String)ht.get("jrs.report_from_adhoc"), false);
				// An ad hoc report that already lies under the history directory is kept where it
				// is; any other report is copied into the archive with its referenced files.
				if (reportFromAdhoc && reportFile.startsWith(getHistDir())) {
					rptRealPath = reportFile;
				}
				else
					rptRealPath = copyReportFile(reportFile, userName, null, (String)ht.get("jrs.deploy_local_font_dir"), manager);	
			}
			else
				return null;
			
			rptRes.setReportFile(rptRealPath);
			return rptRes;
		case 2:
			CatalogInfoImpl catalogRes = new CatalogInfoImpl();
			catalogRes.setName(name);
			
			key = "jrs.deploy_from_file";
			String catFile = (String)ht.get(key);

			//jrs.deploy_from_file not set and (jrs.catalog set)
			if (catFile == null || catFile.trim().length() == 0) {
				key = "jrs.catalog";
				catFile = (String)ht.get(key);
			}					
			
			if (catFile == null || catFile.trim().length() == 0)
				return null;				
			
			String catRealPath = null;
			f = new File(catFile);
			if (f!=null && f.exists() && f.isFile()) {
				// The catalog's referenced files are copied into the archive, and the archive path
				// of the catalog is stored.
				catRealPath = convertRptSchema(catFile, userName, manager);
			}
			else
				return null;
			
			catalogRes.setCatalog(catRealPath);
			return catalogRes;
		case 1:
			ResultInfoImpl resultRes = new ResultInfoImpl();
			resultRes.setName(name);
			
			// Result entries copy no files and only record references and settings from the table.
			int rptResId = -1;
			key = "jrs.catalog";
			String catalog = (String)ht.get(key);
			
			if (catalog != null && catalog.trim().length() != 0) {
				try {
					// The catalog id starts at -1 and is then set to the looked-up catalog node's id.
					resultRes.setCatalogReourceId(rptResId);
					key = "jrs.report";
					// Both paths are looked up as the given user, so the user's privileges decide
					// whether the ids can be set.
					resultRes.setReportResourceId(manager.getNodeByPath((String)ht.get(key), userName).getID());
					resultRes.setCatalogReourceId(manager.getNodeByPath(catalog, userName).getID());
				} catch (NoPrivilegeException npe) {
					ServiceLogger.logError(npe.getMessage());
				}
			}
			
			key = "jrs.param_file";
			resultRes.setParamFile((String)ht.get(key));
			
			Enumeration e = ht.keys();
			Hashtable retsultDetailInfo = new Hashtable();
			String potId = null;
			String potName = null;
			String potValue = null;
			long plsFormats = 0;
			long securityConstraintFormats = 0;
			
			// Each key "jrs.report_sheet$Sheet1" whose flag is not false adds a sheet with id
			// "Sheet1", the display name from "SheetDisplayName:$Sheet1", the value stored under
			// "Sheet1", and format masks from "jrs.pls_result_fmts$Sheet1" and
			// "jrs.sec_constraint_fmts$Sheet1", each defaulting to 0.
			while (e.hasMoreElements()) {
				key = (String)e.nextElement();
				if (key.startsWith("jrs.report_sheet$") && CSUtil.getBoolean((String)ht.get(key), true)) {
					potId = key.substring("jrs.report_sheet".length() + 1);
					potName = potId;
					potName = (String)ht.get("SheetDisplayName:$" + potId);
					potValue = (String)ht.get(potId);
					plsFormats = CSUtil.parseLong((String)ht.get("jrs.pls_result_fmts$" + potId), 0);
					securityConstraintFormats = CSUtil.parseLong((String)ht.get("jrs.sec_constraint_fmts$" + potId), 0);
					retsultDetailInfo.put(potId, new ResultDetailedInfo(potId, potName, potValue, 0, plsFormats, securityConstraintFormats));
				}
			}
			
			// The rst and rsd results are added under their own key names with no display name,
			// and their format settings are read from keys ending in that name.
			if (ht.get("jrs.rst_result") != null)
			{
				potValue = (String)ht.get("jrs.rst_result");
				plsFormats = CSUtil.parseLong((String)ht.get("jrs.pls_result_fmts$jrs.rst_result"), 0);
				securityConstraintFormats = CSUtil.parseLong((String)ht.get("jrs.sec_constraint_fmts$jrs.rst_result"), 0);
				retsultDetailInfo.put("jrs.rst_result", new ResultDetailedInfo("jrs.rst_result", null, potValue, 0, plsFormats, securityConstraintFormats));
			}
			
			if (ht.get("jrs.rsd_result") != null)
			{
				potValue = (String)ht.get("jrs.rsd_result");
				plsFormats = CSUtil.parseLong((String)ht.get("jrs.pls_result_fmts$jrs.rsd_result"), 0);
				securityConstraintFormats = CSUtil.parseLong((String)ht.get("jrs.sec_constraint_fmts$jrs.rsd_result"), 0);
				retsultDetailInfo.put("jrs.rsd_result", new ResultDetailedInfo("jrs.rsd_result", null, potValue, 0, plsFormats, securityConstraintFormats));
			}
			
			resultRes.setSheetsResultDetails(retsultDetailInfo);
			
			key = "jrs.result";
			resultRes.setResultFile((String)ht.get(key));
			
			key = "jrs.result_type";
			// A missing or unparsable jrs.result_type gives 0.
			long formats = CSUtil.parseLong((String)ht.get(key), 0);
			resultRes.setResultFormats(formats);
			
			key = "jrs.result_report_amount";
			// A missing jrs.result_report_amount gives -1, and a missing jrs.launch_type gives 0.
			resultRes.setReportAmount(CSUtil.parseInt((String)ht.get(key), -1));
			
			key = "jrs.launch_type";
			resultRes.setLaunchType(CSUtil.parseInt((String)ht.get(key), 0));
			
			key = "jrs.task_id";
			resultRes.setTaskId((String)ht.get(key));
						
			//expiration			
			Date expTime = (Date)ht.get("jrs.expired_time");
			// jrs.expired_time must hold a Date object, not a string. When it is present, expiry
			// is turned on and the delete method defaults to 1.
			if (expTime != null) {
				resultRes.setExpire(true);
				resultRes.setExpireationTime(expTime);
				resultRes.setExpireationMethod(CSUtil.parseInt((String)ht.get("jrs.auto_delete_method"), 1));
			}
			else { //in case expTime==null
				// Without an expiry time, the expiration is set 100 years ahead and the expire
				// flag is left as set by ResultInfoImpl.
				GregorianCalendar cal = new GregorianCalendar();
				cal.add(Calendar.YEAR, 100);
				resultRes.setExpireationTime(cal.getTime());
			}						
			
			key = "jrs.archive_specified_destination";
			resultRes.setSpecifiedFolder((String)ht.get(key));
							
			// Both version numbers default to 0 when missing or unparsable.
			key = "jrs.cat_version";
			resultRes.setCatalogVerNum(CSUtil.parseInt((String)ht.get(key), 0));
						
			key = "jrs.rpt_version";	
			resultRes.setReportVerNum(CSUtil.parseInt((String)ht.get(key), 0));
			
			return resultRes;
		default: 
			return null;
		}
	}
	
	/**
	 * Variant of createResourceInfo that can convert old-schema reports, using importFolder to
	 * find a catalog when none lies next to the report. Its result branch builds no sheet details
	 * and does not preset the catalog id to -1.
	 */
	public static ResourceInfo createResourceInfo(Hashtable ht, String userName, Folder importFolder, boolean convert,
			ResourceTreeManagerImpl manager) throws UnknownResource 
	{
		String key = "jrs.node_type";
		byte nodeType = (byte)CSUtil.parseInt((String)ht.get(key), -1);
		
		if (nodeType == -1)
			return null;				
				
		key = "jrs.node_name";
		String name = (String)ht.get(key);
				
		if (name==null || name.trim().length()==0 || !CSUtil.isValidNodeName(name)) {
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", name), 3);
			return null;
		}
				
		if (ht != null) {
			saveStyleFiles((String)ht.get("jrs.deploy_local_style_dir"));
		}
		
		switch (nodeType) {
		case 0:
		{
			if (convert)
			{
				// Only creates the temp conversion directory, for example
				// "/srv/jet/temp/convertFiles" under report home "/srv/jet".
				String reportTopath = "";
				String filePathTo = ServerEnv.getReportHome();
				if (!filePathTo.endsWith(File.separator))
					reportTopath = filePathTo + File.separator + "temp" + File.separator + "convertFiles";
				else
					reportTopath = filePathTo + "temp" + File.separator + "convertFiles";
							
				File toDir = new File(reportTopath);
				if (!toDir.exists())
				{
					toDir.mkdirs();
				}
				
				ReportInfoImpl rptRes = new ReportInfoImpl();
				rptRes.setName(name);
				
				key = "jrs.deploy_from_file";
				String reportFile = (String)ht.get(key);
				
				//jrs.deploy_from_file not set and (jrs.report set)
				if (reportFile == null || reportFile.trim().length() == 0) 
				{				
					key = "jrs.report";
					reportFile = (String)ht.get(key);
				}					
				
				if (reportFile == null || reportFile.trim().length() == 0)
					return null;					
					
				// A read failure during the schema check is logged and the report is then handled
				// as current.
				Converter converter = ConverterFactory.getConverter();
				boolean isOldFormat = false;
				
				try {
					isOldFormat = converter.isPreviousReportSchema(reportFile);
				}catch(JetRptReportIOException ioe) {
					ServiceLogger.logError(ioe);
				}
				
				// The converter is released before copying; copyReportToArchive gets its own
				// converter through convertToTempDir.
				ConverterFactory.destroy();
				
				if (isOldFormat)
				{
					// Catalog lookup works as in the import methods: first the report's own
					// directory, then the target folder's children.
					String catalog = findCatalogInDir(reportFile);
					if (catalog == null) catalog = findRealPathOfChild(importFolder);
					String reportRealPath = null;
					File f = new File(reportFile);				
					if (f!=null && f.exists() && f.isFile()) {
						// A null target directory makes copyReportToArchive use the user's archive
						// path.
						reportRealPath = copyReportToArchive(reportFile, catalog, userName, null, (String)ht.get("jrs.deploy_local_font_dir"), null, manager);
						
					}
					else
					   return null;
					
					rptRes.setReportFile(reportRealPath);
					return rptRes;
				}
				else
				{
					// Current-schema reports follow the same rules as createResourceInfo above,
					// including leaving ad hoc history reports in place.
					String rptRealPath = null;
					File f = new File(reportFile);
					if (f!=null && f.exists() && f.isFile()) {
						boolean reportFromAdhoc = CSUtil.getBoolean((String)ht.get("jrs.report_from_adhoc"), false);
						if (reportFromAdhoc && reportFile.startsWith(getHistDir())) {
							rptRealPath = reportFile;
						}
						else
							rptRealPath = copyReportFile(reportFile, userName, null, (String)ht.get("jrs.deploy_local_font_dir"), manager);	
					}
					else
						return null;
					
					rptRes.setReportFile(rptRealPath);
					return rptRes;
				}
			}
			else
			{
				// Without conversion, report handling is the same as in the three-argument
				// createResourceInfo.
				ReportInfoImpl rptRes = new ReportInfoImpl();
				rptRes.setName(name);
				
				key = "jrs.deploy_from_file";
				String reportFile = (String)ht.get(key);
				
				//jrs.deploy_from_file not set and (jrs.report set)
				if (reportFile == null || reportFile.trim().length() == 0)
				{
					key = "jrs.report";
					reportFile = (String)ht.get(key);
				}					
				
				if (reportFile == null || reportFile.trim().length() == 0)
					return null;					
				
				String rptRealPath = null;
				File f = new File(reportFile);
				if (f!=null && f.exists() && f.isFile())
				{
					boolean reportFromAdhoc = CSUtil.getBoolean((String)ht.get("jrs.report_from_adhoc"), false);
					if (reportFromAdhoc && reportFile.startsWith(getHistDir())) {
						rptRealPath = reportFile;
					}
					else
						rptRealPath = copyReportFile(reportFile, userName, null, (String)ht.get("jrs.deploy_local_font_dir"), manager);
				}
				else
					return null;
							
				rptRes.setReportFile(rptRealPath);
				return rptRes;
			}
		}
		case 2:
		{
			// Catalog handling is the same as in createResourceInfo: deploy_from_file first, then
			// jrs.catalog, copied by convertRptSchema.
			CatalogInfoImpl catalogRes = new CatalogInfoImpl();
			catalogRes.setName(name);
							
			key = "jrs.deploy_from_file";
			String catFile = (String)ht.get(key);
							
			//jrs.deploy_from_file not set and (jrs.catalog set)
			if (catFile == null || catFile.trim().length() == 0) {
				key = "jrs.catalog";
				catFile = (String)ht.get(key);
			}					
							
			if (catFile == null || catFile.trim().length() == 0)
				return null;				
			
			String catRealPath = null;
			File f = new File(catFile);
			if (f!=null && f.exists() && f.isFile()) {
				catRealPath = convertRptSchema(catFile, userName, manager);
			}
			else
				return null;
						
			catalogRes.setCatalog(catRealPath);
			return catalogRes;
		}
		case 1:
		{
			ResultInfoImpl resultRes = new ResultInfoImpl();
			resultRes.setName(name);
			
			int rptResId = -1;
			key = "jrs.catalog";
			String catalog = (String)ht.get(key);
			
			if (catalog != null && catalog.trim().length() != 0) {
				// Unlike the other overload, the catalog id is not preset, so it keeps whatever
				// value ResultInfoImpl starts with if a lookup throws.
				try {
					
					key = "jrs.report";
					resultRes.setReportResourceId(manager.getNodeByPath((String)ht.get(key), userName).getID());
					resultRes.setCatalogReourceId(manager.getNodeByPath(catalog, userName).getID());
				} catch (NoPrivilegeException npe) {
					ServiceLogger.logError(npe.getMessage());
				}
			}
			
			key = "jrs.param_file";
			resultRes.setParamFile((String)ht.get(key));
			
			key = "jrs.result";
			resultRes.setResultFile((String)ht.get(key));
			
			key = "jrs.result_type";
			long formats = CSUtil.parseLong((String)ht.get(key), 0);
			resultRes.setResultFormats(formats);
			
			key = "jrs.result_report_amount";
			resultRes.setReportAmount(CSUtil.parseInt((String)ht.get(key), -1));
			
			key = "jrs.launch_type";
			resultRes.setLaunchType(CSUtil.parseInt((String)ht.get(key), 0));
			
			key = "jrs.task_id";
			resultRes.setTaskId((String)ht.get(key));
						
			//expiration			
			Date expTime = (Date)ht.get("jrs.expired_time");
			// jrs.expired_time must be a Date; otherwise the expiration is placed 100 years ahead.
			if (expTime != null) {
				resultRes.setExpire(true);
				resultRes.setExpireationTime(expTime);
				resultRes.setExpireationMethod(CSUtil.parseInt((String)ht.get("jrs.auto_delete_method"), 1));
			}
			else { //in case expTime==null
				GregorianCalendar cal = new GregorianCalendar();
				cal.add(Calendar.YEAR, 100);
				resultRes.setExpireationTime(cal.getTime());
			}						
			
			key = "jrs.archive_specified_destination";
			resultRes.setSpecifiedFolder((String)ht.get(key));
							
			key = "jrs.cat_version";
			resultRes.setCatalogVerNum(CSUtil.parseInt((String)ht.get(key), 0));
						
			key = "jrs.rpt_version";	
			resultRes.setReportVerNum(CSUtil.parseInt((String)ht.get(key), 0));
			
			return resultRes;
		}
		default: 
			return null;
		}
	}	
	
	/**
	 * Builds a catalog or report ResourceInfo for a file on disk by its extension and copies the
	 * file into the user's archive. The node name is the text after the last separator, so
	 * "/data/sales.cat" gives "sales.cat". Returns null when that name is not a valid node name.
	 */
	private static ResourceInfo buildResourceInfo(String file, String userName, String resourceTopath, 
							ResourceTreeManagerImpl manager) {
		String name = file.substring(file.lastIndexOf(File.separator)+1);
		
		if (name==null || name.trim().length()==0 || !CSUtil.isValidNodeName(name)) {
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", name), 3);
			return null;
		}
		
		ResourceInfo info = null;
		
		// Only ".cat" and ".cat.xml" count as catalogs here; every other name is copied as a
		// report.
		if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
			//copy the catalog into the archive
			String catFile = convertRptSchema(file, userName, manager);
			//create the jet catalog resource
			CatalogInfoImpl catalogRes = new CatalogInfoImpl();
			catalogRes.setName(name);
			catalogRes.setCatalog(catFile);
			info = catalogRes;
		}
		else {
			// A null target directory means the user's archive path from the version service.
			String rptRealPath = copyReportFile(file, userName, null, resourceTopath, manager);
			//create the jet report resource
			ReportInfoImpl rptRes = new ReportInfoImpl();
			rptRes.setName(name);
			rptRes.setReportFile(rptRealPath);
			info = rptRes;
		}
		
		return info;
	}		

	/**
	 * Like buildResourceInfo, except that reports are converted with the given catalog before
	 * being copied to the archive.
	 */
	private static ResourceInfo buildResourceInfoCopied(String file, String catalog, 
			String userName, String resourceTopath, ResourceTreeManagerImpl manager) {
		String name = file.substring(file.lastIndexOf(File.separator)+1);
		if (name==null || name.trim().length()==0 || !CSUtil.isValidNodeName(name)) {
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", name), 3);
			return null;
		}
		
		ResourceInfo info = null;	
		if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
			//copy the catalog into the archive
			String catFile = convertRptSchema(file, userName, manager);
			//create the jet catalog resource
			CatalogInfoImpl catalogRes = new CatalogInfoImpl();
			catalogRes.setName(name);
			catalogRes.setCatalog(catFile);
			info = catalogRes;
		}
		else {	
			String rptRealPath = copyReportToArchive(file, catalog, userName, null, resourceTopath, null, manager);
			//create the jet report resource
			ReportInfoImpl rptRes = new ReportInfoImpl();
			rptRes.setName(name);
			rptRes.setReportFile(rptRealPath);
			info = rptRes;
		}
		
		return info;
	}	
	
	/**
	 * Converts a report with the catalog, then copies it and its referenced files into toDir,
	 * which defaults to the user's archive path. The file path must contain File.separator, or
	 * substring(0, -1) throws. Subreports are handled recursively, and invoked records names
	 * already visited.
	 */
	private static String copyReportToArchive(String file, String catalog, String userName,
			String toDir, String resourceToPath, Vector invoked, ResourceTreeManagerImpl manager) {
		if (toDir == null) toDir = manager.getVersionService().getArchivePath(userName);
		if (!toDir.endsWith(File.separator))
			toDir += File.separator;
		int pos = file.lastIndexOf(File.separator);
		String name = file.substring(pos + 1);
		String dir = file.substring(0, pos);
		// convertToTempDir returns null when conversion fails; the original file is then copied
		// unchanged.
		String converted = convertToTempDir(file, catalog);
		
		if (converted == null) converted = file;
		
		// The main file is copied before its references are read, so it reaches the archive even
		// when reading the references fails.
		SchdTools.copyFile(new File(converted), new File(toDir, name));
		try {
			if (file.endsWith(".cls") || file.endsWith(".rpt") || file.endsWith(".clx")
					|| file.endsWith(".cls.xml")) {		
				
				// Entries 0 and 6 of the returned array are treated as reports and converted, 1
				// and 4 are copied as plain files, 2 lists fonts and 3 lists style files.
				Vector[] vs = RefResource.getRptFilesWithoutEnv(file, resourceToPath);
				
				// With no reference data, only the main file has been copied and its archive path
				// is returned.
				if (vs == null) return toDir + name;
				
				if (vs[0] != null) {
					copyOrConvertReports(dir, toDir, vs[0], catalog);
				}					
				if (vs[1] != null) {
					copyListedFiles(dir, toDir, vs[1]);
				}
				if (vs[4] != null) {
					copyListedFiles(dir, toDir, vs[4]);
				}
				if (vs[6] != null) {
					copyOrConvertReports(dir, toDir, vs[6], catalog);			
				}
				//fonts
				copyFontFiles(dir, file, resourceToPath, vs[2]);
				
				//style file
				Vector styles = (Vector)vs[3];
				
				// Style files go to the server's shared style directory, not to the archive.
				if (styles != null && styles.size() > 0)
					copyFilesTo(dir, styles, ServerEnv.stylePath, "");		
				
				// invoked stops cycles. If A lists B and B lists A, the call for A visits B, B's
				// call visits A once more, and that call stops because B is already in invoked.
				if (vs[0] != null && vs[0].size() > 0) {
					if (invoked == null) invoked = new Vector();
					for (int i = 0; i < vs[0].size(); i++) {
						if (!invoked.contains(vs[0].elementAt(i))) {
							invoked.add(vs[0].elementAt(i));
							// toDir is passed down so every subreport lands in the same archive
							// directory as the top report.
							copyReportToArchive(dir + File.separator + (String)vs[0].elementAt(i), catalog, userName, toDir, resourceToPath, invoked, manager);
						}
					}
				}
				
				if (vs[6] != null && vs[6].size() > 0) {
					if (invoked == null) invoked = new Vector();
					for (int i = 0; i < vs[6].size(); i++) {
						if (!invoked.contains(vs[6].elementAt(i))) {
							invoked.add(vs[6].elementAt(i));
							copyReportToArchive(dir + File.separator + (String)vs[6].elementAt(i), catalog, userName, toDir, resourceToPath, invoked, manager);
						}
					}
				}
			}
			else if (file.endsWith(".xpt") || file.endsWith(".xpt.xml")) {
				// For "sales.xpt.xml" the base name is "sales" and the pattern "sales.*", so every
				// sibling file beginning with "sales." is copied.
				int index = name.lastIndexOf(".xpt");
				String t_name = name.substring(0, index);
				WildcardMatcher wildcardMatcher = new WildcardMatcher(t_name + ".*", false, 2); 
				File t_dir = new File(dir);
				String[] files = t_dir.list(wildcardMatcher);
				for (int i = 0; i < files.length; i++) 
				{
					SchdTools.copyFile(new File(t_dir, files[i]), new File(toDir, files[i]));
				}
			}
			else {
				SchdTools.copyFile(new File(file), new File(toDir, name));
			}
		}
		catch (Exception ce) {	
			// Failures are logged at level 2, and the archive path is returned even when some
			// copies did not happen.
			ServiceLogger.logError(ce, 2);
		}			
		
		return toDir + name;
	}
	
	/**
	 * Converts each listed report into toDir if it uses the older schema and copies it unchanged
	 * otherwise. Names that would resolve outside toDir are logged and skipped. The first
	 * conversion error is logged and ends the whole loop, leaving later reports unprocessed.
	 */
	private static void copyOrConvertReports(String fromDir, String toDir, Vector rpts, String catalog) {
		Converter converter = ConverterFactory.getConverter();
		String from = null;

		if (!fromDir.endsWith(File.separator))
			fromDir += File.separator;

		if (rpts != null)
		{
			int s = rpts.size();			

			for (int i = 0; i < s; i++ ) 
			{
				String name = (String)rpts.elementAt(i);
				if (!isWithinDir(toDir, name)) {
					ServiceLogger.logError("Invalid file reference: " + name);
					continue;
				}
				String nameFrom = fromDir + name;
				boolean isOldFormat = false;

				try {
					// A read failure is logged and the report is then copied as if it were
					// current.
					isOldFormat = converter.isPreviousReportSchema(nameFrom);
				}catch(JetRptReportIOException ioe) {
					ServiceLogger.logError(ioe);
				}

				if (isOldFormat) {
					if (toDir.endsWith(File.separator))
						from = toDir + name;
					else
						from = toDir + File.separator + name;
					try {
						// The converted report is written straight to its place in toDir, so no
						// separate copy follows.
						converter.convertRptSchema(catalog, nameFrom, from);
					} catch (ReadFailureException rfe) {
						ServiceLogger.logError(rfe);
						return;
					} catch (UniverseFileException ufe) {
						ServiceLogger.logError(ufe);
						return;
					} catch (JUpgradeNotSupportedException jne) {
						ServiceLogger.logError(jne);
						return;
					} catch (WriteFailureException wfe) {
						ServiceLogger.logError(wfe);
						return;
					}
					
					ConverterFactory.destroy();
				}
				else {	
					SchdTools.copyFile(new File(fromDir, name), new File(toDir, name));
				}
			}
		}
	}
	
	/**
	 * Converts a report with the given catalog into the shared temp directory under report home
	 * and returns the new path, or null on any conversion error. The output keeps the report's
	 * file name, so two reports with the same name overwrite each other there.
	 */
	private static String convertToTempDir(String rptPath, String catalog) {
		Converter converter = ConverterFactory.getConverter();
		String reportTopath = "";
		String filePathTo = ServerEnv.getReportHome();
		if (!filePathTo.endsWith(File.separator))
			reportTopath = filePathTo + File.separator + "temp" + File.separator + "convertFiles";
		else
			reportTopath = filePathTo + "temp" + File.separator + "convertFiles";
					
		File toDir = new File(reportTopath);
		if (!toDir.exists())
		{
			toDir.mkdirs();
		}
		
		File rptFile = new File(rptPath);
		String reportName = rptFile.getName();
		String reportTemp = reportTopath + File.separator + reportName;
		try {
			converter.convertRptSchema(catalog, rptPath, reportTemp);
		} catch (ReadFailureException rfe) {
			ServiceLogger.logError(rfe);
			return null;
		} catch (UniverseFileException ufe) {
			ServiceLogger.logError(ufe);
			return null;
		} catch (JUpgradeNotSupportedException jne) {
			ServiceLogger.logError(jne);
			return null;
		} catch (WriteFailureException wfe) {
			ServiceLogger.logError(wfe);
			return null;
		}
		
		ConverterFactory.destroy();
		
		return reportTemp;
	}
	
	/**
	 * use a local directory to the ad hoc report
	 */
	public static void setHistDir(String newHistDir) {
		histDir = newHistDir;
	}
	
	/**
	 * use a local report home directory
	 */
	public static void setReportHome(String newRptHome) {
		reportHome= newRptHome;
	}
		
	/**
	 *Gets the path of the history directory
	 */
	protected static String getHistDir() {		
		if (histDir == null) {
			if (ServerEnv.isSharedHistDir()) {
				histDir = ServerEnv.getSharedHistDir();
			}
			else {
				String newHistDir = ServerEnv.homePath;			
				if (!newHistDir.endsWith(File.separator))
					newHistDir += File.separator;
				histDir = newHistDir + "history";
			}
		}
		
		// A trailing separator is added even to a value from setHistDir, so the startsWith checks
		// accept only files inside the directory, not a sibling such as "history2".
		if (!histDir.endsWith(File.separator))
			histDir += File.separator;					
				
		return histDir;
	}
	
	/**
	 * Copies the files a catalog references into the user's archive, compiles its FML when needed,
	 * and copies hierarchy data source files. The path must contain a separator. The archive path
	 * of the catalog is returned even if any step failed.
	 */
	private static String convertRptSchema(String catFile, String userName, ResourceTreeManagerImpl manager) {	
		String toDir = manager.getVersionService().getArchivePath(userName);
		if (!toDir.endsWith(File.separator))
			toDir += File.separator;				
		int pos = catFile.lastIndexOf(File.separator);
		String catName  = catFile.substring(pos+1);
		String dir = catFile.substring(0, pos);
		try {
			Vector vs = RefResource.getCatRefFiles(catFile);
			if (vs != null) 
			{				
				copyListedFiles(dir, toDir, vs);
			}
			
			//compile schema
			try {
				// Compile errors are logged one by one and do not stop the hierarchy data source
				// step below.
				if (ServerUtil.needCompileFml(toDir, catName)) {
					ServiceLogger.logDebug(5620026, catName , 5);
					ServerUtil.saveCatFml(toDir, catName);
				}
								
			} catch (ReadFailureException rfe) {
				ServiceLogger.logError(rfe);
			} catch (UniverseFileException ufe) {
				ServiceLogger.logError(ufe);
			} catch (FMLFileException fe) {
				ServiceLogger.logError(fe);
			} catch (WriteFailureException wfe) {
				ServiceLogger.logError(wfe);
			}

			//hierarchy data sources
			Vector hdsFiles = new Vector();			
					
			// Hierarchy data source files are collected only when the catalog declares such a
			// source.
			if (RefResource.hasHierDataSource(catFile)) {			
				hdsFiles = collectHdsFiles(catFile);
				if (hdsFiles != null) {
					copyListedFiles(dir, toDir, hdsFiles);
				}							
			}				
		}
		catch (Exception ce) {		
			// Any other failure, including one rethrown by collectHdsFiles, is logged at level 3.
			ServiceLogger.logError(ce, 3);
		}
		
		return toDir + catName;
	}

	/**
	 * Collects the hierarchy data source files that each ".cls" or ".cls.xml" file in the
	 * catalog's directory references for this catalog. Returns an empty vector when the directory
	 * does not exist; errors from RefResource are passed to the caller.
	 */
	private static Vector collectHdsFiles(String catrpt) throws Exception {
		Vector vec = new Vector();

		String folder = catrpt.substring(0, catrpt.lastIndexOf(File.separator));
	
		File file = new File(folder);
		if (!file.exists() || !file.isDirectory())
			return vec;
			
		String[] fileList = file.list(); 	
		
		//collect the hierarchy data source files referenced through the .cls files in the folder
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i] == null)
				continue;
				
			if (!fileList[i].endsWith(".cls") && !fileList[i].endsWith(".cls.xml"))
				continue;
			
			String clslib = folder + File.separator + fileList[i];
			Vector fileVec = null;
			
			try {
				fileVec = RefResource.getHdsFiles(catrpt, clslib);
			}catch (Exception e) {
				throw e;
			}
			
			if (fileVec == null || fileVec.size() == 0) {
				continue;
			}
			else {
				for (int j = 0; j < fileVec.size(); j++) {
					vec.addElement(fileVec.elementAt(j));
				}
			}
		}

		return vec;
	}	
	
	/**
	 * Starts a fresh cycle guard, so each top-level copy visits its subreports again.
	 */
	private static String copyReportFile(String file, String userName, String toDir, String resourceToPath,
									 ResourceTreeManagerImpl manager) {
		return copyReportFiles(file, userName, toDir, resourceToPath, null, manager);
	}
	
	/**
	 * Copies a report and its referenced files into toDir, which defaults to the user's archive
	 * path, without any schema conversion. The copy order, recursion and cycle guard are the same
	 * as in copyReportToArchive.
	 */
	private static String copyReportFiles(String file, String userName, String toDir, String resourceToPath,
					Vector invoked, ResourceTreeManagerImpl manager) {
		if (toDir == null) toDir = manager.getVersionService().getArchivePath(userName);
		if (!toDir.endsWith(File.separator))
			toDir += File.separator;
		int pos = file.lastIndexOf(File.separator);
		String name = file.substring(pos + 1);
		String dir = file.substring(0, pos);
		
		SchdTools.copyFile(new File(file), new File(toDir, name));
		try {
			if (file.endsWith(".rpt") || file.endsWith(".clx")) {
				// The prefix ends at the first dot, so both "sales.rpt" and "sales.v2.rpt" look
				// for "sales.auth" in the same directory.
				String prefix = name.substring(0, name.indexOf("."));
				String auth = prefix + ".auth";
				if ((new File(dir, auth)).exists())
					SchdTools.copyFile(new File(dir, auth), new File(toDir, auth));
			}
			
			if (file.endsWith(".cls") || file.endsWith(".rpt") || file.endsWith(".clx")
					|| file.endsWith(".cls.xml")) {		
				
				Vector[] vs = RefResource.getRptFilesWithoutEnv(file, resourceToPath);
				
				if (vs == null) return toDir + name;
				
				if (vs[0] != null) {
					// Here subreports in entries 0 and 6 are copied unchanged instead of
					// converted.
					copyListedFiles(dir, toDir, vs[0]);					
				}					
				if (vs[1] != null) {
					copyListedFiles(dir, toDir, vs[1]);
				}
				if (vs[4] != null) {
					copyListedFiles(dir, toDir, vs[4]);
				}
				if (vs[6] != null) {				
					copyListedFiles(dir, toDir, vs[6]);
				}
				//fonts
				copyFontFiles(dir, file, resourceToPath, vs[2]);
				
				//style file
				Vector styles = (Vector)vs[3];
				if (styles != null && styles.size() > 0)
					copyFilesTo(dir, styles, ServerEnv.stylePath, "");
				
				if (vs[0] != null && vs[0].size() > 0) {
					if (invoked == null) invoked = new Vector();
					for (int i = 0; i < vs[0].size(); i++) {
						if (!invoked.contains(vs[0].elementAt(i))) {
							invoked.add(vs[0].elementAt(i));
							copyReportFiles(dir + File.separator + (String)vs[0].elementAt(i), userName, toDir, resourceToPath, invoked, manager);
						}
					}
				}
				
				if (vs[6] != null && vs[6].size() > 0) {
					if (invoked == null) invoked = new Vector();
					for (int i = 0; i < vs[6].size(); i++) {
						if (!invoked.contains(vs[6].elementAt(i))) {
							invoked.add(vs[6].elementAt(i));
							copyReportFiles(dir + File.separator + (String)vs[6].elementAt(i), userName, toDir, resourceToPath, invoked, manager);
						}
					}
				}
			}
			else if (file.endsWith(".xpt") || file.endsWith(".xpt.xml")) {
				int index = name.lastIndexOf(".xpt");
				String t_name = name.substring(0, index);
				WildcardMatcher wildcardMatcher = new WildcardMatcher(t_name + ".*", false, 2); 
				File t_dir = new File(dir);
				String[] files = t_dir.list(wildcardMatcher);
				for (int i = 0; i < files.length; i++) 
				{
					SchdTools.copyFile(new File(t_dir, files[i]), new File(toDir, files[i]));
				}
			}
			else {
				SchdTools.copyFile(new File(file), new File(toDir, name));
			}
		}
		catch (Exception ce) {	
			// Failures are logged at level 2, and the archive path is still returned.
			ServiceLogger.logError(ce, 2);
		}			
		
		return toDir + name;
	}		
	
	/**
	 * Copies files named relative to fromDir into the same relative place under toDir; a null list
	 * does nothing, and a name that would escape toDir is logged and skipped.
	 */
	private static void copyListedFiles(String fromDir, String toDir, Vector files) {
		if (files != null) {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				String name = (String)files.elementAt(i);
				if (!isWithinDir(toDir, name)) {
					ServiceLogger.logError("Invalid file reference: " + name);
					continue;
				}
				SchdTools.copyFile(new File(fromDir, name), new File(toDir, name));
			}
		}
	}	
	
	/**
	 * Tells whether name, resolved against dir, stays inside dir after canonicalization. With dir
	 * "/arch/u", the name "../x.cls" becomes "/arch/x.cls" and fails. The trailing separator on
	 * the prefix keeps "/arch/u2/x" from passing. A null name or an IOException gives false.
	 */
	private static boolean isWithinDir(String dir, String name) {
		if (name == null)
			return false;
		try {
			String basePath = new File(dir).getCanonicalPath();
			String path = new File(dir, name).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return path.startsWith(prefix);
		}
		catch (IOException ioe) {
			return false;
		}
	}
	
	/**
	 * Retrieves resource paths stored in realm subpath.  
	 */
	public static ExProperties getResources(String realm) {
		// The alias file is "resource.alias" in the realm's directory under ServerEnv.realmsPath.
		String resourceFile = ServerEnv.realmsPath 
				+ realm + File.separator + "resource.alias";
		ExProperties resources = new ExProperties();
		
		// A missing alias file gives null, while a load failure is only logged and the properties
		// read so far are returned.
		if (!(new File(resourceFile)).exists())
			return null;
		
		try {
			resources.load(resourceFile);
		}
		catch (Exception ioe) {
			ServiceLogger.logError(ioe, 3);
		}
		
		// When a resource root is configured, it always replaces any "/" entry from the file.
		if (ServerEnv.getResourceRoot() != null) {
			resources.setProperty("/", ServerEnv.getResourceRoot());
		}
		
		return resources;
	}
	
	/**
	 * Copies the named files from fromDir into toDir plus prefix, keeping only each file name.
	 * Entries whose source does not exist are skipped. With toDir "/srv/style" and prefix "", the
	 * entry "a/b/x.css" is read as fromDir/x.css and written to "/srv/style/x.css".
	 */
	private static void copyFilesTo(String fromDir, Vector files, String toDir, String prefix) {
		String toLocal = toDir;		
		if (toLocal.endsWith(File.separator)) {			
			toLocal += prefix;
		}
		else
			toLocal += File.separator + prefix;
		
		if (fromDir != null ) {
			File dir = new File(fromDir);
							
			for (int i=0; i<files.size(); i++) {
				String fileName = CSUtil.getFileNameOnly((String) files.elementAt(i));
				File file = new File(dir, fileName);
				if (file.exists())
					SchdTools.copyFile(file, new File(toLocal, fileName));
			}
		}
	}
	
	/**
	 * Copies the style files that RefResource finds in the given directory into the server style
	 * path; a null path does nothing, and an IOException is logged.
	 */
	public static void saveStyleFiles(String styleFilesPath) {
		if (styleFilesPath == null)
			return;
		
		try {
			Vector styleFiles = new Vector();
			styleFiles = RefResource.getStyleFilesByExt(styleFilesPath);
			
			if (styleFiles != null && styleFiles.size() > 0)
				copyFilesTo(styleFilesPath, styleFiles, ServerEnv.stylePath, "");
		}catch(IOException ioe) 
		{
			ServiceLogger.logError(ioe);
		}
	}
	
	/**
	 * Copies fonts for a report into the server font path from two sources: the deploy list, read
	 * from fromPath, and the fonts RefResource finds for the file, read from resourceToPath. Each
	 * name is prefixed with resourceToPath, and copyFilesTo then reduces it back to the bare file
	 * name. Errors are logged, not thrown.
	 */
	private static void copyFontFiles(String fromPath, String catName, String resourceToPath, Vector deployFonts) 
	{		
		if (catName == null)
			return;
		
		try 
		{
			Vector fonts = deployFonts;
			if (fonts != null && !fonts.isEmpty())
			{
				copyFilesTo(fromPath, fonts, ServerEnv.getFontPath(), "");
			}
			
			fonts = RefResource.getFontFiles(catName, resourceToPath);		
			if (fonts == null || fonts.isEmpty())
				return;
					
			Vector fontFiles = new Vector();
			
			for (int i = 0; i < fonts.size(); i++) 
				fontFiles.addElement(resourceToPath + File.separator + fonts.elementAt(i));
			
			if (!fontFiles.isEmpty()) 
			{
				copyFilesTo(resourceToPath, fontFiles, ServerEnv.getFontPath(), "");
			}
		}
		catch (Exception e) 
		{
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Synchronized on the class, so top-level conversions run one at a time; a null target
	 * directory lets the cache be used.
	 */
	public static synchronized String convertingOldReport(String catalogPath, String reportPath) throws Exception {
					
		return convertReportToTemp(reportPath, catalogPath, null, null, null);	
	}
	
	/**
	 * Converts a report and its subreports into a temp directory and caches the result under the
	 * report and catalog paths. Converter errors propagate to the caller, and in that case the
	 * cache is not updated.
	 */
	private static String convertReportToTemp(String reportPath, String catalogPath, String resourceFrom, String reportTopath, Vector invoked) throws Exception {
		String reportTemp = null;	//temp file path
		resourceCounter++;
		// For report "/h/r.cls" and catalog "/h/c.cat", the key is "/h/r.cls[/h/c.cat]".
		String key = reportPath + "[" + catalogPath + "]";
		File f = null;
		Converter converter = null;
		
		synchronized (resourcePathCache) 
		{
			reportTemp = resourcePathCache.getProperty(key);
			// A cached path is reused only at top level, where no target directory is given, and
			// only if it still names an existing report file; otherwise the stale entry is dropped
			// and the report is converted again.
			if (reportTemp != null && reportTemp.length() != 0) 
			{
				f = new File(reportTemp);
				if (reportTopath == null && f.isFile() && CSUtil.isReportFile(reportTemp))
				{
				  return reportTemp;
				}
				else 
				{
					resourcePathCache.remove(key);
				}
			}
		
			if (reportTopath == null) 
			{
				String userPath = "";
				// With a path such as ".../history/alice/r.cls", start + 8 skips "history" plus
				// the separator after it, giving "alice/r.cls", and the part before the last
				// separator ("alice") is used as userPath. Without "history", or with no separator
				// after it, the current millis is used, so the directory name is still new.
				int start = reportPath.indexOf("history");

				if (start != -1) 
				{
					String userStr = reportPath.substring(start + 8);
					int end = userStr.lastIndexOf(File.separator);
					userPath = end == -1 ? String.valueOf(System.currentTimeMillis()) : userStr.substring(0, end);
				}
				else 
				{
					userPath = String.valueOf(System.currentTimeMillis());
				}

				// The directory name joins the user part and the counter, for example "alice_10",
				// so repeated conversions never share a directory.
				String filePathTo = ServerEnv.getReportHome();

				if (!filePathTo.endsWith(File.separator))
				{
					reportTopath = filePathTo + File.separator + "temp" + File.separator + "runingConvertFiles"
							+ userPath + "_" + resourceCounter;
				}
				else {
					reportTopath = filePathTo + "temp" + File.separator + "runingConvertFiles" + File.separator
							+ userPath + "_" + resourceCounter;
				}
			}

			File toDir = new File(reportTopath);

			if (!toDir.exists()) 
			{
				toDir.mkdirs();
			}

			int pos = reportPath.lastIndexOf(File.separator);
			String reportName = reportPath.substring(pos + 1);
			String dir = reportPath.substring(0, pos);
			converter = ConverterFactory.getConverter();
			
			reportTemp = reportTopath + File.separator + reportName;
            
            ServiceLogger.logDebug(6620024, new Object[] {reportPath, catalogPath, reportTemp} , 6);
			// Writes the converted report into the target directory under its original name.
			converter.convertRptSchema(catalogPath, reportPath, reportTemp);
            ServiceLogger.logDebug(6620025, reportTemp , 6);
			
			ConverterFactory.destroy();

			if (reportPath.endsWith(".cls") || reportPath.endsWith(".rpt")
					|| reportPath.endsWith(".clx") || reportPath.endsWith(".cls.xml")) {
				// References are resolved against resourceFrom when given, otherwise against the
				// report's own directory.
				Vector[] vs = RefResource.getRptFilesWithoutEnv(reportPath, resourceFrom == null ? dir : resourceFrom);

				if (vs != null) {
					if (vs[0] != null) {
						if (vs[0] != null && vs[0].size() > 0) {
							if (invoked == null) invoked = new Vector();
							for (int i = 0; i < vs[0].size(); i++) {
								if (!invoked.contains(vs[0].elementAt(i))) {
									invoked.add(vs[0].elementAt(i));
									// Subreports are converted into the same target directory.
									// Because reportTopath is no longer null, they skip the cache
									// check and overwrite their own cache entries.
									convertReportToTemp(dir + File.separator + vs[0].elementAt(i), catalogPath, resourceFrom, reportTopath, invoked);
								}
							}
						}
					}
					
					if (vs[6] != null) {				
						if (vs[6] != null && vs[6].size() > 0) {
							if (invoked == null) invoked = new Vector();
							for (int i = 0; i < vs[6].size(); i++) {
								if (!invoked.contains(vs[6].elementAt(i))) {
									invoked.add(vs[6].elementAt(i));
									convertReportToTemp(dir + File.separator + vs[6].elementAt(i), catalogPath, resourceFrom, reportTopath, invoked);
								}
							}
						}
					}
					
					// Only entry 4 is copied as plain files here, along with fonts and styles.
					if (vs[4] != null) {
						copyListedFiles(dir, reportTopath, vs[4]);
					}												
					
					copyFontFiles(dir, reportPath, resourceFrom, vs[2]);
					
					//style file
					Vector styles = (Vector)vs[3];
					if (styles != null && styles.size() > 0)
						copyFilesTo(dir, styles, ServerEnv.stylePath, "");
				}
			}
			else if (reportPath.endsWith(".xpt") || reportPath.endsWith(".xpt.xml")) {
				int index = reportName.lastIndexOf(".xpt");
				String t_name = reportName.substring(0, index);
				WildcardMatcher wildcardMatcher = new WildcardMatcher(t_name + ".*", false, 2); 
				File t_dir = new File(dir);
				String[] files = t_dir.list(wildcardMatcher);
				for (int i = 0; i < files.length; i++) 
				{
					SchdTools.copyFile(new File(t_dir, files[i]), new File(reportTopath, files[i]));
				}
			}
			else {
				SchdTools.copyFile(new File(reportPath), new File(reportTopath, reportName));
			}
			// Stored only after conversion and all copies have finished without an exception.
			resourcePathCache.setProperty(key, reportTemp);		
		}
		
		return reportTemp;
	}	
}
