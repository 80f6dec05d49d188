package ja.burhanrashid52.photoeditor;

import java.io.Serializable;

/**
 * How the editor saves a sticker; a StickerRequest carries one as its template model, so it
 * travels with the request.
 */
public class SaveSettings implements Serializable {
}
