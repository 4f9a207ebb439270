/*
 * Carries one report's outcome within a result version. Every field is set once in the constructor
 * and only getters follow, so an instance does not change after it is built.
 */
package jet.server.db.version;

import java.io.Serializable;

/**
 * The result of one report of a result version: its file and the format bits of what was
 * viewed, of the page-level-security results and of the security constraints.
 */
public class ResultDetailedInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * report and reportDisplayname are stored separately, so either can be used without deriving
	 * it from the other.
	 */
	private String report;
	private String reportDisplayname;
	private String result;
	/**
	 * viewedFormats, plsResultBits and secConstraintBits are each held as a long, so each can
	 * carry up to 64 flags. The meaning of each bit belongs to the code that writes them.
	 */
	private long viewedFormats;
	private long plsResultBits;
	private long secConstraintBits;

	public ResultDetailedInfo(String report, String reportDisplayname, String result, long viewedFormats,
			long plsResultBits, long secConstraintBits) {
		this.report = report;
		this.reportDisplayname = reportDisplayname;
		this.result = result;
		this.viewedFormats = viewedFormats;
		this.plsResultBits = plsResultBits;
		this.secConstraintBits = secConstraintBits;
	}

	public String getReport() {
		return report;
	}

	public String getReportDisplayname() {
		return reportDisplayname;
	}

	public String getResult() {
		return result;
	}

	public long getViewedFormats() {
		return viewedFormats;
	}

	public long getPlsResultBits() {
		return plsResultBits;
	}

	public long getSecConstraintBits() {
		return secConstraintBits;
	}
}
