package org.sil.app.lib.common.ai;

/** An AI service: its chat-completions URL, model and the id of an assistant holding the instructions. */
public class AIProvider {
    private final String url;
    private final String model;
    private final String assistantId;

    public AIProvider(String url, String model, String assistantId) {
        this.url = url;
        this.model = model;
        this.assistantId = assistantId;
    }

    public String getUrl() {
        return url;
    }

    public String getModel() {
        return model;
    }

    public boolean hasAssistantId() {
        return !assistantId.isEmpty();
    }
}
