/*
 * find, replace and replaceAll take their search text and options from the producer given to
 * setFindArgumentProducer.
 */
package guitools;

/**
 * Text that can be searched and replaced with the arguments of a FindArgumentProducer.
 */
public interface TextProducer
{
    public void setFindArgumentProducer(FindArgumentProducer producer);

    public void find();

    public void replace();

    public void replaceAll();

    public boolean isMarking();
}
