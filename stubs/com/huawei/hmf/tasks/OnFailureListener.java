// Stand-in for Huawei HMS's OnFailureListener (com.huawei.hmf.tasks, served only by Huawei's own repository).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
