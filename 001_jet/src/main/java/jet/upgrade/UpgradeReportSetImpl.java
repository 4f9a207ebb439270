package jet.upgrade;

import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.reportset.JetRptReportSet;

public class UpgradeReportSetImpl
	implements UpgradeRpt
{

	private UpgradeRpt mapUpgrader = new UpgradeMapTo910Impl();
	private UpgradeRpt pictureUpgrader = new UpgradePicture8To910Impl();
	private UpgradeRpt fieldUpgrader = new UpgradeRptField8To910Impl();
	private jet.reportLogic.objectLogic.BasicComponentLogic componentLogic =
		jet.reportLogic.objectLogic.ObjectLogicFactory.getBasicComponentLogic();

	public JetRptObject upgrade(JetRptObject obj)
	{
		if (obj instanceof JetRptReportSet)
		{
			JetRptReportSet rptSet = (JetRptReportSet) obj;
			// Locking the set keeps the version check, the child upgrades and the new stamp
			// together for one caller at a time.
			synchronized (rptSet)
			{
				// Only an older set falls through and is stamped with 9.0.0; the same or a higher
				// version keeps its own stamp.
				if (getVersionInfo(rptSet) != this.OLDER_VERSION)
					return rptSet;

				if (this.isLowerThan910(rptSet))
					tryUpgradeObjectB910To(rptSet);

				this.updateVersionInfo(rptSet);
				return rptSet;
			}
		}
		// Objects other than report sets are not upgraded here and yield null.
		return null;
	}

	/**
	 * Recursive: maps, pictures and fields go to their own upgraders, containers are walked, and
	 * anything else comes back unchanged.
	 */
	protected JetObject tryUpgradeObjectB910To(JetObject obj)
	{
		if (obj instanceof JetRptMap)
		{
			return mapUpgrader.upgrade((JetRptMap) obj);
		}
		else if (obj instanceof JetRptPicture)
		{
			return pictureUpgrader.upgrade((JetRptPicture) obj);
		}
		else if (obj instanceof JetRptField)
		{
			return fieldUpgrader.upgrade((JetRptField) obj);
		}
		else if (obj instanceof JetContainable)
		{
			// travel children objects
			JetContainable container = (JetContainable) obj;
			List children = container.getChildren();
			int count = children.size();
			// count is read once, so this relies on remove followed by add at index i leaving the
			// child count unchanged.
			for (int i = 0; i < count; i++)
			{
				JetObject child = (JetObject) children.get(i);
				JetObject newObj = this.tryUpgradeObjectB910To(child);
				if (child != newObj)
				{
					// replace the child by removing it and adding the upgraded one at the same index
					componentLogic.remove(child);
					componentLogic.add(container, newObj, i);
				}
			}
			return obj;
		}
		return obj;
	}

	/**
	 * After this stamp getVersionInfo returns SAME_VERSION, so a later upgrade call returns early.
	 */
	protected void updateVersionInfo(JetRptReportSet rptSet)
	{
		rptSet.major.set(9);
		rptSet.minor.set(0);
		rptSet.dot3.set(0);

		//service pack for version 9.0
		rptSet.ServicePack.set(jet.ReportEnv.servicepack);

		//Version build number for report set
		rptSet.BuildNumber.set(900);
	}

	protected static int	OLDER_VERSION = 1;
	protected static int	HIGHER_VERSION = -1;
	protected static int	SAME_VERSION = 0;
	/**
	 * Parts are compared in order, major first: 10.0.0 with a lower service pack than the running
	 * one is HIGHER_VERSION, and 9.1.0 with the current pack is HIGHER_VERSION.
	 */
	protected static  int getVersionInfo(JetRptReportSet rptSet)
	{
		if (rptSet.major.intValue() > 9 ||
			(rptSet.major.intValue() == 9 && (rptSet.minor.intValue() > 0 ||
			(rptSet.minor.intValue() == 0 && (rptSet.dot3.intValue() > 0 ||
			(rptSet.dot3.intValue() == 0 && rptSet.ServicePack.intValue() >= jet.ReportEnv.servicepack))))))
		{
			if (rptSet.major.intValue() == 9 &&
				rptSet.minor.intValue() == 0 &&
				rptSet.dot3.intValue() == 0 &&
				rptSet.ServicePack.intValue() == jet.ReportEnv.servicepack)
				return SAME_VERSION;
			else
				return HIGHER_VERSION;
		}
		else
			return OLDER_VERSION;
	}

	/**
	 * True for any major below 9 and for exactly 9.0.0 with service pack 0; 9.0.0 with pack 1, or
	 * 9.0.1, gives false.
	 */
	protected static boolean isLowerThan910(JetRptReportSet rptSet)
	{
		if (rptSet.major.intValue() < 9)
			return true;
		if (rptSet.major.intValue() == 9 && rptSet.minor.intValue() == 0)
		{
			if (rptSet.dot3.intValue() == 0 && rptSet.ServicePack.intValue() == 0)
				return true;
			else
				return false;
		}
		return false;
	}
}
