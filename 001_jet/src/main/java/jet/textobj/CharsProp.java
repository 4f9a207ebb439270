/*
 * Fixes the prop type code to 16 and passes the other settings to Prop unchanged.
 */
package jet.textobj;

/** A <code>Prop</code> whose value is text, held in a <code>CharBuf</code>.
 */
public class CharsProp extends Prop {

	public CharsProp(String name, String mappingName, int inspType, int showType) {
		super(name, mappingName, 16, inspType, showType);
	}
}
