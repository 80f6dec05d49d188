/*
 * Immutable pair of a Uri and a boxed id, either of which the constructor accepts as null.
 */
package app.sticker;

import android.net.Uri;

public class UriWithId {
    private Uri uri;
    private Long id;

    public UriWithId(Uri uri, Long id) {
        this.uri = uri;
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Uri getUri() {
        return uri;

    }
}
