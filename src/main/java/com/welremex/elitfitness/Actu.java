/*
 * Plain data holder for one Actu row, listed by ActuAdapter.
 */
package com.welremex.elitfitness;

public class Actu {
    Long id;
    Long ef_id;
    Long cat;
    String title;
    String intro;
    String created;
    Integer version;
    Integer sort;
    Boolean is_new;
}
