/*
 * Hosts a WebView for one URL and title, held in fields that survive recreation through
 * onSaveInstanceState and onCreate. onCreateView enables JavaScript and DOM storage and keeps
 * navigation inside the view. It also routes a page's file input through the host activity, and
 * the pending callback waits in filePathCallback until onActivityResult answers it. The host must
 * pass its onActivityResult and Back key events to this fragment for the chooser and the page
 * history to work.
 */
package in.briraro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A school web page in a WebView: links stay inside it, Back goes back through its history, and
 * a page's file input opens the file chooser (request code 6655, answered through the host).
 */
public class WebpagesFragment extends Fragment {
    private static final int FILE_CHOOSER = 6655;
    /**
     * url and title come from the constructor on first creation and from saved state after
     * recreation, when the no-argument constructor runs.
     */
    private String url, title;
    private Activity host;
    private WebView webView;
    /**
     * The file input's callback waiting for the chooser; only one is kept, and it is answered with
     * null when the choice is cancelled.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebpagesFragment(String url, String title, Activity host) {
        this.url = url;
        this.title = title;
        this.host = host;
    }

    /** For a recreated host: the page and title come back from the saved state. */
    public WebpagesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
        }
        // host is always reset to the current activity, replacing whatever the constructor stored.
        host = requireActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webpages, container, false);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        // The title shows only when the arguments Bundle holds showHeader true; neither
        // constructor sets arguments, so callers add them with setArguments.
        titleView.setVisibility(getArguments() != null && getArguments().getBoolean("showHeader") ? View.VISIBLE : View.GONE);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of opening a separate
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A request still pending is answered with null first, so its page does not wait
                // forever.
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                filePathCallback = callback;
                // The chooser starts from the host, so its result reaches the activity's
                // onActivityResult, which has to hand it on here.
                host.startActivityForResult(params.createIntent(), FILE_CHOOSER);
                // true tells the WebView that this code took the request and will call the
                // callback.
                return true;
            }
        });
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER && filePathCallback != null) {
            // parseResult returns null for a cancelled or empty result, which tells the page that
            // no file was chosen.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    /**
     * Not a Fragment callback, so the host calls it from its own key handling. true means the
     * press went back in page history; false lets the host handle Back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
