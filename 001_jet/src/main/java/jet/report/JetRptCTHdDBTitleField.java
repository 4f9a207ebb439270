/*
 * Crosstab header title field that reports CTDBTitleField as both prefixes and empties its text
 * editor after the superclass's editable setup.
 */
package jet.report;

public class JetRptCTHdDBTitleField extends JetRptCTHdTextField  {

   @Override
   public String getInstancePrefix() {
	return    "CTDBTitleField"; //$NON-NLS-1$
	}
	
   @Override
   public void setEditable(){
      super.setEditable();
     text.set("");
   }
  
   @Override
   public  void afterInit() {
		super.afterInit();
	}
   
   @Override
   public String getPrefix() {
		return "CTDBTitleField"; //$NON-NLS-1$
	}
   
}
