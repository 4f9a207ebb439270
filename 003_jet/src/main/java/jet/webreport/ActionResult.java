/*
 * Carries the outcome of an action: an int error code and message, a result type, the owning
 * channel id, and the result as a file name or bytes, with setResultByKey adding keyed values.
 */
package jet.webreport;

/**
 * Contract of the server's ActionResult, as its implementations (ActionResultImpl) hold it and its callers use it.
 */
public interface ActionResult
{
	public int getErrorCode();

	public void setErrorCode(int error);

	public String getErrorMessage();

	public void setErrorMessage(String msg);

	public int getResultType();

	public String getChannelID();

	public void setChannelID(String channel_id);

	public void setResultByKey(String key, Object value);

	public String getResultFile();

	public byte[] getResultData();
}
