/*
 * Unlike SNS, no request here is authenticated: the signature and credentials the SNS client sends
 * are never checked. Every action other than these three, such as CreateTopic or Publish, gets
 * InvalidAction instead of being served.
 */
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
 * AppConfiguration.PUSH_SERVICE_URL + region. Answers CreatePlatformEndpoint, for a device token
 * under a platform application that a data file names as "pushPlatformArn" (a token keeps its
 * endpoint, as SNS's call is idempotent), Subscribe, to a topic that a data file names as
 * "topic_arn" (an "application" subscription only with an endpoint made here), and Unsubscribe,
 * keeping endpoints and subscriptions in memory, with SNS's XML answers; an unknown application,
 * topic or subscription gets SNS's NotFound error.
 */
final class PushServiceRoutes implements HttpHandler {

    private static final Pattern TOPIC = Pattern.compile("\"topic_arn\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern APPLICATION = Pattern.compile("\"pushPlatformArn\"\\s*:\\s*\"([^\"]+)\"");
    private static final String NS = " xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"";

    private final File dataDir;
    /** Subscription ARN to the device endpoint it delivers to. */
    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    /** Endpoint ARN to the device token it delivers to. */
    private final Map<String, String> endpoints = new ConcurrentHashMap<>();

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
        if (action.equals("CreatePlatformEndpoint")) {
            String application = params.getOrDefault("PlatformApplicationArn", "");
            String token = params.getOrDefault("Token", "");
            if (!named(APPLICATION).contains(application)) {
                code = 404;
                xml = error("NotFound", "PlatformApplication does not exist");
            } else if (token.isEmpty()) {
                code = 400;
                xml = error("InvalidParameter", "Invalid parameter: Token");
            } else {
                // SNS rejects a second CreatePlatformEndpoint for the same token with different
                // attributes. Here the attributes and CustomUserData are never read, so the
                // token's first endpoint under the application is always returned.
                String arn = endpointOf(application, token);
                xml = "<CreatePlatformEndpointResponse" + NS + "><CreatePlatformEndpointResult><EndpointArn>" + arn
                        + "</EndpointArn></CreatePlatformEndpointResult>" + metadata() + "</CreatePlatformEndpointResponse>";
            }
        } else if (action.equals("Subscribe")) {
            String topic = params.getOrDefault("TopicArn", "");
            String endpoint = params.getOrDefault("Endpoint", "");
            if (!named(TOPIC).contains(topic)) {
                code = 404;
                xml = error("NotFound", "Topic does not exist");
            } else if (endpoint.isEmpty()
                    || params.getOrDefault("Protocol", "").equals("application") && !endpoints.containsKey(endpoint)) {
                code = 400;
                xml = error("InvalidParameter", "Invalid parameter: Endpoint");
            } else {
                // SNS checks the Protocol and returns the existing ARN when the same endpoint
                // subscribes to the topic again. Here any protocol is accepted, even none, and
                // each call adds a new subscription. None of them waits for confirmation, as an
                // email or HTTP subscription would in SNS.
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

    /** The device tokens that the topic delivers to, through the endpoints subscribed to it. */
    Set<String> tokensOf(String topicArn) {
        Set<String> tokens = new HashSet<>();
        for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
            if (subscription.getKey().startsWith(topicArn + ":") && endpoints.containsKey(subscription.getValue())) {
                tokens.add(endpoints.get(subscription.getValue()));
            }
        }
        return tokens;
    }

    /** The token's endpoint under the application (arn:...:app/PLATFORM/NAME), made on first call. */
    private synchronized String endpointOf(String application, String token) {
        String prefix = application.replace(":app/", ":endpoint/") + "/";
        for (Map.Entry<String, String> endpoint : endpoints.entrySet()) {
            if (endpoint.getKey().startsWith(prefix) && endpoint.getValue().equals(token)) {
                return endpoint.getKey();
            }
        }
        String arn = prefix + UUID.randomUUID();
        endpoints.put(arn, token);
        return arn;
    }

    /** The ARNs the data files name under the pattern's key. */
    private Set<String> named(Pattern key) throws IOException {
        Set<String> arns = new HashSet<>();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dataDir.toPath())) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                if (file.toString().endsWith(".json")) {
                    Matcher m = key.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    while (m.find()) {
                        arns.add(m.group(1).replace("\\/", "/")); // JSON may escape the slash
                    }
                }
            }
        }
        return arns;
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
