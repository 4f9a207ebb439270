/*
 * Holds a picture location plus either a DSPicture or a ready Image; isImage records which
 * constructor ran, and the field the other constructor would set stays null.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSPicture;
import jet.report.xls.ChartLocInfo;

public class ImageCell {
  public DSPicture cell;
  public ChartLocInfo picLoc;
  public boolean isImage;
  public Image image;

  public ImageCell(ChartLocInfo picLoc,DSPicture cell) {
    this.picLoc=picLoc;
    this.cell=cell;
    this.isImage=false;
  }
  public ImageCell(ChartLocInfo picLoc,Image image) {
    this.picLoc=picLoc;
    this.isImage=true;
    this.image=image;
  }
}
