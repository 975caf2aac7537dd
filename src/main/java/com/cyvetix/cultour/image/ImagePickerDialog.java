/*
 * Shows a centered two-option dialog that starts either the camera or an image picker for a result
 * in the given activity. The activity gets request code 0 for a camera shot written to a fixed
 * file, and 1 for a picked image.
 */
package com.cyvetix.cultour.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.ArrayAdapter;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.CachePaths;

import java.io.File;

public class ImagePickerDialog {
    private ImagePickerDialog (){
    }
    private static final ImagePickerDialog instance = new ImagePickerDialog();
    public static void showImagePicker(final Activity context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.travel_diary_dialog
                ,new String[]{"拍摄","从相册选择"});
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                int requestCode;
                Uri imageUri;
                switch (which){
                    case 0:
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        requestCode = 0;
                        File file = new File(CachePaths.cultourDir+
                                "/"+"images" + "/");
                        // The camera writes into this directory, so it is created first when
                        // absent.
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        // Fixed name, so each shot overwrites the last; with EXTRA_OUTPUT set the
                        // camera saves the full image at this path.
                        File photoFile = new File(CachePaths.cultourDir+
                                "/"+"images"+ "/image.jpg");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(context, "com.cyvetix.cultour.fileprovider", photoFile);
                        } else {
                            imageUri = Uri.fromFile(photoFile);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        context.startActivityForResult(intent, requestCode);

                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        requestCode = 1;
                        // Limits the picker to images.
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        context.startActivityForResult(intent, requestCode);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        // The window exists once create() has run, so gravity can be set before show().
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }
}
