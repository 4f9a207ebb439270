package jet.webreport;

/**
 * Listens to a report channel (ReportChannelImpl.registerListener).
 */
public interface ChannelListener {
}
