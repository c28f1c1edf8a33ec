/*
 * Lets the user place stickers over each selected image and saves the edited images back into the
 * app's list. onCreate builds the views, and a one-time pre-draw callback measures the strip,
 * loads the images with a placeholder item at each end and attaches the adapter. Horizontal scroll
 * is summed as the strip moves; when it goes idle, the nearest image is snapped to the center and
 * shown by showPage. Stickers share one frame and each is tied to an image index, so showPage
 * hides the other images' stickers. Before leaving an image whose stickers were added or selected,
 * showPage captures the frame, trims transparent edges and saves it as a JPEG. Done maps this
 * visit's saved files back into the app list by the index in their names.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.ImageStripAdapter;
import obvevex.ChristmasPhotoVideoMaker.MoviePagerAdapter;
import obvevex.ChristmasPhotoVideoMaker.StickerItem;
import obvevex.ChristmasPhotoVideoMaker.EditStateListener;
import obvevex.ChristmasPhotoVideoMaker.StickerView;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen for placing stickers on the images held by MyApplication, one image at a time. The image
 * shown is chosen by snapping a horizontal strip. Each edited image is saved as
 * image_<index>_<visit time>.jpg in a temp folder and written back to the app list on done.
 */
public class StickerImageActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener{
    private int stickerResId;
    public FrameLayout mainImageFrame;
    public FrameLayout stickerFrame;
    private ImageView backIcon;
    private ImageView doneIcon;
    private ImageView stickerImage;
    private ImageView addStickerIcon;
    private RecyclerView imageList;
    private TextView textOk;

    /**
     * Adapter position of the shown image; the image index is currentPage - 1 because position 0
     * holds a placeholder. It stays 0 until showPage first runs.
     */
    private int currentPage = 0;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * One entry per sticker, holding its view, the image index it belongs to and a selected flag
     * that asks for that image to be captured again.
     */
    private ArrayList<StickerItem> stickerItems = new ArrayList<>();

    private int viewWidth;
    /**
     * Total horizontal scroll of the strip in pixels, summed from onScrolled dx values and reset
     * to 0 when the strip is laid out.
     */
    private int scrollOffset;
    private float startOffset;
    /**
     * Both offsets hold (strip width - item width) / 2, so they cancel in the page formulas, which
     * reduce to scrollOffset / itemWidth.
     */
    private float centerOffset;
    private float itemWidth;
    private BottomSheetBehavior<View> bottomSheet;
    private StickerView selectedSticker;
    private Bitmap croppedBitmap;
    private File tempDir;
    // Names this visit's captures, so files that the app list holds from an earlier visit stay.
    private final String visitSuffix = "_" + System.currentTimeMillis() + ".jpg";
    /**
     * Absolute path of the last saved capture, or null after a failed save.
     */
    private String savedPath;
    private ImageStripAdapter imageAdapter;
    private MyApplication app;

    /**
     * Sticker views in stacking order; onBringToFront moves an entry to the end.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Ends edit mode on the current selection but keeps the reference, so a later selection can
     * still switch it off.
     */
    EditStateListener deselectListener = new EditStateListener() {
        @Override
        public void onDeselect() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };

    /**
     * Strip items: one per selected image with view type 2, plus one view type 1 placeholder at
     * each end.
     */
    private ArrayList<ImageData> imageDataList = new ArrayList<>();

    /**
     * Draws mainImageFrame, trims its transparent margins and saves the result under the current
     * image index. If nothing is opaque, trimming returns null, the save fails inside its catch
     * block and no file remains.
     */
    private void captureAndSave() {
        croppedBitmap = trimTransparent(viewToBitmap(mainImageFrame));
        saveImageInCache(croppedBitmap);
    }

    private void setupListeners() {
        backIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        addStickerIcon.setOnClickListener(this);
        setupPlaceholder();
        setupRecyclerLayout();
    }

    private void initViews() {
        mainImageFrame = (FrameLayout) findViewById(R.id.frmMainImage);
        stickerFrame = (FrameLayout) findViewById(R.id.frmSticker);
        backIcon = (ImageView) findViewById(R.id.icBack);
        doneIcon = (ImageView) findViewById(R.id.icDone);
        stickerImage = (ImageView) findViewById(R.id.ivSticker);
        addStickerIcon = (ImageView) findViewById(R.id.ivAddSticker);
        imageList = (RecyclerView) findViewById(R.id.rvImage);

        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        // Dragging is cancelled by forcing the sheet collapsed, so the sheet opens and closes only
        // through the sticker and OK buttons and the back key.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View sheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View sheet, int newState) {
                /* React to state change */
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

                switch (newState) {
                    // Expanded keeps a 100-pixel peek; collapsed drops it to 0, so nothing of the
                    // sheet stays visible.
                    case BottomSheetBehavior.STATE_EXPANDED:
                        bottomSheet.setPeekHeight(100);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        bottomSheet.setPeekHeight(0);
                        break;
                }

            }
        });
        // The sheet starts hidden rather than collapsed.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabLyout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        textOk= (TextView) findViewById(R.id.textSOk);
        textOk.setOnClickListener(this);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);

        tabLayout.setupWithViewPager(viewPager);

        // The pager gets the tab count, and icons are then set on tab positions 0 to 2.
        MoviePagerAdapter adapter = new MoviePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            switch (i) {
                case 0:
                    tabLayout.getTabAt(i).setIcon(R.drawable.emoji1f001);
                    break;
                case 1:
                    tabLayout.getTabAt(i).setIcon(R.drawable.emoji1f018);
                    break;
                case 2:
                    tabLayout.getTabAt(i).setIcon(R.drawable.emoji3f002);
                    break;
            }
        }
        // A tap on the sticker frame outside any sticker ends editing of the selected sticker.
        stickerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectListener.onDeselect();
            }
        });
    }

    /**
     * Rounds the scroll to the nearest item. For example, with itemWidth 100 and scrollOffset 240,
     * the formula gives round(2.4) = 2, and scrollToPage then centers image index 2.
     */
    private void snapToNearest(RecyclerView recyclerView) {
        int pageNo = Math.round((scrollOffset + centerOffset - startOffset) / itemWidth);
        // Clamps at both ends. With 3 images the adapter has 5 items, so a result of 3 or more is
        // lowered by one, turning the out-of-range value 3 into the last index, 2.
        if (pageNo == -1) {
            pageNo = 0;
        } else if (pageNo >= recyclerView.getAdapter().getItemCount() - 2) {
            pageNo--;
        }

        scrollToPage(recyclerView, pageNo);
    }

    /**
     * Creates the app directory and its .StickerTemp child if either is missing. Each save calls
     * it again, so a folder removed while the screen is open is made again.
     */
    private void createTempDir() {
        if (!FileUtils.appDirectory.exists())
            FileUtils.appDirectory.mkdirs();

        tempDir = new File(FileUtils.appDirectory, ".StickerTemp");
        if (!tempDir.exists())
            tempDir.mkdirs();
    }

    /**
     * Copies the path and info of each image in the app's selection. With 3 images the list ends
     * up as placeholder, image 0, image 1, image 2, placeholder, so positions 1 to 3 are real
     * images.
     */
    private void loadImageList() {

        for (int i = 0; i < app.getSelectedImages().size(); i++) {
            ImageData imageData = new ImageData();
            imageData.imagePath = app.getSelectedImages().get(i).imagePath;
            imageData.imageInfo = app.getSelectedImages().get(i).imageInfo;
            imageData.setViewType(2);
            imageDataList.add(imageData);
        }

        // add the same placeholder item at the start and at the end,
        // so that the actual list can be scrolled to the center
        ImageData imageData = new ImageData();
        // The same placeholder object is inserted at both ends.
        imageData.setViewType(1);
        imageDataList.add(0, imageData);
        imageDataList.add(imageData);
    }

    /**
     * Renders the view at its current laid-out size. ARGB_8888 keeps alpha, so uncovered areas
     * stay fully transparent for trimming. The view must already have a nonzero width and height,
     * or createBitmap throws.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    private void saveImageInCache(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");

        createTempDir();

        // One file per image index and visit, so a later capture of the same image in this visit
        // overwrites the earlier one.
        String fname = "image_" + (currentPage - 1) + visitSuffix;

        File file = new File(tempDir, fname);
        // A capture repeated for the same image in this visit replaces the earlier file.
        if (file.exists()) {
            file.delete();
        }

        savedPath = file.getAbsolutePath();
        Log.d("cache uri=", "file://" + savedPath);

        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException("JPEG not written");
            out.flush();

            // Registers the new JPEG with the media store so galleries can list it.
            MediaScannerConnection.scanFile(StickerImageActivity.this, new String[]{savedPath}, new String[]{"image/jpeg"}, null);    //scan file in gallery


        } catch (Exception e) {
            e.printStackTrace();
            // A failed capture leaves no file, so Done does not read it back over the image.
            file.delete();
            savedPath = null;
        }
    }

    /**
     * Scrolls by the gap between the target item and the current offset. For example, with page 2,
     * itemWidth 100 and scrollOffset 240, the distance is 200 - 240 = -40, so the strip moves 40
     * pixels left.
     */
    private void scrollToPage(RecyclerView recyclerView, int pageNo) {
        float distance = pageNo * itemWidth + startOffset - centerOffset - scrollOffset;
        if (distance != 0.0F) {
            recyclerView.smoothScrollBy((int) distance, 0);
        }

        // Runs before the smooth scroll ends, using the current offset. When that scroll reaches
        // idle, snapToNearest runs again with a distance of 0 and calls showPage once more.
        showPage();
    }

    /**
     * Keeps at most one sticker in edit mode by switching the previous one off first.
     */
    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

        selectedSticker = sticker;

        sticker.setInEdit(true);
    }

    /**
     * Switches the editor to the image nearest the strip center.
     */
    private void showPage() {
        // Adds 1 to move from image index to adapter position. For example, scrollOffset 240 with
        // itemWidth 100 gives position 3, which is image 2.
        int pageNo = Math.round((scrollOffset + centerOffset - startOffset) / itemWidth) + 1;

        deselectListener.onDeselect();

        // Runs while currentPage still names the outgoing image, so the capture is filed under
        // that image's index. Each matching flagged sticker triggers a capture, and each one
        // overwrites the same file.
        for (int i = 0; i < stickerItems.size(); i++) {
            if (stickerItems.get(i).getIndex() == currentPage - 1 && stickerItems.get(i).isSelected()) {
                captureAndSave();
                Log.i("jj", "onActivityResult: " + (currentPage - 1));
                stickerItems.get(i).setSelected(false);
            }

        }

        imageAdapter.setSelectedPosition(pageNo);

        // Set only after the capture above; changing it earlier would save the frame under the
        // incoming image's index.
        currentPage = pageNo;
        Bitmap image = BitmapFactory.decodeFile(imageDataList.get(pageNo).imagePath);

        // The image is fitted into the area the frame has, keeping its aspect ratio, so a capture
        // holds the whole image; a smaller one keeps its pixel size.
        View area = (View) mainImageFrame.getParent();
        // Fits the image into the parent's area without enlarging it. For example, a 2000x1500
        // image in a 1080x1200 area gives min(1, 0.54, 0.8) = 0.54, a 1080x810 frame, while a
        // 500x400 image keeps scale 1.
        float scale = Math.min(1f, Math.min((float) area.getWidth() / image.getWidth(), (float) area.getHeight() / image.getHeight()));
        int width = Math.round(image.getWidth() * scale), height = Math.round(image.getHeight() * scale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.width = width;
        layoutParams.height = height;
        mainImageFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width, height);
        stickerImage.setLayoutParams(layoutParams2);
        Log.i("jj", "setDateValue: " +
                "w: " + image.getWidth() + " h: " + image.getHeight());
        Log.i("jj", "setDateValue: " +
                "fw: " + mainImageFrame.getWidth() + " fh: " + mainImageFrame.getHeight());

        stickerImage.setImageBitmap(image);
        stickerImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Only stickers whose stored index matches the new image stay visible; the rest are hidden
        // but remain in the frame.
        if (stickerItems.size() != 0) {
            for (int j = 0; j < stickerItems.size(); j++) {
                if (currentPage - 1 == stickerItems.get(j).getIndex()) {
                    stickerItems.get(j).getItem().setVisibility(View.VISIBLE);
                } else {
                    stickerItems.get(j).getItem().setVisibility(View.INVISIBLE);

                }

            }
        }
    }


    private void setupPlaceholder() {

    }

    /**
     * Finds the smallest rectangle holding every pixel that is not fully transparent and returns
     * that region as a new bitmap. For example, opaque pixels only in columns 2 to 5 and rows 3 to
     * 4 give a 4x2 crop at (2,3).
     */
    Bitmap trimTransparent(Bitmap bitmap) {
        int smallX = bitmap.getWidth();
        int smallY = bitmap.getHeight();
        int largeX = -1;
        int largeY = -1;

        // bounds of all pixels that are not fully transparent
        for (int j = 0; j < bitmap.getHeight(); j++) {
            for (int i = 0; i < bitmap.getWidth(); i++) {
                int pixel = bitmap.getPixel(i, j);
                // The top byte of the ARGB pixel is its alpha, and any value above 0 counts.
                if ((pixel >> 24 & 0xff) > 0) {
                    if (i < smallX) {
                        smallX = i;
                    }
                    if (i > largeX) {
                        largeX = i;
                    }
                    if (j < smallY) {
                        smallY = j;
                    }
                    if (j > largeY) {
                        largeY = j;
                    }
                }
            }
        }

        // With no visible pixel the bounds stay at their start values, where the large ones are
        // below the small ones, so null is returned.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * showPage reads imageAdapter and itemWidth, which the pre-draw callback below sets, so the
     * delayed call has to run after that callback.
     */
    public void setupRecyclerLayout() {

        if (imageList != null) {
            imageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPage();
                }
            }, 300);

        }
        // Runs once, on the first draw pass, when the strip's measured width is known.
        imageList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so that later frames do not rebuild the layout manager, listener
                // and adapter.
                imageList.getViewTreeObserver().removeOnPreDrawListener(this);
                viewWidth = imageList.getMeasuredWidth();
                itemWidth = getResources().getDimension(R.dimen.item_dob_width);
                // Center offset is the left edge an item needs for it to sit in the middle of the
                // strip.
                centerOffset = (viewWidth - itemWidth) / 2;
                startOffset = centerOffset;
                scrollOffset = 0;

                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                imageList.setLayoutManager(manager);

                imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        synchronized (this) {

                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                snapToNearest(recyclerView);

                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Summing dx tracks scroll without asking the layout manager; snapping and
                        // showPage both rely on this running total.
                        scrollOffset += dx;
                    }
                });

                // Loaded here, after measuring, so the adapter is built with the measured start
                // offset.
                loadImageList();


                imageAdapter = new ImageStripAdapter(StickerImageActivity.this, imageDataList, (int) startOffset);
                imageList.setAdapter(imageAdapter);

                deselectListener.onDeselect();

                // Position 1 is the first real image, matching the page showPage picks at scroll
                // offset 0.
                imageAdapter.setSelectedPosition(1);
                if (stickerItems.size() != 0) {
                    for (int j = 0; j < stickerItems.size(); j++) {
                        if (currentPage - 1 == stickerItems.get(j).getIndex()) {
                            stickerItems.get(j).getItem().setVisibility(View.VISIBLE);
                        } else {
                            stickerItems.get(j).getItem().setVisibility(View.INVISIBLE);

                        }

                    }
                }


                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {

        // An open sticker sheet is closed first; only when it is not expanded does back leave the
        // screen.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                finish();
                break;
            // Saves the current image if any of its stickers are flagged, then reads back this
            // visit's captures.
            case R.id.icDone:

                deselectListener.onDeselect();

                for (int i = 0; i < stickerItems.size(); i++) {

                    if (stickerItems.get(i).getIndex() == currentPage - 1 && stickerItems.get(i).isSelected()) {
                        captureAndSave();
                        Log.i("jj", "onActivityResult: " + currentPage);
                        stickerItems.get(i).setSelected(false);
                    }
                }

                File[] files = tempDir.listFiles();
                if (files != null) {
                    for (int i = files.length - 1; i >= 0; i--) {
                        String imagePath = files[i].toString();
                        File imageFile = new File(imagePath);
                        // Files of 1024 bytes or less are skipped.
                        if (imageFile.length() <= 1024) {
                            Log.i("Invalid Image", "Delete Image");
                        } else {
                            if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png") || imageFile.toString().contains(".jpeg")) {
                                String fileName = imageFile.getName();
                                // Files from earlier visits may still be in the app list, so only
                                // names ending in this visit's suffix are mapped back.
                                if (!fileName.endsWith(visitSuffix)) continue;
                                // "image_0_<visit time>.jpg" becomes "0"
                                String imageIndexString = fileName.split("_")[1];

                                ImageData data=new ImageData();
                                data.setImagePath(imagePath);
                                // Replaces the image at the index parsed from the file name with
                                // the saved capture.
                                app.setSelectedImage(Integer.parseInt(imageIndexString),data);

                            }
                        }

                        System.out.println(files[i]);
                    }
                } else {
                    System.out.println("Empty Folder");
                }
                // After the files have been mapped, the frame is captured once more before the
                // screen finishes with RESULT_OK.
                captureAndSave();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivAddSticker:
                // Opens the sticker sheet; a sticker is placed when addSticker is called.
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                break;
            case R.id.textSOk:
                // Closes the sheet and ends editing of the selected sticker.
                deselectListener.onDeselect();
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The temp folder and the MyApplication instance are set before views are built, since the
        // strip's pre-draw callback reads the app's images.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_image);
        createTempDir();
        app=MyApplication.getInstance();
        initViews();
        setupListeners();

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each tab selects the pager page at the same position.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Creates a sticker on the current image, wires its delete, select and bring-to-front events,
     * and makes it the selected sticker.
     */
    public void addSticker(int resID) {
        final StickerView sticker = new StickerView(StickerImageActivity.this);
        stickerResId = resID;
        sticker.setImageResource(stickerResId);

        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from the view lists and from stickerItems. The loop runs
                // backward so removals do not shift entries not yet checked.
                stickerViews.remove(sticker);
                stickerFrame.removeView(sticker);
                for (int i = stickerItems.size() - 1; i >= 0; i--) {
                    if (stickerItems.get(i).getItem() == sticker)
                        stickerItems.remove(i);
                }
                // Saves the current image again so the file no longer shows the deleted sticker.
                captureAndSave();
            }

            @Override
            public void onSelect(StickerView stickerLayer) {
                // Ends edit on the previous selection before this sticker takes it. Selecting or
                // moving the sticker marks its image for saving again.
                deselectListener.onDeselect();
                // Flags this sticker's item so the image is captured again when the user leaves it
                // or presses Done.
                for (StickerItem item : stickerItems) {
                    if (item.getItem() == sticker)
                        item.setSelected(true);
                }
                selectedSticker.setInEdit(false);
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);

            }

            @Override
            public void onBringToFront(StickerView stickerLayer) {
                // Only the stickerViews order changes; a sticker already last is left alone.
                int currentIndex = stickerViews.indexOf(sticker);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView stickeredImage = (StickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), stickeredImage);

            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                200,
                200, Gravity.CENTER);

        sticker.setLayoutParams(layoutParams2);
        // The MATCH_PARENT, centered params passed to addView are the ones the frame applies to
        // the sticker.
        stickerFrame.addView(sticker, layoutParams);
        // Tied to the current image index, currentPage - 1, which showPage and Done compare
        // against.
        stickerItems.add(new StickerItem(sticker, currentPage - 1, true, true));
        stickerViews.add(sticker);

        // The new sticker takes edit mode from any earlier selection.
        selectSticker(sticker);

    }
}
