/*
 * Holds eight display values fixed by the constructor, plus three flags, root, directory and last.
 * The flags start false and change only through their setters. The class does no work of its own:
 * everything is read back through getters.
 */
package jet.server.util;

/**
 * One entry of the menu tree JSTreeMaker writes as a JavaScript tree: its path name ("a/b/c"), the
 * link it opens, its images, text and events. JSTreeMaker works out whether it is a root, a folder
 * and the last of its siblings.
 */
public class JSTreeNode {
	private final String nodeName;
	private final String linkString;
	private final String imageName;
	private final String clickImageName;
	private final String text;
	private final String onClickEvent;
	private final String doubleClickEvent;
	private final String targetName;
	private String displayColor;
	/**
	 * False until setIsRoot is called; directory and last likewise stay false until their setters
	 * run.
	 */
	private boolean root;
	private boolean directory;
	private boolean last;

	/**
	 * The arguments are stored as given, in order; none is checked, so any of them can be null.
	 */
	public JSTreeNode(String nodeName, String linkString, String imageName, String clickImageName, String text,
			String onClickEvent, String doubleClickEvent, String targetName) {
		this.nodeName = nodeName;
		this.linkString = linkString;
		this.imageName = imageName;
		this.clickImageName = clickImageName;
		this.text = text;
		this.onClickEvent = onClickEvent;
		this.doubleClickEvent = doubleClickEvent;
		this.targetName = targetName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getLinkString() {
		return linkString;
	}

	public String getImageName() {
		return imageName;
	}

	public String getClickImageName() {
		return clickImageName;
	}

	public String getText() {
		return text;
	}

	public String getOnClickEvent() {
		return onClickEvent;
	}

	public String getDoubleClickEvent() {
		return doubleClickEvent;
	}

	public String getTargetName() {
		return targetName;
	}

	/** The text color, or null for the page's default. */
	public String getDisplayColor() {
		return displayColor;
	}

	public boolean isRoot() {
		return root;
	}

	/**
	 * The setters are named setIsRoot, setIsDirectory and setIsLast, while the getters are isRoot,
	 * isDirectory and isLast, so callers must use these exact names.
	 */
	public void setIsRoot(boolean root) {
		this.root = root;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setIsDirectory(boolean directory) {
		this.directory = directory;
	}

	public boolean isLast() {
		return last;
	}

	public void setIsLast(boolean last) {
		this.last = last;
	}
}
