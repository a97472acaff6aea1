/*
 * Shows a dialog whose positive button opens the system content picker for images. The picked
 * content is copied into a new file in the app cache and decoded. The listener given to
 * newInstance receives the copy's path and its bitmap. The fragment dismisses itself after any
 * result for its request, whether an image was picked, the picker was cancelled or the copy
 * failed.
 */
package com.yy.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Lets the member pick a picture from the gallery; the listener gets a copy's path and its bitmap. */
public class InsertPictureDialog extends DialogFragment {

    /**
     * Request code that ties the picker's result to this fragment.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * Kept only on the field, so after the system re-creates the fragment it is null and the
     * result reaches no one.
     */
    private OnAddImageListener listener;

    public interface OnAddImageListener {
        void onAddImageFinish(String imagePath, Bitmap bitmap);
    }

    public static InsertPictureDialog newInstance(OnAddImageListener listener) {
        InsertPictureDialog dialog = new InsertPictureDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("上传图片")
                .setPositiveButton("从相册选择", null)
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here instead of on the builder so the click does not close the dialog: the
        // fragment must stay added to receive the picker's result.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The timestamped name keeps earlier copies from being overwritten.
            File file = new File(getActivity().getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            try {
                copy(getActivity().getContentResolver().openInputStream(data.getData()), file);
                // decodeFile returns null when the copy is not a decodable image, and that null is
                // passed on to the listener.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (listener != null) {
                    listener.onAddImageFinish(file.getPath(), bitmap);
                }
            } catch (IOException e) {
                // A failure to open or copy the stream is only shown as a toast; the listener is
                // not called.
                Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on cancel and on failure too; the state-loss variant does not throw if the
        // activity's state has already been saved.
        dismissAllowingStateLoss();
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams are closed even when a read or write fails, the input first.
            in.close();
            out.close();
        }
    }
}
