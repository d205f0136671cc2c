package data;

import org.sil.app.lib.common.ai.BaseAIManager;

/** The activity that keeps the assistant's AI manager. */
public interface AssistantHost {
    BaseAIManager getAiManager();
}
