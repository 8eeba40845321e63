/*
 * A square tile for an upload list that shows a remote image, a local file or a video frame, with
 * a delete icon on top. At construction it inflates item_image_upload into itself and sends clicks
 * on the tile and on the delete icon to a single OnImageClickListener. It keeps the URLs, name,
 * path and index the caller sets, so the listener can read them from the tile it receives.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvara.core.R;
import com.syvara.core.app.net.base.ApiConfig;
import com.syvara.core.util.image.ImageLoader;

/**
 * 图片上传布局
 */
public class UploadImageView extends RelativeLayout
        implements View.OnClickListener {
    /**
     * Set only through setVideoUrl, which also shows the play icon.
     */
    private String videoUrl;
    /**
     * A position assigned by the caller through setIndex; the view itself never changes it.
     */
    private int index;
    public String imageName;
    public String imageUrl;
    public String imageThumbUrl;
    public String filePath;
    public ImageView photoView;
    private ImageView deleteView;
    private ImageView videoPlayView;
    private OnImageClickListener clickCallback;

    public UploadImageView(Context context) {
        super(context);
        initView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        // getDimension returns pixels, and the cast drops any fraction.
        int size = (int) mContext.getResources().getDimension(R.dimen.image_size);
        setClickable(true);
        setFocusable(true);
        // The tile takes the inner photo view's id, so clicks on the tile itself reach the
        // onPhotoClick branch in onClick.
        setId(R.id.iv_photo_show);
        setOnClickListener(this);
        // Starts as a square of image_size; setSize replaces these params with a new square.
        setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        // Inflated with no parent, so the inflated root's layout attributes are not applied, and
        // addView gives it default RelativeLayout params.
        View view = View.inflate(mContext, R.layout.item_image_upload, null);
        photoView = view.findViewById(R.id.iv_photo_show);
        deleteView = view.findViewById(R.id.iv_delete);
        videoPlayView = view.findViewById(R.id.iv_video_play);
        // Only the delete icon gets its own listener here; photo clicks arrive through the tile's
        // own listener.
        deleteView.setOnClickListener(this);
        addView(view);
    }

    public void loadImage(String imageUrl, String tag) {
        // The field is stored before any prefixing, so getImageUrl returns exactly what the caller
        // passed.
        this.imageUrl = imageUrl;
        setTag(tag);
        // A URL without an http: or https: prefix gets ApiConfig.imageBaseUrl prepended. imageUrl
        // must be non-null, or startsWith throws.
        if (!imageUrl.startsWith("https:") && !imageUrl.startsWith("http:")) {
            imageUrl = ApiConfig.imageBaseUrl + imageUrl;
        }
        // Loaded with a corner radius of 10.
        ImageLoader.loadRoundImage(getImageView(), imageUrl, 10f);
    }

    public String getImageName() {
        return imageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageView getImageView() {
        return photoView;
    }

    public int getIndex() {
        return index;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by the clicked view's id: the tile carries iv_photo_show and the delete icon
        // carries iv_delete.
        int id = v.getId();
        if (id == R.id.iv_photo_show) {
            if (clickCallback != null) {
                clickCallback.onPhotoClick(this);
            }
        } else if (id == R.id.iv_delete) {
            if (clickCallback != null) {
                clickCallback.onDeleteClick(this);
            }
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        ImageLoader.loadImage(getImageView(), "file://" + filePath);
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnClickCallback(OnImageClickListener callback) {
        this.clickCallback = callback;
    }

    public int getSize() {
        // Returns 0 before any layout params exist; otherwise it returns the square's width in
        // pixels.
        return getLayoutParams() == null ? 0 : getLayoutParams().width;
    }

    public void setSize(int size) {
        setLayoutParams(new RelativeLayout.LayoutParams(size, size));
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        // Shows the play icon and loads a frame of the video with a corner radius of 10.
        videoPlayView.setVisibility(VISIBLE);
        ImageLoader.loadRoundVideoFrame(getImageView(), videoUrl, 10f);
    }

    /**
     * Each callback receives the tile itself, so the handler can read its index, paths and URLs.
     */
    public interface OnImageClickListener {
        void onPhotoClick(UploadImageView uploadImageView);

        void onDeleteClick(UploadImageView uploadImageView);
    }
}
