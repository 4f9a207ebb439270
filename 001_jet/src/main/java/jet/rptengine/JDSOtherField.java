package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/**
 * Field that supports when it is across pages, the whole part is splitted and 
 * returned to each page.
 * <p>
 * Splitting may split text into lines, much like that JDSField did.
 */
class JDSOtherField extends DSOtherField implements SplittableDSField
{
  /// for splitting
  JDSFieldSplitter splitter;
  
  /**
   * set the splitter for this component.  so that the splitting can 
   * be done for the whole component, and this component will record
   * the result.<br>
   */ 
  @Override
  public void setSplitter( JDSFieldSplitter splitter )
  {
    this.splitter = splitter;
  }  
  
  //////////////////////////////////////////////////
  /// field splitting      
  private int splitStartPage = -1;
  private int lastEndY = -1;
  private Vector splitParts = null;
 
  /**
   * @see SplittableDSField#getEndYOfLastPage
   */
  @Override
  public int  getEndYOfLastPage()
  {
    return( lastEndY );
  }  
  
  /**
   * @see SplittableDSField#getSplittedComponentInPage
   */
  @Override
  public JRVisiableResult   getSplittedComponentInPage( int pageNumber )
  {
    // While a split is active the page number must lie within the recorded parts or elementAt
    // throws.
    return( ( splitStartPage == -1 ) ? 
        ( JRVisiableResult ) this : ( JRVisiableResult ) splitParts.elementAt( pageNumber - splitStartPage ) ); 
  }  
  
  /**
   * @see SplittableDSField#split
   */
  @Override
  public int  split( int currentRptPageNumber, 
                     int currentPageAvailableHeight,
                     boolean endAtCurrentPage ) throws UserException
  { 
    // The splitter is created once and reused, so its line layout and end-line state carry across
    // pages.
    if( splitter == null )
    {      
      this.splitter = JDSFieldSplitter.create( this );
    }
    
    int startYPos = lastEndY;         
    DSField part = null;    
    if( startYPos == -1 )
    {
      // first to be splitted
      this.splitStartPage = currentRptPageNumber;
      startYPos = 0;
      splitParts = new Vector();
      part = splitter.split( startYPos, currentPageAvailableHeight, endAtCurrentPage );       
      // Only the first part keeps this field's y; later parts start at the page top.
      part.setY( this.getY() );
    }
    else
    {
      part = splitter.split( startYPos, currentPageAvailableHeight, endAtCurrentPage );      
    }
    
    int endYPos = startYPos + part.getHeight();
    // An exact split measures the part without advancing the recorded position, so the next call
    // starts from the same place.
    if( !endAtCurrentPage )
    {   
      lastEndY = endYPos;
    } 
    // Repeating a page replaces its part; a new page appends, so pages must come in order without
    // gaps.
    if( splitParts.size() == ( currentRptPageNumber - splitStartPage + 1 ) )
    {
      splitParts.setElementAt( part, currentRptPageNumber - splitStartPage );
    }
    else
    {
      splitParts.addElement( part );
    }     
    // A zero-height part finishes the split and resets all state to its starting values.
    if( endYPos == 0 ) 
    {
      // completed
      splitStartPage = -1;
      splitParts = null;
      lastEndY = -1;
    }
    return endYPos;
  }   
  
  /**
   * Return a copy this object, not only the content, but also the class
   * @return new copy of this component
   */
  @Override
  public Object clone()
  {    
    return dup( new JDSOtherField() );
  }
  
  /**
   * Copy all the content of this field into target, and return it
   * @return target with all content copied
   */
  public JDSOtherField dup( JDSOtherField target )
  {    
    super.dup( target );    
    // The copy shares the splitter and the part objects; only the list is new.
    target.splitter = this.splitter;
    target.splitStartPage = this.splitStartPage;
    target.lastEndY = this.lastEndY;
    target.splitParts = this.splitParts == null ? 
      null : ( Vector ) this.splitParts.clone();
    return target;
  }  

}
