/*
 * Edits the text area that MainActivity.obj reports as current. onViewCreated wires three buttons
 * that open the text editor, the font picker and a fade picker. Each onResume detaches the
 * listeners, copies the area's values into the rotate switch, the labels and the seek bars, then
 * attaches the listeners again. Seek bars and their plus/minus buttons reach the area's properties
 * by reflection on the names passed to listenNumber. Every change is saved with App.saveScreen and
 * then redrawn with updateAreaViewContent.
 */
package com.soldanor.led.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import androidx.fragment.app.Fragment
import com.soldanor.led.R
import com.soldanor.led.activity.FontSelectActivity
import com.soldanor.led.activity.ImagePickerActivity
import com.soldanor.led.activity.MainActivity
import com.soldanor.led.activity.TextEditActivity
import com.soldanor.led.app.App
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class TextFragment:Fragment() {
    /**
     * Tells onActivityResult which launched activity has returned, so each value must be unique.
     */
    enum class RequestCode(val value:Int) {
        EDIT_TEXT(0),
        FONT_FAMILY(1),
        FADE_TYPE(2),
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.text_fragment_layout, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.edit).setOnClickListener {
            val intent = Intent(activity,TextEditActivity::class.java)
            startActivityForResult(intent,RequestCode.EDIT_TEXT.value)
        }

        view.findViewById<Button>(R.id.font_family).setOnClickListener {
            val intent = Intent(activity,FontSelectActivity::class.java)
            startActivityForResult(intent,RequestCode.FONT_FAMILY.value)
        }

        view.findViewById<Button>(R.id.fade_type).setOnClickListener {
            val intent = Intent(activity, ImagePickerActivity::class.java)
            // Each fade_thumbs entry becomes an asset URI under the fade folder. URIS and LABELS
            // go to the picker as lists matched by index, and the position it returns is later
            // used to index App.fadeTypeCoreValues, so fade_thumbs, fade_types and
            // fadeTypeCoreValues must share the same order and length.
            val thumbs = resources.getStringArray(R.array.fade_thumbs).map {
                "file:///android_asset/fade/$it"
            }
            intent.putStringArrayListExtra("URIS", ArrayList(thumbs))
            val labels = ArrayList<String>(resources.getStringArray(R.array.fade_types).asList())
            intent.putStringArrayListExtra("LABELS",labels)

            startActivityForResult(intent,RequestCode.FADE_TYPE.value)
        }
    }

    override fun onResume() {
        super.onResume()

        // With no current text area, nothing is refreshed and the listeners from the previous
        // resume stay attached.
        val textArea = MainActivity.obj.currentTextArea() ?: return

        fontFamily2Ui()

        // The listener is removed before isChecked is set, so that restoring the stored value does
        // not run the handler, which would save the screen and redraw.
        requireView().findViewById<Switch>(R.id.rotate).setOnCheckedChangeListener(null)
        requireView().findViewById<Switch>(R.id.rotate).isChecked = textArea.isExtra_rotatetxt
        requireView().findViewById<Switch>(R.id.rotate).setOnCheckedChangeListener { compoundButton, b ->
            MainActivity.obj.currentTextArea()?.isExtra_rotatetxt = b
            // rotated text switches to fade type 4
            if (b) {
                // Index 4 selects both the core value in setFadeType and the matching label from
                // fade_types below.
                setFadeType(4)
                requireView().findViewById<Button>(R.id.fade_type).text = resources.getStringArray(R.array.fade_types)[4]
            }
            App.saveScreen()
            MainActivity.obj.updateAreaViewContent(MainActivity.obj.currentArea())
        }

        // All seek listeners are detached before setProgress is called, so restoring values from
        // the area does not write them back, save or redraw.
        requireView().findViewById<IndicatorSeekBar>(R.id.font_size).setOnSeekChangeListener(null)
        requireView().findViewById<IndicatorSeekBar>(R.id.letter_space).setOnSeekChangeListener(null)
        requireView().findViewById<IndicatorSeekBar>(R.id.line_space).setOnSeekChangeListener(null)
        requireView().findViewById<IndicatorSeekBar>(R.id.ver_offset).setOnSeekChangeListener(null)
        requireView().findViewById<IndicatorSeekBar>(R.id.ver_scale).setOnSeekChangeListener(null)
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_speed).setOnSeekChangeListener(null)
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_stay).setOnSeekChangeListener(null)

        requireView().findViewById<IndicatorSeekBar>(R.id.font_size).setProgress(textArea.extra_fontsize.toFloat())
        requireView().findViewById<IndicatorSeekBar>(R.id.letter_space).setProgress(textArea.letterSpace.toFloat())
        requireView().findViewById<IndicatorSeekBar>(R.id.line_space).setProgress(textArea.lineSpace.toFloat())
        requireView().findViewById<IndicatorSeekBar>(R.id.ver_offset).setProgress(textArea.extra_offset_vertical.toFloat())
        requireView().findViewById<IndicatorSeekBar>(R.id.ver_scale).setProgress(textArea.verticalScaleFactor.toFloat())

        val fadeTypes = resources.getStringArray(R.array.fade_types)
        // Looks up the stored extra_entermode in fadeTypeCoreValues; the index of the match picks
        // the label. If no value matches, the button keeps whatever text it had.
        for (index in App.fadeTypeCoreValues.indices) {
            if (App.fadeTypeCoreValues[index] == textArea.extra_entermode) {
                requireView().findViewById<Button>(R.id.fade_type).text = fadeTypes[index]
                break
            }
        }
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_speed).setProgress(textArea.extra_speed.toFloat())
        // Entermode 1 needs a stay of at least 1, so the minimum is raised for that mode;
        // setFadeType applies the same rule.
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_stay).min =
            if (textArea.extra_entermode == 1) 1f else 0f
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_stay).setProgress(textArea.extra_delay.toFloat())

        // Each name must match a get/set pair on the text area's class, for example
        // "Extra_fontsize" leads to getExtra_fontsize and setExtra_fontsize. The last argument is
        // the step of the minus and plus buttons.
        listenNumber("Extra_fontsize", requireView().findViewById(R.id.font_size),
            requireView().findViewById(R.id.font_size_decrease),
            requireView().findViewById(R.id.font_size_increase),1f)

        listenNumber("LetterSpace", requireView().findViewById(R.id.letter_space),
            requireView().findViewById(R.id.letter_space_decrease),
            requireView().findViewById(R.id.letter_space_increase),0.1f)

        listenNumber("LineSpace", requireView().findViewById(R.id.line_space),
            requireView().findViewById(R.id.line_space_decrease),
            requireView().findViewById(R.id.line_space_increase),1f)

        listenNumber("Extra_offset_vertical", requireView().findViewById(R.id.ver_offset),
            requireView().findViewById(R.id.ver_offset_decrease),
            requireView().findViewById(R.id.ver_offset_increase),1f)

        listenNumber("VerticalScaleFactor", requireView().findViewById(R.id.ver_scale),
            requireView().findViewById(R.id.ver_scale_decrease),
            requireView().findViewById(R.id.ver_scale_increase),0.1f)

        listenNumber("Extra_speed", requireView().findViewById(R.id.fade_speed),
            requireView().findViewById(R.id.fade_speed_decrease),
            requireView().findViewById(R.id.fade_speed_increase),1f)

        listenNumber("Extra_delay", requireView().findViewById(R.id.fade_stay),
            requireView().findViewById(R.id.fade_stay_decrease),
            requireView().findViewById(R.id.fade_stay_increase),1f)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == RequestCode.EDIT_TEXT.value){
            // onResume is called directly to reload every control from the edited area, whatever
            // resultCode the editor returned.
            onResume()
            MainActivity.obj.updateAreaViewContent(MainActivity.obj.currentArea())
        }

        else
        if (requestCode == RequestCode.FONT_FAMILY.value){
            // A cancelled pick or a missing result leaves the font unchanged.
            if (resultCode != RESULT_OK || data == null)return

            MainActivity.obj.currentTextArea()?.let {
                val fonts = App.loadFontsList(context)
                // The position defaults to 0 when the extra is absent. It indexes keyList and
                // valueList together: the key is stored on the area and the matching value becomes
                // the button label.
                val position = data.getIntExtra("EXTRA_POSITION",0)

                it.setExtra_fontfamily(fonts.keyList[position])
                requireView().findViewById<Button>(R.id.font_family).text = fonts.valueList[position]

                App.saveScreen()
                MainActivity.obj.updateAreaViewContent(MainActivity.obj.currentArea())
            }
        }else
        if (requestCode == RequestCode.FADE_TYPE.value){
            if (resultCode != RESULT_OK || data == null)return
            // The label comes from the list the picker sends back, not from resources, so the text
            // shown matches what the user picked.
            val label = data.getStringArrayListExtra("LABELS")?:return

            val position = data.getIntExtra("POSITION",0)
            setFadeType(position)
            requireView().findViewById<Button>(R.id.fade_type).text = label[position]

            App.saveScreen()
            MainActivity.obj.updateAreaViewContent(MainActivity.obj.currentArea())
        }

    }

    /**
     * Turns a picker position into a core entermode and stores it. The position must lie within
     * fadeTypeCoreValues. Example: if the chosen core value is 1 and extra_delay is 0, the delay
     * becomes 1 and the stay bar's minimum becomes 1; for any other value the minimum returns to 0
     * and the delay is not changed.
     */
    private fun setFadeType(position:Int){
        MainActivity.obj.currentTextArea()?.let{
            val entermode = App.fadeTypeCoreValues[position]
            it.extra_entermode = entermode
            val isR = entermode == 1
            if(isR && it.extra_delay == 0){
                it.extra_delay = 1
            }
            requireView().findViewById<IndicatorSeekBar>(R.id.fade_stay).min =
                if (isR)1f else 0f
        }
    }


    /**
     * Reads the current value through the getter named "get" plus name, adds step (negative for
     * the minus button) and moves the seek bar. Example: a LetterSpace of 1.0 with step -0.1 moves
     * the bar to 0.9. A getter returning neither Int nor Float makes the click do nothing. The
     * click does not write to the area itself.
     */
    private fun setNumberButtonListener(name:String, seekBar: IndicatorSeekBar, button: ImageView, step:Float){
        button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                MainActivity.obj.currentTextArea()?.let{
                    val result = it::class.java.getMethod("get$name").invoke(it)
                    if (result is Int){
                        seekBar.setProgress(result + step)
                    }else if(result is Float){
                        seekBar.setProgress(result + step)
                    }
                }
            }
        })
    }

    private fun listenNumber(name:String, seekBar: IndicatorSeekBar, decrease: ImageView, increase:ImageView, step:Float){
        seekBar.setOnSeekChangeListener(object :OnSeekChangeListener{
            override fun onSeeking(seekParams: SeekParams) {
                MainActivity.obj.currentTextArea()?.let{
                    // Tries an Int setter first. If the lookup or the call throws, it uses the
                    // Float setter with the bar's float progress, so properties such as
                    // VerticalScaleFactor get their fractional value.
                    try {
                        it::class.java.getMethod("set$name",Int::class.java).invoke(it,seekParams.progress)
                    }catch (e:Exception){
                        it::class.java.getMethod("set$name",Float::class.java).invoke(it,seekParams.progressFloat)
                    }
                    // Saves and redraws on every seeking event, not only when the drag stops.
                    App.saveScreen()
                    MainActivity.obj.updateAreaViewContent(it)
                }
            }
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        })
        // The minus button receives the negated step, so both buttons share one handler.
        setNumberButtonListener(name,seekBar,decrease,-step)
        setNumberButtonListener(name,seekBar,increase,step)
    }

    private fun fontFamily2Ui(){
        MainActivity.obj.currentTextArea()?.let{
            val fonts = App.loadFontsList(context)
            // If the stored font key has no label, the label of the "default" entry is shown
            // instead.
            requireView().findViewById<Button>(R.id.font_family).text = fonts.getValue(it.extra_fontfamily)?:fonts.getValue("default")
        }
    }

}
