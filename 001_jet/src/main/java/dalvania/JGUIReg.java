/*
 * Keeps the root of a component tree and looks its components up by name; getCompsName enumerates
 * the names the tree holds.
 */
package dalvania;

import java.awt.Component;
import java.util.Enumeration;

/**
 * A component tree read from a dialog description, with its components found by name.
 */
public interface JGUIReg {
  public void setRootComponent(Component root);

  public Component getRootComponent();

  /**
   * The component of the tree with that name, or null.
   */
  public Component getComponent(String name);

  public Enumeration getCompsName();
}
