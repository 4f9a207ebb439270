/*
 * Draws one 3D bar from the projected 2D vertices in tVertex, either as a single eight-vertex box
 * or as a stack of boxes with translucent flat areas; it also hit-tests the bar and exports face
 * polygons and its outline. The six faces of a box are chosen by a bitmask (bit j for face j).
 * Each face is built into the shared facePath scratch path, then filled with the pattern, outlined
 * and marked if selected. Stacked drawing reads counts from setNumber and thresholdColors from
 * setThresholdColor, so both must be set before draw1 or draw2 runs. The vertex list holds the
 * counts[1]+1 boxes first, each sharing a four-vertex face with the next, followed by counts[0]
 * four-vertex area quads.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * <p>Class ChartCube is a 3D bar block drawn from its projected 2D vertices (tVertex).</p>
 * <p>The front face uses vertices 0,1,2,3 and the back face the next group of four.</p>
 */
public class ChartCube extends ChartBlock {

	/**
	 * Face bitmask held for the accessors; the draw methods take their own endIndex mask instead
	 * of reading this.
	 */
	protected int shownFaces;
    /**
     * Scratch path reset and rebuilt for every face in draw, drawB and inBar1, so its content only
     * lasts until the next face is built.
     */
    GeneralPath facePath = new GeneralPath();

	// corner points of the face currently being built
	Point2D.Float[] facePoints = new Point2D.Float[4];

	/**
	 * Default pen set in the constructor; draw and drawB outline with their aPen argument, not
	 * with this field.
	 */
	ChartPenStyle pen;
	/**
	 * Fill applied to each drawn face; when null, faces are only outlined or marked.
	 */
	ChartFillPattern pattern;
	/**
	 * Scratch integer corners for CubeToHtml; being static, they are shared by every ChartCube
	 * instance.
	 */
	private static int[] x = new int[4];
	private static int[] y = new int[4];
	float[][] vertex2D = new float[8][2];
	float gap = 0F;
	/**
	 * counts[0] is the number of area quads, counts[1] the number of areas lying between stacked
	 * boxes (one fewer than the boxes), and counts[2] the size of the leading area group.
	 */
	int[] counts = new int[3];
	int counter;
	/**
	 * These three flags gate the three groups of draw1 and draw2: the leading areas, the boxes
	 * with the areas between them, and the trailing areas.
	 */
	boolean paintFirst = true;
	boolean paintMiddle = true;
	boolean paintLast = true;
	/**
	 * Separate scratch path for drawArea, so filling an area leaves facePath untouched.
	 */
	GeneralPath areaPath = new GeneralPath();

	// set the color for a bar which have more than a dataset

	Color[] thresholdColors;			// color set for cube
	Color primaryColor = Color.decode("0x197ae6");
    Color secondaryColor = Color.decode("0xf00f83");
    float alpha = 0.6f;			// transparency applied to the threshold colors
	/**
	 * When true, draw1 and draw2 skip every box and paint only the area quads.
	 */
	boolean nullValueBar = false;
    /**
     * Read by toHtml to swap its front and back outline points; draw1 and draw2 take their
     * direction from their own isNegative argument.
     */
    public boolean negative;

	// vertex indices used to build the outline
	private int[] outlineSwap = new int[3];
    /**
     * Reused by toHtml and returned to the caller, so a result kept by the caller changes on the
     * next toHtml call.
     */
    private GeneralPath outlinePath = new GeneralPath();
	/**
	 * tVertex indices found by toHtml on the back face of the last stacked box; minX, maxX and
	 * minY below are the matching front-face indices.
	 */
	private int backMinX;
	private int backMaxX;
	private int backMaxY;
	private int minX;
	private int maxX;
	private int minY;
	/**
	 * When set, every face drawn by draw or drawB also gets the selection marking.
	 */
	private boolean isSelected;

	/**
	 * Default constructor
	 */
	public ChartCube() {
        // Eight vertices: the front face is 0..3 and the back face is 4..7, as the face tables
        // expect. draw1 and draw2 read from index 8 on for any area, and inBar1 and toHtml go past
        // 7 once counts[1] is above zero, so those methods need a larger tVertex.
        vertex = new float[8][3];
        tVertex = new float[8][2];

		// Initialize the face corner points
		for (int i=0; i<4; i++) {
			facePoints[i] = new Point2D.Float();
		}

		// Default fill and pen are looked up by name; setPattern and setPen replace them.
		pattern = new ChartColorPattern("Red");
	    pen = new ChartPenStyle("Solid Line");

	}

	/**
	 * Paints the faces of the cube whose bits are set in endIndex (one bit per face, six faces).
	 */
	public void draw(Graphics2D g, int endIndex, boolean isOutline, ChartPenStyle aPen) {
		// Face j uses these vertex quads: 0 → 1,2,6,5; 1 → 0,3,7,4; 2 → back 4..7; 3 → front 0..3;
		// 4 → 3,2,6,7; 5 → 0,1,5,4. For example, endIndex 8 (bit 3) paints only the front face,
		// and 63 paints all six.
		for (int j=0; j<6; j++) {	// just 6 faces painted
			if (((endIndex>>j)&1)==1) {
				int skip=0;
				facePath.reset();
				//-----------------------------------------------
				switch (j) {
                    // skip steps through 1, 2, 6, 5, joining front edge 1-2 to back edge 6-5 in
                    // drawing order.
                    case 0 -> {
                        skip++;
                        facePoints[0].x = tVertex[skip][0];
                        facePoints[0].y = tVertex[skip++][1];
                        facePoints[1].x = tVertex[skip][0];
                        facePoints[1].y = tVertex[skip][1];
                        skip += 4;
                        facePoints[2].x = tVertex[skip][0];
                        facePoints[2].y = tVertex[skip--][1];
                        facePoints[3].x = tVertex[skip][0];
                        facePoints[3].y = tVertex[skip][1];
                    }
                    // skip steps through 0, 3, 7, 4, joining front edge 0-3 to back edge 7-4.
                    case 1 -> {
                        facePoints[0].x = tVertex[skip][0];
                        facePoints[0].y = tVertex[skip][1];
                        skip += 3;
                        facePoints[1].x = tVertex[skip][0];
                        facePoints[1].y = tVertex[skip][1];
                        skip += 4;
                        facePoints[2].x = tVertex[skip][0];
                        facePoints[2].y = tVertex[skip][1];
                        skip -= 3;
                        facePoints[3].x = tVertex[skip][0];
                        facePoints[3].y = tVertex[skip][1];
                    }
                    case 2 -> {
                        skip += 4;
                        facePoints[0].x = tVertex[skip][0];
                        facePoints[0].y = tVertex[skip++][1];
                        facePoints[1].x = tVertex[skip][0];
                        facePoints[1].y = tVertex[skip++][1];
                        facePoints[2].x = tVertex[skip][0];
                        facePoints[2].y = tVertex[skip++][1];
                        facePoints[3].x = tVertex[skip][0];
                        facePoints[3].y = tVertex[skip][1];
                    }
                    case 3 -> {
                        facePoints[0].x = tVertex[skip][0];
                        facePoints[0].y = tVertex[skip++][1];
                        facePoints[1].x = tVertex[skip][0];
                        facePoints[1].y = tVertex[skip++][1];
                        facePoints[2].x = tVertex[skip][0];
                        facePoints[2].y = tVertex[skip++][1];
                        facePoints[3].x = tVertex[skip][0];
                        facePoints[3].y = tVertex[skip][1];
                    }
                    // skip steps through 3, 2, 6, 7.
                    case 4 -> {
                        skip += 3;
                        facePoints[0].x = tVertex[skip][0];
                        facePoints[0].y = tVertex[skip--][1];
                        facePoints[1].x = tVertex[skip][0];
                        facePoints[1].y = tVertex[skip][1];
                        skip += 4;
                        facePoints[2].x = tVertex[skip][0];
                        facePoints[2].y = tVertex[skip++][1];
                        facePoints[3].x = tVertex[skip][0];
                        facePoints[3].y = tVertex[skip][1];
                    }
                    // skip steps through 0, 1, 5, 4.
                    case 5 -> {
                        facePoints[0].x = tVertex[skip][0];
                        facePoints[0].y = tVertex[skip++][1];
                        facePoints[1].x = tVertex[skip][0];
                        facePoints[1].y = tVertex[skip][1];
                        skip += 4;
                        facePoints[2].x = tVertex[skip][0];
                        facePoints[2].y = tVertex[skip--][1];
                        facePoints[3].x = tVertex[skip][0];
                        facePoints[3].y = tVertex[skip][1];
                    }
                }
	            // The path returns to its first corner, so the outline stroke also covers the
	            // fourth edge.
	            facePath.moveTo(facePoints[0].x, facePoints[0].y);
                facePath.lineTo(facePoints[1].x, facePoints[1].y);
                facePath.lineTo(facePoints[2].x, facePoints[2].y);
                facePath.lineTo(facePoints[3].x, facePoints[3].y);
                facePath.lineTo(facePoints[0].x, facePoints[0].y);

                //-------------------------------------------------
                if ( pattern != null) {
	                  pattern.fill(g, facePath );
                }
                if ( isOutline) {
                    aPen.draw(g, facePath);
                }
                if ( isSelected) {
	                  ChartGraphicsUtil.drawSelectedShape(g, facePath); // draw selected shape of 3D obj.
                }
			}//end IF draw this face
		}//next face

	}

	/**
	 * Paints the stack in three groups, each gated by its flag: the leading areas, then the boxes
	 * alternating with the middle areas, then the trailing areas. Area k (0..counts[0]-1) starts
	 * at tVertex index (counts[1]+2+k)*4. It gets thresholdColors[k] when isNegative and
	 * thresholdColors[counts[0]-1-k] otherwise, made translucent by alpha. Example with counts
	 * {5,2,1}: boxes start at 0, 4 and 8, areas at 16, 20, 24, 28 and 32, and the non-negative
	 * colors are 4, 3, 2, 1, 0.
	 */
	public void draw1(Graphics2D g, int endIndex, boolean isOutline, boolean isNegative, ChartPenStyle aPen) {
		if (paintFirst)
			for (int m=0; m<counts[2]; m++) {
				if (isNegative)
					g.setColor(ChartColorPattern.transparent(thresholdColors[m], alpha));		// color set for bars from right to left
				else
					g.setColor(ChartColorPattern.transparent(thresholdColors[counts[0]-m-1], alpha));		// color set for bars from left to right
				// (counts[1]+1)*4+(m+1)*4 equals (counts[1]+2+m)*4, so leading area m is area
				// index m.
				drawArea(g, (counts[1]+1)*4+(m+1)*4);
			}

		if (paintMiddle){
			for (int l=0; l<counts[1]; l++) {
				// Box l uses vertices 4l..4l+7, so its back face is the front face of box l+1; the
				// area drawn after it is area index counts[2]+l.
				if (!nullValueBar) drawB(g, endIndex, isOutline, l*4, aPen);
				if (isNegative)
					g.setColor(ChartColorPattern.transparent(thresholdColors[counts[2]+l], alpha));		// color set for bars from right to left
				else
					g.setColor(ChartColorPattern.transparent(thresholdColors[counts[0]-counts[2]-l-1], alpha));		// color set for bars from left to right
				drawArea(g, (counts[1]+1)*4+(l+1+counts[2])*4);
			}
			// The last box, index counts[1], has no area after it, so it is drawn after the loop.
			if (!nullValueBar) drawB(g, endIndex, isOutline, 4*counts[1], aPen);
		}
		if(paintLast){
			// The trailing count is counts[0]-counts[1]-counts[2]; when the leading and middle
			// groups already use every area, it is zero or less and nothing is drawn.
			if (0<counts[0]-counts[1]-counts[2])
			for (int i=0; i<counts[0]-counts[1]-counts[2]; i++) {
				if (isNegative)
					g.setColor(ChartColorPattern.transparent(thresholdColors[i+counts[1]+counts[2]], alpha));		// color set for bars from right to left
				else
					g.setColor(ChartColorPattern.transparent(thresholdColors[counts[0]-counts[1]-counts[2]-i-1], alpha));		// color set for bars from left to right
				// 2*counts[1]+2+i+counts[2] equals counts[1]+2 plus area index
				// counts[2]+counts[1]+i, so the trailing areas follow the middle ones.
				drawArea(g, (2*counts[1]+2+i+counts[2])*4);
			}
		}
	}

	/**
	 * Paints the same boxes and areas, with the same vertex offsets and colors, in exactly the
	 * reverse order of draw1. The trailing areas come first from last to first, then the last box,
	 * then each middle area followed by the box before it, then the leading areas from last to
	 * first. Here paintFirst gates the trailing group and paintLast gates the leading group,
	 * because the groups come in reverse.
	 */
	public void draw2(Graphics2D g, int endIndex, boolean isOutline, boolean isNegative,ChartPenStyle aPen) {
		if (paintFirst && 0<counts[0]-counts[1]-counts[2]) {
			for (int i=counts[0]-counts[1]-counts[2]-1; i>=0; i--) {
				if (isNegative)
					g.setColor(ChartColorPattern.transparent(thresholdColors[i+counts[1]+counts[2]], alpha));		// color set for bars from right to left
				else
					g.setColor(ChartColorPattern.transparent(thresholdColors[counts[0]-counts[1]-counts[2]-1-i], alpha));		// color set for bars from left to right
				drawArea(g, (2*counts[1]+2+i+counts[2])*4);
			}
		}
		if (paintMiddle){
			if (!nullValueBar) drawB(g, endIndex, isOutline, 4*counts[1], aPen);
			for (int j=counts[1]-1; j>=0; j--) {
				if (isNegative)
					g.setColor(ChartColorPattern.transparent(thresholdColors[j+counts[2]], alpha));		// color set for bars from right to left
				else
					g.setColor(ChartColorPattern.transparent(thresholdColors[counts[0]-counts[2]-j-1], alpha));		// color set for bars from left to right
				drawArea(g, (counts[1]+1)*4+(j+1+counts[2])*4);
				if (!nullValueBar) drawB(g, endIndex, isOutline, j*4, aPen);
			}
		}
		if (paintLast) {
			for (int k=counts[2]-1; k>=0; k--) {
				if (isNegative)
					g.setColor(ChartColorPattern.transparent(thresholdColors[k], alpha));		// color set for bars from right to left
				else
					g.setColor(ChartColorPattern.transparent(thresholdColors[counts[0]-k-1], alpha));		// color set for bars from left to right
				drawArea(g, (counts[1]+1)*4+(k+1)*4);
			}
		}
	}

	/**
	 * Fills the quad at tVertex[skip..skip+3] with the Graphics2D's current color, so callers must
	 * set the color first; nothing is outlined.
	 */
	public void drawArea(Graphics2D g, int skip){
		int k = skip;
		facePoints[0].x = tVertex[k][0];
		facePoints[0].y = tVertex[k++][1];
		facePoints[1].x = tVertex[k][0];
		facePoints[1].y = tVertex[k++][1];
		facePoints [2].x = tVertex[k][0];
		facePoints [2].y = tVertex[k++][1];
		facePoints [3].x = tVertex[k][0];
		facePoints [3].y = tVertex[k][1];

		areaPath.reset();
		areaPath.moveTo(facePoints[0].x, facePoints[0].y);
		areaPath.lineTo(facePoints[1].x, facePoints[1].y);
		areaPath.lineTo(facePoints[2].x, facePoints[2].y);
		areaPath.lineTo(facePoints[3].x, facePoints[3].y);
	    areaPath.lineTo(facePoints[0].x, facePoints[0].y);

	    g.fill(areaPath);
	}

	/**
	 * Uses the same face table as draw, shifted by skip, so the box's front face starts at
	 * tVertex[skip] and its back face at skip+4. For example, skip 8 with face 0 uses vertices 9,
	 * 10, 14 and 13.
	 */
	public void drawB(Graphics2D g, int endIndex, boolean isOutline, int skip, ChartPenStyle aPen) {
			for (int j=0; j<6; j++) {	// just 6 faces painted
			if (((endIndex>>j)&1)==1) {
				// skip2 restarts from skip for each face because every case moves it.
				int skip2=skip;
				facePath.reset();
				switch (j) {
					case 0: {
							skip2++;

							facePoints[0].x = tVertex[skip2][0];
							facePoints[0].y = tVertex[skip2++][1];
							facePoints[1].x = tVertex[skip2][0];
							facePoints[1].y = tVertex[skip2][1];
							skip2+=4;
							facePoints[2].x = tVertex[skip2][0];
							facePoints[2].y = tVertex[skip2--][1];
							facePoints[3].x = tVertex[skip2][0];
							facePoints[3].y = tVertex[skip2][1];
						}
					break;
					case 1: {
							facePoints[0].x = tVertex[skip2][0];
							facePoints[0].y = tVertex[skip2][1];
							skip2+=3;
							facePoints[1].x = tVertex[skip2][0];
							facePoints[1].y = tVertex[skip2][1];
							skip2+=4;
							facePoints[2].x = tVertex[skip2][0];
							facePoints[2].y = tVertex[skip2][1];
							skip2-=3;
							facePoints[3].x = tVertex[skip2][0];
							facePoints[3].y = tVertex[skip2][1];
						}
					break;
					case 2: {
							skip2+=4;
							facePoints[0].x = tVertex[skip2][0];
							facePoints[0].y = tVertex[skip2++][1];
							facePoints[1].x = tVertex[skip2][0];
							facePoints[1].y = tVertex[skip2++][1];
							facePoints[2].x = tVertex[skip2][0];
							facePoints[2].y = tVertex[skip2++][1];
							facePoints[3].x = tVertex[skip2][0];
							facePoints[3].y = tVertex[skip2][1];
						}
					break;
					case 3: {
							facePoints[0].x = tVertex[skip2][0];
							facePoints[0].y = tVertex[skip2++][1];
							facePoints[1].x = tVertex[skip2][0];
							facePoints[1].y = tVertex[skip2++][1];
							facePoints[2].x = tVertex[skip2][0];
							facePoints[2].y = tVertex[skip2++][1];
							facePoints[3].x = tVertex[skip2][0];
							facePoints[3].y = tVertex[skip2][1];
						}
					break;
					case 4: {
							skip2+=3;
							facePoints [0].x = tVertex[skip2][0];
							facePoints [0].y = tVertex[skip2--][1];
							facePoints [1].x = tVertex[skip2][0];
							facePoints [1].y = tVertex[skip2][1];
							skip2+=4;
							facePoints [2].x = tVertex[skip2][0];
							facePoints [2].y = tVertex[skip2++][1];
							facePoints [3].x = tVertex[skip2][0];
							facePoints [3].y = tVertex[skip2][1];
						}
					break;
					case 5: {
							facePoints [0].x = tVertex[skip2][0];
							facePoints [0].y = tVertex[skip2++][1];
							facePoints [1].x = tVertex[skip2][0];
							facePoints [1].y = tVertex[skip2][1];
							skip2+=4;
							facePoints [2].x = tVertex[skip2][0];
							facePoints [2].y = tVertex[skip2--][1];
							facePoints [3].x = tVertex[skip2][0];
							facePoints [3].y = tVertex[skip2][1];
						}
					break;
				}

				facePath.moveTo(facePoints[0].x, facePoints[0].y);
				facePath.lineTo(facePoints[1].x, facePoints[1].y);
				facePath.lineTo(facePoints[2].x, facePoints[2].y);
				facePath.lineTo(facePoints[3].x, facePoints[3].y);
				facePath.lineTo(facePoints[0].x, facePoints[0].y);

				//-------------------------------------------------
				if ( pattern != null) {
					pattern.fill(g, facePath );
				}
				if ( isOutline) {
                    aPen.draw(g, facePath);
				}
				if ( isSelected) {
					ChartGraphicsUtil.drawSelectedShape(g, facePath); // draw selected shape of 3D obj.
				}
		    }
		}//next face
	}

	/**
	 * Any exception from inBar1, such as an index past the end of tVertex, is reported as a miss.
	 */
	public boolean inBar(int series, int item, int x, int y){
		boolean isInBar = false;
		try {
			if (!isInBar) isInBar = inBar1(series, item, x, y);
		} catch (Exception e) {
			isInBar = false;
		}

		return isInBar;
	}

	/**
	 * Tests the point against six faces of the whole stack, built from front face 0..3 and the
	 * back face of the last box at 4+counts[1]*4. No face mask is applied, the areas are not
	 * tested, and the method returns at the first face that contains the point. With counts[1] = 2
	 * the back face is 12..15, so face 0 becomes 1, 2, 14, 13.
	 */
	public boolean inBar1(int series, int item, int x, int y){
		for (int j=0; j<6; j++) {	// the six faces spanning the whole stacked block
			int skip2=0;
			switch (j) {
				case 0: {
						skip2++;

						facePoints[0].x = tVertex[skip2][0];
						facePoints[0].y = tVertex[skip2++][1];
						facePoints[1].x = tVertex[skip2][0];
						facePoints[1].y = tVertex[skip2][1];
						skip2+=(4+counts[1]*4);
						facePoints[2].x = tVertex[skip2][0];
						facePoints[2].y = tVertex[skip2--][1];
						facePoints[3].x = tVertex[skip2][0];
						facePoints[3].y = tVertex[skip2][1];
					}
				break;
				case 1: {
						facePoints[0].x = tVertex[skip2][0];
						facePoints[0].y = tVertex[skip2][1];
						skip2+=3;
						facePoints[1].x = tVertex[skip2][0];
						facePoints[1].y = tVertex[skip2][1];
						skip2+=(4+counts[1]*4);
						facePoints[2].x = tVertex[skip2][0];
						facePoints[2].y = tVertex[skip2][1];
						skip2-=3;
						facePoints[3].x = tVertex[skip2][0];
						facePoints[3].y = tVertex[skip2][1];
					}
				break;
				case 2: {
						skip2+=(4+counts[1]*4);
						facePoints[0].x = tVertex[skip2][0];
						facePoints[0].y = tVertex[skip2++][1];
						facePoints[1].x = tVertex[skip2][0];
						facePoints[1].y = tVertex[skip2++][1];
						facePoints[2].x = tVertex[skip2][0];
						facePoints[2].y = tVertex[skip2++][1];
						facePoints[3].x = tVertex[skip2][0];
						facePoints[3].y = tVertex[skip2][1];
					}
				break;
				case 3: {
						facePoints[0].x = tVertex[skip2][0];
						facePoints[0].y = tVertex[skip2++][1];
						facePoints[1].x = tVertex[skip2][0];
						facePoints[1].y = tVertex[skip2++][1];
						facePoints[2].x = tVertex[skip2][0];
						facePoints[2].y = tVertex[skip2++][1];
						facePoints[3].x = tVertex[skip2][0];
						facePoints[3].y = tVertex[skip2][1];
					}
				break;
				case 4: {
						skip2+=3;
						facePoints [0].x = tVertex[skip2][0];
						facePoints [0].y = tVertex[skip2--][1];
						facePoints [1].x = tVertex[skip2][0];
						facePoints [1].y = tVertex[skip2][1];
						skip2+=(4+counts[1]*4);
						facePoints [2].x = tVertex[skip2][0];
						facePoints [2].y = tVertex[skip2++][1];
						facePoints [3].x = tVertex[skip2][0];
						facePoints [3].y = tVertex[skip2][1];
					}
				break;
				case 5:	{
						facePoints [0].x = tVertex[skip2][0];
						facePoints [0].y = tVertex[skip2++][1];
						facePoints [1].x = tVertex[skip2][0];
						facePoints [1].y = tVertex[skip2][1];
						skip2+=(4+counts[1]*4);
						facePoints [2].x = tVertex[skip2][0];
						facePoints [2].y = tVertex[skip2--][1];
						facePoints [3].x = tVertex[skip2][0];
						facePoints [3].y = tVertex[skip2][1];
					}
				break;
			}
			facePath.reset();
			facePath.moveTo(facePoints[0].x, facePoints[0].y);
			facePath.lineTo(facePoints[1].x, facePoints[1].y);
			facePath.lineTo(facePoints[2].x, facePoints[2].y);
			facePath.lineTo(facePoints[3].x, facePoints[3].y);
			facePath.lineTo(facePoints[0].x, facePoints[0].y);
			// Containment follows the path's default non-zero winding rule.
			if( facePath.contains(x,y)) {
		    	return true;
		  	}
		}
		return false;
	}

	/**
	 * Lists the coordinates of the shown faces so the cube can be used as an area on an HTML page.
	 * @param   indent: Starting x,y offset of object from edge of component's display area
	 * @param   endIndex: one bit per face, set for each face to list
	 * @return  Vector contain all area's shape in string type (HTML format)
	 */
	public Vector CubeToHtml(int fill, int lineWidth, Point indent, int endIndex) {
		// sbuf is reused for every face and cleared after each face's string is stored.
		Vector theVector = new Vector();
		StringBuffer sbuf = new StringBuffer(24);
		for (int j=0; j<6; j++) {	// just 6 faces painted
			if (((endIndex>>j)&1)==1) {
				int skip=0;
				switch (j) {
					case 0: {
							skip++;
							facePoints[0].x = tVertex[skip][0];
							facePoints[0].y = tVertex[skip++][1];
							facePoints[1].x = tVertex[skip][0];
							facePoints[1].y = tVertex[skip][1];
							skip+=4;
							facePoints[2].x = tVertex[skip][0];
							facePoints[2].y = tVertex[skip--][1];
							facePoints[3].x = tVertex[skip][0];
							facePoints[3].y = tVertex[skip][1];
						}
					break;
					case 1: {
							facePoints[0].x = tVertex[skip][0];
							facePoints[0].y = tVertex[skip][1];
							skip+=3;
							facePoints[1].x = tVertex[skip][0];
							facePoints[1].y = tVertex[skip][1];
							skip+=4;
							facePoints[2].x = tVertex[skip][0];
							facePoints[2].y = tVertex[skip][1];
							skip-=3;
							facePoints[3].x = tVertex[skip][0];
							facePoints[3].y = tVertex[skip][1];
						}
					break;
					case 2: {
							skip+=4;
							facePoints[0].x = tVertex[skip][0];
							facePoints[0].y = tVertex[skip++][1];
							facePoints[1].x = tVertex[skip][0];
							facePoints[1].y = tVertex[skip++][1];
							facePoints[2].x = tVertex[skip][0];
							facePoints[2].y = tVertex[skip++][1];
							facePoints[3].x = tVertex[skip][0];
							facePoints[3].y = tVertex[skip][1];
						}
					break;
					case 3: {
							facePoints[0].x = tVertex[skip][0];
							facePoints[0].y = tVertex[skip++][1];
							facePoints[1].x = tVertex[skip][0];
							facePoints[1].y = tVertex[skip++][1];
							facePoints[2].x = tVertex[skip][0];
							facePoints[2].y = tVertex[skip++][1];
							facePoints[3].x = tVertex[skip][0];
							facePoints[3].y = tVertex[skip][1];
						}
					break;
					case 4: {
							skip+=3;
							facePoints [0].x = tVertex[skip][0];
							facePoints [0].y = tVertex[skip--][1];
							facePoints [1].x = tVertex[skip][0];
							facePoints [1].y = tVertex[skip][1];
							skip+=4;
							facePoints [2].x = tVertex[skip][0];
							facePoints [2].y = tVertex[skip++][1];
							facePoints [3].x = tVertex[skip][0];
							facePoints [3].y = tVertex[skip][1];
						}
					break;
					case 5: {
						    facePoints [0].x = tVertex[skip][0];
							facePoints [0].y = tVertex[skip++][1];
							facePoints [1].x = tVertex[skip][0];
							facePoints [1].y = tVertex[skip][1];
							skip+=4;
							facePoints [2].x = tVertex[skip][0];
							facePoints [2].y = tVertex[skip--][1];
							facePoints [3].x = tVertex[skip][0];
							facePoints [3].y = tVertex[skip][1];
						}
					break;
				}

				// The casts truncate toward zero, so 12.7 becomes 12 and -0.5 becomes 0, before
				// indent is added.
				x[0] =(int)facePoints[0].x;
				y[0] =(int)facePoints[0].y;
				x[1] =(int)facePoints[1].x;
				y[1] =(int)facePoints[1].y;
				x[2] =(int)facePoints[2].x;
				y[2] =(int)facePoints[2].y;
				x[3] =(int)facePoints[3].x;
				y[3] =(int)facePoints[3].y;

			    for (int i = 0; i < 4; i++) {
					// Each corner is written as x,y followed by a comma, and the repeated first
					// corner closes the string without one. With indent (5,5) and corners
					// (5,15),(25,15),(25,35),(5,35) the result is 10,20,30,20,30,40,10,40,10,20.
					sbuf.append(x[i] + indent.x).append(',').append(y[i] + indent.y).append(',');
				}

   				// close the polygon back at its first point
				sbuf.append(x[0] + indent.x).append(',').append(y[0] + indent.y);
		    	theVector.addElement(sbuf.toString());
		    	sbuf.setLength(0);
		    }// end IF

		}// next j
		return theVector;
	}

	/**
	 * updateXUnit: shifts the x coordinates of vertices 4..7 so they keep the offset
	 * that vertex 4 has from vertex 0.
	 */
	public synchronized void updateXUnit() {
		// Example: front x values 10, 20, 20, 10 with tVertex[4] x at 15 give an increment of 5,
		// so the back x values become 15, 25, 25, 15 and vertex 4 keeps its value. Only x changes,
		// and vertices past 7 are left alone.
		if (tVertex.length>4) {
			float increment = tVertex[4][0] -tVertex[0][0];
			for (int i=0; i<4; i++) {
				tVertex[i+4][0] = tVertex[i][0] + increment;
			}
		}
	}

	/**
	 * Stored only for getPen; drawing uses the pen passed to draw or drawB.
	 */
	public void setPen(ChartPenStyle aPen) {
		pen = aPen;
	}

	public ChartPenStyle getPen() {
		return pen;
	}

	/**
	 * Passing null turns off face filling in draw and drawB.
	 */
	public void setPattern(ChartFillPattern aPattern) {
		pattern = aPattern;
	}

	public ChartFillPattern getPattern() {
		return pattern;
	}

	public void setShownFaces(int aShownFaces) {
		shownFaces = aShownFaces;
	}

	public int getShownFaces() {
		return shownFaces;
	}

	public void select() {
	}

	/**
	 * Keeps the caller's array itself, so later changes to it affect drawing. The array needs at
	 * least three entries, and thresholdColors must hold at least counts[0] colors.
	 */
	public void setNumber(int[] counts){
		this.counts = counts;
	}

	/**
	 * The first and last flags apply to whichever group each draw method paints first and last: in
	 * draw1 that is leading then trailing, and in draw2 trailing then leading.
	 */
	public void setBVPosition(boolean menuItem1, boolean menuItem2, boolean menuItem3) {
		paintFirst = menuItem1;
		paintMiddle = menuItem2;
		paintLast = menuItem3;
	}

	/**
	 * Keeps the given array itself rather than a copy; alpha is applied each time an area's color
	 * is chosen.
	 */
	public void setThresholdColor(Color[] fillColor,float alpha){
		thresholdColors = new Color[fillColor.length];
		thresholdColors = fillColor;
		this.alpha = alpha;
	}

	public void setCubeNegative(boolean negative) {
		this.negative = negative;
	}

	public void isNullValueBar(boolean nullValueBar) {
		this.nullValueBar = nullValueBar;
	}

	public boolean getCubeNegative(){
		return this.negative;
	}

	/**
	 * Builds the six-point outline of the whole stack. On the front face it picks the vertices
	 * with the smallest x, largest x and smallest y. On the back face of the last box, starting at
	 * 4+counts[1]*4, it picks the smallest x, largest x and largest y. Because the tests use <=
	 * and >=, ties go to the later vertex. The path runs front minX, back minX, back maxY, back
	 * maxX, front maxX, front minY, then back to the start.
	 */
	public Shape toHtml(){
		minX = 0;
		maxX = 0;
		minY = 0;
		backMinX = 4+counts[1]*4;
		backMaxX = 4+counts[1]*4;
		backMaxY = 4+counts[1]*4;
		for (int i=0; i<4; i++){
			minX = tVertex[i][0]<=tVertex[minX][0] ? i: minX;
			maxX = tVertex[i][0]>=tVertex[maxX][0] ? i: maxX;
			minY = tVertex[i][1]<=tVertex[minY][1] ? i: minY;
			// The back search starts from the first vertex of the back face of the last stacked
			// block.
			backMinX = tVertex[i+4+counts[1]*4][0]<=tVertex[backMinX][0] ? i+4+counts[1]*4: backMinX;
			backMaxX = tVertex[i+4+counts[1]*4][0]>=tVertex[backMaxX][0] ? i+4+counts[1]*4: backMaxX;
			backMaxY= tVertex[i+4+counts[1]*4][1]>=tVertex[backMaxY][1] ? i+4+counts[1]*4: backMaxY;
		}

		// For a negative bar the front and back picks trade places, so points one, five and six of
		// the outline come from the back face and points two to four from the front face;
		// outlineSwap holds the front picks during the exchange.
		if (negative) {
			outlineSwap[0] = minX; outlineSwap[1] = maxX; outlineSwap[2] = minY;
			minX = backMinX; maxX = backMaxX; minY = backMaxY;
			backMinX = outlineSwap[0]; backMaxX = outlineSwap[1]; backMaxY = outlineSwap[2];
		}

		outlinePath.reset();
		outlinePath.moveTo(tVertex[minX][0], tVertex[minX][1]);
		outlinePath.lineTo(tVertex[backMinX][0], tVertex[backMinX][1]);
		outlinePath.lineTo(tVertex[backMaxY][0], tVertex[backMaxY][1]);
		outlinePath.lineTo(tVertex[backMaxX][0], tVertex[backMaxX][1]);
		outlinePath.lineTo(tVertex[maxX][0], tVertex[maxX][1]);
		outlinePath.lineTo(tVertex[minY][0], tVertex[minY][1]);
		outlinePath.lineTo(tVertex[minX][0], tVertex[minX][1]);

		return outlinePath;
	}
	public void setSelectedStatus(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
