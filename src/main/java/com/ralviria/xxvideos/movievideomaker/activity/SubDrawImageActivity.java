/*
 * Lets the user draw freehand strokes onto one selected image and put the result back into the
 * selection. onCreate decodes the file into a mutable ARGB copy and wraps a Canvas around it. The
 * touch listener maps each finger position through the inverse of the ImageView's image matrix and
 * draws a line from the previous point, so strokes land in bitmap pixels whatever the view's
 * scaling. On Done the bitmap is written as a JPEG, its path replaces the entry at the given
 * position in MyApplication's selection, and RESULT_OK makes VideoPreviewActivity rebuild its
 * frames.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws with a finger on the image given in the "image" extra. Done writes the image with the
 * drawing into the .ImageCreator folder and stores it at the "position" extra of the selected
 * images; Back leaves both unchanged.
 */
public class SubDrawImageActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap bitmap;
    private Canvas canvas;
    private ImageView drawImage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous stroke point in bitmap coordinates; it is null until the first ACTION_DOWN.
     */
    private float[] last;
    /**
     * Index into MyApplication's selected images; it is 0 when the extra is missing.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_draw_image);
        position = getIntent().getIntExtra("position", 0);
        // Strokes go straight into a mutable copy, at the image's own size.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image")).copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width scales with the image, so strokes look alike on screen at any
        // resolution: a 1200x900 image gets 1200/60 + 1 = 21 px.
        paint.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 60f + 1);
        drawImage = (ImageView) findViewById(R.id.ivDrawImage);
        drawImage.setImageBitmap(bitmap);
        drawImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Maps the finger from view to bitmap coordinates.
                Matrix inverse = new Matrix();
                // The image matrix holds the view's fit scale and offset; inverting it turns view
                // pixels into bitmap pixels.
                drawImage.getImageMatrix().invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                // A new touch starts a fresh stroke: last is reset to the down point, so the first
                // drawLine is a dot rather than a line from the end of the previous stroke.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    last = point;
                canvas.drawLine(last[0], last[1], point[0], point[1], paint);
                last = point;
                // The view shows this same bitmap object, so invalidating is enough to display the
                // new line.
                drawImage.invalidate();
                // Returning true keeps the move and up events of this gesture coming to the
                // listener.
                return true;
            }
        });
        findViewById(R.id.icBack).setOnClickListener(this);
        findViewById(R.id.icDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.icDone) {
            File dir = new File(FileUtils.appDirectory, ".ImageCreator");
            // Creates the folder when it is missing; the leading dot keeps MyApplication.loadData
            // from listing these files as device images.
            dir.mkdirs();
            File file = FileUtils.newImageFile(dir);
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the activity stays open and the selection is left untouched.
                return;
            }
            ImageData data = new ImageData();
            data.setImagePath(file.getAbsolutePath());
            // The entry is replaced in place, so the image keeps its place in the video; the new
            // ImageData starts with selectedCount 0.
            MyApplication.getInstance().setSelectedImage(position, data);
            setResult(RESULT_OK);
        }
        // Back reaches here without setting a result, so the caller sees RESULT_CANCELED and keeps
        // its frames.
        finish();
    }
}
