package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the AI provider and the audio server, which are not rebuilt: a small HTTP server on
 * loopback. POST /v1/chat/completions answers in the chat-completions streaming format
 * ("data: {...delta content...}" lines, then "data: [DONE]"), with an answer computed from the
 * questions it is sent. GET /audio/NAME serves the file NAME from the audio folder, 404 if absent.
 * Start: java -cp target/classes stubs.StandInServer PORT AUDIO_FOLDER
 */
public class StandInServer {
    private static final Pattern MESSAGE = Pattern.compile(
            "\"role\"\\s*:\\s*\"(\\w+)\"\\s*,\\s*\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpServer server;
    private final File audioFolder;

    public StandInServer(int port, File audioFolder) throws IOException {
        this.audioFolder = audioFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/chat/completions", this::chat);
        server.createContext("/audio/", this::audio);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer to the last user message, naming how many questions came before it. */
    static String answer(String requestBody) {
        List<String> questions = new ArrayList<>();
        Matcher m = MESSAGE.matcher(requestBody);
        while (m.find()) {
            if (m.group(1).equals("user")) questions.add(m.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
        }
        if (questions.isEmpty()) return "No question was asked.";
        String question = questions.get(questions.size() - 1).trim();
        return "Your question \"" + question + "\" has " + question.split("\\s+").length
                + " words; " + (questions.size() - 1) + " questions came before it.";
    }

    private void chat(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (String word : answer(body).split("(?<= )")) {
                String chunk = word.replace("\\", "\\\\").replace("\"", "\\\"");
                out.write(("data: {\"choices\":[{\"delta\":{\"content\":\"" + chunk + "\"}}]}\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void audio(HttpExchange exchange) throws IOException {
        File file = new File(audioFolder, exchange.getRequestURI().getPath().substring("/audio/".length()));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "."));
        System.out.println("Stand-in server on 127.0.0.1:" + server.getPort());
    }
}
