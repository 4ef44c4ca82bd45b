/* Stand-in for CJT CameraLibrary, written for this project: a camera view without a camera. It shows nothing but
 * its two buttons; a tap on the capture button (child 0) "takes" a photo, a small generated grey bitmap handed to
 * captureSuccess; a long press "records" a video, a short MP4-typed file written to the save path and handed to
 * recordSuccess with the same bitmap as first frame (or AudioPermissionError without the microphone permission).
 * The left button (child 1) calls the left click listener. No preview and no confirm step. */
package com.cjt2325.cameralibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    /** An "ftyp" box (isom), the head of an MP4 file. */
    private static final byte[] MP4_HEAD = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private int features = BUTTON_STATE_BOTH;
    private int mediaQuality;
    private String saveVideoPath;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        View capture = new View(context);
        capture.setOnClickListener(v -> capture());
        capture.setOnLongClickListener(v -> record());
        addView(capture, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        View left = new View(context);
        left.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        addView(left, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.START));
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
        new File(path).mkdirs();
    }

    public void setFeatures(int state) {
        features = state;
    }

    public void setMediaQuality(int quality) {
        // Stored but read nowhere in this stub; the library passes the quality on as the bit rate
        // of the recorded video.
        mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        // No button here ever calls this listener, unlike the library's view, whose right-hand
        // button does.
        rightClickListener = listener;
    }

    /**
     * Empty in this stub; the library's view starts the camera preview here.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub; the library's view stops the camera here.
     */
    public void onPause() {
    }

    private static Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }

    private void capture() {
        if (features != BUTTON_STATE_ONLY_RECORDER && cameraListener != null) {
            cameraListener.captureSuccess(frame());
        }
    }

    private boolean record() {
        if (features == BUTTON_STATE_ONLY_CAPTURE || cameraListener == null || saveVideoPath == null) {
            return false;
        }
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (errorListener != null) {
                errorListener.AudioPermissionError();
            }
            return true;
        }
        File video = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(MP4_HEAD);
        } catch (IOException e) {
            if (errorListener != null) {
                errorListener.onError();
            }
            return true;
        }
        cameraListener.recordSuccess(video.getAbsolutePath(), frame());
        return true;
    }
}
