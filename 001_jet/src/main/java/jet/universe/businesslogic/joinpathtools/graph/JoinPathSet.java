/*
 * Collects graph join paths into numbered sections, with no duplicate path inside a section.
 * addJoinPath takes zero-based numbers and grows the array as needed. getSectionCount removes
 * empty sections and shifts later ones down. getSections reads by one-based number after that
 * compaction, which upToDate signals is still pending.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

import jet.universe.businesslogic.joinpathtools.GraphJoinPathAPI;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;

public class JoinPathSet implements JoinPathSetAPI {
	private ArrayList[]	sections = new ArrayList[10];
	private int			capacity = sections.length;
	private int			lastSection = -1;
	private boolean		upToDate = false;

	public JoinPathSet() {
		for(int i=0; i<capacity; i++)
			sections[i] = new ArrayList();
	}

	public int getSectionCount() {
		int count = 0;
		for(int i=0; i<=lastSection; i++) {
			if(sections[i].size()==0) {
				count++;
				sections[i] = null;
			}
		}
		if(count>0) {
			int k = 0;
			// With sections 0 and 2 filled, section 1 empty and lastSection 2, count is 1. The new
			// array has length 2, lastSection becomes 1, and 2 is returned.
			ArrayList[] tmpArray = new ArrayList[lastSection - count + 1];
			for(int i=0; i<=lastSection; i++) {
				if(sections[i]!=null)
					tmpArray[k++] = sections[i];
			}
			sections = tmpArray;
			lastSection -= count;
			capacity = sections.length;
		}
		upToDate = true;
		return lastSection + 1;
	}

	public GraphJoinPathAPI getSections(int sectionNumber) {
		if(!upToDate)
			getSectionCount();
			
		// Numbers here are one-based and refer to positions after empty sections were removed.
		if(!((sectionNumber >= 1) && (sectionNumber <= (lastSection+1))))
			return null;
		sectionNumber = sectionNumber - 1;
		ArrayList aList = sections[sectionNumber];
		GraphJoinPathAPI[]	jpa = new GraphJoinPathAPI[aList.size()];
		aList.toArray(jpa);
		return jpa[0];
	}

	public void addJoinPath(GraphJoinPath jp, int sectionNumber) {
		if(sectionNumber > lastSection)
			lastSection = sectionNumber;
		// Grows by at least 5, and far enough to hold sectionNumber.
		if(sectionNumber >= capacity) {
			// With capacity 10, sectionNumber 20 gives a new length of 21 and sectionNumber 11
			// gives 15.
			ArrayList[] tmpArray = new ArrayList[Math.max(capacity+5, sectionNumber+1)];
			System.arraycopy(sections, 0, tmpArray, 0, capacity);
			sections = tmpArray;
			for(int i=capacity; i<sections.length; i++)
				sections[i] = new ArrayList();
			capacity = sections.length;
		}
		
		ArrayList aList = sections[sectionNumber];
		int count = aList.size();
		for(int i=0; i<count; i++) {
			// A path equal to one already in the section is ignored and leaves upToDate unchanged.
			if(((GraphJoinPath)aList.get(i)).equals(jp))
				return;
		}
		aList.add(jp);
		upToDate = false;
	}

	public String toString() {
		int sectionCount = getSectionCount();
		StringBuffer sb = new StringBuffer();
		sb.append("Section Count : " + sectionCount);
		for(int i=1; i<=sectionCount; i++) {
			GraphJoinPathAPI jpa = getSections(i);
			sb.append("\nSection : " + i + "\n");
			sb.append(jpa.toString());
		}
		return sb.toString();
	}
}
