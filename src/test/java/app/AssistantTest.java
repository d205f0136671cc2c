/*
 * Drives the assistant chat page against a local provider. start rewrites the provider URL's port
 * in the project config, or removes the assistant section when the port is 0, and then builds
 * MainActivity. send calls the page's JavaScript bridge method onMessage by reflection, and run
 * pumps the main looper while it collects each newly evaluated script. The tests check the chat
 * history kept by the AI manager, the stopping of a stream, the error shown when there is no
 * provider, and the bottom menu's reaction to scrolling. start must run first, because every other
 * helper reads the activity and viewer fields.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.sil.app.lib.common.ai.Messages;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import Q0.ProjectConfig;
import app.main.AppState;
import app.main.R;
import stubs.StandInServer;
import viewer.ViewerHost;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    private MainActivity activity;
    private ViewerHost viewer;

    /** Starts the activity with the provider at the port (none when port is 0). */
    private void start(int port) throws Exception {
        AppState app = (AppState) RuntimeEnvironment.getApplication();
        JSONObject json = ProjectConfig.readJson(app);
        if (port == 0) {
            json.remove("assistant");
        } else {
            JSONObject provider = json.getJSONObject("assistant").getJSONObject("provider");
            // Only a URL containing ":8765/" changes; any other URL is left as it is, and the test
            // would then reach that host instead of the local server.
            provider.put("url", provider.getString("url").replace(":8765/", ":" + port + "/"));
        }
        app.setProjectConfig(new ProjectConfig(json, app));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by tag, not by container, so this works whichever page is the
        // start page.
        viewer = (ViewerHost) activity.getSupportFragmentManager().findFragmentByTag("Fragment-Assistant").getView();
    }

    /** Sends a message as the page does; runs the main looper, collecting page scripts, till one holds until. */
    private String send(String message, String until) throws Exception {
        Object bridge = ((ShadowWebView) shadowOf(viewer)).getJavascriptInterface("app");
        Method onMessage = bridge.getClass().getMethod("onMessage", String.class);
        // getMethod returns only public methods; setAccessible still lets invoke succeed when the
        // bridge's own class is not public.
        onMessage.setAccessible(true);
        onMessage.invoke(bridge, message);
        return run(until);
    }

    /** With until "", runs the main looper for 300 ms. */
    private String run(String until) throws Exception {
        StringBuilder page = new StringBuilder();
        String last = shadowOf(viewer).getLastEvaluatedJavascript();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is 300 ms when nothing is awaited and 3 s as a cap otherwise; a stream that
        // never produces until just returns what it collected.
        long end = System.currentTimeMillis() + (until.isEmpty() ? 300 : 3000);
        while (System.currentTimeMillis() < end && (until.isEmpty() || !page.toString().contains(until))) {
            // When the looper is idle, a short sleep lets the network thread post its next chunk
            // instead of spinning.
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
            String script = shadowOf(viewer).getLastEvaluatedJavascript();
            // Scripts are compared by reference, so each new string object is recorded, even one
            // equal to the one before.
            if (script != last) page.append(last = script).append('\n');
        }
        return page.toString();
    }

    private Messages history() {
        return activity.getAiManager().getChatHistory("assistant-chat");
    }

    /** The answer the page was given chunk by chunk. */
    private static String streamed(String page) {
        // Each appendAnswer line becomes its argument and every other line is dropped. For
        // example, "addChatQuestion(\"Hi\");\nappendAnswer(\"A\");\nappendAnswer(\"B\");\n" gives
        // "AB", after which escaped quotes are unquoted.
        return page.replaceAll("appendAnswer\\(\"(.*)\"\\);\n|.*\n", "$1").replace("\\\"", "\"");
    }

    @Test
    public void asksTwoQuestionsWithTheHistory() throws Exception {
        StandInServer server = new StandInServer(0, new File("."));
        try {
            start(server.getPort());
            assertTrue(shadowOf(viewer).getLastLoadDataWithBaseURL().data.contains("function addChatQuestion("));
            // A question with nothing after the prefix produces no script and adds nothing to the
            // history.
            assertEquals("", send("ASSISTANT-ASK-", ""));
            assertEquals(0, history().size());

            // The message is URL-encoded: "Is%20it%20far%3F" reaches the page as "Is it far?".
            // hideCursor(); marks the end of the streamed answer.
            String page = send("ASSISTANT-ASK-Is%20it%20far%3F", "hideCursor();");
            assertTrue(page.startsWith("addChatQuestion(\"Is it far?\");\nappendAnswer("));
            // The history holds the system instruction, then the question tagged with its
            // document, then the answer exactly as it was streamed.
            assertEquals("Answer briefly.", history().getContent(0));
            assertEquals("(Document library-1) Is it far?", history().getContent(1));
            assertEquals(streamed(page), history().getContent(2));
            assertTrue(streamed(page).endsWith("0 questions came before it."));

            page = send("ASSISTANT-ASK-Why%3F", "hideCursor();");
            // The second round adds a question and an answer, so 3 + 2 = 5. The server's reply
            // counting 1 earlier question shows that the history was sent along.
            assertEquals(5, history().size());
            assertEquals(streamed(page), history().getContent(4));
            assertTrue(streamed(page).endsWith("1 questions came before it."));
        } finally {
            server.stop();
        }
    }

    @Test
    public void stopEndsTheStream() throws Exception {
        // A loopback socket that accepts but only answers when the test writes to it; the timeout
        // makes accept fail after 3 s instead of hanging.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(3000);
            start(silent.getLocalPort());
            // The test waits only for the question to appear, so the request is still open when
            // STOP arrives.
            send("ASSISTANT-ASK-Hello", "addChatQuestion");
            try (Socket socket = silent.accept()) {
                assertEquals("", send("ASSISTANT-STOP", ""));
                // The reply is written after the stop; if the stop has closed the connection, the
                // write throws and the exception is ignored below.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\n\r\ndata: {\"choices\":[{\"delta\":{\"content\":\"late\"}}]}\n\n"
                        + "data: [DONE]\n\n").getBytes());
            } catch (java.io.IOException closedByStop) {
            }
            assertFalse(run("").contains("late"));
            // Only the system instruction and the question remain; the late answer is never
            // stored.
            assertEquals(2, history().size());
        }
    }

    @Test
    public void withoutProviderTheErrorShowsAndNothingIsSent() throws Exception {
        start(0);
        String page = send("ASSISTANT-ASK-Hi", "hideCursor();");
        assertTrue(page.contains("addChatQuestion(\"Hi\");\nshowError(\"Error: No assistant provider is currently available.\");"));
        // Even with no provider, the history gets a single entry.
        assertEquals(1, history().size());
    }

    /** Down 12 px hides the bottom menu; up needs 32 px, or the top. */
    @Test
    public void bottomMenuFollowsTheScrollTrend() throws Exception {
        start(0);
        View menu = activity.findViewById(R.id.bottom_navigation);
        // A move from 0 to 20 goes down by 20, which is 12 or more, so the menu hides.
        viewer.scrollTo(0, 20);
        assertEquals(View.GONE, menu.getVisibility());
        viewer.scrollTo(0, 200);
        // Going up from 200 to 180 is only 20, which is under 32, so the menu stays hidden.
        viewer.scrollTo(0, 180);
        assertEquals(View.GONE, menu.getVisibility());
        // From 180 to 140 is 40 more upward, which passes 32, so the menu shows again.
        viewer.scrollTo(0, 140);
        assertEquals(View.VISIBLE, menu.getVisibility());
        viewer.scrollTo(0, 160);
        assertEquals(View.GONE, menu.getVisibility());
        viewer.scrollTo(0, 0);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }
}
