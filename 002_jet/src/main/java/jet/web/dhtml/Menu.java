/*
 * Builds the DHTML main-menu tree: each Menu keeps its child entries in items, in insertion order,
 * and every addMenuItem overload ends in the one that appends a child. Entries are read back by
 * position with getSubmenuSize and getSubmenu. The UI language given to the root flows down to
 * children as they are added, so getMessageFactory on any entry can load that language's messages.
 */
package jet.web.dhtml;

import java.io.Serializable;
import java.util.Vector;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * An entry of the DHTML main menu: a drop-down (type 0) holding entries, an item (type 1) or a
 * split line. The root menu is made for a UI language and gives the messages of that language.
 */
public class Menu implements Serializable {
	/** type of a split line */
	public static final int SPLIT_LINE = 3;

	private String id;
	private String name;
	private String tip;
	private String action;
	private String image;
	private int type;
	private boolean enabled = true;
	private boolean checked;
	private String language;
	/**
	 * Transient, so it is not written with the menu; getMessageFactory fetches it again on first
	 * use after deserialization.
	 */
	private transient PropertyMessageResourcesFactory messageFactory;
	private Vector items = new Vector();

	public Menu() {
	}

	/**
	 * The root menu for a UI language (a DHTML resource name).
	 */
	public Menu(String language) {
		this.language = language;
	}

	public Menu(String id, String name, String tip, String action, String image, int type, boolean enabled,
			boolean checked) {
		this.id = id;
		this.name = name;
		this.tip = tip;
		this.action = action;
		this.image = image;
		this.type = type;
		this.enabled = enabled;
		this.checked = checked;
	}

	public Menu addMenuItem(Menu menu) {
		// A null entry is ignored and returned as null. The language is copied only when the child
		// is added, so entries put under a sub-menu before that sub-menu joins the root keep a
		// null language.
		if (menu != null) {
			if (menu.language == null)
				menu.language = language;
			items.add(menu);
		}
		return menu;
	}

	public Menu addMenuItem(String id, String name, String tip, String action, int type, boolean enabled) {
		return addMenuItem(id, name, tip, action, "", type, enabled);
	}

	public Menu addMenuItem(String id, String name, String tip, String action, String image, int type,
			boolean enabled) {
		return addMenuItem(new Menu(id, name, tip, action, image, type, enabled, false));
	}

	/**
	 * A checkable item (type 2) with its checked state.
	 */
	public Menu addMenuItem(String id, String name, String tip, String action, int type, boolean enabled,
			boolean checked) {
		return addMenuItem(new Menu(id, name, tip, action, "", type, enabled, checked));
	}

	public void addSplitLine() {
		// A split line is an enabled, unchecked entry of type SPLIT_LINE with empty strings for
		// every text field.
		addMenuItem(new Menu("", "", "", "", "", SPLIT_LINE, true, false));
	}

	public int getSubmenuSize() {
		return items.size();
	}

	public Menu getSubmenu(int index) {
		return (Menu) items.get(index);
	}

	public void removeMenuItem(int index) {
		items.remove(index);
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

	public String getTip() {
		return tip;
	}

	public String getAction() {
		return action;
	}

	public String getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isChecked() {
		return checked;
	}
}
