package com.hj.devices.utils;

/**
 * 网易云信呼叫时开门的返回：{"code":...,"msg":...}
 */
public class YXOpenDoorResult extends HttpResult {
}
