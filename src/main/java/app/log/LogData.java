package app.log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One log event: its json text, a new id and the time it was made, in seconds.
 */
public class LogData {
    private final Map<String, String> values = new HashMap<>();

    public LogData(String logData) {
        values.put("log_data", logData);
        // A fresh random id is made for each event, so two events never share one.
        values.put("log_id", UUID.randomUUID().toString());
        // Whole seconds since the epoch; integer division drops the milliseconds, e.g. 12999 ms
        // gives 12.
        values.put("request_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    public String get(String key) {
        return values.get(key);
    }
}
