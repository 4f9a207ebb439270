/*
 * Brings report, catalog and result resources into the server's resource tree. It walks
 * directories or reads a property table, copies each file and the files it references into an
 * archive directory, and hands the resulting ResourceInfo to ResourceTreeManagerImpl.addResource.
 * Reports in a previous schema can be converted through the Converter from ConverterFactory,
 * either into temp/convertFiles or into a per-run temp directory whose results are remembered in
 * resourceCache. The copy and convert routines recurse through referenced catalogs and reports,
 * sharing one visited Vector so each name is followed once, and isWithinDir keeps every followed
 * name under the source directory. Style and font files go to the server-wide style and font
 * directories, and the history directory is resolved lazily and shared by all callers.
 */
package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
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
 * Holds only static helpers; the static fields below are shared by every caller and thread.
 */
public class ResourceToolkit
{
	/**
	 * Filled lazily by getHistDir or set through setHistDir; once non-null it is reused and is
	 * only ever extended with a trailing separator.
	 */
	private static String histDir = null;
	private static String reportHome = ServerEnv.homePath;
	/**
	 * Maps a key of the form repPath[catPath] to the converted output path produced by
	 * convertReport; every read and write happens while synchronized on this object.
	 */
	private static final Properties resourceCache = new Properties();
	/**
	 * Incremented once per convertReport call, recursive calls included, so each conversion run
	 * gets its own directory suffix; for example, the third call in the process yields suffix _3.
	 */
	private static long tempCounter = 0;

	/**
	 * Forwards with includesRoot false; the override argument fills the deep slot and
	 * useSystemParameter fills the override slot of the overload it calls.
	 */
	public static void importResources(File rootDir,Folder root,boolean override,boolean useSystemParameter,ResourceTreeManagerImpl treeMgr,String userName)
	{
		importResources(rootDir,root,override,useSystemParameter,false,treeMgr,userName);
	}

	/**
	 * Forwards to the full overload with includesRoot forced to false, isflat false and a null
	 * table, so no style directory, font directory or permission values apply.
	 */
	public static void importResources(File rootDir,Folder root,boolean deep,boolean override,boolean includesRoot,ResourceTreeManagerImpl treeMgr,String userName)
	{
		importResources(rootDir,root,deep,override,false,treeMgr,userName,false,null);
	}

	/**
	 * Adds rootDir's members under root: subdirectories become folders, recursed into only when
	 * deep, and catalog or report files become resources. Each member is handled in its own try,
	 * so one failure is logged and the loop goes on. tab is handed unchanged to every recursion
	 * level.
	 */
	public static void importResources(File rootDir, Folder root, boolean deep,
                                       boolean override, boolean includesRoot, ResourceTreeManagerImpl treeMgr,
                                       String userName, boolean isflat, Hashtable tab)
	{
		// A missing path or a plain file makes the whole call a no-op.
		if(rootDir.exists() && rootDir.isDirectory())
		{
			// Members come in whatever order the file system lists them, so siblings are added in
			// no fixed order.
			String[] members = rootDir.list();
			Folder childNode = null;
			ResourceInfo entity = null;
			// When jrs.folder_with_contents is true, permission values are not copied onto the
			// created folders or resources; a null tab counts as false.
			boolean isFWC = tab != null && CSUtil.getBoolean((String)tab.get("jrs.folder_with_contents"), false);
			Vector copyFilvec = new Vector();
            if (null!= tab){

					String sour = (String) tab.get("jrs.deploy_local_style_dir");
					// Runs again at every recursion level because tab is passed down;
					// saveStyleFiles returns at once when the style directory key is absent.
					saveStyleFiles(sour);
			}

			// The font directory is only used when building catalog and report resources found in
			// this walk.
			String fontPath= null == tab? null : (String)tab.get("jrs.deploy_local_font_dir");
			for (int i = 0; i < members.length; i++)
			{
				File f = new File(rootDir, members[i]);

				try
				{
					// With isflat set, a directory falls to the file branch and is added only if
					// its name passes the catalog or report name test.
					if (f.isDirectory() && (!isflat))
					{
						Hashtable tabSub = new Hashtable();
						tabSub.put("jrs.node_name", members[i]);
						if (!isFWC&&tab!=null&&tab.get("jrs.permission_values")!=null)
						{
							tabSub.put("jrs.permission_values", tab.get("jrs.permission_values"));
						}
						try
						{
							// Reset first so that, when the name exists but is not a folder,
							// childNode stays null instead of keeping the previous sibling's
							// folder.
							childNode = null;
							childNode = treeMgr.addSubFolder(root, tabSub, userName);
						}
						catch (NodeExistsException ne)
						{
							// An existing child of the same name is reused only if it is a folder,
							// type 1; otherwise the directory's contents are skipped.
							Node node = root.getChild(members[i]);
							if(node!=null && node.getNodeType()==1) // folder
							{
								childNode=(Folder)node;
							}
						}

						// Recursion always passes isflat false and keeps the same tab and flags.
						if (childNode != null && deep)
						{
							importResources(f, childNode, deep, override,
                                    includesRoot, treeMgr, userName, false, tab);
						}
					}
					else
					{
						boolean isCatalog = false;
						boolean isReport = false;
						boolean hasNode = false;

						// The catalog test runs first, so a name that passes both tests is treated
						// as a catalog.
						if (CSUtil.isCatalogFile(members[i]))
						{
							isCatalog = true;
						}
						else if (CSUtil.isOrdinaryReportFile(members[i]))
						{
							isReport = true;
						}

						if ( (isCatalog || isReport))
						{
							// Without override an existing child of the same name is left alone
							// and the file is skipped; with override addResource is called even
							// when the name already exists.
							if(!override)
							{
								if(root.hasChild(members[i]))
								{
									hasNode=true;
								}
							}

							if(!hasNode)
							{
								Hashtable tabSub = new Hashtable();
								tabSub.put("jrs.node_name", members[i]);

								if(isCatalog)
								{
									// Node type 2 marks a catalog and 0 a report, the same values
									// createResourceInfo switches on.
									tabSub.put("jrs.node_type", String.valueOf(2));
								}
								else
								{
									tabSub.put("jrs.node_type", String.valueOf(0));
								}
								if (!isFWC&&tab!=null&&tab.get("jrs.permission_values")!=null)
								{
									tabSub.put("jrs.permission_values", tab.get("jrs.permission_values"));
								}

								// buildResourceInfo takes the node's file name from this canonical
								// path, which can differ from members[i] when the entry is a link;
								// an IOException here lands in the catch below.
								entity =buildResourceInfo(f.getCanonicalPath(),userName,fontPath, treeMgr);
								treeMgr.addResource(root,tabSub,entity, userName);
							}
						}
					}
				}
				catch (Exception e)
				{
					// Logged at level 3 so one bad entry does not stop the rest of the directory.
					ServiceLogger.logError(e,3);
				}
			}
		}
	}

   /**
    * Routes to importResourcesWihtConvert with includesRoot and isflat false and a null table;
    * override lands in deep and useSystemParameter in override.
    */
   public static void importResourcesWithConvert(File rootDir,Folder root,boolean override,boolean useSystemParameter,ResourceTreeManagerImpl treeMgr,String userName)
   {
	   importResourcesWihtConvert(rootDir,root,override,useSystemParameter,false,treeMgr,userName,false,null);
   }

	/**
	 * Same walk as importResources, but a report in the previous schema is converted into the
	 * archive instead of copied, against a catalog found beside it or else among root's children.
	 * Folders and resources get no permission values in this walk.
	 */
	public static void importResourcesWihtConvert(File rootDir, Folder root, boolean deep,
									    boolean override, boolean includesRoot, ResourceTreeManagerImpl treeMgr,
									    String userName, boolean isflat, Hashtable tab)
	{
        if(rootDir.exists() && rootDir.isDirectory())
		{
			String[] members = rootDir.list();
			Folder childNode = null;
			ResourceInfo entity = null;
			Vector copyFilvec = new Vector();
            if (null!= tab){
					String sour = (String) tab.get("jrs.deploy_local_style_dir");
					saveStyleFiles(sour);
			}

			String fontPath= null == tab? null : (String)tab.get("jrs.deploy_local_font_dir");
			for (int i = 0; i < members.length; i++)
			{
				File f = new File(rootDir, members[i]);

				try
				{
					if (f.isDirectory() && !isflat)
					{
						Hashtable tabSub = new Hashtable();
						tabSub.put("jrs.node_name", members[i]);

						try
						{
							childNode = null;
							childNode = treeMgr.addSubFolder(root, tabSub, userName);
						}
						catch (NodeExistsException ne)
						{
							Node node = root.getChild(members[i]);
							if(node!=null && node.getNodeType()==1) // folder
							{
								childNode=(Folder)node;
							}
						}

						// Recursion keeps the converting behaviour for the whole subtree.
						if (childNode != null && deep)
						{
                 			importResourcesWihtConvert(f, childNode, deep, override,
							includesRoot, treeMgr, userName, false, tab);
						}
					}
					else
					{
						boolean isCatalog = false;
						boolean isReport = false;
						boolean hasNode = false;

						if (CSUtil.isCatalogFile(members[i]))
						{
							isCatalog = true;
						}
						else if (CSUtil.isOrdinaryReportFile(members[i]))
						{
							isReport = true;
						}

						if ( (isCatalog || isReport))
						{
							if(!override)
							{
								if(root.hasChild(members[i]))
								{
									hasNode=true;
								}
							}
							if(!hasNode)
							{
                                Hashtable tabSub = new Hashtable();
                                tabSub.put("jrs.node_name", members[i]);

                                if(isCatalog)
                                {
                                    tabSub.put("jrs.node_type", String.valueOf(2));
                                }
                                else
                                {
                                    tabSub.put("jrs.node_type", String.valueOf(0));
                                }
                                if(isReport)
                                {
									String realPath =f.getCanonicalPath();

                                	// A converter is fetched for each report and released with
                                	// ConverterFactory.destroy once the resource has been added.
                                	Converter cter = ConverterFactory.getConverter();

									if(cter.isPreviousReportSchema(realPath))
									{
										// Looks first for a catalog beside the report file, then
										// for a catalog node already under root; catPath is still
										// null when neither exists.
										String catPath = findCatalogInDir(realPath);
										if (catPath==null)
										catPath = findCatalogPath(root);
										// Both report branches pass a null font path; only the
										// catalog branch below uses the font directory from tab.
										entity = buildConvertedInfo(realPath,catPath,userName,null, treeMgr);
									}
									else
									{
										entity = buildResourceInfo(realPath,userName,null, treeMgr);
									}
									treeMgr.addResource(root,tabSub,entity, userName);
									ConverterFactory.destroy();
								}
								else
								{
									entity = buildResourceInfo(f.getCanonicalPath(),userName,fontPath, treeMgr);
									treeMgr.addResource(root,tabSub,entity, userName);
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					ServiceLogger.logError(e,3);
				}
			}
		}
	}

    /**
     * Resolves to the six-argument overload with flat in the override slot and true as
     * useSystemParameter.
     */
    public static void importResources(File rootDir,Folder root,boolean flat,ResourceTreeManagerImpl treeMgr,String userName)
    {
        importResources(rootDir,root,flat,true,treeMgr,userName);
    }

    /**
     * Flat import of rootDir's files into root: directories and the file named recName are
     * skipped, and no existing-name check is made, so every catalog or report found is added.
     */
    public static void importResources(File rootDir,Folder root,String recName, ResourceTreeManagerImpl treeMgr,String userName)
    {
        if(rootDir.exists() && rootDir.isDirectory())
        {
            String[] members = rootDir.list();
            ResourceInfo entity = null;

            for (int i = 0; i < members.length; i++)
            {
                File f = new File(rootDir, members[i]);

                try
                {
                    // recName is compared ignoring case; for recName rec.cls both rec.cls and
                    // REC.CLS are skipped.
                    if(!f.isDirectory() && !(members[i].equalsIgnoreCase(recName)))
                    {
                        boolean isCatalog = false;
                        boolean isReport = false;

                        if (CSUtil.isCatalogFile(members[i]))
                        {
                            isCatalog = true;
                        }
						else if (CSUtil.isOrdinaryReportFile(members[i]))
                        {
                            isReport = true;
                        }

                        if ( (isCatalog || isReport))
                        {
                            Hashtable tabSub = new Hashtable();
                            tabSub.put("jrs.node_name", members[i]);

                            if(isCatalog)
                            {
                                tabSub.put("jrs.node_type", String.valueOf(2));
                            }
                            else
                            {
                                tabSub.put("jrs.node_type", String.valueOf(0));
                            }

                            // userName is also the key under which the archive directory is
                            // resolved for the copy.
                            entity = buildResourceInfo(f.getCanonicalPath(),userName,null, treeMgr);

                            treeMgr.addResource(root,tabSub,entity, userName);
                        }
                    }
                }
                catch (Exception e)
                {
                    ServiceLogger.logError(e,3);
                }
            }
        }
    }

    /**
     * Flat import like the recName overload; with convert set, previous-schema reports are
     * converted into the archive, while catalogs, and reports when convert is off, are copied. The
     * file's own canonical path is passed in the fontPath position of the builders.
     */
    public static void importResources(File rootDir,Folder root, String recName, boolean convert, ResourceTreeManagerImpl treeMgr,String userName)
    {
        if(rootDir.exists() && rootDir.isDirectory())
        {
            String[] members = rootDir.list();
            ResourceInfo entity = null;

            for (int i = 0; i < members.length; i++)
            {
                File f = new File(rootDir, members[i]);

                try
                {
                    if(!f.isDirectory() && !(members[i].equalsIgnoreCase(recName)))
                    {
                        boolean isCatalog = false;
                        boolean isReport = false;

                        if (CSUtil.isCatalogFile(members[i]))
                        {
                            isCatalog = true;
                        }
						else if (CSUtil.isOrdinaryReportFile(members[i]))
                        {
                            isReport = true;
                        }

                        if ( (isCatalog || isReport))
                        {
                            Hashtable tabSub = new Hashtable();
                            tabSub.put("jrs.node_name", members[i]);
                            if(isCatalog)
                            {
                                tabSub.put("jrs.node_type", String.valueOf(2));
                            }
                            else
                            {
                                tabSub.put("jrs.node_type", String.valueOf(0));
                            }

                            // This branch and the one below are exclusive, so each accepted file
                            // is added exactly once.
                            if(isReport && convert)
                            {
								String realPath =f.getCanonicalPath();

								Converter cter = ConverterFactory.getConverter();

								if(cter.isPreviousReportSchema(realPath))
								{
								  String catPath = findCatalogInDir(realPath);
								  if (catPath==null)
									  catPath = findCatalogPath(root);
                                  entity = buildConvertedInfo(realPath, catPath, userName, realPath, treeMgr);
                                  treeMgr.addResource(root,tabSub,entity, userName);
								}
        						else
								{
                                  entity = buildResourceInfo(realPath,userName,realPath, treeMgr);
                                  treeMgr.addResource(root,tabSub,entity, userName);
								}
								// Released after each report, so the next report fetches a new
								// converter.
								ConverterFactory.destroy();
                            }
							if(isCatalog || (isReport && (!convert)))
							{
                                entity = buildResourceInfo(f.getCanonicalPath(),userName,f.getCanonicalPath(), treeMgr);

                                treeMgr.addResource(root,tabSub,entity, userName);
							}
                        }
                    }
                }
                catch (Exception e)
                {
                    ServiceLogger.logError(e,3);
                }
            }
        }
    }

    /**
     * Full recursive import with optional conversion. tab must be non-null, since
     * jrs.folder_with_contents is read from it before any null test. With autoConvert set,
     * temp/convertFiles under the report home is created before the walk starts.
     */
    public static void importResources(File rootDir, Folder root, boolean deep,
                                       boolean override, boolean includesRoot, boolean autoConvert, ResourceTreeManagerImpl treeMgr,
                                       String userName, boolean isflat, Hashtable tab)
    {
        boolean isFWC =CSUtil.getBoolean((String)tab.get("jrs.folder_with_contents"), false);
        if(autoConvert)
        {
            String reportHome =  ServerEnv.getReportHome();
            String strReportSub;
            // A separator is added only when the home lacks one; for example /srv/jr and /srv/jr/
            // both give /srv/jr/temp/convertFiles.
            if(!reportHome.endsWith(File.separator))
            {
                 strReportSub =  reportHome + File.separator + "temp" + File.separator + "convertFiles";
            }
            else
            {
                strReportSub =  reportHome + "temp" + File.separator + "convertFiles";

            }
            File convertFiles = new File(strReportSub);
            if(!convertFiles.exists())
            {
                convertFiles.mkdirs();
            }
        }

        if(rootDir.exists() && rootDir.isDirectory())
        {
            String[] members = rootDir.list();
            Folder childNode = null;
            ResourceInfo entity = null;
            Vector copyFilvec = new Vector();
            if (null!= tab){

                    String sour = (String) tab.get("jrs.deploy_local_style_dir");
                    saveStyleFiles(sour);
            }

            String fontPath= null == tab? null : (String)tab.get("jrs.deploy_local_font_dir");
            for (int i = 0; i < members.length; i++)
            {
                File f = new File(rootDir, members[i]);

                try
                {
                    // Folder handling matches the other import walks: create the subfolder, or
                    // reuse an existing folder child of the same name.
                    if (f.isDirectory() && (!isflat))
                    {
                        Hashtable tabSub = new Hashtable();
                        tabSub.put("jrs.node_name", members[i]);
                        if (!isFWC&&tab.get("jrs.permission_values")!=null)
                        {
                                      tabSub.put("jrs.permission_values", tab.get("jrs.permission_values"));
                        }
                        try
                        {
                            childNode = null;
                            childNode = treeMgr.addSubFolder(root, tabSub, userName);
                        }
                        catch (NodeExistsException ne)
                        {
                            Node node = root.getChild(members[i]);
                            if(node!=null && node.getNodeType()==1) // folder
                            {
                                childNode=(Folder)node;
                            }
                        }

                        if (childNode != null && deep)
                        {
                                   // Recursion carries autoConvert and tab down to every
                                   // subfolder.
                                   importResources(f, childNode, deep, override,
                                includesRoot, autoConvert, treeMgr, userName, false, tab);
                        }
                    }
                    else
                    {
                        boolean isCatalog = false;
                        boolean isReport = false;
                        boolean hasNode = false;

                        if (CSUtil.isCatalogFile(members[i]))
                        {
                            isCatalog = true;
                        }
						else if (CSUtil.isOrdinaryReportFile(members[i]))
                        {
                            isReport = true;
                        }

                        if ( (isCatalog || isReport))
                        {
                            // Without override an existing child of the same name causes the file
                            // to be skipped.
                            if(!override)
                            {
                                if(root.hasChild(members[i]))
                                {
                                    hasNode=true;
                                }
                            }
                            if(!hasNode)
                            {
                                Hashtable tabSub = new Hashtable();
                                tabSub.put("jrs.node_name", members[i]);

                    if(isCatalog)
                    {
                                     tabSub.put("jrs.node_type", String.valueOf(2));
                    }
                    else
                    {
                                     tabSub.put("jrs.node_type", String.valueOf(0));
                    }
                                 if (!isFWC&&tab.get("jrs.permission_values")!=null)
                    {
                                      tabSub.put("jrs.permission_values", tab.get("jrs.permission_values"));
                    }
                        // Only reports are checked for conversion; the font directory from tab
                        // goes to both the converted and unconverted builders here.
                        if(isReport && autoConvert)
                        {
							String realPath =f.getCanonicalPath();

							Converter cter = ConverterFactory.getConverter();

							if(cter.isPreviousReportSchema(realPath))
							{
								String catPath = findCatalogInDir(realPath);
								if (catPath==null)
									catPath = findCatalogPath(root);
								entity = buildConvertedInfo(realPath, catPath, userName, fontPath, treeMgr);
							}
							else
							{
								entity = buildResourceInfo(realPath, userName, fontPath, treeMgr);
							}
							treeMgr.addResource(root,tabSub,entity, userName);
							ConverterFactory.destroy();
						}
						// Exclusive with the branch above, so each accepted file is added exactly
						// once.
						if(isCatalog || (isReport && (!autoConvert)))
						{
                        entity = buildResourceInfo(f.getCanonicalPath(),userName, fontPath, treeMgr);
								treeMgr.addResource(root,tabSub,entity, userName);
						}
							}
					}
				}
				}
				catch (Exception e)
				{
					ServiceLogger.logError(e,3);
				}
			}
		}
	}

    /**
     * Scans only root's direct children and returns the real path of the first catalog node, type
     * 2, whose entity has resource type 1; returns null when no child qualifies.
     */
    private static String findCatalogPath(Folder root)
    {
        Vector rootChildren=root.getChildren();
        Node node=null;
        for(int j=0;j<rootChildren.size();j++)
        {
            node=(Node)rootChildren.elementAt(j);
            if(node.getNodeType()==2) // catalog
            {
                ResourceInfo entity=((Resource)node).getEntity();
                if(entity.getResourceType()== 1)
                {
                    return entity.getRealPath();
                }
            }
        }
        return null;
    }
    /**
     * Returns the canonical path of the first sibling of the report that CSUtil.isCatalogFile
     * accepts, or null when the report does not exist, has no parent or has no such sibling.
     * listFiles gives no defined order, so with several catalogs beside the report the choice is
     * not fixed.
     */
    private static String findCatalogInDir(String reportPath)
    {
        File reportFile = new File(reportPath);
        if(reportFile.exists())
        {
            String parent = reportFile.getParent();
            if(parent!=null)
            {
				 File parentFile= new File(parent);
                  if(parentFile.isDirectory())
					{
						// Receives each sibling's canonical path in turn; a sibling whose path
						// cannot be resolved is skipped.
						String catPath="";
                        File[] members= parentFile.listFiles();
                    	for (int i = 0; i < members.length; i++)
                        {
                            try
                            {
                                catPath =members[i].getCanonicalPath();
                            }catch (IOException e)
						{
                               continue;
						}
							if (CSUtil.isCatalogFile(catPath))
                            {
                                return catPath;
                            }
                        }


                }
            }
        }
        return null;
    }
	/**
	 * Builds one ResourceInfo from a property table, switching on jrs.node_type: 0 report, 1
	 * result set, 2 catalog. Returns null for a missing or unknown type, an invalid name, or a
	 * report or catalog file that does not exist. key serves both as the archive key and for the
	 * tree path lookups of the result-set case.
	 */
	public static ResourceInfo createResourceInfo(Hashtable tab,String key,ResourceTreeManagerImpl treeMgr)
		throws UnknownResource
	{
		// parseInt falls back to -1 for a missing or non-numeric value, and the byte cast leaves
		// -1, 0, 1 and 2 unchanged.
		byte nodeType = (byte)CSUtil.parseInt((String)tab.get("jrs.node_type"),-1);

		if(nodeType==-1)
		{
			return null;
		}

		String name = (String)tab.get("jrs.node_name");
		// A blank name, or one CSUtil.isValidNodeName rejects, is logged with RSC_ERROR4 and
		// produces no resource.
		if(name==null || name.trim().length()==0 || !CSUtil.isValidNodeName(name))
		{
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4",(Object)name),3);
			return null;
		}

		if(tab!=null)
		{
			String sourSty = (String)tab.get("jrs.deploy_local_style_dir");
			saveStyleFiles(sourSty);
		}

		switch(nodeType)
		{
			case 0: // report
			{
				ReportInfoImpl repoInfo = new ReportInfoImpl();
				repoInfo.setName(name);

				// jrs.deploy_from_file takes precedence; jrs.report is the fallback when it is
				// absent or blank.
				String repPath = (String)tab.get("jrs.deploy_from_file");

				if(repPath==null || repPath.trim().length()==0)
				{
					repPath = (String)tab.get("jrs.report");
				}
				if(repPath==null || repPath.trim().length()==0)
				{
					return null;
				}
				File repfile = new File(repPath);
				if(!repfile.exists() || !repfile.isFile())
				{
					return null;
				}
				boolean fromAdhoc = CSUtil.getBoolean((String)tab.get("jrs.report_from_adhoc"), false);
				// An ad hoc report that already lies under the history directory is referenced in
				// place; any other report is copied into the archive of key and the copy's path is
				// stored. Because getHistDir ends with a separator, /home/history/x.rpt matches
				// /home/history/ but /home/history2/x.rpt does not.
				if(fromAdhoc&& repPath.startsWith(getHistDir()))
				{
					repoInfo.setReportFile(repPath);
				}
				else
				{
					String repFile =
					copyReportFile(repPath, key, null, (String)tab.get("jrs.deploy_local_font_dir"), treeMgr);

					repoInfo.setReportFile(repFile);
				}
				return repoInfo;
			}
			case 1: // resultset
			{
				ResultInfoImpl resInfo = new ResultInfoImpl();
				resInfo.setName(name);
				int catId=-1;
				String catName = (String)tab.get("jrs.catalog");

				// Report and catalog node ids are looked up only when a catalog name is given; a
				// NoPrivilegeException is logged, leaves the ids unset, and the result is still
				// returned.
				if (catName!=null && catName.trim().length()!=0)
				{
					try
					{
					 int resourceId =treeMgr.getNodeByPath((String)tab.get("jrs.report"),key).getID();
						resInfo.setReportResourceId(resourceId);
						catId =treeMgr.getNodeByPath(catName,key).getID();
						resInfo.setCatalogReourceId(catId);
					}
					catch(NoPrivilegeException ex)
					{
						ServiceLogger.logError(ex.getMessage());
					}
				}

				resInfo.setParamFile((String)tab.get("jrs.param_file"));

				// Each key of the form jrs.report_sheet$<id> adds one sheet entry unless its value
				// reads as false, with true as the fallback handed to CSUtil.getBoolean.
				Enumeration enu = tab.keys();
				Hashtable sheetResultFiles = new Hashtable();
				long pls_fmts = 0L;
				long sec_fmts = 0L;

				String esnestedReportApp = null;

				while (enu.hasMoreElements())
				{
					String temStr=(String)enu.nextElement();
					if(temStr.startsWith("jrs.report_sheet$") && CSUtil.getBoolean((String)tab.get(temStr),true))
					{
						// Strips the prefix and the $ sign; for example jrs.report_sheet$S1 gives
						// S1, and the sheet's display name, path and format masks are then read
						// under keys built from S1.
						String sheetFlag =temStr.substring("jrs.report_sheet".length()+1);

						String sheetId = sheetFlag;
						String sheetDisplayName = (String)tab.get("SheetDisplayName:$"+sheetFlag);
						String sheetPath = (String)tab.get(sheetFlag);
						// pls_fmts and sec_fmts are reassigned for every sheet and default to 0
						// when their keys are missing.
						pls_fmts   = CSUtil.parseLong((String)tab.get("jrs.pls_result_fmts$"+sheetFlag), 0L);
						sec_fmts = CSUtil.parseLong((String)tab.get("jrs.sec_constraint_fmts$"+sheetFlag), 0L);

						ResultDetailedInfo resDetailInfo = new ResultDetailedInfo(sheetId, sheetDisplayName, sheetPath, 0, pls_fmts, sec_fmts);

						sheetResultFiles.put(sheetFlag, resDetailInfo);
					}
				}
				// The rst and rsd results become extra entries keyed by their own property names,
				// with no display name.
				if(tab.get("jrs.rst_result")!=null)
				{
					String reportResult = (String)tab.get("jrs.rst_result");
					pls_fmts   = CSUtil.parseLong((String)tab.get("jrs.pls_result_fmts$jrs.rst_result"), 0L);
					sec_fmts = CSUtil.parseLong((String)tab.get("jrs.sec_constraint_fmts$jrs.rst_result"), 0L);
					ResultDetailedInfo resDetailInfo = new ResultDetailedInfo("jrs.rst_result", null, reportResult,0, pls_fmts, sec_fmts);
					sheetResultFiles.put("jrs.rst_result", resDetailInfo);
				}
				if(tab.get("jrs.rsd_result")!=null)
				{
					String reportResult = (String)tab.get("jrs.rsd_result");
					pls_fmts   = CSUtil.parseLong((String)tab.get("jrs.pls_result_fmts$jrs.rsd_result"), 0L);
					sec_fmts = CSUtil.parseLong((String)tab.get("jrs.sec_constraint_fmts$jrs.rsd_result"), 0L);
					ResultDetailedInfo resDetailInfo = new ResultDetailedInfo("jrs.rsd_result", null, reportResult,0, pls_fmts, sec_fmts);
					sheetResultFiles.put("jrs.rsd_result", resDetailInfo);
				}
				resInfo.setSheetsResultDetails(sheetResultFiles);

				resInfo.setResultFile((String)tab.get("jrs.result"));
				resInfo.setResultFormats(CSUtil.parseLong((String)tab.get("jrs.result_type"),0));

				resInfo.setReportAmount(CSUtil.parseInt((String)tab.get("jrs.result_report_amount"),-1));
				resInfo.setLaunchType(CSUtil.parseInt((String)tab.get("jrs.launch_type"),0));
				resInfo.setTaskId((String)tab.get("jrs.task_id"));

				// The expiry must be stored in tab as a Date object, not a string; without one the
				// result gets an expiry time 100 years from now and the expire flag is not set.
				java.util.Date expireTime = (java.util.Date)tab.get("jrs.expired_time");

				if(expireTime!=null)
				{
					resInfo.setExpire(true);
					resInfo.setExpireationTime(expireTime);
					// The deletion method defaults to 1 when the key is missing or not a number.
					resInfo.setExpireationMethod(CSUtil.parseInt((String)tab.get("jrs.auto_delete_method"),1));
				}
				else
				{
					GregorianCalendar gc = new GregorianCalendar();
					gc.add(Calendar.YEAR, 100);
					resInfo.setExpireationTime(gc.getTime());
				}
				resInfo.setSpecifiedFolder((String)tab.get("jrs.archive_specified_destination"));
				// Catalog and report version numbers default to 0.
				int Num = CSUtil.parseInt((String)tab.get("jrs.cat_version"),0);
				resInfo.setCatalogVerNum(Num);
				Num = CSUtil.parseInt((String)tab.get("jrs.rpt_version"),0);
				resInfo.setReportVerNum(Num);
				return resInfo;
			}
			case 2: // data source
			{
				CatalogInfoImpl csInfo = new CatalogInfoImpl();
				csInfo.setName(name);

				String catPath = (String)tab.get("jrs.deploy_from_file");

				if(catPath==null || catPath.trim().length()==0)
				{
					catPath = (String)tab.get("jrs.catalog");
				}

				if(catPath==null || catPath.trim().length()==0)
				{
					return null;
				}

				File catfile = new File(catPath);

				if(!catfile.exists() || !catfile.isFile())
				{
					return null;
				}
				// Copies the catalog's referenced files into the archive of key; the returned path
				// names the catalog inside the archive directory.
				String fileName =prepareCatalog(catPath, key, treeMgr);

				csInfo.setCatalog(fileName);
				return csInfo;
			}
		}
		return null;
	}

	/**
	 * Same as the other createResourceInfo, except that with needConv a previous-schema report is
	 * converted into the archive against a catalog found beside it or among root's children. The
	 * result-set case here builds no per-sheet result details.
	 */
	public static ResourceInfo createResourceInfo(Hashtable tab,String key,Folder root,boolean needConv,ResourceTreeManagerImpl treeMgr)
		throws UnknownResource
	{
		byte nodeType = (byte)CSUtil.parseInt((String)tab.get("jrs.node_type"),-1);
		if(nodeType==-1)
		{
			return null;
		}

		 String name = (String)tab.get("jrs.node_name");

		 if(name==null || name.trim().length()==0 || !CSUtil.isValidNodeName(name))
		 {
			 ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4",(Object)name),3);
			 return null;
		 }

		if(tab!=null)
		{
			String sourSty = (String)tab.get("jrs.deploy_local_style_dir");
			saveStyleFiles(sourSty);
		}
		switch(nodeType)
		{
			case 0: // report
			{
				if(needConv)
				{
					// Makes sure temp/convertFiles exists, the same directory convertToTempDir
					// writes into.
					String path=null;
                    String reportHome =  ServerEnv.getReportHome();

				   if(!reportHome.endsWith(File.separator))
					{
							 path =  reportHome + File.separator + "temp" + File.separator + "convertFiles";
                    }
					else
					{
						path =  reportHome + "temp" + File.separator + "convertFiles";
                    }

				File convertFiles = new File(path);
				if(!convertFiles.exists())
				{
					convertFiles.mkdirs();
				}
				ReportInfoImpl repoInfo = new ReportInfoImpl();
				repoInfo.setName(name);

				String repPath = (String)tab.get("jrs.deploy_from_file");

				if(repPath==null || repPath.trim().length()==0)
				{
					repPath = (String)tab.get("jrs.report");
				}
				if(repPath==null || repPath.trim().length()==0)
				{
					return null;
				}
					// A JetRptReportIOException from the schema check is logged and the report is
					// then handled as a current-schema file.
					Converter cter = ConverterFactory.getConverter();

					boolean isPrevious = false;
					try
					{
					  isPrevious = cter.isPreviousReportSchema(repPath);
					}
					catch (JetRptReportIOException jife)
					{
						ServiceLogger.logError(jife);
					}
					// Released right after the check; the conversion in copyReportFiles fetches
					// its own converter.
					ConverterFactory.destroy();

					if(isPrevious)
					{
						// Looks for a catalog beside the report first, then among root's children.
						String catPath = findCatalogInDir(repPath);
						if(catPath==null)
						{
							catPath = findCatalogPath(root);
						}
						File rptfile = new File(repPath);

						  if(rptfile.exists() && rptfile.isFile())
						{
							String reportFile =
							copyReportFiles(repPath, catPath, key, null, (String)tab.get("jrs.deploy_local_font_dir"), null,treeMgr);
							repoInfo.setReportFile(reportFile);
						}
						else
							return null;
				  }
				  else
				{
						File rptfile = new File(repPath);
						if(rptfile.exists() && rptfile.isFile())
						{
							boolean fromAdhoc = CSUtil.getBoolean((String)tab.get("jrs.report_from_adhoc"), false);
							// Same history-directory rule as for current-schema reports: ad hoc
							// reports already under history are referenced in place.
							if(fromAdhoc&& repPath.startsWith(getHistDir()))
						{
						repoInfo.setReportFile(repPath);
					}
					else
					{
						String repFile = copyReportFile(repPath, key, null, (String)tab.get("jrs.deploy_local_font_dir"), treeMgr);
						repoInfo.setReportFile(repFile);
							}
						}
						else
							return null;
					}
					return repoInfo;
				}
				else
				{
					ReportInfoImpl repoInfo = new ReportInfoImpl();
					repoInfo.setName(name);
					String repPath = (String)tab.get("jrs.deploy_from_file");
					if(repPath==null || repPath.trim().length()==0)
					{
						repPath = (String)tab.get("jrs.report");
					}
					if(repPath==null || repPath.trim().length()==0)
					{
						return null;
					}

					File repfile = new File(repPath);
					if(!repfile.exists() || !repfile.isFile())
					{
						return null;
					}

					boolean fromAdhoc = CSUtil.getBoolean((String)tab.get("jrs.report_from_adhoc"), false);
					if(fromAdhoc&& repPath.startsWith(getHistDir()))
					{
						repoInfo.setReportFile(repPath);
					}
					else
					{
						String repFile = copyReportFile(repPath, key, null, (String)tab.get("jrs.deploy_local_font_dir"), treeMgr);
						repoInfo.setReportFile(repFile);
					}

					return repoInfo;
				}
			}
			case 1: // resultset
			{
				ResultInfoImpl resInfo = new ResultInfoImpl();
				resInfo.setName(name);
				int catId=-1;
				String catName = (String)tab.get("jrs.catalog");

				if (catName!=null && catName.trim().length()!=0)
				{
					try
					{
						int resourceId =treeMgr.getNodeByPath((String)tab.get("jrs.report"),key).getID();
						resInfo.setReportResourceId(resourceId);
						catId =treeMgr.getNodeByPath(catName,key).getID();
						resInfo.setCatalogReourceId(catId);
					}
					catch(NoPrivilegeException ex)
					{
						ServiceLogger.logError(ex.getMessage());
					}
				}

				resInfo.setParamFile((String)tab.get("jrs.param_file"));
				resInfo.setResultFile((String)tab.get("jrs.result"));
				resInfo.setResultFormats(CSUtil.parseLong((String)tab.get("jrs.result_type"),0));
				resInfo.setReportAmount(CSUtil.parseInt((String)tab.get("jrs.result_report_amount"),-1));
				resInfo.setLaunchType(CSUtil.parseInt((String)tab.get("jrs.launch_type"),0));
				resInfo.setTaskId((String)tab.get("jrs.task_id"));

				java.util.Date expireTime = (java.util.Date)tab.get("jrs.expired_time");

				if(expireTime!=null)
				{
					resInfo.setExpire(true);
					resInfo.setExpireationTime(expireTime);
					resInfo.setExpireationMethod(CSUtil.parseInt((String)tab.get("jrs.auto_delete_method"),1));
				}
				else
				{
					GregorianCalendar gc = new GregorianCalendar();
					gc.add(Calendar.YEAR, 100);
					resInfo.setExpireationTime(gc.getTime());
				}
				resInfo.setSpecifiedFolder((String)tab.get("jrs.archive_specified_destination"));
				int Num = CSUtil.parseInt((String)tab.get("jrs.cat_version"),0);
				resInfo.setCatalogVerNum(Num);
				Num = CSUtil.parseInt((String)tab.get("jrs.rpt_version"),0);
				resInfo.setReportVerNum(Num);

				return resInfo;
			}
			case 2: // data source
			{
				CatalogInfoImpl csInfo = new CatalogInfoImpl();
				csInfo.setName(name);

				String catPath = (String)tab.get("jrs.deploy_from_file");

				if(catPath==null || catPath.trim().length()==0)
				{
					catPath = (String)tab.get("jrs.catalog");
				}

				if(catPath==null || catPath.trim().length()==0)
				{
					return null;
				}

				File catfile = new File(catPath);

				if(!catfile.exists() || !catfile.isFile())
				{
					return null;
				}
				String fileName =prepareCatalog(catPath, key, treeMgr);
				csInfo.setCatalog(fileName);
				return csInfo;
			}
		}
		return null;
	}



	/**
	 * Names the node after the text following the last separator, then either copies a report with
	 * its references into the archive of key, or prepares a catalog when the name ends in .cat or
	 * .cat.xml. For example /data/sales.cat.xml becomes catalog sales.cat.xml and /data/sales.rpt
	 * becomes report sales.rpt.
	 */
	private static ResourceInfo buildResourceInfo(String m_fPos,String key,String fontPath, ResourceTreeManagerImpl treeMgr)
	{
		String name = m_fPos.substring(m_fPos.lastIndexOf(File.separator) + 1);
		// A path ending in a separator gives an empty name, which is logged and yields null.
		if(name==null || name.trim().length()==0  ||  !CSUtil.isValidNodeName(name))
		{
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4",(Object)name),3);
			return null;
		}
		if (!name.endsWith(".cat") && !name.endsWith(".cat.xml"))
		{
			String repFile =copyReportFile(m_fPos, key, null,fontPath, treeMgr);

			ReportInfoImpl repoInfo = new ReportInfoImpl();
			repoInfo.setName(name);
			repoInfo.setReportFile(repFile);

			return repoInfo;
		}
		String fileName =prepareCatalog(m_fPos, key, treeMgr);

		CatalogInfoImpl csInfo = new CatalogInfoImpl();
		csInfo.setName(name);
		csInfo.setCatalog(fileName);
		return csInfo;
	}

	/**
	 * Same name rule and split as buildResourceInfo, but reports are converted against catalog
	 * before archiving; catalog files are prepared unconverted.
	 */
	private static ResourceInfo buildConvertedInfo(String m_fPos,String catalog,String key, String fontPath, ResourceTreeManagerImpl treeMgr)
	{
		String name = m_fPos.substring(m_fPos.lastIndexOf(File.separator) + 1);

		if(name==null || name.trim().length()==0  ||  !CSUtil.isValidNodeName(name))
		{
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4",(Object)name),3);
			return null;
		}
		if (!name.endsWith(".cat") && !name.endsWith(".cat.xml"))
		{
			String reportFile =
				copyReportFiles(m_fPos, catalog, key, null, fontPath, null, treeMgr);

			ReportInfoImpl repoInfo = new ReportInfoImpl();
			repoInfo.setName(name);
			repoInfo.setReportFile(reportFile);
			return repoInfo;
		}

		String fileName =prepareCatalog(m_fPos, key, treeMgr);

		CatalogInfoImpl csInfo = new CatalogInfoImpl();
		csInfo.setName(name);
		csInfo.setCatalog(fileName);

		return csInfo;
	}


	/**
	 * Converts m_fPos against catalog into the temp convert directory, copies the result, or the
	 * source when conversion failed, into destDir or the archive of userID, and then follows the
	 * files it references. Returns destFile plus the file name even when later copying failed.
	 */
	private static String copyReportFiles(String m_fPos, String catalog, String userID,String destDir,String fontPath,Vector visitedFiles, ResourceTreeManagerImpl treeMgr) {
		String destFile = destDir;
		// Only the top call resolves the archive; recursive calls pass destFile, so every
		// referenced file lands in the same directory.
		if (destFile == null) {
			destFile  = treeMgr.getVersionService().getArchivePath(userID);
		}
		if (!destFile.endsWith(File.separator))
			destFile += File.separator;

		// m_fPos must contain File.separator: with none, index is -1 and substring(0, -1) throws
		// before the try below is reached.
		int index = m_fPos.lastIndexOf(File.separator);
		String fileName = m_fPos.substring(index + 1);
		String filePath = m_fPos.substring(0, index);

		// copy the converted file, or the original one when the conversion failed
		String tempFilePath = convertToTempDir(m_fPos, catalog);
		if (tempFilePath == null) tempFilePath = m_fPos;
		// The converted file keeps the source's file name in the destination directory.
		SchdTools.copyFile(new File(tempFilePath), new File(destFile, fileName));

		try
		{
			// fileset[0] and fileset[6] are the referenced catalogs and reports and are converted;
			// fileset[1] and fileset[4] are copied as they are, fileset[2] lists fonts and
			// fileset[3] styles.
			if (m_fPos.endsWith(".cls") || m_fPos.endsWith(".rpt") || m_fPos.endsWith(".clx") || m_fPos.endsWith(".cls.xml"))
			{
				Vector fileset[] = RefResource.getRptFilesWithoutEnv(m_fPos,fontPath);
				if (fileset != null)
				{
					if (fileset[0] != null)
					{
						convertNamedFiles(filePath, destFile, fileset[0], catalog);
					}
					if (fileset[1] != null)
					{
						copyNamedFiles(filePath, destFile, fileset[1]);
					}
					if (fileset[4] != null)
					{
						copyNamedFiles(filePath, destFile, fileset[4]);
					}
					if (fileset[6] != null)
					{
						convertNamedFiles(filePath, destFile, fileset[6], catalog);
					}
					copyFontFiles(filePath, m_fPos, fontPath, fileset[2]);

                    //copy the style into style directory
					Vector styleFiles = fileset[3];
					if(styleFiles!=null && styleFiles.size()>0)
						copyFilesToDir(filePath, styleFiles, ServerEnv.stylePath, "");

					// follow the referenced files once each
					Vector catalogFiles=fileset[0];
					// visitedFiles is shared by the whole recursion, so a name reached twice, or a
					// cycle such as a.cls to b.cls and back, is followed only once; names
					// resolving outside filePath are marked visited but not followed.
					if(catalogFiles!=null&& catalogFiles.size()>0)
					{
						if (visitedFiles == null)
							visitedFiles = new Vector();
						for (int i = 0; i <catalogFiles.size(); i ++)
						{
							if (!visitedFiles.contains(catalogFiles.elementAt(i)))
							{
								visitedFiles.add(catalogFiles.elementAt(i));
								if (isWithinDir(filePath, (String)catalogFiles.elementAt(i)))
									copyReportFiles(filePath + File.separator + (String)catalogFiles.elementAt(i), catalog, userID, destFile, fontPath, visitedFiles, treeMgr);
							}
						}
					}
					Vector reportFiles=fileset[6];
					if(reportFiles!=null && reportFiles.size()>0)
					{
						if (visitedFiles == null)
							visitedFiles = new Vector();
						for (int i = 0; i <reportFiles.size(); i ++)
						{
							if (!visitedFiles.contains(reportFiles.elementAt(i)))
							{
								visitedFiles.add(reportFiles.elementAt(i));
								if (isWithinDir(filePath, (String)reportFiles.elementAt(i)))
									copyReportFiles(filePath + File.separator + (String)reportFiles.elementAt(i), catalog, userID, destFile, fontPath, visitedFiles, treeMgr);
							}
						}
					}
				}
			}
			else
			{
				// For an .xpt report every sibling sharing its base name is copied; sales.xpt.xml
				// gives base sales and pattern sales.*.
				if (m_fPos.endsWith(".xpt") || m_fPos.endsWith(".xpt.xml"))
				{
					String strFileName =fileName.substring(0,fileName.lastIndexOf(".xpt"));

					WildcardMatcher matcher;

					matcher = new WildcardMatcher(strFileName+".*", false, 2);

					File dir = new File(filePath);

					String[] templistfiles = dir.list(matcher);
					for (int i=0; i<templistfiles.length; i++)
					{
						SchdTools.copyFile(new File(dir, templistfiles[i]),new File(destFile, templistfiles[i]));
					}
				}
				else
				{
					SchdTools.copyFile(new File(m_fPos), new File(destFile, fileName));
				}
			}
		}
		catch (Exception e)
		{
			// Failures after the main copy are logged at level 2 and do not change the returned
			// path.
			ServiceLogger.logError(e,2);
		}
		return  destFile+fileName;
	}

	/**
	 * Converts the named files that use the previous report schema into the
	 * destination directory and copies the others unchanged.
	 */
	private static void convertNamedFiles(String srcDir, String dstDir, Vector files, String catalog)
	{
		// One converter serves the whole list and is released after each successful conversion;
		// any of the four conversion failures ends the method, so later names are neither
		// converted nor copied.
		Converter converter = ConverterFactory.getConverter();
		if (!srcDir.endsWith(File.separator))
			srcDir = srcDir + File.separator;
		if (files != null)
		{
			int size = files.size();
			for (int i = 0; i < size; i++)
			{
				String filename = (String) files.elementAt(i);
				// Names that would resolve outside either directory, such as ../x.cls, are
				// skipped.
				if (!isWithinDir(srcDir, filename) || !isWithinDir(dstDir, filename))
					continue;
				String srcPath = srcDir + filename;
				boolean isPrevious = false;
				try
				{
					isPrevious = converter.isPreviousReportSchema(srcPath);
				}
				catch (JetRptReportIOException jife)
				{
					ServiceLogger.logError(jife);
				}
				// Files already in the current schema, or whose schema check failed, are copied
				// unchanged.
				if (isPrevious)
				{
					String dstPath;
					if (dstDir.endsWith(File.separator))
						dstPath = dstDir + filename;
					else
						dstPath = dstDir + File.separator + filename;
					try
					{
						converter.convertRptSchema(catalog, srcPath, dstPath);
					}
					catch (ReadFailureException rfe)
					{
						ServiceLogger.logError(rfe);
						return;
					}
					catch (UniverseFileException ufe)
					{
						ServiceLogger.logError(ufe);
						return;
					}
					catch (JUpgradeNotSupportedException jue)
					{
						ServiceLogger.logError(jue);
						return;
					}
					catch (WriteFailureException wfe)
					{
						ServiceLogger.logError(wfe);
						return;
					}
					ConverterFactory.destroy();
				}
				else
				{
					SchdTools.copyFile(new File(srcDir, filename), new File(dstDir, filename));
				}
			}
		}
	}

	/**
	 * Converts the report into the temporary convert directory.
	 * @return the converted file path, or null when the conversion failed
	 */
	private static String convertToTempDir(String rptPath, String catalog)
	{
		// The output path is built from the report home the same way as in the import methods, so
		// it matches the directory they create.
		Converter converter = ConverterFactory.getConverter();
		String reportHome = ServerEnv.getReportHome();
		String path;
		if(!reportHome.endsWith(File.separator))
		{
			path = reportHome + File.separator + "temp" + File.separator + "convertFiles";
		}
		else
		{
			path = reportHome + "temp" + File.separator + "convertFiles";
		}
		File convertFiles = new File(path);
		if(!convertFiles.exists())
		{
			convertFiles.mkdirs();
		}
		// Only the file name is kept, so two reports of the same name from different folders share
		// one temp path and the later conversion replaces the earlier.
		String name = new File(rptPath).getName();
		String tempPath = path + File.separator + name;
		try
		{
			converter.convertRptSchema(catalog, rptPath, tempPath);
		}
		catch (ReadFailureException rfe)
		{
			ServiceLogger.logError(rfe);
			return null;
		}
		catch (UniverseFileException ufe)
		{
			ServiceLogger.logError(ufe);
			return null;
		}
		catch (JUpgradeNotSupportedException jue)
		{
			ServiceLogger.logError(jue);
			return null;
		}
		catch (WriteFailureException wfe)
		{
			ServiceLogger.logError(wfe);
			return null;
		}
		// Released only on success; every failure returns null first, and copyReportFiles then
		// falls back to the source file.
		ConverterFactory.destroy();
		return tempPath;
	}

/**
 * Copies each listed file from filePath into toPath joined with extName, keeping only the name
 * part of each entry; entries that do not exist in filePath are skipped without logging. A null
 * filePath copies nothing, and every caller here passes an empty extName.
 */
private static void copyFilesToDir(String filePath, Vector fileNames,
									  String toPath, String extName) {
		int i;
		String sFileName;
		int size;
		String toDir;
		if (toPath.endsWith(File.separator))
		   toDir = toPath + extName;
		else
		   toDir = toPath + File.separator + extName;

		if (filePath != null)
		{
			File fromPathDir = new File(filePath);
			for (i = 0, size = fileNames.size(); i < size; i++)
			{
				sFileName = (String) fileNames.elementAt(i);
				sFileName = CSUtil.getFileNameOnly(sFileName);

				File outFile = new File(fromPathDir, sFileName);
				if (outFile.exists())
					SchdTools.copyFile(outFile, new File(toDir,sFileName));
			}
		}
	}

/**
 * Copies the style files found in the given directory into the server style directory.
 * @param styleSrcPath
 */
  public static void saveStyleFiles(String styleSrcPath)
  {
	  // A null directory is ignored, which is the result for callers whose tab has no
	  // jrs.deploy_local_style_dir.
	  if (styleSrcPath == null ) return;
	  try
	  {
		  Vector sty = new Vector();
		  // Style files are chosen by RefResource.getStyleFilesByExt; an IOException is logged and
		  // the caller carries on.
		  sty = RefResource.getStyleFilesByExt(styleSrcPath);
		 if (sty != null && sty.size() > 0)
		  copyFilesToDir(styleSrcPath, sty, ServerEnv.stylePath, "");
	  }
	  catch (IOException ex)
	  {
		  ServiceLogger.logError(ex);
	  }

}
/**
 * Copies fonts into ServerEnv.getFontPath from two sources: the names in vecFont, resolved against
 * the report's directory, and the names RefResource.getFontFiles finds for the report, resolved
 * against fontPath. Any failure is logged and ignored.
 */
private static void copyFontFiles(String filePath, String m_fPos, String fontPath, Vector vecFont)
  {
    if (m_fPos == null)
      return;
    try
    {
      Vector vcFonts;
      Vector vcFontsDest;
	  if (vecFont != null && !vecFont.isEmpty())
	  {
      vcFontsDest = vecFont;
	  copyFilesToDir(filePath, vcFontsDest, ServerEnv.getFontPath(), "");
	  }
      vcFonts = RefResource.getFontFiles(m_fPos,fontPath);

      if (vcFonts != null && !vcFonts.isEmpty())
      {
        Vector vcPathFonts = new Vector();
        for(int i=0; i<vcFonts.size(); i++)
        {
          // Each name is prefixed with fontPath, and copyFilesToDir passes it through
          // CSUtil.getFileNameOnly before resolving it under fontPath.
          vcPathFonts.addElement(fontPath + File.separator + vcFonts.elementAt(i));
        }
        if (!vcPathFonts.isEmpty())
        {
          copyFilesToDir(fontPath, vcPathFonts, ServerEnv.getFontPath(), "");
        }
      }
    }
    catch (Exception ex)
    {
      ServiceLogger.logError(ex);
    }
}

	/**
	 * Synchronized on the class so only one top-level conversion runs at a time; returns the
	 * converted report's path in a fresh run directory, or a cached earlier result.
	 */
	public static synchronized String convertingOldReport(String catPath, String repPath) throws Exception
	{
		return  convertReport(repPath, catPath, null, null, null);
	}
	/**
	 * Converts repPath against catPath into tempPath, or into a new run directory when tempPath is
	 * null, and does the same for every referenced catalog and report, copying other referenced
	 * files beside them. Each output is recorded in resourceCache and the path of repPath's
	 * converted copy is returned; conversion errors propagate to the caller.
	 */
	private static String convertReport(String repPath, String catPath, String fontPath, String tempPath, Vector files) throws Exception
	{
		String strOtcPath = null;
		long orderNo = ++tempCounter;
		// For example repPath /r/a.cls with catPath /r/x.cat gives the key /r/a.cls[/r/x.cat].
		String key = repPath + "[" + catPath + "]";
		Converter converter = null;
		synchronized(resourceCache)
		{
			strOtcPath = resourceCache.getProperty(key);
			if (strOtcPath != null && strOtcPath.length() != 0)
			{
				File outFile = new File(strOtcPath);
				// A cached path is reused only by a top-level call, tempPath null, whose output is
				// still a report file; otherwise the entry is dropped and the conversion runs
				// again.
				if (tempPath == null && outFile.isFile() && CSUtil.isReportFile(strOtcPath))
					return strOtcPath;
				else
					resourceCache.remove(key);
			}

			if(tempPath == null)
			{
				// When repPath contains history, the text after history plus one separator, up to
				// the last separator, names the run; /h/history/u1/j7/r.cls gives u1/j7. Otherwise
				// the current time in milliseconds is used.
				int histDirIndex=repPath.indexOf("history");
				String origOutFilename;
				if(histDirIndex!=-1)
				{
					String histFullPath=repPath.substring(histDirIndex+8);
					int sepIndex=histFullPath.lastIndexOf(File.separator);
					origOutFilename=sepIndex==-1?String.valueOf(System.currentTimeMillis()):histFullPath.substring(0,sepIndex);
				}
				else origOutFilename=String.valueOf(System.currentTimeMillis());

				String reportHome = ServerEnv.getReportHome();
				String strReportSub;
				if(!reportHome.endsWith(File.separator))
				{
					 strReportSub =  reportHome + File.separator + "temp" + File.separator + "runingConvertFiles"+origOutFilename+"_"+orderNo;
				}
				else
				{
					strReportSub =  reportHome + "temp" + File.separator + "runingConvertFiles" + File.separator +origOutFilename+"_"+orderNo;
				}
				// orderNo is appended so two runs from the same origin still get different
				// directories.
				tempPath =strReportSub;
			}

			File tempFile = new File(tempPath);
			if(!tempFile.exists())
			{
				tempFile.mkdirs();
			}
			Vector[] fileset;
			Vector vtTargetFiles;
			int i;

			int index = repPath.lastIndexOf(File.separator);
			String outFilename = repPath.substring(index + 1);
			String filePath = repPath.substring(0, index);

			converter = ConverterFactory.getConverter();

			String dmysta=tempPath + File.separator + outFilename;
				ServiceLogger.logDebug(6620024, new Object[]{repPath, catPath, dmysta}, 6);

			// A conversion error leaves the method here, so no cache entry is written for this
			// key.
			converter.convertRptSchema(catPath, repPath, dmysta);
			ServiceLogger.logDebug(6620025, dmysta, 6);
			ConverterFactory.destroy();

            if (repPath.endsWith(".cls") || repPath.endsWith(".rpt") || repPath.endsWith(".clx") || repPath.endsWith(".cls.xml"))
			{
				// Without fontPath, the report's own directory is given to RefResource as the font
				// location.
				fileset = RefResource.getRptFilesWithoutEnv(repPath, fontPath == null ? filePath : fontPath);
				if (fileset != null)
				{
					if (fileset[0] != null)
					{
						vtTargetFiles = fileset[0];
						if (vtTargetFiles != null && vtTargetFiles.size() > 0)
						{
							if (files == null)
								files = new Vector();
							for (i = 0; i < vtTargetFiles.size(); i++)
							{
								// files is the shared visited list of the whole recursion, so each
								// referenced name is converted once even if several reports use
								// it, and all results go into the same tempPath.
								if (!files.contains(vtTargetFiles.elementAt(i)))
								{
									files.add(vtTargetFiles.elementAt(i));
									String dmycats = (String) vtTargetFiles.elementAt(i);
									if (isWithinDir(filePath, dmycats))
										convertReport(filePath + File.separator + dmycats, catPath, fontPath,tempPath, files);
								}
							}
						}
					}
					if (fileset[6] != null)
					{
						vtTargetFiles = fileset[6];
						if (vtTargetFiles != null && vtTargetFiles.size() > 0)
						{
							if (files == null)
								files = new Vector();
							for (i = 0; i < vtTargetFiles.size(); i++)
							{
								if (!files.contains(vtTargetFiles.elementAt(i)))
								{
									files.add(vtTargetFiles.elementAt(i));
									String dmyrpts = (String) vtTargetFiles.elementAt(i);
									if (isWithinDir(filePath, dmyrpts))
										convertReport(filePath + File.separator + dmyrpts, catPath, fontPath,tempPath, files);
								}
							}
						}
					}

					if (fileset[4] != null)
					{
						copyNamedFiles(filePath, tempPath, fileset[4]);
					}

					copyFontFiles(filePath, repPath, fontPath, fileset[2]);

					Vector cssFile = fileset[3];
					if (cssFile != null && cssFile.size() > 0)
					copyFilesToDir(filePath, cssFile, ServerEnv.stylePath, "");
				}
			}
			else
			{
				// For an .xpt report every sibling sharing its base name is copied into the run
				// directory.
				if (repPath.endsWith(".xpt") || repPath.endsWith(".xpt.xml"))
				{
					String strFileName =outFilename.substring(0,outFilename.lastIndexOf(".xpt"));

					WildcardMatcher matcher;
					matcher = new WildcardMatcher(strFileName+".*", false, 2);

					File dir = new File(filePath);

					String[] templistfiles = dir.list(matcher);
					for (i=0; i<templistfiles.length; i++)
					{
						SchdTools.copyFile(new File(dir, templistfiles[i]), new File(tempPath, templistfiles[i]));
					}
				}
				else
				{
					SchdTools.copyFile(new File(repPath), new File(tempPath, outFilename));
				}
			}
			// Nested conversions are cached too, but only a top-level call ever returns a cached
			// entry.
			resourceCache.setProperty(key, dmysta);
			return dmysta;
		}
	}

	/**
	 * Copies each listed name from srcDir to dstDir, keeping any relative subpath, and skips names
	 * that would resolve outside either directory; a null list copies nothing.
	 */
	private static void copyNamedFiles(String srcDir, String dstDir, Vector files)
	{
		String filename;
		int i, size;
		if (files != null)
		{
			for (i = 0, size = files.size(); i < size; i++)
			{
				filename = (String) files.elementAt(i);
				if (!isWithinDir(srcDir, filename) || !isWithinDir(dstDir, filename))
					continue;
				SchdTools.copyFile(new File(srcDir, filename), new File(dstDir, filename));
			}
		}
	}

	/**
	 * True when dir/name, after canonical resolution, lies in dir or below it: the target's parent
	 * is walked upward until it equals the canonical dir. For dir /a, x/y.cls climbs /a/x then /a
	 * and matches, while ../b.cls starts at / and fails. A null name or an IOException gives
	 * false.
	 */
	private static boolean isWithinDir(String dir, String name)
	{
		if (name == null)
			return false;
		try
		{
			File base = new File(dir, ".").getCanonicalFile();
			File target = new File(dir, name).getCanonicalFile().getParentFile();
			while (target != null)
			{
				if (target.equals(base))
					return true;
				target = target.getParentFile();
			}
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

public static ExProperties getResources(String realm)
  {
	  // realmsPath is joined to realm directly, so it must already end with a separator.
	  String fpath = ServerEnv.realmsPath + realm + File.separator + "resource.alias";

	  ExProperties prop = new ExProperties();
	  File aliasFile = new File(fpath);
	  // No alias file means null rather than an empty map; a load failure is logged and the map is
	  // still returned.
	  if (!aliasFile.exists()) return null;

	  try
	  {
		  prop.load(fpath);
	  }
	  catch (Exception ex)
	  {
		  ServiceLogger.logError(ex, 3);
	  }

	  // A configured resource root replaces whatever alias the file gives for /.
	  if (ServerEnv.getResourceRoot() != null)
	  {
		  prop.setProperty("/", ServerEnv.getResourceRoot());
	  }
	  return prop;
}
    /**
     * Takes effect for every later getHistDir call, which adds a trailing separator when needed.
     */
    public static void setHistDir(String newhistDir)
    {
        histDir = newhistDir;
    }
	public static void setReportHome(String newreportHome)
    {
        reportHome = newreportHome;

    }

    /**
     * Resolves the history directory once: the shared directory when ServerEnv reports one,
     * otherwise homePath plus history. The returned value always ends with a separator, so
     * startsWith tests against it match only paths inside that directory.
     */
    protected static String getHistDir()
    {
        if (histDir == null)
        {
            if (ServerEnv.isSharedHistDir())
            {
                histDir = ServerEnv.getSharedHistDir();
            }
            else
            {
                String homePath = ServerEnv.homePath;
                if (!homePath.endsWith(File.separator))
                {
                    homePath = homePath + File.separator;
                }
                histDir = homePath + "history";
            }
        }
        // Also applies to a value set through setHistDir.
        if (!histDir.endsWith(File.separator))
        {
            histDir = histDir + File.separator;
        }
        return histDir;
    }

    /**
     * Copies the catalog's referenced files and, for hierarchical data sources, the related hds
     * files into the archive of key, compiling the catalog's FML there when ServerUtil says it is
     * needed. Returns the archive path plus the catalog name even when a step failed, because each
     * failure is logged and swallowed.
     */
    private static String prepareCatalog(String catPath, String key, ResourceTreeManagerImpl treeMgr)
    {
        String archivePath = treeMgr.getVersionService().getArchivePath(key);

        if(!archivePath.endsWith(File.separator))
        {
            archivePath += File.separator;
        }

        // catPath must contain a separator; with none, substring(0, -1) throws here, outside the
        // try.
        int index = catPath.lastIndexOf(File.separator);
        String catName = catPath.substring(index + 1);
        String catDir = catPath.substring(0, index);

        try
        {
            Vector refFileSet = RefResource.getCatRefFiles(catPath);
            if(refFileSet!=null)
            {
                copyNamedFiles(catDir, archivePath, refFileSet);
            }
            String archCatPath = catName;
            try
            {
                // The compile check is given the archive directory, so it runs after the
                // referenced files have been copied there.
                if (ServerUtil.needCompileFml(archivePath, archCatPath))
                {
                    ServiceLogger.logDebug(5620026, catName, 5);
                    ServerUtil.saveCatFml(archivePath, archCatPath);
                }
            }
            catch (ReadFailureException rfe)
            {
                ServiceLogger.logError(rfe);
            }
            catch (UniverseFileException uft)
            {
                ServiceLogger.logError(uft);
            }
            catch (FMLFileException fft)
            {
                ServiceLogger.logError(fft);
            }
            catch (WriteFailureException wfe)
            {
                ServiceLogger.logError(wfe);
            }

            Vector hdsFiles = new Vector();
            // hds files are gathered only for catalogs RefResource reports as having a
            // hierarchical data source.
            if (RefResource.hasHierDataSource(catPath))
            {
                hdsFiles = collectHdsFiles(catPath);
				if(hdsFiles!=null)
				{
					copyNamedFiles(catDir, archivePath, hdsFiles);
				}

            }
        }
        catch(Exception ex)
        {
            ServiceLogger.logError(ex, 3);
        }
        return archivePath+catName;
    }

    /**
     * Gathers hds file names for the catalog from every .cls and .cls.xml file in the catalog's
     * directory, joined without removing duplicates; any failure from RefResource.getHdsFiles ends
     * the scan and propagates.
     */
    private static Vector collectHdsFiles(String catalog) throws Exception
    {
        Vector totalFiles = new Vector();
        String catDir = catalog.substring(0, catalog.lastIndexOf(File.separator));
        File fDir = new File(catDir);
        if (fDir.exists() && fDir.isDirectory())
        {
            String[] members = fDir.list();
            for (int i = 0; i < members.length; i++)
            {
                if (members[i] != null && (members[i].endsWith(".cls") || members[i].endsWith(".cls.xml")) )
                {
                    String clsPath = catDir + File.separator + members[i];
                    Vector vHds = null;
                    try
                    {
                        vHds = RefResource.getHdsFiles(catalog, clsPath);
                    }
                    catch (Exception ex)
                    {
						throw ex;
                    }
					if (vHds != null && vHds.size() > 0)
                    {
                        for (int j = 0; j < vHds.size(); j++)
                        {
                            totalFiles.addElement(vHds.elementAt(j));
                        }
                    }
                }
            }
        }
        return totalFiles;
	}


	/**
	 * Starts with no visited list, so the recursion begins fresh for each top-level report.
	 */
	private static String copyReportFile(String m_fPos,
							String userID,String destDir,String fontPath, ResourceTreeManagerImpl treeMgr)
	{
		return copyReportFile(m_fPos, userID, destDir, fontPath, null, treeMgr);
	}


	/**
	 * Copies m_fPos into destDir or the archive of userID, together with its .auth file and the
	 * files it references, following referenced catalogs and reports recursively into the same
	 * directory. Returns destFile plus the file name whatever the copies did, since failures are
	 * only logged.
	 */
	private static String copyReportFile(String m_fPos,
							String userID,String destDir,String fontPath,Vector visitedFiles, ResourceTreeManagerImpl treeMgr)
	{
		String destFile = destDir;
		if (destFile == null)
		{
		   destFile  = treeMgr.getVersionService().getArchivePath(userID);
		}
		if (!destFile.endsWith(File.separator))
			destFile += File.separator;

		int index = m_fPos.lastIndexOf(File.separator);
		String fileName = m_fPos.substring(index + 1);
		String filePath = m_fPos.substring(0, index);

		SchdTools.copyFile(new File(m_fPos),new File(destFile, fileName));
		try
		{
			if(fileName.endsWith(".rpt")  || fileName.endsWith(".clx"))
			{
				// The .auth name uses the text before the first dot; q1.sales.rpt looks for
				// q1.auth beside it.
				int index2 = fileName.indexOf(".");
				String authName = fileName.substring(0, index2);
				File rptAuth = new File(filePath,authName +".auth");
				if(rptAuth.exists())
				SchdTools.copyFile(rptAuth,new File(destFile, authName +".auth"));
			}

			// Unlike copyReportFiles, every referenced group is copied unchanged, with no schema
			// conversion.
			if (m_fPos.endsWith(".cls") || m_fPos.endsWith(".rpt") || m_fPos.endsWith(".clx") || m_fPos.endsWith(".cls.xml"))
			{
				Vector fileset[] = RefResource.getRptFilesWithoutEnv(m_fPos,fontPath);
				if (fileset != null)
				{
					if (fileset[0] != null)
					{
						copyNamedFiles(filePath, destFile, fileset[0]);
					}
					if (fileset[1] != null)
					{
						copyNamedFiles(filePath, destFile, fileset[1]);
					}
					if (fileset[4] != null)
					{
						copyNamedFiles(filePath, destFile, fileset[4]);
					}
					if (fileset[6] != null)
					{
						copyNamedFiles(filePath, destFile, fileset[6]);
					}

					copyFontFiles(filePath, m_fPos, fontPath, fileset[2]);

					Vector styleFiles = fileset[3];
					if (styleFiles != null && styleFiles.size() > 0)
						copyFilesToDir(filePath, styleFiles, ServerEnv.stylePath, "");

					// follow the referenced files once each
					Vector catalogFiles=fileset[0];
					// visitedFiles is shared by the whole recursion, so each referenced name is
					// followed once; names resolving outside filePath are marked visited but not
					// followed.
					if(catalogFiles!=null&& catalogFiles.size()>0)
					{
						if (visitedFiles == null)
							visitedFiles = new Vector();
						for (int i = 0; i <catalogFiles.size(); i ++)
						{
							if (!visitedFiles.contains(catalogFiles.elementAt(i)))
							{
								visitedFiles.add(catalogFiles.elementAt(i));
								if (isWithinDir(filePath, (String)catalogFiles.elementAt(i)))
									copyReportFile(filePath + File.separator + (String)catalogFiles.elementAt(i), userID, destFile, fontPath, visitedFiles, treeMgr);
							}
						}
					}
					Vector reportFiles=fileset[6];
					if(reportFiles!=null && reportFiles.size()>0)
					{
						if (visitedFiles == null)
							visitedFiles = new Vector();
						for (int i = 0; i <reportFiles.size(); i ++)
						{
							if (!visitedFiles.contains(reportFiles.elementAt(i)))
							{
								visitedFiles.add(reportFiles.elementAt(i));
								if (isWithinDir(filePath, (String)reportFiles.elementAt(i)))
									copyReportFile(filePath + File.separator + (String)reportFiles.elementAt(i), userID, destFile, fontPath, visitedFiles, treeMgr);
							}
						}
					}
				}
			}
			 else
			{
				// For an .xpt report every sibling sharing its base name is copied, for example
				// sales.* for sales.xpt.
				if (m_fPos.endsWith(".xpt") || m_fPos.endsWith(".xpt.xml"))
				{
					String strFileName =fileName.substring(0,fileName.lastIndexOf(".xpt"));

					WildcardMatcher matcher;

					matcher = new WildcardMatcher(strFileName+".*", false, 2);

					File dir = new File(filePath);

					String[] templistfiles = dir.list(matcher);
					for (int i=0; i<templistfiles.length; i++)
					{
						SchdTools.copyFile(new File(dir, templistfiles[i]),new File(destFile, templistfiles[i]));
					}
				}
				else
				{
					SchdTools.copyFile(new File(m_fPos), new File(destFile, fileName));
				}
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e,2);
		}
		return  destFile+fileName;

	}



}
