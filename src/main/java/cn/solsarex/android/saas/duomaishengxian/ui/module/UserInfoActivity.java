/*
 * Shows the current user's avatar, nickname and number, and lets the user rename themselves or
 * replace the avatar. Changing the avatar runs as a chain: a source dialog, a permission check,
 * then either the camera or the Matisse album picker. onActivityResult sends that result to a
 * square UCrop crop, and the crop is compressed and uploaded. Each successful edit reloads the
 * profile from IndexService and posts a UserInfo event on EventBus so other screens refresh.
 * mImageFileUri holds the camera output location across the camera round trip and is kept in the
 * saved state so it survives recreation.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionCallBack;
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionHelper;
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionResult;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.MyGlideEngine;
import cn.solsarex.android.saas.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.saas.duomaishengxian.util.BitmapUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends FullScreenActivity {

    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_no)
    TextView mTvNo;

    /**
     * Last profile returned by the server; null until the first load succeeds, and used to prefill
     * the nickname dialog.
     */
    private UserInfo mUserInfo;

    /**
     * Nickname dialog, kept so modifyNickname can dismiss it once the server accepts the change.
     */
    private AlertDialog mDialog;

    private static final int TAKE_PHOTO_REQUEST_CODE = 100;
    private static final int REQUEST_CODE_CHOOSE = 101;
    /**
     * Location the camera is told to write to. It is set in takePhoto and read back in
     * onActivityResult, because the camera branch there ignores the result Intent.
     */
    private Uri mImageFileUri;
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output Uri if the activity was recreated while the camera was open;
        // without this, cropImage would receive null after the photo is taken.
        if (savedInstanceState != null) {
            mImageFileUri = savedInstanceState.getParcelable("image_uri");
        }

        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);

        loadUserInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putParcelable("image_uri", mImageFileUri);
    }

    private void loadUserInfo() {
        // Fetches the profile, stores it for the nickname dialog and redraws. It runs again after
        // every successful edit, so the screen always shows the server's copy.
        IndexService.INSTANCE.get_user_info()
                .compose(ResponseTransformer.transform())//适用 进入Observable 此时 是已经剥皮的结果
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo userInfo) throws Exception {
                        mUserInfo = userInfo;
                        refreshUi(mUserInfo);
                    }
                });
    }

    private void refreshUi(UserInfo userInfo) {
        // A null profile leaves the views unchanged, and an empty avatar URL keeps the current
        // image rather than clearing it.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                Glide.with(this).load(userInfo.getAvatarUrl()).into(mImgAvatar);
            }
            if (!TextUtils.isEmpty(userInfo.getZmdName())) {
                mTvNickname.setText(userInfo.getZmdName());
            } else {
                mTvNickname.setText("未设置昵称");
            }
            mTvNo.setText(userInfo.getZmdUserNo());
        }
    }

    @OnClick({R.id.img_avatar, R.id.ll_nickname})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_avatar://修改头像
                showPictureDialog();
                break;
            case R.id.ll_nickname://修改昵称
                showEditNicknameDialog();
                break;
        }
    }


    private void showEditNicknameDialog() {
        // A new dialog is built on each open and replaces the stored reference, so modifyNickname
        // dismisses the most recent one.
        mDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nickname, null);
        final EditText etvNickname = view.findViewById(R.id.mtv_nickname);
        TextView tvConfirm = view.findViewById(R.id.tv_edit_confirm);
        //原始昵称信息
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getZmdName())) {
            etvNickname.setText(mUserInfo.getZmdName());
            // Places the cursor after the prefilled name; for example, a 4-character name gives
            // selection index 4.
            etvNickname.setSelection(mUserInfo.getZmdName().length());
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = etvNickname.getText().toString();
                // Empty input shows a toast and keeps the dialog open. Any non-empty text,
                // including only spaces, is sent.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show("昵称不能为空");
                    return;
                }
                modifyNickname(nickname);
            }
        });
        mDialog.setView(view);
        mDialog.show();
    }


    private void modifyNickname(String nickname) {
        IndexService.INSTANCE.update_nickname(nickname)
                .compose(ResponseTransformer.transform())//适用 进入Observable 此时 是已经剥皮的结果
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object object) throws Exception {
                        // The dialog is dismissed only on success, so after a failed request it
                        // stays open for another try.
                        mDialog.dismiss();
                        ToastUtils.show("修改成功");
                        loadUserInfo();
                        // The posted UserInfo is freshly constructed and acts only as a refresh
                        // signal; for example, UserInfoNewActivity's subscriber reloads from the
                        // server when it arrives.
                        EventBus.getDefault().post(new UserInfo());
                    }
                });
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        String[] pictureDialogItems = {
                "拍摄照片",
                "从相册选择",
                "取消"
        };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 starts the camera path and 1 the album path; index 2, the cancel
                        // item, matches no case and only closes the list.
                        switch (which) {
                            case 0:
                                checkCameraPermission();
                                break;
                            case 1:
                                checkStoragePermission();
                                break;
                        }
                    }
                });
        pictureDialog.create().show();
    }

    private void checkStoragePermission() {
        // Storage permission guards the album picker. If it is already granted the picker opens
        // directly; if the request is refused, nothing happens.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_DENIED) {//申请权限
            String[] cameraPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionHelper.init(this).requestPermission(cameraPermission, new PermissionCallBack() {
                @Override
                public void onResult(PermissionResult result) {
                    if (result.isGrant) {
                        getImageFromAlbum();
                    }
                }
            });
        } else {
            getImageFromAlbum();
        }
    }

    /**
     * Opens Matisse for a single image and returns the result to onActivityResult under
     * REQUEST_CODE_CHOOSE. Its capture strategy uses the same FileProvider authority as takePhoto.
     */
    private void getImageFromAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .captureStrategy(
                        new CaptureStrategy(true, "com.solsarex.duomaishengxian"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void checkCameraPermission() {
        // Same pattern as checkStoragePermission, but gates takePhoto on the camera permission.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permission == PackageManager.PERMISSION_DENIED) {//申请权限
            String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
            PermissionHelper.init(this).requestPermission(cameraPermission, new PermissionCallBack() {
                @Override
                public void onResult(PermissionResult result) {
                    if (result.isGrant) {
                        takePhoto();
                    }
                }
            });
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        //判断内存卡是否可用，可用的话就进行储存
        LogUtils.d("state:" + Environment.getExternalStorageState());
        // Continues only when external storage is mounted; otherwise it shows a toast and launches
        // nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取files目录
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            //文件名
            String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            // The name has one-second resolution (pattern yyyyMMddHHmmss plus .jpg), so two shots
            // in the same second get the same file name.
            String fileName = time + ".jpg";
            //内存卡路径
            File outputImage = new File(path, fileName);
            mImagePath = outputImage.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//兼容7.0
                mImageFileUri = FileProvider.getUriForFile(this, "com.solsarex.duomaishengxian", outputImage);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                mImageFileUri = Uri.fromFile(outputImage);
            }
            //启动相机程序
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        } else {
            showToast("内存卡不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any of the three requests are ignored, which simply
        // ends the chain.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE://拍照
                // Uses the stored Uri instead of data, because the camera was given its output
                // location in advance.
                cropImage(mImageFileUri);
                break;
            case REQUEST_CODE_CHOOSE://图库
                List<Uri> pathList = Matisse.obtainResult(data);
                // Only the first Uri is used, matching maxSelectable(1) in getImageFromAlbum.
                if (pathList == null || pathList.size() < 1) {
                    showToast("获取图片失败");
                    return;
                }
                Uri uri = pathList.get(0);
                cropImage(uri);
                break;
            case UCrop.REQUEST_CROP://裁剪回调
                if (data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        // getPath works because cropImage always gives UCrop a Uri.fromFile
                        // destination.
                        uploadAvatar(resultUri.getPath());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void cropImage(Uri sourceUri) {
        // The destination file is named by the current epoch milliseconds, for example
        // 1234567890123.jpg, inside the app's external storage directory.
        Uri destinationUri = Uri.fromFile(new File(AppSpUtils.getAppExternalStorageDirectory(), System.currentTimeMillis() + ".jpg"));
        // 裁剪配置
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);//隐藏下面工具栏
        // start(this) returns the cropped result to this activity's onActivityResult under
        // UCrop.REQUEST_CROP; the 1:1 ratio makes the avatar square.
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)//比例
                .withOptions(options).start(this);
    }

    private void uploadAvatar(String path) {
        // Uploads a compressed copy rather than the crop itself. On success it posts the refresh
        // event and reloads, ignoring the returned URL.
        String compressedPath = BitmapUtil.compressImage(path);
        IndexService.INSTANCE.update_avatar(new File(compressedPath))
                .compose(ResponseTransformer.transform())//适用 进入Observable 此时 是已经剥皮的结果
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    protected void onSucceed(@Nullable String avatarUrl) throws Exception {
                        EventBus.getDefault().post(new UserInfo());
                        loadUserInfo();
                    }
                });
    }
}
