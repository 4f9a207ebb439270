package jet.cs;

/**
 * The editor of the settings of a custom task class; CustomTaskManager keeps one per registered
 * class.
 */
public interface CustomTaskEditor
{
}
