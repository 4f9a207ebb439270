/*
 * Four yes-or-no queries on a bursting setup: whether it has disk, email, FTP and version
 * recipients.
 */
package jet.server.api;

/**
 * Contract of the server's BurstingRecipientInfo, as its implementations (JRBurstingRecipientInfo) hold it and its callers use it.
 */
public interface BurstingRecipientInfo
{
	public boolean hasDiskRecipient();

	public boolean hasEmailRecipient();

	public boolean hasFTPRecipient();

	public boolean hasVersionRecipient();
}
