/*
 * Collapses sorted boundary positions into fewer boundaries, then derives interval widths, cell
 * span keys and image anchors from them. calculate copies every position into positions2 and seeds
 * two tables: reindexList, which maps each original position to its current boundary, and
 * relocateList, which maps each boundary to the original positions merged into it. collapseGroups
 * runs from maxLevel down to 1 at half tolerance, then for level 0 at full tolerance.
 * fillAlternation turns span widths into per-interval widths, and ImageLocMaker rebuilds the
 * boundaries with images, from which template and alternation are recomputed. setParameter must
 * run first.
 */
package jet.export.excel.type1;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public class ExcelEditableLayoutManager extends ExcelLayoutManager{
	/**
	 * Sorted copy of the starting positions, kept because collapseGroups removes entries from
	 * positions before ImageLocMaker needs them.
	 */
	private IntArrayList positions2 = new IntArrayList();
	
	public void calculate(){
		//Process Location For Cells
		IntHashtable reindexList = new IntHashtable();
		Hashtable relocateList = new Hashtable();
		// Receives the groups of boundaries already placed in the result list, so later merges in
		// collapseGroups move them through this table rather than relocateList.
		Hashtable removeList = new Hashtable();
		int totalSize = positions.size();
		positions.sort();
		for (int i = 0; i < totalSize; i++){
			int key = positions.get(i);
			positions2.add(key);
			reindexList.put(key, key);
			addToGroup(relocateList, key, key);
		}
		IntArrayList relocateResults = new IntArrayList();
		for (int i = maxLevel; i > 0; i--){
			relocateResults = collapseGroups(reindexList, relocateList, removeList, relocateResults, i, 0.5);
		}
		relocateResults = collapseGroups(reindexList, relocateList, removeList, relocateResults, 0, 1.0);
		// Number of intervals between result boundaries, zero when there are none; e.g. boundaries
		// 0, 40 and 100 give two intervals.
		int rlen = relocateResults.size() - 1;
		if (rlen < 0){
			rlen = 0;
		}
		alternation = new int[rlen];
		template = new LongKeyHashtable();
		/*
		 * Cause some spanning cells use the width of its sequential column (similiar alternation), 
		 * so the real width of column should be assigned here.
		 */
		long[] spanTuples = spliter.getPairs();
		int spanTuplesLen = spanTuples.length;
		Hashtable expands = new Hashtable();
		// Each span becomes a key of its start index and the count of further intervals it covers,
		// keeping the widest width per key; e.g. a start mapped to index 1 and an end mapped to
		// index 4 give key(1, 2).
		for(int i=0; i<spanTuplesLen; i++){
			long span = spanTuples[i];
			int row = ExcelToolkit.getFactor1FromKey(span);
			int ind = relocateResults.indexOf(reindexList.get(row));
			int colSpan = ExcelToolkit.getFactor2FromKey(span);
			long expand = ExcelToolkit.createKey(ind, relocateResults.indexOf(reindexList.get(row + colSpan)) - 1 - ind);
			if(expands.containsKey(new Long(expand))){
				int lastColSpan = ((Integer)expands.get(new Long(expand))).intValue();
				if(lastColSpan < colSpan){
					expands.remove(new Long(expand));
					expands.put(new Long(expand), new Integer(colSpan));
				}
			}
			else
				expands.put(new Long(expand), new Integer(colSpan));
		}
		alternation = fillAlternation(expands, relocateResults, alternation);
	
		//Process Location For Images
		IntArrayList relocatedList = new IntArrayList();
		// New boundary coordinates start at the first boundary and add each interval width in
		// turn, e.g. 10 with widths 30 and 20 gives 10, 40, 60.
		relocateResults.sort();
		if (relocateResults.size() != 0){
			relocatedList.add(relocateResults.get(0));
			int totalLen = alternation.length;
			for (int i = 0; i < totalLen; i++){
				relocatedList.add(relocatedList.get(i) + alternation[i]);
				// parked under a key no boundary has, so a new boundary that is another's old one merges nothing
				relocate(reindexList, removeList, relocateResults.get(i + 1), -1 - i);
			}
			for (int i = 0; i < totalLen; i++){
				relocate(reindexList, removeList, -1 - i, relocatedList.get(i + 1));
			}
		}
		ImageLocMaker maker = new ImageLocMaker(imageList, relocatedList, positions2, reindexList);
		maker.makeImageLocation();
		IntArrayList colInfo = maker.getListXY();
		imageTemplate = maker.getImageInfo();
		IntHashtable imageRelocateList = maker.getLocateMap();
		alternation = null;
		
		//Recompute cell locations and widths from the positions including images
		IntArrayList shapeQuene = colInfo;
		shapeQuene.sort();
		int rlen2 = shapeQuene.size() - 1;
		if (rlen2 < 0){
			rlen2 = 0;
		}
		alternation = new int[rlen2];
		long[] tuples = spliter.getPairs();
		// Spans are keyed as above, but through imageRelocateList against the image-aware list, so
		// template matches the final boundaries.
		for (long place : tuples){
			int row = ExcelToolkit.getFactor1FromKey(place);
			int ind = shapeQuene.indexOf(imageRelocateList.get(row));
			int colSpan = ExcelToolkit.getFactor2FromKey(place);
			long expand = ExcelToolkit.createKey(ind, shapeQuene.indexOf(imageRelocateList.get(row + colSpan)) - 1 - ind);
			template.put(place, new Long(expand));
		}
		// Final widths are plain differences of neighbouring boundaries, e.g. 0, 30 and 75 give 30
		// and 45.
		for (int i = 0; i < rlen2; i++){
			alternation[i] = shapeQuene.get(i + 1) - shapeQuene.get(i);
		}
	}

	/**
	 * Moves every remaining position of this level into relocationTable. It then merges the
	 * closest adjacent pair whose gap is below tolerance times the factor, folding the first
	 * boundary into the second, and repeats. Merging runs only if this level had a position or
	 * times is at least 1, and stops once no gap qualifies. Example: tolerance 10, times 0.5 and
	 * table 0, 4, 20 give gap 4, which is below 5, so 0 merges into 4.
	 */
	private IntArrayList collapseGroups(IntHashtable reindexTable, Hashtable relocateTable, Hashtable removeTable, IntArrayList relocationTable, int level, double times){
		boolean removed = false;
		for (int i = 0; i < positions.size(); i++){
			int key = positions.get(i);
			if (levels.get(key) == level){
				relocationTable.add(key);
				levels.remove(key);
				positions.removeElement(key);
				moveGroup(reindexTable, removeTable, relocateTable, key);
				removed = true;
				// removeElement shifted the next entry into slot i, so the slot is checked again.
				i--;
			}
		}
		relocationTable.sort();
		// removed is never cleared here, so the loop ends only through the break below.
		while (removed || times >= 1){
			int minStart = 0;
			int minDistance = Integer.MAX_VALUE;
			for (int i = 0; i < relocationTable.size() - 1; i++){
				int s1 = relocationTable.get(i);
				int d = relocationTable.get(i + 1) - s1;
				if (d < tolerance * times && d < minDistance){
					minDistance = d;
					minStart = s1;
				}
			}
			if (minDistance == Integer.MAX_VALUE){
				break;
			}
			int start = minStart;
			int end = relocationTable.get(relocationTable.indexOf(start) + 1);
			int change = 0;
			relocate(reindexTable, removeTable, start, end);
			// Entries after end shift by minDistance, and their groups follow.
			for (int i = relocationTable.size() - 1; i >= relocationTable.indexOf(start) + 2; i--){
				int loc = relocationTable.get(i);
				relocationTable.set(i, loc + minDistance);
				relocate(reindexTable, removeTable, loc, loc + minDistance);
			}
			change = 0;
			// Runs backwards so removing index i leaves the unvisited indices unchanged; positions
			// in (start, end] fold into end, and later ones shift along with their levels.
			for (int i = positions.size() - 1; i >= 0; i--){
				int pos = positions.get(i);
				if (pos > start && pos <= end){
					positions.remove(i);
					relocate(reindexTable, relocateTable, pos, end);
					moveGroup(reindexTable, removeTable, relocateTable, end);
					levels.remove(pos);
				}
				if (pos > end){
					positions.set(i, pos + minDistance);
					relocate(reindexTable, relocateTable, pos, pos + minDistance);
					moveEntry(levels, pos, pos + minDistance);
				}
			}
			relocationTable.removeElement(minStart);
		}
		return relocationTable;
	}

	/**
	 * Moves the group under source to target, pointing each member still in reindexTable at
	 * target, and merges it into any group already at target; does nothing when source has no
	 * group.
	 */
	private void relocate(IntHashtable reindexTable, Hashtable relocateTable, int source, int target){
		Integer abstracted = new Integer(source);
		IntArrayList list = (IntArrayList)relocateTable.get(abstracted);
		if (list != null){
			for (int i = list.size() - 1; i >= 0; i--){
				int loc = list.get(i);
				if (reindexTable.containsKey(loc)){
					reindexTable.put(loc, target);
				}
			}
			relocateTable.remove(abstracted);
			putGroup(relocateTable, new Integer(target), list);
		}
	}

	/**
	 * Transfers the group under key from relocateTable to removeTable under the same key, merging
	 * with any group already there.
	 */
	private void moveGroup(IntHashtable reindexTable, Hashtable removeTable, Hashtable relocateTable, int key){
		Integer abstracted = new Integer(key);
		if (relocateTable.containsKey(abstracted)){
			IntArrayList list = (IntArrayList)relocateTable.get(abstracted);
			relocateTable.remove(abstracted);
			putGroup(removeTable, abstracted, list);
		}
	}

	/**
	 * Re-keys a level entry from source to target; positions without a level are left alone.
	 */
	private void moveEntry(IntHashtable levels, int source, int target){
		if (levels.containsKey(source)){
			int value = levels.get(source);
			levels.remove(source);
			levels.put(target, value);
		}
	}

	/**
	 * Handles span keys in order of how many extra intervals they cover, narrowest first. For each
	 * key, the widths already set within it are subtracted, and the remainder is split evenly over
	 * the intervals still zero. Example: key(2, 2), width 90, with alternation[2] already 30,
	 * gives 60 / 2 = 30 for intervals 3 and 4. This is skipped when tolerance is not positive.
	 */
	private int[] fillAlternation(Hashtable expands, IntArrayList list, int[] alternation){
		int serial = 0;
		while (tolerance > 0 && !expands.isEmpty()){
			Enumeration exps = expands.keys();
			while (exps.hasMoreElements()){
				long place = ((Long)exps.nextElement()).longValue();
				int ind = ExcelToolkit.getFactor2FromKey(place);
				if (Math.abs(ind) == serial){
					int width = ((Integer)expands.get(new Long(place))).intValue();
					int col = ExcelToolkit.getFactor1FromKey(place);
					int fixedWidth = width;
					int fixedInd = ind;
					for (int m = 0; m <= ind; m++){
						int fillWidth = alternation[col + m];
						if (fillWidth != 0){
							fixedWidth -= fillWidth;
							fixedInd--;
						}
					}
					if (fixedWidth > 0 && fixedInd >= 0){
						fixedWidth = fixedWidth / (fixedInd + 1);
						for (int i = 0; i <= ind; i++){
							if (alternation[col + i] == 0){
								alternation[col + i] = fixedWidth;
							}
						}
					}
					expands.remove(new Long(place));
				}
			}
			serial++;
		}
		// Intervals that no span set take the gap between their boundaries.
		for (int m = 0; m < alternation.length; m++){
			if(alternation[m] == 0)
				alternation[m] = list.get(m + 1) - list.get(m);
		}
		return alternation;
	}
	
	/**
	 * Appends relocation to the group under index, creating a one-element group if there is none.
	 */
	private void addToGroup(Hashtable relocateTable, int index, int relocation){
		Integer abstracted = new Integer(index);
		if (relocateTable.containsKey(abstracted)){
			IntArrayList list = (IntArrayList)relocateTable.get(abstracted);
			list.add(relocation);
			relocateTable.put(abstracted, list);
		}
		else{
			IntArrayList list = new IntArrayList();
			list.add(relocation);
			relocateTable.put(abstracted, list);
		}
	}
	
	/**
	 * Appends to an existing list, so a boundary that absorbs another keeps all members of both.
	 */
	private void putGroup(Hashtable table, Integer key, IntArrayList list){
		if (table.containsKey(key)){
			IntArrayList listOld = (IntArrayList)table.get(key);
			listOld.addAll(list);
			table.put(key, listOld);
		}
		else{
			table.put(key, list);
		}
	}

}
