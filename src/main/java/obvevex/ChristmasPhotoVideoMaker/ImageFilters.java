/*
 * Applies one fixed colour effect to an ImageView and returns the same view so calls can be
 * chained. Each method replaces whatever filter the view had, so effects do not stack, and
 * applyNone uses the identity matrix to restore the original colours. Every matrix is 4x5
 * row-major: each output channel is a·R + b·G + c·B + d·A + e, clamped to 0..255.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour filters for an ImageView, each a ColorMatrix set as its colour filter.
 */
public class ImageFilters {
    /**
     * The three colour rows use the same weights, so R, G and B come out equal: pure red (255,0,0)
     * gives about 54 in every channel.
     */
    public static ImageView applyGrayscale(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{0.213f, 0.715f, 0.072f, 0f, 0f, 0.213f, 0.715f, 0.072f, 0f, 0f, 0.213f, 0.715f, 0.072f, 0f, 0f, 0f, 0f, 0f, 1f, 0f}));
        return imageView;
    }

    /**
     * Subtracts 60 from red and green and 90 from blue, so (200,150,100) becomes (140,90,10). The
     * alpha row adds 255 to non-negative terms, so every pixel ends fully opaque.
     */
    public static ImageView applyWarm(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1f, 0f, 0f, 0f, -60f, 0f, 1f, 0f, 0f, -60f, 0f, 0f, 1f, 0f, -90f, 0.213f, 0.715f, 0.072f, 0f, 255f}));
        return imageView;
    }

    /**
     * Adds 90 to blue only, so (100,100,100) becomes (100,100,190); alpha is forced to 255 as in
     * applyWarm.
     */
    public static ImageView applyCool(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 90f, 0.213f, 0.715f, 0.072f, 0f, 255f}));
        return imageView;
    }

    /**
     * Scales each channel on its own and alpha too; red above about 185 clamps, e.g. 200 × 1.375 =
     * 275 → 255.
     */
    public static ImageView applyBoost(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1.375f, 0f, 0f, 0f, 0f, 0f, 1.390625f, 0f, 0f, 0f, 0f, 0f, 1.1640625f, 0f, 0f, 0f, 0f, 0f, 1.6796875f, 0f}));
        return imageView;
    }

    public static ImageView applyBright(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1.5234375f, 0f, 0f, 0f, 0f, 0f, 1.203125f, 0f, 0f, 0f, 0f, 0f, 1.015625f, 0f, 0f, 0f, 0f, 0f, 1.28125f, 0f}));
        return imageView;
    }

    public static ImageView applyFade(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1.0390625f, 0f, 0f, 0f, 0f, 0f, 1.3671875f, 0f, 0f, 0f, 0f, 0f, 1.5f, 0f, 0f, 0f, 0f, 0f, 1.4921875f, 0f}));
        return imageView;
    }

    public static ImageView applyVivid(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1.5625f, 0f, 0f, 0f, 0f, 0f, 1.565625f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1.5234375f, 0f}));
        return imageView;
    }

    public static ImageView applyMute(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{0.9609375f, 0f, 0f, 0f, 0f, 0f, 1.6171875f, 0f, 0f, 0f, 0f, 0f, 1.40625f, 0f, 0f, 0f, 0f, 0f, 0.8046875f, 0f}));
        return imageView;
    }

    public static ImageView applyBlueTint(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{0.7109375f, 0f, 0f, 0f, 0f, 0f, 1.34375f, 0f, 0f, 0f, 0f, 0f, 1.35625f, 0f, 0f, 0f, 0f, 0f, 1.9921875f, 0f}));
        return imageView;
    }

    public static ImageView applyDesaturate(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(buildSaturationMatrix()));
        return imageView;
    }

    public static ImageView applyLighten(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1.0703125f, 0f, 0f, 0f, 0f, 0f, 1.25f, 0f, 0f, 0f, 0f, 0f, 1.140625f, 0f, 0f, 0f, 0f, 0f, 1.4140625f, 0f}));
        return imageView;
    }

    public static ImageView applyRetro(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1.1953125f, 0f, 0f, 0f, 0f, 0f, 0.671875f, 0f, 0f, 0f, 0f, 0f, 0.3984375f, 0f, 0f, 0f, 0f, 0f, 0.7265625f, 0f}));
        return imageView;
    }

    /**
     * Same colour scales as applyRetro; only the alpha scale differs.
     */
    public static ImageView applyRetroBright(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1.1953125f, 0f, 0f, 0f, 0f, 0f, 0.671875f, 0f, 0f, 0f, 0f, 0f, 0.3984375f, 0f, 0f, 0f, 0f, 0f, 1.8671875f, 0f}));
        return imageView;
    }

    /**
     * 3.2·x − 280.5 keeps 127.5 fixed: inputs below about 88 clamp to 0, inputs above about 167
     * clamp to 255, and 128 maps to about 129.
     */
    public static ImageView applyHighKey(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{3.2f, 0f, 0f, 0f, -280.5f, 0f, 3.2f, 0f, 0f, -280.5f, 0f, 0f, 3.2f, 0f, -280.5f, 0f, 0f, 0f, 1f, 0f}));
        return imageView;
    }

    /**
     * Same form as applyHighKey with a gentler slope: 1.5·x − 63.75 also keeps 127.5 fixed, so 170
     * becomes 191.25 and 0 clamps to 0.
     */
    public static ImageView applyBrighten(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1.5f, 0f, 0f, 0f, -63.75f, 0f, 1.5f, 0f, 0f, -63.75f, 0f, 0f, 1.5f, 0f, -63.75f, 0f, 0f, 0f, 1f, 0f}));
        return imageView;
    }

    /**
     * Doubles R, G and B and halves alpha, so an opaque pixel ends at alpha about 128.
     */
    public static ImageView applyDouble(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{2f, 0f, 0f, 0f, 0f, 0f, 2f, 0f, 0f, 0f, 0f, 0f, 2f, 0f, 0f, 0f, 0f, 0f, 0.5f, 0f}));
        return imageView;
    }

    /**
     * Doubles R, G and B and leaves alpha as it is: (100,60,30) becomes (200,120,60).
     */
    public static ImageView applyContrastTint(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{2f, 0f, 0f, 0f, 0f, 0f, 2f, 0f, 0f, 0f, 0f, 0f, 2f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, -0.1f, -0.1f, -0.1f, 0f, 1f}));
        return imageView;
    }

    /**
     * Same colour offsets as applyWarm, but the identity alpha row keeps each pixel's transparency
     * instead of forcing it opaque.
     */
    public static ImageView applyWarmTwo(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1f, 0f, 0f, 0f, -60f, 0f, 1f, 0f, 0f, -60f, 0f, 0f, 1f, 0f, -90f, 0f, 0f, 0f, 1f, 0f}));
        return imageView;
    }

    public static ImageView applyNone(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f}));
        return imageView;
    }

    /**
     * Saturation 0 turns every pixel grey, then the post-concatenated scale cuts blue to 80%: a
     * grey level of 100 ends as (100,100,80).
     */
    private static ColorMatrix buildSaturationMatrix() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        ColorMatrix scaleMatrix = new ColorMatrix();
        scaleMatrix.setScale(1f, 1f, 0.8f, 1f);
        colorMatrix.postConcat(scaleMatrix);
        return colorMatrix;
    }
}
