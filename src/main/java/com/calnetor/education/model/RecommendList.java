/*
 * Empty subclass of BaseJson that adds no fields or methods.
 */
package com.calnetor.education.model;

public class RecommendList extends  BaseJson{
}
