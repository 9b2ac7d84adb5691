// Small working replacement for the unserved materialshowcaseview library: shows its items one
// after another, the configured delay apart, and once shown through, never again for its id.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(View target, String content, String dismissText) {
        addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(target)
                .setContentText(content)
                .setDismissText(dismissText)
                .setMaskColour(config.getMaskColor())
                .build());
    }

    public void addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
    }

    /** True once this walkthrough has been shown through. */
    public boolean hasFired() {
        return MaterialShowcaseView.hasBeenShown(activity, sequenceId);
    }

    public void start() {
        if (!hasFired())
            showItem(0);
    }

    private void showItem(final int index) {
        if (index == items.size()) {
            MaterialShowcaseView.markShown(activity, sequenceId);
            return;
        }
        final MaterialShowcaseView item = items.get(index);
        item.setOnDismissed(new Runnable() {
            @Override
            public void run() {
                showItem(index + 1);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing())
                    item.show(activity);
            }
        }, config.getDelay());
    }
}
