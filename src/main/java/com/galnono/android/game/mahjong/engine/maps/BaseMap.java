/*
 * Base for board layouts: subclasses fill the inherited slots list in initSlots through add. add
 * filters layers by the inherited level and multiplies grid coordinates by rate.
 */
package com.galnono.android.game.mahjong.engine.maps;

import com.galnono.android.game.mahjong.engine.MajiangMap;
import com.galnono.android.game.mahjong.engine.MajiangSlot;

public abstract class BaseMap extends MajiangMap implements Cloneable{
	
	public int rate; // 坐标放大系数：isEasy 为 2，否则为 1
	
	public BaseMap(boolean isEasy){
		rate = isEasy ? 2 : 1;
	}
	
	public abstract void initSlots();
	
	// 第4层从不添加；level 2~4 只保留部分层，并把保留的层向下压缩
	public void add(int lay, int row, int ...indexes){
		if(lay == 4)
			return;
		if(level == 2 && lay != 0)
			return;
		if(level == 3){
			if(lay != 0 && lay != 3)
				return;
			if(lay == 3)
				lay = 1;
		}
		if(level == 4){
			if(lay != 0 && lay != 2 && lay != 3)
				return;
			if(lay != 0){
				lay--;
			}
		}
		
		// Easy example: index 3 on row 2 becomes slot (6, 4). At level 4, layers 0, 2 and 3 are
		// stored as 0, 1 and 2.
		for(int i : indexes)
			slots.add(new MajiangSlot(i * rate, row * rate, lay));
	}
}
