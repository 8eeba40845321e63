package com.syvara.core.adapter.base;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 适配器基类：子类在 convert()（或 onBindItem()）中绑定数据。
 * 列表直接持有传入的 data；多种布局时用 addItemProvider() 给出类型，getViewTypeLayout() 登记每种类型的布局。
 */
public class BaseRecyclerAdapter<T, VH extends RecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 列表项点击
     */
    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    /**
     * 多布局时给出每一项的类型
     */
    public interface ItemProvider<T> {
        int getItemType(T item);
    }

    /**
     * 类型与布局的对应
     */
    public static class ViewTypeLayout {
        private final SparseIntArray layouts = new SparseIntArray();

        public void addLayoutId(int viewType, int layoutResId) {
            layouts.put(viewType, layoutResId);
        }

        public int getLayoutId(int viewType, int defaultLayoutResId) {
            return layouts.get(viewType, defaultLayoutResId);
        }
    }

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;
    private OnItemClickListener onItemClickListener;
    private ItemProvider<T> itemProvider;
    private final ViewTypeLayout viewTypeLayout = new ViewTypeLayout();

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseRecyclerAdapter(List<T> data) {
        this(0, data);
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void addItemProvider(ItemProvider<T> itemProvider) {
        this.itemProvider = itemProvider;
    }

    public ViewTypeLayout getViewTypeLayout() {
        return viewTypeLayout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (itemProvider != null) {
            return itemProvider.getItemType(mData.get(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        int layoutResId = viewTypeLayout.getLayoutId(viewType, mLayoutResId);
        View view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        final VH holder = createViewHolder(view);
        if (onItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(BaseRecyclerAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected VH createViewHolder(View view) {
        return (VH) new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mData.get(position));
    }

    /**
     * 绑定一项数据
     */
    protected void convert(VH helper, T item) {
        onBindItem(helper, item);
    }

    /**
     * 绑定一项数据（未重写 convert 时调用）
     */
    protected void onBindItem(VH holder, T item) {
    }
}
