package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/**
 * Field that supports when it is across pages, the whole part is splitted and 
 * returned to each page.
 * <p>
 * Splitting may split text into lines, if the new line it too large for field height
 * then its content may be cut off according to the height of the component to be splitted.
 * This is done by JDSFieldSplitter, which records for each part the lines of the text it contains.<br>
 */
class JDSParameterField extends DSParameterField implements SplittableDSField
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
    // While split, the page number must lie within the recorded parts or elementAt throws.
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
    // Created lazily on first split and reused after, so layout and end-line state persist between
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
      // The first part inherits this field's y; continuation parts start at the page top.
      part.setY( this.getY() );
    }
    else
    {
      part = splitter.split( startYPos, currentPageAvailableHeight, endAtCurrentPage );      
    }
    
    int endYPos = startYPos + part.getHeight();
    // If endAtCurrentPage is set, the end position is not recorded, so the next split restarts
    // from the same start.
    if( !endAtCurrentPage )
    {   
      lastEndY = endYPos;
    } 
    // Parts are indexed by page offset from the first split page; a repeat call for a page
    // replaces its part.
    if( splitParts.size() == ( currentRptPageNumber - splitStartPage + 1 ) )
    {
      // recalculate
      splitParts.setElementAt( part, currentRptPageNumber - splitStartPage );
    }
    else
    {
      // new add
      splitParts.addElement( part );
    }     
    // A zero-height part marks completion: the state resets and the whole field is returned for
    // all pages.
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
    return dup( new JDSParameterField() );
  }
  
  /**
   * Copy all the content of this field into target, and return it
   * @return target with all content copied
   */
  public JDSParameterField dup( JDSParameterField target )
  {    
    super.dup( target );
    // The splitter and parts are shared with the copy; only the Vector is cloned.
    target.splitter = this.splitter;
    target.splitStartPage = this.splitStartPage;
    target.lastEndY = this.lastEndY;
    target.splitParts = this.splitParts == null ? 
      null : (Vector) this.splitParts.clone();
    return target;
  }  
  
}
