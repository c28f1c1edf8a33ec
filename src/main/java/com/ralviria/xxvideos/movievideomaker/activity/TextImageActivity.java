/*
 * Lets the user lay text stickers over one of the images chosen elsewhere in the app, then saves
 * the result in place of that image. A horizontal thumbnail strip is set up on its first draw,
 * once its width is known. Scroll deltas are summed into scrollX, and when scrolling stops the
 * strip snaps so one thumbnail is centred and the large preview shows it. Typed text is drawn by a
 * hidden TextView into a bitmap, cropped to its visible pixels and placed as a StickerView in the
 * frame. That TextView stays as the sticker's tag, so the public style methods restyle it and
 * redraw whichever sticker is held in currentSticker. Saving captures the whole frame as a JPEG,
 * replaces the entry for the centred thumbnail in the application's image list and finishes with
 * RESULT_OK.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.EditStateListener;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.ImageStripAdapter;
import obvevex.ChristmasPhotoVideoMaker.StickerView;
import obvevex.ChristmasPhotoVideoMaker.TextPagerAdapter;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class TextImageActivity extends BaseActivity implements
        TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Handed to every new sticker; when a sticker reports that its selection was cleared, the
     * current sticker leaves edit mode through editListener.
     */
    StickerView.StickerSelectListener stickerCallback = new StickerView.StickerSelectListener() {
        @Override
        public void onSelectionCleared() {
            editListener.onEditEnd();
        }
    };
    /**
     * Running horizontal scroll of the strip in pixels. It is reset to 0 during strip setup and
     * grows by each onScrolled delta; snapToNearest, scrollToPage and updatePreview all read it.
     */
    public int scrollX;
    public int recyclerWidth;
    /**
     * The two offsets are both set to (recyclerWidth - itemWidth) / 2, the left gap that centres
     * one item. For example, a 1080 px strip with 200 px items gives 440, so the offsets cancel in
     * the index and scroll formulas.
     */
    public float startOffset;
    public float itemWidth;
    public float centerOffset;
    /**
     * Ends edit mode on the current sticker and does nothing when there is none. It runs before a
     * new sticker replaces currentSticker, on a tap on the empty frame and before the frame is
     * captured.
     */
    EditStateListener editListener = new EditStateListener() {
        @Override
        public void onEditEnd() {
            if (currentSticker != null)
                currentSticker.setInEdit(false);
        }
    };
    private MyApplication myApp;
    private ImageView backButton, doneButton, addTextButton, previewImage;
    private RecyclerView thumbRecycler;
    private ImageStripAdapter thumbAdapter;
    private TabLayout tabLayout;
    private ViewPager textPager;
    private BottomSheetBehavior<View> bottomSheet;
    private TextView doneText;
    /**
     * The strip's items: one spacer (view type 1) at each end around one type-2 entry per selected
     * image, so strip index i shows selected image i - 1.
     */
    private ArrayList<ImageData> imageItems = new ArrayList<>();
    /**
     * Ids of the stickers created in this screen; onDelete searches them for the id held in
     * StickerView.selectedViewId.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    private TextView settingText;
    private FrameLayout mainTextFrame;
    /**
     * Stickers in stacking order, with the topmost last; onBringToFront moves an entry to the end.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private Bitmap stickerBitmap;
    private StickerView currentSticker;
    /**
     * Both are replaced on every captureView call and hold its latest result.
     */
    private Canvas captureCanvas;
    private Bitmap captureBitmap;
    private int stickerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_image);

        myApp = MyApplication.getInstance();

        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.icBack);
        backButton.setOnClickListener(this);
        doneButton = (ImageView) findViewById(R.id.icDone);
        doneButton.setOnClickListener(this);

        mainTextFrame = (FrameLayout) findViewById(R.id.frmMainText);
        previewImage = (ImageView) findViewById(R.id.ivText);

        thumbRecycler = (RecyclerView) findViewById(R.id.rv_tasks_date);

        settingText = (TextView) findViewById(R.id.textSetting);
        settingText.setOnClickListener(this);

        addTextButton = (ImageView) findViewById(R.id.ivAddText);
        addTextButton.setOnClickListener(this);

        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_text));
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float newOffset) {
            }

            @Override
            public void onStateChanged(View sheet, int newState) {
                // Dragging is not allowed; snap the sheet back to collapsed
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        // The sheet starts hidden. The settings text opens it; the done text or Back hides it.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabLyoutText);
        textPager = (ViewPager) findViewById(R.id.pagerText);


        doneText = (TextView) findViewById(R.id.textSetDone);
        doneText.setOnClickListener(this);

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(textPager);

        // The adapter is given the tab count, 3, as its page count.
        final TextPagerAdapter adapter = new TextPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        textPager.setAdapter(adapter);

        // Tabs 0, 1 and 2 get the colour, font style and logo icons in that order.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            switch (i) {
                case 0:
                    tabLayout.getTabAt(i).setIcon(R.drawable.ic_color);
                    break;
                case 1:
                    tabLayout.getTabAt(i).setIcon(R.drawable.ic_fontstyle);
                    break;
                case 2:
                    tabLayout.getTabAt(i).setIcon(R.drawable.logo_128);
                    break;
            }
        }

        // A tap on the frame outside any sticker ends editing of the current sticker.
        mainTextFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editListener.onEditEnd();
            }
        });

        initRecycler();
    }

    /**
     * Rounds the scroll to the nearest item index; with equal offsets this is scrollX / itemWidth.
     * For example, scrollX 330 and itemWidth 200 give 1.65, so index 2. -1 is raised to 0, and an
     * index of itemCount - 2 or more is lowered by one. With 3 images (5 items), index 3 becomes
     * 2, which updatePreview turns into strip item 3, the last image, not the trailing spacer.
     */
    private void snapToNearest(RecyclerView recyclerView) {
        int pageNo = Math.round((scrollX + centerOffset - startOffset) / itemWidth);
        if (pageNo == -1) {
            pageNo = 0;
        } else if (pageNo >= recyclerView.getAdapter()
                .getItemCount() - 2) {
            pageNo--;
        }
        scrollToPage(recyclerView, pageNo);
    }

    /**
     * Copies the path and folder name of each selected image into a new type-2 entry. The same
     * spacer object is then inserted at both the front and the end.
     */
    private void loadImageData() {
        for (int i = 0; i < myApp.getSelectedImages().size(); i++) {
            ImageData img = new ImageData();
            img.imagePath = myApp.getSelectedImages().get(i).imagePath;
            img.folderName = myApp.getSelectedImages().get(i).folderName;
            img.setViewType(2);
            imageItems.add(img);
        }
        // Spacer item at both ends of the strip
        ImageData item = new ImageData();
        item.setViewType(1);
        imageItems.add(0, item);
        imageItems.add(item);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. A view that has no measured height yet is
     * measured and laid out at its own size at the origin before it is drawn. Any other view is
     * drawn at its current size. The result is also kept in captureBitmap.
     */
    private Bitmap captureView(final View v) {
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);

            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(captureCanvas);
            return captureBitmap;
        }
        captureBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        captureCanvas = new Canvas(captureBitmap);

        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(captureCanvas);
        return captureBitmap;
    }

    private void showTextDialog() {
        final Dialog dialog = new Dialog(TextImageActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog_new);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        final EditText text = (EditText) dialog.findViewById(R.id.edText);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView okButton = (TextView) dialog.findViewById(R.id.txtOk);
        final TextView tempText = (TextView) dialog.findViewById(R.id.txtTemp);
        // With caching on, buildDrawingCache can produce a bitmap of this hidden text view once it
        // has been laid out below.
        tempText.setDrawingCacheEnabled(true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = text.getText().toString();

                // On empty text only a toast is shown, and the dialog stays open.
                if (str.isEmpty()) {
                    Toast.makeText(TextImageActivity.this, "Please Enter Text...", Toast.LENGTH_SHORT).show();
                } else {
                    tempText.setText(str);
                    // New text always starts at the value_20 dimension in pixels, in white, with
                    // the EditText's gravity.
                    tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextImageActivity.this.getResources().getDimensionPixelSize(R.dimen.value_20));
                    tempText.setTextColor(TextImageActivity.this.getResources().getColor(R.color.white));
                    tempText.setGravity(text.getGravity());

                    // The cache bitmap goes into an unmeasured ImageView, which captureView
                    // measures and draws at its own size. trimBitmap then crops the result to its
                    // visible pixels.
                    ImageView imageView = new ImageView(TextImageActivity.this);
                    // The text view is laid out for its new text at its width, so no line is cut
                    // off, before its cache is built.
                    tempText.measure(View.MeasureSpec.makeMeasureSpec(tempText.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                    tempText.layout(0, 0, tempText.getMeasuredWidth(), tempText.getMeasuredHeight());
                    tempText.buildDrawingCache();
                    imageView.setImageBitmap(tempText.getDrawingCache());

                    stickerBitmap = captureView(imageView);
                    stickerBitmap = trimBitmap(stickerBitmap);
                    // The sticker's bitmap was already drawn into a separate bitmap by
                    // captureView, so the text view's cache is no longer needed.
                    tempText.setDrawingCacheEnabled(false);

                    // The previous sticker leaves edit mode before currentSticker is pointed at
                    // the new one.
                    editListener.onEditEnd();
                    currentSticker = new StickerView(TextImageActivity.this, stickerCallback);
                    currentSticker.setBitmap(stickerBitmap);
                    // The text view stays with its sticker, which is drawn from it again when the
                    // style changes.
                    currentSticker.setTag(tempText);

                    // A random id, negated if negative. It is set as the view id so that onDelete
                    // can find this sticker in the frame.
                    stickerId = new Random().nextInt();

                    if (stickerId < 0) stickerId = 0 - stickerId;
                    currentSticker.setId(stickerId);

                    stickerIds.add(stickerId);

                    // The new sticker is added last, so it is drawn on top of the earlier ones.
                    mainTextFrame.addView(currentSticker);

                    stickerViews.add(currentSticker);
                    currentSticker.setInEdit(true);
                    selectSticker(currentSticker);
                    // The static selectedViewId now names this sticker; onDelete reads it to pick
                    // which sticker to remove.
                    StickerView.selectedViewId = currentSticker.getViewId();

                    currentSticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDelete() {
                            // Walks every stored id and makes the frame's StickerView with the
                            // selected id the current sticker. It then removes that sticker from
                            // the list and the frame. If no id matches, the sticker already
                            // current is the one removed.
                            Log.e("delete", String.valueOf(StickerView.selectedViewId));
                            for (int i = 0; i < stickerIds.size(); i++) {
                                View sticker = mainTextFrame.findViewById(stickerIds.get(i));
                                if (stickerIds.get(i) == StickerView.selectedViewId) {
                                    if (sticker instanceof StickerView) {
                                        currentSticker = (StickerView) sticker;
                                    }
                                }
                            }
                            stickerViews.remove(currentSticker);
                            mainTextFrame.removeView(currentSticker);
                        }

                        @Override
                        public void onSelect(StickerView currentSticker) {
                            // The parameter shadows the field, so the field is reached through
                            // TextImageActivity.this. Edit mode passes from the old sticker to the
                            // tapped one.
                            TextImageActivity.this.currentSticker.setInEdit(false);
                            TextImageActivity.this.currentSticker = currentSticker;
                            TextImageActivity.this.currentSticker.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(StickerView currentSticker) {

                            // The sticker has already moved itself to the top of mainTextFrame;
                            // the list follows.
                            int position = stickerViews.indexOf(currentSticker);
                            // An entry that is already last is left alone; any other entry moves
                            // to the end. For example, [A, B, C] with B brought forward becomes
                            // [A, C, B].
                            if (position != stickerViews.size() - 1)
                                stickerViews.add(stickerViews.remove(position));
                        }
                    });
                    // The dialog closes only after a sticker has been added.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // After the dialog is shown, its window attributes are copied and the width is set to
        // MATCH_PARENT, so the dialog spans the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
    }

    /**
     * The target scroll is page * itemWidth + startOffset - centerOffset, which is page *
     * itemWidth, and the distance is that minus scrollX. For example, page 2, itemWidth 200 and
     * scrollX 330 give a 70 px scroll. When the scroll stops, the idle state snaps again, now with
     * about zero distance, and the preview is refreshed.
     */
    private void scrollToPage(RecyclerView recyclerView, int page) {
        float scrollDist = (page * itemWidth + startOffset - centerOffset)
                - scrollX;
        if (scrollDist != 0) {
            recyclerView.smoothScrollBy((int) scrollDist, 0);
        }
        updatePreview();
    }

    /**
     * Ends edit mode on the previous sticker, if there is one, and puts the new sticker into edit
     * mode.
     */
    private void selectSticker(StickerView newSticker) {
        if (currentSticker != null)
            currentSticker.setInEdit(false);
        currentSticker = newSticker;
        currentSticker.setInEdit(true);
    }

    private void updatePreview() {
        // The same rounding as snapToNearest, plus 1 to skip the leading spacer. For example,
        // scrollX 400 and itemWidth 200 give index 3, the third image. The image file is decoded
        // from disk on every call.
        int newItemIndex = Math.round((scrollX + centerOffset - startOffset) / itemWidth) + 1;
        thumbAdapter.setSelectedPosition(newItemIndex);
        previewImage.setImageBitmap(BitmapFactory.decodeFile(imageItems.get(newItemIndex).imagePath));
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if there are none
    Bitmap trimBitmap(Bitmap bmp) {
        // The alpha comes from the top byte of each ARGB pixel. The bounds start inverted (small
        // at the size, large at -1), so a fully transparent bitmap leaves them crossed. Visible
        // pixels spanning x 5..14 and y 2..7 give a 10 x 6 crop at (5, 2). getPixel is called once
        // per pixel.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = imgWidth, largeX = -1, smallY = imgHeight, largeY = -1;
        for (int y = 0; y < imgHeight; y++) {
            for (int x = 0; x < imgWidth; x++) {
                int alpha = (bmp.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }
        if (largeX < smallX || largeY < smallY) {
            return null;
        }
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Needs the pre-draw setup below to have run, because both delayed tasks use thumbAdapter and
     * itemWidth. At 300 ms the preview is refreshed. At 5 s the strip scrolls to its last item and
     * the preview is refreshed again; snapToNearest then runs when that scroll goes idle.
     */
    public void initRecycler() {
        if (thumbRecycler != null) {
            thumbRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePreview();

                }
            }, 300);

            thumbRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    thumbRecycler.smoothScrollToPosition(thumbAdapter.getItemCount() - 1);
                    updatePreview();
                }
            }, 5000);
        }

        thumbRecycler.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself, so the setup below runs once, on the first
                        // draw after the strip has a measured width.
                        thumbRecycler.getViewTreeObserver()
                                .removeOnPreDrawListener(this);

                        recyclerWidth = thumbRecycler.getMeasuredWidth();
                        itemWidth = getResources().getDimension(
                                R.dimen.item_dob_width);
                        centerOffset = (recyclerWidth - itemWidth) / 2;

                        startOffset = centerOffset;

                        scrollX = 0;
                        LinearLayoutManager layoutManager = new LinearLayoutManager(
                                getApplicationContext());
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        thumbRecycler.setLayoutManager(layoutManager);
                        thumbRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(RecyclerView rv, int newState) {
                                super.onScrollStateChanged(rv, newState);
                                synchronized (this) {
                                    // Snapping waits for the idle state, after both drags and
                                    // flings have ended.
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        snapToNearest(rv);
                                    }
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // This also counts scrolls started by smoothScrollBy, which keeps
                                // scrollX equal to the real offset that the index math relies on.
                                scrollX += dx;
                            }
                        });

                        // Data and adapter are created only here, after startOffset is known,
                        // because the adapter is built with it.
                        loadImageData();
                        thumbAdapter = new ImageStripAdapter(TextImageActivity.this, imageItems, (int) startOffset);
                        thumbRecycler.setAdapter(thumbAdapter);
                        // The selection starts at the last strip index; the delayed tasks and
                        // snapping later recompute it from scrollX.
                        thumbAdapter.setSelectedPosition(thumbAdapter.getItemCount() - 1);
                        previewImage.setImageBitmap(BitmapFactory.decodeFile(imageItems.get(thumbAdapter.getItemCount() - 1).imagePath));
                        return true;
                    }
                });
    }

    /**
     * Saves the shown image with its text into the .TextTemp folder over that image's entry, and
     * returns RESULT_OK.
     */
    private void saveImage() {
        // Editing ends before the frame is drawn into a bitmap. The folder is created if missing,
        // and the frame is captured at its current size as a quality-100 JPEG. On an IOException
        // the trace is printed and the screen stays open.
        editListener.onEditEnd();
        File folder = new File(FileUtils.appDirectory, ".TextTemp");
        folder.mkdirs();
        File file = FileUtils.newImageFile(folder);
        try {
            FileOutputStream out = new FileOutputStream(file);
            captureView(mainTextFrame).compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ImageData imageData = new ImageData();
        imageData.setImagePath(file.getAbsolutePath());
        // The strip index minus 1 is the index in the selected-image list; for example, strip item
        // 3 replaces image 2.
        myApp.setSelectedImage(thumbAdapter.getSelectedPosition() - 1, imageData);
        setResult(RESULT_OK);
        finish();
    }

    // Draws the selected text again from its text view after a style change.
    private void renderText() {
        // Captures the tagged TextView, crops it and gives the result to the sticker. Every caller
        // first checks that currentSticker is not null.
        currentSticker.setBitmap(trimBitmap(captureView((TextView) currentSticker.getTag())));
    }

    /**
     * Only the current sticker changes; its text view gets the colour and is then drawn again.
     */
    public void setTextColor(int color) {
        if (currentSticker != null) {
            ((TextView) currentSticker.getTag()).setTextColor(color);
            renderText();
        }
    }

    /**
     * Opacity from 0 to 1 maps to an image alpha of 0 to 255; for example, 0.5 gives 127. The
     * alpha is applied to the view, so no redraw is needed.
     */
    public void setTextOpacity(float opacity) {
        if (currentSticker != null)
            currentSticker.setImageAlpha((int) (opacity * 255));
    }

    /**
     * The flags are combined, so bold and italic together give BOLD | ITALIC. The default typeface
     * is always used, so any other family set earlier is replaced.
     */
    public void setBold(boolean bold, boolean italic) {
        if (currentSticker != null) {
            ((TextView) currentSticker.getTag()).setTypeface(Typeface.DEFAULT, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
            renderText();
        }
    }

    /**
     * Swaps the arguments into setBold's order and applies both styles together.
     */
    public void setItalic(boolean italic, boolean bold) {
        setBold(bold, italic);
    }

    /**
     * A shadow has radius 4, offset (3, 3) and black colour; radius 0 turns the shadow layer off.
     */
    public void setShadow(boolean shadow) {
        if (currentSticker != null) {
            ((TextView) currentSticker.getTag()).setShadowLayer(shadow ? 4 : 0, 3, 3, Color.BLACK);
            renderText();
        }
    }

    /**
     * Removes the current sticker from the stacking list and the frame.
     */
    public void deleteText() {
        if (currentSticker != null) {
            stickerViews.remove(currentSticker);
            mainTextFrame.removeView(currentSticker);
        }
    }

    /**
     * The view moves to the top of its parent's child order.
     */
    public void bringTextToFront() {
        if (currentSticker != null)
            currentSticker.bringToFront();
    }

    /**
     * true selects the horizontal flip and false, below, the vertical one.
     */
    public void flipHorizontal() {
        if (currentSticker != null)
            currentSticker.flip(true);
    }

    public void flipVertical() {
        if (currentSticker != null)
            currentSticker.flip(false);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the page of the chosen tab.
        textPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onBackPressed() {
        // Back first hides an expanded settings sheet. Only otherwise does it take the default
        // action, which leaves without setting a result.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The back icon finishes without a result, while the done icon saves through saveImage,
        // which sets RESULT_OK.
        switch (view.getId()) {
            case R.id.icBack:
                finish();
                break;
            case R.id.ivAddText:
                showTextDialog();
                break;
            case R.id.textSetting:
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.textSetDone:
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.icDone:
                saveImage();
                break;
        }
    }

}
