package org.sil.app.lib.common.ai;

import assistant.AiOptions;

/** SKELETON: a later issue fills this. */
public class BaseAIManager {
    public BaseAIManager(AIProvider provider) {
    }

    public void clearChatHistory(String key) {
    }

    public Messages addUserMessageToHistory(String key, String text, String instructions) {
        return new Messages();
    }

    public void finalizeAssistantResponse(String key, int maxMessages) {
    }

    public void appendAssistantResponse(String key, String chunk) {
    }

    public void resetPendingAssistantResponse(String key) {
    }

    public void sendMessages(Messages messages, ResponseListener listener, AiOptions options) {
    }

    public void stopThreads() {
    }

    public String getJavaScriptToRunInViewer(String response) {
        return "";
    }
}
