/*
 * Maps images onto a grid of boundaries. Each image key packs a start position and an extent.
 * splitList holds the sorted source boundaries, xList the matching template boundaries, and
 * locateMap links each source boundary to its template one. makeImageLocation() places every
 * image, adding boundaries where needed, then makeImageInfo() turns template positions into
 * boundary indexes. makeImageLocation(IntArrayList) later recomputes end cells against another
 * boundary list.
 */
package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Collections;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public class ImageLocMaker {
	private LongKeyHashtable imageInfo;

	private ArrayList keys;

	private IntArrayList xList;

	private IntArrayList splitList;

	private IntHashtable locateMap;

	/**
	 * Image key to a packed pair of template start and end positions; null until
	 * makeImageLocation() runs.
	 */
	private LongKeyHashtable imgMap;

	public static int PRIOR_FIELD = 1;

	public static int BETWEEN_FIELD = 2;

	public static int BEHIND_FIELD = 3;

	public ImageLocMaker(ArrayList keys, IntArrayList xList,
			IntArrayList splitList, IntHashtable locateMap) {
		this.keys = keys;
		this.xList = xList;
		this.splitList = splitList;
		this.locateMap = locateMap;
		imageInfo = new LongKeyHashtable();
	}

	public LongKeyHashtable getImageInfo() {
		return imageInfo;
	}

	public IntArrayList getsplitdXY() {
		return splitList;
	}

	public IntArrayList getListXY() {
		return xList;
	}

	public LongKeyHashtable getImgMap() {
		return imgMap;
	}

	public IntHashtable getLocateMap() {
		return locateMap;
	}

	// Returns {position kind, reference value} of value relative to the sorted list.
	private int[] locate(IntArrayList list, int value) {
		int[] pos = new int[2];
		int size = list.size();
		// An empty list reports BEHIND_FIELD with reference 0.
		if (size == 0) {
			pos[0] = BEHIND_FIELD;
			pos[1] = 0;
			return pos;
		}
		int v = list.get(0);
		if (value < v) {
			pos[0] = PRIOR_FIELD;
			pos[1] = v;
			return pos;
		}
		v = list.get(size - 1);
		if (value > v) {
			pos[0] = BEHIND_FIELD;
			pos[1] = v;
			return pos;
		}

		if (value == v) {
			pos[0] = BETWEEN_FIELD;
			pos[1] = v;
			return pos;
		}
		// Finds the first entry above value and reports the entry before it, e.g. list [0,10,20]
		// and value 15 gives {BETWEEN_FIELD, 10}; a kind of -1 comes back only when the scan finds
		// no such pair.
		int rePos = list.get(0);
		for (int i = 1; i < size; i++) {
			v = list.get(i);
			if (value < v) {
				if (value >= rePos) {
					pos[0] = BETWEEN_FIELD;
					pos[1] = rePos;
					return pos;
				} else {
					break;
				}
			}
			rePos = v;
		}
		pos[1] = rePos;
		pos[0] = -1;
		return pos;
	}

	/**
	 * Inserts v at index pos, or appends when pos is negative; a value already present is left
	 * alone, so the lists stay duplicate-free.
	 */
	private IntArrayList insertAt(IntArrayList list, int v, int pos) {
		if (list.contains(v)) {
			return list;
		}
		if (pos >= 0) {
			list.add(pos, v);
		} else {
			list.add(v);
		}
		return list;
	}

	private IntArrayList append(IntArrayList list, int v) {
		return insertAt(list, v, -1);
	}

	/**
	 * Places images in ascending key order, so each placement sees boundaries added by earlier
	 * ones.
	 */
	public void makeImageLocation() {
		splitList.sort();
		xList.sort();
		LongKeyHashtable keyMap = new LongKeyHashtable();
		Collections.sort(keys);
		int size = keys.size();
		for (int i = 0; i < size; i++) {
			Long key = (Long) keys.get(i);
			int x = ExcelToolkit.getFactor1FromKey(key);
			int cx = ExcelToolkit.getFactor2FromKey(key);
			int[] pos = locate(splitList, x);
			if (pos[0] == PRIOR_FIELD) {
				// Extrapolates back from the first boundary: first source boundary 10 mapped to
				// 100 with x = 4 gives ix = 100 - 6 = 94, the new first boundary in both lists.
				int ix = locateMap.get(pos[1]) - (pos[1] - x);
				xList = insertAt(xList, ix, 0);
				splitList = insertAt(splitList, x, 0);
				locateMap.put(x, ix);
				int tplX = ix;
				int tplDX = 0;
				int x2 = ix + cx;
				int[] pos2 = locate(xList, x2);
				// An end inside an existing cell records that cell and the distance into it;
				// otherwise a new end boundary is added with offset 0.
				if (pos2[0] == BETWEEN_FIELD) {
					tplX = pos2[1];
					tplDX = x2 - pos2[1];
				} else if (pos2[0] == BEHIND_FIELD) {
					xList = append(xList, x2);
					splitList = append(splitList, x + cx);
					locateMap.put(x + cx, x2);
					tplX = x2;
					tplDX = 0;
					xList.sort();
				} else {
					tplX = x2;
					xList = insertAt(xList, x2, 0);
					tplDX = 0;
					xList.sort();
				}
				keyMap.put(key, new Long(ExcelToolkit.createKey(ix, tplX)));
				imageInfo.put(key, new ImageLocInfo(0, tplDX));
			} else if (pos[0] == BEHIND_FIELD) {
				int dx = x - pos[1];
				int ix = locateMap.get(pos[1]);
				// A lookup of -1 is treated as 0, so with an empty split list ix becomes x itself.
				if (ix == -1) {
					ix = 0;
				}
				ix += dx;
				xList = append(xList, ix);
				splitList = append(splitList, x);
				locateMap.put(x, ix);
				int tplX = ix;
				int dx1 = 0;
				int x2 = ix + cx;
				int[] pos2 = locate(xList, x2);
				if (pos2[0] == BEHIND_FIELD) {
					xList = append(xList, x2);
					splitList = append(splitList, x + cx);
					locateMap.put(x + cx, x2);
					dx = 0;
					keyMap.put(key, new Long(ExcelToolkit.createKey(tplX, x2)));
					imageInfo.put(key, new ImageLocInfo(dx1, dx));
					xList.sort();
					continue;
				} else {
					dx = x2 - pos2[1];
					x2 = pos2[1];
				}
				keyMap.put(key, new Long(ExcelToolkit.createKey(tplX, x2)));
				imageInfo.put(key, new ImageLocInfo(dx1, dx));
			} else {
				// Covers BETWEEN_FIELD and -1: reference 10 mapped to 100 with x = 13 gives start
				// cell 100, start offset 3 and ix 103.
				int ix = locateMap.get(pos[1]);
				int dx = x - pos[1];
				int dx1 = dx;
				int tplX = ix;
				ix += dx;
				int x2 = ix + cx;
				int[] pos2 = locate(xList, x2);
				if (pos2[0] == BETWEEN_FIELD) {
					dx = x2 - pos2[1];
					x2 = pos2[1];
				} else {
					xList = append(xList, x2);
					splitList = append(splitList, x + cx);
					locateMap.put(x + cx, x2);
					dx = 0;
					xList.sort();
				}
				keyMap.put(key, new Long(ExcelToolkit.createKey(tplX, x2)));
				imageInfo.put(key, new ImageLocInfo(dx1, dx));
			}
		}
		imgMap = keyMap;
		makeImageInfo(keyMap);
	}

	/**
	 * Needs imageInfo filled by makeImageLocation(); adds the start offset and extent to the
	 * boundary at the stored start cell index, finds the cell holding that end, appends a boundary
	 * when the end is not inside a cell, and returns the possibly extended list.
	 */
	public IntArrayList makeImageLocation(IntArrayList xyList) {
		xyList.sort();
		int size = keys.size();
		for (int i = 0; i < size; i++) {
			Long key = (Long) keys.get(i);
			int cx = ExcelToolkit.getFactor2FromKey(key);
			ImageLocInfo imgLoc = (ImageLocInfo) imageInfo.get(key);
			int tplX = imgLoc.getStartCell();
			int dx1 = imgLoc.getStartOffset();
			int x2 = xyList.get(tplX) + dx1 + cx;
			int[] pos = locate(xyList, x2);
			int cX2;
			if (pos[0] == BETWEEN_FIELD) {
				cX2 = xyList.indexOf(pos[1]);
				dx1 = x2 - pos[1];
			} else {
				xyList = append(xyList, x2);
				cX2 = xyList.indexOf(x2);
				dx1 = 0;
			}
			imgLoc.setEndCell(cX2);
			imgLoc.setEndOffset(dx1);
			imageInfo.put(key, imgLoc);
		}
		return xyList;
	}

	/**
	 * Turns packed template positions into their indexes in the sorted xList, stored as cell
	 * numbers in each ImageLocInfo.
	 */
	public void makeImageInfo(LongKeyHashtable keyMap) {
		int size = keys.size();
		xList.sort();
		for (int i = 0; i < size; i++) {
			Long key = (Long) keys.get(i);
			long v = ((Long) keyMap.get(key)).longValue();
			int x1 = ExcelToolkit.getFactor1FromKey(v);
			int x2 = ExcelToolkit.getFactor2FromKey(v);
			int idx1 = xList.indexOf(x1);
			int idx2 = xList.indexOf(x2);
			ImageLocInfo imgLoc = (ImageLocInfo) imageInfo.get(key);
			imgLoc.setStartCell(idx1);
			imgLoc.setEndCell(idx2);

			imageInfo.put(key, imgLoc);
		}
	}
}
