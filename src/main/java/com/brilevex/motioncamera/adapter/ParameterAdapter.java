/*
 * Binds a list of LLParameter entries to ListView rows. Type 0 rows show a description and a
 * ParameterScrollPicker; type 1 rows show a footer whose height comes from the row count and
 * Communication's wholeHeight. The adapter keeps one highlighted row index, cureentOperation.
 * Touching a picker in another row moves the highlight and requests a rebind, while settling on a
 * value writes the picker position back into the LLParameter. Callers supply rows through setData
 * and hear selections, row touches and footer clicks through a single OnParameterAdapterListener.
 */
package com.brilevex.motioncamera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.parameter.LLParameter;
import com.brilevex.motioncamera.view.MyScrollPickerViewInt;
import com.brilevex.motioncamera.view.ParameterScrollPicker;

import java.util.ArrayList;
import java.util.List;

public class ParameterAdapter extends BaseAdapter {

    private Context mContext;
    private List<LLParameter> llParameters;

    /**
     * Picker most recently bound while its row was the highlighted one, so touchDown can clear
     * that picker's highlight without a full rebind.
     */
    private ParameterScrollPicker lastTouchListScrollPick = null;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until a touch
     * or setCureentOperation changes it.
     */
    private int cureentOperation = 0;

    //有多少个不同的布局
    private int VIWE_TYPE_COUNT = 2;
    /**
     * LLParameter.getType() is compared against these values, and ListView requires view types in
     * the range 0 to getViewTypeCount()-1, so every type must be 0 or 1.
     */
    private final int PICK_TYPE = 0;
    private final int FOOTER_TYPE = 1;

    public ParameterAdapter(Context context) {
        llParameters = new ArrayList<>();
        mContext = context;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * don't show until setData is called again; a null list makes addAll throw.
     */
    public void setData(List<LLParameter> list) {
        if (llParameters == null) {
            llParameters = new ArrayList<>();
        }
        llParameters.clear();
        llParameters.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return llParameters.size();
    }

    @Override
    public Object getItem(int position) {
        return llParameters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIWE_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return llParameters.get(position).getType();
    }

    @Override
    public View getView(final int listPosition, View view, ViewGroup viewGroup) {
        final LLParameter llParameter = llParameters.get(listPosition);
        int type = llParameter.getType();
        ListViewHolder listViewHolder = null;
        // Only picker rows build or reuse a ListViewHolder from the recycled view's tag; footer
        // rows are handled separately below.
        if (view == null) {
            if (type == PICK_TYPE) {
                view = View.inflate(mContext, R.layout.m_parameteritem, null);
                listViewHolder = new ListViewHolder(view);
                view.setTag(listViewHolder);
            }
        } else {
            if (type == PICK_TYPE) {
                listViewHolder = (ListViewHolder) view.getTag();
            }
        }
        if (type == PICK_TYPE) {
            listViewHolder.describe.setText(llParameter.getDescribeText());
            listViewHolder.scrollPicker.setData(llParameter.getListPicker(), llParameter.getSelectPosition());
            // The highlighted row's picker is recorded in lastTouchListScrollPick so a later touch
            // on another row can switch that picker's highlight off directly.
            if (listPosition == cureentOperation) {
                listViewHolder.scrollPicker.setCurrentTouch(true);
                lastTouchListScrollPick = listViewHolder.scrollPicker;
            } else {
                listViewHolder.scrollPicker.setCurrentTouch(false);
            }
            // A new listener is set on every bind because the recycled picker may now show a
            // different row, and the anonymous class captures this bind's listPosition.
            listViewHolder.scrollPicker.setOnSelectedListener(new MyScrollPickerViewInt.OnSelectedListener() {
                @Override
                public void onSelected(MyScrollPickerViewInt mv, int position) {
                    // The choice is stored in the model before listeners are told, so a later
                    // rebind restores the same selectPosition in setData.
                    llParameters.get(listPosition).setSelectPosition(position);
                    if (listener != null) {
                        listener.onSelected(llParameters.get(listPosition).getDescribeText(), position, listPosition);
                    }
                }

                @Override
                public void onMoveSelected(MyScrollPickerViewInt mv, int position) {

                }

                @Override
                public void touchDown(MyScrollPickerViewInt mv) {
                    // The highlight swaps only when a highlighted picker is known and the touched
                    // row isn't already current; touching the current row changes nothing.
                    if (lastTouchListScrollPick != null) {
                        if (listPosition != cureentOperation) {
                            lastTouchListScrollPick.setCurrentTouch(false);
                            mv.setCurrentTouch(true);
                        }
                    }
                }

                @Override
                public void touchUp(MyScrollPickerViewInt mv) {
                    // On release in a different row the adapter rebinds and notifies onTouch.
                    // cureentOperation is assigned on both paths, so a touch on the current row
                    // just rewrites the same value.
                    if (listPosition != cureentOperation) {
                        ParameterAdapter.this.notifyDataSetChanged();
                        cureentOperation = listPosition;
                        if (listener != null) {
                            listener.onTouch(listPosition);
                        }
                    }
                    cureentOperation = listPosition;
                }

                @Override
                public void onShowSelected(MyScrollPickerViewInt mv, int position, boolean callEvent) {

                }
            });
        } else if (type == FOOTER_TYPE) {
            // The footer is inflated afresh on every call instead of reusing the passed view, so
            // BottomHolder re-measures its height each time.
            view = View.inflate(mContext, R.layout.m_parameterfooter, null);
            BottomHolder viewHolder = new BottomHolder(view);
            view.setTag(viewHolder);
            viewHolder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickMore();
                    }
                }
            });
        }
        return view;
    }

    public class ListViewHolder {
        public final TextView describe;
        public final ParameterScrollPicker scrollPicker;
        public final View list_item;


        public ListViewHolder(View root) {
            describe = root.findViewById(R.id.describe);
            scrollPicker = root.findViewById(R.id.scrollPicker);
            list_item = root.findViewById(R.id.list_item);
        }
    }

    public class BottomHolder {
        public final View list_item, root, footermoreview;

        public BottomHolder(View root) {
            this.list_item = root.findViewById(R.id.list_item);
            this.footermoreview = root.findViewById(R.id.footermoreview);
            this.root = root;

            // Footer height when there are fewer than 6 rows: all rows but the footer at 80dp
            // each, taken from wholeHeight. For example, 4 rows, density 2.0 and wholeHeight 1000:
            // 3 × 160 = 480, so the footer gets 520. If the remainder is below 60, it falls back
            // to 80. With 6 or more rows it is fixed at 150.
            int nowDatasHeight = 80;//每一项的高度
            int wholeHeight = Communication.getInstance().wholeHeight;
            if (llParameters.size() >= 6) {
                nowDatasHeight = 150;
            } else {
                int itemNum = llParameters.size() - 1;
                int tempFooterHeight = wholeHeight - itemNum * dip2px(mContext, nowDatasHeight);
                nowDatasHeight = tempFooterHeight < 60 ? 80 : tempFooterHeight;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footermoreview.getLayoutParams();
            layoutParams.height = nowDatasHeight;
            footermoreview.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 80dp at density 2.0 gives (int)(160.5) = 160.
     * Without a context, the dp value is returned unchanged.
     */
    private int dip2px(Context context, int dpValue) {
        if (context == null) {
            return dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private OnParameterAdapterListener listener;

    public void setOnParameterAdapterListener(OnParameterAdapterListener listener) {
        this.listener = listener;
    }

    public interface OnParameterAdapterListener {
        void onSelected(String desctibeText, int pickPosition, int listPosttion);

        void onTouch(int listPosttion);

        void onClickMore();
    }

    /**
     * Moves the highlight from outside, for example after the caller scrolls to a row, and rebinds
     * so exactly that row's picker is marked.
     */
    public void setCureentOperation(int cureentOperation) {
        this.cureentOperation = cureentOperation;
        notifyDataSetChanged();
    }

    public int getCureentOperation() {
        return cureentOperation;
    }
}
