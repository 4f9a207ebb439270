/*
 * Value key that pairs a report set name with a view name for use in hash-based collections.
 * equals treats nulls as equal only to nulls, and hashCode combines 31 times the set name's hash
 * with the view name's hash, with null counting as zero, so equal keys always hash alike.
 */
package jet.rptservice.pub;

public class KeyReportView {

    private String rptSetName;
    private String viewName;

    public KeyReportView(String rptSetName, String viewName) {
        this.rptSetName = rptSetName;
        this.viewName = viewName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof KeyReportView)) {
            return false;
        }
        KeyReportView o = (KeyReportView) obj;
        return (this.rptSetName == null ? o.rptSetName == null : rptSetName.equals(o.rptSetName)) &&
                (this.viewName == null ? o.viewName == null : viewName.equals(o.viewName));
    }

    @Override
    public int hashCode() {
        return 31 * (this.rptSetName == null ? 0 : this.rptSetName.hashCode()) + (this.viewName == null ? 0 : this.viewName.hashCode());
    }
}
