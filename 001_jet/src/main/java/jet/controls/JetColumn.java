package jet.controls;

/**
 * An object that stands for a column of the data (as a formula does); its instance name is the
 * column name.
 */
public abstract class JetColumn extends JetObject {
}
