/*
 * Edits the foreground and background glow effects of the area that MainActivity.obj reports as
 * current. onResume detaches every listener, copies the current area's fgGlow() and bgGlow() into
 * the radio groups, seek bars, spinners and image previews, and only then attaches the listeners
 * again, so setting the controls in code writes nothing back. Each user change writes into the
 * GlowArea, calls App.saveScreen() and then updateAreaView(), which hands the area to
 * MainActivity.obj.updateAreaViewContent. Image choice goes out to ImagePickerActivity under
 * REQUEST_FG or REQUEST_BG and comes back through onActivityResult. The visibility helpers show or
 * hide controls depending on whether a glow exists and whether the background is tiled.
 */
package com.soldanor.led.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.soldanor.led.R
import com.soldanor.led.activity.ImagePickerActivity
import com.soldanor.led.activity.MainActivity
import com.soldanor.led.app.App
import com.soldanor.led.bean.json.Area
import com.soldanor.led.bean.json.GlowArea
import com.soldanor.led.util.Utils
import com.soldanor.led.util.listAssetUri
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

/**
 * Implements ColorPickerDialogListener itself, but the bgColor click handler passes its own
 * anonymous listener to the picker. Because of that, onColorSelected below is a second path for
 * the same background colour.
 */
class GlowFragment : Fragment(), ColorPickerDialogListener {

    companion object {
        /**
         * onActivityResult uses these codes to decide which glow gets the picked image: 0 writes
         * to fgGlow(), 1 writes to bgGlow().
         */
        const val REQUEST_FG = 0
        const val REQUEST_BG = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.glow_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Whenever currentSlideArea() returns non-null, the whole foreground container is hidden,
        // and only the background controls stay usable.
        if (MainActivity.obj.currentSlideArea() != null) {
            (requireView().findViewById(R.id.fg) as ConstraintLayout).visibility = View.GONE
        }
        (requireView().findViewById(R.id.fgStyle) as ImageView).setOnClickListener {
            // startImagePickerActivity(true) force-unwraps fgGlow(). updateFgUi shows this preview
            // only when a foreground glow exists.
            startImagePickerActivity(true)
        }
        (requireView().findViewById(R.id.bgStyle) as ImageView).setOnClickListener {
            startImagePickerActivity(false)
        }

        // Spinner positions are what get stored. bgFit keeps the raw position, while bgSize and
        // bgSpace go through GRAPH_SIZE/GRAPH_SPACE ordinals. Because of that, each string array's
        // order must match its enum's order.
        initSpinner(requireView().findViewById(R.id.bgFit) as Spinner, R.array.glowBgFit)
        initSpinner(requireView().findViewById(R.id.bgSize) as Spinner, R.array.glowBgSize)
        initSpinner(requireView().findViewById(R.id.bgSpace) as Spinner, R.array.glowBgSpace)

        (requireView().findViewById(R.id.bgColor) as ImageView).setOnClickListener {
            // ORing with Color.BLACK (0xFF000000) forces the alpha byte to full, so the dialog
            // opens on an opaque colour. For example, a stored 0x00FF0000 opens as 0xFFFF0000.
            Utils.showColorPicker(activity, Color.BLACK or MainActivity.obj.currentArea().bgGlow().bgColor,
                object : ColorPickerDialogListener {
                    override fun onColorSelected(dialogId: Int, color: Int) {
                        MainActivity.obj.currentArea().bgGlow().bgColor = color
                        // The swatch is repainted from the stored value before saving, so the
                        // button always shows what was written.
                        setBgGraphColorButton()
                        App.saveScreen()
                        updateAreaView()
                    }

                    override fun onDialogDismissed(dialogId: Int) {}
                })
        }
        (requireView().findViewById(R.id.bgColorClear) as Button).setOnClickListener {
            // Storing COLOR_NONE makes setBgGraphColorButton draw the stroked outline instead of a
            // filled colour.
            MainActivity.obj.currentArea().bgGlow().bgColor = GlowArea.COLOR_NONE
            setBgGraphColorButton()
            App.saveScreen()
            updateAreaView()
        }
    }

    /**
     * Runs on every return to the fragment, so the controls follow whatever area is current at
     * that moment.
     */
    override fun onResume() {
        super.onResume()

        (requireView().findViewById(R.id.fgSwitchs) as RadioGroup).setOnCheckedChangeListener(null)
        (requireView().findViewById(R.id.fgSpeed) as IndicatorSeekBar).setOnSeekChangeListener(null)
        (requireView().findViewById(R.id.bgSwitchs) as RadioGroup).setOnCheckedChangeListener(null)
        (requireView().findViewById(R.id.bgSpeed) as IndicatorSeekBar).setOnSeekChangeListener(null)
        (requireView().findViewById(R.id.bgFit) as Spinner).onItemSelectedListener = null
        (requireView().findViewById(R.id.bgSize) as Spinner).onItemSelectedListener = null
        (requireView().findViewById(R.id.bgSpace) as Spinner).onItemSelectedListener = null

        // A missing foreground glow selects fgNone. Any fgType other than COLOR, not only IMAGE,
        // selects fgImage.
        val fgArea = MainActivity.obj.currentArea()?.fgGlow()
        (requireView().findViewById(R.id.fgSwitchs) as RadioGroup).check(
            when (fgArea) {
                null -> R.id.fgNone
                else -> when (fgArea.fgType) {
                    GlowArea.FG_TYPE.COLOR.value -> R.id.fgColor
                    else -> R.id.fgImage
                }
            }
        )
        // Runs while the listeners are still null, so filling in the preview and speed here does
        // not trigger saving.
        updateFgUi()

        // The same mapping as for the foreground: no glow selects bgNone, GRAPH selects bgGraph,
        // and every other bgType selects bgImage.
        val bgArea = MainActivity.obj.currentArea()?.bgGlow()
        (requireView().findViewById(R.id.bgSwitchs) as RadioGroup).check(
            when (bgArea) {
                null -> R.id.bgNone
                else -> when (bgArea.bgType) {
                    GlowArea.BG_TYPE.GRAPH.value -> R.id.bgGraph
                    else -> R.id.bgImage
                }
            }
        )
        updateBgUi()

        (requireView().findViewById(R.id.fgSwitchs) as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            val area = MainActivity.obj.currentArea()
            // The existing foreground glow is always removed first. Choosing fgNone matches no
            // branch below, so the area ends up with no foreground glow.
            area.program.removeArea(area.fgGlow())
            when (checkedId) {
                R.id.fgColor -> createGlow(area, true, GlowArea.FG_TYPE.COLOR.value)
                R.id.fgImage -> createGlow(area, true, GlowArea.FG_TYPE.IMAGE.value)
            }
            // Saving happens before the UI is refreshed, and for every choice including none.
            App.saveScreen()
            updateFgUi()
            updateAreaView()
        }
        (requireView().findViewById(R.id.fgSpeed) as IndicatorSeekBar).setOnSeekChangeListener(
            object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    // When no foreground glow exists, the call is null-safe and the movement is
                    // ignored. Otherwise speed takes the raw progress, and the screen is saved on
                    // every step of the drag.
                    MainActivity.obj.currentArea().fgGlow()?.apply {
                        areaDescribe.speed = seekParams.progress
                        App.saveScreen()
                    }

                }
                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
            })

        (requireView().findViewById(R.id.bgSwitchs) as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            val area = MainActivity.obj.currentArea()
            // Works like the foreground switch: the old background glow is dropped, and a new one
            // is created only for bgGraph or bgImage.
            area.program.removeArea(area.bgGlow())
            when (checkedId) {
                R.id.bgGraph -> createGlow(area, false, GlowArea.BG_TYPE.GRAPH.value)
                R.id.bgImage -> createGlow(area, false, GlowArea.BG_TYPE.IMAGE.value)
            }
            App.saveScreen()
            updateBgUi()
            updateAreaView()
        }
        (requireView().findViewById(R.id.bgSpeed) as IndicatorSeekBar).setOnSeekChangeListener(
            object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    // Same as the foreground speed: nothing happens without a background glow, and
                    // each progress step is saved.
                    MainActivity.obj.currentArea().bgGlow()?.apply {
                        areaDescribe.speed = seekParams.progress
                        App.saveScreen()
                    }

                }
                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
            })
        (requireView().findViewById(R.id.bgFit) as Spinner).onItemSelectedListener =
            object : SimpleOnItemSelectedListener() {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    MainActivity.obj.currentArea().bgGlow()?.apply {
                        // Fit is stored as the spinner position itself, with no mapping.
                        bgFit = position
                        App.saveScreen()
                        // Changing the fit can turn tiling on or off, so the size, space and
                        // colour controls are shown or hidden right away.
                        switchBgTileUi(isTile())
                        updateAreaView()
                    }
                }
            }
        (requireView().findViewById(R.id.bgSize) as Spinner).onItemSelectedListener =
            object : SimpleOnItemSelectedListener() {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    MainActivity.obj.currentArea().bgGlow()?.apply {
                        // Converts the position to the stored value through GRAPH_SIZE. updateBgUi
                        // reverses this with fromValue(...).ordinal.
                        bgSize = GlowArea.GRAPH_SIZE.fromOrdinal(position).value
                        App.saveScreen()
                        updateAreaView()
                    }

                }
            }
        (requireView().findViewById(R.id.bgSpace) as Spinner).onItemSelectedListener =
            object : SimpleOnItemSelectedListener() {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    MainActivity.obj.currentArea().bgGlow()?.apply {
                        // Same mapping as size, through GRAPH_SPACE.
                        bgSpace = GlowArea.GRAPH_SPACE.fromOrdinal(position).value
                        App.saveScreen()
                        updateAreaView()
                    }
                }
            }
    }

    /**
     * Results other than RESULT_OK, such as a cancelled picker, change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the list under "URIS" and the chosen index under "POSITION",
            // which defaults to 0. If the list is missing, the method returns with nothing
            // changed.
            val imageNames = data!!.getStringArrayListExtra("URIS") ?: return
            val imageName = imageNames.get(data.getIntExtra("POSITION", 0))
            when (requestCode) {
                REQUEST_FG -> {
                    // Force-unwraps the glow, so the foreground glow must still exist when the
                    // result arrives. The preview is then loaded from the same string that was
                    // stored.
                    MainActivity.obj.currentArea().fgGlow()!!.uri = imageName
                    Glide.with(requireView().findViewById(R.id.fgStyle) as ImageView)
                        .load(imageName).into(requireView().findViewById(R.id.fgStyle) as ImageView)
                    App.saveScreen()
                    updateAreaView()
                }
                REQUEST_BG -> {
                    MainActivity.obj.currentArea().bgGlow()!!.uri = imageName
                    Glide.with(requireView().findViewById(R.id.bgStyle) as ImageView)
                        .load(imageName).into(requireView().findViewById(R.id.bgStyle) as ImageView)
                    App.saveScreen()
                    updateAreaView()
                }
            }
        }
    }

    /**
     * If the fragment has no context, this does nothing and the spinner is left without an
     * adapter.
     */
    private fun initSpinner(spinner: Spinner, res: Int) {
        context?.apply {
            ArrayAdapter.createFromResource(this, res, android.R.layout.simple_spinner_item).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinner.adapter = adapter
            }
        }
    }

    /**
     * The glow for the chosen side must already exist, otherwise the !! throws.
     */
    private fun startImagePickerActivity(isFg: Boolean) {
        val area = MainActivity.obj.currentArea()
        val glowArea: GlowArea = when (isFg) {
            true -> area.fgGlow()!!
            else -> area.bgGlow()!!
        }
        val intent = Intent(activity, ImagePickerActivity::class.java)
        // The picker receives the asset list from glowArea.dir() and a catalog URL, and sends back
        // a list under the same "URIS" key.
        intent.putStringArrayListExtra("URIS", listAssetUri(glowArea.dir()))
        intent.putExtra("CATALOG_URL", glowArea.catalogUrl())
        startActivityForResult(intent, when (isFg) {
            true -> REQUEST_FG
            else -> REQUEST_BG
        })
    }

    /**
     * Builds a GlowArea for area on the side given by isFg. The result is not returned or stored
     * here.
     */
    private fun createGlow(area: Area, isFg: Boolean, type: Int) {
        val glow = GlowArea(area, isFg)
        when (isFg) {
            // type goes into fgType or bgType only, depending on isFg.
            true -> glow.fgType = type
            else -> glow.bgType = type
        }
        // uri is set only after the type has been assigned.
        glow.uri = glow.defaultUri()
    }

    /**
     * Hides the foreground controls when there is no glow. Otherwise it loads the preview image
     * and sets the seek bar from the stored speed.
     */
    private fun updateFgUi() {
        var hasFg = true
        val glow = MainActivity.obj.currentArea()?.fgGlow()
        if (glow == null) {
            hasFg = false
        }
        switchFgUi(hasFg)
        if (hasFg) {
            Glide.with(requireView().findViewById(R.id.fgStyle) as ImageView)
                .load(glow!!.uri).into(requireView().findViewById(R.id.fgStyle) as ImageView)
            (requireView().findViewById(R.id.fgSpeed) as IndicatorSeekBar)
                .setProgress(glow.areaDescribe.speed.toFloat())
        }
    }

    /**
     * Copies the background glow into its controls. The tile-only controls are shown only when a
     * glow exists and isTile() is true.
     */
    private fun updateBgUi() {
        val glow = MainActivity.obj.currentArea().bgGlow()
        var hasBg = true
        if (glow == null) {
            hasBg = false
        }
        switchBgUi(hasBg, glow?.isTile() ?: false)
        if (hasBg) {
            Glide.with(requireView().findViewById(R.id.bgStyle) as ImageView)
                .load(glow?.uri).into(requireView().findViewById(R.id.bgStyle) as ImageView)
            (requireView().findViewById(R.id.bgSpeed) as IndicatorSeekBar)
                .setProgress(glow!!.areaDescribe.speed.toFloat())
            // setSelection is called only when the spinner's position differs from the stored
            // value.
            if ((requireView().findViewById(R.id.bgFit) as Spinner).selectedItemPosition != glow.bgFit) {
                (requireView().findViewById(R.id.bgFit) as Spinner).setSelection(glow.bgFit)
            }
            // Turns the stored size value back into a spinner position; this is the reverse of the
            // bgSize listener.
            val bgSizePos = GlowArea.GRAPH_SIZE.fromValue(glow.bgSize).ordinal
            if ((requireView().findViewById(R.id.bgSize) as Spinner).selectedItemPosition != bgSizePos) {
                (requireView().findViewById(R.id.bgSize) as Spinner).setSelection(bgSizePos)
            }
            val bgSpacePos = GlowArea.GRAPH_SPACE.fromValue(glow.bgSpace).ordinal
            if ((requireView().findViewById(R.id.bgSpace) as Spinner).selectedItemPosition != bgSpacePos) {
                (requireView().findViewById(R.id.bgSpace) as Spinner).setSelection(bgSpacePos)
            }
            // The colour swatch is refreshed only when a background glow exists.
            setBgGraphColorButton()
        }
    }

    /**
     * Every edit path ends here, so the area's preview reflects the change that was just saved.
     */
    fun updateAreaView() {
        val area = MainActivity.obj.currentArea()
        MainActivity.obj.updateAreaViewContent(area)
    }

    private fun switchFgUi(hasFg: Boolean) {
        val visibility = getVisibility(hasFg)
        (requireView().findViewById(R.id.fgStyleLabel) as TextView).visibility = visibility
        (requireView().findViewById(R.id.fgStyle) as ImageView).visibility = visibility
        (requireView().findViewById(R.id.fgSpeedLabel) as TextView).visibility = visibility
        (requireView().findViewById(R.id.fgSpeed) as IndicatorSeekBar).visibility = visibility
    }

    /**
     * The fit controls follow hasBg alone. The tile controls need both flags: with hasBg true and
     * isTile false, they are hidden.
     */
    private fun switchBgUi(hasBg: Boolean, isTile: Boolean) {
        val visibility = getVisibility(hasBg)
        (requireView().findViewById(R.id.bgStyleLabel) as TextView).visibility = visibility
        (requireView().findViewById(R.id.bgStyle) as ImageView).visibility = visibility
        (requireView().findViewById(R.id.bgSpeedLabel) as TextView).visibility = visibility
        (requireView().findViewById(R.id.bgSpeed) as IndicatorSeekBar).visibility = visibility
        (requireView().findViewById(R.id.bgFitLabel) as TextView).visibility = visibility
        (requireView().findViewById(R.id.bgFit) as Spinner).visibility = visibility
        switchBgTileUi(hasBg && isTile)
    }

    /**
     * Shows or hides everything that applies only to a tiled background: size, spacing and the
     * colour picker with its clear button.
     */
    private fun switchBgTileUi(hasBgTile: Boolean) {
        val visibility = getVisibility(hasBgTile)
        (requireView().findViewById(R.id.bgSize) as Spinner).visibility = visibility
        (requireView().findViewById(R.id.bgSizeLabel) as TextView).visibility = visibility
        (requireView().findViewById(R.id.bgSpace) as Spinner).visibility = visibility
        (requireView().findViewById(R.id.bgSpaceLabel) as TextView).visibility = visibility
        (requireView().findViewById(R.id.bgColor) as ImageView).visibility = visibility
        (requireView().findViewById(R.id.bgColorLabel) as TextView).visibility = visibility
        (requireView().findViewById(R.id.bgColorClear) as Button).visibility = visibility
    }

    /**
     * Unlike the inline listener in onViewCreated, this path saves and redraws but does not
     * repaint the swatch.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        MainActivity.obj.currentArea().bgGlow().bgColor = color
        App.saveScreen()
        updateAreaView()
    }

    override fun onDialogDismissed(dialogId: Int) {}

    /**
     * COLOR_NONE shows the rect_stroke_black outline; any other value fills the button with that
     * colour.
     */
    fun setBgGraphColorButton() {
        val bgColor = MainActivity.obj.currentArea().bgGlow().bgColor
        if (bgColor == GlowArea.COLOR_NONE) {
            (requireView().findViewById(R.id.bgColor) as ImageView).setBackgroundResource(
                R.drawable.rect_stroke_black
            )
        } else {
            (requireView().findViewById(R.id.bgColor) as ImageView).setBackgroundColor(bgColor);
        }
    }

    /**
     * Hidden controls use GONE, not INVISIBLE, so they take up no layout space.
     */
    private fun getVisibility(isVisible: Boolean) = when (isVisible) {
        true -> View.VISIBLE
        else -> View.GONE
    }
}
