/*
 * Manages DHTML preference Properties per user, stored through a RemoteFileService. Default
 * preferences come from a classpath resource and are overlaid by a default file in userDir; the
 * first constructor also overlays them with install properties and saves the result. Each user's
 * Properties use defaultPref as their defaults and are cached in prefCache until removed. Saving
 * copies only keys that already exist in the defaults. An empty user id stands for the default
 * user, whose own file is never read or written.
 */
package jet.server.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.RemoteFileService;
import jet.server.api.UserPreferenceManager;
import jet.server.jrc.JRRemoteFileService;
import jet.server.log.ServiceLogger;

public class JRUserDHTMLPreferenceManager implements UserPreferenceManager {

	String userId;
	/**
	 * Always ends with a separator. A user's file lives at userDir + userId + separator +
	 * getPrefFileName().
	 */
	String userDir;
	Properties defaultPref;
	/**
	 * Maps user id to a Properties whose fallback defaults are defaultPref.
	 */
	Hashtable prefCache;
	RemoteFileService fileService;


	private static String defaultPrefFile = "dhtmlprefer.default.properties";

	JRUserDHTMLPreferenceManager(String userDir, String userId) throws Exception {
		this.userId = userId;
		// For example, "/data/" and "u1" give "/data/u1/" where the separator is "/".
		this.userDir = userDir + userId + File.separator;
		prefCache = new Hashtable();
		try
		{
			fileService =new JRRemoteFileService(ServerEnv.getClusterAdminHost(),APIUtil.parseInt(ServerEnv.getClusterAdminRMIPort()));			
		}
		catch(Exception ex)
		{			
			ServiceLogger.logError(ex);
			throw ex;
		}
		// The order matters: classpath defaults first, then the remote default file overlays them,
		// then install properties overlay any matching keys.
		defaultPref = setDefaultPref();
		loadDefaultPref();
		ExProperties installProps = ServerEnv.getInstallProps();
		try {

			if (installProps != null) {
				try {
					String key;
					String value;
					Enumeration e = defaultPref.keys();
					while (e.hasMoreElements()) {
						key = (String)e.nextElement();
						// Only keys already present in the defaults are taken from the install
						// properties; other install keys are ignored.
						value = installProps.getProperty(key);
						if (value != null)
							defaultPref.setProperty(key, value);
					}
					saveDefaultUserPreference(defaultPref);
				}
				catch (IOException ex) {
					ServiceLogger.logError(ex);
				}
			}
		}
		catch (Exception ex) {
			ServiceLogger.logError(ex,3);
		}

	}

	JRUserDHTMLPreferenceManager(String userDir, RemoteFileService fileService) throws Exception {
		this.userDir = userDir;
		// The separator is appended so that later path concatenation yields userDir/name.
		if(!this.userDir.endsWith(File.separator)) this.userDir += File.separator;
		prefCache = new Hashtable();
		this.fileService = fileService;
		defaultPref = setDefaultPref();
		loadDefaultPref();
	}


	public void loadDefaultPref(){
		String defaultPrefURL = userDir + getPrefFileName();
		try {
			// If the default file is missing, the classpath values stand; read failures are only
			// logged.
			if (fileService.exists(defaultPrefURL)) {
				try {
					defaultPref.load(fileService.readFile(defaultPrefURL));
				}
				catch (IOException e) {
					ServiceLogger.logError(e);
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e,3);
		}
	}

	public void loadPreference(String userId) {
		String path = userDir + userId + File.separator;
		File f = new File(path);
		// The folder is created on the local file system with mkdir, so its parent must already
		// exist; reads still go through fileService.
		if (!f.exists()) f.mkdir();
		if (!prefCache.containsKey(userId)) {
			// 未保存过的键从默认首选项中取
			Properties pref = new Properties(defaultPref);
			path = userDir + userId + File.separator + getPrefFileName();
			try {
				// The default user never reads a file and gets a Properties with no entries of its
				// own.
				if (fileService.exists(path)&&!isDefaultUser(userId)) {
					try {
						pref.load(fileService.readFile(path));
					}
					catch (IOException e) {
						ServiceLogger.logError(e);
					}
				}
			} catch (Exception e) {
				ServiceLogger.logError(e,3);
			}
			// Cached even when the read failed, so the file is not re-read until removePreference
			// clears the entry.
			prefCache.put(userId, pref);
		}
	}

	@Override
	public Properties getDefaultUserPreference() {
		return defaultPref;
	}

	@Override
	public Properties getUserPreference(String userId) {
		Properties pref;
		loadPreference(userId);
		if (prefCache.containsKey(userId)) {
			pref = (Properties)prefCache.get(userId);
			// size() counts only the user's own entries, not inherited defaults. So a user with no
			// saved keys gets the shared defaultPref object itself.
			if(pref.size()==0)
				//	说明还没有保存过首选项信息,返回默认信息
				pref = defaultPref;
		}
		else {
			pref = defaultPref;
		}
		return pref;
	}

	public void removePreference(String userId) {
		prefCache.remove(userId);
	}

	/**
	 * Keeps only the cache entries whose ids appear in validUserNames. For example, cache {a,b,c}
	 * with valid {a,c} evicts b.
	 */
	public void removePreferencesByValidUserNames(Enumeration validUserNames) {
		Vector list = new Vector();
		Enumeration e = prefCache.keys();
		while (e.hasMoreElements())
			list.addElement( (String) e.nextElement());
		while (validUserNames.hasMoreElements())
			list.removeElement( (String) validUserNames.nextElement());
		e = list.elements();
		while (e.hasMoreElements())
			prefCache.remove( (String) e.nextElement());
	}

	@Override
	public void saveDefaultUserPreference(Properties pref) throws IOException {
		String path = userDir + getPrefFileName();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// defaultPref itself is updated in memory before writing, and keys in pref that are absent
		// from the defaults are dropped.
		copyKnownProperties(defaultPref, pref);
		defaultPref.save(os , null);
		byte[] bytes = os.toByteArray();
		ByteArrayInputStream is = new ByteArrayInputStream( bytes );
		fileService.writeFile(is,path);
	}

	@Override
	public void saveUserPreference(String userId, Properties pref) throws IOException {
		// For the empty (default) user id, the call does nothing.
		if (!isDefaultUser(userId)) {
			loadPreference(userId);
			Properties cached = (Properties)prefCache.get(userId);
			// For example, pref {a=1, x=2} with defaults holding only a merges just a=1 into the
			// cached entry.
			copyKnownProperties(cached, pref);
			String path = userDir + userId + File.separator + getPrefFileName();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// save writes only the cached object's own entries, not the inherited defaults, so the
			// file holds just the user's overrides.
			cached.save(os , null);
			byte[] bytes = os.toByteArray();
			ByteArrayInputStream is = new ByteArrayInputStream( bytes );
			fileService.writeFile(is,path);
		}
	}

	@Override
	public boolean useDefaultUserPreference(String userId) {
		if (isDefaultUser(userId))
			return true;
		String path = userDir + userId + File.separator + getPrefFileName();
		// With no file present, ret stays true; an exception also leaves it true, so the cache
		// entry is still dropped.
		boolean ret = true;
		try {
			if (fileService.exists(path))
				ret = fileService.delete(path);
		} catch (Exception e) {
			ServiceLogger.logError(e,3);
		}
		if (ret)
			removePreference(userId);
		return ret;
	}

	private boolean isDefaultUser(String userId) {
		// Only the empty id counts as the default user; a null id throws NullPointerException.
		return userId.equalsIgnoreCase("");
	}


	/** The name of the preference file kept in each user's folder. */
	protected String getPrefFileName() {
		return "dhtmlPreference.properties";
	}

	/**
	 * Called by both constructors before loadDefaultPref, so an override must not rely on instance
	 * fields set later.
	 */
	protected Properties setDefaultPref() {
		return getProperties(defaultPrefFile);
	}
	// 只复制默认首选项中已有的键
	private void copyKnownProperties(Properties destination, Properties source) {
		String propName = null;
		Enumeration names = source.propertyNames();
		while (names.hasMoreElements()) {
			propName = (String) names.nextElement();
			if (defaultPref.containsKey(propName)) {
				destination.setProperty(propName, source.getProperty(
					propName));
			}
		}
	}
	
	// 从调用者类所在位置加载资源文件
	public static Properties getProperties(String resourcePath){
		// Frame 1 is the direct caller of this method, so the resource is resolved relative to the
		// caller's class and package.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		Class callerClass = null;
		try {
			callerClass = Class.forName(ste[1].getClassName());
		} catch (ClassNotFoundException e) {}
		
		InputStream is = callerClass.getResourceAsStream(resourcePath);
		Properties properties = new Properties();
		try{
			properties.load(is);
		}catch (IOException ie){
			// A read error is only printed, and an empty or partial Properties is still returned.
			ie.printStackTrace();
		}finally{
			try{
				is.close();
			}catch (Exception e){

			}
		}
		return properties;
	}
}
