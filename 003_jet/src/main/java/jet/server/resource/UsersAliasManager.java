/*
 * Keeps a per-user cache of alias info for one realm, stored in a Hashtable keyed by user name and
 * built lazily from the resource manager's ResourceInfo. The constructor loads the default user's
 * entry first, and every normal user's entry is then built with the default user's info as input.
 * A failed build of the default user's entry is stored as the AliasTableError itself, so every
 * lookup must check what kind of value it got back. When the resource manager reports that no
 * security is needed, one shared AliasInfoWithoutSecurity answers for every alias. isAuthorized
 * and checkAlias scan whatever is cached at the time they run.
 */
package jet.server.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.NoSuchUserException;

public class UsersAliasManager
{
    /**
     * Values are either a GenericAliasInfo or the AliasTableError raised while building the
     * default user's entry, so readers test the type before casting.
     */
    private Hashtable aliasInfoMap = new Hashtable();
    private String defaultUserName = null;
    private RptResourceManager resourceManager = null;
    /**
     * Set only when the resource manager needs no security; otherwise it stays null.
     */
    private AliasInfoWithoutSecurity aliasInfoWithoutSecurity = null;

    public UsersAliasManager(RptResourceManager resourceManager)
    {
        this.resourceManager = resourceManager;
        // Must be read before createHashtable runs, because the default user's entry is stored
        // under this name.
        defaultUserName = resourceManager.getResourceInfo().getDefaultUserName(resourceManager.getRealm());
        if (!resourceManager.needSecurity())
            aliasInfoWithoutSecurity = new AliasInfoWithoutSecurity(resourceManager.getResourceTreeMan());
        // Runs last because it reads defaultUserName and resourceManager, which the lines above
        // set.
        createHashtable();
    }

    public ResourceInfo getResourceInfo()
    { return resourceManager.getResourceInfo(); }
    public String getRealm()
    { return resourceManager.getRealm(); }
    public RptResourceManager getResourceManager()
    { return resourceManager; }

    // Loads the default user's alias info; a load error is stored in its place.
    public void createHashtable()
    {
        ResourceInfo resourceInfo = resourceManager.getResourceInfo();
        String realm = resourceManager.getRealm();
        ExProperties defaultAliasTab = resourceInfo.getDefaultAliasTab(realm);
        ExProperties defaultAliasPropValue = resourceInfo.getDefaultAliasPropValue(realm);
        try
        {
            AliasInfoForDefaultUser aliasInfo = new AliasInfoForDefaultUser(resourceManager.getResourceInfo(),
                                                                        realm,
                                                                        defaultUserName,
                                                                        resourceManager.getResourceTreeMan(),
                                                                        defaultAliasTab,
                                                                        defaultAliasPropValue);
            aliasInfoMap.put(defaultUserName,aliasInfo);
        }
        catch (AliasTableError _ex)
        { aliasInfoMap.put(defaultUserName,_ex); }
    }

    public GenericAliasInfo getAliasInfoAcrdToSecurity(String alias)
        throws NoSuchUserException, AliasTableError
    {
        // With security each alias gets its own entry; without it the alias is ignored and the
        // same shared object is returned, so no exception is thrown.
        if (resourceManager.needSecurity())
            return getAliasInfo(alias);
        return aliasInfoWithoutSecurity;
    }

    public GenericAliasInfo getAliasInfo(String alias)
        throws NoSuchUserException, AliasTableError
    {
        // Null means the user has never been loaded or was evicted; a loaded user yields either an
        // info object or a stored error.
        Object o = aliasInfoMap.get(alias);
        if(o == null)
        {
            ResourceInfo resourceInfo = resourceManager.getResourceInfo();
            String realm = resourceManager.getRealm();
            ExProperties aliasTab = resourceInfo.getAliasTable(realm,alias);
            ExProperties aliasPropValue = resourceInfo.getAliasPropValue(realm,alias);
            // The default user's info is passed only if it loaded; if its entry holds an error,
            // the normal user is built with null instead.
            Object other = aliasInfoMap.get(defaultUserName);
            AliasInfoForDefaultUser defaultUserInfo = null;
            if (other instanceof AliasInfoForDefaultUser)
                defaultUserInfo = (AliasInfoForDefaultUser)other;
            AliasInfoForNormalUser aliasInf = new AliasInfoForNormalUser(resourceManager.getResourceInfo(),
                                                                        realm,
                                                                        alias,
                                                                        resourceManager.getResourceTreeMan(),
                                                                        aliasTab,
                                                                        aliasPropValue,
                                                                        defaultUserInfo);
            // If the constructor throws, nothing is cached, so the next lookup for this alias
            // tries again.
            aliasInfoMap.put(alias,aliasInf);
            return aliasInf;
        }else
        {
            // A stored error is rethrown on every lookup until reload or setAliasInfo replaces the
            // entry.
            if (o instanceof AliasTableError)
                throw (AliasTableError)o;
            return (GenericAliasInfo)o;
        }
    }

    public GenericAliasInfo reload(String alias)
        throws NoSuchUserException, AliasTableError
    {
        // Removing the entry first makes getAliasInfo rebuild it from the current tables instead
        // of returning the cached object.
        aliasInfoMap.remove(alias);
        return getAliasInfo(alias);
    }

    public void resetNormalUserAliasTree()
    {
        Enumeration iter = aliasInfoMap.keys();
        do
        {
            if (!iter.hasMoreElements())
                break;
            Object key = iter.nextElement();
            // Entries that are not default-user info, including stored errors, are dropped so they
            // are rebuilt on their next lookup.
            if (!(aliasInfoMap.get(key) instanceof AliasInfoForDefaultUser))
                aliasInfoMap.remove(key);
        } while (true);
    }

    public GenericAliasInfo createNewAliasInfo(String aliasName)
    {
        GenericAliasInfo aliasInfo;
        try
        {
            // The new object is returned without being cached; callers use setAliasInfo to store
            // it. Both tables are passed as null.
            if (aliasName.equals(defaultUserName))
                return new AliasInfoForDefaultUser(resourceManager.getResourceInfo(),
                                                   resourceManager.getRealm(),
                                                   aliasName,
                                                   resourceManager.getResourceTreeMan(),
                                                   null,
                                                   null);
            Object other = aliasInfoMap.get(defaultUserName);
            AliasInfoForDefaultUser defaultUserInfo = null;
            if (other instanceof AliasInfoForDefaultUser)
                defaultUserInfo = (AliasInfoForDefaultUser)other;
            aliasInfo = new AliasInfoForNormalUser(resourceManager.getResourceInfo(),
                                                   resourceManager.getRealm(),
                                                   aliasName,
                                                   resourceManager.getResourceTreeMan(),
                                                   null,
                                                   null,
                                                   defaultUserInfo);
        }
        catch (AliasTableError e)
        {
            // A build failure gives null rather than an exception.
            return null;
        }
        return aliasInfo;
    }

    public void setAliasInfo(GenericAliasInfo aliasInfo)
    { aliasInfoMap.put(aliasInfo.getUserName(),aliasInfo); }

    public boolean isAuthorized(String froleName)
    {
        // Every user in the realm is loaded first so the scan below sees them all; load failures
        // are ignored and those users simply take no part.
        String users[] = resourceManager.getResourceInfo().getAllUsers(resourceManager.getRealm());
        int i = 0;
        for (int n = users.length; i < n; i++)
            try
            {
                getAliasInfo(users[i]);
            }
            catch (AliasTableError e) { }
            catch (NoSuchUserException nsue) { }

        Enumeration iter = aliasInfoMap.keys();
        StringBuffer sb = new StringBuffer();
        do
        {
            if (!iter.hasMoreElements())
                break;
            // Despite its name, key holds the map value; stored errors fail the instanceof test
            // and are skipped. The same buffer is passed to every entry.
            Object key = aliasInfoMap.get(iter.nextElement());
            if ((key instanceof GenericAliasInfo) && ((GenericAliasInfo)key).getResourceName(froleName,sb) != null)
                return true;
        } while (true);
        return false;
    }

    public String[] checkAlias(String fresourceName, Vector fmask, Vector ivec, boolean aParent)
    {
        String retval[] = null;
        // The first non-null result wins, and Hashtable key order is unspecified, so which user
        // answers is not fixed; returns null when nothing matches or the map is empty.
        Enumeration iter = aliasInfoMap.keys();
        do
        {
            if (!iter.hasMoreElements())
                break;
            String key = (String)iter.nextElement();
            if (!(aliasInfoMap.get(key) instanceof GenericAliasInfo))
                continue;
            GenericAliasInfo ainfo = (GenericAliasInfo)aliasInfoMap.get(key);
            retval = ainfo.checkCatAlias(fresourceName,fmask,ivec,aParent);
            if (retval != null)
                break;
        } while (true);
        return retval;
    }
}
