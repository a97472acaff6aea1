/*
 * Carries a change flag and a list of label strings, both fixed at construction.
 */
package com.app.event;

import java.util.List;

public class ChangeMatcherEvent {

    private final boolean isChange;
    private final List<String> labelList;

    public ChangeMatcherEvent(boolean isChange, List<String> labelList) {
        this.isChange = isChange;
        // The list reference is kept as passed, so later edits by the sender show through
        // getLabelList, and a null list stays null.
        this.labelList = labelList;
    }

    public boolean getIsChange() {
        return isChange;
    }

    public List<String> getLabelList() {
        return labelList;
    }
}
