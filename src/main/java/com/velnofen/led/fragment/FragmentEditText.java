/*
 * Hosts three child fragments in a ViewPager under a three-tab header with a sliding indicator
 * line. onCreateView inflates the layout, then initView builds the pager and its listeners, and
 * initTabLineWidth sizes the line to a third of the screen width. Page scrolls move the line's
 * left margin, page selection recolours the tab labels and shows one marker, and tab clicks switch
 * pages. newInstance keeps some arguments in static fields shared by every instance, so each call
 * overwrites what earlier calls stored.
 */
package com.velnofen.led.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.adapter.FragmentEditTextAdapter;
import com.velnofen.led.adapter.FragmentEditTextViewpagerAdapter;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.view.DragScaleView_Text;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentEditText extends Fragment implements View.OnClickListener {
	
	private static final String TAG = "AndroidDemos.SlideTabs1";
	private TextView mTabChatTv_text;
	private TextView mTabFriendTv_text;
	private TextView mTabContactsTv_text;
	private ImageView mTabLineIv;
	private ViewPager mPageVp;
	private FragmentEditTextAdapter mFragmentAdapter;
	RelativeLayout layout_id_tab_chat_ll;
	RelativeLayout layout_id_tab_friend_ll;
	RelativeLayout layout_id_tab_contacts_ll;
	TextView tv1,tv2,tv3;
	private Fragment_EditText_1 fragment1;
	private Fragment_EditText_2 fragment2;
	private Fragment_EditText_3 fragment3;
	private String[] addresses = { "first", "second", "third" };
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * 屏幕的宽度
	 */
	private int screenWidth;
	/**
	 * 当前选中的tab索引
	 */
	private int currentIndex;
	private TabHost mTabHost;
	static int _type=0;
	static int _programid=0;
	static int _areaid=0;
	ViewPager viewPager;
	Button btn_fontstyle_set;
	static DragScaleView_Text _dsv;
	static JSONObject _obj;
	ACache cache;
	Handler _handler;
	FragmentEditTextViewpagerAdapter adapter;

	View rootView;
	public FragmentEditText(){}
	public FragmentEditText(MainActivity launcherActivity)
	{
		_context=launcherActivity;
	}
	
	/**
	 * name, programid and areaid go into the Bundle; dsv and obj are kept only in static fields,
	 * which the next call replaces.
	 */
	public static FragmentEditText newInstance(int programid,String name, int areaid, DragScaleView_Text dsv,JSONObject obj) {
	    
		FragmentEditText fragment = new FragmentEditText();
	    Bundle args = new Bundle();
	    args.putString("name", name);
	    args.putInt("programid", programid);
	    args.putInt("areaid", areaid);

	    _dsv=dsv;
	    _programid=programid;
	    _obj=obj;
	    _areaid=areaid;
		
	    fragment.setArguments(args);
	    return fragment;
	  }
  
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.fragment_edit_text, container, false);
		cache = ACache.get(getActivity());
		initView();
		// Must follow initView, which looks up the mTabLineIv that this method resizes.
		initTabLineWidth();
		initData();
		initListener();
		return rootView;
	}

	private void initView() {
		System.out.println("///init FragmentEditText");
		mTabContactsTv_text = (TextView) rootView.findViewById(R.id.id_contacts_tv_text);
		mTabChatTv_text = (TextView) rootView.findViewById(R.id.id_chat_tv_text);
		mTabFriendTv_text = (TextView) rootView.findViewById(R.id.id_friend_tv_text);
		mTabLineIv = (ImageView) rootView.findViewById(R.id.id_tab_line_iv);
		
		//三种颜色图标
		tv1 = (TextView) rootView.findViewById(R.id.textView1);
		tv2 = (TextView) rootView.findViewById(R.id.textView2);
		tv3=(TextView) rootView.findViewById(R.id.textView3);
		mPageVp = (ViewPager) rootView.findViewById(R.id.id_page_vp_text);

		fragment1 = new Fragment_EditText_1();
		fragment2 = new Fragment_EditText_2();
		fragment3 = new Fragment_EditText_3();
		// Clearing first keeps exactly three pages if onCreateView runs again on the same
		// instance, since mFragmentList outlives the view.
		mFragmentList.clear();
		mFragmentList.add(fragment1);
		mFragmentList.add(fragment2);
		mFragmentList.add(fragment3);
		// The child fragment manager ties the three pages to this fragment's lifecycle rather than
		// the activity's.
		mFragmentAdapter = new FragmentEditTextAdapter(getChildFragmentManager(),mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
		//ViewPager的监听事件
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				//添加动画的View
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				//输出下位移的比例
				Log.e("offset:", offset + "");
				// The line starts at currentIndex thirds and moves offset thirds toward the
				// neighbour: with screenWidth 1080, currentIndex 1 and position 1 at offset 0.5,
				// the margin is 0.5*360 + 360 = 540. Moving back uses -(1 - offset), so 1->0 at
				// offset 0.25 gives -0.75*360 + 360 = 90. Other pairs leave leftMargin as it was.
				if (currentIndex == 0 && position == 0)// 0->1
				{
					// screenWidth * 1.0 keeps the moving part in double, while screenWidth / 3 is
					// integer division, e.g. 1000 / 3 = 333.
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 1 && position == 0) // 1->0
				{
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 1 && position == 1) // 1->2
				{
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				} else if (currentIndex == 2 && position == 1) // 2->1
				{
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				}

				// Setting the params again requests a new layout, so the margin change shows on
				// screen.
				mTabLineIv.setLayoutParams(lp);
			}

			
			//选中事件
			@Override
			public void onPageSelected(int position) {
				// Resetting first leaves just one blue label and one visible marker for pages 0 to
				// 2.
				resetTextView();
				switch (position) {
				case 0:
					mTabChatTv_text.setTextColor(Color.BLUE);
					tv1.setVisibility(View.VISIBLE);
					break;
				case 1:
					mTabFriendTv_text.setTextColor(Color.BLUE);
					tv2.setVisibility(View.VISIBLE);
					break;
				case 2:
					mTabContactsTv_text.setTextColor(Color.BLUE);
					tv3.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				// onPageScrolled reads currentIndex to know which tab the line starts from, so it
				// must hold the last selected page.
				currentIndex = position;
			}
		});
		//聊天的监听事件
		layout_id_tab_chat_ll = (RelativeLayout) rootView.findViewById(R.id.id_tab_chat_ll_text);
		layout_id_tab_chat_ll.setOnClickListener(this);
		//联系人的监听事件
		layout_id_tab_friend_ll = (RelativeLayout) rootView.findViewById(R.id.id_tab_friend_ll_text);
		layout_id_tab_friend_ll.setOnClickListener(this);
		layout_id_tab_contacts_ll = (RelativeLayout) rootView.findViewById(R.id.id_tab_contacts_ll_text);
		layout_id_tab_contacts_ll.setOnClickListener(this);
	}

	/**
	 * 初始化滚动条的宽度
	 */
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		
		//获取屏幕的显示尺寸
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
	
		// The width is screenWidth / 3 in whole pixels, e.g. 1080 gives 360, the same step the
		// scroll math moves the line by.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		//设置滚动条的宽度为屏幕的三分之一
		lp.width = screenWidth / 3;

		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * 重置所有标签的字体颜色并隐藏指示器
	 */
	private void resetTextView() {
		mTabChatTv_text.setTextColor(Color.BLACK);
		mTabFriendTv_text.setTextColor(Color.BLACK);
		mTabContactsTv_text.setTextColor(Color.BLACK);
		tv1.setVisibility(View.INVISIBLE);
		tv2.setVisibility(View.INVISIBLE);
		tv3.setVisibility(View.INVISIBLE);
		
	}

	private void initData() {
		
	}


	public void initListener() {
		 
	}


	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onClick(View v) {
		// A tap only changes the pager item; label colours and currentIndex then update through
		// onPageSelected.
		switch (v.getId()) {
		case R.id.id_tab_chat_ll_text:

			mPageVp.setCurrentItem(0);
			break;

		case R.id.id_tab_friend_ll_text:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.id_tab_contacts_ll_text:
			mPageVp.setCurrentItem(2);
			break;

		}
	}
	/**
	 * Set only by the MainActivity constructor, so it is null in instances made through
	 * newInstance or the no-argument constructor.
	 */
	Context _context;
}
