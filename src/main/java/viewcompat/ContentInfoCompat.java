/*
 * Wraps content offered to a view so callers build it the same way on any API level.
 * PlatformBuilder forwards every setter to a platform ContentInfo.Builder for API 31+, while
 * CompatBuilder stores clip, source, link and extras in its own fields. build wraps the result, so
 * info is either the platform object or the CompatBuilder itself. ContentCompat casts info to
 * ContentInfo only on API 31+, so the builder chosen must match the running level.
 */
package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/** Content offered to a view: a clip with its source, link and extras. */
public final class ContentInfoCompat {

    /** The platform ContentInfo on API 31+, else the CompatBuilder that holds the values. */
    public final Object info;

    /**
     * Any object is accepted here; readers decide how to cast info by the API level.
     */
    public ContentInfoCompat(Object info) {
        this.info = info;
    }

    public interface Builder {
        void setLinkUri(Uri linkUri);

        void setExtras(Bundle extras);

        ContentInfoCompat build();
    }

    /** API 31+: builds a platform ContentInfo. */
    public static final class PlatformBuilder implements Builder {
        public final ContentInfo.Builder builder;

        public PlatformBuilder(ClipData clip, int source) {
            builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public ContentInfoCompat build() {
            return new ContentInfoCompat(builder.build());
        }
    }

    /** Below API 31: keeps the values itself. */
    public static final class CompatBuilder implements Builder {
        public final ClipData clip;
        public final int source;
        public Uri linkUri;
        public Bundle extras;

        public CompatBuilder(ClipData clip, int source) {
            this.clip = clip;
            this.source = source;
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
        }

        @Override
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public ContentInfoCompat build() {
            // The builder itself becomes info, so setters called after build still change what
            // this wrapper carries.
            return new ContentInfoCompat(this);
        }
    }
}
