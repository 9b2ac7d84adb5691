// Small working replacement for the unserved materialshowcaseview library: an overlay in the
// mask colour over the window, placed at its target view, with the content text and a dismiss
// button. The ids of walkthroughs shown through are kept in SharedPreferences.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS_NAME = "material_showcaseview_prefs";

    private final TextView contentView;
    private final Button dismissButton;
    private View target;
    private IShowcaseListener listener;
    private Runnable onDismissed;

    public MaterialShowcaseView(Context context) {
        super(context);
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(0xFFFFFFFF);
        dismissButton = new Button(context);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        box.addView(contentView);
        box.addView(dismissButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void show(Activity activity) {
        View box = getChildAt(0);
        if (target != null) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            // Only moves the text box down to just below the target's bottom edge; the mask stays
            // solid with no cut-out, unlike the library, which clears a shape (a circle by
            // default) over the target so it shows through the overlay.
            box.setTranslationY(location[1] + target.getHeight());
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null)
            listener.onShowcaseDisplayed(this);
    }

    /**
     * The overlay is removed at once, without the fade-out the library plays by default.
     */
    private void hide() {
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null)
            listener.onShowcaseDismissed(this);
        if (onDismissed != null)
            onDismissed.run();
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    static boolean hasBeenShown(Context context, String sequenceId) {
        return prefs(context).getBoolean(sequenceId, false);
    }

    static void markShown(Context context, String sequenceId) {
        prefs(context).edit().putBoolean(sequenceId, true).apply();
    }

    public static void resetAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder setContentText(int resId) {
            view.contentView.setText(resId);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissButton.setText(text);
            return this;
        }

        public Builder setDismissText(int resId) {
            view.dismissButton.setText(resId);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.setBackgroundColor(colour);
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            view.listener = listener;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
