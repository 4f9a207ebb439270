/*
 * Carries a seek position for one master-detail part: the header/footer constructor stores an
 * MSInfo, the detail constructor a SeekInfoForDetail, and the other field stays null.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.group.MSInfo;

public class SeekInfo
{
	private MSInfo headerFooterInfo;
	private SeekInfoForDetail detailInfo;

	public SeekInfo(MSInfo hfInfo)
	{
		headerFooterInfo = hfInfo;
	}

	public SeekInfo(SeekInfoForDetail dInfo)
	{
		detailInfo = dInfo;
	}

	public MSInfo getHeaderFooterInfo()
	{
		return headerFooterInfo;
	}

	public SeekInfoForDetail getDetailInfo()
	{
		return detailInfo;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("hfInfo: " + headerFooterInfo);
		buf.append(" dInfo: " + detailInfo);
		return buf.toString();
	}
}
