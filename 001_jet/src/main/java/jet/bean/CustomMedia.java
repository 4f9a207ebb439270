/*
 * Serializable base whose subclasses name the javax.print category they map to, such as "Media"
 * for paper.
 */
package jet.bean;

/**
 * A print setting given with a print request (copies, margins, paper, job name...); its category
 * is the simple name of the javax.print attribute category it stands for.
 */
public abstract class CustomMedia implements java.io.Serializable {

	public abstract String getAttributeCategory();
}
