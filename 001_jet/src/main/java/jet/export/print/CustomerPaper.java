/*
 * Holds only the name; any size fields come from CustomMediaPaper and are not set here.
 */
package jet.export.print;

import jet.bean.CustomMediaPaper;

/**
 * A paper known only by name (no size of its own); the print service looks the name up among its
 * media sizes.
 */
public class CustomerPaper extends CustomMediaPaper
{
	private String paperName;

	public void setPaperName(String paperName)
	{
		this.paperName = paperName;
	}

	public String getPaperName()
	{
		return paperName;
	}
}
