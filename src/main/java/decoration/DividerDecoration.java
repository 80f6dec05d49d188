package decoration;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.stickermaker.photoeditor.DividerItemDecoration;

/**
 * DividerItemDecoration's line under every row of a vertical list but the last, with room made
 * for it under each such row.
 */
public class DividerDecoration extends DividerItemDecoration {
  private final Drawable divider;

  public DividerDecoration(Drawable divider) {
    super(divider);
    this.divider = divider;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    if (divider != null && position != RecyclerView.NO_POSITION
        && position < state.getItemCount() - 1) {
      outRect.bottom = divider.getIntrinsicHeight();
    }
  }
}
