package vn.nms.dynamic_seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for the dynamic_seekbar library, which no registry serves: a seek bar with an info
 * label, holding only the members that the players call.
 */
public class DynamicSeekBarView extends LinearLayout {
    private final TextView infoView;
    private final SeekBar seekBar;

    public DynamicSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        infoView = new TextView(context);
        seekBar = new SeekBar(context);
        addView(infoView);
        addView(seekBar);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Shows the text above the bar; the label follows the position along the bar.
     */
    public void setInfoText(String text, int position) {
        infoView.setText(text);
        int max = Math.max(seekBar.getMax(), 1);
        infoView.setTranslationX((float) (getWidth() - infoView.getWidth()) * position / max);
    }
}
