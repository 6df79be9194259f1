/*
 * Checks MainActivity.speakText. The Dart channel switches speech off and on, the engine speaks
 * with the es-CL locale, and each call gets its own TextToSpeech engine, which is shut down after
 * speaking.
 */
package cl.dorlavia.traklok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Test
    public void speechIsSwitchedOffAndOnThroughTheChannel() {
        try (ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup()) {
            Host.callDart(activity.get(), "stopSound");
            // With sound stopped, speakText reports false and nothing is spoken.
            assertFalse(MainActivity.speakText("Reduzca la velocidad", activity.get()));

            Host.callDart(activity.get(), "enableSound");
            assertTrue(MainActivity.speakText("Reduzca la velocidad", activity.get()));
            TextToSpeech tts = Host.speechEngineReady();
            assertEquals("Reduzca la velocidad", shadowOf(tts).getLastSpokenText());
            assertEquals(new Locale("es", "CL"), shadowOf(tts).getCurrentLanguage());
        }
    }

    @Test
    public void eachTextIsSpokenByItsOwnEngineWhichIsThenShutDown() {
        try (ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity.speakText("Reduzca la velocidad", activity.get());
            // The first engine is taken before the second call, which creates a new engine and
            // replaces the last instance.
            TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
            MainActivity.speakText("Llegó al bay B12", activity.get());
            // The first engine's init is fired by hand only after the second call. It must still
            // speak its own text, not the newer one.
            shadowOf(first).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals("Reduzca la velocidad", shadowOf(first).getLastSpokenText());
            // The shutdown runs on a later main-looper task, so the looper is idled before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(first).isShutdown());
        }
    }
}
