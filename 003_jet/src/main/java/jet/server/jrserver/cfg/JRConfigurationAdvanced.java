/*
 * Reads and writes advanced server settings. Each setter stores its value in two places:
 * exProperties, which is the server properties file named by ServerEnv.getServPropName(), and an
 * in-memory overrides map. It then saves the whole file. Each getter checks overrides first and
 * otherwise returns the current ServerEnv value, so a setting changed through this object is seen
 * at once by its getter. Nothing here updates ServerEnv itself, and no getter reads exProperties.
 */
package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.log.ServiceLogger;

public class JRConfigurationAdvanced implements ConfigurationAdvanced
{
	/**
	 * In-memory copy of the server properties file; saveProperty writes all of it back.
	 */
	private ExProperties exProperties;
	private String configPath;
	/**
	 * Holds, as strings, only the values written by this object's setters; a reload does not clear
	 * it.
	 */
	private Properties overrides;
	/**
	 * Records whether the last loadProperties call succeeded; saveProperty refuses to write while
	 * it is false.
	 */
	private boolean loaded;

	public JRConfigurationAdvanced()
	{
		exProperties = new ExProperties();
		configPath = ServerEnv.getServPropName();
		overrides = new Properties();
		loadProperties();
	}

	//加载配置文件到内存中
	public void loadProperties()
	{
		// Can be called again to reload. A failure sets loaded to false, so later saves are
		// skipped until a load succeeds.
		try
		{
			exProperties.load(configPath);
			loaded = true;
		}
		catch (Exception ex)
		{
			loaded = false;
			ServiceLogger.logError(ex);
		}
	}

	//保存修改
	public void saveProperty()
	{
		try
		{
			// After a failed load, exProperties may hold few or none of the file's keys, so saving
			// could overwrite the file with little more than the keys set since. The exception is
			// caught below and only logged: the caller sees no error, and the in-memory override
			// stays in effect.
			if (!loaded)
				throw new IllegalStateException("Server properties were not loaded, not saving: " + configPath);
			exProperties.save(configPath, null);
		}
		catch (Exception ex)
		{
			ServiceLogger.logError(ex);
		}
	}

	//设置用户会话的超时时间
	public void setUserSessionTimeout(int timeout)
	{
		// Every setter follows these steps: write the typed value to exProperties for disk, put
		// its string form in overrides so the getter sees it at once, then save the full file.
		String key = "server.session.timeout";
		exProperties.setProperty(key, timeout);

		overrides.put(key, String.valueOf(timeout));
		saveProperty();
	}

	//获取用户会话的超时时间
	public int getUserSessionTimeout()
	{
		// A missing or blank override falls back to ServerEnv. Overrides only ever hold
		// String.valueOf of an int from the setter, so parseInt here gets a numeric string.
		String str = (String) overrides.get("server.session.timeout");
		if (str != null && str.trim().length() > 0)
			return Integer.parseInt(str);
		return ServerEnv.getSessionTimeout();
	}

	//设置WEB应用对报表执行组件超时时间
	public void setViewReportTimeout(int timeout)
	{
		String key = "web.timeouts.report_wait";
		exProperties.setProperty(key, timeout);

		overrides.put(key, String.valueOf(timeout));
		saveProperty();
	}

	//获取WEB应用对报表执行组件超时时间
	public int getViewReportTimeout()
	{
		String str = (String) overrides.get("web.timeouts.report_wait");
		if (str != null && str.trim().length() > 0)
			return Integer.parseInt(str);
		return ServerEnv.getViewReportTimeout();
	}

	//设置应用服务端HTTP管理端口
	public void setAdminPort(int port)
	{
		String key = "httpserver.admin.port";
		exProperties.setProperty(key, port);

		overrides.put(key, String.valueOf(port));
		saveProperty();
	}

	//获取应用服务端HTTP管理端口
	public int getAdminPort()
	{
		String str = (String) overrides.get("httpserver.admin.port");
		if (str != null && str.trim().length() > 0)
			return Integer.parseInt(str);
		return ServerEnv.getAdminPort();
	}

	//设置应用服务端结果集的保存时间
	public void setReportResultLife(long life)
	{
		// Any life below ServerEnv.MIN_RESULT_LIFE, including 0 or a negative value, is raised to
		// that minimum before it is stored.
		if (life < ServerEnv.MIN_RESULT_LIFE)
			life = ServerEnv.MIN_RESULT_LIFE;
		String key = "resource.result.life";
		exProperties.setProperty(key, life);

		overrides.put(key, String.valueOf(life));
		saveProperty();
	}

	//获取应用服务端结果集的保存时间
	public long getReportResultLife()
	{
		String str = (String) overrides.get("resource.result.life");
		if (str != null && str.trim().length() > 0)
		{
			// The same floor is applied on read, so the returned life is never below
			// MIN_RESULT_LIFE even if a smaller string reached overrides.
			long life = APIUtil.parseLong(str);
			if (life < ServerEnv.MIN_RESULT_LIFE)
				life = ServerEnv.MIN_RESULT_LIFE;
			return life;
		}
		return ServerEnv.getResultLife();
	}

	//设置应用服务端的报表执行优先级
	public void setEnginePriority(int priority)
	{
		String key = "engine.priority";
		exProperties.setProperty(key, priority);

		overrides.put(key, String.valueOf(priority));
		saveProperty();
	}

	//获取应用服务端的报表执行优先级
	public int getEnginePriority()
	{
		String str = (String) overrides.get("engine.priority");
		if (str != null && str.trim().length() > 0)
			return Integer.parseInt(str);
		return ServerEnv.getInternalEnginePriority();
	}

	//不可配置，getEnableJSP 始终返回 true
	public void setEnableJSP(boolean jsp)
	{
	}

	public boolean getEnableJSP()
	{
		return true;
	}

	//设置是否启用JRS服务的安全性检查
	public void setEnableSecurityCheck(boolean enable)
	{
		String key = "server.security";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	//获取是否启用JRS服务的安全性检查
	public boolean getEnableSecurityCheck()
	{
		// For boolean settings, any non-blank override other than "true" (case ignored) reads as
		// false. The setters only store "true" or "false".
		String str = (String) overrides.get("server.security");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.needSecurity();
	}

	//设置是否启用临时任务保存到版本
	public void setEnablePublishTempToVersion(boolean enable)
	{
		String key = "server.version.from.temp";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	//获取是否启用临时任务保存到版本
	public boolean getEnablePublishTempToVersion()
	{
		String str = (String) overrides.get("server.version.from.temp");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.isPublishTempToVersion();
	}

	//设置是否启用HTTP请求时的长连接
	public void setConnectionKeepAlive(boolean enable)
	{
		String key = "server.connection.keepalive";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	//获取是否启用HTTP请求时的长连接
	public boolean getConnectionKeepAlive()
	{
		String str = (String) overrides.get("server.connection.keepalive");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.keepAlive();
	}

	//设置是否启用应用服务端中的定时任务
	public void setScheduleShouldRun(boolean run)
	{
		String key = "server.schedule_should_run";
		exProperties.setProperty(key, run);

		overrides.put(key, String.valueOf(run));
		saveProperty();
	}

	//获取是否启用应用服务端中的定时任务
	public boolean getScheduleShouldRun()
	{
		String str = (String) overrides.get("server.schedule_should_run");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.shouldSchedule();
	}

	//设置应用服务端默认的语言包
	public void setEngineDefaultLanguage(String lang)
	{
		String key = "engine.default_language";
		exProperties.setProperty(key, lang);

		// If lang is null, String.valueOf puts the text "null" in overrides. The getter then
		// returns that text, because it is not blank.
		overrides.put(key, String.valueOf(lang));
		saveProperty();
	}

	//获取应用服务端默认的语言包
	public String getEngineDefaultLanguage()
	{
		String str = (String) overrides.get("engine.default_language");
		if (str != null && str.trim().length() > 0)
			return str;
		return ServerEnv.getEngineDefaultLanguage();
	}

	public void setMaxCompletedRecordCount(int count)
	{
		String key = "server.completed.max_count";
		exProperties.setProperty(key, count);

		overrides.put(key, String.valueOf(count));
		saveProperty();
	}

	/**
	 * Same override-then-ServerEnv lookup as the other int settings; there is no range check on
	 * the count.
	 */
	public int getMaxCompletedRecordCount()
	{
		String str = (String) overrides.get("server.completed.max_count");
		if (str != null && str.trim().length() > 0)
			return Integer.parseInt(str);
		return ServerEnv.getMaxCompletedRecordCount();
	}

	public boolean isEnableMultipleLogin()
	{
		String str = (String) overrides.get("server.enableMultipleLogin");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.isEnableMultipleLogin();
	}

	public void setEnableMultipleLogin(boolean enable)
	{
		String key = "server.enableMultipleLogin";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	public boolean isEnableDynamicResource()
	{
		String str = (String) overrides.get("server.enableDynamicResource");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.isEnableDynamicResource();
	}

	public void setEnableDynamicResource(boolean enable)
	{
		String key = "server.enableDynamicResource";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	/**
	 * This setter and the three permission-UI setters below each write their own key. Their
	 * getters further down read those same keys.
	 */
	public void setEnableRoleBasedAuthorization(boolean enable)
	{
		String key = "server.rolebased.authorization";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	public void setEnableDisplayUserPermissionUI(boolean enable)
	{
		String key = "server.ui.set_permissions.user";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	public void setEnableDisplayRolePermissionUI(boolean enable)
	{
		String key = "server.ui.set_permissions.role";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	public void setEnableDisplayGroupPermissionUI(boolean enable)
	{
		String key = "server.ui.set_permissions.group";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	public boolean isEnableRoleBasedAuthorization()
	{
		String str = (String) overrides.get("server.rolebased.authorization");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.isEnableRoleBasedAuthorization();
	}

	/**
	 * Reads the key written by setEnableDisplayUserPermissionUI. The role and group variants below
	 * pair with their setters the same way.
	 */
	public boolean isEnableDispalyUserPermissionUI()
	{
		String str = (String) overrides.get("server.ui.set_permissions.user");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.isEnableDispalyUserPermissionUI();
	}

	public boolean isEnableDispalyRolePermissionUI()
	{
		String str = (String) overrides.get("server.ui.set_permissions.role");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.isEnableDispalyRolePermissionUI();
	}

	public boolean isEnableDispalyGroupPermissionUI()
	{
		String str = (String) overrides.get("server.ui.set_permissions.group");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");
		return ServerEnv.isEnableDispalyGroupPermissionUI();
	}

	public int getPermissionAlgorithmType()
	{
		// This is the only getter that guards the parse. A non-numeric override is logged and the
		// ServerEnv value is returned instead of an exception propagating.
		String str = (String) overrides.get("server.permission.algorithm");
		if (str != null && str.trim().length() > 0)
		{
			try
			{
				return Integer.parseInt(str);
			}
			catch (NumberFormatException nfe)
			{
				ServiceLogger.logError(nfe, 6);
			}
		}

		return ServerEnv.getPermissionAlgorithmType();

	}

	public void setPermissionAlgorithmType(int permissionAlgorithmType)
	{
		// only 0 and 1 are valid; anything else falls back to 0
		if (permissionAlgorithmType != 0
				&& permissionAlgorithmType != 1)
			permissionAlgorithmType = 0;

		// Because of the check above, only 0 or 1 reaches the file and the overrides map.
		String key = "server.permission.algorithm";
		exProperties.setProperty(key, permissionAlgorithmType);

		overrides.put(key, String.valueOf(permissionAlgorithmType));
		saveProperty();

	}

	public boolean isEnableTaskDuration()
	{
		String str = (String) overrides.get("task.duration.enable");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");

		return ServerEnv.isEnableTaskDuration();
	}

	public void setEnableTaskDuration(boolean enable)
	{
		String key = "task.duration.enable";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	public int getTaskDurationCheckPeriod()
	{
		// The fallback comes from ServerEnv.getTimeoutsCheckCycle, even though the key is named
		// for task duration.
		String str = (String) overrides.get("task.duration.check_cycle");
		if (str != null && str.trim().length() > 0)
			return Integer.parseInt(str);
		return ServerEnv.getTimeoutsCheckCycle();
	}

	public void setTaskDurationCheckPeriod(int period)
	{
		String key = "task.duration.check_cycle";
		exProperties.setProperty(key, period);

		overrides.put(key, String.valueOf(period));
		saveProperty();
	}

	public boolean isEnableLinkedCatalog()
	{
		String str = (String) overrides
				.get("server.resource.enable_linked_catalog");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");

		return ServerEnv.isEnableLinkedCatalog();
	}

	public void setEnableLinkedCatalog(boolean enable)
	{
		String key = "server.resource.enable_linked_catalog";
		exProperties.setProperty(key, enable);

		overrides.put(key, String.valueOf(enable));
		saveProperty();
	}

	public String getLinkedCatalog()
	{
		String str = (String) overrides.get("server.resource.linked_catalog");
		if (str != null && str.trim().length() > 0)
			return str;
		return ServerEnv.getLinkedCatalog();
	}

	public void setLinkedCatalog(String catalog)
	{

		String key = "server.resource.linked_catalog";
		// A null catalog removes the key from both maps, so the getter falls back to
		// ServerEnv.getLinkedCatalog. An empty string is stored but reads as blank, so it falls
		// back too while leaving an empty entry in the file.
		if (catalog == null)
		{
			exProperties.remove(key);
			overrides.remove(key);

		}
		else
		{
			exProperties.setProperty(key, catalog);
			overrides.put(key, String.valueOf(catalog));
		}

		saveProperty();
	}

	public boolean isPromptTaskQueueFull()
	{
		// The task-queue and action-queue prompt flags use separate keys but follow the same
		// boolean override rule.
		String str = (String) overrides
				.get("web.prompt.taskqueue_full");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");

		return ServerEnv.isPromptTaskQueueFull();
	}
	
	public boolean isPromptActionQueueFull()
	{
		String str = (String) overrides
				.get("web.prompt.actionqueue_full");
		if (str != null && str.trim().length() > 0)
			return str.equalsIgnoreCase("true");

		return ServerEnv.isPromptActionQueueFull();
	}
	
	public void setPromptTaskQueueFull(boolean enable)
	{

		String key = "web.prompt.taskqueue_full";
		exProperties.setProperty(key, enable);
		overrides.put(key, String.valueOf(enable));
		saveProperty();
		
	}
	
	public void setPromptActionQueueFull(boolean enable)
	{

		// Setting either queue flag saves the whole properties file. This happens even when the
		// value is unchanged.
		String key = "web.prompt.actionqueue_full";
		exProperties.setProperty(key, enable);
		overrides.put(key, String.valueOf(enable));
		saveProperty();
		
	}

}
