/*
 * Result interface for a user-defined chart. Three getters name the fields it charts, and three
 * return Vectors holding the subgroup names, colors and values.
 */
package jet.udo;

import java.util.Vector;

/**
 * A user-defined chart result that the engine fills with the values of the current group: one
 * name, color and value per subgroup of the first (and second) group field.
 */
public interface ChartInterface {

	public String getFirstGroupName();

	/**
	 * The second group field, or null (or "") when there is none.
	 */
	public String getSecondGroupName();

	/**
	 * The field whose values are charted.
	 */
	public String getValueName();

	public Vector getGroupNames();

	public Vector getGroupColors();

	public Vector getGroupValues();
}
