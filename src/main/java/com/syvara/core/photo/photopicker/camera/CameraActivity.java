/*
 * Runs a full-screen capture screen on the android.hardware.Camera API. The preview surface's
 * lifecycle opens and releases the camera, and the shutter captures a JPEG. A background thread
 * rotates and writes the JPEG, and the UI thread then either returns the file path at once or,
 * with need_edit set, shows the photo so it can be retaken or used. The shutter, the camera switch
 * and the save path share the taking flag, which allows only one capture at a time. Closing the
 * screen, or failing to open a camera, ends it with RESULT_CANCELED.
 */
package com.syvara.core.photo.photopicker.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.syvara.core.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import media.lib.common.base.util.ImageUtils;

/**
 * Takes one photo with the device camera and returns its file path in extra "image_path". With
 * extra "need_edit" set the photo is shown first, to be retaken or used.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    public static final String EXTRA_NEED_EDIT = "need_edit";

    public static final String EXTRA_IMAGE_PATH = "image_path";

    /**
     * Cap on picture size as a pixel count: 1920 × 1080 = 2,073,600, compared with width × height
     * of each supported size.
     */
    private static final int MAX_PICTURE_PIXELS = 1920 * 1080;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Index among the device's cameras. It is kept when the surface is recreated, so reopening
     * uses the last chosen camera.
     */
    private int cameraId = 0;
    private boolean needEdit;
    /**
     * True from the shutter press until the saved file has been handled. While set, it blocks a
     * second capture and camera switching.
     */
    private boolean taking;
    /**
     * Path of the last saved photo. The use button reads it and retake deletes it.
     */
    private String imagePath;

    private View captureBar;
    private View reviewBar;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        needEdit = getIntent().getBooleanExtra(EXTRA_NEED_EDIT, false);
        SurfaceView surfaceView = findViewById(R.id.sv_camera_preview);
        surfaceView.getHolder().addCallback(this);
        captureBar = findViewById(R.id.ll_camera_capture);
        reviewBar = findViewById(R.id.ll_camera_review);
        photoView = findViewById(R.id.iv_camera_photo);
        findViewById(R.id.iv_camera_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.iv_camera_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        findViewById(R.id.iv_camera_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_camera_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retake();
            }
        });
        findViewById(R.id.tv_camera_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivers whatever imagePath holds. The review bar that holds this button is made
                // visible only after onSaved has set the path.
                deliver(imagePath);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // The camera opens only once the surface exists, because setPreviewDisplay needs the
        // holder.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Frees the camera whenever the surface goes away, for example when the screen is left.
        // surfaceCreated reopens it with the same cameraId.
        releaseCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // Turns the preview 90 degrees for the portrait screen. The saved JPEG is turned
            // separately in save.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePictureSize(parameters.getSupportedPictureSizes());
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            parameters.setJpegQuality(100);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when the camera lists it, because setParameters
            // rejects unsupported values.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure here, such as no camera at this index or a camera already in use,
            // releases what was opened, shows a message and ends the screen as canceled.
            releaseCamera();
            Toast.makeText(this, R.string.__picker_no_camera, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The largest size up to 1920 x 1080, else the smallest.
     */
    private Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        // A null list yields null, and openCamera then leaves the camera's default picture size in
        // place.
        if (sizes == null) return null;
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            // Example: among 4000×3000 (12,000,000 pixels), 1920×1080 (2,073,600) and 1280×720
            // (921,600), only the last two fit under the cap, and 1920×1080 wins. If only
            // 4000×3000 and 3264×2448 are offered, neither fits, and the smaller one, 3264×2448,
            // is returned.
            if (pixels <= MAX_PICTURE_PIXELS && (best == null || pixels > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || pixels < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling the field lets later calls, such as takePicture and onSaved, see that there
            // is no open camera.
            camera = null;
        }
    }

    private void switchCamera() {
        // Ignored during a capture, with fewer than two cameras, or before the surface exists,
        // since openCamera needs the holder.
        if (taking || Camera.getNumberOfCameras() < 2 || surfaceHolder == null) return;
        releaseCamera();
        // Cycles through all cameras. With two cameras the id goes 0, 1, 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        openCamera();
    }

    private boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private void takePicture() {
        if (camera == null || taking) return;
        taking = true;
        // Rotation for the saved image: 270 for a front-facing camera and 90 otherwise. It is read
        // before the capture starts.
        final int degrees = isFrontCamera() ? 270 : 90;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera cam) {
                    // Decoding, rotating and writing a full-size JPEG run on a new thread. The
                    // result comes back through runOnUiThread because onSaved touches views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String path = save(data, degrees);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onSaved(path);
                                }
                            });
                        }
                    }).start();
                }
            });
        } catch (RuntimeException e) {
            // takePicture can throw a RuntimeException. Resetting the flag lets the shutter work
            // again.
            taking = false;
            Toast.makeText(this, R.string.video_record_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the JPEG turned upright; null when it could not be written.
     */
    private String save(byte[] data, int degrees) {
        // Prefers the app's external Pictures folder and falls back to internal files when no
        // external folder is available.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getFilesDir();
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Data that cannot be decoded yields null, which onSaved reports as a failed save.
        if (bitmap == null) return null;
        bitmap = ImageUtils.rotate(bitmap, degrees);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // Re-encodes at quality 90. The try-with-resources block closes the stream even when
            // writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private void onSaved(String path) {
        // The flag is cleared first, so a failed or abandoned save never leaves the shutter
        // locked.
        taking = false;
        // Skips UI work if the activity is already closing when the background save ends.
        if (isFinishing()) return;
        if (path == null) {
            Toast.makeText(this, R.string.video_record_save_failed, Toast.LENGTH_SHORT).show();
            // The preview stops after a capture, so it is restarted here to let the user try
            // again.
            if (camera != null) camera.startPreview();
            return;
        }
        imagePath = path;
        // Without need_edit the photo is returned at once. Otherwise the capture bar is swapped
        // for the review bar, and the photo is shown over the preview.
        if (!needEdit) {
            deliver(path);
            return;
        }
        captureBar.setVisibility(View.GONE);
        reviewBar.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.VISIBLE);
        Glide.with(this).load(path).into(photoView);
    }

    private void retake() {
        if (imagePath != null) {
            // The rejected photo is deleted so that retakes leave no stray files. The capture
            // controls then come back and the stopped preview restarts.
            new File(imagePath).delete();
            imagePath = null;
        }
        photoView.setVisibility(View.GONE);
        reviewBar.setVisibility(View.GONE);
        captureBar.setVisibility(View.VISIBLE);
        if (camera != null) camera.startPreview();
    }

    /**
     * Returns RESULT_OK with the path in image_path and closes the screen.
     */
    private void deliver(String path) {
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_PATH, path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
