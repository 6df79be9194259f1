/*
 * Keeps one Paho MQTT Android client for a topic made from the given prefix plus clientId, and
 * starts connecting as soon as it is constructed. Once the first connect succeeds, it sets an
 * offline buffer, subscribes and publishes a status message on that same topic. Every incoming
 * payload is stored as a string in the Flutter shared preferences under responseKey, so only the
 * latest message is kept. Automatic reconnects lead to connectComplete, which subscribes again.
 * disconnectClient unsubscribes, releases the service binding and disconnects, guarded by
 * isDisconnecting.
 */
package cl.dorlavia.traklok.services;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.R;
import cl.dorlavia.traklok.utils.SharedPreferencesVariables;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttService {
  SharedPreferences sharedPref;
  SharedPreferences.Editor editorFlutter;
  SharedPreferences sharedPrefFlutter;
  public ContentResolver resolver;
  private final String serverUri;
  Context context;
  private String subscriptionTopic;
  private final String clientId;
  private MqttAndroidClient mqttAndroidClient;
  private static final String TAG = "mqtt_connection: ";

  private boolean isDisconnecting = false;
  private final String responseKey;

  public MqttService(Context context, String clientId, String serverUri, String subscriptionTopic) {
    // Delegates with SharedPreferencesVariables.jsonMqttResponse as the preference key for
    // incoming payloads.
    this(context, clientId, serverUri, subscriptionTopic, SharedPreferencesVariables.jsonMqttResponse);
  }

  /**
   * responseKey is the preference each incoming payload is copied to, the one its tracker listens to.
   */
  public MqttService(Context context, String clientId, String serverUri, String subscriptionTopic, String responseKey) {
    this.responseKey = responseKey;
    this.clientId = clientId;
    this.subscriptionTopic = subscriptionTopic;
    // The topic is the prefix followed by clientId; for example "trips/" and "42" give "trips/42".
    // The same topic is used for subscribe, publish and unsubscribe.
    this.subscriptionTopic += clientId;
    this.serverUri = serverUri;
    this.context = context;
    try {
      // Connecting is asynchronous and its errors are only logged, so the object exists even when
      // it is not connected.
      connectMQTT();
    } catch (Exception e) {
      MainActivity.print("Error trying to conect MQTT: " + e.getMessage());
    }
  }

  private void connectMQTT() {
    resolver = context.getContentResolver();
    sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);

    mqttAndroidClient = new MqttAndroidClient(context, serverUri, clientId);
    mqttAndroidClient.setCallback(new MqttCallbackExtended() {
      @Override
      public void connectComplete(boolean reconnect, String serverURI) {
        // The first connection subscribes in the connect listener's onSuccess; only a reconnect
        // needs to subscribe again here.
        if (reconnect) {
          MainActivity.print(TAG + "Reconnected to : " + serverURI);
          subscribeToTopic();
        } else {
          MainActivity.print(TAG + "Connected to : " + serverURI);

        }
      }

      @Override
      public void connectionLost(Throwable cause) {

      }

      @Override
      public void messageArrived(String topic, MqttMessage message) {
        // Hand the raw payload over to the Flutter side through shared preferences
        String response = new String(message.getPayload());
        editorFlutter = sharedPrefFlutter.edit();
        editorFlutter.putString(responseKey, response);
        // apply writes to disk in the background and returns at once.
        editorFlutter.apply();

      }

      @Override
      public void deliveryComplete(IMqttDeliveryToken token) {}


    });

    MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
    // Automatic reconnect is what calls connectComplete with reconnect true. A session that is not
    // clean asks the broker to keep session state between connections.
    mqttConnectOptions.setAutomaticReconnect(true);
    mqttConnectOptions.setCleanSession(false);

    final String username = "username_default";
    final String password = "password";

    mqttConnectOptions.setUserName(username);
    mqttConnectOptions.setPassword(password.toCharArray());

    try {


      MainActivity.print(TAG + "Connecting to " + serverUri);
      mqttAndroidClient.connect(mqttConnectOptions, context, new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {

          // While offline, up to 10 outgoing messages are kept in memory only, and the oldest are
          // dropped when the buffer is full. For example, an eleventh publish while offline drops
          // the first.
          DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
          disconnectedBufferOptions.setBufferEnabled(true);
          disconnectedBufferOptions.setBufferSize(10);
          disconnectedBufferOptions.setPersistBuffer(false);
          disconnectedBufferOptions.setDeleteOldestMessages(true);
          mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
          subscribeToTopic();
          // Announces the connection at QoS 0 on the client's own topic.
          publishMessage("CONECTADO", 0);
        }


        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable e) {
          MainActivity.print(
              TAG +
              "------------------------------------------------"
          );
          MainActivity.print(
              TAG +
              "Failed to connect to: " +
              serverUri + " " + e
          );
          MainActivity.print(
              TAG +
              "------------------------------------------------"
          );
        }


      });

    } catch (MqttException ex) {
      ex.printStackTrace();
    }

  }

  private void subscribeToTopic() {
    // When not connected, the subscription is skipped without a log; a later automatic reconnect
    // subscribes through connectComplete.
    if (mqttAndroidClient.isConnected()) {
      try {

        // Subscribed at QoS 0.
        mqttAndroidClient.subscribe(this.subscriptionTopic, 0, null,
            new IMqttActionListener() {
              @Override
              public void onSuccess(IMqttToken asyncActionToken) {
              }

              @Override
              public void onFailure(IMqttToken asyncActionToken,
                                    Throwable exception) {

              }
            });

      } catch (MqttException ex){
        System.err.println("Exceptionst subscribing");
        ex.printStackTrace();
      }
    }
  }

  /**
   * level is passed as the MQTT QoS. Messages are sent not retained, with the payload in the
   * default charset. Errors are logged, including a null client after a failed constructor.
   */
  public void publishMessage(String publishMessage, int level){
    try {
      MqttMessage message = new MqttMessage();
      message.setPayload(publishMessage.getBytes());

      mqttAndroidClient.publish(this.subscriptionTopic, message.getPayload(), level, false);
    } catch (MqttException e) {
      MainActivity.print("mqtt_connection: Error Publishing: "
          + e.getMessage());
      e.printStackTrace();
    }catch (Exception e) {
      MainActivity.print("mqtt_connection: Error Publishing GENERAL EXCEPTION: "
          + e.getMessage());
      e.printStackTrace();

    }
  }

  public void disconnectClient() {
      // The flag is reset in finally, so it only blocks a call that arrives while another
      // disconnect is still inside the try.
      if(!isDisconnecting){
        try {
          MainActivity.print("------------------------------------------------------ DISCONECTING MQTTCLIENT");
          isDisconnecting = true;
          if (mqttAndroidClient != null) {

            mqttAndroidClient.unsubscribe(this.subscriptionTopic);
            // Releases the client's binding to the Paho Android service before disconnect.
            mqttAndroidClient.unregisterResources();
            // A quiesce timeout of 0 disconnects without waiting for in-flight work.
            mqttAndroidClient.disconnect(0);

          }

        } catch (Exception e) {
          MainActivity.print("mqtt_connection: Error disconecting: " + e);
        } finally {
          // Reset so that later calls can disconnect again.
          isDisconnecting = false;
        }
      }else
      {
        MainActivity.print("ERROR DISCONNECTING MQTTCONECTION");
        MainActivity.print("------------------------------------------------------");
        MainActivity.print("------------------------------------------------------");
      }
  }
}
