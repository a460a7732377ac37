/*
 * Plain data holder for one CatActu row, listed by CatActuAdapter.
 */
package com.welremex.elitfitness;

public class CatActu {
    Long id;
    Long ef_id;
    String title;
    Integer sort;
}
