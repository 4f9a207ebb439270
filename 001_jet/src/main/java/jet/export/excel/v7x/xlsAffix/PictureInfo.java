/*
 * Wraps either a DSPicture or a DSTemplatible, depending on the constructor, leaving the other
 * null. Link and location are not constructor arguments: they stay null until setLink and setLoc
 * run, and each getter returns the last stored value.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;

public class PictureInfo {
  private DSPicture picture;
  private HLink link;
  private ChartLocInfo location;
  private DSTemplatible template;

  public PictureInfo(DSPicture picture) {
    this.picture=picture;
  }

  public PictureInfo(DSTemplatible template) {
    this.template=template;
  }

  public void setLink(HLink link) {
    this.link=link;
  }

    public DSTemplatible getTemplate() {
        return this.template;
    }

  public DSPicture getPicture() {
    return this.picture;
  }

  public HLink getLink() {
    return this.link;
  }

  public void setLoc(ChartLocInfo location) {
    this.location=location;
  }

  public ChartLocInfo getLoc() {
    return this.location;
  }
}
