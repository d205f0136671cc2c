package org.sil.app.lib.common.ai;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import assistant.AiOptions;

/**
 * Keeps the chat histories by key and streams the provider's answers. A request is a
 * chat-completions POST with "stream": true, read on a worker thread as server-sent events; the
 * chunks of the answer gather as the pending answer until "[DONE]" adds it to the history.
 */
public class BaseAIManager {
    private final AIProvider provider;
    private final Map<String, Messages> histories = new HashMap<>();
    private final Map<String, StringBuilder> pending = new HashMap<>();
    private Call call;

    public BaseAIManager(AIProvider provider) {
        this.provider = provider;
    }

    public synchronized Messages getChatHistory(String key) {
        return histories.computeIfAbsent(key, k -> new Messages());
    }

    public synchronized void clearChatHistory(String key) {
        histories.remove(key);
        pending.remove(key);
    }

    /** Adds the question; the instructions, when given, come first in a new history. */
    public synchronized Messages addUserMessageToHistory(String key, String text, String instructions) {
        Messages history = getChatHistory(key);
        if (history.size() == 0 && !instructions.isEmpty()) {
            history.add("system", instructions);
        }
        history.add("user", text);
        return history;
    }

    /** Adds the pending answer to the history, keeping at most maxMessages besides the instructions. */
    public synchronized void finalizeAssistantResponse(String key, int maxMessages) {
        StringBuilder answer = pending.remove(key);
        Messages history = getChatHistory(key);
        history.add("assistant", answer != null ? answer.toString() : "");
        int first = "system".equals(history.getRole(0)) ? 1 : 0;
        while (history.size() - first > maxMessages) {
            history.remove(first);
        }
    }

    public synchronized void appendAssistantResponse(String key, String chunk) {
        pending.computeIfAbsent(key, k -> new StringBuilder()).append(chunk);
    }

    public synchronized void resetPendingAssistantResponse(String key) {
        pending.remove(key);
    }

    /** Sends the messages as they are now; the listener hears the answer until stopThreads. */
    public synchronized void sendMessages(Messages messages, ResponseListener listener, AiOptions options) {
        String body = "{\"model\":" + JSONObject.quote(provider.getModel()) + ",\"messages\":" + messages.toJson()
                + ",\"stream\":true,\"temperature\":" + options.temperature + ",\"max_tokens\":" + options.maxTokens + "}";
        call = new Call(body, listener);
        call.start();
    }

    /** Ends the running request; its unfinished answer is dropped and its listener hears no more. */
    public synchronized void stopThreads() {
        if (call != null) call.cancel();
        pending.clear();
    }

    /** The page script for a chunk: append it, end the answer on "[DONE]", or show an error. */
    public String getJavaScriptToRunInViewer(String response) {
        if ("[DONE]".equals(response)) return "hideCursor();";
        return (response.startsWith("Error: ") ? "showError(" : "appendAnswer(") + JSONObject.quote(response) + ");";
    }

    private final class Call extends Thread {
        private final String body;
        private final ResponseListener listener;
        private volatile boolean stopped;
        private volatile HttpURLConnection connection;

        Call(String body, ResponseListener listener) {
            this.body = body;
            this.listener = listener;
        }

        void cancel() {
            stopped = true;
            if (connection != null) connection.disconnect();
        }

        private void report(Runnable event) {
            synchronized (BaseAIManager.this) {
                if (!stopped) event.run();
            }
        }

        @Override
        public void run() {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(provider.getUrl()).openConnection();
                connection = c;
                if (stopped) return;
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int status = c.getResponseCode();
                if (status >= 300) {
                    String error = status + " " + c.getResponseMessage();
                    report(() -> listener.onResponseError(error));
                    return;
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.startsWith("data:")) continue;
                    String data = line.substring(5).trim();
                    if (data.equals("[DONE]")) break;
                    JSONObject delta = new JSONObject(data).getJSONArray("choices").getJSONObject(0).optJSONObject("delta");
                    String chunk = delta == null || delta.isNull("content") ? "" : delta.getString("content");
                    if (!chunk.isEmpty()) report(() -> listener.onResponseSuccess(chunk));
                }
                report(() -> listener.onResponseSuccess("[DONE]"));
            } catch (IOException | JSONException e) {
                report(() -> listener.onFailure("Error: " + e.getMessage()));
            } finally {
                cancel();
            }
        }
    }
}
