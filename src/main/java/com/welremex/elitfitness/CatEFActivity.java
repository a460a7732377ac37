/*
 * Plain data holder for one CatEFActivity row, listed by CatEFActivityAdapter.
 */
package com.welremex.elitfitness;

public class CatEFActivity {
    Long id;
    Long ef_id;
    String title;
    Integer sort;
}
