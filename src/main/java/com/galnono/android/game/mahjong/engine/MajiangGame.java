/*
 * Runs one mahjong-style matching board. Tiles sit on the slots of a map, each carries a number
 * that also names its set, and the player removes free tiles of one set together. The constructor
 * deals numbers in groups of match_number and then shuffles them. shuffle_remaining redistributes
 * only the still-visible numbers through a throwaway copy of the game, using either a
 * retry-until-playable loop or a step-by-step placement on free tiles. Moves are recorded by
 * stamping removed tiles with move_number, which undo, redo and can_redo read back; tile_can_move
 * decides freedom, find_matches and isDead build on it, and save and load round-trip the state as
 * JSON.
 */
package com.galnono.android.game.mahjong.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public class MajiangGame {
    /**
     * Used by load to resolve slot coordinates and by save for the map name and level; the copy
     * game built in shuffle_remaining leaves it null.
     */
    public MajiangMap map;
    /**
     * Stamp the next removal will receive; it starts at 1, so stamps below it mark removed tiles
     * and stamps at or above it mark moves that can be redone.
     */
    public int move_number;
    /**
     * One tile per slot; find_matches and both shuffle routines scan this list in order, so its
     * order affects which tiles they pick.
     */
    public List<MajiangTile> tiles = new ArrayList<MajiangTile>();
    /**
     * Number of distinct numbers dealt, capped at 30 by the constructor.
     */
    public int card_number;
    /**
     * Tiles per set; the code branches on the values 2 and 3.
     */
    public int match_number;

    private MajiangGame() {
    }

    /**
     * cardNumber must be at least 1: with 0 the number list ends up empty and the modulo below
     * throws ArithmeticException.
     */
    public MajiangGame(MajiangMap majiangMap, int cardNumber, int matchNumber) {
        map = majiangMap;
        move_number = 1;
        //init tiles
        this.card_number = cardNumber;
        this.match_number = matchNumber;
        Log.e("EEE", "slotNumber:" + majiangMap.slots.size() + ", card_number:" + cardNumber);
        int i = 0;
        for (i = 0; i < majiangMap.slots.size(); i++) {
            MajiangSlot slot = majiangMap.slots.get(i);
            MajiangTile majiangTile = new MajiangTile(slot, cardNumber, matchNumber);
            majiangTile.number = 0;
            tiles.add(majiangTile);
        }
        // Tiles are put in slot order, lower layers first, before numbers are dealt by index.
        Collections.sort(this.tiles, new Comparator<MajiangTile>() {
            public int compare(MajiangTile tile, MajiangTile tile1) {
                return MajiangTile.compare_tiles(tile, tile1);
            }
        });
        // Candidates are 0 to 29; after shuffling, entries are dropped from the front until
        // cardNumber remain, so a cardNumber above 30 keeps all 30.
        List<Integer> numbers = new ArrayList<>();
        for (i = 0; i < 30; i++) {
            numbers.add(i);
        }
        Collections.shuffle(numbers);
        while (numbers.size() > cardNumber) {
            numbers.remove(0);
        }

        //set number
        for (i = 0; i < this.tiles.size(); i++) {
            // Consecutive groups of matchNumber tiles share a number and the numbers cycle: with
            // matchNumber 2 and numbers [7,2,9], tiles 0 and 1 get 7, tiles 2 and 3 get 2, tiles 4
            // and 5 get 9, and tiles 6 and 7 get 7 again.
            int num = i / matchNumber;
            this.tiles.get(i).number = numbers.get(num % numbers.size());
        }
        //shuffle
        shuffle_remaining(750, true);

        // Every tile starts visible, with no move stamp, at move 1.
        reset();
        // Logs one line per set with its visible tile count.
        outputTiles();
    }

    /**
     * Collects the visible tiles of one set in list order, so removed tiles never count.
     */
    private List<MajiangTile> getSameTiles(int number) {
        ArrayList<MajiangTile> sameTiles = new ArrayList<>();
        for (int i = 0; i < this.tiles.size(); i++) {
            if (this.tiles.get(i).visible && this.tiles.get(i).set() == number) {
                sameTiles.add(this.tiles.get(i));
            }
        }
        return sameTiles;
    }

    /**
     * Compares slots by coordinates rather than identity, returning the first visible tile there
     * or null.
     */
    private MajiangTile getTile(MajiangSlot majiangSlot) {
        for (int i = 0; i < this.tiles.size(); i++) {
            if (this.tiles.get(i).visible && MajiangSlot.sameSlot(majiangSlot, this.tiles.get(i).slot)) {
                return this.tiles.get(i);
            }
        }
        return null;
    }

    /**
     * Rebuilds a game from the JSON written by save; any parse failure or missing required key is
     * printed and returns null.
     */
    public static MajiangGame load(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            MajiangGame majiangGame = new MajiangGame();
            majiangGame.map = MajiangMap.getMap(jSONObject.getString("map_name"), jSONObject.getInt("map_level"));
            majiangGame.move_number = jSONObject.getInt("move_number");
            majiangGame.card_number = jSONObject.getInt("card_number");
            // Only match_number has a fallback, 2; every other key is required.
            majiangGame.match_number = jSONObject.optInt("match_number", 2);
            JSONArray jSONArray = (JSONArray) jSONObject.get("tiles");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = (JSONObject) jSONArray.get(i);
                MajiangSlot slot = majiangGame.map.getSlot(jSONObject2.getInt("x"), jSONObject2.getInt("y"), jSONObject2.getInt("z"));
                // Tiles whose coordinates are not a slot of the loaded map are dropped, so the
                // tile count can shrink.
                if (slot != null) {
                    // live_id is not stored, so reloaded tiles keep -1, and the list keeps the
                    // saved order without being sorted again.
                    MajiangTile majiangTile = new MajiangTile(slot, majiangGame.card_number, majiangGame.match_number);
                    majiangTile.move_number = jSONObject2.getInt("move_number");
                    majiangTile.number = jSONObject2.getInt("number");
                    majiangTile.visible = jSONObject2.getBoolean("visible");
                    majiangGame.tiles.add(majiangTile);
                }
            }
            return majiangGame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void outputTiles() {
        HashMap<Integer, Integer> countCtrl = new HashMap<>();
        for (int i = 0; i < tiles.size(); i++) {
            MajiangTile tile = tiles.get(i);
            if (tile.visible) {
                if (countCtrl.containsKey(tile.set())) {
                    countCtrl.put(tile.set(), countCtrl.get(tile.set()) + 1);
                } else {
                    countCtrl.put(tile.set(), 1);
                }
            }
        }

        for (int j : countCtrl.keySet()) {
            Log.e("EEE", "set: " + j + ", count:" + countCtrl.get(j));
        }

    }

    /**
     * Reshuffles positions until the layout looks playable or timeLimit milliseconds have passed;
     * when time runs out, the last attempt is kept as it stands.
     */
    private void shuffle_remaining_internal(int timeLimit) {
        int size = this.tiles.size();
        ThreadLocalRandom current = ThreadLocalRandom.current();
        long time = System.currentTimeMillis();
        boolean isDead = false;
        int visibleNum;
        int match_size;
        long curTime;
        boolean canMove;
        // Repeats while the layout is judged unplayable, dead or matchless, and stops once at most
        // one tile is visible or the time limit is reached.
        do {
            for (int i = size - 1; i > 0; i--) {
                // A Fisher–Yates pass that swaps slots rather than numbers, so each number stays
                // on its tile object; switch_tiles skips hidden tiles, and the copy built by
                // shuffle_remaining has none.
                MajiangTile.switch_tiles(this.tiles.get(current.nextInt(0, i + 1)), this.tiles.get(i));
            }
            // Restores slot order after the swaps, since the scans below walk the list in order.
            Collections.sort(this.tiles, new Comparator<MajiangTile>() {
                public int compare(MajiangTile tile, MajiangTile tile1) {
                    return MajiangTile.compare_tiles(tile, tile1);
                }
            });
            visibleNum = visible_tile_number();
            // Stamps are cleared so that no tile counts as part of an earlier move.
            this.move_number = 1;
            for (int i = 0; i < this.tiles.size(); i++) {
                this.tiles.get(i).move_number = 0;
            }

            // Counts the disjoint matches among free tiles, using the matcher chosen by
            // match_number.
            match_size = find_matches(null, this.match_number == 3 ? new Match3() : new Match2()).size();
            curTime = System.currentTimeMillis();
            int movableNum = can_move_tile_number();

            // false when many tiles are free but fewer than two matches exist, which forces another shuffle
            canMove = true;
            if (match_number == 2) {
                // For pairs, with 20 tiles visible, 10 free and 1 match, canMove is false and the
                // board is shuffled again; with only 6 visible, it is true whatever the match
                // count.
                canMove = visibleNum < 8 || movableNum < 8 || match_size > 1;
            } else if (match_number == 3) {
                canMove = visibleNum < 12 || movableNum < 12 || match_size > 1;
            }

            if (canMove) {
                // A layout with a set stacked in one column, as isDead reports, is rejected even
                // when matches exist.
                isDead = match_size > 1 && isDead();

                Log.e("EEE", "match_size:" + match_size + ", dead:" + isDead);

                // The layout is accepted at once when some tiles are free but fewer than one full
                // set, for example 1 free tile when playing pairs.
                if (movableNum > 0 && movableNum < match_number) {
                    return;
                }
            }
        } while ((!canMove || isDead || match_size <= 0) && visibleNum > 1 && curTime - time < timeLimit);
    }

    /**
     * Redistributes the numbers so that every group is placed on tiles that can be removed in turn.
     */
    private void shuffle_remaining_internal2() {
        // Shuffling the list order makes each scan below pick among free tiles in random order.
        Collections.shuffle(this.tiles);
        int tilelen = this.tiles.size();
        int curNum = 1;

        // Holds one entry per tile, in the shuffled order; each pass of the loop takes one number
        // and deletes match_number - 1 more copies of it, so each pass places exactly one group.
        List<Integer> setList = new ArrayList<>();
        for (int i = 0; i < tilelen; i++) {
            setList.add(this.tiles.get(i).number);
        }

        int threshold = 0;
        while (setList.size() > 0) {
            int s = setList.remove(0);
            if (this.match_number == 2) {
                // The Integer cast selects remove(Object), deleting the first equal value rather
                // than the element at index s; when no copy is left, nothing is removed.
                setList.remove(((Integer) s));
            } else if (match_number == 3) {
                setList.remove(((Integer) s));
                setList.remove(((Integer) s));
            }
            int num = match_number;
            threshold = 3;
            // Tiles on layer 3 or higher are preferred, unless more than 8 (pairs) or 15 (triples)
            // tiles are still visible, or no visible tile lies above layer 0; then any layer is
            // allowed from the start.
            if (visible_tile_number() > (this.match_number == 2 ? 8 : 15) || visible_tile_number(1) < 1) {
                threshold = 0;
            }

            List<MajiangTile> removeList = new ArrayList<>();
            int findCount1 = 0;
            // Picks match_number visible, not-yet-picked tiles that are free on the simulated
            // board and lie at or above threshold.
            for (int i = 0; i < tiles.size() && num > 0; i++) {
                if (tiles.get(i).visible && !removeList.contains(tiles.get(i))
                        && (findCount1 != 0 || tile_can_move(tiles.get(i)))
                        && tiles.get(i).slot.z >= threshold) {
                    removeList.add(tiles.get(i));
                    num--;
                }

                // rescan from the first tile with a lower layer limit, finally ignoring whether tiles are free
                if (i == tiles.size() - 1 && num > 0) {
                    if (threshold > 0) {
                        i = -1;
                        threshold--;
                    } else if (findCount1 == 0) {
                        findCount1 = 1;
                        i = -1;
                        curNum = -3;
                    }
                }
            }

            // Hiding the chosen tiles uncovers the tiles beneath them, so the next group lands on
            // tiles that would be free once this one is removed; if even the last scan fell short,
            // the group gets fewer tiles.
            for (MajiangTile majiangTile : removeList) {
                majiangTile.number = s;
                majiangTile.visible = false;
                majiangTile.live_id = curNum;
            }

            curNum++;
        }

        // Every tile is shown again because shuffle_remaining reads results through getTile, which
        // skips hidden tiles.
        for (MajiangTile tile : tiles) {
            tile.visible = true;
        }
    }

    /**
     * Counts the visible tiles that tile_can_move reports free; number_of_movable_tiles computes
     * the same count.
     */
    public int can_move_tile_number() {
        int size = 0;
        for (int i = 0; i < this.tiles.size(); i++) {
            if (tile_can_move(this.tiles.get(i))) {
                size++;
            }
        }
        return size;
    }

    /**
     * Tiles brought back by undo keep their stamps, so any stamp at or above move_number marks a
     * move that redo can replay; remove_pair clears such stamps.
     */
    public boolean can_redo() {
        for (int i = 0; i < this.tiles.size(); i++) {
            if (this.tiles.get(i).move_number >= this.move_number) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first removal is stamped 1 and then moves the counter to 2, so only values above 1 mean
     * a move exists.
     */
    public boolean can_undo() {
        return this.move_number > 1;
    }

    public boolean complete() {
        return visible_tile_number() == 0;
    }

    /**
     * Given a tile, returns at most one match that contains it; given null, returns disjoint
     * matches across the whole board, chosen greedily in list order.
     */
    public List<MajiangMatch> find_matches(MajiangTile majiangTile, TileMatcher tileMatcher) {
        List<MajiangMatch> arrayList = new ArrayList();
        // A hidden or blocked tile has no matches.
        if (majiangTile != null && !tile_can_move(majiangTile)) {
            return arrayList;
        } else if (majiangTile == null) {
            List<MajiangTile> majiangTileArrayList = new ArrayList();
            for (int i = 0; i < this.tiles.size(); i++) {
                MajiangTile majiangTile2 = this.tiles.get(i);
                // Tiles already in an accepted match are skipped, so no tile appears in two
                // returned matches.
                if (!majiangTileArrayList.contains(majiangTile2)) {
                    List find_matches = find_matches(majiangTile2, tileMatcher);
                    for (int i2 = 0; i2 < find_matches.size(); i2++) {
                        MajiangMatch majiangMatch = (MajiangMatch) find_matches.get(i2);
                        if (!majiangTileArrayList.contains(majiangMatch.tile0)
                            && !majiangTileArrayList.contains(majiangMatch.tile1)
                            && (majiangMatch.tile2 == null || !majiangTileArrayList.contains(majiangMatch.tile2))) {
                            arrayList.add(majiangMatch);
                            majiangTileArrayList.add(majiangMatch.tile0);
                            majiangTileArrayList.add(majiangMatch.tile1);
                            if (majiangMatch.tile2 != null) {
                                majiangTileArrayList.add(majiangMatch.tile2);
                            }
                        }
                    }
                }
            }
            return arrayList;
        } else {
            List<MajiangTile> majiangTileArrayList2 = null;
            int i3 = 0;
            while (i3 < this.tiles.size()) {
                MajiangTile majiangTile3 = this.tiles.get(i3);
                // Skips the tile itself (same coordinates), blocked or hidden tiles, and tiles of
                // another set.
                if (MajiangTile.same_slot(majiangTile3, majiangTile) || !tile_can_move(majiangTile3) || !majiangTile3.matches(majiangTile)) {
                    i3++;
                } else if (tileMatcher.getMatchCount() == 2) {
                    arrayList.add(new MajiangMatch(majiangTile3, majiangTile));
                    return arrayList;
                } else {
                    // For triples two partners are gathered before returning; with only one, the
                    // list stays empty. Any other match count never adds a match.
                    if (tileMatcher.getMatchCount() == 3) {
                        if (majiangTileArrayList2 == null) {
                            majiangTileArrayList2 = new ArrayList();
                        }
                        majiangTileArrayList2.add(majiangTile3);
                        if (majiangTileArrayList2.size() == 2) {
                            arrayList.add(new MajiangMatch(majiangTile, majiangTileArrayList2.get(0), majiangTileArrayList2.get(1)));
                            return arrayList;
                        }
                    }
                    i3++;
                }
            }
            return arrayList;
        }
    }

    /**
     * Returns the set of the first tile stamped move_number - 1, or -1 when no tile carries that
     * stamp.
     */
    public int get_next_undo_id() {
        for (int i = 0; i < this.tiles.size(); i++) {
            MajiangTile majiangTile = this.tiles.get(i);
            if (majiangTile.move_number == this.move_number - 1) {
                return majiangTile.set();
            }
        }
        return -1;
    }

    public boolean isDead() {
        // A set counts as dead when more than half of its visible tiles share the same x/y position.
        HashMap<Integer, List<MajiangTile>> tileMap = new HashMap<>();
        for (int i = 0; i < tiles.size(); i++) {
            MajiangTile majiangTile = tiles.get(i);
            if (!majiangTile.visible)
                continue;
            List<MajiangTile> majiangTileList = tileMap.get(majiangTile.set());
            if (majiangTileList == null) {
                majiangTileList = new ArrayList<>();
                tileMap.put(majiangTile.set(), majiangTileList);
            }
            majiangTileList.add(majiangTile);
        }

        HashMap<String, Integer> countCtrl = new HashMap<>();
        for (int i : tileMap.keySet()) {
            List<MajiangTile> majiangTileList = tileMap.get(i);
            if (majiangTileList.size() < 2)
                continue;

            countCtrl.clear();
            for (int k = 0; k < majiangTileList.size(); k++) {
                MajiangTile majiangTile = majiangTileList.get(k);
                String str = majiangTile.slot.x + "_" + majiangTile.slot.y;
                if (countCtrl.containsKey(str)) {
                    int tempnum = countCtrl.get(str) + 1;
                    // Integer division sets the bar: a set of 2 or 3 is dead as soon as two of its
                    // tiles share x and y, such as (4,6,0) and (4,6,1), while a set of 4 needs
                    // three.
                    if (tempnum > (majiangTileList.size()/2)) {
                        return true;
                    }
                    countCtrl.put(str, tempnum);
                } else {
                    countCtrl.put(str, 1);
                }

            }
        }
        return false;
    }

    public int number_of_movable_tiles() {
        int size = 0;
        for (int i = 0; i < this.tiles.size(); i++) {
            if (tile_can_move(this.tiles.get(i))) {
                size++;
            }
        }
        return size;
    }

    /**
     * Hides again the tiles stamped with the current move_number, then advances it; nothing
     * happens when can_redo is false.
     */
    public void redo() {
        if (can_redo()) {
            for (int i = 0; i < this.tiles.size(); i++) {
                MajiangTile majiangTile = this.tiles.get(i);
                if (majiangTile.move_number == this.move_number) {
                    majiangTile.visible = false;
                }
            }
            this.move_number++;
        }
    }

    /**
     * Removes any number of tiles as one move when all are visible and share the first tile's set;
     * otherwise returns false and changes nothing. Freedom is not checked here, and an empty
     * argument list throws ArrayIndexOutOfBoundsException.
     */
    public boolean remove_pair(MajiangTile... majiangTileArr) {
        int set = majiangTileArr[0].set();
        for (MajiangTile majiangTile : majiangTileArr) {
            if (!majiangTile.visible || majiangTile.set() != set) {
                return false;
            }
        }
        // Clearing the stamps at or above the current move discards the redo history before the
        // new move is recorded.
        for (int i = 0; i < this.tiles.size(); i++) {
            MajiangTile majiangTile2 = this.tiles.get(i);
            if (majiangTile2.move_number >= this.move_number) {
                majiangTile2.move_number = 0;
            }
        }
        for (MajiangTile majiangTile3 : majiangTileArr) {
            majiangTile3.visible = false;
            majiangTile3.move_number = this.move_number;
        }
        this.move_number++;
        return true;
    }

    /**
     * Shows every tile and clears every stamp; numbers and positions are kept.
     */
    public void reset() {
        this.move_number = 1;
        for (int i = 0; i < this.tiles.size(); i++) {
            MajiangTile majiangTile = this.tiles.get(i);
            majiangTile.visible = true;
            majiangTile.move_number = 0;
        }
    }

    /**
     * Hidden tiles are written too, so their stamps survive a reload, but live_id is not. Any JSON
     * failure returns null.
     */
    public String save() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("map_name", this.map.mapName);
            jSONObject.put("map_level", this.map.level);
            jSONObject.put("move_number", this.move_number);
            jSONObject.put("card_number", this.card_number);
            jSONObject.put("match_number", this.match_number);
            JSONArray jSONArray = new JSONArray();
            int i = 0;
            while (i < this.tiles.size()) {
                MajiangTile majiangTile = this.tiles.get(i);
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("number", majiangTile.number);
                jSONObject2.put("move_number", majiangTile.move_number);
                jSONObject2.put("visible", majiangTile.visible);
                jSONObject2.put("x", majiangTile.slot.x);
                jSONObject2.put("y", majiangTile.slot.y);
                jSONObject2.put("z", majiangTile.slot.z);
                jSONArray.put(jSONObject2);
                i++;
            }
            jSONObject.put("tiles", jSONArray);
            return jSONObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reassigns the numbers of visible tiles among the visible slots and leaves hidden tiles
     * alone. A copy game does the work, so the shuffle routines can hide, swap and re-sort tiles
     * without disturbing this list.
     */
    public void shuffle_remaining(int timeLimit, boolean newalg) {
        MajiangGame majiangGame = new MajiangGame();
        majiangGame.card_number = this.card_number;
        majiangGame.match_number = this.match_number;
        for (int i = 0; i < this.tiles.size(); i++) {
            if (this.tiles.get(i).visible) {
                // Each copy shares its slot object with the source tile; the shuffles swap slot
                // references between copies and never change a slot's coordinates.
                majiangGame.tiles.add(new MajiangTile(this.tiles.get(i)));
            }
        }

        if (newalg)
            majiangGame.shuffle_remaining_internal(timeLimit);
        else
            majiangGame.shuffle_remaining_internal2();
        // Each visible tile takes the number and live_id of the copy now at its coordinates. All
        // stamps are cleared and move_number is reset, so undo and redo cannot reach moves made
        // before the shuffle.
        for (int i = 0; i < this.tiles.size(); i++) {
            MajiangTile majiangTile = this.tiles.get(i);
            majiangTile.move_number = 0;
            if (majiangTile.visible) {
                majiangTile.number = majiangGame.getTile(majiangTile.slot).number;
                majiangTile.live_id = majiangGame.getTile(majiangTile.slot).live_id;
            }
        }
        this.move_number = 1;
    }

    /**
     * A tile is free when it is visible, not covered from the layer directly above, and open on at
     * least one side. Coordinates count half tiles: a tile spans 2 in x, so side neighbours sit
     * exactly 2 away.
     */
    public boolean tile_can_move(MajiangTile majiangTile) {
        if (!majiangTile.visible) {
            return false;
        }
        MajiangSlot majiangSlot = majiangTile.slot;
        boolean canleft = false;
        boolean canright = false;
        for (int i = 0; i < this.tiles.size(); i++) {
            MajiangTile majiangTileTmp = this.tiles.get(i);
            if (MajiangTile.same_slot(majiangTileTmp, majiangTile) || !majiangTileTmp.visible) {
                continue;
            }
            MajiangSlot majiangSlot2 = majiangTileTmp.slot;
            // Any visible tile one layer up with x and y each within 1 overlaps and blocks this
            // tile; for example, (5,3,1) blocks (4,4,0).
            if (majiangSlot2.z == majiangSlot.z + 1) {
                if (majiangSlot2.x >= majiangSlot.x - 1 && majiangSlot2.x <= majiangSlot.x + 1 && majiangSlot2.y >= majiangSlot.y - 1 && majiangSlot2.y <= majiangSlot.y + 1) {
                    return false;
                }
            }

            if (majiangSlot2.z == majiangSlot.z) {
                // A same-layer tile with y within 1 and x exactly 2 less or more is a side
                // neighbour; having both sides taken blocks the tile, as (2,5,0) and (6,3,0) do
                // for (4,4,0).
                if (majiangSlot2.y >= majiangSlot.y - 1 && majiangSlot2.y <= majiangSlot.y + 1) {
                    if (majiangSlot2.x == majiangSlot.x - 2) {
                        canleft = true;
                    } else if (majiangSlot2.x == majiangSlot.x + 2) {
                        canright = true;
                    }
                    if (canleft && canright) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Steps move_number back and shows the tiles stamped with the new value, returning them; their
     * stamps stay so redo can hide them again. Returns null when can_undo is false.
     */
    public List<MajiangTile> undo() {
        if (can_undo()) {
            this.move_number--;
            List<MajiangTile> arrayList = new ArrayList();
            for (int i = 0; i < this.tiles.size(); i++) {
                MajiangTile majiangTile = this.tiles.get(i);
                if (majiangTile.move_number == this.move_number) {
                    majiangTile.visible = true;
                    arrayList.add(majiangTile);
                }
            }
            return arrayList;
        }
        return null;
    }

    public int visible_tile_number() {
        int num = 0;
        for (int i = 0; i < this.tiles.size(); i++) {
            if (this.tiles.get(i).visible) {
                num++;
            }
        }
        return num;
    }

    /**
     * Counts visible tiles on layer z or above, so visible_tile_number(1) is 0 once only the
     * bottom layer is left.
     */
    public int visible_tile_number(int z) {
        int num = 0;
        for (int i = 0; i < this.tiles.size(); i++) {
            if (this.tiles.get(i).visible && this.tiles.get(i).slot.z >= z) {
                num++;
            }
        }
        return num;
    }
}
