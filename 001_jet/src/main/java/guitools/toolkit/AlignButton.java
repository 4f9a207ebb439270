/*
 * Draws a small AWT button whose icon shows four text-alignment states, and each click moves it to
 * the next one. The current state lives in align. paint draws a bevelled square and six short
 * horizontal lines laid out for that state, and mouseClicked advances the state, repaints and
 * tells the registered AlignListener.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class AlignButton extends Component implements MouseListener
{
  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;
  public static final int JUSTIFY = 3;
  public static final int STATES = 4;
  
  /**
   * One of LEFT, CENTER, RIGHT or JUSTIFY (0 to 3).
   */
  int align = LEFT;
  AlignListener alignChanged;

  public AlignButton()
  {
    super();
    setBackground(Color.lightGray);
    addMouseListener(this);
  }

  public void paint(Graphics g)
  {
    Rectangle bounds = getBounds();
    g.setColor(getBackground());
    g.fillRect(0, 0, bounds.width, bounds.height);
    bounds.x = 2;
    bounds.y = 2;
    bounds.width -= 6;
    bounds.height -= 6;
    g.setColor(Color.gray);
    g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
    g.setColor(Color.white);
    g.drawRect(++bounds.x, ++bounds.y, bounds.width, bounds.height);
    g.setColor(getForeground());
    bounds.width--; bounds.height--;
    // The six lines, 2 pixels apart, span 11 pixels, so this centres them vertically; drawLine's
    // third argument w is an end x coordinate, not a width.
    int x, w, y = bounds.y + Math.round((float)(bounds.height-bounds.y-11)/2)+2,
        i = 0;
    switch(align)
    {
    case LEFT:
        x = bounds.x+3;
        while(i < 6)
        {
          // Odd lines end 2 pixels short; CENTER also indents them 2 pixels, while RIGHT below
          // only indents them.
          w = (i%2 == 0) ? bounds.width : bounds.width-2;
          g.drawLine(x, y, w, y);
          y+=2;
          i++;
        }
        break;
    case CENTER:
        while(i < 6)
        {
          x = (i%2 == 0) ? bounds.x+3 : bounds.x+5;
          w = (i%2 == 0) ? bounds.width : bounds.width-2;
          g.drawLine(x, y, w, y);
          y+=2;
          i++;
        }
        break;
    case RIGHT:
        w = bounds.width;
        while(i < 6)
        {
          x = (i%2 == 0) ? bounds.x+3 : bounds.x+5;
          g.drawLine(x, y, w, y);
          y+=2;
          i++;
        }
        break;
    case JUSTIFY:
        x = bounds.x+3;
        while(i < 6)
        {
          g.drawLine(x, y, bounds.width, y);
          y+=2;
          i++;
        }
        break;
    }
  }

  public void mouseClicked(MouseEvent e)
  {
    // JUSTIFY wraps back to LEFT; the listener is told only of changes made by a click.
    align = (1+align)%4;
    repaint();
    if(alignChanged!=null) alignChanged.alignChanged(align);
  }
  public void mousePressed(MouseEvent e){}
  public void mouseReleased(MouseEvent e){}
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  
  public int getAlign()
  {
    return align;
  }
  
  /**
   * Out-of-range values and the current value are ignored, and the listener is not called.
   */
  public void setAlign(int a)
  {
    if(a == align) return;
    if(a< 0 || a>=4) return;
    align=a;
    repaint();
  }

  public void setAlignListener(AlignListener l)
  {
    alignChanged=l;
  }
}
