/*
 * Offers three ways to locate a resource, by id, local path and URL, each with a getter and
 * setter, and two getResource forms, one reading from a given file path.
 */
package jet.controls;

/**
 * A property whose value is a resource (an image) kept by id, by local path or by URL.
 */
public interface JetResourceable {

	public int getResourceID();

	public void setResourceID(int id);

	public String getLocalPath();

	public void setLocalPath(String path);

	public String getURL();

	public void setURL(String url);

	/**
	 * The resource read from the file.
	 */
	public Object getResource(String filePath);

	public Object getResource();
}
