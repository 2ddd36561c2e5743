/*
 * Bare holder of one public image string, with no accessors or behaviour.
 */
package com.calnetor.education.model;

public class LBImage {
    public String image;
}
