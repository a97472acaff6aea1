/*
 * Holds one int flag, isMonthlyMember; 0 is also the value when the field was never set.
 */
package com.app.model.response;

public class IsMonthlyMemberResponse {

    private int isMonthlyMember;

    public int getIsMonthlyMember() {
        return isMonthlyMember;
    }
}
