/*
 * Runs an in-app browser: a WebView loads the page from the "url" extra, or a default image-search
 * page, and offers a toolbar URL bar plus menu shortcuts to search sites and clipboard text.
 * Long-pressing an image, or any WebView download, passes the URL to detectImageType. If the type
 * is recognized, that method stores imageUrl and imageType and shows a popup menu at the last
 * touch point, which dispatchTouchEvent tracks by moving menuPosition. The popup either saves the
 * image under a chosen name or downloads it and opens CreateFaceItemActivity. In catch-pic mode
 * every requested resource URL is recorded in WebResCache for the capture dialog behind the
 * floating button.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flask.floatingactionmenu.FloatingActionButton;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.dialog.CatchResDialog;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.SimpleTextRightCancelDialog;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.FileUriUtil;
import com.jalvelio.kingofthefaceitem.util.ImageTypeDetector;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.util.download.DownloadListener2;
import com.jalvelio.kingofthefaceitem.util.download.DownloadManager;
import com.jalvelio.kingofthefaceitem.util.download.DownloadTask;
import com.jalvelio.kingofthefaceitem.util.video.ImagePicker;
import com.jalvelio.kingofthefaceitem.util.webres.WebResCache;
import com.jalvelio.libztoolandroidsup.message.MessageRegistrar;
import com.evdetra.android.LibLog;
import com.evdetra.android.i.WebViewConfigurator;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import app.message.dispatch.meta.Keyed;

import java.io.File;
import java.util.HashMap;

/**
 * 网页浏览窗口
 */
public class WebActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
        , DownloadListener
        , View.OnLongClickListener, PopupMenu.OnMenuItemClickListener
        , View.OnClickListener, TextView.OnEditorActionListener {
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    /**
     * Default start page, replaced in onCreate when the "url" extra is present.
     */
    private String url = "http://image.so.com/i?q=gif&src=srp#/";
    private WebView webView;
    private ActionBar actionBar;
    /**
     * Anchor for popupMenu; its margins follow each touch-down so the popup opens near where the
     * user pressed.
     */
    private View menuPosition;
    @BindView(R.id.fab_image)
    FloatingActionButton fabImage;
    /**
     * Set only from the "isUseCatchPic" extra; it decides both the floating button's visibility
     * and whether shouldInterceptRequest records resource URLs.
     */
    private boolean useCatchPic = false;

    private PopupMenu popupMenu;
    /**
     * imageUrl and imageType are set together by detectImageType and read by onMenuItemClick and
     * saveImage; both are null until an image type is recognized, and are reset to null when it is
     * not.
     */
    private String imageUrl;
    private ImageTypeDetector.ImageType imageType;

    private View inputView;
    private EditText editText;
    private ImageView commitImage;
    private InputMethodManager inputMethodManager;
    private ImagePicker imagePicker;

    /**
     * Uses whether inputView has a parent as the open/closed state: if attached, it hides the
     * keyboard, clears focus and detaches the view; if detached, it adds it to the toolbar,
     * focuses the field and forces the keyboard up.
     */
    private void toggleInputBar() {
        ViewParent parent = inputView.getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                if (inputMethodManager.isActive()) {
                    if (getCurrentFocus() != null) {
                        if (getCurrentFocus().getWindowToken() != null) {
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                }
                editText.clearFocus();
                // Detaching resets the state, so the next call's getParent() returns null and
                // reopens the bar.
                group.removeView(inputView);
            }
        } else {
            toolbar.addView(inputView);
            editText.requestFocus();
            editText.findFocus();
            // If focus did not land anywhere, the keyboard is toggled instead, since showSoftInput
            // needs a focused view.
            if (getCurrentFocus() != null) {
                LibLog.verbose("has focus" + "  show input...");
                inputMethodManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } else {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }

    }

    /**
     * The bar is inflated once with no parent so toggleInputBar can attach and detach the same
     * view repeatedly; both the commit icon and the keyboard Done action lead to submitUrl.
     */
    private void initInputView() {
        inputView = getLayoutInflater().inflate(R.layout.menu_input, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        inputView.setLayoutParams(params);
        editText = (EditText) inputView.findViewById(R.id.editText);
        commitImage = (ImageView) inputView.findViewById(R.id.imageCommit);
        commitImage.setOnClickListener(this);
        editText.setOnEditorActionListener(this);
    }

    private void submitUrl() {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("http://") || text.startsWith("https://")) {
                webView.loadUrl(text);
            } else {
                webView.loadUrl("http://" + text);
            }
            // Cleared so the bar starts empty the next time it opens.
            editText.setText("");
        } else {
            Toast.makeText(WebActivity.this, "输入内容为空", Toast.LENGTH_SHORT).show();
        }
        toggleInputBar();
    }

    /**
     * Gives TaskDispatcher two tasks: the first detects the type from the URL into imageType, the
     * second acts on that result, so imageUrl is only committed once the type is known.
     */
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    private void detectImageType(final String sourceUrl) {
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                imageType = ImageTypeDetector.detectTypeFromUrl(sourceUrl);
            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                // A recognized type commits the URL and opens the popup; UNKNOWN shows a toast and
                // clears both fields so a stale image cannot be saved from the menu.
                if (imageType != ImageTypeDetector.ImageType.UNKNOWN) {
                    imageUrl = sourceUrl;
                    popupMenu.show();
                } else {
                    Toast.makeText(WebActivity.this, "无法识别图片类型", Toast.LENGTH_SHORT).show();
                    imageType = null;
                    imageUrl = null;
                }
            }
        });
    }

    /**
     * The URL travels in the "url" extra, which onCreate reads; catch-pic mode stays off.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus the "isUseCatchPic" extra that onCreate uses to enable resource capture
     * and the floating button.
     */
    public static void startWithCatchPic(Context context, String url, boolean isCatchPic) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isUseCatchPic", isCatchPic);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Masking drops the pointer-index bits, so only the first finger's down event repositions
        // the anchor.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            float x = ev.getX(), y = ev.getY();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuPosition.getLayoutParams();
            layoutParams.leftMargin = (int) x;
            // Converts the touch y into the anchor's top margin by subtracting the action bar
            // height: a touch at y=500 with a 112px bar gives topMargin 388.
            layoutParams.topMargin = (int) y - actionBar.getHeight();
            menuPosition.setLayoutParams(layoutParams);
        }
        // The event is always passed on, so tracking never interferes with WebView touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Appends the extension that matches imageType ("cat" becomes "cat.gif" for a GIF) and
     * downloads imageUrl into AppDirs.myfaceDir; it does nothing while imageUrl or imageType is
     * null.
     */
    protected void saveImage(String filename) {
        if (imageUrl != null && imageType != null) {
            switch (imageType) {
                case JPG:
                    filename += ".jpg";
                    break;
                case PNG:
                    filename += ".png";
                    break;
                case GIF:
                    filename += ".gif";
                    break;
                case UNKNOWN:
                    Toast.makeText(WebActivity.this, "无法识别图片资源类型", Toast.LENGTH_SHORT).show();
                    return;
            }
            final File file = new File(AppDirs.myfaceDir, filename);
            DownloadTask task = DownloadManager.instance.obtainTask(imageUrl, file);
            task.setListener(new DownloadListener2() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onComplete(File resultFile) {
                    // Success is judged only by whether the resulting file exists.
                    Toast.makeText(WebActivity.this, resultFile.exists() ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            task.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so a save-location request started by imagePicker.createSaveUri can deliver
        // its Uri callback.
        imagePicker.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageCommit:
                submitUrl();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must run before fabImage is used further down, since ButterKnife assigns that field
        // here.
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuPosition = findViewById(R.id.menu_position);
        imagePicker = new ImagePicker();

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refreshRoot);
        swipeRefresh.setColorSchemeColors(Color.BLUE);
        swipeRefresh.setOnRefreshListener(this);
        // The pull gesture is disabled, but setRefreshing in the page callbacks still shows the
        // spinner during each load.
        swipeRefresh.setEnabled(false);

        webView = (WebView) findViewById(R.id.webView);
        WebViewConfigurator.instance.configure(webView);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        String extraUrl = getIntent().getStringExtra("url");
        if (extraUrl != null) {
            url = extraUrl;
        }

        // hasExtra keeps useCatchPic false when the caller used start() instead of
        // startWithCatchPic().
        if (getIntent().hasExtra("isUseCatchPic")) {
            useCatchPic = getIntent().getBooleanExtra("isUseCatchPic", false);
        }
        fabImage.setVisibility(useCatchPic ? View.VISIBLE : View.GONE);
        //initialize
        initInputView();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load rather than proceeding.
                handler.cancel();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(view, request.getUrl().toString());
            }

            // Every navigation is consumed (returns true); only URLs starting with "http" in any
            // case, which covers https, are reloaded in this view, and other schemes are dropped.
            private boolean handleUrl(WebView view, String url) {
                LibLog.verbose("URL:" + url);
                if (url.toUpperCase().startsWith("HTTP")) {
                    view.loadUrl(url);
                }
                return true;
            }

            // This overload only exists on Lollipop and later, so resources are recorded only
            // there.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                if (useCatchPic) {
                    WebResCache.instance.cacheResModel(url.toString());
                }
                // The request is still left to the default handling; recording a URL does not
                // change what the page receives.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                swipeRefresh.setRefreshing(true);
                LibLog.verbose("pager.start....");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
                LibLog.verbose("pager.finish....");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

        });
        // Loaded after the client is installed so the first page already passes through its
        // callbacks.
        webView.loadUrl(url);
        // 设置下载图片监听
        webView.setDownloadListener(this);
        webView.setOnLongClickListener(this);
        // Page scripts can call javaObj.getSource(html).
        webView.addJavascriptInterface(new JsBridge(), "javaObj");


        popupMenu = new PopupMenu(this, menuPosition);
        popupMenu.inflate(R.menu.menu_web);
        popupMenu.setOnMenuItemClickListener(this);
        // Registers this activity so the method keyed "onResNeedSaveToPhone" receives messages
        // from ToolFactory.secondary.
        MessageRegistrar.register(ToolFactory.secondary,this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating only into an empty menu avoids duplicate items if the menu is created again.
        if (menu.size() == 0) {
            getMenuInflater().inflate(R.menu.activity_web_menu, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the captured resource list and the app cache directory when the activity goes
        // away.
        WebResCache.instance.clear();
        AppDirs.clearCache();
    }

    //处理 download
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype
            , long contentLength) {
        LibLog.verbose("download..Url:" + url);
        // The download URL goes through the same image check as a long-press, so a recognized
        // image opens the popup instead of downloading.
        detectImageType(url);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits; returning false for other actions leaves them to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitUrl();
            return true;
        }
        return false;
    }

    @OnClick(R.id.fab_image)
    public void onImageClick() {
        new CatchResDialog(this).showFragment(getSupportFragmentManager(), "catch");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the activity only when there is none;
        // other keys return false without being consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Only hits of IMAGE_TYPE are handled, so an image inside a link, which reports a different
     * type, gets the "not an image" toast; every path returns false, leaving the long-click
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        final WebView.HitTestResult result = webView.getHitTestResult();
        if (null == result)
            return false;
        final int type = result.getType();
        LibLog.verbose("result:" + result + ",type:" + result.getType() + ",ex:" + result.getExtra());
        switch (type) {
            case WebView.HitTestResult.IMAGE_TYPE:
                final String extra = result.getExtra();
                LibLog.verbose("type:image,url" + extra);
                //对本地图片资源进行记录
                detectImageType(extra);
                return false;
            default:
                Toast.makeText(WebActivity.this, "不是图片资源", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Without a recognized image the menu does nothing; a missing type is reported before any
        // branch runs.
        if (TextUtils.isEmpty(imageUrl)) return false;
        if (imageType == null) {
            Toast.makeText(WebActivity.this, "无法识别图片资源类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        switch (item.getItemId()) {
            case R.id.edit:
                // to edit view,just pull down img with listener;
                LibLog.verbose("edit...menu");
                // Names the file "web_" plus the current millis plus the extension, for example
                // "web_1700000000000.gif", inside AppDirs.factorDir.
                String s = "web_" + System.currentTimeMillis();
                switch (imageType) {
                    case JPG:
                        s += ".jpg";
                        break;
                    case PNG:
                        s += ".png";
                        break;
                    case GIF:
                        s += ".gif";
                        break;
                    case UNKNOWN:
                        Toast.makeText(WebActivity.this, "无法识别图片资源类型", Toast.LENGTH_SHORT).show();
                        return false;
                }
                final File file = new File(AppDirs.factorDir, s);
                DownloadTask task = DownloadManager.instance.obtainTask(imageUrl, file);
                task.setListener(new DownloadListener2() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onComplete(File resultFile) {
                        Intent intent = new Intent(WebActivity.this, CreateFaceItemActivity.class);
                        intent.putExtra("startType", imageType == ImageTypeDetector.ImageType.GIF?202:201);
                        intent.putExtra("fileUri", Uri.fromFile(resultFile).toString());
                        startActivity(intent);
                    }
                });
                task.start();
                break;
            case R.id.add:
                //save it...
                DialogHelper.showInputDialogWithEmpty(WebActivity.this, getString(R.string.save_file_title)
                        , getString(R.string.edit_default_hint)
                        , 1, true, new DialogHelper.OnTextEnteredListener() {
                            @Override
                            public void onTextEntered(String text) {
                                // An empty name falls back to "img" plus the current millis;
                                // saveImage then adds the extension.
                                String name = TextUtils.isEmpty(text) ? "img" + System.currentTimeMillis() : text;
                                saveImage(name);
                                AppDirs.clearFactory();
                            }
                        });
                break;
        }
        // Once the guards pass, every item counts as handled, including ids matched by neither
        // case.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity rather than navigating back in the page history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_help:
                DialogHelper.showTextDialogRes(WebActivity.this, "使用说明"
                        , R.string.menu_web_help_text);
                break;
            case R.id.menu_dec:
                DialogHelper.showTextDialogRes(WebActivity.this, "浏览声明"
                        , R.string.menu_web_dec_text);
                break;
            case R.id.menu_refresh:
                webView.reload();
                break;
            case R.id.input_url:
                toggleInputBar();
                break;
            case R.id.action_jump_bing:
                webView.loadUrl("https://cn.bing.com/");
                break;
            case R.id.action_jump_baidu:
                webView.loadUrl("https://www.baidu.com");
                break;
            case R.id.action_jump_qihu:
                webView.loadUrl("https://www.so.com/");
                break;
            case R.id.action_jump_toutiao:
                webView.loadUrl("https://toutiao.com");
                break;
            case R.id.action_clipboard:
                // Takes the text of only the first clip item; a missing clipboard service, clip,
                // item or text all end in the empty-clipboard toast.
                String text = null;
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (cm != null && cm.getPrimaryClip() != null) {
                    ClipData clipData = cm.getPrimaryClip();
                    if (clipData.getItemCount() > 0) {
                        CharSequence clipText = clipData.getItemAt(0).getText();
                        if (clipText != null) {
                            text = clipText.toString();
                        }
                    }
                }
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(WebActivity.this, "剪切板为空", Toast.LENGTH_SHORT).show();
                } else {
                    final String finalText = text;
                    DialogHelper.showRightCancelDialog(WebActivity.this, getString(R.string.hint)
                            , getString(R.string.clipboard_hint)
                            , new SimpleTextRightCancelDialog.ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        webView.loadUrl(finalText);
                                    }
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                }
                break;
        }
        // Every branch falls through to super, so this method returns the base class result for
        // these items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Bound as the refresh listener, although the pull gesture is disabled in onCreate.
        webView.reload();
    }

    /**
     * Copies the given file to a location the user picks: paths ending in ".gif" use image/gif,
     * anything else image/png, and the file's own name is suggested.
     */
    @Keyed(key = "onResNeedSaveToPhone")
    public void onSaveFileToPhone(final File file) {
        String type = file.getPath().endsWith(".gif") ? "image/gif" : "image/png";
        imagePicker.createSaveUri(this, type, file.getName(), new ImagePicker.PickCallback() {
            @Override
            public void onUriReady(Uri uri) {
                FileUriUtil.copyFileToUri(WebActivity.this, uri
                        , file, new MapTask() {
                            @Override
                            public void work(HashMap<String, Object> map) {
                                // isSuccess() reports the outcome of the copy that FileUriUtil ran
                                // before this task.
                                Toast.makeText(WebActivity.this, isSuccess() ? "保存成功！" : "保存失败！"
                                        , Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * Exposed to page scripts as "javaObj"; getSource only logs the HTML it is given.
     */
    public class JsBridge {
        @JavascriptInterface
        public void getSource(String html) {
            LibLog.verbose("html=" + html);
        }

    }
}
