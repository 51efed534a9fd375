/*
 * Lists the student's homework page by page and manages its attachments. load posts the session
 * with course, branch and page index; each item is parsed with Gson into homeWorkList, and each of
 * its attachments becomes a FilePathModel that already has a local path if the file is in the
 * app's external Downloads folder. show builds the adaptor once and resets its load-more hook
 * after every reply. A download request from the adaptor puts the attachment in pendingFile,
 * saveToDownloadRe hands it to DownloadManager, and the receiver sets its path when the download
 * ends so onOpenRequest can open it.
 */
package in.briraro.Fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import in.briraro.CustomButton;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.Adaptor.HomeWorkAdaptor;
import in.briraro.models.AttchmentList;
import in.briraro.models.FilePathModel;
import in.briraro.models.HomeWorkModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnHoweWorkAction;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnLoadMoreListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The student's homework (student/gethomework), page by page. An attachment is downloaded on the
 * first tap (storage permission 9999 where the system asks for it) and opened on the next.
 */
public class HomeWork extends Fragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recycler;
    private LinearLayout no_list_ll;
    private TextView no_list;
    private HomeWorkAdaptor homeWorkAdaptor;
    private final ArrayList<HomeWorkModel> homeWorkList = new ArrayList<>();
    private GetJsonData getHomeWorkJson;
    /**
     * Page index of the latest request; load-more adds its increment to it, e.g. PAGE_NO 0 and an
     * increment of 10 request startindex 10.
     */
    private int PAGE_NO = 0;
    /** The attachment waiting for the storage permission, and those being downloaded. */
    private FilePathModel pendingFile;
    /**
     * Maps each DownloadManager id to the attachment it fetches, so the completion broadcast can
     * find the row to update.
     */
    private final Map<Long, FilePathModel> downloads = new HashMap<>();

    /**
     * Ids not in downloads are ignored, as is -1 when the extra is absent, so only downloads
     * started here are handled.
     */
    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FilePathModel file = downloads.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            if (file == null) return;
            file.setProgress(false);
            // Success is judged by the file being at its destination, not by DownloadManager's
            // status; the path set here is what onOpenRequest later opens.
            if (localFile(file).exists()) file.setFilePath(localFile(file).getPath());
            else Toast.makeText(context, "Download failed: " + file.getFileName(), Toast.LENGTH_SHORT).show();
            if (homeWorkAdaptor != null) homeWorkAdaptor.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_work, container, false);
        // One GetJsonData serves every page, and each load attaches a new listener for its own
        // page.
        getHomeWorkJson = new GetJsonData(getContext());
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recycler = view.findViewById(R.id.assignment_list_recycler);
        no_list_ll = view.findViewById(R.id.no_list_ll);
        no_list = view.findViewById(R.id.no_list);
        CustomButton try_button = view.findViewById(R.id.try_button);
        recycler.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(0);
            }
        });
        try_button.setText(R.string.retry);
        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(0);
            }
        });
        // It is registered here and unregistered in onDestroyView, so the receiver lives exactly
        // as long as the view.
        requireContext().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        load(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireContext().unregisterReceiver(onDownloadComplete);
    }

    private void load(final int page) {
        // Stored before the request, so a later load-more builds on the page just asked for.
        PAGE_NO = page;
        mSwipeRefreshLayout.setRefreshing(true);
        no_list_ll.setVisibility(View.GONE);
        Map<String, Object> map = Utils.session(getContext());
        map.put("courseid", Global.courseid);
        map.put("branchid", Global.branchid);
        map.put("subjectid", 0);
        map.put("startindex", page);
        map.put("isDraft", null);
        getHomeWorkJson.fetchJsonByPost(Global.restapi + Global.gethomework, new JSONObject(map).toString());
        getHomeWorkJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String json) {
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    JSONArray array = new JSONObject(json).getJSONArray("homeworkList");
                    // Page 0 (the first load, pull-to-refresh or retry) replaces the list; later
                    // pages append to it.
                    if (page == 0) homeWorkList.clear();
                    // The input is read as GMT, but the dd MMM yyyy formatter uses the device's
                    // default time zone, so near midnight the day shown can differ from the GMT
                    // day; a value that fails to parse keeps its raw text.
                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                    parser.setTimeZone(TimeZone.getTimeZone("GMT"));
                    for (int i = 0; i < array.length(); i++) {
                        HomeWorkModel model = new Gson().fromJson(array.getJSONObject(i).toString(), HomeWorkModel.class);
                        try {
                            model.setAssignedDate(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(parser.parse(model.getAssignedDate())));
                        } catch (Exception ignored) {
                        }
                        ArrayList<FilePathModel> files = new ArrayList<>();
                        if (model.getAttchmentList() != null) {
                            for (AttchmentList attachment : model.getAttchmentList()) {
                                FilePathModel file = new FilePathModel();
                                file.setFileName(attachment.getAttchmentFileName());
                                file.setUrl(attachment.getAttchmentUrl());
                                // A file downloaded earlier is recognised by its file name alone,
                                // so two attachments with the same name share one local file.
                                if (localFile(file).exists()) file.setFilePath(localFile(file).getPath());
                                files.add(file);
                            }
                        }
                        model.setPathModel(files);
                        homeWorkList.add(model);
                    }
                    // An empty page after the first marks the end and removes load-more; an empty
                    // first page keeps load-more and shows the no-data panel.
                    show(array.length() == 0 && page > 0, null);
                } catch (Exception e) {
                    // Any parse failure, including a reply without homeworkList, shows the server
                    // error, and items parsed before the failure stay in the list.
                    show(false, getString(R.string.server_error));
                }
            }

            @Override
            public void onFailedToLoad(String error) {
                mSwipeRefreshLayout.setRefreshing(false);
                show(false, getString(R.string.server_error));
            }
        });
    }

    private void show(boolean lastPage, String error) {
        // Only this method shows the panel, and load hides it at the start of each request, so an
        // old error goes away on retry.
        if (error != null || homeWorkList.isEmpty()) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(error != null ? error : getString(R.string.no_data));
        }
        // The adaptor and its actions are built on the first reply only; later replies reuse them
        // over the same homeWorkList.
        if (homeWorkAdaptor == null) {
            homeWorkAdaptor = new HomeWorkAdaptor(getActivity(), homeWorkList, false, recycler);
            homeWorkAdaptor.getActions(new OnHoweWorkAction() {
                @Override
                public void onOpenRequest(HomeWorkModel model, int fileNo) {
                    // fileNo counts from 1, so file 1 is index 0 of the path list.
                    open(model.getPathModel().get(fileNo - 1));
                }

                @Override
                public void onDownloadStart(HomeWorkModel model, int fileNo, int position) {
                    // Only one pending attachment is held, so a second download tap before the
                    // first is queued replaces it.
                    pendingFile = model.getPathModel().get(fileNo - 1);
                    homeWorkAdaptor.notifyItemChanged(position);
                    // The permission is asked first only below Android 10 (Q) and while
                    // WRITE_EXTERNAL_STORAGE is not granted; otherwise the download is queued at
                    // once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
                    } else {
                        saveToDownloadRe();
                    }
                }
            }, null);
            recycler.setAdapter(homeWorkAdaptor);
        }
        // The load-more hook is replaced on every reply: it is cleared after an empty later page
        // and otherwise loads past PAGE_NO.
        homeWorkAdaptor.setOnLoadMoreListener(lastPage ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int increaseBy) {
                load(PAGE_NO + increaseBy);
            }
        });
        homeWorkAdaptor.setLoaded();
        homeWorkAdaptor.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 9999 is the request code used in onDownloadStart, so results for any other code are
        // ignored here.
        if (requestCode != 9999) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveToDownloadRe();
        } else if (pendingFile != null) {
            pendingFile.setProgress(false);
            pendingFile = null;
            homeWorkAdaptor.notifyDataSetChanged();
        }
    }

    private File localFile(FilePathModel file) {
        // Attachments are kept in the app's own external Downloads folder under their file names,
        // so the same name always maps to the same file.
        return new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), file.getFileName());
    }

    /** Downloads the attachment that was tapped. */
    public void saveToDownloadRe() {
        if (pendingFile == null) return;
        // Backslashes in the stored url become slashes, and the result is appended to upload_url.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Global.upload_url + pendingFile.getUrl().replace('\\', '/')));
        request.setTitle(pendingFile.getFileName());
        request.setDestinationUri(Uri.fromFile(localFile(pendingFile)));
        downloads.put(((DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request), pendingFile);
        // Cleared once queued, so a later permission result cannot queue the same file again.
        pendingFile = null;
    }

    private void open(FilePathModel file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getFileName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file goes out through the app's FileProvider authority (package name plus
        // .fileprovider) with read permission granted, because newer Android versions reject plain
        // file URIs passed to other apps.
        intent.setDataAndType(FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider",
                new File(file.getFilePath())), type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }
}
