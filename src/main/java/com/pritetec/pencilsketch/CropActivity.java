/*
 * Lets the user pick an image through the system's content picker, decodes it into a bitmap and
 * passes it on to MainSketchActivity through the static croppedImage field, not through the
 * intent. onCreate ties the choose button to a GET_CONTENT request with code PICK_IMAGE.
 * onActivityResult acts only on that code with RESULT_OK and a data URI. It shows a toast and
 * stops when decoding yields no bitmap.
 */
package com.pritetec.pencilsketch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.InputStream;

public class CropActivity extends AppCompatActivity {

	static final int PICK_IMAGE = 1;
	public static Bitmap croppedImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		Button btnChoose = findViewById(R.id.btnChoose);
		btnChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a result without a URI returns here with no
		// toast and no editor.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream stream = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// decodeStream gives null for bytes that are no image, and an exception from opening the
		// stream also leaves bitmap null, so both cases reach this toast.
		if (bitmap == null) {
			Toast.makeText(this, "This file is not a picture", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before the editor starts, because the intent built below carries only the target
		// class.
		croppedImage = bitmap;
		startActivity(new Intent(this, MainSketchActivity.class));
	}
}
