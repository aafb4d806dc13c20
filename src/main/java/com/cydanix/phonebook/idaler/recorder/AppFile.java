/*
 * Lists and decodes bundled assets, makes folders under the external storage root, and collects
 * the recordings saved in the RecorderContact folder. loadfileSD is the main path. It probes every
 * plain file in that folder for its duration, keeps the ones whose name contains ".mp3", and wraps
 * each in an ItemFile, which splits the name into a number and date and time parts. It returns the
 * list in the reverse of the directory listing order. The Context given to the constructor is used
 * only to reach the AssetManager.
 */
package com.cydanix.phonebook.idaler.recorder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;

public class AppFile {

    private Context context;

    public AppFile(Context context) {
        this.context = context;
    }

    /**
     * folderName is a path relative to the assets root, not a file system path.
     */
    public void loadfile(String folderName) {

        AssetManager mAssetManager = context.getAssets();
        try {
            // list returns the entry names directly under folderName, not full paths, and can
            // throw IOException for an unreadable asset path.
            String[] filelist = mAssetManager.list(folderName);
            if (filelist != null) {
                for (int i = 0; i < filelist.length; i++) {
                    String str = filelist[i];
                }
            }  // it can be empty if directory doesn't exist

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public Bitmap getBitmapFromAssets(String fileName) {
        AssetManager assetManager = null;
        InputStream istr = null;
        try {
            assetManager = context.getAssets();
            istr = assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When open throws, istr stays null and decodeStream receives null, which yields a null
        // bitmap, so callers must expect null as well as a decoded image.
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void createfolder(String namefile) {
        // mkdir creates only the last path level, so a nested namefile whose parent folder is
        // missing is not created; its boolean result is not checked.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + namefile);
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    public ArrayList<ItemFile> loadfileSD() {
        String end = ".mp3";
        ArrayList<ItemFile> arrfile = new ArrayList<>();
        // RecorderMethor writes new recordings into this same folder, so this lists what it
        // produced.
        File myMp3Dir = new File(Environment.getExternalStorageDirectory(), "RecorderContact");
        ArrayList<ItemFile> arrfile1 = null;

        // listFiles returns null when the folder is missing or unreadable, and then the method
        // returns null rather than an empty list.
        File[] fileList = myMp3Dir.listFiles();
        if (fileList == null) {
            arrfile1 = null;
        } else {
            for (File f : fileList) {
                if (!f.isDirectory()) {
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    // Every plain file is probed for its duration before the name check, not only
                    // mp3 files. One that is not audio, or has no duration, is skipped.
                    long dur;
                    try {
                        metaRetriever.setDataSource(f.getPath());
                        String duration = metaRetriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        Log.v("time", duration);
                        dur = Long.parseLong(duration);
                    } catch (RuntimeException e) {
                        continue;
                    } finally {
                        try {
                            metaRetriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The check is case-insensitive and uses contains, not endsWith, so "x.MP3"
                    // and "x.mp3.bak" both pass while "x.3gp" does not.
                    if (f.getName().toLowerCase().contains(end)) {
                        try {
                            // Names reaching here must have the number_Y-M-D_H-M-S shape that
                            // RecorderMethor builds, because the ItemFile constructor indexes the
                            // parts of the split name directly.
                            arrfile.add(new ItemFile(f.getName(), f.getPath(), dur));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            arrfile1 = new ArrayList<>();
            // The order is the reverse of whatever order listFiles gave, not a sort by time; for
            // example, a listing [a, b, c] comes back as [c, b, a].
            for (int i = arrfile.size() - 1; i >= 0; i--)
                arrfile1.add(arrfile.get(i));
        }
        return arrfile1;
    }
}
