/*
 * Holds a 32 by 32 grid of tile codes with per-world counters for camera offset, tap area,
 * tutorial signal and shaking. Cells are stored row-major and addressed as y * 32 + x. The
 * solidity checks treat row 0, column 0 and anything off the grid as solid. update advances the
 * age, eases the tap area toward its target and counts down the tutorial signal.
 */
package com.galsaria.soccer;

public class TileMap {
    // map stuff
    public final static int tileMapW = 32;
    public final static int tileMapH = 32;
    int displayW, displayH;
    
    /**
     * Row-major; for example, cell (3, 2) is index 2 * 32 + 3 = 67.
     */
    int[] tileMap = new int[tileMapW * tileMapH];
    boolean hasTapped;

    int worldAge = 0;
    int worldOffsetX, worldOffsetY;
    int[] heroSquad = new int[32];
    
    int crowdID;
    int tapAreaTop, tapAreaHeight, tapAreaTarget;
    int signalTutorial, shakeCountDown;
    
    int slowMoFactor;

    
    public final void init() {
        shakeCountDown = 0;
        hasTapped = false;
        signalTutorial = 0;
    }
    
    /**
     * No bounds check, so coordinates must lie in 0..31.
     */
    public final void put(int xx, int yy, int to) {
        tileMap[(yy * tileMapW) + xx] = to;
    }

    public final boolean isSolid(int xx, int yy) {
        // The test uses <= 0, so column 0 and row 0 count as solid too.
        if (xx <= 0 || yy <= 0 || xx >= tileMapW || yy >= tileMapH) return true;
        // Tiles 0 and 9 can be walked through.
        if (tileMap[(yy * tileMapW) + xx] != 0 && tileMap[(yy * tileMapW) + xx] != 9) return true;
        return false;
    }

    public final boolean isSolidForMonster(int xx, int yy) {
        if (xx <= 0 || yy <= 0 || xx >= tileMapW || yy >= tileMapH) return true;
        // Monsters can pass only through tile 0.
        if (tileMap[(yy * tileMapW) + xx] != 0) return true;
        return false;
    }

    public final int getTile(int xx, int yy) {
        // Returns -1 off the grid; unlike isSolid, row 0 and column 0 can be read.
        if (xx < 0 || yy < 0 || xx >= tileMapW || yy >= tileMapH) return -1;
        return tileMap[(yy * tileMapW) + xx];
    }

    /**
     * Sets every cell holding the given code back to 0.
     */
    public final void clean(int which) {
        int x, y;

        y = tileMapH;
        while (--y >= 0) {
            x = tileMapW;
            while (--x >= 0) {
                if (tileMap[(y * tileMapW) + x] == which) {
                    tileMap[(y * tileMapW) + x] = 0;
                }
            }
        }
    }


    public final void update() {
        worldAge++;
        
        // ease the tap area towards its target position
        if (tapAreaTop > tapAreaTarget) {
            // The gap is halved each step; top 100 with target 20 moves 60, 40, 30, 25, 23, 22,
            // then snaps to 20, which avoids stalling once a gap of 1 halves to 0.
            tapAreaTop -= (tapAreaTop-tapAreaTarget)>>1;
            if (tapAreaTop <= tapAreaTarget+2) tapAreaTop = tapAreaTarget;
        } else if (tapAreaTop < tapAreaTarget) {
            tapAreaTop += (tapAreaTarget-tapAreaTop)>>1;
            if (tapAreaTop >= tapAreaTarget-2) tapAreaTop = tapAreaTarget;
        }
        
        
        if (signalTutorial > 0) signalTutorial--;
    }
}
