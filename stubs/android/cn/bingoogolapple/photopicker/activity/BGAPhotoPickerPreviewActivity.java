// Stands in for cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity (bga-photopicker 1.2.x; the
// served 1.1.9 lacks the calls): shows the photo tapped, lets the user untick or tick photos, and "完成" returns
// the ticked paths with RESULT_OK.
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Reuses the picker's tick list over the paths passed as previewPhotos and adds an image above it
 * that Glide fills with the last tapped photo, where bga-photopicker pages through full-screen
 * photos one at a time. "完成" returns the ticked paths under the picker's EXTRA_SELECTED_PHOTOS
 * key.
 */
public class BGAPhotoPickerPreviewActivity extends BGAPhotoPickerActivity {
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        int position = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        list.setSelection(position);
        show(position);
    }

    @Override
    protected ArrayList<String> photos() {
        return getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
    }

    @Override
    protected void onPhotoClicked(int position) {
        super.onPhotoClicked(position);
        show(position);
    }

    private void show(int position) {
        if (position < photos.size()) {
            Glide.with(this).load(photos.get(position)).into(image);
        }
    }

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        /** Photos come from the list passed here, never straight from the camera. */
        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
