/*
 * Holds one colour value; the constructor's image argument is ignored.
 */
package com.pritetec.pencilsketch;

public class Data_Model_Color {
    private int color;

    public Data_Model_Color(int image, int color)
    {
        this.color=color;
    }

    public int getColor() {
        return color;
    }
}
