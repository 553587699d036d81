// Stand-in for ganfra's material spinner fr.ganfra.materialspinner.MaterialSpinner: a Spinner
// with a hint (read here from android:hint) and an error text. As in the real one, a hint takes
// position 0 before the adapter's items: setSelection and getSelectedItemPosition count it, the
// item-selected listener gets the position less one (-1 for the hint), and the hint's item is null.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {

    private final CharSequence mHint;

    /**
     * Only the XML-inflation constructor exists here; the real spinner can also be built from code
     * with a Context alone.
     */
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mHint = array.getText(0);
        array.recycle();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(mHint != null ? new HintAdapter(adapter) : adapter);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null || mHint == null) {
            super.setOnItemSelectedListener(listener);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * Shows the error on the selected view, or clears it with null
     */
    public void setError(CharSequence error) {
        // The real spinner draws the error text under its underline; this stub instead sets it as
        // the error of the selected view when that view is a TextView, and shows nothing
        // otherwise, for example with an empty adapter and no hint.
        View selected = getSelectedView();
        if (selected instanceof TextView) {
            ((TextView) selected).setError(error);
        }
    }

    /**
     * The adapter's items after the hint
     */
    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter mAdapter;

        HintAdapter(SpinnerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : mAdapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : mAdapter.getItemId(position - 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? getHintView() : mAdapter.getView(position - 1, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? getHintView() : mAdapter.getDropDownView(position - 1, convertView, parent);
        }

        private View getHintView() {
            TextView view = new TextView(getContext());
            view.setText(mHint);
            view.setTextColor(view.getHintTextColors());
            return view;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
