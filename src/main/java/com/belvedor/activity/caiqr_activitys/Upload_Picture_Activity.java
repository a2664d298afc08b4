/*
 * Lets the user choose an image, previews it, copies it and uploads the copy to Qiniu storage
 * under a key built from the login token and the order id. SelectImage opens
 * Select_Picture_Activity, whose popupResult starts either the gallery picker or the camera;
 * either reply updates selectedImagePath and the preview. upClick starts uploadImage, and its
 * UploadCallback passes the storage reply to requestFinish and so to handleUploadResponse, which
 * either opens the success screen or enables the upload again. isUploading keeps a second upload
 * from starting while one is running.
 */
package com.belvedor.activity.caiqr_activitys;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.FileUtils;
import com.belvedor.tools.apptools.qLogger;
import com.belvedor.tools.qiniu.auth.QiniuTokenHelper;
import com.belvedor.tools.qiniu.upload.QiniuUploadParams;
import com.belvedor.tools.qiniu.upload.QiniuUploader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Upload_Picture_Activity extends BaseBackActivity {
	private final String pageName = "Upload_Picture_Activity";
	LinearLayout waitLayout;
	/**
	 * Matched against popupResult, which Select_Picture_Activity sets to 2 for pick and 3 for
	 * take.
	 */
	protected static final int RESULT_PICK_PHOTO = 2;
	protected static final int RESULT_TAKE_PHOTO = 3;
	/**
	 * Request codes that onActivityResult switches on: 100 for the chooser, 1 for the camera, 0
	 * for the gallery.
	 */
	protected static final int REQUEST_SELECT_IMAGE = 100;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 0;
	private String loginToken;
	private String selectedImagePath;
	/**
	 * The camera writes its photo to this path. It is saved in onSaveInstanceState and restored in
	 * onCreate, so the camera reply still finds it if the activity was recreated in between.
	 */
	private String cameraFilePath;
	String orderId;
	String saveDir;
	Button uploadButton;
	private ImageView imagePreview;
	private ImageButton closeButton;
	private TextView activeInfoText;
	boolean isUploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cameraFilePath = savedInstanceState.getString("cameraFilePath");
		}
		setContentView(R.layout.activity_upimage);
		initViews();
		// Used with loginToken to build the storage key in uploadImage.
		orderId = getIntent().getStringExtra("orderId");
		activeInfoText.setText(getIntent().getStringExtra("active_open_info"));
		loginToken = getSharedPreferences("appSaveFile", MODE_PRIVATE)
				.getString("loginToken", "");
		// Camera photos and upload copies both go into this directory, which is created if it is
		// missing.
		saveDir = Environment.getExternalStorageDirectory() + "/belvedor/orderImageFile/";
		File saveDirFile = new File(saveDir);
		if (!saveDirFile.exists()) {
			saveDirFile.mkdirs();
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("上传图片");
		imagePreview = (ImageView) findViewById(R.id.iv_upload);
		closeButton = (ImageButton) findViewById(R.id.dialog_pre_entry_close);
		uploadButton = (Button) findViewById(R.id.up_button);
		activeInfoText = (TextView) findViewById(R.id.tv_active_open_info);
		waitLayout = (LinearLayout) findViewById(R.id.ll_wait);
	}

	public void SelectImage(View view) {
		Intent selectIntent = new Intent(Upload_Picture_Activity.this,
				Select_Picture_Activity.class);
		// The chooser's reply comes back under REQUEST_SELECT_IMAGE.
		startActivityForResult(selectIntent, REQUEST_SELECT_IMAGE);
	}

	/*************************************
	 * callback method
	 *************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_GALLERY:
			if (data != null && data.getData() != null) {
				String filePath = null;
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Turns the content Uri into a file path through the DATA column; if the column is
				// missing the throw is caught and filePath stays null.
				Cursor cursor = managedQuery(selectedImage, filePathColumn, null,
						null, null);
				try {
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					cursor.moveToFirst();
					filePath = cursor.getString(columnIndex);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						// The cursor from managedQuery is managed by the activity; it is closed
						// here only below API 14.
						if (Build.VERSION.SDK_INT < 14) {
							cursor.close();
						}
					}
				}
				// filePath stays null if the query failed. updateSelectedImage then clears the
				// earlier selection and resets the button look.
				updateSelectedImage(filePath);
				showImagePreview(filePath);
			}
			break;
		case REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera reply carries no path, so the preview uses cameraFilePath, which was
				// set before the camera started.
				showImagePreview(cameraFilePath);
				updateSelectedImage(cameraFilePath);
			}
			break;
		case REQUEST_SELECT_IMAGE:
			// If the chooser closed without a result, data is null and nothing starts.
			if (data != null) {
				int popupResult = data.getIntExtra("popupResult", -1);
				if (popupResult == RESULT_PICK_PHOTO) {
					Intent pickIntent = new Intent(Intent.ACTION_PICK);
					pickIntent.setType("image/*");
					startActivityForResult(pickIntent, REQUEST_GALLERY);
				} else if (popupResult == RESULT_TAKE_PHOTO) {
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(
							android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
					// The path is stored in the field before the camera starts, because the camera
					// reply is read against it.
					cameraFilePath = createImagePath();
					Uri uri = Uri.fromFile(new File(cameraFilePath));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(cameraIntent, REQUEST_CAMERA);
				}
			}
			break;
		default:
			break;
		}
	}

	/****************************************
	 * generate file path
	 ****************************************/
	private String createImagePath() {
		// The file name is saveDir + "MT" + year, month, day, seconds and milliseconds + ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");
		String nowTimeString = dateFormat.format(new Date());
		String fileHeader = "MT";
		String fileName = fileHeader + nowTimeString + ".jpg";
		String imagePath = saveDir + fileName;
		return imagePath;
	}

	/**
	 * upload file to qiniu
	 */
	private void uploadImage() {
		// A second call while an upload is running does nothing; the flag is reset only on an
		// error reply that carries a msg.
		if (!isUploading) {
			String uploadToken = QiniuTokenHelper.getUploadToken();
			// The upload sends the copy in saveDir, not the file that was selected.
			String copyFilePath = copyImage(selectedImagePath);
			isUploading = true;
			// The storage key comes from the login token and the order id; it is also logged by
			// UploadCallback.
			String key = QiniuTokenHelper.createKey(loginToken, orderId);
			qLogger.Logger("upload", "key==>" + key);
			QiniuUploadParams params = new QiniuUploadParams();
			params.uploadType = 1;
			params.customVars.put("x:from", "android");
			QiniuUploader.upload(Upload_Picture_Activity.this,
					uploadToken, key, copyFilePath, params,
					new UploadCallback(Upload_Picture_Activity.this, key));
		}
	}

	@Override
	protected void requestFinish(JSONObject json) {
		super.requestFinish(json);
		handleUploadResponse(json);
	}

	private void handleUploadResponse(JSONObject json) {
		try {
			// Success with resp opens the success screen and finishes this one with a slide
			// animation; success without resp changes nothing.
			if (!json.has("code") || json.getInt("code") == 0) {
				if (json.has("resp")) {
					startActivity(new Intent(Upload_Picture_Activity.this, UpLoad_Picture_Successful_Activity.class));
					finish();
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			} else {
				if (json.has("msg")) {
					String msg = json.getString("msg");
					AppTools.ToastShow(msg);
					// A failed upload may be tried again.
					isUploading = false;
					uploadButton.setEnabled(true);
					waitLayout.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/****************** event response **************************/

	public void upClick(View view) {
		// Without a selected image, only a toast is shown.
		if (selectedImagePath != null) {
			// The button is disabled and the wait layout shown before the upload;
			// handleUploadResponse undoes both on an error reply that has a msg.
			uploadButton.setEnabled(false);
			waitLayout.setVisibility(View.VISIBLE);
			uploadImage();
		} else {
			AppTools.ToastShow("请选择图片");
		}
	}

	/**
	 * delete preview iamge
	 * 
	 * @param view
	 */
	public void deleteImage(View view) {
		// Clears the selection, so upClick asks for an image again.
		selectedImagePath = null;
		imagePreview.setImageResource(R.drawable.upimagebackground);
		closeButton.setVisibility(View.INVISIBLE);
		uploadButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
	}

	/**
	 * show preview
	 * 
	 * @param filePath
	 */
	private void showImagePreview(String filePath) {
		// The first decode reads only the size, so no pixels are allocated. Example: 1920x1080
		// gives 1920/480 = 4, about 480x270. 1080x1920 gives (int) 2.4 = 2, about 540x960. A
		// square image is scaled by its height.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		int maxWidth = 480;
		int maxHeight = 800;
		int size = 0;
		if (w > h && w > maxWidth) {
			size = (int) (options.outWidth / (float) maxWidth);
		} else if (w <= h && h > maxHeight) {
			size = (int) (options.outHeight / (float) maxHeight);
		}
		// size is 0 when the image fits within the limits, or when the bounds decode left no
		// positive size; 1 means no downsampling.
		if (size <= 0)
			size = 1;
		options.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		imagePreview.setImageBitmap(bitmap);
	}

	/**
	 * if select different picture, change lay style
	 */
	private void updateSelectedImage(String filePath) {
		// An empty path clears selectedImagePath.
		if (!TextUtils.isEmpty(filePath)) {
			// The close button and the blue button look appear only while an image is selected.
			selectedImagePath = filePath;
			closeButton.setVisibility(View.VISIBLE);
			uploadButton.setBackgroundResource(R.drawable.yuanjiao_blue_btn);
		} else {
			selectedImagePath = null;
			closeButton.setVisibility(View.INVISIBLE);
			uploadButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
		}
	}

	private String copyImage(String filePath) {
		String fileName = null;
		qLogger.Logger("upload", "filePath===" + filePath);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The pattern ends in SS where createImagePath uses SSS; both give milliseconds,
			// padded to different minimum widths.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSS");
			String nowTimeString = dateFormat.format(new Date());
			String fileHeader = "MT";
			fileName = saveDir + fileHeader + nowTimeString + ".jpg";

			qLogger.Logger("upload", "要存到：" + fileName);
			File fi = new File(filePath);
			if (fi.exists()) {
				qLogger.Logger("upload", "存在");
				// The whole source file is read into memory, then written to the copy in 1024-byte
				// chunks.
				byte[] dataOrgin = FileUtils.readBytes(filePath);
				qLogger.Logger("upload", "存在0");
				InputStream is = new ByteArrayInputStream(dataOrgin);
				qLogger.Logger("upload", "存在1");
				OutputStream out = null;
				try {
					out = new FileOutputStream(fileName);
					qLogger.Logger("upload", "存在2");
					byte[] buffer = new byte[1024];
					int readCount;
					while ((readCount = is.read(buffer)) > 0) {
						out.write(buffer, 0, readCount);
					}
					out.flush();
					out.close();
					is.close();
					qLogger.Logger("upload", "压缩完的fileName===" + fileName);
					// Returns the path of the new copy.
					return fileName;
				} catch (Exception e) {
					qLogger.Logger("upload Exception=", e.toString());
					e.printStackTrace();
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
					}
					// If writing fails, the partial copy is deleted and null is returned below.
					new File(fileName).delete();
				}
			} else {
				qLogger.Logger("upload", "不存在");
			}
		}
		// Also reached when external storage is not mounted or the source file does not exist.
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
		com.umeng.analytics.MobclickAgent.onResume(Upload_Picture_Activity.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path across recreation while the camera app is in front.
		outState.putString("cameraFilePath", cameraFilePath);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
		com.umeng.analytics.MobclickAgent.onPause(Upload_Picture_Activity.this);
	}

	/**
	 * The storage's reply (or the failure, as a reply with a code and msg) goes where the server's
	 * replies go.
	 */
	static class UploadCallback implements QiniuUploader.UploadListener {
		private final Upload_Picture_Activity activity;
		private final String key;

		UploadCallback(Upload_Picture_Activity activity, String key) {
			this.activity = activity;
			this.key = key;
		}

		@Override
		public void onComplete(JSONObject response) {
			qLogger.Logger("upload", key + " ==> " + response);
			// The storage reply goes through the same path as server replies, so
			// handleUploadResponse decides between success and retry.
			activity.requestFinish(response);
		}
	}
}
