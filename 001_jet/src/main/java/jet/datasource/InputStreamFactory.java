/*
 * Declares a single method that returns an InputStream and may throw IOException.
 */
package jet.datasource;

import java.io.IOException;
import java.io.InputStream;

public abstract interface InputStreamFactory
{
  public abstract InputStream createInputStream()
    throws IOException;
}
