/*
 * Upgrades a card's firmware ROM from files kept in App.romDir, and can refill that directory by
 * downloading and unzipping an archive. The download writes to a temporary file, renames it,
 * unzips it, then rechecks the upgrade button. The upgrade itself runs in UpgradeTask, which
 * queries the card's type and version, picks the highest-versioned local ROM file for that type,
 * sends it with byte progress and reboots the card. The task returns a string resource id that
 * onPostExecute shows. ableUpgrade is called after state changes so the button is enabled only
 * when an upgrade can proceed.
 */
package com.soldanor.led.activity

import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.daimajia.numberprogressbar.NumberProgressBar
import com.github.kittinunf.fuel.httpDownload
import com.soldanor.led.R
import com.soldanor.led.app.App
import com.soldanor.led.jni.AppJNI
import com.soldanor.led.model.CardInfo
import com.soldanor.led.util.SendUtil
import com.soldanor.led.util.Utils
import com.soldanor.led.util.log
import com.soldanor.led.util.unzipFile
import java.io.File
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger
import me.drakeet.support.toast.ToastCompat

const val ROM_FILE_NAME_SEPARATOR = '_'

/**
 * The version is the text between the last separator and the last dot, e.g. "T9_2.10.zip" gives
 * "2.10"; with no separator the start index becomes 0.
 */
fun getRomFileVersion(name: String) =
    name.substring(name.lastIndexOf(ROM_FILE_NAME_SEPARATOR) + 1, name.lastIndexOf('.'))

/**
 * Scans the ROM directory for names that start with the type and the separator, ignoring case, and
 * keeps the file whose version compares highest; on equal versions the file listed first stays.
 * Returns null when nothing matches or the directory cannot be listed.
 */
fun getLatestRomFile(romType: String): File? {
    var file: File? = null
    val romFileDir = File(App.romDir)
    for (f in romFileDir.listFiles { _: File?, s: String ->
        s.startsWith(romType + ROM_FILE_NAME_SEPARATOR, true)
    }.orEmpty()) {
        file = if (file == null) {
            f
        } else {
            if (CardInfo.compareVersion(
                    getRomFileVersion(f.name),
                    getRomFileVersion(file.name)
                ) <= 0
            ) continue
            f
        }
    }
    return file
}

class RomUpgradeActivity : BaseActivity() {
  /**
   * The archive path is built from the ROM directory path itself, so the archive sits beside that
   * directory rather than inside it.
   */
  val zipFilePath = App.romDir + ".zip"
  val zipTmpFilePath = zipFilePath + ".dld"
  /**
   * An AsyncTask can run only once, so this is replaced with a new instance after it finishes.
   */
  private var upgradeTask = UpgradeTask()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.rom_upgrade_activity_layout)
    // Registers this screen on MainActivity's shared object; onDestroy clears it.
    MainActivity.obj.romUpgradeActivity = this

    findViewById<Button>(R.id.download).setOnClickListener {
      "https://dl.example/rom/latest.zip".httpDownload()
        .fileDestination { _, _ ->
          File(zipTmpFilePath)
        }
        .progress { bytesRead, bytesTotal ->
          runOnUiThread {
            val view = findViewById<NumberProgressBar>(R.id.downloadProgress)
            // Percent of bytes done, e.g. 512 of 2048 bytes gives 512*100/2048 = 25.
            view.progress = (bytesRead*100/bytesTotal).toInt()
          }
        }
        .response { result ->
          val (_, err) = result
          if (err == null) {
            try {
              // Downloading under the temporary name and renaming afterwards keeps a partial
              // download from ever sitting at the archive path.
              File(zipTmpFilePath).renameTo(File(zipFilePath))
              unzipFile(zipFilePath, App.romDir)
            } catch (e: Exception) {
              log.e(e)
              runOnUiThread {
                ToastCompat.makeText(this, R.string.bugly_notify_download_err, Toast.LENGTH_SHORT).show()
              }
            }
          } else {
            log.e(err)
            // A failed download leaves a partial temporary file, which is removed here.
            File(zipTmpFilePath).delete()
            runOnUiThread {
              ToastCompat.makeText(this, R.string.bugly_notify_download_err, Toast.LENGTH_SHORT).show()
            }
          }
          // The button depends on the ROM directory existing, so it is rechecked after every
          // download result.
          runOnUiThread {
            ableUpgrade()
          }
        }
    }
    findViewById<NumberProgressBar>(R.id.downloadProgress).max = 100

    findViewById<Button>(R.id.connectSoldanor).setOnClickListener {
      val intent = Intent()
      intent.action = WifiManager.ACTION_PICK_WIFI_NETWORK
      intent.putExtra("extra_prefs_show_button_bar", true)
      intent.putExtra("wifi_enable_next_on_connect", true)
      startActivity(intent)
    }

    ableUpgrade()
    findViewById<Button>(R.id.upgrade).setOnClickListener {
      // A finished task is replaced, a pending one is started and a running one is left alone, so
      // repeated clicks never start a second upgrade.
      if (upgradeTask.status == AsyncTask.Status.FINISHED)
        upgradeTask = UpgradeTask()
      if (upgradeTask.status == AsyncTask.Status.PENDING) {
        upgradeTask.execute(this)
        findViewById<TextView>(R.id.result).visibility = View.GONE
      }
      ableUpgrade()
    }
    findViewById<NumberProgressBar>(R.id.upgradeProgress).max = 100
  }

  fun setLatest(version: String) {
    findViewById<TextView>(R.id.latestVersion).text = version
  }

  /**
   * Enabled only when the Utils Wi-Fi check passes, the ROM directory exists and no upgrade task
   * is running.
   */
  fun ableUpgrade() {
    findViewById<Button>(R.id.upgrade).isEnabled =
      Utils.isWifiSoldanor() && File(App.romDir).exists() && upgradeTask.status != AsyncTask.Status.RUNNING
  }

  override fun onDestroy() {
    MainActivity.obj.romUpgradeActivity = null
    super.onDestroy()
  }
  class UpgradeTask: AsyncTask<RomUpgradeActivity, Int, Int>() {
    lateinit var activity: RomUpgradeActivity
    /**
     * Every early return passes a string resource id to onPostExecute, and any exception becomes
     * upgrade_failed.
     */
    override fun doInBackground(vararg params: RomUpgradeActivity): Int {
      activity = params[0]
      return try {
        Socket().use { socket ->
          SendUtil.connect(socket)
          socket.getInputStream().use { input ->
            socket.getOutputStream().use { output ->
              val infoPayload = CardInfo.query(input, output)
              val info = CardInfo()
              if (!info.parse(infoPayload)) {
                return R.string.upgrade_not_support
              }
              val type = info.romType
              // Comparing against false treats both a null and a blank value as unsupported.
              if (type?.isBlank() != false) {
                return R.string.upgrade_not_support
              }
              val version = info.romVersion
              if (version?.isBlank() != false) {
                return R.string.upgrade_not_support
              }
              activity.runOnUiThread {
                activity.findViewById<TextView>(R.id.type).text = info.romType
                activity.findViewById<TextView>(R.id.currentVersion).text = info.romVersion
              }

              val file = getLatestRomFile(type)
              if (file == null) {
                return R.string.upgrade_noneed
              }
              val latestVersion = getRomFileVersion(file.name)
              val fileSize = file.length().toInt()
              activity.runOnUiThread {
                activity.setLatest(latestVersion)
                // Progress is counted in bytes, so the bar's maximum becomes the file length.
                activity.findViewById<NumberProgressBar>(R.id.upgradeProgress).max = fileSize
              }

              if (!info.romVersionLessThan(latestVersion))
                return R.string.upgrade_noneed

              var progress = AtomicInteger(0)
              // Each callback adds the bytes just sent to the running total and publishes that
              // total; returning isCancelled passes the task's cancel state back to sendFile.
              SendUtil.sendFile(input, output, file, AppJNI.ProtocolType.UPDATE_FILE_SET, 0, info.fileRspWnd,
                SendUtil.Progress { value: Int ->
                  publishProgress(progress.addAndGet(value))
                  isCancelled
                })
              SendUtil.reboot(input, output)
              return R.string.upgrade_success
            }
          }
        }
      } catch (e: Exception) {
        log.e(e, "update card info")
        return R.string.upgrade_failed
      }
    }

    override fun onPostExecute(result: Int) {
      // The button is re-enabled directly here, because ableUpgrade is not called when the task
      // ends.
      activity.findViewById<Button>(R.id.upgrade).isEnabled = true
      activity.findViewById<TextView>(R.id.result).visibility = View.VISIBLE
      activity.findViewById<TextView>(R.id.result).text = activity.getString(result)
      // Only upgrade_failed shows red; the not-supported and no-need results show green, as
      // success does.
      activity.findViewById<TextView>(R.id.result).setTextColor(
        if (result == R.string.upgrade_failed) Color.RED else Color.GREEN)
    }

    override fun onProgressUpdate(vararg values: Int?) {
      super.onProgressUpdate(*values)
      activity.findViewById<NumberProgressBar>(R.id.upgradeProgress).progress = values[0]!!
    }
  }
}
