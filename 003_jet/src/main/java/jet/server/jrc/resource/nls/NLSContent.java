/*
 * A mutable holder that is filled through setters after construction, with only the locale fixed.
 * content stays null until setContent is called.
 */
package jet.server.jrc.resource.nls;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * The NLS texts of one report for one locale: six category maps (label, format, font, column,
 * parameter prompt, TOC, in the order of the NLSManager category indexes), the report they belong
 * to and which categories are enabled.
 */
public class NLSContent implements Serializable {
	private Locale locale;
	/**
	 * setContent stores the caller's array itself and getContent returns it, so changes made
	 * through either side show in this object.
	 */
	private Map[] content;
	private String reportPath;
	/**
	 * NLSUtil.NLS_SUB_REPORT_VERSION_NUMBER (-1) here marks reportPath as already being a real
	 * path.
	 */
	private int versionNumber;
	private String encoding;
	/**
	 * All three flags start true, so a new content has every one of these categories enabled until
	 * a setter turns it off.
	 */
	private boolean enableLabel = true;
	private boolean enableFormat = true;
	private boolean enableFont = true;

	public NLSContent(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public Map[] getContent() {
		return content;
	}

	public void setContent(Map[] content) {
		this.content = content;
	}

	public String getReportPath() {
		return reportPath;
	}

	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean isEnableLabel() {
		return enableLabel;
	}

	public void setEnableLabel(boolean enableLabel) {
		this.enableLabel = enableLabel;
	}

	public boolean isEnableFormat() {
		return enableFormat;
	}

	public void setEnableFormat(boolean enableFormat) {
		this.enableFormat = enableFormat;
	}

	public boolean isEnableFont() {
		return enableFont;
	}

	public void setEnableFont(boolean enableFont) {
		this.enableFont = enableFont;
	}
}
