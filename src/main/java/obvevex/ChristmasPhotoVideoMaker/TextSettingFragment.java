/*
 * Builds the text-settings tab. onCreateView stores the host as a TextImageActivity, then
 * initViews finds the views, routes seven image buttons to this fragment's onClick and wires the
 * opacity seek bar. onClick switches on the view id. The three toggles flip a local flag and send
 * it, while delete, bring-to-front and the two flips call the activity directly. The options
 * layout starts hidden and nothing here shows it.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.TextImageActivity;

/**
 * Style controls for the current text. The bold, italic and shadow states live in this fragment,
 * and each click pushes the new state to TextImageActivity.
 */
public class TextSettingFragment extends Fragment implements View.OnClickListener {
    private TextImageActivity activity;
    private SeekBar opacitySeekBar;
    private TextView opacityText;
    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView shadowButton;
    private ImageView deleteButton;
    private ImageView flipHorizontalButton;
    private ImageView flipVerticalButton;
    private ImageView flipFrontButton;
    private boolean bold = false;
    private boolean italic = false;
    private boolean shadow = false;
    private float opacity;
    private LinearLayout optionsLayout;

    private void initViews(View view) {
        optionsLayout = (LinearLayout) view.findViewById(R.id.lltextS);
        optionsLayout.setVisibility(View.GONE);
        opacitySeekBar = (SeekBar) view.findViewById(R.id.sbOpacity);
        opacityText = (TextView) view.findViewById(R.id.tvOpacity);
        boldButton = (ImageView) view.findViewById(R.id.ivBold);
        boldButton.setOnClickListener(this);
        italicButton = (ImageView) view.findViewById(R.id.ivItalic);
        italicButton.setOnClickListener(this);
        shadowButton = (ImageView) view.findViewById(R.id.ivShadow);
        shadowButton.setOnClickListener(this);
        deleteButton = (ImageView) view.findViewById(R.id.ivDeleteT);
        deleteButton.setOnClickListener(this);
        flipHorizontalButton = (ImageView) view.findViewById(R.id.ivFlipHorizontal);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton = (ImageView) view.findViewById(R.id.ivFlipVertical);
        flipVerticalButton.setOnClickListener(this);
        flipFrontButton = (ImageView) view.findViewById(R.id.ivFlipFront);
        flipFrontButton.setOnClickListener(this);

        // Set before the listener is attached, so the start value 5 only sets the label to 50; the
        // opacity field stays 0 and the activity hears nothing until the bar moves.
        opacitySeekBar.setProgress(5);
        opacityText.setText(String.valueOf(opacitySeekBar.getProgress()*10));

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps to at least 1 so the text opacity never drops below 0.1: progress 0 gives
                // 0.1.
                if(progress <= 1)
                    progress = 1;
                // The cast binds to progress before the division, so this is float division:
                // progress 7 gives 0.7.
                opacity = (float) progress/10;
                activity.setTextOpacity(opacity);
                // The label shows progress × 10, e.g. progress 7 shows 70.
                opacityText.setText(String.valueOf(opacitySeekBar.getProgress()*10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_textsetting,container,false);
        activity = (TextImageActivity) getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case matches an id registered in initViews; any other id falls through the switch
        // and does nothing.
        switch (view.getId()) {
            case R.id.ivBold:
                // Toggles bold, then passes both flags so the activity can combine bold with the
                // current italic state.
                if(bold)
                    bold = false;
                else
                    bold = true;
                activity.setBold(bold, italic);
                break;
            case R.id.ivItalic:
                if(italic)
                    italic = false;
                else italic = true;
                // Argument order is reversed from setBold: the toggled italic flag comes first,
                // bold second.
                activity.setItalic(italic, bold);
                break;
            case R.id.ivShadow:
                // Shadow is sent alone, without the bold or italic state.
                if(shadow)
                    shadow = false;
                else shadow = true;
                activity.setShadow(shadow);
                break;
            // These actions keep no local state and leave the bold, italic and shadow flags as
            // they are.
            case R.id.ivDeleteT:
                activity.deleteText();
                break;
            case R.id.ivFlipFront:
                activity.bringTextToFront();
                break;
            case R.id.ivFlipHorizontal:
                activity.flipHorizontal();
                break;
            case R.id.ivFlipVertical:
                activity.flipVertical();
                break;
        }
    }
}
