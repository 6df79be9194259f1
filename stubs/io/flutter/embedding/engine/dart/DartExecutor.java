// Stand-in for the Flutter embedding (not served). There is no Dart VM: the calls Android makes
// to the Dart side are printed and kept in order, and whoever plays the Dart side (the start, a
// test) calls the Android side's channel handlers through call().
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps Android's channel handlers by name and records each call Android makes instead of sending
 * it to Dart; call() plays the Dart side.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    /** Every call Android made to the Dart side, oldest first. */
    public final List<MethodCall> received = new CopyOnWriteArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call) {
        received.add(call);
        System.out.println("[dart] " + channel + " <- " + call);
    }

    /** The Dart side calls the Android handler of a channel and gets its result. */
    public void call(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
