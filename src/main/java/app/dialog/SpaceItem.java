/*
 * A settings row without a title, made of a plain View painted with the given background resource.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SpaceItem extends SettingItem {
    public int backgroundRes = 0;

    public SpaceItem(int backgroundRes) {
        super(null);
        this.backgroundRes = backgroundRes;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View v = new View(context);
        // A resource of 0 removes the background.
        v.setBackgroundResource(backgroundRes);
        return v;

    }

}
