package cn.garteno.acg.common.imgselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.ImageFitter;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures, newest first, with an optional camera cell in front. In mode 0 a
 * tap picks one picture; in mode 1 taps toggle pictures up to max_select_count. Every choice goes
 * to the host activity through ImageSelectorCallback.
 */
public class ImageSelectorFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final int REQUEST_CAMERA = 100;

    private int maxCount;
    private int mode;
    private boolean showCamera;
    private final ArrayList<String> selected = new ArrayList<>();
    private final List<String> images = new ArrayList<>();
    private File cameraFile;
    private ImageSelectorCallback callback;
    private ImageAdapter adapter;

    public interface ImageSelectorCallback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageDeselected(String path);

        void onCameraImageTaken(File file);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ImageSelectorCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        maxCount = args.getInt("max_select_count", 9);
        mode = args.getInt("select_count_mode", 1);
        showCamera = args.getBoolean("show_camera", true);
        ArrayList<String> defaults = args.getStringArrayList("default_result");
        if (defaults != null) selected.addAll(defaults);
        loadImages();
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setOnItemClickListener(this);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        return grid;
    }

    private void loadImages() {
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) images.add(path);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (showCamera && position == 0) {
            openCamera();
            return;
        }
        String path = (String) adapter.getItem(position);
        if (mode == 0) {
            callback.onSingleImageSelected(path);
        } else if (selected.contains(path)) {
            selected.remove(path);
            callback.onImageDeselected(path);
        } else if (selected.size() >= maxCount) {
            CommonUtils.showToast(getActivity(), getString(R.string.img_selector_max, maxCount));
        } else {
            selected.add(path);
            callback.onImageSelected(path);
        }
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        File dir = getActivity().getExternalFilesDir("images");
        if (dir == null) return;
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.img_selector_no_camera));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA) return;
        if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
            callback.onCameraImageTaken(cameraFile);
        } else if (cameraFile != null) {
            cameraFile.delete();
        }
    }

    private class ImageAdapter extends BaseAdapter {
        private final int size = ImageFitter.getScreenWidth(getActivity()) / 3;

        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(getActivity());
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                ImageView image = new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(size, size));
                TextView mark = new TextView(getActivity());
                mark.setText("✓");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(Color.parseColor("#FF6699"));
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.RIGHT));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            View mark = cell.getChildAt(1);
            String path = (String) getItem(position);
            if (path == null) {
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setImageResource(R.drawable.ic_selector_camera);
                mark.setVisibility(View.GONE);
            } else {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getActivity()).load(new File(path)).resize(size, size).centerCrop().into(image);
                mark.setVisibility(mode == 1 && selected.contains(path) ? View.VISIBLE : View.GONE);
            }
            return cell;
        }
    }
}
