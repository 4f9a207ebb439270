/*
 * An alias record whose principal name and type, parent path and hidden flag are fixed at
 * construction. Only the alias path and the resource path can change after that, through their
 * setters.
 */
package jet.server.jrc.resource;

import java.io.Serializable;

import jet.server.api.admin.ResourceAlias;

/**
 * A resource alias as the alias table stores it.
 */
public class ResourceAliasImpl implements ResourceAlias, Serializable {

	/**
	 * A fixed id lets serialized aliases still be read after recompiling, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private final String principalName;

	private final byte principalType;

	private String aliasPath;

	private final String parentPath;

	private String resourcePath;

	private final boolean hidden;

	public ResourceAliasImpl(String principalName, byte principalType, String aliasPath, String parentPath,
			String resourcePath, boolean hidden) {
		this.principalName = principalName;
		this.principalType = principalType;
		this.aliasPath = aliasPath;
		this.parentPath = parentPath;
		this.resourcePath = resourcePath;
		this.hidden = hidden;
	}

	public String principalName() {
		return principalName;
	}

	public byte principalType() {
		return principalType;
	}

	public String aliasPath() {
		return aliasPath;
	}

	public String parentPath() {
		return parentPath;
	}

	public String resourcePath() {
		return resourcePath;
	}

	public boolean hidden() {
		return hidden;
	}

	/**
	 * Shows only the mapping, e.g. "/a/x -> /b/y", without the principal or the hidden flag.
	 */
	public String toString() {
		return aliasPath + " -> " + resourcePath;
	}

	/**
	 * Only the alias path changes here; parentPath keeps the value it had at construction.
	 */
	public void setAliasPath(String aliasPath) {
		this.aliasPath = aliasPath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
}
