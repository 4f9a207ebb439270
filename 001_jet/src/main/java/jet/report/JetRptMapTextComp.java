package jet.report;

/**
 * Base class for map areas that carry text. Its only change to the text field is to turn off
 * browsing.
 */
public abstract class JetRptMapTextComp extends JetRptTextField
{

  /**
   * Map text components cannot be browsed.
   */
  @Override
  public boolean canBeBrowse()
  {
    return false;
  }

}
