/*
 * Shows a GridDialogContent as a RecyclerView grid with a fixed column count. The adapter reads
 * the content's items, listener and scaleTypes live on each bind. The listener decides which
 * position is highlighted, and a tap reports the position and rebinds the whole grid. Each
 * GridViewHolder sets every decoration on each bind because holders are recycled, and it inflates
 * its price overlay from a ViewStub only the first time a priced item lands on it.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


public class GridPanel {

    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;
    public View view;
    public Context context;

    /**
     * The content object is captured by the adapter rather than copied, so later changes to its
     * items or listener show on the next bind.
     */
    public GridPanel(final Context context, GridDialogContent content, final String tabName, int colCount) {
        this.context = context;

        view = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.lib_dialog_background_set, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.v_list);
        recyclerView.setContentDescription(tabName);

        GridLayoutManager layoutManager = new GridLayoutManager(context, colCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerView.Adapter<GridViewHolder>() {

            private LayoutInflater _inflater;

            @Override
            public int getItemViewType(int position) {
                // A single constant view type makes every holder reusable for any position.
                return 1;
            }

            @Override
            public void onBindViewHolder(@NonNull final GridViewHolder holder, final int position) {
                GridDialogContent.GridItem item = content.items.get(position);
                // Reset first because a recycled holder may still show the delete icon from an
                // item it held before.
                holder.deleteIcon.setVisibility(View.INVISIBLE);
                // The listener must be non-null here. A selected item gets the theme's highlight
                // background, and only a selected deletable item shows the delete icon.
                if (content.listener.isValueAccepted(position)) {
                    holder.itemView.setBackgroundResource(AppContextHolder.themeAttrs.selectedItemBackground);
                    if (item.deletable) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.deleteIcon.setImageResource(AppContextHolder.themeAttrs.deleteIcon);
                        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The delete action fires only for listeners that also implement
                                // IntValueConfirmListener. getAdapterPosition reports where the
                                // holder is now rather than the position captured at bind time.
                                if (content.listener instanceof IntValueConfirmListener) {
                                    ((IntValueConfirmListener) content.listener).onValueConfirmed(holder.getAdapterPosition());
                                }
                            }
                        });
                    }
                } else {
                    holder.itemView.setBackground(null);
                }

                if (item.iconDrawable != null) {
                    holder.iconView.setImageDrawable(item.iconDrawable);
                } else {
                    holder.iconView.setImageResource(item.iconRes);
                }

                // the last item may use a theme-specific background
                if (position == content.items.size() - 1) {
                    int lastBackgroundId = AppContextHolder.themeAttrs.lastItemBackground;
                    if (-1 != lastBackgroundId) {
                        holder.iconView.setBackgroundResource(lastBackgroundId);
                    } else {
                        holder.iconView.setBackground(item.background);
                    }
                } else {
                    holder.iconView.setBackground(item.background);
                }

                // Labels each cell with its 1-based index, e.g. tab name "tab" at position 0 gives
                // "tab:1".
                holder.iconView.setContentDescription(tabName + ":" + (position + 1));
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the listener records the tap, the full rebind moves the highlight
                        // and delete icon to the newly accepted position.
                        content.listener.onValueChanged(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });

                if (content.scaleTypes != null) {
                    // Indexed by position, so a non-null list needs at least as many entries as
                    // items.
                    holder.iconView.setScaleType(content.scaleTypes.get(position));
                }

                // A priced item inflates the overlay on first use and reuses it afterwards. An
                // unpriced item hides the overlay only if this holder already inflated one.
                if (item.priceAmount > 0) {
                    if (!holder.unlocked) {
                        holder.showUnlockPart();
                    }
                    holder.unlockView.setVisibility(View.VISIBLE);
                    holder.unlockIcon.setImageResource(item.priceIcon);
                    holder.priceText.setText("" + item.priceAmount);
                } else if (holder.unlocked) {
                    holder.unlockView.setVisibility(View.INVISIBLE);
                }

                if (item.playable) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.playIcon.setImageResource(item.playIconRes);
                } else {
                    holder.playIcon.setVisibility(View.INVISIBLE);
                }

                if (item.foregroundColor != -1) {
                    holder.foregroundView.setVisibility(View.VISIBLE);
                    holder.foregroundView.setBackgroundColor(item.foregroundColor);
                } else {
                    holder.foregroundView.setVisibility(View.INVISIBLE);
                }
            }

            @NonNull
            @Override
            public GridViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // Created on the first view holder and reused for every later one.
                if (_inflater == null) {
                    _inflater = LayoutInflater.from(AppContextHolder.context);
                }
                View itemView = _inflater.inflate(R.layout.lib_dialog_background_set_item, viewGroup, false);
                ImageView iv = (ImageView) itemView.findViewById(R.id.iv_icon);
                return new GridViewHolder(itemView, iv);
            }

            @Override
            public int getItemCount() {
                return content.items.size();
            }
        };

        recyclerView.setAdapter(adapter);
    }

    public View getView() {
        return view;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ViewStub unlockStub;
        public ImageView deleteIcon;
        public ImageView playIcon;
        public View unlockView;
        public ImageView unlockIcon;
        public TextView priceText;
        public View foregroundView;

        /**
         * Becomes true once the stub has been inflated. A ViewStub can be inflated only once, so
         * binding checks this flag before calling showUnlockPart.
         */
        public boolean unlocked = false;

        public GridViewHolder(View itemView, ImageView iv) {
            super(itemView);
            iconView = iv;
            unlockStub = (ViewStub) itemView.findViewById(R.id.v_unlock_part);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            foregroundView = itemView.findViewById(R.id.v_foreground_view);
        }

        // inflates the lazily created price overlay
        public void showUnlockPart() {
            unlockView = unlockStub.inflate();
            unlockView.setBackgroundColor(0x4C000000);

            unlockIcon = (ImageView) unlockView.findViewById(R.id.iv_unlock);
            ImageView ivDiamond = (ImageView) unlockView.findViewById(R.id.iv_diamond);
            ivDiamond.setImageResource(AppContextHolder.themeAttrs.diamondIcon);
            priceText = (TextView) unlockView.findViewById(R.id.tv_price);
            unlocked = true;
        }
    }
}
