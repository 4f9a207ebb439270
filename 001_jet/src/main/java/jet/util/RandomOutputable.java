package jet.util;

import java.io.DataOutput;

/**
 * Random access output.
 */
public interface RandomOutputable extends RandomAccessable, DataOutput
{
}
