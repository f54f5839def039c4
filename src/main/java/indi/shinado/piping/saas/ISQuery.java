package indi.shinado.piping.saas;

import java.util.Date;

/**
 * A query over one class of server objects. "updatedAt" names the object's update time, any other
 * name a field. Each condition narrows the query and returns it.
 */
public interface ISQuery {
    ISQuery equalTo(String key, String value);

    ISQuery greaterThan(String key, Date date);

    ISQuery lessThan(String key, Date date);

    ISQuery orderByDescending(String key);

    ISQuery limit(int limit);

    /**
     * Answers on the main thread.
     */
    void find(IFoundCallback callback);
}
