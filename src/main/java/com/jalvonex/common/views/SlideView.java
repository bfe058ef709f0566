/*
 * Builds a paged tab bar from a list of titles, four tabs to a page, inside a ViewPager taken from
 * the host activity's layout. The constructor splits the titles into pages and has one
 * SlideMenuLayout build a row of TextView tabs for each page, then wires the arrow images and the
 * adapter. Clicking a tab highlights it, clears the others on every page and passes its text to
 * the OnMenuChangeListener. The arrow buttons and swipes share pagerIndex, which onPageSelected
 * keeps in step with the pager and uses to show or hide each arrow. The activity must already have
 * set a layout holding ivPreviousButton, ivNextButton and slideMenu.
 */
package com.jalvonex.common.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class SlideView {

	/**
	 * Current page, stepped by the arrow listeners and reset from the pager on each page
	 * selection.
	 */
	private int pagerIndex = 0;
	/**
	 * Working copy that the constructor empties page by page; afterwards it holds only the titles
	 * of the last, partial page.
	 */
	private ArrayList<String> titles;
	private ArrayList<View> menuViews = null;
	private ViewPager viewPager = null;
	private ImageView imagePrevious = null;
	private ImageView imageNext = null;
	private Activity activity;
	private OnMenuChangeListener menuChangeListener = null;

	public SlideView(Activity act, ArrayList<String> list,
			SlideView.OnMenuChangeListener menuChangeListener) {
		super();

		this.activity = act;
		// The list is cloned because the paging loop removes from it, so the caller's list keeps
		// its contents. It must hold at least one title, since SlideMenuLayout reads the first
		// one.
		this.titles = (ArrayList<String>) list.clone();
		this.menuChangeListener = menuChangeListener;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		menuViews = new ArrayList<View>();
		// A single SlideMenuLayout builds every page, so its tab list and counter span all pages.
		// Its constructor already fires the listener with the first full title.
		SlideMenuLayout menu = new SlideMenuLayout(activity);
		// Splits the titles into full pages of four plus a remainder page. For 10 titles nod is 2,
		// giving pages of 4 and 4 and a third page with the 2 left over. For 8 titles the
		// remainder is empty and no extra page is added. Four or fewer titles make one page.
		if (titles.size() > 4) {
			int nod = titles.size() / 4;
			for (int i = 0; i < nod; i++) {
				ArrayList<String> title = new ArrayList<String>();
				for (int j = 0; j < 4; j++) {
					// Taking index 0 and then removing it walks the list from front to back, so
					// the titles keep their order across pages.
					title.add(titles.get(0));
					titles.remove(0);
				}
				menuViews.add(menu.getSlideMenuLinerLayout(title, screenWidth));
			}
			if (titles.size() != 0) {
				menuViews.add(menu.getSlideMenuLinerLayout(titles, screenWidth));
			}
		} else {
			menuViews.add(menu.getSlideMenuLinerLayout(titles, screenWidth));
		}
		imagePrevious = (ImageView) activity.findViewById(R.id.ivPreviousButton);
		imageNext = (ImageView) activity.findViewById(R.id.ivNextButton);
		imagePrevious.setOnClickListener(new ImagePreviousOnclickListener());
		imageNext.setOnClickListener(new ImageNextOnclickListener());
		// The next arrow is shown only when a second page exists.
		if (menuViews.size() > 1) {
			imageNext.setVisibility(View.VISIBLE);
		}
		viewPager = (ViewPager) activity.findViewById(R.id.slideMenu);
		viewPager.setAdapter(new SlideMenuAdapter());
		viewPager.setOnPageChangeListener(new SlideMenuChangeListener());

	}

	/**
	 * 菜单点击回调
	 */
	public interface OnMenuChangeListener {
		/**
		 * 菜单点击回调
		 */
		public void onMenuChange(String menuTag);
	}

	/**
	 * Builds the tab pages and handles tab clicks. menuList gathers the tabs of all pages, so one
	 * click can clear the highlight across the whole bar.
	 */
	class SlideMenuLayout {
		private Activity activity;
		private ArrayList<TextView> menuList = null;
		private TextView textView = null;
		int count = 0;

		public SlideMenuLayout(Activity activity) {
			super();
			this.activity = activity;
			menuList = new ArrayList<TextView>();
			slideMenuOnChange(titles.get(0));
		}

		public View getSlideMenuLinerLayout(
				ArrayList<String> menuTextViews, int layoutWidth) {
			LinearLayout menuLinerLayout = new LinearLayout(activity);
			menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			menuLinerLayoutParames.gravity = Gravity.CENTER;
			for (int i = 0; i < menuTextViews.size(); i++) {
				TextView tvMenu = new TextView(activity);
				// The tag keeps the full title, while the shown text is cut to four characters, so
				// "Settings" displays as "Sett".
				tvMenu.setTag(menuTextViews.get(i));
				// Each tab is a quarter of the screen width, so a page of four fills the width.
				tvMenu.setLayoutParams(new ViewGroup.LayoutParams(
						layoutWidth / 4, 36));
				tvMenu.setPadding(20, 5, 20, 5);
				if (menuTextViews.get(i).length() > 4) {
					tvMenu.setText(menuTextViews.get(i).substring(0, 4));
				} else {
					tvMenu.setText(menuTextViews.get(i));
				}
				tvMenu.setTextColor(Color.WHITE);
				tvMenu.setGravity(Gravity.CENTER);
				tvMenu.setOnClickListener(SlideMenuOnClickListener);
				count++;
				// count keeps rising across pages, so only the very first tab starts highlighted.
				if (count == 1) {
					tvMenu.setBackgroundResource(R.drawable.slidebar);
				}
				menuLinerLayout.addView(tvMenu, menuLinerLayoutParames);
				menuList.add(tvMenu);
			}
			return menuLinerLayout;
		}

		OnClickListener SlideMenuOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String menuTag = v.getTag().toString();
				String text_menu = "";
				// The tag is cut to four characters so that it matches the shown text compared
				// below. The listener receives this shortened form.
				if (menuTag.length() > 4) {
					text_menu = menuTag.substring(0, 4);
					menuTag = text_menu;
				}

				if (v.isClickable()) {
					textView = (TextView) v;
					textView.setBackgroundResource(R.drawable.slidebar);
					for (int i = 0; i < menuList.size(); i++) {
						String menu = menuList.get(i).getText().toString();
						// Tabs are matched by their shown text, so another tab with the same four
						// characters also keeps its highlight.
						if (!menu.equals(menuTag)) {
							menuList.get(i).setBackgroundDrawable(null);
						}
					}
					slideMenuOnChange(menuTag);
				}


			}
		};

		public void slideMenuOnChange(String menuTag) {
			menuChangeListener.onMenuChange(menuTag);
		}

	}

	class ImagePreviousOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			pagerIndex--;
			viewPager.setCurrentItem(pagerIndex);
		}

	}

	class ImageNextOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			pagerIndex++;
			viewPager.setCurrentItem(pagerIndex);

		}

	}

	class SlideMenuChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// pageCount is the last page index. With 3 pages it is 2: position 0 shows only next,
			// 1 shows both arrows, 2 shows only previous. Storing position makes the arrows step
			// from a page reached by swiping.
			int pageCount = menuViews.size() - 1;
			pagerIndex = position;
			if (position >= 0 && position < pageCount) {
				imageNext.setVisibility(android.view.View.VISIBLE);
			} else {
				imageNext.setVisibility(android.view.View.INVISIBLE);
			}
			if (position > 0 && position <= pageCount) {
				imagePrevious.setVisibility(android.view.View.VISIBLE);
			} else {
				imagePrevious.setVisibility(android.view.View.INVISIBLE);
			}
		}
	}

	/**
	 * Serves the prebuilt page views. Each view is its own key, so isViewFromObject compares
	 * identity.
	 */
	class SlideMenuAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return menuViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(menuViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(menuViews.get(position));
			return menuViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
}
