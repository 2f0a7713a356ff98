/*
 * Builds a fixed grid layout where layer 0 fills even rows and layers 1 to 4 fill odd rows. This
 * places each upper tile one row step off from the tiles below it.
 */
package com.galnono.android.game.mahjong.engine.maps;

public class Map_A extends BaseMap{
    public Map_A(boolean easy) {
        super(easy);
    }
	
	@Override
	public void initSlots() {
		slots.clear();
		add(0, 0, 7, 9, 11);
		add(0, 2, 6, 8, 10, 12);
		add(0, 4, 5, 7, 11, 13);
		add(0, 6, 4, 6, 12, 14);
		add(0, 8, 3, 5, 13, 15);
		add(0, 10, 2, 4, 6, 8, 10, 12, 14, 16);
		// Row 12 gets every odd column from 1 to 17, and row 14 every even column from 0 to 18.
		for(int i = 1; i <= 17; i+=2)
			add(0, 12, i);
		for(int i = 0; i <= 18; i+=2)
			add(0, 14, i);
		add(0, 16, 1, 17);
		add(0, 18, 0, 18);
		
		add(1, 1, 8, 10);
		add(1, 3, 7, 11);
		add(1, 5, 6, 12);
		add(1, 7, 5, 13);
		add(1, 9, 4, 14);
		add(1, 11, 3, 6, 8, 10, 12, 15);
		add(1, 13, 2, 4, 6, 8, 10, 12, 14, 16);
		add(1, 15, 1, 17);

		add(2, 1, 9);
		add(2, 3, 7, 11);
		add(2, 5, 6, 12);
		add(2, 7, 5, 13);
		add(2, 9, 4, 14);
		add(2, 11, 3, 7, 9, 11, 15);
		add(2, 13, 3, 5, 7, 11, 13, 15);
		add(2, 15, 1, 17);

		add(3, 3, 7, 11);
		add(3, 7, 5, 13);
		add(3, 9, 4, 14);
		add(3, 11, 8, 10);
		add(3, 13, 4, 6, 12, 14);

		// These layer 4 rows are discarded by add.
		add(4, 3, 7, 11);
		add(4, 7, 5, 13);
		add(4, 11, 8, 10);
		add(4, 13, 5, 13);
	}
}
