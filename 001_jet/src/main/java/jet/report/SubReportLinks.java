/*
 * A plain data holder for a subreport link: the report name, owning link, list of links, URL
 * value, and URL prefix, postfix and column names, all held in public fields with no behavior.
 */
package jet.report;

import java.util.Vector;

public class SubReportLinks {
  public String rptName = null;
  public Vector links = new Vector(3);
  public JetLink owner;
  public String urlValue = null;
  public boolean isFiltered;
  public String urlPrefix = "";
  public String urlPostfix = "";
  public String urlColumnName = "";
  public String urlBLColumnName = "";
}
