/*
 * Base of the ACL principals. Subclasses supply the name, the source type and the comparison,
 * while the helpers here convert between a source type number and the name stored for it.
 */
package jet.acl;

import jet.controls.JetObject;

/**
 * A user, role or group of a report's ACL (JetAcl). Its source tells where it comes from: the
 * server's security (SERVER) or defined in the report (USERDEFINED); only the source's name is
 * stored as a property.
 */
public abstract class JetPrincipal extends JetObject {

	/**
	 * The index is the source type: 0 All, 1 Server, 2 UserDefined.
	 */
	private static final String[] SOURCE_NAMES = { "All", "Server", "UserDefined" };

	public abstract String getName();

	public abstract int getSourceType();

	public abstract void setSourceType(int sourceType);

	/** True when the other is of the same kind and all its stored values are the same. */
	public abstract boolean equalsTo(JetPrincipal o);

	/** The stored name of a source type (JetAcl.ALL, SERVER or USERDEFINED); null for any other. */
	protected String getSourceName(int sourceType) {
		// The bounds check makes an out-of-range type yield null instead of throwing.
		if (sourceType >= 0 && sourceType < SOURCE_NAMES.length)
			return SOURCE_NAMES[sourceType];
		return null;
	}

	/** The source type of a stored name; -1 for a missing or unknown one. */
	protected int getSourceType(String sourceName) {
		if (sourceName != null) {
			for (int i = 0; i < SOURCE_NAMES.length; i++) {
				// Case-insensitive, so "server" and "SERVER" both give 1.
				if (SOURCE_NAMES[i].equalsIgnoreCase(sourceName))
					return i;
			}
		}
		return -1;
	}
}
