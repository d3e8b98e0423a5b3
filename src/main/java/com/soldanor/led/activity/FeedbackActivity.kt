/*
 * Collects a feedback message, user-picked images and device diagnostics, then packs them into one
 * zip archive and hands it to the system share chooser. ImageAdapter shows the picked image paths
 * in a horizontal strip, with an add slot at the end. Its ViewHolder removes a path when its image
 * is tapped, or opens the picker from the add slot. onActivityResult appends the picked paths to
 * the same list. The submit listener reads that list along with log, core and build files, writes
 * a report file and zips everything. adapter.imagePaths is the shared state: holder clicks and
 * picker results change it, and binding and submission read it.
 */
package com.soldanor.led.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.soldanor.led.R
import com.soldanor.led.app.App
import com.soldanor.led.common.MatisseGlide4Engine
import com.soldanor.led.util.FileUtil
import com.soldanor.led.util.zipFiles
import com.soldanor.led.util.e
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import gdut.bsx.share2.Share2

import github.nisrulz.easydeviceinfo.base.EasyAppMod
import github.nisrulz.easydeviceinfo.base.EasyCpuMod
import github.nisrulz.easydeviceinfo.base.EasyDeviceMod
import github.nisrulz.easydeviceinfo.base.EasyDisplayMod
import github.nisrulz.easydeviceinfo.base.EasyLocationMod
import github.nisrulz.easydeviceinfo.base.EasyMemoryMod

import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date

class FeedbackActivity : BaseActivity() {

    /**
     * The picker is started with this value and onActivityResult matches against it, so both sides
     * must use the same constant.
     */
    enum class RequestCode(val value: Int){
        PICK_IMAGE(1)
    }
    /**
     * Shows one item per path plus a trailing add slot. With 3 paths there are 4 items: positions
     * 0 to 2 show images and position 3 shows the add icon.
     */
    class ImageAdapter(val activity: FeedbackActivity): RecyclerView.Adapter<ImageAdapter.ViewHolder>()
    {
        /**
         * Paths in the order they were picked. The activity's result handler changes this list
         * directly, so it is not private to the adapter.
         */
        val imagePaths = ArrayList<String>()

        /**
         * Keeps the activity so a click can reach its adapter field and start the picker from it.
         */
        class ViewHolder(view: View, val activity: FeedbackActivity): RecyclerView.ViewHolder(view)
        {
            lateinit var imageView: ImageView

            init {
                imageView = view.findViewById(com.velnofen.led.R.id.image)
                // Tapping an image removes it; tapping the trailing "add" slot opens the picker
                imageView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        // Positions below the list size are images. The position equal to the size
                        // is the add slot, because getItemCount reports one extra item.
                        if(adapterPosition < activity.adapter.imagePaths.size)
                        {
                            activity.adapter.imagePaths.removeAt(adapterPosition)
                            // Rebinds every item so the add slot moves to the new last position
                            // after a removal.
                            activity.adapter.notifyDataSetChanged()
                        }
                        else
                        {
                            // Allows up to 9 items of any MIME type per launch. Results are
                            // appended to the existing list, so the total can grow past 9 across
                            // several picks.
                            Matisse.from(this@ViewHolder.activity as Activity)
                                .choose(MimeType.ofAll())
                                .countable(true)
                                .maxSelectable(9)
                                .imageEngine(MatisseGlide4Engine())
                                .forResult(RequestCode.PICK_IMAGE.value)
                        }
                    }

                })
            }
        }

        init {
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.feedback_image_item_layout, parent, false)
            return ViewHolder(view,activity)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Mirrors the click check: any position at or past the list size draws the add icon.
            if(position >= imagePaths.size)
            {
                Glide.with(holder.imageView)
                    .load(R.mipmap.slide_add)
                    .into(holder.imageView)
            }
            else
                Glide.with(holder.imageView)
                    .load(imagePaths[position])
                    .into(holder.imageView)
        }

        // One extra item for the "add" slot
        override fun getItemCount(): Int {
            return imagePaths.size + 1
        }

    }

    /**
     * Assigned in onCreate before any holder exists. Holders and onActivityResult reach the list
     * through this field.
     */
    lateinit var adapter: ImageAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        setContentView(R.layout.feedback_activity_layout)
        // Puts the cursor at the first line break in the field's current text.
        findViewById<EditText>(R.id.text).setSelection(findViewById<EditText>(R.id.text).text.indexOf('\n'))
        findViewById<RecyclerView>(R.id.images).setHasFixedSize(true)
        // Lays the image strip out horizontally.
        findViewById<RecyclerView>(R.id.images).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = ImageAdapter(this)
        findViewById<RecyclerView>(R.id.images).adapter = adapter
        findViewById<TextView>(R.id.submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Builds the attachment list. It takes the direct children of the log and core
                // directories, whatever FileUtil returns for the build path, the picked images,
                // and, if the box is checked, the screen path.
                try {
                    val files = ArrayList<String>()
                    val log = File(App.logDir)
                    // A missing directory is skipped instead of aborting the submission.
                    if(log.exists())
                        for(f in log.listFiles())
                            files.add(f.absolutePath)
                    val core = File(App.coreDir)
                    if(core.exists())
                        for(f in core.listFiles())
                            files.add(f.absolutePath)
                    files.addAll(FileUtil.listAllFiles(App.buildPath))
                    files.addAll(adapter.imagePaths)
                    val project = findViewById<CheckBox>(R.id.feedback_project)
                    if(project.isChecked)
                        files.add(App.screenPath())

                    // The report always uses the same name in the inner data directory, so each
                    // submission overwrites the previous report.
                    val targetFilePath = App.inDataDir + "feedback.txt"
                    // use closes the writer even when a write throws, before the outer catch runs.
                    FileWriter(targetFilePath).use {
                        it.write(findViewById<EditText>(R.id.text).text.toString())
                        it.write("\n")
                        val appMod = EasyAppMod(this@FeedbackActivity)
                        it.write("\nApp version: " + appMod.appVersion)
                        it.write("\nApp version code: " + appMod.appVersionCode)
                        it.write("\nApp Flavor: AcmeChinaXshowMultiNoAdNoGlowNoImageNoStore")
                        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
                        // Reads the number of permissions to check from the manifest meta-data key
                        // dynamicPermissionCount. Only that many leading entries of
                        // requestedPermissions are checked: a count of 2 checks indices 0 and 1.
                        // Only denied permissions are written.
                        val number = packageManager
                            .getApplicationInfo(
                                packageName,
                                PackageManager.GET_META_DATA
                            )
                            .metaData
                            .getInt("dynamicPermissionCount")
                        for (i in 0 until number) {
                            val permission = info.requestedPermissions[i]
                            if (checkCallingOrSelfPermission(info.requestedPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                it.write("\nPermission denied: $permission")
                            }
                        }
                        val deviceMod = EasyDeviceMod(this@FeedbackActivity)
                        it.write("\nBuild Version SDK: " + deviceMod.buildVersionSDK)
                        it.write("\nModel: " + deviceMod.model)
                        it.write("\nOS Codename: " + deviceMod.osCodename)
                        it.write("\nOS Version: " + deviceMod.osVersion)
                        it.write("\nProduct: " + deviceMod.product)
                        it.write("\nDevice: " + deviceMod.device)
                        it.write("\nBoard: " + deviceMod.board)
                        it.write("\nHardware: " + deviceMod.hardware)
                        it.write("\nRooted: " + deviceMod.isDeviceRooted)   // Method to check whether the device is rooted
                        it.write("\nBuild Brand: " + deviceMod.buildBrand)
                        it.write("\nBuild Time: " + deviceMod.buildTime)
                        it.write("\nBuild Version Release: " + deviceMod.buildVersionRelease)
                        it.write("\nOrientation: " + deviceMod.getOrientation(this@FeedbackActivity))

                        val cpuMod = EasyCpuMod()
                        it.write("\nSupported 32 bit ABIS: " + cpuMod.stringSupported32bitABIS)
                        it.write("\nSupported 64 bit ABIS: " + cpuMod.stringSupported64bitABIS)
                        val memMod = EasyMemoryMod(this@FeedbackActivity)
                        it.write("\nTotal RAM: " + memMod.totalRAM)
                        it.write("\nTotal Internal Memory: " + memMod.totalInternalMemorySize)
                        it.write("\nAvailable Internal Memory: " + memMod.availableInternalMemorySize)
                        it.write("\nTotal External Memory: " + memMod.totalExternalMemorySize)
                        it.write("\nAvailable External Memory: " + memMod.availableExternalMemorySize)
                        val displayMod = EasyDisplayMod(this@FeedbackActivity)
                        it.write("\nDisplay Resolution: " + displayMod.resolution)
                        it.write("\nScreen Density: " + displayMod.density)
                        it.write("\nRefresh Rate: " + displayMod.refreshRate)
                        it.write("\nScreen Physical Size: " + displayMod.physicalSize)
                        val location = EasyLocationMod(this@FeedbackActivity)
                        val latLong = location.latLong
                        // Writes only whether a location is known, not the coordinates. It is true
                        // if either value is nonzero, so (0.0, 0.0) is reported as false.
                        it.write("\nLocation: " + (latLong[0] != 0.0 || latLong[1] != 0.0))
                    }
                    // Added after the use block has closed the writer, so the archive gets the
                    // complete report.
                    files.add(targetFilePath)
                    val zipFilePath = App.extDataDir + "feedback/"
                    // Creates the output directory if it is missing, so the zip can be written.
                    File(zipFilePath).mkdirs()
                    // The name has one-second resolution, so two submissions within the same
                    // second produce the same archive name.
                    val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
                    val dayString = dateFormat.format(Date())
                    val zipFile = zipFilePath + dayString + ".zip"
                    val zip = File(zipFile)
                    // Removes any earlier archive with this name before the new one is written.
                    zip.delete()
                    zipFiles(files, zipFile)
                    // Shares the archive through the system chooser with a wildcard type. The
                    // library helper builds the file URI.
                    Share2.Builder(this@FeedbackActivity)
                        .forcedUseSystemChooser(true)
                        .setContentType("*/*")
                        .setShareFileUri(gdut.bsx.share2.FileUtil.getFileUri(this@FeedbackActivity, "*/*", zip))
                        .build()
                        .shareBySystem()
                } catch (e: Exception) {
                    // Any failure while collecting, writing or zipping aborts the whole
                    // submission; nothing is shared, and the user is told the feedback was not sent.
                    e.e()
                    Toast.makeText(this@FeedbackActivity, "Feedback could not be sent", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without data, leaves the list unchanged.
        if(resultCode == android.app.Activity.RESULT_OK && null != data)
        {
            if(requestCode == RequestCode.PICK_IMAGE.value)
            {
                // Picked paths are appended as they come. Duplicates of earlier picks are not
                // filtered out.
                val paths = Matisse.obtainPathResult(data)
                for(path in paths)
                    adapter.imagePaths.add(path)
                // Rebinds everything so the new images show and the add slot moves to the end.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
