/*
 * Holds one page setup: the page type and orientation keys plus integer width, height and four
 * margins. Values come from the constructor, the setters, another PageInfo, or a JetRptPagePanel,
 * whose current selections are read at the time of the call.
 */
package jet.reportLogic.objectInfo;

import jet.report.JetRptPagePanel;

public class PageInfo
{
  /**
   * Leaves both strings null and every size zero until they are set.
   */
  public PageInfo() {
  	
  }
  
  /**
   * Arguments run width, height, then top, bottom, left and right margin, which differs from the
   * order of the fields below.
   */
  public PageInfo(String pageType,String pageOrient,int width,int height,int topmargin,int bottommargin,int leftmargin,int rightmargin)
  {
    this.pageTypeName = pageType;
    this.orientation = pageOrient;
    this.pageWidth = width;
    this.pageHeight = height;
    this.topMargin = topmargin;
    this.leftmargin = leftmargin;
    this.bottomMargin = bottommargin;
    this.rightMargin = rightmargin;
  }

  
  public int getBottomMargin()
  {
    return bottomMargin;
  }
  
  public void setBottomMargin( int dValue)
  {
    bottomMargin = dValue;
  }
  
  public int getHeight()
  {
    return pageHeight;
  }
  
  public void setHeight( int dValue )
  {
    pageHeight = dValue;
  }
  
  public int getLeftMargin()
  {
    return leftmargin;
  }
  
  public void setLeftMargin( int dValue)
  {
    leftmargin = dValue;
  }
  
  public String getOrientation()
  {
    return orientation;
  }
  
  public void setOrientation( String sValue )
  {
    orientation = sValue;
  }
  
  public String getPageType()
  {
    return pageTypeName;
  }
  
  public void setPageType( String sValue )
  {
    pageTypeName = sValue;
  }
  
  public int getRightMargin()
  {
    return rightMargin;
  }
  
  public void setRightMargin( int dValue )
  {
    rightMargin = dValue;
  }
  
  public int getTopMargin()
  {
    return topMargin;
  }
  
  public void setTopMargin( int dValue )
  {
    topMargin = dValue;
  }
  
  public int getWidth()
  {
    return pageWidth;
  }
  
  public void setWidth( int dValue )
  {
  	pageWidth = dValue;
  }

  /**
   * Equality checks the type name, width, height and all four margins.
   */
  @Override
  public boolean equals( Object o )
  {
    return o == this ? true : (o instanceof PageInfo && ((PageInfo)o).pageTypeName == pageTypeName && ((PageInfo)o).pageWidth == pageWidth && ((PageInfo)o).pageHeight == pageHeight && ((PageInfo)o).topMargin == topMargin && ((PageInfo)o).leftmargin == leftmargin && ((PageInfo)o).bottomMargin == bottomMargin && ((PageInfo)o).rightMargin == rightMargin );
  }
  
  @Override
  public Object clone() {
    // Builds the copy field by field instead of calling super.clone, so no
    // CloneNotSupportedException can arise; the two strings are shared references.
    PageInfo pageInfo = new PageInfo();
    pageInfo.pageTypeName = pageTypeName;
    pageInfo.orientation = orientation;
    pageInfo.pageWidth = pageWidth;
    pageInfo.pageHeight = pageHeight;
    pageInfo.topMargin = topMargin;
    pageInfo.leftmargin = leftmargin;
    pageInfo.bottomMargin = bottomMargin;
    pageInfo.rightMargin = rightMargin;
    return pageInfo;
  }
  
  /**
   * Overwrites every field of this instance, so anyone already holding it sees the new setup.
   */
  public void set( PageInfo pageInfo ){
    pageTypeName = pageInfo.pageTypeName;
    orientation = pageInfo.orientation;
    pageWidth = pageInfo.pageWidth;
    pageHeight = pageInfo.pageHeight;
    topMargin = pageInfo.topMargin;
    leftmargin = pageInfo.leftmargin;
    bottomMargin = pageInfo.bottomMargin;
    rightMargin = pageInfo.rightMargin;
  }
  
  /**
   * Reads the panel's current state: getCurKey for type and orientation and getUnit for size and
   * margins; all eight panel fields are dereferenced.
   */
  public void set( JetRptPagePanel jetRptPagePanel ){
    pageTypeName = jetRptPagePanel.pageType.getCurKey();
    orientation = jetRptPagePanel.pageOrient.getCurKey();
    pageWidth = jetRptPagePanel.width.getUnit();
    pageHeight = jetRptPagePanel.height.getUnit();
    leftmargin = jetRptPagePanel.leftmargin.getUnit();
    topMargin = jetRptPagePanel.topmargin.getUnit();
    rightMargin = jetRptPagePanel.rightmargin.getUnit();
    bottomMargin = jetRptPagePanel.bottommargin.getUnit();
  }
  
  /**
   * Same reads as set(JetRptPagePanel), but into a new instance, leaving any existing PageInfo
   * untouched.
   */
  public static PageInfo getPageInfo( JetRptPagePanel jetRptPagePanel ){
    PageInfo pagesInfo = new PageInfo();
    pagesInfo.pageTypeName = jetRptPagePanel.pageType.getCurKey();;
    pagesInfo.orientation = jetRptPagePanel.pageOrient.getCurKey();;
    pagesInfo.pageWidth    = jetRptPagePanel.width.getUnit();
    pagesInfo.pageHeight   = jetRptPagePanel.height.getUnit();
    pagesInfo.topMargin    = jetRptPagePanel.topmargin.getUnit();
    pagesInfo.bottomMargin = jetRptPagePanel.bottommargin.getUnit();
    pagesInfo.leftmargin    = jetRptPagePanel.leftmargin.getUnit();
    pagesInfo.rightMargin   = jetRptPagePanel.rightmargin.getUnit();
    return pagesInfo;
  }
  
  /**
   * Sizes are plain ints taken as given; no conversion or range check is applied, so zero or
   * negative values are stored unchanged.
   */
  private String pageTypeName;
  private String orientation;
  private int pageWidth;
  private int pageHeight;
  private int topMargin;
  private int leftmargin;
  private int bottomMargin;
  private int rightMargin;
}
