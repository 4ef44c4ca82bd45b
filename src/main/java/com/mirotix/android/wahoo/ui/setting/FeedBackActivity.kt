/*
 * Collects a feedback message with a category and optional image or video attachments, uploads the
 * attachments, then submits everything through GroukSdk.addFeedBack. Categories are loaded
 * asynchronously into categorys, and the chosen index is kept in defaultCategory. On publish,
 * sendFeed branches. Images go through sendFiles, which gathers upload results in uploadresults. A
 * video goes through compressVideoAndSend and sendVideo, which upload a first-frame thumbnail and
 * the compressed video and fill the video JSON object. Both paths end in commit, which reads
 * uploadresults and video and closes the screen on success.
 */
package com.mirotix.android.wahoo.ui.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.CommonUtils
import com.bean.core.json.UMSJSONArray
import com.bean.core.json.UMSJSONObject
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.im.android.sdk.session.http.UploadProgressListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.mirotix.android.wahoo.R
import com.mirotix.android.wahoo.bean.FeedBackCategoryBean
import com.mirotix.android.wahoo.core.GroukSdk
import com.mirotix.android.wahoo.file.FileInfo
import com.mirotix.android.wahoo.file.fileloader.Scheme
import com.mirotix.android.wahoo.ui.BaseActivity
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter
import com.mirotix.android.wahoo.ui.adapter.feedback.FeedBackFilesAdapter
import com.mirotix.android.wahoo.ui.conversation.sender.FileSender
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog
import com.mirotix.android.wahoo.ui.image.MNImageBrowser
import com.mirotix.android.wahoo.ui.image.listeners.OnPageChangeListener
import com.mirotix.android.wahoo.ui.video.VideoPlayerActivity
import com.mirotix.android.wahoo.utils.FileUtil
import com.mirotix.android.wahoo.utils.ImageLoader
import com.mirotix.android.wahoo.utils.StorageUtils
import app.model.UploadResultMessage
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import lib.video.compress.VideoCompressor
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * The activity registers itself as the TextWatcher of the content field, so the publish button's
 * enabled state follows the typed text.
 */
class FeedBackActivity : BaseActivity(), TextWatcher {
    /**
     * Created in afterCreated, and most handlers dereference it with !!, so they rely on
     * afterCreated having run first.
     */
    var adapter:FeedBackFilesAdapter ?= null
    /**
     * Index into categorys of the selected category, starting at the first entry; commit sends
     * that entry's id.
     */
    var defaultCategory = 0
    /**
     * Local file path of the picked video before compression; both the thumbnail and the
     * compression input are taken from it.
     */
    private var originVideo:String?=null
    /**
     * Holds the thumbnail upload result between the two chained upload steps in sendVideo, because
     * the later done callback only receives the video upload result.
     */
    private var thumbnailUploadResult:UploadResultMessage?=null
    override fun getLayoutResource(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Remembered when the picker opens, so onActivityResult knows whether to append the picks as
     * images or replace the list with one video.
     */
    var galleryChooseType = PictureConfig.TYPE_IMAGE
    /**
     * Filled with "thumbnail" and "video" URLs only by sendVideo; with no video attached, commit
     * sends it as created.
     */
    val video = UMSJSONObject.newObject()
    /**
     * Starts as one null slot, so the category menu and sendFeed treat a null first entry as
     * "categories not loaded yet".
     */
    var categorys= arrayOfNulls<FeedBackCategoryBean>(1)
    override fun afterCreated() {
        findViewById<EditText>(R.id.etContent).addTextChangedListener(this)
        // Caps the content at 200 characters; publishing also requires at least 10 non-blank
        // characters after trimming.
        findViewById<EditText>(R.id.etContent).filters = arrayOfNulls<InputFilter>(1).apply {
            this[0] =InputFilter.LengthFilter(200)
        }
        findViewById<Button>(R.id.btnPub).setOnClickListener {
            val content = findViewById<EditText>(R.id.etContent).text.toString()
            if(content.trim().length<10) {
                ToastUtils.showShort(getString(R.string.feedcontent_length_error))
                return@setOnClickListener
            }
            sendFeed()
        }
        findViewById<LinearLayout>(R.id.chooseModel).setOnClickListener {
            // Ignores taps until getCategory has replaced the placeholder array.
            if(categorys.isEmpty() || categorys[0] ==null){
                return@setOnClickListener
            }
            BottomMenuPopupDialog.showMenus(this, categorys,
                object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // The menu position maps directly to an index in categorys.
                        defaultCategory = position
                        findViewById<TextView>(R.id.tvFeedModel).text = categorys[position]!!.menu
                    }
                },true,defaultCategory)
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            finish()
        }
        findViewById<ImageButton>(R.id.btnAddFile).setOnClickListener {
            PermissionUtils.permission(
                PermissionConstants.STORAGE
            ).also {
                it.callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // With nothing attached, the user may choose between photos and a video;
                        // once anything is attached, only more images can be added.
                        if (adapter!!.files.size == 0) {
                            showChooseOptionDialog(false)
                        } else {
                            // A single item of view type 2 is treated here as a video, and no
                            // other files may be added next to it.
                            if ((adapter!!.files.size == 1) && (adapter!!.getItemViewType(0)== 2)) {
                                ToastUtils.showShort(getString(R.string.toast_only_support_one_video))
                                return
                            }
                            // Limits the new selection to the remaining free slots; for example,
                            // with 3 images attached the picker allows up to 6 more.
                            imagePicker(9 - adapter!!.itemCount,PictureConfig.TYPE_IMAGE)
                        }
                    }
                    override fun onDenied() {
                        ToastUtils.showShort(R.string.storage_permission_denied)
                    }
                })
                it.request()
            }

        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 4)
        // Starts with an empty path list; onActivityResult fills it later.
        adapter = FeedBackFilesAdapter(this, ArrayList<String>())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.listener = object :BaseAdapter.OnItemClickListener<Int>{
            override fun onItemClick(int: Int) {
                // View type 1 opens the image browser at the tapped index; any other type plays
                // the first file as a video.
                if(adapter!!.getItemViewType(int)==1){
                    MNImageBrowser.with(this@FeedBackActivity).
                    setOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageSelected(position: Int) {
                            // Keeps the shared-element view in step with the browsed page by
                            // taking the grid child at the same position.
                            setShareElementView(
                                findViewById<RecyclerView>(R.id.recyclerView).getChildAt(position).findViewById(
                                    R.id.image
                                )
                            )
                        }

                    })
                        .browserImages(adapter!!.files, findViewById<RecyclerView>(R.id.recyclerView).getChildAt(int).findViewById(
                            R.id.image), int)
                }else{
                    setShareElementView(  findViewById<RecyclerView>(R.id.recyclerView).getChildAt(int).findViewById(
                        R.id.image))
                    VideoPlayerActivity.playVideo(  adapter!!.files[0],  findViewById<RecyclerView>(R.id.recyclerView).getChildAt(int).findViewById(
                        R.id.image))
                }
            }

        }
        getCategory()
    }

    /**
     * Fetches the category list from GroukSdk; an empty result leaves the placeholder in place, so
     * publishing keeps failing with the category toast.
     */
    private fun getCategory(){
        GroukSdk.getInstance().feedBackCategory.done {
            if(it.isEmpty()) {
                return@done
            }
            // Replaces the array with one sized to the result, wrapping each entry in
            // FeedBackCategoryBean at the same index.
            categorys = arrayOfNulls( it.size)
            it.forEachIndexed { index, feedbackCategory ->
                categorys[index]=FeedBackCategoryBean(feedbackCategory)
            }

            // The label is updated on the UI thread, and only if the activity is still alive.
            runOnUiThread {
                if (!isDestroyed) {
                    findViewById<TextView>(R.id.tvFeedModel).text = categorys[0]!!.menu
                }
            }
        }.fail {
            ToastUtils.showShort(getString(R.string.failed_to_load_category))
        }
    }

    /**
     * Opens the gallery picker; images allow multiple selection up to max, while videos allow a
     * single pick. The result comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    fun imagePicker(max: Int, chooseType:Int) {
        galleryChooseType = chooseType
        PictureSelector.create(this).openGallery(chooseType)
            .theme(R.style.picture_white_style).loadImageEngine(ImageLoader.createGlideEngine())
            .maxSelectNum(max).compress(true)
            .minimumCompressSize(100)
            .compressQuality(40)
            .videoQuality(0)
            .imageSpanCount(4)
            .selectionMode(if(chooseType== PictureConfig.TYPE_IMAGE) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .videoMaxSecond(10)
            .isSingleDirectReturn(false)
            .previewVideo(true)
            .previewImage(true)
            .isCamera(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }
    /**
     * Shows the loading state, then picks an upload path from the first item's view type; with no
     * attachments it goes straight to commit.
     */
    private fun sendFeed(){
        if(categorys.isEmpty() || categorys[0] ==null){
            ToastUtils.showShort(R.string.failed_to_load_category)
           return
        }
        startLoading("")
        if(adapter!!.files.size>0) {
            if(adapter!!.getItemViewType(0)==1)
                sendFiles()
            else {
                compressVideoAndSend()
            }
        } else{
            commit()
        }
    }

    /**
     * Uploads every attached path as a File and calls commit when FileSender reports completion.
     */
    private fun sendFiles() {
        val files:MutableList<File> = adapter!!.files.map {
             File(it)
        }.toMutableList()
        // The latch is sized to the number of files and handed to FileSender together with the
        // per-file callback.
        val singleFileUploadCallback = CountDownLatch(files.size)
        // Cleared first so results from an earlier attempt are not sent again.
        uploadresults.clear()
        FileSender.getInstance().sendFiles(files,singleFileUploadCallback, object :FileSender.FileSendListener{
            override fun onFinish() {
                if (!isDestroyed)
                    commit()
            }
            override fun onFailed(e: Throwable?) {
            }

        },object : FileSender.OnSingleFileUploadCallback{
            // Each per-file result is appended as it arrives; commit later reads this list for the
            // picture URLs.
            override fun onUploadResult(result: UploadResultMessage?) {
                uploadresults.add(result!!)
            }

        })
    }

    /**
     * Compresses originVideo on an IO thread into the video cache folder and passes the output
     * path to sendVideo.
     */
    private fun compressVideoAndSend(){
        if(originVideo==null) return
        ThreadUtils.executeByIo(object : ThreadUtils.Task<String>() {
            override fun doInBackground(): String {
                val info = FileInfo.from(originVideo)
                // The probed width and height are used when known; otherwise 360x640 is passed.
                return VideoCompressor.getInstance(Utils.getApp()).compress(
                    originVideo,
                    StorageUtils.getInstance().getmVideoCacheFolder(),
                    info?.width?:360,
                    info?.height?: 640,
                    1380000
                )

            }

            // Hands the compressed file path on to the thumbnail-and-upload chain.
            override fun onSuccess(result: String?) {
                sendVideo(result)
            }

            override fun onFail(t: Throwable?) {
                if(!isDestroyed) {
                    runOnUiThread {
                        stopLoading()
                        ToastUtils.showShort("compress failed try later")
                    }
                }
            }

            override fun onCancel() {
                if(!isDestroyed) {
                    runOnUiThread {
                        stopLoading()
                    }
                }
            }
        })
    }

    /**
     * Builds the picture URL array from uploadresults, then submits the category id, the trimmed
     * content, the pictures, the video JSON and the device id.
     */
    private fun commit(){
        var picutureArray = UMSJSONArray.newArray()
        if (uploadresults.isNotEmpty()) {
            // Only the first result's content type is checked; if it is an image, every result URL
            // goes into the array.
            if (FileUtil.isImage(uploadresults[0].contentType)) {
                for ((index, value) in uploadresults.withIndex()) {
                    picutureArray.add(uploadresults[index].url)
                }
            }
        }
        // Uses the category at defaultCategory; sendFeed has already checked that categories are
        // loaded.
        GroukSdk.getInstance().addFeedBack(categorys[defaultCategory]!!.getId(),
            findViewById<EditText>(R.id.etContent).text.toString().trim(),picutureArray,video, DeviceUtils.getUniqueDeviceId(),1).done {
            ToastUtils.showShort(getString(R.string.feedback_succeed))
            if(!isDestroyed) {
                runOnUiThread {
                    stopLoadingByLooper()
                    finish()
                }
            }
        }.fail {
            if(!isDestroyed) {
                runOnUiThread {
                    stopLoadingByLooper()
                    ToastUtils.showShort("feedback failed try later")
                }
            }
        }
    }
    /**
     * Runs in order: grab a frame from the original video, save it as a JPEG cache file, upload
     * it, upload the compressed video, then commit.
     */
    fun sendVideo(compressedVideo:String?){
        //第一步保存视频第一帧
        val firstFrameVideo = ThumbnailUtils.createVideoThumbnail(
            originVideo,
            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
        )
        // A failed save stops loading and shows a toast without uploading anything.
        val cacheFile = StorageUtils.getInstance().createImgCacheFile()
        val saveSuccess = ImageUtils.save(firstFrameVideo, cacheFile, Bitmap.CompressFormat.JPEG)
        if(saveSuccess) {
            //第二步上传第一帧视频
            GroukSdk.getInstance().uploadPrivateFile(cacheFile, UploadProgressListener { }).pipe {
                // A null thumbnail result short-circuits the chain to null, so the done branch
                // below only stops loading.
                if (it != null) {
                    // Stored in the field because only the video upload result reaches the done
                    // callback.
                    thumbnailUploadResult = it
                    //继续上传压缩视频
                    val promise =
                        GroukSdk.getInstance().uploadPrivateFile(File(compressedVideo),
                            null
                        )
                    promise

                } else {
                    null
                }
            }.done {
                // A non-null result is the compressed-video upload; its URL and the stored
                // thumbnail URL are added to the video JSON before commit.
                if (it != null) {
                    video.append("thumbnail", thumbnailUploadResult?.url)
                        .append("video", it.url)
                    commit()
                } else {
                    //stoploading
                    stopLoadingByLooper()
                }
            }.fail {
                stopLoadingByLooper()
            }
        } else {
            stopLoadingByLooper()
            ToastUtils.showShort("upload failed try later")
        }
    }

    private fun chooseAble(): Boolean {
        return true
    }

    /**
     * 弹出选择图片或视频的菜单
     */
    fun showChooseOptionDialog(onlyPic:Boolean) {
        // Position 0 opens the image picker and position 1 opens the video picker; the order
        // matches the two menu labels.
        BottomMenuPopupDialog.showMenus(this,
            arrayOf<String>(getString(R.string.choose_photos_to_pub),getString(R.string.choose_video_to_pub)),
            object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when(position){
                        0->{
                            // The image limit is 9 minus the number of children the grid currently
                            // shows.
                            imagePicker(9 - findViewById<RecyclerView>(R.id.recyclerView).childCount
                                ,PictureConfig.TYPE_IMAGE)

                        }
                        1->{
                            imagePicker(1,PictureConfig.TYPE_VIDEO)
                        }
                    }
                }
            })
    }
    /**
     * Upload results from sendFiles, in the order their callbacks arrive.
     */
    val uploadresults = ArrayList<UploadResultMessage>()
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // Enables publishing once more than one character is present; the 10-character minimum is
        // checked separately on click.
        findViewById<Button>(R.id.btnPub).isEnabled =  editable != null && editable.length> 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,data:  Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; every returned item is turned into one file path.
        if (resultCode == Activity.RESULT_OK) {
            val result: List<LocalMedia> = PictureSelector.obtainMultipleResult(
                data
            )
            // Collects one file path per picked item, in pick order.
            val list = ArrayList<String>(result.size)
            if (result != null && result.size > 0) {
                for (i in result.indices) {
                    val media = result[i]
                    val path: String
                    // Prefers the compressed copy, then the cropped one, then the original path.
                    path = if (media.isCompressed) {
                        media.compressPath
                    } else if (media.isCut) {
                        media.cutPath
                    } else {
                        media.path
                    }
                    val mime = media.mimeType
                    // For a video, the original path, not the compressed one, is kept in
                    // originVideo. A content URI is turned into a file path so compression and
                    // frame extraction receive a file.
                    if (mime.contains("video")) {
                        originVideo = media.path
                        if (Scheme.ofUri(originVideo) === Scheme.CONTENT) {
                            val file = CommonUtils.getFileFromUri(Uri.parse(originVideo))
                            originVideo = file.path
                        }
                    }
                    //第一步转换为文件路径也防止是uri
                    if (Scheme.ofUri(path) === Scheme.CONTENT) {
                        // A content URI is resolved to a file, so the adapter and the uploads
                        // always receive file system paths.
                        val file = CommonUtils.getFileFromUri(Uri.parse(path))
                        list.add(file.path)
                    } else {
                        list.add(path)
                    }
                }
            }
            // Images are appended to the existing list, while a video replaces whatever was
            // attached with its single path.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                //选择图片
                if(galleryChooseType==PictureConfig.TYPE_IMAGE) {
                    adapter!!.addItems(list)
                }else {
                    adapter?.addOneAfterclear(list[0])
                }
            }
        }
    }
}
