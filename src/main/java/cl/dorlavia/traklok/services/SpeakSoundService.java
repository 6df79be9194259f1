/*
 * Gates speech with one on/off flag: speakText does nothing and returns false while disabled. When
 * enabled it returns true as soon as an engine is created, before that engine has initialised or
 * spoken. Only the most recently created engine is kept in tts, so stopSound can interrupt just
 * that one while earlier engines finish. The first engine to initialise successfully also raises
 * music volume to its maximum.
 */
package cl.dorlavia.traklok.services;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import cl.dorlavia.traklok.MainActivity;

import java.util.Locale;

/**
 * Speaks text in Chilean Spanish, creating a new TextToSpeech engine for each call and queueing
 * the utterance on it; each engine is shut down once its utterance ends.
 */
public class SpeakSoundService {
    private Context context;
    private boolean speakStatus;
    private TextToSpeech tts;
    private boolean firstSound;

    public SpeakSoundService(Context context){
        this.context = context;
        this.firstSound = true;
        this.speakStatus = true;
    }

    /**
     * Replaces the stored context, which engines created from now on and the volume change use.
     */
    public boolean speakText(String text, Context mContext) {
        this.context = mContext;
        return speakText(text);
    }

    private boolean speakText(String text){

        if(speakStatus) {
            // The callback speaks on its own engine: tts may already be a newer call's.
            TextToSpeech[] engine = new TextToSpeech[1];
            tts = engine[0] = new TextToSpeech(this.context, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        if (this.firstSound) {
                            // Runs only on the first successful initialisation. firstSound is
                            // cleared in finally, so a failure here is not retried. Flag 0 changes
                            // the volume without showing any volume UI.
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                        }

                        Bundle myHashAlarm = new Bundle();
                        myHashAlarm.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);

                        engine[0].setLanguage(new Locale("es", "CL"));
                        engine[0].setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {}

                            @Override
                            public void onDone(String utteranceId) { engine[0].shutdown(); }

                            @Override
                            public void onError(String utteranceId) { engine[0].shutdown(); }

                            @Override
                            public void onStop(String utteranceId, boolean interrupted) { engine[0].shutdown(); }
                        });
                        // QUEUE_ADD queues behind earlier text on this engine, and the text
                        // doubles as the utterance ID.
                        engine[0].speak(text, TextToSpeech.QUEUE_ADD, myHashAlarm, text);


                    } catch (Exception ignored) {
                    } finally {
                        this.firstSound = false;
                    }
                }

            });
            return true;
        }
        return false;
    }


    /**
     * Makes later calls return false and stops only the latest engine; enableSound turns speech
     * back on.
     */
    public void stopSound(){
        this.speakStatus = false;
        if (tts != null){
            try {
                tts.stop();
            } catch (Exception e){
                MainActivity.print("ROUTE SERVICE error in stop speak status: " + e.toString());
            }
        }
    }

    public void enableSound(){
        this.speakStatus = true;
    }

    public boolean isEnabled(){
        return this.speakStatus;
    }

}
