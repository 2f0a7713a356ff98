/*
 * Shows a dialog with a five-column grid of map thumbnails, titled with the overall map progress.
 * The constructor loads the maps into the shared maps field, and the inner adapter reads that
 * field for counts and binding. A listener set through setListener makes each bound thumbnail
 * report the map that was tapped. When allMaps and testMode are both true, thumbnails print extra
 * info and the title answers long presses with a toast. In that mode, a long press on a thumbnail
 * writes a fixed value to that map's setting, reloads the list and refreshes the title and, in a
 * GameActivity, the box progress.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseDialog;
import platform.ToastHelper;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;
import util.DisplayHelper;
import widget.SpacingItemDecoration;

import com.galnono.android.game.mahjong.App;
import com.galnono.android.game.mahjong.activity.GameActivity;
import com.galnono.android.game.mahjong.engine.MajiangMap;
import com.galnono.android.game.mahjong.engine.MapThumbnail;

import game.common.GameSettings;

import java.util.List;

public class MissionListDialog extends BaseDialog {

    /**
     * Shared with the adapter and its listeners; it is replaced after a test long press, so
     * positions always index the current list.
     */
    public List<MajiangMap> maps;
    /**
     * Read when each item binds, so it must be set before the grid binds its items, as
     * MissionDialog does before show; otherwise thumbnails get no click handler.
     */
    public OnMapSelectedListener listener;

    /**
     * allMaps picks the map set (every map, or only those with progress) and, together with
     * testMode, turns on the test tools in the adapter.
     */
    public MissionListDialog(Context context, boolean allMaps, boolean testMode) {
        super(context);
        setContentView(R.layout.mahjong_dialog_mission_list);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(DimensionUtils.getString(R.string.lib_maps)
                + " (" + MajiangMap.getAllMapsProgress() + ")");

        if (allMaps && testMode) {
            tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastHelper.show(context, "test", 100);
                    return true;
                }
            });
        }

        maps = MajiangMap.getHasProgressMaps(allMaps);

        RecyclerView mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);
        SpacingItemDecoration decoration = new SpacingItemDecoration(
                DimensionUtils.getDimenPx(R.dimen.dp6));
        mRecyclerView.addItemDecoration(decoration);
        // Five spans per row, so each thumbnail takes one fifth of the grid width minus spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        mRecyclerView.setLayoutManager(layoutManager);
        // The title view is handed to the adapter so that test long presses can rewrite the
        // progress count.
        MissionListAdapter adapter = new MissionListAdapter(context, allMaps, testMode, tvTitle);
        mRecyclerView.setAdapter(adapter);
    }

    public void setListener(OnMapSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnMapSelectedListener {
        void onMapSelected(MajiangMap map);
    }

    @Override
    public void show() {
        // The width is three fifths of the screen, multiplied before dividing so no precision is
        // lost: a 1920 px screen gives 1152 px.
        super.show(DisplayHelper.getScreenWidth(App.application) * 3 / 5);
    }

    private class MissionListAdapter extends RecyclerView.Adapter<ThumbnailHolder> {

        private final Context context;
        private final boolean allMaps;
        private final boolean testMode;
        private final TextView titleView;


        public MissionListAdapter(Context context, boolean allMaps, boolean testMode, TextView titleView) {
            this.context = context;
            this.allMaps = allMaps;
            this.testMode = testMode;
            this.titleView = titleView;
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {
            MapThumbnail thumbnail = holder.thumbnail;
            // The position indexes the outer maps list, which getItemCount also reads, so both
            // follow any reload.
            MajiangMap majiangMap = maps.get(position);
            thumbnail.setMajiangMap(majiangMap);

            if (listener != null) {
                thumbnail.setOnClickListener(new ItemClickListener(holder));
            }

            if (allMaps && testMode) {
                thumbnail.setOnLongClickListener(new ItemLongClickListener(holder));
            }

        }


        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MapThumbnail thumbnail = new MapThumbnail(context);
            thumbnail.setBackgroundColor(0x16FFFFFF);
            thumbnail.setPaintColor(0xE5FFEAB7);

            int dimenPx = DimensionUtils.getDimenPx(R.dimen.dp8);
            thumbnail.setPadding(dimenPx, dimenPx, dimenPx, dimenPx);

            if (allMaps && testMode) {
                thumbnail.setPrintInfo(true);
            }
            return new ThumbnailHolder(thumbnail);
        }


        @Override
        public int getItemCount() {
            return maps.size();
        }

        private class ItemClickListener implements View.OnClickListener {


            private final ThumbnailHolder holder;

            public ItemClickListener(ThumbnailHolder holder) {

                this.holder = holder;
            }

            @Override
            public void onClick(View v) {

                // The position is read at click time, not bind time, so the reported map matches
                // the holder's current place after the list is reloaded.
                int position = holder.getAdapterPosition();
                listener.onMapSelected(maps.get(position));
            }
        }

        // test mode: long press marks the map as fully completed
        private class ItemLongClickListener implements View.OnLongClickListener {

            private final ThumbnailHolder holder;

            public ItemLongClickListener(ThumbnailHolder holder) {

                this.holder = holder;
            }

            @Override
            public boolean onLongClick(View v) {
                // The setting key is "map_" followed by the map name, for the map at the holder's
                // current position.
                GameSettings.getInstance().setInt("map_" + maps.get(holder.getAdapterPosition()).mapName, 31);
                // Reloads from the settings so that the list reflects the written value, then
                // rebinds every item, since any entry may have changed.
                maps = MajiangMap.getHasProgressMaps(allMaps);
                notifyDataSetChanged();

                if (context instanceof GameActivity)
                    ((GameActivity) context).updateBoxProgress();
                // Built the same way as in the constructor, so the title count matches the new
                // progress.
                titleView.setText(DimensionUtils.getString(R.string.lib_maps)
                        + " (" + MajiangMap.getAllMapsProgress() + ")");

                return true;
            }
        }
    }


    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        public MapThumbnail thumbnail;

        /**
         * The holder keeps the thumbnail with its own type so binding can call its map setters
         * without a cast.
         */
        public ThumbnailHolder(MapThumbnail thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
        }
    }
}
