/*
 * Shows a picture whose path arrives in the intent extra "ImagePath", fitted inside a frame, above
 * a horizontal strip of stickers read from the "stickers" asset folder, and saves the frame's
 * rendered pixels as a JPEG. onCreate decodes the file into a mutable copy and shows a loading
 * dialog that cannot be cancelled. After two seconds it sizes the frame and image view to the
 * fitted bitmap and dismisses the dialog. Save captures the frame, writes it to an app-named
 * folder in external storage, asks the media scanner to index it and opens the next screen with
 * the new path. Leaving the screen for good deletes the input file.
 */
package com.seltafen.objectremove.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.seltafen.objectremove.R;
import com.seltafen.objectremove.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DEV_ST_ViewActivity extends Activity {

    String imagePath;
    Bitmap sourceBitmap;

    StickerAdapter stickerAdapter;
    LinearLayout stickerLayout;
    ImageView mainImage;
    String appFolderName;
    private File outputDir;
    Uri savedUri;

    ImageButton backButton;
    ImageButton nextButton;

    LinearLayout layoutContainer;
    private ArrayList<View> viewList;

    FrameLayout imageFrame;
    int screenHeight;
    int screenWidth;

    HorizontalListView stickerListView;
    String[] stickerPaths;
    String[] stickerNames;

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog loadingDialog;

    /**
     * Static, so it keeps the app name set in onCreate across instances of this screen.
     */
    private static String appTitle = "";

    /**
     * Parallel to colorIcons: entry i here is the hex code for drawable i there, eleven entries
     * each, so both arrays must change together.
     */
    String colorHexCodes[] = {"#000000", "#0000FE", "#A185BF", "#FE0000", "#FEF200", "#00FF00", "#FF00FF", "#00FFFF", "#F36523", "#8D6238", "#ffffff"};
    Integer[] colorIcons = {R.drawable.black, R.drawable.blue, R.drawable.purple, R.drawable.red, R.drawable.yellow, R.drawable.green, R.drawable.pink, R.drawable.skyblue, R.drawable.orange, R.drawable.brown, R.drawable.white};


    boolean imageSaved = false;
    boolean imageReady = true;

    private ImageLoader imageLoader;
    DisplayImageOptions stickerDisplayOptions;
    DisplayImageOptions exactDisplayOptions;

    /**
     * Backing list for StickerAdapter, filled in onCreate before the adapter is attached.
     */
    ArrayList<Option> stickerItems = new ArrayList<Option>();

    /**
     * Opaque black in ARGB form: alpha 0xff, colour 0x000000.
     */
    private int backgroundColor = 0xff000000;
    String savedPath;

    private String[] listAssets(String assetFolder) {
        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            files = assetManager.list(assetFolder);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        for (int i = 0; i < files.length; i++) {
            files[i] = assetFolder + "/" + files[i];
        }

        return files;
    }

    /**
     * Resolves a folder named after the app under the external storage root and creates it if
     * needed. If mkdirs fails, the root itself is returned so saving still has a directory.
     */
    private File getStorageDir() {
        if (Environment.getExternalStorageDirectory() == null)
            return Environment.getExternalStorageDirectory();

        File f = new File(Environment.getExternalStorageDirectory(), "" + appFolderName);

        if (!f.exists()) {
            if (!f.mkdirs()) {
                return Environment.getExternalStorageDirectory();
            }
        }
        return f;
    }

    /**
     * Writes the captured frame as "cameff_<current millis>.jpg" at JPEG quality 70 and returns
     * true once the media scan is requested. Any exception thrown while capturing or writing is
     * printed and gives false.
     */
    private boolean saveImage() {


        File imageFile = null;


        if (outputDir != null && outputDir.exists())
            imageFile = new File(outputDir, "cameff_" + System.currentTimeMillis() + ".jpg");

        try {
            Bitmap bitmap = captureView();
            savedUri = Uri.parse("file://" + imageFile.getPath());
            // savedPath is the value SaveClickListener passes to the next screen.
            savedPath = imageFile.getPath();

            imageSaved = false;

            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
            }
            // Indexes the new file so gallery apps can list it; the null callback means no
            // completion notice is wanted.
            MediaScannerConnection.scanFile(this,
                    new String[]{imageFile.getAbsolutePath()},
                    new String[]{"image/jpeg"},
                    null);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Builds two option sets: stickerDisplayOptions decodes thumbnails unscaled, and
     * exactDisplayOptions scales to the target view. ARGB_4444 uses 2 bytes per pixel instead of
     * 4. The global loader is then set up with the exact options as its default and a
     * weak-reference memory cache. onCreate must call this before ImageLoader.getInstance() is
     * used.
     */
    private void initImageLoader() {

        stickerDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.NONE).delayBeforeLoading(0)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

        exactDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(exactDisplayOptions)
                .memoryCache(new WeakMemoryCache())
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * super finishes this screen; the main screen is then started explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(DEV_ST_ViewActivity.this, DEV_ST_MainActivity.class));
    }


    /**
     * Renders the frame, with the image and any child views, through its drawing cache. The bitmap
     * is copied before destroyDrawingCache releases the cache.
     */
    public Bitmap captureView() {

        imageFrame.postInvalidate();
        imageFrame.setDrawingCacheEnabled(true);
        imageFrame.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(imageFrame.getDrawingCache());
        imageFrame.destroyDrawingCache();
        return bitmap;
    }


    /**
     * Fits sourceBitmap inside the frame with its aspect ratio kept, using integer division. A
     * 4000x3000 source in a 1080x1500 frame gives scaledHeight 3000*1080/4000 = 810, which fits,
     * so the result is 1080x810. In a 1080x600 frame, 810 > 600, so the width becomes 1080*600/810
     * = 800 and the result is 800x600. The frame must already be laid out, or its width and height
     * are 0.
     */
    public Bitmap buildScaledBitmap() {

        int clippingWidth = imageFrame.getWidth();
        int clippingHeight = imageFrame.getHeight();

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int finalWidth = clippingWidth;
        int finalHeight = clippingHeight;
        if (width >= height) {
            int scaledHeight = height * clippingWidth / width;
            if (scaledHeight > clippingHeight) {
                finalWidth = clippingWidth * clippingHeight / scaledHeight;
            } else {
                finalHeight = scaledHeight;
            }
        } else {
            int scaledWidth = width * clippingHeight / height;
            if (scaledWidth > clippingWidth) {
                finalHeight = clippingHeight * clippingWidth / scaledWidth;
            } else {
                finalWidth = scaledWidth;
            }
        }

        return Bitmap.createScaledBitmap(sourceBitmap, finalWidth, finalHeight, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_st_view_layout);

        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        appFolderName = getResources().getString(R.string.app_name);
        appTitle = appFolderName;

        // Must follow the appFolderName assignment, because the folder name comes from it.
        outputDir = getStorageDir();

        viewList = new ArrayList<View>();

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogBuilder.setView(inflater.inflate(R.layout.dev_st_custom_dialog, null));
        dialogBuilder.setCancelable(false);
        loadingDialog = dialogBuilder.create();
        // Stays up until the delayed runnable below has laid out the image.
        loadingDialog.show();

        initImageLoader();
        imageLoader = ImageLoader.getInstance();

        try {
            // Bare file names; stickerPaths below holds the same entries with the folder prefix.
            stickerNames = getAssets().list("stickers");
        } catch (IOException e) {

        }

        stickerItems.clear();
        stickerPaths = listAssets("stickers");

        for (String stickerPath : stickerPaths) {
            // Each sticker is marked enabled, so StickerAdapter loads it with the unscaled
            // options.
            stickerItems.add(new Option("assets://" + stickerPath, true));
        }
        File stickerFolder = new File(this.getFilesDir(), "stickers");
        if (!stickerFolder.exists()) {
            stickerFolder.mkdirs();
        }


        stickerListView = (HorizontalListView) findViewById(R.id.HorizontalListView1);
        stickerAdapter = new StickerAdapter(DEV_ST_ViewActivity.this);
        stickerListView.setAdapter(stickerAdapter);

        layoutContainer = (LinearLayout) findViewById(R.id.lay);
        stickerLayout = (LinearLayout) findViewById(R.id.stick_lay);

        imageFrame = (FrameLayout) findViewById(R.id.image);
        mainImage = (ImageView) findViewById(R.id.iv_main);
        backButton = (ImageButton) findViewById(R.id.back);
        nextButton = (ImageButton) findViewById(R.id.next);

        imagePath = getIntent().getStringExtra("ImagePath");

        sourceBitmap = BitmapFactory.decodeFile(imagePath);

        // Copies into a mutable ARGB_8888 bitmap, because BitmapFactory may return an immutable
        // one.
        sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

        final Handler handler = new Handler();
        // The 2000 ms delay gives layout time to finish, so buildScaledBitmap reads real frame
        // dimensions.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);

                final Bitmap scaledBitmap = buildScaledBitmap();

                // The frame takes the fitted size, centred in its RelativeLayout parent. The image
                // view gets the same size, so FIT_XY stretches nothing.
                final RelativeLayout.LayoutParams layGridParams = new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight());
                layGridParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                imageFrame.setLayoutParams(layGridParams);

                mainImage.setLayoutParams(new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));


                mainImage.setImageBitmap(scaledBitmap);
                mainImage.setScaleType(ImageView.ScaleType.FIT_XY);

                loadingDialog.dismiss();

            }
        }, 2000);

        nextButton.setOnClickListener(new SaveClickListener());
        backButton.setOnClickListener(new BackClickListener());


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the screen is left for good: a screen that is recreated decodes the file again.
        if (isFinishing()) {
            new File(imagePath).delete();
        }
    }


    /**
     * Each cell is a square one seventh of the screen width, so a 1080 px screen gives 1080/7 =
     * 154 px. getView reuses recycled rows through the holder stored in the view tag.
     */
    private class StickerAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        public Activity activity;
        int itemWidth;
        int itemHeight;

        public StickerAdapter(Activity a) {
            activity = a;
            mInflater = LayoutInflater.from(activity);
            mInflater = activity.getLayoutInflater();

            int divider = 7;
            itemWidth = activity.getResources().getDisplayMetrics().widthPixels / divider;
            itemHeight = itemWidth;

        }

        public int getCount() {
            return stickerItems.size();
        }

        public Object getItem(int position) {
            return stickerItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public class StickerViewHolder {
            LinearLayout border;
            ImageView imageView;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            StickerViewHolder holder;
            if (convertView == null) {
                holder = new StickerViewHolder();
                vi = mInflater.inflate(R.layout.dev_st_sub_lay, null);
                vi.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                holder.border = (LinearLayout) vi.findViewById(R.id.ll_border);
                holder.imageView = (ImageView) vi.findViewById(R.id.ivpip_tiny);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                vi.setTag(holder);
            } else {
                holder = (StickerViewHolder) vi.getTag();
            }

            final Option option = stickerItems.get(position);

            // Enabled items load unscaled; the others are scaled exactly to the thumbnail view.
            if (option.enabled)
                imageLoader.displayImage(option.label, holder.imageView, stickerDisplayOptions);
            else
                imageLoader.displayImage(option.label, holder.imageView, exactDisplayOptions);


            return vi;
        }
    }


    /**
     * On success it opens DEV_ST_SaveImage with the written file's path under the same "ImagePath"
     * key this screen reads.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (saveImage()) {
                Toast.makeText(getApplicationContext(), "Image Saved in " + appFolderName, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(DEV_ST_ViewActivity.this, DEV_ST_SaveImage.class);
                intent.putExtra("ImagePath", savedPath);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Routes the on-screen back button through the same path as the system back key.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();

        }
    }

}
