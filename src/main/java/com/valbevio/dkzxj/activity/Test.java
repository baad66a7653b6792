/*
 * Builds a 4 by 7 int array through reflection and prints its outer length, 4.
 */
package com.valbevio.dkzxj.activity;

import java.lang.reflect.Array;

public class Test {

    public static void main(String[] args) {
        int [] [] w =(int[][]) Array.newInstance(int.class, 4,7);
        System.out.print(w.length);
    }
}
