// Stand-in for the animated WebP drawable of the Glide WebP decoder integration (GlideWebpDecoder's
// WebpDrawable, not served): the drawable class that Glide's optionalTransform names. No decoder
// that makes it is registered, so Glide shows animated sources with its own decoders.
package animated;

import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawable extends Drawable {
}
