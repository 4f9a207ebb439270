package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

/**
 * Picture that supports when it is across pages, the whole part is splitted and 
 * returned to each page.<br>
 */
class JDSPicture extends DSPicture implements SplittableDSComponent
{
  /**
   * set template for this component
   */
  @Override
  public void setTemplate( DSTemplatible template ) 
  {
    super.setTemplate( template );    
    // Stretch height is taken from the template's iNHeight each time a template is set.
    setStretchHeight( ( ( JRObjectTemplate ) template ).iNHeight );    
  }
  
  //////////////////////////////////////////////////
  /// field splitting      
  private int splitStartPage = -1;
  private int lastEndY = -1;
  private Vector splitParts = null;
 
  /**
   * @see SplittableDSComponent#getEndYOfLastPage
   */
  @Override
  public int  getEndYOfLastPage()
  {
    return( lastEndY );
  }  
  
  /**
   * @see SplittableDSComponent#getSplittedComponentInPage
   */
  @Override
  public JRVisiableResult   getSplittedComponentInPage( int pageNumber )
  {
    // While split, the page number must lie within the recorded parts or elementAt throws.
    return( ( splitStartPage == -1 ) ? 
        ( JRVisiableResult ) this : ( JRVisiableResult ) splitParts.elementAt( pageNumber - splitStartPage ) );
  }
  
  /**
   * @see SplittableDSComponent#split
   */
  @Override
  public int  split( int currentRptPageNumber, 
                     int currentPageAvailableHeight,
                     boolean endAtCurrentPage ) throws UserException
  {    
    // Each part is a slice of the picture: it starts at the previous end and takes the rest of the
    // height or the available height, whichever is smaller.
    DSPicture part = new JDSPicture();
    part.setTextObjParaFmtNO( this.getTextObjParaFmtNO() );
    part.setTemplate( this.getTemplate() );
    part.setTemplateIndex( ( short ) ( ( JRObjectTemplate ) this.getTemplate() ).getTemplateIndex() );

    int startYPos = lastEndY;
    int endYPos;
    
    if ( startYPos == -1 ) {
      splitStartPage = currentRptPageNumber;
      startYPos = 0;
      splitParts = new Vector();
    }
    part.setStartYPos( startYPos );
    part.setStretchHeight( getStretchHeight() );
    part.setHeight( Math.min( this.getHeight() - startYPos, currentPageAvailableHeight ) );    
    endYPos = startYPos + part.getHeight();
    
    if( !endAtCurrentPage )
    {   
      lastEndY = endYPos;
    }
    // A repeat call for the same page replaces its slice; otherwise it is appended, so pages must
    // arrive in order.
    if( splitParts.size() == ( currentRptPageNumber - splitStartPage + 1 ) )
    {
      splitParts.setElementAt( part, currentRptPageNumber - splitStartPage );
    }
    else
    {
      splitParts.addElement( part );
    }
    // Split state is never reset here, so later calls keep returning the recorded parts.
    return endYPos;
  }
  
  /**
   * Return a copy this object, not only the content, but also the class
   * @return new copy of this component
   */
  @Override
  public Object clone()
  {
    return dup( new JDSPicture() );
  }
  
  /**
   * Copy all the content of this field into target, and return it
   * @return target with all content copied
   */
  public JDSPicture dup( JDSPicture target )
  {
    super.dup( target );
    target.splitStartPage = this.splitStartPage;
    target.lastEndY = this.lastEndY;
    target.splitParts = this.splitParts == null ? 
      null : ( Vector ) this.splitParts.clone();
    return target;
  }
}
