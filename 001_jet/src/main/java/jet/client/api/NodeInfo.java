/*
 * Describes one node in a server tree by its parent URL, its name and a set of kind flags:
 * catalog, directory, report or result. Each public constructor fills a different subset of these
 * flags. Any field a constructor does not set keeps its default of false or null, and the getters
 * return fields as they are.
 */
package jet.client.api;

import java.util.Date;

public class NodeInfo {

	private String parentUrl = null;
	private String name = null;
	private boolean noMap = false;
	private boolean catalog = false;
	private boolean dir = false;
	private boolean hasSubnodes = false;
	
	private boolean self = false;	//self-container
	private boolean report = false;
	private boolean result = false;
	private String	description = null;
	private Date	lastModifiedTime = null;
	private boolean dynamic = false;
	
	/**
	 * The kind is derived from noMap. For example, noMap true gives catalog true and dir false,
	 * while noMap false gives catalog false and dir true.
	 */
	public NodeInfo (String url, String name, boolean noMap, boolean hasSubnodes) {
		this(url, name, noMap, noMap, !noMap, hasSubnodes);
	}
	 
	/**
	 * catalog is always false on this path; the caller picks dir directly.
	 */
	public NodeInfo (String url, String name, boolean noMap, boolean dir, 
			boolean hasSubnodes) {
		this(url, name, noMap, false, dir, hasSubnodes);
	}
	
	private NodeInfo (String url, String name, boolean noMap,  
			boolean catalog, boolean dir, boolean hasSubnodes) {
		this.parentUrl = url;
		this.name = name;
		this.noMap = noMap;
		this.catalog = catalog;
		this.dir = dir;
		this.hasSubnodes = hasSubnodes;
	 }
	 
	/**
	 * catalog is always set here. When self is true, "(CS)" is added to the name, so "sales"
	 * becomes "sales(CS)", and report stays false. When self is false, report is set instead.
	 * noMap and dir stay false either way.
	 */
	public NodeInfo (String url, String name, boolean self) {
		this.parentUrl = url;
		if (self) {
			this.name = name + "(CS)";
		} else {
			this.name = name;
		}
		this.self = self;
		this.catalog = true;
		this.report = !self;
	}
	
	public NodeInfo (String parentUrl, String name, String desc, boolean noMap, 
			byte form, boolean self, boolean hasSubnodes, Date lastModifiedTime) {
		this(parentUrl, name, desc, noMap, form, self, hasSubnodes, 
				lastModifiedTime, false);
	}
	
	
	/**
	 * form sets one kind flag: 0 report, 1 result, 2 catalog, 3 directory. self is kept only for
	 * form 0 and hasSubnodes only for form 3; for other forms they are dropped. Any other byte
	 * sets no kind flag, but the name, description, noMap, time and dynamic are still stored.
	 */
	public NodeInfo (String parentUrl, String name, String desc, boolean noMap, 
			byte form, boolean self, boolean hasSubnodes, Date lastModifiedTime,
			boolean dynamic) {
		this.parentUrl = parentUrl;
		this.name = name;
		this.description = desc;
		this.noMap = noMap;
		this.lastModifiedTime = lastModifiedTime;
		// form: 0 report, 1 result, 2 catalog, 3 directory
		switch (form) {
			case 0:
				this.report = true;
				this.self = self;
				break;
			case 1:
				this.result = true;
				break;
			case 2:
				this.catalog = true;
				break;
			case 3:
				this.dir = true;
				this.hasSubnodes = hasSubnodes;
				break;
            default:
                break;
		}
		this.dynamic = dynamic;
	}
	
	public String getParentUrl() {
		return parentUrl;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isNoMap() {
		return noMap;
	}
	
	public boolean isCatalog() {
		return catalog;
	}
	
	public boolean isDir() {
		return dir;
	}
	
	public boolean hasSubnodes() {
		return hasSubnodes;
	}
	
	/**
	 * dynamic is not included in this string.
	 */
	public String toString() {
		return super.toString() + 
			 "[parentUrl=" + parentUrl +
			", name=" + name +
			", description=" + description + 
			", isNoMap=" + noMap +
			", isCatalog=" + catalog +
			", isDir=" + dir +
			", isReport=" + report +
			", isSelfContainedReport=" + self +
			", isResult=" + result +
			", hasSubnodes=" + hasSubnodes + 
			", lastModifyTime=" + getLastModifiedTime() + "]"
			; 
	}

	public boolean isSelf() {
		return self;
	}

	public boolean isReport() {
		return report;
	}

	public String getDescription() {
		return description;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public boolean isResult() {
		return result;
	}

	public boolean isDynamic() {
		return dynamic;
	}
}
