/*
 * Static helpers shared by the app's screens, grouped around a few flows. One private preferences
 * file holds the session fields that session() packs into request bodies, and post() sends such
 * bodies through GetJsonData to Global.restapi paths. The image flow keeps its state in the static
 * Uri fields: cameraIntent or galleryIntent starts a picker, onSelectFromGalleryResult copies a
 * picked image into a fixed file, and doCrop or doCropGallary crops it into another fixed file.
 * removeUriBeforeCrop and removeUriAfterCrop delete those files and null the fields. Menu helpers
 * turn Global.MenuList entries into intents and tile icons.
 */
package in.briraro;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import in.briraro.Admin.Activities.WebViewActivity;
import in.briraro.models.DashboardModel;
import in.briraro.models.MenuModel;
import in.briraro.models.UserLoginDataModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.ServerTimeResponse;
import in.briraro.utils.sports;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Name of the single SharedPreferences file that every getter, setter and remover here uses;
     * changing it loses all saved values.
     */
    private static final String PREFS = "in.briraro.prefs";

    /** Tile icons by row position, for menu entries whose icon names neither a drawable nor a URL. */
    public static List<DashboardModel> StudentDashBoardList = icons(R.drawable.att, R.drawable.money, R.drawable.bus,
            R.drawable.events, R.drawable.adm, R.drawable.assign, R.drawable.book, R.drawable.book,
            R.drawable.clck, R.drawable.exam);
    public static List<DashboardModel> TeacherDashBoardList = icons(R.drawable.att, R.drawable.profile, R.drawable.book,
            R.drawable.book, R.drawable.assign, R.drawable.profile, R.drawable.cp, R.drawable.ic_contact_phone_24dp,
            R.drawable.ic_rate_review_24dp);
    public static List<DashboardModel> AdminDashBoardList = icons(R.drawable.money, R.drawable.profile, R.drawable.att,
            R.drawable.book, R.drawable.events, R.drawable.profile, R.drawable.assign, R.drawable.money);

    /**
     * Each id becomes a DashboardModel with an empty title, and the list order is the fallback
     * order getImageResourceFromMenu uses.
     */
    private static List<DashboardModel> icons(Integer... ids) {
        List<DashboardModel> list = new ArrayList<>();
        for (int id : ids) list.add(new DashboardModel("", id));
        return list;
    }

    public static String getSavedPreferences(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key was never saved or has been removed.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void savePreferences(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSavedPreferences already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clearSavedPreferences(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void write(String text) {
        Log.d("briraro", text);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isTV(Context context) {
        // The mask isolates the type bits of uiMode, which also carries night-mode bits, before
        // comparing with the television type.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Opens a menu entry: a web page when its tag is a URL, else the target screen. position is the
     * entry's place in Global.MenuList, looked up by menu index for entries that come from banners
     * and notifications.
     */
    public static Intent isWebActivity(MenuModel menu, Activity activity, Class<?> target, int position) {
        // contains("http") also matches https URLs and any tag with http anywhere inside it; a
        // null tag falls through to target.
        Intent intent = new Intent(activity, menu.getTagname() != null && menu.getTagname().contains("http") ? WebViewActivity.class : target);
        // The loop runs only while MenuList.contains(menu) is false, as for a MenuModel built in
        // isWebActivityHeader. It then sets position to the last index whose menuindex matches:
        // MenuList indexes 4, 7, 9 and a banner with index 7 give position 1. With no match the
        // caller's position stays.
        for (int i = 0; !Global.MenuList.contains(menu) && i < Global.MenuList.size(); i++) {
            if (Global.MenuList.get(i).getMenuindex() == menu.getMenuindex()) position = i;
        }
        intent.putExtra("menuName", menu.getMenuName());
        intent.putExtra("tagname", menu.getTagname());
        intent.putExtra("index", menu.getMenuindex());
        intent.putExtra("position", position);
        return intent;
    }

    public static Intent isWebActivityHeader(UserLoginDataModel.BannerMessages banner, Activity activity, Class<?> target, int position) {
        // A banner without a tag opens nothing, so callers get null and must check for it.
        if (banner.getTagname() == null || banner.getTagname().equals("")) return null;
        // The banner's three fields are copied into a fresh MenuModel so that banners and menu
        // entries share one path.
        MenuModel menu = new MenuModel();
        menu.setMenuName(banner.getMenuName());
        menu.setTagname(banner.getTagname());
        menu.setMenuindex(banner.getMenuindex());
        return isWebActivity(menu, activity, target, position);
    }

    public static void getImageResourceFromMenu(int position, AppCompatImageView imageView, Context context, List<DashboardModel> list) {
        // The same position indexes both Global.MenuList and the fallback list, so the two line up
        // by row.
        MenuModel menu = Global.MenuList.get(position);
        if (menu.getIconname() != null && menu.getIconname().contains("http")) {
            Glide.with(context).load(menu.getIconname()).override(200, 200).placeholder(R.drawable.new_url).error(R.drawable.new_url).into(imageView);
            return;
        }
        // getIdentifier returns 0 when no drawable has that name, and a null icon name is treated
        // the same way.
        int icon = menu.getIconname() == null ? 0 : context.getResources().getIdentifier(menu.getIconname(), "drawable", context.getPackageName());
        // Wraps around the fallback list: with the 10 student icons, position 12 takes index 2,
        // the bus icon. An empty list would throw ArithmeticException here.
        if (icon == 0) icon = list.get(position % list.size()).getImageId();
        // Stores the resolved id on the menu entry; the URL branch returns before this, so such
        // entries keep whatever id they had.
        menu.setIconId(icon);
        imageView.setImageResource(icon);
    }

    /** The school logo into logo, or (background true) the school background behind layout. */
    public static void setLogo(ImageView logo, boolean background, Activity activity, final ConstraintLayout layout) {
        if (!background) {
            String url = getSavedPreferences(activity, Global.school_image_url, "");
            // An empty saved URL leaves the view's current image in place.
            if (logo != null && !url.equals("")) Glide.with(activity).load(url).into(logo);
            return;
        }
        String url = getSavedPreferences(activity, Global.background_image_url, "");
        if (layout != null && !url.equals("")) {
            // A custom target is used because a ConstraintLayout is not an ImageView. Only a
            // successful load changes the background; a failed or cleared load leaves it as it
            // was.
            Glide.with(activity).load(url).into(new CustomViewTarget<ConstraintLayout, Drawable>(layout) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    layout.setBackground(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }

                @Override
                protected void onResourceCleared(Drawable placeholder) {
                }
            });
        }
    }

    /** Keeps the signed-in school's name, logo and background for the screens, then shows them. */
    public static void setSchoolImages(Activity activity, ImageView logo, ConstraintLayout layout) {
        // Only non-empty values overwrite the saved ones, so a session without a logo or
        // background keeps the last saved image.
        if (!Global.schoolName.equals("")) savePreferences(activity, Global.school_name, Global.schoolName);
        if (Global.schoologo != null && !Global.schoologo.equals("")) savePreferences(activity, Global.school_image_url, Global.schoologo);
        if (Global.appbackgroundurl != null && !Global.appbackgroundurl.equals("")) savePreferences(activity, Global.background_image_url, Global.appbackgroundurl);
        // Both calls read back from preferences, so the images shown are the saved ones even when
        // the Global values were empty.
        setLogo(logo, false, activity, null);
        setLogo(null, true, activity, layout);
    }

    /**
     * Request codes the image flow passes to startActivityForResult; the host's onActivityResult
     * tells the steps apart by them.
     */
    public static final int RESULT_LOAD_IMAGE = 1, RESULT_LOAD_IMAGE_CAMERA = 2, CROP_PIC_REQUEST_CODE = 3;
    /**
     * Shared state of the image flow. Each field is set when its step starts and nulled by
     * removeUriBeforeCrop or removeUriAfterCrop, so there is only one pick-and-crop at a time.
     */
    public static Uri uriMediaFileCameraBeforeCrop, uriMediaFileCameraAfterCrop, uriMediaFileGallaryBeforeCrop, uriMediaFileGallaryAfterCrop;
    /** Server clock, epoch milliseconds (getServerTime). */
    public static long serverTime;

    public static float convertDpToPixel(float dp, Context context) {
        // density is pixels per dp: 16 dp on a 2.0-density screen gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static Bitmap stringToBitMap(String encoded) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // turns into null; decodeByteArray returns null for bytes that are not an image.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Camera and storage granted; else asks for them (request code 123) and answers false. */
    public static boolean checkPermission(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together as soon as either is missing. The answer
                // arrives later in the activity's onRequestPermissionsResult, so false means ask
                // again after that, not denied.
                ActivityCompat.requestPermissions(activity, permissions, 123);
                return false;
            }
        }
        return true;
    }

    private static File imageFile(Context context, String name) {
        // App-specific pictures folder, subfolder crop, and mkdirs does nothing when it already
        // exists. Because the file names are fixed, each new pick overwrites the previous file of
        // that kind.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crop");
        dir.mkdirs();
        return new File(dir, name);
    }

    private static Uri imageUri(Context context, String name) {
        // FileProvider needs a provider registered under this authority, the package name plus
        // .fileprovider; getPathFromUri compares against the same string.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile(context, name));
    }

    private static void start(Activity activity, Intent intent, int requestCode, ProgressDialog pd) {
        // These grants let the camera or crop app read and write the content Uris carried in the
        // intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // The progress dialog is dismissed here only when no app can take the intent;
            // otherwise dismissing it is left to the caller.
            if (pd != null) pd.dismiss();
            Toast.makeText(activity, "No app on this device can do that.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void cameraIntent(Activity activity, ProgressDialog pd) {
        uriMediaFileCameraBeforeCrop = imageUri(activity, "camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to this Uri, so callers read the
        // picture from uriMediaFileCameraBeforeCrop, not from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriMediaFileCameraBeforeCrop);
        start(activity, intent, RESULT_LOAD_IMAGE_CAMERA, pd);
    }

    public static void galleryIntent(Activity activity, ProgressDialog pd) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, RESULT_LOAD_IMAGE, pd);
    }

    /** Copies the picked image to the gallery before-crop file, whose Uri it returns. */
    public static Uri onSelectFromGalleryResult(Intent data, Activity activity) {
        // Each call replaces uriMediaFileGallaryBeforeCrop with a fresh Uri for gallery.jpg.
        Uri target = getMediaFileGallaryBeforeCrop(activity);
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = activity.getContentResolver().openOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            // On any failure, such as an unreadable source, the picked Uri itself is returned, so
            // the caller still gets an image Uri to crop.
            return data.getData();
        }
        return target;
    }

    public static Uri getMediaFileGallaryBeforeCrop(Activity activity) {
        uriMediaFileGallaryBeforeCrop = imageUri(activity, "gallery.jpg");
        return uriMediaFileGallaryBeforeCrop;
    }

    private static Intent cropIntent(Uri source, Uri output) {
        // When no installed app handles this action, start() catches the ActivityNotFoundException
        // and shows a toast.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // aspectX 3 and aspectY 4 ask for a crop box 3 wide by 4 tall.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    public static void doCrop(Uri uri, Activity activity, ProgressDialog pd) {
        uriMediaFileCameraAfterCrop = imageUri(activity, "camera_crop.jpg");
        // Both crop paths use CROP_PIC_REQUEST_CODE, so the request code alone does not tell
        // camera from gallery output; which after-crop field is set does.
        start(activity, cropIntent(uri, uriMediaFileCameraAfterCrop), CROP_PIC_REQUEST_CODE, pd);
    }

    public static void doCropGallary(Uri uri, Activity activity, ProgressDialog pd) {
        uriMediaFileGallaryAfterCrop = imageUri(activity, "gallery_crop.jpg");
        start(activity, cropIntent(uri, uriMediaFileGallaryAfterCrop), CROP_PIC_REQUEST_CODE, pd);
    }

    /** The file behind a Uri: one of the crop files above, a file Uri, or a media store entry. */
    public static String getPathFromUri(Context context, Uri uri) {
        // File Uris and this app's provider Uris are resolved directly before falling back to a
        // media store query.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if ((context.getPackageName() + ".fileprovider").equals(uri.getAuthority())) {
            // Maps back by the last path segment, the file name, into the crop folder, which
            // matches only Uris made by imageUri.
            return imageFile(context, uri.getLastPathSegment()).getPath();
        }
        // The DATA column may be absent or null for some providers. A null cursor or an empty
        // result falls through to the Uri's raw path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return uri.getPath();
    }

    public static void removeUriBeforeCrop(Context context) {
        // delete returns false for a missing file, so these lines may run even when no file was
        // made.
        imageFile(context, "camera.jpg").delete();
        imageFile(context, "gallery.jpg").delete();
        uriMediaFileCameraBeforeCrop = null;
        uriMediaFileGallaryBeforeCrop = null;
    }

    public static void removeUriAfterCrop(Context context) {
        imageFile(context, "camera_crop.jpg").delete();
        imageFile(context, "gallery_crop.jpg").delete();
        uriMediaFileCameraAfterCrop = null;
        uriMediaFileGallaryAfterCrop = null;
    }

    /** A date picker that writes the chosen day into the field as dd/MM/yyyy. */
    public static void openTimer(final EditText field, Context context) {
        // The picker opens on today's date.
        java.util.Calendar now = java.util.Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is 0-based: (year, 2, 5) is written as 05/03/ followed by the
                // four-digit year. Locale.ENGLISH keeps the digits ASCII.
                field.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", day, month + 1, year));
            }
        }, now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }

    /** Downloads upload_url + path into the public Pictures folder as fileName. */
    public static long DowloadToGallry(Activity activity, String fileName, String path) {
        // Backslashes in the server path become slashes before joining, so docs\a.jpg is fetched
        // as upload_url + docs/a.jpg.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Global.upload_url + path.replace('\\', '/')));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        // Returns the DownloadManager id for this request; the download itself runs in the system
        // service after this returns.
        return ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** The signed-in user's token, refid, school code, session and school id, as most requests send them. */
    public static Map<String, Object> session(Context context) {
        Map<String, Object> body = new HashMap<>();
        // Missing keys are sent as empty strings, so the body always has all five keys.
        for (String key : new String[]{Global.token, Global.refid, Global.scode, Global.sessionid, Global.schoolID}) {
            body.put(key, getSavedPreferences(context, key, ""));
        }
        return body;
    }

    private static JSONObject sessionBody(Context context) {
        return new JSONObject(session(context));
    }

    private static void post(Context context, String path, JSONObject body, OnJsonLoadListener listener) {
        GetJsonData getJsonData = new GetJsonData(context);
        getJsonData.fetchJsonByPost(Global.restapi + path, body.toString());
        getJsonData.setOnJsonLoadListener(listener);
    }

    /**
     * Shared no-op listener for posts whose reply and failure are both ignored.
     */
    private static final OnJsonLoadListener IGNORE = new OnJsonLoadListener() {
        @Override
        public void onFinishLoad(String response) {
        }

        @Override
        public void onFailedToLoad(String error) {
        }
    };

    /** Marks the student present in an e-class. */
    public static void callAttendance(Context context, String scheduleId) {
        try {
            // put returns the same JSONObject, so the session fields and scheduleId go in one
            // body; a JSONException is dropped and nothing is sent.
            post(context, Global.eattendance, sessionBody(context).put("scheduleId", scheduleId), IGNORE);
        } catch (JSONException ignored) {
        }
    }

    /** Drops a schedule whose meeting no longer exists. */
    public static void removeZoomMeetingId(Context context, String scheduleId, OnJsonLoadListener listener) {
        try {
            post(context, Global.removeeclassschedule, sessionBody(context).put("scheduleId", scheduleId), listener);
        } catch (JSONException e) {
            // A body that cannot be built is reported through the same listener as a failed
            // request.
            listener.onFailedToLoad(e.getMessage());
        }
    }

    /** Sets serverTime from v1/servertimeutc (epoch ms in "serverTime"), then calls back, also on failure. */
    public static void getServerTime(Context context, final ServerTimeResponse response) {
        // The request body is an empty JSON object, with no session fields.
        post(context, Global.getServertime, new JSONObject(), new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String result) {
                try {
                    serverTime = new JSONObject(result).getLong("serverTime");
                } catch (JSONException e) {
                    // On a bad reply or a network failure the device clock is used, so serverTime
                    // is always set before the callback runs.
                    serverTime = System.currentTimeMillis();
                }
                response.getServerTime(serverTime);
            }

            @Override
            public void onFailedToLoad(String error) {
                serverTime = System.currentTimeMillis();
                response.getServerTime(serverTime);
            }
        });
    }

    /** Posts the answers of an exam that sports holds (v1/student/putexam). */
    public static void saveAttemptList(GetJsonData getJsonData, sports db, String scheduleId, Activity activity, OnJsonLoadListener listener) {
        try {
            JSONArray answers = new JSONArray();
            // scheduleId must be numeric: Long.parseLong throws NumberFormatException, which the
            // JSONException catch does not handle.
            for (long questionId : db.readAllQuestions(Long.parseLong(scheduleId))) {
                // Each stored question becomes one answerList entry with the answer and file path
                // that db returns for it.
                answers.put(new JSONObject().put("questionID", questionId).put("answer", db.readattemptAnswer(questionId))
                        .put("filePath", db.readFilePath(questionId)));
            }
            getJsonData.fetchJsonByPost(Global.restapi + Global.eexamsubmit, sessionBody(activity).put("scheduleId", scheduleId)
                    .put("answerList", answers).toString());
            getJsonData.setOnJsonLoadListener(listener);
        } catch (JSONException e) {
            listener.onFailedToLoad(e.getMessage());
        }
    }

    public static void sendToFirebase(Context context, String event, Bundle bundle) {
        // Events are dropped without notice until Global.mFirebaseAnalytics is set.
        if (Global.mFirebaseAnalytics != null) Global.mFirebaseAnalytics.logEvent(event, bundle);
    }
}
