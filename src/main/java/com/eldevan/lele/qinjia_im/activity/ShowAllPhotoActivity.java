/*
 * Lets the user pick up to five local JPEG or PNG images, or take one photo with the camera, and
 * returns the chosen file paths to the caller with RESULT_OK, as a string list extra under
 * EXTRA_PHOTOID. onCreate first scans MediaStore through getAllPhotos. That call returns the flat,
 * newest-first path list, led by a camera marker entry, and also fills the folder-name map as a
 * side effect. getGroupOfImage must run after it, because it builds the folder summaries from that
 * map. A grid adapter shows the current path list, and choosing a row in the folder list swaps the
 * grid's list; the selection lives only in mNewList, which the grid re-reads each time a cell is
 * bound.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.tool.RuyiUtils;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.utils.NativeImageLoader;
import com.eldevan.lele.widget.MyImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * 本页面用于选择本地图片或调用相机拍照<br>
 * 【页面参数】:<br>						    
 * <li>照相机: 照相功能做成按钮在gridView中，用户如果点击，跳到照相机页面进行拍照
 * <li>从相册中获取到相应的图片，保存在一个List中，当用户选择完毕后把图片路径集合返回给调用页面
 * 从本地取出所有的照片放在Gridview中，用户可以选择图片发送，并封装图片路径到集合
 * 需要使用GridView【NativeImageLoader】对图片进行显示
 * 【页面布局】：layout/activity_show_allphoto_activity.xml<br>
 *****************************************************************************/
public class ShowAllPhotoActivity extends Activity {
	//本类中使用的常量
	public static final String EXTRA_PHOTOID = "photoId";
	/**
	 * Both camera paths are appended to the external storage root, so every capture writes to the
	 * same file and a new photo replaces the previous one.
	 */
	public static final String GOTYE_FILE_PATH = "/gotye/";
	public static final String GOTYE_PHOTO_PATH = "/gotye/gotyecamera.jpg";
	// 保存相册中的所有图片路径集合
	private List<String> mAllList = new ArrayList<String>();
	// 保存用户选中的图片路径集合
	private ArrayList<String> mNewList = new ArrayList<String>();
	// 用户可以选择的最多图片数目
	private static final int SEND_MAX_NUM = 5;
	// 文件夹名字与该文件夹下所有图片路径的对应关系
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	// 文件夹所对应的集合
	private List<ImageBean> mFirstImageList = new ArrayList<ImageBean>();
	private GridView show_gridview;
	private static final String CAMERA = "camera";
	/**
	 * Request code that onActivityResult matches to recognise the camera's reply.
	 */
	private static final int REQUEST_CAMERA = 2;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	private int imageSize; // 存放gridview子item大小
	private ShowAllFolder folderAdapter; // LISTVIEW适配器
	private ShowAllPhotosAdapter photoAdapter; // GRIDVIEW适配器
	private String current_folder; // 存放当前图片文件夹名字
	private RelativeLayout picture_folder_layout;
	private ListView picture_folder_listview;
	private TextView choice_picture_folder;
	private HappyTopBarView mChoicePhotoTitle;
	/**
	 * Shared by every getView call of the grid adapter: each call stores the holder it just bound
	 * here, so the field only points to the most recently bound cell.
	 */
	private ShowAllPhotosAdapter.ViewHolderGridView viewHolderGrid = null;
	private ShowAllFolder.ViewHolderListView viewHolderList = null;
	/**
	 * Target decode size handed to NativeImageLoader. It starts as an imageSize square and is
	 * overwritten by the size any grid image view reports when measured, so it holds the last
	 * measured size across all cells.
	 */
	private Point mPoint = new Point();
	/**
	 * Bound to the main looper, so any message it handles runs on the UI thread; its handleMessage
	 * adds no behaviour beyond the base Handler.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_allphoto_activity);
		configImageLoad();
		// Side length of each square grid cell, taken from RuyiUtils.getDisplay less four pixels;
		// it is also the first decode size placed in mPoint.
		imageSize = RuyiUtils.getDisplay(ShowAllPhotoActivity.this) - 4;
		mPoint.set(imageSize,imageSize);
		initTitleView();
		show_gridview = (GridView) findViewById(R.id.all_photo_gridVeiw);
		// Must run before getGroupOfImage below, because it is what populates mGruopMap.
		mAllList = getAllPhotos();
		photoAdapter = new ShowAllPhotosAdapter(ShowAllPhotoActivity.this, mAllList, imageSize);
		show_gridview.setAdapter(photoAdapter);
		show_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) photoAdapter.getItem(position);
				// Only index 0 of the all-photos list holds the camera marker, and folder lists
				// hold real paths only, so this branch can fire only while all photos are shown.
				if (position == 0 && path.equals(CAMERA)) {// 打开相机
					openCamera();
				} else { // 进行图片选择
					ShowAllPhotosAdapter.ViewHolderGridView viewHolder =  (ShowAllPhotosAdapter.ViewHolderGridView) view.getTag();
					// Limit check: with 5 already chosen, tapping an unchecked photo only shows a
					// toast. Tapping a checked one still falls through and unchecks it, dropping
					// the count to 4.
					if (mNewList != null && mNewList.size() == SEND_MAX_NUM && !viewHolder.checkBox.isChecked()) {
						RuyiToast.show(ShowAllPhotoActivity.this, getString(R.string.send_picture_hint, SEND_MAX_NUM));
						return;
					}
					// The checkbox mirrors mNewList because getView sets it from the list on every
					// bind, and toggling both together keeps them in step.
					if (viewHolder.checkBox.isChecked()) {
						viewHolder.checkBox.setChecked(false);
						mNewList.remove(path);
					} else {
						viewHolder.checkBox.setChecked(true);
						mNewList.add(path);
					}
					// The title shows "count/5", e.g. "3/5" after three picks; the else branch
					// writes "0/5" once the last pick is removed.
					if (mNewList != null && mNewList.size() > 0) {
						mChoicePhotoTitle.setRightConfirmText(getString(R.string.send_picture_to_friend, mNewList.size() + "/" + SEND_MAX_NUM));
					} else {
						mChoicePhotoTitle.setRightConfirmText(getString(R.string.send_picture_to_friend, 0 + "/" + SEND_MAX_NUM));
					}
				}
			}
		});
		// 选择文件夹点击事件监听
		current_folder = getString(R.string.all_photo);
		choice_picture_folder = (TextView) findViewById(R.id.choice_picture_folder);
		choice_picture_folder.setText(current_folder);
        // The listener reads picture_folder_layout only when clicked, so the assignment just below
        // is in place before it can run.
        choice_picture_folder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the folder panel: a visible panel plays the exit animation and is
				// hidden, a hidden one plays the enter animation and is shown.
				if (picture_folder_layout.getVisibility() == View.VISIBLE) {
					// 执行关闭动画
					Animation animation_exit = AnimationUtils.loadAnimation(ShowAllPhotoActivity.this, R.anim.picture_folder_listview_exit);
					picture_folder_layout.startAnimation(animation_exit);
					picture_folder_layout.setVisibility(View.GONE);
				} else {
					// 执行打开动画
					Animation animation_enter = AnimationUtils.loadAnimation(ShowAllPhotoActivity.this, R.anim.picture_folder_listview_enter);
					picture_folder_layout.startAnimation(animation_enter);
					picture_folder_layout.setVisibility(View.VISIBLE);
				}
			}
		});
        picture_folder_layout = (RelativeLayout) findViewById(R.id.picture_folder_layout);
        picture_folder_listview = (ListView) picture_folder_layout.findViewById(R.id.picture_folder_listview);
        // Relies on mGruopMap having been filled by getAllPhotos. It returns null when no image
        // folder was found, which the folder adapter counts as zero rows.
        mFirstImageList = getGroupOfImage();
        folderAdapter = new ShowAllFolder(ShowAllPhotoActivity.this, mFirstImageList);
        picture_folder_listview.setAdapter(folderAdapter);
        // ListView每个item的点击事件
        picture_folder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBean imageBean = (ImageBean) parent.getItemAtPosition(position);
				String filderName = imageBean.getFolderName();
				// Re-picking the current folder skips the reload and only closes the panel. The
				// all-photos row restores mAllList, camera cell included; any other row shows that
				// folder's paths from mGruopMap, which contain no camera cell.
				if (!filderName.equals(current_folder)) {
					if (filderName.equals(getString(R.string.all_photo))) {
						photoAdapter.updataList(mAllList);
					} else {
						List<String> pathList = mGruopMap.get(filderName);
						photoAdapter.updataList(pathList);
					}
					current_folder = filderName;
					choice_picture_folder.setText(current_folder);
				}
				// 执行关闭动画
				Animation animation_exit = AnimationUtils.loadAnimation(ShowAllPhotoActivity.this, R.anim.picture_folder_listview_exit);
				picture_folder_layout.startAnimation(animation_exit);
				picture_folder_layout.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 配置图片加载的类
	 */
	private void configImageLoad() {
		// Configures the shared singleton with a 2 MB LRU memory cache and a 50 MB disc cache
		// capped at 100 files named by MD5. LIFO task order makes the most recently requested
		// images load first.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		        .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		        .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
		        .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100).build();
		imageLoader.init(config);
	}
	/**
	 * 初始化标题
	 */
	private void initTitleView(){
		mChoicePhotoTitle = (HappyTopBarView) findViewById(R.id.choice_photo_title);
		mChoicePhotoTitle.setLeftText(R.string.choice_picture);
		mChoicePhotoTitle.setRightSearchRelaVisible(false);
		mChoicePhotoTitle.setRightConfirmBtnVisible(true);
		mChoicePhotoTitle.setRightConfirmTextSize();
		mChoicePhotoTitle.setOnRightConfirmBtnClickListener(new HappyTopBarView.OnRightConfirmBtnClickListener(){
			@Override
			public void onRightConfirmBtnClickListener() {
				// Returns the selection as an ArrayList<String> under EXTRA_PHOTOID and closes the
				// page; with nothing chosen it only shows a toast and stays open.
				if (mNewList != null && mNewList.size() > 0) {
					setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTOID, mNewList)); 
					finish();
				} else {
					RuyiToast.show(ShowAllPhotoActivity.this, R.string.no_choice_picture);
				}				
			}
			
		});
		mChoicePhotoTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener(){
			@Override
			public void onLeftImageClickListener() {
				ShowAllPhotoActivity.this.finish();
			}
		});
		// Counter text shown before any selection.
		mChoicePhotoTitle.setRightConfirmText(getString(R.string.send_picture_to_friend, "0" + "/" + SEND_MAX_NUM));
	}
	/**
	 * 获取图片
	 */
	private List<String> getAllPhotos() {
		List<String> list = new ArrayList<String>();
		// The camera marker goes in first, so it always sits at grid index 0 ahead of every photo.
		list.add(CAMERA);
		ContentResolver mContentResolver = getContentResolver();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Matches only JPEG and PNG rows. Sorting by newest modification first means each folder's
		// first path is also its newest image.
		String mSelection = "mime_type=? or mime_type=?";
		String[] mSelectionArgs = {"image/jpeg","image/png" };
		String mSortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
		Cursor cursor = mContentResolver.query(mImageUri, null, mSelection,mSelectionArgs, mSortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor. getColumnIndex(MediaStore.Images.Media.DATA));
				list.add(path);
				// The grouping key is the bare parent folder name, so folders with the same name
				// in different locations are merged into one group.
				String parentName = new File(path).getParentFile().getName();
				// 根据父文件夹名称判断有可能此文件夹我们扫描过了
				if (!mGruopMap.containsKey(parentName)) {
					List<String> chileList = new ArrayList<String>();
					chileList.add(path);
					mGruopMap.put(parentName, chileList);
				} else {// 以前扫描过
					mGruopMap.get(parentName).add(path);
				}
			}
		}
		// A null cursor, or one with zero rows, leaves only the camera marker in the returned list
		// and the map empty.
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}	
	/**
	 * 打开相机
	 * 
	 */
	private void openCamera(){
		// Makes sure the target directory exists before the output file is created in it.
		File father = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + GOTYE_FILE_PATH);
		if (!father.exists()) {
			father.mkdirs();
		}
		File cameraTmp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + GOTYE_PHOTO_PATH);
		try {
			// createNewFile returns false without throwing when the file already exists, so an
			// earlier capture file is reused as the target; only an IOException leads to the
			// settings dialog.
			cameraTmp.createNewFile();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// The camera writes the full-size image to this file URI, and onActivityResult later
			// returns it by the same path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraTmp));
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (IOException e) {
			showUseDialog();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful capture bypasses the grid selection and returns only the new photo's path.
		// A cancelled capture leaves this page open with its selection intact.
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {// 用户照完相片，返回拍摄的图片路径
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + GOTYE_PHOTO_PATH;
			ArrayList<String> photoString = new ArrayList<String>();
			photoString.add(path);
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTOID, photoString));
			finish();
		}
	}
	/**
	 * 获取文件夹下的一幅图片路径解析到bean中
	 */
	private List<ImageBean> getGroupOfImage() {
		List<ImageBean> list = null;
		if (mGruopMap.size() == 0) {	
			return null;
		} else {
			list = new ArrayList<ImageBean>();
			// The all-photos row takes mAllList's first entry, the camera marker, as its cover,
			// with a count of 0; ShowAllFolder swaps that cover and hides the count for row 0.
			ImageBean imageBean = new ImageBean(mAllList.get(0), getString(R.string.all_photo), 0);
			list.add(imageBean);
			// HashMap iteration order is unspecified, so the folder rows after the all-photos row
			// appear in no fixed order.
			Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<String>> entry = it.next();
				String key = entry.getKey();
				List<String> value = entry.getValue();
				// The cover is the folder's first path, which is its newest image given the
				// query's sort; the count is the folder's total, e.g. a folder with 12 paths gets
				// 12.
				ImageBean mImageBean = new ImageBean(value.get(0), key, value.size());
				list.add(mImageBean);
			}
			return list;
		}
	}
	// 相机无法使用时提示用户前往系统设置
	private void showUseDialog(){
		// Sets a title, a camera-permission message and a confirm button; confirm opens the system
		// settings screen through the generic settings action.
		LeleDialog permissionDialog = new LeleDialog(this);
		permissionDialog.setDialogHeadTitle(R.string.option_title);
		permissionDialog.setDialogBodyMessage(R.string.camera_permission_exception);
		permissionDialog.setDialogBottomTitle(R.string.title_comfirm);
		permissionDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener(){
			@Override
			public void dialogBottomClickListener() {
				Intent settings = new Intent();   
		        settings.setAction("android.settings.SETTINGS");   
		        startActivity(settings);	
			}
			
		});
	}
	/**
	 * 当前图片文件夹类
	 * 
	 */	
	public class ImageBean {
		/**
		 * One row of the folder list: cover image path, display name and the number of images the
		 * folder holds.
		 */
		private String topImagePath; // 文件夹的第一张图片路径
		private String folderName; // 文件夹名字
		private int imageCounts; // 图片数目
		public ImageBean(String topImagePath, String folderName, int imageCounts) {
			this.topImagePath = topImagePath;
			this.folderName = folderName;
			this.imageCounts = imageCounts;
		}
		public ImageBean() {
		}
		public String getTopImagePath() {
			return topImagePath;
		}
		public void setTopImagePath(String topImagePath) {
			this.topImagePath = topImagePath;
		}
		public String getFolderName() {
			return folderName;
		}
		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}
		public int getImageCounts() {
			return imageCounts;
		}
		public void setImageCounts(int imageCounts) {
			this.imageCounts = imageCounts;
		}
	}
	/**
	 * 选择文件夹适配器
	 * 
	 */
	public class ShowAllFolder extends BaseAdapter {
		private Context mContext;
		private List<ImageBean> list;
		private LayoutInflater mLayoutInflater;
		private SimpleImageLoadingListener imageLoadingListener = null;
		public ShowAllFolder(Context context, List<ImageBean> list) {
			this.mContext = context;
			this.list = list;
			imageLoadingListener = new SimpleImageLoadingListener();
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Writes the activity-wide options field that displayImage uses below. It sets a
			// placeholder icon for empty or failed URIs, clears the view before each load, caches
			// on disc, scales exactly in RGB_565 and fades in over 200 ms.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.choice_picture_icon)
		            .showImageOnFail(R.drawable.choice_picture_icon).
		            resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		            .displayer(new FadeInBitmapDisplayer(200)).build();
		}
		public void updataList(List<ImageBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		class ViewHolderListView {
			public ImageView imageView;
			public TextView folderName;
			public TextView picCount;
		}
		@Override
		public int getCount() {
			// Null-safe because getGroupOfImage returns null when no folders exist.
			return list == null ? 0 : list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard view recycling: a holder is created and stored as the tag only for new
			// rows, and reused from the tag otherwise.
			if (convertView == null) {
				viewHolderList = new ViewHolderListView();
				// 通过LayoutInflater实例化布局
				convertView = mLayoutInflater.inflate(R.layout.picture_folder_listview_item, parent, false);
				viewHolderList.imageView = (ImageView) convertView.findViewById(R.id.folder_first_picture);
				viewHolderList.folderName = (TextView) convertView.findViewById(R.id.folder_picture_name);
				viewHolderList.picCount = (TextView) convertView.findViewById(R.id.folder_picture_count);
				convertView.setTag(viewHolderList);
			} else {
				viewHolderList = (ViewHolderListView) convertView.getTag();
			}
			ImageBean imageBean = list.get(position);
			String imagePath = imageBean.getTopImagePath();
			// Row 0's own cover is the camera marker, not a file. Index 1 always exists here,
			// because a non-null list holds the all-photos row plus at least one folder row.
			if(position == 0){			
				// “全部图片”项使用第一个文件夹的封面图片
				imagePath = list.get(1).getTopImagePath();
                viewHolderList.picCount.setVisibility(View.GONE);
			}else{
				viewHolderList.picCount.setText(getString(R.string.picture_count, imageBean.getImageCounts()));
				viewHolderList.picCount.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage("file://" + imagePath,viewHolderList.imageView, options, imageLoadingListener);
			viewHolderList.folderName.setText(imageBean.getFolderName());
			return convertView;
		}		
	}
	/**
	 * 显示图片适配器
	 * 
	 */
	public class ShowAllPhotosAdapter extends BaseAdapter {
		private int imageSize;
		private Context mContext;
		private List<String> list;
		private LayoutInflater mLayoutInflater;
		private NativeImageLoader mImageLoader;

		public ShowAllPhotosAdapter(Context context, List<String> list, int imageSize) {
			this.mContext = context;
			this.list = list;
			this.imageSize = imageSize;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mImageLoader = new NativeImageLoader();
		}
		public void updataList(List<String> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		class ViewHolderGridView {
			public LinearLayout item_layout;
			public MyImageView imageView;
			public CheckBox checkBox;
			public TextView textView;
		}

		@Override
		public int getCount() {
			// The lists passed in are mAllList or a value taken from mGruopMap by one of its own
			// keys.
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolderGrid = new ViewHolderGridView();
				// 通过LayoutInflater实例化布局
				convertView = mLayoutInflater.inflate(R.layout.activity_show_photo_item, parent, false);
				viewHolderGrid.item_layout = (LinearLayout) convertView.findViewById(R.id.show_photo_item);
				// Forces every cell to an imageSize square, whatever the item layout declares.
				viewHolderGrid.item_layout.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
				
				viewHolderGrid.imageView = (MyImageView) convertView.findViewById(R.id.show_photo_imageView);
				viewHolderGrid.checkBox = (CheckBox) convertView.findViewById(R.id.show_photo_cb);
				viewHolderGrid.textView = (TextView) convertView.findViewById(R.id.show_phote_name);
				// Each measured image view overwrites the shared mPoint, which becomes the decode
				// size for later loads.
				viewHolderGrid.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
					@Override
					public void onMeasureSize(int width, int height) {
						mPoint.set(width, height);				
					}
				});
				convertView.setTag(viewHolderGrid);
			} else {
				viewHolderGrid = (ViewHolderGridView) convertView.getTag();
			}
			String path = list.get(position);
			// The camera cell shows a caption and icon and hides its checkbox, so it can never
			// look selected.
			if (path.equals(CAMERA)) {
				// 显示拍照图标
				viewHolderGrid.textView.setVisibility(View.VISIBLE);
				viewHolderGrid.checkBox.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.cream_picture_icon);
                viewHolderGrid.imageView.setImageDrawable(drawable);
			} else {
				viewHolderGrid.textView.setVisibility(View.GONE);
				viewHolderGrid.checkBox.setVisibility(View.VISIBLE);
				// A non-null return is shown at once; otherwise a placeholder is shown and the
				// callback later finds the target view by its path tag. Recycled views get a new
				// tag below, so a late bitmap lands only on a view still bound to that path and is
				// dropped if none is.
				Bitmap bitmap = mImageLoader.loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView mImageView = (ImageView) show_gridview.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
				if (bitmap != null) {
					viewHolderGrid.imageView.setImageBitmap(bitmap);
				} else {
					viewHolderGrid.imageView.setImageResource(R.drawable.choice_picture_icon);
				}
			}
			// The tag must be the path string for the callback's findViewWithTag lookup; the cell
			// root's tag is the holder, so only image views can match.
			viewHolderGrid.imageView.setTag(path);
			// Without this, a recycled cell would keep the check state of the cell it last showed.
			if (mNewList.contains(path)) {
				viewHolderGrid.checkBox.setChecked(true);
			} else {
				viewHolderGrid.checkBox.setChecked(false);
			}
			return convertView;
		}
	}
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

}
