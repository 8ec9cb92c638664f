/*
 * Follows wired-headset broadcasts and treats a plug-in reporting a microphone as a device being
 * present. On the first such broadcast it resets SwiperCtrl, raises music volume to its maximum,
 * hands the AudioManager to SwiperCtrl, sets the ringer to normal and calls the plugged listener.
 * Any other headset broadcast clears the started flag, calls SwiperCtrl.closeLater(0) and calls
 * the unplugged listener. The listeners and the started flag are static, so all receiver instances
 * share them, while the plug and microphone flags belong to each instance.
 */
package com.prilero.palmpay.hwabstract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class MediaReceiver extends BroadcastReceiver {
    public static final int MSG_POSEEY_READY = 1;

    private static OnHeadsetPluggedListener headsetPluggedListener;
    private static OnHeadsetUnpluggedListener headsetUnpluggedListener;

    /**
     * Per-instance flags that reflect only the latest headset broadcast this receiver saw; a new
     * instance starts with both false.
     */
    private boolean headsetPlugged = false;
    private boolean microphoneConnected = false;
    /**
     * Static guard so the start sequence runs once per plug-in across all instances, until a
     * broadcast without both flags set clears it.
     */
    private static boolean poseeyStarted = false;

    /**
     * True only when the last broadcast gave both state and microphone as 1, the same test
     * onReceive uses to start.
     */
    public boolean isPoseeyPlugIn() {
        return headsetPlugged && microphoneConnected;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {

        String action = intent.getAction();

        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A missing extra defaults to 0, so a broadcast without it counts as unplugged.
            if (intent.getIntExtra("state", 0) == 1) {
                headsetPlugged = true;
            } else {
                headsetPlugged = false;
            }

            if (intent.getIntExtra("microphone", 0) == 1) {
                microphoneConnected = true;
            } else {
                microphoneConnected = false;
            }

            LogUtil.i("palmpay", "state:" + intent.getIntExtra("state", 0)
                    + ", name:" + intent.getStringExtra("name")
                    + ", microphone:" + intent.getIntExtra("microphone", 0));

            if (microphoneConnected && headsetPlugged) {

                // Repeated plug broadcasts while already started skip the reset, volume change and
                // listener call.
                if (!poseeyStarted) {
                    poseeyStarted = true;

                    SwiperCtrl.reset();

                    AudioManager audioManager = (AudioManager) ctx
                            .getSystemService(Context.AUDIO_SERVICE);
                    // Sets the music stream to its maximum level; FLAG_PLAY_SOUND makes the system
                    // play its volume-change sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                            AudioManager.FLAG_PLAY_SOUND);
                    SwiperCtrl.setAudioManager(ctx, audioManager);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    if (headsetPluggedListener != null) {
                        headsetPluggedListener.OnGetHeadsetPlugged();
                    }
                }
            } else {
                LogUtil.i("palmpay",
                        "===========isPoseeyPlugged,close=========");

                // Runs on every broadcast that is not plugged with a microphone, so closeLater and the
                // listener can fire repeatedly.
                poseeyStarted = false;
                SwiperCtrl.closeLater(0);
                if (headsetUnpluggedListener != null) {
                    headsetUnpluggedListener.OnGetHeadsetUnplugged();
                }
            }
        }
    }

    public interface OnHeadsetUnpluggedListener {
        void OnGetHeadsetUnplugged();
    }

    public interface OnHeadsetPluggedListener {
        void OnGetHeadsetPlugged();
    }

    /**
     * Replaces any earlier listener; passing null stops notifications because onReceive checks for
     * null before calling.
     */
    public static void setHeadsetUnpluggedListener(
            OnHeadsetUnpluggedListener listener) {
        headsetUnpluggedListener = listener;
    }

    /**
     * Same replace-or-null rule as the unplugged setter, applied to the plugged listener.
     */
    public static void setHeadsetPluggedListener(
            OnHeadsetPluggedListener listener) {
        headsetPluggedListener = listener;
    }
}
