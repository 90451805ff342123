/*
 * Keeps the goods' picture list and drives its grid. LoadGridView binds a PictureAdapter that
 * draws each picture plus one trailing add cell. Tapping that cell opens choosePicture, which
 * either starts the camera writing into a new file or starts the gallery picker. Both requests
 * return to the host activity's onActivityResult under the two request codes, not to this class.
 * The adapter reads the list live, so the host adds entries to UploadPictureList and then calls
 * LoadGridView to refresh the grid.
 */
package com.quariren.business.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quariren.business.control.ImageLoaderFuns;
import com.quariren.business.control.MyGridView;
import com.quariren.sckb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pictures of a goods being published: a grid of them with an "add" cell at the end, which
 * takes a picture with the camera or picks one from the gallery. The activity receives the result
 * (REQUEST_CODE_FOR_CAPTURE: the picture is in TempPath; REQUEST_CODE_FOR_SELECTPIC: a picked
 * uri, see getPath), adds it to the list and calls LoadGridView again.
 */
public class PictureFuns {
	/**
	 * The host tells these two apart in onActivityResult, so they must not clash with its other
	 * request codes.
	 */
	public static final int REQUEST_CODE_FOR_CAPTURE = 31;
	public static final int REQUEST_CODE_FOR_SELECTPIC = 32;

	/**
	 * The pictures, in grid order: "imgpath" is a url (imgtype "0", from the server) or a local
	 * file path (imgtype "1", uploaded as a file on submit).
	 */
	public List<Map<String, String>> UploadPictureList = new ArrayList<Map<String, String>>();
	/** The same list: what the grid shows is what is submitted. */
	public List<Map<String, String>> SelectedPictureList = UploadPictureList;
	/** The file the camera writes to, or the path of the picture picked last. */
	public String TempPath;

	/**
	 * Kept so that later LoadGridView calls on the same grid only refresh it.
	 */
	private PictureAdapter adapter;

	/** Shows the list in the grid, with the "add" cell after the pictures. */
	public void LoadGridView(final Activity activity, MyGridView gridView) {
		// A new adapter is needed on the first call and whenever the grid holds a different
		// adapter. Otherwise a refresh is enough, because the adapter reads the list directly.
		if (adapter == null || gridView.getAdapter() != adapter) {
			adapter = new PictureAdapter(activity);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the add cell at position size() reacts; taps on pictures do nothing.
					// With two pictures, the add cell is position 2.
					if (position == UploadPictureList.size()) {
						choosePicture(activity);
					}
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void choosePicture(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("添加图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the item array: 0 is the camera, 1 is the
						// gallery.
						if (which == 0) {
							takePicture(activity);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							activity.startActivityForResult(intent, REQUEST_CODE_FOR_SELECTPIC);
						}
					}
				}).show();
	}

	private void takePicture(Activity activity) {
		// The app's external pictures directory, falling back to the internal cache dir when
		// getExternalFilesDir returns null.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		// The result is ignored, since mkdirs also returns false when the directory already
		// exists.
		dir.mkdirs();
		// The timestamped name gives each capture its own file, so pictures already in the list
		// are not overwritten.
		File file = new File(dir, "goods_" + System.currentTimeMillis() + ".jpg");
		// Stored before the camera starts because the host finds the captured picture through
		// TempPath when REQUEST_CODE_FOR_CAPTURE returns.
		TempPath = file.getAbsolutePath();
		// The camera is handed a file:// uri, which Android 7 and later refuse unless the VM policy
		// lets it through.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CODE_FOR_CAPTURE);
	}

	/**
	 * A local file path for a picked picture: a file uri's own path, else a copy of the content in
	 * the cache dir (so it can be uploaded as a file); null when it cannot be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already names a local path, so no copy is made.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A content uri need not map to a file, so its stream is copied. try-with-resources closes
		// both streams even when the copy fails.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			if (in == null) {
				return null;
			}
			File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				// read with a non-empty buffer returns at least one byte or -1, so "> 0" stops
				// exactly at the end of the stream.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			}
			return file.getAbsolutePath();
		} catch (IOException | SecurityException e) {
			return null;
		}
	}

	private class PictureAdapter extends BaseAdapter {
		private final Activity activity;

		PictureAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// The extra cell is the add cell, so an empty list still shows one cell.
			return UploadPictureList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item behind it, hence null.
			return position < UploadPictureList.size() ? UploadPictureList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cell views are reused, so both branches below reset the scale type and the image.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.picture_grid_item, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.picture_grid_img);
			if (position == UploadPictureList.size()) {
				// Cancels any pending load into this recycled view, so a late picture cannot
				// replace the add icon.
				ImageLoader.getInstance().cancelDisplayTask(img);
				img.setScaleType(ImageView.ScaleType.CENTER);
				img.setImageResource(android.R.drawable.ic_menu_add);
			} else {
				Map<String, String> picture = UploadPictureList.get(position);
				String path = picture.get("imgpath");
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage("1".equals(picture.get("imgtype")) ? "file://" + path : path,
						img, ImageLoaderFuns.DefaultOptions);
			}
			return convertView;
		}
	}
}
