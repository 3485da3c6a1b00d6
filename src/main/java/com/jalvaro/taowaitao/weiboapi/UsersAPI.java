package com.jalvaro.taowaitao.weiboapi;

/**
 * 微博用户信息接口（AuthListener只把它作为字段类型，尚未调用任何方法）。
 */
public class UsersAPI {
}
