/*
 * Edits the image list of the slide area returned by MainActivity.obj.currentSlideArea(), shown as
 * a horizontal RecyclerView with multi-selection. Each toolbar button acts on the selected items
 * when a selection exists, and otherwise on the single item at the slide area view's page index.
 * Every edit changes the shared items list, calls App.saveScreen() and then refreshes the adapter
 * or the slide area view. The image picker and the fade type list return through onActivityResult,
 * keyed by RequestCode. onResume copies the area's fade settings into the button and seek bars,
 * and it needs onViewCreated to have built the adapter first.
 */
package com.soldanor.led.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldanor.led.R
import com.soldanor.led.activity.BaseStringListActivity
import com.soldanor.led.activity.MainActivity
import com.soldanor.led.app.App
import com.soldanor.led.bean.json.Area
import com.soldanor.led.bean.json.PictureFuse
import com.soldanor.led.bean.json.SlideArea
import com.soldanor.led.common.MatisseGlide4Engine
import com.soldanor.led.util.StrUtil
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

class SlideFragment : Fragment() {
    /**
     * onActivityResult tells the two returning screens apart by these values.
     */
    enum class RequestCode(val value: Int) {
        PICK_IMAGE(1),
        FADE_TYPE(2)
    }

    /**
     * Assigned in onViewCreated. onResume and every click handler read it, so none of them may run
     * before the view exists.
     */
    lateinit var adapter: SlideRecycleViewAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.slide_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.images).apply {
            setHasFixedSize(true)
        }
        requireView().findViewById<RecyclerView>(R.id.images).apply {
            layoutManager = LinearLayoutManager(this@SlideFragment.context, LinearLayoutManager.HORIZONTAL, false)
            this@SlideFragment.adapter = SlideRecycleViewAdapter()
            this.adapter = this@SlideFragment.adapter

            // Keys are stored as Longs, and the handlers below call isSelected with items[i].id,
            // so the keys this tracker holds are expected to match item ids. Any number of items
            // may be selected.
            val tracker = SelectionTracker.Builder(
                "slide_selection",
                this,
                RecyclerViewIdKeyProvider(this),
                SlideItemDetailsLookup(this),
                StorageStrategy.createLongStorage()).withSelectionPredicate(
                    SelectionPredicates.createSelectAnything())
                .build()
            this@SlideFragment.adapter.tracker = tracker
        }
        requireView().findViewById<ImageView>(R.id.add).apply {
            setOnClickListener {
                // Up to nine images can be chosen, with numbered picks. The paths come back in
                // onActivityResult under PICK_IMAGE.
                Matisse.from(this@SlideFragment)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(9)
                    .imageEngine(MatisseGlide4Engine())
                    .forResult(RequestCode.PICK_IMAGE.value)
            }
        }
        requireView().findViewById<ImageView>(R.id.del).apply {
            setOnClickListener {
                val slideArea = MainActivity.obj.currentSlideArea()
                val items = slideArea.items
                if (items.isEmpty()) return@setOnClickListener
                val slideAreaView = slideArea.slideAreaView()
                // With nothing selected, only the item on the current page is removed.
                // pageIndexValid() keeps removeAt from going out of range.
                if (!adapter.tracker!!.hasSelection()) {
                    if (!slideAreaView.pageIndexValid()) return@setOnClickListener
                    items.removeAt(slideAreaView.getPageIndex())
                }
                else {
                    // The loop runs backwards so each removal shifts only indices already visited.
                    // For [A,B,C] with A and C selected, i=2 removes C, i=1 keeps B and i=0
                    // removes A, leaving [B].
                    for (i in items.size - 1 downTo 0) {
                        if (adapter.tracker!!.isSelected(items[i].id)) {
                            items.removeAt(i)
                        }
                    }
                }
                App.saveScreen()
                adapter.notifyDataSetChanged()
                slideAreaView.setPageIndex(slideAreaView.getPageIndex())
                slideAreaView.invalidate()
                // The tracker is cleared because the ids it holds may belong to items that were
                // just removed.
                adapter.tracker!!.clearSelection()
            }
        }
        requireView().findViewById<ImageView>(R.id.left).apply {
            setOnClickListener {
                val slideArea = MainActivity.obj.currentSlideArea()
                val items = slideArea.items
                if (items.isEmpty()) return@setOnClickListener
                val slideAreaView = slideArea.slideAreaView()
                if (!adapter.tracker!!.hasSelection()) {
                    if (!slideAreaView.pageIndexValid()) return@setOnClickListener
                    // The first item cannot move further left.
                    if (slideAreaView.getPageIndex() == 0) return@setOnClickListener
                    // The current item swaps with its left neighbour. lastPage() is then called so
                    // the view follows it to its index, one lower.
                    val removed = items.removeAt(slideAreaView.getPageIndex())
                    items.add(slideAreaView.getPageIndex() - 1, removed)
                    slideAreaView.lastPage()
                }
                else {
                    // A selected item moves left only if its left neighbour is unselected, so a
                    // selected run moves as one block and a run that starts at index 0 stays put.
                    // For [A,B,C,D] with C and D selected, i=2 gives [A,C,B,D], then i=3 sees B
                    // unselected before D, giving [A,C,D,B].
                    for (i in 1 until items.size) {
                        if (adapter.tracker!!.isSelected(items[i].id) && !adapter.tracker!!.isSelected(items[i - 1].id)) {
                            val removed = items.removeAt(i)
                            items.add(i - 1, removed)
                        }
                    }
                }
                App.saveScreen()
                adapter.notifyDataSetChanged()
                slideAreaView.setPageIndex(slideAreaView.getPageIndex())
            }
        }
        requireView().findViewById<ImageView>(R.id.right).apply {
            setOnClickListener {
                val slideArea = MainActivity.obj.currentSlideArea()
                val items = slideArea.items
                if (items.isEmpty()) return@setOnClickListener
                val slideAreaView = slideArea.slideAreaView()
                if (!adapter.tracker!!.hasSelection()) {
                    if (!slideAreaView.pageIndexValid()) return@setOnClickListener
                    // The last item cannot move further right.
                    if (slideAreaView.getPageIndex() == items.size - 1) return@setOnClickListener
                    val removed = items.removeAt(slideAreaView.getPageIndex())
                    items.add(slideAreaView.getPageIndex() + 1, removed)
                    slideAreaView.nextPage()
                }
                else {
                    // This mirrors the left move but scans from the right end, so a selected run
                    // shifts one step right as a whole. For [A,B,C,D] with A and B selected, i=1
                    // gives [A,C,B,D], then i=0 gives [C,A,B,D].
                    for (i in items.size - 2 downTo 0) {
                        if (adapter.tracker!!.isSelected(items[i].id) && !adapter.tracker!!.isSelected(items[i + 1].id)) {
                            val removed = items.removeAt(i)
                            items.add(i + 1, removed)
                        }
                    }

                }
                App.saveScreen()
                adapter.notifyDataSetChanged()
                slideAreaView.setPageIndex(slideAreaView.getPageIndex())
            }
        }
        requireView().findViewById<ImageView>(R.id.scale).apply {
            setOnClickListener {
                val slideArea = MainActivity.obj.currentSlideArea()
                val items = slideArea.items
                if (items.isEmpty()) return@setOnClickListener
                val slideAreaView = slideArea.slideAreaView()
                if (!adapter.tracker!!.hasSelection()) {
                    if (!slideAreaView.pageIndexValid()) return@setOnClickListener
                    val item = items[slideAreaView.getPageIndex()]
                    // scale is an index into PictureFuse.SCALE_TYPES that wraps to 0 past the end.
                    // With three entries it steps 0, 1, 2, 0. The order is unchanged, so no
                    // adapter notify is needed, only a redraw.
                    item.scale++
                    if (item.scale >= PictureFuse.SCALE_TYPES.size) {
                        item.scale = 0
                    }
                }
                else {
                    for (i in 0 until items.size) {
                        if (adapter.tracker!!.isSelected(items[i].id)) {
                            val item = items[i]
                            item.scale++
                            if (item.scale >= PictureFuse.SCALE_TYPES.size) {
                                item.scale = 0
                            }
                        }
                    }
                }
                App.saveScreen()
                slideAreaView.setPageIndex(slideAreaView.getPageIndex())
                slideAreaView.invalidate()
            }
        }
        requireView().findViewById<ImageView>(R.id.rotate).apply {
            setOnClickListener {
                val slideArea = MainActivity.obj.currentSlideArea()
                val items = slideArea.items
                if (items.isEmpty()) return@setOnClickListener
                val slideAreaView = slideArea.slideAreaView()
                if (!adapter.tracker!!.hasSelection()) {
                    if (!slideAreaView.pageIndexValid()) return@setOnClickListener
                    val item = items[slideAreaView.getPageIndex()]
                    // Rotation goes in 90-degree steps and 360 resets to 0, so a value of 0, 90,
                    // 180 or 270 stays in that set.
                    item.rotate += 90
                    if (item.rotate == 360) {
                        item.rotate = 0
                    }
                }
                else {
                    for (i in 0 until items.size) {
                        if (adapter.tracker!!.isSelected(items[i].id)) {
                            val item = items[i]
                            item.rotate += 90
                            if (item.rotate == 360) {
                                item.rotate = 0
                            }
                        }
                    }
                }
                App.saveScreen()
                slideAreaView.setPageIndex(slideAreaView.getPageIndex())
                slideAreaView.invalidate()
            }
        }
        requireView().findViewById<ImageView>(R.id.mirror).apply {
            setOnClickListener {
                val slideArea = MainActivity.obj.currentSlideArea()
                val items = slideArea.items
                if (items.isEmpty()) return@setOnClickListener
                val slideAreaView = slideArea.slideAreaView()
                if (!adapter.tracker!!.hasSelection()) {
                    if (!slideAreaView.pageIndexValid()) return@setOnClickListener
                    val idx = slideAreaView.getPageIndex()
                    items[idx].mirror = !items[idx].mirror
                }
                else {
                    for (i in 0 until items.size) {
                        if (adapter.tracker!!.isSelected(items[i].id)) {
                            items[i].mirror = !items[i].mirror
                        }
                    }
                }
                App.saveScreen()
                slideAreaView.setPageIndex(slideAreaView.getPageIndex())
                slideAreaView.invalidate()
            }
        }
        requireView().findViewById<Button>(R.id.fade_type).apply {
            setOnClickListener {
                // The list screen receives the fade type names and a flag to close on click. It
                // hands back the list and the chosen position, which onActivityResult reads under
                // FADE_TYPE.
                val i = Intent(this@SlideFragment.context, BaseStringListActivity::class.java).apply {
                    this.putExtra("EXTRA_CLICK_CLOSE", true)
                    this.putStringArrayListExtra("EXTRA_STRING_LIST", StrUtil.toList(this@SlideFragment.resources.getStringArray(R.array.fade_types)))
                }
                // The fragment's: inside apply, a bare call would take the Button's hidden one.
                this@SlideFragment.startActivityForResult(i, RequestCode.FADE_TYPE.value)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // With no current slide area, the button text, the bar values and the bar listeners are
        // all left untouched.
        val slideArea = MainActivity.obj.currentSlideArea() ?: return
        adapter.notifyDataSetChanged()

        // fade_types and App.fadeTypeCoreValues are read as parallel arrays. The index whose core
        // value equals extra_entermode picks the label, and if none matches, the button keeps its
        // old text.
        run {
            for (i in App.fadeTypeCoreValues.indices) {
                if (App.fadeTypeCoreValues[i] == slideArea.extra_entermode) {
                    val s = resources.getStringArray(R.array.fade_types)
                    requireView().findViewById<Button>(R.id.fade_type).apply {
                        text = s[i]
                    }
                    break
                }
            }
        }
        // Listeners are removed before the bars move to the stored values. This stops those moves
        // from reaching onSeeking, which would write them back and save again; listenNumber
        // attaches fresh listeners afterwards.
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_speed).setOnSeekChangeListener(null)
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_stay).setOnSeekChangeListener(null)
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_speed).setProgress(slideArea.extra_speed.toFloat())
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_stay).setProgress(slideArea.extra_delay.toFloat())
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_speed).apply {
            // "Extra_speed" names the getExtra_speed/setExtra_speed pair that listenNumber reaches
            // by reflection, with a button step of 1.
            listenNumber("Extra_speed", this, requireView().findViewById<ImageView>(R.id.fade_speed_decrease), requireView().findViewById<ImageView>(R.id.fade_speed_increase), 1.0f)
        }
        requireView().findViewById<IndicatorSeekBar>(R.id.fade_stay).apply {
            listenNumber("Extra_delay", this, requireView().findViewById<ImageView>(R.id.fade_stay_decrease), requireView().findViewById<ImageView>(R.id.fade_stay_increase), 1.0f)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only OK results carrying data are handled. Null data returns before either request
        // branch.
        if (resultCode == Activity.RESULT_OK) {
            if (when (data) {
                    null -> {
                        true
                    }
                    else -> {
                        false
                    }
                }) return

            if (requestCode == RequestCode.PICK_IMAGE.value) {
                val slideArea = MainActivity.obj.currentSlideArea() ?: return
                // If the list was empty before the add, page 0 is selected afterwards so the first
                // new image shows.
                val needFocus = slideArea.items.isEmpty()
                // Each chosen path becomes a new item appended at the end, in the order the picker
                // returns them.
                for (file in Matisse.obtainPathResult(data)) {
                    val item = SlideArea.Item()
                    item.src = file
                    slideArea.items.add(item)
                }
                App.saveScreen()
                adapter.notifyDataSetChanged()
                if (needFocus) {
                    slideArea.slideAreaView().setPageIndex(0)
                }
            }
            else if (requestCode == RequestCode.FADE_TYPE.value) {
                // The returned list is the one sent out, so position indexes the chosen label. A
                // missing position falls back to 0, the first label.
                val lst = data!!.getStringArrayListExtra("EXTRA_STRING_LIST")
                val position = data.getIntExtra("EXTRA_POSITION", 0)
                setFadeType(lst!![position])

                App.saveScreen()
                MainActivity.obj.updateAreaViewContent(MainActivity.obj.currentSlideArea() as Area)
            }
        }
    }

    /**
     * The label is mapped back to its core value through its index in fade_types. A label not
     * found there changes nothing.
     */
    private fun setFadeType(fadeType: String) {
        val slideArea = MainActivity.obj.currentSlideArea() ?: return
        val fadeTypes = resources.getStringArray(R.array.fade_types)
        for (i in fadeTypes.indices) {
            if (fadeTypes[i] == fadeType) {
                val coreValue = App.fadeTypeCoreValues[i]

                slideArea.setExtra_entermode(coreValue)

                // Core value 1 requires a delay of at least 1, so a delay of 0 is raised to 1 and
                // the stay bar's minimum becomes 1. Any other mode resets the minimum to 0.
                val depend = coreValue == 1
                if (depend && slideArea.extra_delay == 0) {
                    slideArea.extra_delay = 1
                }
                requireView().findViewById<IndicatorSeekBar>(R.id.fade_stay).apply {
                    setMin(if (depend) 1f else 0f)
                }

                requireView().findViewById<Button>(R.id.fade_type).apply {
                    text = fadeType
                }
                break
            }
        }
    }

    /**
     * The button reads the current value through get$name, adds step (negative for decrease) and
     * moves the bar. It writes nothing to the area itself, so the value changes only through the
     * bar's listener. A getter returning neither Int nor Float makes the click do nothing.
     */
    private fun setNumberButtonListener(name: String, seekBar: IndicatorSeekBar, button: ImageView, step: Float) {
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val area = MainActivity.obj.currentSlideArea() ?: return
                val value = area.javaClass.getMethod("get$name").invoke(area)
                if (value is Int) {
                    seekBar.setProgress((value + step).toFloat())
                }
                else if (value is Float) {
                    seekBar.setProgress((value + step))
                }
            }
        })
    }

    private fun listenNumber(name: String, seekBar: IndicatorSeekBar, decrease: ImageView, increase: ImageView, step: Float) {
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                val area = MainActivity.obj.currentSlideArea() ?: return
                // The setter named by name takes an int or a float
                try {
                    // getMethod throws when no int setter exists, and the catch then tries a float
                    // setter. An exception thrown by the int invoke also falls through to the
                    // float attempt.
                    val method = area::class.java.getMethod("set$name", Int::class.java)
                    method.invoke(area, seekParams.progress)
                } catch (e: Exception) {
                    val method = area::class.java.getMethod("set$name", Float::class.java)
                    method.invoke(area, seekParams.progressFloat)
                }

                // Every seek event saves the screen and redraws the area, not only the final
                // position.
                App.saveScreen()
                MainActivity.obj.updateAreaViewContent(area as Area)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })
        // One step value serves both buttons, negated for decrease.
        setNumberButtonListener(name, seekBar, decrease, -step)
        setNumberButtonListener(name, seekBar, increase, step)
    }
}
