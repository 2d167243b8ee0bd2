/*
 * Shows a web page in a WebView, taking the URL from the "url" intent extra and writing token,
 * version and client cookies before the first load. Cookies are written again, and the page
 * reloaded, after a REQUEST_LOGIN_CODE result. Page scripts can reach an AndroidtoJs object
 * exposed as "androidProxy". Share requests store the link, title, description and icon in fields,
 * then pass a storage-permission check before going to the chosen platform. An image file input is
 * answered through mValueCallback once a camera shot, a gallery pick, a cancel or a denial
 * arrives, and the field is then cleared.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.view.ErrorView;
import cn.solsarex.android.saas.duomaishengxian.ui.view.LoadingView;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.saas.duomaishengxian.util.AndroidBug5497Workaround;
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil;
import cn.solsarex.android.saas.duomaishengxian.web.AndroidtoJs;

import com.blankj.utilcode.util.LogUtils;
import com.umeng.qq.tencent.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WebActivity extends FullScreenActivity {

    /**
     * Set by onReceivedError and cleared only by the reload button. onPageFinished reads it, so a
     * failed load keeps the error view showing even though the finish callback still fires.
     */
    private boolean mIsLoadingError = false;

    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.title_view)
    TitleView mTitleView;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.view_error)
    ErrorView mErrorView;

    protected WebSettings mWebSettings;
    /**
     * File-chooser callback from onShowFileChooser, held across the picture dialog, the permission
     * prompt and the camera or gallery activity. It is answered with Uris or null and then nulled,
     * by both cancelValueCallback and onActivityResult.
     */
    private ValueCallback<Uri[]> mValueCallback;

    /**
     * A result with this code re-syncs cookies without clearing session cookies and reloads the
     * page, whatever the resultCode.
     */
    public static final int REQUEST_LOGIN_CODE = 0x69;

    /**
     * The camera and share codes go to requestPermissions and are routed in
     * onRequestPermissionsResult. The photo and pick codes go to startActivityForResult and are
     * routed in onActivityResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0x65;
    private static final int TAKE_PHOTO_REQUEST_CODE = 0x66;
    private static final int PIC_PIC_REQUEST_CODE = 0x67;
    private static final int SHARE_REQUEST_CODE = 0x68;

    /**
     * Absolute path of the file the camera was told to write to. onActivityResult turns it into a
     * file Uri for the page.
     */
    private String mImagePath;
    /**
     * Records how the picture dialog closed: 2 while it is open, 0 after camera or gallery, 1
     * after the cancel item. The dismiss listener cancels the callback only in mode 2, which means
     * a tap outside or back, so a chosen camera or gallery flow keeps the callback alive.
     */
    private int mDialogMode = 0;

    private String mUrl = "";

    /**
     * Cached by showSharePlatform or share(...) and read by share(), which may run later after an
     * asynchronous permission grant.
     */
    private String mShareLink = null;
    private String mShareTitle = null;
    private String mShareDesc = null;
    private String mShareIcon = null;
    /**
     * Chosen by the dialog buttons or by the type in share(...). share() branches on QQ versus
     * every other value.
     */
    private SHARE_MEDIA mCurrentPlatform = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before calculateViewHeight and initView use them. Cookies are set
        // before loadUrl so the first request carries them. The loading view stays up until
        // onPageFinished hides it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        mUrl = getIntent().getStringExtra("url");
        syncCookie(mUrl, true);
        initView();
        initEvent();
        mWebView.loadUrl(mUrl);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startAnim();
    }

    /**
     * Puts the URL in the "url" extra that onCreate reads.
     */
    public static void openWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when there is nothing
        // left to go back to.
        if (this.mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent, destroyed and then nulled. The null check skips
        // this block if the field is already null.
        if (mWebView != null) {
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        mWebSettings.setJavaScriptEnabled(false);
        mLoadingView.recyclerAnim();
        super.onDestroy();
    }

    private void syncCookie(String url, boolean firstLoad) {

        // Writes cookies for url. On firstLoad, session cookies are removed first; the later login
        // path keeps them and only rewrites the values. The token cookie is set only when a
        // non-empty auth is stored, so a logged-out user sends none. Example: a stored auth "abc"
        // gives "token=abc", plus a version cookie from CommonUtil.getVersionName and
        // "client=androidUser".
        String auth = SpUtils.getString(Constants.SP_AUTH);
        CookieManager cookieManager = CookieManager.getInstance();

        // Lollipop and later use removeSessionCookies and flush. Older releases use
        // removeSessionCookie and CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (firstLoad) {
                cookieManager.removeSessionCookies(null);
            }
            cookieManager.flush();
        } else {
            if (firstLoad) {
                cookieManager.removeSessionCookie();
            }
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        if (!TextUtils.isEmpty(auth)) {
            cookieManager.setCookie(url, "token=" + auth);
        }
        cookieManager.setCookie(url, "version=" + CommonUtil.getVersionName(this));
        cookieManager.setCookie(url, "client=androidUser");
    }

    private void initView() {
        // Exposes an AndroidtoJs instance to page scripts as androidProxy. The settings then turn
        // off cross-file-URL access, turn on file access, DOM storage and JavaScript, and pin text
        // zoom at 100 so the system font size doesn't rescale the page.
        mWebView.addJavascriptInterface(new AndroidtoJs(this), "androidProxy");

        mWebSettings = mWebView.getSettings();
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setTextZoom(100);
        mWebSettings.setJavaScriptEnabled(true);
        // The check is strictly greater than Lollipop, so mixed-content compatibility mode applies
        // only from API 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
    }

    private void initEvent() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failure reported earlier in this load leaves the error view up. The loading
                // overlay is hidden either way.
                if (!mIsLoadingError) {
                    mErrorView.setVisibility(View.GONE);
                }
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.stopAnim();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // SSL handshake and unsupported-scheme errors leave the error view hidden. Any
                // other code flags the load as failed.
                if (errorCode != WebViewClient.ERROR_FAILED_SSL_HANDSHAKE && errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    mIsLoadingError = true;
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.d(TAG, "onReceivedSslError");
                // Falls through to the default handling, which cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself.
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The native title bar mirrors the page's title.
                mTitleView.setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                LogUtils.d(TAG, "openFileChooser:" + acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtils.d(TAG, "onShowFileChooser:");
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();

                    mValueCallback = valueCallback;
                    //掉起图片选择
                    if (acceptTypes != null) {
                        String acceptType = acceptTypes[0];
                        LogUtils.d(TAG, "type:" + acceptType);
                        if ("image/*".equals(acceptType)) {
                            showPictureDialog();
                        } else {
                            cancelValueCallback();
                        }
                    } else {
                        cancelValueCallback();
                    }
                }
                return true;
            }

        });
        mErrorView.setOnReloadClickListener(new ErrorView.OnReloadClickListener() {
            @Override
            public void onReloadClick() {
                // Clearing the flag first lets the next onPageFinished hide the error view again.
                mIsLoadingError = false;
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setBackGroundColor(getResources().getColor(R.color.bgGray));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.startAnim();
                mWebView.reload();
            }
        });
    }

    public void showPictureDialog() {
        // Mode 2 is set before showing so that a dismiss without a choice cancels the callback.
        // Each item sets its mode first, because choosing an item also dismisses the dialog and
        // fires the dismiss listener.
        mDialogMode = 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"拍摄照片", "选择照片", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        mDialogMode = 0;
                        checkCameraPermission();
                        break;
                    case 1:
                        mDialogMode = 0;
                        pickPhoto();
                        break;
                    case 2:
                        mDialogMode = 1;
                        cancelValueCallback();
                        break;
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // 点空白时清空value
                if (mDialogMode == 2) {
                    cancelValueCallback();
                }
            }
        });
        builder.create().show();
    }

    /**
     * On Android 6.0 and later, a missing camera permission is requested. The answer arrives in
     * onRequestPermissionsResult, which either takes the photo or cancels the callback.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 判断系统版本
            int hasCheckPermission = ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA);
            if (hasCheckPermission == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            }
        } else {
            takePhoto();
        }
    }

    /**
     * Builds a path in the app's external Pictures directory, named from the current time to the
     * second in yyyyMMddHHmmss form. Only the path is recorded here; the camera app writes the
     * file.
     */
    private void takePhoto() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {//判断SD卡是否存在
            //开启相机，并且指定拍照成功后照片的保存路径
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            File photoFile = new File(path, fileName);
            mImagePath = photoFile.getAbsolutePath();
            //调用系统相机
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //提供一个Uri路径给系统的相机，让他把拍好的照片放到这个路径所指向的文件中
            Uri fileUri;
            // From Android 7.0, file Uris can't be handed to other apps, so a FileProvider content
            // Uri is used with read and write grants. getUriForFile needs a provider declared with
            // this authority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0+ 以上版本
                fileUri = FileProvider.getUriForFile(this, "com.solsarex.duomaishengxian", photoFile);
                takeIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {//7.0以下
                fileUri = Uri.fromFile(photoFile);
            }
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takeIntent, TAKE_PHOTO_REQUEST_CODE);
        } else {
            // Without mounted storage the page's chooser is answered with null, so it isn't left
            // waiting.
            showToast("内存卡不存在!");
            cancelValueCallback();
        }
    }

    /**
     * Opens the gallery for images. The chosen item's Uri comes back as data.getData() in
     * onActivityResult.
     */
    private void pickPhoto() {
        Intent picIntent = new Intent(Intent.ACTION_PICK);
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picIntent, PIC_PIC_REQUEST_CODE);
    }

    /**
     * Answers the page's chooser with null, meaning nothing was chosen, then drops the reference
     * so later calls skip it.
     */
    private void cancelValueCallback() {
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
    }

    /**
     * Caches the share fields, then shows a bottom sheet. Each platform button dismisses the
     * sheet, records its platform and continues through checkSharePermission. Cancel only
     * dismisses, leaving the cached fields unused.
     */
    public void showSharePlatform(String shareLink, String shareTitle, String shareDesc, String shareIcon) {
        this.mShareLink = shareLink;
        this.mShareTitle = shareTitle;
        this.mShareDesc = shareDesc;
        this.mShareIcon = shareIcon;
        final BottomDialog dialog = new BottomDialog(this, true, true);
        View view = getLayoutInflater().inflate(R.layout.dialog_share_platform, null);
        View shareWeixin = view.findViewById(R.id.share_weixin);
        View shareWxFriend = view.findViewById(R.id.share_wx_friend);
        View shareQq = view.findViewById(R.id.qq_view);
        View shareCancel = view.findViewById(R.id.share_cancel);
        shareWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialog.dismiss();
                mCurrentPlatform = SHARE_MEDIA.WEIXIN;
                checkSharePermission();
            }
        });

        shareWxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialog.dismiss();
                mCurrentPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                checkSharePermission();
            }
        });

        shareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialog.dismiss();
                mCurrentPlatform = SHARE_MEDIA.QQ;
                checkSharePermission();
            }
        });

        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    public void share(String shareLink, String shareTitle, String shareDesc, String shareIcon, int type) {
        // Type 1 maps to WEIXIN and 2 to WEIXIN_CIRCLE. Any other value, such as 0 or 3, falls
        // through to QQ.
        if (type == 1) {
            mCurrentPlatform = SHARE_MEDIA.WEIXIN;
        } else if (type == 2) {
            mCurrentPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            mCurrentPlatform = SHARE_MEDIA.QQ;
        }

        this.mShareLink = shareLink;
        this.mShareTitle = shareTitle;
        this.mShareDesc = shareDesc;
        this.mShareIcon = shareIcon;
        checkSharePermission();
    }

    /**
     * On 6.0 and later, storage read permission must be granted before share() runs. If it is
     * missing, sharing resumes from onRequestPermissionsResult using the cached fields.
     */
    private void checkSharePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 判断系统版本
            int hasCheckPermission = ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasCheckPermission == PackageManager.PERMISSION_GRANTED) {
                share();
            } else {
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, SHARE_REQUEST_CODE);
            }
        } else {
            share();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SHARE_REQUEST_CODE) {
            // An empty grantResults array, as from an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share();
            } else {
                // After a denial, a false result from shouldShowRequestPermissionRationale
                // triggers the in-app rationale dialog instead of another system prompt.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showRationale("获取存储空间", "我们需要获取存储空间，完成分享功能");
                }
            }
        } else if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                // A camera denial answers the page's chooser with null.
                cancelValueCallback();
            }
        }
    }

    private void share() {
        // QQ goes through Tencent.shareToQQ with a Bundle of title, summary, targetUrl and
        // imageUrl and no listener. Every other platform gets a UMWeb link with title, description
        // and a thumbnail built from mShareIcon, sent through ShareAction.
        if (mCurrentPlatform == SHARE_MEDIA.QQ) {
            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", WebActivity.this);
            Bundle params = new Bundle();
            params.putString("title", mShareTitle);
            params.putString("summary", mShareDesc);
            params.putString("targetUrl", mShareLink);
            params.putString("imageUrl", mShareIcon);
            tencent.shareToQQ(WebActivity.this, params, null);
        } else {
            UMWeb web = new UMWeb(mShareLink);
            web.setTitle(mShareTitle);
            web.setDescription(mShareDesc);
            UMImage image = new UMImage(WebActivity.this, mShareIcon);
            web.setThumb(image);
            new ShareAction(this)
                    .setPlatform(mCurrentPlatform)
                    .withMedia(web)
                    .share();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results re-sync cookies with firstLoad false, so existing session cookies survive,
        // then reload the page.
        if (requestCode == REQUEST_LOGIN_CODE) {
            syncCookie(mUrl, false);
            mWebView.reload();
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE || requestCode == PIC_PIC_REQUEST_CODE) {
            // 把拍摄或选择的图片交给网页的文件选择回调
            Uri result = null;
            // Only RESULT_OK yields a Uri. On success the camera uses the saved mImagePath as a
            // file Uri, and the gallery uses the returned data Uri; otherwise result stays null.
            if (resultCode == RESULT_OK) {
                if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
                    result = mImagePath != null ? Uri.fromFile(new File(mImagePath)) : null;
                } else {
                    result = data != null ? data.getData() : null;
                }
            }
            if (mValueCallback != null) {
                // The page gets a one-element array on success, or null. The callback is then
                // nulled so cancelValueCallback won't answer it again.
                mValueCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
                mValueCallback = null;
            }
        }
    }

}
