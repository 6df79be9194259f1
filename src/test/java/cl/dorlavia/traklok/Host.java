package cl.dorlavia.traklok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the parts around the app: the Dart side calling MainActivity's channel, and Android
 * handing a bound service's binder to whoever binds it (Robolectric leaves that to the test).
 */
public final class Host {
    private Host() {
    }

    public static Object callDart(FlutterActivity activity, String method) {
        AtomicReference<Object> reply = new AtomicReference<>();
        activity.getFlutterEngine().getDartExecutor().call(MainActivity.CHANNEL, new MethodCall(method, null),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply.set(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.set(errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        reply.set("notImplemented");
                    }
                });
        return reply.get();
    }

    /** A service not yet created whose binder goes to every bindService of its class. */
    public static <T extends Service> ServiceController<T> bindable(Class<T> service) {
        ServiceController<T> controller = Robolectric.buildService(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), service), controller.get().onBind(new Intent()));
        return controller;
    }
}
