package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.datastream.DSField;
import jet.export.util.ImageTool;

/**
 * 不同状态的图片处理对象
 *
 * @.用途: 显示不同状态的图片
 */
public class RenderRank extends Render {

  /**
   * 根据value得到的图片显示范围判断,确定显示哪张图片
   */
  private double value = Double.MAX_VALUE;
  /**
   * 图片显示上限范围的array
   */
  private double[] maxValues = null;
  /**
   * 图片显示下限范围的array
   */
  private double[] minValues = null;
  /**
   * 图片状态的array
   */
  private Image[] scopeImages = null;
  /**
   * Image types, parallel to scopeImages.
   */
  private int[] scopeImagesType = null;
  /**
   * 默认图片对象
   */
  private Image defImg = null;
  /**
   * 根据value的大小,得到显示图片的范围,然后从图片状态的array中获得显示的图片
   */
  private Image image = null;
  private int imageType;
  private String[] imageAlts;
  private String alt;
  private String defImageAlt;
  /**
   * 图片缩放比率
   */
  protected float ratio;

  // store value of rotation for each state
  private double[] imageRankRotate = null;

  /**
   * The image size scaled for resolution, kept before clipping to the box.
   */
  protected Dimension drawSize;
  private int defImgType;
  private String[] imageRankTitles;
  private String imageRankTitle;
  private String defImageTitle;

  public RenderRank(DSField dsField) {
    this.dsField = dsField;
    resolution = dsField.getResolution();
  }

  /**
   * 对外提供的图片定位方法
   */
  public void locate() {
    //先得确定显示的图片
    selectRank();
    if (image == null) {
      return;
    }
    Box box = new Box();
    calculatePadding(box);

    x = box.x;
    y = box.y;

    ratio = ImageTool.getResolutionRatio(resolution);
    width = Unit.convertPixelToUnit( (int) (image.getWidth(null) * ratio),
                                    resolution);
    height = Unit.convertPixelToUnit( (int) (image.getHeight(null) * ratio),
                                     resolution);
    drawSize = new Dimension(width, height);
    // Unrotated images are clipped to the box. Rotated ones take the whole box.
    if (this.getRotation() == 0) {
      width = width > box.boxWidth ? box.boxWidth : width;
      height = height > box.boxHeight ? box.boxHeight : height;
    }
    else {
      width = box.boxWidth;
      height = box.boxHeight;
    }
    super.calculateCoordinate(box);
  }

  protected void calculateAutoSize() {
  }

  /**
   * 根据规则,选择需要显示的图片
   */
  private void selectRank() {
    // The count comes from maxValues alone. Every other range array must be at least as long, or
    // indexing fails.
    int length = maxValues == null ? 0 : maxValues.length;
    boolean found = false;
    for (int i = 0; i < length; i++) {
      // Ranges are half-open, min inclusive and max exclusive, and the first match wins. NaN never
      // matches.
      if (value >= minValues[i] && value < maxValues[i]) {
        found = true;
        image = scopeImages[i];
        imageType = scopeImagesType[i];
        this.alt = imageAlts[i];
        this.imageRankTitle = imageRankTitles[i];
        this.setRotation(imageRankRotate[i]);
        break;
      }
    }
    // Each default replaces a field only when it is set. Otherwise the image, alt or title from an
    // earlier selection stays, and rotation is never reset here.
    if (!found) {
      if (defImg != null) {
        this.image = defImg;
        this.imageType = this.defImgType;
      }
      if (defImageAlt != null) {
        this.alt = this.defImageAlt;
      }
      if (defImageTitle != null) {
        this.imageRankTitle = this.defImageTitle;
      }
    }
  }

  protected void paintConcreteRender(Graphics g, int offsetX, int offsetY,
                                     int paintWidth, int paintHeight) {
    // Paints the image chosen by locate(). With no image, a red cross is drawn at the paint
    // offset.
    calculateCoordinate(g, image, offsetX, offsetY, paintWidth, paintHeight);
  }

  /**
   * 绘制图片,没有图片时画红叉
   *
   * @param g           Graphics
   * @param image       Image
   * @param offsetX     int
   * @param offsetY     int
   * @param paintWidth  int
   * @param paintHeight int
   */
  private void calculateCoordinate(Graphics g, Image image, int offsetX,
                                   int offsetY, int paintWidth,
                                   int paintHeight) {
    if (image != null) {
      imageEngine.setResolusion(resolution);
      imageEngine.drawImage(g, imageObserver, dsField);
    }
    else {
      calculatePadding(g, offsetX, offsetY);
    }
  }

  public Image getImage() {
    return image;
  }

  /**
   * get value of current value
   *
   * @return double
   */
  public double getValue() {
    return value;
  }

  /**
   * @param value double
   */
  public void setValue(double value) {
    this.value = value;
  }

  /**
   * get object of default image
   */
  public Image getDefImg() {
    return defImg;
  }

  /**
   * @param newDefImg Image
   */
  public void setDefImg(Image newDefImg) {
    this.defImg = newDefImg;
  }

  /**
   * get the array of scope images
   */
  public Image[] getScopeImages() {
    return scopeImages;
  }

  public void setScopeImages(Image[] newScopeImages) {
    this.scopeImages = newScopeImages;
  }

  public double[] getMaxValue() {
    return maxValues;
  }

  public void setMaxValue(double[] newMaxValue) {
    this.maxValues = newMaxValue;
  }

  public double[] getMinValue() {
    return minValues;
  }

  public void setMinValue(double[] newMinValue) {
    this.minValues = newMinValue;
  }

  public void setImageAlts(String[] imageAlts) {
    this.imageAlts = imageAlts;
  }

  public String getDefImageAlt() {
    return defImageAlt;
  }

  public void setDefImageAlt(String defImageAlt) {
    this.defImageAlt = defImageAlt;
  }

  public String getAlt() {
    return alt;
  }

  /**
   * @param g Graphics
   * @param x int
   * @param y int
   */
  private void calculatePadding(Graphics g, int x, int y) {
    // Draws a 10-by-10 pixel red cross at (x, y) as a placeholder for a missing image.
    g.setColor(Color.red);
    g.drawLine(x, y, x + 10, y + 10);
    g.drawLine(x + 10, y, x, y + 10);
  }

  /**
   * get rotate value of current state image
   *
   * @return double[] type,each item is the correspond to the order state image
   */
  public double[] getImageRankRotate() {
    return imageRankRotate;
  }

  /**
   * @param imageRankRotate double[] type,each item is the correspond to the order state image
   */
  public void setImageRankRotate(double[] imageRankRotate) {
    this.imageRankRotate = imageRankRotate;
  }

  public Dimension getdrawSize() {
    return drawSize;
  }

  /**
   * get type of default image
   *
   * @return type of image
   */
  public int getDefImgType() {
    return defImgType;
  }

  /**
   * 设置默认图片类型
   *
   * @param newDefImgType type of image
   */
  public void setDefImgType(int newDefImgType) {
    this.defImgType = newDefImgType;
  }

  /**
   * get type of array of scope images
   *
   * @return type of image
   */
  public int[] getScopeImagesType() {
    return scopeImagesType;
  }

  /**
   * @param newScopeImagesType int[]
   */
  public void setScopeImagesType(int[] newScopeImagesType) {
    this.scopeImagesType = newScopeImagesType;
  }

  /**
   * get type of current state image
   *
   * @return int
   */
  public int getImageType() {
    return imageType;
  }

  /**
   * @param newImageType int
   */
  public void setImageType(int newImageType) {
    this.imageType = newImageType;
  }

  /**
   * array of title of state images
   *
   * @return String[]
   */
  public String[] getImageRankTitles() {
    return imageRankTitles;
  }

  /**
   * @param newImageRankTitles String[]
   */
  public void setImageRankTitles(String[] newImageRankTitles) {
    this.imageRankTitles = newImageRankTitles;
  }

  /**
   * title of current image
   *
   * @return String
   */
  public String getImageRankTitle() {
    return imageRankTitle;
  }

  public void setImageRankTitle(String imageRankTitle) {
    this.imageRankTitle = imageRankTitle;
  }

  /**
   * title of default image
   *
   * @return String
   */
  public String getDefImageTitle() {
    return defImageTitle;
  }

  /**
   * @param newDefImageTitle String
   */
  public void setDefImageTitle(String newDefImageTitle) {
    this.defImageTitle = newDefImageTitle;
  }
}
