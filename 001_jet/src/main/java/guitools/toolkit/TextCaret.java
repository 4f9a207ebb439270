/*
 * A daemon thread toggles the caret under the object's monitor, and every public change erases the
 * bar under that same lock first. Because XOR drawing is its own inverse, drawing twice at the
 * same bounds restores the screen, so the bar must be removed at the bounds it was drawn at. The
 * loop ends once stop clears thread, which it checks after every wake.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Graphics;

/**
 * The blinking caret of a text component: a background thread draws and removes a small bar in
 * XOR mode every interval milliseconds. active tells whether the bar is on the screen now.
 * Suspending stops the blinking with the bar removed, so the owner can repaint without it.
 */
public class TextCaret implements Runnable
{
    private final Component owner;
    private final long interval;
    private Thread thread;
    private boolean suspended;
    private boolean visible = true;
    private int x, y, width, height;

    /**
     * Written only by toggle. It decides whether erase must draw once more, so the bar is always
     * drawn an even number of times at one position.
     */
    public boolean active;

    public TextCaret(Component owner, long interval)
    {
        this.owner = owner;
        this.interval = interval;
    }

    /**
     * True from start until stop.
     */
    public synchronized boolean isAlive()
    {
        return thread != null;
    }

    public synchronized void start()
    {
        // Calling start again while running makes no second thread.
        if (thread == null) {
            suspended = false;
            thread = new Thread(this, "TextCaret");
            // Daemon, so a blinking caret never keeps the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void stop()
    {
        if (thread != null) {
            // Erasing before the thread is dropped keeps the last drawn bar from staying on the
            // screen.
            erase();
            // Clearing thread is what ends the loop; interrupt and notifyAll only wake it from
            // sleep or wait so it sees the change at once.
            thread.interrupt();
            thread = null;
            notifyAll();
        }
    }

    public synchronized void suspend()
    {
        // Erasing first leaves the bar off while suspended; the thread keeps running but parks in
        // wait on its next turn.
        erase();
        suspended = true;
    }

    public synchronized void resume()
    {
        suspended = false;
        notifyAll();
    }

    public synchronized void setBounds(int x, int y, int width, int height)
    {
        // The bar is erased at the old bounds before the new ones are taken; erasing after the
        // change would XOR a second bar at the new place instead.
        erase();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public synchronized void setVisible(boolean visible)
    {
        // Hiding erases now; showing draws nothing and waits for the next blink.
        if (!visible)
            erase();
        this.visible = visible;
    }

    private void erase()
    {
        if (active)
            toggle();
    }

    private void toggle()
    {
        Graphics g = owner.getGraphics();
        // With no graphics the bar cannot be on the screen, so active is reset rather than
        // flipped.
        if (g == null) {
            active = false;
            return;
        }
        try {
            g.setColor(owner.getForeground());
            g.setXORMode(owner.getBackground());
            g.fillRect(x, y, width, height);
        } finally {
            g.dispose();
        }
        // Flipped only after a real draw, so active matches the screen.
        active = !active;
    }

    public void run()
    {
        Thread me = Thread.currentThread();
        try {
            while (true) {
                synchronized (this) {
                    // thread == me lets a thread from before a stop and restart see that it was
                    // replaced and return, instead of blinking next to the new one.
                    while (suspended && thread == me)
                        wait();
                    if (thread != me)
                        return;
                    if (visible && owner.isShowing())
                        toggle();
                }
                // Sleeps outside the lock, so other calls are not blocked during the interval.
                Thread.sleep(interval);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
