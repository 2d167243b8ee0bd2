/*
 * Refund-request screen where the user attaches up to three pictures, either taken with the camera
 * or picked from the album. A four-column grid shows mPicPathDatas, and tapping its last cell
 * opens a choice dialog when the limit is not reached. The camera needs the CAMERA permission and
 * the album needs storage write access, each asked for before the action runs. The camera writes
 * into a timestamped file whose path is kept in the saved state, and both flows report back
 * through onActivityResult.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionCallBack;
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionHelper;
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionResult;
import cn.solsarex.android.saas.duomaishengxian.ui.view.MyGlideEngine;
import cn.solsarex.android.saas.duomaishengxian.ui.view.MyGridLayoutManager;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.UpLoadPicAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RequestRefundActivity extends FullScreenActivity {
    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.rv_img)
    RecyclerView mRv;
    private UpLoadPicAdapter mAdapter;
    //上传图片的信息
    private List<String> mPicUrlPathDatas = new ArrayList<>();
    /**
     * Backing list of the grid adapter; its size is what the upload limit is checked against.
     */
    private List<String> mPicPathDatas = new ArrayList<>();
    //选择图片的文件
    private List<String> mPickFileList = new ArrayList<>();
    //上传图片的最大数量
    private final static int MAX_UPLOAD_PIC_COUNT = 3;

    /**
     * These codes tell apart the callbacks in onRequestPermissionsResult and onActivityResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 101;
    private static final int TAKE_PHOTO_REQUEST_CODE = 102;
    private static final int REQUEST_CODE_CHOOSE = 103;
    private static final String KEY_IMAGE_PATH = "image_path";
    /**
     * Absolute path of the file the camera is asked to write. It is set before the camera starts
     * and is restored from saved state if the activity is recreated meanwhile.
     */
    private String mImagePath;
    private Uri mImageFileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the layout is built so a photo result after recreation still has its
        // path.
        if (savedInstanceState != null) {
            mImagePath = savedInstanceState.getString(KEY_IMAGE_PATH);
        }
        setContentView(R.layout.activity_request_refund);
        ButterKnife.bind(this);
        initRecyclerView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGE_PATH, mImagePath);
    }

    private void initRecyclerView() {
        mRv.setLayoutManager(new MyGridLayoutManager(this, 4));
        mAdapter = new UpLoadPicAdapter(this, mPicPathDatas);
        mRv.setAdapter(mAdapter);
        mAdapter.setOnDeleteClickListener(new UpLoadPicAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int i) {
                // Removes the entry at the deleted item's index from mPicUrlPathDatas.
                mPicUrlPathDatas.remove(i);
            }
        });
        mAdapter.setOnLastClickListener(new UpLoadPicAdapter.OnLastClickListener() {
            @Override
            public void onLastClick() {
                // With 3 pictures, 3 >= 3 shows the toast; with 2 the dialog opens.
                if (mPicPathDatas.size() >= MAX_UPLOAD_PIC_COUNT) {
                    showToast("最多可以上传" + MAX_UPLOAD_PIC_COUNT + "张图片！");
                } else {
                    showPictureDailog();
                }
            }
        });
    }

    private void showPictureDailog() {
        final String[] items = { "拍摄照片", "选择照片",  "取消" };
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 2, "取消", has no case, so tapping it only closes the dialog.
                switch (which) {
                    case 0://拍摄照片
                        checkCameraPermission();
                        break;
                    case 1://选择照片
                        checkStoragePermission();
                        break;
                }
            }
        });
        listDialog.create().show();
    }

    private void checkStoragePermission() {
        // Asks only when denied. A grant then opens the album, and a refusal does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionHelper.init(this).requestPermission(permission, new PermissionCallBack() {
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

    private void getImageFromAlbum() {
        // Images only, one at a time. The chosen Uri list arrives in onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .captureStrategy(new CaptureStrategy(true, "com.solsarex.duomaishengxian"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void checkCameraPermission() {
        // Below API 23 the permission is granted at install, so the camera starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {//有权限
                takePhoto();
            } else {//申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            }
        } else {
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission was asked for, so only the first result is read. An empty array, as
        // after a cancelled prompt, is ignored.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any request code is looked at.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE:
                // Cleared first, so the list holds only the latest photo path.
                mPickFileList.clear();
                mPickFileList.add(mImagePath);
                break;
            case REQUEST_CODE_CHOOSE:
                // Reads the picked Uris from the returned intent; none counts as a failure.
                List<Uri> pic = Matisse.obtainResult(data);
                if (pic == null || pic.size() < 1) {
                    showToast("获取图片失败");
                    return;
                }
        }
    }

    private void takePhoto() {
        LogUtils.d("state:" + Environment.getExternalStorageState());
        // The target folder is on external storage, so the camera starts only when that is
        // mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            // Name is a 14-digit timestamp to the second plus ".jpg", so two shots in the same
            // second share a name.
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            File imageFile = new File(path, fileName);
            mImagePath = imageFile.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageFileUri = FileProvider.getUriForFile(this, "com.solsarex.duomaishengxian", imageFile);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                mImageFileUri = Uri.fromFile(imageFile);
            }
            // EXTRA_OUTPUT makes the camera app write the full image to this file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        } else {
            showToast("内存卡不存在");
        }
    }
}
