/*
 * Robolectric tests for the app's small helpers: a parcel round trip for AppLinkGroup and its
 * AppLink list, AppConfig's preference and network lookups, FontTextView's typeface, and
 * ImageFilters' colour effects read back as pixels. Native graphics mode is set so that drawing
 * through a colour filter really changes the pixels read from a bitmap. Each test builds its own
 * inputs on the shared Robolectric application. Only roundTrip and filtered are shared between
 * tests.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;

import com.ralviria.xxvideos.movievideomaker.ad.FontTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parcels, preferences, the network check, the asset font and the colour filters, which no
 * screen's test reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the value, rewinds to position 0, then builds a fresh object with the creator.
     * Without the rewind the read would start after the written data. The parcel is recycled
     * before the copy is returned.
     */
    private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void appLinkGroupSurvivesParcelWithEveryField() {
        ArrayList<AppLink> apps = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AppLink link = new AppLink();
            link.setTitle("title" + i);
            link.setPackageName("pkg" + i);
            link.setLink("http://link/" + i);
            apps.add(link);
        }
        AppLinkGroup group = new AppLinkGroup();
        group.setName("name");
        group.setSummary("summary");
        group.setIconUrl("icon");
        group.setUrl("url");
        group.setApps(apps);

        AppLinkGroup copy = roundTrip(group, AppLinkGroup.CREATOR);
        // Writing the copy again must give the same bytes as the original: every field came back.
        Parcel a = Parcel.obtain();
        Parcel b = Parcel.obtain();
        group.writeToParcel(a, 0);
        copy.writeToParcel(b, 0);
        // marshall gives the raw parcel bytes, so a field the creator dropped or read in a
        // different order would make the two arrays differ. The size check stops two empty parcels
        // from passing.
        assertTrue(java.util.Arrays.equals(a.marshall(), b.marshall()));
        assertTrue(a.dataSize() > 0);

        // A group with nothing set must come back holding nulls, not empty strings or an empty
        // list. After rewinding, the test expects four null strings and then a null typed list.
        AppLinkGroup empty = new AppLinkGroup();
        Parcel parcel = Parcel.obtain();
        roundTrip(empty, AppLinkGroup.CREATOR).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        for (int i = 0; i < 4; i++) {
            assertNull(parcel.readString());
        }
        assertNull(parcel.createTypedArrayList(AppLink.CREATOR));
    }

    @Test
    public void preferencesReadBackAndDefaultToEmpty() {
        AppConfig.savePreference(app, "key", "value");
        assertEquals("value", AppConfig.getPreference(app, "key"));
        // A missing key and a null context both give the empty string, not null and not an
        // exception.
        assertEquals("", AppConfig.getPreference(app, "missing"));
        assertEquals("", AppConfig.getPreference(null, "key"));
    }

    @Test
    public void networkAvailabilityFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network in the CONNECTED state counts as available. Clearing the active
        // network below must turn the answer to false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AppConfig.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppConfig.isNetworkAvailable(app));
    }

    @Test
    public void fontTextViewUsesTheAssetFontFromCodeAndLayout() {
        FontTextView fromCode = new FontTextView(app);
        assertNotNull(fromCode.getTypeface());
        // Identity check: any typeface object other than Typeface.DEFAULT means the asset font was
        // applied. The check is made for both the one-argument constructor and the attribute-set
        // constructor used when inflating from a layout.
        assertTrue(fromCode.getTypeface() != Typeface.DEFAULT);
        FontTextView fromLayout = new FontTextView(app, Robolectric.buildAttributeSet().build());
        assertTrue(fromLayout.getTypeface() != Typeface.DEFAULT);
    }

    /**
     * Fills a 4 by 4 bitmap with one colour and applies the named static ImageFilters method by
     * reflection. It then lays the view out at exactly 4 by 4, draws it and returns the centre
     * pixel. Without measure and layout the view has no size, and draw would leave the output
     * transparent. A wrong effect name fails with NoSuchMethodException.
     */
    private int filtered(int color, String effect) throws Exception {
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(color);
        ImageView view = new ImageView(app);
        view.setImageBitmap(source);
        ImageFilters.class.getMethod(effect, ImageView.class).invoke(null, view);
        view.measure(View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4, 4);
        Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(2, 2);
    }

    @Test
    public void filtersGiveTheColoursTheirMatricesState() throws Exception {
        int grey = filtered(Color.RED, "applyGrayscale");
        // The int arguments widen to the double overload of assertEquals, so the third argument is
        // a tolerance. Any value from 53 to 55 passes, which allows for rounding in the filter.
        assertEquals(54, Color.red(grey), 1);
        assertEquals(54, Color.green(grey), 1);
        assertEquals(54, Color.blue(grey), 1);
        // With rgb(200, 100, 150) as input, the warm filter is expected to give about (140, 40,
        // 60), with alpha kept at 255.
        int warm = filtered(Color.rgb(200, 100, 150), "applyWarm");
        assertEquals(140, Color.red(warm), 1);
        assertEquals(40, Color.green(warm), 1);
        assertEquals(60, Color.blue(warm), 1);
        assertEquals(255, Color.alpha(warm));
        // applyNone must leave the colour exactly as it was, so this check has no tolerance.
        assertEquals(Color.RED, filtered(Color.RED, "applyNone"));
    }
}
