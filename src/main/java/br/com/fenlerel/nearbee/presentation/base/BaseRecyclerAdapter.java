/*
 * A base RecyclerView adapter that keeps its items in mData and reports each insert, removal and
 * move to RecyclerView as it happens, so changes animate per item. setData reconciles mData
 * against a new list in place, identifying items by equals. Subclasses supply view creation and
 * binding and may use the stored click listener.
 */
package br.com.fenlerel.nearbee.presentation.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<V, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    /***** Objects *****/
    protected final List<V> mData = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(@Nullable final OnItemClickListener onItemClickListener) {
        // Passing null clears the listener.
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The position must be between 0 and the current size inclusive; otherwise ArrayList throws
     * before any notification is sent.
     */
    public void addEntity(final int position, final V value) {
        mData.add(position, value);
        notifyItemInserted(position);
    }

    public void deleteEntity(final int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    private void moveEntity(final int from, final int to) {
        move(mData, from, to);
        notifyItemMoved(from, to);
    }

    private void move(final List<V> list, final int from, final int to) {
        // Removing first shifts the later items down, so adding at to leaves the item at index to
        // in the final list, which is what notifyItemMoved(from, to) expects. For example, moving
        // index 0 to 2 in [A,B,C] gives [B,C,A].
        list.add(to, list.remove(from));
    }

    /**
     * Removes absent items walking backwards so that earlier indices stay valid. Then, for each
     * new index i, it inserts or moves the item so that positions 0 to i match the new list. For
     * example, going from [A,B,C] to [C,A] deletes B to give [A,C], then moves C from 1 to 0 to
     * give [C,A]. Each lookup is a linear scan, so the cost grows with the square of the list
     * size.
     */
    public void setData(final List<V> data) {
        // Remove the items that no longer exist in the new list
        for (int i = (mData.size() - 1); i >= 0; --i) {
            final V item = mData.get(i);
            if ((getLocation(data, item)) < 0) deleteEntity(i);
        }

        // Add missing items and move existing ones to their new position
        for (int i = 0; i < data.size(); i++) {
            final V item = data.get(i);
            final int foundPosition = getLocation(mData, item);
            if (foundPosition < 0)
                addEntity(i, item);
            else if (foundPosition != i) moveEntity(foundPosition, i);
        }
    }

    private int getLocation(final List<V> itemList, final V itemToFind) {
        for (int i = 0; i < itemList.size(); i++) {
            // Matches using equals on the item being searched for, and returns the first hit or
            // -1.
            if (itemToFind.equals(itemList.get(i))) return i;
        }
        return -1;
    }

    @Override
    public abstract K onCreateViewHolder(final ViewGroup parent, final int viewType);

    @Override
    public abstract void onBindViewHolder(final K holder, final int position);

    public interface OnItemClickListener {
        void onItemClickListener(@NonNull final Object value);
    }
}
