/*
 * Tries each LED module setting on the connected card in turn, so the user can find the one that
 * suits the display. The first click on the button runs match() on a single-thread executor.
 * match() opens a socket and, for each module in list order, sends a temporary screen
 * configuration, checks that module's row and waits two seconds. The next click calls stop(),
 * which interrupts the worker, closes the shared matchSocket and waits for the thread to end. The
 * button label itself records whether matching is running.
 */
package com.soldanor.led.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.Toast
import com.soldanor.led.R
import com.soldanor.led.app.App
import com.soldanor.led.model.CardInfo
import com.soldanor.led.util.SendUtil
import com.soldanor.led.util.SendUtil.MsgRspContentException
import com.soldanor.led.util.SendUtil.MsgRspTypeException
import com.soldanor.led.util.log
import me.drakeet.support.toast.ToastCompat
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ModulesActivity : BaseStringListActivity() {
    private var executor: ExecutorService? = null
    /**
     * Set by the worker thread and closed by stop() on the UI thread, so it is volatile to keep
     * the latest socket visible across threads.
     */
    @Volatile
    private var matchSocket: Socket? = null
    private lateinit var match: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        // These extras are set before super.onCreate so that the base list activity reads them
        // when it builds the list of module names.
        intent.putExtra("EXTRA_CLICK_CLOSE", true)
        intent.putExtra("EXTRA_ITEM_LAYOUT", android.R.layout.simple_list_item_activated_1)
        intent.putStringArrayListExtra("EXTRA_STRING_LIST", App.getLedModulesUiNames())

        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_activity_layout_with_buttons)
        match = findViewById(R.id.button1)
        match.setText(R.string.match_module)
        match.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The label doubles as the running flag: the start text means idle, and anything
                // else means a match is in progress.
                if (match.text == getString(R.string.match_module)) {
                    match.setText(getString(R.string.stop))
                    executor?.shutdown()
                    executor = Executors.newSingleThreadExecutor()
                    executor?.submit(Runnable { match() })
                } else {
                    // stop() blocks until the worker has ended, so the checked row read below no
                    // longer changes.
                    stop()
                    match.setText(R.string.match_module)
                    // If matching left a row checked, its click is replayed through the list, so
                    // the base class handles it as if the user had tapped that module; -1 means no
                    // row is checked.
                    if (findViewById<ListView>(android.R.id.list).checkedItemPosition != -1) {
                        findViewById<ListView>(android.R.id.list).performItemClick(
                            findViewById<ListView>(android.R.id.list).adapter.getView(
                                findViewById<ListView>(android.R.id.list).checkedItemPosition,
                                null,
                                null
                            ),
                            findViewById<ListView>(android.R.id.list).checkedItemPosition,
                            findViewById<ListView>(android.R.id.list).adapter.getItemId(
                                findViewById<ListView>(android.R.id.list).checkedItemPosition
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Runs on the executor thread. A response-type error skips to the next module, and so does a
     * content error that is neither locked nor unsupported; other errors in the loop end it with a
     * toast. Failures while connecting or reading card info reach the outer handlers.
     */
    fun match() {
        try {
            Socket().use { socket ->
                matchSocket = socket
                SendUtil.connect(socket)
                socket.getInputStream().use { ins ->
                    socket.getOutputStream().use { outs ->
                        val card = CardInfo.create(ins, outs)
                        for (i in 0 until App.ledModules.size) {
                            try {
                                try {
                                    // Each attempt starts from a parameter-only copy of the
                                    // current screen and puts module i into it.
                                    val screen = App.screen.paraOnly()
                                    screen.copyLedModule(App.getLedModuleByIndex(i))
                                    val sendFileRsp = card.fileRspWnd
                                    SendUtil.sendTmpScxSef(
                                        ins,
                                        outs,
                                        screen,
                                        sendFileRsp,
                                        this,
                                        null,
                                        null
                                    )
                                    runOnUiThread {
                                        findViewById<ListView>(android.R.id.list)
                                            .setItemChecked(i, true)
                                        findViewById<ListView>(android.R.id.list).smoothScrollToPosition(i)
                                    }
                                    // The pause lets the user judge the display; an interrupt from
                                    // stop() lands here and ends the loop.
                                    Thread.sleep(2000)
                                } catch (e: InterruptedException) {
                                    break
                                } catch (e: MsgRspTypeException) {
                                    // try the next module
                                } catch (e: MsgRspContentException) {
                                    // A locked card, or one that cannot match, would fail the same
                                    // way for every module, so the loop stops with a message.
                                    if (e.isLocked) {
                                        toast(R.string.para_lock_prompt)
                                        break
                                    }
                                    if (e.isUnsupported) {
                                        toast(R.string.para_match_not_support)
                                        break
                                    }
                                }
                            } catch (e: IOException) {
                                log.e(e)
                                // When stop() closed the socket, the thread is interrupted and the
                                // IOException is expected, so no error toast is shown.
                                if (!Thread.currentThread().isInterrupted) toast(R.string.err_msg_io)
                                break
                            } catch (e: Exception) {
                                log.e(e)
                                toast(R.string.err_msg_unknown)
                                break
                            }
                        }
                    }
                }
            }
        } catch (e: MsgRspTypeException) {
            toast(e.message)
        } catch (e: MsgRspContentException) {
            toast(e.message)
        } catch (e: IOException) {
            log.e(e)
            if (!Thread.currentThread().isInterrupted) toast(R.string.err_msg_io)
        } catch (e: Exception) {
            log.e(e)
            toast(R.string.err_msg_unknown)
        }
        // Restores the start label whether the loop finished, broke or failed.
        runOnUiThread {
            match.setText(getString(R.string.match_module))
        }
    }

    private fun toast(resId: Int) {
        runOnUiThread {
            ToastCompat.makeText(
                this@ModulesActivity,
                resId,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun toast(msg: String?) {
        if (msg == null) return
        runOnUiThread {
            ToastCompat.makeText(
                this@ModulesActivity,
                msg,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * shutdownNow interrupts the worker, closing the socket ends any blocking socket call, and the
     * wait lasts until the worker exits; exceptions here are ignored.
     */
    fun stop() {
        executor?.shutdownNow()
        try {
            // Closing the socket ends any send or read the match thread is blocked in.
            matchSocket?.close()
            executor?.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS)
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        stop()
        super.onDestroy()
    }
}
