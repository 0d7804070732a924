/*
 * Holds the home page state in memory: the family member response, the home page weight data, the
 * user info and the member currently shown. Callers fill it through the setters and then read it
 * back through the helper getters. Those getters turn missing data and too-large indexes into 0 or
 * null instead of throwing. No fetching happens here, so the values are only as fresh as the last
 * setter call.
 */
package com.belnolix.bodifit.module.homepage.model;

import com.belnolix.bodifit.network.model.family.response.FamilyMenbersResponse;
import com.belnolix.bodifit.network.model.homepage.response.HomePageDataResponse;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;
import com.belnolix.bodifit.network.model.login.response.UserInfoResponse;

import java.util.List;

/**
 * 数据层：首页所拥有的功能数据
 */

public class HomePageModel {

    //成员列表辅助类
    private FamilyMenbersResponse familyMenbers;
    //首页数据
    private HomePageDataResponse homeWeightData;
    //个人用户信息
    private UserInfoResponse userInfoEntity;
    //当前切换显示哪个成员
    private SingleFamilyMember currentShowMember;

    //获取当前家庭成员数量
    public int getAllFamilyCount(){

        // Returns 0 both when no member response has been set and when the response carries no
        // list, so callers cannot tell those cases apart.
        if (familyMenbers != null && familyMenbers.getDataArrays() != null){

            return familyMenbers.getDataArrays().size();
        }

        return 0;
    }

    //获取所有未知称的数据
    public List<SingleWeightMessage> getAllMessageArrays(){

        // Null here means no home data has been set; a response that has been set can still hand
        // back a null list.
        if (homeWeightData == null){

            return null;
        }

        return homeWeightData.getMessageArrays();
    }

    //获取所有家庭成员
    public List<SingleFamilyMember> getAllFamilyMembers(){

        if (familyMenbers == null){

            return null;
        }

        return familyMenbers.getDataArrays();
    }

    //获取某一个家庭成员
    public SingleFamilyMember getFamilyMember(int index){

        if (familyMenbers != null && familyMenbers.getDataArrays() != null){

            List<SingleFamilyMember> members = familyMenbers.getDataArrays();

            // Only the upper bound is checked. For a 3-item list, index 3 returns null, but a
            // negative index reaches List.get and throws IndexOutOfBoundsException.
            if (index >= members.size()){

                return null;
            }

            return members.get(index);
        }

        return null;
    }

    //获取当前显示的那个家庭成员头像
    public String getShowFamilyPhotoURL(){

        // Returns null until a member has been chosen with setCurrentShowMember.
        if (currentShowMember == null){

            return null;
        }

        return currentShowMember.getPhoto();
    }

    //获取未知称某一份数据
    public SingleWeightMessage getUnkownWeightMessage(int index) {

        if (homeWeightData != null && homeWeightData.getMessageArrays() != null){

            List<SingleWeightMessage> weightMessages = homeWeightData.getMessageArrays();

            // Same bounds rule as getFamilyMember: an index at or past the size gives null, and a
            // negative one throws.
            if (index >= weightMessages.size()){

                return null;
            }

            return weightMessages.get(index);
        }

        return null;
    }

    public FamilyMenbersResponse getFamilyMenbers() {
        return familyMenbers;
    }

    /**
     * Each setter replaces the stored reference outright. The derived getters above read these
     * fields on every call, so they see a new value immediately.
     */
    public void setFamilyMenbers(FamilyMenbersResponse familyMenbers) {
        this.familyMenbers = familyMenbers;
    }

    public HomePageDataResponse getHomeWeightData() {
        return homeWeightData;
    }

    public void setHomeWeightData(HomePageDataResponse homeWeightData) {
        this.homeWeightData = homeWeightData;
    }

    public UserInfoResponse getUserInfoEntity() {
        return userInfoEntity;
    }

    public void setUserInfoEntity(UserInfoResponse userInfoEntity) {
        this.userInfoEntity = userInfoEntity;
    }

    public SingleFamilyMember getCurrentShowMember() {
        return currentShowMember;
    }

    public void setCurrentShowMember(SingleFamilyMember currentShowMember) {
        this.currentShowMember = currentShowMember;
    }
}
