/*
 * Binds the user's sticker packs to rows and runs a multi-select mode over them. A long press
 * opens a support ActionMode and toggles the pressed pack. While that mode is open, taps toggle
 * rows instead of opening them, the mode's title shows the selected count, and selected rows are
 * drawn activated. The delete action removes each selected pack from storage and from the list,
 * then finishes the mode. Its destroy callback clears the selection and rebinds every row. Events
 * the host screen must handle go out through StickerPackListener.
 */
package com.example.samplestickerapp;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the user's packs: a tap opens the pack in the pack editor, Add sends it to
 * WhatsApp, Share shares it; a long press starts a selection whose action deletes the chosen
 * packs.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackViewHolder> {

  public interface StickerPackListener {
    void onAddPack(StickerPack stickerPack);

    void onPremiumPackClicked(StickerPack stickerPack);

    void onPacksDeleted();

    void onSharePack(StickerPack stickerPack);
  }

  private final AppCompatActivity activity;
  private final int layoutRes;
  /**
   * Decides what a tap does outside selection mode: true opens the pack in the maker, false
   * reports it as a premium pack.
   */
  private final boolean personal;
  private final StickerPackListener listener;
  /**
   * Packs chosen in selection mode. Membership uses the pack's equals, and the list is emptied
   * whenever the mode ends.
   */
  private final List<StickerPack> selected = new ArrayList<>();
  private ArrayList<StickerPack> packs;
  /**
   * Non-null only while selection mode is open; onDestroyActionMode sets it back to null.
   */
  private ActionMode actionMode;

  public StickerPackAdapter(AppCompatActivity activity, ArrayList<StickerPack> packs, int layoutRes,
      boolean personal, StickerPackListener listener) {
    this.activity = activity;
    this.packs = packs;
    this.layoutRes = layoutRes;
    this.personal = personal;
    this.listener = listener;
  }

  public void setPacks(ArrayList<StickerPack> packs) {
    // Does not notify the adapter, so the caller must refresh the list after swapping it.
    this.packs = packs;
  }

  public void finishActionMode() {
    if (actionMode != null) {
      // Finishing runs onDestroyActionMode, which also clears the selection.
      actionMode.finish();
    }
  }

  @NonNull @Override
  public PackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new PackViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull PackViewHolder holder, int position) {
    StickerPack pack = packs.get(position);
    holder.name.setText(pack.getName());
    holder.publisher.setText(pack.getPublisherDisplayName());
    holder.trayIcon.setImageURI(
        StickerAssetUri.buildStickerAssetUri(pack.getIdentifier(), pack.getTrayImageFile()));
    // Add is hidden for whitelisted packs.
    holder.addButton.setVisibility(pack.isWhitelisted() ? View.GONE : View.VISIBLE);
    holder.addButton.setOnClickListener(v -> listener.onAddPack(pack));
    holder.shareButton.setOnClickListener(v -> listener.onSharePack(pack));
    // Each toggle rebinds all rows, which keeps this activated state in step with the selection.
    holder.itemView.setActivated(selected.contains(pack));
    holder.itemView.setOnClickListener(v -> {
      if (actionMode != null) {
        toggle(pack);
      } else if (personal) {
        StickerMakerActivity.launchForPack(activity, pack);
      } else {
        listener.onPremiumPackClicked(pack);
      }
    });
    holder.itemView.setOnLongClickListener(v -> {
      // Only the first long press opens the mode; later long presses just toggle, like a tap.
      if (actionMode == null) {
        actionMode = activity.startSupportActionMode(actionModeCallback);
      }
      toggle(pack);
      // Returning true consumes the long press, so the row's click does not also fire.
      return true;
    });
  }

  private void toggle(StickerPack pack) {
    // remove returns false when the pack was not selected, so this one call either deselects or
    // selects. Selecting A then B sets the title to 2, tapping A again gives 1, and tapping B
    // empties the list and ends the mode.
    if (!selected.remove(pack)) {
      selected.add(pack);
    }
    if (actionMode != null) {
      if (selected.isEmpty()) {
        actionMode.finish();
      } else {
        actionMode.setTitle(String.valueOf(selected.size()));
      }
    }
    notifyDataSetChanged();
  }

  private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
    @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      // Delete is the mode's only action.
      menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.delete_pack);
      return true;
    }

    @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // The menu never changes after creation, so no update is reported.
      return false;
    }

    @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      if (item.getItemId() == R.id.action_delete) {
        for (StickerPack pack : selected) {
          StickerMakerActivity.deleteStickerPack(activity, pack.identifier);
          // The loop iterates selected while removing from packs, which is a different list. The
          // adapter is refreshed afterwards by onDestroyActionMode.
          packs.remove(pack);
        }
        mode.finish();
        // Called after the mode has closed and the list has shrunk.
        listener.onPacksDeleted();
        return true;
      }
      return false;
    }

    @Override public void onDestroyActionMode(ActionMode mode) {
      actionMode = null;
      selected.clear();
      notifyDataSetChanged();
    }
  };

  @Override public int getItemCount() {
    // A null list counts as empty.
    return packs == null ? 0 : packs.size();
  }

  static class PackViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView publisher;
    final ImageView trayIcon;
    final View addButton;
    final View shareButton;

    PackViewHolder(View itemView) {
      super(itemView);
      name = itemView.findViewById(R.id.tvStickerPackName);
      publisher = itemView.findViewById(R.id.publisher_name);
      trayIcon = itemView.findViewById(R.id.pack_tray_icon);
      addButton = itemView.findViewById(R.id.add_to_whatsapp_button);
      shareButton = itemView.findViewById(R.id.action_share);
    }
  }
}
