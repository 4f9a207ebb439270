/*
 * Checked exception that holds one display name; toString reports that name followed by a fixed
 * already-exists message.
 */
package jet.reportLogic.objectLogic;

public class DisplayNameAlreadyExistsException extends Exception {
	private static final long serialVersionUID = -4617006395622730723L;
	private final String displayName;
	
	public DisplayNameAlreadyExistsException(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return displayName + " is already exists.";
	}
}
