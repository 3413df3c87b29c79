package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the push service (Amazon SNS, a server that can't be had here), served by
 * NewsApiServer under sns/{region}/: the app's SNS client posts its Query calls to
 * AppConfiguration.PUSH_SERVICE_URL + region. Answers Subscribe, to a topic that a data file names
 * as "topic_arn", and Unsubscribe, keeping the subscriptions in memory, with SNS's XML answers;
 * an unknown topic or subscription gets SNS's NotFound error.
 */
final class PushServiceRoutes implements HttpHandler {

    private static final Pattern TOPIC = Pattern.compile("\"topic_arn\"\\s*:\\s*\"([^\"]+)\"");
    private static final String NS = " xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"";

    private final File dataDir;
    /** Subscription ARN to the device endpoint it delivers to. */
    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();

    PushServiceRoutes(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = params(form + "&" + exchange.getRequestURI().getRawQuery());
        String action = params.getOrDefault("Action", "");
        int code = 200;
        String xml;
        if (action.equals("Subscribe")) {
            String topic = params.getOrDefault("TopicArn", "");
            String endpoint = params.getOrDefault("Endpoint", "");
            if (!topics().contains(topic)) {
                code = 404;
                xml = error("NotFound", "Topic does not exist");
            } else if (endpoint.isEmpty()) {
                code = 400;
                xml = error("InvalidParameter", "Invalid parameter: Endpoint");
            } else {
                String arn = topic + ":" + UUID.randomUUID();
                subscriptions.put(arn, endpoint);
                xml = "<SubscribeResponse" + NS + "><SubscribeResult><SubscriptionArn>" + arn
                        + "</SubscriptionArn></SubscribeResult>" + metadata() + "</SubscribeResponse>";
            }
        } else if (action.equals("Unsubscribe")) {
            if (subscriptions.remove(params.getOrDefault("SubscriptionArn", "")) == null) {
                code = 404;
                xml = error("NotFound", "Subscription does not exist");
            } else {
                xml = "<UnsubscribeResponse" + NS + ">" + metadata() + "</UnsubscribeResponse>";
            }
        } else {
            code = 400;
            xml = error("InvalidAction", "Unknown action " + action);
        }
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The topic ARNs the data files name. */
    private Set<String> topics() throws IOException {
        Set<String> topics = new HashSet<>();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dataDir.toPath())) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                if (file.toString().endsWith(".json")) {
                    Matcher m = TOPIC.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    while (m.find()) {
                        topics.add(m.group(1));
                    }
                }
            }
        }
        return topics;
    }

    private static Map<String, String> params(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String metadata() {
        return "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata>";
    }

    private static String error(String code, String message) {
        return "<ErrorResponse" + NS + "><Error><Type>Sender</Type><Code>" + code + "</Code><Message>" + message
                + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
    }
}
