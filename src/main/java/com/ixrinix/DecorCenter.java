package com.ixrinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.miraria.R;
import com.miraria.mobiletool.Setting;
import com.miraria.mobiletool.ToastUtil;
import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.ui.widget.TabScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 装扮中心：壁纸和字体两页。选中的壁纸、字体下载到本地后记在 Setting 配置里
 * （DecorCurrentWallpaper / DecorCurrentWallpaperImageUrl / DecorCurrentFont），"mrbz" 表示默认。
 * 标题栏右边的按钮由当前页决定（getHeaderIconRes），壁纸页用它从相册选图裁剪成壁纸。
 */
public class DecorCenter extends FragmentActivity {

	/** 相册选图并裁剪，结果在 onActivityResult 里以这个请求码返回 */
	public static final int REQUEST_CROP = 1111;

	/** 默认壁纸 / 默认字体的标记 */
	static final String DEFAULT_ITEM = "mrbz";

	private static final String[] TAB_TITLES = {"壁纸", "字体"};

	private TabScrollView tabScrollView;
	private RuleViewPager viewPager;
	private ImageView leftButton;
	private ImageView rightButton;
	private final BaseFragment[] fragments = new BaseFragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fos_decor_main);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("装扮中心");
		leftButton = (ImageView) findViewById(R.id.title_left);
		rightButton = (ImageView) findViewById(R.id.title_right);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCurrentFragment().onAddClick(DecorCenter.this);
			}
		});

		tabScrollView = (TabScrollView) findViewById(R.id.tabscrollview);
		tabScrollView.setTabs(TAB_TITLES);
		viewPager = tabScrollView.getViewPager();
		// 壁纸页里还有一个 id 为 pager 的 ViewPager 放子页面，外层换一个固定 id，子页面才会加到内层（标签的 id 是 0、1，不能用）
		viewPager.setId(R.id.decor_pager);
		FragmentManager fm = getSupportFragmentManager();
		fragments[0] = new DecorWallpaperFragment(fm);
		fragments[1] = new DecorFontFragment(fm);
		viewPager.setAdapter(new DecorPagerAdapter(fm));
		tabScrollView.setTabChangeListener(new TabScrollView.TabChangeListener() {
			@Override
			public void onTabSelected(int index) {
				updateHeader(index);
			}
		});
		updateHeader(0);
	}

	BaseFragment getCurrentFragment() {
		return fragments[viewPager.getCurrentItem()];
	}

	/**
	 * 右边按钮显示当前页的图标（大于 0 时），页面背景用当前页的背景。
	 */
	private void updateHeader(int index) {
		if (index < 0 || index >= fragments.length) {
			return;
		}
		BaseFragment fragment = fragments[index];
		int iconRes = fragment.getHeaderIconRes();
		if (iconRes > 0) {
			rightButton.setImageResource(iconRes);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
		int backgroundRes = fragment.getBackgroundRes();
		if (backgroundRes > 0) {
			viewPager.setBackgroundResource(backgroundRes);
		} else {
			viewPager.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onBackPressed() {
		// 先交给当前页处理（字体页会自己关闭），没有关闭的再关闭
		getCurrentFragment().onBack(this);
		if (!isFinishing()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CROP || resultCode != Activity.RESULT_OK) {
			return;
		}
		File cropFile = getCropFile(this);
		// 没有裁剪程序时只拿到所选图片的 Uri，把它复制成壁纸文件
		if ((!cropFile.exists() || cropFile.length() == 0) && data != null && data.getData() != null) {
			try {
				copy(getContentResolver().openInputStream(data.getData()), cropFile);
			} catch (IOException e) {
				e.printStackTrace();
				cropFile.delete();
			}
		}
		if (cropFile.exists() && cropFile.length() > 0) {
			File wallpaper = new File(getDecorDir(this), "wallpaper_local_" + System.currentTimeMillis() + ".jpg");
			if (cropFile.renameTo(wallpaper)) {
				Setting.SetConfig(this, "DecorCurrentWallpaper", wallpaper.getAbsolutePath());
				Setting.SetConfig(this, "DecorCurrentWallpaperImageUrl", "");
				ToastUtil.showShortToast(this, "壁纸已设置");
			}
		}
	}

	/**
	 * 从相册选一张图并按屏幕比例裁剪，结果写到 getCropFile。source 为要裁剪的图片，为 null 时先从相册选。
	 */
	public static Intent goCrop(Context context, Uri source) {
		Intent intent;
		if (source == null) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(source, "image/*");
		}
		int width = Setting.ScreenWidth > 0 ? Setting.ScreenWidth : 720;
		int height = Setting.ScreenHeight > 0 ? Setting.ScreenHeight : 1280;
		File cropFile = getCropFile(context);
		cropFile.delete();
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", "JPEG");
		return intent;
	}

	static File getDecorDir(Context context) {
		File dir = context.getExternalFilesDir("decor");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "decor");
		}
		dir.mkdirs();
		return dir;
	}

	static File getCropFile(Context context) {
		return new File(getDecorDir(context), "crop_wallpaper.jpg");
	}

	private static void copy(InputStream in, File target) throws IOException {
		if (in == null) {
			return;
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static String fileNameOf(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	class DecorPagerAdapter extends FragmentPagerAdapter {

		DecorPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TAB_TITLES[position];
		}
	}

	// ---------------------------------------------------------------- 数据

	public static class WallpaperInfo {
		public String title;
		public String tag;
		public int hot;
		public String date;
		public String thumbUrl;
		/** 原图地址；"mrbz" 表示默认壁纸 */
		public String fullUrl;

		public WallpaperInfo() {
		}
	}

	public static class ThemeInfo {
		public String title;
		/** 预览图地址；"mrbz" 表示默认字体 */
		public String thumbUrl;
		/** 字体文件地址 */
		public String fileUrl;

		public ThemeInfo() {
		}
	}

	/**
	 * 壁纸、字体列表的地址和 XML 解析。
	 * 壁纸：&lt;Wallpapers&gt;&lt;Wallpaper&gt;&lt;Title/&gt;&lt;Tag/&gt;&lt;Hot/&gt;&lt;Date/&gt;&lt;ThumbUrl/&gt;&lt;FullUrl/&gt;&lt;/Wallpaper&gt;...；
	 * 字体：&lt;Fonts&gt;&lt;Font&gt;&lt;Title/&gt;&lt;ThumbUrl/&gt;&lt;FileUrl/&gt;&lt;/Font&gt;...
	 */
	public static class ThemeUrlHelper {

		/** 字体列表，第 page 页（从 0 开始），每页 size 个 */
		public static String buildFontListUrl(int page, int size) {
			return Setting.WebRoot + "tools/font.aspx?page=" + page + "&size=" + size;
		}

		/** 某一分类（"new" 最新 / "hot" 最热）的壁纸列表 */
		public static String buildWallpaperListUrl(String category, int page, int size) {
			return Setting.WebRoot + "tools/wallpaper.aspx?cat=" + Setting.UrlEncode(category)
					+ "&page=" + page + "&size=" + size;
		}

		/** 某一专题（标签）的壁纸列表 */
		public static String buildWallpaperSubjectImageListUrl(String tag, int page, int size) {
			return Setting.WebRoot + "tools/wallpapertag.aspx?tag=" + Setting.UrlEncode(tag)
					+ "&page=" + page + "&size=" + size;
		}

		public static void parseFonts(XmlDom xml, ArrayList<ThemeInfo> fonts) {
			List<XmlDom> items = xml.tags("Font");
			if (items == null) {
				return;
			}
			for (XmlDom item : items) {
				ThemeInfo info = new ThemeInfo();
				info.title = item.text("Title");
				info.thumbUrl = item.text("ThumbUrl");
				info.fileUrl = item.text("FileUrl");
				fonts.add(info);
			}
		}

		/**
		 * 解析一页壁纸追加到 wallpapers。filterTag 不为 null 时只要该标签的；sortType 为 "hot" 时这一页按热度、
		 * 为其他非 null 值时按日期从新到旧排序后再追加。
		 */
		public static void parseWallpapers(XmlDom xml, ArrayList<WallpaperInfo> wallpapers,
				String sortType, String filterTag) {
			List<XmlDom> items = xml.tags("Wallpaper");
			if (items == null) {
				return;
			}
			ArrayList<WallpaperInfo> page = new ArrayList<WallpaperInfo>();
			for (XmlDom item : items) {
				WallpaperInfo info = new WallpaperInfo();
				info.title = item.text("Title");
				info.tag = item.text("Tag");
				info.date = item.text("Date");
				info.thumbUrl = item.text("ThumbUrl");
				info.fullUrl = item.text("FullUrl");
				try {
					info.hot = Integer.parseInt(item.text("Hot"));
				} catch (NumberFormatException e) {
					info.hot = 0;
				}
				if (filterTag != null && !filterTag.equals(info.tag)) {
					continue;
				}
				page.add(info);
			}
			if (sortType != null) {
				final boolean byHot = "hot".equals(sortType);
				Collections.sort(page, new Comparator<WallpaperInfo>() {
					@Override
					public int compare(WallpaperInfo a, WallpaperInfo b) {
						if (byHot) {
							return b.hot - a.hot;
						}
						return String.valueOf(b.date).compareTo(String.valueOf(a.date));
					}
				});
			}
			wallpapers.addAll(page);
		}
	}

	// ---------------------------------------------------------------- 适配器

	/**
	 * 一格：预览图，底部一行标题，当前使用的一项带勾。
	 */
	static class DecorItemView extends FrameLayout {
		final ImageView imageView;
		final TextView titleView;
		final ImageView checkView;

		DecorItemView(Context context, int itemHeight) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(0xffdddddd);
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			titleView = new TextView(context);
			titleView.setTextColor(Color.WHITE);
			titleView.setBackgroundColor(0x66000000);
			titleView.setGravity(Gravity.CENTER);
			titleView.setSingleLine(true);
			addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			checkView = new ImageView(context);
			checkView.setImageResource(android.R.drawable.checkbox_on_background);
			addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}

	/**
	 * 壁纸、字体网格共用：一项一个 DecorItemView，图片由 AQuery 加载。
	 */
	static abstract class DecorGridAdapter<T> extends BaseAdapter {
		protected final Context context;
		protected final ArrayList<T> items;
		private final int itemHeight;
		protected final AQuery aq;

		DecorGridAdapter(Context context, ArrayList<T> items, int itemHeight) {
			this.context = context;
			this.items = items;
			this.itemHeight = itemHeight;
			this.aq = new AQuery(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 复用 convertView，否则新建一项 */
		protected DecorItemView itemViewFor(View convertView) {
			return convertView instanceof DecorItemView
					? (DecorItemView) convertView : new DecorItemView(context, itemHeight);
		}
	}

	/**
	 * 壁纸网格。点一项：默认项恢复默认壁纸；其他项下载原图后设为当前壁纸。
	 */
	public static class WallpaperAdapter extends DecorGridAdapter<WallpaperInfo> {

		public WallpaperAdapter(Context context, ArrayList<WallpaperInfo> wallpapers, int itemWidth, int itemHeight) {
			super(context, wallpapers, itemHeight);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DecorItemView itemView = itemViewFor(convertView);
			final WallpaperInfo info = items.get(position);
			boolean isDefault = DEFAULT_ITEM.equals(info.fullUrl);
			String currentUrl = Setting.GetConfig(context, "DecorCurrentWallpaperImageUrl", "");
			String current = Setting.GetConfig(context, "DecorCurrentWallpaper", DEFAULT_ITEM);
			if (isDefault) {
				itemView.imageView.setImageDrawable(null);
				itemView.titleView.setText("默认壁纸");
				itemView.checkView.setVisibility(DEFAULT_ITEM.equals(current) ? View.VISIBLE : View.GONE);
			} else {
				aq.id(itemView.imageView).image(info.thumbUrl);
				itemView.titleView.setText(info.title);
				itemView.checkView.setVisibility(!TextUtils.isEmpty(info.fullUrl) && info.fullUrl.equals(currentUrl)
						? View.VISIBLE : View.GONE);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applyWallpaper(info);
				}
			});
			return itemView;
		}

		private void applyWallpaper(final WallpaperInfo info) {
			if (DEFAULT_ITEM.equals(info.fullUrl)) {
				Setting.SetConfig(context, "DecorCurrentWallpaper", DEFAULT_ITEM);
				Setting.SetConfig(context, "DecorCurrentWallpaperImageUrl", "");
				notifyDataSetChanged();
				return;
			}
			if (TextUtils.isEmpty(info.fullUrl)) {
				return;
			}
			File target = new File(getDecorDir(context), "wallpaper_" + fileNameOf(info.fullUrl));
			aq.download(info.fullUrl, target, new AjaxCallback<File>() {
				@Override
				public void callback(String url, File file, AjaxStatus status) {
					if (file != null && file.exists()) {
						Setting.SetConfig(context, "DecorCurrentWallpaper", file.getAbsolutePath());
						Setting.SetConfig(context, "DecorCurrentWallpaperImageUrl", info.fullUrl);
						ToastUtil.showShortToast(context, "壁纸已设置");
						notifyDataSetChanged();
					} else {
						ToastUtil.showShortToast(context, "壁纸下载失败");
					}
				}
			});
		}
	}

	/**
	 * 字体网格。点一项：默认项恢复系统字体；其他项下载字体文件后设为当前字体。
	 */
	public static class FontAdapter extends DecorGridAdapter<ThemeInfo> {

		public FontAdapter(Context context, ArrayList<ThemeInfo> fonts, int itemWidth, int itemHeight) {
			super(context, fonts, itemHeight);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DecorItemView itemView = itemViewFor(convertView);
			final ThemeInfo info = items.get(position);
			String currentFont = Setting.GetConfig(context, "DecorCurrentFont", "");
			itemView.titleView.setText(info.title);
			if (DEFAULT_ITEM.equals(info.thumbUrl)) {
				itemView.imageView.setImageDrawable(null);
				itemView.checkView.setVisibility(TextUtils.isEmpty(currentFont) ? View.VISIBLE : View.GONE);
			} else {
				aq.id(itemView.imageView).image(info.thumbUrl);
				itemView.checkView.setVisibility(!TextUtils.isEmpty(info.fileUrl) && !TextUtils.isEmpty(currentFont)
						&& currentFont.endsWith(File.separator + "font_" + fileNameOf(info.fileUrl)) ? View.VISIBLE : View.GONE);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applyFont(info);
				}
			});
			return itemView;
		}

		private void applyFont(ThemeInfo info) {
			if (DEFAULT_ITEM.equals(info.thumbUrl)) {
				Setting.SetConfig(context, "DecorCurrentFont", "");
				Setting.ThemeFontTypeface = null;
				notifyDataSetChanged();
				return;
			}
			if (TextUtils.isEmpty(info.fileUrl)) {
				return;
			}
			File target = new File(getDecorDir(context), "font_" + fileNameOf(info.fileUrl));
			aq.download(info.fileUrl, target, new AjaxCallback<File>() {
				@Override
				public void callback(String url, File file, AjaxStatus status) {
					if (file == null || !file.exists()) {
						ToastUtil.showShortToast(context, "字体下载失败");
						return;
					}
					try {
						Setting.ThemeFontTypeface = Typeface.createFromFile(file);
					} catch (RuntimeException e) {
						// 文件不是可用的字体
						ToastUtil.showShortToast(context, "字体无法使用");
						return;
					}
					Setting.SetConfig(context, "DecorCurrentFont", file.getAbsolutePath());
					ToastUtil.showShortToast(context, "字体已设置");
					notifyDataSetChanged();
				}
			});
		}
	}
}
