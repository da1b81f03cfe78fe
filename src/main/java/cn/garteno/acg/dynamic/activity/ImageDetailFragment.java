/*
 * Shows one picture full-screen and lets the user save it to the gallery. A factory sorts the
 * picture by its pixel size into a display type kept in the fragment arguments. onCreate reads the
 * type back, onCreateView looks up only the views that type uses, and onActivityCreated loads the
 * picture into them. Very long pictures are read from a file in the app's image directory,
 * downloaded there first when absent, and shown in scrolling long-image views. All other sizes are
 * loaded by Picasso into a zoomable ImageView; tapping the picture closes the activity and tapping
 * the indicator saves it.
 */
package cn.garteno.acg.dynamic.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import okhttp3.ResponseBody;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.photoview.PhotoViewAttacher2;
import cn.garteno.acg.common.file.BitmapUtils;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.PicInfo;
import cn.garteno.toolkit.largeimage.HVLongImageView;
import cn.garteno.toolkit.largeimage.LongImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageDetailFragment extends Fragment implements View.OnClickListener {
    private String imageUrl;
    private ImageView imageView;
    private ProgressBar loadingBar;
    private PhotoViewAttacher2 attacher;
    private LoadingDialog loadingDialog;
    private ScrollView verticalScrollView;
    private HorizontalScrollView horizontalScrollView;
    private LongImageView longImageView;
    private HVLongImageView hvLongImageView;
    private int imageType;
    private ImageView indicatorView;
    private int screenWidth;
    private int screenHeight;
    /**
     * These are the display types set by newInstance(PicInfo). Any other value, including the 0
     * given to pictures under 2000 px on both sides and to URL-only instances, takes the plain
     * zoomable path. Being final ints with constant values, they can serve as switch case labels.
     */
    private final int typeVerticalLong = 1;
    private final int typeHorizontalLong = 2;
    private final int typeWideImage = 3;
    private final int typeTallImage = 4;
    /**
     * Width and height in pixels, read only for types 3 and 4. Only newInstance(PicInfo) produces
     * those types, and it always stores a size. A URL-only instance leaves this null after
     * onCreate, where it is never read.
     */
    private int[] imageSize ={0,0};

    /**
     * Builds a fragment for a picture known only by its URL. With no type argument, getInt yields
     * 0, so the picture takes the plain zoomable path.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("image_url", imageUrl);

        f.setArguments(args);

        return f;
    }

    public static ImageDetailFragment newInstance(PicInfo picInfo) {
        final ImageDetailFragment f = new ImageDetailFragment();

        int width = picInfo.wide;
        int height = picInfo.high;
        int type = 0;

        // Classifies by pixel size. Below 2000 on both sides is plain (0). Within 4000 on both
        // sides, 1500x3000 gives 3 and 3000x1500 gives 4. Beyond that, 1000x6000 gives 1 (vertical
        // long) and 6000x1000 gives 2 (horizontal long). Square pictures fall on the width <=
        // height side.
        if (width < 2000 && height < 2000) {
            type = 0;
        } else if (width <= 4000 && height <= 4000) {
            if (width <= height)
                type = 3;
            else
                type = 4;
        } else if (width <= height) {
            type = 1;
        } else {
            type = 2;
        }
        // The size goes along so onActivityCreated can compute resize targets for types 3 and 4
        // without decoding the picture first.
        int[] size = {picInfo.wide, picInfo.high};

        final Bundle args = new Bundle();
        args.putString("image_url", picInfo.path);
        args.putInt("type_largeimage", type);
        args.putIntArray("image_size", size);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("image_url");
            imageType = getArguments().getInt("type_largeimage");
            imageSize = getArguments().getIntArray("image_size");
        }
        // Screen size is captured once here and feeds the resize targets for types 3 and 4.
        screenWidth = ImageFitter.getScreenWidth(getActivity());
        screenHeight = ImageFitter.getScreenHeight(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        loadingBar = (ProgressBar) v.findViewById(R.id.dy_loading);
        // The save indicator exists for every type; onClick treats its clicks as save requests
        // rather than close requests.
        indicatorView = (ImageView) v.findViewById(R.id.dy_matrxy_image_indicator1);
        indicatorView.setOnClickListener(this);
        // Only the views of the current type are looked up; the rest stay null. Later code must
        // therefore switch on the same imageType before touching any of them.
        switch (imageType) {
            case typeVerticalLong:
                verticalScrollView = (ScrollView) v.findViewById(R.id.dy_ver_scroll_largeimage);
                longImageView = (LongImageView) v.findViewById(R.id.dy_ver_longimage);
                longImageView.setOnClickListener(this);
                break;
            case typeHorizontalLong:
                horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.dy_hor_scroll_largeimage);
                hvLongImageView = (HVLongImageView) v.findViewById(R.id.dy_hor_longimage);
                hvLongImageView.setOnClickListener(this);
                break;
            default:
                imageView = (ImageView) v.findViewById(R.id.dy_image);
                // PhotoViewAttacher2 adds zoom handling to the ImageView. It has to be told to
                // update once a new drawable is set, which each Picasso success callback does.
                attacher = new PhotoViewAttacher2(imageView);
                attacher.setOnPhotoTapListener(new PhotoViewAttacher2.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View arg0, float arg1, float arg2) {
                        // A single tap on the plain picture closes the host activity, using the
                        // same exit animation as onClick.
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, R.anim.zoom_exit);
                    }
                });
                break;
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (imageType) {
            case typeVerticalLong:
            case typeHorizontalLong:
                // The cache file name is the part of the URL after its last slash, placed in the
                // app's image directory. For example, a URL ending in /a/b.jpg maps to b.jpg
                // there; saveImage builds the same path.
                String tempImagePath = SdcardManager.getInstance().getImagesPath() + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                // A cached file is shown straight away; otherwise the picture is fetched and shown
                // once the download is written.
                if (new File(tempImagePath).exists()) {
                    if (typeVerticalLong == imageType) {
                        verticalScrollView.setVisibility(View.VISIBLE);
                        longImageView.setImage(tempImagePath);
                    } else {
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        hvLongImageView.setImage(tempImagePath);
                    }
                } else
                    downloadImage();
                break;
            case typeWideImage:
                loadingBar.setVisibility(View.VISIBLE);
                // Type 3 is scaled to the screen height, with the width kept in proportion and
                // rounded down by integer division. For example, 1500x3000 on a 1920 px tall
                // screen becomes 960x1920. RGB_565 uses half the memory per pixel of ARGB_8888.
                Picasso.with(getActivity()).load(RestDataSource.buildUrl(imageUrl))
                        .config(Bitmap.Config.RGB_565).resize((screenHeight * imageSize[0]) / imageSize[1], screenHeight).centerCrop()
                        .placeholder(R.drawable.pic_error).error(R.drawable.pic_error).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        loadingBar.setVisibility(View.GONE);
                        // Lets the attacher recompute its zoom bounds for the drawable Picasso has
                        // just set.
                        attacher.update();
                    }

                    @Override
                    public void onError() {
                        // On error Picasso shows pic_error itself, so only the progress bar needs
                        // hiding.
                        loadingBar.setVisibility(View.GONE);
                    }
                });
                break;
            case typeTallImage:
                loadingBar.setVisibility(View.VISIBLE);
                // Type 4 is scaled to the screen width, with the height kept in proportion. For
                // example, 3000x1500 on a 1080 px wide screen becomes 1080x540.
                Picasso.with(getActivity()).load(RestDataSource.buildUrl(imageUrl))
                        .config(Bitmap.Config.RGB_565).resize(screenWidth, (screenWidth * imageSize[1]) / imageSize[0]).centerCrop()
                        .placeholder(R.drawable.pic_error).error(R.drawable.pic_error).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        loadingBar.setVisibility(View.GONE);
                        attacher.update();
                    }

                    @Override
                    public void onError() {
                        loadingBar.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                loadingBar.setVisibility(View.VISIBLE);
                // Plain pictures are loaded at their own size, with no resize.
                Picasso.with(getActivity()).load(RestDataSource.buildUrl(imageUrl))
                        .config(Bitmap.Config.RGB_565).placeholder(R.drawable.pic_error).error(R.drawable.pic_error).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        loadingBar.setVisibility(View.GONE);
                        attacher.update();
                    }

                    @Override
                    public void onError() {
                        loadingBar.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    /**
     * Fetches the raw bytes of a long picture and writes them into the image directory through
     * CommonUtils.downloadFile. The written file is then shown in the view of the current long
     * type. This is reached only for types 1 and 2, so the else branch means horizontal.
     */
    private void downloadImage() {
        loadingBar.setVisibility(View.VISIBLE);
        RestDataSource.getInstance().fetchRaw(RestDataSource.buildUrl(imageUrl), new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingBar.setVisibility(View.GONE);
                // The throwable's message is shown to the user as a toast.
                CommonUtils.showToast(getActivity(), t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null && response.body().byteStream() != null) {
                    File tempImage = CommonUtils.downloadFile(SdcardManager.getInstance().getImagesPath(), imageUrl, response.body().byteStream());
                    if (tempImage != null) {
                        loadingBar.setVisibility(View.GONE);
                        if (typeVerticalLong == imageType) {
                            verticalScrollView.setVisibility(View.VISIBLE);
                            longImageView.setImage(tempImage.getAbsolutePath());
                        } else {
                            horizontalScrollView.setVisibility(View.VISIBLE);
                            hvLongImageView.setImage(tempImage.getAbsolutePath());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // isFastDoubleClick drops clicks it judges too quick after the previous one, so one burst
        // of taps does not save twice or finish the activity twice.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.dy_matrxy_image_indicator1://保存图片
                    saveImage();
                    break;
                // Any other registered click comes from a long-image view and closes the activity.
                default:
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, R.anim.zoom_exit);
                    break;
            }
        }
    }

    /**
     * Saves whatever the current type shows and reports the outcome with a toast. Long pictures
     * are saved from their cached file, other pictures from the bitmap now in the ImageView.
     */
    private void saveImage() {
        loadingDialog = new LoadingDialog(getActivity());
        switch (imageType) {
            case typeVerticalLong:
            case typeHorizontalLong:
                // A long picture is saved from the file it is shown from; before it is downloaded
                // there is nothing to save.
                Bitmap longBitmap = BitmapFactory.decodeFile(SdcardManager.getInstance().getImagesPath() + imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                // Short-circuiting keeps a failed decode away from saveBitmapToGallery and turns
                // it into the error toast.
                boolean saved = longBitmap != null && BitmapUtils.saveBitmapToGallery(getContext(), longBitmap);
                CommonUtils.showToast(getActivity(), getResources().getString(saved ? R.string.save_pic_success : R.string.save_pic_error));
                break;
            default:
                loadingDialog.show();
                if (null != imageView) {
                    // Takes the bitmap Picasso placed in the view. For types 3 and 4 the saved
                    // image is therefore the resized one, not the full-size source.
                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    if (null != bitmap) {
                        if (BitmapUtils.saveBitmapToGallery(getContext(), bitmap)) {
                            loadingDialog.dismiss();
                            CommonUtils.showToast(getActivity(), getResources().getString(R.string.save_pic_success));
                        } else {
                            loadingDialog.dismiss();
                            CommonUtils.showToast(getActivity(), getResources().getString(R.string.save_pic_error));
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    CommonUtils.showToast(getActivity(), getResources().getString(R.string.save_pic_error));
                }
                break;
        }

    }

}
