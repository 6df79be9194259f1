// Stand-in for the Flutter embedding (not served): the channel transport to the Dart side.
package io.flutter.plugin.common;

/**
 * Each call names its channel, unlike Flutter's interface, which sends bytes.
 */
public interface BinaryMessenger {
    /** Registers the Android side's handler of a channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from Android to the Dart side. */
    void invokeMethod(String channel, MethodCall call);
}
