/*
 * Records microphone audio into a timestamped file in the RecorderContact folder under external
 * storage, and plays a given file back. startRecording builds the name from the number and the
 * current time, sets up a MediaRecorder held in a field, and starts it; stopRecording stops and
 * releases that recorder. getFileName and getFilepath return the name and path of the most recent
 * start. Only one recorder is held at a time, and a new start releases the previous one first.
 */
package com.cydanix.phonebook.idaler.recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class RecorderMethor {

    MediaRecorder myAudioRecorder;
    Context context;
    private Date time;
    private String outputFile = null, nameRecoding = null;
    private Calendar myCal = Calendar.getInstance();

    public RecorderMethor(Context context) {
        this.context = context;
    }

    public void startRecording(String number) {
        // Releasing an earlier recorder before making a new one frees the microphone and native
        // resources it still holds.
        if (myAudioRecorder != null) {
            myAudioRecorder.release();
        }

        time = new Date(System.currentTimeMillis());
        myCal.setTime(time);

        // Calendar months start at 0, hence the +1. For number "123" this yields
        // "123_Y-M-D_H-M-S.mp3" without zero padding, the shape ItemFile splits on "_" and "-". A
        // number that itself contains "_" or "-" would shift those parts.
        nameRecoding = number + "_" + myCal.get(Calendar.YEAR) + "-" + (myCal.get(Calendar.MONTH) + 1) + "-" + myCal.get(Calendar.DATE)
                + "_" + myCal.get(Calendar.HOUR_OF_DAY) + "-" + myCal.get(Calendar.MINUTE) + "-" + myCal.get(Calendar.SECOND) + ".mp3";

        // MediaRecorder does not create the RecorderContact folder: MainActivity creates it. If the
        // folder is missing, prepare fails with IOException, which is logged, and the recorder is
        // released and cleared.
        // AppFile.loadfileSD reads the same folder.
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecorderContact/" + nameRecoding;

        myAudioRecorder = new MediaRecorder();
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The data is 3GPP with AMR-NB audio even though the name ends in .mp3; AppFile picks
        // files by that name and reads the duration from the content.
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        myAudioRecorder.setOutputFile(outputFile);

        try {
            // MediaRecorder must be prepared before start; after the setters above, this order is
            // what its state machine accepts.
            myAudioRecorder.prepare();
            myAudioRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            myAudioRecorder.release();
            myAudioRecorder = null;
        }
    }

    public String getFileName() {
        return nameRecoding;
    }

    public String getFilepath() {
        return outputFile;
    }

    /**
     * This is true once a recorder has been prepared, because stopRecording does not clear the
     * field.
     */
    public boolean checkRecording() {
        if (myAudioRecorder != null) return true;
        else return false;
    }

    public void stopRecording() {
        if (myAudioRecorder != null) {
            myAudioRecorder.stop();
            myAudioRecorder.reset();
            myAudioRecorder.release();
        }
    }

    public void playRecording(String outputFile) {
        // Declared final so the completion listener can release the same player; it is released
        // either when playback ends or when setup fails.
        final MediaPlayer m = new MediaPlayer();
        m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                m.release();
            }
        });
        try {
            m.setDataSource(outputFile);
            m.prepare();
            m.start();
        } catch (IOException e) {
            e.printStackTrace();
            m.release();
        }

    }
}
