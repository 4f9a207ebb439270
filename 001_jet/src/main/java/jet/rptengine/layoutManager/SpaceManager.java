package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

/**
 * Tracks the vertical bands taken by float components on the left and abs components on the right,
 * so flow components can be placed in the horizontal gap between them.
 */
public class SpaceManager {

	private int[ ][ ] floatInfo;
	// floatInfo has such a structure
	//	    [x][0]      [x][1]     [x][2]    ...
	//[0] --> [begin y of float comp] [begin y][begin y]
	//[1] --> [end y][end y][end y]
	//[2] --> [right edge x][right edge x][right edge x]

	private int[ ][ ] absInfo;
	// absInfo has such a structure
	//	    [x][0]      [x][1]     [x][2]    ...
	//[0] --> [begin y of abs comp] [begin y][begin y]
	//[1] --> [end y][end y][end y]
	//[2] --> [left edge x][left edge x][left edge x]
private int leftBound;
/**
 * Right edge of the gap found by the last calAvailableWidth call; gapWidth is this minus
 * leftBound.
 */
private int availableWidth;
private int gapWidth;
	// the instance variabale for outer function
	private int   containerWidth, containerHeight;
	private int   originX, originY;
	/**
	 * Shared result array returned by calAvailableWidth and getNextAvailableY; callers that keep a
	 * reference see it overwritten by the next call.
	 */
	private int   resultBuf[] = new int[3];
	private int   absCount, floatCount;
	private int   flowPosition = 0;
	private int   maxBoxX = 0;
	private int   absX = 0;
	private int   absY = 0;

	// the instance variables for inner funciton use

	private boolean floatPending, absPending;
	/**
	 * Cursors into floatInfo and absInfo left by calAvailableWidth; getNextAvailableY walks them
	 * downward from the covering entry towards index 0.
	 */
	private int     floatIndex, absIndex;
	/**
	 * Highest end y already used as a candidate by getNextAvailableY, so an entry whose end y is
	 * not above it is skipped.
	 */
	private int     floatBound = 0, absBound = 0;
	private int	    lastLeftMaxY;
	public SpaceManager() {
	}

	/**
	 * This constructor leaves floatInfo and absInfo null, so init must be called before
	 * setFloatInfo or any query that reads an entry.
	 */
	public SpaceManager(int originX, int originY, int containerWidth, int containerHeight) {
		this.originX = originX;
		this.originY = originY;
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
	}

	public void init(int originX, int originY, int containerWidth, int containerHeight) {
		// Each call starts with fresh 20-slot tables; setFloatInfo grows them by 20 when full.
		floatInfo = new int[3][20];
		absInfo = new int[3][20];

		flowPosition = 0;

		this.originX = originX;
		this.originY = originY;
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;

		resetCounts();
		maxBoxX = 0;
		absX = 0;
		absY = 0;
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 5300057,
					new Object[]{new Integer(containerWidth), new Integer(containerHeight)});
		}
	}

	private void resetCounts() {
		floatCount = absCount = 0;
	}

	// get the flow position
	public int getFlowPosition() {
		return flowPosition;
	}

	// modify the flow position
	public void setFlowPosition(int y) {
		// Adds to the flow position rather than replacing it; setY replaces it.
		flowPosition += y;
	}

	// set the flow position directly
	public void setY(int posY) {
		flowPosition = posY;
	}

	// get the max available width for children components
	public int getContainerWidth() {
		return containerWidth;
	}

	// get the max available height for children components
	public int getContainerHeight() {
		return containerHeight;
	}

	// get the x position of the container
	public int getX() {
		return originX;
	}

	// get the y position of the container
	public int getY() {
		return originY;
	}

	// get the left X presented point
	public int getLMaxX(int curY) {
		// Only entries whose range [begin y, end y) holds curY count; begin is inclusive and end
		// exclusive, so a float ending at curY no longer blocks.
		int maxX = 0, maxAreaIndex = -1;
		int tempY, tempArea;
		for (int index = floatCount - 1; index >= 0; index--) {
			tempY = floatInfo[0][index];
			tempArea = floatInfo[1][index];
			if ( (tempY <= curY) && (tempArea > curY)
					&& (floatInfo[2][index] > maxX)) {
				maxX = floatInfo[2][index];
				maxAreaIndex = index;
			}
			else
				continue;
		}
		return maxX;
	}

	// get the lest width of the current position of component
	public int[] calAvailableWidth(int curY, int floatLBound, int rightBound) {
		int maxX = 0, maxAreaIndex = -1;
		int tempY, tempArea;
		int minRight = containerWidth;
		int minRightIndex = -1;
		// if the current curY is available for the xth position
		floatPending = true;
		absPending = true;

		// calculate the left maxX point
		if (floatCount > 0) {
			for (int index = floatCount - 1; index >= 0; index--) {
				tempY = floatInfo[0][index];
				tempArea = floatInfo[1][index];
				if ( (tempY <= curY) && (tempArea > curY)
						&& (floatInfo[2][index] > maxX)) {
					maxX = floatInfo[2][index];
					maxAreaIndex = index;
				}
				else {
					continue;
				}
			}
			if (maxAreaIndex == -1) {
				// there is no floatInfo containing the point
				maxX = 0;
				floatPending = false;
			}
			else { // there is a floatInfo containing the point
				maxX = floatInfo[2][maxAreaIndex];
				floatBound = curY;
			}
			// floatLBound is a lower limit on the left edge even when a float covers curY.
			if (floatLBound > maxX) {
				maxX = floatLBound;
			}
			floatIndex = maxAreaIndex;
		}
		else {
			maxX = floatLBound;
			floatPending = false;
		}

		// calculate the available right width
		if (absCount > 0) {
			for (int indexR = absCount - 1; indexR >= 0; indexR--) {
				tempY = absInfo[0][indexR];
				tempArea = absInfo[1][indexR];
				if ( (tempY <= curY) && (tempArea > curY)
						&& (absInfo[2][indexR] < minRight)) {
					minRight = absInfo[2][indexR];
					minRightIndex = indexR;
				}
				else {
					continue;
				}
			}
			if (minRightIndex == -1) { // there is no absInfo containing the point
				availableWidth = containerWidth;
				absPending = false;
			}
			else { // there is a absInfo containing the point
				availableWidth = absInfo[2][minRightIndex];
				absBound = curY;
			}
			// rightBound keeps that much space free at the right, so the right edge is the smaller
			// of the abs edge and containerWidth minus rightBound.
			if (containerWidth - rightBound < availableWidth) {
				availableWidth = containerWidth - rightBound;
			}
			absIndex = minRightIndex;
		}
		else {
			availableWidth = containerWidth - rightBound;
			absPending = false;
		}
		leftBound = maxX;
		// Can be zero or negative when the left float reaches past the right limit.
		gapWidth = availableWidth - leftBound;
		resultBuf[0] = leftBound;
		resultBuf[1] = curY;
		resultBuf[2] = gapWidth;
		return resultBuf;
	}

	// get the next available area for the component with its width and height
	// return the first value as x, the second  as y
	// and the third as the available width
	public int[] getNextAvailableY() {
		int tempY = 0;
		// Starts from the width found by the last calAvailableWidth; a full-width gap means
		// nothing blocks, so the previous result is returned unchanged.
		lastLeftMaxY = gapWidth;
		if(lastLeftMaxY == containerWidth){
			return resultBuf;
		}

		// Each pass takes the end y of the next entry, trying first the side whose end y is lower,
		// and checks the gap there. Entries with an end y not above the bound already tried only
		// move the cursor.
		while (floatPending || absPending) {
			if (absPending) { // abs component is still there
				if (floatPending) { // floatInfo is still there, compare them
					if (floatInfo[1][floatIndex] >
					   absInfo[1][absIndex]) { // right component first
						if (absInfo[1][absIndex] > absBound) { // new component
							absBound = absInfo[1][absIndex];
							tempY = absBound;
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
						}
						else if (floatInfo[1][floatIndex] > floatBound) { // new component
							floatBound = floatInfo[1][floatIndex];
							tempY = floatBound;
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
						}
						else {
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
							// not new, continue
							continue;
						}
					}
					else { // left component first
						if (floatInfo[1][floatIndex] > floatBound) { // new component
							floatBound = floatInfo[1][floatIndex];
							tempY = floatBound;
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
						}
						else if (absInfo[1][absIndex] > absBound) { // new component
							absBound = absInfo[1][absIndex];
							tempY = absBound;
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
						}
						else {
							// not new, continue
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
							continue;
						}
					}
				}
				else { // abs component only
					if (absInfo[1][absIndex] > absBound) { // new component
						absBound = absInfo[1][absIndex];
						tempY = absBound;
						if (absIndex > 0) {
							absIndex--;
						}
						else {
							absPending = false;
						}
					}
					else { // not new, continue
						if (absIndex > 0) {
							absIndex--;
						}
						else {
							absPending = false;
						}
						continue;
					}
				}
			}
			else { // only floatInfo
				if (floatInfo[1][floatIndex] > floatBound) { // new component
					floatBound = floatInfo[1][floatIndex];
					tempY = floatBound;
					if (floatIndex > 0) {
						floatIndex--;
					}
					else {
						floatPending = false;
					}
				}
				else { // not new, continue
					if (floatIndex > 0) {
						floatIndex--;
					}
					else {
						floatPending = false;
					}
					continue;
				}
			}

			// check the size
			if (tempY >= containerHeight) { // the floatInfo is too large
				resultBuf[0] = -1;
				resultBuf[1] = -1;
				resultBuf[2] = -1;
				return resultBuf;
			}

			// get the available width of the current point
			calAvailableWidth(tempY, 0, 0);
			// Takes the first y where the gap is wider than the last gap seen; if no y gives more,
			// the last calAvailableWidth result is returned.
			if(gapWidth > lastLeftMaxY){
				lastLeftMaxY = gapWidth;
				resultBuf[0] = leftBound;
				resultBuf[1] = tempY;
				resultBuf[2] = gapWidth;
				return resultBuf;
			}
		}

		return resultBuf;
	}
	/**
	 * get the next available area that is at least compWidth wide
	 */
	public int[] getNextAvailableY(int compWidth) {
		int tempY = 0;
		lastLeftMaxY = gapWidth;
		if(lastLeftMaxY == containerWidth){
			return resultBuf;
		}

		while (floatPending || absPending) {
			if (absPending) { // abs component is still there
				if (floatPending) { // floatInfo is still there, compare them
					if (floatInfo[1][floatIndex] >
					   absInfo[1][absIndex]) { // right component first
						if (absInfo[1][absIndex] > absBound) { // new component
							absBound = absInfo[1][absIndex];
							tempY = absBound;
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
						}
						else if (floatInfo[1][floatIndex] > floatBound) { // new component
							floatBound = floatInfo[1][floatIndex];
							tempY = floatBound;
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
						}
						else {
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
							// not new, continue
							continue;
						}
					}
					else { // left component first
						if (floatInfo[1][floatIndex] > floatBound) { // new component
							floatBound = floatInfo[1][floatIndex];
							tempY = floatBound;
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
						}
						else if (absInfo[1][absIndex] > absBound) { // new component
							absBound = absInfo[1][absIndex];
							tempY = absBound;
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
						}
						else {
							// not new, continue
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
							continue;
						}
					}
				}
				else { // abs component only
					if (absInfo[1][absIndex] > absBound) { // new component
						absBound = absInfo[1][absIndex];
						tempY = absBound;
						if (absIndex > 0) {
							absIndex--;
						}
						else {
							absPending = false;
						}
					}
					else { // not new, continue
						if (absIndex > 0) {
							absIndex--;
						}
						else {
							absPending = false;
						}
						continue;
					}
				}
			}
			else { // only floatInfo
				if (floatInfo[1][floatIndex] > floatBound) { // new component
					floatBound = floatInfo[1][floatIndex];
					tempY = floatBound;
					if (floatIndex > 0) {
						floatIndex--;
					}
					else {
						floatPending = false;
					}
				}
				else { // not new, continue
					if (floatIndex > 0) {
						floatIndex--;
					}
					else {
						floatPending = false;
					}
					continue;
				}
			}

			// check the size
			if (tempY >= containerHeight) { // the floatInfo is too large
				resultBuf[0] = -1;
				resultBuf[1] = -1;
				resultBuf[2] = -1;
				return resultBuf;
			}

			// get the available width of the current point
			calAvailableWidth(tempY, 0, 0);
			// Unlike the no-argument version, stops at the first y whose gap is at least
			// compWidth.
			if(gapWidth >= compWidth){
				resultBuf[0] = leftBound;
				resultBuf[1] = tempY;
				resultBuf[2] = gapWidth;
				return resultBuf;
			}
		}

		return resultBuf;
	}
	/**
	 * use for placing component
	 * @param compWidth the width the component needs
	 * @param floatLBound the minimal left bound
	 * @param rightBound the space kept free at the right side
	 * @return x, y and the available width
	 */
	public int[] getNextAvailableY(int compWidth,int floatLBound, int rightBound) {
		int tempY = 0;
		lastLeftMaxY = gapWidth;
		if(lastLeftMaxY == containerWidth){
			return resultBuf;
		}

		while (floatPending || absPending) {
			if (absPending) { // abs component is still there
				if (floatPending) { // floatInfo is still there, compare them
					if (floatInfo[1][floatIndex] >
					   absInfo[1][absIndex]) { // right component first
						if (absInfo[1][absIndex] > absBound) { // new component
							absBound = absInfo[1][absIndex];
							tempY = absBound;
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
						}
						else if (floatInfo[1][floatIndex] > floatBound) { // new component
							floatBound = floatInfo[1][floatIndex];
							tempY = floatBound;
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
						}
						else {
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
							// not new, continue
							continue;
						}
					}
					else { // left component first
						if (floatInfo[1][floatIndex] > floatBound) { // new component
							floatBound = floatInfo[1][floatIndex];
							tempY = floatBound;
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
						}
						else if (absInfo[1][absIndex] > absBound) { // new component
							absBound = absInfo[1][absIndex];
							tempY = absBound;
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
						}
						else {
							// not new, continue
							if (floatIndex > 0) {
								floatIndex--;
							}
							else {
								floatPending = false;
							}
							if (absIndex > 0) {
								absIndex--;
							}
							else {
								absPending = false;
							}
							continue;
						}
					}
				}
				else { // abs component only
					if (absInfo[1][absIndex] > absBound) { // new component
						absBound = absInfo[1][absIndex];
						tempY = absBound;
						if (absIndex > 0) {
							absIndex--;
						}
						else {
							absPending = false;
						}
					}
					else { // not new, continue
						if (absIndex > 0) {
							absIndex--;
						}
						else {
							absPending = false;
						}
						continue;
					}
				}
			}
			else { // only floatInfo
				if (floatInfo[1][floatIndex] > floatBound) { // new component
					floatBound = floatInfo[1][floatIndex];
					tempY = floatBound;
					if (floatIndex > 0) {
						floatIndex--;
					}
					else {
						floatPending = false;
					}
				}
				else { // not new, continue
					if (floatIndex > 0) {
						floatIndex--;
					}
					else {
						floatPending = false;
					}
					continue;
				}
			}

			// check the size
			if (tempY >= containerHeight) { // the floatInfo is too large
				resultBuf[0] = -1;
				resultBuf[1] = -1;
				resultBuf[2] = -1;
				return resultBuf;
			}

			// get the available width of the current point
			calAvailableWidth(tempY, floatLBound, rightBound);
			if(gapWidth >= compWidth){
				resultBuf[0] = leftBound;
				resultBuf[1] = tempY;
				resultBuf[2] = gapWidth;
				return resultBuf;
			}
		}

		return resultBuf;
	}
 
	/**
	 * Return the maximum y position below blank behind left wing
	 */
	public int getLeftMaxY() {
		int maxY = 0;

		if (floatCount > 0) {
			for (int index = floatCount - 1; index >= 0; index--) {
				// Looks at every float no matter where it starts; an empty table gives 0.
				if (floatInfo[1][index] > maxY) {
					maxY = floatInfo[1][index];
				}
			}
		}
		return maxY;
	}

	/**
	 * Return the maximum y position below blank behind right wing
	 */
	public int getRightMaxY() {
		int maxY = 0;

		if (absCount > 0) {
			for (int index = absCount - 1; index >= 0; index--) {
				if (absInfo[1][index] > maxY) {
					maxY = absInfo[1][index];
				}
			}
		}
		return maxY;
	}

	/**
	 * get the biggest y position below blank behind wings
	 */
	public int getMaxY() {
		int rightMaxY = getRightMaxY();
		int leftMaxY = getLeftMaxY();

		if (rightMaxY > leftMaxY) {
			return rightMaxY;
		}
		else {
			return leftMaxY;
		}
	}

	/**
	 * record the vertical range of a float or abs comp
	 * and its horizontal bound
	 * @param isFloatComp whether the comp is a float component
	 * @param areaIndex the horizontal bound of the comp
	 * @param xPos the begin y of the comp
	 * @param yPos the end y of the comp
	 */
	public void setFloatInfo(boolean isFloatComp, int areaIndex, int xPos, int yPos) {
		// the type is float component
		if (isFloatComp) {
			try {
				floatInfo[0][floatCount] = xPos;
				floatInfo[1][floatCount] = yPos;
				floatInfo[2][floatCount] = areaIndex;
				floatCount++;
			}
			catch (java.lang.ArrayIndexOutOfBoundsException e) { // grow the arrays
				// Grows to the current count plus 20, copies the old rows, then writes the entry
				// that failed.
				int tempInfo[][] = new int[3][floatCount + 20];
				System.arraycopy(floatInfo[0], 0, tempInfo[0], 0, floatInfo[0].length);
				System.arraycopy(floatInfo[1], 0, tempInfo[1], 0, floatInfo[1].length);
				System.arraycopy(floatInfo[2], 0, tempInfo[2], 0, floatInfo[2].length);
				floatInfo = tempInfo;

				floatInfo[0][floatCount] = xPos;
				floatInfo[1][floatCount] = yPos;
				floatInfo[2][floatCount] = areaIndex;
				floatCount++;
			}
		}
		else { // the component is not a float component
			try {
				absInfo[0][absCount] = xPos;
				absInfo[1][absCount] = yPos;
				absInfo[2][absCount] = areaIndex;
				absCount++;
			}
			catch (ArrayIndexOutOfBoundsException e) { // grow the arrays
				int tempInfo[][] = new int[3][absCount + 20];
				System.arraycopy(absInfo[0], 0, tempInfo[0], 0, absInfo[0].length);
				System.arraycopy(absInfo[1], 0, tempInfo[1], 0, absInfo[1].length);
				System.arraycopy(absInfo[2], 0, tempInfo[2], 0, absInfo[2].length);
				absInfo = tempInfo;

				absInfo[0][absCount] = xPos;
				absInfo[1][absCount] = yPos;
				absInfo[2][absCount] = areaIndex;
				absCount++;
			}
		}
	}

	/**
	 * rollback the space to the original space
	 * @param containerWidth containerWidth
	 * @param containerHeight containerHeight
	 */
	public void rollbackSpace(int containerWidth, int containerHeight){
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
	}
	
	public void setABSInfo(int absX, int absY){
		// Only raises the stored maxima; setAbsX and setAbsY overwrite them.
		if(this.absX < absX){
			this.absX = absX;
		}
		if(this.absY < absY){
			this.absY = absY;
		}
	}

	/**
	 * Returns {width, height} used: the widest of maxBoxX and absX, and the lowest of the float
	 * and abs ends, flowPosition and absY.
	 */
	public int[] getMaxBox(){
		int[] maxBox = new int[2];
		int maxY = getMaxY();
		if(maxY < flowPosition){
			maxY = flowPosition;
		}
		if(maxY < absY){
			maxY = absY;
		}
		if(maxBoxX >= absX){
			maxBox[0] = maxBoxX;
		}
		else{
			maxBox[0] = absX;
		}
		maxBox[1] = maxY;
		return maxBox;
	}
	
	public void setMaxX(int x){
		if(maxBoxX < x){
			maxBoxX = x;
		}
	}
	public void setAbsX(int x){
		absX = x;
	}
	
	public void setAbsY(int y){
		absY = y;
	}

	/**
	 * Swaps width and height; calling it twice brings back the first values.
	 */
	public void reverseContainerSpace() {
		int temp = 0;
		temp = containerWidth;
		containerWidth = containerHeight;
		containerHeight = temp;
	}

}
