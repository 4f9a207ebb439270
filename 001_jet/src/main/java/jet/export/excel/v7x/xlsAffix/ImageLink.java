/*
 * Carries an image with its size and hyperlink; the sheet location is attached afterwards through
 * setPicLoc. xfIndex starts at -1 and nothing here changes it.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;

public class ImageLink {
  public Image img; //该图像
  public int width;
  public int height;
  public ChartLocInfo picLoc; //该图的在EXCEL中的位置信息
  public HLink link; //和图有关的链接

  public int xfIndex=-1;

  public ImageLink(Image img, int width, int height, HLink link) {
    this.img=img;
    this.width=width;
    this.height=height;
    this.link=link;
  }
public void setPicLoc(ChartLocInfo picLoc) {
    this.picLoc = picLoc;
}


}
