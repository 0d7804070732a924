/*
 * Plain holder for a single family id, with no base class and no other state.
 */
package com.belnolix.bodifit.network.model.family.response;

public class AddFamilyResponse {
    private int familyId;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }
}
