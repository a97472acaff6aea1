/*
 * Immutable search request: the conditions, page number, page size and an optional label list.
 */
package com.app.model.request;

import com.app.model.MatcherInfo;

import java.util.List;

public class SearchUserRequest {

    private final MatcherInfo matcherInfo;
    private final int pageNum;
    private final int pageSize;
    private final List<String> labelList;

    public SearchUserRequest(MatcherInfo matcherInfo, int pageNum, int pageSize) {
        // Without labels, labelList is left null.
        this(matcherInfo, pageNum, pageSize, null);
    }

    public SearchUserRequest(MatcherInfo matcherInfo, int pageNum, int pageSize, List<String> labelList) {
        // Keeps the MatcherInfo reference rather than a copy, so later changes to that object show
        // in this request; passing a clone freezes it.
        this.matcherInfo = matcherInfo;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.labelList = labelList;
    }
}
