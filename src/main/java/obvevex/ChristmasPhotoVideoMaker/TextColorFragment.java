/*
 * Builds the text-colour tab. onCreateView inflates the layout and stores the host as a
 * TextImageActivity before initViews, so the reference exists by the time any colour event
 * arrives. initViews finds the preview circle and the picker. setupColorPicker then loads 23
 * swatches, sets the starting colour and registers the listener.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.TextImageActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Lets the user pick a text colour from a fixed row of swatches. Each pick updates the preview
 * circle and the TextImageActivity.
 */
public class TextColorFragment extends Fragment {
    private TextImageActivity activity;
    private CircleImageView colorPreview;
    private LineColorPicker colorPicker;

    private void initViews(View view) {
        colorPreview = (CircleImageView) view.findViewById(R.id.ivTextSelColor);
        colorPicker = (LineColorPicker) view.findViewById(R.id.textColorPicker);
        setupColorPicker();
    }

    private void setupColorPicker() {
        // All but the last entry are #AARRGGBB strings; the last, #RRGGBB, is parsed as fully
        // opaque. A malformed string would make parseColor throw IllegalArgumentException while
        // the view is built.
        int[] colors = new int[] {Color.parseColor("#DBFF0000"),
                Color.parseColor("#DBD22929"),
                Color.parseColor("#DBC64747"),
                Color.parseColor("#E0CCBABA"),
                Color.parseColor("#DBFFFFFF"),
                Color.parseColor("#DB464444"),
                Color.parseColor("#DB050505"),
                Color.parseColor("#DB813C26"),
                Color.parseColor("#DBFF3300"),
                Color.parseColor("#DB9B732E"),
                Color.parseColor("#DBFAC800"),
                Color.parseColor("#DB618429"),
                Color.parseColor("#DB41FF07"),
                Color.parseColor("#DB297149"),
                Color.parseColor("#DB00FFC4"),
                Color.parseColor("#DB06A6EA"),
                Color.parseColor("#DB025BFF"),
                Color.parseColor("#DB0008F7"),
                Color.parseColor("#DB4D2499"),
                Color.parseColor("#DBE100FF"),
                Color.parseColor("#DBD71A6C"),
                Color.parseColor("#FFFF023D"),
                Color.parseColor("#000000")
        };

        colorPicker.setColors(colors);
        // Starts the picker and the preview on the same colour as the last swatch, so the two
        // agree before the first pick.
        colorPicker.setSelectedColor(Color.parseColor("#000000")); // set selected color
        colorPreview.setColorFilter(Color.parseColor("#000000"));

        // Registered after the initial selection, so setting that colour cannot reach this
        // listener; the activity receives a colour only once the selection changes.
        colorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                colorPreview.setColorFilter(color);
                activity.setTextColor(color);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_textcolor, container, false);
        activity = (TextImageActivity) getActivity();
        initViews(view);
        return view;
    }
}
