/*
 * Wraps a single NoPasswordStatus object, which is null when nothing sets it.
 */
package com.app.model.response;

import com.app.model.NoPasswordStatus;

public class GoNoPasswordPayResponse {

    private NoPasswordStatus noPasswordStatus;

    public NoPasswordStatus getNoPasswordStatus() {
        return noPasswordStatus;
    }
}
