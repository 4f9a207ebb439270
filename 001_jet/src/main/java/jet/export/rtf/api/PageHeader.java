/*
 * Adds nothing; the header is the shared header and footer band type.
 */
package jet.export.rtf.api;

public interface PageHeader extends PHeadFooter {
}
