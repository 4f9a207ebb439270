package jet.client.ui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that filters out
 * all files except for those type extensions that it knows about.
 * Extensions are of the type ".foo".
 */
public class JRFileFilter extends FileFilter {
    private static String typeUnknownDescription = "Type Unknown";
    private static String hiddenFileDescription = "Hidden File";

    private Hashtable extensions = null;
    private String description = null;
    private String cachedDescription = null;
    private boolean extensionListInDescription = true;

    /**
     * Creates a file filter without extensions; until extensions
     * are added only directories are accepted.  Use the methods
     * setDescription(), setExtensionListInDescription(),
     * and/or isExtensionListInDescription() to change the displayed
     * filename description and the ExtensionListInDescription flag.
     */
    public JRFileFilter() {
        this.extensions = new Hashtable();
    }
	/**
	 * Creates a file filter that accepts
	 * files with the given extension.  Example: new JRFileFilter("jpg");
	 */
	public JRFileFilter(String extension) {
		this(extension,null);
	}

	/**
	 * Creates a file filter that accepts the given file type.
	 * Example: new JRFileFilter("jpg","JPEG Image Images");
	 * Note that the "." before the extension is not needed but makes for a
	 * 	 * cleaner and more readable html-like description string.
	 */
	public JRFileFilter(String extension, String description) {
		this();
        if(extension != null)
            addExtension(extension);
        if(description != null)
            setDescription(description);
	}

	/**
	 * 	* Creates a file filter from the given string array and description.
	 * Example: new JRFileFilter(String {"gif", "jpg"}) for
	 *	 * {gif,jpg} image files (ending in .gif or .jpg).
	 * Note that the "." before the extension is not needed adn will be ignored.
	 */
	public JRFileFilter(String[] extensions) {
		this(extensions,null);
	}

	/**
     * Creates a file filter from the given string array and description.
	 * Example: new JRFileFilter(String {"gif", "jpg"}, "Gif and Jpeg Images")
	 *	 * for {gif,jpg} image files (ending in .gif or .jpg).
     * Note that the "." before the extension is not needed and will be ignored.
     */
	public JRFileFilter(String[] extensions, String description) {
		this();
		// A null array throws NullPointerException here, unlike the single-extension constructor,
		// which skips a null extension.
		for (int i = 0; i < extensions.length; i++) 
		{
			// add filters one by one
			addExtension(extensions[i]);
		}
		if (description!=null)
			setDescription(description);
	}

	/**
     * Return true if this file should be shown in the directory pane,
	 * false if it shouldn't.
	 * Files that begin with "." are ignored.
     * @see #getExtension
     * @see FileFilter#accept
     */
    @Override
    public boolean accept(File f) {
		// A null file is rejected; directories always pass so the chooser can still navigate into
		// them, even with no extensions added.
		if (f != null) {
			if (f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f);
			// The lookup key is the lower-cased extension, matching how addExtension stores keys,
			// so "PHOTO.JPG" passes a "jpg" filter.
			if (extension != null && extensions.get(getExtension(f)) != null) {
				return true;
			}
		};
		return false;
    }

	/**
     * Return the extension portion of the file's name .
     */
    public String getExtension(File f) {
		if (f != null) {
			String filename = f.getName();
        	int idx = filename.lastIndexOf('.');
        	// idx > 0 gives no extension for names starting with a dot (".profile"), and the upper
        	// bound does the same for names ending in a dot ("a."). Only the text after the last
        	// dot counts: "x.tar.gz" yields "gz".
        	if (idx>0 && idx < filename.length()-1) {
				 return filename.substring(idx+1).toLowerCase();
			};
		};
		return null;
    }

	/**
     * Adds a filetype "dot" extension to filter against.
     * For example: the following code will create a filter that filters
     * out all files except those that end in ".jpg" and ".tif":
     *
     *   JRFileFilter filter = new JRFileFilter();
     *   filter.addExtension("jpg");
     *   filter.addExtension("tif");
     *
     * Note that the "." before the extension is not needed and will be ignored.
     */
    public void addExtension(String extension) {
		if (extensions == null) {
			extensions = new Hashtable(5);
		}
        // Keys are stored lower-cased and the value is only a presence marker; adding a duplicate
        // is harmless. A leading "." is kept as part of the key, so ".jpg" would never match what
        // getExtension returns. A null extension throws NullPointerException.
        extensions.put(extension.toLowerCase(), this);
        // Any change to the extension set invalidates the cached description so it is rebuilt on
        // the next call.
        this.cachedDescription = null;
    }

    /**
     * Returns the human readable description of this filter. For
     * example: "JPEG Images (.jpg)"
     * This is the string that will appear in the
     * FileChooser's drop-down
     * menu.
     */
    @Override
    public String getDescription() {
        // The description is built lazily and cached; every setter that affects it resets the
        // cache to null.
        if (cachedDescription == null) 
		{
			// if not previously initialized to a custom string in
			// setDescription() then initialize to default values.
			if (description == null || isExtensionListInDescription() ) 
			{
				if( description == null ) 
				{
					cachedDescription = "(";
				} 
				else 
				{
					cachedDescription = description + " (";
				}
				// Create a description that contains the
				// extension list for interpreted extensions.
				Enumeration exts = extensions.keys();
				// Hashtable key order is unspecified, so the listed extensions may not appear in
				// the order they were added. With no extensions the result is "()" or "desc ()".
				if (exts != null && exts.hasMoreElements()) 
				{
					// Only the first extension gets a leading dot: extensions "gif" and "jpg" give
					// "(.gif, jpg)" or "(.jpg, gif)".
					cachedDescription += "." + (String)exts.nextElement();
					while (exts.hasMoreElements()) 
					{
						cachedDescription += ", " + (String)exts.nextElement();
					}
				}
				cachedDescription += ")";
			} 
			else 
			{
				// If not custom description then use the description
				// string passed constructor or the set method call.
				cachedDescription = description;
			}
		}
		return cachedDescription;
    }

    /**
     * Set the human readable description of this filter. For
     * example: filter.setDescription("Gif and JPG Images");
     * @see #setExtensionListInDescription
     * @see #isExtensionListInDescription
     */
    public void setDescription(String description) {
        this.description = description;
        this.cachedDescription = null;
    }

    /**
     * Indicates whether the current extension list of this extension
     * should be appended to the description string if a custom description
     * has been specified. This method has no effect if a custom
     * description has  not been set.
     *
     * @see #setDescription
     * @see #isExtensionListInDescription
     */
    public void setExtensionListInDescription(boolean b) {
        extensionListInDescription = b;
        this.cachedDescription = null;
    }

    /**
     * Returns whether the extension list (.jpg, .gif, etc) should
     * show up in the human readable description.
     *
     * Only relevant if a custom description has been specified.
     * @see #setDescription
     * @see #setExtensionListInDescription
     */
    public boolean isExtensionListInDescription() {
        return extensionListInDescription;
    }
}
