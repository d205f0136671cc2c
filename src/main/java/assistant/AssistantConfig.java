package assistant;

import org.json.JSONObject;
import org.sil.app.lib.common.ai.AIProvider;

/** The "assistant" section: the provider ("url", "model", "assistant-id") and the instructions. */
public class AssistantConfig {
    private final JSONObject json;

    public AssistantConfig(JSONObject json) {
        this.json = json;
    }

    /** The question sent to the provider: the question, after the document it is asked about. */
    public String buildQuestion(String question, String documentUid) {
        return documentUid.isEmpty() ? question : "(Document " + documentUid + ") " + question;
    }

    /** Null when there is no "provider" section or it has no URL. */
    public AIProvider getProvider() {
        JSONObject provider = json.optJSONObject("provider");
        if (provider == null || provider.optString("url").isEmpty()) {
            return null;
        }
        return new AIProvider(provider.optString("url"), provider.optString("model"), provider.optString("assistant-id"));
    }

    public String getInstructions() {
        return json.optString("instructions");
    }
}
