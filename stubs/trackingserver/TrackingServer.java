// Stand-in for the tracking app's server (not available here): a small working replacement.
// HTTP on 127.0.0.1 for the endpoints the app posts to, and an MQTT client on the broker that
// answers each trip-data record the trackers publish, the way the trackers parse the reply.
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves three token-checked POST endpoints on a free local port and keeps each JSON body in a
 * public list. As an MQTT client, it answers every trip-data record under the tracker topics on
 * that record's own topic. Each service order and device trip pair gets a server trip id from one
 * counter, which the notification ids also draw on, numbered from 101. finishTrip marks an order
 * so that later answers set both finish flags. The constructor blocks until the client is
 * connected and subscribed, and close stops HTTP and then the broker link.
 */
public class TrackingServer implements AutoCloseable {
    /** The topics the trackers publish on start with this. */
    public static final String TOPICS = "/traklok/";

    private final HttpServer http;
    private final MqttAsyncClient mqtt;
    private final Set<String> tokens;
    private final AtomicInteger ids = new AtomicInteger(100);
    private final Map<String, Integer> trips = new ConcurrentHashMap<>();
    private final Set<Integer> finishing = ConcurrentHashMap.newKeySet();

    /** What the app sent, oldest first. */
    public final List<JSONObject> tripData = new CopyOnWriteArrayList<>();
    public final List<JSONObject> alarmTripData = new CopyOnWriteArrayList<>();
    public final List<JSONObject> pushStatuses = new CopyOnWriteArrayList<>();
    public final List<JSONObject> tripNotifications = new CopyOnWriteArrayList<>();

    /**
     * Starts on a free port of 127.0.0.1 and on the broker; requests must carry
     * "Authorization: Token t" with one of the tokens.
     */
    public TrackingServer(String brokerUri, String... tokens) throws IOException, MqttException {
        this.tokens = Set.of(tokens);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/viajes/api/trip_data_alarm_mobile/", exchange -> post(exchange, body -> {
            alarmTripData.add(body);
            return new JSONObject().put("valid", true);
        }));
        http.createContext("/notifications/api/set_push_notification_status/", exchange -> post(exchange, body -> {
            pushStatuses.add(body);
            return new JSONObject().put("valid", true);
        }));
        http.createContext("/viajes/api/save_trip_notification/", exchange -> post(exchange, body -> {
            tripNotifications.add(body);
            return new JSONObject().put("valid", true)
                    .put("id_device", body.getInt("id_device"))
                    .put("id_server", ids.incrementAndGet());
        }));
        http.start();

        mqtt = new MqttAsyncClient(brokerUri, "tracking-server-" + System.nanoTime(), new MemoryPersistence());
        mqtt.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                answer(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        mqtt.connect(new MqttConnectOptions()).waitForCompletion(10000);
        mqtt.subscribe(TOPICS + "#", 1).waitForCompletion(10000);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** From now on the trip of this service order is answered as finished. */
    public void finishTrip(int serviceOrder) {
        finishing.add(serviceOrder);
    }

    private interface Reply {
        JSONObject to(JSONObject body) throws JSONException;
    }

    private void post(HttpExchange exchange, Reply reply) throws IOException {
        int status;
        String answer;
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "{}";
        } else if (authorization == null || !authorization.startsWith("Token ")
                || !tokens.contains(authorization.substring(6))) {
            status = 401;
            answer = "{\"detail\": \"invalid token\"}";
        } else {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = reply.to(new JSONObject(body)).toString();
                status = 200;
            } catch (JSONException e) {
                status = 400;
                answer = JSONObject.quote(e.getMessage());
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A trip-data record gets its acknowledgement on the topic it came from; the trip id is this
     * server's own, one per service order and device trip. Anything else (the client's hello,
     * the answers themselves) is left alone.
     */
    private void answer(String topic, String payload) {
        try {
            JSONObject record = new JSONObject(payload);
            // The server's own replies lack is_trip_data, so they come back through the
            // subscription and stop here.
            if (!record.optBoolean("is_trip_data")) {
                return;
            }
            tripData.add(record);
            int serviceOrder = record.getInt("service_order_id");
            int tripServer = trips.computeIfAbsent(serviceOrder + ":" + record.getInt("device_trip_id"),
                    key -> ids.incrementAndGet());
            boolean finish = finishing.contains(serviceOrder);
            JSONObject reply = new JSONObject()
                    .put("device_id", record.getInt("device_data_id"))
                    .put("service_order", serviceOrder)
                    .put("trip_server", tripServer)
                    .put("automatic_finish", finish)
                    .put("stop_trip", finish);
            mqtt.publish(topic, reply.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (JSONException | MqttException e) {
            // not a trip-data record
        }
    }

    @Override
    public void close() throws MqttException {
        http.stop(0);
        mqtt.disconnectForcibly(1000);
        mqtt.close();
    }
}
