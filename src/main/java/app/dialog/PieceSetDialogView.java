/*
 * Builds a dialog body that lists theme items in a RecyclerView, with a strip of piece images in
 * each row, an optional price overlay and a selection highlight. The caller's IntValueListener
 * holds the selection state: isValueAccepted decides which rows are highlighted, and
 * onValueChanged receives taps. After each tap, every row is rebound so the highlight follows
 * whatever the listener now accepts. Callers embed the result through getView and call refresh
 * after changing selection or prices.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import android.view.LayoutInflater;
import util.DimensionUtils;
import widget.SpacingItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PieceSetDialogView {
    public View rootView;
    public Context context;
    public RecyclerView recyclerView;
    public IntValueListener listener;
    public PieceAdapter adapter;
    public List<ThemeTabPage.ThemeItem> items;
    public int selectIconRes;

    /**
     * columnCount must be at least 1, because GridLayoutManager rejects a span count below 1.
     */
    public PieceSetDialogView(Context context, List<ThemeTabPage.ThemeItem> items, IntValueListener listener, int columnCount, int selectIconRes) {
        this.context = context;
        this.listener = listener;
        this.selectIconRes = selectIconRes;
        rootView = LayoutInflater.from(AppContextHolder.appContext).inflate(R.layout.lib_dialog_piece_set, null);
        recyclerView = rootView.findViewById(R.id.v_list);
        // A value of 1 gives a vertical single-column list, and any other value gives a grid with
        // that many columns. Both branches add the same 16dp spacing decoration.
        if (columnCount == 1) {
            recyclerView.addItemDecoration(new SpacingItemDecoration(DimensionUtils.getDimension(R.dimen.dp16)));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.addItemDecoration(new SpacingItemDecoration(DimensionUtils.getDimension(R.dimen.dp16)));
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        initAdapter();
        this.items = items;
    }

    public View getView() {
        return rootView;
    }

    /**
     * Rebinds the background, select marker and price overlay of every row. The image cells are
     * built only when a holder is created, in onCreateViewHolder.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void initAdapter() {
        adapter = new PieceAdapter();
        recyclerView.setAdapter(adapter);
    }

    public class PieceAdapter extends RecyclerView.Adapter<PieceViewHolder> {
        // Each position is its own view type, so every row builds its own cells.
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public PieceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching it lets the row take layout params
            // suited to the RecyclerView.
            View view = LayoutInflater.from(AppContextHolder.appContext).inflate(R.layout.lib_dialog_piece_set_item, parent, false);
            LinearLayout cellList = (LinearLayout) view.findViewById(R.id.v_cell_list);
            // Resource-id points take precedence over drawable icons. If both are null, the row
            // gets no cells.
            if (items.get(viewType).points != null) {
                for (Integer piece : items.get(viewType).points) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(piece);
                    // Width 0 with weight 1 splits the row evenly, so with 4 pieces each image
                    // gets a quarter of the width.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    cellList.addView(imageView, p);
                }
            } else if (items.get(viewType).icons != null) {
                for (Drawable piece : items.get(viewType).icons) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageDrawable(piece);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    cellList.addView(imageView, p);
                }
            }
            return new PieceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PieceViewHolder holder, int position) {
            ThemeTabPage.ThemeItem item = items.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current adapter position at click time instead of the
                    // position captured at bind time. It then rebinds all rows so the previously
                    // selected row loses its highlight.
                    listener.onValueChanged(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
            // Hidden first so that a row that has lost the selection drops its marker when it is
            // rebound.
            holder.selectIcon.setVisibility(View.INVISIBLE);
            if (listener.isValueAccepted(position)) {
                holder.itemView.setBackgroundResource(AppContextHolder.ThemeAttrs.itemSelectedBackground);
                // A selectIconRes of -1 means no marker image; the selected background is still
                // applied.
                if (-1 != PieceSetDialogView.this.selectIconRes) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    holder.selectIcon.setImageResource(PieceSetDialogView.this.selectIconRes);
                }
            } else {
                holder.itemView.setBackground(null);
            }

            // The overlay is shown only for positive prices; for example, 50 shows "50". With
            // INVISIBLE, the overlay keeps its space in the layout when there is no price.
            if (item.priceAmount > 0) {
                holder.unlockPart.setVisibility(View.VISIBLE);
                holder.unlockIcon.setImageResource(item.priceIcon);
                holder.priceText.setText("" + item.priceAmount);
            } else {
                holder.unlockPart.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the row's subviews once per holder so binding only updates them.
     */
    public class PieceViewHolder extends RecyclerView.ViewHolder {
        public ImageView unlockIcon;
        public ImageView selectIcon;
        public TextView priceText;
        public View unlockPart;

        public PieceViewHolder(View itemView) {
            super(itemView);
            unlockPart = itemView.findViewById(R.id.v_unlock_part);
            // ARGB colour with an alpha of 0x4C, about 30 percent black, which dims the row behind
            // the price.
            unlockPart.setBackgroundColor(0x4C000000);
            unlockIcon = unlockPart.findViewById(R.id.iv_unlock);
            ImageView ivCoin = unlockPart.findViewById(R.id.iv_diamond);
            // The coin image comes from the theme and is set once here rather than on each bind.
            ivCoin.setImageResource(AppContextHolder.ThemeAttrs.diamondIcon);
            priceText = unlockPart.findViewById(R.id.tv_price);
            selectIcon = itemView.findViewById(R.id.iv_select_icon);
        }
    }
}
