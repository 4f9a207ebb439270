/*
 * Stores named display profiles (Properties) for one domain in the cluster admin's file repository
 * and supplies a built-in default profile. An index file, profile_cfg.properties, maps hashed
 * profile keys to names, and each profile lives in its own "<hash>_profile.properties" file. The
 * constructor loads the index once. Add, update and remove require an admin user and rewrite files
 * through the remote file service, while getProfile loads profile files lazily into profileCache.
 * The shown code never rereads the index after construction, so this instance only sees changes
 * made through its own methods.
 */
package jet.server.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRProfileManager implements ProfileManager
{
    /**
     * Built as repository + domain + separator, so repository must already end with a separator.
     */
    private String profileDir;

    private String domain;

    /**
     * In-memory index; each profile has two entries, "<hash>_profile" -> name and "<hash>_name" ->
     * name.
     */
    private Properties profileConfig;

    /**
     * Hashtable keyed by "<hash>_profile"; it rejects null keys and values.
     */
    private Map profileCache;

    private RemoteFileService fileService;

    /**
     * The exception from building the file service is logged and rethrown, so a manager is only
     * built when the service exists.
     */
    public JRProfileManager(String repository, String domain) throws Exception
    {
        this.domain = domain;
        this.profileDir = repository + domain + File.separator;
        try
        {
            fileService = new JRRemoteFileService(ServerEnv.getClusterAdminHost(), APIUtil.parseInt(ServerEnv.getClusterAdminRMIPort()));
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
            throw e;
        }
        profileCache = new Hashtable();
        this.profileConfig = new Properties();
        String profileCfg = profileDir + "profile_cfg" + ".properties";
        // A missing index is created with java.io.File on the local file system, not through
        // fileService, before being read.
        if (!fileService.exists(profileCfg))
        {
            File profile = new File(profileCfg);
            if (!profile.getParentFile().exists())
                profile.getParentFile().mkdirs();
            profile.createNewFile();
        }
        // A freshly created index is empty, so the manager starts with no named profiles.
        profileConfig.load(fileService.readFile(profileCfg));
    }

    private boolean isAdminUser(String domain, String userId)
    {
        // Without a security service for the domain, only the literal userId "admin" counts as an
        // admin.
        SecurityService securityService = UserDataToolkit.getSecurityService(domain);
        if (securityService == null)
            return "admin".equals(userId);
        return securityService.isAdminUser(userId);
    }

    /**
     * Hex form of String.hashCode, untrimmed; for example "a" has hash 97 and gives "61", so its
     * key is "61_profile". Names with equal hash codes, such as "Aa" and "BB" (both 2112, "840"),
     * map to the same key, and addProfile rejects the second as a duplicate.
     */
    private String encode(String str)
    {
        return Integer.toHexString(str.hashCode());
    }

    /**
     * Checks run in order: admin rights, a non-blank name, then an unused key. After that the
     * profile file is written, then the index, then the cache.
     */
    public void addProfile(String profileName, Properties profile, String userId) throws RptServerException
    {
        if (!isAdminUser(domain, userId))
            throw new RptServerException(600036);
        if( profileName==null || profileName.trim().length()==0 )
        	throw new RptServerException(600037);
        String profileKey = encode(profileName) + "_profile";
        if (profileConfig.containsKey(profileKey))
            throw new RptServerException(600038, new Object[]{profileName}, null);
        try
        {
            String fileName = profileDir + profileKey + ".properties";
            if (!fileService.exists(fileName))
            {
                File profileFile = new File(fileName);
                if (!profileFile.getParentFile().exists())
                    profileFile.getParentFile().mkdirs();
                profileFile.createNewFile();
            }
            ByteArrayOutputStream output= new ByteArrayOutputStream();
            // The timestamp is put into the caller's own Properties object, which is then changed
            // by this call.
            profile.put("jrs.profile_last_modified", new Date().toString());
            profile.store(output, null);
            byte[] bytes = output.toByteArray();
            InputStream input = new ByteArrayInputStream(bytes);
            fileService.writeFile(input, fileName);


            // The whole index is rewritten from memory; entries are added before storing so the
            // new profile is included.
            fileName = profileDir + "profile_cfg" + ".properties";
            output = new ByteArrayOutputStream();
            profileConfig.put(profileKey, profileName);
            profileConfig.put(encode(profileName) + "_name", profileName);
            profileConfig.store(output, null);
            bytes = output.toByteArray();
            input = new ByteArrayInputStream(bytes);
            fileService.writeFile(input, fileName);

            // The cache holds the caller's object itself, so later edits to it by the caller show
            // through getProfile.
            profileCache.put(profileKey, profile);
        }
        catch (IOException e)
        {
            throw new RptServerException(e);
        }
    }

    /**
     * Collects only "_name" entries, giving one name per profile; the order follows Hashtable
     * enumeration and is unspecified.
     */
    public String[] getAllProfileNames()
    {
        Vector result = new Vector();
        Enumeration keys = profileConfig.keys();
        while (keys.hasMoreElements())
        {
            String name = (String) keys.nextElement();
            if (name.endsWith("_name"))
            {
                result.add(profileConfig.get(name));
            }
        }
        String[] profiles = new String[result.size()];
        for (int i = result.size() - 1; i >= 0; i--)
        {
            // Appending "" turns each value into a String; filling from the end keeps the same
            // positions as the Vector.
            profiles[i] = result.get(i) + "";
        }
        return profiles;
    }

    public Properties getProfile(String profileName)
    {
        // A null, blank or "Default" name (after trimming) yields a freshly built default profile,
        // never a stored one.
        if( profileName==null || profileName.trim().length()==0 )
            return getDefaultProfile();
        else if( "Default".equals(profileName.trim()) )
        	return getDefaultProfile();
        // The key uses the untrimmed name, matching how addProfile stored it.
        String profileKey = encode(profileName) + "_profile";
        if (profileConfig.containsKey(profileKey))
        {
            Properties result = (Properties) profileCache.get(profileKey);
            if (result == null)
            {
                result = new Properties();
                try
                {
                    String fileName = profileDir + profileKey + ".properties";
                    // Loaded from the repository on first request and cached for later calls.
                    result.load(fileService.readFile(fileName));
                    profileCache.put(profileKey, result);
                }
                catch (IOException e)
                {
                    // A read failure returns null and caches nothing, so the next call tries the
                    // file again.
                    return null;
                }
            }
            return result;
        }
        else
            return null;
    }

    public void removeProfile(String profileName, String userId) throws RptServerException
    {
        if (!isAdminUser(domain, userId))
            throw new RptServerException(600036);
        // Unlike addProfile, no name check runs before the key is computed.
        String profileKey = encode(profileName) + "_profile";
        String fileName = profileDir + profileKey + ".properties";
        try
        {
            if (fileService.exists(fileName))
                fileService.delete(fileName);
            // The cache entry is left in place, but getProfile checks the index first, so the
            // removed profile still returns null.
            profileConfig.remove(profileKey);
            profileConfig.remove(encode(profileName) + "_name");

            fileName = profileDir + "profile_cfg" + ".properties";
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            profileConfig.store(output, null);
            byte[] bytes = output.toByteArray();
            InputStream input = new ByteArrayInputStream(bytes);
            fileService.writeFile(input, fileName);
        }
        catch (Exception e)
        {
            // Any failure, including an unchecked one from the file service, is wrapped in
            // RptServerException.
            throw new RptServerException(e);
        }
    }

    public void updateProfile(String profileName, Properties profile, String userId) throws RptServerException
    {
        if (!isAdminUser(domain, userId))
            throw new RptServerException(600036);
        if( profileName==null || profileName.trim().length()==0 )
        	throw new RptServerException(600037);
        String profileKey = encode(profileName) + "_profile";
        // Only an existing profile can be updated; the same error code as a duplicate in
        // addProfile is used here for a missing one.
        if (!profileConfig.containsKey(profileKey))
            throw new RptServerException(600038, new Object[]{profileName}, null);
        try
        {
            // Only the profile file is rewritten; the index already holds this key and name.
            String fileName = profileDir + profileKey + ".properties";

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            profile.put("jrs.profile_last_modified", new Date().toString());
            profile.store(output, null);
            byte[] bytes = output.toByteArray();
            InputStream input = new ByteArrayInputStream(bytes);
            fileService.writeFile(input, fileName);
            // Replaces the cached copy with the caller's object, stamped like in addProfile.
            profileCache.put(profileKey, profile);
        }
        catch (IOException e)
        {
            throw new RptServerException(e);
        }
    }

    public Properties getDefaultProfile()
    {
        // Viewer and design features are on; ad hoc features follow ReportEnv.isWebAdHoc.
        return getDefaultProfile(true, ReportEnv.isWebAdHoc(), true);
    }

    /**
     * Builds a new Properties on each call with string values "true" or "false"; each flag
     * switches one group of keys.
     */
    public static Properties getDefaultProfile(boolean viewer, boolean adHoc, boolean design)
    {
        Properties profile = new Properties();
        profile.put("dhtml.userbar", String.valueOf(viewer));
        profile.put("dhtml.reportsetbar", String.valueOf(viewer));
        profile.put("dhtml.toolbar", String.valueOf(viewer));
        profile.put("dhtml.toc", String.valueOf(viewer));
        profile.put("dhtml.menu", String.valueOf(viewer));
        profile.put("dhtml.popup", String.valueOf(viewer));

        // Context menu entries are always "true", whatever the flags.
        profile.put("dhtml.contextmenu.displayname", "true");
        profile.put("dhtml.contextmenu.filter", "true");
        profile.put("dhtml.contextmenu.sort", "true");
        profile.put("dhtml.contextmenu.goto", "true");
        profile.put("dhtml.contextmenu.drill", "true");
        profile.put("dhtml.contextmenu.show_or_hide", "true");
        profile.put("dhtml.contextmenu.rotate", "true");
        profile.put("dhtml.contextmenu.reset", "true");
        profile.put("dhtml.contextmenu.refresh", "true");
        profile.put("dhtml.contextmenu.search", "true");


        profile.put("dhtml.contextmenu.charttype", "true" );
        profile.put("dhtml.contextmenu.tochart", "true");
        profile.put("dhtml.contextmenu.tocrosstab", "true");
        profile.put("dhtml.contextmenu.linkreport", "true");
        profile.put("dhtml.contextmenu.detailreport", "true");
        profile.put("dhtml.contextmenu.delete", "true");
        profile.put("dhtml.contextmenu.bcFilter","true");
        profile.put("dhtml.contextmenu.properties", "true");
        profile.put("dhtml.contextmenu.expand", "true");

        profile.put("dhtml.contextmenu.style", "true");

        // Ad hoc editing keys, all set from adHoc.
        profile.put("dhtml.dso", String.valueOf(adHoc));
        profile.put("dhtml.toolbox", String.valueOf(adHoc));
        profile.put("dhtml.adhoc", String.valueOf(adHoc));
        profile.put("dhtml.tochart", String.valueOf(adHoc));
        profile.put("dhtml.tocrosstab", String.valueOf(adHoc));
        profile.put("dhtml.rotatecrosstab", String.valueOf(adHoc));
        profile.put("dhtml.split", String.valueOf(adHoc));
        profile.put("dhtml.merge", String.valueOf(adHoc));

        profile.put("dhtml.create", String.valueOf(adHoc));
        profile.put("dhtml.preview", String.valueOf(adHoc));
        profile.put("dhtml.charttype", String.valueOf(adHoc));
        profile.put("dhtml.bcfilter", String.valueOf(adHoc));
        profile.put("dhtml.drill", String.valueOf(adHoc));
        profile.put("dhtml.grid", String.valueOf(adHoc));
        profile.put("dhtml.pivot", String.valueOf(adHoc));
        profile.put("dhtml.insert_or_remove", String.valueOf(adHoc));
        profile.put("dhtml.create_reportset", String.valueOf(adHoc));
        profile.put("dhtml.create_report", String.valueOf(adHoc));
        profile.put("dhtml.resize", String.valueOf(adHoc));
        profile.put("dhtml.move", String.valueOf(adHoc));

        // Save, output and navigation keys, all set from design.
        profile.put("dhtml.save", String.valueOf(design));
        profile.put("dhtml.saveas", String.valueOf(design));
        profile.put("dhtml.filter", String.valueOf(design));
        profile.put("dhtml.sort", String.valueOf(design));
        profile.put("dhtml.saveresult", String.valueOf(design));
        profile.put("dhtml.print", String.valueOf(design));
        profile.put("dhtml.search", String.valueOf(design));
        profile.put("dhtml.style", String.valueOf(design));
        profile.put("dhtml.zoom", String.valueOf(design));
        profile.put("dhtml.skin", String.valueOf(design));

        profile.put("dhtml.refresh", String.valueOf(design));
        profile.put("dhtml.reset", String.valueOf(design));
        profile.put("dhtml.unredo", String.valueOf(design));
        profile.put("dhtml.nav", String.valueOf(design));
        profile.put("dhtml.pagesetup", String.valueOf(design));
        profile.put("dhtml.group", String.valueOf(design));
        profile.put("dhtml.help", String.valueOf(design));
        profile.put("dhtml.open", String.valueOf(design));
        profile.put("dhtml.goto", String.valueOf(design));
        profile.put("dhtml.recordnumber", String.valueOf(design));
        return profile;
    }
}
