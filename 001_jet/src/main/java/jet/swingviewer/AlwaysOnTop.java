/*
 * Lets a viewer window be told to stay in front, and asked whether it does.
 */
package jet.swingviewer;

/**
 * A window of the viewer that can be kept in front of the others.
 */
public interface AlwaysOnTop {
    void setAlwaysOnTopSign(boolean flag);

    boolean isAlwaysOnTop();
}
