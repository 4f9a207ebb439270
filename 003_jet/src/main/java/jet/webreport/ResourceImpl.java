/*
 * Immutable value holder naming a report and its catalog, each with a version number, plus an
 * integer resource type; toString renders them inside braces.
 */
package jet.webreport;

public final class ResourceImpl implements Resource {
    private static final long serialVersionUID = -4995264852497245675L;

    private int type;

    private String reportName;

    private String catalogName;

    private int reportVersion;

    private int catalogVersion;

    /**
     * Argument order is report name and version first, then catalog name and version; no setters
     * exist, so these values never change after construction.
     */
    public ResourceImpl(int type, String reportName, int reportVersion, String catalogName, int catalogVersion) {
        this.type = type;
        this.reportName = reportName;
        this.reportVersion = reportVersion;
        this.catalogName = catalogName;
        this.catalogVersion = catalogVersion;
    }

    public int getResourceType() {
        return type;
    }

    public String getReportName() {
        return reportName;
    }

    public int getReportVersion() {
        return reportVersion;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public int getCatalogVersion() {
        return catalogVersion;
    }

    /**
     * Each field is written as name=value; StringBuffer renders a null name as the text null.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("{");
        buf.append("report=").append(reportName).append(" ");
        buf.append("rptVer=").append(reportVersion);
        buf.append("catalog=").append(catalogName).append(" ");
        buf.append("catVer=").append(catalogVersion);
        buf.append("type=").append(type);
        buf.append("}");

        return buf.toString();
    }
}
