/*
 * Exposes web-tier settings to the servlet and JSP layer. These cover boolean feature switches,
 * per-format export flags, servlet, JSP and ad hoc paths, encoding and skin directory, and task
 * recovery, queue and priority values. setMonitoringWebURL is the only member that changes state;
 * every other member only reads.
 */
package jet.server.api;

import javax.servlet.http.HttpServletRequest;

/**
 * Contract of the server's WebPageOptions, as its implementations (JRWebPageOptions) hold it and its callers use it.
 */
public interface WebPageOptions
{
	public boolean hasDbOption();

	public boolean hasEncoding();

	public boolean isShowNameWithPostfix();

	public boolean hasStyleGroupOption();

	public boolean hasConvertEncOption();

	public boolean hasTaskListener();

	/**
	 * Each output format has its own getTo flag, and the flags are separate booleans rather than
	 * one format value, so several formats can be enabled together.
	 */
	public boolean getToApplet();

	public boolean getToHtml();

	public boolean getToPdf();

	public boolean getToText();

	public boolean getToExcel();

	public boolean getToPs();

	public boolean getToRtf();

	public boolean getToXML();

	public boolean getToDHTML();

	public boolean needSecurity();

	public boolean isShowVersionParamContents();

	public boolean isPublishTempToVersion();

	/**
	 * This overload takes an export type, so the answer can differ per format from the no-argument
	 * form above.
	 */
	public boolean isPublishTempToVersion(String exportType);

	public boolean isPipeline();

	/**
	 * The timeout is a long, unlike the int priority and retry-count values further down.
	 */
	public long getReportWaitTimeouts();

	public String getJSPWebAppName(String itemName);

	public String getAdhocServletPath();

	public String getAdhocJspPath();

	public String getJRServletPath();

	public boolean getAdHoc();

	public int getActiveRealmScheme();

	public String getEngineDefaultEncoding();

	public boolean useRelativeWebAppUrl();

	public boolean isEnableDynamicResource();

	public String getSkinDir();

	/**
	 * Request-aware overload of getSkinDir; passing the HttpServletRequest lets the skin directory
	 * depend on the current request.
	 */
	public String getSkinDir(HttpServletRequest request);

	public boolean isEnableRoleBasedAuthorization();

	public boolean isEnableDispalyUserPermissionUI();

	public boolean isEnableDispalyRolePermissionUI();

	public boolean isEnableDispalyGroupPermissionUI();

	public String getMultipleParameterValuesDelimiter();

	public String getMonitoringWebURL();

	public void setMonitoringWebURL(String url);

	public boolean isEnableMonitorLink();

	public int getAutoRecoverTaskMaxTimes();

	/**
	 * Pairs with getAutoRecoverTaskMaxTimes: an int count of attempts and a long interval between
	 * them, with getAutoRecoverTaskRedoAll as the third recovery setting.
	 */
	public long getAutoRecoverTaskInterval();

	public boolean getAutoRecoverTaskRedoAll();

	public boolean isEnableTaskDuration();

	public boolean isWebAdHoc();

	public int getOndemandTaskInitPriority();

	public int getScheduleTaskInitPriority();

	public boolean isPromptTaskQueueFull();

	public boolean isPromptActionQueueFull();
}
