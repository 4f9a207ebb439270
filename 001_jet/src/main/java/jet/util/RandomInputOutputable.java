package jet.util;

/**
 * Random access storage that is both read and written.
 */
public interface RandomInputOutputable extends RandomInputable, RandomOutputable
{
}
