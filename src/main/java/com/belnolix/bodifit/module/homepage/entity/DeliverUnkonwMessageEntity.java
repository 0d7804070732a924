/*
 * Serializable holder pairing a list of family members with a list of weight messages so both can
 * be passed as one object. Both lists start null and are stored and returned by reference through
 * plain setters and getters, so callers share the same list instances.
 */
package com.belnolix.bodifit.module.homepage.entity;

import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;

import java.io.Serializable;
import java.util.List;

public class DeliverUnkonwMessageEntity implements Serializable {

    private List<SingleFamilyMember> familyMembers;
    private List<SingleWeightMessage> weightMessage;


    public List<SingleFamilyMember> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(List<SingleFamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public List<SingleWeightMessage> getWeightMessage() {
        return weightMessage;
    }

    public void setWeightMessage(List<SingleWeightMessage> weightMessage) {
        this.weightMessage = weightMessage;
    }
}
