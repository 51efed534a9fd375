/*
 * Shows the signed-in teacher's profile from Global.userProfile and saved preferences, and manages
 * the profile picture. On open, the picture comes from the server's profile/getimage endpoint
 * until Global.PROFILE_PIC_LOADED is set, and after that from a local profile.jpg; each successful
 * server fetch or upload writes that file and sets the flag. Editing runs in stages: a chooser
 * dialog, a permission check, a camera or gallery intent through Utils, a crop, then
 * onActivityResult loads the cropped bitmap and rejects small files, and bitMapToString uploads it
 * as Base64 PNG. The field pdialogImage is shared by every stage of that edit flow, and
 * userChoosenTask carries the chosen action across a permission request.
 */
package in.briraro.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.CustomButton;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.ImageUtils;
import in.briraro.utils.OnJsonLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherProfile extends CustomAppCompactActivity {
	TextView txtheader;
	LinearLayout arrw;
	TextView txtcp, txtpno, txtdes, stname, stroll, stcourse, txtemail, txtadd;
	CircleImageView profileImage;
	/**
	 * Separate from getImage so the upload and the initial fetch each keep their own load
	 * listener.
	 */
	GetJsonData uploadImageString;
	GetJsonData getImage;
	CustomButton imageEdit;
	/**
	 * Created in onCreate and handed to the Utils intent and crop helpers; it is closed on the
	 * error and cancel paths in onActivityResult, or when the upload answers.
	 */
	ProgressDialog pdialogImage;
	ConnectionDetector cd;
	LinearLayout teacherDetailLL;
	/**
	 * Holds "Take Photo" or "Choose from Library" so onRequestPermissionsResult can start the same
	 * action once permission arrives.
	 */
	private String userChoosenTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_profile_info);

		uploadImageString=new GetJsonData(this);
		getImage=new GetJsonData(this);
		txtheader = findViewById(R.id.txtheader);
		arrw = findViewById(R.id.arrwLL);
		imageEdit = findViewById(R.id.imageEdit);
		teacherDetailLL =findViewById(R.id.teacherDetailLL);
		profileImage=findViewById(R.id.profileImage);
		txtheader.setText("My Profile");
		txtcp = findViewById(R.id.txtcp);
		txtdes = findViewById(R.id.txtdes);
		txtpno = findViewById(R.id.txtpno);
		stname = findViewById(R.id.stname);
		stcourse = findViewById(R.id.stcourse);
		stroll = findViewById(R.id.stroll);
		txtemail=findViewById(R.id.txtemail);
		txtadd=findViewById(R.id.txtadd);
		cd=new ConnectionDetector(this);

		arrw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		imageEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImage();

			}
		});
		// The flag is only set by storeImage after a successful write, so the first open of a run
		// always asks the server.
		if(!Global.PROFILE_PIC_LOADED) {
			getProfileImage();
		}else {
			fetchProfileFromShavedFile();
		}
		pdialogImage = new ProgressDialog(this);
		pdialogImage.setMessage("Processing Image...");
		pdialogImage.setCancelable(false);

		stname.setText(Global.name);
		// Header name comes from the saved "username" preference, while stname uses Global.name.
		txtcp.setText(Utils.getSavedPreferences(this, "username", ""));

		txtpno.setText(Global.userProfile.getMobile());

		stcourse.setText("Employee Code : "+Global.userProfile.getEmployeeCode());
		txtdes.setText(Global.userProfile.getDesignationName());
		txtadd.setText(Global.userProfile.getAddress());
		txtemail.setText(Global.userProfile.getEmail());
	}

	/**
	 * Reads profile.jpg through getOutputMediaFile; when no file object can be made, or decoding
	 * throws, it falls back to fetching from the server.
	 */
	private void fetchProfileFromShavedFile() {

		try{
			File mediaFile = getOutputMediaFile(false);
			if(mediaFile != null) {
				Bitmap mapBitmap = BitmapFactory
						.decodeFile(mediaFile.getAbsolutePath());
				profileImage.setImageBitmap(mapBitmap);
			}else{
				getProfileImage();
			}
		}catch(Exception e){
			e.printStackTrace();
			getProfileImage();
		}


	}

	/**
	 * Posts scode, token, refid and picturefor (the saved "code" preference) as JSON and blocks
	 * the screen with its own dialog; every path inside the listener dismisses that dialog.
	 */
	private void getProfileImage() {

		JSONObject jo=new JSONObject();
		try {
			final ProgressDialog pdialog=new ProgressDialog(this);
			pdialog.setMessage("Loading...");
			pdialog.setCancelable(false);
			pdialog.show();
			jo.put("scode", Utils.getSavedPreferences(this,"scode",""));
			jo.put("token", Utils.getSavedPreferences(this,"token",""));
			jo.put("refid", Utils.getSavedPreferences(this,"refid",""));
			jo.put("picturefor", Utils.getSavedPreferences(this,"code",""));

			getImage.fetchJsonByPost(Global.upload_url
							+"profile/getimage",
					jo.toString());
			getImage
					.setOnJsonLoadListener(new OnJsonLoadListener() {

						public void onFinishLoad(String json) {

							try {
								JSONObject job=new JSONObject(json);
								try {

									// The image is used only when status is true and respCode is
									// 200; any other answer just closes the dialog and leaves the
									// view unchanged.
									if (job.getBoolean("status")) {
										if(job.getInt("respCode")==200) {
											Bitmap fetchedBitmap=Utils.stringToBitMap(job.getString("varimage"));
											// Utils.stringToBitMap can yield null, in which case
											// nothing is shown or stored.
											if(fetchedBitmap!=null){
												profileImage.setImageBitmap(fetchedBitmap);
												// Caching here sets PROFILE_PIC_LOADED, so the next
												// open reads the local file instead.
												storeImage(fetchedBitmap);
											}
										}

									}
									pdialog.dismiss();
								}catch (Exception e){
									pdialog.dismiss();e.printStackTrace();

								}
							} catch (JSONException e) {
								e.printStackTrace();
								pdialog.dismiss();
							}
						}

						public void onFailedToLoad(String error) {
							pdialog.dismiss();
							Log.d("request", error.toString());
						}

					});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bitmap as JPEG at quality 100 over profile.jpg. PROFILE_PIC_LOADED is set only
	 * after the stream closes without error; on any failure it is only logged and the flag keeps
	 * its value.
	 */
	private void storeImage(Bitmap image) {
		File pictureFile = getOutputMediaFile(false);
		if (pictureFile == null) {
			Log.d("PROFILE",
					"Error creating media file, check storage permissions: ");
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			Global.PROFILE_PIC_LOADED=true;
		} catch (FileNotFoundException e) {
			Log.d("PROFILE", "File not found: " + e.getMessage());

		} catch (IOException e) {
			Log.d("PROFILE", "Error accessing file: " + e.getMessage());
		}

	}

	/**
	 * Resolves <external storage>/Android/data/<package>/Files/ProfilePic/profile.jpg. It returns
	 * null only when the directory is missing and cannot be created; the returned file itself may
	 * not exist yet.
	 */
	private File getOutputMediaFile(boolean refresh) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory() + "/Android/data/"
						+ getApplicationContext().getPackageName()
						+ "/Files/ProfilePic");
		if(mediaStorageDir.exists() && !refresh){
			mediaStorageDir.delete();
		}

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name

		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "profile.jpg");

		return mediaFile;
	}
	/**
	 * The permission is checked again on each pick; when the check returns false, the choice is
	 * kept in userChoosenTask for onRequestPermissionsResult.
	 */
	private void selectImage() {

		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(TeacherProfile.this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				boolean result = Utils.checkPermission(TeacherProfile.this);

				// These strings must match the items array and the comparisons in
				// onRequestPermissionsResult; renaming one without the others stops the action
				// from starting.
				if (items[item].equals("Take Photo")) {
					userChoosenTask = "Take Photo";
					if (result)
						Utils.cameraIntent(TeacherProfile.this,pdialogImage);

				} else if (items[item].equals("Choose from Library")) {
					userChoosenTask = "Choose from Library";
					if (result)
						Utils.galleryIntent(TeacherProfile.this,pdialogImage);

				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
									String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only request code 123 is handled; the action resumes only if the first result is
		// granted.
		case 123:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// userChoosenTask is set by selectImage before any permission prompt, so it is set
				// whenever this code runs after a pick.
				if (userChoosenTask.equals("Take Photo"))
					Utils.cameraIntent(TeacherProfile.this,pdialogImage);
				else if (userChoosenTask.equals("Choose from Library"))
					Utils.galleryIntent(TeacherProfile.this,pdialogImage);
			}
			break;
		}
	}
	/**
	 * Three stages: gallery pick then crop, camera capture then crop, and crop result then load,
	 * size check and upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Utils.RESULT_LOAD_IMAGE
				&& resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImageUri = Utils
					.onSelectFromGalleryResult(data,TeacherProfile.this);
			// The crop stage returns with CROP_PIC_REQUEST_CODE, handled in the last branch below.
			Utils.doCropGallary(selectedImageUri,TeacherProfile.this,pdialogImage);

		}else if(requestCode ==Utils.RESULT_LOAD_IMAGE_CAMERA
				&& resultCode==RESULT_OK){
			// The camera result uses the URI kept statically in Utils rather than the returned
			// intent.
			Utils.doCrop(Utils.uriMediaFileCameraBeforeCrop
					,TeacherProfile.this,pdialogImage);

		}else if(requestCode==Utils.CROP_PIC_REQUEST_CODE && resultCode!=RESULT_OK){
			// A cancelled crop is dropped quietly.
			pdialogImage.dismiss();
			// Both static crop URIs are cleared so a later crop cannot pick up this attempt's
			// files.
			Utils.removeUriAfterCrop(TeacherProfile.this);
			Utils.removeUriBeforeCrop(TeacherProfile.this);
		}else if(requestCode==Utils.CROP_PIC_REQUEST_CODE){

			// The URI is chosen in this order: the intent's data, then the camera crop URI, then
			// the gallery crop URI; if none is set, the final else reports failure.
			Uri selectedImageUri = null;
			if(data!=null){
				if(data.getData()!=null){
					// the cropped image URI will be returned here
					selectedImageUri =  data.getData();
				}else{
					if(Utils.uriMediaFileCameraAfterCrop!=null){
						selectedImageUri=Utils.uriMediaFileCameraAfterCrop;
					}else if(Utils.uriMediaFileGallaryAfterCrop!=null){
						selectedImageUri=Utils.uriMediaFileGallaryAfterCrop;
					}
				}
			}

			else if(Utils.uriMediaFileCameraAfterCrop!=null){
				selectedImageUri=Utils.uriMediaFileCameraAfterCrop;
			}else if(Utils.uriMediaFileGallaryAfterCrop!=null){
				selectedImageUri=Utils.uriMediaFileGallaryAfterCrop;
			}

			if(selectedImageUri!=null){
				try {

					String imagePath = Utils
							.getPathFromUri(TeacherProfile.this,selectedImageUri);
					File outFile = new File(imagePath);
					// This single file length drives both size limits below, even when the bitmap
					// is later loaded compressed.
					long outFileSize=outFile.length();
					Bitmap imageBitmap=null;
					// For example, a 300000-byte crop exceeds 256000 and goes through ImageUtils
					// compression, while a 100000-byte crop is read at full size from the content
					// resolver.
					if(outFileSize>256000L){ /// if size is more than 250KB, load it compressed
						imageBitmap = ImageUtils.getInstant().getCompressedBitmap(
								imagePath);
					}else{
						try {
							imageBitmap = MediaStore.Images.Media
									.getBitmap(getApplicationContext()
											.getContentResolver(),
											selectedImageUri);

						}catch (IOException e){
							e.printStackTrace();
							pdialogImage.dismiss();
							Utils.removeUriAfterCrop(TeacherProfile.this);
							Utils.removeUriBeforeCrop(TeacherProfile.this);
							Toast.makeText(TeacherProfile.this, "Image can not be processed. Please try again.", Toast.LENGTH_SHORT).show();
						}
					}
					if(imageBitmap!=null){

						// 46080 is 45 × 1024 bytes; a 40000-byte crop shows this warning and is
						// not uploaded, and the dialog's OK button closes the progress dialog.
						if(outFileSize<46080L){ /// if size is less than 45KB

							AlertDialog.Builder alert = new AlertDialog.Builder(TeacherProfile.this);
							alert.setTitle("Image Size");
							alert.setMessage("Selected image is very small, quality of image may fall. Please provide another image.");
							alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									pdialogImage.dismiss();
									Utils.removeUriAfterCrop(TeacherProfile.this);
									Utils.removeUriBeforeCrop(TeacherProfile.this);
								}
							});
							alert.show();

						}else{

							// The progress dialog stays up until the upload's listener answers.
							bitMapToString(imageBitmap);
						}
					}else{
						pdialogImage.dismiss();
						Toast.makeText(TeacherProfile.this, "Image can not be processed. Please try again.", Toast.LENGTH_SHORT).show();
						Utils.removeUriBeforeCrop(TeacherProfile.this);
					}

				}catch(Exception e){
					e.printStackTrace();
					pdialogImage.dismiss();
					Utils.removeUriAfterCrop(TeacherProfile.this);
					Utils.removeUriBeforeCrop(TeacherProfile.this);
					Toast.makeText(TeacherProfile.this, "Image can not be processed. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}else{
				pdialogImage.dismiss();

				Toast.makeText(TeacherProfile.this, "Image can not be processed. Please try again.", Toast.LENGTH_SHORT).show();
				Utils.removeUriBeforeCrop(TeacherProfile.this);
			}
			// Runs on every crop-result path once the bitmap is in memory, so the asynchronous
			// upload no longer needs these URIs.
			Utils.removeUriAfterCrop(TeacherProfile.this);
			Utils.removeUriBeforeCrop(TeacherProfile.this);
		}
	}
	/**
	 * Encodes the bitmap as PNG (lossless, so the quality value has no effect) and then as Base64
	 * with DEFAULT flags, which insert line breaks. It posts the result with the same four
	 * identity fields as getProfileImage to profile/updateimage. The returned string is the
	 * encoded image, whatever the upload's outcome.
	 */
	public String bitMapToString(final Bitmap bitmap){

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		JSONObject job=new JSONObject();
		try {
			job.put("scode", Utils.getSavedPreferences(this,"scode",""));
			job.put("token",Utils.getSavedPreferences(this,"token",""));
			job.put("refid", Utils.getSavedPreferences(this,"refid",""));
			job.put("picturefor",Utils.getSavedPreferences(this,"code",""));
			job.put("varimage",encoded);

			uploadImageString.fetchJsonByPost(Global.upload_url+"profile/updateimage",job.toString());
			uploadImageString.setOnJsonLoadListener(new OnJsonLoadListener() {

				public void onFinishLoad(String json) {
					try {
						// Dismissed before parsing, so a malformed answer still closes the dialog.
						pdialogImage.dismiss();
						JSONObject job=new JSONObject(json);
						try {

							if(job.getBoolean("status")){
								if(job.getInt("respCode")==200){
									// Saving locally sets PROFILE_PIC_LOADED, so later opens show
									// the uploaded picture without asking the server.
									storeImage(bitmap);
									profileImage.setImageBitmap(bitmap);
								}else {
									Toast.makeText(TeacherProfile.this,"Failed to upload your Image.Please try again." ,Toast.LENGTH_SHORT).show();
								}

							}else{
								Toast.makeText(TeacherProfile.this,"Failed to upload your Image.Please try again." ,Toast.LENGTH_SHORT).show();
							}

						}catch(Exception ex){
							ex.printStackTrace();
							Toast.makeText(TeacherProfile.this,"Failed to upload your Image.Please try again." ,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onFailedToLoad(String error) {
					pdialogImage.dismiss();
					Toast.makeText(TeacherProfile.this,"Failed to upload your Image.Please try again." ,Toast.LENGTH_SHORT).show();
				}

			});

		} catch (JSONException e1) {
			e1.printStackTrace();
			Toast.makeText(TeacherProfile.this,"Failed to upload your Image.Please try again." ,Toast.LENGTH_SHORT).show();
		}


		return encoded;


	}

}
