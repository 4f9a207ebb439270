/*
 * Holds one URL's pool limits with clamped values. The constructor and setters are
 * package-private, so instances and changes come only from toolkit.config code such as
 * ConnectionPoolConfig. Expire and idle expire are taken in seconds and kept in milliseconds.
 */
package toolkit.config;

public class PoolConfig
{
    public final static int EXPIRE=0;
    public final static int IDLE_EXPIRE=1;
    public final static int MAX_COUNT=0;
    public final static int MAX_SHARE=0;
    public final static int ATTEMPT=1;
    public final static int INTERVAL=0;
    int expire = EXPIRE*1000;
    int idleExpire=IDLE_EXPIRE;
    int maxCount=50;
    int share=1;
    int attempt=ATTEMPT;
    int interval=INTERVAL;
    String url;

    /**
     * Passing the initial fields through the setters gives these defaults: expire 0 ms and idle
     * expire 1 * 1000 = 1000 ms. maxCount 50, share 1, attempt 1 and interval 0 keep their initial
     * values.
     */
    PoolConfig(String url)
    {
        this.url = url;
        setExpire(expire);
        setIdleExpire(idleExpire);
    }

    public String getURL()
    {
        return url;
    }

    /**
     *
     * @return time until the connection expires, in milliseconds
     */
    public int getExpire()
    {
        return expire;
    }

    /**
     *
     * @return idle time until the connection expires, in milliseconds
     */
    public int getIdleExpire()
    {
        return idleExpire;
    }

    public int getMaxCount()
    {
        return maxCount;
    }

    public int getShare()
    {
        return share;
    }

    public int getAttempt()
    {
        return attempt;
    }

    public int getInterval()
    {
        return interval;
    }

    /**
     *
     * @param expire int  input seconds, converted to milliseconds
     */
    void setExpire(int expire)
    {
        // Negative seconds become 0. The int product overflows above 2147483 seconds.
        this.expire = (expire<0?0:expire)*1000;
    }

    /**
     *
     * @param idleExpire int  input seconds, converted to milliseconds
     */
    void setIdleExpire(int idleExpire)
    {
        this.idleExpire = (idleExpire<0?0:idleExpire)*1000;
    }

    void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount<0?0:maxCount;
    }

    void setShare(int share)
    {
        this.share = share<0?0:share;
    }

    void setAttempt(int attempt)
    {
        // At least one attempt is kept, so 0 or -3 become 1.
        this.attempt = attempt<1?1:attempt;
    }

    void setInterval(int interval)
    {
        this.interval = interval<0?0:interval;
    }
}
