package com.belnolix.bodifit.module.homepage.event;

import com.project.busEvent.BaseEvent;

/**
 * @Description 更新首页个人的数据
 */


public class UpdateUserInfoEvent extends BaseEvent {
}
