/*
 * Pairs a sort key with a direction; valid starts true and nothing here changes it, so isValid()
 * depends only on sortBy being non-null and non-empty.
 */
package jet.rptservice.engine.infocenter;

public class SortInfo
{
    private String sortBy;
    private boolean asc = true;
    private boolean valid = true;

    public SortInfo(String sortBy, boolean asc)
    {
	this.sortBy = sortBy;
	this.asc = asc;
    }

    public boolean isValid()
    {
	return valid && this.sortBy != null && this.sortBy.length() > 0;
    }

    /**
     * @return the sortBy
     */
    public String getSortBy()
    {
	return sortBy;
    }

    /**
     * @return the asc
     */
    public boolean isAsc()
    {
	return asc;
    }

}
