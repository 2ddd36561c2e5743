package com.calnetor.education.model;

/**
 * The "data" object of the site/feed (feedback) reply; nothing reads its fields.
 */
public class MyFeedModel {
}
