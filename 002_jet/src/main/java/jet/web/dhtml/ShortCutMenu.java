/*
 * Builds a DHTML context-menu tree in which each entry links both down to its children (items) and
 * up to its parent. The only public constructor makes a root; every other entry is made by
 * addMenuItem on its parent, which copies the parent's language into it and returns it so deeper
 * entries can be added under it. Because of that, every entry of a tree shares the root's
 * language, and getMessageFactory loads the same messages anywhere in the tree.
 */
package jet.web.dhtml;

import java.io.Serializable;
import java.util.Vector;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * An entry of a DHTML context (shortcut) menu. Types: 0 a group holding entries, 1 an item, 2 a
 * check item, 3 a split line, 4 an item that also holds entries. The root menu is made for a UI
 * language and gives the messages of that language.
 */
public class ShortCutMenu implements Serializable {
	/** type of a split line */
	public static final int SPLIT_LINE = 3;

	private String id;
	private String name;
	private String action;
	private String tip;
	private int type;
	private boolean disabled;
	/**
	 * A String rather than a boolean, and null for every entry made through the overloads that
	 * take no checked value.
	 */
	private String checked;
	private String image;
	private String language;
	/**
	 * Null only on the root. Since it is not transient, serializing any entry also writes its
	 * parent chain and, through items, the rest of the tree.
	 */
	private ShortCutMenu parent;
	private transient PropertyMessageResourcesFactory messageFactory;
	private Vector items = new Vector();

	/**
	 * The root menu for a UI language (a DHTML resource name).
	 */
	public ShortCutMenu(String language) {
		this.language = language;
	}

	private ShortCutMenu(ShortCutMenu parent, String id, String name, String action, String tip, int type,
			boolean disabled, String checked, String image) {
		this.parent = parent;
		// parent is never null here, since only addMenuItem calls this constructor and it passes
		// this.
		this.language = parent.language;
		this.id = id;
		this.name = name;
		this.action = action;
		this.tip = tip;
		this.type = type;
		this.disabled = disabled;
		this.checked = checked;
		this.image = image;
	}

	public ShortCutMenu addMenuItem(String id, String name, String action, String tip, int type) {
		return addMenuItem(id, name, action, tip, type, false, null, null);
	}

	public ShortCutMenu addMenuItem(String id, String name, String action, String tip, int type, boolean disabled) {
		return addMenuItem(id, name, action, tip, type, disabled, null, null);
	}

	/**
	 * @param checked "true" or "false" for a check item (type 2)
	 */
	public ShortCutMenu addMenuItem(String id, String name, String action, String tip, int type, boolean disabled,
			String checked) {
		return addMenuItem(id, name, action, tip, type, disabled, checked, null);
	}

	/**
	 * Adds an entry and returns it, so that entries can be added under it.
	 */
	public ShortCutMenu addMenuItem(String id, String name, String action, String tip, int type, boolean disabled,
			String checked, String image) {
		ShortCutMenu item = new ShortCutMenu(this, id, name, action, tip, type, disabled, checked, image);
		items.add(item);
		return item;
	}

	public void addSplitLine() {
		// The split line is not disabled, has empty texts and has a null checked value and image.
		addMenuItem("", "", "", "", SPLIT_LINE);
	}

	public int getSubmenuSize() {
		return items.size();
	}

	public ShortCutMenu getSubmenu(int index) {
		return (ShortCutMenu) items.get(index);
	}

	/**
	 * The removed entry still keeps its parent reference.
	 */
	public void removeMenuItem(int index) {
		items.remove(index);
	}

	public ShortCutMenu getParent() {
		return parent;
	}

	/**
	 * The messages of the menu's UI language.
	 */
	public PropertyMessageResourcesFactory getMessageFactory() {
		if (messageFactory == null)
			messageFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(language);
		return messageFactory;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public String getTip() {
		return tip;
	}

	public int getType() {
		return type;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public String getChecked() {
		return checked;
	}

	public String getImage() {
		return image;
	}
}
