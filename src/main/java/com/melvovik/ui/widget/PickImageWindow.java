/*
 * Shows a bottom sheet with camera, gallery and cancel buttons; a tap dismisses it and starts the
 * matching activity for result through the owning activity. The camera writes into a fixed cache
 * file chosen at construction, so handleResult can find the photo later from the request code
 * alone. A gallery pick is copied from its content Uri into another fixed cache file, and each new
 * result overwrites the previous file of the same kind.
 */
package com.melvovik.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvovik.R;
import com.melvovik.ui.activity.user.UserProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the camera or the gallery. The activity hands every result to
 * handleResult, which gives the picture's file for this window's requests and null otherwise.
 */
public class PickImageWindow extends PopupWindow implements View.OnClickListener {
    /**
     * The owning activity must pass these request codes from onActivityResult to handleResult
     * unchanged.
     */
    public static final int REQUEST_CAMERA = 3001;
    public static final int REQUEST_GALLERY = 3002;
    private final Activity activity;
    private final File cameraFile;

    public PickImageWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pick_image_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // Falls back to the internal cache when getExternalCacheDir returns null because external
        // storage is unavailable.
        cameraFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "face_camera.jpg");
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        getContentView().findViewById(R.id.pick_camera).setOnClickListener(this);
        getContentView().findViewById(R.id.pick_gallery).setOnClickListener(this);
        getContentView().findViewById(R.id.pick_cancel).setOnClickListener(this);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel needs no branch of its own: the dismiss above is all it does.
        if (v.getId() == R.id.pick_camera) {
            if (activity instanceof UserProfileActivity) {
                // The camera opens once the permission is granted.
                ((UserProfileActivity) activity).requestCameraPermission();
            } else {
                goToCamera();
            }
        } else if (v.getId() == R.id.pick_gallery) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        }
    }

    public void goToCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public File handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The capture app writes to cameraFile instead of returning data, so this checks that
            // the file exists rather than reading the Intent.
            return cameraFile.exists() ? cameraFile : null;
        }
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // Copies the picked content into the cache so callers get a plain File wherever the
            // gallery keeps it; the loop stops when read returns -1 at the end.
            File picked = new File(activity.getCacheDir(), "face_gallery.jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(picked)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return picked;
            } catch (IOException | NullPointerException e) {
                // A failed open or copy gives null, the same as a cancelled pick.
                return null;
            }
        }
        return null;
    }
}
