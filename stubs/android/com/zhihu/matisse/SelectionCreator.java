// Stand-in for com.zhihu.matisse (Matisse image picker), written from the app's calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * The picker's settings. The stand-in picker is a list of file names: it honours the file kinds,
 * the limit, the counter and the theme; single media type, thumbnail scale and image engine
 * concern thumbnails and mixed media, which it does not show, so they are only kept.
 */
public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private boolean showSingleMediaType;
    private boolean countable;
    private int maxSelectable = 1;
    private float thumbnailScale = 0.5f;
    private int themeId;
    private GlideEngine imageEngine;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /** Whether the confirm button counts the picks ("确定(1/9)"). */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) throw new IllegalArgumentException("maxSelectable must be >= 1");
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) throw new IllegalArgumentException("Thumbnail scale must be in (0, 1]");
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult with this code. */
    public void forResult(int requestCode) {
        ArrayList<String> extensions = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            for (String ext : type.getExtensions()) extensions.add(ext);
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_EXTENSIONS, extensions);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_COUNTABLE, countable);
        intent.putExtra(MatisseActivity.EXTRA_THEME, themeId);
        activity.startActivityForResult(intent, requestCode);
    }
}
