/*
 * Runs an AI assistant chat page in the viewer through the host's AI manager. Questions arrive as
 * page messages and are added to the manager's "assistant-chat" history. They are then sent with a
 * callback that appends each streamed piece to that history and posts it to the viewer through the
 * scheduler. Loading the view or refreshing clears the history and loads an empty chat page.
 * resetChat and onScrollChanged share the scroll fields, which auto-hide the menu while the user
 * scrolls down and show it again after scrolling up or reaching the top.
 */
package app.ui;

import data.AssistantHost;

import app.users.FragmentHost;

import pages.PageType;

import assistant.AiOptions;
import assistant.AssistantConfig;
import assistant.ChatSession;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import i1.StringUtils;

import viewer.ViewerHost;

import org.sil.app.lib.common.ai.AIProvider;
import org.sil.app.lib.common.ai.BaseAIManager;
import org.sil.app.lib.common.ai.Messages;
import org.sil.app.lib.common.ai.ResponseListener;

public class AssistantFragment extends BaseFragment {
    /**
     * The viewer's Y scroll position at the previous scroll event.
     */
    private int lastScrollPosition = 0;
    /**
     * Movement added up in the current direction: positive while scrolling down, negative while
     * scrolling up.
     */
    private int scrollDelta = 0;

    @Override
    protected int computeBottomInset(View view, WindowInsetsCompat insetsCompat) {
        // Update the bottom inset based on visiblty of the bottom navigation menu.
        boolean menuVisible = !isFullScreen() && isMenuVisible();
        Insets systemBarInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        return menuVisible ? 0 : systemBarInsets.bottom;
    }


    private void resetChat() {
        // Scroll tracking restarts from the top along with the new empty page.
        lastScrollPosition = 0;
        scrollDelta = 0;

        final BaseAIManager aiManager = getAiManager();
        if (aiManager != null) {
            // The stored conversation is cleared too, so the next question starts a new history
            // rather than following old turns.
            aiManager.clearChatHistory("assistant-chat");
        }

        ChatSession chatSession = getHtmlBuilders().getChatSession();
        // The chat page is tied to the current document before its empty HTML is built.
        chatSession.setDocumentId(getDocumentId());
        String html = chatSession.buildHtml("", "");
        ViewerHost vh = getViewer();
        vh.reset();
        vh.loadHtml(html);
    }

    private BaseAIManager getAiManager() {
        // Returns null when no host activity is present, and every caller checks for that.
        AssistantHost host = getHostActivity();
        if (host != null) {
            return host.getAiManager();
        }

        return null;
    }

    private String getDocumentId() {
        return getLibrary().getConfig().getDocument().getId();
    }

    public static AssistantFragment newInstance() {
        return new AssistantFragment();
    }

    @Override
    public int getMenuId() {
        return 10;
    }

    @Override
    protected void onJavaScriptMessage(String message) {
        // The message is normalized before the prefix checks. "ASSISTANT-ASK-" is 14 characters,
        // so for "ASSISTANT-ASK-abc" the substring is "abc", which is then decoded. An empty
        // decoded question is ignored.
        String cmdType = StringUtils.normalize(message);
        if (cmdType.startsWith("ASSISTANT-ASK-")) {
            // Handling for sending new question...
            // "ASSISTANT-ASK-" & encoded question text
            String question = cmdType.substring(14);
            question = decodeMessage(question);
            if (StringUtils.isNotEmpty(question)) {
                sendQuestion(question);
            }
        } else if (cmdType.startsWith("ASSISTANT-STOP")) {
            // Handling for stopping the current response...
            stopResponse();
        }
    }

    private void sendQuestion(String question) {
        // Any response still streaming is stopped, so only the new request's pieces follow.
        stopResponse();

        AssistantConfig assistantConfig = getLibrary().getAssistantConfig();
        String documentUid = getDocumentId();
        // With a config, the question is wrapped together with the document id. Without one, the
        // raw question is sent.
        String questionText = assistantConfig != null ? assistantConfig.buildQuestion(question, documentUid) : question;
        final BaseAIManager aiManager = getAiManager();
        // Without a manager, nothing is shown or sent.
        if (aiManager == null) {
            return;
        }
        AIProvider provider = null;
        if (assistantConfig != null) {
            provider = assistantConfig.getProvider();
        }
        // Instructions go into the history only when a config and provider exist and the provider
        // has no assistant id; every other case passes an empty string.
        Messages messages = aiManager.addUserMessageToHistory("assistant-chat", questionText,
                (assistantConfig == null || provider == null || provider.hasAssistantId()) ?
                "" : assistantConfig.getInstructions());

        ResponseListener callback = new ResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
                // "[DONE]" ends the stream and finalizes the stored response. Every piece,
                // including "[DONE]", is still posted to the viewer.
                if ("[DONE]".equals(response)) {
                    aiManager.finalizeAssistantResponse("assistant-chat", 20);
                } else {
                    aiManager.appendAssistantResponse("assistant-chat", response);
                }
                postToViewer(response);
            }

            @Override
            public void onResponseError(String e) {
                // The partial response is discarded, the error is shown on the page and the typing
                // cursor is hidden.
                aiManager.resetPendingAssistantResponse("assistant-chat");
                postToViewer("Error: " + e);
                runScript("hideCursor();");
                Log.i("AB-Assistant", "Response Error: " + e);
            }

            @Override
            public void onFailure(String e) {
                aiManager.resetPendingAssistantResponse("assistant-chat");
                postToViewer(e);
                runScript("hideCursor();");
                Log.i("AB-Assistant", "Response Failure: " + e);
            }
        };

        ViewerHost vh = getViewer();
        if (vh != null) {
            // The page shows the user's original question, not the wrapped text, escaped so it
            // fits in a JavaScript string literal.
            String evaluatedHtml = "addChatQuestion(\"" + FragmentHost.escapeJavaScript(question) + "\");";
            vh.executeScript(evaluatedHtml);
        }
        // The question is already in the history at this point. Its pending response is reset and
        // an error is shown instead of a request being sent.
        if (assistantConfig == null || provider == null) {
            aiManager.resetPendingAssistantResponse("assistant-chat");
            postToViewer("Error: No assistant provider is currently available.");
            runScript("hideCursor();");
            return;
        }
        aiManager.sendMessages(messages, callback, AiOptions.getDefault());
    }

    private void stopResponse() {
        BaseAIManager aiManager = getAiManager();
        if (aiManager != null) {
            aiManager.stopThreads();
        }
    }

    private void evaluateScript(String script) {
        // Newlines are replaced with 'X' so each script logs on a single line.
        Log.d("AB-Assistant", script.replace('\n', 'X'));

        BaseAIManager aiManager = getAiManager();
        if (aiManager != null) {
            // The manager turns the posted piece into script for the page. An empty result means
            // nothing is run.
            String evaluatedHtml = aiManager.getJavaScriptToRunInViewer(script);
            if (StringUtils.isNotEmpty(evaluatedHtml)) {
                ViewerHost vh = getViewer();
                if (vh != null) {
                    vh.executeScript(evaluatedHtml);
                }
            }
        }
    }

    private void postToViewer(final String message) {
        // Evaluation runs through the scheduler instead of on the thread that delivered the
        // response. Inside run, "this" is the Runnable, so that is the object being locked.
        getScheduler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    evaluateScript(message);
                }
            }
        });
    }

    @Override
    protected void onViewLoaded() {
        // Sets the chat page type before the page is reset and loaded.
        setPageType(PageType.CHAT, null);

        // Go ahead and re-set the webView to the default state that would occur on initial load of the assistant.
        resetChat();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            try {
                // The host activity must provide navigation callbacks; if it does not, a
                // ClassCastException with a clearer message is thrown.
                navigationListener = (FragmentHost.NavigationListener)activity;
            }
            catch (ClassCastException e) {
                throw new ClassCastException(activity + " must implement OnBottomNavigationMenuListener");
            }
        }
    }

    @Override
    protected void onScrollChanged() {
        // Onscroll events...
        if (isAutoHideMenu()) {
            ViewerHost vh = getViewer();
            if (vh != null) {

                // The old position is saved before the new one is read, so their difference is the
                // movement since the last event.
                int oldPosition = lastScrollPosition;
                lastScrollPosition = vh.getScrollYPosition();

                // If we are at the top, then auto-show the menu (and be sure to reset scroll delta to zero):
                if (lastScrollPosition <= 0) {
                    // At the top, the menu is always shown and the trend is cleared.
                    scrollDelta = 0;
                    showMenu();
                }
                // Otherwise, check to auto-hide or auto-show the menu...
                else {
                    // For example, at 2 px per dp the thresholds are 8, 24 and 64 px. Moving down
                    // 10 px and then 15 px builds a trend of 25, which reaches 24 and hides a
                    // visible menu.
                    int currentDelta = lastScrollPosition - oldPosition;

                    // Small movements are ignored.
                    int scrollThreshold = dpToPx(4);
                    // A move of 4 dp or less leaves scrollDelta unchanged. lastScrollPosition is
                    // still updated, though, so slow small moves never add up.
                    if (Math.abs(currentDelta) > scrollThreshold) {

                        // A change of direction restarts the trend...
                        if ((scrollDelta > 0 && currentDelta < 0) ||
                                (scrollDelta < 0 && currentDelta > 0)) {
                            // A reversal restarts the trend at the new move. For example, a trend
                            // of 20 followed by a move of -10 leaves -10.
                            scrollDelta = currentDelta;
                        }
                        // Otherwise, we continue trending in the same direction.
                        else {
                            scrollDelta += currentDelta;
                        }


                        // Hide or show the menu once the trend passes its threshold.
                        int changeToScrollUpTrigger = dpToPx(12);
                        int changeToScrollDownTrigger = dpToPx(32);

                        // Hiding needs a downward trend of 12 dp, while showing needs an upward
                        // trend of 32 dp. After either change the trend restarts from zero.
                        if ((scrollDelta >= changeToScrollUpTrigger) && isMenuVisible()) {
                            hideMenu();
                            scrollDelta = 0;
                        } else if ((scrollDelta <= -changeToScrollDownTrigger) && !isMenuVisible()) {
                            showMenu();
                            scrollDelta = 0;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        // Clears the chat page and history and refreshes the menu.
        resetChat();
        refreshMenu();
    }
}
