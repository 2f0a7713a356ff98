/*
 * Loads a layout from a raw text resource holding a JSON array of three-number arrays. Each entry
 * is passed to add as layer, row and a single index.
 */
package com.galnono.android.game.mahjong.engine.maps;

import util.RawResources;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonMap extends BaseMap{
    public int rawResId;
    
    public JsonMap(int rawResId, boolean easy){
        super(easy);
        this.rawResId = rawResId;
    }

    @Override
    public void initSlots(){
        JSONArray files;
        try{
            slots.clear();
            files = new JSONArray(RawResources.readText(rawResId));
            for (int i = 0; i < files.length(); i++){
                JSONArray x = files.getJSONArray(i);
                add(x.getInt(0), x.getInt(1), x.getInt(2));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }        
    }
}
