/*
 * Shows the image cropped in CropActivity and lets the user restyle it with a colour tint strip,
 * saturation and brightness sliders, a vignette view, an emboss-based sketch and a sepia tone,
 * then save, share or set it as wallpaper. The bitmap in bitmapAll is the shared source that
 * saturation, vignette, sepia and sketch read from, while save, share and wallpaper capture
 * whatever frameSketch currently draws. The bottom panel swaps between button rows by toggling
 * visibility, and each close button returns to the row it came from. The sketch and sepia passes
 * run in AsyncTasks and set the static sketchDone flag, which blocks a second sketch until back is
 * pressed.
 */
package com.pritetec.pencilsketch;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pritetec.pencilsketch.adapter.RecyclerView_Adapter_Color;
import com.pritetec.pencilsketch.other.ConvolutionMatrix;
import com.pritetec.pencilsketch.other.ImageViewVignette;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainSketchActivity extends AppCompatActivity implements
		View.OnClickListener {
	
	/**
	 * imgMain shows most results; mImageView takes its place only while the vignette panel is
	 * open.
	 */
	ImageView imgMain;
	HorizontalScrollView hsv, hsv2;
	ImageButton btnSketch, btnFilter, btnEffect, btnWallPaper, btnClose,
	btnSaturation, btnBrightness, btnVignette, btnSepia, btnCloseFilter, 
	btnCloseSaturation, btnCloseBrightness, btnCloseVignette, btnSave, btnShare;
	LinearLayout layoutButton, layoutEffect;
	ImageViewVignette mImageView;
	LinearLayout layoutFilter;
	/**
	 * Static, so it outlives this instance; set to 1 after a sketch or sepia pass and back to 0 in
	 * onBackPressed.
	 */
	public static int sketchDone = 0;
	private static RecyclerView gallery_filter;

	FrameLayout frameLayout = null;
	LinearLayout layoutSaturation, layoutBrightness;
	LinearLayout layoutVignette;
	SeekBar sb_saturation, sb_brightness, seekVignette, seekVignette2;
	/**
	 * Source bitmap for saturation, vignette, sepia and sketch; the right pin button refreshes it
	 * from the frame.
	 */
	Bitmap bitmapAll = null;
	ArrayList<Data_Model_Color> arrayList_frame_color;
	/**
	 * Tint colours from the resource array; a gallery position indexes straight into this array.
	 */
	int[] colors;
	
	/**
	 * Written on a background thread in doInBackground and read in onPostExecute on the UI thread.
	 */
	Bitmap sketchBitmap,sepiaBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sketch);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		findId();
		// CropActivity.croppedImage must be set before this activity starts; it is the starting
		// picture.
		imgMain.setImageBitmap(CropActivity.croppedImage);

		btnSketch.setOnClickListener(this);
		btnFilter.setOnClickListener(this);
		btnEffect.setOnClickListener(this);
		btnWallPaper.setOnClickListener(this);
		btnSaturation.setOnClickListener(this);
		btnBrightness.setOnClickListener(this);
		btnVignette.setOnClickListener(this);
		btnSepia.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnCloseFilter.setOnClickListener(this);
		btnCloseSaturation.setOnClickListener(this);
		btnCloseBrightness.setOnClickListener(this);
		btnCloseVignette.setOnClickListener(this);
		imgBtnRight.setOnClickListener(this);

		// Before the first layout pass the frame usually measures zero, so this normally falls
		// through to the cropped image.
		if (frameLayout.getWidth() > 0 || frameLayout.getHeight() > 0) {
			this.bitmapAll = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvasE = new Canvas(this.bitmapAll);
			frameLayout.draw(canvasE);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			this.bitmapAll.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		} else {
			bitmapAll = CropActivity.croppedImage;
		}

		colors = getApplicationContext().getResources().getIntArray(R.array.ingr_color_arr);
		gallery_filter.setLayoutManager(new LinearLayoutManager(MainSketchActivity.this, LinearLayoutManager.HORIZONTAL, false));

		// Added data to array list
		arrayList_frame_color = new ArrayList<>();
		for (int i = 0; i < colors.length; i++) {
			arrayList_frame_color.add(new Data_Model_Color(colors[i], colors[i]));
		}
		// Send data to adapter
		RecyclerView_Adapter_Color adapter_color = new RecyclerView_Adapter_Color(MainSketchActivity.this,arrayList_frame_color);
		gallery_filter.setAdapter(adapter_color);
		adapter_color.notifyDataSetChanged();

		// A tap tints imgMain with the colour at that position; ImageView.setColorFilter(int)
		// applies it in SRC_ATOP mode, so transparent pixels stay clear.
		gallery_filter.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				imgMain.setColorFilter(colors[position]);
			}
		}));

		// Progress 256 divides to a saturation of 1.0 in loadBitmapSat, so the first pass draws
		// bitmapAll with its colours unchanged.
		sb_saturation.setProgress(256);
		loadBitmapSat();
		sb_saturation.setOnSeekBarChangeListener(seekBarChangeListener);

		// Range 0 to 255 with a start of 100; setBrightness turns 100 into a dark overlay of alpha
		// 155.
		this.sb_brightness.setMax(255);
		this.sb_brightness.setProgress(100);
		sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Values under 50 snap the bar back to 50, so the thumb never rests below it; at
				// or above 50 the progress goes straight to setBrightness.
				if (progress >= 50) {
					seekBar.setProgress(progress);
					imgMain.setColorFilter(setBrightness(progress));
					return;
				} else {
					seekBar.setProgress(50);
					imgMain.setColorFilter(setBrightness(progress + 20));
				}
			}
		});

		this.seekVignette
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (fromUser) {
							mImageView
									.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
							// When the bar runs 0 to 100 this maps progress to an intensity of
							// -100 to 100, e.g. 75 gives 50; btnVignette applies the inverse to
							// seed the bar.
							int value = (progress * 2) - 100;
							mImageView.setVignetteIntensity(value);
						}
					}
				});
		this.seekVignette2
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Feather is progress over 100, so 40 gives 0.4; btnVignette multiplies
						// back by 100 to seed the bar.
						mImageView.setVignetteFeather(progress / 100.0f);

					}
				});
	}

	/**
	 * Binds every view field; onCreate calls it before attaching any listener, since all those
	 * calls need these references.
	 */
	public void findId() {
		imgMain = findViewById(R.id.imgMain);
		mImageView = findViewById(R.id.image);
		imgBtnRight = findViewById(R.id.pinBtnRight);
		hsv = findViewById(R.id.hsv);
		hsv2 = findViewById(R.id.hsv2);

		btnSketch = findViewById(R.id.btnSketch);
		btnFilter = findViewById(R.id.btnFilter);
		btnEffect = findViewById(R.id.btnEffect);
		btnWallPaper = findViewById(R.id.btnWallPaper);

		btnSaturation = findViewById(R.id.btnSaturation);
		btnBrightness = findViewById(R.id.btnBrightness);
		btnVignette = findViewById(R.id.btnVignette);
		btnSepia = findViewById(R.id.btnSepia);
		btnSave = findViewById(R.id.btnSave);
		btnShare = findViewById(R.id.btnShare);

		btnClose = findViewById(R.id.btnClose);
		btnCloseFilter = findViewById(R.id.btnCloseFilter);
		btnCloseSaturation = findViewById(R.id.btnCloseSaturation);
		btnCloseBrightness = findViewById(R.id.btnCloseBrightness);
		btnCloseVignette = findViewById(R.id.btnCloseVignette);

		this.layoutButton = findViewById(R.id.layoutButton);
		this.layoutEffect = findViewById(R.id.layoutEffect);
		layoutFilter = findViewById(R.id.layoutFilter);
		frameLayout = findViewById(R.id.frameSketch);
		layoutSaturation = findViewById(R.id.layoutSaturation);
		layoutBrightness = findViewById(R.id.layoutBrightness);
		layoutVignette = findViewById(R.id.layoutVignette);

		gallery_filter = findViewById(R.id.filter_gallery);

		sb_saturation = findViewById(R.id.sb_saturation);
		sb_brightness = findViewById(R.id.sb_brightness);

		this.seekVignette = findViewById(R.id.seekVignette);
		this.seekVignette2 = findViewById(R.id.seekVignette2);
	}

	ImageButton imgBtnRight;

	/**
	 * Only progress 255 or more takes the white branch, where 255 gives alpha 155 drawn over the
	 * image. Any lower value gives a near-black overlay whose alpha falls as progress rises, drawn
	 * only where the image has pixels (SRC_ATOP): 100 gives alpha 155 and 200 gives 55.
	 */
	public static PorterDuffColorFilter setBrightness(int progress) {
		if (progress >= 255) {
			int value = ((progress - 100) * 255 / 255);
			return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255),
					PorterDuff.Mode.SRC_OVER);
		} else {
			int value = ((255 - progress) * 255 / 255);
			return new PorterDuffColorFilter(Color.argb(value, 10, 10, 10),
					PorterDuff.Mode.SRC_ATOP);
		}
	}

	/**
	 * Saturation is recomputed only when the user lifts the thumb, since each pass redraws the
	 * whole bitmap.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			loadBitmapSat();
		}
	};

	/**
	 * Turns the slider value into a saturation factor, so 128 gives 0.5, and shows a recoloured
	 * copy of bitmapAll; does nothing while bitmapAll is null.
	 */
	private void loadBitmapSat()
	{
		if(bitmapAll != null)
		{
			int progressSat = sb_saturation.getProgress();
			float sat = progressSat/256f;

			imgMain.setImageBitmap(updateSat(bitmapAll, sat));
		}
	}

	/**
	 * Draws src through a saturation colour matrix onto a new ARGB_8888 bitmap of the same size,
	 * leaving src untouched; a factor of 0 gives grayscale and 1 the original colours.
	 */
	private Bitmap updateSat(Bitmap src, float settingSat)
	{
		// create output bitmap
		Bitmap bitmapResult = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasResult = new Canvas(bitmapResult);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(settingSat);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		canvasResult.drawBitmap(src, 0, 0, paint);

		return bitmapResult;
	}

	/**
	 * Panel buttons swap visibility between the button, filter, effect and slider rows, and action
	 * buttons run an effect or an export.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.pinBtnRight:
			// Captures what the frame currently draws, tint included, as the new bitmapAll, so
			// later effects start from it.
			bitmapAll = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvasE = new Canvas(bitmapAll);
			frameLayout.draw(canvasE);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmapAll.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			break;
			
		case R.id.btnSketch:
			// sketchDone blocks a repeat until back is pressed; the sepia button never checks it
			// but still sets it.
			if(sketchDone==0)
				new SendImage().execute();
			else
				Toast.makeText(getApplicationContext(), "Already Done...", Toast.LENGTH_SHORT).show();
			 
			break;	
			
		case R.id.btnFilter:
			layoutButton.setVisibility(View.GONE);
			layoutFilter.setVisibility(View.VISIBLE);
			break;

		case R.id.btnEffect:
			layoutButton.setVisibility(View.GONE);
			layoutEffect.setVisibility(View.VISIBLE);
			break;
			
		case R.id.btnWallPaper:
			wallpaper();
			break;
			
		case R.id.btnSave:
			saveImage();
			break;
			
		case R.id.btnShare:
			shareImage();
			break;	

		case R.id.btnSaturation:
			layoutEffect.setVisibility(View.GONE);
			layoutSaturation.setVisibility(View.VISIBLE);

			break;

		case R.id.btnBrightness:
			layoutEffect.setVisibility(View.GONE);
			layoutBrightness.setVisibility(View.VISIBLE);
			break;

		case R.id.btnVignette:
			layoutEffect.setVisibility(View.GONE);
			layoutVignette.setVisibility(View.VISIBLE);

			// Swaps to the vignette view, loads bitmapAll into it and seeds both bars from its
			// current settings, e.g. intensity 50 gives progress 75.
			mImageView.setVisibility(View.VISIBLE);
			imgMain.setVisibility(View.GONE);

			mImageView.setImageBitmap(bitmapAll);
			int viVal = mImageView.getVignetteIntensity();
			viVal = (viVal + 100) / 2;
			seekVignette.setProgress(viVal);

			float vfVal = mImageView.getVignetteFeather();
			seekVignette2.setProgress((int) (vfVal * 100));

			break;

		case R.id.btnSepia:
			new SendImageSepia().execute();
			break;

		case R.id.btnClose:
			layoutEffect.setVisibility(View.GONE);
			layoutButton.setVisibility(View.VISIBLE);
			break;

		case R.id.btnCloseFilter:
			layoutFilter.setVisibility(View.GONE);
			layoutButton.setVisibility(View.VISIBLE);
			break;

		case R.id.btnCloseSaturation:
			layoutSaturation.setVisibility(View.GONE);
			layoutEffect.setVisibility(View.VISIBLE);

			break;

		case R.id.btnCloseBrightness:
			layoutBrightness.setVisibility(View.GONE);
			layoutEffect.setVisibility(View.VISIBLE);
			break;

		case R.id.btnCloseVignette:

			// Renders the frame, vignette included, into a new bitmap and shows it in imgMain, so
			// the vignette stays visible once the vignette view is hidden; bitmapAll is left as it
			// was.
			Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(),
					frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			frameLayout.draw(canvas);
			mImageView.setVisibility(View.GONE);
			imgMain.setVisibility(View.VISIBLE);
			imgMain.setImageBitmap(bitmap);
			layoutVignette.setVisibility(View.GONE);
			layoutEffect.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow behaves like back, which also clears sketchDone.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs a 3x3 kernel whose weights sum to 1.2 over src, with Factor 1 and Offset 127 passed
	 * along to ConvolutionMatrix.computeConvolution3x3.
	 */
	public static Bitmap emboss(Bitmap src) {
		double[][] EmbossConfig = new double[][] { { -1, 0, -1 },
				{ 0, 5.2, 0 }, { -1, 0, -1 } };
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(ConvolutionMatrix.SIZE);
		convMatrix.applyConfig(EmbossConfig);
		convMatrix.Factor = 1;
		convMatrix.Offset = 127;
		return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
	}

	/**
	 * Shared by the export methods; bitmapConvertToFile overwrites it, and shareImage reads that
	 * value back to rebuild the file name that was written.
	 */
	Long time;

	private void shareImage() {
		time = System.currentTimeMillis();
		Bitmap bitmap;
		// Uses the frame's drawing cache, so the shared image is exactly what is on screen.
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		bitmap = frameLayout.getDrawingCache();
		if (bitmapConvertToFile(bitmap, "share") == null) {
			Toast.makeText(getApplicationContext(), "Your Image could not be saved", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// Repeats the share naming of bitmapConvertToFile and relies on time still holding the
		// value set there.
		File data = new File(Environment.getExternalStoragePublicDirectory(getString(R.string.app_name)), time + "share.jpg");
		Uri imageUri = Uri.fromFile(data);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setType("image/jpeg");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Sends a file URI of the JPEG through a chooser.
		startActivity(Intent.createChooser(shareIntent, "send"));
	}

	/**
	 * Saves the on-screen frame under a timestamp name and reports success or failure in a toast.
	 */
	private void saveImage() {
		time = System.currentTimeMillis();
		Bitmap bitmap;
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		bitmap = frameLayout.getDrawingCache();
		if (bitmapConvertToFile(bitmap, "full") == null) {
			Toast.makeText(getApplicationContext(), "Your Image could not be saved", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getApplicationContext(),
				"Your Image save Successfully :" + getString(R.string.app_name),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * "edit" returns null without writing. "blur" and "profile" reuse fixed names and overwrite
	 * earlier files. "share" uses the timestamp plus share.jpg. Any other type is saved as the
	 * timestamp in single quotes, so time 12345 gives '12345'.jpg. On failure it returns null.
	 */
	public File bitmapConvertToFile(Bitmap bitmap, String type) {
		time = System.currentTimeMillis();
		File file = null;
		FileOutputStream fOutputStream = null;
		try {
			if (type.equals("edit")) {
				return file;

			}
			// Files go in a public external directory named after the app; mkdir creates only that
			// last level.
			file = new File(Environment.getExternalStoragePublicDirectory(getString(R.string.app_name)), "");
			if (!file.exists()) {
				file.mkdir();
			}

			if (type.equals("blur")) {
				file = new File(file, "IMG2.jpg");
			} else if (type.equals("share")) {
				file = new File(file, time + "share.jpg");
			} else if (type.equals("profile")) {
				file = new File(file, "profile.jpg");
			} else {
				Log.d("datetume : ", "" + time);
				file = new File(file, "'" + time + "'.jpg");
			}

			fOutputStream = new FileOutputStream(file);

			// Writes a quality 100 JPEG, a format that keeps no alpha channel.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

			// Asks the media scanner to index the new file so gallery apps list it; the callbacks
			// do nothing.
			MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.MediaScannerConnectionClient() {

				@Override
				public void onMediaScannerConnected() {

				}

				@Override
				public void onScanCompleted(String path, final Uri uri) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			});

		} catch (Exception e) {
			// Any failure, including a null bitmap or type, is printed and becomes a null return,
			// which the callers report in a toast.
			e.printStackTrace();
			file = null;
		} finally {
			// Flush and close run on success and failure alike; errors here are ignored and do not
			// change the returned file.
			try {
				if (fOutputStream != null) {
					fOutputStream.flush();
					fOutputStream.close();
				}
			} catch (Exception e2) {
			}
		}
		return file;
	}
	
	/**
	 * Sets the on-screen frame as the system wallpaper; the toast shows only when setBitmap does
	 * not throw an IOException.
	 */
	public void wallpaper()
	{
		time = System.currentTimeMillis();
		Bitmap bitmap;
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		bitmap = frameLayout.getDrawingCache();

		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
		try {
			myWallpaperManager.setBitmap(bitmap);
			Toast.makeText(this, "Wallpaper successfully changed", Toast.LENGTH_SHORT).show();
		} catch (IOException e)
		{
		}
	}

	/**
	 * Builds a tinted gray copy pixel by pixel, keeping alpha. Gray is 0.1R + 0.39G + 0.8B, then
	 * depth times each channel factor is added and anything above 255 is clamped. With depth 30
	 * and factors 2.2, 0, 2.2, a pixel (100,100,100) gives gray 129 and output (195,129,195);
	 * white gives gray 328, so every channel clamps to 255.
	 */
	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue)
	{
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
		int A, R, G, B;
		int pixel;

		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				// get pixel color
				pixel = src.getPixel(x, y);
				A = Color.alpha(pixel);
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);

				int gry = (int) (0.1 * R + 0.39 * G + 0.8 * B);
				R = G = B = gry;

				R = (int) (R + (depth * red));
				if(R > 255) { R = 255; }

				G = (int) (G + (depth * green));
				if(G > 255) { G = 255; }

				B = (int) (B + (depth * blue));
				if(B > 255) { B = 255; }

				bmOut.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}

		return bmOut;
	}

	/**
	 * Runs the sepia pass on bitmapAll off the UI thread behind a progress dialog, then shows the
	 * result and sets sketchDone.
	 */
	public class SendImageSepia extends AsyncTask<String, Process, String>
	{

		ProgressDialog pb;

		public SendImageSepia()
		{
		}

		@Override
		public void onPreExecute()
		{
			pb = ProgressDialog.show(MainSketchActivity.this, null,
					"Processing....");
		}

		@Override
		protected String doInBackground(String... params) {
			// Depth 30 with red and blue factors of 2.2 adds 66 to those channels and nothing to
			// green, giving a magenta-tinted gray.
			sepiaBitmap = applySepiaToningEffect(bitmapAll, 30, 2.2, 0.0, 2.2); // red, green, blue

			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			imgMain.setImageBitmap(sepiaBitmap);
			if (pb != null) {
				pb.dismiss();
				pb = null;
			}
			sketchDone = 1;
		}
	}
	
	/**
	 * Follows the same flow as the sepia task but runs emboss on bitmapAll to make the sketch.
	 */
	public class SendImage extends AsyncTask<String, Process, String>
	{

		ProgressDialog pb;

		public SendImage()
		{
		}

		@Override
		public void onPreExecute()
		{
			pb = ProgressDialog.show(MainSketchActivity.this, null, "Processing....");
		}

		@Override
		protected String doInBackground(String... params) {
			sketchBitmap = emboss(bitmapAll);

			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			imgMain.setImageBitmap(sketchBitmap);
			if (pb != null) {
				pb.dismiss();
				pb = null;
			}
			sketchDone = 1;
		}
	}
	
	/**
	 * Clearing the static flag lets the next visit to this screen sketch again.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sketchDone = 0;
	}

}
