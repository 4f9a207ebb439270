/*
 * Sets the link target frame of a picture that has a link or a detail report, choosing the frame
 * from its PopUpNewWindow value.
 */
package jet.upgrade;

import jet.controls.JetEnumeration;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;

public class UpgradePicture8To910Impl implements UpgradeRpt {

    @Override
    public JetRptObject upgrade(JetRptObject rpt) {
        JetRptPicture pic = (JetRptPicture)rpt;
        
        String link = null;
        link = pic.detailRpt.get();
        // Nothing changes when the link is empty and the detail report is blank.
        if (pic.link.isEmpty() && link.trim().length() == 0) {
            // no operation needed
        } else {
            if ((pic.link.getLinkType() == 0) || (link.trim().length() > 0)) {
                int popUpType = ((JetEnumeration)pic.getPropertyByName(
                        "PopUpNewWindow")).intValue();
                
                // PopUpNewWindow 0 maps to 4, 2 maps to 2, and any other value maps to 0.
                if (popUpType == 0) {
                    pic.linkURLTargetFrame.set(new Integer(4));
                } else if (popUpType == 2) {
                    pic.linkURLTargetFrame.set(new Integer(2));    
                } else {
                    pic.linkURLTargetFrame.set(new Integer(0)); 
                }
            }     
        }
        
        return pic;
    }

}
