/*
 * Shows a sectioned adapter in a plain GridView by wrapping it in SectionAdapter. The wrapper
 * flattens the sections into grid cells, each tagged as item, header, header padding or item
 * padding and each pointing back to a position in the wrapped adapter. setAdapter installs the
 * wrapper, the click listeners map grid positions back through its refs list, and onMeasure
 * rebuilds the cells when the column count changes. A header cell is one column wide, but
 * HeaderCell measures its child to the grid's inner width. Child clipping is off, so the header
 * draws over the padding cells to its right.
 */
package com.brilevex.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.brilevex.common.view.gridheaders.TrustyGridSimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * GridView that shows the items of a TrustyGridSimpleAdapter in sections: each run of items with
 * the same header id starts on a new row under a full-width header row. The item listeners get
 * the position in the given adapter; header rows and the cells that pad the rows are not
 * clickable.
 */
public class MyTrustyGridGridView extends GridView {
    /**
     * Cell kinds stored in SectionAdapter.kinds; only ITEM stands for a clickable item of the
     * wrapped adapter.
     */
    private static final int ITEM = 0, HEADER = 1, HEADER_FILLER = 2, ITEM_FILLER = 3;
    /**
     * Null when the adapter is not a TrustyGridSimpleAdapter; then every position passes through
     * unchanged.
     */
    private SectionAdapter sectionAdapter;

    public MyTrustyGridGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the header cell draws across the whole row
        setClipChildren(false);
    }

    /**
     * Headers scroll with the grid; they are never pinned to the top.
     */
    public void setAreHeadersSticky(boolean sticky) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionAdapter = adapter instanceof TrustyGridSimpleAdapter ? new SectionAdapter((TrustyGridSimpleAdapter) adapter) : null;
        // Any other adapter is shown as a plain grid without sections.
        super.setAdapter(sectionAdapter != null ? sectionAdapter : adapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener l) {
        // Header and padding cells are swallowed, and an item's grid position is replaced by its
        // position in the wrapped adapter; the id is already that adapter's id, via
        // SectionAdapter.getItemId.
        super.setOnItemClickListener(l == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isItem(position)) l.onItemClick(parent, view, toAdapterPosition(position), id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener l) {
        super.setOnItemLongClickListener(l == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long clicks on non-item cells return false, so they are not consumed.
                return isItem(position) && l.onItemLongClick(parent, view, toAdapterPosition(position), id);
            }
        });
    }

    private boolean isItem(int position) {
        return sectionAdapter == null || sectionAdapter.kinds.get(position) == ITEM;
    }

    private int toAdapterPosition(int position) {
        return sectionAdapter == null ? position : sectionAdapter.refs.get(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getNumColumns() reflects the count settled by this measure pass; if it differs from the
        // count the cells were built for, the cells are rebuilt and the grid measured again so
        // that sections still start on a new row.
        if (sectionAdapter != null && getNumColumns() > 0 && getNumColumns() != sectionAdapter.columns) {
            sectionAdapter.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Flat list of grid cells; kinds and refs are parallel lists indexed by grid position, rebuilt
     * together by build().
     */
    private class SectionAdapter extends BaseAdapter {
        final TrustyGridSimpleAdapter adapter;
        final List<Integer> kinds = new ArrayList<>();
        final List<Integer> refs = new ArrayList<>();
        /**
         * Views currently made invisible as item padding; weak keys keep the set from holding on
         * to views the grid has dropped.
         */
        final Set<View> hidden = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
        /**
         * Column count the cells were last built for, never below 1.
         */
        int columns = 1;

        SectionAdapter(TrustyGridSimpleAdapter adapter) {
            this.adapter = adapter;
            // Forwards the wrapped adapter's events, so each data change rebuilds the cells before
            // the grid reads them again.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        @Override
        public void notifyDataSetChanged() {
            // The rebuild must come before super, so the grid sees the new count.
            build();
            super.notifyDataSetChanged();
        }

        private void add(int kind, int ref) {
            kinds.add(kind);
            refs.add(ref);
        }

        /**
         * Example with 3 columns and header ids A,A,A,A,B: header A plus 2 header fillers take
         * positions 0-2, items 0-2 take 3-5, and item 3 takes 6. At item 4 two item fillers
         * referring to item 3 take 7-8, then header B and its fillers take 9-11 and item 4 takes
         * 12, for 13 cells.
         */
        private void build() {
            kinds.clear();
            refs.clear();
            columns = Math.max(1, getNumColumns());
            int column = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    // Pads the current row to its end; when column is 0 the loop does nothing, so
                    // i - 1 is never -1. Fillers point at the previous item so they are built from
                    // its view and share the row's height.
                    for (; column != 0; column = (column + 1) % columns) add(ITEM_FILLER, i - 1);
                    add(HEADER, i);
                    // Header fillers complete the header row and refer to the same position as the
                    // header.
                    for (int c = 1; c < columns; c++) add(HEADER_FILLER, i);
                }
                add(ITEM, i);
                column = (column + 1) % columns;
            }
        }

        @Override
        public int getCount() {
            return kinds.size();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(refs.get(position));
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(refs.get(position));
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Non-item cells are disabled, so the grid neither clicks nor selects them.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return kinds.get(position) == ITEM && adapter.isEnabled(refs.get(position));
        }

        @Override
        public int getViewTypeCount() {
            // One extra view type, numbered just past the wrapped adapter's own, for header cells,
            // so a recycled HeaderCell is never handed to the wrapped adapter's getView; item
            // fillers keep their item's type.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int kind = kinds.get(position);
            return kind == HEADER || kind == HEADER_FILLER ? adapter.getViewTypeCount() : adapter.getItemViewType(refs.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int kind = kinds.get(position);
            int ref = refs.get(position);
            View view;
            if (kind == HEADER || kind == HEADER_FILLER) {
                // A HeaderCell holds the header view as its only child, which goes back to the
                // adapter as convertView for reuse.
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View header = adapter.getHeaderView(ref, old, cell);
                if (header != old) {
                    cell.removeAllViews();
                    cell.addView(header);
                }
                // Header fillers build the same header view and stay invisible, so they take up
                // the header row's height without drawing.
                cell.setVisibility(kind == HEADER ? View.VISIBLE : View.INVISIBLE);
                view = cell;
            } else {
                // a recycled padding cell is shown again before the adapter binds it
                if (convertView != null && hidden.remove(convertView)) convertView.setVisibility(View.VISIBLE);
                view = adapter.getView(ref, convertView, parent);
                // padding cells take the height of their row but stay blank
                if (kind == ITEM_FILLER) {
                    view.setVisibility(View.INVISIBLE);
                    hidden.add(view);
                }
            }
            return view;
        }
    }

    /**
     * Cell of a header: one column wide in the grid, its header laid out over the grid's width.
     */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
            // Clipping is off so the child, wider than this one-column cell, can draw outside it.
            setClipChildren(false);
        }

        private int rowWidth() {
            return MyTrustyGridGridView.this.getWidth() - MyTrustyGridGridView.this.getPaddingLeft() - MyTrustyGridGridView.this.getPaddingRight();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The child is measured to the larger of the column width and the row width with
            // unbounded height, while the cell reports only its column width. The grid keeps its
            // column layout, and the row gets the header's height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View child = getChildAt(0);
            int height = 0;
            if (child != null) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, rowWidth()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View child = getChildAt(0);
            // Padding before a header always returns the column to 0, so the header sits in the
            // first column and its child extends across the row from there.
            if (child != null) child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
