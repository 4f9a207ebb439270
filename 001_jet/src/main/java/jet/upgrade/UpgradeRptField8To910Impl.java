/*
 * Sets a report field's link target frame from its PopUpNewWindow enumeration when the field has a
 * link of type 0 or names a detail report. Fields with neither are returned unchanged, and in
 * every case the same object comes back, changed in place.
 */
package jet.upgrade;

import jet.report.JetRptField;
import jet.report.JetRptObject;

public class UpgradeRptField8To910Impl
	implements UpgradeRpt
{

	public JetRptObject upgrade(JetRptObject obj)
	{
		JetRptField target = (JetRptField)obj;

		String id = target.detailRpt.get();

		if ( (target.link.isEmpty() && id.trim().length() == 0 ))
			return target;
		if (target.link.getLinkType() == 0 || id.trim().length() > 0)
		{
        // map the old pop-up window setting to the link target frame
        int popupnewwindownum=((jet.controls.JetEnumeration) target.getPropertyByName("PopUpNewWindow")).intValue();
        // PopUpNewWindow 0 gives frame 4, 2 gives frame 2, and any other value, such as 1, gives
        // frame 0.
        if(popupnewwindownum==0){
          target.linkURLTargetFrame.set(new Integer(4));
        }
        else if(popupnewwindownum==2)
        {
          target.linkURLTargetFrame.set(new Integer(2));
        }
        else
        {
          target.linkURLTargetFrame.set(new Integer(0));
        }
      }

		return target;
	}
}
