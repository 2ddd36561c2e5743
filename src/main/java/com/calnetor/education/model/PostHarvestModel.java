package com.calnetor.education.model;

/**
 * Found/AddActivityShare 返回的 data（新分享）；界面只看 code 和 msg，不读其中的字段
 */
public class PostHarvestModel {
}
