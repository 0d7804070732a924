package com.belnolix.bodifit.module.homepage.model;

import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder that pairs a list of weight messages with a list of family members so both
 * travel together.
 */
public class AllocatingDataEntity implements Serializable{

    /**
     * Both lists start null and are stored by reference. Serialization succeeds only if the list
     * objects and their elements are serializable too.
     */
    private List<SingleWeightMessage> messageArrays;
    private List<SingleFamilyMember> familyMembers;

    public List<SingleWeightMessage> getMessageArrays() {
        return messageArrays;
    }

    public void setMessageArrays(List<SingleWeightMessage> messageArrays) {
        this.messageArrays = messageArrays;
    }

    public List<SingleFamilyMember> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(List<SingleFamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }
}
