/*
 * Both methods take no arguments; the listener works from its own state.
 */
package guitools.toolkit;

/**
 * Told by a TPaintBoard before and after it draws its offscreen image to the screen, so that
 * something drawn over the image (a caret) can be removed and drawn again.
 */
public interface RepaintImageListener
{
    public void beforeDrawImage();

    public void afterDrawImage();
}
