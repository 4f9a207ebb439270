/*
 * Identifies a shareable sub-report by an int key plus its set and report names; equality and
 * hashing use only the two names, so infos with keys 1 and 2 but the same names are equal and hash
 * alike.
 */
package jet.rptservice.engine.infocenter;

/*
 * 该对象封装了子内嵌报表能够被父报表集所共享的信息
 */
public class SubRptShareInfo
{

    private int subRptKey;
    private String subRptSetName;
    private String subRptName;

    public SubRptShareInfo(int subRptKey, String subRptSetName, String subRptName)
    {
	this.subRptKey = subRptKey;
	this.subRptSetName = subRptSetName;
	this.subRptName = subRptName;
    }

    public boolean equals(Object obj)
    {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	final SubRptShareInfo other = (SubRptShareInfo) obj;
	return this.subRptSetName.equals(other.subRptSetName)
		&& this.subRptName.equals(other.subRptName);
    }

    public int hashCode()
    {
	// When both names are null, identity hashing is used; otherwise the hashes of the non-null
	// names are added.
	if (subRptSetName == null && subRptName == null)
	{
	    return super.hashCode();
	}
	int sum = 0;
	sum = (subRptSetName != null ? subRptSetName.hashCode() + sum : sum);
	sum = (subRptName != null ? subRptName.hashCode() + sum : sum);
	return sum;
    }

    public int getSubRptKey()
    {
	return this.subRptKey;
    }

    public String getSubRptSetName()
    {
	return this.subRptSetName;
    }

    public String getSubRptName()
    {
	return this.subRptName;
    }
}
