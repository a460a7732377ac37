/*
 * Plain data holder for one Center row, read by CenterFragment.
 */
package com.welremex.elitfitness;

public class Center {
    Long id;
    Long ef_id;
    String name;
    String add1;
    String add2;
    String postal;
    String town;
    String content;
    String tel;
    String icon;
    String image;
    Float lat;
    Float lng;
}
