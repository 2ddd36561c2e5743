package com.calnetor.education.chat.domain;

/**
 * VideoEntity(发送视频实体类).
 */
public class VideoEntity {
    /*本地路径*/
   public  String filePath;
    /*视频长度*/
   public int duration;
    /*视频大小*/
    public int size;
    /*视频ID*/
    public int ID;
    /*视频标题*/
  public   String title;
}
