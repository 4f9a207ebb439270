/*
 * Carries one published event: a topic (null becomes "Unknown"), an integer type code, an
 * arbitrary payload, and the wall-clock time in milliseconds at which it was constructed.
 */
package jet.server.event;

public final class TopicEventImpl
  implements TopicEvent
{
  private static final long serialVersionUID = -6002674847070285965L;
  private String topic;
  private int type;
  private long createTime;
  private Object data;

  public TopicEventImpl(String topic, int type, Object data)
  {
    this.topic = (topic == null ? "Unknown" : topic);
    this.type = type;
    this.createTime = System.currentTimeMillis();
    this.data = data;
  }

  public String getTopic() {
    return this.topic;
  }

  public int getType() {
    return this.type;
  }

  public long getCreateTime() {
    return this.createTime;
  }

  public Object getData() {
    return this.data;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(this.createTime).append(",");
    buf.append(this.topic).append(",").append(this.type).append(",");
    // Only the payload's class name is printed, so data must not be null when this runs.
    buf.append(this.data.getClass().getName());
    return buf.substring(0);
  }

  protected void finalize()
    throws Throwable
  {
    this.data = null;
  }
}
