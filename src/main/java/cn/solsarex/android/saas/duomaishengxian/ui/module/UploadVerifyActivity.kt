/*
 * Collects the data for a shop verification request and submits it with
 * UserService.addOrUpdateVerify: the typed name, shop name, contact and phone, plus either two ID
 * card images or one business licence photo, and an optional shop photo. ID card images come back
 * as extras from UploadIdentificationActivity. Licence and shop photos follow a fixed chain:
 * checkCameraPermission, then takePhoto writes to a new file, then onActivityResult, then upload()
 * sends that file and stores the first returned string. mType must be set before each camera
 * launch, because upload() reads it afterwards to decide which slot and preview get the result.
 * mContactType decides which images are checked and which one is sent as the business image.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionCallBack
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionHelper
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionResult
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.util.PathUtils

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_upload_verify.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UploadVerifyActivity : FullScreenActivity() {
    /**
     * The two request codes let onActivityResult tell the identification screen's result apart
     * from the camera's result.
     */
    private val CODE_UPLOAD_IDENTIFICATION = 101
    private val TAKE_PHOTO_REQUEST_CODE = 102

    /**
     * mType is written just before each camera launch and read only in upload(), after the photo
     * returns.
     */
    private var mType: Int = 0 // 1 证件照片 2 门店照片
    /**
     * While mContactType is still 0 (no type chosen), neither image check in uploadVerify applies.
     */
    private var mContactType: Int = 0 // 1 身份证 2 营业执照

    /**
     * mFrontImg and mBackImg come from the identification screen's extras. mLicenseImg and
     * mShopImg come from the uploadImgs response.
     */
    private var mFrontImg: String? = null
    private var mBackImg: String? = null
    private var mLicenseImg: String? = null
    private var mShopImg: String? = null

    /**
     * Holds the file chosen for the current camera shot. It is set before the camera starts and
     * survives recreation through onSaveInstanceState.
     */
    private var mImagePath: String? = null
    /**
     * Kept here because the camera writes to this URI. upload() reads mImagePath and falls back
     * to this URI only when no path is stored.
     */
    private var mImageFileUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_verify)
        calculateViewHeight(mStatusView)
        // Restoring the path lets upload() still find the photo if the activity was recreated
        // while the camera app was in front.
        mImagePath = savedInstanceState?.getString("image_path")

        initEvent()

        // The certificate preview stays hidden until an ID result or a licence upload makes it
        // visible.
        mViewCertificate.visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("image_path", mImagePath)
    }

    private fun initEvent() {
        mViewSelectType.setOnClickListener { showTypeDialog() }

        // Retake repeats whichever flow the current type uses. With no type chosen yet, it falls
        // into the licence camera branch.
        mTvReload.setOnClickListener {
            if (mContactType == 1) {
                val intent = Intent(this, UploadIdentificationActivity::class.java)
                startActivityForResult(intent, CODE_UPLOAD_IDENTIFICATION)
            } else {
                mType = 1
                checkCameraPermission()
            }
        }

        mViewSelectShop.setOnClickListener {
            mType = 2
            checkCameraPermission()
        }

        mTvUpload.setOnClickListener { uploadVerify() }
    }

    private fun uploadVerify() {
        val name = mEtvName.text.toString()
        val shopName = mEtvShopName.text.toString()
        val contactName = mEtvContactName.text.toString()
        val phone = mEtvPhone.text.toString()

        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名")
            return
        }

        if (TextUtils.isEmpty(shopName)) {
            showToast("请输入店铺名称")
            return
        }

        if (TextUtils.isEmpty(contactName)) {
            showToast("请输入联系人")
            return
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入联系电话")
            return
        }

        // An ID card needs both sides. A licence needs its single image.
        if (mContactType == 1 && (TextUtils.isEmpty(mFrontImg) || TextUtils.isEmpty(mBackImg))) {
            showToast("请上传身份证件")
            return
        }

        if (mContactType == 2 && TextUtils.isEmpty(mLicenseImg)) {
            showToast("请上传营业执照")
            return
        }

        // For an ID card the front image is sent in the business slot. mBackImg is sent whatever
        // the type, and every null becomes an empty string.
        val businessPath = if (mContactType == 1) mFrontImg else mLicenseImg
        UserService.addOrUpdateVerify(name, shopName, contactName, phone, businessPath ?: "", mBackImg ?: "",
                mShopImg ?: "", mContactType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The screen closes only after a successful response.
                    override fun onSucceed(o: Any?) {
                        showToast("提交成功")
                        finish()
                    }
                })
    }

    private fun showTypeDialog() {
        // Item 0 is the ID card, handled by a separate screen. Item 1 is the licence, taken with
        // the camera as an mType 1 photo.
        val items = arrayOf("身份证", "营业执照")

        val builder = AlertDialog.Builder(this)
        builder.setTitle("证件类型")
                .setItems(items, { _, which ->
                    if (which == 0) {
                        mContactType = 1
                        val intent = Intent(this, UploadIdentificationActivity::class.java)
                        startActivityForResult(intent, CODE_UPLOAD_IDENTIFICATION)
                    } else {
                        mType = 1
                        mContactType = 2
                        checkCameraPermission()
                    }
                })
                .create()
                .show()
    }

    private fun checkCameraPermission() {
        // A permission request is made only when the permission is denied. If the user refuses
        // again, nothing happens. result!! throws if the callback passes null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            PermissionHelper.init(this).requestPermission(arrayOf(Manifest.permission.CAMERA), object :PermissionCallBack {
                override fun onResult(result: PermissionResult?) {
                    if (result!!.isGrant) {
                        takePhoto()
                    }
                }
            })
        } else {
            takePhoto()
        }
    }

    private fun takePhoto() {
        // When external storage is not mounted, no photo is taken and only the toast below is
        // shown.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val dirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath
            // File names are a 14-digit timestamp with one-second resolution plus ".jpg", stored
            // in the app's own pictures directory.
            val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
            val fileName = simpleDateFormat.format(Date()) + ".jpg"
            val file = File(dirPath, fileName)
            // The path is saved before the launch because the camera result is later read from
            // this file.
            mImagePath = file.absolutePath

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // 判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageFileUri = FileProvider.getUriForFile(this,
                        "com.solsarex.duomaishengxian" , file)
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            } else {
                mImageFileUri = Uri.fromFile(file)
            }
            // With EXTRA_OUTPUT the camera saves the full image to this file, and the returned
            // Intent may carry no data. That is why upload() uses the stored path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri)
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE)
        } else {
            showToast("内存卡不存在")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored. mImagePath keeps the planned file path.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // An identification result always switches to ID mode. The ID previews are shown and the
        // licence preview is hidden.
        if (requestCode == CODE_UPLOAD_IDENTIFICATION) {
            mContactType = 1
            if (data != null) {
                mFrontImg = data.getStringExtra("front")
                mBackImg = data.getStringExtra("back")
                mViewCertificate.visibility = View.VISIBLE
                mViewIdentification.visibility = View.VISIBLE
                mImgLicense.visibility = View.GONE

                if (mFrontImg != null) {
                    Glide.with(this)
                            .load(mFrontImg)
                            .into(mImgFront)
                }

                if (mBackImg != null) {
                    Glide.with(this)
                            .load(mBackImg)
                            .into(mImgBack)
                }
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            // The result data is not read, since the photo is already in the stored file.
            upload()
        }
    }

    private fun upload() {
        val files = ArrayList<File>()
        val path = mImagePath ?: PathUtils.getPath(this, mImageFileUri)
        val file = File(path)
        files.add(file)

        UserService
                .uploadImgs(files)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<String>>() {
                    override fun onSucceed(t: List<String>?) {
                        showToast("上传成功")
                        // The success toast appears even when the list is empty. After it, only
                        // the first returned string is used.
                        if (t == null || t.isEmpty()) return

                        // A licence upload forces mContactType to 2, so uploadVerify then requires
                        // mLicenseImg. It also swaps the preview from ID images to the licence.
                        if (mType == 1) {
                            mContactType = 2
                            mLicenseImg = t[0]
                            mViewCertificate.visibility = View.VISIBLE
                            mViewIdentification.visibility = View.GONE
                            mImgLicense.visibility = View.VISIBLE
                            Glide.with(this@UploadVerifyActivity)
                                    .load(mLicenseImg)
                                    .into(mImgLicense)
                        } else {
                            // A shop photo leaves mContactType and the certificate preview
                            // unchanged.
                            mShopImg = t[0]
                            mImgShop.visibility = View.VISIBLE
                            Glide.with(this@UploadVerifyActivity)
                                    .load(mShopImg)
                                    .into(mImgShop)
                        }
                    }
                })
    }

}
