/*
 * Local file store for ad hoc uploads, addressed by an adhoc folder, a subfolder and a name. Files
 * can be listed, read as an InputStream, saved from an InputStream, deleted, and copied to another
 * adhoc folder, and removeUpload works by realm and adhoc folder. Every method except removeUpload
 * declares a plain Exception.
 */
package jet.server.intf.resource;

import java.io.InputStream;

/**
 * Contract of the server's AdhocResourceManager, as its implementations (AdhocResourceManagerImpl) hold it and its callers use it.
 */
public interface AdhocResourceManager
{
	public String[] listFiles(String adhocFolder, String folder) throws Exception;

	public void delete(String adhocFolder, String folder, String uploadName) throws Exception;

	public InputStream readFile(String adhocFolder, String folder, String name) throws Exception;

	public void copyTo(String sourceAdhocFolder, String sourceUploadFolder, String uploadName, String targetAdhocFolder) throws Exception;

	public void saveFile(String adhocFolder, String folder, String name, InputStream ins) throws Exception;

	public void removeUpload(String realm, String adhocFolder);
}
