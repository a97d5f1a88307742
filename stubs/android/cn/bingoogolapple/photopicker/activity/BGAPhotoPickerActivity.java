// Stands in for cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity (bga-photopicker 1.2.x; the served
// 1.1.9 lacks the calls). It lists the images in the intent's camera folder; the user ticks up to maxChooseCount
// and "完成" returns their paths with RESULT_OK.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the image files of the folder passed as the camera dir as a checkable list of their paths,
 * where bga-photopicker shows thumbnails of the device's gallery. onPhotoClicked keeps the limit
 * by taking back any tick that goes past max. The preview subclass reuses this screen and supplies
 * its own photos().
 */
public class BGAPhotoPickerActivity extends Activity {
    static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";

    protected LinearLayout root;
    protected ListView list;
    protected ArrayList<String> photos;
    private TextView done;
    private int max;

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = photos();
        max = getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new TextView(this);
        done.setPadding(32, 32, 32, 32);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, checked()));
            finish();
        });
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, photos));
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        for (int i = 0; i < photos.size(); i++) {
            list.setItemChecked(i, selected != null && selected.contains(photos.get(i)));
        }
        list.setOnItemClickListener((parent, view, position, id) -> onPhotoClicked(position));
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    /** The photos offered: the image files of the camera folder, by name. */
    protected ArrayList<String> photos() {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = ((File) getIntent().getSerializableExtra(EXTRA_CAMERA_FILE_DIR)).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** A tick past the maximum is taken back. */
    protected void onPhotoClicked(int position) {
        if (list.isItemChecked(position) && checked().size() > max) {
            list.setItemChecked(position, false);
        }
        showCount();
    }

    private ArrayList<String> checked() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray states = list.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (states.get(i)) {
                result.add(photos.get(i));
            }
        }
        return result;
    }

    private void showCount() {
        done.setText("完成(" + checked().size() + "/" + max + ")");
    }

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /** The folder whose images are offered (where the camera puts its photos). */
        public IntentBuilder cameraFileDir(File cameraFileDir) {
            intent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        /** Photos ticked from the start; may be null. */
        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        /** No thumbnails are loaded here, so there is no loading to pause. */
        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
