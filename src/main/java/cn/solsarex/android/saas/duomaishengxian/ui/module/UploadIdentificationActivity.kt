/*
 * Lets the user pick a front and a back identification photo, either by taking one with the camera
 * or by choosing one from the gallery, then uploads both and returns the server's results to the
 * calling activity. A tap on either upload area or preview sets mType, opens a three-option
 * dialog, and checks permission before it starts the camera or the Matisse picker.
 * onActivityResult stores the returned Uri in the front or back slot according to mType, which
 * must still hold the value set before that launch. The upload button needs both slots to be
 * filled before uploadImg sends the two files.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionCallBack
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionHelper
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionResult
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.view.MyGlideEngine
import cn.solsarex.android.saas.duomaishengxian.util.PathUtils

import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_upload_identification.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Description: 上传证件照
 */
class UploadIdentificationActivity : FullScreenActivity() {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a picker result; the
     * two values must differ.
     */
    private val TAKE_PHOTO_REQUEST_CODE = 100
    private val REQUEST_CODE_CHOOSE = 101

    /**
     * Set by each click listener before the dialog opens, and read later in onActivityResult to
     * pick which slot the new image fills.
     */
    private var mType: Int = 1// 点击哪个图片 1 正面  2 背面

    // 拍照
    private var mImageFileUri: Uri? = null
    private var mImagePath: String? = null

    // 正面照
    private var mFrontImg: String? = null
    /**
     * Stays null until an image is chosen, and the upload button checks it.
     */
    private var mFrontImgUri: Uri? = null

    // 背面照
    private var mBackImg: String? = null
    private var mBackImgUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera target, because the activity may be destroyed and recreated while
        // the camera app is in front.
        mImageFileUri = savedInstanceState?.getParcelable("image_uri")

        setContentView(R.layout.activity_upload_identification)

        calculateViewHeight(mStatusView)

        mViewUploadFront.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mType = 1
                showPictureDialog()
            }
        })

        mViewUploadBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mType = 2
                showPictureDialog()
            }
        })

        mImgFront.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mType = 1
                showPictureDialog()
            }
        })

        mImgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mType = 2
                showPictureDialog()
            }
        })

        // Previews start hidden and become visible only when an image arrives for their slot.
        mImgFront.visibility = View.GONE
        mImgBack.visibility = View.GONE

        mTvUpload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The front is checked first, so a user with neither photo sees only the
                // front-photo message.
                if (mFrontImgUri == null) {
                    showToast("你还未上传正面照")
                    return
                }

                if (mBackImgUri == null) {
                    showToast("你还未上传背面照")
                    return
                }

                uploadImg()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("image_uri", mImageFileUri)
    }


    // 选择哪种方式上传照片
    private fun showPictureDialog() {
        // Index 0 starts the camera path and index 1 starts the album path; index 2 matches no
        // branch, so the dialog just closes.
        val builder = AlertDialog.Builder(this)
        val pictureDialogItems = arrayOf("拍摄照片", "从相册选择", "取消")
        builder.setItems(pictureDialogItems) { dialog, which ->
            if (which == 0) {
                checkCameraPermission()
            } else if (which == 1) {
                checkStoragePermission()
            }
        }
        builder.create().show()
    }

    private fun checkStoragePermission() {
        // Permission is requested only when it is currently denied; if the user refuses, the
        // callback does nothing and no picker opens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            val permissionHelper = PermissionHelper.init(this)
            permissionHelper.requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallBack {
                override fun onResult(result: PermissionResult) {
                    // 存储权限回调
                    if (result.isGrant) {
                        getImageFromAlbum()
                    }
                }
            })
        } else {
            getImageFromAlbum()
        }
    }

    private fun getImageFromAlbum() {
        // Picker allows one image only; the capture strategy uses the same FileProvider authority
        // as takePhoto, so both must stay in line with the provider setup.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .captureStrategy(CaptureStrategy(true, "com.solsarex.duomaishengxian"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE)
    }

    private fun checkCameraPermission() {
        // Same pattern as the storage check, but it leads to takePhoto when camera permission is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            val permissionHelper = PermissionHelper.init(this)
            permissionHelper.requestPermission(arrayOf(Manifest.permission.CAMERA), object : PermissionCallBack {
                override fun onResult(result: PermissionResult) {
                    // 拍照权限回调
                    if (result.isGrant) {
                        takePhoto()
                    }
                }
            })
        } else {
            takePhoto()
        }
    }

    /**
     * 拍摄照片
     */
    private fun takePhoto() {
        // Runs only when external storage is mounted, because the photo is written to the app's
        // external pictures directory.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val photoDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath
            // The name has second resolution, giving 14 digits plus ".jpg", so two shots in the
            // same second use the same file name.
            val fileName = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date()) + ".jpg"
            val imagePath = File(photoDir, fileName)
            mImagePath = imagePath.absolutePath
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                mImageFileUri = FileProvider.getUriForFile(this, "com.solsarex.duomaishengxian", imagePath)
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            } else {
                mImageFileUri = Uri.fromFile(imagePath)
            }

            // With EXTRA_OUTPUT the camera writes to this Uri, so the result handler uses
            // mImageFileUri instead of the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri)
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE)
        } else {
            showToast("内存卡不存在")
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results leave any earlier selection and preview unchanged.
        if (resultCode != AppCompatActivity.RESULT_OK){
            return
        }

        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {

            // Any mType other than 1 is treated as the back photo.
            if (mType == 1) {
                mFrontImgUri = mImageFileUri
                mImgFront.visibility = View.VISIBLE
                mImgFront.setImageURI(mFrontImgUri)

            } else {

                mBackImgUri = mImageFileUri
                mImgBack.visibility = View.VISIBLE
                mImgBack.setImageURI(mBackImgUri)
            }


        } else if (requestCode == REQUEST_CODE_CHOOSE) {

            var mSelected = Matisse.obtainResult(data)

            // Only the first Uri is used, in line with maxSelectable(1); an empty or null result
            // shows a failure toast instead.
            if (mSelected != null && mSelected.size >= 1) {

                val elementAt: Uri = mSelected.elementAt(0)

                if (mType == 1) {

                    mFrontImgUri = elementAt
                    mImgFront.visibility = View.VISIBLE
                    mImgFront.setImageURI(mFrontImgUri)

                } else {
                    mBackImgUri = elementAt
                    mImgBack.visibility = View.VISIBLE
                    mImgBack.setImageURI(mBackImgUri)
                }
            } else {
                showToast("获取图片失败")
            }
        }
    }

    private fun uploadImg() {

        var files = ArrayList<File>()
        // Front is added before back, so the files list is ordered front first, back second.
        var front = PathUtils.getPath(this@UploadIdentificationActivity, mFrontImgUri)
        files.add(File(front))
        var back = PathUtils.getPath(this@UploadIdentificationActivity, mBackImgUri)
        files.add(File(back))

        // Response is passed through ResponseTransformer and bindUntilDestroy before it reaches
        // the observer.
        UserService.uploadImgs(files)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<String>>() {

                    // The success toast appears on every onSucceed, but the activity returns a
                    // result and finishes only when exactly two strings come back.
                    override fun onSucceed(t: List<String>?) {
                        showToast("上传成功")

                        if (t != null && !t.isEmpty() && t.size==2){

                            val data = Intent()
                            // t[0] is read as the front and t[1] as the back, so this relies on
                            // the order of the files list.
                            data.putExtra("front", t[0])
                            data.putExtra("back", t[1])
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        }
                    }
                })


    }
}
