/*
 * Holds a polyline element's points, line width, style, color and transparency flag. They are
 * written and read in the same order: three ints, the point count with two ints per point, then
 * the transparency boolean.
 */
package jet.datastream;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSPolyLine
  extends JRObjectResult {
  /**
   * Each row holds the two coordinates of one point; readProperties allocates every row with
   * length 2.
   */
  int[][] polygon = new int[0][2];
  int lineWidth = 0;
  int lineColor = -1;
  int lineStyle = -1;

  boolean lineColorTrans = false;
  public boolean isLineColorTrans() {
    return lineColorTrans;
  }

  public void setLineColorTrans(boolean transparent) {
    this.lineColorTrans = transparent;
  }
  protected void readProperties( DataInput in, DSDataStreamable streamable) throws IOException, JRStopEngineException
  {
    super.readProperties( in, streamable);
    lineWidth = in.readInt();
    lineStyle = in.readInt();
    lineColor = in.readInt();

    int len = in.readInt();
    polygon = new int[len][2];
    for(int i = 0; i < len; i++)
    {
      polygon[i][0] = in.readInt();
      polygon[i][1] = in.readInt();
    }
    lineColorTrans = in.readBoolean();
  }

  protected void writeProperties( DataOutput out) throws IOException
  {
    super.writeProperties( out);
    out.writeInt(lineWidth);
    out.writeInt(lineStyle);
    out.writeInt(lineColor);

    int len = polygon.length;
    out.writeInt(len);
    for (int i = 0; i < len; i++)
    {
      out.writeInt(polygon[i][0]);
      out.writeInt(polygon[i][1]);
    }
    out.writeBoolean(lineColorTrans);
  }

  /**
   * Adds 4 bytes for each of the three ints and the point count, 8 per point and 1 for the
   * boolean. Three points add 16+24+1=41 to the base length.
   */
  protected int propLength()
  {
    int length = super.propLength();
    length += 4;
    length += 4;
    length += 4;
    length += 4;
    length += polygon.length * 4 * 2;

    length ++;
    return length;
  }

  public Object clone()
  {
    return dup(new DSPolyLine());
  }

  /**
   * The polygon array is shared, not copied, so editing a point through one object changes the
   * other.
   */
  public DSPolyLine dup( DSPolyLine obj)
  {
    super.dup( obj);
    obj.lineWidth = lineWidth;
    obj.lineStyle = lineStyle;
    obj.lineColor = lineColor;
    obj.polygon = polygon;
    obj.lineColorTrans = lineColorTrans;
    return obj;
  }

  public int[][] getPolygon()
  {
    return polygon;
  }

  public void setPolygon(int[][] polygon)
  {
    this.polygon = polygon;
  }

  public int getLineWidth()
  {
    return lineWidth;
  }

  public void setLineWidth(int lineWidth)
  {
    this.lineWidth = lineWidth;
  }

  public int getLineColor()
  {
    return lineColor;
  }

  public void setLineColor(int lineColor)
  {
    this.lineColor = lineColor;
  }

  public int getLineStyle()
  {
    return lineStyle;
  }

  public void setLineStyle(int lineStyle)
  {
    this.lineStyle = lineStyle;
  }

  /**
   * Returns null when the line color is transparent. Otherwise lineColor is used as RGB with full
   * opacity, so the default -1 gives white.
   */
  public Color getLineColorValue() {
    Color c = null;
    if (!this.lineColorTrans)
      c = new Color(lineColor);
    return c;
  }
}
