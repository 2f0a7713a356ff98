/*
 * Builds a fixed layout whose layer 0 is widest on rows 3 and 4, spanning columns 0 to 9, and
 * narrows toward rows 1 and 8. Each higher layer is a smaller block over the middle columns.
 */
package com.galnono.android.game.mahjong.engine.maps;

public class Map_Sign_1 extends BaseMap{
    public Map_Sign_1(boolean easy) {
        super(easy);
    }
	
	@Override
	public void initSlots() {
		slots.clear();
		
		add(0, 1, 2,3,6,7);
		for(int i = 1; i <= 8; i++){
			add(0, 2, i);
			add(0, 5, i);
		}
		for(int i = 0; i <= 9; i++){
			add(0, 3, i);
			add(0, 4, i);
		}
		add(0, 6, 2,3,4,5,6,7);
		add(0, 7, 3,4,5,6);
		add(0, 8, 4,5);
		
		add(1, 2, 3,6);
		add(1, 3, 2,3,4,5,6,7);
		add(1, 4, 1,2,3,4,5,6,7,8);
		add(1, 5, 2,3,4,5,6,7);
		add(1, 6, 3,4,5,6);
		add(1, 7, 4,5);
		
		add(2, 3, 3,4,5,6);
		add(2, 4, 2,3,6,7);
		add(2, 5, 3,4,5,6);
		add(2, 6, 4,5);
		
		add(3, 3, 3,4,5,6);
		add(3, 4, 3,6);
		add(3, 5, 3,4,5,6);
		
		// These layer 4 rows are skipped by add.
		add(4, 3, 4,5);
		add(4, 4, 3,6);
		add(4, 5, 4,5);
	}
}
