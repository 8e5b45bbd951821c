/*
 * Uses natural Integer order, so accuracies 5, 30, 12 sort to 5, 12, 30 with the tightest fix
 * first; a null element throws.
 */
package com.alnora.bdttx.service;

import java.util.Comparator;

/** Sorts fix accuracies ascending (best first). */
public class SortAccurary implements Comparator<Integer> {
    @Override
    public int compare(Integer a, Integer b) {
        return a.compareTo(b);
    }
}
