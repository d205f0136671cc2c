package assistant;

import org.json.JSONObject;
import org.sil.app.lib.common.ai.AIProvider;

/** SKELETON: a later issue fills this. */
public class AssistantConfig {
    public AssistantConfig(JSONObject json) {
    }

    public String buildQuestion(String question, String documentUid) {
        return question;
    }

    public AIProvider getProvider() {
        return null;
    }

    public String getInstructions() {
        return "";
    }
}
