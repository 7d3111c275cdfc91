/*
 * Shows the app's main H5 page in a WebView from the com.tencent.smtt SDK once a login session
 * exists, and handles the work around it. onCreate registers the download receiver first, then
 * takes the token and private host from the intent extras or from SessionCache; if either is empty
 * it goes to login, otherwise init sets the API host, checks for an update, starts services and
 * background tasks, and builds the WebView. The static url and wv are shared by Reload, onResume,
 * onActivityResult and the back-key handling. The update dialog, the broadcast receiver and
 * DownloadService share the progress views and buttons. Pending file-chooser callbacks are held in
 * fields until onActivityResult answers them.
 */
package com.beltevia.pricloud.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.beltevia.pricloud.MyApplication;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5OrderCompleteActivity;
import com.beltevia.pricloud.activityh5.XWalkJavaScriptInterface;
import com.beltevia.pricloud.entity.FileInfo;
import com.beltevia.pricloud.entity.UpdateInfo;
import com.beltevia.pricloud.entity.YZXAccount;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.http.HttpRequestListener;
import com.beltevia.pricloud.service.DownloadService;
import com.beltevia.pricloud.uhomeusers.service.UDPService;
import com.beltevia.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.beltevia.pricloud.utils.DataCleanManager;
import com.beltevia.pricloud.utils.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.HouseThirdAccount;
import com.brirolor.mobileapi.entity.SubSystemModel;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zty.Constants;
import com.zty.utils.AppManager;
import com.zty.utils.AppUtils;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

public class H5MainActivity extends BaseActivity {
    private static final String TAG = "H5MainActivity";

    /**
     * Callback from the older single-file openFileChooser path; kept until onActivityResult
     * delivers a Uri or null and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for openFileChooserImpl's picker; onActivityResult matches on it to find the
     * single-Uri callback.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Callback from the onShowFileChooser path; it must receive exactly one array, possibly empty,
     * before the page can pick again.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Request code that makes onActivityResult reload the main page when the result is RESULT_OK.
     */
    public final static int PAYCODE = 3;
    /**
     * Main page address: init resets it to the base path and initview appends the query, e.g.
     * h5url + "/main/indexApp?account=<token>&app=4"; static so Reload can use it without an
     * instance.
     */
    static String url;
    /**
     * Static so Reload can reach the view; it holds the view of the activity that last ran
     * initview and stays null if init never ran.
     */
    static WebView wv;
    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press is
     * always more than 2000 ms after it.
     */
    private long mExitTime;

    public UHomeServiceImpl uHomeServiceImpl;

    private String token;
    private String privateHost;

    /**
     * Filled by getAppUpdate's response; fileInfo is what DownloadService is started with when the
     * user confirms the update.
     */
    private UpdateInfo update;
    private FileInfo fileInfo;
    /**
     * Dialog buttons, assigned in showUpdateDialog and re-enabled by mReceiver when the download
     * reaches 100.
     */
    private TextView tv_log_ok;
    private TextView tv_log_cancel;

    /**
     * Progress views that exist only after showUpdateDialog has run; mReceiver writes the download
     * percentage into them.
     */
    private ProgressBar progressBar;
    private TextView proText;

    /**
     * Set from onNewIntent extras and consumed once by the following onResume.
     */
    private boolean isrefresh = false;
    private boolean isreload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5tbs_active);
        // The receiver is registered before the session check, so it is registered even when the
        // login branch is taken; onDestroy unregisters it.
        MyApplication.isLogin = true;
        MyApplication.isoldversion = true;
        initRegister();

        // When extras are present both values come from them only; if a key is missing its value
        // is null and the login branch below is taken.
        if (getIntent().getExtras() != null) {
            token = getIntent().getStringExtra("token");
            privateHost = getIntent().getStringExtra("privateHost");
            Log.d(TAG, "onCreate: getIntent privateHost: " + privateHost);
        } else {
            token = SessionCache.get().getToken();
            privateHost = SessionCache.get().getPrivateHost();
            Log.d(TAG, "onCreate: SPUtils privateHost: " + privateHost);
        }


        // Either value empty means no usable session, so init is skipped and wv is never set up by
        // this instance.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(privateHost)) {
            startToLoginActivity();
        } else {
            init();
        }
    }

    private void init() {
        // The private host is set first because the tasks started in initService call
        // CustomerCloudApi.
        CustomerCloudApi.initPrivate(privateHost);

        getAppUpdate();

        // Reassigned here so that initview's append always starts from the bare path instead of a
        // previous query.
        url = GlobalTools.h5url + "/main/indexApp";

        initService();
        initview();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; missing flags read as false, and
        // onResume, which runs next, acts on them.
        setIntent(intent);
        if (getIntent().getExtras() != null) {
            isrefresh = getIntent().getExtras().getBoolean("isrefresh");
            isreload = getIntent().getExtras().getBoolean("isreload");
        }
    }

    /**
     * Loads the full url into the shared view; it needs init to have run, since wv is null before
     * that.
     */
    public static void Reload() {
        wv.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isrefresh reloads the whole main page, isreload steps back once in history; each flag is
        // cleared so a later resume does not repeat it.
        if (isrefresh) {
            wv.loadUrl(url);
            isrefresh = false;
        }

        if (isreload) {
            wv.goBack();
            isreload = false;
        }
    }

    private void initService() {
        //开启Udp服务
        startService(new Intent(this, UDPService.class));// 开启UDP
        startService(new Intent(this, com.beltevia.pricloud.service.TcService.class));
        startService(new Intent(this, com.beltevia.pricloud.service.EquipmentService.class));
        //服务接口类
        uHomeServiceImpl = new UHomeServiceImpl(this);

        //获取云之讯帐号
        GetYZXAccountTask getYZXAccountTask = new GetYZXAccountTask();
        getYZXAccountTask.execute();

        // A cached U9 host is used directly; otherwise GetO2OURLTask fetches it and stores it in
        // SessionCache for later launches.
        String mPrivateU9Host = SessionCache.get().getPrivateU9Host();
        if (TextUtils.isEmpty(mPrivateU9Host)) {
            GetO2OURLTask getO2OURLTask = new GetO2OURLTask();
            getO2OURLTask.execute();
        } else {
            CustomerCloudApi.initPrivateU9(mPrivateU9Host);
        }

        bindJPush();
    }

    private void bindJPush() {
        // Binds the push alias to the session account; the callback only logs the result code.
        JPushInterface.setAlias(this, SessionCache.get().getAccount(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.d(TAG, "bindJPush gotResult: " + i + ", s: " + s);
            }
        });
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            Log.d(TAG, "bindJPush: JPush is stopped");
            JPushInterface.resumePush(getApplicationContext());
        }

        // 推送id为空时延迟几秒后再次获取
        int duration = 0;
        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(getApplicationContext()))) {
            duration = 5;
            Log.d(TAG, "bindJPush: id is null, delayed " + duration + "s to get again");
        }

        // 获取推送id发送到appServer
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 向appServer提交推送id
                String id = JPushInterface.getRegistrationID(getApplicationContext());
                Log.d(TAG, "bindJPush: " + id);

                try {
                    // Server replies are only logged and onFailure does nothing; the catch covers
                    // exceptions thrown while building or enqueuing the call.
                    CustomerCloudApi.bindJPush(SessionCache.get().getToken(), id).enqueue(new com.brirolor.http.Callback<com.brirolor.http.Result>() {
                        @Override
                        public void onResponse(RequestCall<com.brirolor.http.Result> call,
                                               Response<com.brirolor.http.Result> response) {
                            com.brirolor.http.Result result = response.body();
                            if (result != null && result.isState()) {
                                Log.d(TAG, "bindJPush onResponse: successful");
                            } else if (result != null && !result.isState()) {
                                Log.d(TAG, "bindJPush onResponse: failure " + result.getMsg());
                            } else {
                                Log.d(TAG, "bindJPush onResponse: result is null");
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<com.brirolor.http.Result> call, Throwable t) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, duration * 1000);
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private void initview() {
        wv = (WebView) findViewById(R.id.wv);

        // The cache folder name is joined to the files path with no separator, so it names a
        // sibling of the files directory rather than a child.
        String appCacheDir = this.getFilesDir().getAbsolutePath() + "UHOMEWV";
        WebSettings mWebSettings = wv.getSettings();
        wv.setDrawingCacheEnabled(true);
        // The mixed-content setting exists only from Lollipop on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);// 不允许混合内容
        }

        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDatabasePath(appCacheDir);// 设置数据库路径
        mWebSettings.setAppCachePath(appCacheDir);
        mWebSettings.setAppCacheEnabled(true);
        // Built-in zoom is turned on here and off again a few lines below; the later call wins, so
        // zoom is disabled while the page runs.
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptEnabled(true);// 可用JS
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置排版
        mWebSettings.setUseWideViewPort(true);// 一起推算页面宽适应。
        mWebSettings.setDomStorageEnabled(true);// 开启本地存储
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        // The cache mode is chosen once at setup: online loads skip the cache, offline loads use
        // cached content first and fall back to the network.
        if (NetUtil.isNetworkAvailable(this)) {
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存设置
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存设置
        }

        // 模拟一次点击，实现网页聚焦
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1.0f, 0.0f, 0));
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1.0f, 0.0f, 0));
        wv.setKeepScreenOn(false);

        // Page scripts reach the native bridge under the name "ulife"; the bridge also receives
        // this activity and the view.
        wv.addJavascriptInterface(new XWalkJavaScriptInterface(this, wv), "ulife");// 所有版本的h5方法注册实现

        url += "?account=" + token + "&app=4";
        Log.d(TAG, "initview: load url");
        wv.loadUrl(url);

        // The clients are attached after loadUrl has been called, so they take effect for events
        // that arrive after this point.
        wv.setWebViewClient(new WebViewClient() {
            //设置点击链接由自己处理：只打开H5站点的链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Always returns true, so the view never navigates by itself; links that isH5Page
                // accepts load in this view and all others are dropped.
                if (H5OrderCompleteActivity.isH5Page(s)) {
                    webView.loadUrl(s);
                }
                return true;
            }

            // These overrides only call super, so page start, finish, error and SSL events keep
            // the SDK's default handling.
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });

        //网页选择文件
        wv.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                onenFileChooseImpleForAndroid(filePathCallback);
                // Returning true tells the WebView that this code will invoke filePathCallback
                // itself.
                return true;
            }
        });

    }

    /**
     * The callback is stored before the picker starts so onActivityResult can find it; only image
     * MIME types are offered.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Same flow as openFileChooserImpl, but it builds the chooser by hand and answers through the
     * array callback under its own request code.
     */
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or a missing intent gives null; the callback is cleared so the next
        // chooser request can store a new one.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
        if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            // On cancel the callback gets an empty array instead of null.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }

        // Only a successful PAYCODE result reloads the main page; any other result code leaves the
        // page as it is.
        if (resultCode == RESULT_OK && requestCode == PAYCODE) {
            wv.loadUrl(url);
        }

    }

    @Override
    protected void onDestroy() {
        // wv is null when the login branch was taken; zoom controls are turned back on before the
        // view is destroyed.
        if(wv!=null){
            wv.getSettings().setBuiltInZoomControls(true);
            wv.destroy();
        }
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Listens for the two action strings that carry update-download progress and completion.
     */
    private void initRegister() {
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISHED");
        registerReceiver(mReceiver, filter);
    }

    /**
     * ACTION_UPDATE carries a 0..100 percentage in "finished" and ACTION_FINISHED carries the
     * FileInfo; both open the installer for DOWNLOAD_INSTALL_PATH.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("ACTION_UPDATE".equals(intent.getAction())) {
                //更新进度条
                int finished = intent.getIntExtra("finished", 0);
                progressBar.setProgress(finished);
                proText.setText(new StringBuffer().append(finished).append("%"));
                // At 100 the installer opens, both buttons become clickable again, and OK is
                // rebound so it reopens the installer if the user leaves it.
                if (finished == 100) {
                    getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                    tv_log_ok.setClickable(true);
                    // Only the cancel button is null-checked before use.
                    if (null != tv_log_cancel) {
                        tv_log_cancel.setClickable(true);
                    }
                    tv_log_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                        }
                    });
                }
            }

            else if ("ACTION_FINISHED".equals(intent.getAction())) {
                //下载完毕后安装
                FileInfo fileinfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                Toast.makeText(H5MainActivity.this, fileinfo.getFileName() + "下载完成", Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * The response is parsed into UpdateInfo, and a dialog shows only when resultCode is "0", data
     * is present, the server version is greater and vurl is not empty.
     */
    private void getAppUpdate() {

        GlobalTools.GetAppUpdate(token, AppUtils.getVersionCode(this), AppUtils.getOSVersion(), new HttpRequestListener() {
            @Override
            public void onResponse(Object res) {
                Type type = new TypeToken<UpdateInfo>() {
                }.getType();
                update = new Gson().fromJson(res.toString(), type);
                if (update != null) {
                    if ("0".equals(update.getResultCode())) {
                        if (update.getData() != null) {
                            // Both versions are compared as integers, e.g. server "12" against
                            // local "11" goes on, while equal values stop here; a non-numeric
                            // value makes parseInt throw NumberFormatException.
                            if (Integer.parseInt(update.getData().getAppvr()) > Integer.parseInt(AppUtils.getVersionCode(H5MainActivity.this))) {
                                if (!TextUtils.isEmpty(update.getData().getVurl())) {
                                    String url = update.getData().getVurl();
                                    // The literal text "null" from the server is replaced by a
                                    // fixed download address, and a real URL is used as given.
                                    if ("null".equals(url)) {
                                        fileInfo = new FileInfo(0, "http://app-download.example/app/latest.apk", "CloudLife.apk", 0, 0);
                                    } else {
                                        fileInfo = new FileInfo(0, url, "CloudLife.apk", 0, 0);
                                    }
                                    // Level "0" is an optional update shown only on first login;
                                    // "1" is forced; any other value shows nothing.
                                    if ("0".equals(update.getData().getAleve())) {
                                        if (AppUtils.isFirstLogin()) {
                                            showUpdateDialog(false, update.getData().getVcontent());
                                        }
                                    } else if ("1".equals(update.getData().getAleve())) {
                                        showUpdateDialog(true, update.getData().getVcontent());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The dialog is shown before its window gets the custom layout, so the layout replaces the
     * default alert content; the progress views found here are the ones mReceiver updates.
     */
    public void showUpdateDialog(boolean isForceUpdate, String log) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,dialog_update.xml文件中定义view内容
        window.setContentView(R.layout.dialog_update);
        // An empty BitmapDrawable draws nothing, so only the layout's own background shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        progressBar = (ProgressBar) window.findViewById(R.id.progress);
        progressBar.setMax(100);
        proText = (TextView) window.findViewById(R.id.pro_text);
        final RelativeLayout rl_progress = (RelativeLayout) window.findViewById(R.id.rl_progress);
        final TextView tv_content = (TextView) window.findViewById(R.id.tv_dialog_content);
        // A null log keeps the text from the layout.
        if (null != log) {
            tv_content.setText(log);
        }

        tv_log_ok = (TextView) window.findViewById(R.id.btn_ok);
        tv_log_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        // 强制更新时隐藏“取消”按钮
        View view = window.findViewById(R.id.dialog_divider);
        // A forced update hides cancel and its divider; the dialog ignores back and outside taps
        // in both modes, so a forced update leaves only OK.
        if (isForceUpdate) {
            tv_log_cancel.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        dlg.setCancelable(false);// 设置dialog不可取消，默认可以取消，通过back键取消
        // 设置dialog点击其他部分不取消
        // 设置“确定”按钮的点击事件
        tv_log_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyApplication.isLogin = false;
                SessionCache.get().logout();
                DataCleanManager.cleanAppData(H5MainActivity.this);
                tv_log_ok.setClickable(false);
                // The cancel button exists even when it is hidden, so this call works in forced
                // mode too.
                tv_log_cancel.setClickable(false);
                tv_content.setVisibility(View.GONE);
                rl_progress.setVisibility(View.VISIBLE);

                Intent intent = new Intent(H5MainActivity.this, DownloadService.class);
                intent.setAction("ACTION_START");
                intent.putExtra("fileinfo", fileInfo);
                startService(intent);
            }
        });
        // 设置“取消”按钮的点击事件
        tv_log_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.cancel();
            }
        });
    }

    /**
     * Opens the system installer for the given path as a file Uri with the APK MIME type; NEW_TASK
     * lets it start in its own task.
     */
    public void getApkFileIntent(String param) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(param);
        Uri uri = Uri.fromFile(file);

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    //用于确认退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.getUrl() != null && wv.getUrl().contains("main/indexApp")) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            } else {
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        mExitTime = System.currentTimeMillis();
                    } else {
                        AppManager.getInstance().finishAllActivity();
                    }
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the private-cloud subsystem list off the main thread; a null response or false state
     * counts as failure, which sends the user to login and closes this activity.
     */
    class GetO2OURLTask extends AsyncTask<String, Void, Boolean> {
        ResultList<SubSystemModel> resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // If the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // this null is never unboxed there.
            if (isCancelled()) return null;
            resultData = CustomerCloudApi.GetSubSystems();
            return (null != resultData) ? resultData.isState() : false;
        }

        @Override
        protected void onPostExecute(Boolean state) {
            if (state) {
                // An empty list counts as failure: a toast, then login, and this activity closes.
                if (!resultData.getData().isEmpty()) {
                    List<SubSystemModel> subSystemModelList = resultData.getData();
                    for (SubSystemModel subSystemModel : subSystemModelList) {
                        int subSystem = subSystemModel.getSubSystem();
                        // Only subsystem 1 is used; its host is cached in SessionCache and
                        // configured on the API, and other subsystem values are ignored.
                        switch (subSystem) {
                            case 1: {
                                String mPrivateU9Host = subSystemModel.getSubSystemHost();
                                if (!TextUtils.isEmpty(mPrivateU9Host)) {
                                    Log.d(TAG, "onPostExecute: " + mPrivateU9Host);
                                    SessionCache.get().setPrivateU9Host(mPrivateU9Host);
                                    CustomerCloudApi.initPrivateU9(mPrivateU9Host);
                                } else {
                                    // An empty host only shows a toast; the user stays on this
                                    // page.
                                    showToast("私有云地址为空");
                                }
                                break;
                            }
                        }
                    }
                } else {
                    showToast("私有云子系统地址列表为空");
                    startToLoginActivity();
                    finish();
                }
            } else {
                // On failure the server message is logged if there is a response, otherwise a
                // toast is shown; both cases go to login.
                if (null != resultData) {
                    Log.d(TAG, "onPostExecute: " + resultData.getMsg());
                } else {
                    showToast("私有云子系统地址列表为空");
                    Log.d(TAG, "onPostExecute: 私有云子系统地址列表为空");
                }

                startToLoginActivity();
                finish();
            }
            super.onPostExecute(state);
        }
    }

    /**
     * 通过子帐号获取云之讯帐号
     * （同时初始化云之讯帐号）
     */
    class GetYZXAccountTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Fetches the house's third-party accounts with the session token and the code "0", and
         * uses the first entry to set up the call service.
         */
        ResultList<HouseThirdAccount> resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            resultData = CustomerCloudApi.GetHouseThirdAccount(token, "0");
            return (resultData != null) ? resultData.isState() : false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            if (status) {
                if (resultData != null && resultData.getData() != null) {
                    List<HouseThirdAccount> mlist = resultData.getData();
                    // An empty list does nothing, with no toast and no log.
                    if (mlist != null && mlist.size() > 0) {
                        HouseThirdAccount houseThirdAccount = mlist.get(0);
                        String accJson = houseThirdAccount.getAccountJson();
                        // The raw account JSON configures CloudCallService before it is parsed
                        // into YZXAccount.
                        CloudCallService.initConfig(accJson);
                        Gson gson = new Gson();
                        YZXAccount yzxAccount = gson.fromJson(accJson, YZXAccount.class);
                        if (yzxAccount != null) {
                            Log.i(TAG, "houseThirdAccount1" + yzxAccount.toString());
                            // The call service connects only when the session has a house and the
                            // account's password field is not empty.
                            if (SessionCache.get().getHouse() != null) {
                                Log.d(TAG, "连接云之讯");
                                // This local token is the account's password field and hides the
                                // session token field inside this block.
                                String token = yzxAccount.getPassWord();
                                if (!TextUtils.isEmpty(token)) {
                                    CloudCall.openVideoPreview(H5MainActivity.this, true);

                                    Log.d(TAG, "onPostExecute: token received");
                                    // The password is stored under "yzxToken" before
                                    // CloudCall.connect uses it.
                                    SPUtils.get().putString("yzxToken", token);
                                    CloudCall.connect(token);
                                } else {
                                    Log.i(TAG, "云之讯子账号为空");
                                }
                            } else {
                                Log.d(TAG, "Constants.house is null" + "不能开启云之讯服务");
                            }
                        } else {
                            Log.d(TAG, "视频账号为空");
                        }
                    }
                }

            } else {
                // On failure the server message is shown as a toast, or a generic one when there
                // was no response at all.
                if (resultData != null) {
                    showToast(resultData.getMsg());
                } else {
                    showToast("访问失败！");
                }
            }
            super.onPostExecute(status);
        }
    }

}
