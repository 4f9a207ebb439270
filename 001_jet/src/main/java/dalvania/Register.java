/*
 * One implementation exists per component kind; readComp takes that component's data from dis,
 * given the container dad, and returns the component.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one kind of component (with its children) from a dialog description stream; the
 * stream names the register to use before each component.
 */
public interface Register {
  public Component readComp(Container dad, DataInputStream dis) throws IOException;
}
