/*
 * An ImageView that adds nothing beyond the code-only constructor.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.widget.ImageView;

public class TipsImageView extends ImageView {

    public TipsImageView(Context context) {
        super(context);
    }
}
