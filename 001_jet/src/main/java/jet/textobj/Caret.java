/*
 * Keeps a document caret: it is a Crack whose position is set by the move methods, then relocate
 * asks the line's matching text block to fill in the drawing coordinates that setPos stores. A
 * low-priority thread started by start() wakes every blankVal milliseconds and calls blink, which
 * XOR-draws a two-pixel line so that a second draw erases it. start, pause, resume, stop and kill
 * drive that thread through the started, paused, suspendRequested and killed flags. blink is
 * called under the static lock, shared by every caret, from run, pause and stop.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.StringOutputStream;

public class Caret extends Crack implements Runnable {
  Thread thread; //光标闪烁线程
  int blankVal = 500;//闪烁间隔（毫秒）

  //异步线程必需的
  boolean suspendRequested = false;
  boolean killed = false;

  //drawLine必需的
  private int x1 = 0; //start x location
  private int y1 = 0; // start y location
  private int x2 = 0; // end x location
  private int y2 = 0;
  private int offsetX = 0;
  private int offsetY = 0;

  int colorIndex = 0;
  int graphicsIndex = 0;
  int headIndex = 0;
  int loggerIndex = 0;

  int ndcIndex = 0;
  Color caretColor = blueColor;

  static final Color blueColor = Color.blue;
  static final Color redColor = Color.red;

  /**
   * Static, so the blink drawing and the pause and stop handling of every Caret instance are
   * serialized together.
   */
  static final Object lock = new Object();
  
  //状态三兄弟
  private boolean started = false;//开始了没有
  private boolean running = false;//运行中
  private boolean blinkOn = false;//出不出现在脸上（闪烁咯）
  
  /**
   * When false, blink only flips blinkOn without drawing, so the shown/hidden parity stays correct
   * once drawing resumes.
   */
  private boolean available = false;
  private boolean paused = false;

  
  private Caret() {
    offsetX = 0;
    offsetY = 0;
    logKey = JRLoggingUtil.getNDC(); ;
  }

  public Caret(TextobjHolder r) {
    super(r);
    offsetX = 0;
    offsetY = 0;
    logKey = JRLoggingUtil.getNDC(); ;
  }

  public Caret(TextobjHolder r, int offsetX, int offsetY) {
    super(r);
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    logKey = JRLoggingUtil.getNDC(); ;
  }

  public Caret(Caret c) {
    super(c);
    offsetX = c.offsetX;
    offsetY = c.offsetY;
    logKey = JRLoggingUtil.getNDC(); ;
  }

  public void setOffset(int offsetX, int offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public int getOffX() {
    return offsetX;
  }

  public int getOffY() {
    return offsetY;
  }

  /**
   * Copies the crack's position, then recomputes the screen coordinates; the result is relocate's
   * result.
   */
  boolean moveToCrack(Crack c) {
    super.set(c);
    return relocate();
  }

  public boolean moveTo(CharPoint p) {
    if (p.getObj() == null) {
      return false;
    }

    super.moveTo(p);
    return relocate();
  }

  @Override
  boolean seekObjPos(Obj obj, int pos) {
    super.seekObjPos(obj, pos);
    return relocate();
  }

  /**
   * Keeps the remembered column holder.caretX and aims one pixel above the current line's top, so
   * the page places the caret on the line above.
   */
  boolean moveUp() {
    if (isFirstPara() && isFirstLine()) {
      return false;
    }
    moveToPos(holder.caretX, getLine().y - 1);
    return true;
  }

  boolean moveDown() {
    if (isLastPara() && isLastLine()) {
      return false;
    }

    // One pixel below the current line's bottom edge, which selects the next line.
    moveToPos(holder.caretX, getLine().y + getLine().height + 1);
    return true;
  }

  void moveToPos(int x, int y) {
    getPage().moveCaretToPoint(x, y, this);
  }

  public void setPos(int startX, int startY, int endX, int endY) {
    x1 = startX;
    y1 = startY;
    x2 = endX;
    y2 = endY;
  }

  //在当前行中逐个字符累计宽度，找到光标所在的文本块后由它定位光标
  public boolean relocate() {
    // Inside a field, an offset past the end of its obj is pulled back and retried, e.g. objPos 7
    // in a 5-char obj moves rtfPos back by 2.
    if (insideField()) {
      CharPoint aCP = getRightCharPointTemp();
      if( aCP == null ) return false ;
      int aSize = aCP.getObj().getTextSize();
      if (aCP.getObjPos() > aSize) {
        rtfPos = rtfPos - (aCP.getObjPos() - aSize);
        return relocate();
      }
    }
    // Must run before getLine and posInLine are read by the walk below.
    mapToHolder();
    TabHolder tabHolder = (TabHolder) (getLine().getHead());
    int x = 0;
    while (tabHolder != null) {
      TextHolder textHolder = (TextHolder) (tabHolder.getHead());
      while (textHolder != null) {
        // Walks text blocks accumulating character counts; the first block whose end reaches posInLine
        // owns the caret, e.g. blocks of 3 and 4 with posInLine = 5 select the second block.
        if (x + textHolder.chrSize >= posInLine) {
          textHolder.locateCaret(this);
          return true;
        }
        x += textHolder.chrSize;
        textHolder = (TextHolder) textHolder.getNext();
      } //loop textHolder
      tabHolder = (TabHolder) tabHolder.getNext();
    } //loop tabHolder
    // Reached when posInLine lies beyond every block on the line; the caret is not repositioned.
    return false;
  } //relocate()

  public void setColor(Color color) {
    caretColor = color;
  }

  /**
   * blinkOn only stays in step with the screen if every visible draw is paired with an erasing
   * draw; a missing owner or Graphics returns without toggling.
   */
  private void blink() {
    if (!running) {
      return;
    }
    if (!available) {
      blinkOn = !blinkOn;
      return;
    }
    Graphics graphics = null;

    try {
      graphics = (holder.getOwner()).getGraphics();
    }
    catch (NullPointerException ex) {
      return;
    }
    if (graphics == null) {
      return;
    }

    graphics.setClip(holder.validRect());

    //异或模式绘制，再绘制一次即可擦除光标
    graphics.setXORMode(caretColor);

    if (graphics.getColor().equals(Color.orange)) {
      graphics.setColor(Color.green);
    }
    else {
      graphics.setColor(Color.orange);
    }

    // Coordinates are shifted by the offset into the drawing surface; the second line one pixel to
    // the right makes the caret two pixels wide.
    graphics.drawLine(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY);
    graphics.drawLine(x1 - offsetX + 1, y1 - offsetY, x2 - offsetX + 1, y2 - offsetY);

    graphics.dispose();
    blinkOn = !blinkOn;
  }

  public final void setBlankVal(int val) {
    blankVal = val;
  }

  public final int getBlankVal() {
    return blankVal;
  }

  public void run() {
    // Carries the logging context captured at construction into the blink thread.
    if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
      JRLoggingUtil.setNDC(logKey);
    }

    running = true;
    try {
      while (true) {
        thread.sleep(blankVal);

        if (killed) {
          return;
        }
        else if (suspendRequested) {
          // The thread suspends itself at its next wake-up; start or resume lets it go on.
          thread.suspend();
        }
        synchronized (lock) {
          long oldTime = lastBlinkTime;
          lastBlinkTime = System.currentTimeMillis();
          // Blinks only when started and at least blankVal ms have passed, e.g. with blankVal 500
          // a resume at 1200 ms and a wake-up at 1400 ms give 200 ms, so there is no blink.
          if (started && (lastBlinkTime - oldTime >= blankVal)) {
            blink();
          }
        }
      }
    }
    catch (Exception ex) {
      if (logger.isErrorEnabled()) {
        logger.error("", ex);
      }
    }
  }

  static StringOutputStream heightBuffer = new StringOutputStream();
  static StringOutputStream insideFieldBuffer = new StringOutputStream();
  static PrintWriter heightWriter = new PrintWriter(heightBuffer, true);
  static PrintWriter insideFieldWriter = new PrintWriter(insideFieldBuffer, true);

  /**
   * Returns early if no thread exists or the caret is already paused; if the caret is shown it is
   * erased before suspension.
   */
  public void pause() {
    if (thread == null) {
      return;
    }
    if (paused) {
      return; //reject the second call
    }
    if (thread != null) {
      try {
        synchronized (lock) {
          paused = true;
          suspendRequested = true;
          if (blinkOn) { //remove the caret
            blink();
          }
        }
      }
      catch (Exception ex) {
        if (logger.isErrorEnabled()) {
          logger.error("", ex);
        }
      }
    } //if
  }

  /**
   * Clears paused even when not started, so a later start is not blocked; when started, blink
   * redraws the caret at once.
   */
  public void resume() {
    paused = false;

    if (!started) {
      return;
    }

    blink();
    suspendRequested = false;
    thread.resume();
    lastBlinkTime = System.currentTimeMillis();
  }

  /**
   * The thread stays alive but is told to suspend, and any visible caret is erased under the lock.
   */
  public void stop() {
    started = false;

    if (thread != null) {
      try {
        synchronized (lock) {
          started = false;
          suspendRequested = true;
          if (blinkOn) { //remove the caret
            blink();
          }
        }
      }
      catch (Exception ex) {
        if (logger.isErrorEnabled()) {
          logger.error("", ex);
        }
      }
    } //if
  }

  /**
   * When paused, only started is set, and drawing waits for resume; otherwise the caret is drawn
   * at once and the thread is created or resumed.
   */
  public void start() {
    started = true;
    if (paused) {
      return;
    }
    if (!blinkOn) {
      blink();
    }
    suspendRequested = false;
    killed = false;
    if (thread == null) {
      thread = new Thread(this);
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
    }
    else {
      thread.resume();
    }
    lastBlinkTime = System.currentTimeMillis();
  }

  /**
   * Clearing the thread reference makes the next start create a fresh thread.
   */
  public void kill() {
    started = false;
    paused = false;
    blinkOn = false;
    killed = true;
    if (thread != null) {
      thread.stop();
    }
    thread = null;

    started = false;
  }

  public boolean isPaused() {
    return paused;
  }

  public boolean isStarted() {
    return started;
  }

  public boolean isAvailable() {
    return available;
  }

  public void setAvailable(boolean b) {
    available = b;
  }

  /**
   * True only when both x ends and the line's top and bottom, after the offset, fall inside
   * holder.validRect().
   */
  public boolean isVisible() {
    Rectangle vRect = holder.validRect();
    LineHolder lhr = getLine();
    int y = lhr.y;
    int baseY = y + lhr.height;
    if ( (x1 - offsetX >= vRect.x) && (x2 - offsetX <= vRect.x + vRect.width) &&
        (y - offsetY >= vRect.y) && ( (baseY - offsetY) <= (vRect.y + vRect.height))) {
      return true;
    }
    return false;
  }

  /**
   * Passes the shifted start x, line top, end x and line bottom to the Rectangle constructor, in
   * that order.
   */
  public Rectangle getPos() {
    int y = getLine().y;
    int baseY = y + getLine().height;
    return new Rectangle(x1 - offsetX, y - offsetY, x2 - offsetX, baseY - offsetY);
  }

  public void dump() {
    JRLogger l = logger;
  }

  public String toString() {
    return "Caret:" + super.toString();
  }

  /**
   * Logging context captured in each constructor and set again on the blink thread.
   */
  protected String logKey;
  /**
   * Read and written under lock in run, and reset by start and resume.
   */
  long lastBlinkTime;
  private static JRLogger logger = JRLogger.getLogger(Caret.class.getName());

}
