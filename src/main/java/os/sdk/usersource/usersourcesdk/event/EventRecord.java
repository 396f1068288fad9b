/*
 * Holds a count and a timestamp behind getters only; the timestamp is a boxed Long and can be
 * null.
 */
package os.sdk.usersource.usersourcesdk.event;

public class EventRecord {
    private int count;
    private Long timestamp;

    public int getCount() {
        return count;
    }


    public Long getTimestamp() {
        return timestamp;
    }
}
