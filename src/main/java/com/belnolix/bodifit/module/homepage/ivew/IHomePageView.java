/*
 * View contract for the home page screen. Implementers receive user info, the family member list,
 * home page weight data, the member to switch to and unit changes through these callbacks. They
 * also close a side menu on request.
 */
package com.belnolix.bodifit.module.homepage.ivew;

import com.belnolix.bodifit.baseclass.iview.BaseViewInterface;
import com.belnolix.bodifit.network.model.homepage.response.HomePageDataResponse;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.login.response.UserInfoResponse;

import java.util.List;

/**
 * 首页视图层接口协议
 */
public interface IHomePageView extends BaseViewInterface {

    /**
     * These values are passed to onCloseMenu to choose which side menu to close.
     */
    int MENU_LEFT = 0;//关闭左边视图
    int MENU_RIGHT = 1;//关闭右边视图

    //更新用户基本信息
    void updateUserInfo(UserInfoResponse userInfoEntity);
    //更新首页当前显示家庭成员信息
    void updateFamilyMembers(List<SingleFamilyMember> members);
    //更新首页显示
    void updateHomePageWeight(HomePageDataResponse dataResponse);
    //隐藏侧边栏
    void onCloseMenu(int menuType);
    //切换显示某个家庭成员
    void switchShowFamily(SingleFamilyMember singleFamilyMember);
    //切换单位
    void onSwitchUnit(int unit);

}
