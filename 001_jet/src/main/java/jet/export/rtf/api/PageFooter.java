/*
 * Adds nothing; the footer is the shared header and footer band type.
 */
package jet.export.rtf.api;

public interface PageFooter extends PHeadFooter {
}
