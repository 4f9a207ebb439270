/*
 * Upload settings: a size limit read and written as an int, an enable flag kept per file type
 * string, and getUploadEnableFileTypes listing the types.
 */
package jet.server.api.admin.cfg;

/**
 * Contract of the server's ConfigurationAdhocUpload, as its implementations (JRConfigurationAdhocUpload) hold it and its callers use it.
 */
public interface ConfigurationAdhocUpload
{
	public String[] getUploadEnableFileTypes();

	public int getUploadUpperSize();

	public void setUploadUpperSize(int size);

	public boolean isUploadEnable(String type);

	public void setUploadEnable(String type, boolean flag);
}
