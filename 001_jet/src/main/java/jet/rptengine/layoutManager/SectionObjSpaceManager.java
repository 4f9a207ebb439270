package jet.rptengine.layoutManager;

import jet.report.JRObjectTemplate;

/**
 * Space manager initialized from the container position of a template.
 */
public class SectionObjSpaceManager extends SpaceManager{


	public SectionObjSpaceManager() {
	}

	public SectionObjSpaceManager(LayoutManager creator, JRObjectTemplate jro) {
		initFromContainer(creator, jro);
	}

	private void initFromContainer(LayoutManager creator, JRObjectTemplate jro) {
		// creator must be a BasicFlowLayoutManager, or the cast throws. The position is {x, y,
		// width, height}.
		int position[] = ((BasicFlowLayoutManager) creator).getContainerPosition(jro);
		super.init(position[0], position[1], position[2], position[3]);
	}

	/** Returns the initial available space as {x, y, width, height}. */
	public int[] getIniAvailSpace(){
		int newP[] = new int[4];
		newP[0] = this.getX();
		newP[1] = this.getY();
		newP[2] = this.getContainerWidth();
		newP[3] = this.getContainerHeight();
		return newP;
	}
}
