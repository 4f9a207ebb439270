/*
 * Draws the walls and floor of a 3D chart box and fills striped bands on the walls between tick
 * positions. locate builds eight box corners from the paper's lengths, and transform projects them
 * to 2D. paint then runs drawWalls, boundFillWalls and drawSidesOfWalls. drawWalls picks the face
 * each of the three walls shows and stores it in wallFaces, which the other two steps read, so it
 * must run first. init must run before any painting, because it creates the three ChartWall
 * objects.
 */
package chart.chart3d;

import chart.ChartWall;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Chart3DWalls
{
	/**
	 * Face index the floor gets for j = 1 (2*1+1); when that bit of the shown-face mask is set,
	 * drawWalls skips the floor.
	 */
	protected static int floor = 3;
	/**
	 * Index 0 is the YZ wall, 1 the floor and 2 the XY wall, as in the getters below; the slots
	 * stay null until init runs.
	 */
	protected ChartWall[] wall = new ChartWall[3];
	protected Chart3DPaper paper;
	protected ChartCompass compass;
	/**
	 * The eight box corners from locate; their projected tVertex rows feed each paint step.
	 */
	protected ChartBlock walls;
	protected float len[];
	protected ChartFillPattern[] pattern;
	protected ChartFillPattern pattern2;
	protected ChartPenStyle[] wallBorder;
	boolean boundFillEnabled = true;
	// 0-yz; 1-floor; 2-xy
	Point2D.Float[][] wallFaces;

	public Chart3DWalls(Chart3DPaper aPaper)
	{
		paper = aPaper;
		walls = new ChartBlock();
	}

	/**
	 * Order matters: drawWalls rebuilds wallFaces for the next two steps, and the sides are drawn
	 * after the bands.
	 */
	public void paint(Graphics2D g)
	{ 
		drawWalls(g, walls.tVertex);
		boundFillWalls(g);
		drawSidesOfWalls(g, walls.tVertex);
	}

	/**
	 * For wall j, bits 2j and 2j+1 of the compass mask choose face 2j or 2j+1, and a clear odd bit
	 * wins over a clear even bit. With no compass the mask is 0, so faces 1, 3 and 5 are used. A
	 * face is stored in wallFaces even when the show flags hide it.
	 */
	public void drawWalls(Graphics2D g, float[][] aWall)
	{
		compass = paper.getCompass();
		int fill, i = 0, j;
		if (compass != null)
			fill=compass.shownFace(aWall, 0);
		else
			fill=0;
		// Rebuilt on each call, so a skipped floor leaves wallFaces[1] null for the later steps.
		wallFaces=new Point2D.Float[3][];
		for (j = 0; j < 3; j++)
		{
			if ((fill >> (j * 2) & 1) != 1)
				i = j * 2;
			// Example: with bit 3 set and bit 2 clear, j = 1 picks face 2 but then skips the
			// floor.
			if ((fill >> (j * 2 + 1) & 1) != 1)
				i = j * 2 + 1;
			else
				if (j * 2 + 1 == floor)
					continue;
			if (aWall != null)
			{
				Point2D.Float[] wallFace=Chart3DGraphicsUtil.getFace(aWall, 0, i);
				wallFaces[j]=wallFace;
  				if (j==1) {  // floor
  					if (paper.properties.isShowFloor()) {
  						wall[j].setPoint(wallFace);
  						wall[j].draw(g);
  					}
  				}
  				else
  					if (paper.properties.isShowWall()) {
  						wall[j].setPoint(wallFace);
  						wall[j].draw(g);
  					}
			}
		}
	}

	/**
	 * Needs wallFaces from an earlier drawWalls call. The floor's sides follow isShowWall, not
	 * isShowFloor.
	 */
	public void drawSidesOfWalls(Graphics2D g, float[][] aWall)
	{
		for (int j = 0; j < 3; j++)
		{
			if (paper.properties.isShowWall())
				if (aWall != null)
					if (wallFaces[j]!=null)
						{
							wall[j].setPoint(wallFaces[j]);
							wall[j].drawSides(g);
		  				}
		}
	}
	
	/**
	 * Used by boundFillWalls to test tick vertices against the YZ and XY wall faces.
	 */
	boolean isNearFaces(float x, float y, Point2D.Float[] wallFace0, Point2D.Float[] wallFace1) {
		if(isNearFace(x, y, wallFace0) || isNearFace(x, y, wallFace1))
			return true;
		else
			return false;
	}

	/**
	 * Edges run 0-1, 1-2, 2-3 and 3-0, so the face needs four points. Line2D.ptLineDist measures
	 * to the infinite line through each edge, so a point beyond an edge but in line with it also
	 * counts. A null face gives false.
	 */
	private boolean isNearFace(float x, float y, Point2D.Float[] wallFace) {
		if (wallFace!=null) {
			Line2D line0 = new Line2D.Float(wallFace[0], wallFace[1]);
			Line2D line1 = new Line2D.Float(wallFace[1], wallFace[2]);
			Line2D line2 = new Line2D.Float(wallFace[2], wallFace[3]);
			Line2D line3= new Line2D.Float(wallFace[3], wallFace[0]);
			if (line0.ptLineDist(x, y)<1 || line1.ptLineDist(x, y)<1 || line2.ptLineDist(x, y)<1 || line3.ptLineDist(x, y)<1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills bands between consecutive groups of four projected vertices of the axes' yTickPos
	 * block. Each band covers the half of the gap nearest the lower group. stake[1] is mapped to a
	 * corner s. The single pass fills along corners s-1 and s when both ends of that edge lie near
	 * a wall face, and along s+1 and s+2 otherwise. The double pass does the same with s+2 and
	 * s+3, and otherwise s and s+1.
	 */
	public void boundFillWalls(Graphics2D g) {
		boundFillEnabled = paper.getProperties().getWallProperties().isBoundFill();
		if (paper.properties.isShowWall() && boundFillEnabled)
		{
			GeneralPath path = new GeneralPath();
			int fill = paper.getShownFace();
			
			  	ChartBlock vb = paper.getAxes().yTickPos;
				float[][] tempA = vb.tVertex;
				// local copy: the axes' own stake array is not modified
				int[] stake = paper.getAxes().getStake().clone();
				// Group j holds vertices 4j to 4j+3, and n groups give n - 1 bands. Fewer than
				// four vertices make the array size negative.
				int n = vb.vCount / 4;
				float[][] a = new float[4][2];
				float[][] b = new float[4][2];
				Point2D.Float[][] boundFillPoint = new Point2D.Float[n - 1][4];
  				int base = 0, sign = 1;
  				if ((fill >> 5 & 1) == 1)
  					base = 1;
  				// Example: stake[1] = 1 becomes 3, and with bit 5 of the mask set, (3 + 2) % 4 =
  				// 1. Without bit 5, a negative value is raised by two and sign = 0 skips the
  				// single pass.
  				if (stake[1] == 1)
  					stake[1] = 3;
  				else
  					if (stake[1] == 2)
  						stake[1] = 0;
  				if (base != 0)
  					stake[1] = (stake[1] + 2) % 4;
  				else
  					if (stake[1] < 0)
  					{
  						stake[1] += 2;
  						sign = 0;
  					}
				// One helper wall, styled with wall[0]'s pattern2 and border, paints both passes;
				// w and boundFillPoint are refilled between the two boundFill calls.
				ChartWall w = new ChartWall();
        if (sign != 0 && boundFillEnabled) {
          boolean near0=false, near1=false, near2=false, near3=false;
          int fillType=0;
  				
          // VVVVV single boundfill		
	      	near2=isNearFaces(tempA[(n-1)*4+stake[1]][0], tempA[(n-1)*4+stake[1]][1], wallFaces[0], wallFaces[2]);
	      	near3=isNearFaces(tempA[(n-1)*4+(stake[1]+3)%4][0], tempA[(n-1)*4+(stake[1]+3)%4][1], wallFaces[0], wallFaces[2]);
  				// Each case tests the matching corners of group 0. If all four ends lie near a
  				// face, the odd fillType is used; otherwise the even one.
  				switch (stake[1]) {
	        case 0: {
	          near0=isNearFaces(tempA[0][0], tempA[0][1], wallFaces[0], wallFaces[2]);
	          near1=isNearFaces(tempA[3][0], tempA[3][1], wallFaces[0], wallFaces[2]);
	          near2=isNearFaces(tempA[(n-1)*4+stake[1]][0], tempA[(n-1)*4+stake[1]][1], wallFaces[0], wallFaces[2]);
	          near3=isNearFaces(tempA[(n-1)*4+stake[1]+3][0], tempA[(n-1)*4+stake[1]+3][1], wallFaces[0], wallFaces[2]);
	        	if (near0 && near1 && near2 && near3) {
	        		fillType=1;
	        	} else { 
	        		fillType=2;
	        	}
	        	break;
	        }
	        case 1: {
	          near0=isNearFaces(tempA[1][0], tempA[1][1], wallFaces[0], wallFaces[2]);
	          near1=isNearFaces(tempA[0][0], tempA[0][1], wallFaces[0], wallFaces[2]);
	        	if (near0 && near1 && near2 && near3) {
	        		fillType=3;
	        	} else { 
	        		fillType=4;
	        	}
	        	break;
	        }
				  case 2: {
	          near0=isNearFaces(tempA[2][0], tempA[2][1], wallFaces[0], wallFaces[2]);
	          near1=isNearFaces(tempA[1][0], tempA[1][1], wallFaces[0], wallFaces[2]);
	        	if (near0 && near1 && near2 && near3) {
	        		fillType=5;
	        	} else { 
	        		fillType=6;
	        	}
	        	break;
	        }
				  case 3: {
	          near0=isNearFaces(tempA[3][0], tempA[3][1], wallFaces[0], wallFaces[2]);
	          near1=isNearFaces(tempA[2][0], tempA[2][1], wallFaces[0], wallFaces[2]);
	        	if (near0 && near1 && near2 && near3) {
	        		fillType=7;
	        	} else { 
	        		fillType=8;
	        	}
	        	break;
	        }
  					default:
  						break;
  					}
	      	// Example: fillType 1 with stake[1] = 0 takes corners 0 and 3 of group j and of group
	      	// j + 1.
	      	for (int j=0;j<n-1;j++) {
	      		switch (fillType) {
	      		case 1:
							a[0] = tempA[j * 4 + stake[1]];
							a[1] = tempA[j * 4 + stake[1] + 3];
							a[2] = tempA[(j + 1) * 4 + stake[1]];
							a[3] = tempA[(j + 1) * 4 + stake[1] + 3];
	      			break;
	      		case 2:
							a[0] = tempA[j * 4 + stake[1] + 1];
							a[1] = tempA[j * 4 + stake[1] + 2];
							a[2] = tempA[(j + 1) * 4 + stake[1] + 1];
							a[3] = tempA[(j + 1) * 4 + stake[1] + 2];
	      			break;
	      		case 3:
							a[0] = tempA[j * 4 + stake[1]];
							a[1] = tempA[j * 4 + stake[1] - 1];
							a[2] = tempA[(j + 1) * 4 + stake[1]];
							a[3] = tempA[(j + 1) * 4 + stake[1] - 1];
	      			break;
	      		case 4:
							a[0] = tempA[j * 4 + stake[1] + 1];
							a[1] = tempA[j * 4 + stake[1] + 2];
							a[2] = tempA[(j + 1) * 4 + stake[1] + 1];
							a[3] = tempA[(j + 1) * 4 + stake[1] + 2];
	      			break;
	      		case 5:
							a[0] = tempA[j * 4 + stake[1]];
							a[1] = tempA[j * 4 + stake[1] - 1];
							a[2] = tempA[(j + 1) * 4 + stake[1]];
							a[3] = tempA[(j + 1) * 4 + stake[1] - 1];
	      			break;
	      		case 6:
							a[0] = tempA[j * 4 + stake[1] + 1];
							a[1] = tempA[j * 4 + stake[1] - 2];
							a[2] = tempA[(j + 1) * 4 + stake[1] + 1];
							a[3] = tempA[(j + 1) * 4 + stake[1] - 2];
	      			break;
	      		case 7:
							a[0] = tempA[j * 4 + stake[1]];
							a[1] = tempA[j * 4 + stake[1] - 1];
							a[2] = tempA[(j + 1) * 4 + stake[1]];
							a[3] = tempA[(j + 1) * 4 + stake[1] - 1];
	      			break;
	      		case 8:
							a[0] = tempA[j * 4 + stake[1] - 3];
							a[1] = tempA[j * 4 + stake[1] - 2];
							a[2] = tempA[(j + 1) * 4 + stake[1] - 3];
							a[3] = tempA[(j + 1) * 4 + stake[1] - 2];
	      			break;
        default:
          break;
					}
  					// b[2] and b[3] are midpoints toward group j + 1: a[0] = (0, 0) and a[2] = (0,
  					// 10) give b[2] = (0, 5). b[0] and b[1] alias tempA rows but are only read.
  					b[0] = a[0];
  					b[1] = a[1];
  					b[2][0] = (a[0][0] + a[2][0]) / 2;
  					b[2][1] = (a[0][1] + a[2][1]) / 2;
  					b[3][0] = (a[1][0] + a[3][0]) / 2;
  					b[3][1] = (a[1][1] + a[3][1]) / 2;
  					// The order b0, b1, b3, b2 traces the quad around its edge, not across a
  					// diagonal.
  					boundFillPoint[j][0] = new Point2D.Float(b[0][0], b[0][1]);
  					boundFillPoint[j][1] = new Point2D.Float(b[1][0], b[1][1]);
  					boundFillPoint[j][2] = new Point2D.Float(b[3][0], b[3][1]);
  					boundFillPoint[j][3] = new Point2D.Float(b[2][0], b[2][1]);
	    	}
				w.setPattern(wall[0].getProperties().getPattern2());
				w.setPen(wall[0].getProperties().getBorder());
				w.setBoundFillPoint(boundFillPoint);
				w.boundFill(g);
          } // ^^^^^ single boundfill		
        // Does not check sign, so it also fills when the single pass was skipped.
        if (boundFillEnabled) {
          boolean near0=false, near1=false, near2=false, near3=false;
          int fillType=0;
  				
          // VVVVV double boundfill		
  				switch (stake[1]) {
	        case 0: {
	          near0=isNearFaces(tempA[2][0], tempA[2][1], wallFaces[0], wallFaces[2]);
	          near1=isNearFaces(tempA[3][0], tempA[3][1], wallFaces[0], wallFaces[2]);
	          near2=isNearFaces(tempA[(n-1)*4+stake[1]+2][0], tempA[(n-1)*4+stake[1]+2][1], wallFaces[0], wallFaces[2]);
	          near3=isNearFaces(tempA[(n-1)*4+stake[1]+3][0], tempA[(n-1)*4+stake[1]+3][1], wallFaces[0], wallFaces[2]);
	        	if (near0 && near1 && near2 && near3) {
	        		fillType=1;
	        	} else { 
	        		fillType=2;
	        	}
	        	break;
	        }
	        case 1: {
	          near0=isNearFaces(tempA[0][0], tempA[0][1], wallFaces[0], wallFaces[2]);
	          near1=isNearFaces(tempA[3][0], tempA[3][1], wallFaces[0], wallFaces[2]);
	          near2=isNearFaces(tempA[(n-1)*4+stake[1]-1][0], tempA[(n-1)*4+stake[1]-1][1], wallFaces[0], wallFaces[2]);
	          near3=isNearFaces(tempA[(n-1)*4+stake[1]+2][0], tempA[(n-1)*4+stake[1]+2][1], wallFaces[0], wallFaces[2]);
	        	if (near0 && near1 && near2 && near3) {
	        		fillType=3;
	        	} else { 
	        		fillType=4;
	        	}
	        	break;
	        }
				  case 2: {
	        	// Uses corners 0 and 1 with no nearness test.
	        	fillType=7;
	        	break;
	        }
				  case 3: {
	          near0=isNearFaces(tempA[2][0], tempA[2][1], wallFaces[0], wallFaces[2]);
	          near1=isNearFaces(tempA[1][0], tempA[1][1], wallFaces[0], wallFaces[2]);
	          near2=isNearFaces(tempA[(n-1)*4+stake[1]-1][0], tempA[(n-1)*4+stake[1]-1][1], wallFaces[0], wallFaces[2]);
	          near3=isNearFaces(tempA[(n-1)*4+stake[1]-2][0], tempA[(n-1)*4+stake[1]-2][1], wallFaces[0], wallFaces[2]);
	        	if (near0 && near1 && near2 && near3) {
	        		fillType=5;
	        	} else { 
	        		fillType=6;
	        	}
	        	break;
	        }
  					default:
  						break;
  					}
	      	for (int j=0;j<n-1;j++) {
	      		switch (fillType) {
	      		case 1:
							a[0] = tempA[j * 4 + stake[1] + 2];
							a[1] = tempA[j * 4 + stake[1] + 3];
							a[2] = tempA[(j + 1) * 4 + stake[1] + 2];
							a[3] = tempA[(j + 1) * 4 + stake[1] + 3];
	      			break;
	      		case 2:
							a[0] = tempA[j * 4 + stake[1] + 1];
							a[1] = tempA[j * 4 + stake[1] ];
							a[2] = tempA[(j + 1) * 4 + stake[1] + 1];
							a[3] = tempA[(j + 1) * 4 + stake[1] ];
	      			break;
	      		case 3:
							a[0] = tempA[j * 4 + stake[1] - 1];
							a[1] = tempA[j * 4 + stake[1] + 2];
							a[2] = tempA[(j + 1) * 4 + stake[1] - 1];
							a[3] = tempA[(j + 1) * 4 + stake[1] + 2];
	      			break;
	      		case 4:
							a[0] = tempA[j * 4 + stake[1]];
							a[1] = tempA[j * 4 + stake[1] + 1];
							a[2] = tempA[(j + 1) * 4 + stake[1]];
							a[3] = tempA[(j + 1) * 4 + stake[1] + 1];
	      			break;
	      		case 5:
							a[0] = tempA[j * 4 + stake[1] - 1];
							a[1] = tempA[j * 4 + stake[1] - 2];
							a[2] = tempA[(j + 1) * 4 + stake[1] - 1];
							a[3] = tempA[(j + 1) * 4 + stake[1] - 2];
	      			break;
	      		case 6:
							a[0] = tempA[j * 4 + stake[1]];
							a[1] = tempA[j * 4 + stake[1] - 3];
							a[2] = tempA[(j + 1) * 4 + stake[1]];
							a[3] = tempA[(j + 1) * 4 + stake[1] - 3];
	      			break;
	      		case 7:
							a[0] = tempA[j * 4 + stake[1] - 2];
							a[1] = tempA[j * 4 + stake[1] - 1];
							a[2] = tempA[(j + 1) * 4 + stake[1] - 2];
							a[3] = tempA[(j + 1) * 4 + stake[1] - 1];
	      			break;
        default:
          break;
					}
  					b[0] = a[0];
  					b[1] = a[1];
  					b[2][0] = (a[0][0] + a[2][0]) / 2;
  					b[2][1] = (a[0][1] + a[2][1]) / 2;
  					b[3][0] = (a[1][0] + a[3][0]) / 2;
  					b[3][1] = (a[1][1] + a[3][1]) / 2;
  					boundFillPoint[j][0] = new Point2D.Float(b[0][0], b[0][1]);
  					boundFillPoint[j][1] = new Point2D.Float(b[1][0], b[1][1]);
  					boundFillPoint[j][2] = new Point2D.Float(b[3][0], b[3][1]);
  					boundFillPoint[j][3] = new Point2D.Float(b[2][0], b[2][1]);
	    	}
				w.setPattern(wall[0].getProperties().getPattern2());
				w.setPen(wall[0].getProperties().getBorder());
				w.setBoundFillPoint(boundFillPoint);
				w.boundFill(g);
          } // ^^^^^ end double boundfill		
			
		}
	}

	/**
	 * Writes walls.tVertex, which paint reads, so this must follow locate and come before paint.
	 */
	public void transform(ChartMatrix aMatrix)
	{
		walls.transform(aMatrix);
	}

	public ChartBlock getWalls()
	{
		return walls;
	}

	/**
	 * The YZ and XY walls both take the wall properties, while the floor takes the floor
	 * properties.
	 */
	public void init()
	{
		for (int j = 0; j < 3; j++)
			wall[j] = new ChartWall();
		wall[0].setProperties(paper.properties.getWallProperties());
		wall[1].setProperties(paper.properties.getFloorProperties());
		wall[2].setProperties(paper.properties.getWallProperties());
	}

	public void locate()
	{
		walls.clear();
		addVertex();
	}

	/**
	 * Corners 0 to 3 lie in the y = 0 plane in the order (0,0), (x,0), (x,z), (0,z) over x and z.
	 * Corners 4 to 7 repeat them at y = len[1], so corner k + 4 is corner k moved along y.
	 */
	private void addVertex()
	{
		len = paper.getLength();
		walls.addVertex(0F, 0F, 0F);
		walls.addVertex(len[0], 0F, 0F);
		walls.addVertex(len[0], 0F, len[2]);
		walls.addVertex(0F, 0F, len[2]);
		walls.addVertex(0F, len[1], 0F);
		walls.addVertex(len[0], len[1], 0F);
		walls.addVertex(len[0], len[1], len[2]);
		walls.addVertex(0F, len[1], len[2]);
	}

	public Shape getWallXYAreaPath()
	{
		return wall[2].getSelectedAreaPath();
	}

	public Shape getWallYZAreaPath()
	{
		return wall[0].getSelectedAreaPath();
	}

	public Shape getWallFloorAreaPath()
	{
		return wall[1].getSelectedAreaPath();
	}

	public boolean searchSelectedWallXY(int x, int y)
	{
		return wall[2].searchSelectedWall(x, y);
	}

	public boolean searchSelectedWallYZ(int x, int y)
	{
		return wall[0].searchSelectedWall(x, y);
	}

	public boolean searchSelectedWallFloor(int x, int y)
	{
		return wall[1].searchSelectedWall(x, y);
	}

	public ChartWall getWallXY()
	{
		return wall[2];
	}

	public ChartWall getWallYZ()
	{
		return wall[0];
	}

	public ChartWall getWallFloor()
	{
		return wall[1];
	}
}
