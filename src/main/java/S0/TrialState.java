package S0;

import org.json.JSONObject;

import java.util.Calendar;

/** The trial: on or off, its length in days, its expiry message and whether expiry finishes. */
public class TrialState {
    private final JSONObject json;

    public TrialState(JSONObject json) {
        this.json = json;
    }

    public boolean isEnabled() {
        return json.optBoolean("enabled", false);
    }

    /** Expired once {@code now} is at least "days" days after {@code start}. */
    public boolean isExpired(Calendar start, Calendar now) {
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, json.optInt("days", 30));
        return !now.before(end);
    }

    public String getMessage() {
        return json.optString("message", "");
    }

    public boolean isFinishOnExpiry() {
        return json.optBoolean("finish-on-expiry", false);
    }
}
