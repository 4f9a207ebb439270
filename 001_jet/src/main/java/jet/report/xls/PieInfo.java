/*
 * Pie chart settings layered on ChartTypeInfo: style flags, exploded percentage, start angle and
 * donut size, with getChartType fixed at 1.
 */
package jet.report.xls;

import com.mirevo.util.JRLog;

public class PieInfo extends ChartTypeInfo
{
  public PieInfo(short datatype_, boolean inShadow_, Info3D info3D_, short style_, short explodedpercent_)
  {
    super(datatype_, inShadow_, info3D_);

    style = style_;

    explodedPercent = explodedpercent_;
  }


  public int getChartType() { return 1; }


  public short getAnStart() { return anStart; }


  public void setAnstart(short newValue) { anStart = newValue; }


  public short getPcDonut() { return pcDonut; }


  public void setPcDonut(short newValue) { pcDonut = newValue; }


  public short getStyle() { return style; }


  public void setStyle(short newValue)  { style = newValue; }


  public short getExplodedPercent() { return explodedPercent; }


  public void setExplodedPercent(short newValue) { explodedPercent = newValue; }


  public boolean hasShadow()
  {
    // Shadow is bit 0 of style, but a 3D chart always reports no shadow, whatever that bit holds.
    if (is3D) return false;

    else return (style & 1) == 1;
  }


  public void setHasShadow(boolean newValue)
  {
    // The bit is changed even for a 3D chart, and the error is only logged afterwards, so
    // hasShadow still returns false in that case.
    style = (short) (newValue ? style | 1 : style & ~1);

    if (is3D) if (JRLog.isError(2))
      JRLog.error(2, new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
  }


  public static final short NORMAL = 0;


  public static final short SHOWLDRLINES = 2;


  short style;


  short anStart = 0;


  short pcDonut = 0;


  short explodedPercent;
}
