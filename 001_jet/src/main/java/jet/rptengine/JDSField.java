package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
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
public class JDSField extends jet.datastream.DSField implements SplittableDSField
{
  /// for splitting
  JDSFieldSplitter     splitter;

  /**
   * set the splitter for this component.  so that the splitting can 
   * be done for the whole component, and this component will record
   * the result.<br>
   */  
  @Override
  public void    setSplitter( JDSFieldSplitter splitter )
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
    return lastEndY;
  }  
  
  /**
   * @see SplittableDSField#getSplittedComponentInPage
   */
  @Override
  public JRVisiableResult   getSplittedComponentInPage( int pageNumber )
  {
    try
    {
      // While no split is active the whole field stands for every page; an index outside the
      // recorded parts also falls back to the whole field instead of throwing.
      return ( splitStartPage == -1 ) ? 
        this : ( (JRVisiableResult)splitParts.elementAt( pageNumber - splitStartPage ) );                
    }
    catch( Exception e )
    {
      return this;
    }  
  }
  
  /**
   * @see SplittableDSField#split
   */
  @Override
  public int  split( int currentRptPageNumber, 
                     int currentPageAvailableHeight,
                     boolean endAtCurrentPage ) throws UserException
  {      
    if( splitter == null )
    {      
      // The splitter is built lazily on the first split and then reused, so its line layout and
      // its own end-line state carry over between pages.
      this.splitter = JDSFieldSplitter.create( this );
    }
    
    int startYPos = lastEndY;         
    DSField part = null;    
    if( startYPos == -1 )
    {
      // first to be splitted
      this.splitStartPage = currentRptPageNumber;
      // Only the first part takes the field's own y; later parts start at the page top chosen by
      // the caller.
      startYPos = 0;
      splitParts = new Vector();
      part = splitter.split( startYPos, currentPageAvailableHeight, endAtCurrentPage );       
      part.setY( this.getY() );
    }
    else
    {
      part = splitter.split( startYPos, currentPageAvailableHeight, endAtCurrentPage );      
    }
    
    int endYPos = startYPos + part.getHeight();
    // With endAtCurrentPage the part is measured but the split position is not advanced, so the
    // next call repeats from the same start.
    if( !endAtCurrentPage )
    {   
      lastEndY = endYPos;
    } 
    // Calling again for a page that already has a part replaces it; otherwise the part is
    // appended, so pages must arrive in order with no gaps.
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
    // A zero-height part ends the split: state is reset so the next split starts from the top and
    // lookups return the whole field again.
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
    return dup( new JDSField() );
  }
  
  /**
   * Copy all the content of this field into target, and return it
   * @return target with all content copied
   */
  public JDSField dup( JDSField target )
  {    
    super.dup( target );       // copy the attributes
    // The splitter and the parts themselves are shared with the copy; only the parts list is a new
    // Vector.
    target.splitter = this.splitter;
    target.splitStartPage = this.splitStartPage;
    target.lastEndY = this.lastEndY;
    target.splitParts = this.splitParts == null ? 
      null : ( Vector ) this.splitParts.clone();
    return target;
  }    
}
