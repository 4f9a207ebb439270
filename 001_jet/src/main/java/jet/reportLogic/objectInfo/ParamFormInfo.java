/*
 * Holds the layout of a parameter form: its bounds and three groups, each a title DisplayFieldInfo
 * with one or two setting tables. Each group is filled by one setter call and read back unchanged
 * through the getters.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

public class ParamFormInfo
{
  public ParamFormInfo(){}

  /**
   * Bounds are stored as given, with no check for zero or negative sizes.
   */
  public void setBounds( int x, int y, int width, int height )
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  
  /**
   * Stores the given references, not copies, so later changes to the tables show through the
   * getters; passing null replaces the empty default tables.
   */
  public void setRunReportsInfo( DisplayFieldInfo listBoxTitleInfo, Hashtable listBoxProps, Hashtable listItemSettings ){
    this.listBoxTitleInfo = listBoxTitleInfo;
    this.listBoxProps = listBoxProps;
    this.listItemSettings = listItemSettings;
  }
  
  public void setRequiredParamsInfo( DisplayFieldInfo paramBoxTitleInfo, Hashtable paramBoxSettings ){
    this.paramBoxTitleInfo  = paramBoxTitleInfo;
    this.paramBoxSettings   = paramBoxSettings;
  }
  
  public void setSubmitButtonInfo( DisplayFieldInfo submitBtnInfo, Hashtable submitBtnRenderProps ){
    this.submitBtnInfo  = submitBtnInfo;
    this.submitBtnRenderProps = submitBtnRenderProps;
  }
  
  public int getX()
  {
    return x;
  }
  
  public int getY()
  {
    return y;
  }
  
  public int getWidth()
  {
    return width;
  }
  
  public int getHeight()
  {
    return height;
  }
  
  public DisplayFieldInfo getListBoxTitleInfo(){
    return listBoxTitleInfo;
  }
  
  public Hashtable getListBoxProps(){
    return listBoxProps;
  }
  
  public Hashtable getListItemSetting(){
    return listItemSettings;
  }
  
  public DisplayFieldInfo getParamBoxTitleInfo(){
    return paramBoxTitleInfo;
  }
  
  public Hashtable getParamBoxSettings(){
    return paramBoxSettings;
  }
  
  public DisplayFieldInfo getSubmitBtnInfo(){
    return submitBtnInfo;
  }
  
  public Hashtable getSubmitBtnRenderProps(){
    return submitBtnRenderProps;
  }
  
  private int x;
  private int y;
  private int width;
  private int height;
  private DisplayFieldInfo listBoxTitleInfo;
  private Hashtable listBoxProps = new Hashtable();
  private Hashtable listItemSettings = new Hashtable();
  private DisplayFieldInfo paramBoxTitleInfo;
  /**
   * Unlike the list box tables, these start null and stay so until their setter runs.
   */
  private Hashtable paramBoxSettings;
  private DisplayFieldInfo submitBtnInfo;
  private Hashtable submitBtnRenderProps;
}
