/*
 * Turns the dialog choice into a camera or gallery intent and starts it for a result.
 */
package com.eldevan.lele.group.create;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像来源对话框：0拍照，1从相册选；结果都以请求码2回到GroupCreateActivity再去裁剪。
 */
class IconSourceDialogListener implements DialogInterface.OnClickListener {
    private final GroupCreateActivity activity;

    IconSourceDialogListener(GroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (which == 0) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is told to save the photo to groupicon.jpg in the external storage root.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "groupicon.jpg")));
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        dialog.dismiss();
        try {
            // If no app handles the intent, the exception is only logged, and the dialog is
            // already closed.
            activity.startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
