package com.example.samplestickerapp.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-selection state of a grid: whether selection mode is on and which positions are chosen,
 * in the order they were chosen.
 */
public class ModalSelector {
  private final List<Integer> selected = new ArrayList<>();
  private boolean selectable;

  public boolean isSelectable() {
    return selectable;
  }

  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  public boolean isSelected(int position) {
    return selected.contains(position);
  }

  public void setSelected(int position, boolean isSelected) {
    if (isSelected && !selected.contains(position)) {
      selected.add(position);
    } else if (!isSelected) {
      selected.remove(Integer.valueOf(position));
    }
  }

  /** Toggles the position; returns whether it is now selected. */
  public boolean tapSelection(int position) {
    setSelected(position, !isSelected(position));
    return isSelected(position);
  }

  public List<Integer> getSelectedPositions() {
    return new ArrayList<>(selected);
  }

  public void clearSelections() {
    selected.clear();
  }
}
