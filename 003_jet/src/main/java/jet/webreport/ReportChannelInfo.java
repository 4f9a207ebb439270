/*
 * Declares a channel's bookkeeping: its id, its owner, its creation and last-access times and a
 * settable timeout, with isExpired and update alongside.
 */
package jet.webreport;

/**
 * Contract of the server's ReportChannelInfo, as its implementations (ReportChannelInfoImpl) hold it and its callers use it.
 */
public interface ReportChannelInfo
{
	public String getChannelID();

	public long getCreatedTime();

	public long getLastAccessTime();

	public void setOwner(String user);

	public String getOwner();

	public void setTimeOut(int timeout);

	public boolean isExpired();

	public void update();
}
