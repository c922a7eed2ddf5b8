package com.game.good.captivequeens;

import android.graphics.Color;

/**
 * Palette of background colors as RGB triples, indexed by a 1-based id. The first two entries are
 * identical, so ids 1 and 2 give the same color.
 */
public class BackgroundColor{
    // Default Basic color data (Red, Green, Blue)
    static int[][] data = {
        {0,81,0},       // Dark green
        {0,81,0},       // Dark green
        {34,139,34},    // Forest green
        {46,139,87},    // Sea green
        {144,238,144},  // Light green
        {85,107,47},    // Dark olive green
        {107,142,35},   // Olive drab
        {128,128,0},    // Olive
        {8,37,103},     // Azure dark
        {65,105,225},   // Royal blue
        {100,149,237},  // Cornflower blue
        {135,206,250},  // Light sky blue
        {123,17,19},    // Oxford blood
        {90,56,57},
        {188,143,143},  // Rosy brown
        {139,69,19},    // Saddle brown
        {184,134,11},   // Dark golden rod
        {205,133,63},   // Peru
        {244,164,96},   // Sandy brown
        {222,184,135},  // Burlywood
        {255,218,185},  // Peach puff
        {240,230,140},  // Khaki
        {49,0,98},      // Laguna Honda
        {75,48,141},    // Roulette Blue
        {147,112,219},  // Medium purple
        {186,85,211},   // Medium orchid
        {221,160,221},  // Plum
        {255,166,201},  // baby pink follies
        {222,165,164},
        {232,204,215},
        {105,105,105},  // Dim gray
        {128,128,128},  // gray
        {169,169,169},  // Dark gray
        {211,211,211},  // Light gray
    };

    /**
     * Valid ids are 1 to 34 (data.length). An id of 0 or above 34 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getColor(int id){        
        int r = getRed(id);
        int g = getGreen(id);
        int b = getBlue(id);

        return Color.rgb(r,g,b);
    }

    public static int getRed(int id){
        // id-1 turns the 1-based id into an array index, so id 1 reads data[0].
        return data[id-1][0];
    }

    public static int getGreen(int id){
        return data[id-1][1];
    }

    public static int getBlue(int id){
        return data[id-1][2];
    }
}
