/*
 * Widens GregorianCalendar's protected computeFields and computeTime to public and ignores an
 * IllegalArgumentException from computeFields; setHMS sets the 24-hour hour, minute and second.
 */
package jet.formula;

import java.util.GregorianCalendar;

public class MyCalendar  extends GregorianCalendar {
  public MyCalendar() {
    super();
  }
  public MyCalendar(int y, int m, int d, int hh, int mm, int ss) {
    super(y, m, d, hh, mm, ss);
  }

  long  timeMillis() 
  {
        return this.getTimeInMillis();
  }

  void setTimeMillis(long millis) 
  {
    this.setTimeInMillis(millis);
  }

  @Override
  public void computeFields()
  {
    try {
      super.computeFields();
    } catch (IllegalArgumentException e) {
    }
  }

  @Override
  public void computeTime() {
    super.computeTime();
  }

  public void setHMS(int h, int m, int s) 
  {
    this.set(HOUR_OF_DAY, h);
    this.set(MINUTE, m);
    this.set(SECOND, s);
  }

}
