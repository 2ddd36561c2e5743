package com.calnetor.education.base;

/*
* 聊天界面的基类
* */
public class BaseChatFragment extends BaseFragment
{
}
