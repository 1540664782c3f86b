package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/** Content offered to a view: a clip with its source, link and extras. */
public final class ContentInfoCompat {

    /** The platform ContentInfo on API 31+, else the c_3 builder that holds the values. */
    public final Object info;

    public ContentInfoCompat(Object info) {
        this.info = info;
    }

    public interface b_2 {
        void a(Uri linkUri);

        void setExtras(Bundle extras);

        ContentInfoCompat build();
    }

    /** API 31+: builds a platform ContentInfo. */
    public static final class a_2 implements b_2 {
        public final ContentInfo.Builder builder;

        public a_2(ClipData clip, int source) {
            builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void a(Uri linkUri) {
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
    public static final class c_3 implements b_2 {
        public final ClipData clip;
        public final int source;
        public Uri linkUri;
        public Bundle extras;

        public c_3(ClipData clip, int source) {
            this.clip = clip;
            this.source = source;
        }

        @Override
        public void a(Uri linkUri) {
            this.linkUri = linkUri;
        }

        @Override
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public ContentInfoCompat build() {
            return new ContentInfoCompat(this);
        }
    }
}
