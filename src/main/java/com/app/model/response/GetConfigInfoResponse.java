/*
 * Groups the configuration sections returned in one answer: other, pay-URL, reply and
 * senior-member settings, plus a list of strings named seekFateCft. No code here assigns the
 * fields, so each stays null until the object is filled from outside. Each getter returns the
 * stored reference, so callers share the same list and objects.
 */
package com.app.model.response;

import com.app.model.OtherCfg;
import com.app.model.PayUrlCfg;
import com.app.model.ReplyCfg;
import com.app.model.SeniorMemberCfg;

import java.util.List;

public class GetConfigInfoResponse {

    private OtherCfg otherCfg;
    private PayUrlCfg payUrlCfg;
    private ReplyCfg replyCfg;
    private List<String> seekFateCft;
    private SeniorMemberCfg seniorMemberCfg;

    public OtherCfg getOtherCfg() {
        return otherCfg;
    }

    public PayUrlCfg getPayUrlCfg() {
        return payUrlCfg;
    }

    public ReplyCfg getReplyCfg() {
        return replyCfg;
    }

    public List<String> getSeekFateCft() {
        return seekFateCft;
    }

    public SeniorMemberCfg getSeniorMemberCfg() {
        return seniorMemberCfg;
    }
}
